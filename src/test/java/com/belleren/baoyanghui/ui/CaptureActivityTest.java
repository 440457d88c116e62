/*
 * Drives the scanner screen with typed text instead of a camera read. A decoded web address must
 * start a view intent for that address. Any other text finishes the scanner and starts the error
 * screen, which shows that text and whose back row starts the scanner again. Both cases run on one
 * scanner, so the address case has to come first, while the scanner is still open.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanner: a web address opens, anything else shows the error screen, which goes back. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void scannedAddressOpensOtherTextShowsTheErrorScreen() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is set and the button is clicked.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        EditText decoded = capture.findViewById(R.id.capture_result_edit);
        decoded.setText("http://127.0.0.1/coupon/1");
        capture.findViewById(R.id.capture_decode_btn).performClick();
        Intent view = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/coupon/1", view.getDataString());

        // The same scanner is reused; getNextStartedActivity already took the view intent off the
        // queue, so the next intent read is the error screen's.
        decoded.setText("not a code");
        capture.findViewById(R.id.capture_decode_btn).performClick();
        assertTrue(capture.isFinishing());
        // The error screen is built from the intent the scanner started, so it sees whatever the
        // scanner passed along with the rejected text.
        CaptureErroActivity error = Robolectric.buildActivity(CaptureErroActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        assertEquals("not a code", ((TextView) error.findViewById(R.id.tv_erro)).getText().toString());
        error.findViewById(R.id.erro_back_ll).performClick();
        assertTrue(error.isFinishing());
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(error).getNextStartedActivity().getComponent().getClassName());
    }
}
