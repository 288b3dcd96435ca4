/*
 * Tests changing the bound phone from the settings screen, using SetActivityTest's static helpers.
 * With the right image code and SMS code, the unbinding screen clears the demo user's phone on the
 * server. It then shows a dialog offering to bind another phone, and accepting leads to
 * BangDingActivity. A wrong SMS code leaves the phone as it was and loads a new image code.
 */
package com.gartezo.sszsk12366;

import static com.gartezo.sszsk12366.SetActivityTest.click;
import static com.gartezo.sszsk12366.SetActivityTest.imageCode;
import static com.gartezo.sszsk12366.SetActivityTest.settings;
import static com.gartezo.sszsk12366.SetActivityTest.text;
import static com.gartezo.sszsk12366.SetActivityTest.toast;
import static com.gartezo.sszsk12366.SetActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.support.v7.app.AlertDialog;

import com.gartezo.sszsk12366.activity.BangDingActivity;
import com.gartezo.sszsk12366.activity.JieChuBangDingActivity;
import com.gartezo.sszsk12366.activity.SetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JieChuBangDingActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void rightCodesUnbindThePhoneThenBindingAnotherShowsInSettings() {
        SetActivity set = settings();
        // The label reads the same before unbinding and after binding again.
        assertEquals("更换绑定", text(set, R.id.tv_bd));
        click(set, R.id.ll_bd);
        // The row tap starts JieChuBangDingActivity, and Host.next launches it.
        JieChuBangDingActivity unbind = (JieChuBangDingActivity) Host.next();
        assertEquals("13800138000", text(unbind, R.id.tv_name));
        type(unbind, R.id.et_img_yanzhengma, imageCode(unbind, server));
        click(unbind, R.id.tv_getcode);
        toast("验证码已发送");
        // The server keeps the last SMS code per phone number, so the test reads the code sent to
        // the bound number.
        type(unbind, R.id.et_yanzhengma, server.lastSmsCode("13800138000"));
        click(unbind, R.id.tv_denglu);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // The server has already cleared the phone before the dialog is answered.
        assertEquals("", server.user("demo").get("phone").getAsString());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.text(offer.getWindow().getDecorView()).contains("解绑成功！是否绑定手机"));
        // Accepting the offer finishes the unbinding screen and starts the binding screen.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(unbind.isFinishing());

        BangDingActivity bind = (BangDingActivity) Host.next();
        type(bind, R.id.et_name, "13700137000");
        type(bind, R.id.et_img_yanzhengma, imageCode(bind, server));
        click(bind, R.id.tv_getcode);
        toast("验证码已发送");
        type(bind, R.id.et_yanzhengma, server.lastSmsCode("13700137000"));
        click(bind, R.id.tv_denglu);
        // The binding screen finishes itself once the new phone is bound.
        assertTrue(Host.waitFor(bind::isFinishing));
        // Settings comes back to the front and gets the unbinding screen's result.
        shadowOf(set).receiveResult(unbind.getIntent(), shadowOf(unbind).getResultCode(), null);
        // Since a phone is bound again, the label the result handler sets matches the one shown at
        // the start.
        assertEquals("更换绑定", text(set, R.id.tv_bd));
    }

    @Test
    public void aWrongSmsCodeSaysSoAndShowsANewImageCode() {
        SetActivity set = settings();
        click(set, R.id.ll_bd);
        JieChuBangDingActivity unbind = (JieChuBangDingActivity) Host.next();
        type(unbind, R.id.et_img_yanzhengma, imageCode(unbind, server));
        click(unbind, R.id.tv_getcode);
        toast("验证码已发送");
        ImageView image = unbind.findViewById(R.id.tv_img_getcode);
        // Keeps the current drawable object so that a reload can be spotted by identity.
        Drawable shown = image.getDrawable();
        // The "x" prefix makes the code wrong whatever the server sent.
        type(unbind, R.id.et_yanzhengma, "x" + server.lastSmsCode("13800138000"));
        click(unbind, R.id.tv_denglu);
        toast("短信验证码错误");
        // A different drawable object means the image code was loaded again after the failure.
        assertTrue(Host.waitFor(() -> image.getDrawable() != shown));
        // A failed check leaves the server's phone record as it was.
        assertEquals("13800138000", server.user("demo").get("phone").getAsString());
    }
}
