package com.albelix.gsActivity.serializer;

/**
 * Serialised GS global info handed to the login screen's success callback.
 */
public class GlobalInfoSerializer {
}
