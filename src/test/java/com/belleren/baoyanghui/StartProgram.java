package com.belleren.baoyanghui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the stand-in server and the manifest's launcher activity,
 * walks through the first-run guide and the splash to the home screen, prints the texts of each
 * screen and saves a picture of it to target/screens/. Not a test (its name does not end in Test):
 * run it with mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        standin.Server server = Backend.start();
        System.out.println("stand-in server on " + Constant.ServerUrl + " (port " + server.port() + ")");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        Activity guide = open(launcher);
        show(guide, "1-guide");
        // swipe from the first image to the last one; there the start button shows
        Gallery gallery = guide.findViewById(R.id.gallery);
        for (int i = 1; i < gallery.getCount(); i++) {
            swipeLeft(gallery);
            System.out.println("   swiped to image " + (gallery.getSelectedItemPosition() + 1));
        }
        show(guide, "2-guide-last");
        guide.findViewById(R.id.start_btn).performClick();

        Activity splash = open(shadowOf(guide).getNextStartedActivity());
        show(splash, "3-splash");
        // the splash shows for a while, then opens the home screen
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        Activity home = open(shadowOf(splash).getNextStartedActivity());
        TextView city = home.findViewById(R.id.main_city_txt);
        Backend.await(() -> MyApplication.getInstance().getCurrentRegion() != null);
        System.out.println("city from the stand-in server: " + city.getText());
        show(home, "4-home");
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger moving quickly from right to left across the gallery, then the page settling. */
    private static void swipeLeft(Gallery gallery) {
        long t = SystemClock.uptimeMillis();
        float from = gallery.getWidth() * 0.8f;
        float to = gallery.getWidth() * 0.2f;
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        for (int i = 1; i <= 5; i++) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 5, 200, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 200, 0));
        // the gallery scrolls by posting itself a step at a time: one step per 16 ms frame
        for (int frame = 0; frame < 100; frame++) {
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Prints the screen's texts and saves its picture as target/screens/name.png. */
    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        SCREENS.mkdirs();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
