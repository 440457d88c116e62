/*
 * Notices when the user presses the home key and, on the next return to any subclass, sends the
 * server an update_limit_time request for the current user. Each instance registers its own
 * receiver in onCreate and unregisters it in onDestroy. All instances write the same isHomeKey
 * flag on MyApplication. onResume reads and clears that flag, so one home press leads to a single
 * request from whichever activity resumes first.
 */
package com.belleren.baoyanghui.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaseActivity extends Activity {
	/**
	 * Registered in onCreate and unregistered in onDestroy; each activity instance has its own.
	 */
	HomeKeyEventBroadCastReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new HomeKeyEventBroadCastReceiver();
		registerReceiver(receiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(MyApplication.getInstance().isHomeKey){
			// The flag is cleared before the request so activities resuming later do not send it
			// again.
			MyApplication.getInstance().isHomeKey = false;
			Log.d("---------", "-------------BaseActivity onResume from home  back");
			update_limit_time();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Only the "homekey" reason sets the flag; "recentapps" is logged and leads to no update on
	 * resume.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Broadcasts without a reason extra are ignored.
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// short home key
						MyApplication.getInstance().isHomeKey = true;
						Log.e("", "home key ");
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// long home key
						Log.e("", "long home key ");

					}
				}
			}
		}
	}
	
	
	private void update_limit_time() {

		// user_id and usercode are read from MyApplication at send time, so they reflect whoever
		// is signed in then; the sign covers these four pairs.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "PUT"));
		valuePairs.add(new BasicNameValuePair("request_content", "update_limit_time"));
		valuePairs.add(new BasicNameValuePair("user_id", MyApplication.getInstance()
				.getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance()
				.getUsercode()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.UsercodesServerUrl,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					// The reply is only logged and parsed, no branch changes state, and onFailure
					// does nothing, so the user sees nothing whether the update succeeds or fails.
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.d("----------------update_limit_time",
								arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							if (code.equals("0")) {
								jsonObject
										.getJSONObject("resultData");
							} else if (code.equals("90002")) {

							}
						} catch (Exception e) {
						}

					}
				});

	}
	
	

}
