package com.gartezo.sszsk12366.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's activities (registered by BaseApplication) so that exiting finishes them all.
 */
public class AppExitHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so there is one list for the process; each activity stays referenced until
     * onActivityDestroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static int startedCount;

    public AppExitHelper() {
        // Made once per application start, which has no activities yet.
        activities.clear();
        startedCount = 0;
    }

    /**
     * Number of activities started and not yet stopped; 0 means the app is in the background.
     */
    public static int getStartedCount() {
        return startedCount;
    }

    public static void exitAll() {
        // Iterates over a copy because finishing leads to onActivityDestroyed, which removes from
        // this list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public static void exitApp() {
        exitAll();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop pairs with a start, so the count returns to 0 once every activity is stopped.
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
