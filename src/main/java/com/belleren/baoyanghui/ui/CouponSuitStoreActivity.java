/*
 * Shows the merchants that accept one coupon, loaded page by page from the server. onCreate reads
 * the coupon id from the launching intent and requests page 1. Each later page is requested from
 * onLoadMore when the XListView reaches its end. Every successful response is appended to
 * merchantList, which is the same list the StoreAdapter displays. HasFootView both decides whether
 * more pages exist and advances currentPage. So the next loadMerchant call must not run until the
 * previous response has been handled. Tapping a row opens StoreDetailActivity for that merchant
 * place.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.StoreInfo;
import com.belleren.baoyanghui.service.StoreService;
import com.belleren.baoyanghui.ui.adapter.StoreAdapter;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_coupon_suilt_store)
public class CouponSuitStoreActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.data_Listview)
	private XListView data_Listview;// 显示商家列表
	/**
	 * Overwritten in onCreate by the "coupon_id" intent extra and sent unchanged with every page
	 * request.
	 */
	String coupon_id="";
	/**
	 * Set again from resultData on every successful page and compared with merchantList.size() in
	 * HasFootView.
	 */
	int total;// 总数据数
	StoreAdapter storeAdapter;
	int page_size = 10;// 每页显示数据数
	/**
	 * 1-based page number sent as current_page_num; only HasFootView moves it forward.
	 */
	int currentPage = 1;

	/**
	 * Holds every page loaded so far; setAdapter hands this same list to the adapter, so appending
	 * here and notifying is enough to show new rows.
	 */
	List<StoreInfo> merchantList = new ArrayList<StoreInfo>();

	// 返回
	@OnClick(R.id.back_img)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		coupon_id=getIntent().getStringExtra("coupon_id");
		initView();
		// Runs after initView because the response callback uses the listeners and load-more
		// settings set up there.
		loadMerchant();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("适用商家");

		data_Listview.setOnItemClickListener(this);
		// Only load-more paging is used, which is why onRefresh has no body.
		data_Listview.setPullRefreshEnable(false);
		data_Listview.setXListViewListener(this);
		data_Listview.setAutoLoadEnable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, StoreDetailActivity.class);
		// List positions are shifted by one relative to merchantList, so position 1 reads index 0.
		intent.putExtra("merchantPlaceId", merchantList.get(position - 1).getMerchantPlaceId());
		startActivity(intent);
	}

	// 加载适配商家
	private void loadMerchant() {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"get_merchant_places"));
		valuePairs.add(new BasicNameValuePair("coupon_id", coupon_id));
		valuePairs.add(new BasicNameValuePair("current_page_num", currentPage
				+ ""));
		valuePairs.add(new BasicNameValuePair("page_size", page_size + ""));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature is computed over the five pairs above before "sign" itself is added, so
		// any pair added later would not be covered.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MerchantsServerUrl,params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showMsg("请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("----------------del couponFav", response.result);
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							String code = jsonObject.getString("code");
							// "0" carries a page of data, "90002" sends the user to LoginActivity,
							// and any other code shows the server's message; a parse error shows a
							// generic network message.
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								total = resultData.getInt("total");

								// Pages are appended, not replaced, so the list grows by up to
								// page_size rows per successful call.
								merchantList.addAll(StoreService.JsonToSuitableStore(resultData));
								setAdapter(merchantList);
								data_Listview.stopLoadMore();
								// HasFootView is called here on purpose: besides deciding whether
								// the footer stays enabled, it increments currentPage for the next
								// onLoadMore.
								data_Listview.setPullLoadEnable(HasFootView());

							} else if (code.equals("90002")) {
								startActivity(new Intent(
										CouponSuitStoreActivity.this,
										LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}

						} catch (Exception e) {
							showMsg("网络异常，请稍后重试");
						}
					}
				});
	}

	// 填充适用商家列表
	private void setAdapter(List<StoreInfo> list) {
		// The first call creates and attaches the adapter; later calls only pass the list again
		// and notify.
		if (storeAdapter == null) {
			storeAdapter = new StoreAdapter(this);
			storeAdapter.setDataList(list);
			data_Listview.setAdapter(storeAdapter);
			storeAdapter.notifyDataSetChanged();
		} else {
			storeAdapter.setDataList(list);
			storeAdapter.notifyDataSetChanged();
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Load-more is switched off before the request so the list cannot fire a second request
		// for the same page; it is only turned back on in the code "0" branch of loadMerchant.
		data_Listview.setPullLoadEnable(false);
		loadMerchant();
	}

	// 还有未加载的数据时翻到下一页
	private boolean HasFootView() {
		// With total 25 and page_size 10: after page 1, 10 < 25, so currentPage becomes 2 and the
		// result is true. After page 2, 20 < 25, so currentPage becomes 3. After page 3, 25 is not
		// < 25, so the result is false and currentPage stays 3.
		if (merchantList.size() < total) {
			currentPage++;
			return true;
		}
		return false;
	}
}
