/*
 * Stand-in server routes of the legend area (see StubServer).
 */
package com.albelix.stubserver;

public class LegendApi {

    public static void register(StubServer s) {
    }
}
