/*
 * Holds the gate scanner's NFC switch and more-info address on top of Module's common fields.
 * readIO has Module read the shared keys first, then reads these two keys. Each key is in its own
 * try, so one bad or missing value does not block the other.
 */
package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The gate scanner module: QR scanning, NFC as an option, and a "more info" page.
 */
@Parcel
public class QRCodeScanner extends Module {

    /**
     * A boxed Boolean that starts as false; it becomes null only if setNfcEnabled is given null,
     * and the parcel adapter writes a null marker for that case.
     */
    private Boolean nfcEnabled = false;
    private String moreInfoUrl;

    public QRCodeScanner() {
        super();
    }

    public QRCodeScanner(JSONObject arg) throws IOException, JSONException {
        // Field initializers run before readIO, so nfcEnabled is false unless the JSON provides a
        // boolean.
        this.readIO(arg);
    }

    @Override
    public void readIO(JSONObject input) throws IOException, JSONException {
        super.readIO(input);
        if (input != null) {
            try {
                // A missing or non-boolean value throws, and the empty catch leaves the current
                // value.
                setNfcEnabled(input.getBoolean("nfcEnabled"));
            } catch (JSONException err) {}
            try {
                // isNull skips both a missing key and a JSON null, so moreInfoUrl is never set to
                // the text "null".
                if (!input.isNull("moreInfoUrl")) {
                    setMoreInfoUrl(input.getString("moreInfoUrl"));
                }
            } catch (JSONException err) {}
        }
    }

    public Boolean getNfcEnabled() {
        return nfcEnabled;
    }

    public void setNfcEnabled(Boolean nfcEnabled) {
        this.nfcEnabled = nfcEnabled;
    }

    public String getMoreInfoUrl() {
        return moreInfoUrl;
    }

    public void setMoreInfoUrl(String moreInfoUrl) {
        this.moreInfoUrl = moreInfoUrl;
    }
}
