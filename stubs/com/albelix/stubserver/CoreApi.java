/*
 * Stand-in server routes of the core area (see StubServer).
 */
package com.albelix.stubserver;

public class CoreApi {

    public static void register(StubServer s) {
    }
}
