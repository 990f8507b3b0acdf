/*
 * Stand-in server routes of the mf area (see StubServer).
 */
package com.albelix.stubserver;

public class MfApi {

    public static void register(StubServer s) {
    }
}
