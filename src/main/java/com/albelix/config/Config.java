package com.albelix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.albelix.aws.AWSConfig;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.subjects.PublishSubject;

/**
 * App-wide settings and session values. Kept in the SharedPreferences file "CONFIG" (App.CONFIG)
 * and not in Realm, because App.onCreate reads it before Realm.init. The server URLs are settings
 * too: each one defaults to its string in res/values/config.xml until it is set.
 */
public class Config {

    public static final String KEY_SL_PRIVATE_URL = "slPrivateUrl";
    public static final String KEY_SL_API_URL = "slApiUrl";
    public static final String KEY_SL_PUBLIC_AUTH_URL = "slPublicAuthUrl";
    public static final String KEY_GS_API = "gsApi";
    public static final String KEY_LEGEND_BASE_URL = "legendBaseUrl";
    public static final String KEY_APP_SYNC_URL = "appSyncUrl";
    public static final String KEY_COGNITO_URL = "cognitoUrl";
    public static final String KEY_APP_CENTER_LOG_URL = "appCenterLogUrl";

    private static Config instance;

    private final App app;
    private final SharedPreferences prefs;
    private final Resources resources;

    /**
     * Members linked to the current user for family access; emptied by the licence check before
     * each scan.
     */
    public ArrayList<Object> FALinkedMembers = new ArrayList<>();
    /**
     * The member a scan is made for (a gsClass.familyAccess.LinkedMemberBooking), or null for the
     * user himself; sent as JSON with the licence check.
     */
    public Object userForScan;
    public String eligibilityGrantSessionId;
    /** Fires true when a login made for a licence check has completed. */
    public PublishSubject<Boolean> loggedInSuccessfully = PublishSubject.create();
    /** Carries the search text typed in the schedule screens. */
    public PublishSubject<String> searchEnabledObserver = PublishSubject.create();

    private Config(App context) {
        app = context;
        prefs = context.getSharedPreferences(App.CONFIG, Context.MODE_PRIVATE);
        resources = context.getResources();
    }

    public static synchronized Config getInstance() {
        // A new App (a new process, or each Robolectric test) starts from its own settings.
        if (instance == null || instance.app != App.instance()) {
            instance = new Config(App.instance());
        }
        return instance;
    }

    //region stored values
    private String getString(String key, int defaultRes) {
        return prefs.getString(key, resources.getString(defaultRes));
    }

    private String getSetting(String key) {
        return prefs.getString(key, null);
    }

