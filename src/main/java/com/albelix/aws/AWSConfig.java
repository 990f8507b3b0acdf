package com.albelix.aws;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.lang.reflect.Field;

/**
 * The app's AWS credentials: Cognito credentials for the identity that the SL API's developer
 * token names (DeveloperAuthenticationProvider), cached on the device. The Cognito service is
 * reached at Config.getCognitoUrl().
 */
public class AWSConfig {

    private static AWSConfig instance;
    private CognitoCachingCredentialsProvider credentialsProvider;

    public static synchronized AWSConfig getInstance() {
        if (instance == null) {
            instance = new AWSConfig();
        }
        return instance;
    }

    public synchronized CognitoCachingCredentialsProvider getCredentialsProvider() {
        if (credentialsProvider == null) {
            Regions region = Regions.fromName(Config.getInstance().getAppSyncRegion());
            String identityPoolId = App.instance().getString(R.string.aws_cognito_identity_pool_id);
            DeveloperAuthenticationProvider developerProvider = new DeveloperAuthenticationProvider(null, identityPoolId, region);
            CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(App.instance(), developerProvider, region);
            identityClientOf(provider).setEndpoint(Config.getInstance().getCognitoUrl());
            credentialsProvider = provider;
        }
        return credentialsProvider;
    }

    /**
     * The Cognito Identity client the provider creates for its region; the SDK keeps it in a
     * private field, so its endpoint is set through that field.
     */
    private static AmazonCognitoIdentityClient identityClientOf(CognitoCredentialsProvider provider) {
        try {
            Field field = CognitoCredentialsProvider.class.getDeclaredField("cib");
            field.setAccessible(true);
            return (AmazonCognitoIdentityClient) field.get(provider);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cognito identity client not found", e);
        }
    }

    /**
     * Forgets the cached Cognito identity and credentials; the next request gets new ones.
     */
    public synchronized void clearCredentials() {
        if (credentialsProvider != null) {
            credentialsProvider.clear();
        }
    }
}
