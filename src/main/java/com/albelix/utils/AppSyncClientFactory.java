/*
 * Lazily builds one shared AppSync client. The client uses the cached Cognito credentials and a
 * configuration section chosen from the app's environment setting. clear() drops the client's
 * queued mutations and clears the credentials provider in Config. It then nulls the field, so the
 * next getInstance call builds a fresh client.
 */
package com.albelix.utils;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.albelix.aws.AWSConfig;
import com.albelix.config.Config;

public class AppSyncClientFactory {
    public static volatile AWSAppSyncClient client;

    /**
     * Synchronization makes concurrent first calls build only one client. The context is used only
     * on that first build and is ignored afterwards.
     */
    public static synchronized AWSAppSyncClient getInstance(Context context) {
        if (client == null) {
            CognitoCachingCredentialsProvider credentialsProvider = AWSConfig.getInstance().getCredentialsProvider();
            AWSConfiguration configuration = new AWSConfiguration(context);
            String environment = Config.getInstance().getAppSyncEnvironment();
            // A missing environment is treated as "v1", which selects the "Default" section.
            if (environment == null) {
                environment = "v1";
            }

            switch (environment) {
                case "qa3":
                    configuration.setConfiguration("Qa3");
                    break;
                case "integration":
                    configuration.setConfiguration("Integration");
                    break;
                case "develop":
                    configuration.setConfiguration("Development");
                    break;
                case "stage":
                    configuration.setConfiguration("Staging");
                    break;
                case "v1":
                    configuration.setConfiguration("Default");
                    break;
                // Unknown names skip setConfiguration, leaving the configuration as the
                // AWSConfiguration constructor set it.
                default:
                    break;
            }
            client = AWSAppSyncClient.builder()
                    .context(context)
                    .awsConfiguration(configuration)
                    .credentialsProvider(credentialsProvider)
                    .build();

        }
        return client;
    }
    public static void clear(){
        if(client!=null){
            client.clearMutationQueue();
            Config.getInstance().clearAWSCredsProvider();
            client = null;
        }

    }


}
