/*
 * Stand-in server routes of the achievements area (see StubServer): the SL API's badge config
 * (<url>/sl/user/{uid}/badgeConfig[/{badgeId}]) and the badge images. Each badge counts the
 * member's activity (seed "activity", per member id, "*" for anyone else) against the targets of
 * its parts; progress is the share done, in percent. Images are small generated bitmaps: grey,
 * coloured and outline.
 */
package com.albelix.stubserver;

import com.albelix.stubserver.StubServer.Reply;
import com.albelix.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsApi {

    private JSONObject seed;
    private String base;

    public static void register(StubServer s) {
        try {
            init(s);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed", e);
        }
    }

    private static void init(StubServer s) throws JSONException {
        AchievementsApi api = new AchievementsApi();
        api.seed = StubServer.seed("achievements");
        s.route("GET", "/sl/user/([^/]+)/badgeConfig", req -> api.all(s, req));
        s.route("GET", "/sl/user/([^/]+)/badgeConfig/([^/]+)", req -> api.one(s, req));
        s.route("GET", "/achievements/badges/([^/]+)/(grey|coloured|outline)\\.bmp", req -> image(req.group(2)));
    }

    private JSONObject forMember(String key, String uid) throws JSONException {
        JSONObject byMember = seed.getJSONObject(key);
        return byMember.has(uid) ? byMember.getJSONObject(uid) : byMember.getJSONObject("*");
    }

    /** The badge as the app reads it (BadgeConfig), with the member's progress. */
    private JSONObject badge(StubServer s, JSONObject b, String uid) throws JSONException {
        JSONObject activity = forMember("activity", uid);
        JSONArray parts = b.getJSONArray("parts");
        JSONArray details = new JSONArray();
        int done = 0;
        int target = 0;
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            int count = Math.min(activity.optInt(part.getString("label"), 0), part.getInt("target"));
            done += count;
            target += part.getInt("target");
            details.put(new JSONObject().put("label", part.getString("label"))
                    .put("progressLabel", count + " / " + part.getInt("target"))
                    .put("progress", 100.0 * count / part.getInt("target")));
        }
        double progress = target == 0 ? 0 : 100.0 * done / target;
        String images = s.url() + "/achievements/badges/" + b.getString("id") + "/";
        JSONObject out = new JSONObject().put("id", b.getString("id")).put("name", b.getString("name"))
                .put("description", b.getString("description")).put("progress", progress)
                .put("progressBarSubTitle", done + " of " + target + " done")
                .put("grayscaleUrl", images + "grey.bmp").put("colouredUrl", images + "coloured.bmp")
                .put("outlineUrl", images + "outline.bmp");
        String achieved = forMember("achieved", uid).optString(b.getString("id"), "");
        if (progress >= 100 && !achieved.isEmpty()) out.put("achievedDate", achieved);
        if (b.has("splitTitle")) {
            out.put("progressSplit", new JSONObject().put("title", b.getString("splitTitle")).put("progressBarDetail", details));
        }
        return out;
    }

    private Reply all(StubServer s, Req req) throws JSONException {
        JSONArray categories = new JSONArray();
        JSONArray seeded = seed.getJSONArray("categories");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject c = seeded.getJSONObject(i);
            JSONArray badges = new JSONArray();
            for (int j = 0; j < c.getJSONArray("badges").length(); j++) {
                badges.put(badge(s, c.getJSONArray("badges").getJSONObject(j), req.group(1)));
            }
            categories.put(new JSONObject().put("title", c.getString("title")).put("subTitle", c.getString("subTitle"))
                    .put("showViewAll", c.getBoolean("showViewAll")).put("badgeConfigs", badges));
        }
        return Reply.json(new JSONObject().put("accountId", req.header("accountId"))
                .put("uiSettings", seed.getJSONObject("uiSettings")).put("categories", categories));
    }

    private Reply one(StubServer s, Req req) throws JSONException {
        JSONArray seeded = seed.getJSONArray("categories");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject b = StubServer.find(seeded.getJSONObject(i).getJSONArray("badges"), "id", req.group(2));
            if (b != null) return Reply.json(badge(s, b, req.group(1)));
        }
        return Reply.status(404, new JSONObject().put("message", "No badge " + req.group(2)));
    }

    /**
     * A 4x4 24-bit BMP of one colour. Every byte stays below 0x80, so the text body the server
     * sends carries the bytes unchanged.
     */
    static Reply image(String kind) {
        int[] bgr = kind.equals("grey") ? new int[]{0x70, 0x70, 0x70}
                : kind.equals("coloured") ? new int[]{0x10, 0x60, 0x7F} : new int[]{0x7F, 0x7F, 0x7F};
        int[] header = {'B', 'M', 102, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0,
                1, 0, 24, 0, 0, 0, 0, 0, 48, 0, 0, 0, 0x13, 0x0B, 0, 0, 0x13, 0x0B, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        StringBuilder body = new StringBuilder();
        for (int b : header) body.append((char) b);
        for (int p = 0; p < 16; p++) {
            for (int c : bgr) body.append((char) c);
        }
        return Reply.json(body.toString());
    }
}
