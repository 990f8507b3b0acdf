/*
 * One club row in Realm, keyed by its id. The JSON constructor requires "id" and reads the name,
 * accountId and address only when they can be read. A field that cannot be read stays null.
 */
package com.albelix.config;

import org.json.JSONException;
import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A club of the account, stored in Realm (schema "Club") and read from the server's club JSON.
 */
public class Club extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String accountId;
    private String address;

    public Club() {
    }

    public Club(JSONObject object) throws JSONException {
        // A missing or non-numeric id throws, and no Club is built.
        id = object.getInt("id");
        try {
            name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            accountId = object.getString("accountId");
        } catch (JSONException e) {
        }
        try {
            // With org.json, getString on a JSON null gives the text "null", so a null address is
            // left as null instead.
            if (!object.isNull("address")) {
                address = object.getString("address");
            }
        } catch (JSONException e) {
        }
    }

    public String getName() {
        return name;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
