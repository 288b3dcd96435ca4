/*
 * Single-method callback that hands over a received string.
 */
package com.gartezo.sszsk12366.listener;

public interface TextCallback {
    void onTextReceived(String text);
}
