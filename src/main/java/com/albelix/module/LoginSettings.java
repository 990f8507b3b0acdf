/*
 * Holds the texts and buttons of a login page. The JSON constructor fills them, or
 * LoginSettings$$Parcelable sets the package-private fields directly after building an object with
 * the no-argument constructor.
 */
package com.albelix.module;

import com.albelix.login.LoginViewButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Texts and extra buttons of a module's login page. The labels are never null: a missing key
 * keeps an empty text.
 */
@Parcel
public class LoginSettings {

    String loginText = "";
    String userNameLabel = "";
    String passwordLabel = "";
    String loginButtonText = "";
    /**
     * Starts as an empty list, so getButtons is non-null when the JSON has no "buttons". A parcel
     * read can still set it to null.
     */
    public ArrayList<LoginViewButton> buttons = new ArrayList<>();

    public LoginSettings() {
    }

    /**
     * The object must not be null, since only JSONException is caught. Each key is read on its
     * own, so one bad key leaves the others unaffected.
     */
    public LoginSettings(JSONObject object) {
        try {
            loginText = object.getString("loginText");
        } catch (JSONException e) {
        }
        try {
            userNameLabel = object.getString("userNameLabel");
        } catch (JSONException e) {
        }
        try {
            passwordLabel = object.getString("passwordLabel");
        } catch (JSONException e) {
        }
        try {
            loginButtonText = object.getString("loginButtonText");
        } catch (JSONException e) {
        }
        try {
            JSONArray array = object.getJSONArray("buttons");
            // An entry that is not an object throws and ends the loop. The buttons added before it
            // stay.
            for (int i = 0; i < array.length(); i++) {
                buttons.add(new LoginViewButton(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

    public String getLoginText() {
        return loginText;
    }

    public String getUserNameLabel() {
        return userNameLabel;
    }

    public String getPasswordLabel() {
        return passwordLabel;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public ArrayList<LoginViewButton> getButtons() {
        return buttons;
    }
}
