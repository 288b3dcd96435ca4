/*
 * Lets callers send text as one of four kinds: message, warning, error or hint.
 */
package com.gartezo.sszsk12366.listener;

public interface MessageListener {
    void showMessage(String message);
    void showWarning(String message);
    void showError(String message);
    void showHint(String message);
}
