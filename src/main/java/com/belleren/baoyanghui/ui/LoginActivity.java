/*
 * Logs the customer in with mobile and password, through WeChat authorization, or straight after
 * registering. The form is checked on the device, then a signed POST goes to the customers URL. On
 * code "0", saveToApp stores the session, the chat log-in starts and the screen closes. Any other
 * code shows the server's message and keeps the screen open.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CartEntity;
import com.belleren.baoyanghui.entity.CoustomerInfo;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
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
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Log-in with mobile and password. The session is saved the way BindMobileActivity saves it, and
 * a caller that asked for a result gets Constant.LoginResultCode.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	/**
	 * Both fields are bound by ViewUtils.inject in onCreate through these annotations, so they are
	 * null until that call.
	 */
	@ViewInject(R.id.username)
	private EditText mobileEdit;
	@ViewInject(R.id.password_edit)
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.back_layout)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.login_btn)
	private void login(View v) {
		String mobile = mobileEdit.getText().toString().trim();
		// The password is not trimmed, unlike the mobile number, so leading or trailing spaces
		// count as part of it.
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showMsg("请输入手机号");
		} else if (TextUtils.isEmpty(password)) {
			showMsg("请输入密码");
		} else {
			login(mobile, password);
		}
	}

	@OnClick(R.id.fast_register_txt)
	private void register(View v) {
		// The request code is Constant.RegisterSuccessCode, but onActivityResult only checks for a
		// result code equal to it that comes with data.
		startActivityForResult(new Intent(this, RegisterActivity.class), Constant.RegisterSuccessCode);
	}

	@OnClick(R.id.find_psw_txt)
	private void findPassword(View v) {
		startActivity(new Intent(this, FindPasswordActivity.class));
	}

	@OnClick(R.id.wx_login_layout)
	private void weixinLogin(View v) {
		// sendReq returns false when the auth request cannot be handed over, and that case is
		// shown as the app not being installed. This screen handles no reply itself.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.wxAppId);
		api.registerApp(Constant.wxAppId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		if (!api.sendReq(req)) {
			showMsg("未安装微信");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new account logs in at once with what it was registered with.
		if (resultCode == Constant.RegisterSuccessCode && data != null) {
			mobileEdit.setText(data.getStringExtra("customer_mobile"));
			passwordEdit.setText(data.getStringExtra("password"));
			login(data.getStringExtra("customer_mobile"), data.getStringExtra("password"));
		}
	}

	/**
	 * The four fields go into one name-value list so the same list feeds both the body and
	 * StringUtil.getSignString. The sign is computed over those four fields before it is added,
	 * with an empty second argument where MyCenterActivity passes the customer id.
	 */
	private void login(String mobile, final String password) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "login"));
		valuePairs.add(new BasicNameValuePair("customer_mobile", mobile));
		valuePairs.add(new BasicNameValuePair("password", password));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.CustomersUrl, params,
				new RequestCallBack<String>() {
					LoadingDialog dialog;

					@Override
					public void onStart() {
						// The dialog is created in onStart, and both onFailure and onSuccess
						// dismiss it as their first step.
						dialog = new LoadingDialog(LoginActivity.this, R.style.dialogNeed, "登录中...");
						dialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						showMsg("网络未连接");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							// Any code other than "0" shows the server's message. A missing code
							// or message key throws and ends in the catch below.
							if (!"0".equals(jsonObject.getString("code"))) {
								showMsg(jsonObject.getString("message"));
								return;
							}
							// If saveToApp throws because a required key is missing, the chat
							// log-in, setResult and finish are all skipped and the failure toast
							// shows.
							saveToApp(jsonObject.getJSONObject("resultData"), password);
							new LoginChatTask(LoginActivity.this).chatServiceLogin(false);
							// Only this path sets LoginResultCode. Leaving by back, or after a
							// failure, leaves the result unset, and MyCenterActivity then closes.
							setResult(Constant.LoginResultCode);
							finish();
						} catch (Exception e) {
							showMsg("登录失败，请稍后重试");
						}
					}
				});
	}

	/**
	 * Both customerId and usercode are read before anything is stored. A missing userId, however,
	 * throws after the id and usercode are already in MyApplication but before the preferences are
	 * written. The preferences hold only those two keys, which FlashActivity restores at the next
	 * start.
	 */
	private void saveToApp(JSONObject resultData, String password) throws Exception {
		MyApplication app = MyApplication.getInstance();
		String customerId = resultData.getString("customerId");
		String usercode = resultData.getString("usercode");
		app.setCustomId(customerId);
		app.setUsercode(usercode);
		app.setUserId(resultData.getString("userId"));
		app.setPassword(password);
		SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, MODE_PRIVATE);
		preferences.edit().putString("customer_id", customerId).putString("usercode", usercode).commit();
		// A cart is set only when the answer has cartNo. optInt gives 0 when itemCount is absent.
		if (resultData.has("cartNo")) {
			app.setCartEntity(new CartEntity(customerId, resultData.getString("cartNo"),
					resultData.optInt("itemCount")));
		}
		String chatPassword = resultData.optString("easemobPassword");
		// The chat account is set only for a non-empty easemobPassword. Its user id is "c" plus
		// the customer id (customer 42 becomes "c42"), and the chat log-in flag is reset to
		// "false".
		if (!TextUtils.isEmpty(chatPassword)) {
			app.setChatPassword(chatPassword);
			app.setChatUserID("c" + customerId);
			app.setIsLoginChatServie("false");
		}
		// optString gives an empty token when accessToken is absent. The profile is parsed from
		// the same resultData object.
		app.setToken(resultData.optString("accessToken"));
		app.setCoustomerInfo(CoustomerInfo.jsonToObject(resultData));
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
