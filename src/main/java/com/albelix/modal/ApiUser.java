package com.albelix.modal;

import com.albelix.config.Config;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The user of one booking provider as the older screens ask for it: a view of the stored AppUser
 * whose providerType is the provider's name.
 */
public class ApiUser {

    public enum ApiUserProvider {
        MF("mf"), BL("bl"), GS("gs"), LEGEND("legend");

        private final String value;

        ApiUserProvider(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final AppUser user;

    private ApiUser(AppUser user) {
        this.user = user;
    }

    /**
     * The first stored user of the current account for the provider, or null.
     */
    public static ApiUser getUserByProvider(ApiUserProvider provider) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<AppUser> users = realm.where(AppUser.class)
                    .equalTo("accountId", Config.getCurrentAccountId())
                    .equalTo("providerType", provider.getValue()).findAll();
            return users.isEmpty() ? null : new ApiUser(realm.copyFromRealm(users.get(0)));
        } finally {
            realm.close();
        }
    }

    public String getMemberId() {
        return user.getMemberId();
    }

    public String getUserName() {
        return user.getUserName();
    }

    public String getProviderId() {
        return user.getProviderId();
    }
}
