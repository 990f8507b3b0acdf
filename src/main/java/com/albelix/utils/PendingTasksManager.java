package com.albelix.utils;

import android.content.Context;

import com.albelix.config.Config;
import com.albelix.myfitapplib.App;

/**
 * Work that waits for the network, run when the device comes back online: a session update still
 * due, a consent change not yet uploaded, and the saved analytics events.
 */
public class PendingTasksManager {

    private static PendingTasksManager instance;

    public static synchronized PendingTasksManager getInstance() {
        if (instance == null) {
            instance = new PendingTasksManager();
        }
        return instance;
    }

    public void run(Context context) {
        Config config = Config.getInstance();
        if (config.getUpdateUser()) {
            App.instance().updateUser();
        }
        if (config.getUserConsentDirty()) {
            new UserConsent(null).fire();
        }
        new KinesisEventLog().submit();
    }
}
