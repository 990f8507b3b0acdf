package com.albelix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 4, settings: the preferences screen shows the app version; its GS booking logout asks first. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Preferences screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Preferences.class).setup().get();
    }

    @SuppressWarnings("deprecation")
    private Preference find(String key) {
        return screen.getPreferenceScreen().findPreference(key);
    }

    @Test
    public void showsTheAppVersion() {
        assertEquals(App.instance().getVersion(), find("about_version").getSummary().toString());
    }

    @Test
    public void gsBookingLogoutIsConfirmedBeforeTheEntryGoes() {
        Preference logout = find("settings_gs_booking_logout");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(find("settings_gs_booking_logout"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        assertNull(find("settings_gs_booking_logout"));
    }

    @Test
    public void cancelledGsBookingLogoutKeepsTheEntry() {
        Preference logout = find("settings_gs_booking_logout");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> true);

        assertNotNull(find("settings_gs_booking_logout"));
    }
}
