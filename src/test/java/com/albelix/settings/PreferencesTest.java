/*
 * Checks the settings screen: the about_version entry must show App's version, and the GS booking
 * logout entry must stay until the user confirms. In the confirming test a seeded GS member first
 * signs in through BLLoginActivity, reached through MFRouter for the core seed's module 601, so
 * that an AppUser exists for that module's provider. The positive button then removes both the
 * entry and that user. The cancelling test presses the negative button with no sign-in first and
 * expects the entry to remain.
 */
package com.albelix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.EditText;

import com.albelix.blClass.BLLoginActivity;
import com.albelix.modal.AppUser;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.MFRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 4, settings: the preferences screen shows the app version; its GS booking logout asks first, then signs the GS member out. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Preferences screen;

    @Before
    public void setUp() {
        // Each test starts from a freshly set-up Preferences activity; find looks up entries by
        // key on its preference screen and returns null once an entry has been removed.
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
    public void gsBookingLogoutIsConfirmedBeforeTheEntryGoes() throws Exception {
        // a GS member signs in through the login screen of the module that logs in the GS provider
        StubServer server = StandIn.start();
        // The member's credentials come from the gs seed, matched by memberId 7001.
        JSONObject member = StubServer.find(StubServer.seed("gs").getJSONArray("members"), "memberId", "7001");
        Module module = Module.getModule(StubServer.find(server.seedFor("core").getJSONObject("account").getJSONArray("modules"), "id", 601));
        // MFRouter supplies the Intent for this module, and it must lead to BLLoginActivity, whose
        // login views are filled in below.
        BLLoginActivity login = Robolectric.buildActivity(BLLoginActivity.class, MFRouter.getActivityForModule(screen, module)).setup().get();
        ((EditText) login.findViewById(R.id.gs_login_username)).setText(member.getString("username"));
        ((EditText) login.findViewById(R.id.gs_login_password)).setText(member.getString("password"));
        login.findViewById(R.id.gs_login_btn_login).performClick();
        // A successful login finishes the activity, and the test waits for that before checking
        // that the provider's user exists.
        StandIn.await(login::isFinishing);
        assertNotNull(AppUser.getUserByProviderId(module.getProviderIdAsString()));

        Preference logout = find("settings_gs_booking_logout");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // While the dialog waits for an answer, the entry is still on the screen.
        assertNotNull(find("settings_gs_booking_logout"));

        // Confirming must remove the entry from the screen and the signed-in user for the module's
        // provider.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        assertNull(find("settings_gs_booking_logout"));
        assertNull(AppUser.getUserByProviderId(module.getProviderIdAsString()));
    }

    @Test
    public void cancelledGsBookingLogoutKeepsTheEntry() {
        Preference logout = find("settings_gs_booking_logout");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        // No member signs in here, yet the entry is present and asks first; cancelling leaves it
        // in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> true);

        assertNotNull(find("settings_gs_booking_logout"));
    }
}
