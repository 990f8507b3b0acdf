package com.albelix.myfitapplib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the app's fonts from the assets once and hands out the cached Typeface; a font that is
 * not shipped falls back to the default typeface.
 */
public class FontManager {

    private final Context context;
    private final HashMap<String, Typeface> fonts = new HashMap<>();

    public FontManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized Typeface getFont(String fontURI) {
        Typeface typeface = fonts.get(fontURI);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontURI);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            fonts.put(fontURI, typeface);
        }
        return typeface;
    }
}
