/*
 * Robolectric tests that drive the LicenceCheckManager singleton with a Calls listener and assert
 * on two records: the listener's ordered log of callbacks and the licence check requests kept in
 * CoreApi.licenceChecks. Grant-action tests build a LicenceResponse from JSON and call
 * processGrantAction directly. They finish the login a grant starts by pushing a value onto
 * Config's loggedInSuccessfully, which is true for success and false for a cancelled login.
 */
package com.albelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albelix.config.Config;
import com.albelix.modal.AppUser;
import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 4, the licence check: the stand-in refuses every licence and its message is shown (the
 * module gate itself: utils/AppLinkTest); the grant actions are tested from just behind the check
 * (processGrantAction with a licence the test makes).
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    private StubServer server;
    private BaseActivity activity;
    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty log.
     */
    private final Calls calls = new Calls();

    /** What the licence listener was told, in order. */
    static class Calls implements LicenceCheckManager.LicenceListener {
        final List<String> log = new ArrayList<>();

        /**
         * Loader changes are not logged, so the log holds only outcomes and the tests can index
         * into it by position.
         */
        public void showLoader(boolean shouldShow) {
        }

        public void onGrantAction(String actionUrl) {
            log.add("grant " + actionUrl);
        }

        public void onGrantActionSuccess(LicenceResponse licence) {
            // String concatenation turns a null licence into "success null", which is the entry
            // the web grant test expects.
            log.add("success " + licence);
        }

        public void showUserMessage(String title, String message) {
            log.add("message " + title + ": " + message);
        }

        public void openPayWall(String url) {
            log.add("paywall " + url);
        }

        public void onLicenceCancel() {
            log.add("cancel");
        }
    }

    @Before
    public void setUp() {
        server = StandIn.start();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void gateCheckIsRefusedWithTheServersMessage() throws Exception {
        StandIn.signIn();
        // The scan type set here is expected to be sent as the request's scanType.
        Config.getInstance().setScanTypeOnScannerSuccess("QR");
        // The extra context object is expected to be merged into the request's context next to the
        // id "GATE-1".
        LicenceCheckManager.getInstance().licenceCheck(activity, "gate.open", "GATE-1", new JSONObject().put("gateId", "G1"), calls);
        StandIn.await(() -> !calls.log.isEmpty());

        assertEquals("message Not available: Your membership does not include this. Please ask at reception.", calls.log.get(0));
        JSONObject asked = CoreApi.of(server).licenceChecks.get(0);
        assertEquals("gate.open", asked.getString("licence"));
        assertEquals("QR", asked.getString("scanType"));
        assertEquals(StandIn.memberId(), asked.getJSONObject("identity").getString("userId"));
        JSONObject context = asked.getJSONObject("context");
        assertEquals("GATE-1", context.getString("id"));
        assertEquals("G1", context.getString("gateId"));
    }

    @Test
    public void withoutAUserNothingIsAsked() {
        // No sign-in here, so the manager is expected to send no request and make no listener
        // call.
        LicenceCheckManager.getInstance().licenceCheck(activity, "module.open", "702", null, calls);
        StandIn.await(() -> true);

        assertTrue(CoreApi.of(server).licenceChecks.isEmpty());
        assertTrue(calls.log.isEmpty());
    }

    @Test
    public void failedCheckShowsTheErrorWithItsApiCode() {
        StandIn.signIn();
        // With the server stopped the check cannot complete, and the message shown is expected to
        // end with the API code "[MFA1004]".
        server.stop();
        LicenceCheckManager.getInstance().licenceCheck(activity, "module.open", "702", null, calls);
        StandIn.await(() -> !calls.log.isEmpty());

        assertTrue(calls.log.get(0), calls.log.get(0).startsWith("message "));
        assertTrue(calls.log.get(0), calls.log.get(0).endsWith("[MFA1004]"));
    }

    @Test
    public void webGrantActionOpensItsPageWithASessionAndWaitsForTheLogin() throws Exception {
        LicenceResponse licence = new LicenceResponse(new JSONObject()
                .put("granted", false)
                .put("grantAction", new JSONObject().put("urlType", "web").put("url", "https://club.example/join?s=[session_id]").put("providerId", "legend-1")));
        LicenceCheckManager.getInstance().processGrantAction(activity, licence, calls);

        String sessionId = Config.getInstance().eligibilityGrantSessionId;
        assertEquals("grant https://club.example/join?s=" + sessionId, calls.log.get(0));
        // the login made for the grant completes
        StandIn.await(() -> {
            Config.getInstance().loggedInSuccessfully.onNext(true);
            return calls.log.size() > 1;
        });
        assertEquals("success null", calls.log.get(1));
    }

    @Test
    public void cancelledGrantLoginIsReported() throws Exception {
        LicenceResponse licence = new LicenceResponse(new JSONObject()
                .put("grantAction", new JSONObject().put("action", "native").put("url", "myfitapp://login")));
        LicenceCheckManager.getInstance().processGrantAction(activity, licence, calls);
        StandIn.await(() -> {
            Config.getInstance().loggedInSuccessfully.onNext(false);
            return calls.log.size() > 1;
        });

        assertEquals("cancel", calls.log.get(1));
    }

    @Test
    public void paywallGrantActionOpensThePaywall() throws Exception {
        LicenceResponse licence = new LicenceResponse(new JSONObject()
                .put("grantAction", new JSONObject().put("urlType", "web").put("action", "openPaywall").put("url", "https://club.example/pay")));
        LicenceCheckManager.getInstance().processGrantAction(activity, licence, calls);

        assertEquals("paywall https://club.example/pay", calls.log.get(0));
    }

    /**
     * Saves a Legend-provider user for the current account; the two update-token tests differ only
     * in the password given here.
     */
    private AppUser legendUser(String password) {
        AppUser user = new AppUser();
        user.setAccountId(Config.getCurrentAccountId());
        user.setProviderId("legend-1");
        user.setProviderType("legend");
        user.setUserName("sam.carter");
        user.setPassword(password);
        user.setMemberId("L-5001");
        user.save();
        return user;
    }

    /** A refused check, then its update-token grant action (the check's licence type is the manager's latest). */
    private void refusedThenUpdateToken() throws Exception {
        // The first check is refused and logged as entry 0; the update-token grant that follows
        // should produce a second check and a second log entry.
        LicenceCheckManager.getInstance().licenceCheck(activity, "module.open", "702", null, calls);
        StandIn.await(() -> calls.log.size() == 1);
        LicenceResponse licence = new LicenceResponse(new JSONObject()
                .put("grantAction", new JSONObject().put("action", "updateToken").put("providerId", "legend-1")));
        LicenceCheckManager.getInstance().processGrantAction(activity, licence, calls);
        StandIn.await(() -> calls.log.size() >= 2);
    }

    @Test
    public void updateTokenGrantFetchesTheProviderTokenAndAsksAgain() throws Exception {
        StandIn.signIn();
        legendUser("sam-legend-pass");
        refusedThenUpdateToken();

        // The re-check is refused as well, so the second entry repeats the refusal message.
        assertEquals("message Not available: Your membership does not include this. Please ask at reception.", calls.log.get(1));
        // Entry 1 in licenceChecks is the repeated check, which must carry a non-empty provider
        // token and list legend-1 as having credentials.
        JSONObject context = CoreApi.of(server).licenceChecks.get(1).getJSONObject("context");
        assertTrue(context.getString("token").length() > 0);
        assertEquals("legend-1", context.getJSONArray("credentialsExistForProviders").getString(0));
    }

    @Test
    public void providerCredentialsThatNoLongerWorkLogTheProviderOut() throws Exception {
        StandIn.signIn();
        legendUser("old-password");
        refusedThenUpdateToken();

        // With this password the Legend user is expected to be removed, and the repeated check
        // lists no providers with credentials.
        assertNull(AppUser.getUserByProviderId("legend-1"));
        JSONObject context = CoreApi.of(server).licenceChecks.get(1).getJSONObject("context");
        assertEquals(0, context.getJSONArray("credentialsExistForProviders").length());
    }
}
