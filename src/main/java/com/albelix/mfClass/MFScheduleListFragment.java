/*
 * Shows one page of a class schedule inside the schedule-list activity. It fetches classes with a
 * class request, narrows them by a search query and by a filter sheet, and hands the result to the
 * list adapter. Fetched data lands in list and then in listItems/listViewData or tabViewData.
 * applyFilter turns it into filteredList, the filter sheet turns it into
 * listFilteredClasses/activeFilteredList, and setDataInListAdapter chooses which list the adapter
 * shows. Shared flags (isFilterActive, updateFilterData, callListApiForFilter, layoutStyle) decide
 * what a fetch does, and the fragment reads and writes fields of the hosting
 * MFActivityScheduleList, so it must be attached to that activity.
 */
package com.albelix.mfClass;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.login.BaseLoginActivity;
import com.albelix.mfClass.adapter.MFScheduleListAdapter;
import com.albelix.mfClass.api.MFBookingRequest;
import com.albelix.mfClass.api.MFClassRequest;
import com.albelix.mfClass.model.MFBookingSection;
import com.albelix.mfClass.model.MFFilterSection;
import com.albelix.mfClass.model.MFMetaItems;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.modal.ApiUser;
import com.albelix.module.MFBookingModule;
import com.albelix.myfitapplib.R;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.trainer.api.TrainerLoginApi;
import com.albelix.trainer.model.Trainer;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.BaseFragment;
import com.albelix.utils.DateUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.MFBookingHandleForceLogout;
import com.albelix.utils.MFStyle;
import com.albelix.views.DividerItemDecoration;
import com.albelix.views.PrettyDialog;
import com.albelix.views.PrettyDialogCallback;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * One schedule page. layoutStyle 2 is a single list with sticky headers; other styles fetch one
 * day per page, chosen by index. It also receives the filter sheet's result through ApplyFilter.
 */
public class MFScheduleListFragment extends BaseFragment implements MFFilterFragment.ApplyFilter {
    /**
     * Set in onAttach only when the host implements UpdateClassList, otherwise null.
     * prepareDataForTab calls it for every tab-layout fetch.
     */
    UpdateClassList callback;
    MFScheduleListAdapter scheduleListAdapter;
    MFBookingSection mfBookingSection;
    ArrayList<MFBookingSection> sections = new ArrayList<>();
    /**
     * Latest class list returned by the server, replaced on each successful fetch.
     */
    ArrayList<MFScheduleItem> list = new ArrayList<>();
    ArrayList<MFScheduleItem> filteredClasses = new ArrayList<>();
    /**
     * Last result from the filter sheet. It is the base that filterSearchList narrows by the
     * query, and the set whose eventIds updateFilterList keeps after a refresh.
     */
    ArrayList<MFScheduleItem> activeFilteredList = new ArrayList<>();
    ArrayList<MFScheduleItem> tabViewData = new ArrayList<>();
    /**
     * Full list-layout data that the filter sheet is built from. While it is empty, tapping the
     * filter button fetches first and opens the sheet afterwards.
     */
    ArrayList<MFScheduleItem> listViewData = new ArrayList<>();
    /**
     * Filter result narrowed by the current search; shown while a filter is active.
     */
    ArrayList<MFScheduleItem> listFilteredClasses = new ArrayList<>();
    /**
     * listItems narrowed by the current search; shown while no filter is active.
     */
    ArrayList<MFScheduleItem> filteredList = new ArrayList<>();
    /**
     * Source list for applyFilter. It is seeded from the CLASS_LIST argument and replaced by each
     * list or tab fetch.
     */
    ArrayList<MFScheduleItem> listItems = new ArrayList<>();
    RecyclerView recyclerView;
    StickyRecyclerHeadersDecoration headersDecor;
    ImageView filter,filterBg;
    Context mContext;
    RelativeLayout filterView;
    public String queryString;
    private FlashMessage flashMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    protected String sourceId;
    protected EventSourceType sourceType;
    Integer sourceTypeValue;
    public Boolean isLoginEnabled = false;
    public Boolean isShowFavourite = false;
    public Boolean isSearching = false;
    public Boolean searchEnabled = false;
    public Boolean isFilterActive = false;
    public Boolean updateFilterData = false;
    public Boolean bottomSheetActive = false;
    public Boolean callListApiForFilter = false;
    /**
     * Page position. It is also the day offset used to build the request's from/until window and
     * the request tag.
     */
    public Integer index = 0;
    boolean isLoaded = false;
    public Boolean isPullToRefresh = false;
    int layoutStyle;
    MFMetaItems items;
    MFMetaItems itemsForList;
    MFMetaItems itemsForTab;
    public Boolean isFromEventTypeDetail = false;
    public ArrayList<MFFilterSection> uiFilterSections= new ArrayList<>();
    MFFilterFragment bottomSheetFragment;
    public String eventTypeUrl;
    public String timezone = null;
    /**
     * Becomes true once any response arrives, so onResume does not fetch again on later resumes.
     */
    private boolean isLoadedApi = false;
    /**
     * Day string captured in onPause; onResume compares it with the current day to detect a day
     * change while in the background.
     */
    private String backgroundDate = "";
    /**
     * Day-month-year pattern, so two formatted strings differ only when the calendar day differs.
     * getCurrentDate changes its time zone, and that change also affects the format call in
     * onResume.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yy");
    /**
     * Guards against adding the sticky header decoration more than once; removeItemDecoration
     * resets it.
     */
    public Boolean headerAdded = false;

