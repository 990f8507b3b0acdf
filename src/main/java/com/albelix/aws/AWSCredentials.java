package com.albelix.aws;

import io.realm.RealmObject;

/**
 * The stored developer token and Cognito identity (Realm "AWSCredentials", one row at most).
 */
public class AWSCredentials extends RealmObject {
    private String token;
    private String identity;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
