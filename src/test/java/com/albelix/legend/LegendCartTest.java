/*
 * Robolectric tests of the Legend booking flow against the server that LegendTesting.start brings
 * up. setUp clears the bookings-refresh flag on MFBus, builds a module and signs in, so each test
 * begins signed in with that flag false. addToCart and serverCart change or read the server's cart
 * directly by firing the app's own request classes and blocking on a Capture. The screen helpers
 * open activities through intent, lay lists out at a fixed size and find rows, buttons and dialogs
 * by their exact text. Each test drives the cart, payment, attendee-sheet or My Bookings screens
 * by clicks, then checks both what the screen shows and what serverCart reports afterwards.
 */
package com.albelix.legend;

import static com.albelix.legend.LegendTesting.PROVIDER;
import static com.albelix.legend.LegendTesting.behindLicenceCheck;
import static com.albelix.legend.LegendTesting.module;
import static com.albelix.legend.LegendTesting.server;
import static com.albelix.legend.LegendTesting.signIn;
import static com.albelix.legend.LegendTesting.tasks;
import static com.albelix.legend.LegendTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.config.Config;
import com.albelix.legend.api.LegendAddToCart;
import com.albelix.legend.api.LegendCreateCart;
import com.albelix.legend.modal.LegendCart;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.testsupport.Capture;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.MFBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Legend attendee selection, the attendee sheet, the cart and its payment, and My Bookings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegendCartTest {

    /**
     * Built in setUp and rebuilt by aSignedOutCartAsksForTheLogin after the restart; intent()
     * parcels it into every screen these tests open directly.
     */
    LegendModule module;

    @Before
    public void setUp() {
        LegendTesting.start();
        // Cleared before each test, so a test that later asserts the flag is true sees it set by
        // its own actions, and one that asserts false after a reload starts from a known state.
        MFBus.getInstance().setNeedToUpdateLegendBookingsList(false);
        module = module(true);
        signIn(module);
    }

    /** Puts a session in the user's cart through the app's own cart requests; X-On-Behalf-Of when forId is given. */
    static void addToCart(String sessionId, String forId) {
        Capture<LegendAddToCart> added = new Capture<>();
        // serverCart fires its own request first to get the open cart's id, so adding costs two
        // round trips.
        LegendAddToCart add = new LegendAddToCart(Config.getInstance().getLegendBaseUrl(), serverCart().getId(),
                LegendActivityScheduleDetails.BookableItemType.CLASS, added);
        add.addParam("identifier", sessionId);
        add.addParam("restrictionAcknowledgement", true);
        if (forId != null) {
            // With the header set, the line is booked for the given attendee id rather than for
            // the signed-in user; the fixtures price these lines differently, for example G-5001
            // at £6.50 against £5.00 for the user.
            add.addHeader("X-On-Behalf-Of", forId);
        }
        add.providerId = PROVIDER;
        add.fire();
        // Blocks until the request answers, so the line is on the server before the caller opens
        // any screen.
        added.awaitResult();
    }

    /** The open cart as the server has it now. */
    static LegendCart serverCart() {
        Capture<LegendCart> cart = new Capture<>();
        LegendCreateCart create = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), cart);
        create.providerId = PROVIDER;
        create.fire();
        // A new request on every call, so the answer reflects what the screens changed since; the
        // tests use it to compare item counts and totals after each flow.
        return cart.awaitResult();
    }

    Intent intent(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Screens started by the app itself carry the module under the same key, as
        // attendeesPickedInTheSheetArePricedAndAddedToTheCart checks.
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(LegendModule.class, module));
        return intent;
    }

    /** The row views of a list, laid out. */
    static RecyclerView list(Activity screen, int id) {
        // A RecyclerView has no child views until it is laid out, so laidOut must run before row
        // or shows can find anything in it.
        StandIn.await(() -> true);
        return laidOut(screen.findViewById(id));
    }

    /** The title of a dialog: the screens' own (android.app) alerts or the base's (appcompat) ones. */
    static String title(Dialog d) {
        // android.app alerts expose their title through the shadow; any other dialog is searched
        // for the appcompat title view.
        if (d instanceof AlertDialog) {
            CharSequence t = shadowOf((AlertDialog) d).getTitle();
            return t == null ? null : t.toString();
        }
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        // Null when the dialog has no title view; alert() then keeps waiting rather than failing.
        return t == null ? null : t.getText().toString();
    }

    static String message(Dialog d) {
        // Assumes the dialog has a standard message view; a dialog without one throws here.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the latest dialog to be the alert with this title and returns it. */
    static Dialog alert(String title) {
        StandIn.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requiring it to be showing and to carry the title keeps an older or dismissed dialog
            // from matching.
            return d != null && d.isShowing() && title.equals(title(d));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root that is a button (or text) showing this text. */
    static View find(View root, String label) {
        // Depth-first in child order, returning the first match. Equality is on the whole text, so
        // "Retry" does not match a longer label that contains it.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static boolean shows(View root, String label) {
        return find(root, label) != null;
    }

    static void clickAlert(Dialog dialog, int which) {
        // android.R.id.button1 is the positive button; any other value clicks button2, the
        // negative one.
        dialog.findViewById(which == AlertDialog.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2).performClick();
        // An await whose condition already holds, used here after the click and before the caller
        // reads the screen.
        StandIn.await(() -> true);
    }

    /** The row of a laid-out list whose view shows this text. */
    static View row(RecyclerView list, String label) {
        // Only the children the layout created are searched, so a row beyond the 1920-pixel height
        // is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The detail screen of a class, signed in, with its buttons shown. */
    LegendActivityScheduleDetails detail(String id) {
        LegendActivityScheduleDetails screen = LegendTesting.open(module, id, null);
        // The buttons depend on the loaded schedule item, so settle runs only once it is there.
        StandIn.await(() -> screen.scheduleItem != null);
        LegendTesting.settle(screen);
        return screen;
    }

    static LegendAttendeeFragment sheet(androidx.fragment.app.FragmentActivity screen) {
        // Waits for the sheet fragment to exist and have its view, so the get() below cannot find
        // nothing.
        StandIn.await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LegendAttendeeFragment && f.getView() != null));
        return (LegendAttendeeFragment) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LegendAttendeeFragment).findFirst().get();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // A fixed 1080×1920 exact size lets the list create its row views without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    LegendCartListActivity openCart() {
        Intent intent = intent(LegendCartListActivity.class);
        // false: the cart is opened as from a booking screen, not from My Bookings.
        intent.putExtra("isFromMyBookings", false);
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, intent).setup().get();
        // Waits for either outcome: lines arrived, or the flash message shows an empty cart, an
        // error or a sign-in request.
        StandIn.await(() -> ((RecyclerView) cart.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                || cart.findViewById(R.id.flash_message).getVisibility() == View.VISIBLE);
        return cart;
    }

    // ------------------------------------------------------------------ cart

    @Test
    public void cartListsItsLinesWithTheTotalAndTheCredit() {
        addToCart("S-SPIN", null);
        addToCart("S-SPIN", "L-5002");
        LegendCartListActivity cart = openCart();
        RecyclerView lines = list(cart, R.id.recycler_view);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Spin Express", text(cart, R.id.item_name));
        // Two £5.00 lines: 5.00 + 5.00 gives the £10.00 total. The trailing space is part of the
        // button's text.
        assertEquals("Pay ( £10.00 ) ", text(cart, R.id.pay_button));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.credit_view).getVisibility());
        assertEquals("You have £10.00 of credit", text(cart, R.id.credit_text));
    }

    @Test
    public void removingALineEmptiesTheCart() {
        addToCart("S-SPIN", null);
        LegendCartListActivity cart = openCart();
        RecyclerView lines = list(cart, R.id.recycler_view);
        row(lines, "Spin Express").findViewById(R.id.remove).performClick();
        alert("Removed");
        StandIn.await(() -> cart.findViewById(R.id.flash_message).getVisibility() == View.VISIBLE);
        assertTrue(shows(cart.findViewById(R.id.flash_message), "Your cart is empty"));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.pay_button).getVisibility());
        // The result and the flag both tell My Bookings to reload after the removal.
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
        assertTrue(MFBus.getInstance().isNeedToUpdateLegendBookingsList());
        assertEquals(0, serverCart().getItems().size());
    }

    @Test
    public void aVoucherLowersTheLineAndIsRemovedAgain() {
        // A single £6.50 line, so the voucher's effect can be seen below.
        addToCart("S-SPIN", "G-5001");
        LegendCartListActivity cart = openCart();
        assertEquals("Pay ( £6.50 ) ", text(cart, R.id.pay_button));
        list(cart, R.id.recycler_view).findViewById(R.id.apply_voucher).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView vouchers = laidOut(picker.findViewById(R.id.recycler_view));
        // The voucher row shows its name and description on two lines of one TextView, hence the
        // newline in the label.
        row(vouchers, "£5 off\nFive pounds off one booking").performClick();
        picker.findViewById(R.id.main_action_button).performClick();
        alert("Voucher applied");
        // £6.50 − £5.00 leaves £1.50; the line keeps its original £6.50 in item_org_amount.
        StandIn.await(() -> "Pay ( £1.50 ) ".equals(text(cart, R.id.pay_button)));
        RecyclerView lines = list(cart, R.id.recycler_view);
        assertEquals("£5 off applied", text(cart, R.id.selected_voucher_text));
        assertEquals("£6.50", text(cart, R.id.item_org_amount));
        lines.findViewById(R.id.remove_voucher).performClick();
        alert("Voucher removed");
        // Removing the voucher restores the £6.50.
        StandIn.await(() -> "Pay ( £6.50 ) ".equals(text(cart, R.id.pay_button)));
    }

    @Test
    public void aVoucherTheServerDoesNotKnowIsRefused() throws Exception {
        addToCart("S-SPIN", null);
        LegendCartListActivity cart = openCart();
        RecyclerView lines = list(cart, R.id.recycler_view);
        ((com.albelix.legend.adapter.LegendCartListAdapter) lines.getAdapter()).getItem(0).getVouchers()
                .add(new com.albelix.legend.modal.LegendVoucher(new org.json.JSONObject("{\"identifier\":\"V-OLD\",\"name\":\"Expired\"}")));
        lines.findViewById(R.id.apply_voucher).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        row(laidOut(picker.findViewById(R.id.recycler_view)), "Expired").performClick();
        picker.findViewById(R.id.main_action_button).performClick();
        Dialog refused = alert("Voucher not valid");
        assertEquals("This voucher cannot be used.", message(refused));
        // After the refusal both the screen and the server keep the original £5.00.
        assertEquals("Pay ( £5.00 ) ", text(cart, R.id.pay_button));
        assertEquals(5.0, serverCart().getTotalPrice(), 0.001);
    }

    @Test
    public void creditCoversTheOrderWhichIsThenPlacedWithoutPayment() {
        addToCart("S-SPIN", null);
        addToCart("S-SPIN", "L-5002");
        LegendCartListActivity cart = openCart();
        cart.findViewById(R.id.credit_button).performClick();
        // Two £5.00 lines against £10.00 of credit: the credit covers all of it, so the button
        // turns into a plain "Checkout".
        clickAlert(alert("Apply your credit to this order?"), AlertDialog.BUTTON_POSITIVE);
        Dialog applied = alert("Credit applied");
        assertEquals("Your credit covers the whole order.", message(applied));
        clickAlert(applied, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Checkout", text(cart, R.id.pay_button));
        assertEquals("£10.00 of credit applied", text(cart, R.id.credit_text));
        cart.findViewById(R.id.pay_button).performClick();
        clickAlert(alert("Order placed"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
        assertTrue(MFBus.getInstance().isNeedToUpdateLegendBookingsList());
        // Placing the order empties the server cart, and the booking then shows in My Bookings.
        assertEquals(0, serverCart().getItems().size());
        MyBookingsListViewActivity bookings = openMyBookings();
        assertTrue(shows(list(bookings, R.id.recycler_view), "Spin Express"));
    }

    @Test
    public void removingTheCreditBringsBackTheBalance() {
        // Two £6.50 lines give £13.00; £10.00 of credit leaves £3.00 to pay, and removing the
        // credit brings back £13.00.
        addToCart("S-SPIN", "G-5001");
        addToCart("S-SPIN", "G-5001");
        LegendCartListActivity cart = openCart();
        cart.findViewById(R.id.credit_button).performClick();
        clickAlert(alert("Apply your credit to this order?"), AlertDialog.BUTTON_POSITIVE);
        Dialog applied = alert("Credit applied");
        assertEquals("Your credit has been applied. Please pay the balance.", message(applied));
        clickAlert(applied, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Pay ( £3.00 ) ", text(cart, R.id.pay_button));
        cart.findViewById(R.id.credit_button).performClick();
        clickAlert(alert("Remove credit"), AlertDialog.BUTTON_POSITIVE);
        alert("Credit removed");
        StandIn.await(() -> "Pay ( £13.00 ) ".equals(text(cart, R.id.pay_button)));
    }

    @Test
    public void aCheckoutTheServerRefusesShowsItsReasonAndKeepsTheCart() {
        addToCart("S-SPIN", null);
        LegendCartListActivity cart = openCart();
        cart.findViewById(R.id.credit_button).performClick();
        clickAlert(alert("Apply your credit to this order?"), AlertDialog.BUTTON_POSITIVE);
        clickAlert(alert("Credit applied"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Checkout", text(cart, R.id.pay_button));
        // the credit is taken off on another device meanwhile
        Capture<com.albelix.legend.api.LegendCreditRemoveApi> removed = new Capture<>();
        com.albelix.legend.api.LegendCreditRemoveApi remove = new com.albelix.legend.api.LegendCreditRemoveApi(Config.getInstance().getLegendBaseUrl(), serverCart().getId(), removed);
        remove.providerId = PROVIDER;
        remove.fire();
        removed.awaitResult();
        cart.findViewById(R.id.pay_button).performClick();
        assertEquals("Please pay for your basket to place the order.", message(alert("Payment needed")));
        assertFalse(cart.isFinishing());
        // The refused checkout leaves the page open and the single line in the cart.
        assertEquals(1, serverCart().getItems().size());
    }

    @Test
    public void payingOnThePaymentPagePlacesTheOrder() {
        addToCart("S-SPIN", null);
        LegendCartListActivity cart = openCart();
        cart.findViewById(R.id.pay_button).performClick();
        // The payment page is started for a result; the test builds it from that intent and later
        // hands its answer back itself.
        org.robolectric.shadows.ShadowActivity.IntentForResult pay = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(LegendPaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The request code the cart uses for the payment page.
        assertEquals(22, pay.requestCode);
        LegendPaymentActivity page = Robolectric.buildActivity(LegendPaymentActivity.class, pay.intent).setup().get();
        StandIn.await(() -> "£5.00".equals(text(page, R.id.payment_total)));
        assertTrue(text(page, R.id.payment_summary).startsWith("Spin Express   £5.00"));
        page.findViewById(R.id.payment_button).performClick();
        StandIn.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's OK is delivered to the cart by hand, as nothing in this test passes it
        // between the two activities.
        shadowOf(cart).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
        assertEquals(0, serverCart().getItems().size());
        MyBookingsListViewActivity bookings = openMyBookings();
        assertTrue(shows(list(bookings, R.id.recycler_view), "Spin Express"));
    }

    @Test
    public void aPaymentThatNoLongerMatchesTheCartIsRefusedAndKeepsThePage() {
        addToCart("S-SPIN", null);
        LegendPaymentActivity page = Robolectric.buildActivity(LegendPaymentActivity.class, intent(LegendPaymentActivity.class)).setup().get();
        StandIn.await(() -> "£5.00".equals(text(page, R.id.payment_total)));
        // A second line is added after the page has shown £5.00, so the total the page will pay no
        // longer matches the server cart.
        addToCart("S-SPIN", "L-5002");
        page.findViewById(R.id.payment_button).performClick();
        alert("Payment not taken");
        assertFalse(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The refused payment leaves both lines in the cart.
        assertEquals(2, serverCart().getItems().size());
    }

    @Test
    public void anEmptyCartSaysSoAndHasNothingToPay() {
        LegendCartListActivity cart = openCart();
        assertTrue(shows(cart.findViewById(R.id.flash_message), "Your cart is empty"));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.pay_button).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.credit_view).getVisibility());
        // Opened directly with nothing in the cart; confirming "Nothing to pay" closes the page as
        // cancelled.
        LegendPaymentActivity page = Robolectric.buildActivity(LegendPaymentActivity.class, intent(LegendPaymentActivity.class)).setup().get();
        clickAlert(alert("Nothing to pay"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void aCartTheServerCannotGiveShowsTheErrorWithRetry() {
        // With the server stopped the cart request fails, and the flash message must offer a retry
        // instead of the empty-cart text.
        server.stop();
        LegendCartListActivity cart = openCart();
        assertTrue(shows(cart.findViewById(R.id.flash_message), "Retry"));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.pay_button).getVisibility());
    }

    @Test
    public void aSignedOutCartAsksForTheLogin() {
        // the stand-in starts again: the token of the session is no longer known
        LegendTesting.start();
        // A new module, not signed in again, so the cart request runs with no known session.
        module = module(true);
        LegendCartListActivity cart = openCart();
        assertTrue(shows(cart.findViewById(R.id.flash_message), "Please sign in to see your cart"));
        find(cart.findViewById(R.id.flash_message), "Sign in").performClick();
        assertEquals(LegendAzureLoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ attendee selection

    @Test
    public void attendeesPickedInTheSheetArePricedAndAddedToTheCart() {
        LegendActivityScheduleDetails detail = detail("S-SPIN");
        // behindLicenceCheck follows every step that starts a booking, on the screen that asked.
        LegendTesting.button(detail, "Book for others").performClick();
        behindLicenceCheck(detail);
        RecyclerView people = laidOut(sheet(detail).getView().findViewById(R.id.bottom_sheet_recycler_view));
        // Four rows in the attendee sheet; the test then picks a contact, the user and one guest.
        assertEquals(4, people.getAdapter().getItemCount());
        row(people, "Alex Carter").performClick();
        row(people, "Sam Carter (You)").performClick();
        row(people, "Guest").findViewById(R.id.plus_button).performClick();
        assertEquals("1", ((TextView) row(people, "Guest").findViewById(R.id.guest_count)).getText().toString());
        sheet(detail).getView().findViewById(R.id.apply_button).performClick();
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        LegendAttendeeSelectionActivity screen = Robolectric.buildActivity(LegendAttendeeSelectionActivity.class, next).setup().get();
        // Three lines: 5.00 + 5.00 + 6.50 for the guest gives £16.50, matching the server total
        // checked at the end.
        StandIn.await(() -> "£16.50".equals(text(screen, R.id.total_price)));
        assertEquals("Spin Express", text(screen, R.id.lg_club_name));
        assertTrue(screen.findViewById(R.id.action_button_1).isEnabled());
        screen.findViewById(R.id.action_button_1).performClick();
        StandIn.await(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue").performClick();
        behindLicenceCheck(screen);
        StandIn.await(screen::isFinishing);
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(LegendCartListActivity.class.getName(), cart.getComponent().getClassName());
        assertNotNull(cart.getParcelableExtra(Module.PARCEL_KEY));
        // The screen sets this result code and opens the cart with the module extra.
        assertEquals(LegendAttendeeSelectionActivity.UPDATE_AFTER_ATTENDEE_SCREEN, shadowOf(screen).getResultCode());
        LegendCart inCart = serverCart();
        assertEquals(3, inCart.getItems().size());
        assertEquals(16.5, inCart.getTotalPrice(), 0.001);
    }

    @Test
    public void anAttendeeTheServerRefusesStopsTheAddingWithItsReason() {
        LegendActivityScheduleDetails detail = detail("S-SPIN");
        LegendTesting.button(detail, "Book for others").performClick();
        behindLicenceCheck(detail);
        RecyclerView people = laidOut(sheet(detail).getView().findViewById(R.id.bottom_sheet_recycler_view));
        row(people, "Sam Carter (You)").performClick();
        row(people, "Alex Carter").performClick();
        sheet(detail).getView().findViewById(R.id.apply_button).performClick();
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        LegendAttendeeSelectionActivity screen = Robolectric.buildActivity(LegendAttendeeSelectionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        StandIn.await(() -> "£10.00".equals(text(screen, R.id.total_price)));
        // Alex is booked on another device meanwhile
        addToCart("S-SPIN", "L-5002");
        screen.findViewById(R.id.action_button_1).performClick();
        behindLicenceCheck(screen);
        assertEquals("This session is already booked for Alex.", message(alert("Already booked")));
        assertFalse(screen.isFinishing());
        assertTrue(tasks(screen).isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(LegendAttendeeSelectionActivity.UPDATE_AFTER_ATTENDEE_SCREEN, shadowOf(screen).getResultCode());
        // Two lines: the one added directly plus the screen's other attendee; the refusal added no
        // third line.
        assertEquals(2, serverCart().getItems().size());
    }

    @Test
    public void theSheetAddsNoMoreGuestsThanTheSessionHasSpaces() {
        LegendActivityScheduleDetails detail = detail("S-SPIN");
        LegendTesting.button(detail, "Book for others").performClick();
        behindLicenceCheck(detail);
        RecyclerView people = laidOut(sheet(detail).getView().findViewById(R.id.bottom_sheet_recycler_view));
        View guest = row(people, "Guest");
        // Thirteen taps, but the count stops at 12 and a toast reports that no space is left.
        for (int i = 0; i < 13; i++) {
            guest.findViewById(R.id.plus_button).performClick();
        }
        assertEquals("12", ((TextView) guest.findViewById(R.id.guest_count)).getText().toString());
        View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals("There is no space left for another attendee", ((TextView) toast.findViewById(R.id.toast_message)).getText().toString());
        // while the toast shows, taps on the rows are ignored
        row(people, "Alex Carter").performClick();
        sheet(detail).getView().findViewById(R.id.apply_button).performClick();
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        java.util.ArrayList<?> rows = (java.util.ArrayList<?>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("ticketSectionsList");
        // The extras carry one row, so the ignored contact tap added nothing.
        assertEquals(1, rows.size());
    }

    @Test
    public void ticketedAttendeesAreChosenPerTicketType() {
        LegendActivityScheduleDetails detail = detail("S-SWIM");
        LegendTesting.button(detail, "Book").performClick();
        behindLicenceCheck(detail);
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        LegendAttendeeSelectionActivity screen = Robolectric.buildActivity(LegendAttendeeSelectionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = list(screen, R.id.guest_recycler_view);
        // Nothing can be booked until attendees are chosen for a ticket type.
        assertFalse(screen.findViewById(R.id.action_button_1).isEnabled());
        // the first offer's info: Adult has a minimum age only
        screen.findViewById(R.id.info_icon_wrapper).performClick();
        // The info shows up as its own window, so the test searches the window manager's views for
        // the text.
        StandIn.await(() -> ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(screen.getWindowManager()))
                .getViews().stream().anyMatch(w -> shows(w, "Ages from 18")));
        row(rows, "Adult").findViewById(R.id.edit_icon_wrapper).performClick();
        RecyclerView people = laidOut(sheet(screen).getView().findViewById(R.id.bottom_sheet_recycler_view));
        row(people, "Sam Carter (You)").performClick();
        row(people, "Jo Carter").performClick();
        row(people, "Alex Carter").performClick();
        sheet(screen).getView().findViewById(R.id.apply_button).performClick();
        // £8.00 is two Adult tickets at £4.00, the price the detail screen lists, and the server
        // cart ends with two lines.
        StandIn.await(() -> "£8.00".equals(text(screen, R.id.total_price)));
        rows = list(screen, R.id.guest_recycler_view);
        assertEquals(4, rows.getAdapter().getItemCount());
        screen.findViewById(R.id.action_button_1).performClick();
        behindLicenceCheck(screen);
        StandIn.await(screen::isFinishing);
        LegendCart inCart = serverCart();
        assertEquals(2, inCart.getItems().size());
        assertEquals("Adult", inCart.getItems().get(1).getTicketName());
        assertEquals(8.0, inCart.getTotalPrice(), 0.001);
    }

    @Test
    public void aMemberWithoutAGuestContactBooksTicketedAttendees() {
        // Signs out the default user and signs in as a member without a guest contact.
        com.albelix.modal.AppUser.removeUserByProvider(PROVIDER);
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LegendAzureLoginActivity.class);
        login.putExtra("providerId", PROVIDER);
        LegendTesting.signIn(login, "kim.lane", "kim-legend-pass");
        LegendActivityScheduleDetails detail = detail("S-SWIM");
        LegendTesting.button(detail, "Book").performClick();
        behindLicenceCheck(detail);
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        LegendAttendeeSelectionActivity screen = Robolectric.buildActivity(LegendAttendeeSelectionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        row(list(screen, R.id.guest_recycler_view), "Adult").findViewById(R.id.edit_icon_wrapper).performClick();
        row(laidOut(sheet(screen).getView().findViewById(R.id.bottom_sheet_recycler_view)), "Kim Lane (You)").performClick();
        sheet(screen).getView().findViewById(R.id.apply_button).performClick();
        // One Adult ticket at £4.00 makes one line in the cart.
        StandIn.await(() -> "£4.00".equals(text(screen, R.id.total_price)));
        screen.findViewById(R.id.action_button_1).performClick();
        behindLicenceCheck(screen);
        StandIn.await(screen::isFinishing);
        assertEquals(1, serverCart().getItems().size());
    }

    @Test
    public void theDetailListsEachTicketWithItsPrice() {
        LegendActivityScheduleDetails detail = detail("S-SWIM");
        RecyclerView tickets = laidOut(detail.findViewById(R.id.ticket_price_recycler_view));
        assertEquals(2, tickets.getAdapter().getItemCount());
        assertEquals("£4.00", ((TextView) row(tickets, "Adult").findViewById(R.id.ticket_price)).getText().toString());
        assertEquals("£2.00", ((TextView) row(tickets, "Child").findViewById(R.id.ticket_price)).getText().toString());
    }

    // ------------------------------------------------------------------ my bookings

    MyBookingsListViewActivity openMyBookings() {
        MyBookingsListViewActivity screen = Robolectric.buildActivity(MyBookingsListViewActivity.class, intent(MyBookingsListViewActivity.class)).setup().get();
        // isLoading turns false once the bookings request has answered, whether it succeeded or
        // failed.
        StandIn.await(() -> !screen.isLoading);
        return screen;
    }

    /** My Bookings once the contact group it fetched on opening is in the cache, refreshed. */
    MyBookingsListViewActivity openMyBookingsWithContacts() throws Exception {
        MyBookingsListViewActivity screen = openMyBookings();
        // The screen fetches the contact group on opening; the refresh after it lets the list
        // include the contacts' bookings.
        StandIn.await(() -> com.albelix.myfitapplib.App.instance().getLegendContactMembers().size() == 2);
        pullToRefresh(screen);
        StandIn.await(() -> !screen.isLoading);
        return screen;
    }

    /** Pulls the list down: the refresh listener runs as after a swipe. */
    static void pullToRefresh(Activity screen) throws Exception {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        // Reads the private mListener field of SwipeRefreshLayout by reflection and calls
        // onRefresh directly; a library version that renames the field makes this throw.
        java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** Taps a row of a laid-out list as a finger does. */
    static void tap(RecyclerView list, View row) {
        // 10 pixels inside the row's top-left corner, in the list's coordinates because getLeft
        // and getTop are relative to the parent.
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart go through the list's own touch handling rather than
        // performClick on the row.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void myBookingsListsOwnAndContactsBookingsWithAFilter() throws Exception {
        MyBookingsListViewActivity screen = openMyBookingsWithContacts();
        RecyclerView rows = list(screen, R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Pilates", text(screen, R.id.legend_schedule_list_item_title));
        assertTrue(shows(rows, "Sam Carter"));
        assertTrue(shows(rows, "Alex Carter"));
        TextView toggle = screen.findViewById(R.id.floating_mybookings_button_toggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("My bookings", toggle.getText().toString());
        toggle.performClick();
        // The toggle filters down to the user's own booking and relabels itself "Show all".
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Show all", toggle.getText().toString());
        // a refresh lists each booking once
        pullToRefresh(screen);
        StandIn.await(() -> !screen.isLoading);
        toggle.performClick();
        // After a refresh, showing all gives 2 rows, not 4, so no booking is listed twice.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void theHistoryTabListsPastBookings() {
        MyBookingsListViewActivity screen = openMyBookings();
        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.group_by);
        // Tab 1 is the history; the wait also needs the one past booking to be loaded.
        tabs.getTabAt(1).select();
        StandIn.await(() -> !screen.isLoading && screen.historyList.size() == 1);
        RecyclerView rows = list(screen, R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Zumba", text(screen, R.id.legend_schedule_list_item_title));
        tabs.getTabAt(0).select();
        list(screen, R.id.recycler_view);
        assertEquals("Pilates", text(screen, R.id.legend_schedule_list_item_title));
    }

    @Test
    public void aBookingOpensInTheDetailWhereItIsCancelledAndLeavesTheList() throws Exception {
        MyBookingsListViewActivity screen = openMyBookingsWithContacts();
        RecyclerView rows = list(screen, R.id.recycler_view);
        tap(rows, row(rows, "Sam Carter"));
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LegendActivityScheduleDetails.class.getName(), open.intent.getComponent().getClassName());
        // The detail is opened for a result with this request code and a "from" extra marking My
        // Bookings.
        assertEquals(MyBookingsListViewActivity.ACTIVITY_OPENED_FROM_MY_BOOKINGS, open.requestCode);
        assertEquals(LegendActivityScheduleDetails.CalledFrom.LEGEND_MY_BOOKINGS, open.intent.getSerializableExtra("from"));
        LegendActivityScheduleDetails detail = Robolectric.buildActivity(LegendActivityScheduleDetails.class, open.intent).setup().get();
        LegendTesting.settle(detail);
        LegendTesting.button(detail, "Cancel booking").performClick();
        StandIn.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickAlert(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        StandIn.await(detail::isFinishing);
        assertTrue(MFBus.getInstance().isNeedToUpdateLegendBookingsList());
        // The detail's result is handed back by hand, which makes the list reload.
        shadowOf(screen).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        StandIn.await(() -> !screen.isLoading);
        rows = list(screen, R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(shows(rows, "Alex Carter"));
        // The reload clears the flag, and only the contact's booking remains.
        assertFalse(MFBus.getInstance().isNeedToUpdateLegendBookingsList());
    }

    @Test
    public void aSignInFromMyBookingsShowsTheMembersBookingsAndBasketWithTheirName() {
        com.albelix.modal.AppUser.removeUserByProvider(PROVIDER);
        MyBookingsListViewActivity screen = openMyBookings();
        find(screen.findViewById(R.id.flash_message), "Sign in").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        signIn(login.intent);
        // The login's success code is delivered to My Bookings, which then loads the member's
        // bookings.
        shadowOf(screen).receiveResult(login.intent, com.albelix.login.BaseLoginActivity.LOGIN_RESULT_SUCCESS, null);
        StandIn.await(() -> !screen.isLoading);
        assertTrue(shows(list(screen, R.id.recycler_view), "Sam Carter"));
        addToCart("S-SPIN", null);
        // The member's name also labels the line in the cart.
        assertTrue(shows(list(openCart(), R.id.recycler_view), "Sam Carter"));
    }

    @Test
    public void myBookingsShowsTheServerErrorWithRetryAndAsksSignedOutUsersToLogIn() {
        server.stop();
        MyBookingsListViewActivity failed = openMyBookings();
        assertTrue(shows(failed.findViewById(R.id.flash_message), "Retry"));
        // An error must not be shown as an empty list.
        assertFalse(shows(failed.findViewById(R.id.flash_message), "No bookings"));
        // Signed out, the same screen asks for a sign-in instead and opens the Legend login.
        com.albelix.modal.AppUser.removeUserByProvider(PROVIDER);
        MyBookingsListViewActivity signedOut = openMyBookings();
        assertTrue(shows(signedOut.findViewById(R.id.flash_message), "Please sign in to see your bookings"));
        find(signedOut.findViewById(R.id.flash_message), "Sign in").performClick();
        assertEquals(LegendAzureLoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
