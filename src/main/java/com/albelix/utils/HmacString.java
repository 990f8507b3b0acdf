/*
 * Signs text with a shared key using HMAC-SHA256 and returns the Base64 signature as a single
 * line.
 */
package com.albelix.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 signatures (RFC 2104), Base64 encoded without line breaks.
 */
public class HmacString {

    private static final String HMAC_SHA256 = "HmacSHA256";

    public static String calculateRFC2104HMAC(String data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        // Both the key and the data become bytes through the platform's default charset, so a peer
        // must use the same encoding to match.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256);
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(signingKey);
        return Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP);
    }
}
