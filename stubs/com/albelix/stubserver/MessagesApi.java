/*
 * Stand-in server routes of the messages area (see StubServer).
 */
package com.albelix.stubserver;

public class MessagesApi {

    public static void register(StubServer s) {
    }
}
