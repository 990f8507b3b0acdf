/*
 * Shows a dialog listing facilities and hands the chosen one back to the host activity.
 * newInstance wraps the list with Parceler into the argument bundle. onCreateView unwraps it and
 * styles the toolbar, and onViewCreated then builds the list adapter from it. Tapping a row
 * dismisses the dialog and calls didSelectFacility on the host, so the host must be a
 * LegendActivityScheduleDetails or the cast throws. The close button only dismisses.
 */
package com.albelix.legend.adapter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendFacility;
import com.albelix.myfitapplib.R;
import com.albelix.utils.MFStyle;
import com.albelix.views.MFToolbar;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class LegendFacilityPickerDialog extends DialogFragment {

    /**
     * Set in onCreateView, which runs before onViewCreated reads it to build the adapter.
     */
    private ArrayList<LegendFacility> bookableItems;// transferred item

    LegendFacilityAdapter adapter;
    ListView listView;

    public static LegendFacilityPickerDialog newInstance(List<LegendFacility> bookableItems) {
        LegendFacilityPickerDialog fragment = new LegendFacilityPickerDialog();
        Bundle arguments = new Bundle();
        Parcelable parcelable = Parcels.wrap(bookableItems);
        // This key must match the one read in onCreateView.
        arguments.putParcelable("BookableItems", parcelable);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gs_bookable_item_picker_dialog, container, false);

        // Reads the list from the arguments rather than from a field, because the arguments bundle
        // is kept when the fragment is recreated.
        bookableItems = Parcels.unwrap(getArguments().getParcelable("BookableItems"));

        MFToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setItemColor(MFStyle.getInstance().getThemeContrastColor());
        toolbar.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        toolbar.setTitle(getString(R.string.pick_slot_page_title));


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        adapter = new LegendFacilityAdapter(this.getActivity(), 0, bookableItems);
        adapter.setData(bookableItems);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter field still holds its data after dismiss, so getItem(i) below still
                // returns the tapped facility.
                dismiss();

                LegendActivityScheduleDetails hostActivity = (LegendActivityScheduleDetails) getActivity();
                hostActivity.didSelectFacility(adapter.getItem(i));
            }
        });

        Button close = view.findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            // Drops the window's title bar, leaving the layout's own toolbar as the only heading.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }
}
