/*
 * Robolectric tests of MainActivity run against a StubServer that StandIn.start brings up before
 * each test. launch builds the activity and waits until the module list has rows. Each test then
 * reads that list, taps a row through tap, or inspects the intents, dialogs, shared preferences,
 * Realm rows and the server's request log that the tap or the launch produced. The licence tests
 * refuse a tapped module and then feed LicenceCheckManager a response by hand, so its grant action
 * runs.
 */
package com.albelix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albelix.blClass.BLLoginActivity;
import com.albelix.modal.AppUser;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;
import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.PCConversation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The start: the launcher creates the member, loads the account and lists its modules; a tap
 * opens a module's screen through the router. `start` is the README's start command: it prints
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A fresh server for each test; the tests read its log() for the requests the app made and its
     * url() as the base of each web module address.
     */
    private StubServer server;
    private MainActivity activity;
    private ListView list;

    @Before
    public void launch() {
        server = StandIn.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.module_list);
        // Without this wait the account may not have loaded yet: the adapter count would be zero,
        // start would compare against an empty list and tap would throw for every name.
        StandIn.await(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void start() throws Exception {
        List<String> shown = new ArrayList<>();
        // texts skips ListViews, so the module names are added from the adapter just below,
        // through String.valueOf, rather than read from the row views.
        texts(activity.getWindow().getDecorView(), shown);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        System.out.println("The screen shows:\n  " + String.join("\n  ", shown));

        // The expected names come from the same "core" seed the server serves, so the count and
        // each name are checked against what the account really holds.
        JSONArray seeded = StubServer.seed("core").getJSONObject("account").getJSONArray("modules");
        assertEquals(seeded.length(), list.getAdapter().getCount());
        for (int i = 0; i < seeded.length(); i++) {
            assertTrue(shown.contains(seeded.getJSONObject(i).getString("name")));
        }
        assertNotNull("the member is created on the first start", AppUser.getMFUserForCurrentAccount());
        // The log entry shows the member was created through the server on this first start.
        assertTrue(server.log().contains("POST /sl/user"));
    }

    @Test
    public void theNewMemberJoinsTheConversationsAndTheSyncFindsThem() {
        String member = AppUser.getMFUserForCurrentAccount().getMemberId();
        StandIn.await(() -> Realm.getDefaultInstance().where(PCConversation.class).equalTo("userId", member).findFirst() != null);
        List<String> log = server.log();
        int joined = log.indexOf("POST /sl/conversations/user/" + member);
        // The join must come before the first GraphQL request, the sync. If "POST /graphql" is
        // missing, indexOf gives -1 and the check fails; for example, the join at 2 and the sync
        // at 5 passes.
        assertTrue(joined >= 0 && joined < log.indexOf("POST /graphql"));
    }

    @Test
    public void tappingTheWebModuleOpensItsPage() {
        tap("Club News");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), opened.getComponent().getClassName());
        WebModule page = Parcels.unwrap(opened.getParcelableExtra(Module.PARCEL_KEY));
        assertEquals("Club News", page.getName());
        assertEquals(server.url() + "/web/news", page.getWebViewUrl());
    }

    @Test
    public void aModuleWithTheLicenceCheckOnIsRefusedAndDoesNotOpen() {
        tap("Members' Offers");
        // Waits for either outcome so the next line can tell a refusal (a dialog but no started
        // screen) from an opened module; peek leaves the intent in place for
        // getNextStartedActivity to consume.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.log().contains("POST /sl/licence/check"));
    }

    @Test
    public void theAccountsDefaultClubIsStoredWhenItLoads() throws Exception {
        int club = StubServer.seed("core").getJSONObject("account").getInt("defaultClubId");
        // The default of -1 makes a missing key fail the comparison unless the seeded club id
        // itself were -1.
        assertEquals(club, activity.getSharedPreferences(App.CONFIG, Context.MODE_PRIVATE).getInt("defaultClubId", -1));
    }

    @Test
    public void theMenuOpensTheSettings() {
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The module gate's check, refused by the stand-in; from just behind, its answer asks for the given grant action. */
    private void refusedWith(JSONObject grantAction) throws Exception {
        tap("Members' Offers");
        // The refusal dialog is dismissed first so it is not mistaken for one raised by the grant
        // action.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        // A response {"granted": false, "grantAction": ...} is built by hand and handed to the
        // manager as if the check had answered it, so the given grant action runs.
        LicenceCheckManager.getInstance().proccessGrantAction(new LicenceResponse(new JSONObject().put("granted", false).put("grantAction", grantAction)));
    }

    @Test
    public void aLoginGrantChecksAgainAfterTheLoginAndOpensTheModuleWhenGranted() throws Exception {
        refusedWith(new JSONObject().put("action", "native").put("url", "albelix://module/601"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(BLLoginActivity.class.getName(), login.getComponent().getClassName());
        BLLoginActivity screen = Robolectric.buildActivity(BLLoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.gs_login_username)).setText("ann.lee");
        ((EditText) screen.findViewById(R.id.gs_login_password)).setText("gs-pass-1");
        screen.findViewById(R.id.gs_login_btn_login).performClick();
        // Two recorded checks: the first from the tap, the second repeated after the login
        // succeeds.
        StandIn.await(() -> CoreApi.of(server).licenceChecks.size() == 2);

        // the second answer grants it (from just behind the stand-in, which refuses)
        LicenceCheckManager.getInstance().continueLicencedAction();
        // The login intent was consumed above, so the next started activity is the module's page.
        WebModule page = Parcels.unwrap(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Module.PARCEL_KEY));
        assertEquals(server.url() + "/web/offers", page.getWebViewUrl());
    }

    @Test
    public void aLocationGrantChecksAgainWithTheLocation() throws Exception {
        // The permission and the last known GPS fix are set before the refusal, so the getLocation
        // action finds a location when it runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.87);
        here.setLongitude(0.01);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        refusedWith(new JSONObject().put("action", "getLocation"));
        StandIn.await(() -> CoreApi.of(server).licenceChecks.size() == 2);
        // The second check carries the location in its "context" object; the latitude must match
        // 50.87 to within 0.001.
        assertEquals(50.87, CoreApi.of(server).licenceChecks.get(1).getJSONObject("context").getDouble("latitude"), 0.001);
    }

    private void tap(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the adapter item itself, so the item must equal the name exactly.
            if (name.equals(list.getAdapter().getItem(i))) {
                // A row view is made from the adapter with no recycled view, and the position
                // doubles as the item id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A missing module fails the test by name rather than letting a later assertion fail for
        // an unclear reason.
        throw new AssertionError("no module " + name);
    }

    private static void texts(View view, List<String> out) {
        // A hidden view ends the walk for its whole subtree, and ListViews are skipped because
        // start adds their items separately.
        if (view.getVisibility() != View.VISIBLE || view instanceof ListView) {
            return;
        }
        // Empty texts are left out; Button and EditText also pass this check as TextView
        // subclasses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
