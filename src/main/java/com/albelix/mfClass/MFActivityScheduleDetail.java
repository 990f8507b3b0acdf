/*
 * Shows one scheduled event and turns each server-sent button into a tappable view whose steps run
 * in order. onCreate shows a parcelled item at once if one is passed, and always reloads the item
 * from the server. The shared selectionButton field holds the button whose chain is running.
 * executeButtonActions takes the next unfinished step each time a step completes, and the field is
 * cleared when the chain ends, is cancelled or fails. Spot-picker and payment results come back
 * through onActivityResult and lead to reloads.
 */
package com.albelix.mfClass;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.mfClass.api.MFBookingRequest;
import com.albelix.mfClass.api.MFButtonActionRequest;
import com.albelix.mfClass.api.MFGetSingleItem;
import com.albelix.mfClass.model.EventScheduleButtonAction;
import com.albelix.mfClass.model.MFEventScheduleButtons;
import com.albelix.mfClass.model.MFPaymentTemplateResult;
import com.albelix.mfClass.model.MFScheduleItem;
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
import java.util.HashMap;

import org.parceler.Parcels;

/**
 * One MF event: its details and the buttons the server gives it (book, cancel, join the waiting
 * list, choose a spot, check in...). A button runs its action chain like the cart's: licence
 * check, then its request (MFButtonActionRequest), then its success action. A request answered
 * with a spot map opens SpotBookingActivity, and the chosen spot reloads the event with it
 * (MFGetSingleItem); an answer with a payment template opens the payment web view. Any change
 * sets the result 24, on which the schedule list reloads.
 */
public class MFActivityScheduleDetail extends MFBookingsBaseActivity implements CustomInterface {

    public enum CalledFrom {
        MF_CART_LIST
    }

    public static final int UPDATE_LIST = 24;
    /**
     * Request codes that onActivityResult uses to tell the spot picker's answer from the payment
     * view's.
     */
    public static final int SPOT_BOOKING = 31;
    public static final int PAYMENT_FLOW = 44;
    /** The appLink of a check-in button: it opens the record-attendance sheet. */
    public static final String RECORD_ATTENDANCE_LINK = "recordAttendance";

