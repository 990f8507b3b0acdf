package com.albelix.legend;

import com.albelix.legend.modal.LegendOffer;

import java.util.ArrayList;

/**
 * Implemented by the screen hosting the attendee bottom sheet: receives the rebuilt ticket rows
 * after Apply.
 */
public interface LegendAttendeeSelectionInterface {
    void onDataPass(ArrayList<LegendOffer> ticketSectionsList, Boolean isNonTicketed);
}
