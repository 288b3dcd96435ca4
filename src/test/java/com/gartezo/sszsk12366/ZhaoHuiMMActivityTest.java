/*
 * Tests password recovery. SMS recovery starts from login and hits each local and server refusal
 * in turn. Face recovery goes through the camera screen. Both end on the reset screen, which the
 * reset helper fills and submits. Camera answers, frames, toast checks and activity lookups come
 * from PaiZhaoActivityTest, whose front-camera setup runs before each test.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.PaiZhaoActivityTest.CAMERA;
import static com.gartezo.sszsk12366.PaiZhaoActivityTest.answer;
import static com.gartezo.sszsk12366.PaiZhaoActivityTest.frame;
import static com.gartezo.sszsk12366.PaiZhaoActivityTest.show;
import static com.gartezo.sszsk12366.PaiZhaoActivityTest.next;
import static com.gartezo.sszsk12366.PaiZhaoActivityTest.startedName;
import static com.gartezo.sszsk12366.PaiZhaoActivityTest.toast;
import static com.gartezo.sszsk12366.StartActivityTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gartezo.sszsk12366.activity.ChongZhiMMActivity;
import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.PaiZhaoActivity;
import com.gartezo.sszsk12366.activity.ZhaoHuiMMActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhaoHuiMMActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Before
    public void setUp() {
        PaiZhaoActivityTest.frontCamera();
    }

    /** Sets the new password twice on the reset screen the app opened and submits it. */
    static void reset(String password) throws Exception {
        // The reset screen must be the next activity started; if it is not, the instanceof check
        // fails before any field is touched.
        Activity reset = next();
        assertTrue(reset instanceof ChongZhiMMActivity);
        ((EditText) reset.findViewById(R.id.et_xinmima1)).setText(password);
        ((EditText) reset.findViewById(R.id.et_xinmima2)).setText(password);
        reset.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void smsRecoverySetsANewPasswordThatSignsIn() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        answer(login, true);
        // Asking to recover before a user name is typed only gives a toast.
        login.findViewById(R.id.tv_wangji).performClick();
        assertEquals("请先输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_name)).setText("demo");
        login.findViewById(R.id.tv_wangji).performClick();
        Activity screen = next();
        assertTrue(screen instanceof ZhaoHuiMMActivity);
        // Waits until the server has issued an image code and a session id is saved, since the
        // code checks below depend on both.
        assertTrue(Host.waitFor(() -> server.lastImageCode() != null && !prefs().getString("sessionid", "").isEmpty()));
        EditText phone = screen.findViewById(R.id.et_name);
        EditText imageCode = screen.findViewById(R.id.et_img_yanzhengma);
        EditText smsCode = screen.findViewById(R.id.et_yanzhengma);

        // The checks run in order: empty phone, a malformed number, empty image code, a wrong
        // image code, a phone not bound to the account, and finally a sent code. Each field is
        // corrected one at a time.
        screen.findViewById(R.id.tv_getcode).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        screen.findViewById(R.id.tv_getcode).performClick();
        assertEquals("请输出正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900139000");
        screen.findViewById(R.id.tv_getcode).performClick();
        assertEquals("图片验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Always picks a wrong code: 1111 if the real code is 0000, otherwise 0000.
        imageCode.setText(server.lastImageCode().equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.tv_getcode).performClick();
        // Refusals that wait on the server go through toast; local refusals read the latest toast
        // directly.
        assertTrue(toast("图片验证码错误"));
        imageCode.setText(server.lastImageCode());
        screen.findViewById(R.id.tv_getcode).performClick();
        assertTrue(toast("手机号与账号绑定的手机号不一致"));
        phone.setText("13800138000");
        screen.findViewById(R.id.tv_getcode).performClick();
        assertTrue(toast("验证码已发送"));

        screen.findViewById(R.id.tv_denglu).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        String sent = server.lastSmsCode("13800138000");
        // The same trick with six digits gives an SMS code that is surely wrong.
        smsCode.setText(sent.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.tv_denglu).performClick();
        assertTrue(toast("短信验证码错误"));
        smsCode.setText(sent);
        // The right SMS code opens the reset screen.
        screen.findViewById(R.id.tv_denglu).performClick();

        reset("New#2468x");
        assertTrue(toast("密码重置成功"));
        // After the reset, the app opens login, where the new password signs the user in.
        assertEquals(LoginActivity.class.getName(), startedName());
        login = Host.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_name)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("New#2468x");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(HomeActivity.class.getName(), startedName());
    }

    @Test
    public void faceRecoveryOpensTheResetScreen() throws Exception {
        // The yhdm extra supplies the user code that login would otherwise pass.
        ZhaoHuiMMActivity screen = Host.launch(ZhaoHuiMMActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoHuiMMActivity.class).putExtra("yhdm", "demo"));
        screen.findViewById(R.id.tv_renlian).performClick();
        // Denying the camera returns the requested CAMERA permission and shows a dialog saying the
        // camera permission is disabled.
        assertArrayEquals(CAMERA, answer(screen, false));
        assertTrue(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已禁用“相机”权限"));
        screen.findViewById(R.id.tv_renlian).performClick();
        // Once granted, the camera screen opens with type 3 and the same user code.
        answer(screen, true);
        Activity camera = next();
        assertTrue(camera instanceof PaiZhaoActivity);
        assertEquals(3, camera.getIntent().getIntExtra("type", 0));
        assertEquals("demo", camera.getIntent().getStringExtra("yhdm"));
        // Showing the frame built by frame(true) passes the face check, which leads to the reset
        // screen.
        show(camera, frame(true));
        assertTrue(toast("人脸验证通过"));
        reset("Face#2468x");
        assertTrue(toast("密码重置成功"));
    }
}
