/*
 * Shows the signed-in user's bookings under an Upcoming tab and a History tab, built from one
 * request for the user's own bookings plus one reservations request per linked contact member.
 * loadDataFromServer fires the user's request for the selected tab's date window. Its callbacks
 * queue GetMemberBookings when contact members exist, and triggerPendingTasks then hands off to
 * getContactsReservations, which requests each member in turn by memberApicallCount before sorting
 * and showing the result. setFloatingButtonView and updateBookingsList choose what the adapter
 * shows, and the floating button toggles between only the user's own bookings and everyone's. The
 * shared isLoading flag blocks overlapping loads and tab touches, and login results and
 * detail-screen results start reloads.
 */
package com.albelix.legend;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.legend.adapter.LegendMyBookingsListAdapter;
import com.albelix.legend.api.LegendBaseRequest;
import com.albelix.legend.api.LegendContactReservationApi;
import com.albelix.legend.api.LegendMyBookings;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.login.BaseLoginActivity;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFBus;
import com.albelix.utils.MFStyle;
import com.albelix.utils.RecyclerItemClickListener;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.parceler.Parcels;

public class MyBookingsListViewActivity extends LegendBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate call, so whatever the base class does with the log event
        // type during its own onCreate sees this value.
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_my_boookings_list_activity);
        setTitle(getModule().getName());
        ActionBarUtils.setActionBar(MyBookingsListViewActivity.this, true);
        updateActionBar();
        // Contact members are fetched only when the app-wide cache is empty; loginDidCompleted
        // clears that cache and fetches again after a new login.
        if (App.instance().getLegendContactMembers().isEmpty()) {
            getLegendMembersList();
        }
        findViewById(R.id.group_by).setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        floatingActionButton = findViewById(R.id.floating_mybookings_button_toggle);
        floatingActionButton.setTextColor(MFStyle.getInstance().getThemeContrastColor());
        // One empty state spec matches every view state, so each ColorStateList below paints a
        // single colour whether the button is pressed, focused or idle.
        int[][] states = new int[][]{
                new int[]{}
        };

        int[] colors = new int[]{
                MFStyle.getInstance().getThemeColor()
        };
        int[] iconColor = new int[]{
                MFStyle.getInstance().getThemeContrastColor()
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        ColorStateList iconTintList = new ColorStateList(states, iconColor);
        floatingActionButton.setBackgroundTintList(colorStateList);
        floatingActionButton.setIconTint(iconTintList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MyBookingsListViewActivity.this);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        AppUser user = getLegendUser();
        // The adapter keeps the user it was built with; loginDidCompleted replaces adapter.appUser
        // when someone else logs in.
        adapter = new LegendMyBookingsListAdapter(MyBookingsListViewActivity.this, user);
        // Without a Legend module the adapter keeps its own defaults for wait-list detail, contact
        // group bookings and ticketed guests.
        if (getLegendModule() != null) {
            adapter.setShowWaitDetail(getLegendModule().getShowWaitListDetail());
            adapter.setContactBookingLicense(getLegendModule().isContactGroupBookingsEnabled());
            adapter.setIsTicketedWithGuest(getLegendModule().getIsTicketedWithGuests());
        }
        recyclerView.setAdapter(adapter);
        // The sticky header decoration reads its headers from the same adapter that supplies the
        // rows, so header grouping follows whatever list was last passed to setData.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);

        swipeRefreshLayout = findViewById(R.id.swipe_container);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without the progress wheel, because the swipe spinner is
                // already showing; a refresh is dropped if a load is still running.
                loadDataFromServer(false);
            }
        });
        updateRefreshColor(swipeRefreshLayout);
        flashMessage = findViewById(R.id.flash_message);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LegendScheduleItem item = adapter.getItem(position);
                Intent detailActivityIntent = new Intent(MyBookingsListViewActivity.this, LegendActivityScheduleDetails.class);
                detailActivityIntent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, item));
                detailActivityIntent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, getModule()));
                detailActivityIntent.putExtra("from", LegendActivityScheduleDetails.CalledFrom.LEGEND_MY_BOOKINGS);
                // Only guest bookings that carry at least one offer pass the first offer along;
                // the isEmpty check keeps get(0) off an empty list.
                if (item.isGuest && !item.getOffers().isEmpty()) {
                    detailActivityIntent.putExtra("offerFromBookings", item.getOffers().get(0));
                }
                // The request code lets onActivityResult reload the list when the detail screen
                // has flagged a change through MFBus.
                startActivityForResult(detailActivityIntent, ACTIVITY_OPENED_FROM_MY_BOOKINGS);
            }
        }));
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showAllBookings starts true, so the first tap narrows the list to the user's own
                // bookings and the next tap widens it again.
                showAllBookings = !showAllBookings;
                updateBookingsList();
            }
        });
        mSlidingTabLayout = findViewById(R.id.group_by);
        mSlidingTabLayout.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        mSlidingTabLayout.setTabTextColors(MFStyle.getInstance().getThemeContrastColor(), MFStyle.getInstance().getThemeContrastColor());
        mSlidingTabLayout.setSelectedTabIndicatorColor(MFStyle.getInstance().getThemeContrastColor());
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        try {
            // Swallow tab touches while a request is in flight
            LinearLayout linearLayout = (LinearLayout) mSlidingTabLayout.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                // Returning isLoading consumes the touch only while a load runs; once isLoading is
                // false the event goes on to the tab and it selects normally.
                linearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return isLoading;
                    }
                });
            }
        } catch (NullPointerException e) {
        }
        mSlidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Raising the list and hiding the flash message keeps a message left from the
                    // other tab from covering this tab's rows.
                    recyclerView.bringToFront();
                    flashMessage.hide(false);
                } catch (Exception ex) {
                }
                // Position 0 is Upcoming and any other position is History, matching the values of
                // BookingListGrouping.
                int position = tab.getPosition();
                if (position == 0) {
                    groupBy = BookingListGrouping.UPCOMING;
                    // A fetch happens only when this tab's list is empty, so a tab whose last
                    // fetch returned nothing asks the server again each time it is selected;
                    // otherwise the cached list is shown again.
                    if (upComingList == null || upComingList.size() == 0) {
                        loadDataFromServer(true);
                    } else {
                        setFloatingButtonView();
                    }
                } else {
                    groupBy = BookingListGrouping.HISTORY;
                    if (historyList == null || historyList.size() == 0) {
                        loadDataFromServer(true);
                    } else {
                        setFloatingButtonView();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // groupBy starts as UPCOMING, so the first load fills the Upcoming tab.
        loadDataFromServer(true);
        flashMessage = findViewById(R.id.flash_message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch handles each request code on its own, and the check after it may ask for
        // another reload; when both call loadDataFromServer, the second call returns at once
        // because the first has already set isLoading.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_OPENED_FROM_MY_BOOKINGS:
                // The reload happens only when the detail screen set the MFBus flag, and the flag
                // is cleared so later returns from details do not reload again.
                if (MFBus.getInstance().isNeedToUpdateLegendBookingsList()) {
                    loadDataFromServer(true);
                    MFBus.getInstance().setNeedToUpdateLegendBookingsList(false);
                }
                break;
            case 112:
                // A successful login hides the login prompt and loads; any other result shows the
                // login prompt again.
                if (resultCode == BaseLoginActivity.LOGIN_RESULT_SUCCESS) {
                    flashMessage.hide(false);
                    loadDataFromServer(true);
                } else {
                    showLoginFlashMessage();
                }
                break;
            default:
        }
        if ((requestCode == ACTIVITY_OPENED_FROM_MY_BOOKINGS && resultCode == 24) || resultCode == BaseLoginActivity.LOGIN_RESULT_SUCCESS) {
            if (groupBy == BookingListGrouping.HISTORY) {
                // When History is on screen, the Upcoming set is marked as not loaded before the
                // reload.
                loaded.UPCOMING = false;
            }
            loadDataFromServer(true);
        }
    }

    /**
     * Shows the list for the current tab honouring the showAllBookings toggle; when the toggle is
     * off, guest and contact-member rows are filtered into a new list, so the stored list is left
     * whole for when the toggle is turned back on.
     */
    public void updateBookingsList() {
        flashMessage.hide(false);
        ((LinearLayout) findViewById(R.id.list_container)).setVisibility(View.VISIBLE);

        // The button appears only when the current tab holds someone else's bookings; these flags
        // are Boolean objects and are unboxed here.
        if ((groupBy == BookingListGrouping.UPCOMING && othersBookingsUpcoming) || (groupBy == BookingListGrouping.HISTORY && othersBookingsHistory))
            floatingActionButton.setVisibility(View.VISIBLE);
        else
            floatingActionButton.setVisibility(View.GONE);

        if (!showAllBookings) {
            floatingActionButton.setText(R.string.legend_show_all_bookings);
            if (groupBy == BookingListGrouping.UPCOMING) {
                // Example: an upcoming list of three items, one with isGuest set, yields a
                // filtered list of two, and the adapter gets those two; if all three were guest or
                // contact-member rows, the no-bookings message shows instead.
                ArrayList<LegendScheduleItem> filteredList = upComingList.stream().filter(element -> (!element.isGuest && !element.isContactMember)).collect(Collectors.toCollection(ArrayList::new));

                if (filteredList.isEmpty())
                    showNoBookingsMessage();
                else
                    adapter.setData(filteredList);
                return;
            } else {
                ArrayList<LegendScheduleItem> filterList = historyList.stream().filter(element -> (!element.isGuest && !element.isContactMember)).collect(Collectors.toCollection(ArrayList::new));
                if (filterList.isEmpty())
                    showNoBookingsMessage();
                else
                    adapter.setData(filterList);

                return;
            }
        } else {
            floatingActionButton.setText(R.string.legend_show_my_bookings);
            if (groupBy == BookingListGrouping.UPCOMING) {
                if (upComingList.isEmpty()) {
                    showNoBookingsMessage();
                } else {
                    adapter.setData(upComingList);
                }
                return;
            } else {
                if (historyList.isEmpty()) {
                    showNoBookingsMessage();
                } else {
                    adapter.setData(historyList);
                }
                return;
            }
        }
    }

    /**
     * Hides the list container and presents an empty-state message with no button;
     * updateBookingsList makes the container visible again.
     */
    public void showNoBookingsMessage() {
        ((LinearLayout) findViewById(R.id.list_container)).setVisibility(View.GONE);
        flashMessage.setTitleText(getString(R.string.gs_activity_booking_history_nodata_found_title));
        flashMessage.setSubTitleText(getString(R.string.gs_activity_booking_upcomming_nodata_found));
        flashMessage.hideButton(); //need to hide button
        flashMessage.present();
    }

    /**
     * Returns 0 for Upcoming or 1 for History, the values in BookingListGrouping.
     */
    public int getGroupBy() {
        return groupBy;
    }

    /**
     * Bound in onCreate; the item click listener reads rows back from it by position.
     */
    LegendMyBookingsListAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public LegendModule getModule() {
        return (LegendModule) super.getModule();
    }

    private TabLayout mSlidingTabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    FlashMessage flashMessage;
    ExtendedFloatingActionButton floatingActionButton;
    boolean isVisible = false;
    /**
     * True means every booking is listed, including guest and contact-member rows; the floating
     * button flips it.
     */
    boolean showAllBookings = true;
    /**
     * Set just before a request fires and cleared by the callbacks; while true, new loads return
     * at once and tab touches are consumed.
     */
    boolean isLoading = false;

    /**
     * Wired to the login button of the prompt built in showLoginFlashMessage.
     */
    protected void userDidClickOnLoginButton() {
        callLogin();
    }

    /**
     * Fetches the user's own bookings for the selected tab's window, then either chains
     * contact-member requests or finishes and shows the list; showProgressWheel picks whether the
     * full progress wheel shows.
     */
    private void loadDataFromServer(boolean showProgressWheel) {
        if (isLoading)
            return;

        // Without Legend credentials nothing is requested: spinners stop and the login prompt
        // shows instead.
        if (hasLegendCredential() == false) {
            hideProgressWheel(false);
            swipeRefreshLayout.setRefreshing(false);
            showLoginFlashMessage();
            return;
        }

        // Only the tab being loaded has its others-bookings flag reset; the other tab keeps its
        // flag until that tab is loaded.
        if (getGroupBy() == BookingListGrouping.UPCOMING)
            othersBookingsUpcoming = false;
        else
            othersBookingsHistory = false;
        // While this stays false, setFloatingButtonView hides the button and shows the plain list,
        // so the toggle cannot act on a half-loaded result.
        updateAfterBookingsApi = false;
        try {
            if (showProgressWheel) {
                showProgressWheel();
            }
            LegendMyBookings api = new LegendMyBookings(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<ArrayList<LegendScheduleItem>>() {
                @Override
                public void onSuccessResponse(BaseApiClient request, final ArrayList<LegendScheduleItem> response) {
                    // The callback work is posted to the UI thread because it changes views and
                    // the lists the adapter shows.
                    MyBookingsListViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The whole response goes into one list, chosen by the first item's
                            // end time alone. If that item has not ended yet, the response
                            // replaces the upcoming list; otherwise it replaces history. An empty
                            // response empties the current tab's list.
                            if (response.size() > 0) {
                                bookingsItem = response.get(0);
                                Date currentDate = new Date();
                                if (bookingsItem.getEndTime().after(currentDate)) {
                                    upComingList = response;
                                    // A guest row in the user's own response counts as someone
                                    // else's booking and makes the toggle button available for
                                    // that tab.
                                    othersBookingsUpcoming = upComingList.stream().anyMatch(booking -> booking.isGuest);
                                } else {
                                    historyList = response;
                                    othersBookingsHistory = historyList.stream().anyMatch(booking -> booking.isGuest);
                                }
                            } else if (getGroupBy() == BookingListGrouping.UPCOMING) {
                                upComingList = response;
                            } else {
                                historyList = response;
                            }
                            // Members are read fresh from the app cache and the counter restarts
                            // at zero, so the chain always begins with the first member.
                            membersList = App.instance().getLegendContactMembers();
                            memberApicallCount = 0;
                            if (!membersList.isEmpty() && memberApicallCount < membersList.size()) {
                                // The user's load is not finished here; isLoading stays true until
                                // the last member answers or a member request fails.
                                tasks.add(PendingTask.GetMemberBookings);
                                triggerPendingTasks();
                            } else {
                                // With no contact members the load ends now: isLoading is cleared
                                // and updateAfterBookingsApi is set before setFloatingButtonView,
                                // so the button decision sees the finished data.
                                if (bookingsItem != null && bookingsItem.getEndTime().after(new Date())) {
                                    isLoading = false;
                                    swipeRefreshLayout.setRefreshing(false);
                                    updateAfterBookingsApi = true;
                                    setFloatingButtonView();
                                    hideProgressWheel(false);
                                } else {
                                    isLoading = false;
                                    swipeRefreshLayout.setRefreshing(false);
                                    updateAfterBookingsApi = true;
                                    setFloatingButtonView();
                                    hideProgressWheel(false);
                                }
                            }
                            // Records a success event with the request URL, duration and a 200
                            // status, saved and then submitted.
                            KinesisEventLog logEvent = getEventLoggerForRequest((LegendBaseRequest) request);
                            logEvent.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_MY_BOOKINGS_API_SUCCESS.getValue());
                            logEvent.addHeaderParam("sourceId", null);
                            logEvent.addApiParam("url", request.getUrl());
                            logEvent.addApiParam("duration", request.getExecutionTime());
                            logEvent.addApiParam("url", request.getUrl());
                            logEvent.addApiParam("success", true);
                            logEvent.addApiParam("httpStatus", 200);
                            logEvent.save();
                            logEvent.submit();
                        }
                    });
                }

                @Override
                public void onErrorResponse(BaseApiClient request, final MFResponseError error) {
                    MyBookingsListViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the current tab's list and the shared list are emptied,
                            // yet contact-member reservations are still requested when members
                            // exist, and in that case this error is not shown.
                            isLoading = false;
                            if (getGroupBy() == BookingListGrouping.UPCOMING)
                                upComingList.clear();
                            else
                                historyList.clear();
                            list.clear();
                            adapter.notifyDataSetChanged();
                            membersList = App.instance().getLegendContactMembers();
                            memberApicallCount = 0;
                            if (!membersList.isEmpty() && memberApicallCount < membersList.size()) {
                                tasks.add(PendingTask.GetMemberBookings);
                                triggerPendingTasks();
                            } else {
                                hideProgressWheel(false);
                                swipeRefreshLayout.setRefreshing(false);
                                updateAfterBookingsApi = true;
                                setFloatingButtonView();
                                flashMessage.setTitleText(error.getTitle());
                                flashMessage.setSubTitleText(error.getDescription());
                                flashMessage.hideButton();

                                // Any code other than 404 also gets a retry button; a 404 shows
                                // the title and description with the button hidden.
                                if (error.getCode() != MFResponseError.API_404) {
                                    flashMessage.setReTryButtonText(getString(R.string.re_try));
                                    flashMessage.showButtonIcon();
                                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                        @Override
                                        public void onClicked(FlashMessage self) {
                                            try {
                                                flashMessage.hide(false);
                                                // Retry reloads without the progress wheel.
                                                loadDataFromServer(false);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                                }
                                flashMessage.present();
                            }

                            KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                            log.setApiError(error);
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_MY_BOOKINGS_API_FAILURE.getValue());
                            log.addHeaderParam("sourceId", null);
                            log.addApiParam("duration", request.getExecutionTime());
                            log.addApiParam("url", request.getUrl());
                            log.save();
                            log.submit();
                        }
                    });
                }
            });
            api.setRequestMethod(BaseApiClient.HTTPMethod.GET);
            // Times are formatted in UTC, so the zone part of each value is +0000.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Upcoming asks from now until now plus getUntilMidnightDays days; History asks from
            // now minus getPastMidnightDays days until now. For example, a value of 7 for the
            // upcoming days makes the window end seven calendar days ahead at the current time of
            // day.
            if (groupBy == BookingListGrouping.UPCOMING) {
                api.addParam("startDateTime", sdf.format(new Date()));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, getModule().getUntilMidnightDays());
                api.addParam("endDateTime", sdf.format(calendar.getTime()));
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -(getModule().getPastMidnightDays()));
                api.addParam("startDateTime", sdf.format(calendar.getTime()));
                calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                api.addParam("endDateTime", sdf.format(calendar.getTime()));
            }
            // A page size of 100 is requested and no further pages are fetched here.
            api.addParam("pageSize", 100);
            api.providerId = getModule().getProviderIdAsString();
            api.reservationForFacilityUseEnabled = getModule().isActivityLicenesedForMyBookings();
            // Set just before firing, so the guard at the top blocks a second load until a
            // callback clears it.
            isLoading = true;
            api.fire();
        } catch (NullPointerException e) {

        }
    }

    /**
     * Acts on the head of the task list only; UpdateView and None do nothing, and an empty list
     * just hides the progress wheel.
     */
    private void triggerPendingTasks() {
        if (tasks.size() == 0) {
            hideProgressWheel(false);
            return;
        }

        PendingTask task = tasks.get(0);

        switch (task) {
            case UpdateView:
                break;
            case None:
                break;
            case GetMemberBookings:
                getContactsReservations();
                break;
        }
    }

    /**
     * Requests reservations for the member at index memberApicallCount; memberApicallCount must
     * already be set and below membersList.size(). Each success moves to the next member, so with
     * two members the order is user request, member 0, member 1, then the final sort and display.
     */
    public void getContactsReservations() {
        String identifier = membersList.get(memberApicallCount).getIdentifier();
        LegendContactReservationApi api = new LegendContactReservationApi(Config.getInstance().getLegendBaseUrl(), identifier, new BaseApiClient.Listener<ArrayList<LegendScheduleItem>>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, final ArrayList<LegendScheduleItem> response) {
                MyBookingsListViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberApicallCount = memberApicallCount + 1;
                        if (response.size() > 0) {
                            bookingsItem = response.get(0);
                            Date currentDate = new Date();
                            if (bookingsItem.getEndTime().after(currentDate)) {
                                // Member rows are appended to the list the user's own response
                                // filled, and which list they join depends only on the first row's
                                // end time.
                                upComingList.addAll(response);
                                // Any rows from a member are someone else's bookings, so the flag
                                // is set without looking at isGuest.
                                othersBookingsUpcoming = true;
                            } else {
                                historyList.addAll(response);
                                othersBookingsHistory = true;
                            }
                        }
                        // After the last member has answered, loading ends and the
                        // GetMemberBookings task is removed before the result is shown.
                        if (memberApicallCount >= membersList.size()) {
                            isLoading = false;
                            swipeRefreshLayout.setRefreshing(false);
                            updateAfterBookingsApi = true;
                            hideProgressWheel(false);
                            tasks.remove(PendingTask.GetMemberBookings);
                            // With both lists empty, the flash message gets the not-found texts
                            // and its button is hidden.
                            if (upComingList.isEmpty() && historyList.isEmpty()) {
                                flashMessage.setTitleText(getString(R.string.legend_my_bookings_404_error_title));
                                flashMessage.setSubTitleText(getString(R.string.legend_my_bookings_404_error_description));
                                flashMessage.hideButton();
                            } else {
                                Date currentDate = new Date();
                                // The sort follows bookingsItem, the first row of the most recent
                                // non-empty response. Upcoming runs by earliest start first,
                                // History by latest start first: starts of 10:00 and 9:00 become
                                // 9:00, 10:00 in Upcoming and stay 10:00, 9:00 in History.
                                if (bookingsItem.getEndTime().after(currentDate)) {
                                    Collections.sort(upComingList, new Comparator<LegendScheduleItem>() {
                                        @Override
                                        public int compare(LegendScheduleItem legendScheduleItem, LegendScheduleItem t1) {
                                            return legendScheduleItem.getStartTime().compareTo(t1.getStartTime());
                                        }
                                    });
                                } else {
                                    Collections.sort(historyList, new Comparator<LegendScheduleItem>() {
                                        @Override
                                        public int compare(LegendScheduleItem legendScheduleItem, LegendScheduleItem t1) {
                                            return t1.getStartTime().compareTo(legendScheduleItem.getStartTime());
                                        }
                                    });
                                }
                            }
                            setFloatingButtonView();
                            mSlidingTabLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // More members remain, so the next request goes out through the task
                            // list.
                            triggerPendingTasks();
                        }
                        KinesisEventLog logEvent = getEventLoggerForRequest((LegendBaseRequest) request);
                        logEvent.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CONTACTS_RESERVATIONS_API_SUCCESS.getValue());
                        logEvent.addHeaderParam("sourceId", null);
                        logEvent.addApiParam("url", request.getUrl());
                        logEvent.addApiParam("duration", request.getExecutionTime());
                        logEvent.addApiParam("url", request.getUrl());
                        logEvent.addApiParam("success", true);
                        logEvent.addApiParam("httpStatus", 200);
                        logEvent.save();
                        logEvent.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, final MFResponseError error) {
                MyBookingsListViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A member failure stops the chain: later members are not requested, and
                        // the current tab's list is emptied, the user's own rows included.
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        if (getGroupBy() == BookingListGrouping.UPCOMING)
                            upComingList.clear();
                        else
                            historyList.clear();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        hideProgressWheel(false);
                        flashMessage.setTitleText(error.getTitle());
                        flashMessage.setSubTitleText(error.getDescription());
                        flashMessage.hideButton();

                        // As with the user's request, only codes other than 404 get a retry
                        // button, and retry restarts from the user's own bookings.
                        if (error.getCode() != MFResponseError.API_404) {
                            flashMessage.setReTryButtonText(getString(R.string.re_try));
                            flashMessage.showButtonIcon();
                            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                @Override
                                public void onClicked(FlashMessage self) {
                                    try {
                                        flashMessage.hide(false);
                                        loadDataFromServer(false);
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        }
                        flashMessage.present();
                        KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                        log.setApiError(error);
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CONTACTS_RESERVATIONS_API_FAILURE.getValue());
                        log.addHeaderParam("sourceId", null);
                        log.addApiParam("duration", request.getExecutionTime());
                        log.addApiParam("url", request.getUrl());
                        log.save();
                        log.submit();
                    }
                });
            }
        });
        api.setRequestMethod(BaseApiClient.HTTPMethod.GET);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The member request uses the same date window as the user's request, so both halves of a
        // tab cover the same period.
        if (groupBy == BookingListGrouping.UPCOMING) {
            api.addParam("startDateTime", sdf.format(new Date()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, getModule().getUntilMidnightDays());
            api.addParam("endDateTime", sdf.format(calendar.getTime()));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, -(getModule().getPastMidnightDays()));
            api.addParam("startDateTime", sdf.format(calendar.getTime()));
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            api.addParam("endDateTime", sdf.format(calendar.getTime()));
        }
        api.addParam("pageSize", 100);
        api.providerId = getModule().getProviderIdAsString();
        // Already true during a chain; set again here so the flag stays true until this member's
        // callback runs.
        isLoading = true;
        api.fire();
    }

    /**
     * Picks the display path: unless the lists hold others' bookings and the load chain has
     * finished, the button is hidden and the full list for the tab is shown. Otherwise
     * updateBookingsList applies the toggle. The test uses either tab's flag, so Upcoming with no
     * others' rows but History with some still goes through updateBookingsList, which then hides
     * the button for Upcoming.
     */
    public void setFloatingButtonView() {
        if (!((othersBookingsUpcoming || othersBookingsHistory) && updateAfterBookingsApi)) {
            floatingActionButton.setVisibility(View.GONE);
            if (groupBy == BookingListGrouping.UPCOMING) {
                if (upComingList.isEmpty()) {
                    showNoBookingsMessage();
                } else {
                    adapter.setData(upComingList);
                }
                return;
            } else {
                if (historyList.isEmpty()) {
                    showNoBookingsMessage();
                } else {
                    adapter.setData(historyList);
                }
                return;
            }
        } else {
            updateBookingsList();
        }

    }

    /**
     * Presents a login prompt with no subtitle and a login button; any exception while building it
     * is swallowed.
     */
    public void showLoginFlashMessage() {
        try {
            flashMessage.setTitleText(getString(R.string.gs_activity_booking_list_not_logged_in_error_description));
            flashMessage.removeSubTitle();
            flashMessage.setButtonText(getString(R.string.gs_activity_login_title));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage self) {
                    try {
                        userDidClickOnLoginButton();
                    } catch (Exception ex) {
                    }
                    // On API levels above 19 the prompt is hidden after the login button is
                    // pressed, called with true.
                    if (Build.VERSION.SDK_INT > 19) {
                        flashMessage.hide(true);
                    }
                }
            });

            flashMessage.hideButtonIcon();
            flashMessage.present();
        } catch (Exception e) {

        }
    }

    /**
     * After a login the adapter gets the new user, the contact-member cache is cleared and fetched
     * again, and the bookings are reloaded.
     */
    @Override
    public void loginDidCompleted(AppUser u) {
        super.loginDidCompleted(u);
        adapter.appUser = u;
        App.instance().clearLegendContactMembers();
        getLegendMembersList();
        loadDataFromServer(true);
    }

    @Override
    public void loginDidFailed() {
        super.loginDidFailed();
        showLoginFlashMessage();
    }

    /**
     * othersBookingsUpcoming and othersBookingsHistory record whether each tab holds someone
     * else's bookings; updateAfterBookingsApi is true once a load chain has finished.
     */
    public Boolean guestOrContactMemberBooking = false, othersBookingsUpcoming = false,
            othersBookingsHistory = false, updateAfterBookingsApi = false;
    /**
     * Request code for the detail screen opened from a row tap.
     */
    public static final int ACTIVITY_OPENED_FROM_MY_BOOKINGS = 14;
    /**
     * Work queued between the user's request and the contact-member chain; triggerPendingTasks
     * reads only its first entry.
     */
    private ArrayList<PendingTask> tasks = new ArrayList<PendingTask>();
    /**
     * Index of the next member to request; it stays null until a bookings response sets it to
     * zero.
     */
    public Integer memberApicallCount;
    public ArrayList<LegendLinkedMember> membersList = new ArrayList<>();
    /**
     * Tab values: UPCOMING is tab position 0, HISTORY is position 1.
     */
    public static class BookingListGrouping {
        public static int HISTORY = 1;
        public static int UPCOMING = 0;

    }
    /**
     * Which tab's window is requested and which list is shown.
     */
    public int groupBy = BookingListGrouping.UPCOMING;
    /**
     * Holds per-tab loaded markers; onActivityResult clears the Upcoming marker when History is on
     * screen.
     */
    public BookingLoadedInitially loaded = new BookingLoadedInitially();
    /**
     * Each list is replaced by the user's own response and then extended by member responses for
     * the same load.
     */
    public ArrayList<LegendScheduleItem> upComingList = new ArrayList<>();
    public ArrayList<LegendScheduleItem> historyList = new ArrayList<>();


    public ArrayList<LegendScheduleItem> bookingsList = new ArrayList<>();

    /**
     * Cleared on request errors, just before the adapter is told its data changed.
     */
    public ArrayList<LegendScheduleItem> list = new ArrayList<>();

    /**
     * Steps triggerPendingTasks can run; only GetMemberBookings starts any work.
     */
    public static enum PendingTask {
        GetMemberBookings,
        UpdateView,
        None
    }

    public static class BookingLoadedInitially {
        protected boolean UPCOMING = false;
        protected boolean HISTORY = false;
    }

    /**
     * First row of the most recent non-empty response; it decides which list a response joins and
     * which sort runs after the last member.
     */
    public LegendScheduleItem bookingsItem;
}
