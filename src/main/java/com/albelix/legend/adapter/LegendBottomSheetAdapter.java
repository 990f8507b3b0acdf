/*
 * Shows the linked members in a bottom-sheet list so the user can pick attendees and a guest
 * count, either for one ticket (ticketed mode) or for a schedule item without tickets. The caller
 * first loads the list and mode with setData or setDataNonTicketed, which also approve or reject
 * each member by age through checkAgeRestriction. Each bound row then changes member flags, the
 * adapter's running slotsSelected total and the pending updatedGuestCount on click, limited by
 * slotsRemaining. The caller finally calls getData, which writes the guest count, space and price
 * onto the members and hands the list to the LegendGuestInterface callback. The member objects are
 * changed in place, and the row handlers and getData share the adapter's fields.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.LegendGuestInterface;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class LegendBottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list being shown; setData and setDataNonTicketed store the caller's list itself, so
     * every change made here is seen by the caller.
     */
    public ArrayList<LegendLinkedMember> members = new ArrayList<>();
    public LegendOffer selectedTicket;
    /**
     * Written by checkAgeRestriction as a side effect: the age in months of the member checked
     * last.
     */
    public int ageInMonths;
    /**
     * Capacity left for this booking; plus and selection clicks only add spaces while
     * slotsRemaining - slotsSelected covers them.
     */
    public Integer slotsRemaining;
    /**
     * Running total of spaces taken by selected members and guests, raised and lowered by the row
     * click handlers.
     */
    public Integer slotsSelected;
    /**
     * Guest count as loaded, shown until the user presses plus or minus.
     */
    public Integer selectedGuestCount;
    /**
     * Reset to false by setData and set to true by any guest-count or selection change.
     */
    public Boolean applyButtonActive;
    /**
     * Ticketed mode flag; bindRow and getData test it before the two non-ticketed flags below.
     */
    public Boolean isTicketedFromAttendeeScreen = false;
    /**
     * True for the two seconds after the no-space toast is shown; while it is set, every row click
     * handler does nothing.
     */
    public Boolean isShowingToast = false;
    public Context context;
    public Boolean isNonTicketedFromDetail = false;
    public Boolean isNonTicketedFromAttendeeScreen = false;
    /**
     * Null until a plus or minus click; null means the row and getData use selectedGuestCount.
     */
    public Integer updatedGuestCount;
    public LegendGuestInterface legendGuest;
    /**
     * Keeps the callback that getData reports the final selection to.
     */
    public LegendBottomSheetAdapter(LegendGuestInterface legendGuest, Context legendContext) {
        this.legendGuest = legendGuest;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params are resolved.
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.legend_member_item, parent, false);
        // There is one view type, so every row, member or guest, uses this holder.
        return new LegendBottomSheetAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null when the position has no member; the holder casts below assume every row was made
        // by onCreateViewHolder.
        LegendLinkedMember item = getItem(position);
        ViewHolder memberViewHolder = (LegendBottomSheetAdapter.ViewHolder) holder;

        memberViewHolder.bindRow(item,holder.itemView.getContext(),position);

    }


    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Any exception from the list, such as an index out of range, is swallowed and null is
     * returned.
     */
    public LegendLinkedMember getItem(int position) {

        LegendLinkedMember row = null;
        try {
            row = members.get(position);
        } catch (Exception e){
        }
        return  row;
    }


    /**
     * Loads the list for ticketed mode; the price, currency and approval of each member are set
     * here from the ticket. The two non-ticketed flags are left as they were.
     */
    public void setData(ArrayList<LegendLinkedMember> members,
                        LegendOffer ticket,
                        Integer selectedGuestCount,
                        Integer slotsRemaining,
                        Integer slotsSelected,
                        Boolean isTicketedFromAttendeeScreen
                        ) {

        this.members = members;
        this.selectedTicket = ticket;
        this.slotsRemaining = slotsRemaining;
        this.slotsSelected = slotsSelected;
        // A fresh load starts with the apply state off and no pending guest count, so each row
        // shows selectedGuestCount.
        applyButtonActive = false;
        this.updatedGuestCount = null;
        this.selectedGuestCount = selectedGuestCount;
        this.isTicketedFromAttendeeScreen = isTicketedFromAttendeeScreen;

        // With no ticket the members are kept but none of their fields are touched.
        if(selectedTicket != null ) {
            Boolean isApproved;
            for (int i = 0; i < this.members.size(); i++) {
                String birthDate = members.get(i).getBirthday();
                members.get(i).setIsHeader(false);
                members.get(i).setCurrency(selectedTicket.getCurrency());
                // A guest row gets the ticket type and the per-guest price; getData later
                // multiplies that price by the final guest count.
                if(members.get(i).isGuest()){
                    members.get(i).setTicketTypeId(selectedTicket.getTicketTypeId()) ;
                    members.get(i).setPrice(selectedTicket.getGuestPrice());
                }else{
                    members.get(i).setPrice(selectedTicket.getPrice());
                }
                // The age check runs only when a birthday is known and the ticket has at least one
                // bound above zero; otherwise the member is approved.
                if (birthDate != null && (ticket.getAgeMax() > 0 || ticket.getAgeMin() > 0)) {

                    isApproved = checkAgeRestriction(birthDate, ticket);
                    this.members.get(i).setApproved(isApproved);
                } else {
                    this.members.get(i).setApproved(true);

                }
            }
        }
    }

    /**
     * Loads the list for the non-ticketed mode from the detail or the attendee screen.
     * isTicketedFromAttendeeScreen is not changed here.
     */
    public void setDataNonTicketed(ArrayList<LegendLinkedMember> members,
                        Integer slotsRemaining,
                        LegendScheduleItem item,
                        Boolean isFromDetail
                        ) {

        this.members = members;
        this.slotsRemaining = slotsRemaining;
        this.updatedGuestCount = null;
        // The first guest row, if any, carries the guest count; with no guest row the count starts
        // at 0.
        LegendLinkedMember guestMember = members.stream().filter(object -> object.isGuest()).findFirst().orElse(null);
        if(guestMember != null){
            this.selectedGuestCount = guestMember.getGuestNumber();
        }else{
            this.selectedGuestCount = 0;
        }
        // Every selected member counts one space and each guest one more. Example: two selected
        // members and a guest row with guest number 3 that is not selected give slotsSelected 2 +
        // 3 = 5.
        Integer selectionCount = members.stream().filter(member -> member.getIsSelected()).mapToInt(member -> 1).sum();
        this.slotsSelected = selectionCount + selectedGuestCount;
        // Exactly one of the two non-ticketed flags is set, chosen by where the sheet was opened.
        if(isFromDetail){
            isNonTicketedFromDetail = true;
            isNonTicketedFromAttendeeScreen = false;
        }else{
            isNonTicketedFromAttendeeScreen = true;
            isNonTicketedFromDetail = false;
        }

        Boolean isApproved = true;
        for (int i = 0; i < members.size(); i++) {
            String birthDate = members.get(i).getBirthday();
            // The bounds tested here come from the schedule item, but the comparison in
            // checkAgeRestriction uses those of its first offer, so the offer list must not be
            // empty here.
            if (birthDate != null && (item.getAgeMax() > 0 || item.getAgeMin() > 0)) {
                LegendOffer offer = item.getOffers().get(0);
                // If the first offer is null, the member's approval is left as it was.
                if(offer != null){
                    isApproved = checkAgeRestriction(birthDate, offer);
                    this.members.get(i).setApproved(isApproved);
                }

            } else {
                this.members.get(i).setApproved(true);
            }
        }
    }

    /**
     * Applies the pending choice to the members and reports them. Calls before any plus or minus
     * click fall back to the loaded guest count.
     */
    public void getData(){
        if(updatedGuestCount == null){
            updatedGuestCount = selectedGuestCount;
        }
        if(isTicketedFromAttendeeScreen){
            // Ticketed mode: every member gets the ticket's space count, and the guest row holding
            // this ticket's type gets the final guest count.
            for (LegendLinkedMember m : members) {
                m.setSpace(selectedTicket.getSpace());
                if(m.isGuest()){
                    if(Objects.equals(m.getTicketTypeId(), selectedTicket.getTicketTypeId())){
                        if(updatedGuestCount != null) {
                            m.setGuestNumber(updatedGuestCount);
                            // The price set per guest in setData becomes a total. Example: a guest
                            // price of 12 with 2 guests gives 24.
                            m.setPrice(m.getPrice() * updatedGuestCount);
                            // Zero guests releases the guest row from the ticket by clearing its
                            // ticket type.
                            if (updatedGuestCount == 0) {
                                m.setTicketTypeId(null);
                            }
                        }
                    }
                }

            }
        }else if(isNonTicketedFromDetail || isNonTicketedFromAttendeeScreen){
            // Non-ticketed mode: each member takes one space, and the guest row is selected only
            // when at least one guest remains.
            for (LegendLinkedMember m : members) {
                m.setSpace(1);
                if(m.isGuest()){
                    if(updatedGuestCount != null) {
                        m.setGuestNumber(updatedGuestCount);
                        m.setPrice(m.getPrice() * updatedGuestCount);
                        if (updatedGuestCount == 0) {
                            m.setIsSelected(false);
                        }else{
                            m.setIsSelected(true);
                        }
                    }
                }

            }
        }

        // setDataNonTicketed does not clear selectedTicket, so a ticket loaded by an earlier
        // setData is still reported here.
        Integer ticketTypeId = null;
        if(selectedTicket != null){
            ticketTypeId = selectedTicket.getTicketTypeId();
        }
        legendGuest.onMemberSelected(members,ticketTypeId);
    }
    /**
     * Inner class, so its click handlers read and change the adapter's shared fields directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LegendBottomSheetAdapter adapter;
        TextView name;
        TextView shortName;
        ImageView profileIcon;
        Button plusButton;
        Button minusButton;
        TextView guestCount;
        ImageView selectionIcon;
        View counter;

        View guest_details_container;


        /**
         * Looks up the row's views once; the same holder is reused for other members as the list
         * scrolls.
         */
        ViewHolder(View row, LegendBottomSheetAdapter adapter) {
            super(row);
            this.adapter = adapter;
            name = row.findViewById(R.id.legend_member_name);
            plusButton = row.findViewById(R.id.plus_button);
            minusButton = row.findViewById(R.id.minus_button);
            guestCount = row.findViewById(R.id.guest_count);
            selectionIcon = row.findViewById(R.id.selection_icon);
            guest_details_container = row.findViewById(R.id.guest_details_container);
            counter = row.findViewById(R.id.counter);
        }

        /**
         * Fills one row in three steps: the name, the counter and the selection icon. It then
         * installs the click handlers that change the member and the adapter totals. Each step's
         * try block swallows a NullPointerException, so one failing step does not stop the later
         * ones.
         */
        public void bindRow(LegendLinkedMember row, Context context,Integer position){
            // Every row gets the same count, but only guest rows show the counter.
            guestCount.setText(Integer.toString(updatedGuestCount != null ? updatedGuestCount : selectedGuestCount));
            Boolean isReservedOnAnotherTicket;
            try {
                String guestFirstName, guestPrefix;
                guestFirstName = row.firstName;
                // This first name is replaced by the formatted name set in the next block when
                // that block succeeds.
                if(row.isloggedUser){
                    guestPrefix = context.getString(R.string.legend_bottom_sheet_user_label);
                    guestFirstName = guestFirstName+ " " + guestPrefix;

                }else if(row.isGuest()){
                    counter.setVisibility(View.VISIBLE);
                    guest_details_container.setClickable(false);

                }
                name.setText(guestFirstName);
            } catch (NullPointerException ignored) {
            }

            //Name format
            try {
                String firstName, lastName, prefix, fullName;
                firstName = row.firstName;
                lastName = row.lastName;
                prefix = context.getString(R.string.legend_bottom_sheet_user_label);

                if (!row.isGuest()) {
                    if (row.isloggedUser) {
                        fullName = firstName +" "+ lastName +" "+ prefix;
                        // The styled part starts at the first '(' in the full name and covers five
                        // characters; when there is no '(' or fewer than five characters follow
                        // it, the plain text is shown.
                        int first = fullName.indexOf('(');
                        int last = first+5;
                        if(first >= 0 && last <= fullName.length()){
                            SpannableStringBuilder builder = new SpannableStringBuilder(fullName);

                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);


                            builder.setSpan(new RelativeSizeSpan(0.95f),first,last, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            // The smaller size is always applied, and the gray color only for an
                            // approved member.
                            if(row.isApproved) {
                                builder.setSpan(foregroundColorSpan, first, last, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                            name.setText(builder);
                        }else if (fullName != null){
                            name.setText(fullName);
                        }
                    } else {
                        fullName = firstName +" "+ lastName;
                        name.setText(fullName);
                    }
                } else {
                    name.setText(firstName);
                }
            } catch (NullPointerException ignored) {
            }
            // Visibility is set in both directions because a recycled row keeps the state of the
            // member it showed before.
            try {
                String guestFirstName;
                guestFirstName = row.firstName;
                if(row.isGuest()){
                    counter.setVisibility(View.VISIBLE);
                    guest_details_container.setClickable(false);
                }else{
                    counter.setVisibility(View.GONE);
                }

            } catch (NullPointerException ignored) {
            }


            // First ticketed pass. A row holding a different ticket type is marked selected here;
            // that is what makes the container click below ignore it.
            if(isTicketedFromAttendeeScreen){
                try {
                    isReservedOnAnotherTicket = false;
                    if(row.getTicketTypeId() != null && !Objects.equals(row.getTicketTypeId(), selectedTicket.getTicketTypeId())){
                        isReservedOnAnotherTicket = true;
                    }
                    Boolean isReserved = false;
                    if(row.isReserved){
                        isReserved = true;
                        // A reserved row with no ticket type throws here, and the catch skips the
                        // rest of this block, leaving its selected flag and icon unchanged.
                        if(row.getTicketTypeId().equals(selectedTicket.getTicketTypeId())){
                            isReserved = false;
                        }
                    }

                    row.setIsSelected(isReservedOnAnotherTicket);
                    // Guest rows get no icon, so this branch does nothing.
                    if(row.isGuest){

                    } else if(row.isReserved && !isReserved){
                        name.setTextColor(context.getResources().getColor(R.color.flash_message_text_color));
                        selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox_reserved);
                    }else if(row.isApproved && !isReserved && !isReservedOnAnotherTicket) {
                        selectionIcon.setImageResource(R.drawable.ic_lg_member_unselected);
                    }else {
                        name.setTextColor(context.getResources().getColor(R.color.flash_message_text_color));
                        selectionIcon.setImageResource(R.drawable.lg_member_disabled);
                    }
                } catch (NullPointerException ignored) {
                }
            }
            // Guest rows use the counter instead of the selection icon.
            if(row.isGuest){
                selectionIcon.setVisibility(View.GONE);
            }else{
                selectionIcon.setVisibility(View.VISIBLE);
            }
                // This second pass sets the final icon, overriding the one chosen in the block
                // above. A reserved row with no ticket type counts as reserved on another
                // ticket.
                if(isTicketedFromAttendeeScreen){
                    isReservedOnAnotherTicket = false;
                    if(row.isReserved && !Objects.equals(row.getTicketTypeId(), selectedTicket.getTicketTypeId())){
                        isReservedOnAnotherTicket = true;
                    }
                    if(row.isGuest()){
                        selectionIcon.setVisibility(View.GONE);
                    }else if(row.getTicketTypeId() != null && Objects.equals(row.getTicketTypeId(), selectedTicket.getTicketTypeId())){
                        selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox);
                    }else if(row.isReserved && !isReservedOnAnotherTicket){
                        selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox_reserved);
                    }else if(row.isApproved && !row.getIsSelected() && !isReservedOnAnotherTicket) {
                        selectionIcon.setImageResource(R.drawable.ic_lg_member_unselected);
                    }else{
                        selectionIcon.setImageResource(R.drawable.lg_member_disabled);
                    }

                }else if(isNonTicketedFromDetail || isNonTicketedFromAttendeeScreen) {
                    if(!row.isGuest()){
                        if (!row.isApproved) {
                            name.setTextColor(context.getResources().getColor(R.color.flash_message_text_color));
                            selectionIcon.setImageResource(R.drawable.lg_member_disabled);
                        }else if(row.isReserved){
                            name.setTextColor(context.getResources().getColor(R.color.flash_message_text_color));
                            selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox_reserved);
                        }else if(row.getIsSelected()){
                            selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox);
                        }else if(!row.getIsSelected()){
                            selectionIcon.setImageResource(R.drawable.ic_lg_member_unselected);
                        }
                    }else{
                        selectionIcon.setVisibility(View.GONE);
                    }
                }


            // Removes one guest. Each guest takes the ticket's space count in ticketed mode and
            // one space otherwise.
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer numberOfSpaces;
                    if(isTicketedFromAttendeeScreen){
                        numberOfSpaces = selectedTicket.getSpace();
                    }else{
                        numberOfSpaces = 1;
                    }

                    // The current count is read back from the text view, so it must hold a plain
                    // integer string.
                    if(guestCount.getText() != null && !isShowingToast) {
                        int previousGuestCount = Integer.parseInt((String) guestCount.getText());
                        // The count never goes below zero. Example: count 3 with a space of 2 and
                        // slotsSelected 7 becomes count 2 and slotsSelected 5.
                        if(previousGuestCount != 0){

                            Integer updatedGuestCount = (previousGuestCount - 1);
                            slotsSelected = slotsSelected - numberOfSpaces;
                            // Stored on the adapter because the local variable of the same name
                            // hides the field.
                            LegendBottomSheetAdapter.this.updatedGuestCount = updatedGuestCount;
                            applyButtonActive = true;
                            if(isTicketedFromAttendeeScreen){
                                // In ticketed mode the guest row is tied to this ticket, so
                                // getData applies the count to it.
                                row.setTicketTypeId(selectedTicket.getTicketTypeId());
                            }
                            row.setIsGuest(true);
                            guestCount.setText(Integer.toString(updatedGuestCount));
                        }

                    }
                }
            });

            // Adds one guest only when the spaces left cover one more guest.
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer numberOfSpaces;
                    if(isTicketedFromAttendeeScreen){
                        numberOfSpaces = selectedTicket.getSpace();
                    }else{
                        numberOfSpaces = 1;
                    }

                    if(!isShowingToast){
                        // Example: slotsRemaining 10, slotsSelected 9 and a space of 2 leave 1 <
                        // 2, so the toast is shown and nothing changes.
                        if((slotsRemaining - slotsSelected)>= numberOfSpaces){

                            if(guestCount.getText() != null) {
                                int previousGuestCount = Integer.parseInt((String) guestCount.getText());
                                applyButtonActive = true;
                                Integer updatedGuestCount = (previousGuestCount + 1);

                                slotsSelected = slotsSelected + numberOfSpaces;

                                LegendBottomSheetAdapter.this.updatedGuestCount = updatedGuestCount;
                                if(isTicketedFromAttendeeScreen){
                                    row.setTicketTypeId(selectedTicket.getTicketTypeId());
                                }
                                row.setIsGuest(true);
                                guestCount.setText(Integer.toString(updatedGuestCount));
                            }
                        }else{

                            showSpaceUnavailableToast(context,ViewHolder.this.itemView);
                        }
                    }

                }
            });

            // Toggles a member's attendance; guest rows are not clickable.
            guest_details_container.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(!isShowingToast){

                                if(isTicketedFromAttendeeScreen){
                                    // Only a member who is approved, not reserved and not held on
                                    // another ticket can be toggled in ticketed mode.
                                    if(!row.isGuest()){
                                        if(row.isApproved){
                                            if(!row.getIsSelected()){
                                                if(!row.isReserved){
                                                    applyButtonActive = true;
                                                    Integer numberOfSpaces = selectedTicket.getSpace();
                                                    // Holding a ticket type means the member is chosen:
                                                    // clicking clears it and frees the ticket's spaces;
                                                    // otherwise the member is taken only if enough
                                                    // spaces remain.
                                                    if(row.getTicketTypeId() != null){
                                                        row.setTicketTypeId(null);
                                                        slotsSelected = slotsSelected - numberOfSpaces;
                                                    }else{
                                                        if((slotsRemaining - slotsSelected)>= numberOfSpaces){
                                                            row.setTicketTypeId(selectedTicket.getTicketTypeId());
                                                            row.setIsGuest(false);
                                                            slotsSelected = slotsSelected + numberOfSpaces;
                                                        }else{
                                                            showSpaceUnavailableToast(context,ViewHolder.this.itemView);
                                                        }
                                                    }
                                                    // The icon is refreshed here because the row is not
                                                    // rebound after the click.
                                                    if(row.getTicketTypeId() != null && Objects.equals(row.getTicketTypeId(), selectedTicket.getTicketTypeId())){
                                                        selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox);
                                                    }else if(row.isApproved && !row.getIsSelected()){
                                                        if(row.isApproved && !row.getIsSelected()){
                                                            selectionIcon.setImageResource(R.drawable.ic_lg_member_unselected);
                                                        }
                                                    }else{
                                                        selectionIcon.setImageResource(R.drawable.lg_member_disabled);
                                                    }
                                                }
                                            }


                                        }
                                    }

                                }else if(isNonTicketedFromDetail || isNonTicketedFromAttendeeScreen){
                                    // Non-ticketed mode: approved, unreserved members toggle their
                                    // selected flag, one space each.
                                    if(!row.isGuest){

                                        if(row.isApproved){
                                            if(!row.isReserved){
                                                if(row.getIsSelected()){
                                                    row.setIsSelected(false);
                                                    slotsSelected--;
                                                }else{
                                                    // With no space left the selection stays off and the
                                                    // toast is shown.
                                                    if((slotsRemaining - slotsSelected)>= 1){
                                                        row.setIsSelected(true);
                                                        row.setIsGuest(false);
                                                        slotsSelected ++;
                                                    }else if((slotsRemaining - slotsSelected)< 1){
                                                        showSpaceUnavailableToast(context,ViewHolder.this.itemView);
                                                    }
                                                }
                                                // The icon is updated in place to match the toggled
                                                // flag.
                                                if(row.getIsSelected()){
                                                    selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox);
                                                }else if(row.isReserved){
                                                    selectionIcon.setImageResource(R.drawable.ic_bottom_sheet_checkbox_reserved);
                                                }else if(!row.isApproved) {
                                                    selectionIcon.setImageResource(R.drawable.lg_member_disabled);
                                                }else if(!row.getIsSelected() && !row.isReserved){
                                                    selectionIcon.setImageResource(R.drawable.ic_lg_member_unselected);
                                                }

                                            }
                                        }



                                    }
                                }


                            }

                        }
                    });






        }
    }

    /**
     * Compares the member's age in whole months with the offer's inclusive month bounds; today is
     * taken from the device clock.
     */
    public Boolean checkAgeRestriction(String birthDate, LegendOffer ticket) {
        Date date = new Date();
        Boolean isApproved = true;
        String format = "yyyy-MM-dd";
        // SimpleDateFormat uses the default locale and time zone, the same as the parsing in
        // monthsBetweenDates.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String strDate = sdf.format(date);
        try {
            // Only the first ten characters are parsed, so a birthday string must start with a
            // yyyy-MM-dd date. If parsing fails the exception is printed and the member is
            // approved, as a member without a birthday is.
            ageInMonths = LegendBottomSheetAdapter.monthsBetweenDates(birthDate.substring(0, 10), strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }

        // Both bounds are inclusive and are compared in months; a NaN bound (none given) does not
        // limit. When setData enters here only because getAgeMin() is above zero, a getAgeMax()
        // of zero means no age passes.
        if ((Double.isNaN(ticket.getAgeMin()) || ageInMonths >= ticket.getAgeMin()) &&
                (Double.isNaN(ticket.getAgeMax()) || ageInMonths <= ticket.getAgeMax())) {
            isApproved = true;
        } else {
            isApproved = false;
        }
        return isApproved;
    }

    /**
     * Shows the custom no-space toast and blocks row clicks while it is up.
     */
    public void showSpaceUnavailableToast(Context context,View itemView){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The custom layout is inflated into the toast root view found in the row, when present.
        View customToastLayout = inflater.inflate(R.layout.mf_cart_toast, (ViewGroup) itemView.findViewById(R.id.mf_toast_layout_root));
        // The toast rises with the list length. Example: 5 members give 5 * 60 + 200 = 500 pixels
        // above the bottom.
        int verticalMargin = members.size()*60 + 200;
        TextView messageView = customToastLayout.findViewById(R.id.toast_message);
        String messageToDisplay = context.getString(R.string.legend_attendee_selection_no_space_message);
        messageView.setText(messageToDisplay);
        Toast customToast = new Toast(context);
        customToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, verticalMargin);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.setView(customToastLayout);
        customToast.show();

        // The flag is cleared by a Handler on the calling thread's looper after 2000 ms, close to
        // the short toast duration.
        isShowingToast = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowingToast = false;
            }
        },2000);


    }

    /**
     * Returns the number of whole months from startDate to endDate; both must start with a
     * yyyy-MM-dd date or a ParseException is thrown.
     */
    public static int monthsBetweenDates(String startDate, String endDate) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        java.util.Date d1 = sdf.parse(startDate);
        java.util.Date d2 = sdf.parse(endDate);

        // Both calendars use the default time zone, which matches the parser, so the months and
        // days read back are the ones parsed.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(d1);
        int startMonth = startCalendar.get(Calendar.MONTH);
        int startYear = startCalendar.get(Calendar.YEAR);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(d2);
        int endMonth = endCalendar.get(Calendar.MONTH);
        int endYear = endCalendar.get(Calendar.YEAR);

        // Counts completed months: calendar-month boundaries crossed, less one when the end day of
        // month is before the start day. Example: 2020-01-31 to 2020-02-01 gives 0, and
        // 2020-01-01 to 2020-12-31 gives 11.
        int months = (endMonth - startMonth) + ((endYear - startYear) * 12);
        if (endCalendar.get(Calendar.DAY_OF_MONTH) < startCalendar.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        return months;
    }

}
