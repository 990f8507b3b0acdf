/*
 * Stand-in server routes of the login area (see StubServer): the staff (trainer) login on the SL
 * API and its page settings on the MF host, and a plain stand-in of Legend's OAuth sign-in service
 * (authorize page + code exchange) for the members' Legend credentials in seed/core.json. Staff
 * come from seed/login.json.
 */
package com.albelix.stubserver;

import com.albelix.stubserver.StubServer.Reply;
import com.albelix.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registers staff-login, staff-login-config and OAuth routes on the given StubServer, reading
 * staff and page configs from the login seed and member credentials from the core seed. A config
 * request for an unknown account gives 404. The OAuth flow must run in order: the authorize POST
 * matches a member provider and stores a random code. The token POST removes that code, so each
 * code works once, and records the new access token against the provider's memberId in the
 * server's shared legendTokens map.
 */
public class LoginApi {

    private JSONObject seed;
    private JSONObject member;
    /** OAuth codes handed out and not yet exchanged: code -> Legend credentials. */
    private final Map<String, JSONObject> codes = new HashMap<>();

    public static void register(StubServer s) {
        try {
            init(s);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed", e);
        }
    }

    private static void init(StubServer s) throws JSONException {
        LoginApi api = new LoginApi();
        api.seed = StubServer.seed("login");
        JSONObject core = s.seedFor("core");
        api.member = core.getJSONObject("member");

        s.route("POST", "/sl/staff/login", api::staffLogin);
        s.route("GET", "/mf/staffLogin/config/([^/]+)", req -> {
            JSONObject configs = api.seed.getJSONObject("staffLoginConfig");
            if (!configs.has(req.group(1))) {
                return Reply.status(404, new JSONObject().put("message", "No staff login for account " + req.group(1)));
            }
            return Reply.json(configs.getJSONObject(req.group(1)));
        });
        s.route("GET", "/legend/oauth/authorize", api::authorizePage);
        s.route("POST", "/legend/oauth/authorize", api::authorize);
        s.route("POST", "/legend/oauth/token", req -> api.token(req, s.legendTokens));
    }

    private Reply staffLogin(Req req) throws JSONException {
        JSONObject body = req.json();
        JSONArray staff = seed.getJSONArray("staff");
        for (int i = 0; i < staff.length(); i++) {
            JSONObject s = staff.getJSONObject(i);
            if (s.getString("username").equals(body.optString("username")) && s.getString("password").equals(body.optString("password"))
                    && s.getString("accountId").equals(req.header("accountId"))) {
                return Reply.json(new JSONObject().put("success", true).put("name", s.getString("name")));
            }
        }
        return Reply.errorDoc("INVALID_LOGIN", "Staff login failed", "The user name or password is not right.");
    }

    private Reply authorizePage(Req req) throws JSONException {
        String query = "client_id=" + enc(req.query.get("client_id")) + "&redirect_uri=" + enc(req.query.get("redirect_uri"));
        return new Reply(200, "<html><body><form method='post' action='authorize?" + query + "'>"
                + "<input name='username'/><input name='password' type='password'/><button>Sign in</button></form></body></html>");
    }

    /** Checks the Legend credentials and sends the browser to the redirect URI with a code (a page naming it). */
    private Reply authorize(Req req) throws JSONException {
        JSONObject in = req.json();
        String redirect = in.optString("redirect_uri");
        JSONObject provider = null;
        JSONArray providers = member.getJSONArray("providers");
        for (int i = 0; i < providers.length(); i++) {
            JSONObject p = providers.getJSONObject(i);
            if (p.getString("username").equals(in.optString("username")) && p.getString("password").equals(in.optString("password"))) {
                provider = p;
            }
        }
        String target;
        if (provider == null) {
            target = redirect + "?error=access_denied&error_description=" + enc("The user name or password is not right.");
        } else {
            String code = UUID.randomUUID().toString();
            codes.put(code, provider);
            target = redirect + "?code=" + code;
        }
        return new Reply(200, "<html><head><meta http-equiv='refresh' content='0;url=" + target + "'/></head><body>" + target + "</body></html>");
    }

    private Reply token(Req req, Map<String, String> tokens) throws JSONException {
        JSONObject in = req.json();
        JSONObject provider = codes.remove(in.optString("code"));
        if (!"authorization_code".equals(in.optString("grant_type")) || provider == null) {
            return Reply.status(400, new JSONObject().put("error", "invalid_grant"));
        }
        String token = "legend-at-" + UUID.randomUUID();
        tokens.put(token, provider.getString("memberId"));
        return Reply.json(new JSONObject().put("access_token", token)
                .put("refresh_token", "legend-rt-" + UUID.randomUUID()).put("token_type", "Bearer").put("expires_in", 3600)
                .put("memberId", provider.getString("memberId")).put("username", provider.getString("username")));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
