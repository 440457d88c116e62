/*
 * Checks that the player screen loads the URL passed in its "address" extra into its WebView, and
 * that a back key press finishes the activity.
 */
package com.belleren.baoyanghui.ui.upload56;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A store's video (its player address) in a WebView; back leaves. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void playsTheAddressAndBackLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        intent.putExtra("address", "http://127.0.0.1/iframe_player/v1");
        // setup() takes the activity through create, start and resume, so the load must have been
        // requested by then; the shadow WebView records the last URL it was asked to load.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        WebView web = play.findViewById(R.id.web);
        assertEquals("http://127.0.0.1/iframe_player/v1", shadowOf(web).getLastLoadedUrl());
        // The key event goes straight to onKeyDown rather than through dispatch, so the activity's
        // own onKeyDown handling must finish it.
        play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(play.isFinishing());
    }
}
