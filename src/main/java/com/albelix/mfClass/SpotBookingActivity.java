/*
 * Hosts a Flutter screen in a fragment container for choosing a spot, feeds it the booking data
 * from the launching intent and returns the spot that Flutter reports back. onCreate sets the
 * channel name, registers listeners and attaches a FlutterFragment bound to a cached engine. It
 * then parses the "spotData" extra into a map and posts that map to the data bus after a delay.
 * didReceiveResponse closes the loop: a spot-selected event with an argument becomes the
 * "selectedSpot" result extra, and the activity finishes.
 */
package com.albelix.mfClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlutterConstants;
import com.albelix.utils.FlutterViewPresentable;

import io.flutter.embedding.android.FlutterFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpotBookingActivity extends FlutterViewPresentable {

    /**
     * Tag used to find a fragment the fragment manager restored after recreation, so a second
     * Flutter fragment is not stacked on top of it.
     */
    private static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";
    JSONObject spotData;
    String jsonObject;
    Map<String,Object> result;
    private FlutterFragment flutterFragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The channel name is assigned before the listeners are added and before anything is sent.
        channelName = FlutterConstants.MethodChannel.spotBooking;
        addChannelListeners(this);
        ActionBarUtils.setActionBar(this, true);
        // Default title, replaced below by the "title" entry of spotData when one is present.
        getActiveActionBar().setTitle("Spot Book");
        updateActionBar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the restored fragment is found by tag; a new one is built
        // and added only when none exists.
        flutterFragment = (FlutterFragment) fragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        if (flutterFragment == null) {
            // Attaches to the already running engine identified by engineId rather than creating
            // one.
            flutterFragment = FlutterFragment.withCachedEngine(engineId).build();
            fragmentManager.beginTransaction()
                    .add(R.id.spot_booking_view, flutterFragment, TAG_FLUTTER_FRAGMENT)
                    .commit();
        }

       // Without this extra, result stays null and the delayed send posts null.
       if(getIntent().hasExtra("spotData")) {
           try {
               jsonObject =  getIntent().getStringExtra("spotData");
               spotData = new JSONObject(jsonObject);
               Gson gson = new Gson();

                // Parsed by Gson with no type information, so nested objects become maps and
                // numbers become Double values.
                result = gson.fromJson(jsonObject, Map.class);
                try {
                    // A missing title keeps the default; a non-string title throws ClassCastException,
                    // caught here so the other steps still run.
                    String title = (String) result.get("title");
                    if (title != null) {
                        getActiveActionBar().setTitle(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

               Log.d("result",result.toString());
           } catch (Exception e) {
               e.printStackTrace();
           }
       }

        // Runs on the main thread 3000 ms after onCreate; result is read when the runnable runs,
        // not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be called after the specified period of time
                sendData(FlutterConstants.dataBus, result);
            }
        }, 3000); // 3000 milliseconds = 3 seconds
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    @Override
    public void didReceiveResponse(String methodName, Object argument) {
        // Handle methodCall here

        if(methodName.equals(FlutterConstants.Events.spotSelected)){
            // spot selected here
            if(argument!=null) {
                // The argument is cast to HashMap and stored as a Serializable extra.
                HashMap arg = (HashMap) argument;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("selectedSpot", arg);
                // The caller gets RESULT_OK with "selectedSpot"; other events and a null argument
                // leave the activity open.
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        }

    }

}
