/*
 * Loads the member's bookings from today through DAYS_AHEAD days ahead and shows them in a list
 * with pull-to-refresh. onCreate sets up the list and starts the first load with the progress
 * wheel. A pull reloads without the wheel. Every server answer is handled on the UI thread. A
 * success fills the adapter. An error clears the list and shows a flash message, unless the failed
 * request carries a grant action, which goes to handleForceLogout instead. A licence grant from
 * processGrantAction, or an UPDATE_LIST result from the detail screen, starts a fresh load.
 */
package com.albelix.mfClass;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.mfClass.adapter.MyBookingsListAdapter;
import com.albelix.mfClass.api.MFBookingRequest;
import com.albelix.mfClass.api.MYBookingsApi;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.views.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The member's MF bookings (module MF_MY_BOOKINGS, or after a paid cart): the reservations from
 * today on for the next DAYS_AHEAD days. A row opens the event's detail screen; a change there
 * reloads the list.
 */
public class MFBookingsListViewActivity extends MFBookingsBaseActivity {

    /**
     * Length of the query window: fromDate is today and toDate is today plus this many days.
     */
    public static final int DAYS_AHEAD = 90;
    private MyBookingsListAdapter adapter;
    private FlashMessage flashMessage;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_bookings_list_activity);
        ActionBarUtils.setActionBar(this, true);
        // Without a module the screen falls back to the default bookings title.
        getActiveActionBar().setTitle(getModule() != null ? getModule().getName() : getString(R.string.mf_my_bookings_title));
        updateActionBar();
        flashMessage = findViewById(R.id.flash_message);
        RecyclerView recyclerView = findViewById(R.id.mf_bookings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = new MyBookingsListAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false skips the progress wheel; the swipe layout's own spinner shows while the
                // load runs.
                loadDataFromServer(false);
            }
        });
        loadDataFromServer(true);
    }

    /**
     * loader only decides whether the wheel is shown. Both the success and the error path hide the
     * wheel and stop the swipe spinner.
     */
    public void loadDataFromServer(boolean loader) {
        if (loader) {
            showProgressWheel();
        }
        MYBookingsApi request = new MYBookingsApi(new SLApiClient.ResultListener<ArrayList<MFScheduleItem>>() {
            @Override
            public void onSuccessResponse(SLApiClient request, final ArrayList<MFScheduleItem> list) {
                // runOnUiThread makes the view changes run on the main thread, whichever thread
                // calls the listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        swipeRefreshLayout.setRefreshing(false);
                        // Hides any earlier empty or error message so it doesn't cover the new
                        // rows.
                        flashMessage.hide(false);
                        adapter.setData(list);
                    }
                });
            }

            @Override
            public void onErrorResponse(SLApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        swipeRefreshLayout.setRefreshing(false);
                        // The cast needs the request to be an MFBookingRequest. Its error handling
                        // fills grantAction from the error body.
                        MFBookingRequest bookingRequest = (MFBookingRequest) request;
                        if (bookingRequest.grantAction != null) {
                            handleForceLogout(bookingRequest, error);
                            // Returning early leaves the list and the flash message as they were.
                            return;
                        }
                        // The list is emptied so old bookings don't stay under the message.
                        adapter.setData(new ArrayList<MFScheduleItem>());
                        // No bookings in the window counts as an empty state: a fixed message and
                        // no retry button.
                        if (error.getCode() == MFResponseError.MF_RESPONSE_NO_DATA_FOUND) {
                            flashMessage.setTitleText(getString(R.string.mf_my_bookings_empty_title));
                            flashMessage.setSubTitleText(getString(R.string.mf_my_bookings_empty_message));
                            flashMessage.hideButton();
                        } else {
                            // Any other error shows the error's own title and description, with a
                            // retry button.
                            flashMessage.setTitleText(error.getTitle());
                            flashMessage.setSubTitleText(error.getDescription());
                            flashMessage.setReTryButtonText(getString(R.string.re_try));
                            flashMessage.showRetryButton();
                            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                @Override
                                public void onClicked(FlashMessage message) {
                                    // The message is hidden before the retry reload, which shows
                                    // the wheel again.
                                    flashMessage.hide(true);
                                    loadDataFromServer(true);
                                }
                            });
                        }
                        flashMessage.present();
                    }
                });
            }
        });
        // Locale.ENGLISH keeps the digits in yyyy-MM-dd ASCII whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        request.fromDate = format.format(day.getTime());
        // Adding to DAY_OF_YEAR rolls over month and year ends, so a window that starts late in
        // the year ends in the next year.
        day.add(Calendar.DAY_OF_YEAR, DAYS_AHEAD);
        request.toDate = format.format(day.getTime());
        request.fire();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UPDATE_LIST reloads the list; any other result, a cancel included, keeps the rows
        // already shown.
        if (resultCode == MFActivityScheduleDetail.UPDATE_LIST) {
            loadDataFromServer(true);
        }
    }

    @Override
    public void processGrantAction(LicenceResponse response) {
        // LicenceCheckManager's singleton drives the grant flow and reports each step through the
        // listener below.
        LicenceCheckManager.getInstance().processGrantAction(this, response, new LicenceCheckManager.LicenceListener() {
            @Override
            public void onGrantActionSuccess(LicenceResponse response) {
                // Once the licence is granted the bookings are fetched again with the wheel.
                loadDataFromServer(true);
            }

            @Override
            public void onLicenceCancel() {
                // A cancelled grant shows a login-required message whose retry button reloads the
                // list; the rows already shown are left as they are.
                flashMessage.setTitleText(getString(R.string.mf_login_required_title));
                flashMessage.setSubTitleText(getString(R.string.mf_login_required_message));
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

            @Override
            public void showUserMessage(String title, String message) {
            }

            @Override
            public void onGrantAction(String link) {
                // The grant link opens as an in-app link marked isLicenceCheck.
                DeepLinkInfo info = new DeepLinkInfo(link);
                info.isLicenceCheck = true;
                openAppLink(info, null);
            }

            @Override
            public void showLoader(boolean status) {
                // The manager's loader state is shown with the activity's progress wheel.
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
