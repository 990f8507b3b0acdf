package com.albelix.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded badge backgrounds in a server colour (hex, with or without '#'): the booked colour when
 * given, else the availability colour.
 */
public class BadgeDrawable {

    public BadgeDrawable() {
    }

    public GradientDrawable getBackground(String bookedColor, String availColor) {
        String color = bookedColor != null ? bookedColor : availColor;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(12);
        if (color != null) {
            shape.setColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        }
        return shape;
    }
}
