/*
 * Exercises the part detail screen built from a goods price id: the count picker bounded by the
 * stock, the cart badge, favouriting, the out-of-stock and logged-out states, a detail that failed
 * to load, and the comment and photo screens it opens. open builds the screen and waits until the
 * part name is filled in, since the detail arrives asynchronously. The test that expects a failed
 * load builds the activity itself, because the name never fills in there.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A part's detail: count within the stock, cart, favourite, comments and photos. */
@RunWith(RobolectricTestRunner.class)
public class PartDetailActivityTest {

    /** The list rows and search results open it with the goods price only. */
    static PartDetailActivity open(String priceId) {
        PartDetailActivity detail = Robolectric.buildActivity(PartDetailActivity.class,
                new Intent().putExtra("priceId", priceId)).setup().get();
        Backend.await(() -> Backend.text(detail, R.id.part_detail_name).length() > 0);
        return detail;
    }

    @Test
    public void addToCartWithinTheStockAndFavourite() {
        Backend.newCustomer();
        PartDetailActivity detail = open("206");
        assertEquals("曼牌 空气滤清器 C27009", Backend.text(detail, R.id.part_detail_name));
        assertEquals("￥68.00", Backend.text(detail, R.id.part_saled_price));
        assertEquals("宝养汇玄武旗舰店", Backend.text(detail, R.id.merchant_placename));
        // A new customer's cart is empty, so the badge is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.cart_num).getVisibility());

        // the count picker offers 1 up to the stock; all of it goes into the cart
        int stock = (int) Parts.stock("206");
        detail.findViewById(R.id.part_store_num).performClick();
        ListView counts = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Listview);
        // Unlike the cart's picker, this one starts at 1, so it has exactly stock entries, and the
        // last, at stock - 1, picks the whole stock.
        assertEquals(stock, counts.getAdapter().getCount());
        Backend.tap(counts, stock - 1);
        assertEquals("x" + stock, Backend.text(detail, R.id.part_store_num));
        detail.findViewById(R.id.buy_now_btn).performClick();
        Backend.await(() -> detail.findViewById(R.id.cart_num).getVisibility() == View.VISIBLE);
        // The badge counts cart lines, and adding the part created the customer's cart number.
        assertEquals("1", Backend.text(detail, R.id.cart_num));
        assertNotNull(MyApplication.getInstance().getCartEntity().getCartNo());

        // one more is past the stock
        detail.findViewById(R.id.part_store_num).performClick();
        // Position 0 is a count of 1, which is refused on top of the whole stock already in the
        // cart.
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Listview), 0);
        detail.findViewById(R.id.buy_now_btn).performClick();
        Backend.awaitToast("库存不足");

        detail.findViewById(R.id.collection_coupon_ll).performClick();
        Backend.await(() -> Backend.text(detail, R.id.collection_coupon_btn).equals("取消收藏"));
        // A freshly opened detail of the same part reads the favourite back from the server.
        assertEquals("取消收藏", Backend.text(open("206"), R.id.collection_coupon_btn));
        detail.findViewById(R.id.collection_coupon_ll).performClick();
        Backend.await(() -> Backend.text(detail, R.id.collection_coupon_btn).equals("收藏"));

        detail.findViewById(R.id.cart_icon).performClick();
        // Logged in, the cart icon opens the cart.
        Backend.started(detail, PartCartActivity.class);
    }

    @Test
    public void outOfStockCannotBeBought() {
        Backend.start();
        // Backend.start without a new customer leaves nobody logged in.
        PartDetailActivity detail = open(Parts.OUT_OF_STOCK);
        assertEquals("库存不足", Backend.text(detail, R.id.part_store_num));
        // With no stock, the count shows the shortage text and buying is disabled.
        assertFalse(detail.findViewById(R.id.buy_now_btn).isEnabled());
        // logged out, the cart asks for the log-in first
        detail.findViewById(R.id.cart_icon).performClick();
        Backend.started(detail, LoginActivity.class);
    }

    @Test
    public void tapsOnADetailThatFailedToLoadDoNothing() {
        Backend.newCustomer();
        // An unknown price id makes the load fail, so open's wait is not used here.
        PartDetailActivity detail = Robolectric.buildActivity(PartDetailActivity.class,
                new Intent().putExtra("priceId", "999999")).setup().get();
        Backend.awaitToast("配件不存在");
        detail.findViewById(R.id.collection_coupon_ll).performClick();
        detail.findViewById(R.id.part_store_num).performClick();
        detail.findViewById(R.id.part_detail_image).performClick();
        detail.findViewById(R.id.part_merchent_layout).performClick();
        detail.findViewById(R.id.chat_online_btn).performClick();
        // None of the taps starts a screen once loading has failed.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void commentsNewestFirstAndPhotos() {
        Backend.start();
        PartDetailActivity detail = open(Parts.OIL_A);
        assertEquals("(共3条评论)", Backend.text(detail, R.id.commet_sum));

        detail.findViewById(R.id.comment_layout).performClick();
        PartCommentActivity comments = Backend.next(detail, PartCommentActivity.class);
        ListView list = comments.findViewById(R.id.comment_list);
        // header, three comments, footer
        Backend.await(() -> list.getAdapter().getCount() == 5);
        // Position 1, right after the header, holds the newest comment.
        assertEquals("物流稍慢。", ((android.widget.TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.comment_txt)).getText().toString());

        detail.findViewById(R.id.part_detail_image).performClick();
        PartImageActivity photos = Backend.next(detail, PartImageActivity.class);
        GridView grid = photos.findViewById(R.id.MainGridViewGrid);
        // The photo grid gets its adapter only after loading, so the test waits for it.
        Backend.await(() -> grid.getAdapter() != null);
        // the detail's photo first, then the goods' two photos
        assertEquals(3, grid.getAdapter().getCount());
    }
}
