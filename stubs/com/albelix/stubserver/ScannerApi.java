/*
 * Stand-in server routes of the scanner area (see StubServer).
 */
package com.albelix.stubserver;

public class ScannerApi {

    public static void register(StubServer s) {
    }
}
