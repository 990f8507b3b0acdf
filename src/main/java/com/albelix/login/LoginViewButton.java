package com.albelix.login;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * An extra button of a login page: a label and the page it opens, in the app's web view, in the
 * browser ("#openexternal" in the URL) or as an OAuth login.
 */
@Parcel
public class LoginViewButton {

    String label;
    String url;
    LoginModal.LoginButtonType type = LoginModal.LoginButtonType.WEB;

    public LoginViewButton() {
    }

    public LoginViewButton(JSONObject object) {
        try {
            label = object.getString("label");
        } catch (JSONException e) {
        }
        try {
            url = object.getString("url");
        } catch (JSONException e) {
        }
        try {
            type = LoginModal.LoginButtonType.fromString(object.getString("type"));
        } catch (JSONException e) {
        }
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public LoginModal.LoginButtonType getType() {
        return type;
    }
}