    private void setSetting(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private String getOrCreateId(String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
    //endregion

    //region app and account
    public static String getAppId() {
        return getInstance().getString("appId", R.string.config_app_id);
    }

    public static String getAppIdentifier() {
        return getInstance().getString("appIdentifier", R.string.config_app_identifier);
    }

    public static String getCurrentAccountId() {
        return getInstance().getString("accountId", R.string.config_account_id);
    }

    public void setCurrentAccountId(String accountId) {
        setSetting("accountId", accountId);
    }

    public static String getUUID() {
        return getInstance().getOrCreateId("uuid");
    }

    public static String getSLAppInstallationId() {
        return getInstance().getOrCreateId("slAppInstallationId");
    }

    public String getAppInstallationId() {
        return getOrCreateId("appInstallationId");
    }

    public int getDefaultClubId() {
        return prefs.getInt("defaultClubId", Integer.parseInt(resources.getString(R.string.config_default_club_id)));
    }

    public void setDefaultClubId(int clubId) {
        prefs.edit().putInt("defaultClubId", clubId).apply();
    }

    public String getEndPointArnForSNS() {
        return getSetting("endPointArnForSNS");
    }
    //endregion

    //region language
    public String getSelectedLanguage() {
        return getSetting("selectedLanguage");
    }

    /**
     * Returns a context whose resources use the selected language; the given context when none is
     * selected.
     */
    public Context setLocale(Context context) {
        String language = getSelectedLanguage();
        if (language == null || context == null) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
    //endregion

    //region users
    public AppUser getCurrentUser() {
        return AppUser.getMFUserForCurrentAccount();
    }

    /**
     * Forgets what was kept for the previous user (linked members, scan member, grant session,
     * public token); the stored AppUser rows stay.
     */
    public void clearUser() {
        FALinkedMembers.clear();
        userForScan = null;
        eligibilityGrantSessionId = null;
        prefs.edit().remove("slPublicToken").apply();
    }

    /**
     * Forgets the Cognito credentials; the signed clients were built with them, so they go too and
     * the next call takes the new identity's credentials.
     */
    public void clearAWSCredsProvider() {
        AWSConfig.getInstance().clearCredentials();
        App.instance().clearOkHttpClients();
    }

    public boolean getUserConsentDirty() {
        return prefs.getBoolean("userConsentDirty", false);
    }

    public void setUserConsentDirty(boolean dirty) {
        prefs.edit().putBoolean("userConsentDirty", dirty).apply();
    }

    public boolean getUpdateUser() {
        return prefs.getBoolean("updateUser", false);
    }

    public void setUpdateUser(boolean updateUser) {
        prefs.edit().putBoolean("updateUser", updateUser).apply();
    }
    //endregion

    //region session
    public Long getAppCloseTime() {
        return prefs.getLong("appCloseTime", 0L);
    }

    public void setAppCloseTime(Long time) {
        prefs.edit().putLong("appCloseTime", time).apply();
    }

    public Long getGUIDSetTime() {
        return prefs.getLong("guidSetTime", 0L);
    }

    /**
     * Starts a new session: a fresh GUID, stamped with the time it was set.
     */
    public void setSessionGUID() {
        prefs.edit().putString("sessionGUID", UUID.randomUUID().toString())
                .putLong("guidSetTime", new Date().getTime()).apply();
    }

    public String getSessionGUID() {
        String guid = getSetting("sessionGUID");
        if (guid == null) {
            setSessionGUID();
            guid = getSetting("sessionGUID");
        }
        return guid;
    }
    //endregion

    //region SL (serverless) API
    public static String getSlPrivateUrl() {
        return getInstance().getString(KEY_SL_PRIVATE_URL, R.string.config_sl_private_url);
    }

    public String getSlApiUrl() {
        return getString(KEY_SL_API_URL, R.string.config_sl_api_url);
    }

    public String getSlPublicAuthUrl() {
        return getString(KEY_SL_PUBLIC_AUTH_URL, R.string.config_sl_public_auth_url);
    }

    public String getSlClientId() {
        return getString("slClientId", R.string.config_sl_client_id);
    }

    public String getSlClientSecret() {
        return getString("slClientSecret", R.string.config_sl_client_secret);
    }

    public String getEsId() {
        return getString("esId", R.string.config_es_id);
    }

    public static String getSLPublicToken() {
        return getInstance().getSetting("slPublicToken");
    }

    public static void setSLPublicToken(String token) {
        getInstance().setSetting("slPublicToken", token);
    }

    public String getAppSyncRegion() {
        return getString("appSyncRegion", R.string.config_app_sync_region);
    }

    public String getAppSyncEnvironment() {
        return getString("appSyncEnvironment", R.string.config_app_sync_environment);
    }

    public String getCognitoUrl() {
        return getString(KEY_COGNITO_URL, R.string.config_cognito_url);
    }

    public String getAppCenterLogUrl() {
        return getString(KEY_APP_CENTER_LOG_URL, R.string.config_app_center_log_url);
    }

    public boolean isEnabledPersonalComm() {
        return prefs.getBoolean("enabledPersonalComm", resources.getBoolean(R.bool.config_personal_comm_enabled));
    }

    public void setEnabledPersonalComm(boolean enabled) {
        prefs.edit().putBoolean("enabledPersonalComm", enabled).apply();
    }
    //endregion

    //region GS
    public String getGSApi() {
        return getString(KEY_GS_API, R.string.config_gs_api);
    }

    public boolean isGSSyncUserId() {
        return prefs.getBoolean("gsSyncUserId", false);
    }

    public void setGSSyncUserId(boolean sync) {
        prefs.edit().putBoolean("gsSyncUserId", sync).apply();
    }
    //endregion

    //region Legend (set from the Legend module's JSON)
    public String getLegendBaseUrl() {
        return getString(KEY_LEGEND_BASE_URL, R.string.config_legend_base_url);
    }

    public void setLegendBaseUrl(String url) {
        setSetting(KEY_LEGEND_BASE_URL, url);
    }

    public String getLegendOAuthUrl() {
        return getSetting("legendOAuthUrl");
    }

    public void setLegendOAuthUrl(String url) {
        setSetting("legendOAuthUrl", url);
    }

    public String getLegendAccessTokenUrl() {
        return getSetting("legendAccessTokenUrl");
    }

    public void setLegendAccessTokenUrl(String url) {
        setSetting("legendAccessTokenUrl", url);
    }

    public String getLegendClientkey() {
        return getSetting("legendClientkey");
    }

    public void setLegendClientkey(String key) {
        setSetting("legendClientkey", key);
    }

    public String getLegendSecretKey() {
        return getSetting("legendSecretKey");
    }

    public void setLegendSecretKey(String key) {
        setSetting("legendSecretKey", key);
    }
    //endregion

    //region scanner
    public boolean getEnableLicenceCheckOnScanOpen() {
        return prefs.getBoolean("enableLicenceCheckOnScanOpen", true);
    }

    public boolean isNfcSetAsDefault() {
        return prefs.getBoolean("nfcSetAsDefault", false);
    }

    public void setDefaultAsNfc(boolean nfc) {
        prefs.edit().putBoolean("nfcSetAsDefault", nfc).apply();
    }

    public void setScanTypeOnScannerSuccess(String scanType) {
        setSetting("scanType", scanType);
    }

    public String getScanType() {
        return getSetting("scanType");
    }
    //endregion
}
