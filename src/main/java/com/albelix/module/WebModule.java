/*
 * A WEB_VIEW module that carries one page address. It is read from server JSON and passed between
 * screens with Parceler. readIO lets Module read its shared fields first, then takes the address
 * from the "webViewUrl" key, falling back to "url".
 */
package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A web page module, opened in ActivityWebView: its name is the title, webViewUrl the page.
 */
@Parcel
public class WebModule extends Module {

    public String webViewUrl;

    public WebModule() {
        super(ModuleType.WEB_VIEW);
    }

    public WebModule(JSONObject arg) throws IOException, JSONException {
        super(ModuleType.WEB_VIEW);
        this.readIO(arg);
    }

    @Override
    public void readIO(JSONObject input) throws IOException, JSONException {
        super.readIO(input);
        if (input != null) {
            try {
                // "webViewUrl" wins when both keys are present; "url" is read only when the first
                // is absent or JSON null. With neither key, webViewUrl keeps its value, which is
                // null on a new instance. A value that getString rejects is dropped by the empty
                // catch without an error.
                if (!input.isNull("webViewUrl")) {
                    setWebViewUrl(input.getString("webViewUrl"));
                } else if (!input.isNull("url")) {
                    setWebViewUrl(input.getString("url"));
                }
            } catch (JSONException err) {}
        }
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }
}
