/*
 * Turns incoming chat messages, from three GraphQL result types (a list query and two
 * subscriptions), into Realm rows. All three public constructors pass their values into one
 * private constructor, which copies the fields, parses each time string into a Date and sets the
 * two sync flags. Those flags record whether the server already knows the received and read times.
 * update later writes those times onto the stored row inside one Realm transaction and marks them
 * synced. The getters and realmGet$ accessors only return fields.
 */
package com.albelix.personalComm;

import com.amazonaws.amplify.generated.graphql.ListNewMessagesByTimeQuery;
import com.amazonaws.amplify.generated.graphql.OnCreateInappMessageForUserSubscription;
import com.amazonaws.amplify.generated.graphql.OnCreateMessageForUserSubscription;
import com.albelix.utils.DateUtils;

import org.parceler.Parcel;

import java.util.Date;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A personal-communication message, stored in Realm (schema "PCMessage", see MFRealmMigration) and
 * handed to InAppMessageActivity as a parcel. The time strings are ISO 8601 in UTC; a message built
 * from the server gets "now" as its received time when the server has none yet, which is what the
 * received-time mutation then reports.
 */
@Parcel(value = Parcel.Serialization.BEAN, analyze = {PCMessage.class})
public class PCMessage extends RealmObject {

    @PrimaryKey
    private String id;
    private String typename;
    private String conversationId_userId;
    private String conversationId;
    private String from;
    private String to;
    private String messageParts;
    private Boolean sendNotification;
    private String notification;
    private String createdTimeString;
    private String receivedTimeString;
    private String readTimeString;
    private Date createdTime;
    private Date receivedTime;
    private Date readTime;
    // False means the received time is still to be reported to the server; update sets it true.
    private Boolean syncReceivedTime = false;
    // False means the read time is still to be reported; update sets it true only when called with
    // isRead.
    private Boolean syncReadTime = false;
    private String campaignIdString;
    private String extCampaignIdString;
    private String extMessageIdString;

    public PCMessage() {
    }

    public PCMessage(ListNewMessagesByTimeQuery.Item item) {
        this(item.__typename(), item.id(), item.conversationId(), item.from(), item.to(), item.messageParts(),
                item.createdTime(), item.receivedTime(), item.readTime(), item.campaignId(), item.extCampaignId(),
                item.extMessageId());
    }

    public PCMessage(OnCreateMessageForUserSubscription.OnCreateMessageForUser message) {
        this(message.__typename(), message.id(), message.conversationId(), message.from(), message.to(),
                message.messageParts(), message.createdTime(), message.receivedTime(), message.readTime(),
                message.campaignId(), message.extCampaignId(), message.extMessageId());
    }

    public PCMessage(OnCreateInappMessageForUserSubscription.OnCreateInappMessageForUser message) {
        // The in-app subscription carries no conversation, received or read time. Such a message
        // gets a null conversationId_userId, a local "now" received time and both sync flags
        // false.
        this(message.__typename(), message.id(), null, message.from(), message.to(), message.messageParts(),
                message.createdTime(), null, null, message.campaignId(), message.extCampaignId(),
                message.extMessageId());
    }

    private PCMessage(String typename, String id, String conversationId, String from, String to, String messageParts,
                      String createdTime, String receivedTime, String readTime, String campaignId,
                      String extCampaignId, String extMessageId) {
        this.typename = typename;
        this.id = id;
        this.conversationId = conversationId;
        // Joins the conversation and the recipient, e.g. "c1" and "u7" give "c1_u7", the same
        // shape as PCMessageSyncHistory's key. It stays null without a conversation.
        this.conversationId_userId = conversationId == null ? null : conversationId + "_" + to;
        this.from = from;
        this.to = to;
        this.messageParts = messageParts;
        this.createdTimeString = createdTime;
        this.createdTime = DateUtils.getDateFromISO8601_SSS_String(createdTime);
        // The flag must be computed from the parameter before the fallback below replaces a null
        // with the local time. Otherwise a locally stamped time would count as already synced.
        this.syncReceivedTime = receivedTime != null;
        this.receivedTimeString = receivedTime != null ? receivedTime : DateUtils.getLocalTimeUTCString();
        this.receivedTime = DateUtils.getDateFromISO8601_SSS_String(this.receivedTimeString);
        this.syncReadTime = readTime != null;
        this.readTimeString = readTime;
        this.readTime = DateUtils.getDateFromISO8601_SSS_String(readTime);
        this.campaignIdString = campaignId;
        this.extCampaignIdString = extCampaignId;
        this.extMessageIdString = extMessageId;
    }

    /**
     * Marks the stored copy of the message as synced with the server: its received time, and its
     * read time too when isRead. A message not stored yet is stored.
     */
    public static void update(PCMessage message, boolean isRead) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                // Finds the stored row by its primary key. The flags are then set on that row, not
                // on the passed message, so the passed object's flags are left as they were.
                PCMessage row = r.where(PCMessage.class).equalTo("id", message.id).findFirst();
                if (row == null) {
                    // A message not stored yet is copied in whole, and the copy is what the
                    // following lines change.
                    row = r.copyToRealmOrUpdate(message);
                }
                row.receivedTimeString = message.receivedTimeString;
                row.receivedTime = message.receivedTime;
                row.syncReceivedTime = true;
                // Without isRead the stored read time and its flag are left untouched, so an
                // earlier read time is never cleared.
                if (isRead) {
                    row.readTimeString = message.readTimeString;
                    row.readTime = message.readTime;
                    row.syncReadTime = true;
                }
            });
        } finally {
            // Closing in finally releases the Realm instance even when the transaction throws.
            realm.close();
        }
    }

    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageParts() {
        return messageParts;
    }

    public String getCampaignIdString() {
        return campaignIdString;
    }

    public String getExtCampaignIdString() {
        return extCampaignIdString;
    }

    public String getExtMessageIdString() {
        return extMessageIdString;
    }

    // Realm's accessors, which its bytecode enhancer would add; the sync code calls them by name.
    public String realmGet$id() {
        return id;
    }

    public String realmGet$conversationId() {
        return conversationId;
    }

    public Date realmGet$createdTime() {
        return createdTime;
    }

    public String realmGet$createdTimeString() {
        return createdTimeString;
    }

    public String realmGet$from() {
        return from;
    }

    public String realmGet$to() {
        return to;
    }

    public String realmGet$receivedTimeString() {
        return receivedTimeString;
    }

    public String realmGet$readTimeString() {
        return readTimeString;
    }

    public String realmGet$campaignIdString() {
        return campaignIdString;
    }

    public String realmGet$extCampaignIdString() {
        return extCampaignIdString;
    }

    public String realmGet$extMessageIdString() {
        return extMessageIdString;
    }
}
