/*
 * Robolectric tests showing that work held on the device goes out only when a connectivity
 * broadcast reports a connected network. Events and the consent-dirty flag are set while offline
 * or while the server is down, a CONNECTIVITY_ACTION broadcast is sent with a shadowed network
 * state, and the test then checks what CoreApi recorded or what the server log lacks.
 */
package com.albelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.KinesisEventLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Issue 4, event log: what waits for the network (events kept on the device, also after a failed submit, a consent change) is sent when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private StubServer server;
    /**
     * CoreApi view of the current server, rebound whenever setUp runs.
     */
    private CoreApi core;

    @Before
    public void setUp() {
        server = StandIn.start();
        core = CoreApi.of(server);
    }

    /**
     * Returns the first received event whose header eventType matches, in the order the events
     * were recorded, or null when none matches yet.
     */
    private JSONObject received(String eventType) {
        // The scan holds the list's own monitor, so it cannot interleave with other code that
        // changes the list under the same lock.
        synchronized (core.events) {
            for (JSONObject e : core.events) {
                if (eventType.equals(e.optJSONObject("header").optString("eventType"))) return e;
            }
        }
        return null;
    }

    @Test
    public void pendingWorkRunsWhenTheNetworkComesBack() {
        KinesisEventLog event = new KinesisEventLog();
        event.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.PC_MESSAGE_VIEWED.getValue());
        server.stop();  // submitted while the host is unreachable: the event stays on the device
        event.saveAndSubmit();
        // Waits until OkHttp has no running calls, so the failed submit has finished before setUp
        // restarts the server and cannot reach the new one.
        StandIn.await(() -> App.instance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Calling setUp again starts a server and rebinds core to it; the saved event is still on
        // the device.
        setUp();
        // Marks consent as unsent so the reconnect also has a consent to deliver; exactly one is
        // expected below.
        Config.getInstance().setUserConsentDirty(true);

        ConnectivityManager cm = (ConnectivityManager) App.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        App.instance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both pieces of pending work must finish: the event reaches the server and the
        // consent-dirty flag is cleared.
        StandIn.await(() -> received("PC_MESSAGE_VIEWED") != null && !Config.getInstance().getUserConsentDirty());

        // The event must carry the device UUID as its deviceId.
        assertEquals(new DeviceUuidFactory(App.instance()).getDeviceUuid().toString(), received("PC_MESSAGE_VIEWED").optString("deviceId"));
        assertEquals(1, core.consents.size());
    }

    @Test
    public void nothingIsSentWhileOffline() {
        KinesisEventLog event = new KinesisEventLog();
        event.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.PC_MESSAGE_VIEWED.getValue());
        event.save();

        ConnectivityManager cm = (ConnectivityManager) App.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so the broadcast must not trigger a send of the
        // saved event.
        shadowOf(cm).setActiveNetworkInfo(null);
        App.instance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.await(() -> true);

        assertFalse(server.log().toString().contains("/mf/logEvent/"));
    }
}
