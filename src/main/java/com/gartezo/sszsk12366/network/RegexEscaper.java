package com.gartezo.sszsk12366.network;

public class RegexEscaper {

    /**
     * Puts a backslash before each regex metacharacter, so the text matches itself literally.
     */
    public static String escapeRegex(String text) {
        // $0 is the whole matched character, so "a.b" becomes "a\.b" and "1+1" becomes "1\+1".
        return text.replaceAll("[\\\\^$.|?*+()\\[\\]{}]", "\\\\$0");
    }
}
