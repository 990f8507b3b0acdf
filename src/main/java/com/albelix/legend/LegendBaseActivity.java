package com.albelix.legend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.blClass.BLPopupDialogue;
import com.albelix.config.Config;
import com.albelix.legend.api.LegendBaseRequest;
import com.albelix.legend.api.LegendCreateCart;
import com.albelix.legend.api.LegendGetContactGroupMembers;
import com.albelix.legend.api.LegendShareUrlRequest;
import com.albelix.legend.modal.LegendCart;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFBus;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Base of the Legend screens. It finds the Legend user stored for the module's identity provider
 * (signed in when that user holds an access token), opens the Legend sign-in and reports its
 * outcome to loginDidCompleted or loginDidFailed, keeps the contact group cache of App filled,
 * opens the cart and payment screens, builds share and calendar links, and builds the screens'
 * event logs. The options menu's cart item opens the cart and its login item signs in.
 */
public abstract class LegendBaseActivity extends BaseActivity {
    /**
     * Request codes: the Legend sign-in, the cart (loadCart) and payment (openPaymentView)
     * screens, and the share and calendar pickers.
     */
    public static final int LEGEND_LOGIN_REQUEST = 2;
    public static final int CART_REQUEST = 32;
    public static final int PAYMENT_REQUEST = 22;
    public static final int SHARE_REQUEST = 25;
    public static final int CALENDAR_REQUEST = 26;