    /**
     * Holds the search-query subscription so onDestroy can dispose of it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Kept so the listener can be swapped on later calls and removed in onDestroy.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Packs the arguments onCreate reads. Timezone and class list are stored only when present, so
     * onCreate keeps its defaults (null timezone, empty listItems) when they are absent.
     */
    static MFScheduleListFragment newInstance(int index,int layoutStyle,String eventTypeUrl,String timezone,Boolean isFromEventType, MFBookingModule module,ArrayList<MFScheduleItem> classList) {
        MFScheduleListFragment mfScheduleListFragment = new MFScheduleListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Module_PARCEL_KEY", Parcels.wrap(MFBookingModule.class, module));
        bundle.putInt("INDEX",index);
        if (timezone != null) {
            bundle.putString("timezone", timezone);
        }
        bundle.putInt("LAYOUT_STYLE",layoutStyle);
        if (classList != null && classList.size() > 0) {
            bundle.putParcelable("CLASS_LIST", Parcels.wrap(classList));
        }
        bundle.putString("EVENT_TYPE_URL",eventTypeUrl);
        bundle.putBoolean("IS_FROM_EVENT_TYPE",isFromEventType);
        mfScheduleListFragment.setArguments(bundle);
        mfScheduleListFragment.setArguments(bundle);
        return mfScheduleListFragment;
    }

