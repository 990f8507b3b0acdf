/*
 * Robolectric tests of the bookings list screen. Each test gets a fresh stub server with the
 * seeded member signed in through MfTesting.start, then builds the screen through open(). One test
 * checks the single booking's row and that clicking it starts that event's detail. The other first
 * cancels that booking on the server, so the list comes up empty.
 */
package com.albelix.mfClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.myfitapplib.R;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member's MF bookings. */
@RunWith(RobolectricTestRunner.class)
public class MFBookingsListTest {

    /**
     * Call only after MfTesting.start, so the screen built by setup() finds the server and the
     * signed-in member.
     */
    private static MFBookingsListViewActivity open() {
        return Robolectric.buildActivity(MFBookingsListViewActivity.class,
                MfTesting.intent(MFBookingsListViewActivity.class, MfTesting.module("LIST"))).setup().get();
    }

    @Test
    public void listsTheBookingsAndARowOpensItsEvent() {
        MfTesting.start();
        MFBookingsListViewActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.mf_bookings_recycler_view);
        // Rows arrive asynchronously, so the test waits for exactly one child before reading its
        // texts.
        StandIn.await(() -> list.getChildCount() == 1);
        String row = MfTesting.texts(list.getChildAt(0));
        assertTrue(row, row.contains("HIIT") && row.contains("Main Hall") && row.contains("Booked"));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MFActivityScheduleDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("ev-105", detail.getStringExtra("detail_view_article_id"));
    }

    @Test
    public void noBookingsSaysSo() {
        StubServer server = MfTesting.start();
        // Cancels the seeded ev-105 booking through the API as the signed-in member before the
        // screen opens; 200 confirms the cancel.
        assertEquals(200, MfTesting.call(server, "DELETE", "/sl/events/ev-105/book", StandIn.memberId()));
        MFBookingsListViewActivity activity = open();
        StandIn.await(() -> MfTesting.find(activity.getWindow().getDecorView(), activity.getString(R.string.mf_my_bookings_empty_title)) != null);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.mf_bookings_recycler_view)).getAdapter().getItemCount());
    }
}
