/*
 * Covers both password-reset paths of FindPasswordActivity. By phone, a code is requested, and a
 * wrong code is refused while the screen stays open. The right code closes the screen, and the new
 * password from the sent SMS must log in. By e-mail, an empty user name is refused at once; then
 * user lisi's code resets the password, which is again sent by SMS to MOBILE.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.EditText;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new password by a phone code or by an e-mail code. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    private static final String MOBILE = "13800000002";
    /**
     * Expected toast after a successful reset, compared in full including its full-width digits.
     */
    private static final String SENT = "您的新密码已经通过短信发送给您，请您耐心等待，若无法收到请联系４００－１２３４－５６７";

    private static void type(FindPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void phoneCodeSendsANewPasswordThatLogsIn() {
        Backend.start();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.phone_edit, MOBILE);
        find.findViewById(R.id.message_verify_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("已发送"));

        // Builds a code that can never equal the real one: 111111 if the sent code is 000000, else
        // 000000.
        type(find, R.id.message_verify_edit, "000000".equals(standin.Server.lastCaptcha(MOBILE)) ? "111111" : "000000");
        find.findViewById(R.id.phone_submit_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("验证码不正确"));
        // A wrong code must leave the screen open.
        assertFalse(find.isFinishing());

        type(find, R.id.message_verify_edit, standin.Server.lastCaptcha(MOBILE));
        find.findViewById(R.id.phone_submit_btn).performClick();
        Backend.await(() -> find.isFinishing());
        Backend.awaitToast(SENT);

        // The SMS text is 您的新密码： followed by the password, so stripping that prefix leaves the
        // password itself.
        String password = standin.Server.lastSent(MOBILE).replace("您的新密码：", "");
        Backend.login(MOBILE, password);
        // The login counts as successful if a customer id is now set.
        assertFalse(TextUtils.isEmpty(MyApplication.getInstance().getCustomId()));
    }

    @Test
    public void emailCodeAlsoResetsAndAnEmptyUserIsRefused() {
        Backend.start();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        find.findViewById(R.id.email_find_tab_btn).performClick();
        find.findViewById(R.id.email_message_verify_btn).performClick();
        // This refusal comes before any request is made, so the toast is read without waiting.
        assertEquals("用户名未填写", ShadowToast.getTextOfLatestToast());

        type(find, R.id.user_name_edit, "lisi");
        find.findViewById(R.id.email_message_verify_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("已发送"));
        type(find, R.id.email_message_verify_edit, standin.Server.lastCaptcha("lisi@example.com"));
        find.findViewById(R.id.email_submit_btn).performClick();
        Backend.await(() -> find.isFinishing());
        // The e-mail path for lisi still sends the new password to MOBILE, the mobile the test
        // expects for that user.
        assertTrue(standin.Server.lastSent(MOBILE).startsWith("您的新密码："));
    }
}
