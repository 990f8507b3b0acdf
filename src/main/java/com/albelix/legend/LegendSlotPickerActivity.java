/*
 * Shows alternative slots for the activity of the schedule item passed in the intent. onCreate
 * unwraps that item into scheduleItem, which loadSlots and showSlots both read, then calls
 * loadSlots. loadSlots asks for the activity's slots from now until the end of the last allowed
 * day. showSlots filters them and fills the slots list and the adapter side by side. A tap maps
 * its row position back to slots and hands that slot to didPickSlot, which opens its detail screen
 * and closes this page.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.legend.api.LegendActivitySlotsRequest;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.parceler.Parcels;

/**
 * Lists the other bookable slots of an activity in the coming days (the module's
 * untilMidnightDays). Picking one opens its detail; when opened from a detail screen
 * ("fromDetail"), this returns RESULT_OK so that the old detail closes behind the new one.
 */
public class LegendSlotPickerActivity extends LegendBaseActivity {

    /**
     * Parallel to the adapter's rows: showSlots adds to both in the same order, so a list position
     * indexes this list directly.
     */
    private final ArrayList<LegendScheduleItem> slots = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_slot_picker_activity);
        ActionBarUtils.setActionBar(this, true);
        getActiveActionBar().setTitle(getString(R.string.pick_slot_page_title));
        updateActionBar();

        // scheduleItem must be set before loadSlots, which reads its activity id, and before
        // showSlots, which compares slot ids against it.
        scheduleItem = Parcels.unwrap(getIntent().getParcelableExtra(LegendScheduleItem.PARCEL_KEY));
        flashMessage = findViewById(R.id.flash_message);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                didPickSlot(slots.get(position));
            }
        });
        loadSlots();
    }

    private void loadSlots() {
        LegendActivitySlotsRequest request = new LegendActivitySlotsRequest(Config.getInstance().getLegendBaseUrl(), scheduleItem.getActivity().getIdentifier(), new BaseApiClient.Listener<ArrayList<LegendScheduleItem>>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, ArrayList<LegendScheduleItem> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        showSlots(response);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        flashMessage.setTitleText(error.getTitle());
                        flashMessage.setSubTitleText(error.getDescription());
                        flashMessage.setReTryButtonText(getString(R.string.re_try));
                        // Retry hides the message and runs loadSlots again, which builds a new
                        // time window starting from the moment of the retry.
                        flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                            @Override
                            public void onClicked(FlashMessage aFlashMessage) {
                                flashMessage.hide(true);
                                loadSlots();
                            }
                        });
                        flashMessage.present();
                    }
                });
            }
        });
        // Both bounds are written in UTC with a numeric offset, so the server gets the same
        // instants whatever the device's zone.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The end is the local end of day untilMidnightDays days ahead. For example, a value of 2
        // read on a Monday morning gives Wednesday 23:59:59 local time, which is then written in
        // UTC.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, getLegendModule().getUntilMidnightDays());
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        request.addParam("startDateTime", dateFormatter.format(new Date()));
        request.addParam("endDateTime", dateFormatter.format(end.getTime()));
        request.providerId = getModule().getProviderIdAsString();
        request.fire();
        // The wheel is shown after fire; both callbacks hide it on the main thread.
        showProgressWheel();
    }

    /**
     * Lists the slots that can still be booked, other than the one already shown.
     */
    private void showSlots(ArrayList<LegendScheduleItem> response) {
        slots.clear();
        ArrayList<String> rows = new ArrayList<>();
        for (LegendScheduleItem slot : response) {
            // A slot counts as the current one only when both slot ids are present and equal. If
            // either is missing, the slot is kept.
            boolean current = scheduleItem.getSlot() != null && slot.getSlot() != null && scheduleItem.getSlot().getId().equals(slot.getSlot().getId());
            // Slots with a remaining capacity of zero or less are left out of both lists.
            if (!current && slot.getRemainingAttendeeCapacity() > 0) {
                slots.add(slot);
                String availability = slot.getAvailabilityInfo(getLegendModule().getShowWaitListDetail());
                // Html.fromHtml turns the markup into styled text, and string concatenation keeps
                // only its plain characters for the row.
                rows.add(Html.fromHtml(slot.getDateAndTimeToDisplay()) + (availability != null ? "\n" + Html.fromHtml(availability) : ""));
            }
        }
        adapter.clear();
        adapter.addAll(rows);
        // Unlike the load-error message, the empty-list message is shown without a retry button.
        if (slots.isEmpty()) {
            flashMessage.setTitleText(getString(R.string.legend_no_other_slots_title));
            flashMessage.setSubTitleText(getString(R.string.legend_no_other_slots_message));
            flashMessage.hideButton();
            flashMessage.present();
        }
    }

    private void didPickSlot(LegendScheduleItem slot) {
        Intent intent = new Intent(this, LegendActivityScheduleDetails.class);
        intent.putExtra(LegendScheduleItem.PARCEL_KEY, Parcels.wrap(LegendScheduleItem.class, slot));
        intent.putExtra(LegendActivityScheduleDetails.LE_DETAIL_TYPE_PARCEL_KEY, LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
        updateCommonExtras(intent);
        startActivity(intent);
        // The result is set before finish, so a detail screen that opened this page with
        // fromDetail can close itself behind the new one. Other callers are left with no result
        // set.
        if (getIntent().getBooleanExtra("fromDetail", false)) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the page without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
