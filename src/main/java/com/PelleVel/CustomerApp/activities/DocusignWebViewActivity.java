/*
 * Loads the url passed under "docusignUrl" in a web view with JavaScript and DOM storage turned
 * on, and checks every navigation for an "event" query parameter. Both shouldOverrideUrlLoading
 * and onPageStarted hand the url to checkForSigningEnd. The first url that carries an event sets
 * the activity result and finishes the screen. After that, isSigningEnded makes every later check
 * return true at once, so a second redirect neither loads nor sets a result again. A progress
 * dialog covers each page load and is dismissed when the page finishes, when signing ends and in
 * onDestroy.
 */
package com.PelleVel.CustomerApp.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;

/**
 * Signing page of one post-auction document. When the signing service redirects to its return
 * url, the "event" query parameter tells the outcome: a signed or declined document finishes with
 * result code 2 and the extra "message" ("complete" or "declined"), which PostAuctionFragment
 * reads; any other end, or Close, finishes with RESULT_CANCELED.
 */
public class DocusignWebViewActivity extends BaseActivity {

    private static final String KEY_URL = "docusignUrl";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_EVENT = "event";
    private static final String EVENT_SIGNING_COMPLETE = "signing_complete";
    private static final String EVENT_DECLINE = "decline";
    private static final String MESSAGE_COMPLETE = "complete";
    private static final String MESSAGE_DECLINED = "declined";
    /**
     * This code is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell a
     * signing outcome apart from a plain close.
     */
    private static final int RESULT_SIGNING_STATUS = 2;

    private WebView webView;
    private TextView txtClose;
    private ProgressDialog progressDialog;
    /**
     * Set on the first url that carries an event; from then on every url counts as the end, so
     * setResult and finish run once.
     */
    private boolean isSigningEnded;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_view);
        webView = findViewById(R.id.web_view);
        txtClose = findViewById(R.id.txt_close);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Urls are loaded by hand instead of returning false so that each one passes the
                // signing check first. Returning true for the end url keeps the web view from
                // fetching the return page.
                if (!checkForSigningEnd(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A redirect that does not pass through shouldOverrideUrlLoading still arrives
                // here, so the check runs again. No dialog is shown for the end url because the
                // screen is already finishing.
                if (!checkForSigningEnd(url)) {
                    showProgressDialog(getString(R.string.please_wait));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    /**
     * True once the url carries the signing outcome; the screen then finishes (only once).
     */
    private boolean checkForSigningEnd(String url) {
        if (isSigningEnded) {
            return true;
        }
        Uri uri = Uri.parse(url);
        // An opaque url such as mailto: has no query, and getQueryParameter throws on it, so it
        // counts as no event.
        String event = uri.isHierarchical() ? uri.getQueryParameter(KEY_EVENT) : null;
        if (event == null) {
            return false;
        }
        isSigningEnded = true;
        hideProgressDialog();
        // The comparison ignores case. event=Signing_Complete gives "complete" and event=decline
        // gives "declined". Any other value, such as event=cancel, ends with RESULT_CANCELED and
        // no extra.
        if (event.equalsIgnoreCase(EVENT_SIGNING_COMPLETE)) {
            finishWithMessage(MESSAGE_COMPLETE);
        } else if (event.equalsIgnoreCase(EVENT_DECLINE)) {
            finishWithMessage(MESSAGE_DECLINED);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    private void finishWithMessage(String message) {
        Intent intent = new Intent();
        intent.putExtra(KEY_MESSAGE, message);
        setResult(RESULT_SIGNING_STATUS, intent);
        finish();
    }

    private void showProgressDialog(String message) {
        // Any dialog from an earlier page is dismissed first, so a run of quick redirects does not
        // pile up dialogs the field no longer points to.
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, since a dialog still showing after its activity is
        // destroyed leaks its window.
        hideProgressDialog();
        super.onDestroy();
    }
}
