/*
 * Drives the class and activity detail screen through Robolectric: each test opens a screen,
 * presses its buttons, dialogs and menu, and checks the status text, the availability text and the
 * button labels, which buttons(screen) gives joined by "|". Four helpers carry the shared steps:
 * openSignedIn gives a loaded screen for a signed-in member, click presses a button by its label,
 * confirm presses the positive button of the latest alert, and latestDialogTitle reads a title
 * from either dialog family. Every test calls start, directly or through openSignedIn, and the
 * space counts it asserts follow from that starting data.
 */
package com.albelix.legend;

import static com.albelix.legend.LegendTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.albelix.config.Config;
import com.albelix.legend.api.LegendGetContactGroupMembers;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.testsupport.Capture;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.MFFavourite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Legend class and activity detail screen and its booking flow, against the Legend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegendDetailTest {

    /**
     * start has to come before signIn and open; the token test shows that a later start makes the
     * server forget the session. The method returns only after scheduleItem is set and the screen
     * has been settled, so callers can read its views at once. The tests pass a null type for
     * class sessions and ACTIVITY for slot ids such as SL-BAD-1, and guestsAndGroups goes to
     * module for both the sign-in and the open.
     */
    static LegendActivityScheduleDetails openSignedIn(boolean guestsAndGroups, String id, LegendActivityScheduleDetails.BookableItemType type) {
        start();
        signIn(module(guestsAndGroups));
        LegendActivityScheduleDetails screen = open(module(guestsAndGroups), id, type);
        StandIn.await(() -> screen.scheduleItem != null);
        settle(screen);
        return screen;
    }

    /**
     * The assertion message lists every label on screen, so a missing button fails with the labels
     * that were there instead of a NullPointerException on performClick. The condition given to
     * await is true from the start, so no particular state is waited for, and callers settle or
     * await themselves when they need the outcome.
     */
    static void click(LegendActivityScheduleDetails screen, String label) {
        assertNotNull(label + " in " + buttons(screen), button(screen, label));
        button(screen, label).performClick();
        StandIn.await(() -> true);
    }

    /**
     * Only android.app alerts are tracked here. When none has been shown, getLatestAlertDialog
     * returns null, so calling this before the screen opens its confirmation ends in a
     * NullPointerException.
     */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
    }

    /** The title of the latest dialog: the screen's own (android.app) or the base's (appcompat) alerts. */
    static String latestDialogTitle() {
        // getLatestDialog covers both kinds of dialog. For the appcompat kind the title is read
        // from the alertTitle view, and null is returned when that view is absent.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            return shadowOf((AlertDialog) dialog).getTitle().toString();
        }
        android.widget.TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /**
     * Without a sign-in the class still loads by its session id, shows ten spaces and offers only
     * Buy now. Waiting on the title rather than on scheduleItem waits until the views have been
     * filled.
     */
    @Test
    public void signedOutDeepLinkShowsTheClassWithItsSpaces() {
        start();
        LegendActivityScheduleDetails screen = open(module(false), "S-YOGA", null);
        StandIn.await(() -> "Morning Yoga".equals(text(screen, R.id.legend_schedule_details_title)));
        settle(screen);
        assertEquals("Not Booked", text(screen, R.id.status));
        assertTrue(text(screen, R.id.availability_view), text(screen, R.id.availability_view).startsWith("10 Spaces left"));
        assertEquals("Buy now", buttons(screen));
    }

    /**
     * For a free class, confirming Buy now books it straight away: the status turns Booked, spaces
     * fall from 10 to 9 and only Cancel booking is left. In each booking test, behindLicenceCheck
     * comes between the confirmation and the outcome.
     */
    @Test
    public void bookingAFreeClassTakesASpaceAndOffersCancel() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "S-YOGA", null);
        assertEquals("Not Booked", text(screen, R.id.status));
        click(screen, "Buy now");
        confirm();
        behindLicenceCheck(screen);
        settle(screen);
        assertEquals("Booked", text(screen, R.id.status));
        assertEquals("Cancel booking", buttons(screen));
        assertTrue(text(screen, R.id.availability_view).startsWith("9 Spaces left"));
    }

    /**
     * A priced class also offers Add to basket. Buy now reserves the class and starts
     * LegendCartListActivity for a result with CART_REQUEST. The peek in the await leaves the
     * intent queued, so getNextStartedActivityForResult can take it afterwards.
     */
    @Test
    public void buyingAPricedClassReservesItAndOpensTheBasket() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "S-SPIN", null);
        assertEquals("Add to basket|Buy now", buttons(screen));
        click(screen, "Buy now");
        confirm();
        behindLicenceCheck(screen);
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cart = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LegendCartListActivity.class.getName(), cart.intent.getComponent().getClassName());
        assertEquals(LegendBaseActivity.CART_REQUEST, cart.requestCode);
        assertEquals("Reserved", text(screen, R.id.status));
    }

    /**
     * Adding to the basket shows a toast and replaces both buttons with a single Checkout, which
     * opens the cart screen.
     */
    @Test
    public void addingToTheBasketThenCheckingOut() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "S-SPIN", null);
        click(screen, "Add to basket");
        behindLicenceCheck(screen);
        settle(screen);
        assertEquals("Added to your basket", ShadowToast.getTextOfLatestToast());
        assertEquals("Checkout", buttons(screen));
        click(screen, "Checkout");
        assertEquals(LegendCartListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /**
     * The class is full, so the waiting list is the only action. Joining changes both status and
     * button. Leaving needs no confirmation, shows a dialog titled Left the waiting list and
     * brings Join back.
     */
    @Test
    public void aFullClassOffersItsWaitingListToJoinAndLeave() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "S-HIIT", null);
        assertEquals("Join waiting list", buttons(screen));
        click(screen, "Join waiting list");
        behindLicenceCheck(screen);
        settle(screen);
        assertEquals("Leave waiting list", buttons(screen));
        assertEquals("On the waiting list", text(screen, R.id.status));
        click(screen, "Leave waiting list");
        settle(screen);
        assertEquals("Left the waiting list", latestDialogTitle());
        assertEquals("Join waiting list", buttons(screen));
    }

    /**
     * S-PILATES is already booked by the member, with six spaces left. Cancelling first asks in a
     * dialog titled Cancel booking, and the test waits until that dialog is showing before confirm
     * presses it. Afterwards the space comes back (6 to 7) and Buy now is offered again.
     */
    @Test
    public void cancellingABookingFreesItsSpace() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "S-PILATES", null);
        assertTrue(text(screen, R.id.availability_view).startsWith("6 Spaces left"));
        click(screen, "Cancel booking");
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Cancel booking", latestDialogTitle());
        confirm();
        settle(screen);
        assertEquals("Buy now", buttons(screen));
        assertTrue(text(screen, R.id.availability_view).startsWith("7 Spaces left"));
    }

    /**
     * Favourites work signed out and are stored in Realm. The row is keyed by the activity id
     * A-YOGA, not the session id S-YOGA, with type 1, and meta2 also holds that id. A second click
     * deletes the row. The second lookup leaves out the type, so any remaining row with that id
     * fails it.
     */
    @Test
    public void favouriteIsKeptOnTheDeviceAndRemovedAgain() {
        start();
        LegendActivityScheduleDetails screen = open(module(false), "S-YOGA", null);
        StandIn.await(() -> screen.scheduleItem != null);
        settle(screen);
        screen.findViewById(R.id.favourites_button).performClick();
        MFFavourite fav = App.getRealmInstance().where(MFFavourite.class).equalTo("id", "A-YOGA").equalTo("type", 1).findFirst();
        assertNotNull(fav);
        assertTrue(fav.getMeta2().contains("A-YOGA"));
        screen.findViewById(R.id.favourites_button).performClick();
        assertNull(App.getRealmInstance().where(MFFavourite.class).equalTo("id", "A-YOGA").findFirst());
    }

    /**
     * Share starts a chooser whose wrapped EXTRA_INTENT text ends with the session's path under
     * module 102. The calendar button starts an ACTION_INSERT intent titled with the class name.
     * Each await only peeks at the queue and takes nothing from it.
     */
    @Test
    public void shareAndCalendarCarryTheSessionLink() {
        start();
        LegendActivityScheduleDetails screen = open(module(false), "S-YOGA", null);
        StandIn.await(() -> screen.scheduleItem != null);
        settle(screen);
        screen.findViewById(R.id.share_button).performClick();
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/module/102/session/S-YOGA"));
        screen.findViewById(R.id.add_to_calendar_button).performClick();
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent calendar = nextStarted(screen);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Morning Yoga", calendar.getStringExtra(CalendarContract.Events.TITLE));
    }

    /**
     * Activity slots show a facility selector with three choices. Clicking position 2 in the
     * LegendFacilityPickerDialog list selects Court 2 and closes the picker. Once the slot is in
     * the basket, the item lists two facilities.
     */
    @Test
    public void anActivitySlotIsBookedOnThePickedFacility() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "SL-BAD-1", LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
        assertEquals("Badminton Court Hire", text(screen, R.id.legend_schedule_details_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facility_selector).getVisibility());
        assertEquals(3, screen.scheduleItem.getAvailableFacilities().size());
        screen.findViewById(R.id.facility_selector).performClick();
        StandIn.await(() -> screen.getSupportFragmentManager().findFragmentByTag("LegendFacilityPickerDialog") != null);
        View picker = screen.getSupportFragmentManager().findFragmentByTag("LegendFacilityPickerDialog").getView();
        ListView facilities = picker.findViewById(R.id.list_view);
        facilities.performItemClick(null, 2, 2);
        assertEquals("Court 2", text(screen, R.id.selected_facility));
        StandIn.await(() -> screen.getSupportFragmentManager().findFragmentByTag("LegendFacilityPickerDialog") == null);
        click(screen, "Add to basket");
        behindLicenceCheck(screen);
        settle(screen);
        assertEquals("Checkout", buttons(screen));
        // Court 2 is taken now: only Any and Court 1 are left
        assertEquals(2, screen.scheduleItem.getAvailableFacilities().size());
    }

    /**
     * Pick another slot starts LegendSlotPickerActivity for REQUEST_SLOT. The test builds that
     * activity by hand from the captured intent. Choosing its single slot starts a new detail
     * screen and finishes the picker with RESULT_OK. Feeding that result back makes the current
     * detail finish, so the new screen takes its place.
     */
    @Test
    public void anotherSlotOfTheActivityReplacesTheDetail() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "SL-BAD-1", LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
        screen.findViewById(R.id.pick_another_slot).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LegendActivityScheduleDetails.REQUEST_SLOT, pick.requestCode);
        LegendSlotPickerActivity picker = Robolectric.buildActivity(LegendSlotPickerActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(LegendActivityScheduleDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    /**
     * The signed-in member has one unpaid debt, so the banner shows, and tapping it adds a
     * LegendDebtBottomSheetDialogFragment.
     */
    @Test
    public void debtsShowABannerWithTheirSheet() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "S-YOGA", null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.debt_banner).getVisibility());
        assertEquals("You have unpaid debts. Tap to see them.", text(screen, R.id.debt_bannerText));
        screen.findViewById(R.id.debt_banner).performClick();
        StandIn.await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LegendDebtBottomSheetDialogFragment));
        assertEquals(1, screen.debts.size());
    }

    /**
     * The sign-in uses module(false), but the screen opens with module(false, true), and the
     * strikes come from the profile loaded that way. The banner can only show once the profile has
     * arrived, and that profile holds one active strike.
     */
    @Test
    public void strikesFromTheLegendProfileShowABannerWithTheirSheet() {
        start();
        signIn(module(false));
        LegendActivityScheduleDetails screen = open(module(false, true), "S-YOGA", null);
        // the profile is read 100 ms after its answer
        StandIn.await(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so that a task posted with a
            // delay becomes due and runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.profile != null;
        });
        StandIn.await(() -> screen.findViewById(R.id.strike_banner).getVisibility() == View.VISIBLE);
        assertEquals("You have strikes on your account. Tap for details.", text(screen, R.id.strike_bannerText));
        screen.findViewById(R.id.strike_banner).performClick();
        StandIn.await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LegendStrikeBottomSheetDialogFragment));
        assertEquals(1, screen.profile.strikes.activeStrikes.size());
    }

    /**
     * Signed out, Pilates offers Buy now. The login menu item starts LegendAzureLoginActivity for
     * a result, signIn completes with that intent, and the code 5 is fed back as the result. The
     * screen then reloads for the member, says so in an alert, and offers Cancel booking because
     * the member already holds this booking.
     */
    @Test
    public void loggingInFromTheMenuRefreshesTheClassForTheMember() {
        start();
        LegendActivityScheduleDetails screen = open(module(false), "S-PILATES", null);
        StandIn.await(() -> screen.scheduleItem != null);
        settle(screen);
        assertEquals("Buy now", buttons(screen));
        shadowOf(screen).clickMenuItem(R.id.login);
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LegendAzureLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn(login.intent);
        shadowOf(screen).receiveResult(login.intent, 5, null);
        settle(screen);
        assertEquals("You are signed in.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Cancel booking", buttons(screen));
    }

    // ------------------------------------------------------------ branches and error paths

    @Test
    public void bookingsOfTheFamilyAreCountedTogether() {
        start();
        signIn(module(false));
        Capture<LegendGetContactGroupMembers> group = new Capture<>();
        LegendGetContactGroupMembers request = new LegendGetContactGroupMembers(Config.getInstance().getLegendBaseUrl(), group);
        request.providerId = PROVIDER;
        request.fire();
        App.instance().setLegendContactMembers(group.awaitResult().linkedMembers);
        LegendActivityScheduleDetails screen = open(module(true), "S-PILATES", null);
        StandIn.await(() -> screen.scheduleItem != null);
        settle(screen);
        assertEquals("Booked for you and others", text(screen, R.id.status));
        assertTrue(text(screen, R.id.status_description).contains("Total booked : 2 tickets"));
        assertEquals("Add more", buttons(screen));
    }

    /**
     * A My Bookings entry is built from JSON with a reservation id, R-GONE, that the server does
     * not hold. The screen opened from it finishes on its own, and the await checks exactly that.
     */
    @Test
    public void aBookingGoneFromTheServerClosesTheScreen() throws Exception {
        start();
        signIn(module(false));
        LegendScheduleItem slot = new LegendScheduleItem(new JSONObject("{\"identifier\":\"SL-BAD-1\",\"name\":\"Badminton Court Hire\","
                + "\"type\":\"ReservationForFacilityUseSlot\",\"startDate\":\"2030-01-01T10:00:00+0000\",\"location\":{\"name\":\"Court\"}}"));
        slot.setReservationId("R-GONE");
        LegendActivityScheduleDetails screen = openFromMyBookings(module(false), slot);
        StandIn.await(screen::isFinishing);
    }

    /**
     * Signed out, a confirmed Buy now passes the licence check and then starts the login screen.
     * ReserveItem is recorded as the first pending task.
     */
    @Test
    public void bookingWhenSignedOutAsksForTheLogin() {
        start();
        LegendActivityScheduleDetails screen = open(module(false), "S-YOGA", null);
        StandIn.await(() -> screen.scheduleItem != null);
        settle(screen);
        click(screen, "Buy now");
        confirm();
        behindLicenceCheck(screen);
        assertEquals(LegendAzureLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(LegendActivityScheduleDetails.PendingTask.ReserveItem, tasks(screen).get(0));
    }

    /**
     * Two screens book the same class. The second one completes first, so when the first gets past
     * its licence check the server refuses it: a dialog titled Already booked appears, and
     * ReserveItem stays at the head of the first screen's pending tasks.
     */
    @Test
    public void aServerRefusalIsShownAndStopsTheBooking() {
        LegendActivityScheduleDetails screen = openSignedIn(false, "S-YOGA", null);
        // the class is booked on another device meanwhile
        click(screen, "Buy now");
        confirm();
        LegendActivityScheduleDetails other = open(module(false), "S-YOGA", null);
        StandIn.await(() -> other.scheduleItem != null);
        settle(other);
        click(other, "Buy now");
        confirm();
        behindLicenceCheck(other);
        settle(other);
        // The first screen is let past its licence check only after the other booking has settled,
        // and that order is what makes its own request the refused one.
        behindLicenceCheck(screen);
        StandIn.await(() -> "Already booked".equals(latestDialogTitle()));
        assertEquals(LegendActivityScheduleDetails.PendingTask.ReserveItem, tasks(screen).get(0));
    }

    /**
     * After the second start the stored token is no longer known. Loading the class therefore
     * signs the user out, so getLegendUser is null, and the public class is shown with Buy now.
     */
    @Test
    public void aTokenTheServerRefusesSignsTheUserOutAndShowsThePublicClass() {
        start();
        signIn(module(false));
        // the stand-in starts again: the token of the session is no longer known
        start();
        LegendActivityScheduleDetails screen = open(module(false), "S-YOGA", null);
        StandIn.await(() -> screen.scheduleItem != null);
        settle(screen);
        assertNull(screen.getLegendUser());
        assertEquals("Morning Yoga", text(screen, R.id.legend_schedule_details_title));
        assertEquals("Buy now", buttons(screen));
    }
}
