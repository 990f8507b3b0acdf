package com.albelix.mfClass;

/**
 * Told by MFBottomSheetFragment whether recording the attendance worked.
 */
public interface CustomInterface {
    void callbackMethod(boolean success);
}
