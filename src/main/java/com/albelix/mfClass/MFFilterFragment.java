/*
 * Shows a bottom sheet of filter sections and works out which schedule items pass the chosen
 * filters. Selected filter items are grouped by type: event type, trainer, status or duration.
 * Within a group, an item needs to match any selected value; across groups, it must pass every
 * active group. loadCount turns the current selection into commonItems and its count, and
 * applyButtonSetVisibility turns those into the apply button's text and state. Applying or
 * clearing hands commonItems and the sections to the parent fragment's ApplyFilter callback. The
 * sheet also dismisses itself when it resumes on a different calendar day than it paused on.
 */
package com.albelix.mfClass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.mfClass.adapter.MFFilterListAdapter;
import com.albelix.mfClass.model.MFFilterEventType;
import com.albelix.mfClass.model.MFFilterItem;
import com.albelix.mfClass.model.MFFilterSection;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.stream.Collectors;

public class MFFilterFragment extends BottomSheetDialogFragment {
    private Context context;
    MFFilterListAdapter adapter;
    Button applyButton;
    /**
     * The sections passed to the constructor. Their item objects are also what the adapter holds,
     * so selections made through the adapter show up here.
     */
    public ArrayList<MFFilterSection> filterItems = new ArrayList<>();
    /**
     * The result of the last loadCount. It is replaced with a new list on each run and cleared by
     * clearAll or by applying with no selection.
     */
    public ArrayList<MFScheduleItem> commonItems = new ArrayList<>();
    /**
     * anySelected tracks the selection being edited now. isFilterActive records whether any item
     * was already selected when the sheet was opened, and is never changed afterwards.
     */
    boolean anySelected = false;
    boolean isFilterActive = false;
    ArrayList<MFFilterEventType> filterTypes= new ArrayList<>();
    TextView clearAll;
    /**
     * The full set of items that the filters narrow. A filter group with nothing selected passes
     * all of these items.
     */
    ArrayList<MFScheduleItem> filteredListItems = new ArrayList<>();
    ApplyFilter callback;
    private ApplyFilter mListener;
    ImageView filterClose;
    /**
     * Holds the day, in dd-MM-yy form, recorded at the last onPause. It stays empty until the
     * first pause, so the first onResume never dismisses.
     */
    private String backgroundDate = "";
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yy");
    int count = 0 ;

    public MFFilterFragment() {
    }

    /**
     * Scans every item of every section once, so the sheet knows whether it opened with a filter
     * already applied. Both flags start with that answer.
     */
    public MFFilterFragment(ArrayList<MFFilterSection> _filterItems, ArrayList<MFScheduleItem> _filteredListItems ,Context context) {
        this.context = context;
        this.filterItems= _filterItems;
        this.filteredListItems = _filteredListItems;

        this.isFilterActive = _filterItems.stream()
                .flatMap(filterItem -> filterItem.getItems().stream())
                .anyMatch(MFFilterItem::getIsSelected);
        this.anySelected = this.isFilterActive;

    }
    /**
     * Forces the sheet to the fully expanded state when it is shown, instead of leaving it in the
     * default partly open position.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)dialogInterface;
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior =  BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public interface ApplyFilter {
        public void onApplyFilter(ArrayList<MFScheduleItem> commonItems, ArrayList<MFFilterSection> filterItems);
    }

    /**
     * Makes the container behind the inflated layout transparent and lets a tap outside the sheet
     * cancel it.
     */
    @Override
    public void onStart() {
        super.onStart();
        View parent = (View) getView().getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * The parent fragment becomes the target of onApplyFilter. A failed cast is caught and
     * ignored.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
        try {
            this.callback = (ApplyFilter) getParentFragment();
        } catch (Exception e) {

        }
    }

