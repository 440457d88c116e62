/*
 * Lists the signed-in user's cars. onCreate sends a signed POST for the car list, and the reply is
 * parsed into cars, reordered so the default car comes first, and bound to the ListView through
 * MyCarInfoAdapter. The add button opens MyCarEditActivity for a result, and the list is fetched
 * again when that screen finishes with result code EDIT_CAR_REQUST. The boolean extra "baoyang"
 * hides the add button and is also handed to the adapter.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.ui.adapter.MyCarInfoAdapter;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_car)
public class MyCarInfoActivity extends BaseActivity {

	// 我的爱车
	@ViewInject(R.id.my_car_list)
	private ListView listView;

	@ViewInject(R.id.my_car_add_img)
	private ImageView addCarImg;

	/**
	 * Replaced wholesale by each successful reply; it is null until the first one arrives, so
	 * loadListView may only run after that.
	 */
	private List<MyCarInfo> cars;

	private MyCarInfo defaultCar;

	private Animation pushLeftInAnim;
	private Animation pushRightOutAnim;

	private MyCarInfoAdapter myCarAdapter;

	@OnClick(R.id.back)
	public void back(View v) {
		this.finish();
	}

	@OnClick(R.id.my_car_add_img)
	public void addCar(View v) {
		// getCount reads the adapter's rows, so before the first reply it is 0 and the editor
		// opens; with exactly five cars a toast blocks adding.
		if (listView.getCount() == 5) {
			showMsg("最多添加5条，如有需要，请先删除数据");
		} else {
			Intent intent = new Intent(this, MyCarEditActivity.class);
			intent.putExtra("myCar", "myCar");
			startActivityForResult(intent, EDIT_CAR_REQUST);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		// INVISIBLE keeps the button's space in the layout; the same flag goes to the adapter in
		// loadListView.
		if (getIntent().getBooleanExtra("baoyang", false)) {
			addCarImg.setVisibility(View.INVISIBLE);
		}
		getMycars();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// 动画
		pushLeftInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		pushRightOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
	}

	// 加载我的车
	private void loadListView() {
		// Moves only the first car flagged default to index 0 and keeps the others in order: [a,
		// b, c] with c as default becomes [c, a, b]. The break ends the loop right after the move,
		// because the indices have shifted.
		for (int i = 0; i < cars.size(); i++) {
			MyCarInfo car = cars.get(i);
			if (car.getIsDefault() == 1) {
				car = cars.get(i);
				cars.remove(i);
				cars.add(0, car);
				break;
			}
		}

		// A new adapter is built on every reload rather than updating the previous one.
		myCarAdapter = new MyCarInfoAdapter(this, cars, getIntent().getBooleanExtra("baoyang", false));
		listView.setAdapter(myCarAdapter);

	}

	private void getMycars() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("operate", "GET"));
		pairs.add(new BasicNameValuePair("request_content", "get_own_car"));
		// Customer id and usercode come from the application singleton; the sign is then computed
		// over these four pairs.
		pairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		pairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(pairs);
		String sign = StringUtil.getSignString(pairs, "");
		params.addBodyParameter("sign", sign);

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl, params,
				new RequestCallBack<String>() {

					LoadingDialog myDialog;

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is shown for the whole request and dismissed in onFailure or
						// once at the end of onSuccess.
						try {
							myDialog = new LoadingDialog(MyCarInfoActivity.this, R.style.dialogNeed, "加载中...");
							myDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showMsg("网络未连接");
						myDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("---cars", responseInfo.result);
						try {
							JSONObject jsnObj = new JSONObject(responseInfo.result);
							String code = jsnObj.getString("code");
							String message = jsnObj.getString("message");
							// Code "0" replaces the list; code "90002" opens LoginActivity; any
							// other code shows the server message. Parse errors are shown as a
							// toast with the exception text.
							if (code.equals("0")) {
								JSONObject rData = jsnObj.getJSONObject("resultData");
								cars = MyCarInfo.JsonToMyCarInfos(rData);
								loadListView();
							} else if (code.equals("90002")) {
								startActivity(new Intent(MyCarInfoActivity.this, LoginActivity.class));
							} else {
								showMsg(jsnObj.getString("message"));
							}
						} catch (Exception e) {
							showMsg(e.toString());
							Log.d("-------------", e.toString());
						}
						// Runs after both the parsed and the failed-parse paths, so the loading
						// dialog closes whatever the code.
						myDialog.dismiss();
					}
				});
	}

	// 提示信息
	private void showMsg(String str) {
		Toast.makeText(MyCarInfoActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	private void getDefaultCar() {
		// Same signed request shape as getMycars but asks for get_default_car_info; network
		// failures are ignored without any message.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("operate", "GET"));
		pairs.add(new BasicNameValuePair("request_content", "get_default_car_info"));
		pairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		pairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(pairs);
		String sign = StringUtil.getSignString(pairs, "");
		params.addBodyParameter("sign", sign);

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("----------------default car", responseInfo.result);
						// The car list is requested again on every successful reply, whether or
						// not this reply parses.
						getMycars();
						try {
							JSONObject jsnObj = new JSONObject(responseInfo.result);
							String code = jsnObj.getString("code");
							String message = jsnObj.getString("message");
							if (code.equals("0")) {
								JSONObject rData = jsnObj.getJSONObject("resultData");
								// Stored in defaultCar only; the reorder in loadListView relies on
								// each car's own isDefault flag instead.
								defaultCar = MyCarInfo.jsonToMyCarInfo(rData);

							} else if (code.equals("90002")) {
								startActivity(new Intent(MyCarInfoActivity.this, LoginActivity.class));
							} else {
								showMsg(jsnObj.getString("message"));
							}

						} catch (Exception e) {
							Log.d("-------", e.toString());
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Compares the result code, not the request code, with EDIT_CAR_REQUST, so the list
		// reloads only when the editor returns that value as its result.
		if (resultCode == EDIT_CAR_REQUST) {
			getMycars();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Value 0x11 (17), used as the request code when launching the editor and matched against the
	 * returned result code.
	 */
	public static final int EDIT_CAR_REQUST = 0x11;

}
