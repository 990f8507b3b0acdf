package com.albelix.myfitapplib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albelix.mfClass.model.MFPaymentTemplate;
import com.albelix.mfClass.model.MFPaymentTemplateResult;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.module.WebModule;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * The payment web view. It opens the module's page (webViewUrl) as its payment template's
 * sso_template says: {"method": "GET"|"POST", "params": {...}}, the params as query or form. Each
 * page it then goes to is matched against the template's paymentExpressions; the first whose
 * expression matches the URL ends the payment with its type ("success", "failure", "cancel"),
 * returned as the extra "type" with the expression as "matchedExpression". Back returns no data.
 */
public class SSOActivityWebView extends BaseActivity {

    public MFPaymentTemplate paymentTemplate;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_sso_web_view);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        Parcelable wrapped = getIntent().getParcelableExtra("paymentTemplate");
        paymentTemplate = wrapped != null ? (MFPaymentTemplate) Parcels.unwrap(wrapped) : new MFPaymentTemplate();
        WebModule webModule = (WebModule) getModule();
        if (webModule != null && webModule.getName() != null) {
            getActiveActionBar().setTitle(webModule.getName());
        }
        webView = findViewById(R.id.sso_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkPaymentResult(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                checkPaymentResult(url);
            }
        });
        if (webModule != null && webModule.getWebViewUrl() != null) {
            loadPaymentPage(webModule.getWebViewUrl());
        }
    }

    private void loadPaymentPage(String url) {
        JSONObject template = paymentTemplate.getSSOTemplate();
        JSONObject params = template != null ? template.optJSONObject("params") : null;
        boolean post = template != null && "POST".equalsIgnoreCase(template.optString("method"));
        Uri.Builder query = new Uri.Builder();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                query.appendQueryParameter(key, params.optString(key));
            }
        }
        String encoded = query.build().getEncodedQuery();
        if (post) {
            webView.postUrl(url, encoded != null ? encoded.getBytes(StandardCharsets.UTF_8) : new byte[0]);
        } else if (encoded != null) {
            webView.loadUrl(url + (url.contains("?") ? "&" : "?") + encoded);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * True when the URL ended the payment (the page is then not loaded).
     */
    public boolean checkPaymentResult(String url) {
        if (url == null || isFinishing()) {
            return false;
        }
        for (MFPaymentTemplateResult expression : paymentTemplate.paymentExpressions) {
            if (expression.regex != null && !expression.regex.isEmpty()
                    && Pattern.compile(expression.regex).matcher(url).find()) {
                Intent result = new Intent();
                result.putExtra("type", MFScheduleItem.MFPaymentStatusType.fromString(expression.type).getValue());
                result.putExtra("matchedExpression", Parcels.wrap(expression));
                setResult(RESULT_OK, result);
                finish();
                return true;
            }
        }
        return false;
    }
}
