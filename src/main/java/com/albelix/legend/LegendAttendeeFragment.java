/*
 * Shows a bottom sheet where the user picks members and guests to attend a schedule item, either
 * for one ticket type or with no ticket. The two constructors pick the mode, copy the remaining
 * capacity and prepare the attendee list. onViewCreated feeds the adapter the data for that mode,
 * and the apply button calls the adapter's getData. onMemberSelected, the LegendGuestInterface
 * callback, rebuilds ticketList from the chosen attendees. It then hands the list to whichever
 * host listener onAttach could cast.
 */
package com.albelix.legend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.legend.adapter.LegendBottomSheetAdapter;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class LegendAttendeeFragment extends BottomSheetDialogFragment implements LegendGuestInterface {

    /**
     * Offer rows, with header rows mixed in; in ticketed mode the caller's list is edited in place
     * by onMemberSelected and passed back.
     */
    public ArrayList<LegendOffer> ticketList = new ArrayList<>();
    public ArrayList<LegendLinkedMember> legendAttendeeList = new ArrayList<>();
    public LegendOffer ticket;
    public Integer selectedTicketId;
    public LegendLinkedMember guestSelected;
    public LegendOffer memberData;
    /**
     * Copied from the schedule item's remaining attendee capacity; stays null when no schedule
     * item is given.
     */
    public Integer slotsRemaining;
    public LegendScheduleItem legendScheduleItem;
    /**
     * Guest number of the guest offer whose ticket type matches ticket; stays 0 when there is
     * none.
     */
    public Integer selectedGuestNumber = 0;
    public ArrayList<LegendLinkedMember> selectedAttendees = new ArrayList<>();
    public Boolean isNonTicketedFromDetail = false;
    public Boolean isNonTicketedFromAttendeeScreen = false;
    public Integer recyclerViewHeight;
    public Context context;
    LegendModule module;
    public Boolean isGuestAdded;
    public LegendGuestInterface legendGuest;

    // for attendee selction interface
    public LegendAttendeeSelectionInterface legendAttendeeSelectionInterface;

    /**
     * Non-ticketed constructor: exactly one of the two non-ticketed flags ends up true, and
     * ticketList stays empty.
     */
    public LegendAttendeeFragment(ArrayList<LegendLinkedMember> legendAttendeeList, LegendScheduleItem legendScheduleItem, Boolean isNonTicketedFromDetail) {
        this.legendAttendeeList = legendAttendeeList;
        this.legendScheduleItem = legendScheduleItem;
        // Unboxes the Boolean, so a null argument throws here.
        if(isNonTicketedFromDetail){
            this.isNonTicketedFromDetail = true;
        }
        else
        {
            isNonTicketedFromAttendeeScreen = true;
        }
        // Field initializers run before any constructor body, so this field and slotsSelected are
        // already set up even though they are declared further down.
        isTicketedFromAttendeeScreen = false;
        if (legendScheduleItem != null) {
            this.slotsRemaining = legendScheduleItem.getRemainingAttendeeCapacity();
        }
    }

    /**
     * Ticketed constructor: ticketList and ticket must be non-null, since both are dereferenced
     * below.
     */
    public LegendAttendeeFragment(ArrayList<LegendOffer> ticketList, ArrayList<LegendLinkedMember> legendAttendeeList, LegendOffer ticket, LegendScheduleItem legendScheduleItem) {
        this.ticketList = ticketList;
        this.legendAttendeeList = legendAttendeeList;
        this.ticket = ticket;
        this.legendScheduleItem = legendScheduleItem;
        isNonTicketedFromDetail = false;
        isNonTicketedFromAttendeeScreen = false;
        isTicketedFromAttendeeScreen = true;
        if (legendScheduleItem != null) {
            this.slotsRemaining = legendScheduleItem.getRemainingAttendeeCapacity();
        }
        // Adds up the slots already taken by non-header offers. A guest offer counts space times
        // its guest number, for example space 1 with 3 guests gives 3; a null guest number adds
        // nothing. A null space here throws when it is unboxed.
        for (int i = 0; i < this.ticketList.size(); i++) {
            if (this.ticketList.get(i).isGuest()) {
                if (this.ticketList.get(i).guestNumber != null) {
                    // When several guest offers match, the last one in the list wins.
                    if (Objects.equals(this.ticketList.get(i).getTicketTypeId(), ticket.getTicketTypeId())) {
                        selectedGuestNumber = this.ticketList.get(i).guestNumber;
                    }
                }
            }
            Integer space = this.ticketList.get(i).getSpace();
            // Header rows only group the list and take no slots.
            if (!this.ticketList.get(i).isHeader) {
                if (this.ticketList.get(i).isGuest()) {
                    Integer numberOfGuests = this.ticketList.get(i).getGuestNumber();
                    if (numberOfGuests != null) {
                        slotsSelected = slotsSelected + (space * numberOfGuests);
                    }
                } else {
                    slotsSelected = slotsSelected + space;
                }
            }

        }
        // Initial setup
        this.legendAttendeeList.forEach(member -> {
            // Unreserved members lose any earlier ticket type so old picks don't carry over;
            // reserved members keep theirs.
            if (!member.getReserved()) {
                member.setTicketTypeId(null);
            }
        });

        this.ticketList.forEach(offer -> {
            if (!offer.getIsHeader() && !offer.isGuest()) {
                this.legendAttendeeList.forEach(member -> {

                    // Marks the member whose identifier matches a non-header, non-guest offer with
                    // that offer's ticket type.
                    if (offer.getTicketTypeId() != null && !member.isGuest() && offer.getMemberId() == member.getIdentifier()) {
                        member.setTicketTypeId(offer.getTicketTypeId());
                    }
                    if (offer.getUpdateMemberPrice() != null && offer.getMemberId() == member.getIdentifier()) {
                        member.setUpdateMemberPrice(false);
                    }
                });
            }
        });

    }

    public interface BottomSheetListener {
        void onDataReceived(ArrayList<LegendOffer> data);
    }

    public Boolean isTicketedFromAttendeeScreen;
    public Integer slotsSelected = 0;
    LegendBottomSheetAdapter adapter;
    FrameLayout recLayout;
    private BottomSheetListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off cancel for the fragment; onStart later re-enables cancel on touch outside on
        // the dialog itself.
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.legend_guest_bottom_sheet, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent of the inflated layout is the sheet container; making it transparent leaves
        // only the layout's own background visible.
        View v = (View) getView().getParent();
        v.setBackgroundColor(Color.TRANSPARENT);
        // Relies on recLayout, which onViewCreated sets before onStart runs.
        arrangeViews();
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onMemberSelected(ArrayList<LegendLinkedMember> legendAttendee, Integer selectedTicketType) {
        // Dismisses first; the list work below only edits fields and calls listeners.
        this.dismiss();
        if (selectedTicketType != null) {
            // Walks backwards so each removal doesn't shift rows not yet visited; header rows of
            // the type are kept.
            for (int i = ticketList.size() - 1; i >= 0; i--) {
                if (Objects.equals(ticketList.get(i).getTicketTypeId(), selectedTicketType) && !ticketList.get(i).isHeader) {
                    ticketList.remove(i);
                }
            }
            // Sorting on the Boolean puts members (false) before guests (true), and the sort is
            // stable within each group.
            Collections.sort(legendAttendee, Comparator.comparing(member -> member.isGuest()));
            ArrayList<Integer> tempTicketList = new ArrayList<>();
            for (int i = 0; i < ticketList.size(); i++) {
                tempTicketList.add(ticketList.get(i).getTicketTypeId());
            }
            // Position just after the first row with this type, normally its header: a header at 2
            // gives 3; if no row has the type, indexOf gives -1 and index becomes 0.
            int index = tempTicketList.indexOf(selectedTicketType) + 1;
            for (int j = 0; j < legendAttendee.size(); j++) {
                if (legendAttendee.get(j).getTicketTypeId() == null || !Objects.equals(legendAttendee.get(j).getTicketTypeId(), selectedTicketType)) {
                    // Each skipped attendee lowers index so that j + index stays the next free
                    // slot. Example: index 3 with [other, match, match] gives 2, then inserts at 3
                    // and 4.
                    index--;
                    continue;
                }
                LegendLinkedMember selectedAttendee = legendAttendee.get(j);
                LegendOffer attendee = new LegendOffer(selectedAttendee);
                ticketList.add(j + index, attendee);

            }
            if (legendAttendeeSelectionInterface != null) {
                // Ticketed result, passed with false.
                legendAttendeeSelectionInterface.onDataPass(ticketList, false);
            }
        } else {
            // Non-ticketed mode opened from the detail screen; results go to BottomSheetListener,
            // not the selection interface.
            if (isNonTicketedFromDetail) {
                Collections.sort(legendAttendee, Comparator.comparing(member -> member.isGuest()));
                for (int j = 0; j < legendAttendee.size(); j++) {
                    if (legendAttendee.get(j).getIsSelected()) {
                        LegendLinkedMember selectedAttendee = legendAttendee.get(j);
                        LegendOffer attendee = new LegendOffer(selectedAttendee);
                        //check whether to guest has been added or not
                        if (legendAttendee.get(j).isGuest) { //if yes
                            attendee.setUpdateMemberPrice(false);
                        }
                        // Members are always added; guests only when their guest number is not 0.
                        if (!legendAttendee.get(j).isGuest || legendAttendee.get(j).getGuestNumber() != 0) {
                            ticketList.add(attendee);
                        }
                    }
                }

                if (mListener != null) {
                    mListener.onDataReceived(ticketList);
                }
            } else {
                Collections.sort(legendAttendee, Comparator.comparing(member -> member.isGuest()));
                for (int j = 0; j < legendAttendee.size(); j++) {
                    if (legendAttendee.get(j).getIsSelected()) {
                        LegendLinkedMember selectedAttendee = legendAttendee.get(j);
                        LegendOffer attendee = new LegendOffer(selectedAttendee);
                        if (legendAttendee.get(j).isGuest) {
                            attendee.setUpdateMemberPrice(false);
                            // Guest price is the first guest offer's price times the guest number,
                            // e.g. 10 × 3 = 30; getOffersForGuest must not be empty.
                            LegendOffer tempOffer = legendScheduleItem.getOffersForGuest().get(0);
                            attendee.setPrice(tempOffer.getPrice() * (legendAttendee.get(j).getGuestNumber()));
                        } else {
                            // Keeps a member's existing flag; only a null flag defaults to true.
                            if (attendee.getUpdateMemberPrice() == null)
                                attendee.setUpdateMemberPrice(true);

                        }
                        ticketList.add(attendee);
                    }
                }
                if (legendAttendeeSelectionInterface != null) {
                    // Non-ticketed result from the attendee screen, passed with true.
                    legendAttendeeSelectionInterface.onDataPass(ticketList, true);
                }

            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        //creating the object of listener
        try {
            legendAttendeeSelectionInterface = (LegendAttendeeSelectionInterface) context;
        } catch (Exception e) {
        }

        try {
            mListener = (BottomSheetListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets this fragment as its LegendGuestInterface.
        adapter = new LegendBottomSheetAdapter(this, this.context);
        RecyclerView recyclerView = view.findViewById(R.id.bottom_sheet_recycler_view);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity());
        linearlayoutmanager.setOrientation(RecyclerView.VERTICAL);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        recLayout = view.findViewById(R.id.view_container);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.setAdapter(adapter);
        // Either non-ticketed flag selects the non-ticketed data; otherwise the ticket, guest
        // number and slot counts set up by the ticketed constructor are used.
        if (isNonTicketedFromDetail || isNonTicketedFromAttendeeScreen) {
            setAdapterDataNonTicketed(adapter);
        } else {
            setAdapterData(adapter);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        Button apply = view.findViewById(R.id.apply_button);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply only calls the adapter's getData; nothing here reads a return value.
                adapter.getData();
            }
        });
    }

    public void setAdapterData(LegendBottomSheetAdapter adapter) {
        adapter.setData(legendAttendeeList, ticket, selectedGuestNumber, slotsRemaining, slotsSelected, isTicketedFromAttendeeScreen);
    }

    public void setAdapterDataNonTicketed(LegendBottomSheetAdapter adapter) {
        adapter.setDataNonTicketed(legendAttendeeList, slotsRemaining, legendScheduleItem, isNonTicketedFromDetail);
    }

    public void arrangeViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 60% of the screen height, multiplied before dividing to keep integer precision: 2000 px
        // gives 1200.
        int sixty_pc = (displayMetrics.heightPixels) * 3 / 5;
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sixty_pc);
        // Only lists of more than six attendees cap the container height; shorter lists keep the
        // container's own layout size.
        if (this.legendAttendeeList.size() > 6) {
            frameLayoutParams.height = sixty_pc;
            recLayout.setLayoutParams(frameLayoutParams);
        }
    }
}
