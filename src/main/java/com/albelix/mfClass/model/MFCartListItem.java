/*
 * Models one cart line that MFBucket builds for each "items" entry. The constructor reads itemId,
 * the nested bucketDetails object into BucketDetails and allowedAction into an
 * MFEventScheduleButtons, each in its own try, so a missing part leaves only that field null.
 * BucketDetails reads its keys with optString and optBoolean defaults, so an absent key there
 * never throws.
 */
package com.albelix.mfClass.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order line of the cart: what is bought (bucketDetails) and the button that removes it
 * (allowedAction).
 */
public class MFCartListItem {
    private String itemId;
    private BucketDetails bucketDetails;
    private MFEventScheduleButtons allowedAction;

    public MFCartListItem(JSONObject object) throws IOException, JSONException {
        try {
            itemId = object.getString("itemId");
        } catch (JSONException e) {
        }
        try {
            // If "bucketDetails" is absent or not an object, getJSONObject throws before the
            // constructor runs and bucketDetails stays null. Callers must check it before reading
            // the title or price.
            bucketDetails = new BucketDetails(object.getJSONObject("bucketDetails"));
        } catch (JSONException e) {
        }
        try {
            // The same applies to allowedAction: a line without one has a null button.
            allowedAction = new MFEventScheduleButtons(object.getJSONObject("allowedAction"));
        } catch (JSONException e) {
        }
    }

    public String getItemId() {
        return itemId;
    }

    public BucketDetails getBucketDetails() {
        return bucketDetails;
    }

    public MFEventScheduleButtons getAllowedAction() {
        return allowedAction;
    }

    /**
     * The event behind an order line as the cart shows it.
     */
    public static class BucketDetails {
        private String itemId;
        private String title;
        private String formattedPrice;
        private String dateAndTimeToDisplay;
        private String location;
        private Boolean detailNavigationAvailable = false;

        public BucketDetails(JSONObject object) {
            // Giving null as the fallback makes a missing key come back as null rather than an
            // empty string.
            itemId = object.optString("itemId", null);
            title = object.optString("title", null);
            formattedPrice = object.optString("formattedPrice", null);
            dateAndTimeToDisplay = object.optString("dateAndTimeToDisplay", null);
            location = object.optString("location", null);
            // This stays false unless the key holds true or the text "true".
            detailNavigationAvailable = object.optBoolean("detailNavigationAvailable", false);
        }

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getDateAndTimeToDisplay() {
            return dateAndTimeToDisplay;
        }

        public String getLocation() {
            return location;
        }

        public Boolean getDetailNavigationAvailable() {
            return detailNavigationAvailable;
        }
    }
}
