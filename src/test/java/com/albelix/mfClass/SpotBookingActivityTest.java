/*
 * Drives SpotBookingActivity under Robolectric with a one-spot JSON matrix in the spotData extra,
 * then checks both directions of its Flutter method channel. The title in the JSON must become the
 * action bar title. After the main looper idles, the last call the activity sent on the
 * spotBooking channel must be the data-bus method, with the matrix in its arguments. A
 * spotSelected call from the Dart side must then finish the activity with RESULT_OK and return the
 * same map as the selectedSpot extra.
 */
package com.albelix.mfClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.albelix.utils.FlutterConstants;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The spot picker hands the spot map to the Flutter view and returns its choice. */
@RunWith(RobolectricTestRunner.class)
public class SpotBookingActivityTest {

    @Test
    public void sendsTheSpotMapAndReturnsTheSpotFlutterSelects() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotBookingActivity.class);
        intent.putExtra("spotData", "{\"title\":\"Choose your bike\",\"matrix\":[[{\"id\":\"A1\",\"available\":true}]]}");
        SpotBookingActivity activity = Robolectric.buildActivity(SpotBookingActivity.class, intent).setup().get();
        assertEquals("Choose your bike", activity.getSupportActionBar().getTitle());

        // The engine is looked up in FlutterEngineCache by the activity's own engineId, so the
        // DartExecutor used below is the one the activity talks to; here sent lists the calls made
        // on a channel and callHost delivers a call as if it came from Dart.
        DartExecutor dart = FlutterEngineCache.getInstance().get(activity.engineId).getDartExecutor();
        // Runs the tasks posted to the main looper over three seconds of simulated time, so the
        // data sent after setup has gone out before the channel is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<MethodCall> sent = dart.sent(FlutterConstants.MethodChannel.spotBooking);
        // Only the most recent call is checked, so earlier calls on the same channel do not affect
        // the result.
        assertEquals(FlutterConstants.dataBus, sent.get(sent.size() - 1).method);
        assertTrue(((Map<?, ?>) sent.get(sent.size() - 1).arguments).containsKey("matrix"));

        HashMap<String, Object> spot = new HashMap<>();
        spot.put("id", "A1");
        // The map passed in is expected back unchanged: the last assertion compares it with the
        // serializable selectedSpot extra of the result Intent.
        dart.callHost(FlutterConstants.MethodChannel.spotBooking, new MethodCall(FlutterConstants.Events.spotSelected, spot));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(spot, shadowOf(activity).getResultIntent().getSerializableExtra("selectedSpot"));
    }
}
