/*
 * Holds the process-wide Application singleton, which onCreate sets up in order: locale, Joda
 * time, App Center crash reporting with an info-and-icon attachment, Realm with its migrations,
 * pending purchases, fonts, the session GUID and start event, activity tracking, a delayed consent
 * upload, notification channels and a connectivity receiver. Other code reaches it through
 * instance() and the static locale context helpers. It lazily builds two shared OkHttp clients,
 * one plain and one that signs requests through AwsInterceptor, and clearOkHttpClients resets both
 * together. appActivityResumed throttles updateUser with a static timestamp that updateUser's
 * success callback also refreshes.
 */
package com.albelix.myfitapplib;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.IAP.InAppHelper;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.aws.AWSConfig;
import com.albelix.aws.AwsInterceptor;
import com.albelix.config.Config;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.model.gs.GSConfig;
import com.albelix.utils.ClubsMigration;
import com.albelix.utils.DateUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFMigration;
import com.albelix.utils.MFRealmMigration;
import com.albelix.utils.PendingTasksManager;
import com.albelix.utils.UserConsent;
import com.albelix.utils.UserModal;
import com.albelix.utils.Utils;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class App extends Application {

    private static final String TAG = App.class.getName();
    public final static Long APP_EVENT_TYPE_MODULE_OPEN = 1L;

    public static final String CONFIG = "CONFIG";

    // Android application self-reference
    private static App self = null;

    /**
     * Null until setGsConfig stores one; nothing in this class persists it, so it lives only as
     * long as the process.
     */
    private GSConfig gsConfig;
    private OkHttpClient okHttpClient;   // non-signed client
    private OkHttpClient slOkHttpClient; // signed client
    private NetworkInfoReceiver networkInfoReceiver;

    private FontManager fontManager;
    /**
     * Wall-clock milliseconds of the last updateUser trigger; starting at 0 means the first resume
     * always passes the 90 second check.
     */
    private static long updateUserLastCalled = 0L;
    /**
     * In seconds; updateUserTimeOutElapsed multiplies by 1000 to compare against millisecond
     * timestamps.
     */
    public static final int UPDATE_USER_TIMEOUT = 90;

    /**
     * Returns the application instance
     *
     * @return app instance
     */
    public static App instance() {
        return self;
    }

    /**
     * Set only by updateAppLocaleContext when a language is selected; until then getLocaleContext
     * falls back to the App instance.
     */
    private static Context localeContext;

    /**
     * Starts as an empty list, not null; the setter replaces the reference, and
     * clearLegendContactMembers empties whichever list is held at that moment, including one a
     * caller passed in.
     */
    private ArrayList<LegendLinkedMember> legendContactMembers = new ArrayList<>();

    /**
     * Registered in onCreate; it supplies the activities returned by currentActivity and
     * prevActivity.
     */
    AppLifecycleTracker appLifecycleTracker = new AppLifecycleTracker();

    /**
     * Runs on each return to the foreground and calls updateUser only when more than
     * UPDATE_USER_TIMEOUT seconds have passed since the stored timestamp.
     */
    public void appActivityResumed(){
        if( updateUserTimeOutElapsed() ) {
            Log.d(TAG,  ">>>> updateUserLastCalled MORE than "
                    + UPDATE_USER_TIMEOUT + " sec ago, making updateUser call  ----------" );
            setUpdateUserLastCalled(); //setting it here as it may take time to reach success, in the meantime any other call comes will be ignored
            updateUser();
        }
        else {
                Log.d(TAG,  ">>>> updateUserLastCalled LESS than "
                        + UPDATE_USER_TIMEOUT + " sec ago, NOT making updateUser call"  );
        }
        // Because every resume moves the timestamp, a run of resumes keeps postponing updateUser:
        // resumes at 0 s, 60 s and 100 s fire only at 0 s, since 100 − 60 = 40 s is under 90.
        setUpdateUserLastCalled(); //setting it here when app comes to foreground
    }

    /**
     * Lazily builds one unsigned client with 20 second connect and read timeouts and reuses it
     * until clearOkHttpClients drops it. Not synchronized, so concurrent first calls may each build
     * a client.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {

            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS);


            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Lazily builds the client whose requests pass through AwsInterceptor, signing for the
     * "execute-api" service in the configured AppSync region with the cached Cognito credentials.
     * Credentials and region are captured at build time, so a change to either needs
     * clearOkHttpClients before it takes effect.
     */
    public  OkHttpClient getSlOkHttpClient() {


        if (slOkHttpClient == null) {

            // New AWS OkHttp3 interceptor
            CognitoCachingCredentialsProvider provider = AWSConfig.getInstance().getCredentialsProvider();
            AwsInterceptor awsinterceptor = new AwsInterceptor(provider, "execute-api", Config.getInstance().getAppSyncRegion());


            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .addInterceptor(awsinterceptor);

            slOkHttpClient = builder.build();
        }
        return slOkHttpClient;
    }

    /**
     * Drops both clients so the next getter call rebuilds them; code already holding a client
     * reference keeps using the old one.
     */
    public void clearOkHttpClients() {
        slOkHttpClient = null;
        okHttpClient = null;
    }

    private boolean updateUserTimeOutElapsed() {
        // Example: last call at 1,000,000 ms and now 1,090,001 ms gives 90,001 > 90,000, so
        // elapsed; a gap of exactly 90,000 ms is not.
        return ( System.currentTimeMillis() - updateUserLastCalled ) > (UPDATE_USER_TIMEOUT * 1000);
    }

    private void setUpdateUserLastCalled(){
        updateUserLastCalled = System.currentTimeMillis();
    }

    /**
     * Returns version name of the app
     *
     * @return the application version
     */
    public String getVersion() {
        // Falls back to an empty string if the package lookup throws.
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getVersionCode() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Converts the integer build code to text; the crash attachment sends this value as
            // appVer.
            version = Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /*
     * Returns user local time in UTC
     * */
    public String getLocalTimeInUTC() {
        return DateUtils.getLocalTimeUTCString();
    }

    public String getAppName() {
        String appName = "";
        try {
            final PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            // loadLabel resolves the manifest label through the package manager; an empty string
            // is returned if the lookup throws.
            appName = String.valueOf(applicationInfo.loadLabel(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Make application reference available
        self = this;

        // Applies a stored language choice to this context; with none selected the device locale
        // is left as is.
        if (Config.getInstance().getSelectedLanguage()!=null){
            Config.getInstance().setLocale(this);
        }

        //For joda datatime date usage
        JodaTimeAndroid.init(this);

        // Set before AppCenter.start below, so the listener is in place when stored crash reports
        // are processed.
        Crashes.setListener(new AbstractCrashesListener() {
            @Override
            public void onBeforeSending(ErrorReport report)
            {
                //App Center SDK will call this method before uploading crash report.

                handleUncaughtException(report);

            }

            // Builds two attachments per report: a JSON text of install, account and club
            // identifiers and a JPEG of the app icon. An exception while filling the JSON is
            // printed, and the fields gathered up to that point are still sent.
            @Override
            public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report)

            {
                //Create a text attachment and a binary file attachment.
                JSONObject appInfo = new JSONObject();

                try {
                    appInfo.put("bundleName", getPackageName());
                    appInfo.put("uuid", Config.getUUID());
                    appInfo.put ("appid", Config.getAppId());
                    appInfo.put("app",Config.getAppIdentifier());
                    appInfo.put("appVer", getVersionCode());
                    AppUser user = AppUser.getMFUserForCurrentAccount();
                    String accountId = Config.getCurrentAccountId();
                    AppUser extUser = AppUser.getFirstExternalUserForCurrentAccount();
                    String slId = Config.getSLAppInstallationId();

                    if(user != null) {
                        appInfo.put("userId",user.getMemberId());
                    }
                    if(accountId != null) {
                        appInfo.put("accountId", accountId);
                    }
                    if(extUser != null) {
                        appInfo.put("externalIdentityId", extUser.getMemberId());
                    }
                    // slAppInstallationId is always present, as an empty string when Config has
                    // none, while userId, accountId, externalIdentityId and appInstallationId are
                    // simply left out when null.
                    if (slId != null ){
                        appInfo.put("slAppInstallationId", slId );
                    }
                    else {
                        appInfo.put("slAppInstallationId", "");
                    }
                    appInfo.put("clubId", Config.getInstance().getDefaultClubId());
                    if (Config.getInstance().getAppInstallationId() != null)
                    {
                        appInfo.put("appInstallationId", Config.getInstance().getAppInstallationId());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                ErrorAttachmentLog textLog = ErrorAttachmentLog.attachmentWithText(appInfo.toString(), "AppInfo.txt");



                // Decodes the drawable icon and re-encodes it as JPEG at quality 100 into memory
                // for the binary attachment.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        App.this.getApplicationContext().getResources(),
                        R.drawable.icon);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                ErrorAttachmentLog binaryLog = ErrorAttachmentLog.attachmentWithBinary(stream.toByteArray(),
                        "ic_launcher.jpeg",
                        "image/jpeg");

                //Return list of attachments.
                return Arrays.asList(textLog, binaryLog);
            }
        });

        // Crash logs go to the App Center log URL of Config's settings.
        AppCenter.setLogUrl(Config.getInstance().getAppCenterLogUrl());
        AppCenter.start(this, "<APP_CENTER_APP_SECRET>", Crashes.class);
        // The App Center user id is the package name, so every install of this app reports the
        // same id; member and account ids travel in the AppInfo attachment instead.
        AppCenter.setUserId(getPackageName());

        // Initialize Realm
        Realm.init(this);
        // Runs between Realm.init and setting the default configuration; ClubsMigration below runs
        // only after the default configuration exists.
        MFMigration.migrate();
        // Schema version 13 with MFRealmMigration: opening an older file runs the migration, so
        // raising the version needs a matching migration step. The file is encrypted with the key
        // from Utils.getKey, which must stay the same across launches for the file to open, and
        // allowWritesOnUiThread lets main-thread code write without Realm rejecting it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(13)
                .migration(new MFRealmMigration())
                .name("com.myfitapp.realm")
                .encryptionKey(Utils.getKey(App.instance()))
                .allowWritesOnUiThread(true)
                .build()
        );
        ClubsMigration.migrate();



        //check if any pending transaction is present or not
        InAppHelper.updatePendingTransactions();

        Preferences.updateAttempt(getApplicationContext());

        this.fontManager = new FontManager(this);

        JSONObject appInfo = new JSONObject();

        try {
            appInfo.put("bundleName", getPackageName());
            appInfo.put("uuid", Config.getUUID());
            appInfo.put ("appid", Config.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new session GUID is issued only when both the last app close and the last GUID set
        // were more than 45 seconds ago; a quick return keeps the current session, and the start
        // event is sent either way.
        if (!isAppOpenedImmediately()) {
            Config.getInstance().setSessionGUID();
        }
        sendAppStartEvent();

        // setup app lifecycle tracker for logging app state
        registerActivityLifecycleCallbacks(appLifecycleTracker);

        //Create task to send user consent after 10 seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The Handler is created on the main thread, so after the 10,000 ms delay this
                // check runs there and re-sends consent only when Config reports the consent flag
                // as dirty.
                if (Config.getInstance().getUserConsentDirty()){
                    UserConsent user = new UserConsent(null);
                    user.fire();
                }
            }
        }, 10000);

        // Create messaging notification channel
        createNotificationChannel();


        // Registered at runtime on the application context, so it receives CONNECTIVITY_ACTION
        // broadcasts while the process lives.
        networkInfoReceiver = new NetworkInfoReceiver(getApplicationContext());
        getApplicationContext().registerReceiver(networkInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language after a system configuration change so the user's chosen
        // language stays in effect.
        if (Config.getInstance().getSelectedLanguage()!=null){
            Config.getInstance().setLocale(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so on a fresh process instance() is still null
        // and the plain base context is used; the locale wrap happens only if self was already
        // set.
        if (instance() != null) {
            Context ctx = Config.getInstance().setLocale(base);
            super.attachBaseContext(ctx);
        }
        else {
            super.attachBaseContext(base);
        }
    }

    /**
     * Provides access to Android version in Build specifications
     * @return release string of android build os
     */
    public String getAndroidVersion() {
        // Returns the human-readable release name rather than the numeric API level.
        final String release = android.os.Build.VERSION.RELEASE;
        final int sdk = android.os.Build.VERSION.SDK_INT;

        return release;
    }

    /**
     * Returns app-wide font typeface from the Font Manager utility
     */
    public Typeface getFont(final String fontURI) {
        // fontManager is created in onCreate, so calling this before onCreate throws
        // NullPointerException.
        return this.fontManager.getFont(fontURI);
    }

    /**
     * Fires a UserModal request; on success it refreshes the throttle timestamp, clears Config's
     * update-user flag and logs a success event, and on failure it logs the API error. Both
     * callbacks move to the UI thread before touching Config and the event log. A failure leaves
     * the update-user flag unchanged and nothing here retries.
     */
    public void updateUser() {
        final UserModal user = new UserModal(new BaseApiClient.Listener<UserModal>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, UserModal result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpdateUserLastCalled();
                        Config.getInstance().setUpdateUser(false);
                        KinesisEventLog log = new KinesisEventLog();
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.USER_SESSION_UPDATE_SUCCESS.getValue());
                        log.save();
                        log.submit();
                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KinesisEventLog log = new KinesisEventLog();
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.USER_SESSION_UPDATE_FAILURE.getValue());
                        log.setApiError(error);
                        log.save();
                        log.submit();
                    }
                });
            }
        });
        user.fire();
    }

    public String getLocale() {
        // Example: language "en" and country "GB" give "en_GB"; a locale with no country gives
        // "en_".
        return Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public GSConfig getGsConfig(){
        return this.gsConfig;
    }

    public void setGsConfig(GSConfig config){
        this.gsConfig = config;
    }

    public ArrayList<LegendLinkedMember> getLegendContactMembers(){
        return this.legendContactMembers;
    }

    public void setLegendContactMembers(ArrayList<LegendLinkedMember> members){
        this.legendContactMembers  = members;
    }

    public void clearLegendContactMembers(){
        this.legendContactMembers.clear();
    }

    /**
     * Each call opens a Realm reference on the default configuration set in onCreate, which the
     * caller is responsible for closing.
     */
    public static Realm getRealmInstance() {
        return Realm.getDefaultInstance();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * Records an APP_START event with natural source and a null sourceId; unlike the other events
     * in this class it is only saved, not submitted right away.
     */
    public void sendAppStartEvent() {
        KinesisEventLog log = new KinesisEventLog();
        log.addHeaderParam("sourceTypeId", EventSourceType.NATURAL.getValue());
        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.APP_START.getValue());
        log.addHeaderParam("sourceId", null);
        log.save();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.default_channel_name);
            String description = getString(R.string.default_channel_description);
            // Notifications posted on API 26 and up must name one of these ids, "NEWS" or
            // "PERSONAL_COMM", to appear under these channels.
            String channelStr = "NEWS";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelStr, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            CharSequence channelName = getString(R.string.personal_comm_channel_name);
            String channelDescription = getString(R.string.personal_comm_channel_description);

            String channelId = "PERSONAL_COMM";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Public and mutable; isAppOpenedImmediately compares both intervals against it in
     * milliseconds.
     */
    public static Long AppInBackgroundLimitTime = 45000L; // 45 seconds
    /**
     * Treats the launch as a quick return when either the last app close or the last GUID set is
     * within 45,000 ms. Example: closed 30 s ago gives 30,000 ≤ 45,000, true; closed 60 s ago but
     * GUID set 40 s ago is also true.
     */
    public boolean isAppOpenedImmediately () {
        Long lastAppCloseTime = Config.getInstance().getAppCloseTime();
        Long lastGUIDSetTime = Config.getInstance().getGUIDSetTime();
        Long appClosedTimeInterval = new Date().getTime() - lastAppCloseTime;
        Long guidSetTimeInterval = new Date().getTime() - lastGUIDSetTime;

        return  appClosedTimeInterval <= AppInBackgroundLimitTime ||
                guidSetTimeInterval <= AppInBackgroundLimitTime;

    }

    /**
     * Called from onBeforeSending for each report App Center is about to upload; logs an APP_CRASH
     * event carrying the stack trace text, report id and error time, then saves and submits it.
     */
    public void handleUncaughtException (ErrorReport report) {
        KinesisEventLog log = new KinesisEventLog();
        log.addHeaderParam("sourceTypeId", EventSourceType.NATURAL.getValue());
        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.APP_CRASH.getValue());
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        // App Center keeps a crash of an earlier run as text only; getThrowable() gives null.
        printWriter.print(report.getStackTrace());
        log.addBodyParam("crashLog",result.toString());
        log.addBodyParam("crashId",report.getId());
        log.addBodyParam("appErrorTime",report.getAppErrorTime());
        log.save();
        log.submit();
    }
    static final int MSG_EXEC  =100;
    static final int MSG_CHECK =200;
    static final int MSG_DISCONNECT = 300;

    // Custom BroadcastReceiver listening for network connectivity changes
    static class NetworkInfoReceiver extends BroadcastReceiver {
        private final ConnectivityManager connManager;

        /**
         * Resolves the ConnectivityManager once at construction and reuses it for every broadcast.
         */
        public NetworkInfoReceiver(Context context) {
            connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONNECTIVITY_ACTION broadcasts are handled; any other action is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean connected = isNetworkConnected();
                // If the network has just come online, execute any pending tasks.
                if (connected) {
                    PendingTasksManager.getInstance().run(context);
                }
                Log.d("NetworkInfoReceiver", Boolean.toString(connected));
            }
        }

        boolean isNetworkConnected() {

            // No active network gives false, as does one that exists but is not connected.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * Returns the language-wrapped context once updateAppLocaleContext has built one, else the App
     * itself; before onCreate both are null.
     */
    public static Context getLocaleContext() {
        if (localeContext != null) {
            return localeContext;
        } else {
            return instance();
        }
    }

    /**
     * Rebuilds localeContext from the App; with no selected language any earlier localeContext is
     * kept unchanged.
     */
    public static void updateAppLocaleContext() {
        if (Config.getInstance().getSelectedLanguage() != null) {
            localeContext =  Config.getInstance().setLocale(instance());
        }
    }

    /**
     * Both read fields that AppLifecycleTracker keeps up to date from the activity callbacks
     * registered in onCreate.
     */
    public Activity currentActivity() {
        return appLifecycleTracker.currentActivity;
    }
    public Activity prevActivity() {
        return appLifecycleTracker.prevActivity;
    }
}
