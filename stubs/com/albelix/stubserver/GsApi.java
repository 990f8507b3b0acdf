/*
 * Stand-in server routes of the gs area (see StubServer): the GS booking API under <url>/gs/api.
 * It keeps members (with their linked members), sessions and bookings from seed/gs.json; session
 * times are the seed's day offset and London time placed on today's date. A member is known by
 * the bearer token the login gave out; LinkedMemberId books for one of the member's linked members.
 */
package com.albelix.stubserver;

import com.albelix.stubserver.StubServer.Reply;
import com.albelix.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GsApi {

    private JSONObject seed;
    private JSONArray members;
    private final List<JSONObject> sessions = new ArrayList<>();
    private JSONArray bookings;
    private int nextBooking = 100;
    /** What the app reported to the GS log and the accounts it linked, oldest first. */
    public final List<JSONObject> logs = new ArrayList<>();
    public final List<JSONObject> linkedAccounts = new ArrayList<>();

    public static void register(StubServer s) {
        try {
            init(s);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed", e);
        }
    }

    private static void init(StubServer s) throws JSONException {
        GsApi api = new GsApi();
        api.seed = StubServer.seed("gs");
        api.members = api.seed.getJSONArray("members");
        api.bookings = api.seed.getJSONArray("bookings");
        ZoneId zone = ZoneId.of(api.seed.getString("zone"));
        LocalDate today = LocalDate.now(zone);
        JSONArray list = api.seed.getJSONArray("sessions");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            ZonedDateTime start = ZonedDateTime.of(today.plusDays(o.getInt("dayOffset")), LocalTime.parse(o.getString("time")), zone);
            o.put("start", start.toEpochSecond());
            o.put("end", start.plusMinutes(o.getInt("minutes")).toEpochSecond());
            api.sessions.add(o);
        }
        api.sessions.sort(Comparator.comparingLong(o -> o.optLong("start")));

        s.route("POST", "/(gs|bl)/api/login", api::login);
        s.route("GET", "/gs/api/session", api::sessions);
        s.route("*", "/gs/api/session/([^/]+)/booking", api::booking);
        s.route("GET", "/gs/api/profile", api::profile);
        s.route("GET", "/gs/api/capabilities", req -> Reply.json(api.seed.getJSONObject("capabilities")));
        s.route("GET", "/gs/api/moduleType", req -> Reply.json(api.seed.getJSONObject("moduleType")));
        s.route("POST", "/gs/api/log", req -> {
            api.logs.add(req.json());
            return Reply.json(new JSONObject().put("success", true));
        });
        s.route("POST", "/gs/api/userAccount", req -> {
            JSONObject link = req.json();
            if (link.optString("externalId").isEmpty()) {
                return Reply.status(400, new JSONObject().put("message", "externalId is required"));
            }
            api.linkedAccounts.add(link);
            return Reply.json(new JSONObject().put("success", true));
        });
    }

    private static Reply refuse(int status, String message) throws JSONException {
        return Reply.status(status, new JSONObject().put("message", message));
    }

    /** The member whose token signs the request, or null. */
    private JSONObject caller(Req req) throws JSONException {
        String auth = req.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return StubServer.find(members, "token", auth.substring(7));
    }

    private Reply login(Req req) throws JSONException {
        JSONObject body = req.json();
        JSONObject member = StubServer.find(members, "username", body.optString("username"));
        if (member == null || !member.getString("password").equals(body.optString("password"))) {
            return refuse(401, "The membership number or PIN is not right.");
        }
        return Reply.json(new JSONObject().put("memberId", member.getString("memberId"))
                .put("fName", member.getString("fName")).put("lName", member.getString("lName"))
                .put("token", member.getString("token")));
    }

    /**
     * The member a booking or list is for: the caller, or the linked member named by LinkedMemberId
     * when the caller may book for them. Returns {memberId, null} or {null, refusal}.
     */
    private String[] bookingMember(Req req, JSONObject caller) throws JSONException {
        String linkedId = req.json().optString("LinkedMemberId", "");
        if (linkedId.isEmpty() || linkedId.equals(caller.getString("memberId"))) return new String[]{caller.getString("memberId"), null};
        JSONObject linked = StubServer.find(caller.getJSONArray("linkedMembers"), "id", linkedId);
        if (linked == null) return new String[]{null, "This member is not linked to you."};
        if (!caller.optBoolean("canBookForOthersInd")) return new String[]{null, "You can't book for other members."};
        if (linked.optBoolean("blockLinkedBookingsInd")) return new String[]{null, "Bookings for this member are blocked."};
        return new String[]{linkedId, null};
    }

    private JSONObject bookingOf(String sessionId, String memberId) throws JSONException {
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject b = bookings.getJSONObject(i);
            if (b.getString("sessionId").equals(sessionId) && b.getString("memberId").equals(memberId)) return b;
        }
        return null;
    }

    private int taken(String sessionId) throws JSONException {
        int n = 0;
        for (int i = 0; i < bookings.length(); i++) {
            if (bookings.getJSONObject(i).getString("sessionId").equals(sessionId)) n++;
        }
        return n;
    }

    private JSONObject view(JSONObject s, String memberId) throws JSONException {
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        ZoneId utc = ZoneId.of("UTC");
        int available = s.getInt("capacity") - taken(s.getString("id"));
        JSONObject booking = memberId == null ? null : bookingOf(s.getString("id"), memberId);
        return new JSONObject().put("id", s.getString("id")).put("title", s.getString("title"))
                .put("description", s.getString("description"))
                .put("startTime", iso.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(s.getLong("start")), utc)))
                .put("endTime", iso.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(s.getLong("end")), utc)))
                .put("location", s.getString("location")).put("instructor", s.getString("instructor"))
                .put("available", available).put("booked", booking != null)
                .put("bookable", s.getLong("start") > System.currentTimeMillis() / 1000);
    }

    private Reply sessions(Req req) throws JSONException {
        JSONObject q = req.json();
        List<String> scopes = new ArrayList<>();
        for (String id : q.optString("scopeIds", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (StubServer.find(scopeList(), "id", id.trim()) == null) {
                return refuse(404, "There is no schedule " + id.trim() + ".");
            }
            scopes.add(id.trim());
        }
        String memberId = null;
        JSONObject caller = caller(req);
        if (caller != null) {
            String[] who = bookingMember(req, caller);
            if (who[1] != null) return refuse(400, who[1]);
            memberId = who[0];
        }
        long from = q.has("fromUTC") ? q.getLong("fromUTC") : Long.MIN_VALUE;
        long to = q.has("toUTC") ? q.getLong("toUTC") : Long.MAX_VALUE;
        JSONArray out = new JSONArray();
        for (JSONObject s : sessions) {
            if (!scopes.isEmpty() && !scopes.contains(s.getString("scopeId"))) continue;
            if (s.getLong("start") < from || s.getLong("start") >= to) continue;
            out.put(view(s, memberId));
        }
        JSONObject reply = new JSONObject().put("sessions", out);
        if ("1".equals(q.optString("globalInfo"))) reply.put("globalInfo", seed.getJSONObject("globalInfo"));
        return Reply.json(reply);
    }

    private Reply booking(Req req) throws JSONException {
        JSONObject session = null;
        for (JSONObject s : sessions) {
            if (s.getString("id").equals(req.group(1))) session = s;
        }
        if (session == null) return refuse(404, "There is no such session.");
        JSONObject caller = caller(req);
        if (caller == null) return refuse(401, "Please log in to book.");
        String[] who = bookingMember(req, caller);
        if (who[1] != null) return refuse(400, who[1]);
        String memberId = who[0];
        JSONObject booking = bookingOf(session.getString("id"), memberId);
        if (req.method.equals("DELETE")) {
            if (booking == null) return refuse(400, "This session is not booked.");
            for (int i = 0; i < bookings.length(); i++) {
                if (bookings.getJSONObject(i) == booking) bookings.remove(i);
            }
        } else {
            if (booking != null) return refuse(400, "This session is already booked.");
            if (session.getLong("start") <= System.currentTimeMillis() / 1000) return refuse(400, "This session has started.");
            if (taken(session.getString("id")) >= session.getInt("capacity")) return refuse(400, "This session is full.");
            bookings.put(new JSONObject().put("id", "b-" + (nextBooking++)).put("sessionId", session.getString("id")).put("memberId", memberId));
        }
        return Reply.json(new JSONObject().put("session", view(session, memberId)));
    }

    private JSONArray scopeList() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray ids = seed.getJSONArray("scopes");
        for (int i = 0; i < ids.length(); i++) list.put(new JSONObject().put("id", ids.getString(i)));
        return list;
    }

    private Reply profile(Req req) throws JSONException {
        JSONObject caller = caller(req);
        if (caller == null) return refuse(401, "Please log in.");
        return Reply.json(new JSONObject().put("memberId", caller.getString("memberId")).put("fName", caller.getString("fName"))
                .put("lName", caller.getString("lName")).put("canBookForOthersInd", caller.optBoolean("canBookForOthersInd"))
                .put("linkedMembers", caller.getJSONArray("linkedMembers")));
    }
}
