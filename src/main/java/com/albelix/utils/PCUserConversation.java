package com.albelix.utils;

import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription;

/**
 * A conversation update for the member as the subscription delivers it: last message, unread and
 * total counts. Published to the app by AppSyncConversationMessageProvider.userConversation.
 */
public class PCUserConversation {

    private final String id;
    private final String conversationId;
    private final String userId;
    private final String lastMessageAt;
    private final String lastMessageText;
    private final int unread;
    private final int total;

    public PCUserConversation(OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation update) {
        this.id = update.id();
        this.conversationId = update.conversationId();
        this.userId = update.userId();
        this.lastMessageAt = update.lastMessageAt();
        this.lastMessageText = update.lastMessageText();
        this.unread = update.unread() == null ? 0 : update.unread();
        this.total = update.total() == null ? 0 : update.total();
    }

    public String getLastMessageAt() {
        return lastMessageAt;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public int getUnread() {
        return unread;
    }
}
