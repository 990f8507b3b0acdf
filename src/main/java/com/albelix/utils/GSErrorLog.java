package com.albelix.utils;

/**
 * Event types of the GS log (GSLogApi).
 */
public class GSErrorLog {
    public enum GSActivityLogTypes {
        LIST_SUCCESS, LIST_ERROR
    }
}
