/*
 * Lists schedule items under sticky section headers. Each row shows the item's title, time,
 * leader, theme highlight, location, level, availability and booking badges. Rows come from
 * setData, and headers group rows that share a getListSectionId value. Header titles use the
 * module's timezone, then the adapter's own timezone, then the default form. A tap wraps the
 * module and the item with Parceler and starts the detail activity for a result with request code
 * 23. The public flags isShowFav and isFromEventTypeDetail are read at tap time and forwarded as
 * extras.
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

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.mfClass.MFActivityScheduleDetail;
import com.albelix.mfClass.model.MFEventStatusType;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.mfClass.model.MFSessionStatusType;
import com.albelix.module.MFBookingModule;
import com.albelix.myfitapplib.R;
import com.albelix.utils.BadgeDrawable;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * RecyclerView.Adapter responsible for displaying event cells.
 */
public class MFScheduleListAdapter extends RecyclerView.Adapter<MFScheduleListAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>
{
    /**
     * Empty default, so the count is 0 before setData.
     */
    private ArrayList<MFScheduleItem> rows = new ArrayList<>();
    public MFScheduleItem lastSelectedSchool;
    private Context context;
    /**
     * Shared by all holders and rewritten on every bind, so it only describes the row bound most
     * recently.
     */
    public Boolean isCancelled = false;
    public Boolean isShowFav = false;
    public Boolean  isFromEventTypeDetail = false;
    MFBookingModule module;

    /**
     * Fallback timezone for section titles when the module has none; the owner sets it directly.
     */
    public String timezone = null;

    /**
     * This constructor keeps the context that a row tap casts to Activity to start the detail
     * screen.
     */
    public MFScheduleListAdapter(Context context,MFBookingModule module) {
        this.context = context;
        this.module = module;
    }
    public MFScheduleListAdapter(MFBookingModule module){
        this.module = module;
    }
    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public MFScheduleItem getItem(int position) {
        try {
            return rows.get(position);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Swaps in the given list by reference and rebinds every row.
     */
    public void setData(ArrayList<MFScheduleItem> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mf_schedule_list_item, parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MFScheduleItem row = getItem(position);
        holder.bindRow(row);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        try {
            return rows.size();
        }
        catch (NullPointerException e){
            return 0;
        }
    }

    class ViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title, desc,trainer,waitStatus,loc,secondaryName,timeMeridiem,time,highlight,bookingStatus;
        View verticalStripe;
        private MFScheduleItem row;
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.mf_schedule_list_item_title);
            secondaryName = itemView.findViewById(R.id.mf_schedule_list_item_secondary_name);
            desc = itemView.findViewById(R.id.mf_schedule_list_item_desc);
            time = itemView.findViewById(R.id.mf_schedule_list_item_time);
            waitStatus = itemView.findViewById(R.id.mf_schedule_list_item_wait_status);
            loc = itemView.findViewById(R.id.mf_schedule_list_item_loc);
            trainer = itemView.findViewById(R.id.mf_schedule_list_item_trainer);
            highlight = itemView.findViewById(R.id.mf_schedule_highlight_flag);
            verticalStripe = itemView.findViewById(R.id.mf_schedule_verticalStripe);
            bookingStatus = itemView.findViewById(R.id.mf_schedule_list_item_booking_status);
            itemView.setOnClickListener(this);
        }

