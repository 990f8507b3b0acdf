package com.albelix.trainer.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.myfitapplib.App;

/**
 * The staff member (trainer) signed in on this device, kept in private preferences so the class
 * list can sign them in again on its next start.
 */
public class Trainer {
    private static final String PREFS = "MY_STAFF_LOGIN";
    private final String username;
    private final String password;

    public Trainer(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void save() {
        prefs().edit().putString("username", username).putString("password", password).apply();
    }

    /**
     * The stored trainer, or null when none is signed in.
     */
    public static Trainer getFromLocalStore() {
        String username = prefs().getString("username", null);
        if (username == null) {
            return null;
        }
        return new Trainer(username, prefs().getString("password", null));
    }

    public static void remove() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return App.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
