/*
 * Shows the user's basket of bookings and handles every change to it: removing items, applying or
 * removing account credit, adding or removing per-item vouchers, and checking out. Each action
 * fires its own api request. On success it calls loadFromServer, which replaces the shared cart
 * field, refills the adapter and runs updateEvents to redraw the credit strip and pay button.
 * Every response handler moves to the UI thread before it touches views or the cart field, and
 * each one logs an event with the request's URL and duration. Checkout goes to
 * LegendPaymentActivity when the total is positive and confirms the order directly otherwise.
 * Error code 1013 in any handler leads to the login prompt, and loginDidCompleted reloads the
 * cart.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.legend.adapter.AddVoucherAdapter;
import com.albelix.legend.adapter.LegendCartListAdapter;
import com.albelix.legend.api.ConfirmOrderApi;
import com.albelix.legend.api.LegendApplyVoucherApi;
import com.albelix.legend.api.LegendBaseRequest;
import com.albelix.legend.api.LegendCreateCart;
import com.albelix.legend.api.LegendCreditApplyApi;
import com.albelix.legend.api.LegendCreditRemoveApi;
import com.albelix.legend.api.LegendRemoveCartItemRequest;
import com.albelix.legend.api.LegendRemoveVoucherApi;
import com.albelix.legend.modal.LegendCart;
import com.albelix.legend.modal.LegendVoucher;
import com.albelix.legend.modal.OrderItem;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFBus;
import com.albelix.views.DividerItemDecoration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

/**
 * Implements the adapter's callback interface, so row taps for remove, detail, apply voucher and
 * remove voucher arrive here. onCreate assigns this activity to the adapter's
 * legendCartListInterface field.
 */
public class LegendCartListActivity extends LegendBaseActivity implements LegendCartListAdapter.LegendCartListInterface {
    public static final int REQUEST_FOR_CART = 0x20;
    /**
     * Key of the launch intent extra whose string value onCreate copies into reservationId.
     */
    public static final String GS_LIST_RESERVATION_ITEM_PARCEL_KEY = "GS_LIST_RESERVATION_ITEM_PARCEL_KEY";
    private String reservationId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to true only by a successful applyCredit. The next cart reload, whether it succeeds or
     * fails, sees the flag and shows the credit alert, and that alert clears the flag again.
     * Waiting for the reload lets the alert text depend on the refreshed total.
     */
    private boolean showCreditAppliedAlert = false;
    /**
     * Row adapter for the list. loadFromServer gives it the cart's items, or null when a load
     * fails, and didClickOnRemove removes a row from it directly.
     */
    LegendCartListAdapter adapter;
    ArrayList<OrderItem> list = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Boxed flag set in onCreate from the launch intent. onActivityResult, onOptionsItemSelected
     * and confirmOrder unbox it to decide whether to go back to MyBookingsListViewActivity, so
     * onCreate must have assigned it before those callbacks run.
     */
    private Boolean isFromMyBookings;
    /**
     * Becomes true once this screen has changed bookings on the server, after an item is removed
     * or an order is confirmed. Together with isFromMyBookings it turns the Up button into a jump
     * to the bookings list.
     */
    private Boolean navigateToMyBooking = false;

    /**
     * Full-screen message view used in three cases: the empty cart, a failed load and the login
     * prompt.
     */
    private FlashMessage flashMessage;
    /**
     * Latest cart from loadFromServer. It is null until the first load returns and stays null if
     * the server returned none. The credit, checkout and item actions dereference it directly, so
     * they depend on a load having succeeded first.
     */
    private LegendCart cart = null;
    /**
     * The voucher picker that is currently open. It is kept in a field so the button listeners
     * built in showVoucherListDialog can dismiss it.
     */
    Dialog addVoucherDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the launch extras, sets up the list, pull-to-refresh and footer buttons, and then
        // starts the first cart load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_cart_list_activity);
        setTitle(getString(R.string.legend_cart_header));
        reservationId = getIntent().getStringExtra(GS_LIST_RESERVATION_ITEM_PARCEL_KEY);
        try{
            // An absent extra gives false here.
            isFromMyBookings = getIntent().getBooleanExtra("isFromMyBookings",false);

        }catch (Exception e){
        }


