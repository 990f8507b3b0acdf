/*
 * Runs a licence check against the server and drives whatever grant step the server asks for,
 * until access is granted, refused or abandoned. licenceCheck or processGrantAction stores the
 * context, listener and request state in fields, then callLicenceCheckApi sends the request. Its
 * callback either passes the response to proccessGrantAction or ends the flow with
 * continueLicencedAction or displayGrantActionAlert. Most grant steps (web or native page,
 * provider token refresh, location fix) lead back to callLicenceCheckApi, whose per-check counter
 * limits how often the request repeats. Because listener, context, token and counter are instance
 * fields shared by all callbacks, starting a new check replaces them for any callback still
 * pending.
 */
package com.albelix.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.gsClass.familyAccess.FamilyAccessDataService;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.network.GetTokenForProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenceCheckManager
{
    /**
     * Shared instance, created lazily by getInstance; the constructor is public, so separate
     * instances can still be made.
     */
    private static LicenceCheckManager instance;
    /**
     * Callbacks through which the manager shows progress, hands a grant step to the screen and
     * reports the outcome; the type parameter E is not used by any method.
     */
    public interface LicenceListener<E> {
        public void showLoader(boolean shouldShow);

        public void onGrantAction(String actionUrl);

        /**
         * Receives the licence after a granted check, or null when a web or native step finishes
         * in a flow started with retry disabled.
         */
        void onGrantActionSuccess(LicenceResponse licence);

        void showUserMessage(String title, String message);

        void openPayWall(String url);

        void onLicenceCancel();
    }

    /**
     * Holds the login-result subscription made in listenNativeActionSubscriber; it is cleared when
     * a new check starts and when a check ends.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Last licence response received or passed in; read by displayGrantActionAlert and
     * continueLicencedAction.
     */
    private LicenceResponse licence;
    /**
     * Cast to BaseActivity whenever an event is logged, so callers must pass an activity of that
     * type.
     */
    private Context context;
    public LicenceListener grantActionListner;
    /**
     * Requests sent in the current check; reset to 0 by licenceCheck and processGrantAction.
     */
    private int licenceCheckApiCount = 0;
    private String licenceContext;
    /**
     * Provider token set by a successful getTokenFromSL call, sent as context "token" in the next
     * check, and cleared as soon as any check response or error arrives.
     */
    public  String licenceRequestedToken;
    public static String LICENCE_CHECK_ACTION = "LICENCE_CHECK_ACTION";
    public static String SCAN_TYPE_KEY = "scanType";
    /**
     * Key/value pairs copied into the request's context object on every check, including retries.
     */
    public JSONObject externalContextParams;

    public static LicenceCheckManager getInstance(){
        if(LicenceCheckManager.instance == null){
            LicenceCheckManager.instance = new LicenceCheckManager();
        }
        return LicenceCheckManager.instance;
    }

    public LicenceCheckManager(){
        compositeDisposable = new CompositeDisposable();
        externalContextParams = new JSONObject();
    }

    private String licenseType;

    /**
     * Starts a fresh check: resets the request counter, stores the caller's state and sends the
     * first request.
     */
    public void licenceCheck(Context context, String licenseType, String licenceContext, JSONObject externalContextParams , LicenceListener listener){
        this.licenceCheckApiCount = 0;
        this.grantActionListner = listener;
        this.licenceContext = licenceContext;
        this.licenseType = licenseType;
        this.context = context;
        // This replaces the map built in the constructor; a null stands for an empty map, which a
        // GET_LOCATION action then fills with the location.
        this.externalContextParams = externalContextParams != null ? externalContextParams : new JSONObject();
        // Drops any earlier login-result subscription so a grant page from a previous flow cannot
        // trigger or cancel this check.
        unSubscribeLicence();
        callLicenceCheckApi();
    }




    /**
     * Runs a grant step for a licence obtained elsewhere, with retry disabled, so a finished web
     * or native step calls onGrantActionSuccess(null) instead of checking again. Other steps still
     * reach callLicenceCheckApi, which uses licenseType and licenceContext kept from the last
     * licenceCheck.
     */
    public void processGrantAction(Context context, LicenceResponse licence, LicenceListener listener)
    {
        this.licenceCheckApiCount = 0;
        this.grantActionListner = listener;
        this.licence = licence;
        this.context = context;
        proccessGrantAction(licence,false);
    }

    public void callLicenceCheckApi()
    {

        // The limit is four requests per check: licenceCheck sends request 1, three grant-step
        // retries raise the count to 4, and a fifth call returns here without sending or calling
        // the listener.
        if (this.licenceCheckApiCount >=4)return;

        this.licenceCheckApiCount++;

        // With no user for the current account, nothing is sent and no callback fires, though the
        // counter has already been incremented.
        AppUser mfUser = AppUser.getMFUserForCurrentAccount();

        if (mfUser != null)
        {


            grantActionListner.showLoader(true);
            // Scan type is only looked up and sent for "gate.open"; finalScanType is an
            // effectively final copy so the anonymous callbacks can read it.
            String scanType= null;
            if(this.licenseType.equals("gate.open")){
                scanType = Config.getInstance().getScanType();
            }

            String finalScanType = scanType;
            MFLicenseCheckRequest request = new MFLicenseCheckRequest(new SLApiClient.ResultListener() {
                @Override
                public void onSuccessResponse(SLApiClient request, Object response) {

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            licenceRequestedToken = null;
                            grantActionListner.showLoader(false);
                            if (response != null)
                            {
                                licence = (LicenceResponse) response;

                                // Not granted with no URL and a NONE type leaves nothing to act
                                // on, so the server's message is shown; any other case runs the
                                // grant step with retry enabled, so the check repeats once the
                                // step completes.
                                if (!licence.isGranted())
                                {
                                    if(licence.getGrantActionUrl() == null && licence.getGrantType() == LicenceResponse.GrantActionType.NONE){
                                        displayGrantActionAlert();
                                    }
                                    else {
                                        proccessGrantAction(licence);
                                    }

                                }else
                                {

                                    // A granted response can still carry a successAction, whose
                                    // type and URL the response parser stores in the grant fields,
                                    // so that step runs through the same grant path before the
                                    // action continues.
                                    if(licence.haveSuccessAction ){
                                        proccessGrantAction(licence);
                                    }else{
                                        // Without success data the stored linked members are
                                        // cleared, so a previous check's family list does not
                                        // carry over into this one.
                                        if(licence.successData != null){
                                            processSuccessData(licence.successData);
                                        }else{
                                            clearPrevSuccessData();
                                        }
                                        continueLicencedAction();
                                    }
                                }
                            }
                            // A success event is logged for each response, including the granted
                            // flag and, for gate checks, the scan type.
                            KinesisEventLog event = new KinesisEventLog();
                            event.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_LICENCE_REQUEST_SUCCESS.getValue());
                            event.setModule(((BaseActivity)context).getModule());
                            event.addHeaderParam("sourceId", null);
                            event.setSLApiDetails(request,true);
                            event.addBodyParam("contextId",licenceContext);
                            event.addBodyParam("granted",licence.isGranted());
                            event.addBodyParam("licenseType",licenseType);
                            if(licenseType.equals("gate.open")){
                                event.addBodyParam(SCAN_TYPE_KEY, finalScanType);
                            }
                            event.save();
                            event.submit();
                        }
                    });


                }

                @Override
                public void onErrorResponse(SLApiClient request, MFResponseError error) {

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            grantActionListner.showLoader(false);
                            licenceRequestedToken = null;
                            // Message shown is the description plus a code suffix; for description
                            // "Denied", code "LC01", status 403 and request id "abc" it reads
                            // "Denied[LC01_403_abc]". An IllegalArgumentException from the
                            // listener is swallowed so the failure event is still logged.
                            try{
                                String message = error.getDescription()+getDetailedErrorCodeToAppendForApi(request.mfaApiCode,error.getHttpStatusCode(),request.requestId);
                                grantActionListner.showUserMessage(error.getTitle(), message);
                            }catch (IllegalArgumentException e)
                            {
                                // ignore error
                            }

                            KinesisEventLog event = new KinesisEventLog();
                            event.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_LICENCE_REQUEST_FAILED.getValue());
                            event.addHeaderParam("sourceId",null);
                            event.addBodyParam("contextId",licenceContext);
                            event.addBodyParam("licenseType", licenseType);
                            if(licenseType.equals("gate.open")){
                                event.addBodyParam(SCAN_TYPE_KEY, finalScanType);
                            }
                            event.setApiError(error);
                            event.setSLApiDetails(request,false);
                            event.setModule(((BaseActivity)context).getModule());
                            event.save();
                            event.submit();

                        }
                    });

                }
            });

            // Body holds licence, channel and, for gate checks, scanType; identity and context are
            // added below.
            request.addBodyParam("licence",this.licenseType);
            request.addBodyParam("channel","Android");
            if(this.licenseType.equals("gate.open")){
                request.addBodyParam(SCAN_TYPE_KEY,scanType);
            }
            JSONObject identityJson = new JSONObject();
            JSONObject contextJson =  new JSONObject();

            try
            {
                identityJson.put("userId", mfUser.getMemberId());
                if(Config.getSLAppInstallationId()!= null){
                    identityJson.put("appInstallationId", Config.getSLAppInstallationId());
                }
                request.addBodyParam("identity", identityJson);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                AppUser externalUser = AppUser.getFirstExternalUserForCurrentAccount();

                // Only an external user whose provider type is "ES" contributes an
                // externalIdentity block with its token, provider id and member id.
                if (externalUser != null && externalUser.getProviderType().equals("ES"))
                {
                    JSONObject externalIdentity = new JSONObject();
                    externalIdentity.put("token", externalUser.getToken());
                    externalIdentity.put("providerId", externalUser.getProviderId());
                    externalIdentity.put("externalId", externalUser.getMemberId());
                    identityJson.put("externalIdentity", externalIdentity);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {

                // Caller params are copied first, so the "token", "id", "accountId" and "clubId"
                // entries set below overwrite any params with the same names.
                if(this.externalContextParams!= null){

                    Iterator<String> keys = this.externalContextParams.keys();
                    while(keys.hasNext()){
                        String key = keys.next();
                        try {
                            contextJson.put(key, this.externalContextParams.get(key));
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                    }
                }

                if(this.licenceRequestedToken != null){
                    contextJson.put("token", this.licenceRequestedToken);
                }

                contextJson.put("id", this.licenceContext);
                contextJson.put("accountId", mfUser.getAccountId());
                contextJson.put("clubId", String.valueOf(Config.getInstance().getDefaultClubId()));

                //adding info about user providers
                ArrayList<AppUser> mfUserProviders = AppUser.getAllExternalUsers();
                JSONArray userCredentialsForProviders = new JSONArray();
                for(AppUser eachUser:mfUserProviders){
                    userCredentialsForProviders.put(eachUser.getProviderId());
                }

                contextJson.put("credentialsExistForProviders", userCredentialsForProviders);

                //adding fa user scan activity info
                if(this.licenseType.equals("gate.open")) {
                    // The scan user is serialised with Jackson and reparsed into an org.json
                    // object; if serialising fails, the field is left out.
                    if ((Config.getInstance().userForScan != null)) {
                        ObjectMapper mapper = new ObjectMapper();
                        String jsonString = null;
                        try {
                            jsonString = mapper.writeValueAsString(Config.getInstance().userForScan);
                            contextJson.put("faLinkedMemberDetails", new JSONObject(jsonString));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Any other exception while building the context skips this line, and the request
                // is then sent without a context.
                request.addBodyParam("context", contextJson);
            }
            catch (Exception ignored)
            {
            }

            request.fire();
        }
    }
    /**
     * One-argument form enables retry, so a completed web or native step runs the licence check
     * again.
     */
    public void proccessGrantAction(LicenceResponse licence){
        proccessGrantAction(licence, true);
    }

    /**
     * Empties the family-access linked members held in Config.
     */
    public void clearPrevSuccessData()
    {
        Config.getInstance().FALinkedMembers.clear();
    }
    /**
     * Only a "faUserList" array is stored; other keys in the data are ignored.
     */
    public void processSuccessData(JSONObject data){
        if(data.has("faUserList")) {
            try {
                FamilyAccessDataService.saveLinkedMembersBookings(data.getJSONArray("faUserList"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the bracketed suffix appended to error messages: code "LC01", status 500 and id "r9"
     * give "[LC01_500_r9]"; a null status and an id of null or "requestid" give "[LC01]". A null
     * code is appended as the text "null".
     */
    public String getDetailedErrorCodeToAppendForApi(String mfaApiCode, Integer httpStatusCode, String requestId){

        StringBuilder builder = new StringBuilder();
        builder.append("["+mfaApiCode);

        if(httpStatusCode != null){
            builder.append("_"+httpStatusCode);
        }

        if(requestId != null && !requestId.equals("requestid")){
            builder.append("_"+requestId);
        }
        builder.append("]");

        return builder.toString();

    }
    /**
     * Dispatches on grant type; NONE and UNKNOWN match no case and do nothing.
     */
    public void proccessGrantAction(LicenceResponse licence, boolean retryLicenceCheckOnSuccess){

        switch (licence.getGrantType()){

            case NATIVE:
            case WEB:
            {
                // A "[session_id]" placeholder is replaced with a new random UUID, which is also
                // stored in Config as eligibilityGrantSessionId. The replacement changes the URL
                // held in the licence object itself.
                if((licence.getGrantType() == LicenceResponse.GrantActionType.WEB ||
                        licence.getGrantType() == LicenceResponse.GrantActionType.NATIVE )
                        && licence.getGrantActionUrl() != null && licence.getGrantActionUrl().contains("[session_id]")){
                    String uuid = UUID.randomUUID().toString();
                    Config.getInstance().eligibilityGrantSessionId =uuid;
                    licence.grantActionUrl = licence.grantActionUrl.replace("[session_id]", uuid);
                }

                // Removes every cookie from the WebView cookie store before the grant page is
                // opened.
                CookieManager.getInstance().removeAllCookies(null);
                // The login-result subscription decides what happens after the page: retry the
                // check, report success, or cancel.
                listenNativeActionSubscriber(retryLicenceCheckOnSuccess);
                System.out.println(licence.getGrantActionUrl());
                System.out.println("===============");
                grantActionListner.onGrantAction(licence.getGrantActionUrl());
                break;
            }


            case UPDATE_TOKEN:
            {
                // If the response names no provider or no stored user matches it, the step ends
                // here without a listener callback.
                AppUser mfUser = null;

                if(licence.providerId != null){
                    mfUser = AppUser.getUserByProviderId(licence.providerId);
                }

                if (mfUser != null)
                {
                    getTokenFromSL(mfUser);
                }
                break;
            }

            case GET_LOCATION:
            {
               // The loader stays visible until the repeated check answers; the coordinates go
               // into externalContextParams, so every later request in this check also sends them.
               grantActionListner.showLoader(true);
                SingleShotLocationProvider.getInstance().requestSingleUpdate(context, new SingleShotLocationProvider.GeoLocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location)
                    {
                        Log.d("Location","my location is " + location.toString());
                        try{
                            externalContextParams.put("latitude",location.latitude);
                            externalContextParams.put("longitude",location.longitude);
                            callLicenceCheckApi();
                        }catch(Exception ignored){

                        }
                    }
                });
                break;
            }


            // Paywall hand-off ends the flow here; no retry subscription is made.
            case OPEN_PAYWALL:
            {
                grantActionListner.openPayWall(licence.getGrantActionUrl());
                break;
            }
        }
    }

    /**
     * Ends a check that cannot be granted: drops the login subscription, hides the loader and
     * shows the licence message if one was parsed.
     */
    public void displayGrantActionAlert()
    {
           ThreadUtils.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  unSubscribeLicence();
                   grantActionListner.showLoader(false);
                   // With no message, the loader is hidden and no further callback fires.
                   if ((licence != null) && licence.hasMessageToPresent())
                   {
                       try{
                           grantActionListner.showUserMessage(licence.getMsgTitle(), licence.getMsgBody());
                       }catch (IllegalArgumentException e)
                       {
                           // ignore error
                       }

                   }
               }
           });
    }

    public void unSubscribeLicence()
    {
        compositeDisposable.clear();
    }

    /**
     * Ends a granted check by dropping the login subscription and passing the stored licence to
     * the listener.
     */
    public void continueLicencedAction(){
        unSubscribeLicence();
        grantActionListner.onGrantActionSuccess(licence);
    }

    /**
     * Subscribes on a background thread to Config's loggedInSuccessfully stream. Each emission is
     * handled on the UI thread: true retries the check or reports success with null, and false
     * reports cancellation. The subscription stays active until unSubscribeLicence, so every
     * emission until then is acted on.
     */
    public void listenNativeActionSubscriber(boolean retryLicenceCheckOnSuccess)
    {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Disposable disposable = Config.getInstance().loggedInSuccessfully
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e("RX","Throwable "+throwable.getMessage());
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean s) throws Exception {

                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(s){
                                            if(retryLicenceCheckOnSuccess)
                                            {
                                                callLicenceCheckApi();
                                            }
                                            else
                                            {
                                                grantActionListner.onGrantActionSuccess(null);
                                            }
                                        }
                                        else{
                                            grantActionListner.onLicenceCancel();
                                        }
                                    }
                                });


                            }
                        });

                // Kept in the composite so unSubscribeLicence can dispose it.
                compositeDisposable.add(disposable);
            }
        });

    }
    /**
     * Asks the server for a fresh provider token using the stored user's provider id, username and
     * password. On success the token is kept for the next request, or the provider is logged out
     * when the server forces it, and the check is then repeated; on error only a message is shown.
     */
    private void getTokenFromSL(AppUser mfUser)
    {
        grantActionListner.showLoader(true);
        AppUser appUser = mfUser;
        GetTokenForProvider getTokenForProvider = new GetTokenForProvider(new SLApiClient.ResultListener() {
            @Override
            public void onSuccessResponse(SLApiClient request, Object response) {

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        grantActionListner.showLoader(false);
                        GetTokenForProvider getTokenForProviderResponse = (GetTokenForProvider) response;
                        final String token = getTokenForProviderResponse.token;
                        KinesisEventLog event = new KinesisEventLog();
                        event.addHeaderParam("eventType",KinesisEventLog.ServerLogEventType.MF_GET_PROVIDER_TOKEN_SUCCESS.getValue());

                        // if API returns a token, send it with the next licence check
                        if ((token != null) && token.length() > 0)
                        {

                            licenceRequestedToken = token;
                            event.addBodyParam("tokenReturned",true);
                        }
                        else if (getTokenForProviderResponse.forceLogout && AppUser.getUserByProviderId(appUser.getProviderId()) != null)
                        {
                            event.addBodyParam("forceLogout",true);
                            forceLogout(appUser.getProviderId());
                        }else if(getTokenForProviderResponse.grantAction != null){
                            event.addBodyParam("grantActionReturned",true);
                        }
                        event.setModule(((BaseActivity)context).getModule());
                        event.addHeaderParam("sourceId", null);
                        event.setSLApiDetails(request,true);
                        event.addBodyParam("source","Licence Check");
                        event.save();
                        event.submit();

                        // The check repeats whichever branch ran above, and the request counts
                        // against the four-request limit.
                        callLicenceCheckApi();
                    }
                });

            }

            @Override
            public void onErrorResponse(SLApiClient request, MFResponseError error) {

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        grantActionListner.showLoader(false);

                        String message = error.getDescription() + getDetailedErrorCodeToAppendForApi(request.mfaApiCode,error.getHttpStatusCode(),request.requestId);

                        grantActionListner.showUserMessage(error.getTitle(), message);
                        KinesisEventLog event = new KinesisEventLog();
                        event.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_GET_PROVIDER_TOKEN_FAILURE.getValue());
                        event.addHeaderParam("sourceId",null);
                        event.addBodyParam("source","Licence Check");
                        event.setApiError(error);
                        event.setSLApiDetails(request,false);
                        event.setModule(((BaseActivity)context).getModule());
                        event.save();
                        event.submit();
                    }
                });
            }

        });

        getTokenForProvider.addBodyParam("providerId", appUser.getProviderId());
        getTokenForProvider.addBodyParam("username", appUser.getUserName());
        getTokenForProvider.addBodyParam("password", appUser.getPassword());
        getTokenForProvider.fire();
    }


    /**
     * Logs the provider out, then removes its stored user whether or not logout succeeded, and
     * repeats the licence check.
     */
    private void forceLogout(String providerId)
    {
        LogoutManager.logout(providerId, new LogoutManager.Listener() {
            @Override
            public void onLogoutCompletionHandler(Boolean success, MFResponseError error)
            {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUser.removeUserByProvider(providerId);
                        callLicenceCheckApi();
                    }
                });
            }
        });
    }
}
