/*
 * Drives the settings screen against the test server. The first test checks the version label,
 * that online service sends a logged-out user to log-in, feedback validation and saving, the
 * up-to-date version check and the about page. The second test temporarily edits the server's
 * version record so a newer forced version is offered, follows the update button to the install
 * intent and restores the record in a finally block.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.widget.MyVisionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings: online service, feedback, version check, about. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySetTest {

    @Test
    public void feedbackVersionAndAbout() {
        Backend.start();
        ActivitySet set = Robolectric.buildActivity(ActivitySet.class).setup().get();
        // The screen shows the app's own version, the same text the about page shows below.
        assertEquals("V 1.0", text(set, R.id.tv_version));
        // online service needs a login
        set.findViewById(R.id.rl_contact).performClick();
        Backend.await(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        Backend.login();
        set.findViewById(R.id.rl_feedback).performClick();
        set.findViewById(R.id.tv_feedback_send).performClick();
        // Sending with an empty text is refused with a toast and no request.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_feedback)).setText("预约很方便");
        // The counter shows the characters left: the text has 5, so 200 - 5 = 195.
        assertEquals("195", text(set, R.id.tv_feedbacak));
        set.findViewById(R.id.tv_feedback_send).performClick();
        Backend.awaitToast("反馈成功！");
        // The saved feedback is found in the server's feedbacks list by its text.
        assertNotNull(Backend.start().state().find("feedbacks", "feedback", "预约很方便"));
        assertNotNull(set.findViewById(R.id.rl_version));

        set.findViewById(R.id.rl_version).performClick();
        // The server's version matches the app's, so only a toast appears.
        Backend.awaitToast("目前已是最新版本");

        set.findViewById(R.id.rl_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals("V 1.0", text(about, R.id.about_version_txt));
    }

    @Test
    public void aNewerForcedVersionIsOfferedAndDownloaded() {
        // This record is part of the shared seeded state, so the original values are kept and put
        // back in finally for the tests that follow.
        Map<String, Object> version = Backend.start().state().find("appVersions", "type", "1");
        Object name = version.get("versionName");
        Object forced = version.get("forceFlg");
        version.put("versionName", "1.1");
        // With forceFlg 1 the dialog's second button reads "退出" instead of offering a later
        // update.
        version.put("forceFlg", 1);
        try {
            ActivitySet set = Robolectric.buildActivity(ActivitySet.class).setup().get();
            set.findViewById(R.id.rl_version).performClick();
            // The version check is asynchronous; the test waits until the latest dialog is the
            // update offer.
            Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MyVisionDialog);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("检测到新版本 1.1，立即更新吗？", ((TextView) offer.findViewById(R.id.soft_update_info)).getText().toString());
            assertEquals("退出", ((TextView) offer.findViewById(R.id.soft_update_later)).getText().toString());

            offer.findViewById(R.id.ll_button_ok).performClick();
            Backend.await(() -> shadowOf(set).peekNextStartedActivity() != null);
            Intent install = shadowOf(set).getNextStartedActivity();
            // The download ends in an intent that opens the file with the package-archive MIME
            // type.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith("baoyanghui-1.0.apk"));
        } finally {
            version.put("versionName", name);
            version.put("forceFlg", forced);
        }
    }
}
