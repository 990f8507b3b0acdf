/*
 * Holds one schedule button's configuration parsed from a JSON object: label, styling colors,
 * request target, eligibility, confirmation text and what happens on success. readIO fills fields
 * one key at a time, keeping defaults for keys that are missing or malformed. createActions turns
 * the parsed type, eligibility and success settings into an ordered list of action steps.
 * getNextAction then walks that list to find the first step not yet completed. The @Parcel
 * annotation lets the generated wrapper write and read these fields directly.
 */
package com.albelix.mfClass.model;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Parceler annotation; the wrapper reads and writes these fields by name, including the private
 * ones.
 */
@Parcel
public class MFEventScheduleButtons implements JSONReadable{

    private String method;
    private String url;
    public String appLink;
    private String typeStr;
    private String successActionType;
    private String linkUrl;
    /**
     * Defaults to NONE and is overwritten only when the JSON has a "type" key.
     */
    private EventScheduleButtonType type = EventScheduleButtonType.NONE;
    private String userId;
    public String buttonName;
    private String title;
    private EventScheduleButtonEligibility eligibility;
    private EventScheduleButtonSuccessActionType onSuccess = EventScheduleButtonSuccessActionType.NONE;
    /**
     * Stays none unless successAction.clientAction matches one of the ClientAction codes.
     */
    private ClientAction clientSuccessAction = ClientAction.none;
    private String clientActionType;
    /**
     * Boxed Booleans default to false here; the parcel format can still carry null for them.
     */
    public Boolean showSuccessAnimation = false;
    public Boolean showOkButton = false;
    /**
     * Filled by createActions and consumed through getNextAction; setActions can replace the list
     * itself.
     */
    private ArrayList<EventScheduleButtonAction> actions = new ArrayList<>();
    /**
     * readIO never fills this map; it is parceled through Java serialization.
     */
    public HashMap<String, Object> postParams = new HashMap<>();
    public String eventName;
    public String buttonBgColor;
    public String buttonBorderColor;
    public String buttonTextColor;
    public String bodyString;
    public String alertTitle;
    public String alertMessage;

    /**
     * Used by the parcel reader, which creates a blank instance and then assigns each field.
     */
    public MFEventScheduleButtons () {

    }

    public MFEventScheduleButtons (JSONObject obj) throws IOException, JSONException {
        readIO(obj);
    }

