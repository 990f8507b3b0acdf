/*
 * Shows a user's bookings in a RecyclerView: setData hands in the list of schedule items, the
 * adapter inflates one booking row per item, and each ViewHolder fills its text views and a
 * booking status badge from that item. Tapping a row starts the schedule detail activity for the
 * row's item with startActivityForResult, so the context given to the constructor must be an
 * Activity. The adapter holds the caller's list by reference, not a copy.
 */
package com.albelix.mfClass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.mfClass.MFActivityScheduleDetail;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.parceler.Parcels;

public class MyBookingsListAdapter extends RecyclerView.Adapter<MyBookingsListAdapter.ViewHolder> {


    /**
     * Used only when a row is clicked, where it is cast to Activity to start the detail screen.
     */
    private Context context;
    private ArrayList<MFScheduleItem> rows = new ArrayList<MFScheduleItem>();

    public MyBookingsListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null instead of throwing when the position is out of range or the list is null, and
     * bindRow then receives that null.
     */
    public MFScheduleItem getItem(int position) {
        MFScheduleItem result = null;


        try {
            result = rows.get(position);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Keeps the given list itself, so later edits to it appear only after another notify call. A
     * null list is accepted and counts as zero rows.
     */
    public void setData(ArrayList<MFScheduleItem> rows) {
        this.rows = rows;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent,int viewType){
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mf_my_bookings_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder (@NonNull ViewHolder holder,int position){
        holder.bindRow(this.getItem(position));
    }

    @Override
    public int getItemCount () {
        // A null list from setData gives zero rows rather than a NullPointerException.
        int count = 0;

        try {
            count = rows.size();

        } catch (NullPointerException ex) {
            count = 0;
        }

        return count;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot and not the booking, and it changes when
        // rows move.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Item last bound to this holder. onClick reads it, so a click acts on whatever item the
         * holder currently shows.
         */
        private MFScheduleItem row;
        TextView secondaryName, title, date, fromTime, toTime, location, waitStatus, bookingStatus;


        ViewHolder(View itemView)
        {
            // Looks up the row's views once per holder and makes the whole row clickable.
            super(itemView);
            title = itemView.findViewById(R.id.title_view);
            secondaryName = itemView.findViewById(R.id.secondary_name);
            location = itemView.findViewById(R.id.location);
            date = itemView.findViewById(R.id.date_view);
            fromTime = itemView.findViewById(R.id.from_time);
            waitStatus = itemView.findViewById(R.id.legend_schedule_list_item_wait_status);
            bookingStatus = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(this);
        }

        public void bindRow(MFScheduleItem row) {
            this.row = row;

            // Each field is set in its own try, so one failing getter still leaves the other
            // fields filled.
            try {
                title.setText(row.getTitle());
            } catch (NullPointerException ex) {

            }

            try {
                secondaryName.setText(row.getSecondaryName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                date.setText(row.getDateToDisplay());
            } catch (NullPointerException ex) {

            }
            // A null location clears the text, so a recycled holder does not show the previous
            // row's location.
            try {
                String locationText = row.getLocationToDisplay();
                if (locationText != null) {
                    location.setText(locationText);
                } else {
                    location.setText("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Shows the start and end times in one view, joined by " - ".
                fromTime.setText(row.getTimeForList(fromTime.getContext())+" - "+row.getTimeToForList(fromTime.getContext()));
            } catch (NullPointerException ex) {

            }
            try {
                toTime.setText(row.getToTimeToDisplay());
            } catch (NullPointerException ex) {

            }

            // Attended takes priority over any booking status: the badge gets the green border,
            // dark green text and the attended string.
            if(this.row.reservation.attended){
                bookingStatus.setVisibility(View.VISIBLE);
                bookingStatus.setBackgroundResource(R.drawable.border_line_green);
                bookingStatus.setTextColor(App.instance().getResources().getColor(R.color.android_green_dark));
                bookingStatus.setText(App.instance().getResources().getString(R.string.mf_event_attended));
            }else{
                if(row.getBookingStatusDisplayShortName() != null) {
                    bookingStatus.setText(row.getBookingStatusDisplayShortName());
                    // mutate() gives this badge its own drawable state, so setting the colour does
                    // not tint other views that load the same drawable.
                    GradientDrawable shape =  (GradientDrawable)ContextCompat.getDrawable(App.instance(), R.drawable.gs_list_slots_blue_bg).mutate();
                    shape.setColor(row.getBookingStatusBgColor());
                    bookingStatus.setTextColor(App.instance().getResources().getColor(R.color.white));
                    bookingStatus.setBackground(shape);
                    bookingStatus.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                    bookingStatus.setVisibility(View.INVISIBLE);
                }
            }

        }

        /**
         * Opens the booking's event in the MF detail screen, whose changes reload the list.
         */
        @Override
        public void onClick(View view) {
            // The item is passed both as its id and as a parcel. Request code 23 lets the calling
            // activity recognise the result when the detail screen finishes.
            Intent intent = new Intent(view.getContext(), MFActivityScheduleDetail.class);
            intent.putExtra("detail_view_article_id", this.row.id);
            intent.putExtra("MFScheduleItem_PARCEL_KEY", Parcels.wrap(MFScheduleItem.class, this.row));
            ((Activity) context).startActivityForResult(intent, 23);
        }
    }

}