    /**
     * Null until the parcel or the first load provides it. updateView, the loads that fall back to
     * its id, and showRecordAttendance all need it set.
     */
    public MFScheduleItem scheduleItem;
    /**
     * The id from the launching intent. When absent, loads use scheduleItem's own id, so the
     * intent must carry one of the two.
     */
    public String itemId;
    /**
     * Null means no chain is running, which makes executeButtonActions return at once. Each ending
     * or failing path sets it back to null.
     */
    public MFEventScheduleButtons selectionButton;
    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_activity_schedule_detail);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        flashMessage = findViewById(R.id.flash_message);
        itemId = getIntent().getStringExtra("detail_view_article_id");
        Parcelable wrapped = getIntent().getParcelableExtra("MFScheduleItem_PARCEL_KEY");
        if (wrapped != null) {
            scheduleItem = Parcels.unwrap(wrapped);
            updateView();
        }
        // The progress wheel appears only when nothing was parcelled, so a parcelled item stays on
        // screen while fresh data arrives.
        getScheduleItem(scheduleItem == null);
    }

    public void getScheduleItem(boolean loader) {
        loadItem(loader, null, null);
    }

    /**
     * Loads the event again; with a spot, the event as it would be booked on that spot.
     */
    private void loadItem(boolean loader, String spotId, String spotLabel) {
        if (loader) {
            showProgressWheel();
        }
        MFGetSingleItem request = new MFGetSingleItem(new SLApiClient.ResultListener<MFGetSingleItem>() {
            @Override
            public void onSuccessResponse(SLApiClient request, final MFGetSingleItem response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        if (response.item != null) {
                            scheduleItem = response.item;
                            flashMessage.hide(false);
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
                        hideProgressWheel(true);
                        MFBookingRequest bookingRequest = (MFBookingRequest) request;
                        // A grant action on the failed request hands over to handleForceLogout.
                        // Any other failure shows a banner whose retry reloads with the wheel.
                        if (bookingRequest.grantAction != null) {
                            handleForceLogout(bookingRequest, error);
                        } else {
                            flashMessage.setTitleText(error.getTitle());
                            flashMessage.setSubTitleText(error.getDescription());
                            flashMessage.setReTryButtonText(getString(R.string.re_try));
                            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                @Override
                                public void onClicked(FlashMessage message) {
                                    flashMessage.hide(true);
                                    getScheduleItem(true);
                                }
                            });
                            flashMessage.present();
                        }
                    }
                });
            }
        }, itemId != null ? itemId : scheduleItem.getId());
        // With null spot fields the plain event loads. onActivityResult passes the chosen spot id
        // and label so the server answers for that spot.
        request.selectedSpot = spotId;
        request.selectedSpotLabel = spotLabel;
        // programId comes from the base activity, and the header is sent only when it is set.
        if (programId != null) {
            request.addHeader("programid", programId);
        }
        request.fire();
    }

    private void setText(int viewId, String text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        // Null or empty text hides the row, so missing details leave no blank lines.
        view.setVisibility(text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rewrites every detail and the button bar from scheduleItem, so calling it after a reload
     * replaces everything shown.
     */
    public void updateView() {
        MFScheduleItem item = scheduleItem;
        getActiveActionBar().setTitle(item.getTitle());
        setText(R.id.mf_detail_title, item.getTitle());
        setText(R.id.mf_detail_secondary_name, item.getSecondaryName());
        String time = null;
        // Shown only when both ends are known. The line reads as the display date, two spaces, the
        // start time, " - ", and the end time.
        if (item.getStartTime() != null && item.getEndTime() != null) {
            time = item.getDateToDisplay() + "  " + item.getTimeForList(this) + " - " + item.getTimeToForList(this);
        }
        setText(R.id.mf_detail_time, time);
        setText(R.id.mf_detail_location, item.getLocationToDisplay());
        setText(R.id.mf_detail_trainer, item.getLeader() != null ? item.getLeader().getName() : null);
        setText(R.id.mf_detail_description, item.description);
        // Availability appears only when reservations are enabled for the item.
        setText(R.id.mf_detail_availability, item.getReservation().getEnabled() ? item.getAvailableSpaceString() : null);
        // The event's status wins; the booking status shows only when the event has none.
        String status = item.getEventStatusDisplayShortName() != null ? item.getEventStatusDisplayShortName() : item.getBookingStatusDisplayShortName();
        setText(R.id.mf_detail_status, status);
        // The selected-spot line exists only after a load made for a chosen spot.
        setText(R.id.mf_detail_spot, item.selectedSpotLabel != null ? getString(R.string.mf_selected_spot, item.selectedSpotLabel) : null);
        setButtons(item.buttons);
    }

    /**
     * One button per server button, coloured by its style (hex without '#'; grey when it has
     * none).
     */
    public void setButtons(final ArrayList<MFEventScheduleButtons> buttons) {
        LinearLayout bar = findViewById(R.id.mf_detail_buttons);
        bar.removeAllViews();
        // removeAllViews keeps a reload from stacking old buttons, and an empty list collapses the
        // bar.
        bar.setVisibility(buttons.isEmpty() ? View.GONE : View.VISIBLE);
        for (final MFEventScheduleButtons button : buttons) {
            TextView view = new TextView(this);
            view.setText(button.getButtonName());
            view.setGravity(android.view.Gravity.CENTER);
            view.setPadding(16, 24, 16, 24);
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(6);
            // Each colour falls back on its own: light grey fill, grey border, black text.
            background.setColor(parseColor(button.getButtonBgColor(), Color.LTGRAY));
            background.setStroke(2, parseColor(button.getButtonBorderColor(), Color.GRAY));
            view.setBackground(background);
            view.setTextColor(parseColor(button.getButtonTextColor(), Color.BLACK));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is recorded before any dialog, so cancel can clear it and
                    // executeButtonActions finds it after confirmation.
                    selectionButton = button;
                    showActionAlertMessage(button);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            bar.addView(view, params);
        }
    }

    private static int parseColor(String hex, int fallback) {
        try {
            // The server sends hex without '#', for example "FF0000" becomes "#FF0000". A null
            // value becomes "#null", which fails like any malformed value and returns the
            // fallback.
            return Color.parseColor("#" + hex);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Asks first when the button has a confirmation message.
     */
    public void showActionAlertMessage(final MFEventScheduleButtons button) {
        // With neither title nor message, the steps start at once. Both branches call
        // createActions before the first executeButtonActions.
        if (button.alertTitle == null && button.alertMessage == null) {
            button.createActions();
            executeButtonActions();
            return;
        }
        final PrettyDialog dialog = new PrettyDialog(this);
        dialog.setTitle(button.alertTitle)
                .setMessage(button.alertMessage)
                .setIcon(R.drawable.ic_touch_app_black_18dp)
                .setIconTint(R.color.subtext_grey)
                .addButton(getString(R.string.mf_cancel_button_areyousure_yes), R.color.white, R.color.android_book_yes_color, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        button.createActions();
                        executeButtonActions();
                    }
                })
                .addButton(getString(R.string.mf_cancel_button_areyousure_cancel), R.color.white, R.color.pdlg_color_gray, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // Cancelling drops the selection, so no step of this button runs.
                        selectionButton = null;
                    }
                })
                .show();
    }

    /**
     * Runs the selected button's next pending step; each step marks itself done and calls back
     * here, and the chain ends when no step is left.
     */
    public void executeButtonActions() {
        // Returns when no chain is running, for example when a callback arrives after the
        // selection was cleared.
        if (selectionButton == null) {
            return;
        }
        final EventScheduleButtonAction action = selectionButton.getNextAction();
        // No unfinished step is left, so the chain is over and the wheel and selection are
        // cleared.
        if (action == null) {
            hideProgressWheel(true);
            selectionButton = null;
            return;
        }
        switch (action.type) {
            // The step counts as done only in onGrantActionSuccess, which continues the chain.
            // Cancel and user messages clear the selection and end it.
            case eligibility:
                showProgressWheel();
                LicenceCheckManager.getInstance().licenceCheck(this, selectionButton.getEligibility().licence, selectionButton.getEligibility().contextId, null, new LicenceCheckManager.LicenceListener() {
                    @Override
                    public void onGrantActionSuccess(LicenceResponse response) {
                        action.isCompleted = true;
                        hideProgressWheel(false);
                        executeButtonActions();
                    }

                    @Override
                    public void onLicenceCancel() {
                        selectionButton = null;
                        hideProgressWheel(true);
                    }

                    @Override
                    public void showUserMessage(String title, String message) {
                        selectionButton = null;
                        hideProgressWheel(true);
                        showErrorAlertMessage(title, message);
                    }

                    @Override
                    public void onGrantAction(String link) {
                        // The grant link opens as a licence-check app link. The step stays
                        // unfinished and selectionButton stays set.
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
            case apiRequest:
                // The request step marks itself done on success inside callAllowedAction and
                // clears the selection on failure.
                callAllowedAction(selectionButton, action);
                break;
            case appLink:
                // An app-link step ends the chain: the selection is cleared and no later step of
                // this button runs.
                action.isCompleted = true;
                // The check-in value opens the attendance sheet instead of routing as an app link.
                if (RECORD_ATTENDANCE_LINK.equals(selectionButton.appLink)) {
                    showRecordAttendance();
                } else if (selectionButton.appLink != null) {
                    openAppLink(new DeepLinkInfo(selectionButton.appLink), sourceInfo);
                }
                selectionButton = null;
                break;
            case deepLink:
                action.isCompleted = true;
                // Only URLs that Utils.isADeepLink accepts are opened. Others end the chain
                // without any message.
                if (Utils.isADeepLink(selectionButton.getUrl())) {
                    openDeepLink(selectionButton.getUrl());
                }
                selectionButton = null;
                break;
            case successAction:
                action.isCompleted = true;
                // The type is read before selectionButton is cleared, because the button is no
                // longer reachable afterwards.
                String type = selectionButton.getSuccessActionType();
                selectionButton = null;
                fetchCartCount();
                // NAVIGATION opens the bookings list and CLOSE finishes this screen. Any other or
                // missing type reloads the event with the wheel.
                if (MFEventScheduleButtons.EventScheduleButtonSuccessActionType.NAVIGATION.getValue().equals(type)) {
                    startActivity(new Intent(this, MFBookingsListViewActivity.class));
                } else if (MFEventScheduleButtons.EventScheduleButtonSuccessActionType.CLOSE.getValue().equals(type)) {
                    finish();
                } else {
                    getScheduleItem(true);
                }
                break;
            default:
                // Other step types are marked done and skipped, so the chain does not stop on
                // them.
                action.isCompleted = true;
                executeButtonActions();
                break;
        }
    }

    /**
     * Sends the button's request. A spot map in the answer opens the spot picker and a payment
     * template the payment view; otherwise the step is done and the button's client action (OK
     * dialog or toast) shows the server's message before the chain goes on.
     */
    public void callAllowedAction(final MFEventScheduleButtons button, final EventScheduleButtonAction action) {
        showProgressWheel();
        final KinesisEventLog log = getEventLogger();
        MFButtonActionRequest request = new MFButtonActionRequest(button.getUrl(), button.getMethod(), button.bodyString, new SLApiClient.ResultListener<MFButtonActionRequest>() {
            @Override
            public void onSuccessResponse(SLApiClient request, final MFButtonActionRequest response) {
                // Set before the answer is examined, so the caller's list reloads even if the user
                // leaves during a follow-up dialog.
                setResult(UPDATE_LIST);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        // The event type is the button's eventName plus a suffix. For example, an
                        // eventName of "book" logs "bookSuccess" here and "bookfailure" on the
                        // error path.
                        log.addHeaderParam("eventType", button.eventName + "Success");
                        log.addHeaderParam("sourceId", itemId);
                        log.setSLApiDetails(request, true);
                        addDetail(scheduleItem, log, false, null);
                        log.saveAndSubmit();
                        // The step is marked done before branching. A spot or payment answer
                        // therefore never reruns this request.
                        action.isCompleted = true;
                        if (response.spotDataJson != null) {
                            // The chain stops here. The chosen spot continues in onActivityResult
                            // with a reload, not with this button's later steps.
                            selectionButton = null;
                            Intent intent = new Intent(MFActivityScheduleDetail.this, SpotBookingActivity.class);
                            intent.putExtra("spotData", response.spotDataJson.toString());
                            startActivityForResult(intent, SPOT_BOOKING);
                            return;
                        }
                        // This path leaves selectionButton set. The payment outcome arrives under
                        // PAYMENT_FLOW.
                        if (response.paymentTemplate != null) {
                            openPaymentView(response);
                            return;
                        }
                        MFEventScheduleButtons.ClientAction clientAction = button.getClientSuccessAction();
                        // The OK dialog waits for the tap before the next step. On a finishing
                        // activity the else branch runs instead: no toast, since the action is not
                        // ShowToast, and the chain goes straight on.
                        if (!isFinishing() && clientAction == MFEventScheduleButtons.ClientAction.ShowOkButton) {
                            final PrettyDialog dialog = new PrettyDialog(MFActivityScheduleDetail.this);
                            dialog.setTitle(response.title)
                                    .setMessage(response.message)
                                    .setIcon(R.drawable.ic_check_circle_green_18dp)
                                    .setIconTint(R.color.android_book_yes_color)
                                    .addButton(getString(R.string.ok), R.color.white, R.color.android_book_yes_color, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            dialog.dismiss();
                                            executeButtonActions();
                                        }
                                    })
                                    .show();
                        } else {
                            // A toast needs both the toast action and a server message. In every
                            // case the chain continues immediately.
                            if (clientAction == MFEventScheduleButtons.ClientAction.ShowToast && response.message != null) {
                                Toast.makeText(MFActivityScheduleDetail.this, response.message, Toast.LENGTH_SHORT).show();
                            }
                            executeButtonActions();
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(SLApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        log.addHeaderParam("eventType", button.eventName + "failure");
                        log.addHeaderParam("sourceId", itemId);
                        log.setSLApiDetails(request, false);
                        log.setApiError(error);
                        log.saveAndSubmit();
                        // A failure ends the chain. The error dialog's OK then reloads the event.
                        selectionButton = null;
                        MFBookingRequest bookingRequest = (MFBookingRequest) request;
                        if (bookingRequest.grantAction != null) {
                            handleForceLogout(bookingRequest, error);
                        } else {
                            showErrorAlertMessage(error.getTitle(), error.getDescription());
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

    public void openPaymentView(final MFButtonActionRequest response) {
        // The payment trigger is logged before the web view opens, so it is recorded even if the
        // user backs out there.
        KinesisEventLog log = getEventLogger();
        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_SCHEDULE_PAYMENT_TRIGGERED.getValue());
        log.addHeaderParam("sourceId", itemId);
        log.saveAndSubmit();
        Intent intent = new Intent(this, SSOActivityWebView.class);
        intent.putExtra("paymentTemplate", Parcels.wrap(response.paymentTemplate));
        intent.putExtra("isFromPayment", true);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, response.paymentTemplate.getWebModule()));
        startActivityForResult(intent, PAYMENT_FLOW);
    }

    public void showErrorAlertMessage(String title, String message) {
        // No dialog is shown on a finishing activity. Otherwise OK reloads the event, so the
        // screen shows the server's state after the failure.
        if (isFinishing()) {
            return;
        }
        final PrettyDialog dialog = new PrettyDialog(this);
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_error_red)
                .setIconTint(R.color.android_full_badge_red_color)
                .addButton(getString(R.string.ok), R.color.white, R.color.android_book_yes_color, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        getScheduleItem(true);
                    }
                })
                .show();
    }

    /**
     * The check-in sheet: records the attendance of this event and tells callbackMethod.
     */
    public void showRecordAttendance() {
        // Needs scheduleItem loaded for its eventId. The sheet reports back through callbackMethod
        // on this activity.
        MFBottomSheetFragment sheet = new MFBottomSheetFragment();
        sheet.module = getMFModule();
        sheet.eventId = scheduleItem.eventId;
        sheet.setCallback(this, getSourceInfo().getSourceType().intValue());
        sheet.show(getSupportFragmentManager(), "recordAttendance");
    }

    @Override
    public void callbackMethod(boolean success) {
        // Only a successful check-in marks the list for reload and refreshes this event, without
        // the wheel. A failure changes nothing here.
        if (success) {
            setResult(UPDATE_LIST);
            getScheduleItem(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the spot as a HashMap extra. Id and label become strings, for example
        // id 12 becomes "12", and a missing label leaves no selected-spot line.
        if (requestCode == SPOT_BOOKING && resultCode == RESULT_OK && data != null) {
            HashMap spot = (HashMap) data.getSerializableExtra("selectedSpot");
            if (spot != null && spot.get("id") != null) {
                Object label = spot.get("label");
                loadItem(true, String.valueOf(spot.get("id")), label != null ? String.valueOf(label) : null);
            }
        } else if (requestCode == PAYMENT_FLOW) {
            String type = data != null ? data.getStringExtra("type") : null;
            if (MFScheduleItem.MFPaymentStatusType.SUCCESS.getValue().equals(type)) {
                MFPaymentTemplateResult result = Parcels.unwrap(data.getParcelableExtra("matchedExpression"));
                // The template's own texts win when not empty; otherwise the app's default success
                // title and message are shown, joined by a newline.
                String title = result != null && !result.getSuccessTitle().isEmpty() ? result.getSuccessTitle() : getString(R.string.mf_payment_api_success_title);
                String message = result != null && !result.getSuccessMessage().isEmpty() ? result.getSuccessMessage() : getString(R.string.mf_payment_api_success_msg);
                Toast.makeText(this, title + "\n" + message, Toast.LENGTH_LONG).show();
                setResult(UPDATE_LIST);
                getScheduleItem(true);
            } else if (MFScheduleItem.MFPaymentStatusType.FAILURE.getValue().equals(type)) {
                MFPaymentTemplateResult result = Parcels.unwrap(data.getParcelableExtra("matchedExpression"));
                String title = result != null && !result.getFailureTitle().isEmpty() ? result.getFailureTitle() : getString(R.string.mf_common_error_title);
                String message = result != null && !result.getFailureMessage().isEmpty() ? result.getFailureMessage() : getString(R.string.mf_common_error_description);
                showErrorAlertMessage(title, message);
            } else {
                getScheduleItem(true);
            }
        }
    }

    @Override
    public void processGrantAction(LicenceResponse response) {
        LicenceCheckManager.getInstance().processGrantAction(this, response, new LicenceCheckManager.LicenceListener() {
            @Override
            public void onGrantActionSuccess(LicenceResponse response) {
                getScheduleItem(true);
            }

            @Override
            public void onLicenceCancel() {
                flashMessage.setTitleText(getString(R.string.mf_login_required_title));
                flashMessage.setSubTitleText(getString(R.string.mf_login_required_message));
                flashMessage.showRetryButton();
                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage message) {
                        flashMessage.hide(true);
                        getScheduleItem(true);
                    }
                });
                flashMessage.present();
            }

            @Override
            public void showUserMessage(String title, String message) {
            }

            @Override
            public void onGrantAction(String link) {
                // Opened with no source info, unlike the button chain, which passes sourceInfo.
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
