package com.albelix.utils;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.albelix.myfitapplib.App;

/**
 * Hands out the app's AppSync client: the one AppSyncClientFactory builds, so the message sync
 * and its subscriptions share one client and its cache.
 */
public class AppSyncDataProvider {

    private static AppSyncDataProvider sharedInstance;

    public static synchronized AppSyncDataProvider getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AppSyncDataProvider();
        }
        return sharedInstance;
    }

    public AWSAppSyncClient getAWSAppSyncClient() {
        return AppSyncClientFactory.getInstance(App.instance());
    }
}
