package com.albelix.blClass.model;

/**
 * A BL schedule entry as the bookings list shows its availability: free places, the total and
 * the waiting list count (-1 when the session has no waiting list).
 */
public class BLScheduleItem {
    public int slotsAvailable;
    public int slotsTotal;
    public int waitListCount = -1;
}
