package com.albelix.utils;

import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription;

/**
 * A conversation update for the member as the subscription delivers it: last message and unread
 * count. Published to the app by AppSyncConversationMessageProvider.userConversation.
 */
public class PCUserConversation {

    private final String lastMessageAt;
    private final String lastMessageText;
    private final int unread;

    public PCUserConversation(OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation update) {
        this.lastMessageAt = update.lastMessageAt();
        this.lastMessageText = update.lastMessageText();
        this.unread = update.unread() == null ? 0 : update.unread();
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
