/*
 * Shows the user's booking cart and runs the server-defined actions attached to its footer buttons
 * and to each item's remove control. getMFBookingCartApi loads the cart into cartList, orderItem
 * and scheduleButtons, and updateView then shows either the item list with a rebuilt button footer
 * or an empty-state panel. A tapped button is stored in selectionButton, optionally confirmed, and
 * its actions are run one at a time by executeButtonActions, which re-enters itself after each
 * step is marked complete; steps may run a licence check, fire an API request, open a deep link or
 * navigate away. An API response carrying a payment template opens a payment web view, whose
 * outcome returns through onActivityResult to the success, failure or cancel handlers. Many
 * outcomes reload the cart, and UPDATE_AFTER_CART_ACTION is set as the activity result so the
 * opener knows the cart may have changed.
 */
package com.albelix.mfClass;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.devspark.robototextview.widget.RobotoButton;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.mfClass.adapter.MFCartListAdaper;
import com.albelix.mfClass.api.MFBookingCartApi;
import com.albelix.mfClass.api.MFBookingRequest;
import com.albelix.mfClass.api.MFButtonActionRequest;
import com.albelix.mfClass.model.EventScheduleButtonAction;
import com.albelix.mfClass.model.MFBucket;
import com.albelix.mfClass.model.MFCartListItem;
import com.albelix.mfClass.model.MFEventScheduleButtons;
import com.albelix.mfClass.model.MFPaymentStatus;
import com.albelix.mfClass.model.MFPaymentTemplateResult;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.module.MFBookingModule;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.SSOActivityWebView;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.Utils;
import com.albelix.views.PrettyDialog;
import com.albelix.views.PrettyDialogCallback;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Also acts as the adapter's MFCartListInterface, so row taps and remove taps in the list come
 * back to redirectToDetail and didClickOnRemoveButton here.
 */
public class MFCartListActivity extends MFBookingsBaseActivity implements MFCartListAdaper.MFCartListInterface {

