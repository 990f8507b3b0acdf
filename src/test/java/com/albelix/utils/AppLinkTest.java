/*
 * Robolectric tests of how BaseActivity opens links and modules against the stub server. Each test
 * starts a fresh server, signs the seeded member in, and loads the account's modules into MFRouter
 * before building the activity. A test then calls openAppLink or openDeepLink, or starts a screen
 * with a log event type. It checks the started intent, the latest dialog, or the licence checks
 * and events that CoreApi recorded. CoreApi's licence check always refuses, so a gated module must
 * end in a refusal dialog.
 */
package com.albelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.albelix.api.GetAccountInfoApi;
import com.albelix.config.Config;
import com.albelix.modal.MFAccount;
import com.albelix.module.Module;
import com.albelix.module.QRCodeScanner;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.Capture;
import com.albelix.testsupport.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Opening links and modules from a screen (BaseActivity, MFRouter): the module's licence gate, deep links, the open event. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {

    private StubServer server;
    private BaseActivity activity;

    @Before
    public void setUp() {
        // This must run first: it resets the process-wide singletons and points Config at this
        // server, so the sign-in and account calls below reach it.
        server = StandIn.start();
        StandIn.signIn();
        Capture<MFAccount> account = new Capture<>();
        // The test waits for the account reply before handing its modules to MFRouter, because the
        // link tests look modules up by id in the router.
        new GetAccountInfoApi(account, Config.getCurrentAccountId()).fire();
        MFRouter.setModules(account.awaitResult().getModules());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static String shownMessage() {
        // Without this assertion, a test where no dialog appeared would fail with a
        // NullPointerException instead of a clear message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        // Reads the standard alert message view, so the dialog must be one that uses
        // android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void moduleWithLicenceCheckOpensOnlyAfterTheCheckAndTheRefusalIsShown() throws Exception {
        activity.openAppLink(new DeepLinkInfo("albelix://module/702"), null);
        // The licence check is a network round trip, so the main looper runs until the refusal
        // dialog appears.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);

        // This text comes from the refusal message that CoreApi returns with granted false.
        assertEquals("Your membership does not include this. Please ask at reception.", shownMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The check sent to the server names the licence and carries the module id as a string in
        // its context.
        JSONObject check = CoreApi.of(server).licenceChecks.get(0);
        assertEquals(Constants.Licenses.moduleOpen, check.getString("licence"));
        assertEquals("702", check.getJSONObject("context").getString("id"));
    }

    @Test
    public void deepLinkOpensTheNamedModulesScreenWithTheModule() {
        SourceInfo source = new SourceInfo(EventSourceType.CODE_SCAN.getValue(), "albelix://module/501");
        activity.openAppLink(new DeepLinkInfo("albelix://module/501"), source);

        // There is no await here: module 501 needs no licence check, so its screen starts within
        // openAppLink.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.albelix.qrcodescanner.QRCodeScannActivity", started.getComponent().getClassName());
        QRCodeScanner module = Parcels.unwrap(started.getParcelableExtra(Module.PARCEL_KEY));
        assertEquals(Long.valueOf(501), module.getId());
        SourceInfo passed = Parcels.unwrap(started.getParcelableExtra(SourceInfo.PARCEL_KEY));
        // The source given with the link reaches the started screen, and the test expects type 6.
        assertEquals(Integer.valueOf(6), passed.getSourceType());
        // An empty list shows that no licence request reached the server for this module.
        assertTrue(CoreApi.of(server).licenceChecks.isEmpty());
    }

    @Test
    public void linkNamingNoModuleOpensNothingAndSaysSo() {
        // Id 999 names no module that MFRouter holds, so nothing opens and an error dialog is
        // shown.
        activity.openAppLink(new DeepLinkInfo("albelix://module/999"), null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(com.albelix.myfitapplib.R.string.failed_to_open_internal_link), shownMessage());
    }

    @Test
    public void screenWithALogEventTypeLogsItsOpening() throws Exception {
        Intent intent = MFRouter.getActivityForModule(activity, MFRouter.findModule("301"));
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent);
        // The log event type is set before setup() so that it is already in place when the
        // activity's lifecycle runs.
        controller.get().setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        controller.setup();

        // Events go to the host's logEvent route asynchronously, so the test waits until CoreApi
        // has stored one.
        StandIn.await(() -> !CoreApi.of(server).events.isEmpty());
        JSONObject event = CoreApi.of(server).events.get(0);
        assertEquals(ServerLogRequest.EventType.MODULE_OPEN.getValue(), event.getInt("eventType"));
        assertEquals(301, event.getInt("moduleId"));
        // No source is given by the caller, and the test expects the event's source to be NATURAL.
        assertEquals(EventSourceType.NATURAL.getValue(), event.getInt("sourceType"));
    }

    @Test
    public void scannedCodeIsResolvedByTheHostAndItsPageOpens() {
        // The scanned code is resolved by the host over the network, so the test waits for a
        // started activity.
        activity.openDeepLink("GATE-POOL");
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), started.getComponent().getClassName());
        WebModule page = Parcels.unwrap(started.getParcelableExtra(Module.PARCEL_KEY));
        // The resolved page is a URL on this stub server, opened in ActivityWebView.
        assertEquals(server.url() + "/web/gate/pool", page.getWebViewUrl());
    }

    @Test
    public void unknownScannedCodeIsReportedAndOpensNothing() {
        // The host does not know this code; the app shows the not-found message and starts
        // nothing.
        activity.openDeepLink("NOT-A-CODE");
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(activity.getString(com.albelix.myfitapplib.R.string.deep_link_not_found_message), shownMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
