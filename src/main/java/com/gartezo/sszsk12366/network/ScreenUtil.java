package com.gartezo.sszsk12366.network;

import android.app.Activity;

public class ScreenUtil {

    /**
     * Status bar height in px; 0 if the system does not define one.
     */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the platform has no dimen by this name.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
