/*
 * Shows an event's ticket offers as a list where header rows name a ticket type and item rows show
 * a ticket or guest with its price. setData hands the adapter the offers, the schedule item and
 * the attendee list, and getItemViewType picks the header or item layout for each row. Header rows
 * count how many rows share their ticket type to choose an add or edit icon. They show a tooltip
 * built from the description and age limits, and open LegendAttendeeFragment with the same lists
 * the adapter holds.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.LegendAttendeeFragment;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.R;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonSizeSpec;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class AttendeeSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * code inflates nothing and returns null.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private ArrayList<LegendOffer> rows = new ArrayList<>();
    public AppUser legendUser;
    public String memberId, firstName, lastName, userName, birthDay;
    private boolean showBottomSheet = false;
    public Context context;
    public LegendScheduleItem legendScheduleItem;
    public ArrayList<LegendLinkedMember> users = new ArrayList<>();
    FragmentManager fragmentManager;
    private LifecycleOwner lifecycleOwner;

    public AttendeeSelectionAdapter(Context context, FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Replaces the constructor's context with the parent's, which header holders use to load
        // their label strings.
        context = parent.getContext();
        if (viewType == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(R.layout.attendee_selection_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.attendee_selection_item, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers get the whole row list and attendee list so their click handler can open the
        // attendee sheet; items only need the schedule item for its currency.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(rows.get(position), position, rows, users);
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindData(rows.get(position), legendScheduleItem);
        }
    }

    public int getHeaderIconType(LegendOffer row){
        // number of rows sharing this offer's ticket type
        int count = 0;
        // The count includes the row itself when it is in rows. For ticket type ids 5, 5, 7, a
        // header of type 5 gets 2 (edit icon) and one of type 7 gets 1 (add icon).
        for(int i=0; i < rows.size(); i++){
            if(row.getTicketTypeId().equals(rows.get(i).getTicketTypeId())){
                    count++;
            }
        }
        return count;
    }

    public LegendOffer getItem(int position) {
        // Any failure, such as an index outside the list or a null list, yields null instead of
        // throwing.
        try {
            return rows.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void setData(LegendScheduleItem legendScheduleItem, ArrayList<LegendOffer> list, ArrayList<LegendLinkedMember> attendeeList) {
        // The lists are stored by reference, so later changes to them are seen here and in any
        // attendee fragment opened from a header.
        users = attendeeList;
        rows = list;
        this.legendScheduleItem = legendScheduleItem;
    }

    @Override
    public long getItemId(int position) {
        // Rows sharing a ticket type id get the same item id.
        return getItem(position).getTicketTypeId().intValue();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a value Boolean.valueOf reads as true makes a header; every other row is bound as
        // an item.
        if (Boolean.valueOf(rows.get(position).getIsHeader()))
            return VIEW_TYPE_HEADER;
        else
            return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null row list counts as empty.
        try {
            return rows.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Inner, not static, because binding reads the adapter's context, lifecycle owner, fragment
     * manager, schedule item and getHeaderIconType.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView ticketName;
        private ImageView editMemberIcon, expandIcon, addMemberIcon;
        private View infoIconWrapper, editMemberIconWrapper;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ticketName = itemView.findViewById(R.id.ticket_header_name);
            editMemberIcon = itemView.findViewById(R.id.edit_icon);
            infoIconWrapper = itemView.findViewById(R.id.info_icon_wrapper);
            editMemberIconWrapper = itemView.findViewById(R.id.edit_icon_wrapper);
        }

        public String getRestrictionMessage(LegendOffer row) {
            Integer ageMin;
            Integer ageMax;
            // Unboxing a null age throws here, and that case returns no message at all.
            try {
                ageMin = (int) (row.getAgeMin() / 12);
                ageMax = (int) (row.getAgeMax() / 12);
            } catch (Exception e) {
                return null;
            }

            // The NaN checks test the offer's own ages, since a NaN casts to 0 here. Ages are
            // months divided by 12 with truncation, so 30 months gives 2.
            if (!Double.isNaN(row.getAgeMin()) && !Double.isNaN(row.getAgeMax()) && ageMin > 0 && ageMax < 80) {//between
                return context.getString(R.string.legend_restriction_ages_between_label) + " " + ageMin + " " + context.getString(R.string.and_label) + " " + ageMax;
            } else if (!Double.isNaN(ageMin) && ageMin >= 1) {//from
                return context.getString(R.string.legend_restriction_ages_from_label) + " " + ageMin;
            } else if (!Double.isNaN(row.getAgeMax()) && ageMax <= 80) {//upto
                return context.getString(R.string.legend_restriction_ages_upto_label) + " " + ageMax;
            }
            return null;
        }

        public void bindData(LegendOffer row, int position, ArrayList<LegendOffer> rows, ArrayList<LegendLinkedMember> attendeeList) {
            ticketName.setText(row.getName());
            int type = getHeaderIconType(row);
            Boolean restriction = false;
            String restrictionMessage = null;
            Double ageMax = row.getAgeMax();
            Double ageMin = row.getAgeMin();
            // A message is only built when at least one age limit is a real number.
            if (!Double.isNaN(ageMax) || !Double.isNaN(ageMin)) {
                restriction = true;
            }
            if (restriction) {
                restrictionMessage = getRestrictionMessage(row);
            }

            // A count of 1 means no other row shares this ticket type, so the icon offers adding
            // attendees instead of editing them.
            if (type == 1) {
                editMemberIcon.setImageResource(R.drawable.lg_attendee_add);
            } else {
                editMemberIcon.setImageResource(R.drawable.lg_attendee_edit);
            }
            StringBuilder builder = new StringBuilder();
            // The literal text "null" is treated the same as a missing description.
            if (row.getDescription() != null && !row.getDescription().equals("null")) {
                builder.append(row.getDescription());
            }

            if (restrictionMessage != null) {
                // The newline is added only when a description is already present, so a
                // restriction alone has no leading blank line.
                if (builder.length() > 0) builder.append("\n");
                builder.append(restrictionMessage);
            }

            String message = builder.toString();

            // The wrapper is hidden for an empty message and shown again otherwise, so a recycled
            // holder matches its current header.
            if(message.isEmpty()){
                infoIconWrapper.setVisibility(View.GONE);
            } else {
                infoIconWrapper.setVisibility(View.VISIBLE);
            }
            infoIconWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The balloon is built on each click from the message captured at bind time.
                    // It is tied to the lifecycle owner so it goes away with that owner, and it
                    // also closes after ten seconds or on an outside touch.
                    Balloon balloon = new Balloon.Builder(v.getContext())
                            .setText(message)
                            .setArrowSize(10)
                            .setArrowOrientation(ArrowOrientation.TOP)
                            .setWidth(BalloonSizeSpec.WRAP)
                            .setHeight(BalloonSizeSpec.WRAP)
                            .setTextSize(15f)
                            .setPadding(10)
                            .setArrowPosition(0.5f)
                            .setCornerRadius(5f)
                            .setTextColorResource(R.color.black)
                            .setBackgroundColorResource(R.color.legend_tooltip_color)
                            .setDismissWhenTouchOutside(true)
                            .setDismissWhenShowAgain(true)
                            .setAutoDismissDuration(10000)
                            .setLifecycleOwner(lifecycleOwner)
                            .build();
                    // Skips showing the balloon when the view is no longer attached to a window.
                    if (v.getWindowToken() == null) return;
                    balloon.showAlignBottom(v);
                }
            });

            editMemberIconWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomSheet = true;
                    // Every guest attendee takes the guest number of each guest row with this
                    // header's ticket type. When several such rows exist, the last one in list
                    // order wins.
                    for (int i=0; i< rows.size(); i++){
                        if(row.getTicketTypeId().equals(rows.get(i).getTicketTypeId())){
                            for(int j=0; j< attendeeList.size(); j++){
                                if(attendeeList.get(j).isGuest() && rows.get(i).isGuest()){
                                    attendeeList.get(j).setGuestNumber(rows.get(i).getGuestNumber());
                                }

                            }
                        }
                    }
                    // The fragment gets the adapter's own row and attendee lists, so the guest
                    // numbers just set are visible to it.
                    LegendAttendeeFragment legendAttendeeFragment = new LegendAttendeeFragment(rows, attendeeList, row, legendScheduleItem);
                    legendAttendeeFragment.show(fragmentManager, legendAttendeeFragment.getTag());
                }
            });
        }
    }


    /**
     * Static, so it gets the schedule item as an argument instead of reading it from the adapter.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView guestName, guestPrice;

        public ItemViewHolder(View itemView) {
            super(itemView);
            guestName = itemView.findViewById(R.id.guest_name);
            guestPrice = itemView.findViewById(R.id.guest_price);
        }

        public void bindData(LegendOffer row, LegendScheduleItem legendScheduleItem) {
            if (!row.isGuest()) {
                guestName.setText(row.getName());
            } else {
                // A guest row named "Adult" with guest number 3 shows "Adult x 3".
                String guest = row.getName() + " x " + row.getGuestNumber();
                guestName.setText(guest);
            }
            // Number style follows the device locale. The currency symbol comes from the first
            // offer of the schedule item when that is set, and from the locale otherwise; a price
            // of 12.5 with a US locale and euro currency shows "€12.50".
            NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
            if (legendScheduleItem != null && legendScheduleItem.getOffers() != null && !legendScheduleItem.getOffers().isEmpty()) {
                Currency currency = legendScheduleItem.getOffers().get(0).getCurrency();
                if (currency != null) {
                    formatter.setCurrency(currency);
                }
            }
            String result = formatter.format(row.getPrice());
            guestPrice.setText(result);
        }
    }
}
