package com.albelix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.albelix.config.Config;
import com.albelix.inappMessage.InAppMessageActivity;
import com.albelix.personalComm.PCMessage;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.AppSyncClientFactory;
import com.albelix.utils.AppSyncConversationMessageProvider;
import com.albelix.utils.AppSyncDataProvider;
import com.albelix.utils.PCConversation;
import com.amazonaws.amplify.generated.graphql.CreateInappMessageMutation;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import io.realm.Realm;
import type.CreateInappMessageInput;

/** The member's conversations and messages synced from AppSync into Realm. */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncTest {

    private StubServer server;
    private String member;
    /**
     * Every count the provider emits is appended here in order, so a test reads the last element
     * for the current value.
     */
    private final List<Integer> unreadCounts = new ArrayList<>();
    private AppSyncConversationMessageProvider provider;

    @Before
    public void setUp() {
        server = StandIn.start();
        member = StandIn.signIn().getMemberId();
        AppSyncConversationMessageProvider.sharedInstance = null;
        AppSyncClientFactory.client = null;
        provider = AppSyncConversationMessageProvider.getInstance();
        // The subscription comes before startSubscription, so the first counts the sync emits are
        // recorded.
        provider.totalUnreadCount.subscribe(unreadCounts::add);
        provider.startSubscription();
        // the seeded conversation with its one unread message
        StandIn.await(() -> unreadCounts.contains(1));
    }

    /** A GraphQL request to the stand-in, as the club's back office would send it. */
    private JSONObject graphql(String query, JSONObject variables) throws Exception {
        // Posts the query and variables as a UTF-8 JSON body and parses the whole response; on an
        // error status getInputStream throws, which fails the calling step.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/graphql").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("query", query).put("variables", variables).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void createMessage(String conversationId, String parts, String messageType) throws Exception {
        // A missing type is sent as JSONObject.NULL, because org.json's put with a null value
        // removes the key instead of writing null.
        JSONObject input = new JSONObject().put("conversationId", conversationId).put("from", "club").put("to", member)
                .put("messageParts", parts).put("messageType", messageType == null ? JSONObject.NULL : messageType);
        graphql("mutation CreateMessage($input: CreateMessageInput!) { createMessage(input: $input) { id } }",
                new JSONObject().put("input", input));
    }

    private PCMessage stored(String conversationId, String text) {
        // Scans the conversation's stored messages for the text inside their raw parts JSON and
        // returns the first match, or null when none holds it yet.
        for (PCMessage m : Realm.getDefaultInstance().where(PCMessage.class).equalTo("conversationId", conversationId).findAll()) {
            if (m.getMessageParts().contains(text)) return m;
        }
        return null;
    }

    @Test
    public void newMessageIsStoredAcknowledgedAndCounted() throws Exception {
        // the muted conversation is kept but not counted (unread 1, not 3); the deleted one is not kept
        Realm realm = Realm.getDefaultInstance();
        // Of the seeded conversations, c3 (muted) is kept and c4 (deleted) is not; the count of 1
        // that setUp waited for shows the muted one is not counted.
        assertNotNull(realm.where(PCConversation.class).equalTo("conversationId", "c3").findFirst());
        assertNull(realm.where(PCConversation.class).equalTo("conversationId", "c4").findFirst());

        createMessage("c1", "[{\"type\":\"Text\",\"text\":\"Pool closed today\"}]", null);

        // Earlier counts stay in the list, so only the last value is compared: one seeded unread
        // plus the new message gives 2.
        StandIn.await(() -> stored("c1", "Pool closed today") != null && unreadCounts.get(unreadCounts.size() - 1) == 2);
        assertEquals(2, (int) provider.lastUpdatedTotalUnreadCount);
        // the received time went back to the server
        StandIn.await(() -> {
            try {
                // The query is keyed by conversation id and member id joined with an underscore,
                // and the check reads the receivedTime of the last item returned.
                JSONArray items = graphql("query ListNewMessagesByTime($convUserId: String!) { listNewMessagesByTime { items { id } } }",
                        new JSONObject().put("convUserId", "c1_" + member)).getJSONObject("data")
                        .getJSONObject("listNewMessagesByTime").getJSONArray("items");
                return !items.getJSONObject(items.length() - 1).isNull("receivedTime");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // a new conversation counts as well
        createMessage("c2", "[{\"type\":\"Title\",\"title\":\"Hello\"}]", null);
        StandIn.await(() -> stored("c2", "Hello") != null && unreadCounts.get(unreadCounts.size() - 1) == 3);
    }

    @Test
    public void aMessageSentBeforeTheSyncStartedIsFetchedAndStored() {
        // A seeded message that existed before startSubscription still reaches Realm, so the sync
        // fetches history as well as new messages.
        StandIn.await(() -> stored("c1", "Welcome to the club") != null);
    }

    @Test
    public void messageWithATypeOpensTheInAppPopup() throws Exception {
        createMessage("c1", "[{\"type\":\"Title\",\"title\":\"Offer\"}]", "IN_APP_CUSTOM");
        // the message subscription and the conversation's fetch store it on separate polls
        StandIn.await(() -> stored("c1", "Offer") != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InAppMessageActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("IN_APP_CUSTOM", popup.getStringExtra(InAppMessageActivity.IN_APP_MESSAGE_TYPE_PARCEL_KEY));
    }

    @Test
    public void inAppMessageOpensThePopup() {
        CreateInappMessageInput input = CreateInappMessageInput.builder().from("club").to(member)
                .messageParts("[{\"type\":\"Image\",\"thumb\":\"http://img/x.png\",\"width\":300,\"height\":200}]")
                .messageType("IN_APP_BANNER").campaignId("camp-1").build();
        // Sends the in-app message through the app's own AppSync client rather than a raw POST;
        // the resulting popup carries the type as an extra and the message with its campaign id.
        AppSyncDataProvider.getInstance().getAWSAppSyncClient().mutate(CreateInappMessageMutation.builder().input(input).build())
                .enqueue(new GraphQLCall.Callback<CreateInappMessageMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<CreateInappMessageMutation.Data> response) {
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        throw new AssertionError(e);
                    }
                });

        Intent[] popup = new Intent[1];
        StandIn.await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(InAppMessageActivity.class.getName(), popup[0].getComponent().getClassName());
        assertEquals("IN_APP_BANNER", popup[0].getStringExtra(InAppMessageActivity.IN_APP_MESSAGE_TYPE_PARCEL_KEY));
        PCMessage message = Parcels.unwrap(popup[0].getParcelableExtra("PCMessage_PARCEL_KEY"));
        assertEquals("camp-1", message.getCampaignIdString());
    }

    @Test
    public void nothingSyncsWhenPersonalCommIsOff() {
        Config.getInstance().setEnabledPersonalComm(false);
        AppSyncConversationMessageProvider.sharedInstance = null;
        List<Integer> counts = new ArrayList<>();
        AppSyncConversationMessageProvider.getInstance().totalUnreadCount.subscribe(counts::add);
        AppSyncConversationMessageProvider.getInstance().startSubscription();
        // The empty list is checked at once, with no wait, so it shows that nothing was emitted
        // while the sync was started with personal communication off.
        assertTrue(counts.isEmpty());
    }
}
