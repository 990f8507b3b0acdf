/*
 * Hands an App Center ErrorReport built in the test to App.handleUncaughtException and waits until
 * the stub server's core API has received an APP_CRASH event. That event's body must carry the
 * report's stack trace as crashLog and its id as crashId. crash scans the recorded events while
 * holding the events list's lock, so the scan does not race with events being added.
 */
package com.albelix.myfitapplib;

import static org.junit.Assert.assertEquals;

import com.albelix.stubserver.CoreApi;
import com.albelix.testsupport.StandIn;
import com.microsoft.appcenter.crashes.model.ErrorReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** A crash of an earlier run reaches App Center's listener as text, without its Throwable. */
    @Test
    public void crashOfAnEarlierRunIsSubmittedWithItsStackTrace() {
        CoreApi core = CoreApi.of(StandIn.start());
        ErrorReport report = new ErrorReport();
        report.setId("crash-1");
        report.setStackTrace("java.lang.IllegalStateException: boom\n\tat com.albelix.X.run(X.java:1)");
        report.setAppErrorTime(new Date());

        App.instance().handleUncaughtException(report);

        // The crash is sent asynchronously, so the test polls until the event is recorded.
        StandIn.await(() -> crash(core) != null);
        JSONObject body = crash(core).optJSONObject("body");
        assertEquals(report.getStackTrace(), body.optString("crashLog"));
        assertEquals("crash-1", body.optString("crashId"));
    }

    private static JSONObject crash(CoreApi core) {
        synchronized (core.events) {
            for (JSONObject e : core.events) {
                // Events are matched on header.eventType, and the first APP_CRASH found is
                // returned; null means none has arrived yet.
                if ("APP_CRASH".equals(e.optJSONObject("header").optString("eventType"))) return e;
            }
        }
        return null;
    }
}
