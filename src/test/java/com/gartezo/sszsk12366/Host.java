package com.gartezo.sszsk12366;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.server.MockServer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and in StartApp: starts the activities the app asks for, as the system would,
 * and idles the main looper while replies arrive.
 */
public class Host {
    /** The host device's id, the one the server stand-in's data has on record for the demo user. */
    public static final String DEVICE_ID = "robolectric-android-id";
    /** The demo user of the server stand-in's data file. */
    public static final String DEMO_USER = "demo";
    public static final String DEMO_PASSWORD = "Demo@123";

    /**
     * ANDROID_ID is set before the activity is built, so the app reads DEVICE_ID as this device's
     * id. setup() takes the activity to resumed; focus is then given as a real window would get
     * it. Idling runs the work it posted before the activity is returned.
     */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the app started, launched; null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component, such as a system permission request, names no activity of
        // the app, so it counts as none.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            // The named class is taken to be an Activity. A name that cannot be loaded fails the
            // test as an IllegalStateException.
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh server stand-in, started; a test stops it when it ends. */
    public static MockServer server() {
        // The caller must stop it; the Server rule does this by itself.
        MockServer server = new MockServer();
        server.start();
        return server;
    }

    /** The server stand-in as a test rule: a fresh one is started before each test and stopped after it. */
    public static class Server extends MockServer implements TestRule {
        @Override
        public Statement apply(Statement test, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    // Stop sits in finally, so a failing test still shuts its server down before
                    // the next test starts a fresh one.
                    start();
                    try {
                        test.evaluate();
                    } finally {
                        stop();
                    }
                }
            };
        }
    }

    /** Signs the demo user in through the login screen, as a person would, and gives the Home screen. */
    public static Activity signIn() {
        LoginActivity login = launch(LoginActivity.class);
        // the storage permission the login screen asks for at start is the system's dialog, not a screen of the app
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((EditText) login.findViewById(R.id.et_name)).setText(DEMO_USER);
        ((EditText) login.findViewById(R.id.et_password)).setText(DEMO_PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // A one-slot array, because the lambda may only capture effectively final locals.
        Activity[] home = new Activity[1];
        // Each call of next() takes an intent off the queue. The queue was cleared above, so the
        // first activity started after the click is taken as Home.
        if (!waitFor(() -> (home[0] = next()) != null)) {
            throw new AssertionError("sign-in did not open Home");
        }
        return home[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets simulated time pass on the main looper. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for at most ten seconds of real time. */
    public static boolean waitFor(BooleanSupplier condition) {
        // This is wall-clock time, not the looper's simulated time, because replies come from
        // other threads. With 20 ms sleeps that is about 500 polls at most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    public static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A latest popup that was dismissed gives null as well.
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The visible text of a view tree, one piece a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An INVISIBLE or GONE view hides its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line, so the result never has blank lines. EditTexts and Buttons are
        // TextViews and count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
