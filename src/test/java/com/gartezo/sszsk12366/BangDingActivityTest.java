/*
 * Drives the bind-phone screen from the settings screen against the test server rule. The tests
 * check the order of input checks and the toast for each step, and that a right image code and SMS
 * code bind the number and make settings show it as bound. They also check that a bad number, a
 * wrong image code, a number already taken or a wrong SMS code leaves the phone empty. The last
 * test covers Home offering the bind popup only to a user with no phone.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.SetActivityTest.click;
import static com.gartezo.sszsk12366.SetActivityTest.imageCode;
import static com.gartezo.sszsk12366.SetActivityTest.settings;
import static com.gartezo.sszsk12366.SetActivityTest.started;
import static com.gartezo.sszsk12366.SetActivityTest.text;
import static com.gartezo.sszsk12366.SetActivityTest.toast;
import static com.gartezo.sszsk12366.SetActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.gartezo.sszsk12366.activity.BangDingActivity;
import com.gartezo.sszsk12366.activity.SetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BangDingActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    private String phone() {
        return server.user("demo").get("phone").getAsString();
    }

    @Test
    public void rightCodesBindThePhoneAndSettingsThenShowItBound() {
        // Clearing the demo user's phone is what makes settings show "未绑定" and lets binding start.
        server.user("demo").addProperty("phone", "");
        SetActivity set = settings();
        assertEquals("未绑定", text(set, R.id.tv_bd));
        click(set, R.id.ll_bd);
        BangDingActivity bind = (BangDingActivity) Host.next();
        String image = imageCode(bind, server);

        // Each missing field is reported in turn, phone first and then the image code, before the
        // SMS code is sent.
        click(bind, R.id.tv_getcode);
        toast("手机号不能为空");
        type(bind, R.id.et_name, "13700137000");
        click(bind, R.id.tv_getcode);
        toast("图片验证码不能为空");
        type(bind, R.id.et_img_yanzhengma, image);
        click(bind, R.id.tv_getcode);
        toast("验证码已发送");
        click(bind, R.id.tv_denglu);
        toast("验证码不能为空");
        type(bind, R.id.et_yanzhengma, server.lastSmsCode("13700137000"));
        click(bind, R.id.tv_denglu);
        // Binding finishes the screen asynchronously, so the test waits for isFinishing before
        // reading the server's phone.
        assertTrue(Host.waitFor(bind::isFinishing));
        assertEquals("13700137000", phone());

        // Robolectric does not hand the finished screen's result back by itself, so the bind
        // screen's result code is delivered to settings here before its label is checked.
        shadowOf(set).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
        assertEquals("更换绑定", text(set, R.id.tv_bd));
    }

    @Test
    public void phoneCheckRefusesABadNumberAnotherUsersPhoneAndWrongCodes() {
        server.user("demo").addProperty("phone", "");
        SetActivity set = settings();
        click(set, R.id.ll_bd);
        BangDingActivity bind = (BangDingActivity) Host.next();
        String image = imageCode(bind, server);

        type(bind, R.id.et_name, "12345678901");
        click(bind, R.id.tv_getcode);
        toast("请输出正确的手机号");
        type(bind, R.id.et_name, "13900139000");
        // Picks a code that is sure to differ from the real one, so the wrong-code path is taken
        // whatever code was issued.
        type(bind, R.id.et_img_yanzhengma, image.equals("0000") ? "1111" : "0000");
        click(bind, R.id.tv_getcode);
        toast("图片验证码错误");
        type(bind, R.id.et_img_yanzhengma, image);
        click(bind, R.id.tv_getcode);
        // The format check and the image code now pass, so the refusal comes from 13900139000
        // belonging to another account on the test server.
        toast("该手机号已被其他账号绑定");

        type(bind, R.id.et_name, "13700137000");
        click(bind, R.id.tv_getcode);
        toast("验证码已发送");
        // Same trick as for the image code: a six-digit code that cannot match the one just sent.
        type(bind, R.id.et_yanzhengma, server.lastSmsCode("13700137000").equals("000000") ? "111111" : "000000");
        click(bind, R.id.tv_denglu);
        toast("短信验证码错误");
        // None of the failed steps may have written a phone for the user.
        assertEquals("", phone());
    }

    @Test
    public void homeOffersBindingToAUserWithoutABoundPhone() {
        // The first sign-in is made while the demo user still has a phone, so no popup is
        // expected.
        Host.signIn();
        assertNull(Host.popup());

        server.user("demo").addProperty("phone", "");
        Activity home = Host.signIn();
        PopupWindow popup = Host.popup();
        assertNotNull(popup);
        assertTrue(Host.text(popup.getContentView()).contains(home.getString(R.string.bind_phone)));
        // Confirming the popup should start the bind screen.
        popup.getContentView().findViewById(R.id.sure_btn).performClick();
        assertEquals(BangDingActivity.class.getName(), started().getComponent().getClassName());
    }
}
