package com.albelix.utils;

import com.amazonaws.amplify.generated.graphql.GetUserConversationsQuery;
import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription;

import java.util.Date;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One member's view of a conversation (schema "PCConversation", see MFRealmMigration), keyed by the
 * user conversation's id: the conversation's name and picture, the member's unread count, the last
 * message and whether notifications are on.
 */
public class PCConversation extends RealmObject {

    private String id;
    private String name;
    private String description;
    private String displayPictureUrl;
    @PrimaryKey
    private String userConversationId;
    private String userId;
    private String conversationId;
    private Integer unreadCount = 0;
    private String lastMessage;
    private String lastMessageAt;
    private Date lastMessageAtDate;
    private Boolean notificationStatus = true;
    private Boolean isDeleted = false;

    public PCConversation() {
    }

    public PCConversation(GetUserConversationsQuery.Item item) {
        this.userConversationId = item.id();
        this.conversationId = item.conversationId();
        this.userId = item.userId();
        this.unreadCount = item.unread() == null ? 0 : item.unread();
        this.lastMessage = item.lastMessageText();
        this.lastMessageAt = item.lastMessageAt();
        this.lastMessageAtDate = DateUtils.getDateFromISO8601_SSS_String(item.lastMessageAt());
        this.notificationStatus = item.notification() == null || item.notification();
        GetUserConversationsQuery.Conversation conversation = item.conversation();
        if (conversation != null) {
            this.id = conversation.id();
            this.name = conversation.name();
            this.description = conversation.description();
            this.displayPictureUrl = conversation.displayPictureUrl();
            this.isDeleted = Boolean.TRUE.equals(conversation.isDeleted());
        }
    }

    /**
     * Writes a conversation update (last message, unread count) into the member's stored row; a
     * conversation not stored yet is added with what the update tells.
     */
    public static void update(PCUserConversation userConversation, OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation update) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                PCConversation row = r.where(PCConversation.class).equalTo("conversationId", update.conversationId())
                        .equalTo("userId", update.userId()).findFirst();
                if (row == null) {
                    PCConversation added = new PCConversation();
                    added.userConversationId = update.id();
                    added.conversationId = update.conversationId();
                    added.userId = update.userId();
                    row = r.copyToRealmOrUpdate(added);
                }
                row.lastMessage = userConversation.getLastMessageText();
                row.lastMessageAt = userConversation.getLastMessageAt();
                row.lastMessageAtDate = DateUtils.getDateFromISO8601_SSS_String(userConversation.getLastMessageAt());
                row.unreadCount = userConversation.getUnread();
            });
        } finally {
            realm.close();
        }
    }

    // Realm's accessors, which its bytecode enhancer would add; the sync code calls them by name.
    public Boolean realmGet$isDeleted() {
        return isDeleted;
    }

    public String realmGet$conversationId() {
        return conversationId;
    }

    public Boolean realmGet$notificationStatus() {
        return notificationStatus;
    }

    public Integer realmGet$unreadCount() {
        return unreadCount;
    }
}
