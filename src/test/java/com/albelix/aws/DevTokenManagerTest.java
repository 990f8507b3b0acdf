package com.albelix.aws;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The developer token's expiry rule: tokens issued for more than 23 hours are renewed 12 hours early. */
@RunWith(RobolectricTestRunner.class)
public class DevTokenManagerTest {

    private static String token(long iat, long exp) {
        String payload = "{\"iat\":" + iat + ",\"exp\":" + exp + "}";
        return "h." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
    }

    @Test
    public void expiryRule() {
        long now = System.currentTimeMillis() / 1000;
        DevTokenManager m = DevTokenManager.getInstance();
        // an hour's token is good until it expires
        assertFalse(m.isExpired(token(now - 3000, now + 600)));
        assertTrue(m.isExpired(token(now - 3600, now - 1)));
        // a day's token is renewed in its last 12 hours
        assertFalse(m.isExpired(token(now - 3600, now + 23 * 3600)));
        assertTrue(m.isExpired(token(now - 13 * 3600, now + 11 * 3600)));
        // an unreadable one is renewed
        assertTrue(m.isExpired("not a token"));
    }
}
