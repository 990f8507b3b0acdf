/*
 * Checks that App tracks the current and previous activity, updates the user session on resume at
 * most once in 90 seconds, and stamps the app close time when the activities go to the background.
 * setUp starts the stub server, signs in, resets App's private static updateUserLastCalled by
 * reflection and turns Config's updateUser flag on, so each test begins like a fresh launch.
 * sessionUpdates counts the logged POST /mf/user/session requests.
 */
package com.albelix.myfitapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.albelix.config.Config;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn();
        // The 90 s throttle is process-wide; each test is a fresh start.
        Field last = App.class.getDeclaredField("updateUserLastCalled");
        last.setAccessible(true);
        // Zero puts the last update far outside the 90 second window, so the first resume is
        // allowed to send one.
        last.set(null, 0L);
        Config.getInstance().setUpdateUser(true);
    }

    private long sessionUpdates() {
        return server.log().stream().filter("POST /mf/user/session"::equals).count();
    }

    @Test
    public void resumeUpdatesTheSessionOnceIn90SecondsAndBackgroundStampsTheCloseTime() {
        ActivityController<ActivityWebView> first = Robolectric.buildActivity(ActivityWebView.class).setup();
        assertSame(first.get(), App.instance().currentActivity());
        // The update runs asynchronously; updateUser turning false marks it done, and exactly one
        // request must have been sent.
        StandIn.await(() -> !Config.getInstance().getUpdateUser());
        assertEquals(1, sessionUpdates());

        // A second activity resumed inside the window becomes current and moves the first into
        // prevActivity, without a second session request or a close time.
        ActivityController<Preferences> second = Robolectric.buildActivity(Preferences.class).setup();
        assertSame(first.get(), App.instance().prevActivity());
        assertEquals(1, sessionUpdates());
        assertEquals(0L, (long) Config.getInstance().getAppCloseTime());

        // Stopping both activities sends the app to the background, which must set a positive
        // close time and isAppOpenedImmediately and leave updateUser off.
        first.pause().stop();
        second.pause().stop();
        assertTrue(Config.getInstance().getAppCloseTime() > 0);
        assertTrue(App.instance().isAppOpenedImmediately());
        assertFalse(Config.getInstance().getUpdateUser());
    }
}
