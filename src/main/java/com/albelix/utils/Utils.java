package com.albelix.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final int[] MEMBER_COLORS = {
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xE5, 0x39, 0x35),
            Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0xF4, 0x51, 0x1E), Color.rgb(0x00, 0x89, 0x7B),
            Color.rgb(0x6D, 0x4C, 0x41), Color.rgb(0x39, 0x49, 0xAB)};

    /**
     * The app keeps this value as it is given.
     */
    public static String getThakkolFrom(String value) {
        return value;
    }

    /**
     * The 64-byte key of the app's Realm file, derived from the package name.
     */
    public static byte[] getKey(Context context) {
        try {
            return MessageDigest.getInstance("SHA-512").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The payload (middle part) of a JWT as JSON text; null when the text is not a JWT.
     */
    public static String decoded(String jwt) {
        if (jwt == null) {
            return null;
        }
        String token = jwt.startsWith("Bearer ") ? jwt.substring(7) : jwt;
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Seconds of an ISO-8601 duration ("PT1H30M" gives 5400, "P1DT2H" gives 93600); a plain
     * number is taken as seconds. 0 when the text is neither.
     */
    public static long parseDuration(String duration) {
        if (duration == null) {
            return 0;
        }
        String text = duration.trim();
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        Matcher m = Pattern.compile("^P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?$").matcher(text.toUpperCase());
        if (!m.matches()) {
            return 0;
        }
        long seconds = 0;
        if (m.group(1) != null) seconds += Long.parseLong(m.group(1)) * 86400;
        if (m.group(2) != null) seconds += Long.parseLong(m.group(2)) * 3600;
        if (m.group(3) != null) seconds += Long.parseLong(m.group(3)) * 60;
        if (m.group(4) != null) seconds += (long) Double.parseDouble(m.group(4));
        return seconds;
    }

    public static boolean isNullORZero(Integer value) {
        return value == null || value == 0;
    }

    public static boolean isZero(Integer value) {
        return value != null && value == 0;
    }

    public static boolean isGreaterThanZero(Integer value) {
        return value != null && value > 0;
    }

    public static int getColorFromResource(int colorResId) {
        return ContextCompat.getColor(App.instance(), colorResId);
    }

    /**
     * Up to two capital letters: the first letters of the first and last words ("Anna Maria Bell"
     * gives "AB", "anna" gives "A").
     */
    public static String getInitials(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase();
    }

    /**
     * A colour of a fixed set, always the same for the same member id.
     */
    public static int getColorForMember(String memberId) {
        if (memberId == null) {
            return MEMBER_COLORS[0];
        }
        return MEMBER_COLORS[Math.abs(memberId.hashCode() % MEMBER_COLORS.length)];
    }

    /**
     * True for a link in the app's own scheme (R.string.deep_link_scheme), e.g.
     * "albelix://module/12".
     */
    public static boolean isADeepLink(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return App.instance().getString(R.string.deep_link_scheme).equalsIgnoreCase(uri.getScheme());
    }

    /**
     * True for an https link to the app's link host (R.string.universal_link_host), which stands
     * for the same thing as a deep link with the same path.
     */
    public static boolean isAUniversalLink(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                && App.instance().getString(R.string.universal_link_host).equalsIgnoreCase(uri.getHost());
    }
}
