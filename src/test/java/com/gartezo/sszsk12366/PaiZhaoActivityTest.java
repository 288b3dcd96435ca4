/*
 * Tests the face-photo screen in its sign-in mode (type 1) and its real-person verification mode
 * (type 2), together with the login screen's face sign-in button. Helpers register a front camera
 * and answer runtime permission requests the way the system would, by replying to the
 * REQUEST_PERMISSIONS intent. Other helpers build NV21 preview frames and push a frame through the
 * screen's camera callback and its worker handler's looper. The tests follow the path from
 * permission to frame to the server's check to Home, along with the refused-permission, settings,
 * camera-release and server-error paths.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.StartActivityTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.PaiZhaoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PaiZhaoActivityTest {
    /**
     * The permission list the face button and the screen are expected to request: the camera
     * alone.
     */
    static final String[] CAMERA = {Manifest.permission.CAMERA};
    @Rule
    public final Host.Server server = new Host.Server();

    @Before
    public void setUp() {
        // A camera must be registered before any screen tries to open one.
        frontCamera();
    }

    /** The host device's one camera, facing front. */
    static void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    static boolean toast(String text) {
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        // Consumes the intent, so each call sees only the next one not yet read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the screen's next permission request as the system would, all granted or all refused, and gives the permissions asked. */
    static String[] answer(Activity screen, boolean grant) {
        Intent request = nextStarted();
        // The platform asks for runtime permissions by starting an activity with this action, so
        // the request is read as a started intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every permission gets the same result: all granted or all denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // On a grant, the app's permission state is also updated, so that later permission
            // checks in the code under test agree with the result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Delivering the result with the names and results extras is how the framework reaches the
        // screen's onRequestPermissionsResult.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Host.idle();
        return names;
    }

    /** Waits for the next activity the app starts and gives its intent. */
    static Intent started() {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled. Polling consumes it.
        assertTrue(Host.waitFor(() -> (next[0] = nextStarted()) != null));
        return next[0];
    }

    static String startedName() {
        return started().getComponent().getClassName();
    }

    /** The next activity the app starts, launched. */
    @SuppressWarnings("unchecked")
    static Activity next() throws ClassNotFoundException {
        Intent intent = started();
        // Launches the class named in the intent's component, so the caller gets whichever screen
        // the app chose.
        return Host.launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static Intent type(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), PaiZhaoActivity.class).putExtra("type", type);
    }

    /** An NV21 preview frame at the host camera's 640x480: dark, with a bright oval in the middle when face. */
    static byte[] frame(boolean face) {
        // NV21 needs a Y plane of 640*480 = 307200 bytes plus interleaved VU at half that size,
        // 460800 bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma for the VU half. The Y bytes are overwritten by the loop.
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // x is divided by 90 and y by 120, so the oval is 180 px wide and 240 px tall around
            // (320, 240). For example, the pixel at x=410, y=240 has dx=1.0, which is not below 1,
            // so it stays dark at 40.
            double dx = (i % 640 - 320) / 90.0, dy = (i / 640 - 240) / 120.0;
            nv21[i] = (byte) (face && dx * dx + dy * dy < 1 ? 200 : 40);
        }
        return nv21;
    }

    static Camera camera(Activity screen) {
        // Reads the camera view's private camera field. Null means the screen has not opened the
        // camera or has released it.
        return ReflectionHelpers.getField(screen.findViewById(R.id.camera), "camera");
    }

    /** Gives the frame to the screen's open camera, past the 200 ms it leaves between frames, and waits until it is looked at. */
    static void show(Activity screen, byte[] frame) {
        // Moves the clock 300 ms, more than the gap between frames, so the frame is not skipped as
        // too early.
        Host.pass(300);
        shadowOf(camera(screen)).invokePreviewCallback(frame);
        // Frames are analysed on the workerHandler's looper. Idling it runs that analysis, then
        // Host.idle runs what it posted to the main thread.
        shadowOf(((Handler) ReflectionHelpers.getField(screen, "workerHandler")).getLooper()).idle();
        Host.idle();
    }

    @Test
    public void faceSignInFromTheLoginScreenLandsOnHome() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        // The login screen makes a permission request as soon as it opens. It is granted here so
        // that the face button's request comes next.
        answer(login, true);
        login.findViewById(R.id.tv_renliandenglu).performClick();
        assertArrayEquals(CAMERA, answer(login, true));
        Activity screen = next();
        assertTrue(screen instanceof PaiZhaoActivity);
        // The face button on the login screen opens the sign-in mode, type 1.
        assertEquals(1, screen.getIntent().getIntExtra("type", 0));
        show(screen, frame(true));
        // While the face is being checked, the prompt reads "正在识别".
        assertEquals("正在识别", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
        assertTrue(toast("认证通过"));
        assertEquals(HomeActivity.class.getName(), startedName());
        // A successful face sign-in stores the session in prefs, just as a password sign-in does.
        assertTrue(prefs().getBoolean("IS_LOGIN", false));
        assertEquals("10001", prefs().getString("SP_USER_ID", null));
        assertEquals("demo", prefs().getString("SP_USER_NAME", null));
        assertEquals("34010000000", prefs().getString("SP_XZQHBM", null));
        assertTrue(server.signedIn("10001"));
    }

    @Test
    public void realPersonVerificationGoesHomeForAVerifiedDeviceAndOtherwiseVerifiesTheFace() {
        // The default demo device is already verified, so type 2 goes straight home and the camera
        // is never opened.
        Activity screen = Host.launch(PaiZhaoActivity.class, type(2));
        assertTrue(toast("已完成人脸认证"));
        assertEquals(HomeActivity.class.getName(), startedName());
        assertNull(camera(screen));

        // Marks the device unverified on the server. Granting the camera beforehand lets the
        // screen open it with no request.
        server.user("demo").getAsJsonObject("device").addProperty("faceVerified", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        screen = Host.launch(PaiZhaoActivity.class, type(2));
        assertTrue(toast("该设备未完成人脸认证"));
        show(screen, frame(true));
        assertTrue(toast("认证通过"));
        assertEquals(HomeActivity.class.getName(), startedName());
        // A passed check marks the device as verified on the server.
        assertTrue(server.user("demo").getAsJsonObject("device").get("faceVerified").getAsBoolean());
    }

    @Test
    public void onlyAFrameWithAFaceIsSentAndOnlyAnImageCounts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        PaiZhaoActivity screen = Host.launch(PaiZhaoActivity.class, type(1));
        // A frame without a face leaves the prompt asking for a face, and the camera stays open.
        show(screen, frame(false));
        assertEquals("请将面部对准摄像头", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
        assertNotNull(camera(screen));

        // The upload is "<" + hex + ">" of an image; hex of anything else is refused.
        ReflectionHelpers.callInstanceMethod(screen, "uploadImage", ReflectionHelpers.ClassParameter.from(String.class, "6e6f7420616e20696d616765"));
        assertTrue(toast("未检测到有效的人脸照片"));
        // A refused upload also ends the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedCameraShowsTheSettingsDialogOrSaysSoAndAGrantStartsIt() {
        LoginActivity login = Host.launch(LoginActivity.class);
        answer(login, true);
        login.findViewById(R.id.tv_renliandenglu).performClick();
        // This time the camera request is refused, which must bring up the settings dialog.
        assertArrayEquals(CAMERA, answer(login, false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.text(dialog.getWindow().getDecorView()).contains("调用摄像头失败，已禁用“相机”权限，请手动授予。"));
        // The positive button opens this app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + login.getPackageName(), settings.getDataString());

        // A controller gives the test direct control over the screen's pause and resume.
        ActivityController<PaiZhaoActivity> controller = Robolectric.buildActivity(PaiZhaoActivity.class, type(1)).setup();
        assertArrayEquals(CAMERA, answer(controller.get(), false));
        // When the screen's own request is refused, it shows a toast and leaves the camera
        // unopened.
        assertEquals("未获取到拍照权限", ShadowToast.getTextOfLatestToast());
        assertNull(camera(controller.get()));
        // Granted in the settings meanwhile: the camera starts when the screen comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Pausing and resuming runs the resume path again. With the permission now held, the
        // camera opens.
        controller.pause().resume();
        assertNotNull(camera(controller.get()));

        // Denies the camera again, so that the new screen has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        controller = Robolectric.buildActivity(PaiZhaoActivity.class, type(1)).setup();
        answer(controller.get(), true);
        Camera first = camera(controller.get());
        assertNotNull(first);
        controller.pause();
        // Pausing releases the camera, and resuming opens a new Camera object rather than reusing
        // the released one.
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        assertNotNull(camera(controller.get()));
        assertNotSame(first, camera(controller.get()));
    }

    @Test
    public void failedChecksShowTheServersMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        LoginActivity login = Host.launch(LoginActivity.class);
        answer(login, true);
        // The device id comes from ANDROID_ID. An id the server does not know gets the server's
        // message, shown on the login screen.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "unknown-device");
        login.findViewById(R.id.tv_renliandenglu).performClick();
        assertTrue(toast("该设备未绑定账号，请使用账号密码登录"));

        // Restores the known device id and marks that device unverified, so the server refuses
        // with a different message.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, Host.DEVICE_ID);
        server.user("demo").getAsJsonObject("device").addProperty("faceVerified", false);
        login.findViewById(R.id.tv_renliandenglu).performClick();
        assertTrue(toast("该设备未完成人脸认证"));
        // A failed check starts no screen.
        assertNull(nextStarted());

        Activity screen = Host.launch(PaiZhaoActivity.class, type(1));
        // Clears toasts, because the same message was shown above and would otherwise satisfy the
        // wait below at once.
        ShadowToast.reset();
        show(screen, frame(true));
        assertTrue(toast("该设备未完成人脸认证"));
        assertTrue(screen.isFinishing());
        // A failed check on the face screen does not sign the user in.
        assertFalse(prefs().getBoolean("IS_LOGIN", false));
    }
}
