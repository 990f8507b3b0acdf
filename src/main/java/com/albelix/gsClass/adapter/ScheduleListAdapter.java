/*
 * Supplies the rows of the schedule list in the LIST layout, each row under a sticky header for
 * its day. setData keeps a copy of the items, and getItem tolerates positions outside the list. As
 * a result, binding and header lookups return blank or -1 instead of throwing. Each row's status
 * text is chosen from booked, spaces and the wait-list flag.
 */
package com.albelix.gsClass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.gsClass.GSActivityScheduleList;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

/**
 * Rows of the GS schedule list with a sticky day header (used in the LIST layout). Taps are
 * handled by the screen's item touch listener.
 */
public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * May be null, which counts as false when the status is chosen.
     */
    private final Boolean showWaitListDetail;
    /**
     * The adapter's own copy of the rows; setData replaces it as a whole.
     */
    private ArrayList<GSScheduleItem> rows = new ArrayList<>();

    public ScheduleListAdapter(GSActivityScheduleList activity, Boolean showWaitListDetail) {
        this.showWaitListDetail = showWaitListDetail;
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public GSScheduleItem getItem(int position) {
        try {
            return rows.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null clears the list.
     */
    public void setData(ArrayList<GSScheduleItem> rows) {
        // Copies the given list, so later changes to the caller's list don't reach the adapter
        // until setData is called again.
        this.rows = rows != null ? new ArrayList<>(rows) : new ArrayList<GSScheduleItem>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_schedule_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null item, from a position out of range, leaves the row's previous texts in place.
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow order, not items.
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        GSScheduleItem item = getItem(position);
        // Rows with equal list section ids share one header; -1 is used only when there is no item
        // at that position.
        return item != null ? item.getListSectionId() : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_section_view, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        GSScheduleItem item = getItem(position);
        ((TextView) holder.itemView).setText(item != null ? item.getSectionTitle() : "");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, location, instructor, status;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.gs_schedule_item_title);
            time = itemView.findViewById(R.id.gs_schedule_item_time);
            location = itemView.findViewById(R.id.gs_schedule_item_location);
            instructor = itemView.findViewById(R.id.gs_schedule_item_instructor);
            status = itemView.findViewById(R.id.gs_schedule_item_status);
        }

        void bind(GSScheduleItem item) {
            if (item == null) {
                return;
            }
            title.setText(item.getTitle());
            time.setText(item.getTimeForList());
            location.setText(item.location);
            instructor.setText(item.instructor);
            // Booked wins over full, so a booked session shows booked even with no spaces.
            // Otherwise available 0 or less shows full, with wait-list wording only when
            // showWaitListDetail is TRUE. Otherwise the free count is shown; for example,
            // available 3 fills gs_schedule_spaces with 3.
            if (item.booked) {
                status.setText(R.string.gs_schedule_booked);
            } else if (item.available <= 0) {
                status.setText(Boolean.TRUE.equals(showWaitListDetail) ? R.string.gs_schedule_full_waitlist : R.string.gs_schedule_full);
            } else {
                status.setText(itemView.getContext().getString(R.string.gs_schedule_spaces, item.available));
            }
        }
    }
}
