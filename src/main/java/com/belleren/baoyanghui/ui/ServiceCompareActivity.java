/*
 * Shows a paged list of merchant offers for the chosen car and service items, lets the user filter
 * it by area, store type, sort order and a set of option rows, and starts a booking from the entry
 * the user has marked. onCreate reads the car and item extras and runs the first query through
 * initDate. The POST results of that query are put into dataList and shown through setAdapter, and
 * scrolling to the footer loads later pages through viewHandler. The three header buttons set
 * selection, which showPopWindow, setSelectionIcon and the popup callbacks read to know which list
 * (regions, store types or sort options) is open; nameList is the list being shown. Each filter
 * change resets currentPage to 1, clears dataList and starts a fresh query, and queryNo lets a
 * page loaded for an older query be ignored. A broadcast carrying a position marks one entry as
 * selected, and the two booking buttons read that mark.
 */
package com.belleren.baoyanghui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.RecommendPart;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.entity.StoreTypeInfo;
import com.belleren.baoyanghui.service.StoreService;
import com.belleren.baoyanghui.ui.adapter.ServiceCompareAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter2;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow2;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for the header buttons, both popup windows, the list's scrolling and its
 * row taps, so every callback below works on the same fields.
 */
public class ServiceCompareActivity extends BaseActivity implements View.OnClickListener,
		AbstractSpinerAdapter2.IOnItemSelectListener2, AbstractSpinerAdapter.IOnItemSelectListener,
		AbstractSpinerAdapter2.IOnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * The first popup shows single-choice lists for area (selection 1) and store type (selection
	 * 2). The second shows the sort list for selection 3, next to the rightData rows and a confirm
	 * button that calls onClick().
	 */
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow2 mSpinerPopWindow2;

	/**
	 * mTView is the anchor for both popups; they take its width and drop down under it.
	 */
	private LinearLayout mTView;
	private LinearLayout all_area, all_class, default_sort;
	private ImageView all_area_img, all_class_img, default_sort_img;
	private LinearLayout search_btn, back;
	private ListView data_Listview;
	/**
	 * Last picked row for each popup (area, type, sort). It is passed to refreshData so a reopened
	 * popup shows the current pick.
	 */
	private int selectedItem1 = 0, selectedItem2 = 0, selectedItem3 = 0;

	/**
	 * Rebuilt on every showPopWindow call and filled by the network callbacks. The two caches keep
	 * copies, so regions and store types are fetched only until a fetch succeeds.
	 */
	private List<Object> nameList = new ArrayList<Object>();// 存放数据源-普通
	private List<Object> regionListCache = new ArrayList<Object>();// 存放地区数据源-普通
	private List<Object> typeListCache = new ArrayList<Object>();// 存放门店类型数据源-普通
	/**
	 * Built once in showPopWindow from R.array.service_type. onRightItemClick and onClick() read
	 * rows by fixed index (0 to 8), so the array needs at least nine entries.
	 */
	List<Object> rightData;// 存放数据源-复选框
	private ImageView selectedImg;
	private TextView selectedTxt;
	/**
	 * 0 until a header is tapped; then 1 for area, 2 for store type and 3 for sort.
	 */
	int selection = 0;
	/**
	 * Sent as strings. onCreate leaves both at "0" when the location cannot be read.
	 */
	String latitude = "";
	String longitude = "";
	private List<ServiceInfo> dataList;
	private ServiceCompareAdapter preferentAdapter;
	/**
	 * firstVisibleItem + visibleItemCount from the last onScroll. It is compared against the
	 * adapter count plus the footer row.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * The "total" value of the last successful response. onScrollStateChanged compares it with the
	 * row count to tell when every page is loaded.
	 */
	private int totalCount;
	private int pageSize = 10;// 每页显示的条目数
	private int currentPage = 1;// 当前页

	String cityId;// 城市id
	/**
	 * Empty means no area filter. It holds the regionId of the picked area row.
	 */
	String regionId = "";// 城内区域id-空是全部
	String couponTypeId = "";// 门店类型id-空是全部
	/**
	 * "4" matches the "离我最近" sort row built in showPopWindow, so that row shows as picked on first
	 * open.
	 */
	String defaultId = "4";// 排序id
	/**
	 * The four flags below hold "0" or "1" (merchantStatus holds "1" or "2"). onRightItemClick
	 * sets them from rows 1 to 4.
	 */
	String supportDiscountCode = "0";
	String merchantStatus = "1";
	String supportDiscountTime = "0";
	String supportCoupon = "0";
	String authLevel = "";// 认证等级(A,B,C,D,空为不限)
	String onlineService = "0";

	/**
	 * Only shown for fresh queries. Page loads use the footer progress bar instead.
	 */
	LoadingDialog myDialog;
	private String maintain_count_json;
	MyCarInfo carInfo;
	/**
	 * tempCurrentPage is the page before a scroll-triggered load, restored when that load fails.
	 * totalItemCount is the list's row count from onScroll, and it includes the footer row.
	 */
	private int tempCurrentPage, totalItemCount;
	// Counts fresh queries, so a page requested for an earlier query can be told apart.
	private int queryNo;

	String maintain_items;
	String service_items;
	private String service_count_json;

	/**
	 * Inflated in initView but only added to the list by setAdapter.
	 */
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	String car_mileage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set and views injected before initView looks them up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_compare);
		ViewUtils.inject(this);
		initView();

		dataList = new ArrayList<ServiceInfo>();
		// Falls back to city id "321" when there is no current region or its id is empty.
		// getRegions and loadData use the same fallback.
		RegionEntity region = MyApplication.getInstance()
				.getCurrentRegion();
		if (region != null) {
			cityId = region.getRegionId();
			if (TextUtils.isEmpty(cityId)) {
				cityId = "321";
			}
		} else {
			cityId = "321";
		}

		// Both are set to "0" before the try, so any exception while reading the location leaves
		// them at "0".
		latitude = "0";
		longitude = "0";
		try {
			String tmpLa = MyApplication.getInstance().getLocation()
					.getLatitude() + "";
			String tmpLo = MyApplication.getInstance().getLocation()
					.getLongitude() + "";
			if (!TextUtils.isEmpty(tmpLa) && !TextUtils.isEmpty(tmpLo)) {
				latitude = tmpLa;
				longitude = tmpLo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The activity must be started with extras, including a MyCarInfo under "carInfo". Every
		// query below dereferences carInfo.
		maintain_items = getIntent().getExtras().getString("maintain_items");
		service_items = getIntent().getExtras().getString("service_items");
		service_count_json = getIntent().getExtras().getString(
				"service_count_json");
		maintain_count_json = getIntent().getExtras().getString(
				"maintain_count_json");
		carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
		car_mileage = getIntent().getStringExtra("car_mileage");
		// First fresh query: sort "4", no area or type filter, page 1. Because isRefrash is false,
		// it shows the dialog and bumps queryNo.
		initDate(carInfo.getModelId(), maintain_items, service_items, "4",
				latitude, longitude, pageSize, currentPage, "", "", false);

		// Paired with unregisterReceiver in onDestroy. The receiver marks the selected entry in
		// dataList.
		registerReceiver(receiver, new IntentFilter(
				"com.belleren..baoyanghui.updata_service"));
	}

	// 进入我的车档案
	@OnClick(R.id.myCar)
	public void myCar(View v) {
		startActivity(new Intent(this, MyCenterActivity.class));
	}

	/** A next page that could not be loaded: the footer stops and the page is asked for again. */
	private void restorePage() {
		lvNews_foot_more.setVisibility(View.GONE);
		lvNews_foot_progress.setVisibility(View.GONE);
		// Example: if tempCurrentPage is 1 and the failed load asked for page 2, currentPage goes
		// back to 1. The next idle scroll at the bottom then computes page 2 again, and the
		// tempCurrentPage != currentPage guard in viewHandler lets the request through.
		currentPage = tempCurrentPage;
	}

	/**
	 * Sends one get_merchant_prices request with the given filters plus the flag fields. isRefrash
	 * false means a fresh query: a dialog is shown, queryNo advances, and callers must have
	 * cleared dataList so the result replaces it. isRefrash true means a next-page load: results
	 * are appended, and any failure calls restorePage.
	 */
	private void initDate(String car_model_id, String maintain_items,
			String service_items, final String sort_order, String latitude,
			String longitude, final int page_size, int current_page_num,
			String district_id, String place_type, final boolean isRefrash) {

		// No request is sent. A page load still restores currentPage so the same page can be asked
		// for again.
		if (!NetWorkUtil.isNetworkAvailable(ServiceCompareActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			if (isRefrash) {
				restorePage();
			}
		} else {
			if (!isRefrash) {
				// Only fresh queries advance the counter. Page loads reuse the current number,
				// which marks the query they belong to.
				queryNo++;
				myDialog = new LoadingDialog(ServiceCompareActivity.this,
						R.style.dialogNeed, "加载中...");
				myDialog.show();
			}
			// Captured for the callback, so a page response can be checked against queryNo when it
			// arrives.
			final int sentQueryNo = queryNo;
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "GET"));
			valuePairs.add(new BasicNameValuePair("request_content",
					"get_merchant_prices"));

			valuePairs.add(new BasicNameValuePair("car_model_id", car_model_id));
			valuePairs
					.add(new BasicNameValuePair("maintain_items", maintain_items));
			valuePairs
					.add(new BasicNameValuePair("service_items", service_items));
			valuePairs.add(new BasicNameValuePair("maintain_count_json",
					maintain_count_json));
			valuePairs.add(new BasicNameValuePair("service_count_json",
					service_count_json));
			valuePairs.add(new BasicNameValuePair("sort_order", sort_order));
			valuePairs.add(new BasicNameValuePair("latitude", latitude));
			valuePairs.add(new BasicNameValuePair("longitude", longitude));
			valuePairs.add(new BasicNameValuePair("city_id", cityId));
			valuePairs.add(new BasicNameValuePair("district_id", district_id));
			valuePairs.add(new BasicNameValuePair("place_type", place_type));
			valuePairs.add(new BasicNameValuePair("liyang_id", carInfo.getLiyangId()));
			valuePairs.add(new BasicNameValuePair("support_discount_code",
					supportDiscountCode));
			valuePairs.add(new BasicNameValuePair("merchant_status",
					merchantStatus));
			valuePairs
					.add(new BasicNameValuePair("auth_level", authLevel));
			valuePairs.add(new BasicNameValuePair("support_discount_time",
					supportDiscountTime));
			valuePairs
					.add(new BasicNameValuePair("support_coupon", supportCoupon));
			valuePairs
					.add(new BasicNameValuePair("online_service", onlineService));
			valuePairs.add(new BasicNameValuePair("page_size", page_size + ""));
			valuePairs.add(new BasicNameValuePair("current_page_num",
					current_page_num + ""));

			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			// The sign is computed from valuePairs as it stands here, so every request field must
			// be added before this call.
			params.addBodyParameter("sign",
					StringUtil.getSignString(valuePairs, ""));

			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST, Constant.ServiceUrl, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// A fresh query only has a dialog to close. A page load instead hides
							// the footer and restores currentPage.
							if (!isRefrash) {
								if (myDialog != null) {
									myDialog.dismiss();
								}
							} else {
								restorePage();
							}
							showMsg("请求失败，请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("get_merchant_prices-----------",
									responseInfo.result);
							// A page of an earlier query is dropped once the filters have changed.
							if (isRefrash && sentQueryNo != queryNo) {
								return;
							}

								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									String code = jsonObject.getString("code");
									if (code.equals("0")) {
										JSONObject resultData = jsonObject
												.getJSONObject("resultData");
										JSONArray itemsArr = resultData.getJSONArray("items");
										// An empty page still goes through the steps below, so
										// totalCount and the adapter are updated.
										if(itemsArr.length() == 0){
											showMsg("周边没有商家可以提供您所需要的服务，谢谢！");
										}
										// After a fresh query dataList is empty, so the parsed
										// list replaces it. A page load appends to it. Because the
										// list object can change, setAdapter hands it to the
										// adapter again.
										if (dataList.size() == 0) {
											dataList = StoreService
													.JsonToStoreService(resultData
															.getJSONArray("items"));
										} else {
											dataList.addAll(StoreService
													.JsonToStoreService(resultData
															.getJSONArray("items")));
										}
										setAdapter(dataList);
										preferentAdapter.notifyDataSetChanged();
										// Set on each successful response. onScrollStateChanged
										// uses it to decide between loading another page and
										// showing "已加载全部".
										totalCount = resultData.getInt("total");
									} else if (code.equals("90002")) {
										startActivity(new Intent(
												ServiceCompareActivity.this,
												LoginActivity.class));
									} else {
										showMsg(jsonObject.getString("message"));
									}

									// The dialog closes for every response code, not only "0".
									if (!isRefrash) {
										if (myDialog != null) {
											myDialog.dismiss();
										}
									}
								} catch (Exception e) {
									// A parse failure also closes the dialog. For a page load,
									// restorePage is not called here, so currentPage keeps the
									// page that was asked for.
									if (!isRefrash) {
										if (myDialog != null) {
											myDialog.dismiss();
										}
									}
									showMsg("请求失败，请稍后重试");
								}


						}
					});
		}
	}

	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("服务比价");
		data_Listview = (ListView) findViewById(R.id.store_data_Listview);
		all_area = (LinearLayout) findViewById(R.id.store_all_area);
		all_area_img = (ImageView) findViewById(R.id.store_all_area_img);
		all_class = (LinearLayout) findViewById(R.id.store_all_class);
		all_class_img = (ImageView) findViewById(R.id.store_all_class_img);
		default_sort = (LinearLayout) findViewById(R.id.store_default_sort);
		default_sort_img = (ImageView) findViewById(R.id.store_default_sort_img);
		search_btn = (LinearLayout) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.back_ll);
		back.setOnClickListener(this);

		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);

		mTView = (LinearLayout) findViewById(R.id.store_TView);

		// Both popups are built once here and reused. Their item callbacks come back to this
		// activity.
		mSpinerPopWindow = new SpinerPopWindow(this, data_Listview);
		mSpinerPopWindow.setItemListener(this);

		mSpinerPopWindow2 = new SpinerPopWindow2(this, data_Listview);
		mSpinerPopWindow2.setItemListener(this, this);

		((TextView) findViewById(R.id.store_default_sort_txt)).setText("离我最近");
		// The footer starts with its text and progress bar in whatever state the layout gives
		// them. viewHandler and restorePage switch them later.
		lvNews_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);
		// Row taps open the store detail. Footer taps are filtered out in onItemClick.
		data_Listview.setOnItemClickListener(this);
	}

	/**
	 * The first call creates the adapter and decides once whether paging is possible. The footer
	 * and scroll listener are attached only if that first list has at least pageSize (10) rows.
	 * For example, a first result of 7 rows gets neither, and no later page is ever requested.
	 */
	private void setAdapter(List<ServiceInfo> list) {
		if (preferentAdapter == null) {
			preferentAdapter = new ServiceCompareAdapter(this);
			preferentAdapter.setDataList(list);
			// 如果有数据再加载footer防止不满一页时最下方也出现加载
			if (list.size() >= pageSize) {
				data_Listview.addFooterView(lvNews_footer);
				data_Listview.setOnScrollListener(this);
			}
			data_Listview.setAdapter(preferentAdapter);
			preferentAdapter.notifyDataSetChanged();
		} else {
			// Later calls pass the list again, because initDate may have replaced dataList with a
			// new list object.
			preferentAdapter.setDataList(list);
			preferentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles a row picked in whichever popup selection says is open. Area and type picks clear
	 * dataList and query page 1 with every current filter. A sort pick only updates state;
	 * defaultId is sent by the next query, such as the one onClick() runs on confirm.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(int pos, View v) {
		currentPage = 1;
		if (selection == 1) {
			dataList.clear();
			// Row 0 of regionListCache is the "全部区域" entry seeded in showPopWindow, with an empty
			// regionId, so picking it queries every area.
			HashMap<String, String> map = (HashMap<String, String>) regionListCache
					.get(pos);
			((TextView) findViewById(R.id.store_all_area_txt))
					.setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;
			initDate(carInfo.getModelId(), maintain_items, service_items,
					defaultId, latitude, longitude, pageSize, currentPage,
					regionId, couponTypeId, false);
		} else if (selection == 2) {
			dataList.clear();
			// Row 0 of typeListCache is the seeded "全部分类" entry with typeId "999999999".
			StoreTypeInfo storeTypesInfo = (StoreTypeInfo) typeListCache
					.get(pos);
			if ("999999999" == storeTypesInfo.getTypeId()) {
				couponTypeId = "";// 全部分类传空id去查询
			} else {
				couponTypeId = storeTypesInfo.getTypeId() + "";
			}
			selectedItem2 = pos;
			((TextView) findViewById(R.id.store_all_class_txt))
					.setText(storeTypesInfo.getTypeName());
			initDate(carInfo.getModelId(), maintain_items, service_items,
					defaultId, latitude, longitude, pageSize, currentPage,
					regionId, couponTypeId, false);
		} else if (selection == 3) {
			// Every status is set to "false" first. The toggle below therefore always sets the
			// picked row to "true", which leaves exactly one sort row marked.
			for (int i = 0; i < nameList.size(); i++) {
				((Map<String, String>) nameList.get(i)).put("status", "false");
			}
			if (((HashMap<String, String>) nameList.get(pos)).get("status")
					.equals("true")) {
				((HashMap<String, String>) nameList.get(pos)).put("status",
						"false");
			} else {
				((HashMap<String, String>) nameList.get(pos)).put("status",
						"true");
			}
			HashMap<String, String> map = (HashMap<String, String>) nameList
					.get(pos);
			// The row's defaultId becomes the sort order for later queries. Its "default" text
			// labels the header.
			defaultId = map.get("defaultId");
			selectedItem3 = pos;
			((TextView) findViewById(R.id.store_default_sort_txt))
					.setText(map.get("default"));
		}
	}

	/**
	 * Same logic as the overload above, which takes a View. A change to one should be made to
	 * both.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(int pos) {
		currentPage = 1;
		if (selection == 1) {
			dataList.clear();
			HashMap<String, String> map = (HashMap<String, String>) regionListCache
					.get(pos);
			((TextView) findViewById(R.id.store_all_area_txt))
					.setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;
			// Uses the current sort and store type with the new area. currentPage was reset to 1
			// above.
			initDate(carInfo.getModelId(), maintain_items, service_items,
					defaultId, latitude, longitude, pageSize, currentPage,
					regionId, couponTypeId, false);
		} else if (selection == 2) {
			dataList.clear();
			StoreTypeInfo storeTypesInfo = (StoreTypeInfo) typeListCache
					.get(pos);
			if ("999999999" == storeTypesInfo.getTypeId()) {
				couponTypeId = "";// 全部分类传空id去查询
			} else {
				couponTypeId = storeTypesInfo.getTypeId() + "";
			}
			selectedItem2 = pos;
			((TextView) findViewById(R.id.store_all_class_txt))
					.setText(storeTypesInfo.getTypeName());
			// Uses the current sort and area with the new store type.
			initDate(carInfo.getModelId(), maintain_items, service_items,
					defaultId, latitude, longitude, pageSize, currentPage,
					regionId, couponTypeId, false);
		} else if (selection == 3) {
			for (int i = 0; i < nameList.size(); i++) {
				((Map<String, String>) nameList.get(i)).put("status", "false");
			}

			// As above, the loop has just cleared every status, so this always marks the picked
			// row.
			if (((HashMap<String, String>) nameList.get(pos)).get("status")
					.equals("true")) {
				((HashMap<String, String>) nameList.get(pos)).put("status",
						"false");
			} else {
				((HashMap<String, String>) nameList.get(pos)).put("status",
						"true");
			}

			HashMap<String, String> map = (HashMap<String, String>) nameList
					.get(pos);
			defaultId = map.get("defaultId");
			selectedItem3 = pos;
			((TextView) findViewById(R.id.store_default_sort_txt))
					.setText(map.get("default"));
		}
	}

	/**
	 * Toggles one row of the right-hand column; no query runs until onClick(). A row whose label
	 * is "所有门店" is exclusive: picking it clears all others, and picking any other row clears it.
	 * Rows 1 to 4 then set the request flags, and rows 5 to 8 are read only by onClick().
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onRightItemClick(int pos) {
		// 点所有门店，把其它选项全部清空
		if (!((HashMap<String, String>) rightData.get(pos)).get("default")
				.equals("所有门店")) {
			// Only the first row labelled "所有门店" is cleared. The picked row is then flipped.
			for (int i = 0; i < rightData.size(); i++) {
				if (((HashMap<String, String>) rightData.get(i)).get("default")
						.equals("所有门店")) {
					((HashMap<String, String>) rightData.get(i)).put("status",
							"false");
					break;
				}
			}

			if (((HashMap<String, String>) rightData.get(pos)).get("status")
					.equals("true")) {
				((HashMap<String, String>) rightData.get(pos)).put("status",
						"false");
			} else {
				((HashMap<String, String>) rightData.get(pos)).put("status",
						"true");
			}

		} else {
			// Picking "所有门店" clears every row and marks only that one, even if it was already
			// marked.
			for (int i = 0; i < rightData.size(); i++) {
				((HashMap<String, String>) rightData.get(i)).put("status",
						"false");
			}
			((HashMap<String, String>) rightData.get(pos)).put("status", "true");
		}

		// Example: with rows 1 and 3 marked, supportDiscountCode and supportDiscountTime become
		// "1", merchantStatus stays "1" and supportCoupon stays "0".
		if ( ((HashMap<String, String>) rightData.get(1)).get("status").equals(
				"true")) {
			supportDiscountCode = "1";
		} else {
			supportDiscountCode = "0";
		}

		if ( ((HashMap<String, String>) rightData.get(2)).get("status").equals(
				"true")) {
			merchantStatus = "2";
		} else {
			merchantStatus = "1";
		}

		if ( ((HashMap<String, String>) rightData.get(3)).get("status").equals(
				"true")) {
			supportDiscountTime = "1";
		} else {
			supportDiscountTime = "0";
		}

		if ( ((HashMap<String, String>) rightData.get(4)).get("status").equals(
				"true")) {
			supportCoupon = "1";
		} else {
			supportCoupon = "0";
		}

		// If the toggle left no row marked, row 0 is marked again, so the column never ends up
		// with nothing selected.
		boolean b = false;
		for (int i = 0; i < rightData.size(); i++) {
			if (((HashMap<String, String>) rightData.get(i)).get("status")
					.equals("true")) {
				b = true;
				break;
			}
		}
		if (!b) {
			((HashMap<String, String>) rightData.get(0)).put("status", "true");
		}

	}

	// 确定按钮点击时执行查询
	@SuppressWarnings("unchecked")
	@Override
	public void onClick() {
		// Rebuilt from scratch on each confirm, so unmarking a level row removes it from the
		// filter.
		authLevel = "";
		
		// Rows 5 to 8 add "A", "B", "C" and "D" in order, joined by commas. Example: rows 5 and 7
		// marked give "A,C".
		if (((HashMap<String, String>) rightData.get(5)).get("status").equals(
				"true")) {
			if(!TextUtils.isEmpty(authLevel)){
				authLevel+=",A";
			}else{
				authLevel = "A";
			}
		}
		if (((HashMap<String, String>) rightData.get(6)).get("status").equals(
				"true")) {
			if(!TextUtils.isEmpty(authLevel)){
				authLevel+=",B";
			}else{
				authLevel = "B";
			}
		}
		if (((HashMap<String, String>) rightData.get(7)).get("status").equals(
				"true")) {
			if(!TextUtils.isEmpty(authLevel)){
				authLevel+=",C";
			}else{
				authLevel = "C";
			}
		}
		if (((HashMap<String, String>) rightData.get(8)).get("status").equals(
				"true")) {
			if(!TextUtils.isEmpty(authLevel)){
				authLevel+=",D";
			}else{
				authLevel = "D";
			}
		}
		
		// A marked row 0 overrides the level rows and leaves the filter empty.
		if (((HashMap<String, String>) rightData.get(0)).get("status").equals(
				"true")) {
			authLevel = "";
		}
		// Fresh query: page 1 and an empty dataList, so initDate replaces the list rather than
		// appending to it.
		currentPage = 1;
		dataList.clear();
		if(!TextUtils.isEmpty(authLevel)){
			if(authLevel.endsWith(",")){
				authLevel = authLevel.substring(0, authLevel.length()-1);
			}
		}
		Log.e("","authLevel="+authLevel+"  supportDiscountCode="+supportDiscountCode+"  merchantStatus="+merchantStatus+"  supportDiscountTime="+supportDiscountTime+"  supportCoupon="+supportCoupon);
		// Sends the sort from the last sort pick together with the current area and type filters
		// and the flags from onRightItemClick.
		initDate(carInfo.getModelId(), maintain_items, service_items, defaultId,
				latitude, longitude, pageSize, currentPage, regionId,
				couponTypeId, false);
	}

	@Override
	public void onClick(View v) {
		// selection is set before showPopWindow, because setSelectionIcon and the popup callbacks
		// read it to know which list is open.
		if (v == all_area) {
			selection = 1;
			showPopWindow(selection);
		} else if (v == all_class) {
			selection = 2;
			showPopWindow(selection);
		} else if (v == default_sort) {
			selection = 3;
			showPopWindow(selection);
		} else if (v == search_btn) {// 进入搜索页
			startActivity(new Intent(ServiceCompareActivity.this,
					SearchStoreActivity.class));
		} else if (v == back) {
			finish();
		}
	}

	private void showSpinWindow2() {
		// The second popup always gets the current rightData, so the option rows keep their marks
		// between openings.
		mSpinerPopWindow2.setConfig(true, rightData, 100);

		mSpinerPopWindow2.setWidth(mTView.getWidth());
		mSpinerPopWindow2.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow2.showAsDropDown(mTView);
	}

	private void showSpinWindow() {
		// Used for area and type. The popup matches the header bar's width.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unchecked")
	private void showPopWindow(int selection) {
		// nameList is shared with the network callbacks, so it is cleared before each list is
		// built or fetched.
		nameList.clear();
		switch (selection) {
		case 1:
			// With an empty cache, only the "全部区域" row is seeded and getRegions appends to it and
			// shows the popup itself. If that fetch fails, the cache stays empty and the next open
			// tries again.
			if (regionListCache.size() == 0) {// 判断缓存是否为0,进网络
				Map<String, String> regionMap = new HashMap<String, String>();// 默认填充第一条数据
				regionMap.put("parentId", "");
				regionMap.put("regionId", "");
				regionMap.put("regionName", "全部区域");
				regionMap.put("regionType", "");
				nameList.add(regionMap);
				getRegions();
			} else {
				// setSelectionIcon must run before refreshData, because it sets selectedImg and
				// selectedTxt, which are passed in.
				showSpinWindow();
				setSelectionIcon();
				mSpinerPopWindow.refreshData(regionListCache, selection - 1,
						selectedImg, mTView, selectedTxt, selectedItem1);
			}
			break;
		case 2:
			// Same pattern as areas. The seeded "全部分类" row carries typeId "999999999", which
			// onItemClick turns into an empty couponTypeId.
			if (typeListCache.size() == 0) {// 判断缓存是否为0,进网络
				StoreTypeInfo storeTypesInfo = new StoreTypeInfo();
				storeTypesInfo.setTypeId("999999999");// 默认填充第一条数据
				storeTypesInfo.setTypeName("全部分类");
				nameList.add(storeTypesInfo);
				getCouponTypes();
			} else {
				showSpinWindow();
				setSelectionIcon();
				mSpinerPopWindow.refreshData(typeListCache, 4, selectedImg,
						mTView, selectedTxt, selectedItem2);
			}
			break;
		case 3:
			// The sort list is built locally, but opening it still needs a network connection.
			if (!NetWorkUtil.isNetworkAvailable(ServiceCompareActivity.this)) {
				showMsg("当前网络异常，请检查网络设置！");
			} else {

				// Five fixed sort rows with the defaultId values "4", "3", "5", "2" and "1", in
				// that order.
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("defaultId", "4");
				map1.put("status", "false");
				map1.put("default", "离我最近");
				nameList.add(map1);

				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("defaultId", "3");
				map2.put("status", "false");
				map2.put("default", "评价最高");
				nameList.add(map2);

				Map<String, String> map5 = new HashMap<String, String>();
				map5.put("defaultId", "5");
				map5.put("status", "false");
				map5.put("default", "人气最高");
				nameList.add(map5);

				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("defaultId", "2");
				map3.put("status", "false");
				map3.put("default", "价格最高");
				nameList.add(map3);

				Map<String, String> map4 = new HashMap<String, String>();
				map4.put("defaultId", "1");
				map4.put("status", "false");
				map4.put("default", "价格最低");
				nameList.add(map4);
				int i;
				// Marks the row whose defaultId equals the current one. If defaultId is empty, the
				// first row is marked instead.
				if (!TextUtils.isEmpty(defaultId)) {
					for (i = 0; i < nameList.size(); i++) {
						if (((HashMap<String, String>) nameList.get(i)).get(
								"defaultId").equals(defaultId)) {
							((HashMap<String, String>) nameList.get(i)).put(
									"status", "true");
							break;
						}
					}
				} else {
					((HashMap<String, String>) nameList.get(0)).put("status",
							"true");
				}
				// Built only once, so the marks survive reopening the popup. Row 0 starts marked,
				// and each row's defaultId is its index.
				if (rightData == null) {
					rightData = new ArrayList<Object>();
					String[] defaultNames = getResources().getStringArray(
							R.array.service_type);
					for (i = 0; i < defaultNames.length; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("defaultId", i + "");
						map.put("default", defaultNames[i]);
						if (i == 0) {
							map.put("status", "true");
						} else {
							map.put("status", "false");
						}
						rightData.add(map);
					}
				}
				showSpinWindow2();
				setSelectionIcon();
				mSpinerPopWindow2.refreshData(nameList, selection - 1,
						selectedImg, mTView, selectedTxt, selectedItem3);
			}

			break;
		}

	}

	// 获取城内区域
	public void getRegions() {
		if (!NetWorkUtil.isNetworkAvailable(ServiceCompareActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			RegionEntity region = MyApplication.getInstance()
					.getCurrentRegion();

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "GET"));
			valuePairs.add(new BasicNameValuePair("request_content",
					"get_regions"));
			// Same "321" fallback as onCreate, but without the empty-id check.
			valuePairs.add(new BasicNameValuePair("parent_id", region == null ? "321" : region.getRegionId()));

			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			params.addBodyParameter("sign",
					StringUtil.getSignString(valuePairs, ""));

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								String code = jsonObject.getString("code");
								if (code.equals("0")) {
									JSONArray itemsArr = jsonObject
											.getJSONObject("resultData")
											.getJSONArray("items");
									// The numeric ids are stored as strings, so onItemClick can
									// send regionId directly as district_id.
									for (int i = 0; i < itemsArr.length(); i++) {
										JSONObject items = (JSONObject) itemsArr
												.get(i);
										Map<String, String> regionMap = new HashMap<String, String>();
										regionMap.put("parentId",
												items.getInt("parentId") + "");
										regionMap.put("regionId",
												items.getInt("regionId") + "");
										regionMap.put("regionName",
												items.getString("regionName"));
										regionMap.put("regionType",
												items.getInt("regionType")
														+ "");
										nameList.add(regionMap);
									}
									// The cache copies nameList including the seeded row, so the
									// cached list and the first fetch show the same rows.
									regionListCache.addAll(nameList);
									showSpinWindow();
									setSelectionIcon();
									mSpinerPopWindow.refreshData(nameList,
											selection - 1, selectedImg, mTView,
											selectedTxt, selectedItem1);

								} else if (code.equals("90002")) {
									startActivity(new Intent(
											ServiceCompareActivity.this,
											LoginActivity.class));
								} else {
									showMsg(jsonObject.getString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								showMsg("请求失败，请稍后重试");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed request only prints the message. No popup opens and the
							// cache stays empty.
							System.out.println(msg);
						}
					});
		}
	}

	// 获取门店类型
	private void getCouponTypes() {

		if (!NetWorkUtil.isNetworkAvailable(ServiceCompareActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// Fetches store types on a background thread and shows the type popup on the main
			// thread in onPostExecute.
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "get_place_types");
					// Unlike the other requests, the sign here is computed over a map.
					param.put("sign", StringUtil.getSignString(param, ""));
					String resultStr = URLClientUtil.AccessWebUtil(param,
							Constant.MerchantServerUrl);

					return resultStr;
				}

				@Override
				protected void onPostExecute(String resultStr) {
					// A result that cannot be parsed ends in the catch below and shows the retry
					// message.
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");
						if (code.equals("0")) {
							JSONArray itemsArr = jsonObject
									.getJSONObject("resultData").getJSONArray(
											"items");
							for (int i = 0; i < itemsArr.length(); i++) {
								JSONObject items = (JSONObject) itemsArr.get(i);
								StoreTypeInfo storeTypesInfo = new StoreTypeInfo();
								storeTypesInfo
										.setTypeId(items.getString("typeId"));
								storeTypesInfo.setTypeName(items
										.getString("typeName"));
								// typeNameShort is optional. A row without it keeps the type's
								// other fields.
								try {
									storeTypesInfo.setTypeNameShort(items
											.getString("typeNameShort"));
								} catch (Exception e) {
								}
								nameList.add(storeTypesInfo);
							}
							// Cached like the regions, including the seeded "全部分类" row at index 0.
							typeListCache.addAll(nameList);
							showSpinWindow();
							setSelectionIcon();
							mSpinerPopWindow.refreshData(nameList, 4,
									selectedImg, mTView, selectedTxt,
									selectedItem2);
						} else if (code.equals("90002")) {
							startActivity(new Intent(
									ServiceCompareActivity.this,
									LoginActivity.class));
						} else {
							showMsg(jsonObject.getString("message"));
						}
					} catch (Exception e) {
						showMsg("请求失败，请稍后重试");
					}
				}

			}.execute();
		}
	}

	/***
	 * 当点击时改变箭头的图样
	 **/
	private void setSelectionIcon() {
		// Highlights the arrow of the open header, sets the popup background for that position and
		// stores that header's arrow and text for refreshData. Only the open header's text colour
		// is set here.
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			((TextView) findViewById(R.id.store_all_area_txt))
					.setTextColor(getResources().getColor(
							R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView) findViewById(R.id.store_all_class_txt))
					.setTextColor(getResources().getColor(
							R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_class_txt);
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView) findViewById(R.id.store_default_sort_txt))
					.setTextColor(getResources().getColor(
							R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView) findViewById(R.id.store_default_sort_txt);
			break;
		}
	}

	// 在线预约至服务确认页面
	@OnClick(R.id.mCartBtn)
	private void ReserveService(View v) {

		// An empty customer id means the user is not logged in, so the login screen opens instead.
		if (TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
			startActivity(new Intent(ServiceCompareActivity.this,
					LoginActivity.class));
		} else {
			ServiceInfo serviceInfo = null;
			// There is no break, so if several entries were marked the last one wins. The receiver
			// below leaves at most one entry marked.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getIsSelected()) {
					serviceInfo = dataList.get(i);
				}
			}
			if (serviceInfo == null) {
				showMsg("请选择预约项");
			} else {
				// Goes straight to order submission, passing the same extras this activity was
				// started with, plus the chosen entry.
				Intent intent = new Intent(ServiceCompareActivity.this,
						SubmitServiceOrdersActivity.class);
				intent.putExtra("carInfo", carInfo);
				intent.putExtra("serviceInfo", serviceInfo);
				intent.putExtra("maintain_items", maintain_items);
				intent.putExtra("service_items", service_items);
				intent.putExtra("maintain_count_json", maintain_count_json);
				intent.putExtra("service_count_json", service_count_json);
				intent.putExtra("car_mileage", car_mileage);
				startActivity(intent);
			}
		}
	}

	// 预约商品-进入配件比价页面
	@OnClick(R.id.mReserveBtn)
	private void ReservePart(View v) {
		// Same login check as ReserveService. Here the first marked entry is used, and part prices
		// are checked before any order page opens.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {

			ServiceInfo serviceInfo = null;
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getIsSelected()) {
					serviceInfo = dataList.get(i);
					break;
				}
			}
			if (serviceInfo == null) {
				showMsg("请选择预约项");
				return;
			}
			loadData(maintain_items, service_items, serviceInfo);
		} else {
			startActivity(new Intent(ServiceCompareActivity.this,
					LoginActivity.class));
		}
	}

	/**
	 * Asks for part prices at the chosen merchant. If none come back, it goes straight to order
	 * submission and finishes this activity; otherwise it opens the part comparison with the parts
	 * and logistics prices.
	 */
	private void loadData(final String maintain_items, final String service_items,
			final ServiceInfo serviceInfo) {
		RegionEntity region = MyApplication.getInstance()
				.getCurrentRegion();

		final String regionCityId;
		// Uses the current region again rather than cityId, with the same "321" fallback.
		regionCityId = region == null ? "321" : region.getRegionId();

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"get_merchant_part_goods_prices"));

		valuePairs.add(new BasicNameValuePair("liyang_id", carInfo.getLiyangId()));
		valuePairs.add(new BasicNameValuePair("maintain_items", maintain_items));
		valuePairs.add(new BasicNameValuePair("service_items", service_items));

		valuePairs.add(new BasicNameValuePair("maintain_count_json",
				maintain_count_json));
		valuePairs.add(new BasicNameValuePair("service_count_json",
				service_count_json));
		valuePairs.add(new BasicNameValuePair("city_id", regionCityId));
		// Fixed request: sort "5", first page of 20 rows, limited to the chosen merchant.
		valuePairs.add(new BasicNameValuePair("sort_order", "5"));
		valuePairs.add(new BasicNameValuePair("current_page_num", "1"));
		valuePairs.add(new BasicNameValuePair("page_size", "20"));
		valuePairs.add(new BasicNameValuePair("merchant_id", serviceInfo
				.getMerchantId()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.ServiceUrl, params,
				new RequestCallBack<String>() {

					// Created in onStart, so onFailure and onSuccess both have a dialog to
					// dismiss.
					LoadingDialog loadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						
						loadingDialog = new LoadingDialog(
								ServiceCompareActivity.this, R.style.dialogNeed,
								"加载中..");
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("----------get_merchant_part_goods_prices ",
								responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							// This throws if the response has no "message" field. Such a response
							// then goes to the catch, which closes the dialog and shows a message.
							jsonObject.getString("message");
							if (code.equals("0")) {
								ArrayList<RecommendPart> parts = RecommendPart
										.getCommentPart(jsonObject
												.getJSONObject("resultData"));
								// With no parts to compare, the service is booked directly, and
								// this activity finishes so back does not return to it.
								if (parts.size() == 0) {// 没有数据直接预约服务

									Intent intent = new Intent(
											ServiceCompareActivity.this,
											SubmitServiceOrdersActivity.class);
									intent.putExtra("carInfo", carInfo);
									intent.putExtra("serviceInfo", serviceInfo);
									intent.putExtra("maintain_items",
											maintain_items);
									intent.putExtra("service_items",
											service_items);
									intent.putExtra("maintain_count_json",
											maintain_count_json);
									intent.putExtra("service_count_json",
											service_count_json);
									intent.putExtra("car_mileage",
											car_mileage);
									startActivity(intent);

									finish();
								} else {
									
									// Each value is read as a string and parsed with
									// Util.parseDouble. A missing field throws into the catch
									// below.
									double logistic_first_price = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_first_price"));
									double logistic_first_weight = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_first_weight"));
									double logistic_renewal_weight = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_renewal_weight"));
									double logistic_renewal_price = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_renewal_price"));
										
									
									Intent intent = new Intent(
											ServiceCompareActivity.this,
											PartCompareActivity.class);
									intent.putExtra("carInfo", carInfo);
									intent.putExtra("serviceInfo", serviceInfo);
									intent.putExtra("maintain_items",
											maintain_items);
									intent.putExtra("service_items",
											service_items);
									intent.putExtra("maintain_count_json",
											maintain_count_json);
									intent.putExtra("service_count_json",
											service_count_json);
									intent.putExtra("car_mileage",
											car_mileage);

									intent.putExtra("parts", parts);
									intent.putExtra("logistic_first_price", logistic_first_price);
									intent.putExtra("logistic_first_weight", logistic_first_weight);
									intent.putExtra("logistic_renewal_weight", logistic_renewal_weight);
									intent.putExtra("logistic_renewal_price", logistic_renewal_price);
									startActivity(intent);
								}
							}

							// Reached for every code, so a code other than "0" just closes the
							// dialog with no message.
							loadingDialog.dismiss();
						} catch (Exception e) {
							loadingDialog.dismiss();
							showMsg("请求失败，请稍后重试");
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with rows 5 to 10 on screen, firstVisibleItem is 5 and visibleItemCount is 6,
		// so visibleLastIndex is 11.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only registered when setAdapter added the footer. The footer row makes the last index
		// one past the adapter count.
		int itemsLastIndex = preferentAdapter.getCount(); // 数据集的条目数
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Log.d("onScrollStateChanged", "滚动完成");
			// Example: 10 loaded rows give lastIndex 11. The check is true only when scrolling
			// stops with the footer as the last visible row.
			if (visibleLastIndex == lastIndex) {
				// The footer row is counted. Example: with total 23 and all 23 rows loaded,
				// totalItemCount is 24 and the footer shows "已加载全部".
				if (totalItemCount == (totalCount + 1)) {// 如果已经全部加载则显示没有更多数据
					viewHandler.sendEmptyMessage(1);
				} else {
					tempCurrentPage = currentPage;
					// Example: 20 rows plus the footer give totalItemCount 21, so 21 / 10 + 1 asks
					// for page 3. The old page is kept in tempCurrentPage in case the load fails.
					currentPage = (totalItemCount / pageSize) + 1;
					viewHandler.sendEmptyMessage(0);
				}
			}
			break;
		}
	}

	/**
	 * Created on the main thread, so the footer updates and the page request run there.
	 */
	Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:
				lvNews_foot_more.setVisibility(View.VISIBLE);
				lvNews_foot_more.setText("加载中...");
				lvNews_foot_progress.setVisibility(View.VISIBLE);

				// When the computed page equals the saved one, no request is sent; the footer
				// still switches to loading.
				if (tempCurrentPage != currentPage) {// 防止滚动的过程中多次刷新
					Log.d("onScrollStateChanged", "滚动完成----currentPage::"
							+ currentPage);

					// A page load with the current filters and sort. The true flag makes initDate
					// append the rows and skip the dialog.
					initDate(carInfo.getModelId(), maintain_items,
							service_items, defaultId, latitude, longitude,
							pageSize, currentPage, regionId, couponTypeId, true);
				}
				break;
			case 1:
				// Hides the text and progress bar; the "已加载全部" text is set while the text is
				// hidden.
				lvNews_foot_more.setVisibility(View.GONE);
				lvNews_foot_more.setText("已加载全部");
				lvNews_foot_progress.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row sits at position dataList.size(), so taps on it are ignored.
		if (position >= dataList.size()) {
			return;
		}
		Intent intent = new Intent(ServiceCompareActivity.this, StoreDetailActivity.class);
		intent.putExtra("fromFlag", "service");
		// The position is passed along. The receiver below selects an item by a "position" extra
		// on the "com.belleren..baoyanghui.updata_service" broadcast.
		intent.putExtra("position", position);
		intent.putExtra("merchantPlaceId", dataList.get(position).getMerchantPlaceId());
		// Started for a result, but onActivityResult only calls the superclass; selection comes
		// back through the receiver.
		startActivityForResult(intent, 1);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Positions outside dataList, including the -1 default for a missing extra, change
			// nothing.
			int position = intent.getIntExtra("position", -1);
			if (position >= 0 && position < dataList.size()) {
				// Every entry is cleared before one is marked, so at most one entry is selected
				// for the booking buttons.
				for (int i=0;i<dataList.size();i++) {
					dataList.get(i).setIsSelected(false);
				}
				dataList.get(position).setIsSelected(true);
				preferentAdapter.notifyDataSetChanged();
			}
		}
	};

}
