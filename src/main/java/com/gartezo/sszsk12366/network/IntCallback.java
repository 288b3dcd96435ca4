package com.gartezo.sszsk12366.network;

/**
 * The confirm and cancel buttons of a ConfirmPopup, each with the code the popup was shown with.
 */
public interface IntCallback
{
    void onCancel(int code);

    void onConfirm(int code);
}
