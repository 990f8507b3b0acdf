package com.albelix.mfClass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.module.MFBookingModule;
import com.albelix.module.Module;
import com.albelix.stubserver.MfApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.json.JSONObject;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The MF tests' module and Intents; the stand-in's MF seed is seed/mf.json. */
final class MfTesting {

    private MfTesting() {
    }

    /** A fresh stand-in with the seeded member signed in. */
    static StubServer start() {
        StubServer server = StandIn.start();
        StandIn.signIn();
        return server;
    }

    /** An MF classes module (type 25) as the account sends it, with the given layout type. */
    static MFBookingModule module(String layoutType) {
        try {
            return new MFBookingModule(new JSONObject("{\"id\":201,\"type\":25,\"name\":\"Timetable\",\"clubId\":1,"
                    + "\"timezone\":\"Europe/London\",\"isShowBasket\":true,\"layoutType\":\"" + layoutType + "\",\"untilMidnightDays\":3,"
                    + "\"filters\":{},\"filterConfigurations\":{\"eventTypeLabel\":\"Class\",\"trainerLabel\":\"Trainer\","
                    + "\"statusLabel\":\"Status\",\"durationLabel\":\"Duration\"}}"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the views under root, joined by "|". */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first visible view under root showing exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for a view showing the text under the activity's content and taps it. */
    static void tap(Activity activity, String text) {
        StandIn.await(() -> find(activity.getWindow().getDecorView(), text) != null);
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /** Waits for a showing dialog with the text and returns all its texts. */
    static String dialogWith(String text) {
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the button of the showing dialog. */
    static void tapDialog(String button) {
        dialogWith(button);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** A call to the stand-in's MF API as another member (who uses another phone, signed with their own credentials). */
    static int call(StubServer server, String method, String path, String memberId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("userid", memberId);
            StringBuilder key = new StringBuilder("ASIA");
            for (byte b : memberId.getBytes(StandardCharsets.UTF_8)) key.append(String.format("%02X", b));
            c.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=" + key + "/20260101/eu-west-1/execute-api/aws4_request");
            return c.getResponseCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in member's reservation of the event in the stand-in, or null. */
    static JSONObject reservation(StubServer server, String eventId) {
        for (JSONObject r : MfApi.of(server).reservations) {
            if (r.optString("eventId").equals(eventId) && r.optString("memberId").equals(StandIn.memberId())) return r;
        }
        return null;
    }

    static Intent intent(Class<? extends Activity> screen, MFBookingModule module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (module != null) {
            intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(MFBookingModule.class, module));
        }
        return intent;
    }
}