        /**
         * Fields are filled in separate try blocks, so a missing value affects only its own view
         * and binding goes on.
         */
        public void bindRow(MFScheduleItem row) {

            this.row = row;

            try {
                String cellTitle = row.getTitle();
                title.setText(cellTitle);
            } catch (NullPointerException ignore) {

            }

            try {
                String cellTime = row.getTimeForList(time.getContext());

                time.setText(cellTime);
            } catch (NullPointerException ignore){}

            try {

                String cellSecondaryName = row.getSecondaryName();
                secondaryName.setText(cellSecondaryName);
            } catch (Exception e){
                e.printStackTrace();
            }

            // Three outcomes: a named leader shows the view, a leader with a null name removes it
            // (GONE), and a missing leader throws and hides it while keeping its space
            // (INVISIBLE).
            try {
                String trainerName = row.getLeader().getName();
                if (trainerName != null) {
                    trainer.setVisibility(View.VISIBLE);
                    trainer.setText(trainerName);
                } else {
                    trainer.setVisibility(View.GONE);
                }
            } catch (NullPointerException e){
                trainer.setVisibility(View.INVISIBLE);
            }

            try {
               // With a theme, the highlight badge and the vertical stripe take its background
               // colour; without one, both are removed.
               if (row.cellTheme != null) {
                   highlight.setText(row.getCellTheme().getText());
                   highlight.setBackgroundColor(row.getCellTheme().getBackgroundColor());
                   highlight.setTextColor(row.getCellTheme().getFontColor());
                   highlight.setVisibility(View.VISIBLE);
                   verticalStripe.setBackgroundColor(row.getCellTheme().getBackgroundColor());
                   verticalStripe.setVisibility(View.VISIBLE);
               } else {
                   highlight.setVisibility(View.GONE);
                   verticalStripe.setVisibility(View.GONE);
               }
            } catch (NullPointerException e){}

            try {
                // A null display string clears desc; only a thrown NullPointerException hides it.
                String display = row.getLocationToDisplay();
                if (display != null) {
                    desc.setText(display);
                } else {
                    desc.setText("");
                }
            } catch (NullPointerException e){
                desc.setVisibility(View.INVISIBLE);
            }

            try {
                if (row.levels != null) {
                    loc.setVisibility(View.VISIBLE);
                    loc.setText(row.levels.getName());
                } else {
                    loc.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                loc.setVisibility(View.GONE);
            }

            // Availability shows only when reservation is enabled and the item supplies a space
            // string; otherwise the badge is removed.
            if(row.getReservation().getEnabled()) {
                if(row.getAvailableSpaceString() != null){
                    String status = row.getAvailableSpaceString();
                    waitStatus.setVisibility(View.VISIBLE);
                    waitStatus.setText(status);
                    waitStatus.setTextColor(row.availabilityDisplayColor());

                    // A badge colour on the item builds the background through BadgeDrawable as
                    // its second argument; otherwise the item's drawable resource is used.
                    if(row.availBadgeColor !=null){
                        GradientDrawable shape = new BadgeDrawable().getBackground(null,row.availBadgeColor);
                        waitStatus.setBackground(shape);
                    }else{
                        waitStatus.setBackgroundResource(row.availabilityDisplayDrawable());
                    }
                }
                else{
                    waitStatus.setVisibility(View.GONE);
                }
            }
            else {
                waitStatus.setVisibility(View.GONE);
            }
             // isCancelled is true only when the event has a status short name and its status is
             // CANCELLED.
             if(row.getEventStatusDisplayShortName() != null) {
                 if(row.eventStatus == MFEventStatusType.CANCELLED) {
                     isCancelled = true;
                 }
                 else  {
                     isCancelled = false;
                 }
             } else {
                 isCancelled = false;
             }

            if(row.getBookingStatusDisplayShortName()!= null) {
                String bookingText = row.getBookingStatusDisplayShortName();
                // For a cancelled event that also has a booking label, the booking badge is shown
                // in place of the availability badge.
                if(isCancelled) {
                    waitStatus.setVisibility(View.GONE);
                }

                bookingStatus.setText(bookingText);
                bookingStatus.setVisibility(View.VISIBLE);
                // Same colour-or-resource choice as the availability badge, with the colour passed
                // as BadgeDrawable's first argument.
                if(row.bookedBadgeColor !=null){
                    GradientDrawable shape = new BadgeDrawable().getBackground(row.bookedBadgeColor,null);
                    bookingStatus.setBackground(shape);
                }else{
                    bookingStatus.setBackgroundResource(row.getBookingStatusBgResource());
                }
            } else {
                bookingStatus.setVisibility(View.GONE);
            }
        }


        @Override
        public void onClick(View view) {
            // The detail screen gets the module and this row through Parceler, plus the row id;
            // request code 23 identifies the result in the host's onActivityResult.
            Intent detailActivity = new Intent(view.getContext(), MFActivityScheduleDetail.class);

            detailActivity.putExtra("isShowFavourite",isShowFav);
            detailActivity.putExtra("isFromEventTypeDetail",isFromEventTypeDetail);

            detailActivity.putExtra("Module_PARCEL_KEY", Parcels.wrap(MFBookingModule.class,module));
            detailActivity.putExtra("detail_view_article_id", row.id);
            detailActivity.putExtra("MFScheduleItem_PARCEL_KEY", Parcels.wrap(MFScheduleItem.class, row));
            ((Activity)(context != null ? context : view.getContext())).startActivityForResult(detailActivity,23);
        }

        /**
         * Returns false only for BOOKED and true for every other status.
         */
        private boolean showAvailabilityInfo(MFSessionStatusType sessionStatus) {
            boolean showAvailability = true;
            if ( sessionStatus == MFSessionStatusType.BOOKED ||
                    sessionStatus == MFSessionStatusType.BOOKED){
                showAvailability = false;
            }
            return showAvailability;
        }


    }

    /**
     * Rows with the same section id share one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getListSectionId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // onBindHeaderViewHolder casts this root view to TextView, so section_view's root must be
        // a TextView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_view,parent,false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        TextView textView = (TextView) holder.itemView;
        MFScheduleItem eventListItem = getItem(position);

        // Timezone precedence: the module's first, then the adapter's timezone field, then the
        // overload that takes no timezone.
        if (module != null && module.timezone != null) {
            textView.setText(eventListItem .getSectionTitle(module.timezone));
        } else if (timezone != null) {
            textView.setText(eventListItem .getSectionTitle(timezone));
        } else {
            textView.setText(eventListItem .getSectionTitle());
        }
    }

    /**
     * Ids are positions, so an item's id changes when rows are inserted or moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
