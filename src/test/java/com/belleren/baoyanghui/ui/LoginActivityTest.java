/*
 * Checks log-in through the application singleton: a good log-in by Backend.login leaves a
 * customer id, a user code and the mobile in memory and the same customer_id in the loginConfig
 * preferences, while a wrong password shows a toast, keeps the screen open and sets no session.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.EditText;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Log-in with mobile and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginSavesTheSessionAndAnswersTheCaller() {
        Backend.login();
        MyApplication app = MyApplication.getInstance();
        assertFalse(TextUtils.isEmpty(app.getCustomId()));
        assertFalse(TextUtils.isEmpty(app.getUsercode()));
        assertEquals(Backend.MOBILE, app.getCoustomerInfo().getMobile());
        // The preference copy of customer_id must equal the id held in memory.
        assertEquals(app.getCustomId(), app.getSharedPreferences(Constant.loginConfig, 0).getString("customer_id", ""));
    }

    @Test
    public void wrongPasswordStaysOnTheScreen() {
        Backend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(Backend.MOBILE);
        ((EditText) login.findViewById(R.id.password_edit)).setText("wrong-password");
        login.findViewById(R.id.login_btn).performClick();
        // awaitToast waits for the server's answer, so the checks after it run once the failure
        // has been handled.
        Backend.awaitToast("密码不正确");
        assertFalse(login.isFinishing());
        assertTrue(TextUtils.isEmpty(MyApplication.getInstance().getCustomId()));
    }
}
