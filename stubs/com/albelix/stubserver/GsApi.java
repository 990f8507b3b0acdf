/*
 * Stand-in server routes of the gs area (see StubServer).
 */
package com.albelix.stubserver;

public class GsApi {

    public static void register(StubServer s) {
    }
}
