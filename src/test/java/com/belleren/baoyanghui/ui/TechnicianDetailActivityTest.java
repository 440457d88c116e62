/*
 * Opens a technician's profile and checks what it shows and the screen each of its buttons starts,
 * then checks that praising needs a login, adds one to the count and is still shown on a later
 * visit. open starts the backend, builds the screen for the given id and returns only once the id
 * label shows that technician. next taps a view and takes the intent it started, so each call sees
 * only its own tap's intent.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static com.belleren.baoyanghui.ui.StoreScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.StoreDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A technician's profile and the screens it opens; praise (needs the log-in, once). */
@RunWith(RobolectricTestRunner.class)
public class TechnicianDetailActivityTest {

    private TechnicianDetailActivity open(String technicianId) {
        Backend.start();
        Intent intent = new Intent().putExtra("technician_id", technicianId);
        TechnicianDetailActivity activity = Robolectric.buildActivity(TechnicianDetailActivity.class, intent).setup().get();
        // The id label is the last sign that the profile has loaded, so assertions after open can
        // read every field.
        Backend.await(() -> text(activity, R.id.user_id_txt).equals("(No." + technicianId + ")"));
        return activity;
    }

    private static Intent next(TechnicianDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so consecutive calls do not
        // return the same intent twice.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void profileShowsTheTechnicianAndOpensItsScreens() {
        TechnicianDetailActivity activity = open("1");
        assertEquals("李志强", text(activity, R.id.user_name_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_txt).getVisibility());
        assertEquals("中级技师", text(activity, R.id.tv_level));
        assertEquals("宝养汇玄武旗舰店", text(activity, R.id.tv_address));
        assertEquals("22张", text(activity, R.id.tv_c_count));
        // Each expected brand must have a view with that text inside brand_layout.
        assertNotNull(withText(activity.findViewById(R.id.brand_layout), "宝马"));
        assertNotNull(withText(activity.findViewById(R.id.brand_layout), "别克"));

        Intent comments = next(activity, R.id.more_comment_layout);
        assertEquals(TecCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("technician_id"));

        Intent photos = next(activity, R.id.cert_layout);
        assertEquals(ShowTecImageActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1", photos.getStringExtra("technicianId"));

        Intent store = next(activity, R.id.address_layout);
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("merchantPlaceId"));

        Intent book = next(activity, R.id.order_btn);
        assertEquals(ServiceCarInfoActivity.class.getName(), book.getComponent().getClassName());
        // The booking screen receives the store as a serialized StoreDetailInfo rather than as a
        // bare id.
        assertEquals(1, ((StoreDetailInfo) book.getSerializableExtra("storeDetailInfo")).getMerchantId());

        Intent share = next(activity, R.id.btn_share);
        // Sharing goes through the system chooser, and the text to share sits in the wrapped
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("李志强"));

        // chat needs the log-in
        assertEquals(LoginActivity.class.getName(), next(activity, R.id.consulation_btn).getComponent().getClassName());
    }

    @Test
    public void praiseNeedsTheLogInAndStays() {
        TechnicianDetailActivity guest = open("39");
        // A guest's praise tap opens the login screen and changes nothing.
        assertEquals(LoginActivity.class.getName(), next(guest, R.id.praise_layout).getComponent().getClassName());

        Backend.login();
        TechnicianDetailActivity activity = open("39");
        assertEquals("赞一下", text(activity, R.id.tv_praise));
        // The count is read before the tap so the increase can be checked by exactly one.
        int count = Integer.parseInt(text(activity, R.id.tv_praise_num));
        activity.findViewById(R.id.praise_layout).performClick();
        // The label changes only after the backend has accepted the praise.
        Backend.await(() -> "已赞".equals(text(activity, R.id.tv_praise)));
        assertEquals(String.valueOf(count + 1), text(activity, R.id.tv_praise_num));

        // the next visit shows the praise
        TechnicianDetailActivity again = open("39");
        // A freshly opened profile reads the praise back from the backend, so it is not held only
        // in the first screen.
        assertEquals("已赞", text(again, R.id.tv_praise));
        assertEquals(String.valueOf(count + 1), text(again, R.id.tv_praise_num));
    }
}
