package com.albelix.utils;

public class Constants {

    /**
     * Licence names sent to the licence check ("licence" body parameter).
     */
    public static class Licenses {
        public static final String scanOpen = "scan.open";
        public static final String moduleOpen = "module.open";
        public static final String gateOpen = "gate.open";
    }
}
