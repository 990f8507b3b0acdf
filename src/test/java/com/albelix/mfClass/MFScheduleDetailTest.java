/*
 * Robolectric tests of the event detail screen, whose buttons (book, check in, choose a spot, a
 * booking behind a licence) follow each event's data on the stub server. Each test starts a fresh
 * server and opens the detail either with detail(eventId) or from the schedule list. It then taps
 * a button by its text and checks the dialog shown and the member's reservation, read through
 * MfTesting.reservation. The first test also covers the result codes passed back and forth that
 * make the list reload after a booking.
 */
package com.albelix.mfClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.albelix.mfClass.model.MFSessionStatusType;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/** An event's detail and the buttons the server gives it. */
@RunWith(RobolectricTestRunner.class)
public class MFScheduleDetailTest {

    /**
     * The detail loads after setup, so callers wait for its content or use MfTesting.tap, which
     * waits.
     */
    private static MFActivityScheduleDetail detail(String eventId) {
        Intent intent = MfTesting.intent(MFActivityScheduleDetail.class, MfTesting.module("LIST"));
        intent.putExtra("detail_view_article_id", eventId);
        return Robolectric.buildActivity(MFActivityScheduleDetail.class, intent).setup().get();
    }

    @Test
    public void rowOpensTheDetailWhoseBookButtonBooksAndTheListReloads() {
        StubServer server = MfTesting.start();
        MFActivityScheduleList list = Robolectric.buildActivity(MFActivityScheduleList.class,
                MfTesting.intent(MFActivityScheduleList.class, MfTesting.module("LIST"))).setup().get();
        // The pager page and its rows both load asynchronously; the first row is clicked only once
        // the first page has children.
        StandIn.await(() -> list.schedulerListViewPager.getChildCount() > 0 && MFScheduleListTest.list(list).getChildCount() > 0);
        MFScheduleListTest.list(list).getChildAt(0).performClick();

        // The list opens the detail for a result with request code 23; after a booking the detail
        // answers with result code 24.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(23, opened.requestCode);
        // Built from the list's own intent, the detail shows the event held by the first row.
        MFActivityScheduleDetail detail = Robolectric.buildActivity(MFActivityScheduleDetail.class, opened.intent).setup().get();
        assertEquals("Morning Yoga", detail.scheduleItem.getTitle());
        MfTesting.tap(detail, "Book");
        assertTrue(MfTesting.dialogWith("Booked").contains("You are booked on Morning Yoga."));
        MfTesting.tapDialog("OK");

        // After OK the detail reloads and offers Cancel booking in place of Book.
        StandIn.await(() -> MfTesting.find(detail.getWindow().getDecorView(), "Cancel booking") != null);
        assertEquals("booked", MfTesting.reservation(server, "ev-101").optString("status"));
        assertEquals(24, shadowOf(detail).getResultCode());

        // Handing result code 24 back to the list makes it reload, and the first item's status
        // becomes BOOKED.
        shadowOf(list).receiveResult(opened.intent, 24, null);
        StandIn.await(() -> ((com.albelix.mfClass.adapter.MFScheduleListAdapter) MFScheduleListTest.list(list).getAdapter())
                .getItem(0).bookingStatus == MFSessionStatusType.BOOKED);
    }

    @Test
    public void aFullEventRefusesTheBookingWithTheServersMessage() {
        StubServer server = MfTesting.start();
        MFActivityScheduleDetail detail = detail("ev-108");
        // Book must already be showing before another member takes the last place, so the screen
        // still offers a booking.
        StandIn.await(() -> MfTesting.find(detail.getWindow().getDecorView(), "Book") != null);
        // Member 3005 books ev-108 through the API, using up its places.
        assertEquals(200, MfTesting.call(server, "POST", "/sl/events/ev-108/book", "3005"));

        MfTesting.tap(detail, "Book");
        assertTrue(MfTesting.dialogWith("Class full").contains("Sorry, Rowing Taster has no places left."));
        MfTesting.tapDialog("OK");
        // The refusal also refreshes the event, now full, and the Book button goes away.
        StandIn.await(() -> detail.scheduleItem.isFull());
        assertNull(MfTesting.reservation(server, "ev-108"));
        assertNull(MfTesting.find(detail.getWindow().getDecorView(), "Book"));
    }