    public MFScheduleListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so the fragment must be added into a real
        // container.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.mf_schedule_list_fragment,container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist, which newInstance guarantees; a fragment built with the bare
        // constructor would fail here.
        index = getArguments().getInt("INDEX");
        layoutStyle = getArguments().getInt("LAYOUT_STYLE");
        eventTypeUrl = getArguments().getString("EVENT_TYPE_URL");
        if (getArguments().getString("timezone") != null) {
            timezone = getArguments().getString("timezone");
        }
        // A preloaded class list lets the first load of a non-list page reuse it instead of
        // calling the server (see loadDataFromServer).
        if (Parcels.unwrap(getArguments().getParcelable("CLASS_LIST")) != null) {
            listItems = (ArrayList) Parcels.unwrap(getArguments().getParcelable("CLASS_LIST"));
        }
        isFromEventTypeDetail = getArguments().getBoolean("IS_FROM_EVENT_TYPE");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycle_view_schedule);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        filterView = view.findViewById(R.id.clubready_filter);
        filter = view.findViewById(R.id.filter_path);
        filterBg = view.findViewById(R.id.clubready_filter_img);
        // Sets the filter button's visibility and icon before any data arrives.
        updateFloatingFilterButton();
        filterBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bottomSheetActive blocks repeated taps for one second after a sheet opens (see
                // disableMultipleBottomSheetEvents).
                if (!bottomSheetActive) {
                    if (listViewData.isEmpty()) {
                        // With callListApiForFilter set, the fetch's success handler fills
                        // listViewData and opens the sheet instead of redrawing the page.
                        callListApiForFilter = true;
                        loadDataFromServer(true);
                    } else {
                        loadFilterBottomSheet();
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loadDataFromServer shows its own progress
                // wheel instead.
                swipeRefreshLayout.setRefreshing(false);
                isPullToRefresh = true;
                // A pull is a reload. While a filter is active and no filter update is pending,
                // loadDataFromServer returns without fetching.
                loadDataFromServer(isPullToRefresh);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration());
        flashMessage = view.findViewById(R.id.flash_message);
        // Adapter flags are copied once here, so later changes to isShowFavourite or timezone are
        // not pushed to the adapter.
        scheduleListAdapter = new MFScheduleListAdapter(getContext(),getBookingModule());
        scheduleListAdapter.isShowFav = isShowFavourite;
        scheduleListAdapter.isFromEventTypeDetail = isFromEventTypeDetail;
        if (timezone != null) {
            scheduleListAdapter.timezone = timezone;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(scheduleListAdapter);
        // Staff re-login runs in the background, independent of the schedule fetch that onResume
        // starts.
        validateUser();
        listenSearchQuery();
    }

    @Override
    public void onApplyFilter(ArrayList<MFScheduleItem> list,ArrayList<MFFilterSection> uiFilterSections) {
        callListApiForFilter = false;
        listFilteredClasses = new ArrayList<>(list);
        activeFilteredList = new ArrayList<>(list);
        this.uiFilterSections = uiFilterSections;
        if (listFilteredClasses.isEmpty()){
            handleFilterInactiveState();
        } else {
            handleFilterActiveState();
        }
        updateFloatingFilterButton();
    }

    /**
     * Leaves filter mode. Clearing listItems stops the next load from reusing stale cached data,
     * and the sticky header decoration is removed so it can be rebuilt.
     */
    public void handleFilterInactiveState() {
        MFActivityScheduleList mfActivityScheduleList = (MFActivityScheduleList) getActivity();
        listItems.clear();
        isFilterActive = false;
        updateFilterData = false;
        mfActivityScheduleList.isFilterEnabled =  false;
        removeItemDecoration();
        KinesisEventLog log = getEventLogger();
        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.SCHEDULE_FILTER_CLEARED.getValue());
        log.addHeaderParam("sourceId",null);
        log.save();
        log.submit();
        // Restores the activity's own layout style, defaulting to list style 2 when the activity
        // is gone.
        layoutStyle = mfActivityScheduleList != null ? mfActivityScheduleList.layoutStyle : 2;
        // Only the calendar style brings back the month strip and page swiping that
        // handleFilterActiveState turned off.
        if (layoutStyle == 1) {
            mfActivityScheduleList.monthScrollView.setVisibility(View.VISIBLE);
            mfActivityScheduleList.schedulerListViewPager.setEnabled(true);
        }
        // isFilterActive is now false, so this reload passes the early-return guard in
        // loadDataFromServer.
        loadDataFromServer(true);
    }

    /**
     * Enters filter mode. It forces list style 2, hides the month strip and pins the pager to its
     * first page, then shows listFilteredClasses.
     */
    public void handleFilterActiveState() {
        MFActivityScheduleList mfActivityScheduleList = (MFActivityScheduleList) getActivity();
        mfActivityScheduleList.isFilterEnabled= isFilterActive = true;
        flashMessage.hide(true);
        layoutStyle = 2;
        disableListSwipeAction();
        // updateFilterData is true only when a filter is reapplied after a refresh (see
        // onActivityResult), so the "filter applied" event is logged once per user action.
        if (!updateFilterData) {
            KinesisEventLog log = getEventLogger();
            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.SCHEDULE_FILTER_APPLIED.getValue());
            log.addHeaderParam("sourceId",null);
            log.addHeaderParam("filteredCount",listFilteredClasses.size());
            log.save();
            log.submit();
        }
        updateFilterData = false;
        if (mfActivityScheduleList != null) {
            mfActivityScheduleList.monthScrollView.setVisibility(View.GONE);
            mfActivityScheduleList.schedulerListViewPager.setEnabled(false);
        }
        setDataInListAdapter();
    }

    /**
     * Removes every sticky header decoration from the list and marks the header as absent, so
     * setDataInListAdapter adds a fresh one the next time list style 2 is drawn.
     */
    public void removeItemDecoration() {
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
            if (decoration instanceof StickyRecyclerHeadersDecoration && decoration != null) {
                recyclerView.removeItemDecoration(decoration);
            }
        }
        headerAdded = false;
    }

    /**
     * Builds the filter sheet from the server's filter sections, adjusted for this module.
     */
    public void loadFilterBottomSheet() {
        callListApiForFilter = false;
        ArrayList<MFFilterSection> uiFilterData = new ArrayList<>();
        if (getBookingModule() != null) {
            MFBookingModule module = getBookingModule();
            for (MFFilterSection filterSection : uiFilterSections) {
                MFFilterSection filterSection1 = new MFFilterSection(filterSection,module);
                // Sections with one item or none are dropped because they offer no choice. If none
                // remain, an alert is shown instead of the sheet.
                if (filterSection1.getItems().size() > 1) {
                    uiFilterData.add(filterSection1);
                }
            }
        }
        if (!uiFilterData.isEmpty()) {
            logFilterLoadedKinesis();
            // The sheet filters listViewData and returns its result through onApplyFilter.
            this.bottomSheetFragment = new MFFilterFragment(uiFilterData,listViewData,getContext());
            this.bottomSheetFragment.show(getChildFragmentManager(),
                    bottomSheetFragment.getTag());
            bottomSheetActive = true;
            disableMultipleBottomSheetEvents();
        } else {
            showAlertMessage();
        }
    }

    /**
     * Explains that no filter options are available. The OK button also hides any progress wheel
     * left from the fetch that preceded it.
     */
    public void showAlertMessage(){
        String title = getString(R.string.mf_filter_empty_error_title);
        String content = getString(R.string.mf_filter_empty_error_message);
        String button_message = getString(R.string.alert_dialog_ok);
        PrettyDialog pDialog = new PrettyDialog(getContext());
        pDialog
                .setTitle(title)
                .setMessage(content)
                .setIcon(R.drawable.ic_error_black_18dp)
                .setIconTint(R.color.android_full_badge_red_color)
                .addButton
                        (
                                button_message,
                                R.color.white,
                                R.color.android_book_yes_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                        hideProgressWheel(true);
                                    }
                                }
                        )
                .show();
    }

    /**
     * Reopens the filter button one second after a sheet is shown, long enough to absorb a double
     * tap.
     */
    public void disableMultipleBottomSheetEvents()  {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetActive = false;
            }
        }, 1000);
    }

    public void logFilterLoadedKinesis() {
        KinesisEventLog log = getEventLogger();
        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.SCHEDULE_FILTER_VIEW_LOAD_SUCCESS.getValue());
        log.addHeaderParam("sourceId",null);
        log.addHeaderParam("totalCount", listViewData.size());
        log.save();
        log.submit();
    }

    /**
     * Reapplies the active filter to freshly fetched data by keeping each item of listViewData
     * whose eventId equals the eventId of any item in activeFilteredList. For example, an active
     * filter on A and C against a refreshed list A, B, C keeps the new A and C. eventId on items
     * of activeFilteredList must be non-null for equals to be called.
     */
    public void updateFilterList() {
        ArrayList<MFScheduleItem> items = listViewData.stream().filter(item-> activeFilteredList.stream().anyMatch(item2-> item2.eventId.equals(item.eventId))).collect(Collectors.toCollection(ArrayList::new));
        onApplyFilter(items,uiFilterSections);
    }

    public void disableListSwipeAction() {
        MFActivityScheduleList mfActivityScheduleList = (MFActivityScheduleList) getActivity();
        if (mfActivityScheduleList != null) {
            // While the list layout is active, any page change snaps the pager back to page 0 so
            // the filtered list cannot be swiped away. The previous listener is replaced on every call.
            if (pageChangeListener != null) {
                mfActivityScheduleList.schedulerListViewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // layoutStyle is read when each page is selected, so leaving style 2 stops the
                    // snapping without removing the listener.
                    if (layoutStyle == 2) {
                        mfActivityScheduleList.schedulerListViewPager.setCurrentItem(0,false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            mfActivityScheduleList.schedulerListViewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * The button is shown only when the activity enables the UI filter and no search is running.
     * The icon shows whether a filter is active.
     */
    public void updateFloatingFilterButton() {
        MFActivityScheduleList mfActivityScheduleList = (MFActivityScheduleList) getActivity();
        if (((MFActivityScheduleList) getActivity()).isShowUIFilter && !mfActivityScheduleList.isSearching) {
            Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.clubready_filter_bg);
            // The theme tint is applied only when the background resource loads as a
            // VectorDrawable; otherwise the image keeps the look set by the layout.
            if(unwrappedDrawable instanceof VectorDrawable){
                VectorDrawable vector=(VectorDrawable)unwrappedDrawable;
                vector.setTint(MFStyle.getInstance().getThemeColor());
                filterBg.setImageDrawable(vector);
            }
            if (isFilterActive) {
                filter.setImageResource(R.drawable.clubready_filtered);
            } else {
                filter.setImageResource(R.drawable.clubready_non_filtered);
            }
            filterView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The module supplied by BaseFragment, cast to the booking module; may be null, so callers
     * check before use.
     */
    private MFBookingModule getBookingModule() {
        return (MFBookingModule) getModule();
    }

    /**
     * Implemented by the host activity to receive each tab page's fetched classes together with
     * that page's index.
     */
    public interface UpdateClassList{
        public void didUpdateClassList(Boolean success,Boolean loginEnabled,ArrayList<MFScheduleItem> newList , Integer index);
    }

    /**
     * Subscribes to the shared search observable from a background thread. Each emitted query is
     * handled on the UI thread, where it is applied to whichever list is currently the base.
     */
    public void listenSearchQuery(){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Disposable disposable = Config.getInstance().searchEnabledObserver
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e("RX", "Throwable " + throwable.getMessage());
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(final String query) throws Exception {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any emission marks the fragment as searching, which
                                        // hides the floating filter button.
                                        isSearching = true;
                                        updateFloatingFilterButton();
                                        // A null query clears the search. An empty string also
                                        // acts as no search, because both filter methods ignore
                                        // queries of length zero.
                                        if (query != null && query != "") {
                                            queryString = query;
                                        } else {
                                            queryString = null;
                                        }
                                        // Without a filter, the search narrows listItems into
                                        // filteredList. With one, it narrows activeFilteredList
                                        // into listFilteredClasses.
                                        if (!isFilterActive) {
                                            applyFilter();
                                        } else {
                                            filterSearchList();
                                        }
                                        setDataInListAdapter();
                                    }
                                });
                            }
                        });
                // Added after subscribe returns, so onDestroy can dispose of it.
                compositeDisposable.add(disposable);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Ends the search subscription before removing the pager listener this fragment installed
        // on the activity.
        this.compositeDisposable.clear();
        MFActivityScheduleList mfActivityScheduleList = (MFActivityScheduleList) getActivity();
        if (pageChangeListener != null && mfActivityScheduleList != null) {
            mfActivityScheduleList.schedulerListViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("WWWWWWW", "onResume");
        // If the formatted day differs from the one saved in onPause (for example, the device
        // passed midnight while paused), the whole activity restarts; otherwise only the first
        // visit fetches.
        String currentDate = dateFormatter.format(new Date());
        if (backgroundDate != null && !backgroundDate.isEmpty() && !currentDate.equals(backgroundDate)) {
            reloadActivity();
        } else {
            // Load data normally
            if (!isLoadedApi) {
                loadDataFromServer(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        backgroundDate = getCurrentDate();
    }

    /**
     * Formats the current day in the module's time zone when it has one, else the device zone. The
     * zone is set on the shared formatter, so later uses see the same zone.
     */
    private String getCurrentDate() {
        MFBookingModule module = (MFBookingModule) getBookingModule();
        if (module != null && module.timezone != null) {
            dateFormatter.setTimeZone(TimeZone.getTimeZone(module.timezone));
        } else {
            dateFormatter.setTimeZone(TimeZone.getDefault());
        }
        Date date = new Date();
        return dateFormatter.format(date);
    }

    /**
     * Clears filter state on the activity, then finishes it and starts it again with its original
     * intent, so every page is rebuilt for the new day.
     */
    private void reloadActivity() {
        isFilterActive = false;
        resetListParameters();
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }

    /**
     * Resets the activity's filter flag and selected page so the restarted schedule opens
     * unfiltered on its first page.
     */
    public void resetListParameters() {
        MFActivityScheduleList activity = (MFActivityScheduleList) getActivity();
        activity.isFilterEnabled = false;
        activity.lastSelectedIndex = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // Hosts that don't implement UpdateClassList throw ClassCastException here, which is
            // swallowed, leaving callback null.
            callback = (UpdateClassList) context;
        } catch (Exception e){
        }
    }


    /**
     * When a staff account is stored locally, it logs in again with the saved username and
     * password. Success is logged. An authentication error deletes the stored account, and any
     * other error is logged with the API details.
     */
    private void validateUser() {
        final Trainer trainer = Trainer.getFromLocalStore();
        if(trainer ==null){
            return;
        }
        final String usernameText = trainer.getUsername();
        final String password = trainer.getPassword();

        TrainerLoginApi login = new TrainerLoginApi(new SLApiClient.ResultListener() {
            @Override
            public void onSuccessResponse(SLApiClient api, Object a) {
                KinesisEventLog log = MFScheduleListFragment.this.getEventLogger();
                log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_STAFF_LOGIN_SUCCESS.getValue());
                log.addHeaderParam("sourceId",null);
                log.addHeaderParam("staffUsername", usernameText);
                log.setSLApiDetails(api, true);
                log.save();
                log.submit();
            }

            @Override
            public void onErrorResponse(SLApiClient api, MFResponseError err) {

                if(err.getCode() == MFResponseError.AUTHENTICATION_ERROR){
                    Trainer.remove();
                }else{
                    KinesisEventLog log = MFScheduleListFragment.this.getEventLogger();
                    log.setApiError(err);
                    log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_STAFF_LOGIN_FAILED.getValue());
                    log.addHeaderParam("staffUsername", usernameText);
                    log.addHeaderParam("sourceId",null);
                    log.setSLApiDetails(api, false);
                    log.save();
                    log.submit();
                }
            }
        });
        login.setUsername(usernameText);
        login.setPassword(password);
        // Credentials are given both to the request's setters and as body parameters.
        login.addBodyParam("username", usernameText);
        login.addBodyParam("password", password);
        String accountId = Config.getCurrentAccountId();
        if (accountId != null) {
            login.addHeader("accountId", accountId);

        }
        login.fire();
    }

    /**
     * Loads this page's classes. It may return early, reuse cached listItems, or fire a class
     * request whose response fills the list, opens the filter sheet or reapplies a filter,
     * depending on the shared flags.
     */
    public void loadDataFromServer(final Boolean isReload) {
        // During an active filter, refreshes are ignored unless onActivityResult set
        // updateFilterData, so a pull does not overwrite the filtered view.
        if (isReload && isFilterActive && !updateFilterData) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Only a first, unfiltered, non-list load can skip the network. It shows listItems (from
        // CLASS_LIST or an earlier tab fetch) narrowed by the current search.
        if (isFilterActive || layoutStyle == 2 || isReload) {
        } else {
            if  (listItems != null && listItems.size() > 0) {
                applyFilter();
                setDataInListAdapter();
                return;
            }
        }
        if (getView() != null) {
            showProgressWheel((ViewGroup) getView());
        }
        // Empty by default. The body-building code below replaces it with the module's filters,
        // bounded to one day for tab pages.
        JSONObject filter = new JSONObject();
        final MFClassRequest  bookingRequest = new MFClassRequest(new SLApiClient.ResultListener<MFClassRequest>() {
            @Override
            public void onSuccessResponse(SLApiClient request, MFClassRequest result) {
                // The response is ignored once the fragment is detached, and all view updates run
                // on the main thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            hideProgressWheel(false);
                            list = result.list;
                            items = result.itemData;
                            // Server filter sections are refreshed only without an active filter,
                            // so an open filter keeps the sections the user chose from.
                            if (!isFilterActive) {
                                uiFilterSections = result.uiFilter;
                            }
                            isLoaded = true;
                            swipeRefreshLayout.setRefreshing(false);

                            // An empty result shows the empty message and skips distribution, so
                            // listItems, listViewData and tabViewData keep their earlier contents.
                            if(list.size() == 0){
                                flashMessage.setTitleText(getString(R.string.mf_list_msg_title_empty));
                                flashMessage.setSubTitleText(getString(layoutStyle==1? R.string.mf_list_calendar_msg_empty : R.string.mf_list_msg_empty_list));
                                flashMessage.present();
                            }else{
                                if (items.getReservation() != null && items.getReservation().getLoginEnabled() != null) {
                                    isLoginEnabled = items.getReservation().getLoginEnabled();
                                }
                                if (list.size() > 0 && !isSearching) {
                                    searchEnabled = true;
                                }
                                // A fetch made for the filter refreshes listViewData. It then
                                // either reapplies the active filter in list style (after a
                                // detail, login or cart change) or opens the sheet (after a tap on
                                // the filter button).
                                if (callListApiForFilter) {
                                    listViewData = result.list;
                                    if (updateFilterData) {
                                        layoutStyle = 2;
                                        updateFilterList();
                                    } else {
                                        loadFilterBottomSheet();
                                    }
                                } else {
                                    // Style 2 feeds the single list. Other styles report the
                                    // page's classes to the activity before showing them.
                                    if (layoutStyle == 2) {
                                        listItems = result.list;
                                        listViewData = result.list;
                                        itemsForList = result.itemData;
                                        prepareDataForList(list, items);
                                    } else {
                                        tabViewData = result.list;
                                        itemsForTab = result.itemData;
                                        prepareDataForTab(result.list,items);
                                    }
                                }
                            }

                            // Logs the class count and the filter sent. Event-type pages log
                            // program, day span and included types instead of the raw filter.
                            KinesisEventLog log = getEventLogger();
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_SCHEDULE_LIST_SUCCESS.getValue());
                            if (list != null) {
                                log.addBodyParam("totalCount", list.size());
                            } else {
                                log.addBodyParam("totalCount", 0);
                            }
                            JSONObject filterJson = new JSONObject();
                            MFClassRequest classRequest = (MFClassRequest) request;

                            if (classRequest != null) {
                                if (isFromEventTypeDetail) {
                                    try {
                                        filterJson.put("program", classRequest.programId);
                                        filterJson.put("untilMidnightInDays", classRequest.untilMidnight);
                                        filterJson.put("includeTypes", classRequest.includeTypes);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    log.addBodyParam("filter", filterJson);
                                    log.addBodyParam("source", "eventTypeModule");
                                }else{
                                    try{
                                        if(classRequest.filter != null){
                                            log.addBodyParam("filter", classRequest.filter);
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }

                            log.setSLApiDetails(request, true);
                            log.saveAndSubmit();
                        }
                    });
                }
                // Set outside the posted runnable, so it is set even when the fragment has already
                // detached.
                isLoadedApi = true;
            }

            @Override
            public void onErrorResponse(SLApiClient request, final MFResponseError error) {
                if (getActivity() == null) { return; }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response carrying a grant action goes to the licence or force-logout
                        // flow; anything else is logged and shown as an error with a retry button.
                        MFBookingRequest bookingRequest = (MFBookingRequest) request;
                        if (bookingRequest.grantAction != null) {
                            handleForceLogout(bookingRequest, error);
                        } else {
                            isLoadedApi = true;
                            KinesisEventLog log = getEventLogger();
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_SCHEDULE_LIST_FAILURE.getValue());
                            if (isFromEventTypeDetail) {
                                JSONObject filterJson = new JSONObject();
                                MFClassRequest classRequest = (MFClassRequest) request;
                                if (classRequest != null) {
                                    try {
                                        filterJson.put("program", classRequest.programId);
                                        filterJson.put("untilMidnightInDays", classRequest.untilMidnight);
                                        filterJson.put("includeTypes", classRequest.includeTypes);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                log.addBodyParam("filter", filterJson);
                                log.addBodyParam("source", "eventTypeModule");

                            } else {
                                if (getBookingModule() != null) {
                                    MFBookingModule module = getBookingModule();
                                    if (module != null && module.getFilters() != null) {
                                        try {
                                            log.addBodyParam("filter", new JSONObject(module.getFilters()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            log.setSLApiDetails(request, true);
                            log.setApiError(error);
                            log.saveAndSubmit();
                            hideProgressWheel(false);
                            swipeRefreshLayout.setRefreshing(false);
                            flashMessage.setTitleText(error.getTitle());
                            flashMessage.setSubTitleText(error.getDescription());
                            flashMessage.setReTryButtonText(getString(R.string.re_try));
                            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                @Override
                                public void onClicked(FlashMessage message) {
                                    flashMessage.hide(true);
                                    // Retry is a reload, so it is skipped while a filter is active
                                    // unless a filter update is pending.
                                    loadDataFromServer(true);
                                    if (getView() != null) {
                                        showProgressWheel((ViewGroup) getView());
                                    }
                                }
                            });
                            flashMessage.present();
                        }
                    }
                });
            }
        });
        try {
                HashMap<String,String> additionalHeaders = new HashMap<>();
                JSONObject body = new JSONObject();

            if (getBookingModule() != null) {
                MFBookingModule module = (MFBookingModule) getBookingModule();
                String timeZone = null;
                if (getBookingModule() != null && module != null && module.timezone != null) {
                    timeZone= module.timezone;
                }
                Date date = new Date();
                SimpleDateFormat inputDateFormatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                inputDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
               // Tab pages request one day. Index 0 runs from now, other indexes start at
               // getStartOfDayInLocal for that index, and until is getEndOfDayInLocal of that
               // date. The module zone is used for both, and times are written in UTC ISO form.
               if (layoutStyle != 2 && !callListApiForFilter) {
                   JSONObject requestBody = getBookingModule().getFilters() != null ? new JSONObject(getBookingModule().getFilters()) : new JSONObject();
                   filter = requestBody;
                   Calendar cal = Calendar.getInstance();
                   cal.setTime(date);
                   if (index == 0) {
                       requestBody.put("from", inputDateFormatter.format(date));
                   }
                   if (index != 0) {
                       date = DateUtils.getStartOfDayInLocal(date, index, timeZone);
                       requestBody.put("from", inputDateFormatter.format(date));
                   }
                   requestBody.put("until", inputDateFormatter.format(DateUtils.getEndOfDayInLocal(date, index, timeZone)));
               }

               // List layout and filter fetches leave filter empty, so they send the module's
               // filters with no day bounds. A tab page whose bounded body is still empty is
               // rebuilt the same way.
               if (filter.length() == 0) {
                   filter = getBookingModule().getFilters() != null ? new JSONObject(getBookingModule().getFilters()) : new JSONObject();}

                body.put("filters", filter);
                // Kept on the request so the success handler can log exactly what was sent.
                bookingRequest.filter = filter; 
                MFBookingModule bookingModule  = (MFBookingModule)getBookingModule();
                if (bookingModule.getId() != null) {
                    body.put("moduleId", bookingModule.getId());
                }

                bookingRequest.addBodyParam("data", body);
                // The page index is attached as the request tag.
                bookingRequest.setTag(index);
            }
            if (isFromEventTypeDetail && eventTypeUrl != null) {
                bookingRequest.setEventTypeUrl(eventTypeUrl);
                bookingRequest.setFromEventType(isFromEventTypeDetail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fired even when building the body threw, in which case the request goes without the data
        // body.
        bookingRequest.fire();
    }

    /**
     * A grant action with a URL starts the licence flow; otherwise only error code 1013 triggers
     * the forced logout, and any other code does nothing.
     */
    public void handleForceLogout(MFBookingRequest request, MFResponseError error) {
        if (request.grantAction.grantActionUrl != null) {
            processGrantAction(request.grantAction);
        } else if (error.getCode() == 1013){
            MFBookingHandleForceLogout.handleForceLogout(getActivity(), request, error);
        }
    }

    /**
     * Switches the activity to the plain list (month strips hidden, pager locked). It then shows
     * listItems, which the caller has just set, narrowed by the current search.
     */
    public void prepareDataForList(ArrayList<MFScheduleItem> list,MFMetaItems meta) {
        sections.clear();
        MFActivityScheduleList mfActivityScheduleList = (MFActivityScheduleList) getActivity();
        if (mfActivityScheduleList != null) {
            mfActivityScheduleList.monthScrollView.setVisibility(View.GONE);
            mfActivityScheduleList.monthNameScrollView.setVisibility(View.GONE);
            mfActivityScheduleList.schedulerListViewPager.setEnabled(false);
        }
        applyFilter();
        setDataInListAdapter();
    }

    /**
     * Hands the day's classes to the activity with this page's index, then makes them the base
     * list for search and display.
     */
    public void prepareDataForTab(ArrayList<MFScheduleItem> list,MFMetaItems meta){
        MFBookingSection section = new MFBookingSection();
        section.classList = list;
        callback.didUpdateClassList(true,isLoginEnabled,section.classList,index);
        listItems = section.classList;
        applyFilter();
        setDataInListAdapter();
    }

    /**
     * Chooses the adapter's data. With a filter active it shows listFilteredClasses, or the
     * unsearched activeFilteredList when that is empty; otherwise it shows filteredList.
     */
    private void setDataInListAdapter() {
        if (layoutStyle == 2 && !isSearching) {
            // In list style the sticky header decoration is added once; headerAdded stops
            // duplicates across repeated calls.
            if (!headerAdded) {
                headersDecor = new StickyRecyclerHeadersDecoration(scheduleListAdapter);
                recyclerView.addItemDecoration(headersDecor);
                headerAdded = true;
            }
        }
        MFActivityScheduleList mfActivityScheduleList = (MFActivityScheduleList) getActivity();
        if (layoutStyle == 2) {
            if (!headerAdded) {
                headersDecor = new StickyRecyclerHeadersDecoration(scheduleListAdapter);
                recyclerView.addItemDecoration(headersDecor);
                headerAdded = true;
            }
        }
        if (isFilterActive) {
            if (listFilteredClasses.isEmpty()) {
                scheduleListAdapter.setData(activeFilteredList);
            } else {
                scheduleListAdapter.setData(listFilteredClasses);
            }
        } else {
            scheduleListAdapter.setData(filteredList);
        }
        // The empty message appears only when no filter is active and mfBookingSection holds no
        // classes either.
        if (!isFilterActive && filteredList.isEmpty()) {
            if (mfBookingSection == null || mfBookingSection.classList == null || mfBookingSection.classList.isEmpty()) {
                flashMessage.setTitleText(getString(R.string.mf_list_msg_title_empty));
                flashMessage.setSubTitleText(getString(layoutStyle==1? R.string.mf_list_calendar_msg_empty : R.string.mf_list_msg_empty_list));
                flashMessage.hideButton();
                flashMessage.present();
            }
        }
    }

    /**
     * Narrows the active filter result by the query into listFilteredClasses. With no filter
     * result it returns and leaves the previous list as it was.
     */
    private void filterSearchList() {
        if (activeFilteredList.size() == 0) {
            return;
        }
        listFilteredClasses.clear();

        for (MFScheduleItem classItem : activeFilteredList) {

            if(queryString != null && queryString.length() > 0) {
                // Pattern.quote makes the query literal, and the (?i:.*q.*) wrapper makes it a
                // case-insensitive "contains" test over the whole search index; for example "yoga"
                // matches "Morning Yoga Flow".
                String pattern = String.format("(?i:.*%s.*)",Pattern.quote(queryString));
                if (!classItem.getSearchIndex().matches(pattern)) {
                    continue;
                }
            }
            listFilteredClasses.add(classItem);
        }

        if (listFilteredClasses.size() == 0) {
            flashMessage.setTitleText(getString(R.string.mf_list_msg_title_empty));
            flashMessage.setSubTitleText(getString(layoutStyle==1? R.string.mf_list_calendar_msg_empty : R.string.mf_list_msg_empty_list));
            flashMessage.hideButton();
            flashMessage.present();
        }else{
            flashMessage.hide(true);
        }
    }

    /**
     * Narrows listItems by the query into filteredList and shows or hides the empty message. With
     * no listItems it returns and leaves filteredList unchanged.
     */
    private void applyFilter() {

        if (listItems.size() == 0) {
            return;
        }
        filteredList.clear();
        for (MFScheduleItem classItem : listItems) {
            // With no query, every item is copied, so filteredList becomes a copy of listItems.
            if(queryString != null && queryString.length() > 0) {
                String pattern = String.format("(?i:.*%s.*)",Pattern.quote(queryString));

                if (!classItem.getSearchIndex().matches(pattern)) {
                    continue;
                }
            }
            filteredList.add(classItem);
        }

        if (filteredList.size() == 0) {
            flashMessage.setTitleText(getString(R.string.mf_list_msg_title_empty));
            flashMessage.setSubTitleText(getString(layoutStyle==1? R.string.mf_list_calendar_msg_empty : R.string.mf_list_msg_empty_list));
            flashMessage.hideButton();
            flashMessage.present();
        }else{
            flashMessage.hide(true);
        }
    }


    /**
     * Builds a new event log for each event, carrying the module, its identity provider, the
     * source type when known, and the member id of a signed-in user.
     */
    public KinesisEventLog getEventLogger() {
        KinesisEventLog log = new KinesisEventLog();
        if (getBookingModule() != null) {
            log.setModule(getBookingModule());
            log.addHeaderParam("externalIdentityProvider", getBookingModule().getIdentityProviderId());
        }

        if (sourceTypeValue != null) {
            log.addHeaderParam("sourceTypeId", sourceTypeValue);
        }

        ApiUser user = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
        if (user != null) {
            log.addHeaderParam("externalIdentityId", user.getMemberId());
        }
        return log;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // Refreshes after a detail screen (request 23) reports a change, after any successful
        // login, or after a cart action.
        if ((requestCode == 23 && responseCode == MFActivityScheduleDetail.UPDATE_LIST) || responseCode == BaseLoginActivity.LOGIN_RESULT_SUCCESS || responseCode == MFCartListActivity.UPDATE_AFTER_CART_ACTION) {
            isPullToRefresh = true;
            // Without a filter, it refreshes the cart count and reloads. With one, setting both
            // flags lets the reload pass the guard; the success handler then refreshes
            // listViewData, calls updateFilterList, and handleFilterActiveState redraws without
            // logging a second "filter applied" event.
            if (!isFilterActive) {
                // The context is cast to the schedule activity, so the fragment must be hosted by
                // it.
                MFActivityScheduleList activity = (MFActivityScheduleList) getContext();
                activity.fetchCartCount();
                loadDataFromServer(true);
            } else {
                updateFilterData = true;
                callListApiForFilter = true;
                loadDataFromServer(true);
            }
        }
    }

    /**
     * Runs the licence check. The loader toggles the progress wheel, a grant action opens a deep
     * link marked as a licence check, success reloads the schedule, and cancelling shows a failure
     * message with a retry button.
     */
    public void processGrantAction(LicenceResponse response) {
        LicenceCheckManager.getInstance().processGrantAction(getActivity(), response, new LicenceCheckManager.LicenceListener() {
            @Override
            public void showUserMessage(String title, String message) {
            }

            @Override
            public void openPayWall(String payWallActionUrl) {
                //do nothing.
            }

            @Override
            public void showLoader(boolean show) {
                if (show) {
                    showProgressWheel((ViewGroup)getView());
                } else {
                    hideProgressWheel(true);
                }
            }

            @Override
            public void onGrantAction(String actionUrl) {
                DeepLinkInfo deepLinkInfo = new DeepLinkInfo(actionUrl);
                deepLinkInfo.isLicenceCheck = true;
                ((BaseActivity)getActivity()).openAppLink(deepLinkInfo,null);
            }

            @Override
            public void onGrantActionSuccess(LicenceResponse response) {
                Log.d("WWWWWW","onGrantActionSuccess");
                loadDataFromServer(true);
            }

            @Override
            public void onLicenceCancel() {
                if (flashMessage != null) {
                    flashMessage.setTitleText(getString(R.string.mf_class_licence_check_failed_title));
                    flashMessage.setSubTitleText(getString(R.string.mf_class_licence_check_failed));
                    // Retry reloads with the same guard rules as any other refresh.
                    flashMessage.showRetryButton();
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                        @Override
                        public void onClicked(FlashMessage message) {
                            flashMessage.hide(true);
                            loadDataFromServer(true);
                        }
                    });
                    flashMessage.present();
                }
                hideProgressWheel(true);
            }
        });
    }

    public void fetchData() {
    }
}
