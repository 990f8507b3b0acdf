/*
 * Drives family access on MainActivity: linked members' bookings are saved through
 * FamilyAccessDataService, then FamilyAccessBottomSheet is shown over them. The tests tap rows or
 * the sheet's buttons and check the scanner intent that was started. The scan queue is read
 * through a new FamilyAccessViewModel, so what the sheet queued must persist outside the sheet's
 * own view model. That queue, the static isSheetVisible flag and Config's FALinkedMembers outlive
 * a test, so setUp and tearDown clear them.
 */
package com.albelix.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.config.Config;
import com.albelix.gsClass.familyAccess.FamilyAccessBottomSheet;
import com.albelix.gsClass.familyAccess.FamilyAccessDataService;
import com.albelix.gsClass.familyAccess.FamilyAccessViewModel;
import com.albelix.gsClass.familyAccess.LinkedMemberBooking;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.R;
import com.albelix.qrcodescanner.QRCodeScannActivity;
import com.albelix.testsupport.StandIn;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Family access: the linked members' bookings from the licence answer, choosing who to scan
 * and starting the scanner for them.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAccessTest {
    /**
     * Kept so the recreate test can rebuild the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FamilyAccessBottomSheet sheet;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.signIn();
        // setup() runs create, start and resume, so the activity has a fragment manager that can
        // show the sheet.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A scan left over from another test ends as the scanner's close ends it.
        new FamilyAccessDataService().deleteLinkedMembersBooking();
        // What the licence check's faUserList saves: the user and a linked member on one booking,
        // two guests on another, and a member without a booking.
        FamilyAccessDataService.saveLinkedMembersBookings(new JSONArray("["
                + "{\"activityId\":\"a1\",\"bookingId\":\"b1\",\"memberId\":\"m1\",\"userName\":\"Sam Carter\",\"userId\":\"1001\",\"startTime\":\"2026-12-18T17:00:00.000Z\",\"className\":\"Swim\"},"
                + "{\"activityId\":\"a1\",\"bookingId\":\"b1\",\"memberId\":\"m2\",\"userName\":\"Tom Carter\",\"startTime\":\"2026-12-18T17:00:00.000Z\",\"className\":\"Swim\"},"
                + "{\"activityId\":\"a2\",\"bookingId\":\"b2\",\"memberId\":\"m1\",\"userName\":\"Guest\",\"isGuest\":true,\"startTime\":\"2026-12-18T09:00:00.000Z\",\"className\":\"Gym\"},"
                + "{\"activityId\":\"a2\",\"bookingId\":\"b2\",\"memberId\":\"m1\",\"userName\":\"Guest\",\"isGuest\":true,\"startTime\":\"2026-12-18T09:00:00.000Z\",\"className\":\"Gym\"},"
                + "{\"memberId\":\"m3\",\"userName\":\"Mia Carter\"}]"));
        // The sheet is shown under the tag "familyAccess", which the recreate test uses to find
        // the restored sheet.
        sheet = new FamilyAccessBottomSheet(activity, new FamilyAccessViewModel(new FamilyAccessDataService()));
        sheet.show(activity.getSupportFragmentManager(), "familyAccess");
        // Showing a dialog fragment completes asynchronously, so the view is awaited before rows
        // are read.
        StandIn.await(() -> sheet.getView() != null);
    }

    @After
    public void tearDown() {
        // A scan left open here ends as the scanner's close ends it.
        new FamilyAccessViewModel(new FamilyAccessDataService()).clearFamilyAccessData();
        // The recreate test sets this static flag to true. Resetting it here keeps it from
        // carrying into the next test.
        FamilyAccessBottomSheet.isSheetVisible = false;
    }

    private RecyclerView rows() {
        RecyclerView rows = sheet.getView().findViewById(R.id.linkedMembersRecyclerView);
        // An AT_MOST height lets the list wrap its rows, and layout binds the view holders that
        // name() reads.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.family_access_member)).getText().toString();
    }

    @Test
    public void choosingAMemberStartsTheScannerForThemAndTheirBookingsUser() {
        RecyclerView rows = rows();
        // The five saved records give three rows. The two identical guest records on booking b2
        // are merged into one row labelled "Guest x 2".
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Guest x 2", name(rows, 0));
        assertEquals("Tom Carter", name(rows, 2));

        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeScannActivity.class.getName(), scanner.getComponent().getClassName());
        // The defaults are the opposite of the expected values, so a missing extra would fail both
        // checks.
        assertTrue(scanner.getBooleanExtra("isFamilyAccess", false));
        assertFalse(scanner.getBooleanExtra("isFromDrawer", true));

        FamilyAccessViewModel scanning = new FamilyAccessViewModel(new FamilyAccessDataService());
        // A new view model reads the saved queue: two scans for Tom's booking, with Tom first at
        // position 0.
        assertEquals(2, scanning.getTotalScans());
        LinkedMemberBooking first = scanning.getUserForScan();
        assertEquals("Tom Carter", first.getName());
        assertEquals(Integer.valueOf(0), first.getPos());
    }

    @Test
    public void scanAllQueuesEveryoneOnceAndCancelClearsIt() {
        sheet.getView().findViewById(R.id.main_action_button).performClick();
        FamilyAccessViewModel scanning = new FamilyAccessViewModel(new FamilyAccessDataService());
        // The other members, then the user, then the guests: one per member and name.
        assertEquals(4, scanning.getTotalScans());
        assertEquals("Tom Carter", scanning.getUserForScan().getName());

        // A second sheet over the view model that already holds the queue, so its cancel acts on
        // those four scans.
        FamilyAccessBottomSheet again = new FamilyAccessBottomSheet(activity, scanning);
        again.show(activity.getSupportFragmentManager(), "again");
        StandIn.await(() -> again.getView() != null);
        again.getView().findViewById(R.id.cancel_action_button).performClick();
        assertNull(scanning.getUserForScan());
        // Cancel empties both the queue and Config's FALinkedMembers.
        assertTrue(Config.getInstance().FALinkedMembers.isEmpty());
    }

    @Test
    public void theSheetStillScansAfterTheScreenIsRecreated() {
        // shown as the app shows it, so the recreated screen offers no second sheet
        FamilyAccessBottomSheet.isSheetVisible = true;
        // recreate() destroys the activity and rebuilds it. The sheet comes back from the fragment
        // manager under its tag, not from this.sheet.
        controller.recreate();
        MainActivity again = controller.get();
        FamilyAccessBottomSheet restored = (FamilyAccessBottomSheet) again.getSupportFragmentManager().findFragmentByTag("familyAccess");
        StandIn.await(() -> restored.getView() != null);
        restored.getView().findViewById(R.id.main_action_button).performClick();
        assertEquals(QRCodeScannActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Four scans show that the restored sheet still reaches the saved bookings.
        assertEquals(4, new FamilyAccessViewModel(new FamilyAccessDataService()).getTotalScans());
    }
}
