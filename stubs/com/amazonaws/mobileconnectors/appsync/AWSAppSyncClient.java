/*
 * Stand-in for the AWS AppSync client (com.amazonaws:aws-android-sdk-appsync is not served). Only the
 * members the app calls. Each operation is sent as GraphQL over HTTP (POST {query, variables,
 * operationName}) to the AppSync endpoint, the Config setting "appSyncUrl" (preferences "CONFIG"),
 * else the ApiUrl of the awsconfiguration's AppSync section; the answer's "data" is mapped with the
 * operation's own ResponseFieldMapper. Subscriptions ask the same endpoint for what it published
 * since they started. Callbacks run on the main thread. No request signing.
 */
package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.exception.ApolloException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each query, mutation or subscription call ends in send or post, which write the operation as
 * JSON, POST it to the endpoint the Builder picked, and map the answer's data and errors into an
 * Apollo Response. Query answers are also kept in the AppSyncStore that getStore, read and write
 * share. Subscriptions poll rather than holding a socket open as the real client does.
 */
public class AWSAppSyncClient {

    private final String serverUrl;
    private final AppSyncStore store = new AppSyncStore();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AppSync dispatcher");
        t.setDaemon(true);
        return t;
    });

    AWSAppSyncClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static Builder builder() {
        return new Builder();
    }

    public <D extends Query.Data, T, V extends Query.Variables> AppSyncQueryCall<T> query(Query<D, T, V> query) {
        return new AppSyncQueryCall<>(this, query);
    }

    public <D extends Mutation.Data, T, V extends Mutation.Variables> AppSyncMutationCall<T> mutate(Mutation<D, T, V> mutation) {
        return new AppSyncMutationCall<>(this, mutation);
    }

    public <D extends Subscription.Data, T, V extends Subscription.Variables> AppSyncSubscriptionCall<T> subscribe(Subscription<D, T, V> subscription) {
        return new AppSyncSubscriptionCall.Poller<>(this, subscription);
    }

    public AppSyncStore getStore() {
        return store;
    }

    /** Mutations are sent at once, so none is ever queued. */
    public void clearMutationQueue() {
    }

    void runOnMain(Runnable r) {
        mainHandler.post(r);
    }

    /** Sends the operation on the dispatcher thread and answers on the main thread. */
    @SuppressWarnings("unchecked")
    <T> void send(final Operation operation, final com.apollographql.apollo.GraphQLCall.Callback<T> callback) {
        dispatcher.execute(() -> {
            try {
                final Response<T> response = (Response<T>) post(operation, null);
                if (response.data() != null && operation instanceof Query) {
                    store.put(operation, (Operation.Data) response.data());
                }
                // The stub posts callbacks to the main looper, while the real AppSync client calls
                // them on a background thread, so UI work in a callback that runs fine here may
                // still need a hop to the main thread with the real one.
                runOnMain(() -> callback.onResponse(response));
            } catch (final ApolloException e) {
                runOnMain(() -> callback.onFailure(e));
            }
        });
    }

    /**
     * One GraphQL request. extensions (may be null) is sent along; the answer's extensions are put
     * into it.
     */
    @SuppressWarnings("unchecked")
    Response<Object> post(Operation operation, JSONObject extensions) throws ApolloException {
        JSONObject answer;
        try {
            JSONObject body = new JSONObject();
            body.put("query", operation.queryDocument());
            body.put("operationName", operation.name().name());
            JSONObject variables = new JSONObject();
            operation.variables().marshaller().marshal(new JsonInputWriter(variables));
            body.put("variables", variables);
            if (extensions != null) {
                body.put("extensions", new JSONObject(extensions.toString()));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                in.close();
            }
            if (status >= 400) {
                throw new ApolloException("HTTP " + status + " " + buf.toString("UTF-8"));
            }
            answer = new JSONObject(buf.toString("UTF-8"));
        } catch (IOException | org.json.JSONException e) {
            throw new ApolloException("Failed to execute " + operation.name().name(), e);
        }
        try {
            List<Error> errors = new ArrayList<>();
            JSONArray errorList = answer.optJSONArray("errors");
            for (int i = 0; errorList != null && i < errorList.length(); i++) {
                JSONObject e = errorList.getJSONObject(i);
                errors.add(new Error(e.optString("message", null), Collections.<Error.Location>emptyList(), Collections.<String, Object>emptyMap()));
            }
            Object data = null;
            JSONObject dataJson = answer.optJSONObject("data");
            if (dataJson != null) {
                data = operation.wrapData((Operation.Data) operation.responseFieldMapper().map(new JsonResponseReader(dataJson)));
            }
            JSONObject answerExtensions = answer.optJSONObject("extensions");
            if (extensions != null && answerExtensions != null) {
                for (java.util.Iterator<String> keys = answerExtensions.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extensions.put(key, answerExtensions.get(key));
                }
            }
            return Response.builder(operation).data(data).errors(errors).build();
        } catch (RuntimeException | org.json.JSONException e) {
            throw new ApolloException("Failed to parse the answer to " + operation.name().name(), e);
        }
    }

    public static class Builder {
        private Context context;
        private AWSConfiguration awsConfiguration;

        Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration awsConfiguration) {
            this.awsConfiguration = awsConfiguration;
            return this;
        }

        /** Requests are not signed by the stand-in. */
        public Builder credentialsProvider(AWSCredentialsProvider credentialsProvider) {
            return this;
        }

        public AWSAppSyncClient build() {
            String url = null;
            // The context is optional in this stub, unlike the real builder, which throws when no
            // context was given.
            if (context != null) {
                SharedPreferences config = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
                url = config.getString("appSyncUrl", null);
            }
            if (url == null && awsConfiguration != null) {
                JSONObject appSync = awsConfiguration.optJsonObject("AppSync");
                url = appSync == null ? null : appSync.optString("ApiUrl", null);
            }
            if (url == null) {
                throw new RuntimeException("No AppSync endpoint: set appSyncUrl or the AppSync ApiUrl");
            }
            return new AWSAppSyncClient(url);
        }
    }

    /** Keeps query answers by operation and variables, as the client's normalized cache would. */
    public static class AppSyncStore {
        private final Map<String, Operation.Data> records = Collections.synchronizedMap(new java.util.HashMap<String, Operation.Data>());

        private static String key(Operation operation) {
            return operation.name().name() + operation.variables().valueMap();
        }

        void put(Operation operation, Operation.Data data) {
            records.put(key(operation), data);
        }

        public <D extends Operation.Data, T, V extends Operation.Variables> StoreOperation<D> read(final Operation<D, T, V> operation) {
            return new StoreOperation<D>() {
                @Override
                @SuppressWarnings("unchecked")
                public D execute() throws ApolloException {
                    D data = (D) records.get(key(operation));
                    if (data == null) {
                        throw new ApolloException("Not in the cache: " + key(operation));
                    }
                    return data;
                }
            };
        }

        public <D extends Operation.Data, T, V extends Operation.Variables> StoreOperation<Boolean> write(final Operation<D, T, V> operation, final D operationData) {
            return new StoreOperation<Boolean>() {
                @Override
                public Boolean execute() {
                    put(operation, operationData);
                    return Boolean.TRUE;
                }
            };
        }
    }

    /** A store access, done by execute(). */
    public interface StoreOperation<R> {
        R execute() throws ApolloException;
    }
}
