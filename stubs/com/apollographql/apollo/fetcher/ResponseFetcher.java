/*
 * Stand-in for the Apollo client's ResponseFetcher (the AppSync client is not served): the policy
 * a query is fetched with. The stand-in client knows one, the network.
 */
package com.apollographql.apollo.fetcher;

public interface ResponseFetcher {
}
