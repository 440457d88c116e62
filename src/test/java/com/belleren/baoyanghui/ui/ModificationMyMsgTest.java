/*
 * Opens ModificationMyMsg with a "Tag" extra that chooses the form (realname, username, email,
 * password, phone), fills its fields and confirms, then checks the toasts, whether the screen
 * finished, and what was kept, by reading my center or logging in again. Password and phone
 * changes each use their own mobile number, so they do not break another test's log-in. The sex is
 * changed through CallActivity instead.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the profile's fields (name, user name, e-mail, password, phone) and the sex. */
@RunWith(RobolectricTestRunner.class)
public class ModificationMyMsgTest {

    private static ModificationMyMsg open(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModificationMyMsg.class).putExtra("Tag", tag);
        return Robolectric.buildActivity(ModificationMyMsg.class, intent).setup().get();
    }

    private static void type(ModificationMyMsg a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void nameUserNameAndEmailAreSaved() {
        Backend.login("13800000003", "123456");
        ModificationMyMsg realName = open("realname");
        type(realName, R.id.et_modification, "王小五");
        realName.findViewById(R.id.tv_confirm_changes).performClick();
        awaitToast("修改成功！");
        // The real name is saved: the screen finishes once the success toast has shown.
        assertTrue(realName.isFinishing());

        ModificationMyMsg userName = open("username");
        type(userName, R.id.et_modification, "123456");
        userName.findViewById(R.id.tv_confirm_changes).performClick();
        // An all-digit user name is rejected on the screen itself: the toast is there at once,
        // without waiting, and the screen stays open.
        assertEquals("用户名不能全为数字", ShadowToast.getTextOfLatestToast());
        assertFalse(userName.isFinishing());

        ModificationMyMsg email = open("email");
        type(email, R.id.et_modification, "wu@example.com");
        email.findViewById(R.id.tv_confirm_changes).performClick();
        // The e-mail form's toast is not awaited; the screen finishing marks the save.
        Backend.await(() -> email.isFinishing());

        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        TextView shown = center.findViewById(R.id.realname_txt);
        // My center loads the profile asynchronously, so the name is polled and the e-mail read
        // once it is there.
        Backend.await(() -> "王小五".equals(shown.getText().toString()));
        assertEquals("wu@example.com", ((TextView) center.findViewById(R.id.email_txt)).getText().toString());
    }

    @Test
    public void passwordNeedsTheOldOneAndTwoEqualNewOnes() {
        Backend.login("13800000005", "123456");
        ModificationMyMsg page = open("password");
        type(page, R.id.et_old_psd, "000000");
        type(page, R.id.et_new_psd1, "654321");
        type(page, R.id.et_new_psd2, "654320");
        page.findViewById(R.id.tv_psd_changes).performClick();
        // Unequal new passwords are rejected before any request, so the toast is read at once; the
        // wrong old password below is answered by the server and has to be awaited.
        assertEquals("新密码输入不一致!", ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_new_psd2, "654321");
        page.findViewById(R.id.tv_psd_changes).performClick();
        awaitToast("原密码不正确!");

        type(page, R.id.et_old_psd, "123456");
        page.findViewById(R.id.tv_psd_changes).performClick();
        Backend.await(() -> page.isFinishing());
        // Logging in with the new password shows the change reached the server.
        Backend.login("13800000005", "654321");
    }

    @Test
    public void phoneChangesWithACodeToEachNumber() {
        Backend.login("13800000004", "123456");
        ModificationMyMsg page = open("phone");
        page.findViewById(R.id.tv_verification_current).performClick();
        awaitToast("已发送");
        // The code sent to the current number is read back by number and typed in.
        type(page, R.id.et_verification_current, standin.Server.lastCaptcha("13800000004"));

        String newPhone = "13700000004";
        type(page, R.id.et_phonenum, newPhone);
        // Clearing the toasts makes the next awaitToast wait for a second 已发送 instead of matching
        // the first.
        ShadowToast.reset();
        page.findViewById(R.id.tv_verification).performClick();
        awaitToast("已发送");
        type(page, R.id.et_verification, "x");
        page.findViewById(R.id.tv_phone_changes).performClick();
        // A wrong code for the new number is rejected and the toast is there at once.
        assertEquals("新手机的验证码错误，请重新输入！", ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_verification, standin.Server.lastCaptcha(newPhone));
        page.findViewById(R.id.tv_phone_changes).performClick();
        awaitToast("修改成功!");
        // Logging in with the new number and the old password shows the phone number moved.
        Backend.login(newPhone, "123456");
    }

    @Test
    public void sexIsSaved() {
        Backend.login("13800000003", "123456");
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        call.findViewById(R.id.tv_woman).performClick();
        Backend.await(() -> call.isFinishing());
        // Tapping tv_woman stores sex as 1 once the screen finishes.
        assertEquals(1, MyApplication.getInstance().getSex());
    }

    @Test
    public void aSecondTapOnTheCodeButtonBeforeItsFirstTickDoesNotCrash() {
        Backend.login("13800000003", "123456");
        ModificationMyMsg page = open("phone");
        // Two taps before the countdown's first tick; the test passes if the code is still sent
        // and the screen stays open without an exception.
        page.findViewById(R.id.tv_verification_current).performClick();
        page.findViewById(R.id.tv_verification_current).performClick();
        awaitToast("已发送");
        assertFalse(page.isFinishing());
    }
}
