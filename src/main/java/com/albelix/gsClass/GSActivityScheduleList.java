/*
 * Shows a schedule of bookable items loaded from the server through GSClassRequest. The module's
 * layout type picks one of two views: a flat list with sticky headers, or a horizontal day strip
 * where each selected day loads only that day's items. updateDatePicker builds the strip's day
 * sections and month headers from the module's filters JSON, then initRecyclerView and updateData
 * start a load. Responses arrive in listener, which stores list and config; applyFilter then
 * narrows list by the search query into filteredList for the adapter. Linked-member booking adds
 * the static linkedMemberForBooking to requests and is switched through a floating button and
 * bottom sheet.
 */
package com.albelix.gsClass;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.adapter.GSMonthRecyclerViewAdapter;
import com.albelix.gsClass.adapter.ScheduleListAdapter;
import com.albelix.gsClass.api.GSBaseRequest;
import com.albelix.gsClass.api.GSClassRequest;
import com.albelix.gsClass.api.GSLogApi;
import com.albelix.gsClass.modal.GSApiCapabilities;
import com.albelix.gsClass.modal.GSHeaderMonth;
import com.albelix.gsClass.modal.GSLinkedMember;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.gsClass.modal.GSScheduleSection;
import com.albelix.gsClass.modal.GSTabSection;
import com.albelix.mfClass.adapter.MYStickyRecyclerHeadersDecoration;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFStyle;
import com.albelix.utils.RecyclerItemClickListener;
import com.albelix.utils.ServerLogRequest;
import com.albelix.utils.Utils;
import com.albelix.views.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class GSActivityScheduleList extends GSBaseActivity implements GSSwitchProfileBottomSheet.BottomSheetListener {
    /**
     * Intent extra key. Its string value is read in onCreate into reservationId, which is sent
     * with every list request, as null when the extra is absent.
     */
    public static final String GS_LIST_RESERVATION_ITEM_PARCEL_KEY = "GS_LIST_RESERVATION_ITEM_PARCEL_KEY";
    /**
     * Values of layoutStyle. LAYOUT_TAB sends a one-day time window with each request; LAYOUT_LIST
     * sends no window and uses sticky headers.
     */
    private static final int LAYOUT_TAB = 0;
    private static final int LAYOUT_LIST = 1;
    /**
     * Static, so it is shared by every instance of this screen. When non-null it is sent as
     * LinkedMemberId on each list request, and onDestroy resets it to null.
     */
    public static String linkedMemberForBooking;
    ScheduleListAdapter adapter;
    GSGlobalInfo config;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    GSMonthRecyclerViewAdapter monthRecyclerViewAdapter;
    RecyclerView monthScrollView;
    private MYStickyRecyclerHeadersDecoration monthHeadersDecor;
    private Object latestListRequest;
    private FlashMessage flashMessage;
    private SearchView searchView;
    private String reservationId;
    /**
     * Starts at LAYOUT_LIST. onCreate overwrites it only when the module is non-null.
     */
    private int layoutStyle = LAYOUT_LIST;
    /**
     * While true, a successful response skips invalidateOptionsMenu, so a search view the user has
     * open is not rebuilt under them.
     */
    public boolean isSearching = false;
    /**
     * The day (dd-MM-yy) recorded in onPause. onResume compares it with the current day to catch a
     * day change during a short absence.
     */
    private String backgroundDate = null;
    /**
     * Last scroll deltas of the day strip, written by its scroll listener.
     */
    int monthScrollViewDx = 0;
    int monthScrollViewDy = 0;
    private ArrayList<String> dates = new ArrayList<>();
    /**
     * Day offset from today of the selected strip cell. loadFromServer adds it to today to place
     * the request window, and the strip adapter gets it for highlighting.
     */
    private int selectedTabIndex = 0;
    /**
     * Looked up by tab index in getTabForIndex. A missing entry gives null, so updateData falls
     * back to a server load and setTabLoading does nothing.
     */
    private HashMap<Integer, GSTabSection> tabSections = new HashMap<>();
    /**
     * One entry per day, rebuilt by updateDatePicker and handed to each new strip adapter.
     */
    private ArrayList<GSScheduleSection> sections = new ArrayList<>();
    /**
     * Month labels for the strip. Each index is the loop counter at which that month's header was
     * added.
     */
    ArrayList<GSHeaderMonth> monthsNameArray = new ArrayList<>();
    /**
     * Replaced whole by every successful response. filteredList is the subset applyFilter passes
     * to the adapter.
     */
    ArrayList<GSScheduleItem> list = new ArrayList<>();
    ArrayList<GSScheduleItem> filteredList = new ArrayList<>();
    /**
     * Epoch seconds at the last pause. Zero means no pause has been recorded yet, and onResume
     * then skips its staleness checks.
     */
    private Long timeOfLeaving = 0l;
    private String queryString = null;
    /**
     * Read by onPrepareOptionsMenu to show the search item. It becomes true only after a response
     * with at least one item.
     */
    private boolean searchEnabled = false;
    private Boolean isFromFavourite = false;
    private ExtendedFloatingActionButton floatingButton;
    /**
     * Day key used for both pause/resume comparisons and item matching. updateDatePicker switches
     * its zone to UTC, so after the first build these days are UTC days.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yy");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base onCreate already sees this event type.
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gs_schedule_list_activity);
        setTitle(getModule().getName());
        reservationId = getIntent().getStringExtra(GS_LIST_RESERVATION_ITEM_PARCEL_KEY);
        try {
            // getBooleanExtra returns false when the extra is missing.
            isFromFavourite = getIntent().getBooleanExtra("isFromFavourite", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Action bar setup has to run before updateActionBar styles it.
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();


        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        monthScrollView = findViewById(R.id.GSMonthScrollView);
        monthScrollView.setVisibility(View.VISIBLE);
        monthScrollView.setBackgroundColor(MFStyle.getInstance().getThemeColor());

        // Only turns on the refresh spinner. It neither changes selectedTabIndex nor starts a
        // load; onClickCell does that.
        monthScrollView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        swipeRefreshLayout.setRefreshing(true);
                        Log.d(String.valueOf(position), "posi");
                    }
                }));

        // Records the strip's latest scroll deltas. The state callback just defers to the default.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                monthScrollViewDx = dx;
                monthScrollViewDy = dy;
            }
        };
        monthScrollView.addOnScrollListener(onScrollListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Created once and reused. Later loads swap its contents through setData and never replace
        // the adapter.
        adapter = new ScheduleListAdapter(this, this.getModule().getShowWaitListDetail());
        recyclerView.setAdapter(adapter);

        com.albelix.module.Module module = this.getModule();
        // A layout type of "LIST" hides the strip and adds sticky headers driven by
        // ScheduleListAdapter. Any other value shows the strip and uses per-day requests.
        if (module != null) {
            if (module.getLayoutType().equals("LIST")) {
                monthScrollView.setVisibility(View.GONE);
                layoutStyle = LAYOUT_LIST;
                StickyRecyclerHeadersDecoration listHeadersDecor = new StickyRecyclerHeadersDecoration(adapter);
                recyclerView.addItemDecoration(listHeadersDecor);

            } else {
                monthScrollView.setVisibility(View.VISIBLE);
                layoutStyle = LAYOUT_TAB;

            }
        }


        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads the data for the current tab, or the whole list in LIST layout.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFromServer(true);
            }
        });


        // Posted so it runs after the view is laid out; the indicator then shows during the first
        // load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        updateRefreshColor(swipeRefreshLayout);

        flashMessage = findViewById(R.id.flash_message);
        floatingButton = findViewById(R.id.floating_action_button_toggle);
        // Opens the linked-member bottom sheet. Any exception while building or showing it is
        // swallowed, which leaves the screen as it was.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    GSSwitchProfileBottomSheet bottomSheet = new GSSwitchProfileBottomSheet(GSActivityScheduleList.this, getLinkedMembers(), getModule());
                    bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                } catch (Exception e) {
                }
            }
        });
        // Passes the tapped item, the module and the config from the last response to the details
        // screen. Request code 23 is matched in onActivityResult.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        GSScheduleItem item = adapter.getItem(position);
                        if (item != null) {
                            Intent details = new Intent(view.getContext(), GSActivityScheduleDetails.class);
                            details.putExtra("GSScheduleItem.PARCEL_KEY", Parcels.wrap(GSScheduleItem.class, item));
                            details.putExtra("Module_PARCEL_KEY", Parcels.wrap(com.albelix.module.Module.class, getModule()));
                            details.putExtra("GSGlobalInfo.PARCEL_KEY", Parcels.wrap(GSGlobalInfo.class, config));
                            startActivityForResult(details, 23);

                        }
                    }
                }));

        // A launch from favourites loads at once. updateDatePicker below also reaches updateData,
        // which loads when no cached tab section exists.
        if (isFromFavourite) {
            loadFromServer(true);
        }
        if (!Config.getInstance().isGSSyncUserId()) {
            loginGs();

        }
        try {
            // Builds the day strip. A JSONException here is only printed and leaves the strip
            // empty.
            updateDatePicker();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // loadLinkedMembersIfAny also waits on profileAPIExecuted, which this profile load feeds.
        fetchProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: paused at 1000 s and resumed at 1400 s gives 400 > 300, so the strip is
        // rebuilt. Resuming at 1200 s gives only 200, so the code then checks whether the day key
        // changed.
        if (timeOfLeaving > 0) {
            Long timeOnReturn = System.currentTimeMillis() / 1000;
            if (timeOnReturn - timeOfLeaving > 300) {
                try {
                    swipeRefreshLayout.setRefreshing(true);
                    updateDatePicker();
                    // Resetting to zero turns off both checks until the next onPause sets a new
                    // time.
                    timeOfLeaving = 0l;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (backgroundDate != null) {
                Date date = new Date();
                String currentDate = dateFormatter.format(date);
                if (!currentDate.equals(backgroundDate)) {
                    Log.d("currentDate", currentDate);
                    Log.d("backgroundDate", backgroundDate);
                    try {
                        swipeRefreshLayout.setRefreshing(true);
                        updateDatePicker();
                        timeOfLeaving = 0l;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs on every resume, so the button reflects linked-member changes made while the screen
        // was hidden.
        loadLinkedMembersIfAny();
    }

    @Override
    protected void profileApiExecuted() {
        super.profileApiExecuted();
        loadLinkedMembersIfAny();
    }

    public void loadLinkedMembersIfAny() {
        // Needs the capability flag, a config from a successful list response, the config's own
        // flag and a loaded profile. Until the first successful load, config is null and the
        // button keeps its layout state.
        if (GSApiCapabilities.getInstance().isEnabledLinkedMemberBooking() && config != null && config.isLinkedMemberBookingsEnabled() && profileAPIExecuted) {

            this.linkedMembers = getLinkedMembers();
            if (this.linkedMembers != null && this.linkedMembers.size() > 0) {
                floatingButton.setVisibility(View.VISIBLE);
            } else  {
                floatingButton.setVisibility(View.GONE);
            }
            // The button shows the active member's initials and that member's colour, whether or
            // not it is visible.
            if (getActiveLinkedMember() != null) {
                GSLinkedMember linkedMember = getActiveLinkedMember();
                String initials = Utils.getInitials(linkedMember.getName());
                floatingButton.setText(initials);
                floatingButton.setBackgroundColor(Utils.getColorForMember(linkedMember.getMemberId()));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Date date = new Date();
        // The day key and leave time are both captured so onResume can choose between a time-based
        // and a day-based refresh.
        backgroundDate = dateFormatter.format(date);
        timeOfLeaving = System.currentTimeMillis() / 1000;
    }

    /**
     * Rebuilds the strip from the current moment to 23:59:59 of the last day allowed by
     * untilMidnightInDays. It then installs the strip adapter and reapplies the search filter.
     * Both collections are cleared first, so repeated calls do not stack days.
     */
    public void updateDatePicker() throws JSONException {
        sections.clear();
        monthsNameArray.clear();
        com.albelix.module.Module module = this.getModule();
        // Without a filters string the strip is not rebuilt, but the data is still loaded.
        if (module.getFilters() != null) {
            JSONObject filtersJSON;
            try {
                filtersJSON = new JSONObject(module.getFilters());
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                simple.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Formatting and later parsing stdt and endDt drops milliseconds, so the day
                // difference is measured between whole seconds.
                String stDt = simple.format(new Date());
                String endDt;
                Calendar toDate = Calendar.getInstance();
                toDate.setTime(new Date());
                try {
                    // A missing or non-integer key throws and is caught, leaving the range at
                    // today only. Example: a value of 7 adds 6 days; 1 or 0 adds none.
                    int offset = filtersJSON.getInt("untilMidnightInDays");
                    int val = offset - 1;
                    if (val > 0) {
                        toDate.add(Calendar.DAY_OF_MONTH, offset - 1);
                    }
                } catch (JSONException e) {
                }
                // The end-of-day fields are set in the device's default zone, and the result is
                // then formatted in UTC.
                toDate.set(Calendar.MILLISECOND, 0);
                toDate.set(Calendar.SECOND, 59);
                toDate.set(Calendar.MINUTE, 59);
                toDate.set(Calendar.HOUR_OF_DAY, 23);
                endDt = simple.format(toDate.getTime());
                simple.setTimeZone(TimeZone.getTimeZone("UTC"));

                SimpleDateFormat day = new SimpleDateFormat("dd");
                SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("E");
                // This changes the shared formatter for the rest of the activity, including the
                // onPause and onResume day keys.
                dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date simpleStartDate = simple.parse(stDt);
                    Date simpleEndDate = simple.parse(endDt);
                    long diff = simpleEndDate.getTime() - simpleStartDate.getTime();
                    // convert truncates. Example: 10:00 now, offset 7, end six days later at
                    // 23:59:59 gives a difference of 6 days 13:59:59, so 6 days and the loop
                    // builds 7 sections.
                    long numberOfDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    Log.d(String.valueOf(numberOfDays), "Numberof Days");

                    Date startDate = simple.parse(stDt);

                    // s is the day key of the day being built. Items whose start falls on that day
                    // supply the section's title, and the last matching item wins.
                    String s = dateFormatter.format(startDate);
                    SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                    month_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Calendar c1 = Calendar.getInstance();

                    c1.setTime(startDate);
                    dates.add(simple.format(startDate));

                    String month_name = "";
                    for (int counter = 0; counter < numberOfDays + 1; counter++) {
                        GSScheduleSection section = new GSScheduleSection();
                        section.day = dayOfTheWeek.format(startDate);
                        section.date = day.format(startDate);
                        section.month = month_date.format(startDate);
                        section.actualDate = startDate;
                        sections.add(section);
                        // On the first build list may still be empty, so titles stay unset until a
                        // later rebuild after a response.
                        for (int i = 0; i < list.size(); i++) {
                            Date startTm = list.get(i).getStartTime();
                            if (startTm != null) {
                                String itemDay = dateFormatter.format(startTm);
                                if (itemDay != null && s != null) {
                                    if (itemDay.equals(s)) {
                                        section.title = list.get(i).getTitle();
                                    }
                                }
                            }
                        }
                        // In LIST layout, the section just added is removed again when its
                        // classList is empty.
                        if (layoutStyle == LAYOUT_LIST && section.classList.size() == 0) {
                            this.sections.remove(sections.size() - 1);
                        }
                        // Advances one day; startDate and s then describe the next iteration's
                        // day.
                        c1.add(Calendar.DAY_OF_YEAR, 1);
                        startDate = c1.getTime();
                        s = dateFormatter.format(startDate);

                        // The header uses the month of the following day, tagged with the current
                        // counter. When the day after counter k starts a new month, that header
                        // gets index k.
                        String nextDateMonth = month_date.format(startDate);
                        // month_name starts as this same literal, so the first iteration always
                        // adds a header.
                        if (month_name == "" || !month_name.equals(nextDateMonth)) {
                            GSHeaderMonth headerMonth = new GSHeaderMonth();
                            headerMonth.title = nextDateMonth;
                            headerMonth.index = counter;
                            monthsNameArray.add(headerMonth);
                            month_name = nextDateMonth;
                        }
                    }

                    initRecyclerView();
                    // Re-shows the current results against the new strip. While list is empty it
                    // only clears the adapter.
                    applyFilter();

                } catch (
                        ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
            }
        } else {
            updateData();
        }
    }


    /**
     * Builds a fresh horizontal layout manager and adapter from the current sections, months and
     * selection, then loads or reuses data for the selected tab.
     */
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(GSActivityScheduleList.this, LinearLayoutManager.HORIZONTAL, false);
        monthScrollView.setLayoutManager(layoutManager);
        monthRecyclerViewAdapter = new GSMonthRecyclerViewAdapter(sections, monthsNameArray, selectedTabIndex, this);
        monthScrollView.setAdapter(monthRecyclerViewAdapter);

        if (monthHeadersDecor != null) {
            monthScrollView.removeItemDecoration(monthHeadersDecor);
        }
        MYStickyRecyclerHeadersDecoration headersDecor = new MYStickyRecyclerHeadersDecoration(monthRecyclerViewAdapter);
        monthScrollView.addItemDecoration(headersDecor);
        monthHeadersDecor = headersDecor;
        updateData();

    }

    /**
     * Reuses the cached tab section when it has pages, by refiltering the current list. Otherwise
     * it fires a server request for the selected day.
     */
    private void updateData() {
        Boolean dataAvailable = false;
        GSTabSection section = getTabForIndex(selectedTabIndex);
        if (section != null && section.pages.size() > 0) {
            dataAvailable = true;
            applyFilter();
        }
        if (!dataAvailable) {
            loadFromServer(true);
        }
    }

    /**
     * Hides the list and any message until applyFilter shows them again. It resets the scroll,
     * moves the highlight, clears the new tab's loading flag and then loads.
     */
    public void onClickCell(int selectedPos) {
        if (flashMessage != null) flashMessage.hide(false);
        recyclerView.setVisibility(View.GONE);
        selectedTabIndex = selectedPos;
        if (adapter.getItemCount() > 0) {
            recyclerView.getLayoutManager().scrollToPosition(0);

        }
        monthRecyclerViewAdapter.setSelected_row_index(selectedTabIndex);
        setTabLoading(false);
        updateData();
    }

    /**
     * Does nothing when no tab section exists for the current index.
     */
    private void setTabLoading(boolean isLoading) {
        GSTabSection section = getTabForIndex(selectedTabIndex);
        if (section != null) {
            section.isLoading = isLoading;
        }
    }

    private GSTabSection getTabForIndex(int index) {
        GSTabSection section = tabSections.get(index);
        if (section != null) {
            return section;
        }
        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 23 returns from the details screen. The list reloads only when GSBus says bookings
        // changed, and a successful load clears that flag. Code 24 rebuilds the strip, and a
        // JSONException there is rethrown unchecked.
        if (requestCode == 23) {
            if (GSBus.getInstance().isNeedToUpdateBookingsList()) {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer(true);
            }
        } else if (requestCode == 24) {

            try {
                updateDatePicker();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and themes the search view: text, hint and both icons take the theme
        // contrast colour on a theme-colour background.
        getMenuInflater().inflate(R.menu.mf_login_button_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);

        this.searchView = (SearchView) searchItem.getActionView();
        LinearLayout searchLayout = searchView.findViewById(R.id.search_bar);
        searchLayout.setLayoutTransition(new LayoutTransition());
        if (this.searchView != null) {
            this.searchView.setOnQueryTextListener(queryListener);
            menu.findItem(R.id.search).setVisible(true);
        }

        int color = MFStyle.getInstance().getThemeContrastColor();
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(color);
        searchView.setQueryHint("Search Here");
        searchAutoComplete.setHintTextColor(color);
        searchView.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
        closeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);


        // Opening search marks searching. Closing clears both the flag and the query; returning
        // false lets SearchView run its default close handling.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearching = true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                isSearching = false;
                queryString = null;
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Login is always hidden. Search shows only when the last response had items; an error
        // sets it back to hidden.
        final MenuItem loginItem = menu.findItem(R.id.login);
        loginItem.setVisible(false);
        final MenuItem searchItem = menu.findItem(R.id.search);
        if (searchEnabled) {
            searchItem.setVisible(true);
        } else {
            searchItem.setVisible(false);
        }
        updateMenuColor(menu);
        return true;
    }


    /**
     * The request carries scope ids (empty when param1 is null), the reservation id, globalInfo
     * and an optional linked member. The selected tab's loading flag is set before it fires.
     */
    private void loadFromServer(boolean force) {
        GSClassRequest request = new GSClassRequest(listener);
        if (this.getModule().getParam1() == null) {
            request.addParam("scopeIds", "");
        } else {
            request.addParam("scopeIds", this.getModule().getParam1());
        }
        // The window starts at midnight, London time, of today plus selectedTabIndex, and the end
        // is 86400 seconds later. Example: index 2 covers the London day two days ahead. LIST
        // layout sends no window.
        if (layoutStyle == LAYOUT_TAB) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, selectedTabIndex);
            cal.setTime(cal.getTime());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date d = cal.getTime();

            long startUtc = d.getTime() / 1000;
            // one day in milliseconds
            long endUtc = (d.getTime() + 86400000L) / 1000;
            request.addParam("fromUTC", startUtc);
            request.addParam("toUTC", endUtc);
        }
        request.addParam("reservationId", reservationId);
        request.addParam("globalInfo", "1");
        if (linkedMemberForBooking != null) {
            request.addParam("LinkedMemberId", linkedMemberForBooking);
        }
        request.providerId = this.getModule().getProviderIdAsString();
        setTabLoading(true);
        latestListRequest = request;
        request.fire();
    }


    /**
     * Both callbacks hand their work to the UI thread, because they touch views and activity
     * state.
     */
    BaseApiClient.Listener listener = new BaseApiClient.Listener<GSClassRequest>() {

        @Override
        public void onSuccessResponse(BaseApiClient request, GSClassRequest response) {

            runOnUiThread(new Runnable() {
                public void run() {
                    // A response to an earlier request that has since been replaced is ignored.
                    if (request != latestListRequest) return;
                    // Replaces list and config from the response. config is what enables the
                    // linked-member checks in loadLinkedMembersIfAny.
                    list = response.list;
                    config = response.config;
                    if (list.size() > 0) {
                        searchEnabled = true;

                    } else {
                        searchEnabled = false;

                    }
                    // The menu is rebuilt only when no search is active, so the search item's
                    // visibility catches up with searchEnabled without closing an open search.
                    if (!isSearching) {
                        invalidateOptionsMenu();
                    }
                    // applyFilter returns early on an empty list, so the empty case gets its own
                    // message below, worded by layout.
                    applyFilter();
                    swipeRefreshLayout.setRefreshing(false);
                    GSLogApi logReq = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_SUCCESS);
                    if (getModule() != null) {
                        logReq.addParam("mod", getModule().getId());
                    }
                    logReq.addParam("scopeId", getModule().getParam1());
                    logReq.fire();

                    if (list == null || list.size() == 0) {
                        if (layoutStyle == LAYOUT_TAB) {
                            flashMessage.setTitleText(getString(R.string.GS_LIST_NEWMSGTITLE_EMPTY));
                            flashMessage.setSubTitleText(getString(R.string.GS_LIST_NEW_MSG_EMPTY));
                        } else {
                            flashMessage.setTitleText(getString(R.string.GS_SPECIFIC_LIST_MSGTITLE_EMPTY));
                            flashMessage.setSubTitleText(getString(R.string.GS_SPECIFIC_LIST_MSG_EMPTY));
                        }
                        flashMessage.hideButton();
                        flashMessage.present();
                    }
                    hideProgressWheel(false);
                    // Clears the flag that onActivityResult checks, so returning from details does
                    // not reload again until something sets it.
                    GSBus.getInstance().setNeedToUpdateBookingsList(false);

                    loadLinkedMembersIfAny();
                    KinesisEventLog eventLogger = getEventLoggerForRequest((GSBaseRequest) request);
                    eventLogger.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.GS_CLASS_LIST_SUCCESS.getValue());
                    // Only the first item's details are added to the success event.
                    if (!list.isEmpty()) {
                        GSScheduleItem schedule = list.get(0);
                        if (schedule != null) {
                            addDetail(schedule, eventLogger);
                        }
                    }
                    eventLogger.addHeaderParam("sourceId", null);
                    eventLogger.addApiParam("success", true);
                    eventLogger.addApiParam("httpStatus", 200);
                    eventLogger.save();
                    eventLogger.submit();

                }
            });

        }

        @Override
        public void onErrorResponse(BaseApiClient request, MFResponseError error) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Clears the list shown and turns search off before the error is handled.
                    adapter.setData(null);
                    searchEnabled = false;
                    // Code 1007 fires a new request at once and shows no message. The spinner
                    // stays on.
                    if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR) {
                        loadFromServer(true);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        flashMessage.setTitleText(error.getTitle());
                        flashMessage.setSubTitleText(error.getDescription());

                        // no retry button for error code 1005
                        if (error.getCode() != MFResponseError.MF_RESPONSE_NO_DATA_FOUND) {
                            // The retry button starts a new load and hides the message.
                            flashMessage.setReTryButtonText(getString(R.string.re_try));
                            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                @Override
                                public void onClicked(FlashMessage message) {
                                    swipeRefreshLayout.setRefreshing(true);
                                    loadFromServer(true);
                                    flashMessage.hide(true);
                                }
                            });

                        }
                        flashMessage.present();
                        // Search state is reset and the menu rebuilt, which hides the search item
                        // because searchEnabled is now false.
                        isSearching = false;
                        queryString = null;

                        invalidateOptionsMenu();
                    }
                    hideProgressWheel(false);
                    // Logs the error description, request URL, scope and module id to both the GS
                    // log and the event logger.
                    GSLogApi logReq = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_ERROR);
                    com.albelix.module.Module module = getModule();
                    logReq.addParam("err", error.getDescription());
                    logReq.addParam("rURL", request.getUrl());
                    logReq.addParam("scopeId", getModule().getParam1());

                    if (module != null) {
                        logReq.addParam("mod", getModule().getId());
                    }
                    logReq.fire();

                    KinesisEventLog eventLogger = getEventLoggerForRequest((GSBaseRequest) request);
                    eventLogger.setApiError(error);
                    eventLogger.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.GS_CLASS_LIST_FAILURE.getValue());
                    eventLogger.addHeaderParam("sourceId", null);
                    eventLogger.save();
                    eventLogger.submit();
                }
            });
        }
    };

    /**
     * Every keystroke refilters. Empty text turns into a null query, which shows every item.
     * Returning false leaves SearchView's default handling in place.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            GSActivityScheduleList.this.isSearching = true;

            if (TextUtils.isEmpty(newText)) {
                GSActivityScheduleList.this.queryString = null;

            } else {
                GSActivityScheduleList.this.queryString = newText;
            }
            applyFilter();
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            GSActivityScheduleList.this.queryString = query;
            GSActivityScheduleList.this.isSearching = true;
            applyFilter();
            // Clearing focus takes the cursor out of the search field after a submit.
            GSActivityScheduleList.this.searchView.clearFocus();
            return false;
        }

    };

    @Override
    protected void onDestroy() {
        // Cleared so the next instance of this screen starts without a linked member.
        linkedMemberForBooking = null;
        super.onDestroy();
    }
    /**
     * Copies into filteredList the items whose search index contains the query, ignoring case,
     * then shows the result. An empty list clears the adapter and returns, leaving the message as
     * it was.
     */
    private void applyFilter ( ) {
        if (this.list.size() == 0) {
            this.adapter.setData(null);
            return;
        }
        this.filteredList.clear();
        for (GSScheduleItem item : list) {
            if (this.queryString != null && this.queryString .length() > 0) {
                // case-insensitive "contains" match on the literal query text
                String containsQueryPattern = String.format("(?i:.*%s.*)", Pattern.quote(this.queryString));
                if (item.getSearchIndex().matches(containsQueryPattern) == false ) {
                    continue;
                }
            }
            this.filteredList.add(item);
        }

        // No match shows the empty title with a blank subtitle. Any match hides the message.
        if (this.filteredList.size() == 0) {
            this.flashMessage.setTitleText(getString(R.string.GS_LIST_NEWMSGTITLE_EMPTY));
            this.flashMessage.setSubTitleText("");
            this.flashMessage.hideButton();
            this.flashMessage.present();
        } else {
            this.flashMessage.hide(true);
        }

        this.adapter.setData(this.filteredList);
        // Shows the list again after onClickCell hid it.
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBottomSheetDismiss(boolean isChanged) {
        // Only a confirmed change with an active member updates the button and reloads, so that
        // requests use the current linkedMemberForBooking.
        if (isChanged && getActiveLinkedMember() != null) {

            GSLinkedMember linkedMember = getActiveLinkedMember();
            String initials = Utils.getInitials(linkedMember.getName());
            floatingButton.setText(initials);
            floatingButton.setBackgroundColor(Utils.getColorForMember(linkedMember.getMemberId()));

            swipeRefreshLayout.setRefreshing(true);
            loadFromServer(true);

        }
    }
}
