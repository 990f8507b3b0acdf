/*
 * Base screen for class bookings that keeps a server-side cart count on a badge over the cart menu
 * item and builds analytics events for booking actions. The cart count is fetched in onCreate and
 * again when the cart screen returns. A successful fetch stores the count and invalidates the
 * menu, which redraws the badge. Event helpers write header and body params onto a
 * KinesisEventLog. addBookingInfo and addDetail share the itemDetail field, so for one item
 * addBookingInfo must run before addDetail, which attaches the map and then replaces it.
 */
package com.albelix.mfClass;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.mfClass.api.MFBookingRequest;
import com.albelix.mfClass.api.MFGetCartCountApi;
import com.albelix.mfClass.model.MFBookingAvailability;
import com.albelix.mfClass.model.MFReservation;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.modal.ApiUser;
import com.albelix.modal.AppUser;
import com.albelix.module.MFBookingModule;
import com.albelix.myfitapplib.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.DateUtils;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.MFBookingHandleForceLogout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MFBookingsBaseActivity extends BaseActivity {
    public String programId;
    long lastRetryTime = 0;
    int tokenSuccessRetryCount = 0;
    int tokenRetryCount = 0;
    /**
     * Written only on the UI thread by the fetchCartCount success callback and read by
     * updateCartIcon. It stays 0 until the first response arrives, so the badge starts out empty.
     */
    public int cartCount =0;
    /**
     * Stays false unless a module is present in onCreate.
     */
    private boolean isShowBasketIcon = false;

    /**
     * Casts whatever getModule returns, so a module of another type throws ClassCastException. A
     * null module comes back as null, which is why callers check it first.
     */
    protected MFBookingModule getMFModule() {
        return (MFBookingModule) this.getModule();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(this.getMFModule()!=null){
            isShowBasketIcon = this.getMFModule().getIsShowBasket();
        }
        // Runs on every create, so each booking screen refreshes the badge on its own.
        fetchCartCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the cart screen triggers a refetch, whatever the resultCode, because the
        // basket may have changed there.
        if (requestCode == MFCartListActivity.REQUEST_FOR_CART) {
            fetchCartCount();
        }
    }

    @Override
    public KinesisEventLog getEventLogger() {
        // A new logger is built on each call, so headers never carry over from an earlier event.
        KinesisEventLog eventLogger = new KinesisEventLog();
        if (this.getMFModule() != null) {
            eventLogger.setModule(this.getMFModule());
            // The identity-provider header is added only when a module exists. sourceTypeId below
            // is added always.
            eventLogger.addHeaderParam("externalIdentityProvider", this.getMFModule().getIdentityProviderId());
        }

        // intValue() unboxes the source type, so getSourceInfo().getSourceType() must not be null
        // here.
        eventLogger.addHeaderParam("sourceTypeId", this.getSourceInfo().getSourceType().intValue());

        // The member id header comes from the user of the BL provider and is left out when there
        // is no such user.
        ApiUser user = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);

        if (user != null) {
            eventLogger.addHeaderParam("externalIdentityId", user.getMemberId());
        }


        return eventLogger;
    }

    public void handleForceLogout(final MFBookingRequest request, final MFResponseError error) {

        // A grant action with a URL takes precedence over the error code. Only code 1013 goes on
        // to the shared force-logout handler; any other case does nothing. request.grantAction
        // must be non-null.
        if (request.grantAction.grantActionUrl != null) {
            processGrantAction(request.grantAction);
        }  else if(error.getCode()== 1013) {
            MFBookingHandleForceLogout.handleForceLogout(MFBookingsBaseActivity.this,request,error);
        }
    }


    //Method to add sharing information to Kinesis Event
    public void addShareInfo(KinesisEventLog event, String channel, String shareUrl)
    {
        // Null arguments are skipped, so the event never gets a null sharedChannel or shareUrl.
        if(channel!=null)
        {
            event.addBodyParam("sharedChannel",channel);
        }
        if(shareUrl!=null)
        {
            event.addBodyParam("shareUrl",shareUrl);
        }
    }



    /**
     * This map is kept on the activity, not on each event. addBookingInfo and addDetail both write
     * into it, and addDetail starts a new map once it has been attached to an event.
     */
    Map<String, Object> itemDetail = new HashMap<String, Object>();
    /**
     * Builds a nested reservation summary. For example, capacity 20 and attendees 18 give
     * {"capacity":20,"attendees":18,…} under availability, next to the booking and cancel windows.
     * The summary goes into itemDetail together with attended and userStatus, and currentStatus is
     * then removed. Nothing is sent here; addDetail attaches the map later.
     */
    public void addBookingInfo(MFScheduleItem requestedItem)
    {
        final Boolean bookingEnabled=false;
        // Without a reservation and availability, nothing is added.
        if(requestedItem.reservation!=null && requestedItem.reservation.availability!=null)
        {
            MFReservation reservation =requestedItem.reservation;
            MFBookingAvailability availability =requestedItem.reservation.availability;
            Boolean attended =requestedItem.reservation.attended;


            JSONObject jObjAvailabilitySummary = new JSONObject();
            // Each JSON block has its own try, so a failure in one still stores the others,
            // possibly with fewer keys.
            try {
                jObjAvailabilitySummary.put("capacity",availability.getCapacity());
                jObjAvailabilitySummary.put("attendees",availability.getAttendees());
                jObjAvailabilitySummary.put("available",availability.getAvailable());
                jObjAvailabilitySummary.put("waitingList",availability.getWaitlist());
            } catch (Exception e) {
                e.printStackTrace();
            }


            JSONObject bookingInfoObj = new JSONObject();

            try {
                bookingInfoObj.put("enabled",reservation.getEnabled());
                bookingInfoObj.put("availability",jObjAvailabilitySummary);
                bookingInfoObj.put("bookFrom",reservation.bookFrom);
                bookingInfoObj.put("bookUntil",reservation.bookUntil);

                bookingInfoObj.put("cancelFrom",reservation.cancelFrom);
                bookingInfoObj.put("cancelUntil",reservation.cancelUntil);
            } catch (Exception e) {
                e.printStackTrace();
            }


            itemDetail.put("reservation",bookingInfoObj);
            itemDetail.put("attended",attended);


            // This has its own try, so a null bookingStatus only drops userStatus and keeps the
            // reservation data already put.
            try {
                itemDetail.put("userStatus",requestedItem.bookingStatus.getToString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //reset current status
            itemDetail.remove("currentStatus");
        }
    }


    /**
     * With an item, fills itemDetail, attaches it as the itemDetail body param and starts a new
     * map. Without an item, the module's filter string is parsed into JSON and attached. A parse
     * failure drops the filter without a trace.
     */
    public void addDetail(MFScheduleItem scheduleItem, KinesisEventLog eventLog, Boolean fromSearch, JSONObject filter) {
        if(scheduleItem!=null)
        {
            if(scheduleItem.eventId!=null)
            {
                itemDetail.put("eventId", scheduleItem.eventId);
            }

            if(scheduleItem.getStartTime()!=null) {
                // Times are sent as ISO 8601 strings made by DateUtils, and only when they are
                // set.
                itemDetail.put("StartTimeUTC", DateUtils.getISO8601StringFromDate(scheduleItem.getStartTime()));
            }
            if(scheduleItem.getEndTime()!=null) {
                itemDetail.put("EndTimeUTC", DateUtils.getISO8601StringFromDate(scheduleItem.getEndTime()));
            }
            if(scheduleItem.getDuration()!=null) {
                itemDetail.put("duration", scheduleItem.getDuration());
            }
            // id and itemName are put even when they are null, unlike the guarded fields above.
            itemDetail.put("id", scheduleItem.getId());
            itemDetail.put("itemName", scheduleItem.getTitle());

            // The provider object is always put. It is an empty {} when both providerId and
            // providerType are null.
            JSONObject jObjProvider = new JSONObject();
            if(scheduleItem.providerId!=null) {
                try {
                    jObjProvider.put("providerId",scheduleItem.providerId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(scheduleItem.providerType!=null) {
                try {
                    jObjProvider.put("providerType",scheduleItem.providerType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            itemDetail.put("provider", jObjProvider);


            if(scheduleItem.getSite() !=null) {
                JSONObject jObjLocation = new JSONObject();
                try {
                    jObjLocation.put("id", scheduleItem.getSite().getLocId());
                    jObjLocation.put("name", scheduleItem.getSite().getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemDetail.put("location", jObjLocation);
            }

            if(scheduleItem.getType()!=null) {
                JSONObject jObjType = new JSONObject();
                try {
                    jObjType.put("id", scheduleItem.getType().getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemDetail.put("type", jObjType);
            }
            // The map is attached to the event, including keys set by addBookingInfo such as
            // reservation and userStatus. The next item starts with a new map.
            eventLog.addBodyParam("itemDetail",itemDetail);
            // Without the new map, the next item's event would carry this item's keys, such as
            // reservation and location.
            itemDetail = new HashMap<String, Object>();
        }
        else
        {
            MFBookingModule module =this.getMFModule();
            if(module!=null)
            {
                try {
                    JSONObject filterObject = new JSONObject(module.getFilters());
                    eventLog.addBodyParam("filter",filterObject);
                } catch (JSONException e) {
                }
            }
        }

        // fromSearch is unboxed, so it must not be null. In the no-item branch with fromSearch
        // true, the filter key is written a second time, from the argument.
        if(fromSearch)
        {
            eventLog.addBodyParam("filter",filter);
            eventLog.addBodyParam("source","eventTypeModule");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        updateCartIcon(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateCartIcon(menu);
        return true;
    }

    /**
     * Runs from both onCreateOptionsMenu and onPrepareOptionsMenu. invalidateOptionsMenu after a
     * fetch therefore lands here with the new count: 3 shows "3", while 0 shows an empty badge.
     */
    public void updateCartIcon(Menu menu){
        MenuItem item = menu.findItem(R.id.cart);

        if(item != null) {
            TextView notificationBadge = item.getActionView().findViewById(R.id.badge_notification_1);
            if(cartCount > 0) {
                notificationBadge.setText("" +cartCount);
            } else {
                notificationBadge.setText("");
            }
            FrameLayout frameLayoutHomeTab = item.getActionView().findViewById(R.id.badge_layout1);
            // Clicks on a custom action view don't reach onOptionsItemSelected, so this listener
            // on the badge layout is what opens the cart.
            frameLayoutHomeTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    didClickCartIcon();
                }
            });
        }
    }

    public void didClickCartIcon(){
        Intent intent  = new Intent(this,MFCartListActivity.class);
        // programId is whatever a subclass has set, and is null otherwise.
        intent.putExtra("programId",programId);
        // Request code REQUEST_FOR_CART is what comes back to onActivityResult when the cart screen closes.
        this.startActivityForResult(intent, MFCartListActivity.REQUEST_FOR_CART);
    }

    /**
     * Produces one of three shapes. Not waitlist and not update, with requestId "r1": {status,
     * message, code: title, requestId: "r1"} under bookingResponse. With requestId null: title
     * plus reservationId "" instead. Update: title plus the schedule's own reservationId.
     * Waitlist: title and requestId under cancelResponse.
     */
    public void addBookingDetail(MFScheduleItem schedule, KinesisEventLog eventLog, String title, String description, String requestId, Boolean isWaitlistState, Boolean isUpdateState) {

        JSONObject bookingStatus = new JSONObject();
        try {
            bookingStatus.put("status",schedule.bookingStatus.getToString());
            bookingStatus.put("message",description);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isWaitlistState and isUpdateState are unboxed, so neither may be null.
        // schedule.reservation must be set for the update branch.
        if(!isWaitlistState) {
            if(!isUpdateState) {
                String titleKey = "title";
                String requestIdKey = "reservationId";
                if (requestId != null) {
                    titleKey = "code";
                    requestIdKey = "requestId";
                } else {
                    requestId = "";
                }
                try {
                    bookingStatus.put(titleKey,title);
                    bookingStatus.put(requestIdKey,requestId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventLog.addBodyParam("bookingResponse",bookingStatus);
            }
            else {
                requestId = schedule.reservation.reservationId;
                String requestIdKey = "reservationId";
                try {
                    bookingStatus.put("title",title);
                    bookingStatus.put(requestIdKey,requestId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                eventLog.addBodyParam("bookingResponse",bookingStatus);

            }
        }
        else {
            try {
                bookingStatus.put("title",title);
                bookingStatus.put("requestId",requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventLog.addBodyParam("cancelResponse",bookingStatus);
        }
    }

    public void fetchCartCount() {
        // With no current user, userId stays null and the request is still fired.
        AppUser currentUser =  Config.getInstance().getCurrentUser();
        String userId = null;
        if (currentUser != null) {
            userId = currentUser.getMemberId();
        }
        MFGetCartCountApi api = new MFGetCartCountApi(new SLApiClient.ResultListener<MFGetCartCountApi>() {
            @Override
            public void onSuccessResponse(SLApiClient caller, final MFGetCartCountApi response) {
                // The listener callbacks switch to the UI thread before they touch the count or
                // the menu.
                MFBookingsBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MFBookingsBaseActivity.this.cartCount = response.cartCount;
                        // This triggers onPrepareOptionsMenu, which redraws the badge through
                        // updateCartIcon.
                        MFBookingsBaseActivity.this.invalidateOptionsMenu();
                    }
                });
            }

            @Override
            public void onErrorResponse(SLApiClient caller, final MFResponseError error) {
                // On error, cartCount keeps its last value, so the badge shows the previous count.
                MFBookingsBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error.getTitle() != null) {
                            String desc = error.getDescription();

                        }
                    }
                });
            }
        });

        api.userId = userId;
        api.fire();
    }

    /**
     * Does nothing here. handleForceLogout calls it when the grant action has a URL, so any
     * behaviour comes from a subclass that overrides it.
     */
    public void processGrantAction(LicenceResponse grantAction){}

}
