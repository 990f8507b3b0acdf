/*
 * Parses the user/orders cart answer. Each entry of "items" becomes an MFCartListItem and each
 * entry of "buttons" becomes an MFEventScheduleButtons, kept in array order. The getters return
 * the lists the bucket holds, so a caller that changes a returned list changes the bucket.
 */
package com.albelix.mfClass.model;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's cart as user/orders answers it: its id, the order lines ("items") and the cart
 * buttons ("buttons": checkout, clear...). A cart without items has empty lists.
 */
public class MFBucket {
    private String cartId;
    private ArrayList<MFCartListItem> cartListItems = new ArrayList<>();
    private ArrayList<MFEventScheduleButtons> scheduleCartButtonItems = new ArrayList<>();

    public MFBucket(JSONObject object) throws JSONException, IOException {
        // The three blocks are independent: a missing cartId leaves null while both lists still
        // fill.
        try {
            cartId = object.getString("cartId");
        } catch (JSONException e) {
        }
        // If an element of "items" is not an object, getJSONObject throws and the loop stops. The
        // lines added before it stay in the list, and the later ones are dropped.
        try {
            JSONArray items = object.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                cartListItems.add(new MFCartListItem(items.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            // The same rule holds here: an absent "buttons" key leaves the list empty, and a
            // non-object element ends the loop early.
            JSONArray buttons = object.getJSONArray("buttons");
            for (int i = 0; i < buttons.length(); i++) {
                scheduleCartButtonItems.add(new MFEventScheduleButtons(buttons.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

    public String getCartId() {
        return cartId;
    }

    public ArrayList<MFCartListItem> getCartListItems() {
        return cartListItems;
    }

    public ArrayList<MFEventScheduleButtons> getScheduleCartButtonItems() {
        return scheduleCartButtonItems;
    }
}
