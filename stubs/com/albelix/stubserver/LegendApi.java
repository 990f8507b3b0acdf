/*
 * Stand-in server routes of the legend area (see StubServer): the Legend booking API under
 * /legend (sessions, activity slots, reservations, waiting lists, carts, vouchers, account
 * credit, payments, orders, guests, group members, debts) and, on the SL API, the Legend partner
 * profile and share links. (The Legend sign-in itself is LoginApi's.) State starts from seed/legend.json; every answer is computed from it and
 * from the caller (the Bearer token's contact, or X-On-Behalf-Of): a booking takes a space, a
 * cancellation frees it, a full session offers its waiting list, a placed order books its lines.
 */
package com.albelix.stubserver;

import com.albelix.stubserver.StubServer.Reply;
import com.albelix.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class LegendApi {

    private static final String SESSION = "ReservationForSession";

    private final JSONObject seed;
    private final JSONArray contacts;
    private final JSONArray items = new JSONArray();
    private final JSONArray reservations;
    private final JSONArray carts = new JSONArray();
    private final Map<String, String> tokens;
    private final long hourZero;
    private int nextId = 1;

    private LegendApi(Map<String, String> tokens) throws JSONException {
        this.tokens = tokens;
        this.seed = StubServer.seed("legend");
        this.contacts = seed.getJSONArray("contacts");
        this.reservations = seed.getJSONArray("reservations");
        for (String kind : new String[]{"sessions", "slots"}) {
            JSONArray list = seed.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++) {
                items.put(list.getJSONObject(i));
            }
        }
        long hour = 3600_000L;
        this.hourZero = (System.currentTimeMillis() / hour + 1) * hour;
    }

    public static void register(StubServer s) {
        LegendApi api;
        try {
            api = new LegendApi(s.legendTokens);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed/legend.json", e);
        }
        s.route("GET", "/legend/contacts/current/groupmembers", refusing(api::groupMembers));
        s.route("GET", "/legend/contacts/guests", refusing(api::guests));
        s.route("GET", "/legend/contacts/current/debts", refusing(api::debts));
        s.route("GET", "/legend/contacts/([^/]+)/reservations", refusing(api::reservationList));
        s.route("GET", "/legend/contacts/([^/]+)/reservations/([^/]+)", refusing(req -> api.reservationDetail(req, false)));
        s.route("PATCH", "/legend/contacts/([^/]+)/reservations/([^/]+)", refusing(req -> api.reservationDetail(req, true)));
        s.route("GET", "/legend/(sessions|slots)/([^/]+)", refusing(api::item));
        s.route("GET", "/legend/activities/([^/]+)/slots", refusing(api::activitySlots));
        s.route("POST", "/legend/sessions/([^/]+)/reservations", refusing(api::reserve));
        s.route("POST", "/legend/sessions/([^/]+)/waitinglist", refusing(api::joinWaitingList));
        s.route("DELETE", "/legend/sessions/([^/]+)/waitinglist/([^/]+)", refusing(api::leaveWaitingList));
        s.route("POST", "/legend/carts", refusing(req -> Reply.json(api.cartJson(api.openCart(api.user(req))))));
        s.route("PATCH", "/legend/carts/([^/]+)", refusing(api::confirmOrder));
        s.route("POST", "/legend/carts/([^/]+)/payments", refusing(api::pay));
        s.route("POST", "/legend/carts/([^/]+)/items", refusing(api::addToCart));
        s.route("DELETE", "/legend/carts/([^/]+)/items/([^/]+)", refusing(api::removeFromCart));
        s.route("*", "/legend/carts/([^/]+)/items/([^/]+)/vouchers", refusing(api::voucher));
        s.route("*", "/legend/carts/([^/]+)/credit", refusing(api::credit));
        s.route("POST", "/sl/legend/(createDeepLink|createActivitySlotDeepLink)", refusing(api::deepLink));
        s.route("POST", "/sl/user/partnerProfile/([^/]+)", refusing(api::partnerProfile));
    }

    /** An answer that ends the request with an HTTP error and a {title, detail} body. */
    private static class Refusal extends Exception {
        final Reply reply;

        Refusal(int status, String title, String detail) throws JSONException {
            reply = Reply.status(status, new JSONObject().put("title", title).put("detail", detail));
        }
    }

    /** Runs a handler, answering a Refusal with its error reply. */
    private static StubServer.Handler refusing(StubServer.Handler h) {
        return req -> {
            try {
                return h.handle(req);
            } catch (Refusal r) {
                return r.reply;
            }
        };
    }

    // ---------------------------------------------------------------- callers

    private JSONObject contact(String id) throws Exception {
        return StubServer.find(contacts, "identifier", id);
    }

    /**
     * The signed-in contact of the Bearer token, or null without one; an unknown token is refused
     * (401). Tokens are legend-token-<contact>, or the legend-at-* tokens the sign-in stand-in
     * (LoginApi) issued, each standing for the member who signed in with it.
     */
    private JSONObject caller(Req req) throws Exception {
        String auth = req.header("Authorization");
        if (auth == null) {
            return null;
        }
        JSONObject own = auth.startsWith("Bearer legend-token-") ? contact(auth.substring("Bearer legend-token-".length()))
                : contact(tokens.getOrDefault(auth.replaceFirst("^Bearer ", ""), ""));
        if (own != null) {
            return own;
        }
        throw new Refusal(401, "Signed out", "Your session has ended, please sign in again.");
    }

    private JSONObject user(Req req) throws Exception {
        JSONObject user = caller(req);
        if (user == null) {
            throw new Refusal(401, "Signed out", "Please sign in to continue.");
        }
        return user;
    }

    /** The contact a signed-in user acts for: X-On-Behalf-Of when it is one of theirs, else themselves. */
    private JSONObject actor(Req req, JSONObject user) throws Exception {
        String onBehalfOf = req.header("X-On-Behalf-Of");
        if (user == null || onBehalfOf == null || onBehalfOf.equals(user.getString("identifier"))) {
            return user;
        }
        if (!ownContacts(user).contains(onBehalfOf)) {
            throw new Refusal(403, "Not allowed", "You can only book for your own contacts.");
        }
        return contact(onBehalfOf);
    }

    /** The user, their group members and their guest contact. */
    private List<String> ownContacts(JSONObject user) throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(user.getString("identifier"));
        JSONArray members = user.optJSONArray("groupMembers");
        for (int i = 0; members != null && i < members.length(); i++) {
            ids.add(members.getString(i));
        }
        if (user.has("guest")) {
            ids.add(user.getString("guest"));
        }
        return ids;
    }

    private JSONObject contactJson(JSONObject c) throws Exception {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"identifier", "title", "firstName", "lastName", "email", "birthday", "isApproved"}) {
            if (c.has(key)) {
                o.put(key, c.get(key));
            }
        }
        return o;
    }

    private Reply groupMembers(Req req) throws Exception {
        JSONArray members = user(req).optJSONArray("groupMembers");
        JSONArray data = new JSONArray();
        for (int i = 0; members != null && i < members.length(); i++) {
            data.put(contactJson(contact(members.getString(i))));
        }
        return Reply.data(data);
    }

    private Reply guests(Req req) throws Exception {
        JSONObject user = user(req);
        JSONArray data = new JSONArray();
        if (user.has("guest")) {
            data.put(new JSONObject().put("identifier", user.getString("guest")));
        }
        return Reply.data(data);
    }

    private Reply debts(Req req) throws Exception {
        JSONArray debts = user(req).optJSONArray("debts");
        JSONArray data = new JSONArray();
        for (int i = 0; debts != null && i < debts.length(); i++) {
            JSONObject d = new JSONObject(debts.getJSONObject(i).toString());
            d.put("dueDate", date(d.getInt("dueInHours"), 0));
            d.remove("dueInHours");
            data.put(d);
        }
        return Reply.data(data);
    }

    // ---------------------------------------------------------------- sessions and slots

    private String date(int hours, int minutes) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(hourZero + hours * 3600_000L + minutes * 60_000L));
    }

    private Date parse(String s) throws Exception {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private JSONObject findItem(String id) throws Exception {
        JSONObject item = StubServer.find(items, "identifier", id);
        if (item == null) {
            throw new Refusal(404, "Not found", "This session is no longer available.");
        }
        return item;
    }

    private boolean isSession(JSONObject item) throws Exception {
        return SESSION.equals(item.getString("type"));
    }

    private int capacity(JSONObject item) throws Exception {
        return isSession(item) ? item.getInt("maximumAttendeeCapacity") : item.getInt("maximumUses");
    }

    private int count(JSONObject item, String... statuses) throws Exception {
        int n = 0;
        for (int i = 0; i < reservations.length(); i++) {
            JSONObject r = reservations.getJSONObject(i);
            if (r.getString("item").equals(item.getString("identifier")) && Arrays.asList(statuses).contains(r.getString("status"))) {
                n++;
            }
        }
        return n;
    }

    private int remaining(JSONObject item) throws Exception {
        return Math.max(0, capacity(item) - count(item, "Booked", "Reserved"));
    }

    private int remainingWaitingList(JSONObject item) throws Exception {
        return Math.max(0, item.optInt("maximumWaitingListCapacity") - count(item, "WaitingList"));
    }

    /** The contact's live (not cancelled) reservation of the item, or null. */
    private JSONObject reservationOf(JSONObject item, String contactId) throws Exception {
        for (int i = reservations.length() - 1; i >= 0; i--) {
            JSONObject r = reservations.getJSONObject(i);
            if (r.getString("item").equals(item.getString("identifier")) && r.getString("contact").equals(contactId)
                    && !r.getString("status").equals("Cancelled")) {
                return r;
            }
        }
        return null;
    }

    /** The contact's price for an offer: members pay memberPrice where the session has one. */
    private double price(JSONObject item, JSONObject offer, JSONObject contact) throws Exception {
        if (contact != null && !contact.optBoolean("isGuest") && item.has("memberPrice")) {
            return item.getDouble("memberPrice");
        }
        return offer.getDouble("price");
    }

    /** The item as seen for the contact the caller acts for (null when signed out). */
    private JSONObject itemJson(JSONObject item, JSONObject actor) throws Exception {
        JSONObject o = new JSONObject(item.toString());
        for (String key : new String[]{"startInHours", "durationMinutes", "memberPrice", "cancellationMessage", "facilities"}) {
            o.remove(key);
        }
        o.put("startDate", date(item.getInt("startInHours"), 0));
        o.put("endDate", date(item.getInt("startInHours"), item.getInt("durationMinutes")));
        o.put("location", seed.getJSONObject("locations").getJSONObject(item.getString("location")));
        int remaining = remaining(item);
        boolean waitingListOpen = item.optInt("maximumWaitingListCapacity") > 0 && remainingWaitingList(item) > 0;
        if (isSession(item)) {
            o.put("remainingAttendeeCapacity", remaining);
            if (item.optInt("maximumWaitingListCapacity") > 0) {
                o.put("remainingWaitingListCapacity", remainingWaitingList(item));
            }
        } else {
            o.put("remainingUses", remaining);
            JSONArray facilities = new JSONArray();
            JSONArray all = item.getJSONArray("facilities");
            for (int i = 0; i < all.length(); i++) {
                JSONObject f = new JSONObject(all.getJSONObject(i).toString());
                f.put("isAvailable", StubServer.find(liveReservations(item), "facility", f.getString("identifier")) == null);
                facilities.put(f);
            }
            o.put("facilityAvailability", facilities);
        }
        JSONArray actions = new JSONArray();
        if (actor == null) {
            if (remaining > 0) {
                actions.put("ShowBook");
            } else if (waitingListOpen) {
                actions.put("ShowAddToWaitingList");
            }
        } else {
            JSONObject r = reservationOf(item, actor.getString("identifier"));
            String status = r == null ? "None" : r.getString("status");
            if (status.equals("Booked")) {
                actions.put("ShowCancelBooking");
            } else if (status.equals("WaitingList")) {
                actions.put("ShowRemoveFromWaitingList");
            } else if (status.equals("None") && remaining > 0) {
                actions.put("ShowBook");
                if (item.optBoolean("allowGuestBooking")) {
                    actions.put("ShowBookGuest");
                }
            } else if (status.equals("None") && waitingListOpen) {
                actions.put("ShowAddToWaitingList");
            }
            JSONObject onBehalfOf = new JSONObject().put("status", status).put("statusMessage", statusMessage(status));
            JSONArray offers = new JSONArray();
            JSONArray all = item.getJSONArray("offer");
            for (int i = 0; i < all.length(); i++) {
                JSONObject offer = new JSONObject(all.getJSONObject(i).toString());
                offer.put("price", price(item, offer, actor));
                offers.put(offer);
            }
            onBehalfOf.put("offer", offers);
            if (r != null) {
                onBehalfOf.put("identifier", r.getString("identifier"));
                if (r.has("order")) {
                    onBehalfOf.put("activeOrderIdentifier", r.getString("order"));
                }
            }
            o.put("onBehalfOf", onBehalfOf);
        }
        o.put("potentialAction", actions);
        return o;
    }

    private JSONArray liveReservations(JSONObject item) throws Exception {
        JSONArray live = new JSONArray();
        for (int i = 0; i < reservations.length(); i++) {
            JSONObject r = reservations.getJSONObject(i);
            if (r.getString("item").equals(item.getString("identifier")) && !r.getString("status").equals("Cancelled")) {
                live.put(r);
            }
        }
        return live;
    }

    private String statusMessage(String status) {
        switch (status) {
            case "Booked":
                return "You have booked this session";
            case "Reserved":
                return "You have reserved this session, check out to confirm it";
            case "WaitingList":
                return "You are on the waiting list";
            default:
                return "You have not booked this session";
        }
    }

    private Reply item(Req req) throws Exception {
        JSONObject item = findItem(req.group(2));
        JSONObject viewer = caller(req);
        return Reply.json(itemJson(item, actor(req, viewer)));
    }

    private Reply activitySlots(Req req) throws Exception {
        JSONObject viewer = caller(req);
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!isSession(item) && item.getJSONArray("activity").getJSONObject(0).getString("identifier").equals(req.group(1))) {
                data.put(itemJson(item, viewer));
            }
        }
        return Reply.data(data);
    }

    // ---------------------------------------------------------------- reservations

    private JSONObject newReservation(JSONObject item, JSONObject contact, JSONObject owner, String status) throws Exception {
        JSONObject r = new JSONObject().put("identifier", "R-" + (100 + nextId++)).put("item", item.getString("identifier"))
                .put("contact", contact.getString("identifier")).put("owner", owner.getString("identifier")).put("status", status);
        reservations.put(r);
        return r;
    }

    private JSONObject reservationJson(JSONObject r) throws Exception {
        JSONObject item = findItem(r.getString("item"));
        JSONObject contact = contact(r.getString("contact"));
        JSONObject o = new JSONObject().put("identifier", r.getString("identifier")).put("reservationStatus", r.getString("status"));
        JSONObject itemJson = itemJson(item, contact);
        itemJson.put("contact", new JSONObject().put("identifier", contact.getString("identifier")).put("isGuest", contact.optBoolean("isGuest")));
        if (r.has("ticketTypeId")) {
            JSONObject offer = StubServer.find(item.getJSONArray("offer"), "ticketTypeId", r.get("ticketTypeId"));
            if (offer != null) {
                itemJson.put("ticket", new JSONObject().put("id", r.getInt("ticketTypeId")).put("name", offer.getString("name")));
            }
        }
        o.put("reservationFor", itemJson);
        o.put("potentialAction", itemJson.getJSONArray("potentialAction"));
        if (r.has("order")) {
            o.put("activeOrderIdentifier", r.getString("order"));
        }
        return o;
    }

    /** The contact of a /contacts/{id} path: current, the user's own id or one of their contacts. */
    private String pathContact(Req req, JSONObject user) throws Exception {
        String id = req.group(1).equals("current") ? user.getString("identifier") : req.group(1);
        if (!ownContacts(user).contains(id)) {
            throw new Refusal(403, "Not allowed", "These bookings belong to another member.");
        }
        return id;
    }

    private Reply reservationList(Req req) throws Exception {
        JSONObject user = user(req);
        String contactId = pathContact(req, user);
        boolean current = req.group(1).equals("current");
        Date from = req.query.containsKey("startDateTime") ? parse(req.query.get("startDateTime")) : null;
        Date to = req.query.containsKey("endDateTime") ? parse(req.query.get("endDateTime")) : null;
        int pageSize = Integer.parseInt(req.query.getOrDefault("pageSize", "100"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < reservations.length() && data.length() < pageSize; i++) {
            JSONObject r = reservations.getJSONObject(i);
            JSONObject attendee = contact(r.getString("contact"));
            boolean mine = r.getString("contact").equals(contactId)
                    || (current && attendee.optBoolean("isGuest") && r.getString("owner").equals(contactId));
            if (!mine || r.getString("status").equals("Cancelled")) {
                continue;
            }
            Date start = parse(date(findItem(r.getString("item")).getInt("startInHours"), 0));
            if ((from != null && start.before(from)) || (to != null && start.after(to))) {
                continue;
            }
            data.put(reservationJson(r));
        }
        return Reply.data(data);
    }

    private Reply reservationDetail(Req req, boolean cancel) throws Exception {
        JSONObject user = user(req);
        String contactId = pathContact(req, user);
        JSONObject r = StubServer.find(reservations, "identifier", req.group(2));
        if (r == null || !(r.getString("contact").equals(contactId) || r.getString("owner").equals(contactId))) {
            throw new Refusal(404, "Not found", "This booking no longer exists.");
        }
        if (cancel) {
            if (!"Cancelled".equals(req.json().optString("reservationStatus"))) {
                throw new Refusal(400, "Not changed", "Only a cancellation can be made here.");
            }
            cancel(r);
        }
        JSONObject o = reservationJson(r);
        String message = findItem(r.getString("item")).optString("cancellationMessage", null);
        if (message != null) {
            o.put("cancellationAction", new JSONObject().put("userMessage", message)
                    .put("results", new JSONArray().put(new JSONObject().put("name", "NoRefund"))));
        }
        return Reply.json(o);
    }

    /** Cancels a reservation, freeing its space, and takes it out of any open cart. */
    private void cancel(JSONObject r) throws Exception {
        r.put("status", "Cancelled");
        for (int i = 0; i < carts.length(); i++) {
            JSONArray lines = carts.getJSONObject(i).getJSONArray("lines");
            for (int j = lines.length() - 1; j >= 0; j--) {
                if (lines.getJSONObject(j).getString("reservation").equals(r.getString("identifier"))) {
                    lines.remove(j);
                }
            }
        }
        r.remove("order");
    }

    /** Books a free session directly. */
    private Reply reserve(Req req) throws Exception {
        JSONObject user = user(req);
        JSONObject attendee = actor(req, user);
        JSONObject item = findItem(req.group(1));
        checkBookable(item, attendee);
        JSONObject offer = item.getJSONArray("offer").getJSONObject(0);
        if (price(item, offer, attendee) > 0) {
            throw new Refusal(402, "Payment needed", "This session has a charge: add it to your basket to pay for it.");
        }
        JSONObject r = newReservation(item, attendee, user, "Booked");
        return Reply.json(new JSONObject().put("identifier", r.getString("identifier")).put("reservationStatus", "Booked"));
    }

    private void checkBookable(JSONObject item, JSONObject attendee) throws Exception {
        // the guest contact stands for every guest brought along: each guest is a place of its own
        JSONObject existing = attendee.optBoolean("isGuest") ? null : reservationOf(item, attendee.getString("identifier"));
        if (existing != null && !existing.getString("status").equals("WaitingList")) {
            throw new Refusal(409, "Already booked", "This session is already booked for " + attendee.getString("firstName") + ".");
        }
        if (remaining(item) == 0) {
            throw new Refusal(409, "Session full", "There are no spaces left on this session.");
        }
        if (existing != null) {
            existing.put("status", "Cancelled");
        }
    }

    private Reply joinWaitingList(Req req) throws Exception {
        JSONObject user = user(req);
        JSONObject attendee = actor(req, user);
        JSONObject item = findItem(req.group(1));
        if (reservationOf(item, attendee.getString("identifier")) != null) {
            throw new Refusal(409, "Already booked", "You already have a place or a waiting list place on this session.");
        }
        if (remaining(item) > 0) {
            throw new Refusal(409, "Spaces available", "This session still has spaces: book it instead.");
        }
        if (item.optInt("maximumWaitingListCapacity") == 0 || remainingWaitingList(item) == 0) {
            throw new Refusal(409, "Waiting list full", "The waiting list of this session is full.");
        }
        JSONObject r = newReservation(item, attendee, user, "WaitingList");
        return Reply.json(new JSONObject().put("identifier", r.getString("identifier")).put("reservationStatus", "WaitingList"));
    }

    private Reply leaveWaitingList(Req req) throws Exception {
        JSONObject user = user(req);
        JSONObject r = StubServer.find(reservations, "identifier", req.group(2));
        if (r == null || !r.getString("item").equals(req.group(1)) || !r.getString("status").equals("WaitingList")
                || !ownContacts(user).contains(r.getString("contact"))) {
            throw new Refusal(404, "Not found", "You are not on the waiting list of this session.");
        }
        cancel(r);
        return Reply.json(new JSONObject().put("identifier", r.getString("identifier")).put("reservationStatus", "Cancelled"));
    }

    // ---------------------------------------------------------------- carts and orders

    private JSONObject openCart(JSONObject user) throws Exception {
        for (int i = 0; i < carts.length(); i++) {
            JSONObject c = carts.getJSONObject(i);
            if (c.getString("contact").equals(user.getString("identifier")) && c.getString("status").equals("Open")) {
                return c;
            }
        }
        JSONObject c = new JSONObject().put("identifier", "CART-" + (100 + nextId++)).put("contact", user.getString("identifier"))
                .put("status", "Open").put("creditApplied", false).put("lines", new JSONArray());
        carts.put(c);
        return c;
    }

    private JSONObject cart(Req req, JSONObject user) throws Exception {
        JSONObject c = StubServer.find(carts, "identifier", req.group(1));
        if (c == null || !c.getString("contact").equals(user.getString("identifier")) || !c.getString("status").equals("Open")) {
            throw new Refusal(404, "Basket not found", "Your basket has changed, please open it again.");
        }
        return c;
    }

    private JSONObject voucherOf(JSONObject line) throws Exception {
        return line.has("voucher") ? StubServer.find(seed.getJSONArray("vouchers"), "identifier", line.getString("voucher")) : null;
    }

    private double linePrice(JSONObject line) throws Exception {
        JSONObject voucher = voucherOf(line);
        return Math.max(0, line.getDouble("price") - (voucher == null ? 0 : voucher.getDouble("amount")));
    }

    private double linesTotal(JSONObject c) throws Exception {
        double total = 0;
        JSONArray lines = c.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            total += linePrice(lines.getJSONObject(i));
        }
        return total;
    }

    /** The account credit the cart uses: all of it up to the lines' total, when applied. */
    private double creditUsed(JSONObject c) throws Exception {
        return c.getBoolean("creditApplied") ? Math.min(contact(c.getString("contact")).optDouble("credit", 0), linesTotal(c)) : 0;
    }

    private JSONObject cartJson(JSONObject c) throws Exception {
        JSONObject o = new JSONObject().put("identifier", c.getString("identifier")).put("currency", "GBP");
        JSONArray lines = c.getJSONArray("lines");
        JSONArray itemsJson = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject item = findItem(line.getString("item"));
            JSONObject attendee = contact(line.getString("attendee"));
            JSONObject l = new JSONObject().put("identifier", line.getString("identifier"))
                    .put("itemType", isSession(item) ? "Session" : "FacilityUse").put("itemIdentifier", item.getString("identifier"))
                    .put("reservationIdentifier", line.getString("reservation")).put("attendeeIdentifier", attendee.getString("identifier"))
                    .put("isGuest", attendee.optBoolean("isGuest")).put("name", item.getString("name"))
                    .put("startDate", date(item.getInt("startInHours"), 0)).put("timeZone", "Europe/London")
                    .put("price", linePrice(line)).put("originalPrice", line.getDouble("price")).put("currency", "GBP");
            if (line.has("ticketName")) {
                l.put("ticketName", line.getString("ticketName"));
            }
            JSONObject voucher = voucherOf(line);
            if (voucher != null) {
                l.put("vouchers", new JSONArray());
                l.put("payments", new JSONArray().put(new JSONObject().put("identifier", voucher.getString("identifier"))
                        .put("name", voucher.getString("name")).put("amount", line.getDouble("price") - linePrice(line))));
            } else {
                l.put("vouchers", seed.getJSONArray("vouchers"));
                l.put("payments", new JSONArray());
            }
            itemsJson.put(l);
        }
        o.put("items", itemsJson);
        double credit = contact(c.getString("contact")).optDouble("credit", 0);
        double used = creditUsed(c);
        o.put("totalPrice", linesTotal(c) - used);
        o.put("creditAvailable", credit > 0 && lines.length() > 0);
        o.put("creditApplied", c.getBoolean("creditApplied"));
        o.put("payments", c.getBoolean("creditApplied")
                ? new JSONArray().put(new JSONObject().put("identifier", "CREDIT").put("name", "Account credit").put("amount", used))
                : new JSONArray());
        o.put("paymentsAvailable", credit > 0
                ? new JSONArray().put(new JSONObject().put("identifier", "CREDIT").put("name", "Account credit").put("useableValue", Math.min(credit, linesTotal(c))))
                : new JSONArray());
        return o;
    }

    private Reply addToCart(Req req) throws Exception {
        JSONObject user = user(req);
        JSONObject attendee = actor(req, user);
        JSONObject c = cart(req, user);
        JSONObject body = req.json();
        JSONObject slot = body.optJSONObject("slot");
        JSONObject item = findItem(slot != null ? slot.optString("identifier") : body.optString("identifier"));
        checkBookable(item, attendee);
        JSONObject offer = item.getJSONArray("offer").getJSONObject(0);
        if (body.has("ticketTypeId")) {
            offer = StubServer.find(item.getJSONArray("offer"), "ticketTypeId", body.get("ticketTypeId"));
            if (offer == null) {
                throw new Refusal(400, "Unknown ticket", "This ticket type is not sold for this session.");
            }
        }
        JSONArray facility = slot == null ? null : slot.optJSONArray("facility");
        String picked = facility != null && facility.length() > 0 ? facility.getJSONObject(0).getString("identifier") : null;
        if (picked != null && StubServer.find(liveReservations(item), "facility", picked) != null) {
            throw new Refusal(409, "Facility taken", "This facility is already booked for this slot.");
        }
        JSONObject r = newReservation(item, attendee, user, "Reserved").put("order", c.getString("identifier"));
        if (body.has("ticketTypeId")) {
            r.put("ticketTypeId", body.getInt("ticketTypeId"));
        }
        if (picked != null) {
            r.put("facility", picked);
        }
        JSONObject line = new JSONObject().put("identifier", "OI-" + (100 + nextId++)).put("item", item.getString("identifier"))
                .put("attendee", attendee.getString("identifier")).put("reservation", r.getString("identifier"))
                .put("price", price(item, offer, attendee));
        if (item.optBoolean("ticketed")) {
            line.put("ticketName", offer.getString("name"));
        }
        c.getJSONArray("lines").put(line);
        return Reply.json(new JSONObject().put("identifier", line.getString("identifier")).put("reservationIdentifier", r.getString("identifier")));
    }

    private Reply removeFromCart(Req req) throws Exception {
        JSONObject c = cart(req, user(req));
        JSONObject line = StubServer.find(c.getJSONArray("lines"), "identifier", req.group(2));
        if (line == null) {
            throw new Refusal(404, "Not in basket", "This item is no longer in your basket.");
        }
        cancel(StubServer.find(reservations, "identifier", line.getString("reservation")));
        return Reply.json(cartJson(c));
    }

    private Reply voucher(Req req) throws Exception {
        JSONObject c = cart(req, user(req));
        JSONObject line = StubServer.find(c.getJSONArray("lines"), "identifier", req.group(2));
        if (line == null) {
            throw new Refusal(404, "Not in basket", "This item is no longer in your basket.");
        }
        if (req.method.equals("DELETE")) {
            line.remove("voucher");
        } else {
            String id = req.json().optString("identifier");
            if (StubServer.find(seed.getJSONArray("vouchers"), "identifier", id) == null) {
                throw new Refusal(400, "Voucher not valid", "This voucher cannot be used.");
            }
            line.put("voucher", id);
        }
        return Reply.json(cartJson(c));
    }

    private Reply credit(Req req) throws Exception {
        JSONObject user = user(req);
        JSONObject c = cart(req, user);
        if (req.method.equals("POST") && user.optDouble("credit", 0) <= 0) {
            throw new Refusal(400, "No credit", "There is no credit on your account.");
        }
        c.put("creditApplied", req.method.equals("POST"));
        return Reply.json(cartJson(c));
    }

    /** Places the order: the lines' reservations are booked, the credit used is spent and the cart closes. */
    private void place(JSONObject c) throws Exception {
        JSONObject owner = contact(c.getString("contact"));
        owner.put("credit", owner.optDouble("credit", 0) - creditUsed(c));
        JSONArray lines = c.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject r = StubServer.find(reservations, "identifier", lines.getJSONObject(i).getString("reservation"));
            r.put("status", "Booked");
            r.remove("order");
        }
        c.put("status", "Placed");
    }

    private Reply confirmOrder(Req req) throws Exception {
        JSONObject c = cart(req, user(req));
        if (!"Active".equals(req.json().optString("orderStatus"))) {
            throw new Refusal(400, "Not placed", "Send orderStatus Active to place the order.");
        }
        if (c.getJSONArray("lines").length() == 0) {
            throw new Refusal(400, "Basket empty", "There is nothing in your basket.");
        }
        double due = linesTotal(c) - creditUsed(c);
        if (due > 0) {
            throw new Refusal(402, "Payment needed", "Please pay for your basket to place the order.");
        }
        JSONObject o = cartJson(c).put("orderStatus", "Active");
        place(c);
        return Reply.json(o);
    }

    /** Pays what the cart still owes (the amount sent must match) and places the order. */
    private Reply pay(Req req) throws Exception {
        JSONObject c = cart(req, user(req));
        double due = linesTotal(c) - creditUsed(c);
        double amount = req.json().optDouble("amount", due);
        if (c.getJSONArray("lines").length() == 0 || Math.abs(amount - due) > 0.005) {
            throw new Refusal(400, "Payment not taken", "The amount does not match your basket.");
        }
        JSONObject o = new JSONObject().put("identifier", "PAY-" + (100 + nextId++)).put("amount", due).put("status", "Succeeded")
                .put("orderIdentifier", c.getString("identifier"));
        place(c);
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- SL API: partner profile and share links

    /** The Legend profile of the contact with the user name sent (names, birthday, strike record). */
    private Reply partnerProfile(Req req) throws Exception {
        JSONObject c = StubServer.find(contacts, "username", req.json().optString("username"));
        if (c == null) {
            throw new Refusal(404, "Profile not found", "No Legend account has this user name.");
        }
        JSONObject profile = new JSONObject().put("memberId", c.getString("identifier")).put("fName", c.getString("firstName"))
                .put("lName", c.getString("lastName")).put("birthday", c.optString("birthday"));
        if (c.has("strikes")) {
            profile.put("strikes", c.getJSONObject("strikes"));
        }
        return Reply.data(profile);
    }

    /**
     * A universal link of the app (host links.albelix.com) to the session or slot within its
     * module: https://links.albelix.com/module/<moduleId>/session|slot/<id>.
     */
    private Reply deepLink(Req req) throws Exception {
        JSONObject body = req.json();
        String kind = req.group(1).equals("createDeepLink") ? "session" : "slot";
        String id = kind.equals("slot") && body.has("slotId") ? body.getString("slotId") : body.optString("id");
        return Reply.json(new JSONObject().put("url", "https://links.albelix.com/module/" + body.optString("moduleId") + "/" + kind + "/" + id));
    }
}
