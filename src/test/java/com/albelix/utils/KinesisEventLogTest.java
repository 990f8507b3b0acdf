/*
 * A Robolectric test that saves analytics events on the device and submits them. It then reads
 * CoreApi's events list to check what reached the stub server, in which order, and that nothing
 * was sent twice.
 */
package com.albelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Analytics events: kept on the device by save(), sent through ServerLogRequest by submit(). */
@RunWith(RobolectricTestRunner.class)
public class KinesisEventLogTest {

    @Test
    public void savedEventsAreSentTogetherOnSubmitAndOnlyOnce() throws Exception {
        StubServer server = StandIn.start();
        // This is CoreApi's synchronized list, read live while the app posts to it.
        List<JSONObject> received = CoreApi.of(server).events;

        // the app's start event (App.sendAppStartEvent) was saved at process start, not sent
        KinesisEventLog crash = new KinesisEventLog();
        crash.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.APP_CRASH.getValue());
        crash.addBodyParam("crashId", "c-1");
        crash.save();
        // submit() sends every saved event, including the start event saved at process start, so
        // two arrive.
        crash.submit();
        StandIn.await(() -> received.size() == 2);

        KinesisEventLog update = new KinesisEventLog();
        update.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.USER_SESSION_UPDATE_SUCCESS.getValue());
        // Only the new event should be sent now; a total of 3 shows that the first two were not
        // sent again.
        update.saveAndSubmit();
        StandIn.await(() -> received.size() >= 3);
        // The pause and a final looper run give any repeated send time to arrive, so the exact
        // count below would catch it.
        Thread.sleep(200);
        StandIn.await(() -> true);

        assertEquals(3, received.size());
        assertEquals("APP_START", received.get(0).getJSONObject("header").getString("eventType"));
        assertEquals("c-1", received.get(1).getJSONObject("body").getString("crashId"));
        // CoreApi copies the request's deviceId into each event it stores.
        assertNotNull(received.get(1).getString("deviceId"));
        assertEquals("USER_SESSION_UPDATE_SUCCESS", received.get(2).getJSONObject("header").getString("eventType"));
    }
}
