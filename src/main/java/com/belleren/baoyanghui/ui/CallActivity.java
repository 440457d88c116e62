/*
 * Lets the user set their sex by tapping one of two options. The tap highlights that option,
 * stores the value (0 for tv_man, 1 for tv_woman) in MyApplication and sends a PUT to the
 * customer's URL. On code 0 it shows a success toast and closes; 90002 opens the login screen;
 * other codes show the server message.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CallActivity extends BaseActivity {
	private LinearLayout back;
	private TextView mMan;
	private TextView mWoman;
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_detail);
		mMan = (TextView) findViewById(R.id.tv_man);
		mWoman = (TextView) findViewById(R.id.tv_woman);
		back = (LinearLayout) findViewById(R.id.center_msg_back_ll);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMan.setBackgroundColor(getResources().getColor(
						R.color.bg_main_color));
				// The value is stored locally before the server answers, so it stays set even if
				// the request fails.
				MyApplication.getInstance().setSex(0);

				initData(0);
			}
		});
		mWoman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWoman.setBackgroundColor(getResources().getColor(
						R.color.bg_main_color));
				MyApplication.getInstance().setSex(1);

				initData(1);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads usercode and customer id from MyApplication on the background thread. The id serves as
	 * a body field, as the second argument of getSignString and as the last path segment of the
	 * URL.
	 */
	private void initData(final int sex) {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				MyApplication.getInstance().getCurrentRegion();
				param.put("operate", "PUT");
				param.put("request_content", "modify_customer_sex");
				param.put("sex", sex + "");
				param.put("usercode", MyApplication.getInstance().getUsercode());
				param.put("customer_id", MyApplication.getInstance()
						.getCustomId());
				param.put(
						"sign",
						StringUtil.getSignString(param, MyApplication
								.getInstance().getCustomId()));

				String resultStr = URLClientUtil.AccessWebUtil(param,
						Constant.CustomersUrl + "/"
								+ MyApplication.getInstance().getCustomId());

				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				try {

					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					// Only code 0 closes the screen; after any other outcome both options stay
					// tappable for another try.
					if (code.equals("0")) {

							showMsg("修改成功！");

						finish();
					} else if (code.equals("90002")) {
						startActivity(new Intent(CallActivity.this,
								LoginActivity.class));
					} else {

						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("initData请求失败，请稍后重试");
					e.printStackTrace();
				}

			}
		}.execute();
	}

	private void showMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