    public static final int ACTIVITY_OPENED_FROM_CART_LIST = 16;
    private FlashMessage flashMessage;
    /**
     * Pull-to-refresh container; every cart load response stops its spinner, whether or not a pull
     * started that load.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last cart returned by the server; stays null until the first successful load with a non-null
     * item, which lets updateView tell "not loaded yet" apart from "loaded but empty".
     */
    public MFBucket cartList;
    /**
     * Event name of the button whose API request is in flight; the request callbacks append
     * "Success" or "failure" to it, so a button eventName of e.g. "remove" is logged as
     * "removeSuccess".
     */
    public String kinesisEventType;
    /**
     * Source id sent with analytics events; refreshed from the cart id whenever a cart is loaded,
     * otherwise it keeps its previous value.
     */
    public String itemId;
    /**
     * Passed as is to addDetail when logging button events.
     */
    public Boolean isFromEventType = false;
    public Context context;
    /**
     * Items of the current cart; replaced with the server list on each load and handed to the
     * adapter. Starts as an empty list so updateView's size checks work before the first load.
     */
    ArrayList<MFCartListItem> orderItem = new ArrayList<>();
    /**
     * Request code the cart icon opens this screen with; when it comes back the opener refreshes its
     * cart count.
     */
    public static final int REQUEST_FOR_CART = 27;
    /**
     * Result code set whenever the cart may have changed: the loaded item count differs from
     * cartCount, an action request succeeds, or a licence grant succeeds, so the opening screen
     * can refresh.
     */
    public static final int UPDATE_AFTER_CART_ACTION = 29;
    /**
     * Request code for the payment web view; onActivityResult routes only this code to the payment
     * handlers.
     */
    public static final int PAYMENT_FLOW = 44;
    protected MFScheduleItem scheduleItem;
    /**
     * Footer buttons sent with the cart; each button's position in this list is also the view id
     * of its RobotoButton, which the click handler uses to look the button up again.
     */
    public ArrayList<MFEventScheduleButtons> scheduleButtons = new ArrayList<>();
    /**
     * Button whose action chain is running. Set on footer or remove taps, read by
     * executeButtonActions and the payment handlers, and cleared to null when the chain runs out,
     * a licence check is cancelled or the navigation success action fires.
     */
    public MFEventScheduleButtons selectionButton;
    /**
     * Reset to -1 once an action request has been answered; -1 stands for no selection.
     */
    public int selectedButtonTag = -1;
    protected MFPaymentStatus paymentStatus;
    public MFBookingModule mfModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_activity_schedule_cart);
        ActionBarUtils.setActionBar(this,true);
        getActiveActionBar().setTitle(getString(R.string.mf_cart_actionbar_title));
        // programId is optional; when present it is sent as the programid header on the cart
        // request and on every button action request.
        try {
            this.programId = getIntent().getStringExtra("programId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateActionBar();
        // The first load shows the full-screen progress wheel.
        this.getMFBookingCartApi(true);
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull gesture has its own spinner, so the reload runs with loader
                        // false; any earlier empty or error message is hidden while it runs.
                        swipeRefreshLayout.setRefreshing(true);
                        hideEmptyCartContainer();
                        getMFBookingCartApi(false);
                    }
                }
        );
    }

    /**
     * Picks one of three states. A loaded cart with at least one item hides the empty panel and
     * cart image and rebuilds both the list and the footer buttons. A loaded cart with zero items
     * shows the "cart is empty" panel without a retry control. If no cart has loaded yet cartList
     * is null and nothing changes.
     */
    public void updateView() {

        View emptyView = findViewById(R.id.empty_cart_container);
        ImageView cartImage = findViewById(R.id.cart_image);
        if (cartList != null && orderItem != null && orderItem.size() > 0) {
            emptyView.setVisibility(View.GONE);
            cartImage.setVisibility(View.GONE);
            initRecyclerView();
            setCartButtonGroup();
        } else {
            if (cartList != null && orderItem != null && orderItem.size() == 0) {
                showEmptyCartContainer(getString(R.string.your_cart_is_empty), getString(R.string.mf_cart_empty_message), false);
            }
        }
    }

    /**
     * Creates a fresh adapter on each call, registers this activity as its callback target and
     * hands it orderItem, so every reload replaces the earlier adapter and its data.
     */
    public void initRecyclerView() {

        RecyclerView recycler = findViewById(R.id.mf_cart_recycler_view);
        recycler.setVisibility(View.VISIBLE);
        MFCartListAdaper mAdapter = new MFCartListAdaper(this);
        mAdapter.mfCartListInterface = this;
        recycler.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setData(orderItem);
    }

    /**
     * Rebuilds the footer from scheduleButtons. Old buttons are removed first so repeated reloads
     * do not stack duplicates, and an empty list hides the footer entirely.
     */
    public void setCartButtonGroup() {

        final ViewGroup linearLayout;
        linearLayout = findViewById(R.id.linear);
        linearLayout.removeAllViews();
        linearLayout.invalidate();
        if (scheduleButtons.size() <= 0) {
            linearLayout.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < scheduleButtons.size(); i++) {
            linearLayout.setVisibility(View.VISIBLE);
            final MFEventScheduleButtons button = scheduleButtons.get(i);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RobotoButton robotoButton = new RobotoButton(this);
            // The loop index becomes the view id, so on click the button finds its entry at that
            // index in scheduleButtons as the list stands at click time.
            robotoButton.setId(i);
            selectedButtonTag = i;
            robotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionButton = scheduleButtons.get(robotoButton.getId());
                    showActionAlertMessage(selectionButton);
                }
            });
            robotoButton.setMinHeight(48);
            robotoButton.setTextSize(20);
            robotoButton.setText("");
            // Colours arrive as hex without the leading #, e.g. FF0000 becomes #FF0000;
            // Color.parseColor throws IllegalArgumentException on text it cannot parse, which
            // stops the footer from being built.
            int strokeColor = Color.parseColor("#" + button.getButtonBorderColor());
            int fillColor = Color.parseColor("#" + button.getButtonBgColor());
            // The background is a rounded rectangle filled with the background colour, with a
            // 2-pixel border in the stroke colour and a 6-pixel corner radius.
            GradientDrawable gD = new GradientDrawable();
            gD.setColor(fillColor);
            gD.setStroke(2, strokeColor);
            gD.setCornerRadius(6);
            robotoButton.setBackgroundDrawable(gD);
            robotoButton.setTextColor(Color.parseColor("#" + button.getButtonTextColor()));
            robotoButton.setText(button.getButtonName());
            layoutParams.bottomMargin = 10;
            layoutParams.setMargins(10, 10, 10, 10);
            linearLayout.setPadding(10, 10, 10, 10);
            robotoButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            linearLayout.addView(robotoButton, layoutParams);
            linearLayout.invalidate();
        }
    }

    /**
     * Null input is ignored. A button with an alert title or message is confirmed first: Yes
     * builds its action list and runs it, Cancel reloads the cart instead. A button with neither
     * runs at once. While the activity is finishing no dialog is shown, so the tap is dropped.
     */
    public void showActionAlertMessage(@Nullable final MFEventScheduleButtons selectedButton) {

        final MFEventScheduleButtons btn = selectedButton;
        if (btn != null) {
            if (btn.alertTitle != null || btn.alertMessage != null) {
                if (!isFinishing()) {
                    final PrettyDialog pDialog = new PrettyDialog(this);
                    pDialog
                            .setTitle(btn.alertTitle)
                            .setMessage(btn.alertMessage)
                            .setIcon(R.drawable.ic_touch_app_black_18dp)
                            .setIconTint(R.color.subtext_grey)
                            .addButton(
                                    getString(R.string.mf_cancel_button_areyousure_yes),
                                    R.color.white,
                                    R.color.android_book_yes_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            if (selectedButton != null) {
                                                selectedButton.createActions();
                                                executeButtonActions();
                                                pDialog.dismiss();
                                            }
                                        }
                                    }
                            )
                            .addButton(
                                    getString(R.string.mf_cancel_button_areyousure_cancel),
                                    R.color.white,
                                    R.color.pdlg_color_gray,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Declining never builds the actions; it only reloads
                                            // the cart and leaves selectionButton as it is.
                                            getMFBookingCartApi(true);
                                            pDialog.dismiss();
                                        }
                                    }
                            )
                            .show();
                }
            } else {
                // This branch reads the selectionButton field, not the argument, so a caller sets
                // selectionButton to the same button before calling; both callers in this class
                // do.
                selectionButton.createActions();
                executeButtonActions();
            }
        }
    }

    /**
     * Runs the next step of selectionButton's action chain. A step that finishes marks its action
     * isCompleted and calls back in, so the chain moves forward one call per step; once
     * getNextAction returns null the wheel is hidden and selectionButton cleared. With no selected
     * button nothing happens. Asynchronous steps return at once and re-enter from their callbacks.
     */
    public void executeButtonActions() {
        if (selectionButton != null) {
            if (selectionButton.getNextAction() != null) {
                final EventScheduleButtonAction action = selectionButton.getNextAction();
                if (action != null) {
                    switch (action.type) {
                        // Eligibility: the button's licence and contextId are checked through
                        // LicenceCheckManager, and the chain waits on its listener.
                        case eligibility:
                            showProgressWheel();
                            LicenceCheckManager.getInstance().licenceCheck(this, selectionButton.getEligibility().licence, this.selectionButton.getEligibility().contextId, null, new LicenceCheckManager.LicenceListener() {
                                @Override
                                public void onGrantActionSuccess(LicenceResponse response) {
                                    // Only a granted licence marks this step done and moves on to
                                    // the next action.
                                    action.isCompleted = true;
                                    hideProgressWheel(false);
                                    executeButtonActions();
                                }

                                @Override
                                public void onLicenceCancel() {
                                    // Cancelling abandons the whole chain by clearing the selected
                                    // button.
                                    selectionButton = null;
                                    hideProgressWheel(true);
                                }

                                @Override
                                public void showUserMessage(String title, String message) {
                                    final PrettyDialog pDialog = new PrettyDialog(MFCartListActivity.this);
                                    pDialog
                                            .setTitle(title)
                                            .setMessage(message)
                                            .setIcon(R.drawable.ic_error_red)
                                            .setIconTint(R.color.android_full_badge_red_color)
                                            .addButton(
                                                    "Ok",     // button text
                                                    R.color.white,  // button text color
                                                    R.color.android_book_yes_color,  // button color
                                                    new PrettyDialogCallback() {  // click listener
                                                        @Override
                                                        public void onClick() {
                                                            pDialog.dismiss();
                                                            hideProgressWheel(true);

                                                        }
                                                    }
                                            )
                                            .show();
                                }

                                @Override
                                public void onGrantAction(String link) {
                                    // The link is opened flagged as a licence check; this step is
                                    // not marked complete here.
                                    DeepLinkInfo info = new DeepLinkInfo(link);
                                    info.isLicenceCheck = true;
                                    openAppLink(info, sourceInfo);
                                    hideProgressWheel(false);
                                }

                                @Override
                                public void showLoader(boolean status) {
                                    if (status) {
                                        showProgressWheel();
                                    } else {
                                        hideProgressWheel(true);
                                    }
                                }

                                @Override
                                public void openPayWall(String link) {

                                }
                            });
                            break;
                        // API request: callAllowedAction fires it, and its response decides
                        // whether the chain continues, turns to payment or stops on an error.
                        case apiRequest:
                            callAllowedAction(selectionButton, action, false);
                            break;
                        case appLink:
                            Log.d("appLink", "appLink");
                            break;
                        case deepLink:
                            // Only URLs that Utils accepts as deep links are opened; this step is
                            // not marked complete, so the chain does not advance past it here.
                            if (Utils.isADeepLink(selectionButton.getUrl())) {
                                openDeepLink(selectionButton.getUrl());
                            }
                            Log.d("deepLink", "deepLink");
                            break;
                        case successAction:
                            // NAVIGATION success actions open the bookings list, flagged as
                            // arriving after a cart payment, and end the chain; any other success
                            // action type reloads the cart in place. Both branches call
                            // fetchCartCount.
                            if (selectionButton.getSuccessActionType().equals(MFEventScheduleButtons.EventScheduleButtonSuccessActionType.NAVIGATION.getValue())) {
                                Intent intent = new Intent(MFCartListActivity.this, MFBookingsListViewActivity.class);
                                intent.putExtra("isFromCartAfterPaymentSuccess", true);
                                startActivity(intent);
                                selectionButton = null;
                                Log.d("successAction", "successAction");
                                fetchCartCount();
                            } else {
                                getMFBookingCartApi(true);
                                fetchCartCount();
                            }
                            break;
                    }
                }

            } else {
                // No actions left, so the chain is over.
                hideProgressWheel(true);
                selectionButton = null;
            }
        }
    }

    /**
     * Sends the button's own URL, method and body as an MFButtonActionRequest. On success the
     * response either turns to payment, when it carries a paymentTemplate, or marks the step done
     * and shows the button's client success feedback before continuing the chain. On error it logs
     * a failure event and either hands off to forced logout or shows the server's error. Both
     * callbacks post their UI work with runOnUiThread.
     */
    public void callAllowedAction(final MFEventScheduleButtons selectionButton, final EventScheduleButtonAction action, Boolean loader) {

        // The logger is captured once so this request's success or failure event goes to the same
        // instance.
        final KinesisEventLog log = getEventLogger();
        showProgressWheel();
        kinesisEventType = selectionButton.eventName;
        final MFButtonActionRequest request = new MFButtonActionRequest(selectionButton.getUrl(), selectionButton.getMethod(), selectionButton.bodyString, new SLApiClient.ResultListener<MFButtonActionRequest>() {

            @Override
            public void onSuccessResponse(SLApiClient request, final MFButtonActionRequest response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // status stays true unless the response turns to payment; the success
                        // event below is logged only while it is true.
                        Boolean status = true;
                        hideProgressWheel(false);
                        if (response != null) {
                            // A payment template ends this callback early: openPaymentView logs
                            // its own payment event, and the step stays incomplete until the
                            // payment result comes back to handleSuccessPayment.
                            if (response.paymentTemplate != null) {
                                status = false;
                                openPaymentView(response, request, log);
                                return;
                            }
                            else {
                                // Marked complete before the feedback is shown so that the
                                // executeButtonActions call in each branch moves on to the
                                // following action.
                                selectionButton.getNextAction().isCompleted = status;
                                MFEventScheduleButtons.ClientAction clientAction = selectionButton.getClientSuccessAction();
                                    // The client success action chooses the feedback: an Ok dialog
                                    // resumes the chain only when tapped, a toast resumes at once,
                                    // and the animation resumes after 2000 ms; any other value
                                    // resumes immediately. While the activity is finishing all
                                    // three checks fail, so the last branch runs.
                                    if(!isFinishing()&&clientAction.equals(MFEventScheduleButtons.ClientAction.ShowOkButton)){
                                        final PrettyDialog pDialog = new PrettyDialog(MFCartListActivity.this);
                                        pDialog
                                                .setTitle(response.title)
                                                .setMessage(response.message)
                                                .setIcon(R.drawable.ic_check_circle_green_18dp)
                                                .setIconTint(R.color.yellow)
                                                .addButton(
                                                        "Ok",     // button text
                                                        R.color.white,  // button text color
                                                        R.color.android_book_yes_color,  // button color
                                                        new PrettyDialogCallback() {  // click listener
                                                            @Override
                                                            public void onClick() {
                                                                pDialog.dismiss();
                                                                executeButtonActions();
                                                            }
                                                        }
                                                )
                                                .show();
                                }
                                    else if(!isFinishing()&&clientAction.equals(MFEventScheduleButtons.ClientAction.ShowToast)){
                                        showSuccessToast(response.message);
                                        executeButtonActions();
                                    }
                                    else if(!isFinishing()&&clientAction.equals(MFEventScheduleButtons.ClientAction.ShowSuccessAnimation)){
                                    // Plays the check-mark animation, then after 2 seconds sets
                                    // the view's alpha to 1, continues the chain and hides the
                                    // animation view.
                                    setupAnimation();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ObjectAnimator anim = ObjectAnimator.ofFloat(animationView, "alpha", 0f, 1f);
                                            anim.setDuration(0);
                                            anim.start();
                                            executeButtonActions();
                                            animationView.setVisibility(View.GONE);
                                        }
                                    }, 2000);
                     } else {
                                    executeButtonActions();
                                }
                            }
                        }
                        // The action passed in is marked done as well, whichever feedback branch
                        // ran.
                        if (action != null) {
                            action.isCompleted = true;
                        }
                        selectedButtonTag = -1;
                        if (status) {
                            String event = new StringBuilder(kinesisEventType).append("Success").toString();
                            log.setSLApiDetails(request, true);
                            allowedActionButtonEvent(log, request, event);
                        }
                    }
                });
                // Set on every successful response, so the opener is told to refresh.
                Intent intent = new Intent();
                setResult(UPDATE_AFTER_CART_ACTION, intent);
            }

            @Override
            public void onErrorResponse(SLApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(false);
                        // Failure events take a lower-case suffix, e.g. "removefailure".
                        String event = new StringBuilder(kinesisEventType).append("failure").toString();
                        log.setSLApiDetails(request, false);
                        allowedActionButtonEvent(log, request, event);
                        Intent intent = new Intent();
                        MFBookingRequest bookingRequest = (MFBookingRequest) request;
                        // A grantAction on the failed request goes to handleForceLogout; otherwise
                        // an error dialog appears only when the server sent both a title and a
                        // description, and its Ok reloads the cart.
                        if (bookingRequest.grantAction != null) {
                            handleForceLogout(bookingRequest, error);
                        } else {
                            if (error.getTitle() != null && error.getDescription() != null) {
                                selectedButtonTag = -1;
                                String title = error.getTitle();
                                String description = error.getDescription();
                                final PrettyDialog pDialog = new PrettyDialog(MFCartListActivity.this);
                                pDialog
                                        .setTitle(title)
                                        .setMessage(description)
                                        .setIcon(R.drawable.ic_error_red)
                                        .setIconTint(R.color.android_full_badge_red_color)
                                        .addButton(
                                                "Ok",     // button text
                                                R.color.white,  // button text color
                                                R.color.android_book_yes_color,  // button color
                                                new PrettyDialogCallback() {  // click listener
                                                    @Override
                                                    public void onClick() {
                                                        showProgressWheel();
                                                        pDialog.dismiss();
                                                        getMFBookingCartApi(true);

                                                    }
                                                }
                                        )
                                        .show();
                            }
                        }
                    }
                });
            }
        });
        // The header is added before fire so it travels with the request.
        if (programId != null) {
            request.addHeader("programid", programId);
        }
        request.fire();
    }

    /**
     * Animation view shared by both success-animation paths; it is assigned in setupAnimation, so
     * setupAnimation runs before the delayed runnables that read it.
     */
    LottieAnimationView animationView;
    /**
     * Looks up the check-mark animation view, makes it visible and starts it; hiding it again is
     * left to the caller's delayed runnable.
     */
    public void setupAnimation() {

        animationView = findViewById(R.id.cart_check_circle);
        animationView.setVisibility(View.VISIBLE);
        animationView.addAnimatorUpdateListener(
                animation -> {

                });
        animationView.playAnimation();
        animationView.isAnimating();
    }

    /**
     * Builds and submits one analytics event for a button request: the event type, the cart id as
     * source id, any message, title, code and requestId the request carries, and the schedule
     * details from addDetail. The cart id comes from the latest loaded cart; before any cart
     * loads, itemId keeps its previous value.
     */
    public void allowedActionButtonEvent(KinesisEventLog log, SLApiClient request, String eventType) {
        log.addHeaderParam("eventType", eventType);
        if (cartList != null) {
            itemId = cartList.getCartId();
        }
        // Each caller in this class passes the MFButtonActionRequest that produced the response,
        // so the cast recovers its response fields.
        MFButtonActionRequest buttonActionRequest = (MFButtonActionRequest) request;
        if (buttonActionRequest != null) {
            if (buttonActionRequest.message != null) {
                log.addApiParam("message", buttonActionRequest.message);
            }
            if (buttonActionRequest.title != null) {
                log.addApiParam("title", buttonActionRequest.title);
            }
            if (buttonActionRequest.code != null) {
                log.addApiParam("code", buttonActionRequest.code);
            }
            if (buttonActionRequest.requestId != null) {
                log.addApiParam("requestId", buttonActionRequest.requestId);
            }
        }
        log.addHeaderParam("eventType", eventType);
        log.addHeaderParam("sourceId", itemId);
        addDetail(scheduleItem, log, isFromEventType, null);
        log.saveAndSubmit();
    }

    /**
     * Logs the payment-triggered event, then opens SSOActivityWebView with the payment template
     * and its web module under request code PAYMENT_FLOW. Without a proceed button the web view
     * opens at once; otherwise a Purchase/Cancel dialog with the response title and message comes
     * first, and Cancel just closes it, leaving the step incomplete and selectionButton set.
     */
    public void openPaymentView(final MFButtonActionRequest response, SLApiClient request, KinesisEventLog log) {
        log.setSLApiDetails(request, true);
        allowedActionButtonEvent(log, request, KinesisEventLog.ServerLogEventType.MF_SCHEDULE_PAYMENT_TRIGGERED.getValue());
        final Intent intent = new Intent(this, SSOActivityWebView.class);
        // The event is logged before this check, so a missing template still produces a
        // payment-triggered event while opening nothing.
        if (response.paymentTemplate == null) {
            return;
        }
        intent.putExtra("paymentTemplate", Parcels.wrap(response.paymentTemplate));
        intent.putExtra("isFromPayment", true);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, response.paymentTemplate.getWebModule()));
        if (response.paymentTemplate.getProceedButton() == null) {
            startActivityForResult(intent, PAYMENT_FLOW);
        } else {
            final PrettyDialog pDialog = new PrettyDialog(MFCartListActivity.this);
            pDialog
                    .setTitle(response.title)
                    .setMessage(response.message)
                    .setIcon(R.drawable.ic_check_circle_green_18dp)
                    .setIconTint(R.color.android_book_yes_color)
                    .addButton(
                            "Purchase",     // button text
                            R.color.white,  // button text color
                            R.color.android_book_yes_color,  // button color
                            new PrettyDialogCallback() {  // click listener
                                @Override
                                public void onClick() {
                                    if (response.paymentTemplate == null) {
                                        return;
                                    }
                                    pDialog.dismiss();
                                    startActivityForResult(intent, PAYMENT_FLOW);
                                }
                            }
                    )
                    .addButton(
                            "Cancel",     // button text
                            R.color.white,  // button text color
                            R.color.android_book_yes_color,  // button color
                            new PrettyDialogCallback() {  // click listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }
    }

    /**
     * Only PAYMENT_FLOW results are handled here; a payment screen that returns no data just
     * reloads the cart, and any other return goes to handlePaymentCompletion.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PAYMENT_FLOW) {
            if (intent != null) {
                handlePaymentCompletion(intent);
            } else {
                getMFBookingCartApi(true);
            }
        }
    }

    /**
     * Reads the web view's matched result template and its type string. CANCEL reloads the cart,
     * SUCCESS goes to handleSuccessPayment, and any other non-null type is handled as a failure; a
     * missing type does nothing. If the template cannot be unwrapped an empty
     * MFPaymentTemplateResult is used, and exceptions while dispatching are swallowed.
     */
    public void handlePaymentCompletion(Intent intent) {
        MFPaymentTemplateResult result = new MFPaymentTemplateResult();
        MFScheduleItem.MFPaymentStatusType status = MFScheduleItem.MFPaymentStatusType.FAILURE;
        try {
            result = (MFPaymentTemplateResult) Parcels.unwrap(intent.getParcelableExtra("matchedExpression"));
        } catch (Exception e) {
        }
        try {
            String returnStatus = intent.getStringExtra("type");
            if (returnStatus != null) {
                status = MFScheduleItem.MFPaymentStatusType.fromString(returnStatus);
                if (returnStatus.equals(MFScheduleItem.MFPaymentStatusType.CANCEL.getValue())) {
                    getMFBookingCartApi(true);
                } else {
                    if (returnStatus.equals(MFScheduleItem.MFPaymentStatusType.SUCCESS.getValue())) {
                        handleSuccessPayment(result);
                    } else {
                        handleFailurePayment(result);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the success title and message: the template's values replace the string resources, a
     * getter that throws keeps the resource, and an empty string falls back to it, e.g. a blank
     * success title shows mf_payment_api_success_title. With a selected button it then marks the
     * step callAllowedAction left open as done and plays the button's client success feedback; the
     * dialog, toast and animation branches also reload the cart.
     */
    private void handleSuccessPayment(MFPaymentTemplateResult result) {
        String title = getString(R.string.mf_payment_api_success_title);
        String message = getString(R.string.mf_payment_api_success_msg);
        try {
            title = result.getSuccessTitle();
        } catch (Exception ex) {
        }
        try {
            message = result.getSuccessMessage();
        } catch (Exception ex) {
        }
        if (title.equals(""))
            title = getString(R.string.mf_payment_api_success_title);
        if (message.equals(""))
            message = getString(R.string.mf_payment_api_success_msg);

        // Without a selected button nothing is shown after a successful payment.
        if (selectionButton != null){
            selectionButton.getNextAction().isCompleted = true;
            MFEventScheduleButtons.ClientAction clientAction = selectionButton.getClientSuccessAction();
            if(clientAction.equals(MFEventScheduleButtons.ClientAction.ShowOkButton)){
                final PrettyDialog pDialog = new PrettyDialog(MFCartListActivity.this);
                pDialog
                        .setTitle(title)
                        .setMessage(message)
                        .setIcon(R.drawable.ic_check_circle_green_18dp)
                        .setIconTint(R.color.android_book_yes_color)
                        .addButton(
                                "Ok",     // button text
                                R.color.white,  // button text color
                                R.color.android_book_yes_color,  // button color
                                new PrettyDialogCallback() {  // click listener
                                    @Override
                                    public void onClick() {
                                        getMFBookingCartApi(true);
                                        pDialog.dismiss();
                                        executeButtonActions();
                                    }
                                }
                        )
                        .show();
            }
            else if(clientAction.equals(MFEventScheduleButtons.ClientAction.ShowToast)){
                // The toast uses the title, not the message, and reloads the cart without resuming
                // the chain.
                showSuccessToast(title);
                getMFBookingCartApi(true);
            }
            else if(clientAction.equals(MFEventScheduleButtons.ClientAction.ShowSuccessAnimation)){
                setupAnimation();
                // Same 2-second delayed finish as in callAllowedAction, plus a cart reload before
                // the chain continues.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(animationView, "alpha", 0f, 1f);
                        anim.setDuration(0);
                        anim.start();
                        getMFBookingCartApi(true);
                        executeButtonActions();
                        animationView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
            else {
                executeButtonActions();
            }
        }
    }

    /**
     * Hides the wheel and shows an error dialog whose texts are chosen like the success ones:
     * template values over the common error strings, falling back when a getter throws or returns
     * an empty string. Its Ok reloads the cart; the chain is not resumed.
     */
    private void handleFailurePayment(MFPaymentTemplateResult result) {
        hideProgressWheel(true);
        String title = getString(R.string.mf_common_error_title);
        String message = getString(R.string.mf_common_error_description);
        try {
            title = result.getFailureTitle();
        } catch (Exception ex) {
        }
        try {
            message = result.getFailureMessage();
        } catch (Exception ex) {
        }
        if (title.equals(""))
            title = getString(R.string.mf_common_error_title);
        if (message.equals(""))
            message = getString(R.string.mf_common_error_description);
        showErrorAlertMessage(title, message);
    }

    /**
     * Error dialog with a single Ok that dismisses it and reloads the cart.
     */
    public void showErrorAlertMessage(String title, String message) {
        final PrettyDialog pDialog = new PrettyDialog(MFCartListActivity.this);
        pDialog
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_error_red)
                .setIconTint(R.color.android_full_badge_red_color)
                .addButton(
                        "Ok",     // button text
                        R.color.white,  // button text color
                        R.color.android_book_yes_color,  // button color
                        new PrettyDialogCallback() {  // click listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                getMFBookingCartApi(true);
                            }
                        }
                )
                .show();
    }

    /**
     * Loads the cart, sending programid when known. loader true shows the full-screen wheel;
     * pull-to-refresh passes false. On success with a cart it stores the cart, items and buttons
     * and redraws; a response without a cart only stops the spinners. On error it either hands a
     * grantAction to handleForceLogout or shows the server's title and description in the
     * empty-state panel without retry.
     */
    public void getMFBookingCartApi(Boolean loader) {

        if (loader) {
            showProgressWheel();
        }

        MFBookingCartApi request = new MFBookingCartApi(new SLApiClient.ResultListener<MFBookingCartApi>() {
            @Override
            public void onSuccessResponse(SLApiClient request, final MFBookingCartApi mfBookingCartApi) {
                // Update UI here
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        swipeRefreshLayout.setRefreshing(false);
                        if (mfBookingCartApi.item != null) {
                            cartList = mfBookingCartApi.item;
                            orderItem = cartList.getCartListItems();
                            // If cartCount differs from the loaded item count, e.g. 3 against 2
                            // after a removal, the result code tells the opener to refresh.
                            if (cartCount != orderItem.size()) {
                                Intent intent = new Intent();
                                setResult(UPDATE_AFTER_CART_ACTION, intent);
                            }
                            // Buttons are replaced before updateView so the rebuilt footer matches
                            // the new cart.
                            scheduleButtons = mfBookingCartApi.item.getScheduleCartButtonItems();
                            updateView();
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(SLApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MFBookingRequest bookingRequest = (MFBookingRequest) request;
                        if (bookingRequest.grantAction != null) {
                            handleForceLogout(bookingRequest, error);
                            hideProgressWheel(true);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            hideProgressWheel(true);
                            swipeRefreshLayout.setRefreshing(false);
                            // Without both a title and a description the error leaves the screen
                            // as it was.
                            if (error.getTitle() != null && error.getDescription() != null) {
                                TextView emptyTitleTextView = findViewById(R.id.cart_empty_title);
                                TextView emptyMessageTextView = findViewById(R.id.cart_empty_message);
                                View emptyView = findViewById(R.id.empty_cart_container);
                                String title = error.getTitle();
                                String description = error.getDescription();
                                showEmptyCartContainer(title, description, false);
                            }
                        }
                    }
                });

            }
        });
        if (programId != null) {
            request.addHeader("programid", programId);
        }
        request.fire();
    }

    /**
     * Opens the schedule detail for a tapped row only when its bucket allows detail navigation,
     * telling the detail screen it came from the cart list; otherwise the tap is ignored.
     */
    @Override
    public void redirectToDetail(MFCartListItem item) {
        if (item.getBucketDetails().getDetailNavigationAvailable()) {
            Intent intent = new Intent(MFCartListActivity.this, MFActivityScheduleDetail.class);
            intent.putExtra("from", MFActivityScheduleDetail.CalledFrom.MF_CART_LIST);
            intent.putExtra("detail_view_article_id", item.getBucketDetails().getItemId());
            startActivity(intent);
        }
    }

    /**
     * A row's remove control uses the item's own allowed action and runs through the same
     * confirm-and-execute path as the footer buttons, replacing any selected footer button.
     */
    @Override
    public void didClickOnRemoveButton(MFCartListItem item) {
        selectionButton = item.getAllowedAction();
        showActionAlertMessage(selectionButton);
    }

    /**
     * Inflates the custom cart toast layout, sets the message and shows it briefly at the bottom
     * of the screen, raised by 250 pixels.
     */
    public void showSuccessToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.mf_cart_toast, (ViewGroup) findViewById(R.id.mf_toast_layout_root));
        TextView toastMessage = layout.findViewById(R.id.toast_message);
        toastMessage.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 250);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Hides the empty-state panel and cart image without touching the list or footer.
     */
    public void hideEmptyCartContainer() {
        View view = findViewById(R.id.empty_cart_container);
        view.setVisibility(View.GONE);
        ImageView cartImage = findViewById(R.id.cart_image);
        cartImage.setVisibility(View.GONE);
    }

    /**
     * Switches to the empty or error state: the list and footer are hidden and the panel and cart
     * image shown. A null title or message leaves the previous text in place. With retry true a
     * retry control appears that hides the panel and reloads the cart with the wheel; otherwise
     * the control is hidden.
     */
    public void showEmptyCartContainer(String title, String message, Boolean retry) {
        hideRecyclerView();
        ImageView cartImage = findViewById(R.id.cart_image);
        View emptyView = findViewById(R.id.empty_cart_container);
        View reTry = findViewById(R.id.re_try_cart);
        ViewGroup linearLayout = findViewById(R.id.linear);
        TextView emptyTitleTextView = findViewById(R.id.cart_empty_title);
        TextView emptyMessageTextView = findViewById(R.id.cart_empty_message);
        if (title != null) {
            emptyTitleTextView.setText(title);
        }
        if (message != null) {
            emptyMessageTextView.setText(message);
        }
        emptyView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        cartImage.setVisibility(View.VISIBLE);
        if (retry) {
            reTry.setVisibility(View.VISIBLE);
            reTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView.setVisibility(View.GONE);
                    cartImage.setVisibility(View.GONE);
                    getMFBookingCartApi(true);
                }
            });
        } else {
            reTry.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list only; its adapter and data stay in place.
     */
    public void hideRecyclerView() {
        RecyclerView recycler = findViewById(R.id. mf_cart_recycler_view);
        recycler.setVisibility(View.GONE);
    }

    /**
     * After the base handling, passes the licence grant response to LicenceCheckManager. A
     * successful grant sets the result for the opener, refreshes the cart count and reloads the
     * cart; a cancelled one shows the login-required message with a retry control; links are
     * opened as licence-check app links with no source info.
     */
    @Override
    public void processGrantAction(LicenceResponse response) {
        super.processGrantAction(response);
        LicenceCheckManager.getInstance().processGrantAction(this, response, new LicenceCheckManager.LicenceListener() {
            @Override
            public void onGrantActionSuccess(LicenceResponse response) {
                Intent intent = new Intent();
                setResult(UPDATE_AFTER_CART_ACTION, intent);
                fetchCartCount();
                getMFBookingCartApi(true);
            }

            @Override
            public void onLicenceCancel() {
                String title = getString(R.string.mf_login_required_title);
                String messgae = getString(R.string.mf_login_required_message);
                showEmptyCartContainer(title, messgae, true);
            }

            @Override
            public void showUserMessage(String title, String message) {

            }

            @Override
            public void onGrantAction(String link) {
                DeepLinkInfo info = new DeepLinkInfo(link);
                info.isLicenceCheck = true;
                openAppLink(info, null);
            }

            @Override
            public void showLoader(boolean status) {
                if (status) {
                    showProgressWheel();
                } else {
                    hideProgressWheel(true);
                }
            }

            @Override
            public void openPayWall(String link) {

            }
        });
    }
}
