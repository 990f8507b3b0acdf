/*
 * Opens a module's page in a WebView with JavaScript and DOM storage turned on, and sets the
 * module's name as the title. A progress bar is shown from each page start to its finish. Back
 * walks through the page history before leaving the screen, while the action bar's home button
 * closes the screen at once.
 */
package com.albelix.myfitapplib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.albelix.module.WebModule;
import com.albelix.utils.ActionBarUtils;

/**
 * Shows a web page inside the app. The Intent carries a WebModule under "Module_PARCEL_KEY": its
 * name is the title, its webViewUrl the page.
 */
public class ActivityWebView extends BaseActionBarActivity {

    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        // The cast requires the module to be a WebModule. A null module leaves the title unset and
        // loads nothing.
        WebModule webModule = (WebModule) getModule();
        if (webModule != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(webModule.getName());
        }

        progressBar = findViewById(R.id.web_view_progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bar toggles on every page start and finish, so links followed inside the page show
        // it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        if (webModule != null && webModule.getWebViewUrl() != null) {
            webView.loadUrl(webModule.getWebViewUrl());
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen directly and skips the web history, unlike the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // webView is null only if onCreate has not reached its assignment. In that case back falls
        // through to the default behaviour.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
