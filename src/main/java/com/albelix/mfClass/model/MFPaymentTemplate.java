/*
 * Holds the payment flow configuration read from one JSON object. Nested JSON objects such as
 * sso_template and paymentMeta are kept as strings and parsed again each time a getter needs them.
 * Each part of readIO is guarded on its own, so a malformed part leaves its field at the default
 * while the other parts still load. paymentTemplateString is never set by readIO; it gets a value
 * only through its setter or from a parcel.
 */
package com.albelix.mfClass.model;

import com.albelix.module.WebModule;
import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class MFPaymentTemplate  implements JSONReadable {
    /**
     * Defaults to false, so a template without the key does not call the update API.
     */
    public Boolean shouldCallUpdateTransactionAPI = false;
    /**
     * Package-private, unlike the other fields; it starts as an empty WebModule so getWebModule
     * never returns null after construction or readIO.
     */
    WebModule webModule = new WebModule();
    public ArrayList<MFPaymentTemplateResult> paymentExpressions = new ArrayList<>();

    public ArrayList<String> success = new ArrayList<>();
    public ArrayList<String> failure = new ArrayList<>();
    public String ssoTemplateString;

    public String paymentMetaString;

    public String paymentTemplateString;
    public String proceedButton;
    public String cancelButton;

    public MFPaymentTemplate() {

    }
    /**
     * Throws the interface's checked exceptions, although readIO catches every failure itself.
     */
    public MFPaymentTemplate(JSONObject object) throws IOException, JSONException {
        readIO(object);

    }
    @Override
    public void readIO(JSONObject object) throws IOException, JSONException {
        try {
            // Stored as the object's JSON text, so getSSOTemplate returns a new parse on each call
            // and edits to that result are not kept.
            JSONObject ssoTemplate = object.optJSONObject("sso_template");
            if (ssoTemplate != null)
                this.setSsoTemplateString(ssoTemplate.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // optBoolean gives false when the key is missing or not a boolean.
            Boolean shouldCallUpdate = object.optBoolean("shouldCallUpdateTransactionAPI");
            if (shouldCallUpdate != null) {
                this.setShouldCallUpdateTransactionAPI(shouldCallUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // WebModule reads from the same top-level object; if it throws, the earlier WebModule
            // instance stays.
            this.webModule = new WebModule(object);
        } catch (Exception ignored) {}
        {
            try {
                // Appends to the existing list. A missing key leaves it unchanged, and an element
                // that is not an object stops the loop, keeping the entries added before it.
                JSONArray paymentExpressionArray = object.getJSONArray("paymentExpressions");
                for(int i = 0; i < paymentExpressionArray.length(); ++i) {
                    paymentExpressions.add(new MFPaymentTemplateResult((JSONObject) paymentExpressionArray.get(i)));
                }
            } catch (Exception ignored) {}
        }
        try {
            JSONObject paymentPopup = object.optJSONObject("paymentPopup");
            if (paymentPopup != null) {
                // If proceedButton is missing, the exception skips cancelButton as well. Both
                // labels come only from a popup that has both keys.
                this.proceedButton = paymentPopup.getString("proceedButton");
                this.cancelButton = paymentPopup.getString("cancelButton");
            }

        } catch (Exception e) {
           e.printStackTrace();
        }
        try {
            JSONObject paymentMeta = object.optJSONObject("paymentMeta");
            if (paymentMeta != null)
                this.setPaymentMetaString(paymentMeta.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reads the flag again strictly. On success it overwrites the value from optBoolean;
            // on failure that earlier value stays.
            this.shouldCallUpdateTransactionAPI = object.getBoolean("shouldCallUpdateTransactionAPI");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setProceedButton(String proceedButton) {
        this.proceedButton = proceedButton;
    }

    public String getProceedButton() {
        return proceedButton;
    }

    public void setSsoTemplateString(String ssoTemplateString) {
        this.ssoTemplateString = ssoTemplateString;
    }

    public void setPaymentTemplateString(String paymentTemplateString) {
        this.paymentTemplateString = paymentTemplateString;
    }

    public Boolean getShouldCallUpdateTransactionAPI() {
        return shouldCallUpdateTransactionAPI;
    }

    public void setShouldCallUpdateTransactionAPI(Boolean shouldCallUpdateTransactionAPI) {
        this.shouldCallUpdateTransactionAPI = shouldCallUpdateTransactionAPI;
    }

    public void setPaymentMetaString(String paymentMetaString) {
        this.paymentMetaString = paymentMetaString;
    }

    public String getPaymentMetaString() {
        return paymentMetaString;
    }

    public String getPaymentTemplateString() {
        return paymentTemplateString;
    }

    public WebModule getWebModule() {
        return webModule;
    }

    public void setWebModule(WebModule webModule) {
        this.webModule = webModule;
    }

    public String getSsoTemplateString() {
        return ssoTemplateString;
    }

    /**
     * Returns null when the string is not valid JSON. A null string also returns null.
     */
    public JSONObject getSSOTemplate()  {
        if (ssoTemplateString == null)
            return null;
        try {
            return new JSONObject(ssoTemplateString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the stored string on each call. A string that is not valid JSON returns null after
     * printing the stack trace.
     */
    public JSONObject getPaymentTemplate()  {
        try {
            return new JSONObject(paymentTemplateString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rule as getPaymentTemplate, applied to the paymentMeta text stored by readIO.
     */
    public JSONObject getPaymentMeta()  {
        try {
            return new JSONObject(paymentMetaString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
