package com.gartezo.sszsk12366;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.PopupWindow;

import com.gartezo.sszsk12366.server.MockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: `mvn -q test -Dtest=StartApp` launches the manifest's launcher activity in
 * Robolectric, with the server stand-in running, and prints each screen it reaches (the activity and the text it
 * shows) for a bounded time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The launcher activity is resolved from the manifest rather than named, so a new entry screen
     * needs no change here.
     */
    @Test
    public void start() throws Exception {
        MockServer server = Host.server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = Host.launch(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
        // Stops after 20 s of wall-clock time even if screens keep following one another.
        long end = System.currentTimeMillis() + 20000;
        while (screen != null && System.currentTimeMillis() < end) {
            System.out.println("== " + screen.getClass().getSimpleName());
            System.out.print(Host.text(screen.getWindow().getDecorView()));
            PopupWindow popup = Host.popup();
            if (popup != null) {
                System.out.println("-- popup");
                System.out.print(Host.text(popup.getContentView()));
            }
            Activity next = null;
            // Waits up to 50 rounds of 100 ms for the next screen; if none comes, screen becomes
            // null and the loop ends.
            for (int i = 0; i < 50 && next == null; i++) {
                Host.pass(100);
                // The real sleep gives threads outside the main looper time to run between rounds.
                Thread.sleep(20);
                next = Host.next();
            }
            screen = next;
        }
        server.stop();
    }
}
