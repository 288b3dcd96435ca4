package com.gartezo.sszsk12366;

import android.app.Application;
import android.taobao.windvane.config.GlobalConfig;

import com.gartezo.sszsk12366.receiver.AppExitHelper;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    /**
     * Title bar height in px (44dp plus the status bar), stored by the first activity that adjusts
     * its title bar; 0 until then.
     */
    private int titleBarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run in onCreate.
        instance = this;
        // AppConstants reads this context in its static initialiser, so it is set before any
        // activity runs.
        GlobalConfig.context = this;
        // Registered once for the process, so AppExitHelper receives the lifecycle callbacks of
        // every activity.
        registerActivityLifecycleCallbacks(new AppExitHelper());
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }
}
