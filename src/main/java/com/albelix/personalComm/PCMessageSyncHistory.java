package com.albelix.personalComm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The time up to which one member's messages of one conversation were fetched, stored in Realm
 * (schema "PCMessageSyncHistory"), keyed by "conversationId_userId".
 */
public class PCMessageSyncHistory extends RealmObject {

    @PrimaryKey
    private String userConversationId;
    private String lastMessageFetchTime;
    private String conversationId;
    private String userId;

    public PCMessageSyncHistory() {
    }

    /** Stores the row, replacing the earlier one of the same conversation and member. */
    public static void add(PCMessageSyncHistory row) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(row));
        } finally {
            realm.close();
        }
    }

    // Realm's accessors, which its bytecode enhancer would add; the sync code calls them by name.
    public String realmGet$lastMessageFetchTime() {
        return lastMessageFetchTime;
    }

    public void realmSet$userConversationId(String userConversationId) {
        this.userConversationId = userConversationId;
    }

    public void realmSet$conversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    public void realmSet$lastMessageFetchTime(String lastMessageFetchTime) {
        this.lastMessageFetchTime = lastMessageFetchTime;
    }
}
