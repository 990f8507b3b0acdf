/*
 * Holds the visual settings for a filter section, with defaults of PLAIN type, DEFAULT color mode,
 * ratio 0, and padding and spacing of 16. The JSON constructor overrides each setting on its own.
 * A missing key, a wrong value type or an unrecognised string keeps that setting's default, so
 * partial JSON still yields a full style.
 */
package com.albelix.mfClass.model;

import com.albelix.shopFront.modal.TagStyle;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

import java.io.Serializable;

/**
 * FIELD serialization lets the Parceler wrapper read and assign these public fields directly,
 * which needs the no-argument constructor below.
 */
@Parcel(Parcel.Serialization.FIELD)
public class MFFilterSectionStyle implements Serializable {
    public TagStyle type = TagStyle.PLAIN;//'image'|'plain';
    public MFFilterItem.MFFilterColorMode colorMode = MFFilterItem.MFFilterColorMode.DEFAULT;//'multi' |'filled' |'link' | 'default';
    public int ratio = 0;
    public int padding = 16;
    public int spacing = 16;

    public MFFilterSectionStyle(){}
    public MFFilterSectionStyle(JSONObject object) {
        {
            try {
                String typeValue = object.getString("type");
                // Matching is exact and case-sensitive, so a value such as "Image" or "grid" keeps
                // PLAIN.
                if (typeValue.equals("plain")) {
                    this.type = TagStyle.PLAIN;
                } else if (typeValue.equals("image")) {
                    this.type = TagStyle.IMAGE;
                }
            } catch (JSONException ignored) {
            }
        }
        {
            try {
                String colorModeValue = object.getString("colorMode");
                // Only the four listed lowercase strings change the color mode; any other value
                // leaves DEFAULT.
                if (colorModeValue.equals("default")) {
                    this.colorMode = MFFilterItem.MFFilterColorMode.DEFAULT;
                } else if (colorModeValue.equals("filled")) {
                    this.colorMode = MFFilterItem.MFFilterColorMode.FILLED;
                } else if (colorModeValue.equals("multi")) {
                    this.colorMode = MFFilterItem.MFFilterColorMode.MULTI;
                } else if (colorModeValue.equals("link")) {
                    this.colorMode = MFFilterItem.MFFilterColorMode.LINK;
                }
            } catch (JSONException ignored) {

            }
        }
        {
            try {
                // org.json getInt also accepts numeric strings, so "8" sets spacing to 8, while
                // "wide" throws and spacing stays 16.
                int spacing = object.getInt("spacing");
                this.spacing = spacing;
            } catch (JSONException ignored) {
            }
        }
        {
            try {
                int padding = object.getInt("padding");
                this.padding = padding;
            } catch (JSONException ignored) {
            }
        }
        {
            try {
                int ratio = object.getInt("ratio");
                this.ratio = ratio;
            } catch (JSONException ignored) {
            }
        }
    }

}
