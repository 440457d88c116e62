/*
 * Tests the coupon page against coupons seeded on the test server, opening it with the extras the
 * coupon list sends. open() waits until the name, comment count and shop link have loaded. The
 * first test, logged in as Buyer, checks the shown fields and then follows each action to the
 * intent it starts; the comment and shop screens are built from those intents so their lists can
 * be compared. The other tests start logged out with Backend.start and check that favourite and
 * buy ask for a log-in and what follows it. The last test covers a third-party coupon and one
 * taken off the shelf.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A coupon's page: detail, items, rating, shops, comments, favourite, share, call, buy. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailActivityTest {

    /** Opens a coupon as a row of the coupon list does. */
    static CouponDetailActivity open(String couponId, String isThird, String thirdUrl) {
        Intent intent = new Intent().putExtra("is_third", isThird).putExtra("coupon_id", couponId).putExtra("thirdUrl", thirdUrl);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        // The shop link reads either "查看…" or "暂无", so either ends the wait; the name and comment
        // sum must also be non-empty, so a half-loaded screen is never returned.
        Backend.await(() -> text(detail, R.id.coupon_detail_name).length() > 0
                && text(detail, R.id.commet_sum).length() > 0
                && (text(detail, R.id.tv_total).startsWith("查看") || text(detail, R.id.tv_total).equals("暂无")));
        return detail;
    }

    @Test
    public void showsTheCouponItsShopsAndCommentsAndBuysIt() {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        Backend.locate();
        CouponDetailActivity detail = open("1", "0", "");
        assertEquals("小保养套餐", text(detail, R.id.coupon_detail_name));
        assertEquals("￥398.00", text(detail, R.id.original_price_tv));
        assertEquals("￥268.00", text(detail, R.id.baoyh_price_tv));
        assertEquals(6, ((LinearLayout) detail.findViewById(R.id.coupon_detail_item)).getChildCount());
        assertEquals("查看3个适用商家", text(detail, R.id.tv_total));
        assertEquals("宝养汇玄武旗舰店", text(detail, R.id.merchant_placename));
        // Only the form of the count is checked here; the comment screen below supplies the
        // number.
        assertTrue(text(detail, R.id.commet_sum).matches("\\(共\\d+条评论\\)"));

        detail.findViewById(R.id.collection_coupon_ll).performClick();
        // The label is awaited because it changes only after the request completes; the two taps
        // leave the coupon as it was.
        Backend.await(() -> text(detail, R.id.collection_coupon_btn).equals("取消收藏"));
        detail.findViewById(R.id.collection_coupon_ll).performClick();
        Backend.await(() -> text(detail, R.id.collection_coupon_btn).equals("收藏"));

        detail.findViewById(R.id.comment_layout).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        CommentActivity commentScreen = Robolectric.buildActivity(CommentActivity.class, comments).setup().get();
        ListView commentList = commentScreen.findViewById(R.id.comment_list);
        Backend.await(() -> commentList.getAdapter() != null);
        // The bracketed count must equal the comment rows, without the list's header and footer
        // views.
        assertEquals(text(detail, R.id.commet_sum), "(共" + (commentList.getAdapter().getCount()
                - commentList.getHeaderViewsCount() - commentList.getFooterViewsCount()) + "条评论)");

        detail.findViewById(R.id.all_suit_merchant).performClick();
        Intent shops = shadowOf(detail).getNextStartedActivity();
        CouponSuitStoreActivity shopScreen = Robolectric.buildActivity(CouponSuitStoreActivity.class, shops).setup().get();
        ListView shopList = shopScreen.findViewById(R.id.data_Listview);
        Backend.await(() -> shopList.getAdapter() != null);
        // Tapping shop row 1 must open that shop's page with id "1".
        shadowOf(shopList).performItemClick(1);
        Intent store = shadowOf(shopScreen).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("merchantPlaceId"));

        detail.findViewById(R.id.share_coupon_ll).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share is wrapped in a chooser, so its text is read from the inner intent in
        // EXTRA_INTENT.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("小保养套餐"));

        detail.findViewById(R.id.merchant_tel).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:"));

        detail.findViewById(R.id.buy_now_btn).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitOrdersActivity.class.getName(), buy.getComponent().getClassName());
        // The order screen receives the loaded coupon as a serialized CouponDetail.
        assertEquals("1", ((CouponDetail) buy.getSerializableExtra("couponDetail")).getCouponId());
    }

    @Test
    public void buyingNeedsALoginThenGoesOnToTheOrder() {
        // Backend.start leaves no one logged in, so the buy tap must ask for a log-in.
        Backend.start();
        buyLogsInAndGoesOnToTheOrder(open("2", "0", ""));
    }

    /** A buy tap asks for a log-in; once the user is logged in, the order screen opens. */
    private void buyLogsInAndGoesOnToTheOrder(CouponDetailActivity detail) {
        detail.findViewById(R.id.buy_now_btn).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        // The session is opened through Backend before the log-in result code is delivered, as if
        // the log-in screen had finished.
        shadowOf(detail).receiveResult(login, Constant.LoginResultCode, null);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        // Comparing null when nothing was started makes the failure an equality mismatch rather
        // than a NullPointerException.
        assertEquals(SubmitOrdersActivity.class.getName(), buy == null ? null : buy.getComponent().getClassName());
    }

    @Test
    public void aFavouriteLoginGivenUpThenBuyingLogsInAndGoesOnToTheOrder() {
        Backend.start();
        CouponDetailActivity detail = open("2", "0", "");
        detail.findViewById(R.id.collection_coupon_ll).performClick();
        Intent favouriteLogin = shadowOf(detail).getNextStartedActivity();
        // A cancelled favourite log-in must not stop the later buy from asking for its own log-in.
        shadowOf(detail).receiveResult(favouriteLogin, Activity.RESULT_CANCELED, null); // backs out

        buyLogsInAndGoesOnToTheOrder(detail);
    }

    @Test
    public void aFavouriteNeedsALoginThenTheCouponIsLoadedAgain() {
        Backend.start();
        CouponDetailActivity detail = open("1", "0", "");
        detail.findViewById(R.id.collection_coupon_ll).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        shadowOf(detail).receiveResult(login, Constant.LoginResultCode, null);
        // the screen is laid out again while the reload is under way
        detail.getWindow().getDecorView().measure(0, 0);
        // The hidden progress dialog marks the reload as done.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the three items, each with its divider, once
        assertEquals(6, ((LinearLayout) detail.findViewById(R.id.coupon_detail_item)).getChildCount());
        // The favourite log-in reloads the coupon but starts no further screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aThirdPartyCouponIsBoughtOnItsOwnPageAndAnOffShelfOneNotAtAll() {
        Backend.start();
        // With no list flag and no third-party URL, the buy must still reach the server's page for
        // coupon 6.
        CouponDetailActivity third = open("6", null, null);
        // Comments are hidden for this third-party coupon.
        assertEquals(View.GONE, third.findViewById(R.id.comment_layout).getVisibility());
        third.findViewById(R.id.buy_now_btn).performClick();
        // opened without the list's flag (as from an order or a favourite): the server's page
        Intent page = shadowOf(third).getNextStartedActivity();
        assertEquals(ThirdCouponActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("thirdUrl").endsWith("/coupons/third/6"));
        Robolectric.buildActivity(ThirdCouponActivity.class, page).setup();

        CouponDetailActivity offShelf = open("4", "0", "");
        // The off-shelf label is compared after trimming, and the button must not be clickable.
        assertEquals("已下架", text(offShelf, R.id.buy_now_btn).trim());
        assertFalse(offShelf.findViewById(R.id.buy_now_btn).isClickable());
    }
}
