/*
 * Robolectric tests of the basket screen, each against a fresh stub server. Most tests first call
 * addPilates to put the paid event ev-103 in the basket from its detail screen, then open the
 * basket with cart(null). pay walks through checkout, the payment web view and the page's final
 * redirect. It then hands the web view's result back to the basket as a real return would.
 * Outcomes are checked both on screen and in the server's carts and reservations, read through
 * MfApi.
 */
package com.albelix.mfClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.SSOActivityWebView;
import com.albelix.stubserver.MfApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The basket, its badge, checkout and payment, and a grant action. */
@RunWith(RobolectricTestRunner.class)
public class MFCartTest {

    /** Puts Pilates (paid) in the member's basket through its detail's button. */
    private static void addPilates() {
        Intent intent = MfTesting.intent(MFActivityScheduleDetail.class, MfTesting.module("LIST"));
        // The event id extra picks ev-103, the paid Pilates event whose £8.50 price and Studio 1
        // location the later assertions expect.
        intent.putExtra("detail_view_article_id", "ev-103");
        MFActivityScheduleDetail detail = Robolectric.buildActivity(MFActivityScheduleDetail.class, intent).setup().get();
        MfTesting.tap(detail, "Add to basket");
        MfTesting.tapDialog("OK");
        // cartCount is the detail's badge count; waiting for 1 confirms the add went through
        // before any basket is opened.
        StandIn.await(() -> detail.cartCount == 1);
    }

