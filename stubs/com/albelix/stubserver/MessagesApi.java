/*
 * Stand-in server routes of the messages area (see StubServer): the AppSync GraphQL endpoint
 * (POST /graphql). It keeps conversations, the members' user conversations and the messages,
 * answers getUserConversations, listNewMessagesByTime and updateReceivedAndReadTimeInMessage from
 * them, creates messages (createMessage, createInappMessage) and publishes to subscribers
 * (onCreateMessageForUser, onUpdateLastMessageInUserConversation, onCreateInappMessageForUser).
 * A subscription asks for the next event it has not had: extensions {since (ms), cursor}; the answer
 * carries the next cursor. Also the SL API's deepAction (an in-app message's custom action): the
 * actions seed/messages.json names ("claimOffer": an offer can be claimed once per member) answer
 * with the message parts of the request's matching template ("success" or "failure"); and the
 * conversations set-up of a new user (conversations/user/{id}).
 */
package com.albelix.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagesApi {

    /**
     * The pattern reads only the operation keyword and the first top-level field. A shorthand
     * query written as "{ field }" without the keyword does not match and gets the "Cannot read
     * the operation" error, while a GraphQL server treats the shorthand as a query. Any further
     * top-level fields in the same operation are never looked at, while GraphQL answers each field
     * it is given.
     */
    private static final Pattern OPERATION = Pattern.compile("^\\s*(query|mutation|subscription)\\b[^{]*\\{\\s*(\\w+)");

    private final JSONArray conversations;
    private final JSONArray userConversations;
    private final JSONArray messages;
    private final List<JSONObject> events = new ArrayList<>();
    private final JSONObject offers;
    private final Set<String> claims = new HashSet<>();
    private String accountId;
    private int nextId = 1;

    MessagesApi(JSONObject seed) throws JSONException {
        conversations = seed.getJSONArray("conversations");
        userConversations = seed.getJSONArray("userConversations");
        messages = seed.getJSONArray("messages");
        offers = seed.getJSONObject("offers");
    }

    public static void register(StubServer s) {
        MessagesApi api;
        try {
            String memberId = StubServer.seed("core").getJSONObject("member").getString("id");
            api = new MessagesApi(new JSONObject(s.seedFor("messages").toString().replace("{{member}}", memberId)));
            api.accountId = StubServer.seed("core").getJSONObject("account").getString("id");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        s.route("POST", "/graphql", api::graphql);
        s.route("POST", "/sl/deepAction", api::deepAction);
        s.route("POST", "/sl/conversations/user/([^/]+)", req -> CoreApi.of(s).signed(req, (signed, caller) -> api.createMissingConversations(req)));
    }

    /** claimOffer {offerId}: the first claim of a known offer by a member succeeds, others fail. */
    StubServer.Reply deepAction(StubServer.Req req) throws JSONException {
        JSONObject body = req.json();
        String action = body.optString("action");
        if (!action.equals("claimOffer")) {
            return StubServer.Reply.errorDoc("1004", "Unknown action", "The action " + action + " is not known.");
        }
        JSONObject params = body.optJSONObject("params");
        String offerId = params == null ? "" : params.optString("offerId");
        String claim = offerId + "/" + req.header("userid");
        boolean granted = offers.has(offerId) && claims.add(claim);
        JSONObject templates = body.optJSONObject("messageTemplates");
        JSONArray parts = templates == null ? null : templates.optJSONArray(granted ? "success" : "failure");
        if (parts == null) {
            parts = new JSONArray().put(new JSONObject().put("type", "Status").put("value", granted ? "success" : "fail"))
                    .put(new JSONObject().put("type", "Text").put("text", granted ? offers.getString(offerId) : "This offer cannot be claimed."));
        }
        return StubServer.Reply.json(new JSONObject().put("actionResponseType", "BOOLEAN_STATUS")
                .put("actionResponse", new JSONObject().put("status", granted).put("messageParts", parts)));
    }

    StubServer.Reply graphql(StubServer.Req req) throws JSONException {
        JSONObject body = new JSONObject(req.body);
        Matcher m = OPERATION.matcher(body.optString("query"));
        if (!m.find()) {
            return error("Cannot read the operation");
        }
        String field = m.group(2);
        JSONObject vars = body.optJSONObject("variables");
        if (vars == null) vars = new JSONObject();
        // A subscription here is answered on the same HTTP POST with at most one stored event and
        // a cursor, and the client has to ask again for the next one. AppSync instead pushes
        // subscription data over a WebSocket connection for as long as the subscription is open.
        if (m.group(1).equals("subscription")) {
            return poll(field, vars, body.optJSONObject("extensions"));
        }
        Object answer;
        switch (field) {
            case "getUserConversations":
                answer = getUserConversations(vars.getString("userId"));
                break;
            case "listNewMessagesByTime":
                answer = listNewMessagesByTime(vars.getString("convUserId"), vars.isNull("createdTime") ? null : vars.getString("createdTime"));
                break;
            case "updateReceivedAndReadTimeInMessage":
                answer = updateReceivedAndReadTime(vars);
                if (answer == null) return error("Message not found: " + vars.optString("id"));
                break;
            case "createMessage":
                answer = createMessage(vars.getJSONObject("input"), false);
                break;
            case "createInappMessage":
                answer = createMessage(vars.getJSONObject("input"), true);
                break;
            default:
                return error("Unknown field " + field);
        }
        // The whole stored object goes back under the field name, whatever the query's selection
        // set asks for. A GraphQL server returns only the fields that were selected.
        return StubServer.Reply.data(new JSONObject().put(field, answer));
    }

    private static StubServer.Reply error(String message) throws JSONException {
        return StubServer.Reply.json(new JSONObject().put("data", JSONObject.NULL)
                .put("errors", new JSONArray().put(new JSONObject().put("message", message))));
    }

    private JSONObject getUserConversations(String userId) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < userConversations.length(); i++) {
            JSONObject uc = userConversations.getJSONObject(i);
            if (uc.getString("userId").equals(userId)) {
                items.put(withConversation(uc));
            }
        }
        return new JSONObject().put("__typename", "UserConversationConnection").put("items", items).put("nextToken", JSONObject.NULL);
    }

    private JSONObject withConversation(JSONObject uc) throws JSONException {
        JSONObject c = new JSONObject(StubServer.find(conversations, "id", uc.getString("conversationId")).toString());
        c.put("__typename", "Conversation");
        return new JSONObject(uc.toString()).put("__typename", "UserConversation").put("conversation", c);
    }

    private JSONObject listNewMessagesByTime(String convUserId, String after) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject msg = messages.getJSONObject(i);
            if (convUserId.equals(msg.optString("conversationId_userId"))
                    && (after == null || millis(msg.getString("createdTime")) > millis(after))) {
                found.add(msg);
            }
        }
        found.sort((a, b) -> Long.compare(millis(a.optString("createdTime")), millis(b.optString("createdTime"))));
        return new JSONObject().put("__typename", "MessageConnection").put("items", new JSONArray(found)).put("nextToken", JSONObject.NULL);
    }

    private JSONObject updateReceivedAndReadTime(JSONObject vars) throws JSONException {
        JSONObject msg = StubServer.find(messages, "id", vars.getString("id"));
        if (msg == null) return null;
        if (!vars.isNull("receivedTime") && msg.isNull("receivedTime")) {
            msg.put("receivedTime", vars.getString("receivedTime"));
        }
        if (!vars.isNull("readTime") && msg.isNull("readTime")) {
            msg.put("readTime", vars.getString("readTime"));
            JSONObject uc = StubServer.find(userConversations, "id", msg.optString("conversationId_userId"));
            if (uc != null && uc.optInt("unread") > 0) {
                uc.put("unread", uc.getInt("unread") - 1);
                publish("onUpdateLastMessageInUserConversation", withConversation(uc));
            }
        }
        return new JSONObject().put("__typename", "Message").put("id", msg.getString("id"))
                .put("conversationId", msg.opt("conversationId")).put("receivedTime", msg.opt("receivedTime"))
                .put("readTime", msg.opt("readTime"));
    }

    /**
     * Stores a message for the member "to" and publishes it. A conversation message also updates the
     * member's user conversation (created when the member has none yet): last message, unread, total.
     */
    private JSONObject createMessage(JSONObject input, boolean inApp) throws JSONException {
        String parts = input.getString("messageParts");
        JSONObject msg = new JSONObject()
                .put("__typename", inApp ? "InappMessage" : "Message")
                .put("id", input.isNull("id") ? "m" + (nextId++) + "-" + System.nanoTime() : input.getString("id"))
                .put("messageParts", parts)
                .put("createdTime", iso(new Date()))
                .put("from", input.getString("from"))
                .put("to", input.opt("to"))
                .put("receivedTime", JSONObject.NULL)
                .put("readTime", JSONObject.NULL);
        for (String key : new String[]{"toExtId", "campaignId", "extCampaignId", "extMessageId", "messageType"}) {
            msg.put(key, input.isNull(key) ? JSONObject.NULL : input.get(key));
        }
        if (inApp) {
            publish("onCreateInappMessageForUser", msg);
            return msg;
        }
        String conversationId = input.getString("conversationId");
        if (StubServer.find(conversations, "id", conversationId) == null) {
            conversations.put(new JSONObject().put("id", conversationId).put("name", conversationId).put("isDeleted", false));
        }
        String to = input.getString("to");
        msg.put("conversationId", conversationId).put("conversationId_userId", conversationId + "_" + to);
        messages.put(msg);
        JSONObject uc = userConversation(conversationId, to);
        uc.put("lastMessageAt", msg.getString("createdTime")).put("lastMessageText", text(parts))
                .put("unread", uc.optInt("unread") + 1).put("total", uc.optInt("total") + 1);
        publish("onCreateMessageForUser", msg);
        publish("onUpdateLastMessageInUserConversation", withConversation(uc));
        return msg;
    }

    /** The member's user conversation of a conversation, created (nothing read, nothing sent) when they have none yet. */
    private JSONObject userConversation(String conversationId, String userId) throws JSONException {
        JSONObject uc = StubServer.find(userConversations, "id", conversationId + "_" + userId);
        if (uc == null) {
            uc = new JSONObject().put("id", conversationId + "_" + userId).put("conversationId", conversationId).put("userId", userId)
                    .put("isAdmin", false).put("notification", true).put("unread", 0).put("total", 0);
            userConversations.put(uc);
        }
        return uc;
    }

    /** POST /sl/conversations/user/{id} {accountId}: the member joins each open conversation of the account that they lack. */
    StubServer.Reply createMissingConversations(StubServer.Req req) throws JSONException {
        if (!accountId.equals(req.json().optString("accountId"))) {
            return StubServer.Reply.status(400, new JSONObject().put("message", "unknown accountId"));
        }
        for (int i = 0; i < conversations.length(); i++) {
            JSONObject c = conversations.getJSONObject(i);
            if (!c.optBoolean("isDeleted")) {
                userConversation(c.getString("id"), req.group(1));
            }
        }
        return StubServer.Reply.json(new JSONObject().put("success", true));
    }

    /** The first Title or Text of a message's parts, as the conversation's last message text. */
    private static String text(String parts) {
        try {
            JSONArray list = new JSONArray(parts);
            for (int i = 0; i < list.length(); i++) {
                JSONObject part = list.getJSONObject(i);
                if (part.has("text")) return part.getString("text");
                if (part.has("title")) return part.getString("title");
            }
        } catch (JSONException e) {
            // not a list of parts
        }
        return "";
    }

    private void publish(String field, JSONObject data) throws JSONException {
        events.add(new JSONObject().put("seq", events.size()).put("time", System.currentTimeMillis())
                .put("field", field).put("data", new JSONObject(data.toString())));
    }

    /** The next event for this subscription after its cursor and not older than its start. */
    private StubServer.Reply poll(String field, JSONObject vars, JSONObject extensions) throws JSONException {
        long since = extensions == null ? Long.MAX_VALUE : extensions.optLong("since", Long.MAX_VALUE);
        int cursor = extensions == null ? -1 : extensions.optInt("cursor", -1);
        Object data = JSONObject.NULL;
        int next = events.size() - 1;
        for (int i = cursor + 1; i < events.size(); i++) {
            JSONObject event = events.get(i);
            if (event.getString("field").equals(field) && event.getLong("time") >= since && matches(event.getJSONObject("data"), vars)) {
                data = new JSONObject().put(field, event.getJSONObject("data"));
                next = i;
                break;
            }
        }
        return StubServer.Reply.json(new JSONObject().put("data", data).put("extensions", new JSONObject().put("cursor", Math.max(next, cursor))));
    }

    /** Each argument given filters on the published object's field of that name. */
    private static boolean matches(JSONObject data, JSONObject vars) {
        for (java.util.Iterator<String> keys = vars.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!vars.isNull(key) && !vars.optString(key).equals(data.optString(key))) return false;
        }
        return true;
    }

    private static String iso(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static long millis(String time) {
        try {
            return OffsetDateTime.parse(time).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(time).getTime();
            } catch (java.text.ParseException pe) {
                return 0;
            }
        }
    }
}