        ActionBarUtils.setActionBar(LegendCartListActivity.this,true);
        // Action bar setup comes from the base classes and is done before the views below are
        // wired.
        updateActionBar();
        recyclerView = findViewById(R.id.recycler_view);
        // The list's size does not depend on the rows' contents, which lets RecyclerView skip
        // relayout of the whole view when the adapter changes.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        AppUser appUser = getLegendUser();
        // The adapter is built with the module, cast to LegendModule, and the current Legend user.
        // The callback field is set right after, so row actions reach this activity before any
        // data is shown.
        adapter = new LegendCartListAdapter((LegendModule)module,LegendCartListActivity.this,appUser);
        adapter.legendCartListInterface =  this;
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // Pull-to-refresh simply reruns the full cart load; loadFromServer's callbacks are what
        // stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() { loadFromServer(); }
        });
        // Posted rather than called directly so the spinner is switched on after the view is
        // attached and laid out, which is the usual way to make a SwipeRefreshLayout show its
        // indicator on the first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        updateRefreshColor(swipeRefreshLayout);
        flashMessage = findViewById(R.id.flash_message);
        // Locks the screen to portrait, so the activity is not recreated by rotation while
        // requests are in flight.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button button = findViewById(R.id.pay_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkout handler ignores its View argument, so null is passed.
                didClickCheckoutButton(null);
            }
        });
        Button creditButton = findViewById(R.id.credit_button);
        creditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The credit handler ignores its View argument, so null is passed. Which dialog
                // appears depends on the cart's isCreditApplied flag.
                didClickCreditButton(null);
            }
        });
        // Starts the first load; the spinner posted above stays on until a callback stops it.
        loadFromServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 23 reloads only when the GSBus flag says bookings changed. The spinner is
        // switched on first so the user sees activity until a load callback turns it off.
        if (requestCode == 23 && GSBus.getInstance().isNeedToUpdateBookingsList()) {
            swipeRefreshLayout.setRefreshing(true);
            loadFromServer();
        }
        // Request code PAYMENT_REQUEST is the payment screen started by didClickCheckoutButton.
        // Only RESULT_OK closes this screen; any other result leaves the cart shown as it is.
        if (requestCode == PAYMENT_REQUEST)
        {
            // After a successful payment, a user who came from My Bookings is sent back there.
            // CLEAR_TOP with SINGLE_TOP brings the existing bookings activity to the top and
            // removes the screens above it instead of stacking a new copy.
            if (isFromMyBookings && resultCode == RESULT_OK) {
                Intent intent = new Intent(LegendCartListActivity.this, MyBookingsListViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }else if(resultCode == RESULT_OK){
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    /**
     * Fetches the cart. This is the only method that replaces the cart field, and every action
     * calls it after a success, so the list, credit strip and pay button always reflect the
     * server's latest state rather than local edits.
     */
    private void loadFromServer() {

        // Built on the configured Legend base URL. The provider id is assigned at the end of the
        // method, before fire, so the request carries it.
        final LegendCreateCart legendCreateCart = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendCart>() {
            @Override
            public void onSuccessResponse(final BaseApiClient request, final LegendCart response) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Assigned before anything else because updateEvents and
                        // showCreditAppliedAlertAfterReloading below both read the field, not the
                        // response.
                        cart = response;
                        // A null cart and a cart with zero items both show the empty-cart flash
                        // message, with an icon and no button, instead of filling the list.
                        if (cart == null || cart.getItems().size() <= 0) {
                            flashMessage.setTitleText(getString(R.string.your_cart_is_empty));
                            flashMessage.setSubTitleText("");
                            flashMessage.hideButton();
                            flashMessage.setIcon(R.drawable.empty_cart);
                            flashMessage.present();
                            swipeRefreshLayout.setRefreshing(false);
                        }else {
                            adapter.setData(cart.getItems());
                            flashMessage.hide(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Runs in both branches so the footer matches the new cart, including
                        // hiding the pay button when the cart is null or empty.
                        updateEvents();

                        // Hides the progress wheel that the action methods show before their
                        // request. This is how applyCredit, removeCredit and the voucher actions
                        // get their wheel hidden, because they reload on success.
                        hideProgressWheel(true);
                        // A credit alert left pending by applyCredit is shown here, once cart
                        // holds the totals after the credit, which decide the alert's wording.
                        if(showCreditAppliedAlert){
                            showCreditAppliedAlertAfterReloading();
                        }
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_FETCH_CART_SUCCESS.getValue());
                        // The fetch has no single source item, so sourceId is logged as null.
                        eventLog.addHeaderParam("sourceId",null);
                        if (cart != null){
                            eventLog.addHeaderParam("cartId",cart.getId());
                            DecimalFormat format = new DecimalFormat("#.####");
                            // The cart total is widened to double for the log. For example, a
                            // total of 12.5 is logged as 12.5.
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                        }

                        // The success log records the request's duration and URL, with a fixed
                        // success flag and status 200.
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("success",true);
                        eventLog.addApiParam("httpStatus",200);
                        eventLog.save();
                        eventLog.submit();

                    }
                });
            }

            @Override
            public void onErrorResponse(final BaseApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On failure the list is cleared, but the cart field keeps its previous
                        // value, so updateEvents still draws the footer from the last cart that
                        // loaded.
                        adapter.setData(null);
                        updateEvents();
                        // The pending credit alert is still shown after a failed reload, and it
                        // picks its message from the last loaded cart.
                        if(showCreditAppliedAlert){
                            showCreditAppliedAlertAfterReloading();
                        }

                        // Code 1013 switches to the login prompt. Any other error shows its title
                        // and description in the flash message.
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT) {
                            swipeRefreshLayout.setRefreshing(false);
                            showLoginFlashMessage();

                        }else {
                            swipeRefreshLayout.setRefreshing(false);
                            hideProgressWheel(true);
                            flashMessage.setTitleText(error.getTitle());
                            flashMessage.setSubTitleText(error.getDescription());
                            // Every error except 1005 gets a retry button; for 1005 the title and
                            // description are shown without one.
                            if (error.getCode() != MFResponseError.MF_RESPONSE_NO_DATA_FOUND) {
                                flashMessage.setReTryButtonText(getString(R.string.re_try));
                                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {

                                    @Override
                                    public void onClicked(FlashMessage flashMessage) {
                                        swipeRefreshLayout.setRefreshing(true);
                                        loadFromServer();
                                        LegendCartListActivity.this.flashMessage.hide(true);

                                    }
                                });
                            }

                            flashMessage.present();
                        }
                        // The failure log carries the API error itself together with the request's
                        // duration and URL.
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);

                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_FETCH_CART_FAILURE.getValue());
                        eventLog.addHeaderParam("sourceId",null);
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());

                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });
        // The provider id must be set before fire, so the request is sent for this module's
        // provider.
        legendCreateCart.providerId = getModule().getProviderIdAsString();
        legendCreateCart.fire();
    }

    /**
     * Redraws the footer from the cart field: whether the credit strip shows, its button label and
     * text, and the pay button's label and visibility. The views are looked up on every call
     * rather than cached.
     */
    private void updateEvents(){

        RelativeLayout creditView = findViewById(R.id.credit_view);
        TextView creditText = findViewById(R.id.credit_text);
        Button creditButton = findViewById(R.id.credit_button);
        Button button = findViewById(R.id.pay_button);

        // With no cart the pay button is hidden and the method returns early, leaving the credit
        // strip as it was.
        if (cart == null){
            button.setVisibility(View.INVISIBLE);
            return;
        }


        // The strip shows only when credit is available. If credit is applied, it offers removal
        // and quotes the amount of the first entry in payments. Otherwise it offers to apply the
        // first paymentsAvailable entry's useable value.
        if (cart.isCreditAvailable()){
            creditView.setVisibility(View.VISIBLE);
            if (cart.isCreditApplied()){
                creditButton.setText(getString(R.string.legend_remove_credit_button_text));
                creditText.setText(String.format(getString(R.string.legend_remove_credit_text),cart.getAmountWithCurrency(cart.payments.get(0).amount)));
            }else{
                // Applying credit is offered only while something is left to pay. For example, an
                // unapplied credit on a cart with total 0 hides the strip, because there is
                // nothing for the credit to cover.
                if (cart.getTotalPrice() > 0){
                    creditButton.setText(getString(R.string.legend_apply_credit_button_text));
                    creditText.setText(String.format(getString(R.string.legend_apply_credit_text),cart.getAmountWithCurrency(cart.paymentsAvailable.get(0).getUseableValue())));
                }else{
                    creditView.setVisibility(View.GONE);
                }
            }
        }else{
            creditView.setVisibility(View.GONE);
        }

        // A positive total makes the label the pay text followed by the amount in parentheses,
        // formatted by getAmountWithCurrency; a total of 20 shows that pay text plus the formatted
        // 20. A zero total shows the checkout label instead, which matches didClickCheckoutButton
        // skipping payment in that case.
        if (cart != null && cart.getTotalPrice() > 0){
            String total = cart.getAmountWithCurrency(cart.getTotalPrice());
            button.setText(getString(R.string.legend_pay_text) + " ( " + total + " ) ");
        }else{
            button.setText(getString(R.string.legend_checkout_text));
        }

        // An empty item list hides the pay button whatever the total is.
        if (cart.getItems().size() == 0){
            button.setVisibility(View.INVISIBLE);
        }else{
            button.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void loginDidCompleted(AppUser appUser) {
        // Reached after callLogin from the login prompt. The cached contact members are cleared
        // and fetched again for the new user, the menu is rebuilt, and overlays are hidden before
        // the cart reloads.
        super.loginDidCompleted(appUser);
        App.instance().clearLegendContactMembers();
        getLegendMembersList();
        invalidateOptionsMenu();
        flashMessage.hide(true);
        hideProgressWheel(true);
        loadFromServer();
    }

    @Override
    public void loginDidFailed() {
        // Stops the progress wheel and the refresh spinner and shows the login prompt again, so
        // the user can retry from its button.
        super.loginDidFailed();
        hideProgressWheel(true);
        swipeRefreshLayout.setRefreshing(false);
        showLoginFlashMessage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes to the bookings list only when this screen changed something on the server
            // and was opened from My Bookings. The superclass still receives the item in every
            // case.
            if (navigateToMyBooking && isFromMyBookings) {
                Intent intent = new Intent(LegendCartListActivity.this, MyBookingsListViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didClickOnRemove(final OrderItem orderItem) {
        // Deletes one order item from the cart on the server using the cart's id and the item's
        // id. On success the row is dropped locally at once, and the cart is then reloaded for its
        // true state.
        showProgressWheel();
        LegendRemoveCartItemRequest legendRemoveCartItemRequest = new LegendRemoveCartItemRequest(Config.getInstance().getLegendBaseUrl(), cart.getId(), orderItem.getId(), new BaseApiClient.Listener<LegendRemoveCartItemRequest>() {
            @Override
            public void onSuccessResponse(final BaseApiClient request, LegendRemoveCartItemRequest response) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Removing the row locally before the reload makes it disappear
                        // immediately, without waiting for the fetch.
                        adapter.removeItem(orderItem);
                        loadFromServer();
                        // The shared bus flag tells the bookings list it needs a refresh.
                        // RESULT_OK tells the caller that bookings changed, even if the user
                        // leaves with Back.
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK,returnIntent);
                        hideProgressWheel(true);
                        // After this, Up from a screen opened via My Bookings goes straight to the
                        // bookings list.
                        navigateToMyBooking = true;
                        // The dialog is built only while the activity is still alive, because the
                        // response can arrive after the activity has started finishing.
                        if (!isFinishing() && !isDestroyed()) {
                            new AlertDialog.Builder(LegendCartListActivity.this)
                                    .setTitle(R.string.legend_remove_order_item_success_title)
                                    .setMessage(R.string.legend_remove_order_item_success_message)

                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    })
                                    .show();
                        }

                        // The success log identifies the cart and uses the removed item's id as
                        // sourceId.
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_CART_SUCCESS.getValue());
                        eventLog.addHeaderParam("cartId",cart.getId());
                        eventLog.addHeaderParam("sourceId",orderItem.getId());

                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("success",true);
                        eventLog.addApiParam("httpStatus",200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(final BaseApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // For 1013 the wheel is left to showLoginFlashMessage, which hides it
                        // without animation. Other errors hide it here and show the server's title
                        // and message.
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT) {
                            showLoginFlashMessage();

                        }else {
                            hideProgressWheel(true);

                            if (!isFinishing() && !isDestroyed()) {
                                new AlertDialog.Builder(LegendCartListActivity.this)
                                        .setTitle(error.getTitle())
                                        .setMessage(error.getDescription())
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        }

                        // The failure is logged with the same cart and item ids as a success,
                        // together with the API error.
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);

                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_CART_ERROR.getValue());
                        eventLog.addHeaderParam("cartId",cart.getId());
                        eventLog.addHeaderParam("sourceId",orderItem.getId());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());

                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });
        // The provider id is set before fire, matching every other request in this activity.
        legendRemoveCartItemRequest.providerId = getModule().getProviderIdAsString();
        legendRemoveCartItemRequest.fire();
    }

    @Override
    public void didClickOnDetail(OrderItem item) {
        Intent intent = new Intent(LegendCartListActivity.this, LegendActivityScheduleDetails.class);
        // Wrapping with the module's runtime class means Parceler handles the actual module type
        // and not just the declared one.
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
        if (item.getItemType() != null && item.getItemType().equals("FacilityUse"))
        {
            intent.putExtra("detail_view_article_id",item.getReservationId());
            intent.putExtra("from", LegendActivityScheduleDetails.CalledFrom.CART_LIST);
            intent.putExtra("LE_DETAIL_TYPE_PARCEL_KEY", LegendActivityScheduleDetails.BookableItemType.ACTIVITY);

        }
        else {
            intent.putExtra("detail_view_article_id", item.getItemId());
            intent.putExtra("from", LegendActivityScheduleDetails.CalledFrom.CART_LIST);

            intent.putExtra("attendeeIdentifier", item.getAttendeeIdentifier());
            intent.putExtra("LE_DETAIL_TYPE_PARCEL_KEY", LegendActivityScheduleDetails.BookableItemType.CLASS);

        }
        // Started without a result, so the cart is not reloaded when the user returns from the
        // detail screen.
        startActivity(intent);
    }

    @Override
    public void didClickOnApplyVoucher(OrderItem item) {
        // Opens the voucher picker; applyVoucher is called only if a voucher is chosen there.
        showVoucherListDialog(item);
    }

    @Override
    public void didClickOnRemoveVoucher(OrderItem item) {
        // Removes the voucher at once, without asking for confirmation.
        removeVoucher(item);
    }

    /**
     * A positive total goes to LegendPaymentActivity under PAYMENT_REQUEST, and onActivityResult
     * turns a RESULT_OK from it into leaving this screen. A total of zero or less is confirmed
     * directly with no payment step. On API level 19 or lower that direct path returns without
     * doing anything.
     */
    public void didClickCheckoutButton(View view) {
        if (cart.getTotalPrice() > 0) {
            Intent intent = new Intent(this, LegendPaymentActivity.class);
            updateCommonExtras(intent);
            startActivityForResult(intent,PAYMENT_REQUEST);


        }else{
            if (Build.VERSION.SDK_INT <= 19) {
                return;
            }
            confirmOrder();

        }
    }

    /**
     * Sets the order status to Active on the server; this is the checkout path for carts with
     * nothing to pay. On success a dialog that can't be cancelled waits for OK, then leaves the
     * screen the same way a paid checkout does.
     */
    private void confirmOrder(){
        showProgressWheel();
        ConfirmOrderApi confirmOrderApi = new ConfirmOrderApi(Config.getInstance().getLegendBaseUrl(), cart.getId(), new BaseApiClient.Listener<ConfirmOrderApi>() {
            @Override
            public void onSuccessResponse(final BaseApiClient request, ConfirmOrderApi response) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The guard comes first because a finishing activity can't host the dialog
                        // and needs no UI update. The log below is skipped in that case too.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        hideProgressWheel(true);
                        // Tells the bookings list to refresh and enables the Up shortcut, as
                        // removing an item does.
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                        navigateToMyBooking = true;
                        new AlertDialog.Builder(LegendCartListActivity.this)
                                .setTitle(getString(R.string.legend_place_order_success_title))
                                .setMessage(getString(R.string.legend_place_order_success_message))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                            // Coming from My Bookings returns to that list.
                                            // Otherwise RESULT_OK is handed back to the caller,
                                            // and in both cases this screen finishes.
                                            if (isFromMyBookings) {
                                                Intent intent = new Intent(LegendCartListActivity.this, MyBookingsListViewActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                Intent returnIntent = new Intent();
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CONFIRM_SUCCESS.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            // Dot as decimal separator so Double.valueOf can parse the result in any locale
                            DecimalFormat format = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
                            // Formatting and then parsing rounds the total to at most four
                            // decimals with DecimalFormat's default HALF_EVEN rounding; for
                            // example, 12.34567 is logged as 12.3457.
                            eventLog.addHeaderParam("price",Double.valueOf(format.format(cart.getTotalPrice())));
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("success",true);
                        eventLog.addApiParam("httpStatus",200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(final BaseApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        hideProgressWheel(true);
                        // For 1013 both the login prompt and the error dialog appear.
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT) {
                            showLoginFlashMessage();
                        }
                        new AlertDialog.Builder(LegendCartListActivity.this)
                                .setTitle(error.getTitle())
                                .setMessage(error.getDescription())

                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                })
                                .show();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);

                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CONFIRM_FAILURE.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            // Dot as decimal separator so Double.valueOf can parse the result in any locale
                            DecimalFormat format = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
                            // The same four-decimal rounding as the success log, so both outcomes
                            // log the same price for one cart.
                            eventLog.addHeaderParam("price",Double.valueOf(format.format(cart.getTotalPrice())));
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());

                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }
        });
        // orderStatus is the only parameter added; the cart id is passed to the request's
        // constructor.
        confirmOrderApi.addParam("orderStatus", "Active");
        confirmOrderApi.providerId = getModule().getProviderIdAsString();

        confirmOrderApi.fire();
    }
    public void didClickCreditButton(View view) {
        // Does nothing while finishing. Otherwise the cart's isCreditApplied flag chooses which
        // confirmation to show, and that flag matches the label updateEvents gave the button. YES
        // calls removeCredit or applyCredit, and NO only closes the dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }if (cart.isCreditApplied()) {
            new AlertDialog.Builder(LegendCartListActivity.this)
                    .setTitle(R.string.legend_remove_credit_title)
                    .setMessage(R.string.legend_remove_credit_message)
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            removeCredit();
                        }
                    })
                    .setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else {

            // The apply confirmation has a title and no message body.
            new AlertDialog.Builder(LegendCartListActivity.this)
                    .setTitle(R.string.legend_apply_credit_confirm_title)
                    .setMessage(null)
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            applyCredit();
                        }
                    })
                    .setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    private void showCreditAppliedAlertAfterReloading(){
        // The flag is cleared before the lifecycle check, so the alert is dropped rather than
        // repeated if the activity is finishing.
        showCreditAppliedAlert = false;
        String message;
        // Checks for a total of exactly 0 with credit applied, meaning the credit covered
        // everything, and uses the plain success message. Any other case, such as 4.50 still owed
        // after the credit, uses the message that mentions a balance.
        if(cart.getTotalPrice() == 0f && cart.isCreditApplied()){
            message = getString(R.string.legend_apply_credit_success_message);
        }else{
            message = getString(R.string.legend_apply_credit_success_message_with_balance);
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(LegendCartListActivity.this)
                .setTitle(getString(R.string.legend_apply_credit_success_title))
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Applies the account credit to the whole cart using the cart id. On success this method only
     * sets the pending flag and reloads; the success alert and hiding of the progress wheel happen
     * when that reload returns.
     */
    private void applyCredit() {
        showProgressWheel();
        LegendCreditApplyApi api = new LegendCreditApplyApi(Config.getInstance().getLegendBaseUrl(), cart.getId(), new BaseApiClient.Listener<LegendCreditApplyApi>() {
            @Override
            public void onSuccessResponse(final BaseApiClient request, LegendCreditApplyApi response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The flag must be set before loadFromServer so the reload's callback
                        // finds it.
                        showCreditAppliedAlert = true;
                        loadFromServer();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_APPLY_CREDIT_SUCCESS.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        eventLog.addBodyParam("cartId",cart.getId());
                        // The useable credit is read from the first paymentsAvailable entry. That
                        // list is non-empty whenever updateEvents offered credit, because
                        // updateEvents reads the same entry.
                        eventLog.addBodyParam("useableCredit",cart.paymentsAvailable.get(0).getUseableValue());

                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("success",true);
                        eventLog.addApiParam("httpStatus",200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(final BaseApiClient request, final MFResponseError error)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The error path does nothing once the activity is finishing, not even the
                        // log.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        hideProgressWheel(true);
                        // For 1013 both the login prompt and the error dialog, with the error's
                        // description, are shown.
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT) {
                            showLoginFlashMessage();
                        }

                        new AlertDialog.Builder(LegendCartListActivity.this)
                                .setTitle(error.getTitle())
                                .setMessage(error.getDescription())

                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                })
                                .show();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);

                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_APPLY_CREDIT_FAILURE.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        // The failure log includes the credit amount that was offered, from the
                        // same paymentsAvailable entry as the success log.
                        eventLog.addBodyParam("useableCredit",cart.paymentsAvailable.get(0).getUseableValue());
                        eventLog.addBodyParam("cartId",cart.getId());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());


                        eventLog.save();
                        eventLog.submit();

                    }
                });

            }
        });
        // The provider id is set before fire.
        api.providerId = getModule().getProviderIdAsString();

        api.fire();

    }

    /**
     * Takes the applied credit off the cart. Unlike applyCredit, it shows its success dialog at
     * once while the reload runs, and the reload's success path hides the progress wheel.
     */
    private void removeCredit() {
        showProgressWheel();
        LegendCreditRemoveApi api = new LegendCreditRemoveApi(Config.getInstance().getLegendBaseUrl(), cart.getId(), new BaseApiClient.Listener<LegendCreditRemoveApi>() {
            @Override
            public void onSuccessResponse(final BaseApiClient request, LegendCreditRemoveApi response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The reload starts before the dialog, so the footer switches back to the
                        // apply-credit state behind it.
                        loadFromServer();
                        if (!isFinishing() && !isDestroyed()) {
                            new AlertDialog.Builder(LegendCartListActivity.this)
                                    .setTitle(getString(R.string.legend_remove_credit_success_title))
                                    .setMessage(getString(R.string.legend_remove_credit_success_message))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }

                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_CREDIT_SUCCESS.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        eventLog.addBodyParam("cartId",cart.getId());
                        eventLog.addBodyParam("useableCredit",cart.paymentsAvailable.get(0).getUseableValue());
                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("success",true);
                        eventLog.addApiParam("httpStatus",200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }

            @Override
            public void onErrorResponse(final BaseApiClient request, final MFResponseError error)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The error path hides the wheel itself, since no reload follows, and then
                        // handles 1013 as the other credit calls do.
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT) {
                            showLoginFlashMessage();
                        }

                        if (!isFinishing() && !isDestroyed()) {
                            new AlertDialog.Builder(LegendCartListActivity.this)
                                    .setTitle(error.getTitle())
                                    .setMessage(error.getDescription())

                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    })
                                    .show();
                        }
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);

                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_CREDIT_FAILURE.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        // The failure log records the credit and cart ids just as the success log
                        // does.
                        eventLog.addBodyParam("useableCredit",cart.paymentsAvailable.get(0).getUseableValue());
                        eventLog.addBodyParam("cartId",cart.getId());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());

                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }
        });
        api.providerId = getModule().getProviderIdAsString();
        api.fire();

    }
    /**
     * Applies the voucher chosen in the picker to one order item. The cart and item ids go into
     * the constructor and the voucher id is sent as the identifier parameter. On success the cart
     * reloads and a confirmation dialog that can't be cancelled is shown.
     */
    private void applyVoucher(final OrderItem item) {
        showProgressWheel();
        LegendApplyVoucherApi api = new LegendApplyVoucherApi(Config.getInstance().getLegendBaseUrl(), cart.getId(),item.getId(), new BaseApiClient.Listener<LegendApplyVoucherApi>() {
            @Override
            public void onSuccessResponse(final BaseApiClient request, LegendApplyVoucherApi response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reloading brings in the item's new price and voucher state. The progress
                        // wheel is hidden when that reload returns.
                        loadFromServer();
                        new AlertDialog.Builder(LegendCartListActivity.this)
                                .setTitle(getString(R.string.add_voucher_api_success_title))
                                .setMessage(getString(R.string.add_voucher_api_success_message))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_APPLY_VOUCHER_SUCCESS.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        // The log records the item and the selected voucher's id.
                        eventLog.addBodyParam("orderItemId",item.getId());

                        eventLog.addBodyParam("voucherId",item.getSelectedVoucher().getId());

                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("success",true);
                        eventLog.addApiParam("httpStatus",200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }

            @Override
            public void onErrorResponse(final BaseApiClient request, final MFResponseError error)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The wheel is hidden here because no reload follows an error.
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT) {
                            showLoginFlashMessage();
                        }

                        new AlertDialog.Builder(LegendCartListActivity.this)
                                .setTitle(error.getTitle())
                                .setMessage(error.getDescription())

                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                })
                                .show();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);

                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_APPLY_VOUCHER_FAILURE.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        eventLog.addBodyParam("orderItemId",item.getId());

                        // The failure log reads the same selected voucher, which is still set on
                        // the item because nothing clears it after the picker.
                        eventLog.addBodyParam("voucherId",item.getSelectedVoucher().getId());

                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());

                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }
        });
        // getSelectedVoucher is non-null here because showVoucherListDialog calls this method only
        // after checking it.
        api.addParam("identifier", item.getSelectedVoucher().getId());
        api.providerId = getModule().getProviderIdAsString();
        api.fire();
    }

    /**
     * Removes the voucher from an order item. The server identifies the voucher by the cart and
     * item ids alone, so no voucher parameter is sent.
     */
    private void removeVoucher(final OrderItem item) {
        showProgressWheel();
        LegendRemoveVoucherApi api = new LegendRemoveVoucherApi(Config.getInstance().getLegendBaseUrl(), cart.getId(),item.getId(), new BaseApiClient.Listener<LegendRemoveVoucherApi>() {
            @Override
            public void onSuccessResponse(final BaseApiClient request, LegendRemoveVoucherApi response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The reload shows the item without its voucher and hides the progress
                        // wheel.
                        loadFromServer();
                        new AlertDialog.Builder(LegendCartListActivity.this)
                                .setTitle(getString(R.string.remove_voucher_api_success_title))
                                .setMessage(getString(R.string.remove_voucher_api_success_message))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_SUCCESS.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        eventLog.addBodyParam("orderItemId",item.getId());
                        // The voucher id is logged from the item's first payment, and only when
                        // the item has at least one payment.
                        if(item.getPayments().size() > 0){
                            eventLog.addBodyParam("voucherId",item.getPayments().get(0).getId());
                        }


                        eventLog.addApiParam("url",request.getUrl());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("success",true);
                        eventLog.addApiParam("httpStatus",200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }

            @Override
            public void onErrorResponse(final BaseApiClient request, final MFResponseError error)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The wheel is hidden directly, since no reload follows an error; 1013
                        // also brings up the login prompt.
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT) {
                            showLoginFlashMessage();
                        }

                        new AlertDialog.Builder(LegendCartListActivity.this)
                                .setTitle(error.getTitle())
                                .setMessage(error.getDescription())

                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                })
                                .show();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);

                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_FAILURE.getValue());
                        if (cart != null) {
                            eventLog.addHeaderParam("sourceId",cart.getId() );
                            DecimalFormat format = new DecimalFormat("#.####");
                            eventLog.addHeaderParam("price",(double) cart.getTotalPrice());
                            eventLog.addHeaderParam("cartItemsCount",cart.getItems().size());
                        }
                        // The failure log carries the item id, and the voucher id when the item
                        // has a payment.
                        eventLog.addBodyParam("orderItemId",item.getId());
                        if(item.getPayments().size() > 0){
                            eventLog.addBodyParam("voucherId",item.getPayments().get(0).getId());
                        }
                        eventLog.addBodyParam("orderItemId",item.getId());
                        eventLog.addApiParam("duration",request.getExecutionTime());
                        eventLog.addApiParam("url",request.getUrl());

                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }
        });
        // The provider id is set before fire.
        api.providerId = getModule().getProviderIdAsString();
        api.fire();
    }
    /**
     * Shows a prompt whose button starts login through callLogin, and the outcome arrives in
     * loginDidCompleted or loginDidFailed. It also flags the bookings list for refresh. The
     * progress wheel and any visible flash message are hidden without animation before the message
     * is reconfigured.
     */
    public void showLoginFlashMessage() {
        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
        hideProgressWheel(false);
        flashMessage.hide(false);
        // Any exception while configuring or presenting the prompt is caught and ignored, and the
        // screen stays as it is.
        try {
            flashMessage.setTitleText(getString(R.string.legend_cart_not_logged_in_error_description));
            flashMessage.setButtonText(getString(R.string.gs_activity_login_title));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flashMessage) {
                    try {
                        callLogin();

                    } catch (Exception e) {
                    }


                    // Above API level 19 the prompt is hidden once login has started. On 19 and
                    // below it stays up.
                    if (Build.VERSION.SDK_INT > 19) {
                        LegendCartListActivity.this.flashMessage.hide(true);
                    }

                }
            });

            flashMessage.hideButtonIcon();
            flashMessage.present();
        }catch (Exception e){
        }
    }

    /**
     * Shows a dialog listing the order item's vouchers. OK dismisses it and calls applyVoucher
     * only if getSelectedVoucher finds a selection. Tapping the transparent backdrop only
     * dismisses it.
     */
    public void showVoucherListDialog(OrderItem orderItem){
        List<LegendVoucher> list = orderItem.getVouchers();
        // Every voucher's selected flag is cleared first, so the picker opens with nothing chosen
        // and an earlier pick that was never applied is not reused.
        for (LegendVoucher voucher : list){
            voucher.selected = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            addVoucherDialog = new Dialog(LegendCartListActivity.this,R.style.DialogSlideAnimFadein);
        }
        else
        {
            addVoucherDialog = new Dialog(LegendCartListActivity.this,R.style.DialogSlideAnimFadein);
        }

        // The layout is inflated with no parent because setContentView below attaches it to the
        // dialog.
        View dialogView = getLayoutInflater().inflate(R.layout.legend_voucher_list, null);
        RecyclerView listView = dialogView.findViewById(R.id.recycler_view);
        // This is a local adapter for the dialog's list; the activity's adapter field is a
        // different object.
        AddVoucherAdapter adapter = new AddVoucherAdapter(LegendCartListActivity.this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LegendCartListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new DividerItemDecoration());
        listView.setHasFixedSize(true);
        adapter.setData(orderItem.getVouchers());
        listView.setAdapter(adapter);

        // Back or an outside tap closes the dialog with no request sent.
        addVoucherDialog.setCancelable(true);
        addVoucherDialog.setContentView(dialogView);
        addVoucherDialog.show();

        // The listeners are attached after show. dialogView is already inflated, so findViewById
        // works on it either way.
        Button ok = dialogView.findViewById(R.id.main_action_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVoucherDialog.dismiss();
                // With nothing selected, OK just closes the dialog and no request is made.
                if (orderItem.getSelectedVoucher() != null){
                    applyVoucher(orderItem);
                }

            }
        });

        // The full-size transparent view acts as a backdrop: tapping it closes the dialog without
        // applying anything.
        RelativeLayout transparentView = dialogView.findViewById(R.id.trans_view);
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVoucherDialog.dismiss();
            }
        });


    }
}
