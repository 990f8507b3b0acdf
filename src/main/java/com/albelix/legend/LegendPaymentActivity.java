/*
 * Runs the pay flow for the open cart. onCreate marks the result as cancelled and wires the Pay
 * button, then loadOrder fetches the cart into the cart field. showOrder fills the summary and the
 * button from that field, or closes the page when nothing is owed. pay sends the cart's total
 * under the cart's id; on success it flags the bookings list for refresh and closes with
 * RESULT_OK. Every network answer updates the views through runOnUiThread, and each request
 * carries the module's provider id.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.legend.api.LegendCreateCart;
import com.albelix.legend.api.LegendPaymentApi;
import com.albelix.legend.modal.LegendCart;
import com.albelix.legend.modal.OrderItem;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.MFBus;

/**
 * Payment page of the open cart, started by the cart (and the detail screen) for request 22. It
 * shows the order's lines and what is still owed, and Pay sends that amount to the Legend
 * payments endpoint; a payment that succeeds places the order and returns RESULT_OK. Leaving
 * without paying returns RESULT_CANCELED and keeps the cart.
 */
public class LegendPaymentActivity extends LegendBaseActivity {

    /**
     * Null until loadOrder's request succeeds. pay returns at once while it is null, so a tap
     * before the cart arrives sends nothing.
     */
    private LegendCart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_payment_activity);
        setTitle(getString(R.string.legend_payment_title));
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        // Set first so that any exit other than a successful payment reports RESULT_CANCELED to
        // the caller, including Back or the nothing-due dialog.
        setResult(RESULT_CANCELED);
        findViewById(R.id.payment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        loadOrder();
    }

    /**
     * Fetches the open cart, whose lines and total the page shows.
     */
    private void loadOrder() {
        showProgressWheel();
        LegendCreateCart request = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendCart>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendCart response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        cart = response;
                        showOrder();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        // After a failed load the page stays open with no cart, so Pay does
                        // nothing until the user leaves.
                        showErrorDialog(error);
                    }
                });
            }
        });
        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    private void showOrder() {
        Button payButton = findViewById(R.id.payment_button);
        // A missing cart, a cart with no lines, or a total of zero or less all count as nothing to
        // pay. The button is disabled and a dialog closes the page.
        if (cart == null || cart.getItems().isEmpty() || cart.getTotalPrice() <= 0) {
            payButton.setEnabled(false);
            closeWithMessage(getString(R.string.legend_payment_nothing_due_title), getString(R.string.legend_payment_nothing_due_message));
            return;
        }
        StringBuilder summary = new StringBuilder();
        for (OrderItem item : cart.getItems()) {
            // The separator goes before every line but the first, so lines are parted by one blank
            // line.
            if (summary.length() > 0) {
                summary.append("\n\n");
            }
            summary.append(item.getName()).append("   ").append(item.getPriceToDisplay());
            if (item.getDateAndTimeToDisplay() != null) {
                summary.append("\n").append(item.getDateAndTimeToDisplay());
            }
        }
        ((TextView) findViewById(R.id.payment_summary)).setText(summary.toString());
        // The same formatted total fills the total view and the button label, so the button reads
        // the pay text followed by the total in parentheses.
        String total = cart.getAmountWithCurrency(cart.getTotalPrice());
        ((TextView) findViewById(R.id.payment_total)).setText(total);
        payButton.setText(getString(R.string.legend_pay_text) + " ( " + total + " ) ");
        payButton.setEnabled(true);
    }

    /**
     * Pays the amount shown; on success the bookings list is marked stale and the page closes
     * with RESULT_OK.
     */
    private void pay() {
        if (cart == null) {
            return;
        }
        // Disabled while the request runs so a second tap cannot send a second payment. Only the
        // error path turns it back on.
        findViewById(R.id.payment_button).setEnabled(false);
        showProgressWheel();
        LegendPaymentApi request = new LegendPaymentApi(Config.getInstance().getLegendBaseUrl(), cart.getId(), new BaseApiClient.Listener<LegendPaymentApi>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendPaymentApi response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        findViewById(R.id.payment_button).setEnabled(true);
                        showErrorDialog(error);
                    }
                });
            }
        });
        // The amount sent is the cart's total as a double, the same value shown on the page and
        // the button.
        request.addParam("amount", (double) cart.getTotalPrice());
        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    private void closeWithMessage(String title, String message) {
        // The dialog is skipped once the activity is destroyed, since the cart answer can arrive
        // after the user has left.
        if (isActivityDestroyed()) {
            return;
        }
        // The dialog cannot be cancelled, so the page closes only through OK, and then with the
        // RESULT_CANCELED set in onCreate.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
