/*
 * Robolectric tests of the account APIs against the StubServer that StandIn.start() returns before
 * each test. Each test fires a request with a Capture as its callback, reads the outcome with
 * awaitResult or awaitError, and checks both the parsed model and what the server recorded, such
 * as its request log or CoreApi's synced and stored members. Tests that need a member call
 * StandIn.signIn() first, and the deletion test also builds a BaseActivity so the forced-logout
 * dialog has a screen to show on.
 */
package com.albelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.api.AccountDeleteSetupRequest;
import com.albelix.api.DeleteAccountRequest;
import com.albelix.api.GetAccountInfoApi;
import com.albelix.api.MFResponseError;
import com.albelix.api.MFSyncPartnerProfileRequest;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.locationFinder.Location;
import com.albelix.locationFinder.requests.LocationRequest;
import com.albelix.modal.AppUser;
import com.albelix.modal.MFAccount;
import com.albelix.modal.MFAccountDeleteSetup;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.splash.api.GetUserClubs;
import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.Capture;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.MFBookingHandleForceLogout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 4, account: the account and its modules, the member's clubs, locations, profile sync and account deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Reassigned before every test, so each test's assertions on server.log() and
        // CoreApi.of(server) use the server started for that test.
        server = StandIn.start();
    }

    @Test
    public void accountInfoGivesTheAccountWithItsModules() {
        Capture<MFAccount> c = new Capture<>();
        new GetAccountInfoApi(c, Config.getCurrentAccountId()).fire();
        MFAccount account = c.awaitResult();

        assertEquals("Southdowns Leisure", account.getName());
        // The account is expected to list 11 modules, with the Legend module at index 0 and a
        // module with the licence check enabled at index 10.
        assertEquals(11, account.getModules().size());
        Module legend = account.getModules().get(0);
        assertTrue(legend instanceof LegendModule);
        // a Legend module points the app's Legend calls at its apiUrl
        assertEquals(server.url() + "/legend", Config.getInstance().getLegendBaseUrl());
        assertTrue(account.getModules().get(10).isLicenceCheckEnabled());
    }

    @Test
    public void unknownAccountIsAnError() {
        Capture<MFAccount> c = new Capture<>();
        new GetAccountInfoApi(c, "999").fire();
        // The (int) cast unboxes the status code, so the numeric assertEquals overload compares it
        // with 404 rather than comparing two objects.
        assertEquals(404, (int) c.awaitError().getHttpStatusCode());
    }

    @Test
    public void deleteSetupSaysWhetherTheAccountCanBeDeleted() {
        Capture<MFAccountDeleteSetup> c = new Capture<>();
        new AccountDeleteSetupRequest(c, Config.getCurrentAccountId()).fire();
        MFAccountDeleteSetup setup = c.awaitResult();

        assertTrue(setup.deleteAccountEnabled);
        assertTrue(setup.deleteAccountMessage.startsWith("Deleting your account"));
        // The provider id is expected second in the list, at index 1.
        assertEquals("legend-1", setup.identityProviderIds.get(1));
    }

    @Test
    public void clubsAreTheMembersClubs() {
        // The clubs request depends on the signed-in member, whose id appears in the logged path
        // checked below.
        StandIn.signIn();
        Capture<ArrayList<Club>> c = new Capture<>();
        new GetUserClubs(c).fire();
        ArrayList<Club> clubs = c.awaitResult();

        assertEquals(2, clubs.size());
        assertEquals("Southdowns Leisure Centre", clubs.get(0).getName());
        assertEquals("Seaford Pool", clubs.get(1).getName());
        assertTrue(server.log().contains("GET /sl/user/" + StandIn.memberId() + "/clubs"));
    }

    @Test
    public void nearestLocationsAreListed() {
        Capture<ArrayList<Location>> c = new Capture<>();
        LocationRequest request = new LocationRequest(c);
        request.fire();
        ArrayList<Location> locations = c.awaitResult();

        assertEquals(3, locations.size());
        // The request's own status field is expected to record that a response arrived, separately
        // from the result delivered to the Capture.
        assertEquals(LocationRequest.Status.DID_RECEIVE_RESPONSE, request.status);
    }

    @Test
    public void partnerProfileSyncReachesTheServer() {
        StandIn.signIn();
        Capture<SLApiClient> c = new Capture<>();
        new MFSyncPartnerProfileRequest(StandIn.memberId(), c).fire();
        c.awaitResult();

        // The first member id that the server recorded as synced must be the signed-in member's
        // id.
        assertEquals(StandIn.memberId(), CoreApi.of(server).syncedMembers.get(0));
    }

    @Test
    public void partnerProfileSyncOfAnUnknownMemberGivesTheProfileErrorMessage() {
        StandIn.signIn();
        Capture<SLApiClient> c = new Capture<>();
        // An id the server does not know is expected to produce the API_404 error code, with a
        // non-empty description to show.
        new MFSyncPartnerProfileRequest("4242", c).fire();
        MFResponseError error = c.awaitError();

        assertEquals(MFResponseError.API_404, error.getCode());
        assertTrue(error.getDescription().length() > 0);
    }

    @Test
    public void deletedAccountIsGoneAndItsNextCallLogsTheAppOut() {
        // The activity is built before sign-in so that the dialog shown later has a screen to
        // attach to.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppUser user = StandIn.signIn();
        Capture<SLApiClient> delete = new Capture<>();
        new DeleteAccountRequest(user.getMemberId(), user.getProviderId(), delete).fire();
        delete.awaitResult();

        Capture<ArrayList<Club>> clubs = new Capture<>();
        // Any call made after deletion would do; the clubs request is used to show that the app's
        // next call fails with FORCE_LOGOUT.
        new GetUserClubs(clubs).fire();
        MFResponseError error = clubs.awaitError();

        assertEquals(MFResponseError.FORCE_LOGOUT, error.getCode());
        assertNull(AppUser.getMFUserForCurrentAccount());
        assertFalse(CoreApi.of(server).hasMember(user.getMemberId()));

        // a booking screen that gets this error tells the member
        MFBookingHandleForceLogout.handleForceLogout(screen, null, error);
        // The dialog check goes through StandIn.await rather than a direct assertion, so a dialog
        // that appears after handleForceLogout returns still counts.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.mf_force_logged_out_title)));

        // and a later forced logout tells them again
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        MFBookingHandleForceLogout.handleForceLogout(screen, null, error);
        // The comparison is by identity, so the test passes only when the second forced logout
        // opens a new dialog rather than leaving the dismissed one as the latest.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != first);
    }

    /**
     * Collects the text of every TextView in a view tree, depth-first in child order; a parent's
     * own text, if it has any, comes before its children's, and views that are neither a TextView
     * nor a ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
