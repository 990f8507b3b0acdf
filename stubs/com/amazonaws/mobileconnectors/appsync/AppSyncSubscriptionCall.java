/*
 * Stand-in for the AppSync client's AppSyncSubscriptionCall (not served). Instead of a websocket,
 * the stand-in asks the AppSync endpoint every POLL_MS for the next event the server published for
 * this subscription since execute() (extensions {since, cursor}; the answer carries the next
 * cursor) and hands each one to the callback on the main thread. A failed request ends the
 * subscription with onFailure.
 */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import org.json.JSONException;
import org.json.JSONObject;

public interface AppSyncSubscriptionCall<T> {

    void execute(Callback<T> callback);

    interface Callback<T> {
        void onResponse(Response<T> response);

        void onFailure(ApolloException e);

        void onCompleted();
    }

    class Poller<T> implements AppSyncSubscriptionCall<T> {
        static final long POLL_MS = 50;

        private final AWSAppSyncClient client;
        private final Operation operation;
        private volatile boolean failed;

        Poller(AWSAppSyncClient client, Operation operation) {
            this.client = client;
            this.operation = operation;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void execute(final Callback<T> callback) {
            final JSONObject extensions = new JSONObject();
            try {
                extensions.put("since", System.currentTimeMillis());
                extensions.put("cursor", -1);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Thread thread = new Thread(() -> {
                while (!failed) {
                    try {
                        final Response<T> response = (Response<T>) (Response<?>) client.post(operation, extensions);
                        if (response.data() != null && !failed) {
                            client.runOnMain(() -> callback.onResponse(response));
                        }
                        Thread.sleep(POLL_MS);
                    } catch (final ApolloException e) {
                        failed = true;
                        client.runOnMain(() -> callback.onFailure(e));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "AppSync subscription " + operation.name().name());
            thread.setDaemon(true);
            thread.start();
        }
    }
}
