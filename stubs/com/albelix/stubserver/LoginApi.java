/*
 * Stand-in server routes of the login area (see StubServer).
 */
package com.albelix.stubserver;

public class LoginApi {

    public static void register(StubServer s) {
    }
}
