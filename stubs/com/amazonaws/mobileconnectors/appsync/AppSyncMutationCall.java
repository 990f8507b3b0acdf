/*
 * Stand-in for the AppSync client's AppSyncMutationCall (not served): a mutation sent by enqueue;
 * see AWSAppSyncClient.
 */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Operation;

public class AppSyncMutationCall<T> implements GraphQLCall<T> {

    private final AWSAppSyncClient client;
    private final Operation operation;

    AppSyncMutationCall(AWSAppSyncClient client, Operation operation) {
        this.client = client;
        this.operation = operation;
    }

    @Override
    public void enqueue(Callback<T> callback) {
        client.send(operation, callback);
    }
}
