/*
 * Backs the schedule's horizontal day strip: one cell per GSScheduleSection, grouped under sticky
 * month headers. The section list and the screen are shared with GSActivityScheduleList. A tap
 * calls the screen's onClickCell with the cell's position. The screen moves the highlight through
 * setSelected_row_index, and each bind compares its position with that index.
 */
package com.albelix.gsClass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.gsClass.GSActivityScheduleList;
import com.albelix.gsClass.modal.GSHeaderMonth;
import com.albelix.gsClass.modal.GSScheduleSection;
import com.albelix.myfitapplib.R;
import com.albelix.utils.MFStyle;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The schedule's horizontal day strip: one cell per day with a sticky month header. Tapping a day
 * highlights it and tells the screen through onClickCell.
 */
public class GSMonthRecyclerViewAdapter extends RecyclerView.Adapter<GSMonthRecyclerViewAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; the screen must call a notify method after changing it.
     */
    private final ArrayList<GSScheduleSection> sections;
    /**
     * The index in sections of the highlighted day.
     */
    private int selected_row_index;
    private final GSActivityScheduleList activity;

    public GSMonthRecyclerViewAdapter(ArrayList<GSScheduleSection> sections, ArrayList<GSHeaderMonth> months, int selected, GSActivityScheduleList activity) {
        this.sections = sections;
        this.selected_row_index = selected;
        this.activity = activity;
    }

    /**
     * Redraws every cell, so the old highlight is cleared as well as the new one drawn.
     */
    public void setSelected_row_index(int index) {
        this.selected_row_index = index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_day_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GSScheduleSection section = sections.get(position);
        holder.day.setText(section.day);
        holder.date.setText(section.date);
        // The selected cell swaps colours: contrast background with theme-coloured text. The other
        // cells get a transparent background (0) and contrast text.
        boolean isSelected = position == selected_row_index;
        int contrast = MFStyle.getInstance().getThemeContrastColor();
        holder.itemView.setSelected(isSelected);
        holder.itemView.setBackgroundColor(isSelected ? contrast : 0);
        holder.day.setTextColor(isSelected ? MFStyle.getInstance().getThemeColor() : contrast);
        holder.date.setTextColor(isSelected ? MFStyle.getInstance().getThemeColor() : contrast);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound here. The listener is set again on each bind, so a
                // recycled cell reports its current day.
                activity.onClickCell(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Days of one month share a header.
     */
    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sections.get(position).actualDate);
        // Gives one id per calendar month, counting up across a year end: December of year Y is
        // 12Y+11 and January of Y+1 is 12Y+12. Days of one month therefore share a header.
        return calendar.get(Calendar.YEAR) * 12L + calendar.get(Calendar.MONTH);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_month_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView;
        title.setTextColor(MFStyle.getInstance().getThemeContrastColor());
        // Uses the month text of the section at the given position; every day under one header has
        // the same month id.
        title.setText(sections.get(position).month);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView day, date;

        ViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.gs_day_name);
            date = itemView.findViewById(R.id.gs_day_date);
        }
    }
}
