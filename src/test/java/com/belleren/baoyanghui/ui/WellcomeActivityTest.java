/*
 * Starts the welcome screen with the app's launcher intent and checks the first-run guide: five
 * images, a start button shown only on the last one, and that the button opens the splash screen.
 * When the stored flag says the guide was already seen, the same launch goes to the splash screen
 * straight away.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run guide, started through the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class WellcomeActivityTest {

    private WellcomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the screen is started the way the
        // manifest's launcher would start it.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(WellcomeActivity.class, launcher).setup().get();
    }

    @Test
    public void guideShowsFiveImagesAndTheStartButtonOnlyOnTheLast() {
        WellcomeActivity activity = launch();
        Gallery gallery = activity.findViewById(R.id.gallery);
        View start = activity.findViewById(R.id.start_btn);
        assertEquals(5, gallery.getAdapter().getCount());

        gallery.setSelection(3);
        // The selection callback is posted, so the main looper is idled before the button's
        // visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Index 3 is the next-to-last of the five images, where the button stays hidden.
        assertEquals(View.INVISIBLE, start.getVisibility());

        gallery.setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Index 4 is the last image, the only one that shows the button.
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideSeenGoesStraightToTheSplash() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the flag synchronously, so it is in place before the screen reads it at
        // launch.
        context.getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE).edit()
                .putBoolean("isFisrtStart", false).commit();
        WellcomeActivity activity = launch();
        // With the guide already seen, the screen starts the splash screen during setup without
        // any tap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), next.getComponent().getClassName());
    }
}
