/*
 * Binds a phone number to an account in two steps. First, getVerification validates the number,
 * starts a 120-second countdown on the send button and fetches a captcha from the server. Then the
 * save button checks the typed code against that captcha locally before submitting. The submit
 * path depends on the "unionid" extra: without it bindMobile changes the mobile of the customer
 * passed in as customerId/userCode; with it binding_mobile posts the binding and, on success,
 * stores the returned login in MyApplication and preferences and starts chat login. captcha and
 * mPhone carry state between the two steps, and a Timer thread drives the countdown through
 * handler on the main thread.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CartEntity;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_bind_mobile)
public class BindMobileActivity extends BaseActivity {
	private String customId;
	private String userCode;
	@ViewInject(R.id.et_bind_pwd)
	private EditText newPwdEdit;
	@ViewInject(R.id.et_bind_phonenum)
	private EditText mobile;
	/**
	 * Seconds left on the send button. handler decrements it and resets it to 120 when the
	 * countdown ends, and a failed captcha request forces it to 0 so the next tick ends the
	 * countdown.
	 */
	private int countdown = 120;
	@ViewInject(R.id.et_bindmobile_verification)
	private EditText verification;
	@ViewInject(R.id.tv_bindmobile_verification)
	private TextView mTextVerification;
	/**
	 * Captcha returned by the server for the last successful request; null until one succeeds, and
	 * compared with the typed code in request.
	 */
	private String captcha;
	/**
	 * Trimmed number the captcha was requested for; assigned before the request so request can
	 * check the field still holds the same number.
	 */
	private String mPhone;
	/**
	 * Both are null while no countdown runs; doCountdown creates them and the end-of-countdown
	 * message clears them.
	 */
	TimerTask timerTask;
	Timer timer;

	/**
	 * Runs on the main thread and applies timer ticks to the send button: what 0 shows the
	 * remaining seconds, what 1 restores the button. Because the current value is shown before the
	 * decrement, a countdown from 120 shows 120 down to 1, then the next tick finds 0 and resets.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mTextVerification.setClickable(false);
				mTextVerification.setText(countdown-- + "");
				mTextVerification.setBackgroundColor(getResources().getColor(
						R.color.grey_ligth));

				break;
			case 1:
				// A cancelled Timer cannot schedule again, so both objects are dropped and
				// doCountdown builds fresh ones next time.
				timer.cancel();
				timer = null;
				timerTask = null;
				mTextVerification.setClickable(true);
				mTextVerification.setText("获取验证码");
				mTextVerification.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.common_btn2_selector));
				countdown = 120;
				break;

			}
		}
	};

	@OnClick(R.id.tv_bindmobile_verification)
	private void getVerification(View v) {

		getVerification();
	}

	@OnClick(R.id.common_back)
	private void back(View v) {
		// Result 101 tells the caller the user left without binding; a successful bindMobile
		// returns 100 instead.
		setResult(101);
		finish();
	}

	@OnClick(R.id.tv_setting_save)
	private void request(View v) {
		// Checks run in order: empty number, empty code, code not equal to the stored captcha,
		// then number changed since the captcha was sent. mPhone is non-null when compared because
		// captcha is only set after getVerification assigned it; the comparison uses the untrimmed
		// field text.
		if (TextUtils.isEmpty(mobile.getText())) {
			showMsg("请输入手机号");
		} else if (TextUtils.isEmpty(verification.getText())) {
			showMsg("请输入验证码");
		} else if (captcha == null || !captcha.equals(verification.getText().toString())) {
			showMsg("验证码不正确");
		} else if (!mPhone.equals(mobile.getText().toString())) {
			showMsg("验证码对应的手机号不一致，请重新获得验证码");
		} else {
			// An absent or empty unionid updates the existing customer's mobile; a present one
			// binds through binding_mobile.
			String unionid = getIntent().getStringExtra("unionid");
	        if (TextUtils.isEmpty(unionid)) {
	        	bindMobile();
			}else {
				binding_mobile(unionid);
			}
		}
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// customerId and userCode are used only by bindMobile to address and sign the update.
		customId = getIntent().getStringExtra("customerId");
		userCode = getIntent().getStringExtra("userCode");
		String unionid = getIntent().getStringExtra("unionid");
		if (!TextUtils.isEmpty(unionid)) {
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the tick thread and drops queued tick messages so nothing touches the views after
		// the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Accepts exactly eleven digits starting with 1, since matches() needs the whole string to
	 * fit: a 1 followed by ten digits passes, while ten digits or a number starting with 2 fails.
	 */
	private boolean isMobile(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			Pattern p = Pattern.compile("1\\d{10}");
			Matcher m = p.matcher(phone);
			return m.matches();
		}
	}

	public void getVerification() {
		mPhone = mobile.getText().toString().trim();
		if (TextUtils.isEmpty(mPhone)) {
			showMsg("请输入手机号!");
		} else if (!isMobile(mPhone)) {
			showMsg("请请输入正确的手机号码");
		} else {
			// The countdown starts before the request, so the button is locked even while the
			// network call is still pending.
			doCountdown();
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "get_mobile_captcha");
					param.put("mobile", mobile.getText().toString());
					param.put("use_type", "1");
					// The sign is computed over the four fields above before it is put in, so it
					// is not part of its own input.
					param.put("sign", StringUtil.getSignString(param, ""));

					String resultStr = URLClientUtil.AccessWebUtil(param,
							Constant.CommonsUrl);

					return resultStr;
				}

				@Override
				protected void onPostExecute(String resultStr) {
					try {

						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");
						String msg = jsonObject.getString("message");
						// Code 0 stores the captcha for request to compare; 90002 opens the login
						// screen; any other code shows the server message while the countdown
						// keeps running.
						if (code.equals("0")) {

							JSONObject resultData = jsonObject
									.getJSONObject("resultData");
							captcha = resultData.getString("captcha");
							showMsg("已发送");

						} else if (code.equals("90002")) {
							startActivity(new Intent(BindMobileActivity.this,
									LoginActivity.class));
						} else {

							showMsg(jsonObject.getString("message"));
						}
					} catch (Exception e) {
						// A null or unparsable response lands here; zeroing countdown makes the
						// next tick re-enable the send button.
						countdown = 0;
						showMsg("请求失败，请稍后重试");
						e.printStackTrace();
					}

				}
			}.execute();
		}
	}

	/**
	 * Updates the mobile of the customer from the intent extras; the loading dialog spans the
	 * request and is dismissed on both success and failure.
	 */
	public void bindMobile() {
		new AsyncTask<Void, Void, String>() {
			LoadingDialog loadingDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog = new LoadingDialog(BindMobileActivity.this,
						R.style.dialogNeed, "提交中...");
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "PUT");
				param.put("request_content", "modify_customer_mobile");
				param.put("usercode", userCode);
				param.put("mobile", mobile.getText().toString());
				param.put("customer_id", customId);
				// Signed with customId as the second argument, whereas the captcha and binding
				// requests pass an empty string.
				param.put("sign",
						StringUtil.getSignString(param, customId));

				String resultStr = URLClientUtil.AccessWebUtil(param,
						Constant.CustomersUrl + "/" + customId);

				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				try {

					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					// Code 0 returns result 100 to the caller and closes; 90002 opens login and
					// leaves this screen open underneath.
					if (code.equals("0")) {
						setResult(100);
						finish();
					} else if (code.equals("90002")) {
						startActivity(new Intent(BindMobileActivity.this,
								LoginActivity.class));
					} else {

						showMsg(jsonObject.getString("message"));
					}
					loadingDialog.dismiss();
				} catch (Exception e) {
					loadingDialog.dismiss();
					showMsg("请求失败，请稍后重试");
					e.printStackTrace();
				}

			}
		}.execute();
	}
	/**
	 * Posts the number and unionid with a sign built from those four pairs; the dialog opens in
	 * onStart and closes in onFailure or at the end of onSuccess.
	 */
	private void binding_mobile(String unionid) {
		String phone = mobile.getText().toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operate", "PUT"));
		params.add(new BasicNameValuePair("request_content", "binding_mobile"));
		params.add(new BasicNameValuePair("mobile", phone));	
		params.add(new BasicNameValuePair("unionid", unionid));
		RequestParams p2 = new RequestParams();
		p2.addBodyParameter(params);
		p2.addBodyParameter("sign", StringUtil.getSignString(params, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST,
				Constant.WeixinBindingsUrl, p2,
				new RequestCallBack<String>() {
					LoadingDialog myDialog;

					@Override
					public void onStart() {
						super.onStart();
						myDialog = new LoadingDialog(BindMobileActivity.this,
								R.style.dialogNeed, "加载中...");
						myDialog.show();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						showMsg("网络未连接");
						myDialog.dismiss();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// On code 0, customerId, usercode and userId are required: a missing
							// one jumps to the outer catch, so nothing is saved and the screen
							// stays. Cart, chat password and token are optional.
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								String customerId = resultData.getString("customerId");
								String usercode = resultData.getString("usercode");
								String userId = resultData.getString("userId");
								// If either cart field is missing, the cart entity is left
								// unchanged.
								try {
								String cartNo = resultData.getString("cartNo");
								int itemCount = resultData.getInt("itemCount");
								CartEntity cartEntity = new CartEntity(customerId, cartNo, itemCount);
								MyApplication.getInstance().setCartEntity(cartEntity);
								} catch (Exception e) {
								}
								//	获得聊天Id登录密码token一切
								String chatPassword = "";
								try {
									chatPassword = resultData.getString("easemobPassword");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String chatToken = "";
								try {
									chatToken = resultData.getString("accessToken");
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Saves the new login, then starts chat login and push binding and
								// closes the screen.
								saveToApp(userId,customerId,usercode,chatPassword,chatToken);
								new LoginChatTask(BindMobileActivity.this).chatServiceLogin(false);
								Utils.bindBaiduPush(BindMobileActivity.this,null,null,null);
								finish();
							}
							// Runs for every parsed response, so the server message is shown on
							// success as well as on error codes.
							showMsg(message);
						} catch (Exception e) {
							Log.d("-------------", e.toString());
						}
						myDialog.dismiss();
					}

				});
	}	
	/**
	 * Puts the ids in MyApplication and persists customer_id and usercode to the login
	 * preferences; userId is kept only in memory. Chat fields are set only when non-empty: a
	 * password with customId "42" sets chat user "c42" and marks chat as not yet logged in.
	 */
	private void saveToApp(String userId,String customId,String usercode,String chatPassword,String chatToken){
		SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, MODE_PRIVATE);
		MyApplication.getInstance().setCustomId(customId);
		MyApplication.getInstance().setUsercode(usercode);
		MyApplication.getInstance().setUserId(userId);
		preferences.edit().putString("customer_id",customId).commit();
		preferences.edit().putString("usercode",usercode).commit();
		if (!TextUtils.isEmpty(chatPassword)) {
			MyApplication.getInstance().setChatPassword(chatPassword);
			MyApplication.getInstance().setChatUserID("c" + customId);
			MyApplication.getInstance().setIsLoginChatServie("false");
		}
		if (!TextUtils.isEmpty(chatToken)) {
			MyApplication.getInstance().setToken(chatToken);
		}
	}
	/**
	 * The null checks keep a running countdown from getting a second task. The daemon Timer fires
	 * once immediately and then every second, posting what 0 while seconds remain and what 1 once
	 * countdown reaches 0.
	 */
	private void doCountdown() {
		if (timer == null)
			timer = new Timer(true);
		if (timerTask == null) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					if (countdown > 0) {

						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}

				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
	}

	private void showMsg(String result) {
		Toast.makeText(BindMobileActivity.this, result, Toast.LENGTH_SHORT)
				.show();
	}

}
