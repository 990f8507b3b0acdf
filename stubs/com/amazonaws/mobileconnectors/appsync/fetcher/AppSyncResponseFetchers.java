/*
 * Stand-in for the AppSync client's AppSyncResponseFetchers (not served): the fetch policy the app
 * names.
 */
package com.amazonaws.mobileconnectors.appsync.fetcher;

import com.apollographql.apollo.fetcher.ResponseFetcher;

public final class AppSyncResponseFetchers {

    /** Always asks the server; the answer is also kept in the client's store. */
    public static final ResponseFetcher NETWORK_ONLY = new ResponseFetcher() {
    };

    private AppSyncResponseFetchers() {
    }
}
