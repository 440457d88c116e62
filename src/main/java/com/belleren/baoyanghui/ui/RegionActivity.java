/*
 * Lets the user drill down a province, city and district list fetched level by level from the
 * region service, then acts on the choice according to the "city" Intent extra. Each fetch
 * replaces the shared regions list and rebinds the ListView, so a clicked position always indexes
 * the level currently on screen. With "2", the picked province, city and district are returned to
 * the caller. With "1", the chosen city is sent to the customer record on the server. With any
 * other value, the chosen city is saved to preferences and to the application.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.adapter.RegionAdapter;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.activity_region)
@SuppressWarnings("unchecked")
public class RegionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.region_list)
	private ListView listView;
	@ViewInject(R.id.title1_txt)
	private TextView title;
	/**
	 * Holds only the level currently shown; it is replaced on every successful fetch.
	 */
	private List<RegionEntity> regions;

	/**
	 * Kept so that a district choice can be returned together with its province and city;
	 * cityEntity is set only in mode "2".
	 */
	RegionEntity provinceEntity, cityEntity;
	String city;
	SharedPreferences preferences;

	@OnClick(R.id.back_ll)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		city = getIntent().getStringExtra("city");
		preferences = getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE);
		// Injection fills the annotated views and sets the layout, so it must run before
		// loadListView touches listView.
		ViewUtils.inject(this);
		// An empty parent id asks for the top level, which onItemClick treats as provinces.
		loadListView("");
	}

	/**
	 * Overload that only binds an already fetched list; the String overload is the one that makes
	 * the request.
	 */
	private void loadListView(List<RegionEntity> rs) {
		listView.setAdapter(new RegionAdapter(this, rs));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadListView(String parent_id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_regions");
		param.put("parent_id", parent_id);

		RequestParams params = new RequestParams();
		params.addBodyParameter("operate", "GET");
		params.addBodyParameter("request_content", "get_regions");
		params.addBodyParameter("parent_id", parent_id);
		// The signature is computed from a map holding the same three values as the body, with an
		// empty key argument.
		params.addBodyParameter("sign", StringUtil.getSignString(param, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl, params, new RequestCallBack<String>() {
			LoadingDialog myDialog;

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created in onStart, so the callback's own field exists before
				// onFailure or onSuccess dismisses it.
				myDialog = new LoadingDialog(RegionActivity.this, R.style.dialogNeed, "加载中...");
				myDialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				myDialog.dismiss();
				showMsg("网络未连接");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("comment", responseInfo.result);
				Log.d("---------", responseInfo.result);
				myDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						regions = RegionEntity.JsonToRegionEntity(resultData);
						loadListView(regions);
					} else if (code.equals("90002")) {
						startActivity(new Intent(RegionActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg(e.toString());
				}
			}
		});
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RegionEntity region = regions.get(position);
		// 1 省 2 市 3 区
		switch (region.getRegionType()) {
		case 1:
			provinceEntity = regions.get(position);
			// Fetches the children of the province, which become the new regions list.
			loadListView(regions.get(position).getRegionId());
			title.setText("选择城市");
			break;
		case 2:
			// In mode "2" a city is only an intermediate step: the list moves on to its districts,
			// and break skips the code below.
			if (city.equals("2")) {
				cityEntity = regions.get(position);
				loadListView(regions.get(position).getRegionId());
				title.setText("选择区");
				break;
			}
			 try {
				// Mode "1" starts the server update and finishes at once; the return skips the
				// preference writes below.
				if (city.equals("1")) {
					updataCity(region.getRegionId());
					finish();
					return;
				}
			} catch (Exception e) {
			}
			// Each put is committed on its own, so four synchronous writes are made; regionType is
			// stored as its decimal text.
			preferences.edit().putString("regionId", region.getRegionId()).commit();
			preferences.edit().putString("regionName", region.getRegionName()).commit();
			preferences.edit().putString("regionType", region.getRegionType() + "").commit();
			preferences.edit().putString("parentId", region.getParentId()).commit();
			MyApplication.getInstance().setCurrentRegion(region);
			finish();
			break;
		case 3:
			Intent intent = new Intent();
			// The province and city entities were kept from the earlier levels of this same
			// screen.
			intent.putExtra("province", provinceEntity);
			intent.putExtra("city", cityEntity);
			intent.putExtra("district", region);
			// Result code 1 is what the caller receives together with the three region extras.
			setResult(1, intent);
			finish();
			break;
		}
	}

	/**
	 * Sends a PUT-style request that sets the customer's city; the network call runs in
	 * doInBackground and the outcome is shown on the main thread.
	 */
	private void updataCity(final String regionId) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();

				param.put("operate", "PUT");
				param.put("request_content", "modify_customer_city");
				param.put("usercode", MyApplication.getInstance().getUsercode());
				param.put("city_id", regionId);
				param.put("customer_id", MyApplication.getInstance().getCustomId());

				// Unlike the region request, this signature is keyed by the customer id, which
				// also ends the request URL.
				param.put("sign", StringUtil.getSignString(param, MyApplication.getInstance().getCustomId()));

				String resultStr;

				resultStr = URLClientUtil.AccessWebUtil(param,
						Constant.CustomersUrl + "/" + MyApplication.getInstance().getCustomId());
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						showMsg("修改成功！");
					} else if (code.equals("90002")) {
						startActivity(new Intent(RegionActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}

				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
					e.printStackTrace();
				}
			}
		}.execute();
	}

}
