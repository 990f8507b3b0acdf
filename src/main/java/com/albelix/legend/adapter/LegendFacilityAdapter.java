/*
 * An ArrayAdapter that serves its own rows list instead of the superclass's storage. getCount and
 * getItem read rows, and getView writes the facility name into a reused or newly inflated row.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelix.legend.modal.LegendFacility;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

/**
 * Rows of the facility picker: one facility name each.
 */
public class LegendFacilityAdapter extends ArrayAdapter<LegendFacility> {

    private ArrayList<LegendFacility> rows = new ArrayList<>();

    public LegendFacilityAdapter(Context context, int resource, ArrayList<LegendFacility> facilities) {
        // The superclass is given no items; rows, kept by reference, is the only source of data.
        super(context, resource);
        if (facilities != null) {
            rows = facilities;
        }
    }

    public void setData(ArrayList<LegendFacility> facilities) {
        // Null becomes an empty list, so getCount never reads a null.
        rows = facilities != null ? facilities : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public LegendFacility getItem(int position) {
        return rows.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; only the name text is rewritten.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_facility_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.facility_name)).setText(getItem(position).getName());
        return view;
    }
}
