/*
 * Receives WeChat payment results and routes the user by the pay type recorded in
 * Constant.PayContent. Both onCreate and onNewIntent hand the intent to the WeChat API, which
 * calls back onResp. A successful payment opens the coupon, service or balance screen; success or
 * failure then closes this activity.
 */
package com.belleren.baoyanghui.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.AccountbalanceActivity;
import com.belleren.baoyanghui.ui.BaseActivity;
import com.belleren.baoyanghui.ui.MyCouponActivity;
import com.belleren.baoyanghui.ui.MyServicesActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
    String appid = "";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	// Uses WeiXin_APP_ID, a different constant from the one the login entry activity passes.
    	api = WXAPIFactory.createWXAPI(this, Constant.WeiXin_APP_ID);
        api.handleIntent(getIntent(), this);
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new payment intent when this instance is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are only logged and leave the activity open.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5 为微信支付回调类型
		if (resp.getType() == 5) {
			// errCode 0 means success; any other code is shown in the failure toast.
			if (resp.errCode == 0) {
				showMsg("支付成功");
				// The three checks are independent. A PayContent that matches none of them still
				// shows the success toast and closes.
				if ("coupon".equals(Constant.PayContent)) {
					Intent intent = new Intent(WXPayEntryActivity.this, MyCouponActivity.class);
					intent.putExtra("fromFlag", "Pay");
					startActivity(intent);
				}
				if ("service".equals(Constant.PayContent)) {
					Intent intent = new Intent(WXPayEntryActivity.this, MyServicesActivity.class);
					intent.putExtra("fromFlag", "Pay");
					startActivity(intent);
				}
				if ("recharge".equals(Constant.PayContent)) {
					// The bonus amount is shown when set; for example, "20" yields a message
					// naming 20 yuan of points.
					if (!TextUtils.isEmpty(Constant.CouponPresentPrice)) {
						showMsg("充值成功,赠送的"+Constant.CouponPresentPrice+"元积分已到账");
					}else{
						showMsg("充值成功");
					}
					Intent intent = new Intent(WXPayEntryActivity.this, AccountbalanceActivity.class);
					startActivity(intent);
				}
				finish();
			} else {
				showMsg("支付失败:"+resp.errCode);
				finish();
			}			
		}
	}
	private void showMsg(String msg){
		Toast.makeText(WXPayEntryActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}
}
