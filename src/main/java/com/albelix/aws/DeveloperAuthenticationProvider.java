/*
 * Supplies Cognito with a developer-authenticated identity under the provider name "myfitapp",
 * using tokens from the SL API. getIdentityId and getToken first ask DevTokenManager for a stored,
 * unexpired credential. When there is none, they run getDeveloperToken on the calling thread and
 * return null for that call. getDeveloperToken gets a public OAuth token, reusing the one in
 * Config until its exp passes and otherwise fetching one with client credentials. It then computes
 * an HMAC over the member id and eid, posts it to /devToken, and saves the returned token and
 * identity into Realm. Each failed fetch is logged as a Kinesis server event.
 */
package com.albelix.aws;

import android.util.Base64;
import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.albelix.config.Config;
import com.albelix.modal.AppUser;
import com.albelix.utils.HmacString;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.Utils;
import com.albelix.views.TriangleView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperAuthenticationProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    private static final String TAG = "DeveloperAuthProvider";

    /**
     * Set after each successful devToken fetch; the getters read from DevTokenManager, not from
     * this field.
     */
    private AmazonCognitoCredential cognitoCredential;

    public DeveloperAuthenticationProvider(String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
    }

    @Override
    public String getProviderName() {
        return "myfitapp";
    }

    @Override
    public String getIdentityId() {
        // When the credential is missing or expired, a blocking fetch runs and this call still
        // returns null, so the fetched identity is available only from a later call.
        AmazonCognitoCredential awsCredentials = DevTokenManager.getInstance().getStoredAWSCredentials();
        if (awsCredentials == null){
            Log.d(TAG,"getDeveloperToken called from getIdentity");
            getDeveloperToken();
            return null;
        }
        else {
            Log.d(TAG,"getDeveloperToken stored from getIdentity ");
            return awsCredentials.identityId;
        }
    }

    @Override
    public String getToken() {

        // This is the same lookup as getIdentityId, so each of the two getters can trigger its own
        // fetch while the store is empty.
        AmazonCognitoCredential awsCredentials = DevTokenManager.getInstance().getStoredAWSCredentials();
        if (awsCredentials == null){
            Log.d(TAG,"getDeveloperToken called from getToken");
            getDeveloperToken();
            return null;
        }
        else {
            Log.d(TAG,"getDeveloperToken stored from getToken");
            return awsCredentials.token;
        }
    }

    /**
     * Fetch the developer token from the SL API and store it.
     */
    private void getDeveloperToken() {
        Log.d(TAG,"getDeveloperToken called");

        boolean tokenSuccess = false;
        OkHttpClient client = new OkHttpClient();
        TriangleView stackView = new TriangleView();
        // eid comes from the configured EsId through TriangleView and is passed together with the
        // member id into the HMAC below.
        String eid = stackView.animateWithDuration(Config.getInstance().getEsId());
        String pubToken = getPublicToken();

        AppUser user = Config.getInstance().getCurrentUser();
        MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        // Without a current user, the literal "unauthenticated" is both signed and sent as
        // userIdentityId.
        String userId = "unauthenticated";
        String signature = null;
        if (user != null){
            userId = user.getMemberId();
            try {
                signature = HmacString.calculateRFC2104HMAC(user.getMemberId(), eid);
            } catch (Exception e) {
                Log.e(TAG, "HMAC signing failed", e);
            }
        }else {
            try {
                signature = HmacString.calculateRFC2104HMAC("unauthenticated", eid);
            } catch (Exception e) {
                Log.e(TAG, "HMAC signing failed", e);
            }
        }
        Request.Builder builder = new Request.Builder();
        builder.url(Config.getInstance().getSlApiUrl()+"/devToken");
        // A signing failure is logged, and the request then goes out with an empty JSON body.
        if (signature != null) {
            try {
                jsonObject.put("signature", signature);
                jsonObject.put("userIdentityId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // A null public token means both the cached token and a fresh fetch failed; the request is
        // still sent, just without an Authorization header.
        if(pubToken!=null) {
            builder.addHeader("Authorization", pubToken);
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        builder.post(body);
        Request request = builder.build();
        try {
            // execute() blocks until the response arrives; Android does not allow network calls on
            // the main thread, so this path must run on a background thread.
            Response response = client.newCall(request).execute();
            try {
                JSONObject jsonObj = new JSONObject(response.body().string());
                // getString throws when "token" is absent; the catch then leaves tokenSuccess
                // false. optString turns a missing identityId into an empty string, so that case
                // is still saved.
                String token = jsonObj.getString("token");
                String identityId = jsonObj.optString("identityId");
                if (token != null && identityId != null) {
                    tokenSuccess = true;
                    this.cognitoCredential = new AmazonCognitoCredential(token, identityId);
                    // Saving to Realm lets getStoredAWSCredentials serve later getIdentityId and
                    // getToken calls until isExpired reports the token as expired.
                    DevTokenManager.getInstance().saveCredentialsToRealm(token,identityId);
                    Log.d(TAG,"getDeveloperToken returned for ="+identityId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached alike for network errors, unparsable bodies and missing tokens; the event is
        // saved and then submitted.
        if (!tokenSuccess) {
            KinesisEventLog kinesisEventLog = new KinesisEventLog();
            kinesisEventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.FETCH_DEV_TOKEN_FAILURE.getValue());
            kinesisEventLog.save();
            kinesisEventLog.submit();
        }
    }


    /**
     * Get the public token for fetching the accessToken
     * using the clientId and thakkol/secretKey.
     */
    private String getPublicToken() {

        // A cached public token is reused only if its decoded payload has an exp later than the
        // current time in seconds. An exp equal to now already counts as expired. A payload that
        // has no exp or fails to decode causes the token to be discarded.
        String publicToken = Config.getSLPublicToken();

        if(publicToken!=null) {
            try {
                String jwtToken = Utils.decoded(publicToken);
                JSONObject jsonObject = new JSONObject(jwtToken);
                Long exp = jsonObject.getLong("exp");
                Long currentTime = (new Date().getTime() / 1000);

                if (exp <= currentTime) {
                    publicToken = null;
                }
            } catch (Exception e) {
                publicToken = null;
                e.printStackTrace();
            }
        }

        if(publicToken!=null) {
            return publicToken;
        }



        // From here on a new token is requested with the OAuth client_credentials grant as a
        // multipart form; accountId is added when one is set.
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("grant_type", "client_credentials");

        //get clientId and thakkol
        String clientId = Config.getInstance().getSlClientId();
        String secretKey = Config.getInstance().getSlClientSecret();

        String currentAccountId = Config.getCurrentAccountId();
        if(currentAccountId!=null) {
            multipartBuilder.addFormDataPart("accountId", currentAccountId);
        }
        RequestBody requestBody = multipartBuilder.build();
        Request.Builder builder = new Request.Builder();
        builder.url(Config.getInstance().getSlPublicAuthUrl());
        // Basic credentials are built from the client id and the thakkol that Utils.getThakkolFrom
        // returns for the secret. If no thakkol comes back, the request goes out without an
        // Authorization header.
        if (clientId != null || secretKey != null) {
            String thakkol = Utils.getThakkolFrom(secretKey);
            if (thakkol != null) {
                String encodedValue = clientId + ":" + thakkol;
                String authorization = Credentials.basic(clientId, thakkol);
                try {
                    String encoded = Base64.encodeToString(encodedValue.getBytes("UTF-8"), Base64.DEFAULT);
                    builder.addHeader("Authorization", authorization);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        builder.post(requestBody);

        boolean tokenSuccess = false;

        Request request = builder.build();

        try {
            Response response = client.newCall(request).execute();

            try {
                JSONObject jsonObj = new JSONObject(response.body().string());
                // getString throws when access_token is missing, so only a token that is present
                // gets cached in Config for the reuse check at the top.
                publicToken = jsonObj.getString("access_token");
                if (publicToken != null) {
                    tokenSuccess = true;
                    Config.setSLPublicToken(publicToken);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (!tokenSuccess) {
            KinesisEventLog kinesisEventLog = new KinesisEventLog();
            kinesisEventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.FETCH_OAUTH_TOKEN_FAILURE.getValue());
            kinesisEventLog.save();
            kinesisEventLog.submit();
        }


        // Null whenever the fetch fails, since publicToken is already null on this path.
        return publicToken;
    }

}
