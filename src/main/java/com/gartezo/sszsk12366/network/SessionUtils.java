package com.gartezo.sszsk12366.network;

import com.gartezo.sszsk12366.BaseApplication;

/**
 * The server session is the cookie HttpHelper.loadImage stores as pref "sessionid" from the
 * image-code reply's Exts header.
 */
public class SessionUtils {

    /**
     * Only the stored cookie is dropped; nothing is sent to the server.
     */
    public static void clearSession() {
        new PrefsHelper(BaseApplication.getInstance()).remove("sessionid");
    }
}