    /**
     * Each key sits in its own try block, so a missing or mistyped key only logs a stack trace and
     * leaves that field at its default or previous value while later keys are still read.
     */
    public void readIO (JSONObject obj) throws IOException, JSONException {

        try {
            // The JSON key "httpMethod" supplies the method field.
            this.method = obj.getString("httpMethod");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.buttonName = obj.getString("label");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.eventName = obj.getString("eventName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The raw string is kept in typeStr and also mapped to the enum; for example
            // "apiRequest" gives APIREQUEST, and an unrecognised string gives NONE.
            this.typeStr = obj.getString("type");
            if (this.typeStr != null) {
                this.type = EventScheduleButtonType.fromString(this.typeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.title = obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.appLink = obj.getString("link");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.url = obj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // getJSONObject throws if the key is missing or is not an object, which skips the
            // whole successAction block.
            Object successActionObj = obj.getJSONObject("successAction");

            if (successActionObj != null) {
                try {
                    // Each success setting is read independently, so a missing showOkButton does
                    // not prevent showSuccessAnimation or the later keys from being read.
                    this.showOkButton = ((JSONObject)successActionObj).getBoolean("showOkButton");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.showSuccessAnimation = ((JSONObject)successActionObj).getBoolean("showSuccessAnimation");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    this.linkUrl = ((JSONObject)successActionObj).getString("linkUrl");
                } catch (Exception e) { }

                try {
                    this.successActionType = ((JSONObject)successActionObj).getString("type");
                    // For example "close" maps to CLOSE; any other text maps to NONE. If the
                    // "type" key is missing, the exception skips both assignments and onSuccess
                    // keeps its prior value.
                    this.onSuccess = EventScheduleButtonSuccessActionType.fromString(this.successActionType);
                } catch (Exception e) { }

                try {
                    this.clientActionType = ((JSONObject)successActionObj).getString("clientAction");
                    // The text is matched against the codes "0" to "3"; for example "2" gives
                    // ShowSuccessAnimation.
                    this.clientSuccessAction = ClientAction.fromString(this.clientActionType);
                } catch (Exception e) { }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Object eligibilityObj = obj.getJSONObject("eligibility");

            if (eligibilityObj != null) {
                // If this constructor throws, eligibility stays null and createActions adds no
                // eligibility step.
                this.eligibility = new EventScheduleButtonEligibility((JSONObject) eligibilityObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Object styleObj = obj.getJSONObject("style");

            if (styleObj != null) {
                // The three colors are read in sequence inside one try block, so a missing
                // textColor also leaves bgColor and borderColor unset.
                this.buttonTextColor = ((JSONObject)styleObj).getString("textColor");
                this.buttonBgColor = ((JSONObject)styleObj).getString("bgColor");
                this.buttonBorderColor = ((JSONObject)styleObj).getString("borderColor");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The body is kept as serialized JSON text rather than as an object.
            this.bodyString = obj.getJSONObject("httpBody").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            Object confirmationMessageObj = obj.getJSONObject("confirmationMessage");

            if (confirmationMessageObj != null) {

                try {
                    // The confirmation title and message are read independently, so either one may
                    // be set without the other.
                    this.alertTitle = ((JSONObject)confirmationMessageObj).getString("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    this.alertMessage = ((JSONObject)confirmationMessageObj).getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the action list in a fixed order: eligibility first when present, then one step for
     * the button type, then the success step. For example, an APIREQUEST button with eligibility
     * yields eligibility, apiRequest, successAction, and a NONE button without eligibility yields
     * only successAction.
     */
    public void createActions () {
        this.clearActions();

        if (this.eligibility != null) {
            EventScheduleButtonAction eligibilityAction = new EventScheduleButtonAction(EventScheduleButtonActionType.eligibility, false, null);
            this.actions.add(eligibilityAction);
        }

        // type must not be null, because a switch on a null enum throws NullPointerException; NONE
        // falls to default and adds no type step.
        switch (this.type) {
            case DEEPLINK:

                EventScheduleButtonAction deepLinkAction = new EventScheduleButtonAction(EventScheduleButtonActionType.deepLink, false, null);
                this.actions.add(deepLinkAction);

                break;
            case APPLINK:
                EventScheduleButtonAction appLinkAction = new EventScheduleButtonAction(EventScheduleButtonActionType.appLink, false, null);
                this.actions.add(appLinkAction);

                break;
            case APIREQUEST:
                EventScheduleButtonAction apiRequestAction = new EventScheduleButtonAction(EventScheduleButtonActionType.apiRequest, false, null);
                this.actions.add(apiRequestAction);

                break;
            case LIVESTREAM:
                EventScheduleButtonAction liveStreamAction = new EventScheduleButtonAction(EventScheduleButtonActionType.livestream, false, null);
                this.actions.add(liveStreamAction);

                break;
            default:
                break;
        }

        // onSuccess defaults to NONE rather than null, so the success step is added even when no
        // successAction was parsed, unless setOnSuccess(null) was called.
        if (this.onSuccess != null) {
            EventScheduleButtonAction successAction = new EventScheduleButtonAction(EventScheduleButtonActionType.successAction, false, null);
            this.actions.add(successAction);
        }
    }

    /**
     * Returns the first action in list order whose isCompleted flag is false. Returns null when
     * the list is empty or every step is completed, so the caller must mark steps completed to
     * advance.
     */
    public EventScheduleButtonAction getNextAction () {

        for ( EventScheduleButtonAction action : this.actions) {

            if (!action.isCompleted) {
                return action;
            }
        }

        return null;
    }

    public void clearActions() {
        // Empties the current list in place, so any caller holding the list from getActions sees
        // it emptied too.
        this.actions.clear();
    }

    /**
     * Maps the button's JSON "type" strings to constants; fromString compares exactly and is
     * case-sensitive.
     */
    public enum EventScheduleButtonType {

        DEEPLINK("deepLink"),
        APPLINK("appLink"),
        APIREQUEST("apiRequest"),
        LIVESTREAM("livestream"),
        NONE("none");

        private final String value;

        EventScheduleButtonType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public static EventScheduleButtonType fromString (String text) {

            for (EventScheduleButtonType e : EventScheduleButtonType.values()) {
                if (e.getValue().equals(text)) {
                    return e;
                }
            }

            // Unmatched or null text falls back to NONE, because equals(null) is false for every
            // value.
            return NONE;
        }
    }

    /**
     * Maps successAction.type strings; unknown or null text gives NONE.
     */
    public enum EventScheduleButtonSuccessActionType {

        DEEPLINK("deepLink"),
        APPLINK("appLink"),
        CLOSE("close"),
        NAVIGATION("navigation"),
        NONE("none");

        private final String value;

        EventScheduleButtonSuccessActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public static EventScheduleButtonSuccessActionType fromString (String text) {

            for (EventScheduleButtonSuccessActionType e : EventScheduleButtonSuccessActionType.values()) {
                if (e.getValue().equals(text)) {
                    return e;
                }
            }

            return NONE;
        }
    }

    /**
     * Kinds of steps placed in the actions list; these constants have no string mapping, and
     * createActions uses only some of them.
     */
    public enum EventScheduleButtonActionType {
        eligibility,
        apiRequest,
        successAction,
        navigation,
        deepLink,
        appLink,
        livestream,
        none
    }

    /**
     * Maps the numeric-string codes of successAction.clientAction; unknown or null text gives
     * none.
     */
    public enum ClientAction {

        none("0"),
        ShowOkButton("1"),
        ShowSuccessAnimation("2"),
        ShowToast("3");

        private final String value;

        ClientAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public static ClientAction fromString (String text) {

            for (ClientAction e : ClientAction.values()) {
                if (e.getValue().equals(text)) {
                    return e;
                }
            }

            return none;
        }
    }

    /**
     * Maps uppercase title strings to constants, for example "ADD_TO_BASKET" to ADDTOCART, with
     * NONE for anything else.
     */
    public enum ButtonTitleType {
        CHECKOUT("CHECKOUT"),
        ADDTOCART("ADD_TO_BASKET"),
        NONE("NONE");

        private final String value;

        ButtonTitleType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public static ButtonTitleType fromString (String text) {

            for (ButtonTitleType e : ButtonTitleType.values()) {
                if (e.getValue().equals(text)) {
                    return e;
                }
            }

            return NONE;
        }
    }


    public void setType(EventScheduleButtonType type) {
        this.type = type;
    }

    public void setActions(ArrayList<EventScheduleButtonAction> actions) {
        // Replaces the list reference; a later createActions clears and refills this same list
        // object.
        this.actions = actions;
    }

    public ClientAction getClientSuccessAction() {
        return clientSuccessAction;
    }

    public void setClientSuccessAction(ClientAction clientSuccessAction) {
        this.clientSuccessAction = clientSuccessAction;
    }

    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public String getButtonBorderColor() {
        return buttonBorderColor;
    }

    public void setButtonBorderColor(String buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public EventScheduleButtonEligibility getEligibility() {
        return eligibility;
    }

    public void setEligibility(EventScheduleButtonEligibility eligibility) {
        this.eligibility = eligibility;
    }

    public void setOnSuccess(EventScheduleButtonSuccessActionType onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public EventScheduleButtonType getType() {
        return type;
    }

    public EventScheduleButtonSuccessActionType getOnSuccess() {
        return onSuccess;
    }

    public ArrayList<EventScheduleButtonAction> getActions() {
        // Returns the live list, not a copy, so changes made by the caller affect getNextAction.
        return actions;
    }

    public String getTitle() {
        return title;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getSuccessActionType() {
        return successActionType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSuccessActionType(String successActionType) {
        this.successActionType = successActionType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getClientActionType() {
        return clientActionType;
    }

    public void setClientActionType(String clientActionType) {
        this.clientActionType = clientActionType;
    }
}
