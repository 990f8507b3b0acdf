package com.albelix.legend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.json.JSONObject;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The Legend detail tests' module, user and screen; the stand-in's Legend seed is seed/legend.json. */
final class LegendTesting {

    static final String PROVIDER = "7";
    static StubServer server;

    private LegendTesting() {
    }

    static void start() {
        server = StandIn.start();
    }

    /** A Legend classes module as the account sends it; features: ticketedWithGuests, nonTicketedWithGuests, contactGroupBookings. */
    static LegendModule module(boolean guestsAndGroups) {
        return module(guestsAndGroups, false);
    }

    static LegendModule module(boolean guestsAndGroups, boolean showStrikes) {
        try {
            return new LegendModule(new JSONObject("{\"id\":102,\"type\":28,\"name\":\"Classes\",\"clubId\":1,\"identityProviderId\":" + PROVIDER + ","
                    + "\"apiUrl\":\"" + server.url() + "/legend\",\"oAuthUrl\":\"" + server.url() + "/legend/oauth/authorize\","
                    + "\"oAuthAccessTokenUrl\":\"" + server.url() + "/legend/oauth/token\",\"showBasket\":true,\"showDebts\":true,\"showStrikes\":" + showStrikes + ","
                    + "\"isActivityModuleEnabled\":true,\"favouriteTemplate\":{\"activityIds\":[],\"locationIds\":[]},"
                    + "\"featureCapabilities\":{\"ticketedWithGuests\":" + guestsAndGroups + ",\"nonTicketedWithGuests\":" + guestsAndGroups
                    + ",\"contactGroupBookings\":" + guestsAndGroups + "}}"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the seeded member in through the app's own Legend sign-in, opened for the module as its screens open it. */
    static void signIn(LegendModule module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegendAzureLoginActivity.class);
        intent.putExtra("providerId", module.getProviderIdAsString());
        signIn(intent);
    }

    /** Signs the seeded member in on the app's Legend sign-in opened with this intent. */
    static void signIn(Intent login) {
        signIn(login, "sam.carter", "sam-legend-pass");
    }

    static void signIn(Intent login, String username, String password) {
        LegendAzureLoginActivity page = Robolectric.buildActivity(LegendAzureLoginActivity.class, login).setup().get();
        WebView webView = page.findViewById(R.id.legend_azure_webview);
        try {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, StandIn.legendSignInPage(username, password));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StandIn.await(page::isFinishing);
    }

    /** The detail screen opened by an id, as a deep link (or, for an activity, the slot list) opens it. */
    static LegendActivityScheduleDetails open(LegendModule module, String id, LegendActivityScheduleDetails.BookableItemType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegendActivityScheduleDetails.class);
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(LegendModule.class, module));
        intent.putExtra("detail_view_article_id", id);
        if (type != null) {
            intent.putExtra(LegendActivityScheduleDetails.LE_DETAIL_TYPE_PARCEL_KEY, type);
        }
        return Robolectric.buildActivity(LegendActivityScheduleDetails.class, intent).setup().get();
    }

    /** The screen opened with an item, as My Bookings opens a booking. */
    static LegendActivityScheduleDetails openFromMyBookings(LegendModule module, LegendScheduleItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegendActivityScheduleDetails.class);
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(LegendModule.class, module));
        intent.putExtra(LegendScheduleItem.PARCEL_KEY, Parcels.wrap(LegendScheduleItem.class, item));
        intent.putExtra("from", LegendActivityScheduleDetails.CalledFrom.LEGEND_MY_BOOKINGS);
        return Robolectric.buildActivity(LegendActivityScheduleDetails.class, intent).setup().get();
    }

    /** The booking queue of the detail or the attendee selection screen. */
    @SuppressWarnings("unchecked")
    static List<LegendActivityScheduleDetails.PendingTask> tasks(Activity screen) {
        try {
            Field f = screen.getClass().getDeclaredField("tasks");
            f.setAccessible(true);
            return (List<LegendActivityScheduleDetails.PendingTask>) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the queue is idle. */
    static void settle(LegendActivityScheduleDetails screen) {
        StandIn.await(() -> tasks(screen).isEmpty());
    }

    /**
     * The licence check refuses in the stand-in, so a booking step is driven from just behind it:
     * the LicenceCheck step is taken off the queue and the queue goes on, as a granted check does.
     */
    static void behindLicenceCheck(Activity screen) {
        StandIn.await(() -> !tasks(screen).isEmpty() && tasks(screen).get(0) == LegendActivityScheduleDetails.PendingTask.LicenceCheck);
        tasks(screen).remove(LegendActivityScheduleDetails.PendingTask.LicenceCheck);
        try {
            Method m = screen.getClass().getDeclaredMethod("triggerPendingTasks");
            m.setAccessible(true);
            m.invoke(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The visible main action button with this text, or null. */
    static Button button(LegendActivityScheduleDetails screen, String label) {
        for (int id : new int[]{R.id.action_button_1, R.id.action_button_2}) {
            Button b = screen.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(label)) {
                return b;
            }
        }
        return null;
    }

    static String buttons(LegendActivityScheduleDetails screen) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.action_button_1, R.id.action_button_2}) {
            Button b = screen.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) {
                sb.append(sb.length() > 0 ? "|" : "").append(b.getText());
            }
        }
        return sb.toString();
    }

    static Intent nextStarted(LegendActivityScheduleDetails screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
