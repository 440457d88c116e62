/*
 * Robolectric tests of the store detail screen, opened with a merchantPlaceId and read once the
 * store's name has loaded. A store id the server does not know must show a toast and ignore taps
 * on its rows. A known store must pass its id, badges and service choice to each screen it opens:
 * comments, discount times, evaluations, map, photos, coupon, dialler, share and booking. Praise,
 * favourite and chat send a guest to log in. The log-in's result reloads the store without
 * doubling its sections. After log-in, praise counts once and is kept by the server, and favourite
 * toggles both ways.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A store's detail, the screens it opens, praise once and favourite (both need the log-in). */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

    private StoreDetailActivity open(String merchantPlaceId) {
        Backend.start();
        Intent intent = new Intent().putExtra("merchantPlaceId", merchantPlaceId);
        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        // The name is empty until the store's reply has been shown, so a non-empty name marks the
        // detail as loaded.
        Backend.await(() -> text(activity, R.id.store_detail_name).length() > 0);
        return activity;
    }

    private static Intent next(StoreDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aStoreThatCannotBeLoadedIgnoresTapsOnItsRows() {
        Backend.start();
        Intent intent = new Intent().putExtra("merchantPlaceId", "99999");
        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        // 99999 is an id the server has no store for; the test waits for its toast before tapping.
        Backend.awaitToast("门店不存在");
        activity.findViewById(R.id.address_layout).performClick();
        activity.findViewById(R.id.share_coupon_ll).performClick();
        // With no store loaded, neither the address row nor the share row starts any screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailShowsTheStoreAndOpensItsScreens() {
        StoreDetailActivity activity = open("1");
        assertEquals("宝养汇玄武旗舰店", text(activity, R.id.store_detail_name));
        assertEquals("南京市玄武区珠江路17号", text(activity, R.id.tv_address));
        assertTrue(text(activity, R.id.commet_sum).startsWith("共"));

        Intent comments = next(activity, R.id.comment_layout);
        assertEquals(StoreCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The store's place id is handed on as merchant_id, the key the comment screen reads.
        assertEquals("1", comments.getStringExtra("merchant_id"));

        Intent times = next(activity, R.id.rl_store_shippingtime_detail);
        assertEquals(DiscountTimeActivity.class.getName(), times.getComponent().getClassName());
        assertEquals("1", times.getStringExtra("merchant_id"));

        Intent evaluation = next(activity, R.id.ll_certifiedMerchant);
        assertEquals(MerchantEvaluationsAct.class.getName(), evaluation.getComponent().getClassName());
        // 99 is the certificate value of store 1's data; both certified rows pass it, with 0 as
        // the missing-extra default.
        assertEquals(99, evaluation.getIntExtra("certificate", 0));
        // the certified row below the name hands over the same badges
        assertEquals(99, next(activity, R.id.ll_certified_merchant).getIntExtra("certificate", 0));

        Intent map = next(activity, R.id.address_layout);
        assertEquals(StoreMapActivity.class.getName(), map.getComponent().getClassName());

        Gallery gallery = activity.findViewById(R.id.store_gallery);
        // Tapping the first photo of the header gallery opens the full photo grid for this store,
        // not a single photo.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowStoreImageActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1", photos.getStringExtra("merchantPlaceId"));

        ListView coupons = activity.findViewById(R.id.lv_coupon);
        // The coupon row's own view handles the click, so the view from the adapter is clicked
        // rather than the list item.
        coupons.getAdapter().getView(0, null, coupons).performClick();
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());

        Intent call = next(activity, R.id.iv_phone);
        assertEquals(Intent.ACTION_DIAL, call.getAction());

        Intent share = next(activity, R.id.share_coupon_ll);
        // Sharing goes through the system chooser; the message to share is the intent inside it,
        // and it names the store.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("宝养汇玄武旗舰店"));

        Intent book = next(activity, R.id.tv_reservation);
        assertEquals(ServiceCarInfoActivity.class.getName(), book.getComponent().getClassName());
        // Booking from a store starts the car information screen with service all, meaning no
        // single service is chosen.
        assertEquals("all", book.getStringExtra("service"));
    }

    @Test
    public void praiseOnceAndFavouriteNeedTheLogIn() {
        // a guest is sent to the log-in screen
        StoreDetailActivity guest = open("26");
        Intent login = next(guest, R.id.ll_praise);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), next(guest, R.id.collection_coupon_ll).getComponent().getClassName());
        // Praise, favourite and chat each send a guest to the log-in screen.
        assertEquals(LoginActivity.class.getName(), next(guest, R.id.iv_chat).getComponent().getClassName());

        // the log-in's result reloads the store, whose sections are not repeated
        StoreDetailActivity first = open("1");
        // Child counts of three sections before the reload, compared after it to catch sections
        // added a second time.
        int technicians = ((ViewGroup) first.findViewById(R.id.store_technician_layout)).getChildCount();
        int services = ((ViewGroup) first.findViewById(R.id.store_server_layout)).getChildCount();
        int items = ((ViewGroup) first.findViewById(R.id.ll_business_item1)).getChildCount();
        Intent login1 = next(first, R.id.ll_praise);
        Backend.login();
        // Delivers the log-in screen's result code to the store, as after a successful log-in,
        // which makes it reload.
        shadowOf(first).receiveResult(login1, Constant.LoginResultCode, null);
        // The reload shows a dialog while it runs; its closing marks the reload as done.
        Dialog reload = ShadowDialog.getLatestDialog();
        Backend.await(() -> !reload.isShowing());
        assertEquals(technicians, ((ViewGroup) first.findViewById(R.id.store_technician_layout)).getChildCount());
        assertEquals(services, ((ViewGroup) first.findViewById(R.id.store_server_layout)).getChildCount());
        assertEquals(items, ((ViewGroup) first.findViewById(R.id.ll_business_item1)).getChildCount());

        StoreDetailActivity activity = open("26");
        assertEquals("赞一下", text(activity, R.id.tv_praise));
        // The praise count is read from the screen so the check does not depend on how often store
        // 26 was praised before.
        int count = Integer.parseInt(text(activity, R.id.tv_praise_num));
        activity.findViewById(R.id.ll_praise).performClick();
        Backend.await(() -> "已赞".equals(text(activity, R.id.tv_praise)));
        // A praise raises the shown count by one, for example from 7 to 8, and switches the label
        // to 已赞.
        assertEquals(String.valueOf(count + 1), text(activity, R.id.tv_praise_num));
        assertTrue(ShadowToast.showedToast("点赞成功"));
        // a second tap sends nothing, and the store keeps the praise on the next visit
        ShadowToast.reset();
        activity.findViewById(R.id.ll_praise).performClick();
        // After a praise the tap sends nothing: no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        StoreDetailActivity again = open("26");
        assertEquals("已赞", text(again, R.id.tv_praise));
        // A fresh screen shows the same label and count, so the praise was stored on the server.
        assertEquals(String.valueOf(count + 1), text(again, R.id.tv_praise_num));

        activity.findViewById(R.id.collection_coupon_ll).performClick();
        Backend.await(() -> "取消收藏".equals(text(activity, R.id.collection_coupon_btn)));
        // The favourite, too, is kept by the server: a fresh screen of store 26 already offers
        // 取消收藏.
        assertEquals("取消收藏", text(open("26"), R.id.collection_coupon_btn));
        activity.findViewById(R.id.collection_coupon_ll).performClick();
        Backend.await(() -> "收藏".equals(text(activity, R.id.collection_coupon_btn)));
        // A second tap removes the favourite, restoring 收藏 with a 删除成功 toast.
        assertTrue(ShadowToast.showedToast("删除成功"));
    }
}
