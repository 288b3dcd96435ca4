/*
 * Counts the 2000-character chunks beyond the first in str, capped at 100: a 4500-character string
 * gives 2.
 */
package com.gartezo.sszsk12366.network;

public class LogChunker {
    private static int chunkSize = 2000;

    public static void logLong(String tag, String str) {
       int length = str.length();
        int l = chunkSize;
        int i = 0;
        while (i < 100 && length > l) {
            l += chunkSize;
            i++;

        }
    }
}
