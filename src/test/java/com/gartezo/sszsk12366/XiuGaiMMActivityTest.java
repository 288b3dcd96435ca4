/*
 * Tests the password-change screen. One test reaches it from settings through the SMS phone check,
 * then shows that the new password is stored for the next start and accepted at login. The other
 * feeds the form one broken rule at a time and expects each matching toast. The typing, clicking
 * and toast helpers come from SetActivityTest.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.SetActivityTest.click;
import static com.gartezo.sszsk12366.SetActivityTest.imageCode;
import static com.gartezo.sszsk12366.SetActivityTest.settings;
import static com.gartezo.sszsk12366.SetActivityTest.started;
import static com.gartezo.sszsk12366.SetActivityTest.toast;
import static com.gartezo.sszsk12366.SetActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.gartezo.sszsk12366.activity.HomeActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.SetActivity;
import com.gartezo.sszsk12366.activity.StartActivity;
import com.gartezo.sszsk12366.activity.XiuGaiMMActivity;
import com.gartezo.sszsk12366.activity.YanZhengShouJiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiuGaiMMActivityTest {
    /**
     * Twelve characters with letters, digits and a special character, so it passes every rule the
     * second test checks.
     */
    private static final String NEW_PASSWORD = "New#2024pass";
    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * All three fields are written each time, so values left from the previous case are always
     * replaced before OK is tapped.
     */
    private static void submit(Activity form, String old, String password, String again) {
        type(form, R.id.et_yuanmima, old);
        type(form, R.id.et_xinmima1, password);
        type(form, R.id.et_xinmima2, again);
        click(form, R.id.tv_ok);
    }

    @Test
    public void passwordChangedAfterTheSmsCheckSignsIn() {
        SetActivity set = settings();
        click(set, R.id.ll_dl);
        YanZhengShouJiActivity check = (YanZhengShouJiActivity) Host.next();
        type(check, R.id.et_name, "13800138000");
        // The image code is read from the server, so the SMS request passes its check.
        type(check, R.id.et_img_yanzhengma, imageCode(check, server));
        click(check, R.id.tv_getcode);
        toast("验证码已发送");
        // The SMS code entered is the one the server last sent to this number.
        type(check, R.id.et_yanzhengma, server.lastSmsCode("13800138000"));
        click(check, R.id.tv_denglu);
        toast("验证成功");

        XiuGaiMMActivity form = (XiuGaiMMActivity) Host.next();
        // The old password is the one the demo user signed in with; success moves on to
        // HomeActivity.
        submit(form, Host.DEMO_PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        toast("修改成功");
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());

        // The next start signs in with the stored password, and so does the login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("sszsk12366", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        // The start screen then reaches Home on its own, and the login screen accepts the new
        // password.
        Host.launch(StartActivity.class);
        assertTrue(Host.waitFor(() -> Host.next() instanceof HomeActivity));
        LoginActivity login = Host.launch(LoginActivity.class);
        type(login, R.id.et_name, Host.DEMO_USER);
        type(login, R.id.et_password, NEW_PASSWORD);
        click(login, R.id.tv_login);
        assertTrue(Host.waitFor(() -> Host.next() instanceof HomeActivity));
    }

    @Test
    public void formRefusesEachBrokenPasswordRuleAndTheServerAWrongOldOne() {
        Host.signIn();
        XiuGaiMMActivity form = Host.launch(XiuGaiMMActivity.class);
        String old = Host.DEMO_PASSWORD;
        // Each row lists old, new, an optional confirm, then the expected toast. Confirm is read
        // from c[length-2], so a three-item row reuses the new password; for example {old,
        // Ab@1234, toast} confirms Ab@1234, which at 7 characters is under 8. The wrong old
        // password is answered by the server. The last, valid 20-character password is refused
        // only because this test skipped the SMS check.
        String[][] cases = {
                {"", "", "原密码不能为空"},
                {old, "", "新密码不能为空"},
                {old, "Abc@1234", "", "确认新密码不能为空"},
                {old, "Abc@1234", "Abc@1235", "密码和确认密码不一致！"},
                {old, "Ab@1234", "密码不得小于8位！"},
                {old, "Abc@12345678901234567", "密码不得大于20位！"},
                {old, "1234@5678", "密码必须包含字母、数字和特殊字符"},
                {old, "abcd@efgh", "密码必须包含字母、数字和特殊字符"},
                {old, "abcd12345", "密码必须包含字母、数字和特殊字符"},
                {"Wrong@123", "Abc@1234", "原密码错误"},
                {old, "Abc@1234567890123456", "请先完成短信验证"},
        };
        for (String[] c : cases) {
            submit(form, c[0], c[1], c[c.length - 2]);
            toast(c[c.length - 1]);
        }
    }
}
