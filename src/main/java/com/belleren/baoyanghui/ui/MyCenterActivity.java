/*
 * Shows the logged-in customer's profile, balance and gold, and opens the screen behind each row.
 * If there is no session, onCreate starts LoginActivity for a result, and onActivityResult closes
 * this screen unless LoginResultCode comes back. Whenever a customer id exists, onResume reloads
 * the profile through a signed POST. Logging out clears the saved preferences and the session
 * fields held in MyApplication.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.belleren.baoyanghui.entity.CoustomerInfo;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人中心：客户的资料（用户名、姓名、手机、邮箱、性别、城市）、余额和金币，以及进入我的订单、优惠券、
 * 服务、车辆、保养记录、消息、收藏、验证码、设置的入口；退出登录。
 * The customer's info is loaded from the server each time the screen shows, so a change made in
 * ModificationMyMsg, CallActivity or RegionActivity shows on return; it is kept in
 * MyApplication.setCoustomerInfo for the screens that read it. Without a session it asks for a log-in
 * first and closes if none is made.
 */
@ContentView(R.layout.activity_mycenter)
public class MyCenterActivity extends BaseActivity {

	/**
	 * All ten views are bound by ViewUtils.inject in onCreate, and showInfo fills them.
	 */
	@ViewInject(R.id.mycenter_name_txt)
	private TextView nameTxt;
	@ViewInject(R.id.mycenter_mobile_txt)
	private TextView mobileTxt;
	@ViewInject(R.id.coustomer_cash)
	private TextView cashTxt;
	@ViewInject(R.id.coustomer_gold)
	private TextView goldTxt;
	@ViewInject(R.id.username_txt)
	private TextView userIdTxt;
	@ViewInject(R.id.realname_txt)
	private TextView realNameTxt;
	@ViewInject(R.id.phone_txt)
	private TextView phoneTxt;
	@ViewInject(R.id.email_txt)
	private TextView emailTxt;
	@ViewInject(R.id.sex_txt)
	private TextView sexTxt;
	@ViewInject(R.id.city_txt)
	private TextView cityTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The log-in screen opens on top. onResume still runs right away but loads nothing while
		// the id is empty.
		if (TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
			startActivityForResult(new Intent(this, LoginActivity.class), Constant.LoginRequestCode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return, onActivityResult runs before onResume, so after a failed log-in isFinishing
		// is already true and no request is sent. Because every return reloads, edits made in the
		// opened screens show up here.
		if (!isFinishing() && !TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
			loadCustomerInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the log-in request is checked. Any other result, including back, closes this
		// screen, since it has nothing to show without a session.
		if (requestCode == Constant.LoginRequestCode && resultCode != Constant.LoginResultCode) {
			finish();
		}
	}

	@OnClick(R.id.back_ll)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.my_orders_layout)
	public void myOrders(View view) {
		startActivity(new Intent(this, MyOrderCategoryActivity.class));
	}

	@OnClick(R.id.my_coupon_layout)
	public void myCoupon(View view) {
		startActivity(new Intent(this, MyCouponActivity.class));
	}

	@OnClick(R.id.my_services_layout)
	public void myServices(View view) {
		startActivity(new Intent(this, MyServicesActivity.class));
	}

	@OnClick(R.id.my_car_layout)
	public void myCar(View view) {
		startActivity(new Intent(this, MyCarInfoActivity.class));
	}

	@OnClick(R.id.my_record_layout)
	public void myRecords(View view) {
		startActivity(new Intent(this, MyCarInfoActivity.class).putExtra("baoyang", true));
	}

	@OnClick(R.id.my_gold_layout)
	public void myGold(View view) {
		startActivity(new Intent(this, MyGoldActivity.class));
	}

	@OnClick(R.id.my_balance_layout)
	public void myBalance(View view) {
		startActivity(new Intent(this, AccountbalanceActivity.class));
	}

	@OnClick(R.id.my_message_layout)
	public void myMessage(View view) {
		startActivity(new Intent(this, MyMessageActivity.class));
	}

	@OnClick(R.id.my_chat_layout)
	public void myChat(View view) {
		startActivity(new Intent(this, ChatListActivity.class));
	}

	@OnClick(R.id.my_favorites_layout)
	public void myFavorites(View view) {
		startActivity(new Intent(this, MyFavoritesActivity.class));
	}

	@OnClick(R.id.my_verification_layout)
	public void myVerification(View view) {
		startActivity(new Intent(this, MyVerificationCodeListActivity.class));
	}

	@OnClick(R.id.username_layout)
	public void modifyUserName(View view) {
		modify("username");
	}

	@OnClick(R.id.realname_layout)
	public void modifyRealName(View view) {
		modify("realname");
	}

	@OnClick(R.id.phone_layout)
	public void modifyPhone(View view) {
		modify("phone");
	}

	@OnClick(R.id.password_layout)
	public void modifyPassword(View view) {
		modify("password");
	}

	@OnClick(R.id.email_layout)
	public void modifyEmail(View view) {
		modify("email");
	}

	@OnClick(R.id.sex_layout)
	public void modifySex(View view) {
		// Sex and city have their own screens instead of ModificationMyMsg; the city screen gets
		// the extra "city" set to "1".
		startActivity(new Intent(this, CallActivity.class));
	}

	@OnClick(R.id.city_layout)
	public void modifyCity(View view) {
		Intent intent = new Intent(this, RegionActivity.class);
		intent.putExtra("city", "1");
		startActivity(intent);
	}

	@OnClick(R.id.setting_layout)
	public void setting(View view) {
		startActivity(new Intent(this, ActivitySet.class));
	}

	@OnClick(R.id.logout_btn)
	public void logout(View view) {
		// Removes exactly the two keys LoginActivity saves, so FlashActivity restores no customer
		// id or usercode at the next start.
		SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, MODE_PRIVATE);
		preferences.edit().remove("customer_id").remove("usercode").commit();
		MyApplication.getInstance().logout(true);
		MyApplication.getInstance().logoutChatService();
		// The in-memory cart, profile, default car, car id and model id are all set to null after
		// the log-out calls.
		MyApplication.getInstance().setCartEntity(null);
		MyApplication.getInstance().setCoustomerInfo(null);
		MyApplication.getInstance().setmDefaultCar(null);
		MyApplication.getInstance().setCarId(null);
		MyApplication.getInstance().setModelId(null);
		showMsg("已退出登录");
		finish();
	}

