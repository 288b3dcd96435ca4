/*
 * Holds two helpers: random alphanumeric strings, and a throttle that reports whether it was
 * called within three seconds of its previous call. The throttle's last call time is static and
 * shared by all callers, and every call updates it, including calls reported as too soon.
 */
package com.gartezo.sszsk12366.network;

import java.util.Random;

public class RandomUtils {
    /**
     * Each character is a letter (upper or lower case equally likely) or a digit, half and half.
     */
    public static String randomString(int length) {
        String word = "";
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            String what = "char";
            if (random.nextInt(2) % 2 == 0) {
                what  = "char";
            }
            else {
                what = "num";
            }
            if ("char".equalsIgnoreCase(what)) {
                // 如果是字符的话，
                // 将大小写作为一种独立的考虑
                int choice = random.nextInt(2) % 2 == 0 ? 65:97;
                // 65 and 97 are the codes of 'A' and 'a', so adding 0 to 25 picks one letter of
                // that case.
                word += (char) (choice + random.nextInt(26));
            }
            else if("num".equalsIgnoreCase(what)) {
                word += String.valueOf(random.nextInt(10));
            }
        }
        return word;
    }

    /** 两次请求业务的最小间隔 */
    private static final int MIN_INTERVAL = 3000;

    /** 上次请求业务的时间 */
    private static long lastCallTime;

    /** 两次请求业务间隔是否过短 */
    public static boolean isCalledTooSoon() {
        boolean ret = true;
        long now = System.currentTimeMillis();
        // The first call compares against 0, so it is never too soon.
        if (now - lastCallTime >= MIN_INTERVAL) {
            ret = false;
        }
        lastCallTime = now;
        return ret;
    }
}
