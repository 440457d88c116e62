/*
 * Exercises the registration form against the server. `fillForm` asks for an SMS code for a new
 * mobile, waits for the "已发送" toast, reads the issued code from `standin.Server` and types
 * matching passwords. One test registers from the log-in screen and passes the result back into
 * LoginActivity, which must then log in as the new customer. Another fixes the form one field at a
 * time so each validation message can be seen in turn. The remaining tests open the terms screen
 * and tap the code button twice quickly.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register from the log-in screen, then log in with the new account; the terms. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Sets a text field by id.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the form for a new mobile after asking the server for its SMS code (terms agreed by default). */
    private static String fillForm(RegisterActivity reg, String mobile) {
        type(reg, R.id.phone_edit, mobile);
        // The code request is answered asynchronously. Waiting for its toast before reading the
        // code keeps lastCaptcha from being asked too early.
        reg.findViewById(R.id.message_verify_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("已发送"));
        String captcha = standin.Server.lastCaptcha(mobile);
        type(reg, R.id.message_verify_edit, captcha);
        type(reg, R.id.psw_edit, "abc123");
        type(reg, R.id.agin_psw_edit, "abc123");
        // The real code is returned so a caller can type a wrong one on purpose.
        return captcha;
    }

    /**
     * Builds an 11-digit number from "139" and 8 digits taken from the clock. For example,
     * nanoTime % 90000000 = 12345 gives 100012345, which becomes "00012345" and then
     * "13900012345". The value changes between runs, so the mobile is unlikely to be registered
     * already.
     */
    private static String newMobile() {
        return "139" + String.valueOf(100000000L + System.nanoTime() % 90000000L).substring(1);
    }

    @Test
    public void newAccountRegistersAndLogsIn() {
        Backend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.fast_register_txt).performClick();
        // Login starts the form for a result. Reusing that intent lets the form see exactly what
        // login sent, and lets receiveResult below match it.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        String mobile = newMobile();
        fillForm(reg, mobile);
        reg.findViewById(R.id.register_btn).performClick();
        // Registering is asynchronous; the form finishes only once the server has answered.
        Backend.await(() -> reg.isFinishing());
        assertEquals(Constant.RegisterSuccessCode, shadowOf(reg).getResultCode());
        Intent result = shadowOf(reg).getResultIntent();
        assertEquals(mobile, result.getStringExtra("customer_mobile"));

        // Hands the form's result back to login as the framework would; login must then finish
        // with the new account signed in.
        shadowOf(login).receiveResult(toRegister.intent, Constant.RegisterSuccessCode, result);
        Backend.await(() -> login.isFinishing());
        // Both the customer id and the stored mobile in the application object must reflect the
        // new account.
        assertFalse(TextUtils.isEmpty(MyApplication.getInstance().getCustomId()));
        assertEquals(mobile, MyApplication.getInstance().getCoustomerInfo().getMobile());
    }

    @Test
    public void formIsCheckedBeforeSending() {
        Backend.start();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = newMobile();
        String captcha = fillForm(reg, mobile);

        // Chooses a six-digit code that differs from the real one: "111111" if the issued code
        // happens to be "000000", otherwise "000000".
        type(reg, R.id.message_verify_edit, captcha.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.register_btn).performClick();
        // The toast is read right after the click with no wait, so each check must happen on the
        // click itself, before any request.
        assertEquals("请填写6位正确验证码", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.message_verify_edit, captcha);
        type(reg, R.id.agin_psw_edit, "abc124");
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.agin_psw_edit, "abc123");
        // The terms box starts ticked, so this tap unticks it.
        reg.findViewById(R.id.read_check).performClick();
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals("请阅读并同意注册协议", ShadowToast.getTextOfLatestToast());

        // Switches to the existing account's mobile, which differs from the mobile the code was
        // sent to.
        type(reg, R.id.phone_edit, Backend.MOBILE);
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals("验证码对应的手机号不一致，请重新获得验证码", ShadowToast.getTextOfLatestToast());
        // None of the four rejected attempts closes the form.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void termsOpenFromTheForm() {
        // Needs no server start; it only checks that the screen opened from the terms row shows
        // some text.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.xieyi_ll).performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        ProtocolActivity terms = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
        assertTrue(((TextView) terms.findViewById(R.id.protocol_txt)).getText().length() > 0);
    }

    @Test
    public void aSecondTapOnTheCodeButtonBeforeItsFirstTickDoesNotCrash() {
        Backend.start();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone_edit, newMobile());
        reg.findViewById(R.id.message_verify_btn).performClick();
        reg.findViewById(R.id.message_verify_btn).performClick();
        // both answers come within this test, so none reaches the next one
        Backend.await(() -> ShadowToast.shownToastCount() == 2);
        // Both requests succeed, so the latest toast is still "已发送".
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }
}
