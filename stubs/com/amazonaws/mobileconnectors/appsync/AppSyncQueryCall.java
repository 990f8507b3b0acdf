/*
 * Stand-in for the AppSync client's AppSyncQueryCall (not served): a query sent by enqueue; see
 * AWSAppSyncClient.
 */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.fetcher.ResponseFetcher;

public class AppSyncQueryCall<T> implements GraphQLCall<T> {

    private final AWSAppSyncClient client;
    private final Operation operation;

    AppSyncQueryCall(AWSAppSyncClient client, Operation operation) {
        this.client = client;
        this.operation = operation;
    }

    /** The stand-in always asks the server (NETWORK_ONLY), whatever the policy. */
    public AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher) {
        return this;
    }

    @Override
    public void enqueue(Callback<T> callback) {
        client.send(operation, callback);
    }
}
