/*
 * Shows one GS session taken from the intent, plus a button that books it or cancels the booking.
 * It books for the member chosen on the schedule list, or for the user. When a linked member is
 * chosen, the profile is fetched so that member's name can replace the raw id. A successful change
 * replaces the shown item with the server's answer. It also raises GSBus's flag so the list
 * reloads on return.
 */
package com.albelix.gsClass;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.gsActivity.utils.GSBus;
import com.albelix.gsClass.api.GSBookingApi;
import com.albelix.gsClass.modal.GSLinkedMember;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;

import org.parceler.Parcels;

/**
 * One GS session: its time, place, instructor and spaces, and the button that books it, or cancels
 * the booking, for the member the list was loaded for (GSActivityScheduleList.linkedMemberForBooking,
 * or the user). A change sets GSBus's flag so the list reloads on return.
 */
public class GSActivityScheduleDetails extends GSBaseActivity {
    private GSScheduleItem item;
    private TextView title, time, location, instructor, spaces, description, bookingFor;
    private Button bookButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_schedule_details_activity);
        // The item arrives as a parcel; if it is missing, showItem does nothing and the views stay
        // empty.
        item = Parcels.unwrap(getIntent().getParcelableExtra(GSScheduleItem.PARCEL_KEY));
        if (getModule() != null) {
            setTitle(getModule().getName());
        }
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        title = findViewById(R.id.gs_details_title);
        time = findViewById(R.id.gs_details_time);
        location = findViewById(R.id.gs_details_location);
        instructor = findViewById(R.id.gs_details_instructor);
        spaces = findViewById(R.id.gs_details_spaces);
        description = findViewById(R.id.gs_details_description);
        bookingFor = findViewById(R.id.gs_details_booking_for);
        bookButton = findViewById(R.id.gs_details_book_button);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBooking();
            }
        });
        showItem();
        // The profile is needed only to name a linked member, so it is not fetched when booking
        // for the user.
        if (GSActivityScheduleList.linkedMemberForBooking != null) {
            fetchProfile();
        }
    }

    @Override
    protected void profileApiExecuted() {
        super.profileApiExecuted();
        showItem();
    }

    private void showItem() {
        if (item == null) {
            return;
        }
        title.setText(item.getTitle());
        // The section title and the time are joined by two spaces.
        time.setText(item.getSectionTitle() + "  " + item.getTimeForList());
        location.setText(item.location);
        instructor.setText(item.instructor);
        description.setText(item.description);
        spaces.setText(getString(R.string.gs_schedule_spaces, item.available));
        String linkedMemberId = GSActivityScheduleList.linkedMemberForBooking;
        if (linkedMemberId != null) {
            bookingFor.setVisibility(View.VISIBLE);
            // linkedMemberName falls back to the id until the profile has loaded, or when the id
            // is not among the members.
            bookingFor.setText(getString(R.string.gs_details_booking_for, linkedMemberName(linkedMemberId)));
        } else {
            bookingFor.setVisibility(View.GONE);
        }
        // A booked session can always be cancelled. An unbooked one is bookable only when bookable
        // is true and at least one space is free; for example, available 0 disables the button.
        if (item.booked) {
            bookButton.setText(R.string.gs_details_cancel_booking);
            bookButton.setEnabled(true);
        } else {
            bookButton.setText(R.string.gs_details_book);
            bookButton.setEnabled(item.bookable && item.available > 0);
        }
    }

    /**
     * Searches getLinkedMembers(), which stays empty until a profile with linked members has
     * loaded.
     */
    private String linkedMemberName(String memberId) {
        for (GSLinkedMember member : getLinkedMembers()) {
            if (memberId.equals(member.getMemberId())) {
                return member.getName();
            }
        }
        return memberId;
    }

    /**
     * Books the session, or cancels the booking when it is booked.
     */
    private void changeBooking() {
        // The wheel is shown before the request, and each of the two answers hides it again.
        showProgressWheel();
        // item.booked chooses between cancel and book. The member id is null when booking for the
        // user.
        GSBookingApi api = new GSBookingApi(item.getId(), item.booked, GSActivityScheduleList.linkedMemberForBooking,
                getGSProviderId(), new BaseApiClient.Listener<GSScheduleItem>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, GSScheduleItem data) {
                // The UI work is posted with runOnUiThread, so the views change on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        // The answer replaces the item, so the button and the space count follow
                        // the server's new state. The flag makes the list reload when the user
                        // goes back.
                        item = data;
                        GSBus.getInstance().setNeedToUpdateBookingsList(true);
                        showItem();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        // On failure the item stays as it was and only the error's title and text
                        // are shown.
                        showDialog(error.getTitle(), error.getDescription());
                    }
                });
            }
        });
        api.fire();
    }
}