    public LegendScheduleItem scheduleItem;
    /**
     * The item as fetched without the user's own booking context.
     */
    public LegendScheduleItem scheduleItemIfNoUserExist;
    /**
     * Whether the cart can be reached: the module shows a basket and a Legend user is signed in.
     */
    public boolean showCartMenu = false;
    /**
     * Number of lines in the open cart, shown on the cart menu item; refreshed by updateCart.
     */
    public int cartItemCount = 0;
    private String lastShareUrl;
    private String lastShareChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCartMenu = getLegendModule() != null && Boolean.TRUE.equals(getLegendModule().getShowBasket()) && hasLegendCredential();
        updateCart();
    }

    /**
     * Also hands the Legend module on to the screen the Intent opens.
     */
    @Override
    public void updateCommonExtras(Intent intent) {
        super.updateCommonExtras(intent);
        if (getLegendModule() != null && !intent.hasExtra(Module.PARCEL_KEY)) {
            intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(LegendModule.class, getLegendModule()));
        }
    }

    //****************** MARK: - Legend user ****************************//

    public LegendModule getLegendModule() {
        if (getModule() instanceof LegendModule) {
            return (LegendModule) getModule();
        }
        return null;
    }

    /**
     * The user stored for the module's identity provider, or null.
     */
    public AppUser getLegendUser() {
        if (getModule() == null) {
            return null;
        }
        return AppUser.getUserByProviderId(getModule().getProviderIdAsString());
    }

    public boolean hasLegendCredential() {
        AppUser user = getLegendUser();
        return user != null && user.getAccessToken() != null;
    }

    /**
     * Opens the Legend sign-in; its result arrives in onActivityResult.
     */
    public void callLogin() {
        Intent intent = new Intent(this, LegendAzureLoginActivity.class);
        if (getModule() != null) {
            intent.putExtra("providerId", getModule().getProviderIdAsString());
        }
        startActivityForResult(intent, LEGEND_LOGIN_REQUEST);
    }

    /**
     * The user signed in. Subclasses reload what depends on the user; they call super first.
     */
    public void loginDidCompleted(AppUser user) {
        showCartMenu = getLegendModule() != null && Boolean.TRUE.equals(getLegendModule().getShowBasket());
        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
        invalidateOptionsMenu();
        updateCart();
    }

    public void loginDidFailed() {
        invalidateOptionsMenu();
    }

    /**
     * Fetches the signed-in user's contact group into App's cache; an empty answer keeps the cache.
     */
    public void getLegendMembersList() {
        if (!hasLegendCredential()) {
            return;
        }
        LegendGetContactGroupMembers request = new LegendGetContactGroupMembers(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendGetContactGroupMembers>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendGetContactGroupMembers response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.linkedMembers.isEmpty()) {
                            App.instance().setLegendContactMembers(response.linkedMembers);
                        }
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_CONTACT_GROUP_MEMBERS_SUCCESS.getValue());
                        eventLog.addHeaderParam("sourceId", null);
                        eventLog.save();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_CONTACT_GROUP_MEMBERS_FAILURE.getValue());
                        eventLog.addHeaderParam("sourceId", null);
                        eventLog.setApiError(error);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });
        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    //****************** MARK: - Cart and payment ****************************//

    /**
     * Refreshes the count of the open cart shown on the cart menu item.
     */
    public void updateCart() {
        if (!showCartMenu || !hasLegendCredential()) {
            return;
        }
        LegendCreateCart request = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendCart>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendCart cart) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartItemCount = cart != null ? cart.getItems().size() : 0;
                        invalidateOptionsMenu();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                // the menu keeps the last count; the cart screen reports cart errors itself
            }
        });
        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Opens the cart; its result returns under CART_REQUEST.
     */
    public void loadCart(boolean isFromMyBookings) {
        Intent intent = new Intent(this, LegendCartListActivity.class);
        intent.putExtra("isFromMyBookings", isFromMyBookings);
        updateCommonExtras(intent);
        startActivityForResult(intent, CART_REQUEST);
    }

    /**
     * Opens the payment of the open cart; its result returns under PAYMENT_REQUEST.
     */
    public void openPaymentView() {
        Intent intent = new Intent(this, LegendPaymentActivity.class);
        updateCommonExtras(intent);
        startActivityForResult(intent, PAYMENT_REQUEST);
    }

    //****************** MARK: - Share and calendar ****************************//

    /**
     * Asks the SL API at path for a link to scheduleItem, then shares it (channel "share") or adds
     * the item with the link to the calendar (channel "add_to_calendar").
     */
    public void getShareUrl(String channel, String path) {
        if (scheduleItem == null) {
            return;
        }
        showProgressWheel();
        LegendShareUrlRequest request = new LegendShareUrlRequest(path, new SLApiClient.ResultListener<LegendShareUrlRequest>() {
            @Override
            public void onSuccessResponse(SLApiClient client, LegendShareUrlRequest response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        lastShareUrl = response.url;
                        lastShareChannel = channel;
                        if ("add_to_calendar".equals(channel)) {
                            addToCalendar(response.url);
                        } else {
                            share(response.url);
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(SLApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        showErrorDialog(error);
                    }
                });
            }
        });
        request.addBodyParam("id", scheduleItem.getId());
        if (scheduleItem.getSlot() != null) {
            request.addBodyParam("slotId", scheduleItem.getSlot().getId());
        }
        request.addBodyParam("name", scheduleItem.getTitle());
        request.addBodyParam("channel", channel);
        if (getModule() != null) {
            request.addBodyParam("moduleId", getModule().getId());
        }
        request.fire();
    }

    private void share(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, scheduleItem.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, scheduleItem.getTitle() + "\n" + url);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.legend_share_title)), SHARE_REQUEST);
    }

    private void addToCalendar(String url) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, scheduleItem.getTitle());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, url);
        if (scheduleItem.getStartTime() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, scheduleItem.getStartTime().getTime());
        }
        if (scheduleItem.getEndTime() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, scheduleItem.getEndTime().getTime());
        }
        if (scheduleItem.getSite() != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, scheduleItem.getSite().getName());
        }
        startActivityForResult(intent, CALENDAR_REQUEST);
    }

    public void sendSuccessShareEvent() {
        sendShareEvent("LEGEND_SHARE_SUCCESS");
    }

    public void sendSuccessCalenderEvent() {
        sendShareEvent("LEGEND_ADD_TO_CALENDAR_SUCCESS");
    }

    private void sendShareEvent(String eventType) {
        KinesisEventLog eventLog = getEventLogger();
        eventLog.addHeaderParam("eventType", eventType);
        eventLog.addHeaderParam("sourceId", scheduleItem != null ? scheduleItem.getId() : null);
        eventLog.addBodyParam("sharedChannel", lastShareChannel);
        eventLog.addBodyParam("shareUrl", lastShareUrl);
        addDetail(scheduleItem, null, eventLog);
        eventLog.save();
        eventLog.submit();
    }

    /**
     * Logs a moment worth asking the user to rate the app, e.g. AFTER_SUCCESSFULL_BOOKING.
     */
    public void didTriggerAppRatingEvent(String trigger, Activity activity) {
        KinesisEventLog eventLog = getEventLogger();
        eventLog.addHeaderParam("eventType", "APP_RATING_TRIGGERED");
        eventLog.addHeaderParam("sourceId", null);
        eventLog.addBodyParam("trigger", trigger);
        eventLog.addBodyParam("screen", activity.getClass().getSimpleName());
        eventLog.save();
        eventLog.submit();
    }

    //****************** MARK: - Dialogs ****************************//

    public void showErrorDialog(MFResponseError error) {
        showDialog(error.getTitle(), error.getDescription());
    }

    /**
     * A success popup; after a booking (afterBooking) its dismissal is a moment to ask for a
     * rating. The popup's button reports to the activity when it is a BLPopupDialogue.ButtonListener.
     */
    public void showSuccessWithOptionsPopUp(int title, int message, boolean afterBooking) {
        if (isActivityDestroyed()) {
            return;
        }
        BLPopupDialogue popup = BLPopupDialogue.newInstance(getString(title), getString(message), getString(R.string.ok), "success");
        if (this instanceof BLPopupDialogue.ButtonListener) {
            popup.setButtonListener((BLPopupDialogue.ButtonListener) this);
        }
        if (afterBooking) {
            popup.setOnDismissed(() -> didTriggerAppRatingEvent("AFTER_SUCCESSFULL_BOOKING", LegendBaseActivity.this));
        }
        popup.show(getSupportFragmentManager(), "BLPopupDialogue");
    }

    /**
     * Booking needs Android 4.4W or later; older versions get this explanation instead.
     */
    public void showConfirmDisabledPopup() {
        showDialog(getString(R.string.legend_booking_disabled_title), getString(R.string.legend_booking_disabled_message));
    }

    //****************** MARK: - Event logs ****************************//

    @Override
    public KinesisEventLog getEventLogger() {
        KinesisEventLog eventLog = super.getEventLogger();
        if (getModule() != null) {
            eventLog.addHeaderParam("externalIdentityProvider", getModule().getProviderIdAsString());
        }
        AppUser user = getLegendUser();
        if (user != null) {
            eventLog.addHeaderParam("externalIdentityId", user.getMemberId());
        }
        return eventLog;
    }

    /**
     * An event log carrying the request's URL, duration, status and id; null gives a plain one.
     */
    public KinesisEventLog getEventLoggerForRequest(LegendBaseRequest request) {
        KinesisEventLog eventLog = getEventLogger();
        if (request != null) {
            eventLog.addApiParam("url", request.getUrl());
            eventLog.addApiParam("duration", request.getExecutionTime());
            eventLog.addApiParam("requestId", request.requestId);
            if (request.getError().getHttpStatusCode() != null) {
                eventLog.addApiParam("httpStatus", request.getError().getHttpStatusCode());
            }
        }
        return eventLog;
    }

    /**
     * Adds the item's id, name, times, site, activity and kind to the event as itemDetail.
     */
    public void addDetail(LegendScheduleItem item, BaseApiClient request, KinesisEventLog eventLog) {
        if (item == null) {
            return;
        }
        JSONObject itemDetail = new JSONObject();
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            itemDetail.put("id", item.getId());
            itemDetail.put("itemName", item.getTitle());
            itemDetail.put("type", item.getBookableItemType().name());
            if (item.getStartTime() != null) {
                itemDetail.put("StartTimeUTC", utc.format(item.getStartTime()));
            }
            if (item.getEndTime() != null) {
                itemDetail.put("EndTimeUTC", utc.format(item.getEndTime()));
            }
            if (item.getSite() != null) {
                itemDetail.put("location", new JSONObject().put("id", item.getSite().getId()).put("name", item.getSite().getName()));
            }
            if (item.getActivity() != null) {
                itemDetail.put("activity", new JSONObject().put("id", item.getActivity().getIdentifier()).put("name", item.getActivity().getName()));
            }
            if (item.getReservationId() != null) {
                itemDetail.put("reservationId", item.getReservationId());
            }
            itemDetail.put("userStatus", item.getBookingStatus().name());
            if (request != null) {
                itemDetail.put("url", request.getUrl());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventLog.addBodyParam("itemDetail", itemDetail);
    }

    //****************** MARK: - Menu and results ****************************//

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem cartItem = menu.findItem(R.id.legend_cart);
        if (cartItem != null) {
            cartItem.setVisible(showCartMenu && hasLegendCredential());
            cartItem.setTitle(cartItemCount > 0 ? getString(R.string.legend_cart_menu_count, cartItemCount) : getString(R.string.legend_cart_menu));
        }
        MenuItem loginItem = menu.findItem(R.id.login);
        if (loginItem != null) {
            loginItem.setVisible(!hasLegendCredential());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.legend_cart) {
            loadCart(false);
            return true;
        }
        if (item.getItemId() == R.id.login) {
            callLogin();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LEGEND_LOGIN_REQUEST) {
            if (hasLegendCredential()) {
                loginDidCompleted(getLegendUser());
            } else {
                loginDidFailed();
            }
        }
    }
}
