package com.albelix.utils;

import com.albelix.config.Club;
import com.albelix.config.Config;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Clubs stored before clubs belonged to an account (schema 6) get the current account's id, so
 * the per-account club lists find them.
 */
public class ClubsMigration {

    public static void migrate() {
        final String accountId = Config.getCurrentAccountId();
        if (accountId == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                RealmResults<Club> clubs = r.where(Club.class).isNull("accountId").findAll();
                for (Club club : clubs) {
                    club.setAccountId(accountId);
                }
            });
        } finally {
            realm.close();
        }
    }
}
