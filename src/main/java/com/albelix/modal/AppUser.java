/*
 * Stores users in the default Realm and reads them back. Each static helper opens the default
 * Realm, queries it and closes it in a finally block. Results are returned through copyFromRealm,
 * so callers get detached objects that stay usable once the Realm is closed. save upserts by
 * providerId. The account-wide lookups filter on Config.getCurrentAccountId(), and providerType is
 * what separates the app's own user from the external ones.
 */
package com.albelix.modal;

import com.albelix.config.Config;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * A user of one identity provider, stored in Realm (schema "AppUser", see MFRealmMigration). The
 * app's own user has providerType "mf" and providerId "mf-" + accountId; the others hold the
 * credentials of an external provider (Legend, GS, BL...) keyed by that provider's id.
 */
public class AppUser extends RealmObject {

    /**
     * getAllExternalUsers leaves out rows of this type. Because the constant is on the left of
     * equals, a row with a null providerType counts as external rather than throwing.
     */
    public static final String PROVIDER_TYPE_MF = "mf";

    /**
     * Primary key, so save overwrites any stored row with the same id instead of adding a second
     * one.
     */
    @PrimaryKey
    private String providerId;
    private String memberId;
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String address;
    private String token;
    private String accountId;
    private String providerType;
    private String password;
    private String accessToken;
    private String refreshToken;
    private String metaData;
    private String mfUserId;
    private String cardId;
    private String accessId;
    private String locationId;

    /**
     * Realm needs a public no-argument constructor to build the objects it returns.
     */
    public AppUser() {
    }

    /**
     * Stores the user, replacing the one with the same providerId.
     */
    public void save() {
        // Every getDefaultInstance here is paired with a close in finally, so the instance is
        // released even when the transaction throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            // executeTransaction commits when the lambda returns and cancels if it throws.
            // copyToRealmOrUpdate stores a managed copy, and this object itself stays unmanaged.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(AppUser.this));
        } finally {
            realm.close();
        }
    }

    public static AppUser getUserByProviderId(String providerId) {
        // A null id returns null without opening a Realm.
        if (providerId == null) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            AppUser user = realm.where(AppUser.class).equalTo("providerId", providerId).findFirst();
            // The found row is copied out because managed objects become invalid once close runs
            // in the finally block below.
            return user == null ? null : realm.copyFromRealm(user);
        } finally {
            realm.close();
        }
    }

    /**
     * The app's own (MF) user of the account the app runs for, or null before one is created.
     */
    public static AppUser getMFUserForCurrentAccount() {
        // For account id "42" the key looked up is "mf-42". Null means that user has not been
        // saved yet.
        return getUserByProviderId("mf-" + Config.getCurrentAccountId());
    }

    /**
     * Users of the current account that come from an external provider, in stored order.
     */
    public static ArrayList<AppUser> getAllExternalUsers() {
        ArrayList<AppUser> users = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            // The results are live and tied to this Realm, so they are iterated and copied before
            // the close below.
            RealmResults<AppUser> results = realm.where(AppUser.class)
                    .equalTo("accountId", Config.getCurrentAccountId()).findAll();
            for (AppUser user : results) {
                if (!PROVIDER_TYPE_MF.equals(user.getProviderType())) {
                    users.add(realm.copyFromRealm(user));
                }
            }
        } finally {
            realm.close();
        }
        return users;
    }

    /**
     * Takes the first element of getAllExternalUsers, or returns null when that list is empty.
     */
    public static AppUser getFirstExternalUserForCurrentAccount() {
        ArrayList<AppUser> users = getAllExternalUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Deletes the row with this id. With providerId as primary key that is at most one row, and an
     * unknown id deletes nothing without error.
     */
    public static void removeUserByProvider(String providerId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                RealmResults<AppUser> rows = r.where(AppUser.class).equalTo("providerId", providerId).findAll();
                rows.deleteAllFromRealm();
            });
        } finally {
            realm.close();
        }
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }
}
