/*
 * Binds a user's bookings to a RecyclerView list with sticky section headers, one row per
 * LegendScheduleItem. setData hands in the list, and each row's getListSectionId and
 * getSectionTitle decide which header it falls under. Each ViewHolder fills title, time, site,
 * attendee, ticket, availability badge and booking-status badge from its item. The boolean setters
 * change which badges appear for rows bound after they are called. Availability text, background
 * and text colour are each worked out by separate checks on waiting-list and attendee capacity.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.legend.modal.LegendWaitListProcessMethod;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.Utils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class LegendMyBookingsListAdapter extends RecyclerView.Adapter<LegendMyBookingsListAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so later changes the caller makes to the list show up on the
     * next bind.
     */
    private ArrayList<LegendScheduleItem> rows = new ArrayList<>();
    /**
     * Replaced by the shared contact list from App whenever getAttendeeName looks up someone other
     * than the signed-in member.
     */
    public ArrayList<LegendLinkedMember> contactsList = new ArrayList<>();
    /**
     * showWaitDetail is passed on to getWaitingListCountString; the other two flags control
     * whether ticket and attendee labels can appear.
     */
    private Boolean showWaitDetail = true, contactGroupBooking = false,isTicketedWithGuest= false;

    private Context context;
    public AppUser appUser;

    public LegendMyBookingsListAdapter(Context context, AppUser appUser) {
        this.context = context;
        this.appUser = appUser;
    }

    /**
     * Returns null rather than throwing for any position outside rows, or when rows is null.
     */
    public LegendScheduleItem getItem(int position) {
        try {
            return rows.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void setData(ArrayList<LegendScheduleItem> data) {
        this.rows = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_schedule_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LegendScheduleItem row = getItem(position);
        holder.bindRow(row);
    }

    @Override
    public int getItemCount() {
        // A null list, for example after setData(null), counts as zero rows.
        try {
            return rows.size();
        } catch (NullPointerException e) {
        }
        return 0;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same section id share one sticky header, so rows should arrive grouped by
        // section.
        return getItem(position).getListSectionId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.section_view, parent, false);

        // An anonymous holder is enough because the header layout is a single TextView that
        // onBindHeaderViewHolder casts and fills.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).getSectionTitle());
    }

    public void setShowWaitDetail(Boolean showWaitDetail) {
        this.showWaitDetail = showWaitDetail;
    }

    public void setContactBookingLicense(Boolean contactBooking){this.contactGroupBooking=contactBooking;}

    public void setIsTicketedWithGuest(Boolean status){this.isTicketedWithGuest=status;}

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the bound item in row so onClick can send that same item to the details screen.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LegendScheduleItem row;
        TextView title, desc, time, timeMeridiem, waitStatus, ticketType, memberName, loc, bookingStatus;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.legend_schedule_list_item_title);
            desc = view.findViewById(R.id.legend_schedule_list_item_desc);
            time = view.findViewById(R.id.legend_schedule_list_item_time);
            timeMeridiem = view.findViewById(R.id.legend_schedule_list_item_time_meridiem);
            waitStatus = view.findViewById(R.id.legend_schedule_list_item_wait_status);
            ticketType = view.findViewById(R.id.legend_schedule_list_item_ticket_type);
            memberName = view.findViewById(R.id.legend_schedule_list_item_member_name);
            loc = view.findViewById(R.id.legend_schedule_list_item_loc);
            bookingStatus = view.findViewById(R.id.legend_schedule_list_item_booking_status);
        }

        /**
         * Each field is set on its own so a missing title or time leaves only that view
         * unchanged; recycled holders can therefore keep text from an earlier row when a value is
         * null. A missing site clears its text.
         */
        public void bindRow(LegendScheduleItem item) {
            this.row = item;

            try {
                title.setText(item.getTitle());
            } catch (NullPointerException e) {
            }
            try {
                time.setText(item.getTimeForList(time.getContext()));
            } catch (NullPointerException e) {
            }

            try {
                desc.setText(item.getSite().getName());
            } catch (NullPointerException e) {
                desc.setText("");
            }
            // Ticket and attendee labels show only when one of the two flags is on and the item is
            // not an ACTIVITY; otherwise both are hidden.
            if ((contactGroupBooking || isTicketedWithGuest) && item.getBookableItemType() !=LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
                // Ticket name shows in brackets, for example "(Adult)", and only when the item is
                // ticketed and guest ticketing is on.
                if (item.getIsTicketed() && isTicketedWithGuest){
                    String ticketName = "("+item.getTicketName()+")";
                    ticketType.setText(ticketName);
                    ticketType.setVisibility(View.VISIBLE);
                }else {
                    ticketType.setVisibility(View.INVISIBLE);
                }
                    // When no attendee name is found, memberName is hidden.
                    String memberNameText = getAttendeeName(item);
                    if ( memberNameText != null ){
                        memberName.setText(memberNameText);
                        // Writes the resolved name back into the item, so the parcel built in
                        // onClick carries it to the details screen.
                        item.setContactMemberName(memberNameText);
                        memberName.setVisibility(View.VISIBLE);
                    } else {
                        memberName.setVisibility(View.INVISIBLE);
                    }

            }else {
                ticketType.setVisibility(View.INVISIBLE);
                memberName.setVisibility(View.INVISIBLE);
            }
            try {
                loc.setText(item.getResourceName());
            } catch (NullPointerException e) {
            }
            loc.setVisibility(View.GONE);
            // The AM/PM label appears only when the device uses the 12-hour clock.
            if ( !DateFormat.is24HourFormat(timeMeridiem.getContext()) ) {
                timeMeridiem.setVisibility(View.VISIBLE);
                timeMeridiem.setText(item.getMeridiem());
            } else {
                timeMeridiem.setVisibility(View.GONE);
            }

            // Booked, attended and not-attended rows never show availability; other rows show it
            // only when getAvailabilityText returns text.
            if ( showAvailabilityInfo(item.getBookingStatus()) && getAvailabilityText(item) != null ) {
                waitStatus.setBackgroundResource(getAvailabilityBgDrawable(item));
                waitStatus.setText(getAvailabilityText(item));
                waitStatus.setTextColor(getAvailabilityTextColor(item));
                waitStatus.setVisibility(View.VISIBLE);
            } else {
                waitStatus.setVisibility(View.INVISIBLE);
            }
            // booking status badge
            if (item.getBookingStatusDisplayShortName() !=null){
                bookingStatus.setText(item.getBookingStatusDisplayShortName());
                // mutate() gives this row its own copy of the drawable, so setting its colour does
                // not recolour other views that use the same resource.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(App.instance(), R.drawable.gs_list_slots_blue_bg).mutate();
                drawable.setColor(item.getBookingStatusBgColor());
                bookingStatus.setBackground(drawable);
                bookingStatus.setVisibility(View.VISIBLE);
            }else {
                bookingStatus.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * True for every status except BOOKED, ATTENDED and NOT_ATTENDED, including a null status.
         */
        private boolean showAvailabilityInfo(LegendItemStatus status) {

            return (status != LegendItemStatus.BOOKED && status != LegendItemStatus.NOT_ATTENDED && status != LegendItemStatus.ATTENDED);

        }

        @Override
        public void onClick(View v) {
            // Opens the schedule details screen with the bound item wrapped by Parceler under
            // "LegendScheduleItem.PARCEL_KEY".
            Intent intent = new Intent(v.getContext(), LegendActivityScheduleDetails.class);
            intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, row));
            v.getContext().startActivity(intent);
        }

        /**
         * Returns null when there is no signed-in user or no userId, and returns the guest label
         * for guest items. A userId matching the member id takes its name from the user's metadata
         * JSON. Any other userId is looked up among the linked contacts.
         */
        public String getAttendeeName(LegendScheduleItem item){
            if ( appUser == null ){
                return null;
            }
            if ( item.isGuest()){
                return context.getString(R.string.legend_guest_label);
            }
            String memberId = appUser.getMemberId();
            String userId = item.getUserId();
            if(userId!=null) {
            if (userId.equals(memberId)){
                try {
                    JSONObject metadata = new JSONObject(appUser.getMetaData());
                    // fName is required, and a missing one makes this return null through the
                    // JSONException. lName defaults to empty, so {"fName":"A"} gives "A " with a
                    // trailing space.
                    return metadata.getString("fName")+" "+metadata.optString("lName","");
                } catch (JSONException e) {
                    return null;
                }

            }else {
                contactsList = App.instance().getLegendContactMembers();

                // The first contact whose identifier equals userId wins; with no match the method
                // falls through to null.
                LegendLinkedMember member = contactsList.stream().filter(contact -> contact.getIdentifier().equals(userId)).findFirst().orElse(null);
                if (member != null){
                    return member.getFirstName()+" "+member.getLastName();
                }
            }}

            return null;
        }

        /**
         * Picks the availability label in a fixed order: hidden for booked-type statuses and
         * activities, then the user's own waiting state, then full, then waiting-list count, then
         * waiting without detail, then spaces left.
         */
        private String getAvailabilityText(LegendScheduleItem item) {
            if ( item.bookingStatus == LegendItemStatus.BOOKED || item.bookingStatus == LegendItemStatus.ATTENDED || item.bookingStatus == LegendItemStatus.NOT_ATTENDED || item.getBookableItemType() == LegendActivityScheduleDetails.BookableItemType.ACTIVITY ) {
                return null;
            }
            Boolean isSlotsFull = false;
            // Full means the waiting list has capacity but none left (max 5, remaining 0), or
            // there is no waiting list and no attendee space left.
            if ( (item.maximumWaitingListCapacity != null && item.remainingWaitingListCapacity != null && item.maximumWaitingListCapacity > 0 && item.remainingWaitingListCapacity == 0) || (item.waitListProcessMethod == LegendWaitListProcessMethod.NONE && item.getRemainingAttendeeCapacity() == 0) ) {
                isSlotsFull = true;
            }

            // An item the user is waiting on shows spaces only when the waiting list is not
            // staff-only or auto-book and at least one space is free. Two free spaces give the
            // plural format filled with 2.
            if ( item.bookingStatus == LegendItemStatus.ON_WAITING ) {
                if ( item.waitListProcessMethod == LegendWaitListProcessMethod.STAFF_ONLY || item.waitListProcessMethod == LegendWaitListProcessMethod.AUTO_BOOK ) {
                    return null;
                }
                if ( item.getRemainingAttendeeCapacity() == 0) {
                    return null;
                }
                if ( item.getRemainingAttendeeCapacity() == 1) {
                    return String.format(context.getString(R.string.legend_availability_status_in_list_singular), item.getRemainingAttendeeCapacity());
                }
                return String.format(context.getString(R.string.legend_availability_status_in_list), item.getRemainingAttendeeCapacity());
            }

            if ( isSlotsFull ) {
                return context.getString(R.string.legend_availability_no_spaces_no_waitlist_status_in_list);
            }

            // Shows the waiting-list count once anyone is waiting (max 10, remaining 7 gives 3
            // waiting) or once attendee spaces reach zero.
            if ( (item.maximumWaitingListCapacity != null && item.remainingWaitingListCapacity != null) && (Utils.isGreaterThanZero(item.maximumWaitingListCapacity - item.remainingWaitingListCapacity) || item.getRemainingAttendeeCapacity() == 0) ) {
                return item.getWaitingListCountString(showWaitDetail);
            }

            // A waiting list is allowed but its sizes are unknown and the class is full, so a
            // generic waiting label is shown without numbers.
            if ( item.maximumWaitingListCapacity == null && item.remainingWaitingListCapacity == null && item.waitListProcessMethod != LegendWaitListProcessMethod.NONE && item.getRemainingAttendeeCapacity() == 0 ) {
                return App.instance().getResources().getString(R.string.legend_availability_waiting_without_wait_detail_status_in_list);
            }

            // One space left picks the singular string, and any other count picks the plural one.
            if ( item.getRemainingAttendeeCapacity() == 1 ) {
                return String.format(context.getString(R.string.legend_availability_status_in_list_singular), item.getRemainingAttendeeCapacity());
            }

            return String.format(context.getString(R.string.legend_availability_status_in_list), item.getRemainingAttendeeCapacity());
        }

        /**
         * Orange means waiting-list state: unknown sizes with no space left, or someone waiting or
         * no space left when not full. Red means full, and green means open spaces. The checks
         * mirror getAvailabilityText so the badge colour matches its text.
         */
        private int getAvailabilityBgDrawable(LegendScheduleItem item) {
            Boolean isSlotsFull = false;
            if ( (item.maximumWaitingListCapacity != null && item.remainingWaitingListCapacity != null && item.maximumWaitingListCapacity > 0 && item.remainingWaitingListCapacity == 0) || (item.waitListProcessMethod == LegendWaitListProcessMethod.NONE && item.getRemainingAttendeeCapacity() == 0) ) {
                isSlotsFull = true;
            }
            if ( item.maximumWaitingListCapacity == null && item.remainingWaitingListCapacity == null && item.waitListProcessMethod != LegendWaitListProcessMethod.NONE && item.getRemainingAttendeeCapacity() == 0 ) {
                return R.drawable.legend_list_slots_bordered_orange_bg;
            }
            if ( item.remainingWaitingListCapacity != null && item.maximumWaitingListCapacity != null && (item.remainingWaitingListCapacity < item.maximumWaitingListCapacity || item.getRemainingAttendeeCapacity() == 0) && !isSlotsFull ) {
                return R.drawable.legend_list_slots_bordered_orange_bg;
            }
            if ( isSlotsFull ) {
                return R.drawable.legend_list_slots_bordered_red_bg;
            }
            return R.drawable.legend_list_slots_bordered_green_bg;
        }

        /**
         * Uses the same conditions and order as getAvailabilityBgDrawable, so the text colour
         * follows the badge background.
         */
        private int getAvailabilityTextColor(LegendScheduleItem item) {
            Boolean isSlotsFull = false;
            if ( (item.maximumWaitingListCapacity != null && item.remainingWaitingListCapacity != null && item.maximumWaitingListCapacity > 0 && item.remainingWaitingListCapacity == 0) || (item.waitListProcessMethod == LegendWaitListProcessMethod.NONE && item.getRemainingAttendeeCapacity() == 0) ) {
                isSlotsFull = true;
            }
            if ( item.maximumWaitingListCapacity == null && item.remainingWaitingListCapacity == null && item.waitListProcessMethod != LegendWaitListProcessMethod.NONE && item.getRemainingAttendeeCapacity() == 0 ) {
                return context.getResources().getColor(R.color.legend_status_slots_waitlist_bg);
            }
            if ( item.remainingWaitingListCapacity != null && item.maximumWaitingListCapacity != null && (item.remainingWaitingListCapacity < item.maximumWaitingListCapacity || item.getRemainingAttendeeCapacity() == 0) && !isSlotsFull ) {
                return context.getResources().getColor(R.color.legend_status_slots_waitlist_bg);
            }
            if ( isSlotsFull ) {
                return context.getResources().getColor(R.color.legend_status_slots_full_bg);
            }
            return context.getResources().getColor(R.color.booking_status_bg_booked_paid);
        }

        /**
         * For a BLScheduleItem with no slots left and a waitListCount other than -1, shows the
         * wait label and the count; otherwise shows available over total, for example "3 / 10".
         */
        private String getAvailabilityText(BLScheduleItem item) {
            if (item.slotsAvailable < 1 && item.waitListCount != -1) {
                return context.getResources().getString(R.string.GS_LIST_AVAILBADGE_WAIT) + " " + item.waitListCount;
            }
            return item.slotsAvailable + " / " + item.slotsTotal;
        }

    }
}
