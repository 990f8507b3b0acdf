package com.albelix.legend.modal;

import org.parceler.Parcel;

/**
 * The bookable slot of an activity. Its id is what the activity detail fetch and the add-to-cart
 * slot object send.
 */
@Parcel(Parcel.Serialization.FIELD)
public class ActivitySlot {
    String id;

    public ActivitySlot() {
    }

    public ActivitySlot(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
