/*
 * Keeps feature flags reported by the GS server in a private SharedPreferences file. Any instance,
 * including the lazily created shared one, can read flags stored by an earlier parse. The JSON
 * constructor puts each boolean it finds through one cached editor and commits once at the end.
 * Keys that are missing or not boolean leave the previously stored value unchanged. Every getter
 * returns false for a flag that was never stored. The public setters only buffer into their own
 * instance's editor and do not commit.
 */
package com.albelix.gsClass.modal;

import android.content.SharedPreferences;

import com.albelix.myfitapplib.App;

import org.json.JSONException;
import org.json.JSONObject;

public class GSApiCapabilities {
    private static GSApiCapabilities instance;
    /**
     * Name of the preferences file holding every flag below.
     */
    public static final String MY_STYLE_SHARED_PREFERENCE = "MY_STYLE_SHARED_PREFERENCE_GSApiCapabilities";
    /**
     * The stored key is the string value of each constant, not its Java name; changing a value
     * would leave flags already saved under the old text unread.
     */
    private static final String FAVOURITE_CLASS_FROM_CLASSLIST = "FAVOURITE_CLASS_FROM_CLASSLIST";
    private static final String SUPPORT_SINGLE_CLASS_INFO = "SUPPORT_SINGLE_CLASS_INFO";
    private static final String SUPPORT_GS_CASHLESS = "SUPPORT_GS_CASHLESS";
    private static final String SUPPORT_GS_LINKED_MEMBER_BOOKING = "SUPPORT_GS_LINKED_MEMBER_BOOKING";
    private static final String SUPPORT_GS_LOYALTY = "SUPPORT_GS_LOYALTY";
    private static final String SUPPORT_PARTY_BOOKING_CAPABILITY = "SUPPORT_PARTY_BOOKING_CAPABILITY";
    private static final String SUPPORT_ACTIVITY_PARTY_BOOKING_CAPABILITY = "SUPPORT_ACTIVITY_PARTY_BOOKING_CAPABILITY";
    private static final String ACCEPT_AUTH_VIA_HEADER = "ACCEPT_AUTH_VIA_HEAGDER";
    private static final String ACCEPT_JWT_TOKEN = "ACCEPT_JWT_TOKEN";
  
    private android.content.SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * The shared instance is built with the no-argument constructor, so it only reads what earlier
     * JSON parses committed.
     */
    public static GSApiCapabilities getInstance() {
        if (instance == null) {
            instance = new GSApiCapabilities();
        }
        return instance;
    }

    public GSApiCapabilities() {
    }

    /**
     * Each flag sits in its own try block, so a missing key skips only that flag. For example, a
     * reply of just {"cashless":true} changes the cashless flag alone.
     */
    public GSApiCapabilities(JSONObject json) {
        try {
            setAcceptsAuthViaHeader(json.getBoolean("acceptsAuthViaHeader"));
        } catch (JSONException ignored) {
        }
        try {
            setFavouriteClassFromClassList(json.getBoolean("favouriteClassFromClassList"));
        } catch (JSONException ignored) {
        }
        try {
            setSupportsSingleClassInfo(json.getBoolean("supportsSingleClassInfo"));
        } catch (JSONException ignored) {
        }
        try {
            setEnableCashLess(json.getBoolean("cashless"));

        } catch (JSONException ignored) {

        }
        try {
            setEnableLoyalty(json.getBoolean("loyalty"));
        } catch (JSONException ignored) {

        }
        try {
            setLinkedMemberBooking(json.getBoolean("linkedMemberBooking"));
        } catch (JSONException ignored) {
        }
        try {
            // The JSON name "classPartyBooking" feeds the party-booking key that
            // isSupportPartyBooking reads.
            setPartyBookingCapabilityEnabled(json.getBoolean("classPartyBooking"));
        } catch (JSONException ignored) {

        }
        try {
            setActivityPartyBookingCapabilityEnabled(json.getBoolean("activityPartyBooking"));
        } catch (JSONException ignored) {

        }
        try {
            // The JSON name "tokenisedAuthentication" feeds the key that isAcceptsJWTToken reads.
            setJWTTokenAccept(json.getBoolean("tokenisedAuthentication"));
        } catch (JSONException ignored) {

        }
        // A single synchronous commit writes every flag buffered above at once. Without it, the
        // values would stay only in this instance's editor.
        getSharedPreferenceEdit().commit();
    }

