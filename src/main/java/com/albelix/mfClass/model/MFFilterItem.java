/*
 * Represents one selectable filter option with a name, display title, optional minimum and maximum
 * duration, and a selection flag. It is parsed from JSON or copied from another item under a
 * section's style. Its border, background and text colors are derived from the color mode and the
 * selection flag. The palette values are resolved from app resources whenever an instance is
 * created.
 */
package com.albelix.mfClass.model;

import android.graphics.Color;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.shopFront.modal.TagStyle;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked Serializable; the colors are plain ints computed at construction, so they are stored
 * along with the data.
 */
public class MFFilterItem implements Serializable {
    //Section Style
    public TagStyle tagStyle = TagStyle.PLAIN;
    /**
     * Defaults to LINK; the copy constructor replaces it with the section's color mode.
     */
    public MFFilterColorMode colorMode = MFFilterColorMode.LINK;

    /**
     * Field initializers run for both constructors and look up resources through App.instance(),
     * so the application instance must exist before any item is built.
     */
    public int primaryColor = App.instance().getResources().getColor( R.color.light_blue );
    public int defaultColor = App.instance().getResources().getColor( R.color.light_gray );
    public int multiColor = App.instance().getResources().getColor( R.color.white );
    public int blackColor = App.instance().getResources().getColor( R.color.black );
    public int whiteColor = App.instance().getResources().getColor( R.color.white );
    public int transperentColor = App.instance().getResources().getColor( android.R.color.transparent );

    //Link based style
    public int linkTextColor = Color.parseColor("#007AFF");
    public int linkBorderColor = Color.parseColor("#E2E2E2");
    /**
     * Link-mode colors are fixed hex values rather than resources.
     */
    public int linkBgColor = Color.parseColor("#EEEEF2");;

    private String name;
    private String title;
    private Integer durationMin;
    private Integer durationMax;
    /**
     * Boxed so it can be parceled or copied, but the color and title methods unbox it, so setting
     * it to null makes them throw NullPointerException.
     */
    private Boolean isSelected = false;

    /**
     * Alpha out of 255, so 38 is roughly 15% opacity, used for the selected background in MULTI
     * mode.
     */
    private final static byte DEFAULT_BG_COLOR_ALPHA = 38;

    /**
     * Copies name, title, duration range and selection from other, then takes the color mode from
     * section.style; tagStyle and the color palette keep their defaults.
     */
    public MFFilterItem(MFFilterItem other, MFFilterSection section) {
        name = other.name;
        title = other.getTitle();
        durationMax = other.getDurationMax();
        durationMin = other.getDurationMin();
        isSelected = other.getIsSelected();

        colorMode = section.style.colorMode;
    }

    public MFFilterItem (JSONObject obj) throws IOException, JSONException {
        readIO(obj);
    }

    /**
     * Only DEFAULT and LINK change the border when selected; FILLED always uses the primary color
     * and MULTI always uses multiColor.
     */
    public int borderColor() {
        switch (this.colorMode) {
            case DEFAULT:
                return this.isSelected ? primaryColor : defaultColor;
            case LINK:
                return this.isSelected ? primaryColor : linkBorderColor;
            case FILLED:
                return primaryColor;
            case MULTI:
                return multiColor;
        }

        // Java requires a return after a switch with no default; it also covers any constant later
        // added to MFFilterColorMode.
        return defaultColor;
    }

    /**
     * Unselected items are transparent in every mode except LINK, which uses its light link
     * background.
     */
    public int bgColor() {
        switch (this.colorMode) {
            case DEFAULT:
                return transperentColor;
            case LINK:
                return this.isSelected ? primaryColor : linkBgColor;
            case FILLED:
                return this.isSelected ? primaryColor : transperentColor;
            case MULTI:
                // When selected in MULTI mode, the background is multiColor at alpha 38; for
                // example 0xFFFF0000 becomes 0x26FF0000.
                return this.isSelected ? setColorAlpha(multiColor, DEFAULT_BG_COLOR_ALPHA) : transperentColor;
        }

        return transperentColor;
    }

    /**
     * Selected FILLED and LINK items use white text, matching their filled primary-color
     * background.
     */
    public int textColor() {
        switch (this.colorMode) {
            case DEFAULT:
                return this.isSelected ? primaryColor : blackColor;
            case LINK:
                return this.isSelected ? whiteColor : linkTextColor;
            case FILLED:
                return this.isSelected ? whiteColor : primaryColor;
            case MULTI:
                return multiColor;
        }

        return blackColor;
    }

    private static int setColorAlpha(int color, byte alpha) {
        // Keeps the red, green and blue channels and swaps in the given alpha; the byte widens to
        // an int, so 38 stays 38.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Each key is read on its own, so a missing "min" or "max" leaves that bound null while the
     * other keys are still read.
     */
    public void readIO (JSONObject obj) throws IOException, JSONException {

        try {
            this.name = obj.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.title = obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.durationMin = obj.getInt("min");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.durationMax = obj.getInt("max");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String titleText() {
        if (this.title != null) {
            return this.isSelected ? "\u2713 " + title : title;
        } else {
            return "";
        }
    }

    public Integer getDurationMin() {
        return durationMin;
    }

    public Integer getDurationMax() {
        return durationMax;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public enum MFFilterColorMode {

        DEFAULT("default"),
        FILLED("filled"),
        LINK("link"),
        MULTI("multi");

        private final String value;

        private MFFilterColorMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
