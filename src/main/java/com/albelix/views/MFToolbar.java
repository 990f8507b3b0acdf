/*
 * Toolbar with one colour call that tints the title and subtitle text and, when they exist at call
 * time, the navigation and overflow icons, so a screen can recolour its bar in one step.
 */
package com.albelix.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The screens' toolbar; setItemColor colours its title, navigation and overflow icons.
 */
public class MFToolbar extends Toolbar {

    public MFToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemColor(int color) {
        setTitleTextColor(color);
        setSubtitleTextColor(color);
        // SRC_IN keeps each icon's alpha and replaces its colour, so a multi-coloured icon becomes
        // one flat colour in its own shape.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        Drawable navigation = getNavigationIcon();
        if (navigation != null) {
            // mutate() gives this drawable its own state, so the filter does not reach other users
            // of the same drawable; icons set after this call are not tinted.
            navigation.mutate().setColorFilter(filter);
        }
        Drawable overflow = getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setColorFilter(filter);
        }
    }
}
