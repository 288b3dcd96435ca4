/*
 * Returns the installed package's versionCode, or throws NameNotFoundException if the package
 * lookup fails.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
