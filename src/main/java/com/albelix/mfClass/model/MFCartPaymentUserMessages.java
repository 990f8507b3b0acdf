/*
 * Holds the title and message shown after a cart payment succeeds or fails. Each starts from a
 * string-resource default and is overwritten from the success and failure sections of a JSON
 * object. The no-argument constructor is the one used when the object is rebuilt from a parcel;
 * the JSON constructor runs readIO.
 */
package com.albelix.mfClass.model;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class MFCartPaymentUserMessages implements JSONReadable {

    public String successTitle = App.instance().getString(R.string.mf_agreement_cancellation_error_406_message);
    public String successMessage = App.instance().getString(R.string.mf_agreement_cancellation_error_406_message);
    public String failureTitle = App.instance().getString(R.string.mf_agreement_cancellation_error_406_message);
    public String failureMessage = App.instance().getString(R.string.mf_agreement_cancellation_error_406_message);


    public MFCartPaymentUserMessages(){}

    public MFCartPaymentUserMessages(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }


    @Override
    public final void readIO(JSONObject jsonObject) throws IOException, JSONException {
        // A null object leaves all four defaults in place.
        if (jsonObject != null) {
            // Missing or malformed sections keep their default messages
            try {
                JSONObject successObj = jsonObject.getJSONObject("success");

                // Fields are assigned one by one, so if successTitle is present but successMessage
                // is missing, the title is already overwritten while the message keeps its
                // default.
                successTitle = successObj.getString("successTitle");
                successMessage = successObj.getString("successMessage");

            }catch (JSONException|NullPointerException je){

            }

            try {
                // Parsed separately from the success section, so a failure there does not stop the
                // failure texts from loading.
                JSONObject failureObj = jsonObject.getJSONObject("failure");

                failureTitle = failureObj.getString("failureTitle");
                failureMessage = failureObj.getString("failureMessage");
            }catch (JSONException|NullPointerException je){

            }

        }
    }
}