    @Test
    public void checkInRecordsTheAttendanceInTheSheet() {
        StubServer server = MfTesting.start();
        MFActivityScheduleDetail detail = detail("ev-105");
        // No wait is needed first, because tap waits for Check in to appear.
        MfTesting.tap(detail, "Check in");

        // Attendance must be recorded on the server before the sheet's confirmation is checked.
        StandIn.await(() -> MfTesting.reservation(server, "ev-105").optBoolean("attended"));
        // The attendance sheet is found by its fragment tag, recordAttendance.
        MFBottomSheetFragment sheet = (MFBottomSheetFragment) detail.getSupportFragmentManager().findFragmentByTag("recordAttendance");
        StandIn.await(() -> MfTesting.find(sheet.getView(), "You are checked in") != null);
        assertTrue(MfTesting.texts(sheet.getView()).contains("HIIT"));
        StandIn.await(() -> MfTesting.find(detail.getWindow().getDecorView(), "Check in") == null
                && MfTesting.find(detail.getWindow().getDecorView(), "Cancel booking") != null);
    }

    @Test
    public void checkInWithoutABookingShowsTheRefusalInTheSheet() {
        StubServer server = MfTesting.start();
        MFActivityScheduleDetail detail = detail("ev-101");
        StandIn.await(() -> detail.scheduleItem != null);
        // Calls showRecordAttendance directly rather than through a button, after waiting for the
        // event to load.
        detail.showRecordAttendance();
        // The sheet and its view are created asynchronously, so either may still be null while the
        // condition is polled.
        StandIn.await(() -> {
            MFBottomSheetFragment sheet = (MFBottomSheetFragment) detail.getSupportFragmentManager().findFragmentByTag("recordAttendance");
            return sheet != null && sheet.getView() != null
                    && MfTesting.find(sheet.getView(), "You can only check in to a class you have booked.") != null;
        });
        // The refused check-in leaves no reservation behind.
        assertNull(MfTesting.reservation(server, "ev-101"));
    }

    @Test
    public void theSpotChosenInTheSpotViewIsBooked() throws Exception {
        StubServer server = MfTesting.start();
        MFActivityScheduleDetail detail = detail("ev-104");
        MfTesting.tap(detail, "Choose a spot");

        // Choose a spot starts SpotBookingActivity for a result and passes the spot layout as JSON
        // under spotData.
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult spot = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SpotBookingActivity.class.getName(), spot.intent.getComponent().getClassName());
        JSONObject spotData = new JSONObject(spot.intent.getStringExtra("spotData"));
        assertEquals("Choose your bike", spotData.getString("title"));
        assertEquals(2, spotData.getJSONArray("matrix").length());

        // The spot screen's reply is built by hand: a HashMap with id and label under
        // selectedSpot, delivered through receiveResult.
        HashMap<String, Object> chosen = new HashMap<>();
        chosen.put("id", "B2");
        chosen.put("label", "B2");
        shadowOf(detail).receiveResult(spot.intent, Activity.RESULT_OK, new Intent().putExtra("selectedSpot", chosen));
        // The chosen label now appears on the book button.
        MfTesting.tap(detail, "Book spot B2");
        assertTrue(MfTesting.dialogWith("Booked").contains("You are booked on Cycle Studio, spot B2."));
        assertEquals("B2", MfTesting.reservation(server, "ev-104").optString("spotId"));
    }

    @Test
    public void aButtonBehindALicenceStopsAtTheRefusingLicenceCheck() {
        StubServer server = MfTesting.start();
        MFActivityScheduleDetail detail = detail("ev-107");
        MfTesting.tap(detail, "Book");
        // The tap must first send the licence check, which the server refuses.
        StandIn.await(() -> server.log().contains("POST /sl/licence/check"));
        // After the refusal selectionButton is cleared, and no booking request is ever sent.
        StandIn.await(() -> detail.selectionButton == null);
        assertNull(MfTesting.reservation(server, "ev-107"));
        assertFalse(server.log().contains("POST /sl/events/ev-107/book"));
    }
}
