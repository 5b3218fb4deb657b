/*
 * Opens the document url passed under "docusignUrl" in a zoomable web view that has file access
 * and JavaScript turned on. A progress dialog covers the first load, every followed link reloads
 * in the same view, and Close finishes the screen without setting a result.
 */
package com.PelleVel.CustomerApp.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;

/**
 * Shows a property's legal document in the web PDF viewer page whose url the details screen
 * passes (under the key "docusignUrl").
 */
public class DucumentViewActivity extends BaseActivity {

    private static final String KEY_URL = "docusignUrl";

    private WebView webView;
    private TextView txtClose;
    private ProgressDialog progressDialog;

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
                finish();
            }
        });

        // Wide viewport with overview mode shows the whole page width at first. Built-in zoom
        // allows pinching, while setDisplayZoomControls(false) keeps the zoom buttons hidden.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links stay inside this viewer.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }
        });

        // Shown once before the load starts. onPageFinished dismisses it, including for a redirect
        // or a followed link, and it is not shown again for later pages.
        showProgressDialog(getString(R.string.please_wait));
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    private void showProgressDialog(String message) {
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
        // Closing the screen in the middle of a load would otherwise leave the dialog attached to
        // a destroyed window.
        hideProgressDialog();
        super.onDestroy();
    }
}
