/*
 * Stand-in server routes of the mf area (see StubServer): the MF booking API the app reaches
 * through the SL private URL (<url>/sl). It keeps events, reservations, carts and orders from
 * seed/mf.json (event times are the seed's day offset and London time placed on today's date);
 * the member is the request's "userid" header. Each event is answered as the member sees it,
 * with the buttons (path, method and body) the app then calls. The payment page under
 * <url>/sl/payment plays the payment provider.
 */
package com.albelix.stubserver;

import com.albelix.stubserver.StubServer.Reply;
import com.albelix.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MfApi {

    private static final Map<StubServer, MfApi> byServer = new WeakHashMap<>();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneId.of("UTC"));

    private JSONObject seed;
    private ZoneId zone;
    private String base;
    private CoreApi gateway;
    private final List<JSONObject> events = new ArrayList<>();
    /** {eventId, memberId, status: booked|waitlisted, attended, spotId}; a cancelled one is removed. */
    public final List<JSONObject> reservations = new ArrayList<>();
    /** Cart lines by member: {itemId, eventId}. */
    public final Map<String, List<JSONObject>> carts = new HashMap<>();
    /** Orders sent to payment by id: {memberId, items, status: open|paid|declined}. */
    public final Map<String, JSONObject> orders = new HashMap<>();
    private int nextId = 500;

    /** The mf state of a server. */
    public static MfApi of(StubServer s) {
        synchronized (byServer) {
            return byServer.get(s);
        }
    }

    public static void register(StubServer s) {
        MfApi api = new MfApi();
        synchronized (byServer) {
            byServer.put(s, api);
        }
        try {
            api.load(s);
        } catch (JSONException e) {
            throw new IllegalStateException("bad mf seed", e);
        }
        api.routes(s);
    }

    private void load(StubServer s) throws JSONException {
        base = s.url();
        seed = s.seedFor("mf");
        zone = ZoneId.of(seed.getString("zone"));
        LocalDate today = LocalDate.now(zone);
        JSONArray list = seed.getJSONArray("events");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            ZonedDateTime start = ZonedDateTime.of(today.plusDays(o.getInt("dayOffset")), LocalTime.parse(o.getString("time")), zone);
            o.put("start", start.toEpochSecond());
            o.put("end", start.plusMinutes(o.getInt("minutes")).toEpochSecond());
            events.add(o);
        }
        events.sort(Comparator.comparingLong(o -> o.optLong("start")));
        JSONArray seeded = seed.getJSONArray("reservations");
        for (int i = 0; i < seeded.length(); i++) {
            reservations.add(seeded.getJSONObject(i));
        }
    }

    private void routes(StubServer s) {
        MfApi api = this;
        gateway = CoreApi.of(s);
        s.route("POST", "/sl/events", req -> api.member(req, m -> api.list(req, m, req.json().optJSONObject("data"))));
        s.route("GET", "/sl/events", req -> api.member(req, m -> api.list(req, m, null)));
        s.route("GET", "/sl/events/([^/]+)", req -> api.member(req, m -> api.one(req, m)));
        s.route("*", "/sl/events/([^/]+)/book", req -> api.member(req, m -> api.book(req, m)));
        s.route("*", "/sl/events/([^/]+)/waitlist", req -> api.member(req, m -> api.waitlist(req, m)));
        s.route("POST", "/sl/events/([^/]+)/spots", req -> api.member(req, m -> api.spots(req, m)));
        s.route("POST", "/sl/user/attendance", req -> api.member(req, m -> api.attendance(req, m)));
        s.route("GET", "/sl/user/([^/]+)/reservations", req -> api.member(req, m -> api.myBookings(req, m)));
        s.route("GET", "/sl/user/orders", req -> api.member(req, m -> api.cart(req, m)));
        s.route("GET", "/sl/user/([^/]+)/orders/count", req -> api.member(req, m -> Reply.json(new JSONObject().put("count", api.cartOf(m).size()))));
        s.route("POST", "/sl/user/orders/items", req -> api.member(req, m -> api.addToCart(req, m)));
        s.route("DELETE", "/sl/user/orders/items/([^/]+)", req -> api.member(req, m -> api.removeFromCart(req, m)));
        s.route("POST", "/sl/user/orders/checkout", req -> api.member(req, m -> api.checkout(m)));
        s.route("GET", "/sl/payment/([^/]+)", api::paymentPage);
        s.route("GET", "/sl/payment/([^/]+)/pay", api::pay);
        s.route("GET", "/sl/payment/([^/]+)/done", req -> html("<p>" + req.query.get("status") + "</p>"));
    }

    private interface MemberHandler {
        Reply handle(String memberId) throws Exception;
    }

    /** Runs the handler for the signed-in member (header "userid") past the gateway's checks; refuses a request without one. */
    private Reply member(Req req, MemberHandler handler) throws Exception {
        return gateway.signed(req, (signed, m) -> {
            if (m == null || m.isEmpty() || m.equals("null")) {
                return refuse(403, "SIGN_IN", "Sign in", "Sign in to book classes.");
            }
            return handler.handle(m);
        });
    }

    private static Reply refuse(int status, String code, String title, String message) throws JSONException {
        return Reply.status(status, new JSONObject().put("code", code).put("title", title).put("message", message)
                .put("requestId", "mf-" + System.nanoTime()));
    }

    private static Reply html(String body) throws JSONException {
        return new Reply(200, "<html><body>" + body + "</body></html>");
    }

    /** A program the member is not part of: its refusal, with the grant action that lets them in. */
    private Reply programRefusal(String programId, String memberId) throws JSONException {
        if (programId == null) return null;
        JSONObject program = StubServer.find(seed.getJSONArray("programs"), "id", programId);
        if (program == null) return null;
        JSONArray members = program.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getString(i).equals(memberId)) return null;
        }
        return Reply.status(412, new JSONObject().put("code", "PROGRAM_REQUIRED").put("title", program.getString("title"))
                .put("message", program.getString("message")).put("grantAction", program.getJSONObject("grantAction")));
    }

    private JSONObject event(String id) throws JSONException {
        for (JSONObject e : events) {
            if (e.getString("id").equals(id)) return e;
        }
        return null;
    }

    private JSONObject reservation(String eventId, String memberId) throws JSONException {
        for (JSONObject r : reservations) {
            if (r.getString("eventId").equals(eventId) && r.getString("memberId").equals(memberId)) return r;
        }
        return null;
    }

    private int count(String eventId, String status) throws JSONException {
        int n = 0;
        for (JSONObject r : reservations) {
            if (r.getString("eventId").equals(eventId) && r.getString("status").equals(status)) n++;
        }
        return n;
    }

    private List<JSONObject> cartOf(String memberId) throws JSONException {
        return carts.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    private JSONObject cartLine(String memberId, String eventId) throws JSONException {
        for (JSONObject line : cartOf(memberId)) {
            if (line.getString("eventId").equals(eventId)) return line;
        }
        return null;
    }

    private Set<String> takenSpots(String eventId) throws JSONException {
        Set<String> taken = new LinkedHashSet<>();
        for (JSONObject r : reservations) {
            if (r.getString("eventId").equals(eventId) && r.has("spotId")) taken.add(r.getString("spotId"));
        }
        return taken;
    }

    private String bookingStatus(JSONObject e, String memberId) throws JSONException {
        JSONObject r = reservation(e.getString("id"), memberId);
        if (r != null) return r.getString("status");
        return cartLine(memberId, e.getString("id")) != null ? "inBasket" : "notBooked";
    }

    /** The label the app's status filter shows for the event (MFScheduleItem.getFilterStatus). */
    private String statusLabel(JSONObject e, String memberId) throws JSONException {
        switch (bookingStatus(e, memberId)) {
            case "booked": return "Booked";
            case "waitlisted": return "Waiting list";
            case "inBasket": return "In basket";
            default: return available(e) > 0 ? "Available" : "Full";
        }
    }

    private int available(JSONObject e) throws JSONException {
        return e.getInt("capacity") - count(e.getString("id"), "booked");
    }

    private static JSONObject style(String bg) throws JSONException {
        return new JSONObject().put("textColor", "FFFFFF").put("bgColor", bg).put("borderColor", bg);
    }

    private static JSONObject button(String label, String eventName, String method, String url, JSONObject body, String successType, String clientAction, String bg) throws JSONException {
        JSONObject b = new JSONObject().put("label", label).put("eventName", eventName).put("type", "apiRequest")
                .put("httpMethod", method).put("url", url).put("style", style(bg))
                .put("successAction", new JSONObject().put("type", successType).put("clientAction", clientAction));
        if (body != null) b.put("httpBody", body);
        return b;
    }

    /** The buttons the member has on the event, as the app shows and calls them. */
    private JSONArray buttons(JSONObject e, String memberId, String selectedSpot) throws JSONException {
        JSONArray buttons = new JSONArray();
        String id = e.getString("id");
        if (e.optBoolean("cancelled") || e.getLong("start") < Instant.now().getEpochSecond()) return buttons;
        JSONObject r = reservation(id, memberId);
        if (r != null && r.getString("status").equals("booked")) {
            if (!r.optBoolean("attended")) {
                buttons.put(new JSONObject().put("label", "Check in").put("eventName", "checkIn").put("type", "appLink")
                        .put("link", "recordAttendance").put("style", style("1976D2")));
            }
            buttons.put(button("Cancel booking", "cancelBooking", "DELETE", "/events/" + id + "/book", null, "none", "3", "C62828")
                    .put("confirmationMessage", new JSONObject().put("title", "Cancel booking?").put("message", "Your place on " + e.getString("title") + " will be given up.")));
        } else if (r != null) {
            buttons.put(button("Leave waiting list", "leaveWaitlist", "DELETE", "/events/" + id + "/waitlist", null, "none", "3", "C62828"));
        } else if (cartLine(memberId, id) != null) {
            buttons.put(button("Remove from basket", "removeFromBasket", "DELETE", "/user/orders/items/" + cartLine(memberId, id).getString("itemId"), null, "none", "3", "C62828"));
        } else if (e.has("spots")) {
            if (selectedSpot != null && !takenSpots(id).contains(selectedSpot)) {
                buttons.put(button("Book spot " + selectedSpot, "book", "POST", "/events/" + id + "/book", new JSONObject().put("spotId", selectedSpot), "none", "1", "2E7D32"));
            }
            buttons.put(button("Choose a spot", "chooseSpot", "POST", "/events/" + id + "/spots", null, "none", "0", "1976D2"));
        } else if (e.optDouble("price", 0) > 0) {
            buttons.put(button("Add to basket", "addToBasket", "POST", "/user/orders/items", new JSONObject().put("eventId", id), "none", "1", "2E7D32"));
        } else if (available(e) <= 0) {
            if (e.optBoolean("waitlist")) {
                buttons.put(button("Join waiting list", "joinWaitlist", "POST", "/events/" + id + "/waitlist", null, "none", "1", "F9A825"));
            }
        } else {
            JSONObject book = button("Book", "book", "POST", "/events/" + id + "/book", null, "none", "1", "2E7D32");
            if (e.has("licence")) {
                book.put("eligibility", new JSONObject().put("licence", e.getString("licence")).put("contextId", id));
            }
            buttons.put(book);
        }
        return buttons;
    }

    /** The event as the member sees it (MFScheduleItem's keys). */
    private JSONObject view(JSONObject e, String memberId, String selectedSpot, String selectedSpotLabel) throws JSONException {
        String id = e.getString("id");
        JSONObject r = reservation(id, memberId);
        boolean open = !e.optBoolean("cancelled") && e.getLong("start") > Instant.now().getEpochSecond();
        JSONObject reservation = new JSONObject().put("enabled", open).put("attended", r != null && r.optBoolean("attended"))
                .put("availability", new JSONObject().put("capacity", e.getInt("capacity")).put("attendees", count(id, "booked"))
                        .put("available", Math.max(0, available(e))).put("waitlist", count(id, "waitlisted")))
                .put("bookUntil", ISO.format(Instant.ofEpochSecond(e.getLong("start"))))
                .put("cancelUntil", ISO.format(Instant.ofEpochSecond(e.getLong("start") - 3600)));
        if (r != null) reservation.put("reservationId", "res-" + id + "-" + memberId);
        JSONObject v = new JSONObject().put("id", id).put("eventId", id).put("title", e.getString("title"))
                .put("secondaryName", e.optString("secondaryName")).put("description", e.optString("description"))
                .put("startTime", ISO.format(Instant.ofEpochSecond(e.getLong("start"))))
                .put("endTime", ISO.format(Instant.ofEpochSecond(e.getLong("end"))))
                .put("duration", e.getInt("minutes")).put("timezone", zone.getId())
                .put("location", e.getJSONObject("location")).put("type", e.getJSONObject("type")).put("leader", e.getJSONObject("leader"))
                .put("eventStatus", e.optBoolean("cancelled") ? "cancelled" : "scheduled")
                .put("bookingStatus", bookingStatus(e, memberId)).put("reservation", reservation)
                .put("providerId", "mf").put("providerType", "MF")
                .put("buttons", buttons(e, memberId, selectedSpot));
        if (e.has("level")) v.put("level", e.getJSONObject("level"));
        if (e.has("cellTheme")) v.put("cellTheme", e.getJSONObject("cellTheme"));
        if (selectedSpot != null) v.put("selectedSpotLabel", selectedSpotLabel != null ? selectedSpotLabel : selectedSpot);
        return v;
    }

    private static long parseTime(String iso) throws JSONException {
        return Instant.from(ISO.parse(iso)).getEpochSecond();
    }

    /**
     * The schedule: POST with {data: {filters: {from, until, types}}} or GET with includeTypes,
     * program and untilMidnightInDays. Events that have begun are left out.
     */
    private Reply list(Req req, String memberId, JSONObject data) throws JSONException {
        long from = Instant.now().getEpochSecond();
        long until = Long.MAX_VALUE;
        Set<String> types = new LinkedHashSet<>();
        if (data != null) {
            JSONObject filters = data.optJSONObject("filters");
            if (filters != null) {
                if (filters.has("from")) from = Math.max(from, parseTime(filters.getString("from")));
                if (filters.has("until")) until = parseTime(filters.getString("until"));
                JSONArray t = filters.optJSONArray("types");
                for (int i = 0; t != null && i < t.length(); i++) types.add(t.getString(i));
            }
        } else {
            Reply refusal = programRefusal(req.query.get("program"), memberId);
            if (refusal != null) return refusal;
            String include = req.query.get("includeTypes");
            if (include != null && !include.isEmpty()) {
                for (String t : include.split(",")) types.add(t.trim());
            }
            String days = req.query.get("untilMidnightInDays");
            if (days != null && days.matches("\\d+")) {
                until = LocalDate.now(zone).plusDays(Integer.parseInt(days) + 1).atStartOfDay(zone).toEpochSecond() - 1;
            }
        }
        JSONArray result = new JSONArray();
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject e : events) {
            long start = e.getLong("start");
            if (start < from || start > until) continue;
            if (!types.isEmpty() && !types.contains(e.getJSONObject("type").getString("id"))) continue;
            result.put(view(e, memberId, null, null));
            shown.add(e);
        }
        return Reply.json(new JSONObject().put("meta", seed.getJSONObject("meta")).put("result", result)
                .put("uiFilter", new JSONObject().put("tagFilterConfigWidgets", filterWidgets(shown, memberId))));
    }

    /** The filter sections of the shown events: titles, trainers, statuses and durations. */
    private JSONArray filterWidgets(List<JSONObject> shown, String memberId) throws JSONException {
        JSONObject config = seed.getJSONObject("filterWidgets");
        Set<String> titles = new LinkedHashSet<>();
        Set<String> trainers = new LinkedHashSet<>();
        Set<String> statuses = new LinkedHashSet<>();
        for (JSONObject e : shown) {
            titles.add(e.getString("title"));
            trainers.add(e.getJSONObject("leader").getString("name"));
            statuses.add(statusLabel(e, memberId));
        }
        JSONArray widgets = new JSONArray();
        widgets.put(section("Class", "eventType", titles, config));
        widgets.put(section("Trainer", "trainer", trainers, config));
        widgets.put(section("Status", "status", statuses, config));
        widgets.put(new JSONObject().put("title", "Duration").put("type", "duration").put("limit", config.getInt("limit"))
                .put("style", config.getJSONObject("style")).put("items", config.getJSONArray("durations")));
        return widgets;
    }

    private static JSONObject section(String title, String type, Set<String> names, JSONObject config) throws JSONException {
        JSONArray items = new JSONArray();
        for (String n : names) items.put(new JSONObject().put("name", n).put("title", n));
        return new JSONObject().put("title", title).put("type", type).put("limit", config.getInt("limit"))
                .put("style", config.getJSONObject("style")).put("items", items);
    }

    private Reply one(Req req, String memberId) throws JSONException {
        JSONObject e = event(req.group(1));
        if (e == null) return refuse(404, "NOT_FOUND", "Class not found", "This class is no longer on the schedule.");
        return Reply.json(view(e, memberId, req.query.get("selectedSpotId"), req.query.get("selectedSpotLabel")));
    }

    private Reply book(Req req, String memberId) throws JSONException {
        JSONObject e = event(req.group(1));
        if (e == null) return refuse(404, "NOT_FOUND", "Class not found", "This class is no longer on the schedule.");
        String id = e.getString("id");
        JSONObject r = reservation(id, memberId);
        if (req.method.equals("DELETE")) {
            if (r == null || !r.getString("status").equals("booked")) return refuse(409, "NOT_BOOKED", "Not booked", "You have no booking on " + e.getString("title") + ".");
            reservations.remove(r);
            promoteWaitlist(id);
            return Reply.json(new JSONObject().put("title", "Booking cancelled").put("message", "Your booking on " + e.getString("title") + " is cancelled."));
        }
        if (e.optBoolean("cancelled")) return refuse(409, "EVENT_CANCELLED", "Class cancelled", e.getString("title") + " is cancelled.");
        if (r != null) return refuse(409, "ALREADY_BOOKED", "Already booked", "You are already on " + e.getString("title") + ".");
        if (e.optDouble("price", 0) > 0) return refuse(409, "PAYMENT_REQUIRED", "Payment needed", "Add " + e.getString("title") + " to your basket to pay for it.");
        if (available(e) <= 0) return refuse(409, "EVENT_FULL", "Class full", "Sorry, " + e.getString("title") + " has no places left.");
        JSONObject booking = new JSONObject().put("eventId", id).put("memberId", memberId).put("status", "booked");
        String spot = req.json().optString("spotId", null);
        if (e.has("spots")) {
            if (spot == null) return refuse(400, "SPOT_REQUIRED", "Choose a spot", "Choose a spot to book " + e.getString("title") + ".");
            if (takenSpots(id).contains(spot)) return refuse(409, "SPOT_TAKEN", "Spot taken", "Spot " + spot + " has just been taken.");
            booking.put("spotId", spot);
        }
        reservations.add(booking);
        return Reply.json(new JSONObject().put("title", "Booked").put("message", "You are booked on " + e.getString("title")
                + (spot != null ? ", spot " + spot : "") + "."));
    }

    private void promoteWaitlist(String eventId) throws JSONException {
        for (JSONObject r : reservations) {
            if (r.getString("eventId").equals(eventId) && r.getString("status").equals("waitlisted")) {
                r.put("status", "booked");
                return;
            }
        }
    }

    private Reply waitlist(Req req, String memberId) throws JSONException {
        JSONObject e = event(req.group(1));
        if (e == null) return refuse(404, "NOT_FOUND", "Class not found", "This class is no longer on the schedule.");
        JSONObject r = reservation(e.getString("id"), memberId);
        if (req.method.equals("DELETE")) {
            if (r == null || !r.getString("status").equals("waitlisted")) return refuse(409, "NOT_WAITLISTED", "Not on the waiting list", "You are not on this waiting list.");
            reservations.remove(r);
            return Reply.json(new JSONObject().put("title", "Left the waiting list").put("message", "You left the waiting list of " + e.getString("title") + "."));
        }
        if (r != null) return refuse(409, "ALREADY_BOOKED", "Already booked", "You are already on " + e.getString("title") + ".");
        if (!e.optBoolean("waitlist") || available(e) > 0) return refuse(409, "NO_WAITLIST", "No waiting list", e.getString("title") + " has no waiting list.");
        reservations.add(new JSONObject().put("eventId", e.getString("id")).put("memberId", memberId).put("status", "waitlisted"));
        return Reply.json(new JSONObject().put("title", "On the waiting list").put("message", "You are number "
                + count(e.getString("id"), "waitlisted") + " on the waiting list of " + e.getString("title") + "."));
    }

    /** The spot map: rows of {id, label, available}, by the first letter of the spot. */
    private Reply spots(Req req, String memberId) throws JSONException {
        JSONObject e = event(req.group(1));
        if (e == null || !e.has("spots")) return refuse(404, "NO_SPOTS", "No spots", "This class has no spots to choose.");
        Set<String> taken = takenSpots(e.getString("id"));
        Map<Character, JSONArray> rows = new java.util.TreeMap<>();
        JSONArray spots = e.getJSONArray("spots");
        for (int i = 0; i < spots.length(); i++) {
            String spot = spots.getString(i);
            rows.computeIfAbsent(spot.charAt(0), k -> new JSONArray())
                    .put(new JSONObject().put("id", spot).put("label", spot).put("available", !taken.contains(spot)));
        }
        return Reply.json(new JSONObject().put("title", "Choose your bike").put("eventId", e.getString("id"))
                .put("viewOnly", false).put("matrix", new JSONArray(rows.values())));
    }

    private Reply attendance(Req req, String memberId) throws JSONException {
        JSONObject in = req.json();
        JSONObject e = event(in.optString("eventId"));
        JSONObject r = e == null ? null : reservation(e.getString("id"), memberId);
        if (r == null || !r.getString("status").equals("booked")) {
            return refuse(409, "NOT_BOOKED", "Not booked", "You can only check in to a class you have booked.");
        }
        r.put("attended", true);
        return Reply.json(view(e, memberId, null, null));
    }

    /** The member's bookings and waiting-list places whose day lies in dateFrom..dateTo (yyyy-MM-dd). */
    private Reply myBookings(Req req, String memberId) throws JSONException {
        LocalDate from;
        LocalDate to;
        try {
            from = req.query.containsKey("dateFrom") ? LocalDate.parse(req.query.get("dateFrom")) : LocalDate.now(zone);
            to = LocalDate.parse(req.query.get("dateTo"));
        } catch (Exception ex) {
            return refuse(400, "BAD_DATES", "Bad dates", "dateFrom and dateTo must be dates (yyyy-MM-dd).");
        }
        JSONArray list = new JSONArray();
        for (JSONObject e : events) {
            LocalDate day = Instant.ofEpochSecond(e.getLong("start")).atZone(zone).toLocalDate();
            if (reservation(e.getString("id"), req.group(1)) != null && !day.isBefore(from) && !day.isAfter(to)) {
                list.put(view(e, req.group(1), null, null));
            }
        }
        return Reply.json(new JSONObject().put("eventDetails", list).put("meta", seed.getJSONObject("meta")));
    }

    private static String price(double amount) throws JSONException {
        return String.format(java.util.Locale.UK, "£%.2f", amount);
    }

    private double total(List<JSONObject> lines) throws JSONException {
        double total = 0;
        for (JSONObject line : lines) total += event(line.getString("eventId")).optDouble("price", 0);
        return total;
    }

    private Reply cart(Req req, String memberId) throws JSONException {
        Reply refusal = programRefusal(req.header("programid"), memberId);
        if (refusal != null) return refusal;
        List<JSONObject> lines = cartOf(memberId);
        JSONArray items = new JSONArray();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("EEE d MMM, HH:mm").withZone(zone);
        for (JSONObject line : lines) {
            JSONObject e = event(line.getString("eventId"));
            items.put(new JSONObject().put("itemId", line.getString("itemId"))
                    .put("bucketDetails", new JSONObject().put("itemId", e.getString("id")).put("title", e.getString("title"))
                            .put("formattedPrice", price(e.optDouble("price", 0)))
                            .put("dateAndTimeToDisplay", day.format(Instant.ofEpochSecond(e.getLong("start"))))
                            .put("location", e.getJSONObject("location").getString("name")).put("detailNavigationAvailable", true))
                    .put("allowedAction", button("Remove", "removeFromBasket", "DELETE", "/user/orders/items/" + line.getString("itemId"), null, "none", "3", "C62828")
                            .put("confirmationMessage", new JSONObject().put("title", "Remove?").put("message", "Remove " + e.getString("title") + " from your basket?"))));
        }
        JSONArray buttons = new JSONArray();
        if (!lines.isEmpty()) {
            buttons.put(button("Checkout " + price(total(lines)), "checkout", "POST", "/user/orders/checkout", null, "navigation", "1", "2E7D32"));
        }
        return Reply.json(new JSONObject().put("cartId", "cart-" + memberId).put("items", items).put("buttons", buttons));
    }

    private Reply addToCart(Req req, String memberId) throws JSONException {
        JSONObject e = event(req.json().optString("eventId"));
        if (e == null) return refuse(404, "NOT_FOUND", "Class not found", "This class is no longer on the schedule.");
        if (reservation(e.getString("id"), memberId) != null || cartLine(memberId, e.getString("id")) != null) {
            return refuse(409, "ALREADY_BOOKED", "Already in your basket", e.getString("title") + " is already booked or in your basket.");
        }
        if (available(e) <= 0) return refuse(409, "EVENT_FULL", "Class full", "Sorry, " + e.getString("title") + " has no places left.");
        cartOf(memberId).add(new JSONObject().put("itemId", "item-" + (nextId++)).put("eventId", e.getString("id")));
        return Reply.json(new JSONObject().put("title", "Added to your basket").put("message", e.getString("title") + " is in your basket."));
    }

    private Reply removeFromCart(Req req, String memberId) throws JSONException {
        List<JSONObject> lines = cartOf(memberId);
        JSONObject line = StubServer.find(new JSONArray(lines), "itemId", req.group(1));
        if (line == null) return refuse(404, "NOT_FOUND", "Not in your basket", "This item is no longer in your basket.");
        lines.removeIf(l -> l.optString("itemId").equals(req.group(1)));
        return Reply.json(new JSONObject().put("title", "Removed").put("message", event(line.getString("eventId")).getString("title") + " was removed from your basket."));
    }

    /** Sends the cart to payment: the payment page and how the app knows the payment's end. */
    private Reply checkout(String memberId) throws JSONException {
        List<JSONObject> lines = cartOf(memberId);
        if (lines.isEmpty()) return refuse(409, "EMPTY_BASKET", "Your basket is empty", "Add a class before you check out.");
        String orderId = "order-" + (nextId++);
        orders.put(orderId, new JSONObject().put("memberId", memberId).put("items", new JSONArray(lines)).put("status", "open"));
        String pattern = "/sl/payment/" + orderId + "/done\\?status=";
        return Reply.json(new JSONObject().put("title", "Pay for your basket").put("message", "Total " + price(total(lines)))
                .put("name", "Payment").put("url", base + "/sl/payment/" + orderId)
                .put("sso_template", new JSONObject().put("method", "GET").put("params", new JSONObject().put("member", memberId)))
                .put("shouldCallUpdateTransactionAPI", false)
                .put("paymentPopup", new JSONObject().put("proceedButton", "Pay").put("cancelButton", "Cancel"))
                .put("paymentExpressions", new JSONArray()
                        .put(new JSONObject().put("type", "success").put("expression", pattern + "success")
                                .put("successTitle", "Payment received").put("successMessage", "Your classes are booked."))
                        .put(new JSONObject().put("type", "failure").put("expression", pattern + "failed")
                                .put("failureTitle", "Payment declined").put("failureMessage", "Your card was declined. Nothing was booked."))
                        .put(new JSONObject().put("type", "cancel").put("expression", pattern + "cancelled"))));
    }

    private Reply paymentPage(Req req) throws JSONException {
        JSONObject order = orders.get(req.group(1));
        if (order == null) return new Reply(404, "<html><body>No such order</body></html>");
        String pay = "/sl/payment/" + req.group(1) + "/pay?card=";
        return html("<a href=\"" + pay + "ok\">Pay</a> <a href=\"" + pay + "declined\">Decline</a>"
                + " <a href=\"/sl/payment/" + req.group(1) + "/done?status=cancelled\">Cancel</a>");
    }

    /** The provider takes the card: "ok" books the order's classes and empties the basket. */
    private Reply pay(Req req) throws JSONException {
        JSONObject order = orders.get(req.group(1));
        if (order == null) return new Reply(404, "<html><body>No such order</body></html>");
        String status = "failed";
        if ("ok".equals(req.query.get("card")) && order.getString("status").equals("open")) {
            String memberId = order.getString("memberId");
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                String eventId = items.getJSONObject(i).getString("eventId");
                if (reservation(eventId, memberId) == null) {
                    reservations.add(new JSONObject().put("eventId", eventId).put("memberId", memberId).put("status", "booked"));
                }
                cartOf(memberId).removeIf(l -> l.optString("eventId").equals(eventId));
            }
            order.put("status", "paid");
            status = "success";
        } else if (order.getString("status").equals("open")) {
            order.put("status", "declined");
        }
        String done = "/sl/payment/" + req.group(1) + "/done?status=" + status;
        return new Reply(200, "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + done + "\"></head><body><a href=\""
                + done + "\">" + status + "</a></body></html>");
    }
}
