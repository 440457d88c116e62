package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CoustomerInfo;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Splash: marks the first-run guide as seen, restores the saved session into MyApplication and
 * then opens the home screen.
 */
public class FlashActivity extends BaseActivity {

	static final long SHOW_MILLIS = 1500;

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_layout);

		SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, MODE_PRIVATE);
		// Spelled as WellcomeActivity reads it.
		preferences.edit().putBoolean("isFisrtStart", false).commit();

		// The token, the chat account and the cart are kept by MyApplication itself; the customer
		// id and usercode are saved here by the log-in screens.
		MyApplication app = MyApplication.getInstance();
		app.setCustomId(preferences.getString("customer_id", ""));
		app.setUsercode(preferences.getString("usercode", ""));
		if (!TextUtils.isEmpty(app.getCustomId())) {
			loadCustomerInfo(app);
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(FlashActivity.this, MainActivity.class));
				finish();
			}
		}, SHOW_MILLIS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The saved customer's profile, which many screens read from MyApplication. */
	private void loadCustomerInfo(final MyApplication app) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_customer_info");
		param.put("customer_id", app.getCustomId());
		param.put("usercode", app.getUsercode());
		param.put("sign", StringUtil.getSignString(param, app.getCustomId()));
		new URLClientUtil().loadData(this, param, Constant.CustomersUrl + "/" + app.getCustomId(), false, true,
				new URLClientUtil.InitViewListener() {
					@Override
					public void initView(Object... obj) {
						app.setCoustomerInfo(CoustomerInfo.jsonToObject((JSONObject) obj[0]));
					}
				});
	}
}
