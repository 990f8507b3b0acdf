/*
 * Base for SL private API requests. A subclass sets httpMethodName and mfaApiCode, supplies
 * getPath, may add headers, body and query params, and overrides the handle hooks. fire() calls
 * willSendRequest, builds the URL from the private base URL and the path, adds user, locale, app
 * and account headers, attaches a JSON body or query string according to the method, and enqueues
 * the call. Responses below 400 that parse go to handleSuccessResponse. Other responses and
 * transport failures go to didReceiveErrorResponse, which maps the status onto the lazily created
 * MFResponseError; for 401 and 403 it also clears stored credentials.
 */
package com.albelix.aws;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.LogoutManager;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SLApiClient {
    /**
     * Compared against "POST", "GET", "DELETE" and "PATCH" in fire(). Any other value sends a
     * plain GET without a query string.
     */
    protected String httpMethodName = "GET";
    public String providerId;
    public long requestedTime;
    public long executionTime;
    /**
     * Replaced by the response's requestid header and, for error responses, by the body's
     * requestId when the body has one.
     */
    public String requestId = "requestid";
    /**
     * Holds the raw response body for every response, not only for errors; didReceiveErrorResponse
     * parses it again for the 401 force-logout check.
     */
    public String errorString;

    public String mfaApiCode = "MFA";

    protected ResultListener listener;
    /**
     * The add methods fill all three JSON maps; putting a name that already exists replaces the
     * earlier value.
     */
    public JSONObject bodyParams = new JSONObject();
    public JSONObject queryStringParameters = new JSONObject();
    public JSONObject headers = new JSONObject();
    /**
     * The path from getPath(), kept so that the GET and DELETE branches can rebuild the URL with a
     * query string.
     */
    private String urlPath;

    public interface ResultListener<E> {
        void onSuccessResponse(SLApiClient request, E results);
        void onErrorResponse(SLApiClient request, MFResponseError error);
    }

    public abstract String getPath();

    private MFResponseError error;
    private Object tag;
    /**
     * Runs first inside fire(), before getPath and the standard headers, so a header added here is
     * overwritten by a standard header of the same name.
     */
    public void willSendRequest() {

    }

    public SLApiClient(ResultListener listener) {
        this.listener = listener;
    }

    public void addQueryParam(String name, Object param) {
        try {
            queryStringParameters.put(name, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addBodyParam(String name, Object param) {
        try {
            bodyParams.put(name, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only String values are stored, because fire() casts every header value back to String. A
     * null value removes the name from the map, so that header is not sent.
     */
    public void addHeader(String name, String value) {
        try {
            headers.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. The outcome arrives later on an OkHttp callback thread through
     * handleSuccessResponse or didReceiveErrorResponse. An exception while building the request is
     * only printed, and nothing is reported to the listener.
     */
    public void fire() {
        willSendRequest();
        urlPath = getPath();
        try {
            OkHttpClient client = App.instance().getSlOkHttpClient();
            Request.Builder builder = new Request.Builder();
        builder.url(Config.getSlPrivateUrl() + "/" + urlPath);
        AppUser user = Config.getInstance().getCurrentUser();

        if (user != null){
            String userId = user.getMemberId();
            // Both headers carry the member id; when there is no current user, neither is sent.
            addHeader("userid",userId);
            addHeader("serverlessuserid",userId);
        }

            String language = Locale.getDefault().getLanguage();
            final TelephonyManager tm = (TelephonyManager) App.instance().getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getNetworkCountryIso();

            String locale = Locale.getDefault().toString();
            // Example: language "en" and network country "us" give "en_US". With no network
            // country, the default Locale string is used as it is.
            if (!language.isEmpty() && (countryCodeValue != null && !countryCodeValue.isEmpty()) ) {
                locale = language+"_"+countryCodeValue.toUpperCase();
            }
            addHeader("locale", locale);
            addHeader("ostype", "ANDROID");
            addHeader("appid", Config.getAppId());
            addHeader("appver", App.instance().getVersion());
            // Concatenating with an empty string turns the club id into text, because only String
            // header values get through the cast below.
            addHeader("clubId", ""+Config.getInstance().getDefaultClubId());
            addHeader("x-mfa-aid", Config.getSLAppInstallationId());
            addHeader("build", App.instance().getVersionCode());
            addHeader("accountId", Config.getCurrentAccountId());
            String region = Locale.getDefault().getCountry();
            if (!region.isEmpty()) {
                addHeader("region", region);
            }
            String selectedLanguage = Config.getInstance().getSelectedLanguage();
            if (selectedLanguage != null) {
                addHeader("language", selectedLanguage);
            }
            // The merged map is copied onto the request here, so addHeader calls made after this
            // point do not affect this request.
            Iterator i = headers.keys();
            while (i.hasNext()) {
                String key = (String) i.next();
                try {
                    String value = (String) headers.get(key);
                    builder.addHeader(key, value);
                } catch (JSONException e) {

                }
            }

            // POST always sends bodyParams as JSON, which is "{}" when nothing was added; query
            // params are not sent with POST.
            if (httpMethodName.equals("POST")) {
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), bodyParams.toString()
                );
                Log.d("WWWWWWWWW",bodyParams.toString());
                builder.post(body);
            } else if (httpMethodName.equals("GET")) {
                // The URL set earlier is replaced by one rebuilt from the same base and path, with
                // each query param appended.
                if (queryStringParameters.keys() != null) {
                    String urlPath = Config.getSlPrivateUrl();
                    if (this.urlPath != null) {
                        urlPath += "/" + this.urlPath;
                    }

                    Uri.Builder uriBuilder = Uri
                            .parse(
                                    urlPath
                            )
                            .buildUpon();

                    Iterator queryIterator = queryStringParameters.keys();
                    while (queryIterator.hasNext()) {
                        String key = (String) queryIterator.next();
                        try {
                            Object value = queryStringParameters.get(key);
                            // value.toString() renders numbers and booleans as text, and a nested
                            // JSON value as its JSON text.
                            uriBuilder.appendQueryParameter(key, value.toString());
                        } catch (JSONException e) {

                        }
                    }

                    builder.url(uriBuilder.build().toString());
                }
            }
            // DELETE sends bodyParams as a JSON body in addition to the query string.
            if (httpMethodName.equals("DELETE")){
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = null;

                if(bodyParams!=null){
                    body = RequestBody.create(JSON, bodyParams.toString());
                }

                if (queryStringParameters.keys() != null) {
                    String urlPath = Config.getSlPrivateUrl();
                    if (this.urlPath != null) {
                        urlPath += "/" + this.urlPath;
                    }

                    Uri.Builder uriBuilder = Uri
                            .parse(
                                    urlPath
                            )
                            .buildUpon();

                    Iterator queryIterator = queryStringParameters.keys();
                    while (queryIterator.hasNext()) {
                        String key = (String) queryIterator.next();
                        try {
                            Object value = queryStringParameters.get(key);
                            uriBuilder.appendQueryParameter(key, value.toString());
                        } catch (JSONException e) {

                        }
                    }

                    builder.url(uriBuilder.build().toString());
                }
                builder.method("DELETE", body);
            }
            // PATCH sends the JSON body and keeps the URL without query params.
            if (httpMethodName.equals("PATCH")) {
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), bodyParams.toString()
                );
                builder.method("PATCH", body);
            }
            // Set just before enqueueing, so executionTime measures the time from enqueue until
            // the callback runs.
            requestedTime = System.currentTimeMillis();
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateExecutionTime();
                    // Only an UnknownHostException is marked as no network; other failures keep
                    // whatever code the error already has.
                    if (e instanceof UnknownHostException) {
                        getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
                    }
                    didReceiveErrorResponse(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    updateExecutionTime();
                    // Defaults to "requestid" when the header is absent.
                    requestId =  response.header("requestid","requestid");
                    // The HTTP status is recorded before the body is read, for success and error
                    // responses alike.
                    getError().setHttpStatusCode(response.code());
                    boolean isSuccessful = false;
                    // The body is closed when this block ends, so it has to be read into
                    // errorString here.
                    try (ResponseBody responseBody = response.body()) {
                        errorString = responseBody.string();

                        // Any status from 400 upward is an error; the body's requestId, when
                        // present, replaces the value taken from the header.
                        if (response.code() >= 400) {
                            isSuccessful = false;
                            try {
                                JSONObject bodyJsonObj = new JSONObject(errorString);
                                requestId = bodyJsonObj.getString("requestId");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            isSuccessful = true;
                            try {
                                JSONObject bodyJsonObj = new JSONObject(errorString);
                                Log.d("FM_REQUEST_SL_Body",bodyJsonObj.toString());

                                handleSuccessResponse(bodyJsonObj);
                            } catch (JSONException e) {
                                // the body is not a JSON object, so wrap it under "data"
                                try {
                                    // Example: a body of [1,2] becomes { 'data' : [1,2]}, and an
                                    // empty body becomes { 'data' : null}; org.json accepts the
                                    // single quotes. A body that still fails to parse is reported
                                    // as an error.
                                    String wrappedBody = "{ 'data' : " + (errorString.trim().isEmpty() ? "null" : errorString) + "}";
                                    JSONObject bodyJsonObj = new JSONObject(wrappedBody);
                                    handleSuccessResponse(bodyJsonObj);
                                } catch (JSONException e1) {
                                    isSuccessful = false;
                                    e1.printStackTrace();
                                }

                            }
                        }
                    }

                    // Reached with the response for statuses of 400 and above, or for a success
                    // body that could not be parsed. Transport failures take the onFailure path
                    // and pass null instead.
                    if (!isSuccessful) {
                        didReceiveErrorResponse(response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null response comes from onFailure and keeps the code already on the error. Otherwise the
     * status becomes the code and is then mapped. 401 and 403 clear the AWS credentials in
     * AWSConfig and Realm and become AUTHENTICATION_ERROR. 400 and 404 become their API codes. Any
     * other status stays as the raw code.
     */
    public void didReceiveErrorResponse(Response response) {
        if (response != null) {
            int statusCode = response.code();
            getError().setCode(statusCode);

            if (statusCode == 401 || statusCode == 403) {
                AWSConfig.getInstance().clearCredentials();
                DevTokenManager.getInstance().removeAWSCredentialsFromRealm();
                getError().setCode(MFResponseError.AUTHENTICATION_ERROR);

                // Only a 401 whose body code is AuthErrorForceLogout turns into a forced logout. A
                // body that is not JSON, or has no code, keeps AUTHENTICATION_ERROR.
                if(statusCode == 401) {
                    //we check the error type. If its force logout, we need to handle it differently
                    try {
                        JSONObject bodyJsonObj = new JSONObject(errorString);
                        String forceLogoutCode = bodyJsonObj.getString("code");
                        if (forceLogoutCode.equals("AuthErrorForceLogout")) {
                            //user was logged out forcefully
                            getError().setCode(MFResponseError.FORCE_LOGOUT);
                            //forcefully destroy the user session
                            forceLogout(providerId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (statusCode == 400) {
                getError().setCode(MFResponseError.API_400);
            } else if (statusCode == 404) {
                getError().setCode(MFResponseError.API_404);
            }
        }

        // For FORCE_LOGOUT the report is left to forceLogout's completion handler, so the listener
        // hears about the error only after logout finishes.
        if (getError().getCode() != MFResponseError.FORCE_LOGOUT) {
            handleErrorResponse(getError());
        }
    }

    /**
     * If the request's providerId matches no stored user, the primary user of the current account
     * is logged out instead; if there is no such user either, the original id is passed on.
     * handleErrorResponse runs after the logout whatever its result. A failed logout is flagged on
     * the error, and the code stays FORCE_LOGOUT.
     */
    public void forceLogout(String providerId) {

        String pId = providerId;
        if (AppUser.getUserByProviderId(providerId) == null) {
            AppUser primaryUser = AppUser.getMFUserForCurrentAccount();
            if (primaryUser != null) {
                pId = primaryUser.getProviderId();
            }
        }
        LogoutManager.logout(pId, new LogoutManager.Listener() {
            @Override
            public void onLogoutCompletionHandler(Boolean isSuccess, MFResponseError error) {
                if (!isSuccess) {
                    getError().setForceLogoutFailed(true);
                    getError().setCode(MFResponseError.FORCE_LOGOUT);
                }
                //report the error
                handleErrorResponse(getError());
            }
        });
    }

    /**
     * Does nothing by default, so errors are dropped unless a subclass overrides this method.
     */
    public void handleErrorResponse(MFResponseError error) {

    }

    /**
     * Copies an in-band error document into the shared error but reports nothing itself. A body
     * without responseDocType throws JSONException, which is swallowed, so ordinary success bodies
     * pass through unchanged. Example: errorCode INVALID_LOGIN gives AUTHENTICATION_ERROR, and any
     * other errorCode gives MF_RESPONSE_UNKNOWN_ERROR.
     */
    public void handleSuccessResponse(JSONObject object) {
        try {
            if (object.getString("responseDocType").equals(
                    "ERROR_RESPONSE")) {
                //error
                //set the error object
                String errorCode = object.getString("errorCode");
                if (errorCode.equals("INVALID_LOGIN")) {
                    getError().setCode(MFResponseError.AUTHENTICATION_ERROR);
                } else {
                    getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
                }
                getError().setTitle(object.optString("errorTitle"));
                getError().setDescription(object.optString("errorDescription"));
            }
        } catch (JSONException | NullPointerException e) {
        }
    }

    /**
     * Created on first use and then shared by every callback of this request, so a code set early,
     * such as no network, stays in place for later handling.
     */
    public MFResponseError getError() {
        if (error == null) {
            error = new MFResponseError();
        }
        return error;
    }


    public String getErrorMessageFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    public long getExecutionTime() {
        return executionTime;
    }

    /**
     * Milliseconds between the enqueue time set in fire() and the callback that calls this method.
     */
    public void updateExecutionTime() {
        long completedTime = System.currentTimeMillis();
        this.executionTime = completedTime - requestedTime;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
