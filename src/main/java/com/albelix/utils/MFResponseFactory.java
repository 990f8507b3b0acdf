package com.albelix.utils;

/**
 * Holder of a parsed API answer; GSResponseError is the error form handed to login screens.
 */
public class MFResponseFactory {

    public static class GSResponseError {
    }
}
