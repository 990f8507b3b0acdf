/*
 * Describes one payment result rule: a regular expression, a type string, and the title and
 * message pairs shown for success and failure. readIO fills every field with optString, which
 * yields an empty string for a missing key, so each field is set after parsing. The no-argument
 * constructor exists for Parceler, which assigns the public fields directly when restoring from a
 * parcel.
 */
package com.albelix.mfClass.model;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class MFPaymentTemplateResult  implements JSONReadable {
    /**
     * Filled from the JSON key "expression", not "regex"; the parcel wrapper writes it under this
     * field name.
     */
    public String regex;
   public String type;
    public String successTitle;
    public String successMessage;
    public String failureTitle;
    public String failureMessage;

    /**
     * The declared exceptions come from the interface; readIO catches failures field by field.
     */
    public MFPaymentTemplateResult(JSONObject object) throws IOException, JSONException {
        readIO(object);
    }

    public MFPaymentTemplateResult() {

    }

    @Override
    public void readIO(JSONObject object) throws IOException, JSONException {
        // Each field is read in its own guard, so one failure cannot stop the fields after it.
        try {
            this.type = object.optString("type");
        } catch (Exception ignored) {}
        try {
            this.regex = object.optString("expression");
        } catch (Exception ignored) {}
        {
            try {
                this.successTitle = object.optString("successTitle");
            } catch (Exception ignored) {}
        }
        {
            try {
                this.successMessage = object.optString("successMessage");
            } catch (Exception ignored) {}
        }
        {try {
            this.failureTitle = object.optString("failureTitle");
        } catch (Exception ignored) {}}
        {try {
            this.failureMessage = object.optString("failureMessage");
        } catch (Exception ignored) {}}
    }


    public String getSuccessTitle() {
        return successTitle;
    }

    public void setSuccessTitle(String successTitle) {
        this.successTitle = successTitle;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getFailureTitle() {
        return failureTitle;
    }

    public void setFailureTitle(String failureTitle) {
        this.failureTitle = failureTitle;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }
}
