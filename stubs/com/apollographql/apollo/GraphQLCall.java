/*
 * Stand-in for the Apollo client's GraphQLCall (the AppSync client is not served): a call that is
 * sent once and answers through a Callback. Only the members the app calls.
 */
package com.apollographql.apollo;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import javax.annotation.Nonnull;

public interface GraphQLCall<T> {

    /** Sends the call; the callback runs on the main thread. */
    void enqueue(Callback<T> callback);

    abstract class Callback<T> {
        public abstract void onResponse(@Nonnull Response<T> response);

        public abstract void onFailure(@Nonnull ApolloException e);
    }
}
