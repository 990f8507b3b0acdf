package com.albelix.utils;

import com.albelix.myfitapplib.App;

import java.io.File;

/**
 * Runs before the app's Realm is configured: removes the Realm files of the versions that kept
 * their data unencrypted under Realm's default name; the data now lives in the encrypted
 * "com.myfitapp.realm".
 */
public class MFMigration {

    static final String LEGACY_REALM = "default.realm";

    public static void migrate() {
        File dir = App.instance().getFilesDir();
        for (String name : new String[]{LEGACY_REALM, LEGACY_REALM + ".lock", LEGACY_REALM + ".note"}) {
            File file = new File(dir, name);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
