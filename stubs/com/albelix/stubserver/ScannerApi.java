/*
 * Stand-in server routes of the scanner area (see StubServer): the MF host's deep-link endpoint
 * (/mf/deepLink/info?url=<scanned text>). It resolves the codes seed/scanner.json knows into their
 * deep link and page, and a link that already is one of the app's (the seed's linkScheme, or https on
 * its linkHost) into itself; any other text gets an answer without a link, which the app reads as
 * 1004 (code not found).
 */
package com.albelix.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerApi {

    private final JSONObject codes;
    private final String linkScheme;
    private final String linkHost;

    ScannerApi(JSONObject seed) throws JSONException {
        codes = seed.getJSONObject("codes");
        linkScheme = seed.getString("linkScheme");
        linkHost = seed.getString("linkHost");
    }

    public static void register(StubServer s) {
        ScannerApi api;
        try {
            api = new ScannerApi(s.seedFor("scanner"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        s.route("*", "/mf/deepLink/info", api::deepLinkInfo);
    }

    StubServer.Reply deepLinkInfo(StubServer.Req req) throws JSONException {
        String scanned = req.json().optString("url", "").trim();
        JSONObject code = codes.optJSONObject(scanned);
        if (code == null && (scanned.startsWith(linkScheme + "://") || scanned.startsWith("https://" + linkHost + "/"))) {
            code = new JSONObject().put("deepLinkUrl", scanned);
        }
        JSONObject data = new JSONObject()
                .put("deepLinkUrl", code == null ? JSONObject.NULL : code.opt("deepLinkUrl"))
                .put("appUrl", code == null ? JSONObject.NULL : code.opt("appUrl"));
        return StubServer.Reply.data(data);
    }
}
