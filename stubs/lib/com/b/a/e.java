// Stand-in for the emulator check of an unidentified obfuscated library (com.b.a.e), which is not served: reads the
// device's build properties for the well-known emulator markers.
package com.b.a;

import android.content.Context;
import android.os.Build;

public class e {
    public static boolean a(Context context, Object callback) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("/sdk_gphone")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("_sdk")
                || Build.MANUFACTURER.contains("Genymotion");
    }
}
