package com.albelix.mfClass.model;

import java.io.Serializable;

/**
 * One step of a button's action chain (see MFEventScheduleButtons.createActions). It travels in
 * the button's parcel through writeSerializable.
 */
public class EventScheduleButtonAction implements Serializable {
    public MFEventScheduleButtons.EventScheduleButtonActionType type;
    public boolean isCompleted;
    public Serializable data;

    public EventScheduleButtonAction(MFEventScheduleButtons.EventScheduleButtonActionType type, boolean isCompleted, Serializable data) {
        this.type = type;
        this.isCompleted = isCompleted;
        this.data = data;
    }
}
