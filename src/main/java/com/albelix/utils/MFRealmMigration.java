/*
 * Upgrades the local Realm schema from any older version to the current one. The version checks
 * are cumulative, not exclusive: a database at version 9 runs the blocks for 9, 10, 11 and 12 in
 * that order, and one at version 3 runs all of them. Later blocks rely on classes made by earlier
 * ones, such as AppUser from the version 6 block and IAPSubscription from the version 10 block, so
 * the blocks must stay in ascending order. Each group of changes sits in its own try, so one
 * failed step does not stop later groups.
 */
package com.albelix.utils;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Date;

public class MFRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Each step ignores failures, e.g. when the class or field already exists
        if (oldVersion <= 3) {
            // Only this first block logs, so an upgrade starting above version 3 leaves no log
            // entry here.
            Log.d("MFRealmMigration", String.format("%d --- %d", oldVersion, newVersion));
            try {
                // uuid is the primary key; name and the boxed Integer major may hold null.
                schema.create("BeaconRegion")
                        .addField("name", String.class)
                        .addField("major", Integer.class)
                        .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY);
            } catch(RuntimeException re) {
            }

            try {
                // No primary key is declared, so the schema itself does not stop two rows sharing
                // an id.
                schema.create("MFFavourite")
                        .addField("id", String.class)
                        .addField("type", Integer.class)
                        .addField("name", String.class)
                        .addField("meta1", String.class)
                        .addField("meta2", String.class)
                        .addField("meta3", String.class)
                        .addField("meta4", String.class);
            } catch(RuntimeException re) {
            }
        }

        if (oldVersion <= 6) {
            try {
                // RealmSchema.get returns null for an absent class, so a missing Club ends in a
                // NullPointerException that the catch swallows like any other failure.
                schema.get("Club").addField("accountId", String.class);
            } catch (RuntimeException re) {}
            try {
                // providerId is the primary key, and every other field is a nullable String.
                schema.create("AppUser")
                        .addField("providerId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("memberId", String.class)
                        .addField("userName", String.class)
                        .addField("firstName", String.class)
                        .addField("lastName", String.class)
                        .addField("email", String.class)
                        .addField("address", String.class)
                        .addField("token", String.class)
                        .addField("accountId", String.class)
                        .addField("providerType", String.class)
                        .addField("password", String.class)
                        .addField("accessToken", String.class)
                        .addField("refreshToken", String.class)
                        .addField("metaData", String.class)
                        .addField("mfUserId", String.class);
            } catch (RuntimeException re) {
            }
        }

        if (oldVersion <= 7) {
            try {
                // Keyed by userConversationId rather than id, so id itself is not required to be
                // unique.
                schema.create("PCConversation")
                        .addField("id", String.class)
                        .addField("name", String.class)
                        .addField("description", String.class)
                        .addField("displayPictureUrl", String.class)
                        .addField("userConversationId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("userId", String.class)
                        .addField("conversationId", String.class)
                        .addField("unreadCount", Integer.class)
                        .addField("lastMessage", String.class)
                        .addField("lastMessageAt", String.class)
                        .addField("lastMessageAtDate", Date.class)
                        .addField("notificationStatus", Boolean.class)
                        .addField("isDeleted", Boolean.class);
            } catch (RuntimeException re) {
            }

            try {
                // Times are stored twice, as strings and as Date values, next to Boolean sync
                // flags.
                schema.create("PCMessage")
                        .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("typename", String.class)
                        .addField("conversationId_userId", String.class)
                        .addField("conversationId", String.class)
                        .addField("from", String.class)
                        .addField("to", String.class)
                        .addField("messageParts", String.class)
                        .addField("sendNotification", Boolean.class)
                        .addField("notification", String.class)
                        .addField("createdTimeString", String.class)
                        .addField("receivedTimeString", String.class)
                        .addField("readTimeString", String.class)
                        .addField("createdTime", Date.class)
                        .addField("receivedTime", Date.class)
                        .addField("readTime", Date.class)
                        .addField("syncReceivedTime", Boolean.class)
                        .addField("syncReadTime", Boolean.class);
            } catch (RuntimeException re) {
            }

            try {
                // Uses the same primary key field name as PCConversation, giving at most one sync
                // record per userConversationId.
                schema.create("PCMessageSyncHistory")
                        .addField("userConversationId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("lastMessageFetchTime", String.class)
                        .addField("conversationId", String.class)
                        .addField("userId", String.class);
            } catch (RuntimeException re) {
            }
        }

        if (oldVersion <= 8) {
            try {
                // AppUser comes from the version 6 block, which has already run for any database
                // old enough to reach this block.
                schema.get("AppUser").addField("cardId", String.class);
            } catch (RuntimeException re) {}
            // Adding campaign and external message ids to PCMessage
            try {
                // The three adds are chained in one try, so if one fails the rest of the chain is
                // skipped.
                schema.get("PCMessage")
                        .addField("campaignIdString", String.class)
                        .addField("extCampaignIdString", String.class)
                        .addField("extMessageIdString", String.class);
            } catch (RuntimeException re) {}
        }

        if (oldVersion <= 9) {
            try {
                // Both adds share one try, so if adding accessId fails, locationId is not
                // attempted.
                schema.get("AppUser").addField("accessId", String.class);
                schema.get("AppUser").addField("locationId", String.class);
            } catch (RuntimeException re) {}

        }

        if (oldVersion <= 10) {
            try {
                // amount is a boxed Double and purchaseState a boxed Integer, so both may be null.
                // purchaseTime starts as a String and is replaced in the next block.
                schema.create("IAPSubscription")
                        .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("productId", String.class)
                        .addField("status", String.class)
                        .addField("methodId", String.class)
                        .addField("amount", Double.class)
                        .addField("orderId", String.class)
                        .addField("purchaseToken", String.class)
                        .addField("purchaseTime", String.class)
                        .addField("subscriptionId", String.class)
                        .addField("packageName", String.class)
                        .addField("purchaseState", Integer.class)
                        .addField("autoRenewing", Boolean.class)
                        .addField("acknowledged", Boolean.class)
                        .addField("isUpdated", Boolean.class)
                        .addField("userId", String.class)
                        .addField("currency", String.class);

            } catch (RuntimeException re) {}
        }

        if (oldVersion <= 11) {
            try {
                // removeField drops the column along with its data, so existing purchase times are
                // not carried over. The new Long field starts as null for every row.
                schema.get("IAPSubscription").removeField("purchaseTime").addField("purchaseTime", Long.class);

            } catch (RuntimeException re) {}
        }

        if (oldVersion <= 12) {
            try {
                // Declares no primary key, so nothing in the schema limits how many rows this
                // class holds.
                schema.create("AWSCredentials")
                        .addField("token", String.class)
                        .addField("identity", String.class);
            } catch (RuntimeException re) {
            }
        }
    }
}
