package com.belleren.baoyanghui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.belleren.baoyanghui.ui.LoginActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Test helper: starts the stand-in server once (on the port of the setting server.url, which
 * Constant reads) and waits on the paused main looper until an HTTP callback has done its work.
 */
public final class Backend {

    private Backend() {
    }

    public static standin.Server start() {
        try {
            return standin.Server.start(Integer.getInteger("server.port", 18080));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer in stubs/server/data/account.json. */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    /** Starts the server and logs the seeded customer in through the log-in screen. */
    public static void login() {
        login(MOBILE, PASSWORD);
    }

    /** Starts the server and logs a customer in through the log-in screen. */
    public static void login(String mobile, String password) {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        await(() -> login.isFinishing());
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the server's answer");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
