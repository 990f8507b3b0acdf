/*
 * Keeps one app-wide cache of the Cognito developer token and identity, backed by an
 * AWSCredentials row in the default Realm. saveCredentialsToRealm writes the token and identity.
 * getStoredAWSCredentials reads them back and checks their expiry. removeAWSCredentialsFromRealm
 * wipes both the rows and the in-memory copy. isExpired reads the exp and iat claims of the
 * decoded token payload and treats long-lived tokens as expired 12 hours before their real expiry.
 */
package com.albelix.aws;

import android.util.Log;

import com.albelix.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONObject;

public class DevTokenManager {
    private static DevTokenManager instance = null;

    private AmazonCognitoCredential credentials;

    private DevTokenManager() {

    }

    /**
     * Lazily creates the one instance; the method is synchronized so that two threads cannot each
     * build one.
     */
    public synchronized static DevTokenManager getInstance() {
        if (instance == null) {
            instance = new DevTokenManager();
        }
        return instance;
    }

    public void saveCredentialsToRealm(String token, String id){
        Realm realmInstance = Realm.getDefaultInstance();
        // Updates the first stored row if there is one and otherwise inserts a new row, so
        // repeated saves do not add rows.
        realmInstance.executeTransaction(realm -> {
            AWSCredentials realmCredentials = realm.where(AWSCredentials.class)
                    .findFirst();

            if (realmCredentials != null) {
                realmCredentials.setToken(token);
                realmCredentials.setIdentity(id);
            } else {
                realmCredentials = new AWSCredentials();
                realmCredentials.setToken(token);
                realmCredentials.setIdentity(id);
                realm.copyToRealm(realmCredentials);
            }
        });
        realmInstance.close();
    }

    public void removeAWSCredentialsFromRealm(){
        Realm realmInstance = Realm.getDefaultInstance();
        realmInstance.executeTransaction(realm -> {
            RealmResults<AWSCredentials> credentialsRealmResults = realm.where(AWSCredentials.class)
                    .findAll();
            credentialsRealmResults.deleteAllFromRealm();
        });
        realmInstance.close();
        // Without this, getStoredAWSCredentials would find no row but could still return the old
        // cached token.
        credentials = null;
    }

    public AmazonCognitoCredential getStoredAWSCredentials() {
        try (Realm realm = Realm.getDefaultInstance()) {
            AWSCredentials awsCredentials = realm.where(AWSCredentials.class).findFirst();
            if (awsCredentials != null) {
                // The cached credential is replaced when a row exists; removing the rows drops it too.
                this.credentials = new AmazonCognitoCredential(awsCredentials.getToken(), awsCredentials.getIdentity());
            }
        }
        // A token judged expired yields null instead of the stale credential, which leads callers
        // to fetch a new one; the cached copy itself stays in place.
        if (this.credentials != null) {
            if (!isExpired(this.credentials.token)) {
                return this.credentials;
            } else {
                return null;
            }
        }
        return null;
    }

    public boolean isExpired(String jwtToken) {
        try {
            String payload = Utils.decoded(jwtToken);
            if (payload == null) return true;

            JSONObject payloadJson = new JSONObject(payload);
            // exp is given in seconds and is scaled to milliseconds here. A missing exp gives
            // -1000, a time already past, so the token counts as expired.
            long exp = payloadJson.optLong("exp", -1) * 1000;
            long now = System.currentTimeMillis();

            if (exp == Long.MIN_VALUE) return true;

            long iat = payloadJson.optLong("iat", 0);
            // Example: iat 0 and exp 86400 give a 24-hour lifetime, which is above the 23-hour
            // cut, so the token counts as expired from exp minus 12 hours (43200 s). A 1-hour
            // token stays valid until exp itself. A missing iat counts as 0, which makes any real
            // exp look long-lived.
            long tokenDurationMs = exp - (iat * 1000);

            boolean isExpired;
            if (tokenDurationMs > 23 * 60 * 60 * 1000) {
                long renewalThreshold = exp - (12 * 60 * 60 * 1000);
                isExpired = now >= renewalThreshold;
            } else {
                isExpired = now >= exp;
            }

            return isExpired;

        } catch (Exception e) {
            Log.e("DevTokenManager", "Failed to decode token: " + e.getMessage());
            // Any decode or parse failure counts as expired, so a token that cannot be read is
            // never returned.
            return true;
        }
    }
}
