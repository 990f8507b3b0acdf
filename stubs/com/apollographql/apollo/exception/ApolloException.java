/*
 * Stand-in for the Apollo client's ApolloException (the AppSync client is not served): a failed
 * GraphQL call (network, HTTP status, unreadable answer or missing cache entry).
 */
package com.apollographql.apollo.exception;

public class ApolloException extends Exception {

    public ApolloException(String message) {
        super(message);
    }

    public ApolloException(String message, Throwable cause) {
        super(message, cause);
    }
}
