/*
 * Checks that FlashActivity rebuilds the in-memory login from what was saved. After a real login
 * the application's customer fields are cleared and the splash is built. The customer id, cart and
 * customer info must then come back. The home screen may start only once FlashActivity.SHOW_MILLIS
 * of main-looper time has passed.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The splash restores the saved login and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Test
    public void splashRestoresTheSavedLoginAndOpensTheHome() {
        Backend.login();
        MyApplication app = MyApplication.getInstance();
        String customerId = app.getCustomId();
        // as after a restart: only what was saved is left
        app.setCustomId(null);
        app.setUsercode(null);
        app.setCoustomerInfo(null);

        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // The splash records that the first start is over.
        assertFalse(flash.getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE).getBoolean("isFisrtStart", true));
        assertEquals(customerId, app.getCustomId());
        assertNotNull(app.getCartEntity());
        // Customer info arrives asynchronously, so it is awaited rather than asserted at once.
        Backend.await(() -> app.getCoustomerInfo() != null);
        assertEquals(Backend.MOBILE, app.getCoustomerInfo().getMobile());

        // Nothing starts before the delay. Advancing the looper by exactly SHOW_MILLIS releases
        // MainActivity.
        assertNull(shadowOf(flash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FlashActivity.SHOW_MILLIS));
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
