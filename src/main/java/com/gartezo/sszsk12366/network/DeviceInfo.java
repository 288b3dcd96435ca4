package com.gartezo.sszsk12366.network;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device risk findings, one text each; an empty list means none was found.
 */
public class DeviceInfo {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    public static List<String> getRisks(Context context) {
        List<String> risks = new ArrayList<>();
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                risks.add("root: " + path);
                // At most one root finding: the first su path found stops the scan.
                break;
            }
        }
        try {
            // Found only when the class can be loaded through this class's loader.
            Class.forName("de.robv.android.xposed.XposedBridge");
            risks.add("hook: Xposed");
        } catch (ClassNotFoundException e) {
            // no hook framework loaded
        }
        return risks;
    }
}
