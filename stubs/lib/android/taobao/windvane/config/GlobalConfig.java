// Stand-in for WindVane's GlobalConfig (android.taobao.windvane.config), part of the verification SDK, which is not
// served: only the static application Context, which the app's BaseApplication sets.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
}
