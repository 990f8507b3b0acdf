package com.albelix.utils;

/**
 * Process-wide flags that tell list screens to reload when they come back to the front.
 */
public class MFBus {
    private static MFBus instance;
    private boolean needToUpdateLegendBookingsList = false;

    public static synchronized MFBus getInstance() {
        if (instance == null) {
            instance = new MFBus();
        }
        return instance;
    }

    public boolean isNeedToUpdateLegendBookingsList() {
        return needToUpdateLegendBookingsList;
    }

    public void setNeedToUpdateLegendBookingsList(boolean needToUpdateLegendBookingsList) {
        this.needToUpdateLegendBookingsList = needToUpdateLegendBookingsList;
    }
}
