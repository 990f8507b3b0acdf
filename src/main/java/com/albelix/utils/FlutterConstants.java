package com.albelix.utils;

/**
 * Names shared with the embedded Flutter screens: channels, the host-to-Flutter data method and
 * the events Flutter sends back.
 */
public class FlutterConstants {

    /** Method the host sends a screen's data with. */
    public static final String dataBus = "dataBus";

    public static class MethodChannel {
        public static final String spotBooking = "com.albelix.mf/spotBooking";
    }

    public static class Events {
        public static final String spotSelected = "spotSelected";
    }
}
