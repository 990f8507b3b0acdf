package com.albelix.legend;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.login.BaseLoginActivity;
import com.albelix.membership.MFPartnerProfileRequest;
import com.albelix.modal.AppUser;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;

import org.json.JSONObject;

/**
 * Legend's OAuth sign-in: the provider's sign-in page (the button's URL, else Config's Legend OAuth
 * URL) in a web view. When the page sends the browser to REDIRECT_URI with a code, the code is
 * exchanged at Config's Legend access token URL, the member is stored for the extra "providerId"
 * with its partner profile, and the screen closes with BaseLoginActivity.LOGIN_RESULT_SUCCESS.
 */
public class LegendAzureLoginActivity extends BaseActivity {
    public static final String REDIRECT_URI = "albelix-legend://oauth/callback";
    protected WebView webView;
    private String providerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_azure_login_activity);
        providerId = getIntent().getStringExtra("providerId");
        WebModule module = getModule() instanceof WebModule ? (WebModule) getModule() : null;
        if (module != null) {
            setTitle(module.getName());
        }
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        webView = findViewById(R.id.legend_azure_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(REDIRECT_URI)) {
                    didReceiveRedirect(Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        String signInUrl = module != null && module.getWebViewUrl() != null ? module.getWebViewUrl() : Config.getInstance().getLegendOAuthUrl();
        webView.loadUrl(Uri.parse(signInUrl).buildUpon()
                .appendQueryParameter("client_id", Config.getInstance().getLegendClientkey())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .build().toString());
    }

    private void didReceiveRedirect(Uri uri) {
        String code = uri.getQueryParameter("code");
        if (code == null) {
            showDialog(getString(R.string.legend_oauth_failed_title), uri.getQueryParameter("error_description") != null
                    ? uri.getQueryParameter("error_description") : getString(R.string.legend_oauth_failed_description));
            return;
        }
        showProgressWheel();
        TokenRequest request = new TokenRequest(new BaseApiClient.Listener<JSONObject>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, JSONObject data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUser user = new AppUser();
                        user.setProviderId(providerId);
                        user.setAccountId(Config.getCurrentAccountId());
                        user.setProviderType("legend");
                        user.setMemberId(data.optString("memberId", null));
                        user.setUserName(data.optString("username", null));
                        user.setAccessToken(data.optString("access_token", null));
                        user.setRefreshToken(data.optString("refresh_token", null));
                        user.save();
                        loadProfile(user);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        showDialog(getString(R.string.legend_oauth_failed_title), getString(R.string.legend_oauth_failed_description));
                    }
                });
            }
        });
        request.addParam("grant_type", "authorization_code");
        request.addParam("code", code);
        request.addParam("redirect_uri", REDIRECT_URI);
        request.addParam("client_id", Config.getInstance().getLegendClientkey());
        request.addParam("client_secret", Config.getInstance().getLegendSecretKey());
        request.fire();
    }

    /**
     * Stores the member's partner profile with the signed-in user (the screens read it as the
     * user's metadata); the screen closes whether the call succeeds or fails.
     */
    private void loadProfile(AppUser user) {
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                hideProgressWheel(true);
                setResult(BaseLoginActivity.LOGIN_RESULT_SUCCESS);
                finish();
            }
        };
        MFPartnerProfileRequest request = new MFPartnerProfileRequest(providerId, Config.getInstance().getDefaultClubId(), new SLApiClient.ResultListener() {
            @Override
            public void onSuccessResponse(SLApiClient client, Object response) {
                runOnUiThread(close);
            }

            @Override
            public void onErrorResponse(SLApiClient client, MFResponseError error) {
                runOnUiThread(close);
            }
        });
        request.addBodyParam("username", user.getUserName());
        request.addBodyParam("providerId", providerId);
        request.addBodyParam("clubId", String.valueOf(Config.getInstance().getDefaultClubId()));
        request.fire();
    }

    /**
     * The OAuth code exchange (form POST); the listener gets the token answer.
     */
    static class TokenRequest extends BaseApiClient {
        TokenRequest(BaseApiClient.Listener<JSONObject> listener) {
            super(Config.getInstance().getLegendAccessTokenUrl(), listener);
            setRequestMethod(HTTPMethod.POST);
            requestContentType = MFRpcRequestContentType.xWwwFormUrlencoded;
        }

        @Override
        public void handleSuccessResponse(JSONObject response) {
            if (response.has("access_token")) {
                listener.onSuccessResponse(this, response);
            } else {
                handleErrorResponse(getError());
            }
        }

        @Override
        public void didReceiveErrorResponse(java.io.IOException e, okhttp3.Response response) {
            super.didReceiveErrorResponse(e, response);
            handleErrorResponse(getError());
        }

        @Override
        public void handleErrorResponse(MFResponseError error) {
            listener.onErrorResponse(this, error);
        }

        @Override
        public String getErrorMessageFor(int errorCode) {
            return null;
        }

        @Override
        public String getErrorTitleFor(int errorCode) {
            return null;
        }
    }
}
