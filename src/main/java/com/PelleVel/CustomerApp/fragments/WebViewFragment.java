/*
 * Shows a web page in a WebView and puts its title on HomeActivity's toolbar. newInstance stores
 * the URL and title as arguments, and onCreateView reads them, sets the title and loads the URL
 * when one was given. Each navigation stays inside the same WebView. A progress dialog is shown
 * when a page starts, hidden when it finishes, and also hidden when the view is destroyed. reload
 * lets the host put another page and title into the same fragment.
 */
package com.PelleVel.CustomerApp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.utils.AppUtilities;

public class WebViewFragment extends BaseFragment {

    public static String FRAGMENT_NAME = "WebViewFragment";
    public static final String WEB_URL = "web url";
    public static final String WEB_TITLE = "web title";

    private WebView webView;
    private HomeActivity homeActivity;
    private ProgressDialog progressDialog;
    private String webUrl;
    private String title;


    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        bundle.putString(WEB_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means no layout params from the container are applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_webview, null);
        // homeActivity is already set here because onAttach runs before onCreateView.
        AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);
        initVariables(view);
        getData();
        if (webUrl != null) {
            loadWebUrl();
        }
        return view;
    }

    private void getData() {
        webUrl = getArguments().getString(WEB_URL);
        title = getArguments().getString(WEB_TITLE);
        homeActivity.updateTitle(title);
    }

    private void initVariables(View view) {
        webView = view.findViewById(R.id.webview_content);
        // One dialog is created per view and reused by every page load.
        progressDialog = new ProgressDialog(homeActivity);
    }

    private void loadWebUrl() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog("Please wait...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }
        });

        // JavaScript and DOM storage are enabled before loadUrl, so the first page already has
        // them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(webUrl);
    }

    /**
     * Needs the view to exist. The title field is not changed, so onResume later shows the title
     * from the arguments again.
     */
    public void reload(String url, String title) {
        homeActivity.updateTitle(title);
        webView.loadUrl(url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is cast; an activity that is not HomeActivity throws
        // ClassCastException.
        if (context instanceof Activity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        homeActivity.updateTitle(title);
        homeActivity.hideBackToResult();
        homeActivity.showToolbarWhite();
        homeActivity.hideToolbarRed();
        homeActivity.unlockNavigationDrawer();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // A page that is still loading is stopped and its dialog dismissed before the view is
            // released, so the dialog does not stay over the next screen.
            webView.stopLoading();
        }
        hideProgressDialog();
        super.onDestroyView();
    }

    private void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