    /**
     * Tests pass null for the member's ordinary basket; the grant test passes a program id so the
     * basket gets an error carrying a grant action.
     */
    private static MFCartListActivity cart(String programId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MFCartListActivity.class);
        intent.putExtra("programId", programId);
        return Robolectric.buildActivity(MFCartListActivity.class, intent).setup().get();
    }

    /** Pays in the payment web view as its page would: the provider takes the card, then the page ends. */
    private static Intent pay(StubServer server, MFCartListActivity cart, String card) {
        // The checkout label carries the basket total, here the price of the single Pilates item.
        MfTesting.tap(cart, "Checkout £8.50");
        assertTrue(MfTesting.dialogWith("Pay for your basket").contains("Total £8.50"));
        MfTesting.tapDialog("Purchase");
        ShadowActivity.IntentForResult payment = shadowOf(cart).getNextStartedActivityForResult();
        // Checking the request code ties the result delivered later to the payment flow.
        assertEquals(MFCartListActivity.PAYMENT_FLOW, payment.requestCode);
        // The web view is built from the exact intent the basket sent, so it loads the page the
        // basket chose.
        SSOActivityWebView web = Robolectric.buildActivity(SSOActivityWebView.class, payment.intent).setup().get();
        WebView view = web.findViewById(R.id.sso_web_view);
        String page = shadowOf(view).getLastLoadedUrl();
        // The page names a server-made order and the member, e.g.
        // .../sl/payment/order-12?member=<id>, from which the next step keeps order-12.
        assertTrue(page, page.matches(".*/sl/payment/order-\\d+\\?member=" + StandIn.memberId()));
        String order = page.replaceAll(".*/sl/payment/(order-\\d+).*", "$1");
        // Plays the payment provider by calling the pay endpoint directly; the card value ok or
        // declined decides whether the payment succeeds.
        assertEquals(200, MfTesting.call(server, "GET", "/sl/payment/" + order + "/pay?card=" + card, ""));
        String status = card.equals("ok") ? "success" : "failed";
        // Feeds the page's final redirect to the web view client. A true return means the client
        // took it, and the activity must then finish with RESULT_OK and a result intent.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/sl/payment/" + order + "/done?status=" + status));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // Robolectric does not route results between activities built separately, so the web
        // view's result is delivered to the basket by hand.
        shadowOf(cart).receiveResult(payment.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        // Callers read the type extra, success or failure, from this intent.
        return shadowOf(web).getResultIntent();
    }

    @Test
    public void basketListsWhatWasAddedAndItsBadgeCountsIt() {
        MfTesting.start();
        addPilates();
        MFActivityScheduleList list = Robolectric.buildActivity(MFActivityScheduleList.class,
                MfTesting.intent(MFActivityScheduleList.class, MfTesting.module("LIST"))).setup().get();
        // A newly built schedule list also shows a badge of 1, so the count comes from the server
        // and not from the detail screen.
        StandIn.await(() -> list.cartCount == 1);

        MFCartListActivity cart = cart(null);
        // Waiting for the item's title makes sure the basket has loaded before all its texts are
        // joined.
        StandIn.await(() -> MfTesting.find(cart.getWindow().getDecorView(), "Pilates") != null);
        String shown = MfTesting.texts(cart.getWindow().getDecorView());
        assertTrue(shown, shown.contains("£8.50") && shown.contains("Studio 1") && shown.contains("Checkout £8.50"));
    }

    @Test
    public void removeAsksThenEmptiesTheBasket() {
        StubServer server = MfTesting.start();
        addPilates();
        MFCartListActivity cart = cart(null);
        MfTesting.tap(cart, "Remove");
        MfTesting.tapDialog("Yes");
        StandIn.await(() -> MfTesting.find(cart.getWindow().getDecorView(), cart.getString(R.string.mf_cart_empty_message)) != null);
        // The member's cart on the server must be empty, not just the screen.
        assertTrue(MfApi.of(server).carts.get(StandIn.memberId()).isEmpty());
        // This result code tells the opening screen that the basket changed.
        assertEquals(MFCartListActivity.UPDATE_AFTER_CART_ACTION, shadowOf(cart).getResultCode());
    }

    @Test
    public void paidCheckoutBooksTheBasketAndOpensMyBookings() {
        StubServer server = MfTesting.start();
        addPilates();
        MFCartListActivity cart = cart(null);
        Intent result = pay(server, cart, "ok");
        assertEquals("success", result.getStringExtra("type"));

        // The reservation is checked while the dialog is still open, so the booking is already
        // made on the server before Ok is tapped.
        assertTrue(MfTesting.dialogWith("Payment received").contains("Your classes are booked."));
        assertNotNull(MfTesting.reservation(server, "ev-103"));
        MfTesting.tapDialog("Ok");
        // The bookings screen starts only after Ok, so the test waits for it.
        StandIn.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(MFBookingsListViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declinedPaymentBooksNothingAndSaysSo() {
        StubServer server = MfTesting.start();
        addPilates();
        MFCartListActivity cart = cart(null);
        // A declined card still comes back from the web view with RESULT_OK; the failure is
        // carried only in the type extra.
        assertEquals("failure", pay(server, cart, "declined").getStringExtra("type"));
        assertTrue(MfTesting.dialogWith("Payment declined").contains("Your card was declined. Nothing was booked."));
        assertNull(MfTesting.reservation(server, "ev-103"));
        // The one item stays in the member's cart on the server.
        assertEquals(1, MfApi.of(server).carts.get(StandIn.memberId()).size());
    }

    @Test
    public void aBasketErrorWithAGrantActionFollowsTheGrantLink() {
        MfTesting.start();
        // With this program id the basket request gets an error with a grant action, which the
        // screen follows without any tap.
        MFCartListActivity cart = cart("pilates-club");
        StandIn.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent grant = shadowOf(cart).getNextStartedActivity();
        assertEquals(com.albelix.myfitapplib.ActivityWebView.class.getName(), grant.getComponent().getClassName());
        // The page to open travels as a Parceler-wrapped WebModule under Module.PARCEL_KEY.
        WebModule page = org.parceler.Parcels.unwrap(grant.getParcelableExtra(Module.PARCEL_KEY));
        assertTrue(page.getWebViewUrl(), page.getWebViewUrl().endsWith("/sl/programs/pilates-club/join"));
    }
}
