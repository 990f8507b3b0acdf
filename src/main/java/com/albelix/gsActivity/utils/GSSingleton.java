/*
 * Keeps one lazily created instance holding regular and bold sans-serif typefaces, so screens
 * share the same Typeface objects.
 */
package com.albelix.gsActivity.utils;

import android.graphics.Typeface;

/**
 * Shared typefaces of the GS and message screens.
 */
public class GSSingleton {
    private static GSSingleton instance;
    public Typeface robotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
    public Typeface robotoBold = Typeface.create("sans-serif", Typeface.BOLD);

    /**
     * Synchronized, so two threads calling at once get the same instance.
     */
    public static synchronized GSSingleton getInstance() {
        if (instance == null) {
            instance = new GSSingleton();
        }
        return instance;
    }
}
