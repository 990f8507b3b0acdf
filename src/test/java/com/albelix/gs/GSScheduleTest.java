/*
 * Drives the GS schedule list and session detail screens against a fresh StubServer. Members sign
 * in through the real GS login screen, the list screen opens with a Module built from JSON, and
 * rows are tapped with touch events. Booking results are confirmed by querying the server
 * directly. The static GSActivityScheduleList.linkedMemberForBooking and the GSBus singleton's
 * refresh flag are shared with the screens, so setUp resets them before every test. tearDown
 * destroys whichever list activity a test opened.
 */
package com.albelix.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.blClass.BLLoginActivity;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.gsClass.GSActivityScheduleList;
import com.albelix.gsClass.GSSwitchProfileBottomSheet;
import com.albelix.gsClass.adapter.ScheduleListAdapter;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.MFRouter;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The GS schedule and booking for a linked member against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GSScheduleTest {
    private StubServer server;
    /**
     * Set by open() and left null by tests that open no list, which tearDown checks.
     */
    private ActivityController<GSActivityScheduleList> controller;

    @Before
    public void setUp() {
        server = StandIn.start();
        // The switch sheet writes this static, so a value left by an earlier test would make the
        // app book for the wrong member.
        GSActivityScheduleList.linkedMemberForBooking = null;
        // Booking sets this flag, and the first test asserts that it becomes true, so it must
        // start false.
        GSBus.getInstance().setNeedToUpdateBookingsList(false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the list activity's lifecycle so it stops its work before the next test.
            controller.pause().stop().destroy();
        }
    }

    private static Module module(String extra) throws Exception {
        // extra is spliced in before the closing brace, e.g. ",\"layoutType\":\"LIST\"" gives
        // {..."identityProviderId":7,"layoutType":"LIST"}. An empty extra gives the base module
        // alone.
        return new Module(new JSONObject("{\"id\":301,\"type\":10,\"name\":\"Gym Sessions\",\"identityProviderId\":7" + extra + "}"));
    }

    /** Signs a GS member in through the login screen of the seed's module that logs in the GS provider. */
    private void signInGs(String memberId) throws Exception {
        // Credentials come from the "gs" seed. The login module (id 601) is found among the
        // account modules in this server's "core" seed.
        JSONObject member = StubServer.find(StubServer.seed("gs").getJSONArray("members"), "memberId", memberId);
        Module login = Module.getModule(StubServer.find(server.seedFor("core").getJSONObject("account").getJSONArray("modules"), "id", 601));
        // MFRouter picks the intent for the login module, and the test builds BLLoginActivity from
        // it.
        Intent intent = MFRouter.getActivityForModule(org.robolectric.RuntimeEnvironment.getApplication(), login);
        BLLoginActivity screen = Robolectric.buildActivity(BLLoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.gs_login_username)).setText(member.getString("username"));
        ((EditText) screen.findViewById(R.id.gs_login_password)).setText(member.getString("password"));
        screen.findViewById(R.id.gs_login_btn_login).performClick();
        // The login screen finishing is taken as the sign-in having completed.
        StandIn.await(screen::isFinishing);
    }

    private GSActivityScheduleList open(Module module) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GSActivityScheduleList.class);
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(Module.class, module));
        // The controller is stored so tearDown and the recreate test can reach it.
        controller = Robolectric.buildActivity(GSActivityScheduleList.class, intent).setup();
        return controller.get();
    }

    private static ScheduleListAdapter adapter(GSActivityScheduleList activity) {
        return (ScheduleListAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static boolean flashShows(GSActivityScheduleList activity, String text) {
        View flash = activity.findViewById(R.id.flash_message);
        // The flash must be visible and hold the text somewhere below it; the text alone is not
        // enough.
        return flash.getVisibility() == View.VISIBLE && hasText((ViewGroup) flash, text);
    }

    private static boolean hasText(ViewGroup group, String text) {
        // Depth-first search: it returns true at the first TextView whose text equals the given
        // text exactly, and false if none does.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return true;
            if (child instanceof ViewGroup && hasText((ViewGroup) child, text)) return true;
        }
        return false;
    }

    /** Taps the list row at the position and returns the screen it started. */
    private static Intent tap(GSActivityScheduleList activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A full layout is needed so findViewByPosition returns the row instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Taps the row's centre, e.g. a row at top 200 with height 200 gives y = 300.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down then up event goes through the list's own touch handling instead of calling a
        // listener directly.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GSActivityScheduleDetails.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private JSONObject get(String path, String token) throws Exception {
        // Reads the server directly with the member's bearer token, bypassing the app, to see the
        // booking state the server holds.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject session(JSONObject list, String id) throws Exception {
        // Returns the session whose "id" matches, or null when the list has none.
        JSONArray sessions = list.getJSONArray("sessions");
        for (int i = 0; i < sessions.length(); i++) {
            if (sessions.getJSONObject(i).getString("id").equals(id)) return sessions.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void listShowsAndSearchesTheSessionsAndATapOpensTheSessionThatBooks() throws Exception {
        signInGs("7010");
        GSActivityScheduleList activity = open(module(",\"layoutType\":\"LIST\",\"filters\":{\"untilMidnightInDays\":7}"));
        // Waits for all four sessions before searching, since the load is asynchronous.
        StandIn.await(() -> adapter(activity).getItemCount() == 4);
        assertEquals("Swim Lessons", adapter(activity).getItem(0).getTitle());
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // With false the query filters without submitting, and the count changes immediately.
        // "main pool" leaves two sessions.
        search.setQuery("main pool", false);
        assertEquals(2, adapter(activity).getItemCount());
        search.setQuery("", false);
        assertEquals(4, adapter(activity).getItemCount());

        Intent details = tap(activity, 1);
        // The tapped row's item is parcelled under GSScheduleItem.PARCEL_KEY, and row 1 is "Aqua
        // Fit".
        assertEquals("Aqua Fit", ((GSScheduleItem) Parcels.unwrap(details.getParcelableExtra(GSScheduleItem.PARCEL_KEY))).getTitle());
        GSActivityScheduleDetails screen = Robolectric.buildActivity(GSActivityScheduleDetails.class, details).setup().get();
        Button book = screen.findViewById(R.id.gs_details_book_button);
        assertEquals("Book", book.getText().toString());
        book.performClick();
        // The button turns into "Cancel booking" only after the server's answer. The server-side
        // flag for "gs-102" then confirms the booking.
        StandIn.await(() -> "Cancel booking".equals(book.getText().toString()));
        assertTrue(GSBus.getInstance().isNeedToUpdateBookingsList());
        assertTrue(session(get("/gs/api/session", "gs-token-7010"), "gs-102").getBoolean("booked"));

        // A second press cancels the booking, and the server flag returns to false.
        book.performClick();
        StandIn.await(() -> "Book".equals(book.getText().toString()));
        assertFalse(session(get("/gs/api/session", "gs-token-7010"), "gs-102").getBoolean("booked"));
    }

    @Test
    public void aMemberBooksForALinkedMemberChosenInTheSheet() throws Exception {
        signInGs("7001");
        GSActivityScheduleList activity = open(module(",\"layoutType\":\"LIST\",\"filters\":{\"untilMidnightInDays\":7}"));
        ExtendedFloatingActionButton fab = activity.findViewById(R.id.floating_action_button_toggle);
        // Member 7001 has linked members, so the switch button becomes visible once the profile
        // has loaded.
        StandIn.await(() -> fab.getVisibility() == View.VISIBLE && adapter(activity).getItemCount() == 4);

        fab.performClick();
        StandIn.await(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
        // The switch sheet is the only fragment, so it is taken from index 0.
        GSSwitchProfileBottomSheet sheet = (GSSwitchProfileBottomSheet) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = sheet.getView().findViewById(R.id.gs_switch_profile_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Mia's linked bookings are blocked: choosing her changes nothing.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(GSActivityScheduleList.linkedMemberForBooking);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 sets the static linked member to "7002".
        assertEquals("7002", GSActivityScheduleList.linkedMemberForBooking);
        // The button's label and the reloaded list confirm that the switch took effect.
        StandIn.await(() -> "TL".equals(fab.getText().toString()) && adapter(activity).getItemCount() == 4);

        Intent details = tap(activity, 1);
        GSActivityScheduleDetails screen = Robolectric.buildActivity(GSActivityScheduleDetails.class, details).setup().get();
        Button book = screen.findViewById(R.id.gs_details_book_button);
        book.performClick();
        StandIn.await(() -> "Cancel booking".equals(book.getText().toString()));
        // The booking is held under LinkedMemberId=7002, while member 7001's own list still shows
        // it unbooked.
        assertTrue(session(get("/gs/api/session?LinkedMemberId=7002", "gs-token-7001"), "gs-102").getBoolean("booked"));
        assertFalse(session(get("/gs/api/session", "gs-token-7001"), "gs-102").getBoolean("booked"));
    }

    @Test
    public void theSwitchSheetSurvivesTheScreenBeingRecreated() throws Exception {
        signInGs("7001");
        GSActivityScheduleList activity = open(module(",\"layoutType\":\"LIST\",\"filters\":{\"untilMidnightInDays\":7}"));
        ExtendedFloatingActionButton fab = activity.findViewById(R.id.floating_action_button_toggle);
        StandIn.await(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        StandIn.await(() -> activity.getSupportFragmentManager().getFragments().size() > 0);

        // The sheet must be restored by the fragment manager and still find the reloaded list.
        controller.recreate();
        GSActivityScheduleList again = controller.get();
        GSSwitchProfileBottomSheet sheet = (GSSwitchProfileBottomSheet) again.getSupportFragmentManager().getFragments().get(0);
        StandIn.await(() -> sheet.getView() != null && adapter(again).getItemCount() == 4);
        sheet.dismiss();
        // Dismissing it leaves no fragment behind.
        StandIn.await(() -> again.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void noLinkedMembersOrNoRightToBookForOthersKeepTheSwitchHidden() throws Exception {
        for (String memberId : new String[]{"7010", "7020"}) {
            signInGs(memberId);
            GSActivityScheduleList activity = open(module(",\"layoutType\":\"LIST\",\"filters\":{\"untilMidnightInDays\":7}"));
            // The profile request must be logged before the empty linked-member list and the
            // hidden button mean anything.
            StandIn.await(() -> adapter(activity).getItemCount() == 4 && server.log().contains("GET /gs/api/profile"));
            StandIn.await(() -> activity.getLinkedMembers().isEmpty() && activity.findViewById(R.id.floating_action_button_toggle).getVisibility() == View.GONE);
            controller.pause().stop().destroy();
            controller = null;
            // A new server gives the next member an empty log. Otherwise the profile request from
            // the previous iteration would satisfy the wait.
            server = StandIn.start();
        }
    }

    @Test
    public void anEmptyDayShowsTheEmptyMessage() throws Exception {
        GSActivityScheduleList activity = open(module(",\"layoutType\":\"DAYS\",\"filters\":{\"untilMidnightInDays\":7}"));
        RecyclerView strip = activity.findViewById(R.id.GSMonthScrollView);
        // untilMidnightInDays 7 gives seven day cells in the strip.
        StandIn.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 7);
        // No one is signed in here. The first day has one session, "Swim Lessons".
        StandIn.await(() -> adapter(activity).getItemCount() == 1);
        assertEquals("Swim Lessons", adapter(activity).getItem(0).getTitle());

        // Cell 3 holds no sessions, so the flash shows both the empty title and the empty message,
        // and the list is cleared.
        activity.onClickCell(3);
        StandIn.await(() -> flashShows(activity, activity.getString(R.string.GS_LIST_NEWMSGTITLE_EMPTY)));
        assertTrue(flashShows(activity, activity.getString(R.string.GS_LIST_NEW_MSG_EMPTY)));
        assertEquals(0, adapter(activity).getItemCount());
    }

    @Test
    public void aModuleWithoutFiltersStillLoadsItsSessions() throws Exception {
        // Without a "filters" object the module still loads all four sessions.
        GSActivityScheduleList activity = open(module(",\"layoutType\":\"LIST\""));
        StandIn.await(() -> adapter(activity).getItemCount() == 4);
    }

    @Test
    public void aServerErrorShowsItsMessageWithRetry() throws Exception {
        // "param1" 99 makes the server answer with an error whose message the flash shows. The
        // POST to /gs/api/log shows the app also reported it.
        GSActivityScheduleList activity = open(module(",\"layoutType\":\"LIST\",\"param1\":\"99\",\"filters\":{\"untilMidnightInDays\":7}"));
        StandIn.await(() -> flashShows(activity, "There is no schedule 99."));
        assertEquals(0, adapter(activity).getItemCount());
        assertTrue(server.log().contains("POST /gs/api/log"));

        // Retry's error comes back while the message fades out: the new message stays shown.
        retryButton((ViewGroup) activity.findViewById(R.id.flash_message), activity.getString(R.string.re_try)).performClick();
        // A second log entry shows the retry reached the server and failed again.
        StandIn.await(() -> server.log().stream().filter("POST /gs/api/log"::equals).count() == 2);
        // Advancing the main looper one second lets the first message's fade run out. The retry's
        // message must still be showing afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(flashShows(activity, "There is no schedule 99."));
    }

    private static Button retryButton(ViewGroup flash, String text) {
        // Searches only the direct children of the flash, and returns null when no button carries
        // the text.
        for (int i = 0; i < flash.getChildCount(); i++) {
            if (flash.getChildAt(i) instanceof Button && text.equals(((Button) flash.getChildAt(i)).getText().toString())) return (Button) flash.getChildAt(i);
        }
        return null;
    }
}
