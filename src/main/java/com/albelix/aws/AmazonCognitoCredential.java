package com.albelix.aws;

/**
 * A developer-authenticated Cognito login: the token the SL API issued and the identity it is for.
 */
public class AmazonCognitoCredential {
    public final String token;
    public final String identityId;

    public AmazonCognitoCredential(String token, String identityId) {
        this.token = token;
        this.identityId = identityId;
    }
}
