/*
 * Stand-in server routes of the core area (see StubServer): SL public auth, dev token and Cognito
 * credentials (plain tokens, nothing secret checked), the signed SL API's user, club, account-delete,
 * partner-sync, provider-token and licence calls, and the MF host's account, location finder and
 * event log, session update and consent. Tokens and access keys carry what they were issued for, so
 * they are read back without a store; the state (members, deleted accounts, received events and
 * checks) lives in one CoreApi per server (CoreApi.of). The licence check always refuses.
 */
package com.albelix.stubserver;

import com.albelix.stubserver.StubServer.Reply;
import com.albelix.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreApi {

    private static final Map<StubServer, CoreApi> byServer = new WeakHashMap<>();
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");

    private final JSONObject account;
    private final JSONArray clubs;
    private final JSONArray locations;
    private final JSONObject refusal;
    /** Members by id; a deleted account is removed. */
    private final Map<String, JSONObject> members = new ConcurrentHashMap<>();
    private final Set<String> deletedMembers = Collections.synchronizedSet(new HashSet<>());
    /** Every event the event log received, oldest first. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    /** The latest consent received, by app installation id. */
    public final Map<String, JSONObject> consents = new ConcurrentHashMap<>();
    /** The licence checks asked for, oldest first. */
    public final List<JSONObject> licenceChecks = Collections.synchronizedList(new ArrayList<>());
    /** Profile syncs made, by member id. */
    public final List<String> syncedMembers = Collections.synchronizedList(new ArrayList<>());
    private int nextMemberId = 2001;

    private CoreApi(StubServer s) throws JSONException {
        JSONObject seed = s.seedFor("core");
        account = seed.getJSONObject("account");
        clubs = seed.getJSONArray("clubs");
        locations = seed.getJSONArray("locations");
        refusal = seed.getJSONObject("licenceRefusal");
        JSONObject member = seed.getJSONObject("member");
        members.put(member.getString("id"), member);
    }

    /** The core state of a server. */
    public static CoreApi of(StubServer s) {
        synchronized (byServer) {
            return byServer.get(s);
        }
    }

    public static void register(StubServer s) {
        CoreApi api;
        try {
            api = new CoreApi(s);
        } catch (JSONException e) {
            throw new IllegalStateException("bad core seed", e);
        }
        synchronized (byServer) {
            byServer.put(s, api);
        }
        // sign-in services
        s.route("POST", "/auth/?", api::publicToken);
        s.route("POST", "/sl/devToken", api::devToken);
        s.route("POST", "/cognito/?", api::cognito);
        // signed SL API
        s.route("POST", "/sl/user", req -> api.signed(req, api::createUser));
        s.route("GET", "/sl/user/([^/]+)/clubs", req -> api.signed(req, api::clubs));
        s.route("POST", "/sl/user/account-delete-confirmation", req -> api.signed(req, api::deleteAccount));
        s.route("POST", "/sl/user/sync/([^/]+)", req -> api.signed(req, api::syncProfile));
        s.route("POST", "/sl/user/provider/token", req -> api.signed(req, api::providerToken));
        s.route("POST", "/sl/licence/check", req -> api.signed(req, api::licenceCheck));
        // MF host
        s.route("GET", "/mf/AccountPub/account/([^/]+)", api::accountInfo);
        s.route("GET", "/mf/locationFinder/nearest/?", api::nearestLocations);
        s.route("*", "/mf/logEvent/logAppEventV2", api::logEvents);
        s.route("POST", "/mf/user/session", api::userSession);
        s.route("POST", "/mf/user/consent", api::userConsent);
        // App Center's log upload: accepted and dropped
        s.route("POST", "/appcenter/.*", req -> Reply.json("{}"));
    }

    // ---- sign-in services

    /** OAuth client credentials grant: a plain JWT that expires in an hour. */
    private Reply publicToken(Req req) throws JSONException {
        if (!req.body.contains("client_credentials")) {
            return Reply.status(400, new JSONObject().put("error", "unsupported_grant_type"));
        }
        return Reply.json(new JSONObject().put("access_token", jwt(new JSONObject().put("sub", "public"), 3600))
                .put("token_type", "Bearer").put("expires_in", 3600));
    }

    /** A developer token and Cognito identity for the user named in the body; a valid public token is needed. */
    private Reply devToken(Req req) throws JSONException {
        String auth = req.header("Authorization");
        JSONObject pub = auth == null ? null : claims(auth.replaceFirst("^Bearer ", ""));
        if (pub == null || !"public".equals(pub.optString("sub"))) {
            return Reply.status(401, new JSONObject().put("message", "Unauthorized"));
        }
        String user = req.json().optString("userIdentityId", "unauthenticated");
        String identity = "eu-west-1:" + UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8));
        String token = jwt(new JSONObject().put("sub", user).put("identityId", identity), 3600);
        return Reply.json(new JSONObject().put("token", token).put("identityId", identity));
    }

    /**
     * Cognito Identity's JSON protocol (the operation is named by the X-Amz-Target header). A
     * developer token from devToken (in Logins) gives credentials whose access key names the user
     * it was issued for.
     */
    private Reply cognito(Req req) throws JSONException {
        String target = String.valueOf(req.header("X-Amz-Target"));
        String op = target.substring(target.indexOf('.') + 1);
        JSONObject in = req.json();
        String identity = in.optString("IdentityId", null);
        String user = "unauthenticated";
        JSONObject logins = in.optJSONObject("Logins");
        if (logins != null && logins.has("cognito-identity.amazonaws.com")) {
            JSONObject token = claims(logins.getString("cognito-identity.amazonaws.com"));
            if (token == null || !token.has("identityId")) {
                return cognitoError("NotAuthorizedException", "Invalid login token.");
            }
            identity = token.getString("identityId");
            user = token.getString("sub");
        }
        if (identity == null) {
            identity = "eu-west-1:" + UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8));
        }
        switch (op) {
            case "GetId":
                return Reply.json(new JSONObject().put("IdentityId", identity));
            case "GetOpenIdToken":
                return Reply.json(new JSONObject().put("IdentityId", identity)
                        .put("Token", jwt(new JSONObject().put("sub", user).put("identityId", identity), 600)));
            case "GetCredentialsForIdentity":
                JSONObject credentials = new JSONObject().put("AccessKeyId", accessKeyFor(user))
                        .put("SecretKey", UUID.randomUUID().toString())
                        .put("SessionToken", UUID.randomUUID().toString())
                        .put("Expiration", System.currentTimeMillis() / 1000 + 3600);
                return Reply.json(new JSONObject().put("IdentityId", identity).put("Credentials", credentials));
            default:
                return cognitoError("UnknownOperationException", op);
        }
    }

    private static Reply cognitoError(String type, String message) throws JSONException {
        return Reply.status(400, new JSONObject().put("__type", type).put("message", message));
    }

    /** An access key id that names its user: "ASIA" + the user id in hex. */
    private static String accessKeyFor(String user) {
        StringBuilder b = new StringBuilder("ASIA");
        for (byte x : user.getBytes(StandardCharsets.UTF_8)) b.append(String.format("%02X", x));
        return b.toString();
    }

    private static String userOfAccessKey(String key) {
        if (!key.startsWith("ASIA") || key.length() % 2 != 0) return null;
        byte[] out = new byte[(key.length() - 4) / 2];
        try {
            for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(key.substring(4 + 2 * i, 6 + 2 * i), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    private static String jwt(JSONObject claims, long seconds) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        claims.put("iat", now).put("exp", now + seconds).put("jti", UUID.randomUUID().toString());
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** The claims of an unexpired token of this stand-in, or null. */
    private static JSONObject claims(String token) {
        try {
            String[] parts = token.split("\\.");
            JSONObject c = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return c.getLong("exp") > System.currentTimeMillis() / 1000 ? c : null;
        } catch (RuntimeException | JSONException e) {
            return null;
        }
    }

    // ---- signed SL API

    interface SignedHandler {
        Reply handle(Req req, String callerId) throws Exception;
    }

    /**
     * The API gateway's part: the request must be signed (SigV4) with Cognito credentials, and
     * credentials issued for one member (or while unauthenticated) do not serve another ("userid"
     * header), else 403; a caller whose account was deleted is forced out (401 AuthErrorForceLogout).
     */
    Reply signed(Req req, SignedHandler handler) throws Exception {
        String auth = req.header("Authorization");
        Matcher m = auth == null ? null : CREDENTIAL.matcher(auth);
        String keyUser = m != null && auth.startsWith("AWS4-HMAC-SHA256") && m.find() ? userOfAccessKey(m.group(1)) : null;
        if (keyUser == null) {
            return Reply.status(403, new JSONObject().put("message", "Missing Authentication Token"));
        }
        String caller = req.header("userid");
        if (caller != null && !caller.equals(keyUser)) {
            return Reply.status(403, new JSONObject().put("message", "User is not authorized to access this resource")
                    .put("requestId", UUID.randomUUID().toString()));
        }
        if (caller != null && deletedMembers.contains(caller)) {
            return Reply.status(401, new JSONObject().put("code", "AuthErrorForceLogout")
                    .put("message", "This account no longer exists.").put("requestId", UUID.randomUUID().toString()));
        }
        return handler.handle(req, caller);
    }

    private static Reply notFound(String what) throws JSONException {
        return Reply.status(404, new JSONObject().put("message", what + " not found").put("requestId", UUID.randomUUID().toString()));
    }

    /** Creates the app's user for the account in the body: {id}; an unknown account gets an ERROR_RESPONSE document. */
    private Reply createUser(Req req, String caller) throws JSONException {
        JSONObject in = req.json();
        if (in.optString("accountId").isEmpty()) {
            return Reply.status(400, new JSONObject().put("message", "accountId is required").put("requestId", UUID.randomUUID().toString()));
        }
        if (!account.getString("id").equals(in.getString("accountId"))) {
            return Reply.errorDoc("UNKNOWN_ACCOUNT", "Unknown account", "This app is not set up for account " + in.getString("accountId") + ".");
        }
        String id = String.valueOf(nextMemberId++);
        JSONObject member = new JSONObject().put("id", id).put("clubIds", new JSONArray().put(account.getInt("defaultClubId")))
                .put("providers", new JSONArray()).put("appInstallations", in.optJSONArray("appInstallations"));
        members.put(id, member);
        return Reply.json(new JSONObject().put("id", id));
    }

    /** The clubs the member belongs to; only the member may ask. */
    private Reply clubs(Req req, String caller) throws JSONException {
        String memberId = req.group(1);
        JSONObject member = members.get(memberId);
        if (member == null) return notFound("member " + memberId);
        if (!memberId.equals(caller)) {
            return Reply.status(403, new JSONObject().put("message", "Forbidden").put("requestId", UUID.randomUUID().toString()));
        }
        JSONArray ids = member.getJSONArray("clubIds");
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject club = StubServer.find(clubs, "id", ids.get(i));
            if (club != null) out.put(club);
        }
        return Reply.data(out);
    }

    /** Deletes the caller's account: later calls with it are forced out. */
    private Reply deleteAccount(Req req, String caller) throws JSONException {
        if (caller == null || members.remove(caller) == null) return notFound("member " + caller);
        deletedMembers.add(caller);
        return Reply.json(new JSONObject().put("deleted", true).put("providerId", req.json().optString("providerId")));
    }

    /** Syncs the member's partner profile (records it). */
    private Reply syncProfile(Req req, String caller) throws JSONException {
        String memberId = req.group(1);
        if (!members.containsKey(memberId)) return notFound("member " + memberId);
        syncedMembers.add(memberId);
        return Reply.json(new JSONObject().put("userId", memberId).put("synced", true));
    }

    /** A provider token for the stored credentials; wrong or unknown credentials force a logout of that provider. */
    private Reply providerToken(Req req, String caller) throws JSONException {
        JSONObject in = req.json();
        JSONObject member = caller == null ? null : members.get(caller);
        if (member == null) return notFound("member " + caller);
        JSONObject account = StubServer.find(member.getJSONArray("providers"), "providerId", in.optString("providerId"));
        if (account != null && account.getString("username").equals(in.optString("username"))
                && account.getString("password").equals(in.optString("password"))) {
            return Reply.json(new JSONObject().put("token", jwt(new JSONObject().put("sub", account.getString("memberId")), 600)).put("forceLogout", false));
        }
        return Reply.json(new JSONObject().put("token", JSONObject.NULL).put("forceLogout", true));
    }

    /** The licence server stand-in: every licence is refused, with a message for the user. */
    private Reply licenceCheck(Req req, String caller) throws JSONException {
        JSONObject in = req.json();
        licenceChecks.add(in);
        return Reply.json(new JSONObject().put("granted", false).put("licence", in.optString("licence"))
                .put("message", new JSONObject(refusal.toString())));
    }

    // ---- MF host

    /** The account with its modules; "internal" also gives the account-delete setup (both are in the seed's account). */
    private Reply accountInfo(Req req) throws JSONException {
        if (!account.getString("id").equals(req.group(1))) return notFound("account " + req.group(1));
        return Reply.data(account);
    }

    /** Locations, nearest first with their distance (km) when the query gives latitude and longitude. */
    private Reply nearestLocations(Req req) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        String lat = req.query.get("latitude"), lng = req.query.get("longitude");
        for (int i = 0; i < locations.length(); i++) {
            JSONObject o = new JSONObject(locations.getJSONObject(i).toString());
            if (lat != null && lng != null) {
                o.put("distance", distanceKm(o, Double.parseDouble(lat), Double.parseDouble(lng)));
            }
            list.add(o);
        }
        if (lat != null && lng != null) {
            list.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        }
        return Reply.data(new JSONArray(list));
    }

    /** Great-circle distance in km. */
    private static double distanceKm(JSONObject o, double lat, double lng) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(o.optDouble("latitude"));
        double dp = p2 - p1, dl = Math.toRadians(o.optDouble("longitude") - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    /** Stores the events the app submits ({"events": [...]} or one event). */
    private Reply logEvents(Req req) throws JSONException {
        JSONObject in = req.json();
        Object events = in.opt("events");
        if (events instanceof String) events = new JSONArray((String) events);
        if (events instanceof JSONArray) {
            JSONArray a = (JSONArray) events;
            for (int i = 0; i < a.length(); i++) this.events.add(withDevice(a.getJSONObject(i), in));
        } else {
            this.events.add(in);
        }
        return Reply.data(new JSONObject().put("received", events instanceof JSONArray ? ((JSONArray) events).length() : 1));
    }

    /** The app's session update: the account must be this one and a member id a member's. */
    private Reply userSession(Req req) throws JSONException {
        JSONObject in = req.json();
        if (!account.getString("id").equals(in.optString("accountId"))) return notFound("account " + in.optString("accountId"));
        if (in.has("memberId") && !members.containsKey(in.getString("memberId"))) return notFound("member " + in.getString("memberId"));
        return Reply.data(new JSONObject().put("sessionId", in.optString("sessionId")).put("updated", true));
    }

    /** The push consent of an installation. */
    private Reply userConsent(Req req) throws JSONException {
        JSONObject in = req.json();
        if (!account.getString("id").equals(in.optString("accountId"))) return notFound("account " + in.optString("accountId"));
        consents.put(in.optString("appInstallationId"), in);
        return Reply.data(new JSONObject().put("pushEnabled", in.opt("pushEnabled")).put("pushScope", in.opt("pushScope")));
    }

    private static JSONObject withDevice(JSONObject event, JSONObject request) throws JSONException {
        return event.put("deviceId", request.opt("deviceId")).put("app", request.opt("app")).put("clubId", request.opt("clubId"));
    }

    public boolean hasMember(String memberId) {
        return members.containsKey(memberId);
    }
}
