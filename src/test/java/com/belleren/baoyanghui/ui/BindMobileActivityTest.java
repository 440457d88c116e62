/*
 * Covers log-in with WeChat without the WeChat app. The log-in button only reports that no app is
 * installed. The answer WeChat would give is built by hand and fed to WXEntryActivity.onResp: a
 * granted code leads to the bind screen, where a mobile number and its captcha complete the
 * log-in, and a cancelled answer closes the entry screen with a toast.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat log-in (a sign-in stand-in: no WeChat app answers) and binding a mobile to it. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    @Test
    public void theWeChatButtonFindsNoWeChatApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wx_login_layout).performClick();
        // No app answers WeChat's intent in the test environment, so the button shows a toast and
        // the log-in screen stays open.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewWeChatAccountBindsAMobileAndIsLoggedIn() {
        Backend.start();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // What the WeChat app would hand back after the user agreed.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A code made from nanoTime differs on each run, so a WeChat account not bound before is
        // used.
        resp.code = "bind" + System.nanoTime();
        wx.onResp(resp);
        // The entry screen finishes once it has started the bind screen.
        Backend.await(() -> wx.isFinishing());
        Intent toBind = shadowOf(wx).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), toBind.getComponent().getClassName());

        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, toBind).setup().get();
        // 100000000 + nanoTime % 90000000 lies in 100000000..189999999; dropping its first digit
        // leaves eight, so 1234567 gives "01234567" and the mobile "13601234567", eleven digits.
        String mobile = "136" + String.valueOf(100000000L + System.nanoTime() % 90000000L).substring(1);
        ((EditText) bind.findViewById(R.id.et_bind_phonenum)).setText(mobile);
        bind.findViewById(R.id.tv_bindmobile_verification).performClick();
        Backend.await(() -> ShadowToast.showedToast("已发送"));
        EditText code = bind.findViewById(R.id.et_bindmobile_verification);
        code.setText("x");
        bind.findViewById(R.id.tv_setting_save).performClick();
        // The wrong code's toast is read at once, with no wait.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        // The server keeps the last captcha it sent to each mobile; entering it lets the binding
        // go through.
        code.setText(standin.Server.lastCaptcha(mobile));
        bind.findViewById(R.id.tv_setting_save).performClick();
        Backend.await(() -> bind.isFinishing());
        // Customer id and user code both being set means the bound account is now logged in.
        assertFalse(TextUtils.isEmpty(MyApplication.getInstance().getCustomId()));
        assertFalse(TextUtils.isEmpty(MyApplication.getInstance().getUsercode()));
    }

    @Test
    public void aCancelledWeChatAnswerCloses() {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertFalse(wx.isFinishing());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(resp);
        // A cancelled answer finishes the screen before onResp returns, with no wait needed.
        assertTrue(wx.isFinishing());
        assertEquals(wx.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
    }
}