    /**
     * Example: a pause on 01-02-24 followed by a resume on 02-02-24 dismisses the sheet. A pause
     * and resume on the same day keep it open.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Check if the date has changed
        String currentDate = dateFormatter.format(new Date());
        if (backgroundDate != null && !backgroundDate.isEmpty() && !currentDate.equals(backgroundDate)) {
            dismiss();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        backgroundDate = getCurrentDate();
    }

    private String getCurrentDate() {
        // Get the current date in the dd-MM-yy format
        Date currentDate = new Date();
        return dateFormatter.format(currentDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStates) {
        View view = inflater.inflate(R.layout.mf_filter_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.filter_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new MFFilterListAdapter(this.context);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // The ArrayList copy holds the same section objects, so the adapter edits the selection
        // state that loadCount and clearAll read through filterItems.
        ArrayList<MFFilterSection> mutableList = new ArrayList<>(filterItems);
        adapter.setData(mutableList, context,this);

        applyButton = view.findViewById(R.id.filter_apply_button);
        clearAll   =  view.findViewById(R.id.clearAll);
        filterClose = view.findViewById(R.id.filter_close);
        // Computes the result count up front when the sheet opens with a selection, so the button
        // shows a count at once.
        if(this.anySelected){
            loadCount();
        }
        applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the sheet opened with a filter and the user has since deselected
                        // everything, an empty list is sent to the parent.
                        if(isFilterActive && !anySelected){
                            commonItems.clear();
                        }
                        callback.onApplyFilter(commonItems,filterItems);
                        dismiss();
                    }
                }
        );

        filterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing does nothing when there is no selection now and none at open.
                if(anySelected || isFilterActive){
                    clearAll();
                }
            }
        });

        return view;
    }

    /**
     * Reads anySelected from the adapter's data, then collects the selected items of filterItems
     * with their section type. Each schedule item is tested against each selected filter, and
     * matches go into that filter's group list. Example: items A, B and C; the event type matches
     * A and B; the trainer matches B and C; no status or duration is chosen. commonItems is then
     * [B] and count is 1.
     */
    public void loadCount(){

        this.anySelected = adapter.getQueryData().stream()
                .flatMap(filterItem -> filterItem.getItems().stream())
                .anyMatch(MFFilterItem::getIsSelected);

        filterTypes.clear();
        for (MFFilterSection mfSection: filterItems){
            for (MFFilterItem mfFilterItems: mfSection.getItems()){
                if(mfFilterItems.getIsSelected()){
                    String filtertype = mfSection.getType();

                    MFFilterEventType mff= new MFFilterEventType(mfFilterItems,filtertype);
                    filterTypes.add(mff);
                }
            }
        }
        ArrayList<MFScheduleItem> eventTypeItems=new ArrayList<>();
        ArrayList<MFScheduleItem> trainerItems=new ArrayList<>();
        ArrayList<MFScheduleItem> statusItems=new ArrayList<>();
        ArrayList<MFScheduleItem> durationItems=new ArrayList<>();
        Boolean isEventTypefilterActive=false;
        Boolean isTrainerfilterActive=false;
        Boolean isStatusfilterActive=false;
        Boolean isDurationfilterActive=false;
        // An item is added once for each selected filter in a group that it matches, so an item
        // that falls in two chosen duration ranges appears twice in durationItems.
        for(MFScheduleItem listItem:filteredListItems){
            for (MFFilterEventType item: filterTypes){
                if(item.filterType.equals(MFFilterEventType.EventType.EVENTTYPE)){
                    isEventTypefilterActive=true;
                    if(listItem.title!=null && item.getTitle().equals(listItem.title)){
                        eventTypeItems.add(listItem);
                    }
                }
                else if(item.filterType.equals(MFFilterEventType.EventType.TRAINER)){
                    isTrainerfilterActive=true;
                    if(listItem.getLeader()!=null && item.getTitle().equals(listItem.getLeader().getName() )){
                        trainerItems.add(listItem);
                    }
                }
                else if(item.filterType.equals(MFFilterEventType.EventType.STATUS)){
                    isStatusfilterActive=true;
                    String status = listItem.getFilterStatus();
                    if(status!= null && item.getTitle().equals(status)){
                        statusItems.add(listItem);
                    }
                }
                else if(item.filterType.equals(MFFilterEventType.EventType.DURATION)){
                    isDurationfilterActive=true;
                    if( checkDurationForFilter(listItem,item)){
                        durationItems.add(listItem);
                    }
                }
            }

        }

        // A group with no selected filter falls back to the whole list, so it removes nothing from
        // the intersection.
        if(!isEventTypefilterActive){
            eventTypeItems=filteredListItems;
        }
        if(!isTrainerfilterActive){
            trainerItems=filteredListItems;
        }
        if(!isStatusfilterActive){
            statusItems=filteredListItems;
        }
        if(!isDurationfilterActive){
            durationItems=filteredListItems;
        }
        // These copies are effectively final and can be used in the lambdas below. commonItems
        // keeps the order of eventTypeItems.
        ArrayList<MFScheduleItem> trainerMatches = trainerItems;
        ArrayList<MFScheduleItem> statusMatches = statusItems;
        ArrayList<MFScheduleItem> durationMatches = durationItems;
        // Keep only the items that pass every filter group
        commonItems = (ArrayList<MFScheduleItem>) eventTypeItems.stream()
                .filter(listItem -> trainerMatches.contains(listItem))
                .filter(listItem -> statusMatches.contains(listItem))
                .filter(listItem -> durationMatches.contains(listItem))
                .collect(Collectors.toCollection(ArrayList::new));
        count = commonItems.size();
        applyButtonSetVisibility();
    }
    /**
     * Unselects every item. If a filter was active at open, the empty result is sent to the parent
     * and the sheet closes right away. Otherwise the count is recomputed and the list redrawn in
     * place.
     */
    public void clearAll(){
        filterTypes.clear();
        filterItems.forEach(filterItem -> filterItem.getItems().forEach(item -> item.setIsSelected(false)));
        commonItems.clear();
        if(isFilterActive ){
            callback.onApplyFilter(commonItems,filterItems);
            dismiss();
        }else{
            loadCount();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The range includes the minimum and excludes the maximum. For min 30 and max 60, a duration
     * of 30 passes and a duration of 60 fails.
     */
    public Boolean checkDurationForFilter(MFScheduleItem _item,MFFilterEventType filterItem){
        if(filterItem.getDurationMin()<= _item.getDuration() && (filterItem.getDurationMax()) > _item.getDuration()){
            return true;
        }
        return false;
    }
    /**
     * The loop only ever sets anySelected to true, and its break leaves just the inner loop. It
     * reads the adapter's data, which shares its items with filterItems.
     */
    public void applyButtonSetVisibility() {
        for (MFFilterSection mfFilterSection : adapter.getQueryData()) {
            for (MFFilterItem mfFilterItems : mfFilterSection.items ) {
                if(mfFilterItems.getIsSelected()){
                    this.anySelected =true;
                    break;
                }
            }
        }
        // Example: count 3 with a selection shows the plural results string with 3, and count 1
        // uses the singular string. Count 0 disables the button and shows the no-results label.
        if(count>0 || (isFilterActive && count != 0)){
            applyButton.setClickable(true);
            applyButton.setEnabled(true);
            if(anySelected){
                applyButton.setText(String.format(App.getLocaleContext().getString(count>1? R.string.show_n_results : R.string.show_n_result),  count>0 ? count:filteredListItems.size()));
            }else{
                applyButton.setText(String.format(App.getLocaleContext().getString(R.string.show_all_event),  filteredListItems.size()));
            }

        } else{
            applyButton.setClickable(false);
            applyButton.setEnabled(false);
            applyButton.setText(App.getLocaleContext().getString(R.string.search_no_results_filter_label));

        }
        // The button is hidden only when nothing is selected now and nothing was selected at open,
        // since applying would then change nothing.
        if(!anySelected && !isFilterActive){
            applyButton.setVisibility(View.GONE);
        }
        else{
            applyButton.setVisibility(View.VISIBLE);
        }

    }
}