    public boolean canFavouriteClassFromClassList() {
        return getSharedPreference().getBoolean(FAVOURITE_CLASS_FROM_CLASSLIST, false);
    }

    public void setFavouriteClassFromClassList(boolean canFavouriteFromClassList) {
        getSharedPreferenceEdit().putBoolean(FAVOURITE_CLASS_FROM_CLASSLIST, canFavouriteFromClassList);
    }
    public boolean isAcceptsAuthViaHeader() {
        return getSharedPreference().getBoolean(ACCEPT_AUTH_VIA_HEADER, false);
    }

    /**
     * This writes ACCEPT_AUTH_VIA_HEADER, which isAcceptsAuthViaHeader reads.
     */
    private void setAcceptsAuthViaHeader(boolean isAcceptsAuthViaHeader) {
        getSharedPreferenceEdit().putBoolean(ACCEPT_AUTH_VIA_HEADER, isAcceptsAuthViaHeader);
    }
    /**
     * Defaults to false when tokenisedAuthentication has never been stored.
     */
    public boolean isAcceptsJWTToken() {
        return getSharedPreference().getBoolean(ACCEPT_JWT_TOKEN, false);
    }

    private void setJWTTokenAccept(boolean isAcceptsJWTToken) {
        getSharedPreferenceEdit().putBoolean(ACCEPT_JWT_TOKEN, isAcceptsJWTToken);
    }
    public boolean isSupportPartyBooking() {
        return getSharedPreference().getBoolean(SUPPORT_PARTY_BOOKING_CAPABILITY, false);
    }

    private void setPartyBookingCapabilityEnabled(boolean status) {
        getSharedPreferenceEdit().putBoolean(SUPPORT_PARTY_BOOKING_CAPABILITY, status);
    }

    private void setActivityPartyBookingCapabilityEnabled(boolean status) {
        getSharedPreferenceEdit().putBoolean(SUPPORT_ACTIVITY_PARTY_BOOKING_CAPABILITY, status);
    }


    public boolean isSupportActivityPartyBooking() {
        return getSharedPreference().getBoolean(SUPPORT_ACTIVITY_PARTY_BOOKING_CAPABILITY, false);
    }



    public boolean isSupportsSingleClassInfo() {
        return getSharedPreference().getBoolean(SUPPORT_SINGLE_CLASS_INFO, false);
    }

    /**
     * Like the other public setters, this only buffers the change. It reaches storage only when
     * the same instance's editor is committed.
     */
    public void setSupportsSingleClassInfo(boolean status) {
        getSharedPreferenceEdit().putBoolean(SUPPORT_SINGLE_CLASS_INFO, status);
    }

    public boolean isEnabledLoyalty() {
        return getSharedPreference().getBoolean(SUPPORT_GS_LOYALTY, false);
    }

    public void setEnableLoyalty(boolean status) {
        getSharedPreferenceEdit().putBoolean(SUPPORT_GS_LOYALTY, status);
    }

    public void setLinkedMemberBooking(boolean status) {
        getSharedPreferenceEdit().putBoolean(SUPPORT_GS_LINKED_MEMBER_BOOKING, status);
    }

    public boolean isEnabledLinkedMemberBooking() {
        return getSharedPreference().getBoolean(SUPPORT_GS_LINKED_MEMBER_BOOKING, false);
    }

    public boolean isEnabledCashLess() {
        return getSharedPreference().getBoolean(SUPPORT_GS_CASHLESS, false);
    }

    public void setEnableCashLess(boolean status) {
        getSharedPreferenceEdit().putBoolean(SUPPORT_GS_CASHLESS, status);
    }

    /**
     * Cached per instance, so all puts made through one instance collect in one batch until a
     * commit.
     */
    private android.content.SharedPreferences.Editor getSharedPreferenceEdit() {
        if (sharedPreferencesEditor == null) {
            sharedPreferencesEditor = getSharedPreference().edit();
        }
        return sharedPreferencesEditor;
    }

    /**
     * The file is opened from the application context on first use, in private mode.
     */
    private android.content.SharedPreferences getSharedPreference() {
        if (sharedPreferences == null) {
            sharedPreferences = App.instance().getSharedPreferences(MY_STYLE_SHARED_PREFERENCE, App.instance().MODE_PRIVATE);
        }
        return sharedPreferences;
    }
}
