package com.albelix.legend;

import com.albelix.legend.modal.LegendLinkedMember;

import java.util.ArrayList;

/**
 * Answer of the attendee bottom sheet's list when Apply is tapped: the members with their new
 * selection, and the ticket type being edited (null when the item is not ticketed).
 */
public interface LegendGuestInterface {
    void onMemberSelected(ArrayList<LegendLinkedMember> legendAttendee, Integer selectedTicketType);
}
