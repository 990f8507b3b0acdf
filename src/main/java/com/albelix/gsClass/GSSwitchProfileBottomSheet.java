package com.albelix.gsClass;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.gsClass.modal.GSLinkedMember;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;

import java.util.List;

/**
 * Lets the user pick whom the schedule books for: themselves or one of their linked members.
 * Picking a member makes it the active one, sets GSActivityScheduleList.linkedMemberForBooking
 * (null for the user) and closes the sheet; the list then hears onBottomSheetDismiss(true).
 */
public class GSSwitchProfileBottomSheet extends BottomSheetDialogFragment {

    public interface BottomSheetListener {
        void onBottomSheetDismiss(boolean isChanged);
    }

    private GSActivityScheduleList activity;
    private List<GSLinkedMember> members;
    private boolean isChanged = false;

    /**
     * Used when the system recreates the sheet; onViewCreated takes the activity and its members
     * from the new host.
     */
    public GSSwitchProfileBottomSheet() {
    }

    public GSSwitchProfileBottomSheet(GSActivityScheduleList activity, List<GSLinkedMember> members, Module module) {
        this.activity = activity;
        this.members = members;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gs_switch_profile_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (GSActivityScheduleList) getActivity();
        members = activity.getLinkedMembers();
        RecyclerView recyclerView = view.findViewById(R.id.gs_switch_profile_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final GSSwitchProfileAdapter adapter = new GSSwitchProfileAdapter(activity, this);
        adapter.setData(members);
        adapter.setOnItemClickListener(new GSSwitchProfileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GSLinkedMember member = adapter.getItem(position);
                // Members whose linked bookings are blocked can't be chosen.
                if (member == null || member.isBlockLinkedBookings()) {
                    return;
                }
                if (!member.isActive()) {
                    for (GSLinkedMember other : members) {
                        other.setActive(false);
                    }
                    member.setActive(true);
                    GSActivityScheduleList.linkedMemberForBooking = member.isPrimaryUser() ? null : member.getMemberId();
                    isChanged = true;
                }
                clickedOnItem();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A row was chosen: the sheet closes and reports the change.
     */
    public void clickedOnItem() {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (activity != null) {
            activity.onBottomSheetDismiss(isChanged);
        }
        isChanged = false;
    }
}
