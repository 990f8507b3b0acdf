/*
 * Exercises QRCodeScannActivity and NFCReader against the stub server. Scanned text or NFC tag
 * text is looked up as a deep link: a known code goes through the gate licence check before
 * ActivityWebView opens its page, while an unknown code shows a not-found dialog and leaves the
 * camera running. The helpers build the scanner with a QRCodeScanner module in the Intent, feed
 * text to the camera view, grant the licence the server refuses, and read back the started page
 * and the logged events. Family access is covered both after a licence grant that lists linked
 * members and as a queue that moves on per member.
 */
package com.albelix.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.albelix.config.Config;
import com.albelix.gsClass.familyAccess.FamilyAccessBottomSheet;
import com.albelix.gsClass.familyAccess.FamilyAccessDataService;
import com.albelix.gsClass.familyAccess.FamilyAccessViewModel;
import com.albelix.home.NFCReader;
import com.albelix.module.Module;
import com.albelix.module.QRCodeScanner;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.R;
import com.albelix.qrcodescanner.BarcodeScannerView;
import com.albelix.qrcodescanner.QRCodeScannActivity;
import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.LicenceCheckManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The QR/NFC gate scanner, its deep links, the gate licence and family access. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScannActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandIn.start();
        StandIn.signIn();
        app = RuntimeEnvironment.getApplication();
        // The licence check on opening is off by default, so tests other than the first reach
        // scanning without a dialog; only the first test turns it back on.
        checkLicenceOnScanOpen(false);
    }

    private void checkLicenceOnScanOpen(boolean enabled) {
        // Writes directly to the CONFIG shared preferences; commit is synchronous, so the value is
        // in place before the activity is built.
        app.getSharedPreferences("CONFIG", 0).edit().putBoolean("enableLicenceCheckOnScanOpen", enabled).commit();
    }

    private ActivityController<QRCodeScannActivity> scanner(boolean familyAccess) {
        return scanner(familyAccess, new QRCodeScanner());
    }

    /**
     * Name, type and the isFamilyAccess extra are set here for every test, and setup takes the
     * activity through resume.
     */
    private ActivityController<QRCodeScannActivity> scanner(boolean familyAccess, QRCodeScanner module) {
        module.setName("Gate");
        module.setType(Module.ModuleType.QR_CODE_SCANNER);
        Intent intent = new Intent(app, QRCodeScannActivity.class)
                .putExtra(Module.PARCEL_KEY, Parcels.wrap(QRCodeScanner.class, module))
                .putExtra("isFamilyAccess", familyAccess);
        return Robolectric.buildActivity(QRCodeScannActivity.class, intent).setup();
    }

    private static void scan(QRCodeScannActivity activity, String text) {
        BarcodeScannerView camera = activity.findViewById(R.id.barcode_scanner);
        // handScannedText must accept the text, or the test fails at the scan itself.
        assertTrue(camera.handScannedText(text));
    }

    /** Waits for the gate licence check, which the stand-in refuses, and grants it from just behind. */
    private void grantGateLicence() {
        StandIn.await(() -> server.log().contains("POST /sl/licence/check") && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        LicenceCheckManager.getInstance().continueLicencedAction();
    }

    private WebModule openedPage() {
        // A one-element array lets the lambda keep the Intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        StandIn.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The next started activity must be ActivityWebView; the WebModule it carries is unwrapped
        // so callers can check its URL.
        assertEquals(ActivityWebView.class.getName(), started[0].getComponent().getClassName());
        return Parcels.unwrap(started[0].getParcelableExtra(Module.PARCEL_KEY));
    }

    private boolean logged(String eventType) {
        // Loops over a copy of the events list, so events recorded meanwhile do not disturb the
        // loop; an event matches when its whole JSON text contains the type.
        for (JSONObject event : new ArrayList<>(CoreApi.of(server).events)) {
            if (event.toString().contains(eventType)) return true;
        }
        return false;
    }

    @Test
    public void scanOpenLicenceHoldsScanningUntilAnswered() throws Exception {
        checkLicenceOnScanOpen(true);
        ActivityController<QRCodeScannActivity> controller = scanner(false);
        QRCodeScannActivity refused = controller.get();
        // refused: the message is shown and scanning goes on
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(server.log().contains("POST /sl/licence/check"));
        assertFalse(refused.ignoreScan);
        // granted without linked members: nothing is offered
        LicenceCheckManager.getInstance().continueLicencedAction();
        StandIn.await(() -> true);
        assertNull(refused.getSupportFragmentManager().findFragmentByTag("familyAccess"));

        // granted with linked family members: the screen turns to family access and its sheet offers them
        LicenceCheckManager.getInstance().processSuccessData(new JSONObject().put("faUserList", new JSONArray()
                .put(new JSONObject().put("userName", "Ann").put("memberId", "m1").put("userId", "u1").put("bookingId", "b1")
                        .put("activityId", "a1").put("startTime", "2026-03-01T10:00:00.000Z").put("isGuest", false))));
        // processSuccessData loads one linked member, Ann, from faUserList; continuing the
        // licensed action then sets ignoreScan at once, before the sheet is added.
        LicenceCheckManager.getInstance().continueLicencedAction();
        assertTrue(refused.ignoreScan);
        StandIn.await(() -> refused.getSupportFragmentManager().findFragmentByTag("familyAccess") != null);
        FamilyAccessBottomSheet sheet = (FamilyAccessBottomSheet) refused.getSupportFragmentManager().findFragmentByTag("familyAccess");
        StandIn.await(() -> sheet.getView() != null);
        // Pressing the sheet's main action releases the scan hold and puts Ann's name into the
        // scan details text.
        sheet.getView().findViewById(R.id.main_action_button).performClick();
        assertFalse(refused.ignoreScan);
        TextView info = refused.findViewById(R.id.tvScanDetails);
        assertEquals(String.format(refused.getString(R.string.family_access_info), "Ann"), info.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void knownCodeOpensItsPageBehindTheGateLicence() {
        QRCodeScannActivity activity = scanner(false).get();
        // GATE-MAIN-ENTRANCE is a code the stub server knows; after the licence grant it opens the
        // gate main page under the server URL.
        scan(activity, "GATE-MAIN-ENTRANCE");

        grantGateLicence();
        assertEquals(server.url() + "/web/gate/main", openedPage().getWebViewUrl());
        // Camera scans record SCAN_TYPE_QR in Config, while the NFC test expects SCAN_TYPE_NFC for
        // the same kind of lookup.
        assertEquals(QRCodeScannActivity.SCAN_TYPE_QR, Config.getInstance().getScanType());
        // The success event is sent asynchronously, so the log is polled until it appears.
        StandIn.await(() -> logged("CODE_SCAN_SUCCESS"));
    }

    @Test
    public void unknownCodeShowsNotFoundAndScansAgain() {
        QRCodeScannActivity activity = scanner(false).get();
        scan(activity, "NOT-A-GATE");

        // Both the dialog type and isShowing are checked, so an earlier or hidden dialog cannot
        // satisfy the wait.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.deep_link_not_found_message), message.getText().toString());
        // A code that matches nothing never reaches the licence check.
        assertFalse(server.log().contains("POST /sl/licence/check"));
        BarcodeScannerView camera = activity.findViewById(R.id.barcode_scanner);
        // The camera view is resumed after the failure, so the next code can be scanned without
        // reopening the screen.
        assertTrue(camera.isResumed());
        StandIn.await(() -> logged("CODE_SCAN_FAILURE"));
    }

    @Test
    public void nfcTagTextOpensTheSameWay() {
        // The tag holds a single text record whose text, GATE-POOL, is looked up like scanned text
        // and opens the gate pool page.
        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", "GATE-POOL"));
        Intent intent = new Intent(app, NFCReader.class).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra("moduleName", "Gate").putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag});
        Robolectric.buildActivity(NFCReader.class, intent).setup();

        grantGateLicence();
        assertEquals(server.url() + "/web/gate/pool", openedPage().getWebViewUrl());
        assertEquals(NFCReader.SCAN_TYPE_NFC, Config.getInstance().getScanType());
    }

    @Test
    public void nfcControlsOpenTheReaderAndTheMoreInfoPage() {
        // The device gets NFC hardware and an enabled default adapter, and the module has NFC on,
        // so the scanner offers its NFC controls.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        QRCodeScanner module = new QRCodeScanner();
        module.setNfcEnabled(true);
        module.setMoreInfoUrl(server.url() + "/web/nfc-help");
        QRCodeScannActivity activity = scanner(false, module).get();

        View moreInfo = activity.findViewById(R.id.more_info);
        assertEquals(View.VISIBLE, moreInfo.getVisibility());
        moreInfo.performClick();
        // The more-info page opens in a dialog's webview rather than in a new activity.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals(server.url() + "/web/nfc-help", shadowOf(page).getLastLoadedUrl());

        // The scan button starts NFCReader and passes the module name Gate along.
        activity.findViewById(R.id.scan_button).performClick();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(NFCReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("Gate", reader.getStringExtra("moduleName"));
    }

    @Test
    public void familyAccessQueueAdvancesPerMember() throws Exception {
        // Two linked members are saved, Ann first and Bob second, with no userId for Bob.
        FamilyAccessDataService.saveLinkedMembersBookings(new JSONArray()
                .put(new JSONObject().put("userName", "Ann").put("memberId", "m1").put("userId", "u1").put("bookingId", "b1")
                        .put("activityId", "a1").put("startTime", "2026-03-01T10:00:00.000Z").put("isGuest", false))
                .put(new JSONObject().put("userName", "Bob").put("memberId", "m2").put("bookingId", "b2")
                        .put("activityId", "a1").put("startTime", "2026-03-01T10:00:00.000Z").put("isGuest", false)));
        // "Scan all" in the family access sheet
        new FamilyAccessViewModel(new FamilyAccessDataService()).updateUsersForScan(null);
        FamilyAccessDataService.setScanning(true);

        ActivityController<QRCodeScannActivity> controller = scanner(true);
        QRCodeScannActivity activity = controller.get();
        TextView info = activity.findViewById(R.id.tvScanDetails);
        TextView position = activity.findViewById(R.id.tvScanPosition);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFamilyAccessInfo).getVisibility());
        // The queue starts with Bob at position 1 of 2, although Ann was saved first.
        assertEquals(String.format(activity.getString(R.string.family_access_info), "Bob"), info.getText().toString());
        assertEquals(String.format(activity.getString(R.string.family_access_position), 1, 2), position.getText().toString());

        scan(activity, "GATE-MAIN-ENTRANCE");
        grantGateLicence();
        openedPage();
        // After the page has opened, a pause and resume of the scanner moves the queue on to Ann
        // at position 2 of 2.
        controller.pause().resume();

        assertEquals(String.format(activity.getString(R.string.family_access_info), "Ann"), info.getText().toString());
        assertEquals(String.format(activity.getString(R.string.family_access_position), 2, 2), position.getText().toString());
        // leaving the scanner ends family access
        controller.pause().stop().destroy();
        // Destroying the scanner empties Config's FALinkedMembers.
        assertEquals(0, Config.getInstance().FALinkedMembers.size());
    }
}
