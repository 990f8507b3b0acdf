package com.albelix.mfClass.model;

import java.util.ArrayList;

/**
 * The events of one day tab.
 */
public class MFBookingSection {
    public ArrayList<MFScheduleItem> classList = new ArrayList<>();

    public MFBookingSection() {
    }
}
