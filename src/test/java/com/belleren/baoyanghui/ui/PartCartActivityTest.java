/*
 * Drives the cart screen end to end against the test server: three lines from two merchants are
 * put in the cart, then lines are unticked, recounted, deleted, checked out, and the whole cart is
 * cleared. The private helpers read the screen. row finds a goods row by its name, totals joins
 * the cart count, the checkout count and the sum into one string, and confirm presses the positive
 * button of the latest alert dialog. Changes reach the screen asynchronously, so most checks wait
 * through Backend.await.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The cart by merchant: select, change a count, delete, check out, clear. */
@RunWith(RobolectricTestRunner.class)
public class PartCartActivityTest {

    /** The row of the goods with this name. */
    private static View row(PartCartActivity cart, String name) {
        // Walks each merchant group, then each goods row in it, and returns the first row whose
        // name matches exactly; rows without a name view are skipped, and no match fails the test.
        LinearLayout merchants = cart.findViewById(R.id.cart_layout);
        for (int i = 0; i < merchants.getChildCount(); i++) {
            ViewGroup goods = merchants.getChildAt(i).findViewById(R.id.goods_layout);
            for (int j = 0; j < goods.getChildCount(); j++) {
                TextView title = goods.getChildAt(j).findViewById(R.id.good_name);
                if (title != null && title.getText().toString().equals(name)) {
                    return goods.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String totals(PartCartActivity cart) {
        return Backend.text(cart, R.id.title1_txt) + " " + Backend.text(cart, R.id.buy_btn) + " " + Backend.text(cart, R.id.all_praise_txt);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void selectChangeDeleteCheckOutAndClear() {
        Backend.newCustomer();
        Parts.addToCart(Parts.FILTER, 2);  // 曼牌 45.00, flagship store
        Parts.addToCart(Parts.BRAKE, 1);   // 博世 268.00, 车之家
        Parts.addToCart("210", 1);         // NGK 240.00, flagship store
        PartCartActivity cart = Robolectric.buildActivity(PartCartActivity.class).setup().get();
        LinearLayout merchants = cart.findViewById(R.id.cart_layout);
        // The filter and the spark plug share one merchant group and the brake pads sit in the
        // other, so two groups are expected.
        Backend.await(() -> merchants.getChildCount() == 2);
        assertEquals("宝养汇玄武旗舰店", ((TextView) merchants.getChildAt(0).findViewById(R.id.shop_name)).getText().toString());
        // Four pieces (2 + 1 + 1) on three ticked lines, and 2 × 45.00 + 268.00 + 240.00 = 598.00.
        assertEquals("购物车(4) 结算(3) 合计:¥598.00", totals(cart));

        ((ViewGroup) row(cart, "博世 前刹车片 0986AB")).getChildAt(0).performClick();
        // Unticking the brake pads leaves the piece count at 4 but drops them from checkout: 90.00
        // + 240.00 = 330.00.
        assertEquals("购物车(4) 结算(2) 合计:¥330.00", totals(cart));

        // counts from 0 up to the stock
        row(cart, "曼牌 机油滤清器 W712/75").findViewById(R.id.part_store_num).performClick();
        ListView counts = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Listview);
        // One entry for each count from 0 up to the stock, capped at 99 entries.
        assertEquals(Math.min(99, Parts.stock(Parts.FILTER) + 1), counts.getAdapter().getCount());
        Backend.tap(counts, 3);
        // Position 3 is a count of 3, so the sum is 3 × 45.00 + 240.00 = 375.00 and the pieces are
        // 3 + 1 + 1 = 5.
        Backend.await(() -> totals(cart).equals("购物车(5) 结算(2) 合计:¥375.00"));
        assertEquals("x3", ((TextView) row(cart, "曼牌 机油滤清器 W712/75").findViewById(R.id.part_store_num)).getText().toString());

        // 0 deletes the line after a confirmation
        row(cart, "NGK 铱金火花塞 BKR6EIX").findViewById(R.id.part_store_num).performClick();
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Listview), 0);
        confirm();
        // After the reload the brake pads are ticked again: 3 + 1 = 4 pieces and 135.00 + 268.00 =
        // 403.00.
        Backend.await(() -> totals(cart).equals("购物车(4) 结算(2) 合计:¥403.00"));

        cart.findViewById(R.id.buy_btn).performClick();
        Intent submit = Backend.started(cart, SubmitPartOrdersActivity.class);
        // The two ticked lines go to checkout as comma-separated ids.
        assertEquals(2, submit.getStringExtra("item_ids").split(",").length);
        assertEquals("PartCartActivity", submit.getStringExtra("fromFlag"));

        // with nothing selected the edit button clears the whole cart; everything is selected
        // after the reload, so one tap on select-all deselects all
        cart.findViewById(R.id.all_select_layout).performClick();
        assertEquals("清空", Backend.text(cart, R.id.top_edit_btn));
        cart.findViewById(R.id.buy_btn).performClick();
        Backend.awaitToast("请选择要购买的商品");
        cart.findViewById(R.id.top_edit_btn).performClick();
        confirm();
        Backend.await(() -> merchants.getChildCount() == 0);
        assertEquals("购物车(0) 结算(0) 合计:¥0.00", totals(cart));
    }
}
