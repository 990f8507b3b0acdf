package com.albelix.legend;

import static com.albelix.legend.LegendTesting.PROVIDER;
import static com.albelix.legend.LegendTesting.module;
import static com.albelix.legend.LegendTesting.server;
import static com.albelix.legend.LegendTesting.signIn;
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
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.api.BaseApiClient;
import com.albelix.config.Config;
import com.albelix.legend.api.LegendAddToCart;
import com.albelix.legend.api.LegendCreateCart;
import com.albelix.legend.modal.LegendCart;
import com.albelix.legend.modal.LegendScheduleItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7: the Legend cart, payment and My Bookings screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegendCartTest {

    static final String META = "{\"fName\":\"Sam\",\"lName\":\"Carter\",\"birthday\":\"1985-04-12\"}";

    LegendModule module;

    @Before
    public void setUp() {
        LegendTesting.start();
        MFBus.getInstance().setNeedToUpdateLegendBookingsList(false);
        signIn("L-5001", META);
        module = module(true);
    }

    // ------------------------------------------------------------------ helpers

    /** Puts a session in the user's cart through the app's own cart requests; X-On-Behalf-Of when forId is given. */
    static void addToCart(String sessionId, String forId) {
        Capture<LegendCart> cart = new Capture<>();
        LegendCreateCart create = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), cart);
        create.providerId = PROVIDER;
        create.fire();
        Capture<LegendAddToCart> added = new Capture<>();
        LegendAddToCart add = new LegendAddToCart(Config.getInstance().getLegendBaseUrl(), cart.awaitResult().getId(),
                LegendActivityScheduleDetails.BookableItemType.CLASS, added);
        add.addParam("identifier", sessionId);
        add.addParam("restrictionAcknowledgement", true);
        if (forId != null) {
            add.addHeader("X-On-Behalf-Of", forId);
        }
        add.providerId = PROVIDER;
        add.fire();
        added.awaitResult();
    }

    /** The open cart as the server has it now. */
    static LegendCart serverCart() {
        Capture<LegendCart> cart = new Capture<>();
        LegendCreateCart create = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), cart);
        create.providerId = PROVIDER;
        create.fire();
        return cart.awaitResult();
    }

    Intent intent(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(LegendModule.class, module));
        return intent;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row views of a list, laid out. */
    static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        StandIn.await(() -> true);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Waits for the latest alert and returns it. */
    static AlertDialog alert(String title) {
        StandIn.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && title.equals(shadowOf((AlertDialog) d).getTitle().toString());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    LegendCartListActivity openCart() {
        Intent intent = intent(LegendCartListActivity.class);
        intent.putExtra("isFromMyBookings", false);
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, intent).setup().get();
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
        assertEquals("Pay ( £10.00 ) ", text(cart, R.id.pay_button));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.credit_view).getVisibility());
        assertEquals("You have £10.00 of credit", text(cart, R.id.credit_text));
    }
}
