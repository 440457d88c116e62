/*
 * Starts MerchantEvaluationsAct with a merchant id and four badge extras, waits until the level no
 * longer reads 暂无, then checks level, service level, margin, badges and brand permissions. collect
 * walks the brand layout to gather its texts, and the level button's dialog is opened and closed.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A merchant's evaluation with the badges the store detail hands over, and its qualification dialog. */
@RunWith(RobolectricTestRunner.class)
public class MerchantEvaluationsActTest {

    /**
     * Depth-first walk: a TextView adds its text, a ViewGroup recurses into its children in order,
     * and any other view adds nothing, so out follows layout order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void evaluationShowsLevelLicencesBrandsAndTheGivenBadges() {
        Backend.start();
        // as the store detail sends them: 99 for a badge it shows, 107 for one it hides
        Intent intent = new Intent().putExtra("merchant_id", "1").putExtra("certificate", 99)
                .putExtra("benefit", 99).putExtra("ticket", 107).putExtra("code", 107);
        MerchantEvaluationsAct activity = Robolectric.buildActivity(MerchantEvaluationsAct.class, intent).setup().get();
        // 暂无 is shown until the evaluation arrives, so any other text means the answer was bound.
        Backend.await(() -> !"暂无".equals(text(activity, R.id.baoyanghui_level)));

        assertEquals("B", text(activity, R.id.baoyanghui_level));
        assertEquals("连锁或非连锁专业服务店", text(activity, R.id.tip));
        assertEquals("五星", text(activity, R.id.serviceLevel_txt));
        assertEquals("5500元", text(activity, R.id.margin_txt));
        // certificate and benefit sent as 99 show zheng_layout and hui_layout; ticket and code
        // sent as 107 hide quan_layout and ma_layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zheng_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hui_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.quan_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ma_layout).getVisibility());
        List<String> brands = new ArrayList<>();
        collect(activity.findViewById(R.id.goodsApitude_layout), brands);
        // contains is used rather than positions, so extra brand rows or another order do not fail
        // the check.
        assertTrue(brands.toString(), brands.contains("大众品牌权限") && brands.contains("丰田品牌权限"));

        activity.findViewById(R.id.merchangtLevel_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The level3 text is compared with its run of spaces between grade and name exactly.
        assertEquals("A          二类维修资质", ((TextView) dialog.findViewById(R.id.level3)).getText().toString());
        dialog.findViewById(R.id.close_layout).performClick();
        assertTrue(!dialog.isShowing());
    }
}
