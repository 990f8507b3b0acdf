package com.albelix.gsActivity.utils;

/**
 * App-wide flags between the GS screens: a details screen sets needToUpdateBookingsList after a
 * booking change, and the list that opened it reloads.
 */
public class GSBus {
    private static GSBus instance;
    private boolean needToUpdateBookingsList = false;

    public static synchronized GSBus getInstance() {
        if (instance == null) {
            instance = new GSBus();
        }
        return instance;
    }

    public boolean isNeedToUpdateBookingsList() {
        return needToUpdateBookingsList;
    }

    public void setNeedToUpdateBookingsList(boolean needToUpdateBookingsList) {
        this.needToUpdateBookingsList = needToUpdateBookingsList;
    }
}
