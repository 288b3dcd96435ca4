package com.gartezo.sszsk12366.network;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

public class CommonUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * True for a non-null value; a collection or text must also be non-empty.
     */
    public static boolean isNotEmptyObject(Object o) {
        // null is no instance of either type, so it falls through to the null check below.
        if (o instanceof Collection) {
            return !((Collection) o).isEmpty();
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() > 0;
        }
        return o != null;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位。
     */
    public static boolean isValidPhone(String phone) {
        // Exactly 11 digits with no spaces or country prefix: "13800000000" passes, "12800000000"
        // fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * The ANDROID_ID; where the system has none, a random id made once and kept in prefs
     * ("SP_DEVICE_ID").
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isNotEmpty(id)) {
            return id;
        }
        PrefsHelper prefs = new PrefsHelper(context);
        id = prefs.getString("SP_DEVICE_ID", "");
        if (!isNotEmpty(id)) {
            // 32 hex chars once dashes are removed; stored, so the same id comes back until prefs
            // are cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.put("SP_DEVICE_ID", id);
        }
        return id;
    }

    /**
     * Lower-case hex, two digits a byte, no separators.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // & 0xf drops the sign bits that >> copies into negative bytes, so (byte) 0xAB gives
            // "ab".
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    // Lower-case hex of each UTF-8 byte of the text, two digits a byte, joined by single spaces: "AB=" -> "41 42 3d".
    public static String toSpacedHex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    public static String base64Encode(String text) {
        // NO_WRAP keeps the result on one line; base64Decode uses the same flag.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Returns "" for null.
     */
    public static String base64Decode(String text) {
        if (text == null) {
            return "";
        }
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
