package com.gartezo.sszsk12366.network;

/**
 * Callback with an int code for an index or a failure.
 */
public interface IntCallback
{
    void notifyIndex(int code);

    void notifyFailure(int code);
}
