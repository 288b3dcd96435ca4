/*
 * Reads the appConfig.properties asset into a new Properties object, using the application's base
 * context when the caller passes null. Any failure is only printed, and the possibly empty object
 * is still returned.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;

import com.gartezo.sszsk12366.BaseApplication;

import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {
    private static Properties properties;

    public static Properties loadProperties(Context context){
        properties = new Properties();
        try {
            context = context == null ? BaseApplication.getInstance().getBaseContext() : context;
            try (InputStream inStream = context.getAssets().open("appConfig.properties")) {
                properties.load(inStream);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
