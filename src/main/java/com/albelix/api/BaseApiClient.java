/*
 * Base for the app's HTTP requests: subclasses set a URL, a method and params, then fire builds an
 * OkHttp request from that state and sends it asynchronously. Params gathered by addParam in one
 * JSON object become the query string for GET, a form or JSON body for POST, and a JSON body for
 * PUT and PATCH, optionally wrapped under rootKey. willSendRequest is the hook that runs after the
 * default headers are set and before headers and body are built. Responses below 400 are parsed
 * and passed to handleSuccessResponse; transport failures and error statuses set a code on the
 * shared MFResponseError through didReceiveErrorResponse.
 */
package com.albelix.api;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiClient {


    /**
     * Receives the outcome of a request; E is the type the subclass passes as data, and request is
     * the client that produced it.
     */
    public interface Listener<E> {
        public void onSuccessResponse(BaseApiClient request, E data);
        public void onErrorResponse(BaseApiClient request, MFResponseError error);
    }


    /**
     * Plain int codes that fire compares requestMethod against; a value outside 0 to 4 builds a
     * plain GET with no params in the URL.
     */
    public interface HTTPMethod{
        int GET  = 0;
        int POST = 1;
        int PUT    = 2;
        int DELETE = 3;
        int PATCH  = 4;
    }

    /**
     * fire checks only for xWwwFormUrlencoded, and only for POST; json and none both produce a
     * JSON body there.
     */
    public enum MFRpcRequestContentType {
        json, xWwwFormUrlencoded, none
    }

    /**
     * Keyed by header name in a HashMap, so a second addHeader with the same name replaces the
     * first, and the send order is not fixed.
     */
    Map<String,String> headers = new HashMap<>();
    /**
     * Collects every param for fire; a rootKey wrap in fire replaces this object with the wrapper.
     */
    public JSONObject postParams = new JSONObject();
    public JSONObject errorBody;

    protected Listener listener;
    protected String url;

    public boolean debug = true;

    /**
     * Copied from the response's "requestId" header when one is present; otherwise it keeps its
     * previous value.
     */
    public String requestId;
    public boolean isArrayRequest = false;
    /**
     * When true, fire sends a no-cache Cache-Control, so a cached response can't be used until the
     * server has validated it.
     */
    private boolean forceRefresh = false;
    public static final int POST_MAX_REQUEST_RETRIES = 0;

    private MFResponseError error;
    /**
     * One of the HTTPMethod codes; defaults to GET.
     */
    private int requestMethod = HTTPMethod.GET;
    private Object requestTag;
    public long requestedTime;

    /**
     * When set, JSON bodies are sent as {rootKey: params} instead of the bare params.
     */
    public String rootKey = null;

    /**
     * Milliseconds from fire to the callback, set by updateExecutionTime.
     */
    public long executionTime;

    public String mfaApiCode = "MFA";



    public MFRpcRequestContentType requestContentType = MFRpcRequestContentType.json;

    public BaseApiClient(String url, Listener listener)
    {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Hook run inside fire after User-Agent and Accept are set, so headers added here override
     * them, and before params are read, so params added here are sent.
     */
    public void willSendRequest() {

    }

    public abstract void handleSuccessResponse(JSONObject response);
    public abstract void handleErrorResponse(MFResponseError error);

    public abstract String getErrorMessageFor(int errorCode);
    public abstract String getErrorTitleFor(int errorCode);


    /**
     * Each addParam overload stores the value in postParams under the key, replacing any earlier
     * value; a JSONException, for instance from a null key or a non-finite number, is printed and
     * the param is dropped.
     */
    public void addParam(String formKey, Object value) {
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void removeParam(String formKey) {
    }
    public void addParam(String formKey, String value){
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addParam(String formKey, boolean value) {
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addParam(String formKey, JSONObject value){

        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void addParam(String formKey, JSONArray value){
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addParam(String formKey, int value){
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addParam(String formKey, float value){
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addParam(String formKey, Long value) {
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addParam(String formKey, long value){
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void addParam(String formKey, double value){
        try {
            postParams.put(formKey,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored only in the map; headers reach the request when fire copies the map after
     * willSendRequest.
     */
    public void addHeader(String key, String value) {
        try {
            headers.put(key , value);
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Reads url, requestMethod, params and headers as they are at this call and returns at once;
     * results arrive later on an OkHttp callback thread.
     */
    public void fire() {

        requestedTime = System.currentTimeMillis();

        OkHttpClient client =  App.instance().getOkHttpClient();

        Request.Builder builder = new Request.Builder();
        // Example: agent string A, version code 42, Android release 14 and model M give "A/42
        // Android 14 M".
        addHeader("User-Agent", App.instance().getString(R.string.app_user_agent) +"/"+ App.instance().getVersionCode() +" Android "+ Build.VERSION.RELEASE + " " + Build.MODEL);
        addHeader("Accept","application/json");

        // Runs after the defaults above and before the header loop below; moving it later would
        // leave its headers and params out of the request.
        willSendRequest();

        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            // Unlike add, addUnsafeNonAscii accepts header values with non-ASCII characters, such
            // as a device model with accented letters.
            headers.addUnsafeNonAscii(entry.getKey(), entry.getValue());
        }
        builder.headers(headers.build());

        if (this.forceRefresh) {
            CacheControl cacheControl = new CacheControl.Builder().noCache().build();
            builder.cacheControl(cacheControl);
        }

        if (requestMethod == HTTPMethod.POST) {

            // Form encoding turns every param value into its toString, so true becomes "true" and
            // a nested object becomes its JSON text.
            if (this.requestContentType == MFRpcRequestContentType.xWwwFormUrlencoded){

                FormBody.Builder bodyBuilder = new FormBody.Builder();
                if (postParams.keys() != null) {
                    Iterator<?> keys = postParams.keys();

                    while (keys.hasNext() ) {
                        String key = (String)keys.next();
                        try {
                            // A key that fails to read is skipped, and the rest are still added.
                            bodyBuilder.add(key,postParams.get(key).toString());
                        } catch (JSONException e) {

                        }

                    }
                }
                builder.post(bodyBuilder.build());


            }else {
                MediaType JSON
                        = MediaType.parse("application/json; charset=utf-8");
                // Example: rootKey "user" and params {"a":1} send {"user":{"a":1}}; postParams
                // keeps the wrapper afterwards.
                if (rootKey!=null) {
                    JSONObject rootParams = new JSONObject();
                    try {
                        rootParams.put(rootKey, postParams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    postParams = rootParams;
                }
                RequestBody body = RequestBody.create(JSON, postParams.toString());

                builder.post(body);
            }
        }else if (requestMethod == HTTPMethod.GET) {
            // GET params go into the query string, which Uri.Builder encodes; for example, key q
            // with value "a b" becomes ?q=a%20b.
            if (postParams.keys() != null) {

                Uri.Builder builder1 = Uri.parse(url).buildUpon();
                Iterator<?> keys = postParams.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        builder1.appendQueryParameter(key,postParams.get(key).toString());
                    } catch (JSONException e) {

                    }

                }
                Uri uri = builder1.build();
                // url is overwritten with the query-bearing form, so getUrl afterwards returns it
                // with the params.
                url = uri.toString();

            }
        }

        // DELETE is sent without a body; params are neither in the URL nor in the body. PUT and
        // PATCH send the params as a JSON body.
        if (requestMethod == HTTPMethod.DELETE) {
            builder.method("DELETE",null);
        }else if (requestMethod == HTTPMethod.PATCH || requestMethod == HTTPMethod.PUT) {

            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");

            if (rootKey!=null) {
                JSONObject rootParams = new JSONObject();
                try {
                    rootParams.put(rootKey, postParams);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                postParams = rootParams;
            }
            RequestBody body = RequestBody.create(JSON, postParams.toString());

            // PUT and PATCH share the same JSON body path; only the verb string differs.
            builder.method(requestMethod == HTTPMethod.PUT ? "PUT" : "PATCH",body);

        }



        // Set last so a GET gets the query-bearing URL built above; POST, PUT, PATCH and DELETE
        // use url unchanged.
        builder.url(url);
        Request request =  builder.build();

        Call call = client.newCall(request);


        // enqueue runs the call off the calling thread; both callbacks, and so the handler and
        // listener methods they reach, run on an OkHttp worker thread.
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {

                updateExecutionTime();

                // Transport failures such as no connection, a timeout or a TLS error arrive here
                // with no response, so only the exception decides the code.
                didReceiveErrorResponse(e,null);

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {


                updateExecutionTime();

                if (response.header("requestId") != null) {
                    requestId = response.header("requestId");
                }
                // Recorded before the body is read, so the error carries the status on both the
                // success and the error paths.
                getError().setHttpStatusCode(response.code());

                boolean isError = false;

                // try-with-resources closes the body before the error branch below runs;
                // responseString already holds its text.
                try (ResponseBody responseBody = response.body()) {

                    String responseString = responseBody.string();

                    int statusCode = response.code();

                    Log.d("HTTP STATUS", Integer.toString(statusCode));

                    // Any status of 400 or more is an error and everything below is parsed as
                    // success; an empty body reaches handleSuccessResponse as an empty JSONObject.
                    if (statusCode >= 400) {

                        getError().setResponseBody(responseString);
                        isError = true;
                    } else {
                        JSONObject serverResponse;
                        try {
                            serverResponse = new JSONObject(responseString);
                        } catch (JSONException e1) {
                            // not a JSON object: wrap the raw body under "data"
                            try {
                                JSONObject data = new JSONObject();
                                if (responseString != null && responseString.length() > 0) {
                                    // Example: a body of [1,2] becomes {"data":[1,2]}, so array
                                    // responses reach handleSuccessResponse under "data".
                                    data = new JSONObject("{ 'data' : " + responseString + "}");
                                }
                                serverResponse = data;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Text that still doesn't parse goes to the error path with the
                                // raw body kept.
                                getError().setResponseBody(responseString);
                                didReceiveErrorResponse(null, response);
                                return;
                            }
                        }

                        // Returns right away so the isError check below is skipped.
                        handleSuccessResponse(serverResponse);
                        return;
                    }
                }
                if (isError) {
                    didReceiveErrorResponse(null, response);
                }
            }
        });



    }

    public boolean isForceRefresh() { return forceRefresh; }

    public void setForceRefresh(boolean forceRefresh) { this.forceRefresh = forceRefresh; }


    /**
     * UTF-8 is always supported on Java, so the rethrow is not expected; URLEncoder turns spaces
     * into +, so "a b&c" gives "a+b%26c".
     */
    static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }
    /**
     * Builds a form-style string in the object's key iteration order; for example, {"q":"a
     * b","n":1} gives q=a+b&n=1, and keys whose read fails are left out.
     */
    public static String urlEncodeUTF8(JSONObject map) {
        StringBuilder sb = new StringBuilder();

        Iterator<?> keys = map.keys();

        while (keys.hasNext() ) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String key = (String)keys.next();
            Object value;

            try {
                value = map.get(key);

                sb.append(String.format("%s=%s",urlEncodeUTF8(key.toString()), urlEncodeUTF8(value.toString())));
            } catch (JSONException e) {

            }



        }
        return sb.toString();
    }

    /**
     * Same format for a Map in its entry order; keys and values must be non-null because toString
     * is called on each.
     */
    public static String urlEncodeUTF8(Map<?,?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?,?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s",
                    urlEncodeUTF8(entry.getKey().toString()),
                    urlEncodeUTF8(entry.getValue().toString())
            ));
        }
        return sb.toString();
    }


    //region Setter/Getter
    public String getUrl() { return url; }



    /**
     * Relies on fire having set requestedTime first; otherwise the difference counts from the
     * epoch.
     */
    public void updateExecutionTime() {
        executionTime = System.currentTimeMillis() - requestedTime;
    }

    /**
     * Sets a code on the shared error, with the exception checks first and the HTTP status after,
     * so a 404 response ends as API_404 whatever the exception step set. Other statuses, such as
     * 500, leave the code as it was, which is MF_ERROR_CODE_NULL unless it was set earlier.
     */
    public void didReceiveErrorResponse(IOException e, Response response) {

        if(e instanceof SocketTimeoutException){
            getError().setCode(MFResponseError.MF_REQUEST_TIME_OUT);
        }else if(e instanceof UnknownHostException){

            // Example: a message containing "SSLHandshakeException" yields
            // SSL_HANDSHAKE_EXCEPTION, while a null message or any other text yields
            // MF_REQUEST_NO_NETWORK.
            String message = e.getMessage();
            // For an UnknownHostException, the SSL checks match on the exception's message text.
            if (message != null && (message.contains("SSLProtocolException") || message.contains("SSLHandshakeException")) ) {
                getError().setCode(MFResponseError.SSL_HANDSHAKE_EXCEPTION);
            } else {
                getError().setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
            }

        }else if(e instanceof SSLException){
            getError().setCode(MFResponseError.SSL_HANDSHAKE_EXCEPTION);
        }
        // On the parse-failure path from fire the status is below 400, so neither check applies
        // and the code stays unchanged.
        if (response != null) {
            if (response.code() == 404) {
                getError().setCode(MFResponseError.API_404);

            } else if (response.code() == 403 || response.code() == 401) {
                getError().setCode(MFResponseError.AUTHENTICATION_ERROR);

            }
        }
    }


    public void setUrl(String url) { this.url = url; }

    public int getRequestMethod() { return requestMethod; }

    public void setRequestMethod(int requestMethod) { this.requestMethod = requestMethod; }

    public Object getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }


    public long getExecutionTime() {
        return executionTime;
    }

    /**
     * Created on first use and then reused, so every step of one request, and any later fire of
     * the same client, writes to the same instance.
     */
    public MFResponseError getError() {
        if (error == null) error = new MFResponseError();
        return error;
    }
    //endregion
}
