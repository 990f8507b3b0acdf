/*
 * Stores and reads app settings in one private SharedPreferences file named by SHARED_PREFS_NAME,
 * both through static helpers callable from any Context and through a settings screen built from
 * an XML resource. The activity points its PreferenceManager at that same file before inflating
 * the screen, so the screen's values live in the file the helpers read. The screen wires a GS
 * booking logout entry to a confirmation dialog that removes the entry and logs out the stored BL
 * user, and shows the app version. A change listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.albelix.myfitapplib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.albelix.modal.ApiUser;
import com.albelix.utils.LogoutManager;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    public static final String SHARED_PREFS_NAME = "MYFITAPP_PREFS";

    private static final String TAG = "com.albelix.myfitapplib.Preferences";

    PreferenceScreen ps;

    /*
     *
     *
     * Static helper methods
     *
     *
     */

    public static boolean isCacheActive(Context ctx) {
        // An absent key reads as true, so caching stays on until the setting is written as false.
        SharedPreferences settings = ctx.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        return settings.getBoolean("settings_club_cache", true);
    }

    /**
     * Any nonzero stored int counts as enabled; the key doubles as the counter that updateAttempt
     * steps, so the values 1 and 2 both read as enabled here.
     */
    public static boolean isDeveloperEnabled(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        return settings.getInt("settings_developer", 0) != 0;
    }

    /**
     * Writes 1, the one value updateAttempt advances from; commit() blocks until the file is
     * written.
     */
    public static void enableDeveloper(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("settings_developer", 1);
        editor.commit();
    }

    public static void updateAttempt(Context ctx) {

        SharedPreferences settings = ctx.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        int attempts = settings.getInt("settings_developer", 0);
        // Trace: stored 0 stays 0, 1 becomes 2, and 2 or any larger value resets to 0, so from 0
        // the counter only moves after enableDeveloper has stored 1.
        int newAttempt = attempts > 1 || attempts == 0 ? 0 : ++attempts;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("settings_developer", newAttempt);
        editor.commit();
    }

    /**
     * Push counts as on when the key has never been written.
     */
    public static boolean pushIsEnabled(final Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        return settings.getBoolean("settings_push_enabled", true);
    }

    /**
     * Falls back to "defaultClubOnly" when no scope is stored; setPushScope writes this same key.
     */
    public static String getPushScope(final Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        return settings.getString("settings_push_scope", "defaultClubOnly");
    }

    public static void setPushScope(final Context context,String clubScope){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("settings_push_scope",clubScope);
        editor.commit();
    }

    /**
     * A stored settings_server_url wins; otherwise the result is the server_urls entry at the
     * index held in the default_myfitapp_env string.
     */
    public static String getActiveHost(final Context context) {

        // The env string must parse as a decimal integer inside the array's bounds, or parseInt
        // throws NumberFormatException or the lookup throws ArrayIndexOutOfBoundsException; this
        // runs even when a stored URL exists. Example: "1" selects the second URL.
        Integer serverIndex = Integer.parseInt(App.getLocaleContext().getString(R.string.default_myfitapp_env));
        String serverUrlFromArr = context.getResources().getStringArray(R.array.server_urls)[serverIndex];

        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        return settings.getString("settings_server_url", serverUrlFromArr);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before addPreferencesFromResource so the inflated preferences read from and
        // persist into MYFITAPP_PREFS rather than the default preferences file.
        getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);

        addPreferencesFromResource(R.xml.preferences_screen);
        // Paired with the unregister call in onDestroy, which ties the listener to this activity's
        // lifetime.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        ps = getPreferenceScreen();
        PreferenceCategory accountSettingsGroup = (PreferenceCategory) ps.findPreference("account_settings_group");
        Preference prefEZLogout = ps.findPreference("settings_ez_booking_logout");
        Preference prefGSLogout = ps.findPreference("settings_gs_booking_logout");
        // The XML must declare settings_gs_booking_logout, because findPreference returns null for
        // an unknown key and this call would then throw. Returning true marks the click as
        // handled.
        prefGSLogout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logoutFromGsBooking();
                return true;
            }
        });
        Preference pushSettingsGroup = ps.findPreference("settings_push_group");
        Preference aboutVersionSetting = ps.findPreference("about_version");
        // Shows the app version as the entry's summary; about_version must likewise exist in the
        // XML.
        aboutVersionSetting.setSummary(App.instance().getVersion());

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the shared preferences object no longer holds
        // this finishing activity as a listener.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

    }

    /**
     * Asks for confirmation before logging out; setCancelable(false) keeps back presses and
     * outside taps from dismissing the dialog, so the user must pick one of the two buttons.
     */
    private void logoutFromGsBooking(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.GS_BOOKING_LOGOUT_MSG_TITLE).setMessage(R.string.GS_BOOKING_LOGOUT_MSG_MSG)
                .setCancelable( false )

                .setPositiveButton( R.string.GS_BOOKING_LOGOUT_MSG_OK_BTN, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The group and entry are looked up again from ps at click time, and the
                        // entry is removed before the logout call.
                        PreferenceCategory accountSettingsGroup = (PreferenceCategory) ps.findPreference("account_settings_group");
                        Preference prefGSLogout = ps.findPreference("settings_gs_booking_logout");
                        accountSettingsGroup.removePreference( prefGSLogout );
                        // The GS login stores its member as a "bl" user under the GS provider id.
                        ApiUser gsUser = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
                        // With no stored BL user the logout call is skipped, but the entry has
                        // already been removed above.
                        if (gsUser != null) {
                            LogoutManager.logout(gsUser.getProviderId(), null);
                        }
                        removeAccountSectionIfNotLoggedIn();

                    }
                } )
                .setNegativeButton( R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                } );

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void removeAccountSectionIfNotLoggedIn(){

        PreferenceCategory accountSettingsGroup = (PreferenceCategory) ps.findPreference("account_settings_group");
    }
    /**
     * Returns null when saveAchievementsBgUrl has never stored a value.
     */
    public static String getAchievementsBgUrl(final Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        return settings.getString("gamificationBg", null);
    }

    /**
     * Stores under gamificationBg, the key getAchievementsBgUrl reads; commit() writes
     * synchronously.
     */
    public static void saveAchievementsBgUrl(final Context context,String bgurl){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("gamificationBg",bgurl);
        editor.commit();
    }
    /**
     * Returns null when no colour was saved; it pairs with saveAchievementsBgColor on the
     * gamificationBgColor key.
     */
    public static String getAchievementsBgColor(final Context context){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        return settings.getString("gamificationBgColor", null);
    }

    public static void saveAchievementsBgColor(final Context context,String bgColor){
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("gamificationBgColor",bgColor);
        editor.commit();
    }

}