	/**
	 * Tag tells ModificationMyMsg which field to edit; the row handlers pass username, realname,
	 * phone, password or email.
	 */
	private void modify(String tag) {
		Intent intent = new Intent(this, ModificationMyMsg.class);
		intent.putExtra("Tag", tag);
		startActivity(intent);
	}

	/**
	 * Builds the same kind of signed form as LoginActivity, but signs with the customer id as the
	 * second argument and posts to CustomersUrl plus "/" plus that id, for example ending "/42"
	 * for customer 42.
	 */
	private void loadCustomerInfo() {
		String customId = MyApplication.getInstance().getCustomId();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_customer_info"));
		valuePairs.add(new BasicNameValuePair("customer_id", customId));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, customId));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CustomersUrl + "/" + customId, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						showMsg("网络未连接");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							// On code "0", the parsed profile replaces MyApplication's copy and
							// its sex value is also stored on its own before the views are filled.
							if (code.equals("0")) {
								CoustomerInfo info = CoustomerInfo.jsonToObject(jsonObject.getJSONObject("resultData"));
								MyApplication.getInstance().setCoustomerInfo(info);
								MyApplication.getInstance().setSex(info.getSex());
								showInfo(info);
							} else if (code.equals("90002")) {
								startActivityForResult(new Intent(MyCenterActivity.this, LoginActivity.class),
										Constant.LoginRequestCode);
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}
				});
	}

	private void showInfo(CoustomerInfo info) {
		// Falls back to the user id when the real name is null or empty.
		nameTxt.setText(TextUtils.isEmpty(info.getName()) ? info.getUserId() : info.getName());
		mobileTxt.setText(info.getMobile());
		cashTxt.setText(info.getStoreBalance());
		// Concatenating with "" turns the gold value into text; setText given a plain int would
		// treat it as a resource id.
		goldTxt.setText(info.getCoustomerGold() + "");
		userIdTxt.setText(info.getUserId());
		realNameTxt.setText(info.getName());
		phoneTxt.setText(info.getMobile());
		emailTxt.setText(info.getEmail());
		// Sex 1 shows 女; every other value, including 0, shows 男.
		sexTxt.setText(info.getSex() == 1 ? "女" : "男");
		cityTxt.setText(info.getCity());
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
