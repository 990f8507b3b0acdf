/*
 * Stand-in server routes of the achievements area (see StubServer).
 */
package com.albelix.stubserver;

public class AchievementsApi {

    public static void register(StubServer s) {
    }
}
