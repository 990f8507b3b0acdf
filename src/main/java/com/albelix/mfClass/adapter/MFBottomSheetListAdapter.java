package com.albelix.mfClass.adapter;

import android.content.Context;

import com.albelix.module.MFBookingModule;

/**
 * The event rows of the record-attendance sheet: the schedule list's rows.
 */
public class MFBottomSheetListAdapter extends MFScheduleListAdapter {

    public MFBottomSheetListAdapter(Context context, MFBookingModule module) {
        super(context, module);
    }
}
