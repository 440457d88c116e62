package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

/**
 * A withdrawal of the balance needs the SMS code sent to the customer's mobile and enough
 * balance that is not frozen; the records list it. No screen of the app opens this one: it is
 * started here with the total_cash extra its starter would have to send.
 */
@RunWith(RobolectricTestRunner.class)
public class GetMyGoldActivityTest {

    /** Fills the code, submits, confirms the dialog and waits for the toast that answers. */
    static void submit(GetMyGoldActivity w, String code, String answer) {
        ShadowToast.reset();
        ((EditText) w.findViewById(R.id.message_verify_edit)).setText(code);
        w.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Backend.awaitToast(answer);
    }

    @Test
    public void withdrawWithTheSmsCodeFromUnfrozenBalance() {
        Shopper s = Shopper.login("80.00", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetMyGoldActivity.class);
        intent.putExtra("total_cash", "80.00");
        GetMyGoldActivity w = Robolectric.buildActivity(GetMyGoldActivity.class, intent).setup().get();
        assertEquals("80.00", text(w, R.id.my_gold_total_txt));

        w.findViewById(R.id.submit_btn).performClick();
        assertEquals("未填写收款账号", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.acount_edit)).setText("me@example.com");
        w.findViewById(R.id.submit_btn).performClick();
        assertEquals("验证码还未填写", ShadowToast.getTextOfLatestToast());

        w.findViewById(R.id.message_verify_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("已发送"));
        String code = Server.lastCaptcha(s.get("mobile"));
        submit(w, code.equals("000000") ? "111111" : "000000", "验证码不正确");
        assertEquals("", s.get("storeFreezed"));

        submit(w, code, "提交提现成功");
        assertEquals("80.00", s.get("storeFreezed"));

        // the whole balance is frozen now: a second withdrawal is refused
        submit(w, code, "余额不足提现");

        // the records
        w.findViewById(R.id.top_edit_btn).performClick();
        assertEquals("提现记录", text(w, R.id.title1_txt));
        ListView list = w.findViewById(R.id.record_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("申请中", ((TextView) row.findViewById(R.id.status_txt)).getText().toString());
        assertEquals("80.00", ((TextView) row.findViewById(R.id.cash_txt)).getText().toString());
        w.onBackPressed();
        assertEquals("提现申请", text(w, R.id.title1_txt));

        AccountbalanceActivity balance = AccountbalanceActivityTest.open();
        assertEquals("冻结金额80.00元", text(balance, R.id.freezed_txt));
        assertEquals("80.00", text(balance, R.id.tv_account_balance));
    }
}
