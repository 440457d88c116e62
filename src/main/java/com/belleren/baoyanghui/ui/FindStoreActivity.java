/*
 * Shows a paged list of stores that the server returns for the current city and filters, and lets
 * the user narrow it with three drop-down tabs: area, category, and a combined sort-and-filter
 * panel. Each filter change writes its value into the activity's request fields, resets paging,
 * empties dataList and calls initDate, which signs and sends the query off the UI thread and
 * appends the rows it gets back. Region and category lists are fetched on first opening and served
 * from in-memory caches once a fetch succeeds, while nameList is reused as the working list of
 * whichever drop-down is opening. Scrolling to the end requests mCurrentpageNum, which HasFootView
 * advances only while fewer rows are held than the server's total.
 */
package com.belleren.baoyanghui.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.entity.StoreInfo;
import com.belleren.baoyanghui.entity.StoreTypeInfo;
import com.belleren.baoyanghui.service.StoreService;
import com.belleren.baoyanghui.ui.adapter.StoreAdapter;
import com.belleren.baoyanghui.ui.fragment.HomeBottomFragment;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter2;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow2;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own tab clicks, list scrolling, row taps and both drop-down
 * windows, so every callback below reads and writes the same filter fields directly.
 */
@SuppressLint("NewApi") public class FindStoreActivity extends BaseFragmentActivity
		implements View.OnClickListener, XListView.IXListViewListener, AbstractSpinerAdapter2.IOnItemSelectListener2,
		AbstractSpinerAdapter.IOnItemSelectListener, AbstractSpinerAdapter2.IOnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Pending action set by setActionCode; onActivityResult opens the matching screen once login
	 * reports success.
	 */
	private int actionCode;

	private ImageView all_area_img, all_class_img, default_sort_img,
			selectedImg;

	/* 自定义的下拉列表 */
	private LinearLayout mTView;
	private TextView selectedTxt, storeIamge;
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow2 mSpinerPopWindow2;
	private LinearLayout ll_store;
	private LinearLayout default_sort, all_area, all_class, search_btn, back;
	LoadingDialog myDialog;

	/**
	 * Index of the highlighted row in the area, category and sort drop-downs, passed to
	 * refreshData so the window can mark the last pick.
	 */
	private int selectedItem1 = 0, selectedItem2 = 0,
			selectedItem3 = 0;
	/**
	 * nameList is cleared and refilled by showPopWindow for whichever drop-down is opening, and
	 * the pick handlers read it by position. nameList2 holds the filter rows of the sort panel and
	 * is built once; each row is a map with a "default" label and a "status" of "true" or "false".
	 * The two caches keep fetched region maps and StoreTypeInfo entries, each list led by its
	 * "all" row.
	 */
	private List<Object> nameList = new ArrayList<Object>(),
			nameList2 = new ArrayList<Object>(),
			regionListCache = new ArrayList<Object>(),
			typeListCache = new ArrayList<Object>();
	/**
	 * Which drop-down is open: 1 area, 2 category, 3 sort panel. onClick(View) sets it; the pick
	 * handlers and setSelectionIcon read it.
	 */
	int selection = 0;

	private XListView data_Listview;
	private StoreAdapter preferentAdapter;
	private List<StoreInfo> dataList;
	/**
	 * Page number of the next request; reset to 1 on every filter change and advanced by
	 * HasFootView after a page that brings rows.
	 */
	private int mCurrentpageNum = 1;  //当前的第几页
	private int mPageSize = 20;    //每页显示的行数
	/**
	 * Total row count last reported by the server; load-more stays on while dataList holds fewer
	 * rows than this.
	 */
	private int maxUnuseNum;
	/* 以下是请求参数 */
	String regionId = "", couponTypeId = "", defaultId = "3",
			carId, modleId, authLevel, tmGps, cityId,
			supportDiscountCode = "0", merchantStatus = "1",
			supportDiscountTime = "0", supportCoupon = "0",onlineService = "0";
	private boolean checbox;

	/**
	 * Builds the views and bottom bar, then requests page 1 with the default filters; the list
	 * stays hidden until the first response comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_store);
		ViewUtils.inject(this);
		initView();
		addBottomFragment();
		dataList = new ArrayList<StoreInfo>();
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// Without a current region the city falls back to the fixed id "321", the same fallback
		// that initDate and getRegions use.
		cityId = region == null ? "321" : region.getRegionId();
		data_Listview.setVisibility(View.GONE);

		/* 判断 是不是4s店，如果是请求时带上carId、modelId */
		TextView STypeNameView = (TextView) findViewById(R.id.store_all_class_txt);
		// The category starts at whatever label the layout shows; when it reads "4S", the user's
		// car and model ids go into the request.
		if (STypeNameView.getText().equals("4S")) {
			carId = MyApplication.getInstance().getCarId();
			modleId = MyApplication.getInstance().getModelId();
		}
		dataList.clear();
		tmGps = MyApplication.getInstance().getmGps();
		// defaultId starts at "3", so the first request goes out without a GPS location; only sort
		// "1" keeps it.
		if (defaultId.equals("3") || defaultId.equals("2")) {
			tmGps = "";
		}
		initDate(regionId, tmGps, "", "", defaultId, couponTypeId,
				mCurrentpageNum, mPageSize, cityId, supportDiscountCode,
				merchantStatus, supportDiscountTime, supportCoupon, authLevel,onlineService);
	}

	/**
	 * Puts the shared bottom bar fragment into coupon_fragment_layout, replacing anything already
	 * there.
	 */
	private void addBottomFragment() {
		HomeBottomFragment bottomFragment = new HomeBottomFragment();
		bottomFragment.setArguments(FindStoreActivity.class, false);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.coupon_fragment_layout, bottomFragment).commit();
	}

	/**
	 * Stores which action to resume after login (see onActivityResult), then reloads with the
	 * current filters from page 1.
	 */
	public void setActionCode(int code) {
		actionCode = code;
		mCurrentpageNum = 1;
		dataList.clear();

		// The 4S check reads the category label currently shown, so whether car ids are sent
		// follows the category the user last picked.
		TextView STypeNameView = (TextView) findViewById(R.id.store_all_class_txt);
		if (STypeNameView.getText().equals("4S")) {
			carId = MyApplication.getInstance().getCarId();
			modleId = MyApplication.getInstance().getModelId();
		}
		initDate(regionId, tmGps, "", "", defaultId, couponTypeId,
				mCurrentpageNum, mPageSize, cityId, supportDiscountCode,
				merchantStatus, supportDiscountTime, supportCoupon, authLevel,onlineService);
	}

	/**
	 * Reacts only to the login result code. actionCode then picks the screen to open, with 2, 3,
	 * 4, 5 and 6 each mapped to one screen, and 1 or any other value opening nothing. Cancelled
	 * results and the request code are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
		} else if (resultCode == Constant.LoginResultCode) {// 登录
			if (actionCode == 2) {
				Intent intent2 = new Intent(this, ServiceCarInfoActivity.class);
				startActivity(intent2);
			} else if (actionCode == 1) {
			}
			if (actionCode == 3) {
				Intent intent3 = new Intent(this, MyFavoritesActivity.class);
				startActivity(intent3);
			}
			if (actionCode == 5) {
				Intent intent = new Intent(this, MyCenterActivity.class);
				startActivity(intent);
			}
			if (actionCode == 6) {
				Intent intent = new Intent(this, ChatListActivity.class);
				startActivity(intent);
			}
			if (actionCode == 4) {
				Intent intent = new Intent(this, MyGoldActivity.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * 按筛选条件分页请求门店列表。
	 * region_id -- 地区ID key_word -- 关键字
	 * place_type -- 类型ID，为空表示全部 order_type -- 排序方式
	 * gps_location -- 定位坐标 current_page_num -- 当前页码
	 */
	private void initDate(final String regionId, final String gpsLocation,
			final String gpsRange, final String keyWord,
			final String orderType, final String placeType,
			final int currentPageNum, final int pageSize,
			final String cityId, final String supportDiscountCode,
			final String merchantStatus, final String supportDiscountTime,
			final String supportCoupon, final String authLevel,final String onlineService) {
		// With no network only a toast is shown; nothing is requested and no field changes.
		if (!NetWorkUtil.isNetworkAvailable(FindStoreActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// 调用对话框；
			myDialog = new LoadingDialog(FindStoreActivity.this,
					R.style.dialogNeed, "加载中...");
			// A new dialog is created for each call and kept in myDialog, which onPostExecute
			// closes.
			myDialog.show();
			// doInBackground runs the blocking HTTP call on a worker thread; onPostExecute then
			// runs on the UI thread, where the list and adapter can be touched.
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String url = Constant.MerchantServerUrl;
					/* 打包请求参数 */
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "search_merchant_places");
					param.put("page_size", "" + pageSize);
					param.put("region_id", regionId);
					param.put("key_word", keyWord);
					param.put("order_type", orderType);
					param.put("place_type", placeType);
					param.put("gps_location", gpsLocation);
					param.put("gps_range", gpsRange);
					param.put("current_page_num", "" + currentPageNum);
					// A null cityId falls back to "321"; the other values are put as given, even
					// when empty.
					param.put("city_id", cityId == null ? "321" : cityId);
					param.put("support_discount_code", supportDiscountCode);
					// Optional flags are sent only when switched on: merchant_status only for "2",
					// and the time, coupon and online flags only for "1". auth_level is sent only
					// when it is non-empty, while support_discount_code is always sent as "0" or
					// "1".
					if (merchantStatus.equals("2")) {
						param.put("merchant_status", merchantStatus);
					}
					if (supportDiscountTime.equals("1")) {
						param.put("support_discount_time", supportDiscountTime);
					}
					if (supportCoupon.equals("1")) {
						param.put("support_coupon", supportCoupon);
					}
					if(!TextUtils.isEmpty(authLevel)){
						param.put("auth_level", authLevel);
					}
					if(onlineService.equals("1")){
						param.put("online_service", onlineService);
					}
					// Car fields go out only as a pair. The pick handlers clear both before every
					// pick and refill them only for the 4S category.
					if (!TextUtils.isEmpty(carId)
							&& !TextUtils.isEmpty(modleId)) {
						param.put("car_id", carId);
						param.put("car_brand_id", modleId);

					}
					// The signature is computed over every parameter put so far, so it must stay
					// the last entry added; anything put later would not be covered by it.
					param.put("sign",
							StringUtil.getSignString(param, ""));
					String resultStr = URLClientUtil
							.AccessWebUtil(param, url);
					return resultStr;
				}

				protected void onPostExecute(String resultStr) {
					// The dialog is closed before parsing, so a failed parse cannot leave it on
					// screen.
					myDialog.cancel();
					myDialog.dismiss();
					try {
						// Expects an object with "code" and "message"; code "0" also carries
						// resultData with "items" and "total".
						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");
						String info = jsonObject.getString("message");
						if (code.equals("0")) {
							JSONObject storeData = jsonObject
									.getJSONObject("resultData");
							System.out.println("storeData=====" + storeData);
							JSONArray jsonArray = storeData
									.getJSONArray("items");
							// An empty items array changes nothing: no rows are added and
							// load-more is not switched back on.
							if (jsonArray.length() != 0) {
								// While earlier pages are held, the new rows are appended. On page
								// 1 dataList is replaced by the parsed list, which setAdapter then
								// hands to the adapter.
								if (dataList != null
										&& dataList.size() != 0) {

									dataList.addAll(StoreService
											.JsonToStore(storeData));
								} else {
									dataList = StoreService
											.JsonToStore(storeData);
								}
								setAdapter(dataList);
								preferentAdapter.notifyDataSetChanged();
								// maxUnuseNum must be updated before HasFootView, which compares
								// the row count against it. With a total of 45 and 20 rows a page,
								// pages 1 and 2 leave 20 and 40 rows and move the page to 2 and
								// then 3. Page 3 brings the count to 45, so load-more turns off.
								maxUnuseNum = storeData.getInt("total");
								data_Listview.stopLoadMore();
								boolean hasMore = HasFootView();
								data_Listview.setPullLoadEnable(hasMore);

							}
						} else if (code.equals("90002")) {
							// Code "90002" opens LoginActivity; this screen stays open beneath it.
							Intent intent2 = new Intent(FindStoreActivity.this,
									LoginActivity.class);
							startActivity(intent2);
						} else {
							showMsg(info);
						}
						// For any non-zero code, load-more is switched back on while fewer rows
						// are held than the last known total, so the same page can be asked for
						// again.
						if (!code.equals("0")) {
							data_Listview.setPullLoadEnable(dataList.size() < maxUnuseNum);
						}
						// The list is shown whatever the outcome, ending the hidden state set in
						// onCreate.
						data_Listview.setVisibility(View.VISIBLE);

					} catch (Exception e) {
						// Any parse failure, including a missing field, lands here. stopLoadMore
						// ends the footer's loading state, and load-more follows the same rule as
						// for a server error code.
						data_Listview.stopLoadMore();
						data_Listview.setPullLoadEnable(dataList.size() < maxUnuseNum);
						data_Listview.setVisibility(View.VISIBLE);
						showMsg("加载失败，请稍后重试！");
					}
				}

			}.execute();
		}
	}

	// 当数据加载满之后就隐藏FootView
	private boolean HasFootView() {
		// Has a side effect: besides answering whether more rows exist, it moves mCurrentpageNum
		// to the next page, so it must run exactly once per page that brings rows.
		boolean hasFootView = false;
		// 数据还没请求完时，下一次请求的页码加一
		if (dataList.size() < maxUnuseNum) {
			hasFootView = true;
			mCurrentpageNum++;
		}
		return hasFootView;
	}

	/**
	 * Finds the tabs and the list, wires the click listeners and creates both drop-down windows
	 * with this activity as their listener.
	 */
	private void initView() {
		data_Listview = (XListView) findViewById(R.id.store_data_Listview);
		all_area = (LinearLayout) findViewById(R.id.store_all_area);
		all_area_img = (ImageView) findViewById(R.id.store_all_area_img);
		all_class = (LinearLayout) findViewById(R.id.store_all_class);
		all_class_img = (ImageView) findViewById(R.id.store_all_class_img);
		default_sort = (LinearLayout) findViewById(R.id.store_default_sort);
		default_sort_img = (ImageView) findViewById(R.id.store_default_sort_img);
		search_btn = (LinearLayout) findViewById(R.id.search_btn);
		storeIamge = (TextView) findViewById(R.id.store_image);
		search_btn.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.back_ll);
		back.setOnClickListener(this);
		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);
		mTView = (LinearLayout) findViewById(R.id.store_TView);
		mSpinerPopWindow = new SpinerPopWindow(this, data_Listview);// 一级菜单
		mSpinerPopWindow.setItemListener(this);

		mSpinerPopWindow2 = new SpinerPopWindow2(this, data_Listview);// 二级菜单
		mSpinerPopWindow2.setItemListener(this, this);

		// preferentAdapter is still null at this point; setAdapter creates and attaches the real
		// adapter when the first page arrives.
		data_Listview.setAdapter(preferentAdapter);
		data_Listview.setOnItemClickListener(this);
		ll_store = (LinearLayout) findViewById(R.id.ll_store);
		// The padding is given in dp and converted for the screen's density, for example to 110 px
		// at density 2.
		ll_store.setPadding(
				0,
				0,
				0,
				dip2px(FindStoreActivity.this, 55));
		// 关闭下拉刷新，开启自动加载更多
		data_Listview.setPullRefreshEnable(false);
		data_Listview.setXListViewListener(this);
		data_Listview.setAutoLoadEnable(true);

	}

	/**
	 * Creates the adapter on first use and attaches it to the list; later calls only swap in the
	 * given list. Page 1 replaces dataList with a new list object, so it is passed again here to
	 * keep the adapter reading the activity's current list.
	 */
	private void setAdapter(List<StoreInfo> list) {
		if (preferentAdapter == null) {
			preferentAdapter = new StoreAdapter(this);
			preferentAdapter.setDataList(list);
			data_Listview.setAdapter(preferentAdapter);
			preferentAdapter.notifyDataSetChanged();
		} else {
			preferentAdapter.setDataList(list);
			preferentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens StoreDetailActivity for the tapped store, passing its merchantPlaceId.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetWorkUtil.isNetworkAvailable(FindStoreActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// 列表带有headView，导致数组下标会多出来一
			position -= 1;
			// getMerchantPlaceId() 为门店Id
			if (dataList.size() != 0) {
				// The position was shifted by one for the list's header row, so list row 1 maps to
				// dataList index 0.
				Intent intent = new Intent(FindStoreActivity.this,
						StoreDetailActivity.class);
				intent.putExtra("merchantPlaceId",
						dataList.get(position).getMerchantPlaceId());
				startActivity(intent);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Back finishes the activity and still passes the event on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FindStoreActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 根据筛选条件重新加载数据
	@Override
	public void onClick() {
		// Applies the sort panel. nameList2 rows are read by fixed position: 1 online service, 2
		// discount code, 3 merchant status, 4 discount time, 5 coupon, and 6 to 9 the auth levels.
		// The panel therefore needs at least ten rows in that order, as built by showPopWindow(3).
		// Row 0, the "所有门店" row, is not read here; while it is chosen every other row is off, so
		// all flags go out off. Page 1 is then requested with the stored sort.
		mCurrentpageNum = 1;
		dataList.clear();
		setAdapter(dataList);
		if (((String) ((Map) nameList2.get(2)).get("status")).equals("true")) {
			supportDiscountCode = "1";
		} else {
			supportDiscountCode = "0";
		}
		if (((String) ((Map) nameList2.get(3)).get("status")).equals("true")) {
			merchantStatus = "2";
		} else {
			merchantStatus = "1";
		}
		if (((String) ((Map) nameList2.get(4)).get("status")).equals("true")) {
			supportDiscountTime = "1";
		} else {
			supportDiscountTime = "0";
		}
		if (((String) ((Map) nameList2.get(5)).get("status")).equals("true")) {
			supportCoupon = "1";
		} else {
			supportCoupon = "0";
		}
		// Checked levels are joined with commas in A to D order; for example, rows 6 and 8 checked
		// give "A,C". The list is rebuilt from "" each time the panel is applied.
		authLevel = "";
		if (((String) ((Map) nameList2.get(6)).get("status")).equals("true")) {
			if (!TextUtils.isEmpty(authLevel)) {
				authLevel = authLevel + ",A";
			} else {
				authLevel = "A";
			}
		}
		if (((String) ((Map) nameList2.get(7)).get("status")).equals("true")) {
			if (!TextUtils.isEmpty(authLevel)) {
				authLevel = authLevel + ",B";
			} else {
				authLevel = "B";
			}
		}
		if (((String) ((Map) nameList2.get(8)).get("status")).equals("true")) {
			if (!TextUtils.isEmpty(authLevel)) {
				authLevel = authLevel + ",C";
			} else {
				authLevel = "C";
			}
		}
		if (((String) ((Map) nameList2.get(9)).get("status")).equals("true")) {
			if (!TextUtils.isEmpty(authLevel)) {
				authLevel = authLevel + ",D";
			} else {
				authLevel = "D";
			}
		}
		// When none of the four level rows is checked, authLevel stays empty, so initDate leaves
		// auth_level out.
		if (!((String) ((Map) nameList2.get(6)).get("status")).equals("true")
				&& !((String) ((Map) nameList2.get(7)).get("status")).equals(
						"true")
				&& !((String) ((Map) nameList2.get(8)).get("status")).equals(
						"true")
				&& !((String) ((Map) nameList2.get(9)).get("status")).equals(
						"true")) {
			authLevel = "";
		}
		if (((String) ((Map) nameList2.get(1)).get("status")).equals("true")) {
			onlineService = "1";
		} else {
			onlineService = "0";
		}
		initDate(regionId, tmGps, "", "", defaultId, couponTypeId, 1, mPageSize,
				cityId, supportDiscountCode, merchantStatus,
				supportDiscountTime, supportCoupon, authLevel,onlineService);
	}

	// 二级的item点击事件
	@Override
	public void onItemClick(int pos, View v) {
		// Handles a pick in the open drop-down. Every pick first resets paging and clears both car
		// ids. Area and category picks store the choice, relabel the tab and request page 1. A
		// sort pick sends nothing here; it only sets defaultId and tmGps for the next initDate,
		// such as the one onClick() makes when the panel is applied.
		mCurrentpageNum = 1;
		carId = "";
		modleId = "";
		if (selection == 1) {
			dataList.clear();
			setAdapter(dataList);
			// Row 0 of regionListCache is the "all" row, whose empty regionId goes out as an empty
			// region_id.
			HashMap<String, String> regionInfo = (HashMap<String, String>) regionListCache
					.get(pos);
			TextView STypeNameView = (TextView) findViewById(R.id.store_all_area_txt);
			STypeNameView.setText(regionInfo.get("regionName"));
			regionId = regionInfo.get("regionId");

			selectedItem1 = pos;
			initDate(regionId, tmGps, "", "", defaultId, couponTypeId, 1,
					mPageSize, cityId, supportDiscountCode, merchantStatus,
					supportDiscountTime, supportCoupon, authLevel,onlineService);
		} else if (selection == 2) {
			dataList.clear();
			setAdapter(dataList);
			StoreTypeInfo typesInfo = (StoreTypeInfo) typeListCache.get(pos);

			// The "all" row built in showPopWindow holds this same string literal, which Java
			// interns, so the identity check matches it and place_type goes out empty. Rows parsed
			// from the server send their own type id.
			if ("999999999" == typesInfo.getTypeId()) {
				couponTypeId = "";
			} else {
				couponTypeId = typesInfo.getTypeId() + "";
			}

			selectedItem2 = pos;
			TextView STypeNameView = (TextView) findViewById(R.id.store_all_class_txt);
			STypeNameView.setText(typesInfo.getTypeName());
			// Only the "4S" category refills the car and model ids cleared above.
			if (typesInfo.getTypeName().equals("4S")) {
				carId = MyApplication.getInstance().getCarId();
				modleId = MyApplication.getInstance().getModelId();

			}

			initDate(regionId, tmGps, "", "", defaultId, couponTypeId, 1,
					mPageSize, cityId, supportDiscountCode, merchantStatus,
					supportDiscountTime, supportCoupon, authLevel,onlineService);
		} else if (selection == 3) {

			HashMap<String, String> sourceInfo = (HashMap<String, String>) nameList
					.get(pos);
			// nameList holds the sort rows here, because showPopWindow(3) filled it when the panel
			// opened.
			defaultId = sourceInfo.get("defaultId");
			for (int i = 0; i < nameList.size(); i++) {
				((Map) nameList.get(i)).put("status", "false");
			}
			// Every row was just reset to "false", so this check always ends by marking pos as the
			// single chosen sort row.
			if (((String) ((Map) nameList.get(pos)).get("status")).equals("true")) {

				((Map) nameList.get(pos)).put("status", "false");
			} else {

				((Map) nameList.get(pos)).put("status", "true");
			}

			selectedItem3 = pos;
			TextView STypeNameView = (TextView) findViewById(R.id.store_default_sort_txt);
			// The tab label follows the picked defaultId "1", "2" or "3"; any other id leaves the
			// old label in place.
			if (sourceInfo.get("defaultId").equals("1")) {
				STypeNameView.setText("离我最近");
			} else if (sourceInfo.get("defaultId").equals("2")) {
				STypeNameView.setText("评价最高");
			} else if (sourceInfo.get("defaultId").equals("3")) {
				STypeNameView.setText("人气最高");
			}
			tmGps = MyApplication.getInstance().getmGps();
			// Sort "1" is the only one that sends the current GPS string; sorts "2" and "3" blank
			// it.
			if (defaultId.equals("3") || defaultId.equals("2")) {
				tmGps = "";
			}
		}
	}

	// 二级的item点击事件
	@Override
	public void onItemClick(int pos) {
		// Repeats the two-argument overload step for step, so the same rules and examples apply to
		// both.
		mCurrentpageNum = 1;
		carId = "";
		modleId = "";
		if (selection == 1) {
			dataList.clear();
			setAdapter(dataList);
			HashMap<String, String> regionInfo = (HashMap<String, String>) regionListCache
					.get(pos);
			TextView STypeNameView = (TextView) findViewById(R.id.store_all_area_txt);
			STypeNameView.setText(regionInfo.get("regionName"));
			regionId = regionInfo.get("regionId");

			selectedItem1 = pos;
			initDate(regionId, tmGps, "", "", defaultId, couponTypeId, 1,
					mPageSize, cityId, supportDiscountCode, merchantStatus,
					supportDiscountTime, supportCoupon, authLevel,onlineService);
		} else if (selection == 2) {
			dataList.clear();
			setAdapter(dataList);
			StoreTypeInfo typesInfo = (StoreTypeInfo) typeListCache.get(pos);

			// Same "all"-row check as above: the shared literal clears couponTypeId, and any other
			// row's id is sent.
			if ("999999999" == typesInfo.getTypeId()) {
				couponTypeId = "";
			} else {
				couponTypeId = typesInfo.getTypeId() + "";
			}

			selectedItem2 = pos;
			TextView STypeNameView = (TextView) findViewById(R.id.store_all_class_txt);
			STypeNameView.setText(typesInfo.getTypeName());
			if (typesInfo.getTypeName().equals("4S")) {
				carId = MyApplication.getInstance().getCarId();
				modleId = MyApplication.getInstance().getModelId();
			}

			initDate(regionId, tmGps, "", "", defaultId, couponTypeId, 1,
					mPageSize, cityId, supportDiscountCode, merchantStatus,
					supportDiscountTime, supportCoupon, authLevel,onlineService);
		} else if (selection == 3) {

			HashMap<String, String> sourceInfo = (HashMap<String, String>) nameList
					.get(pos);
			defaultId = sourceInfo.get("defaultId");
			
			// After this reset only pos can end up marked, as in the overload above.
			for (int i = 0; i < nameList.size(); i++) {
				((Map) nameList.get(i)).put("status", "false");
			}
			if (((String) ((Map) nameList.get(pos)).get("status")).equals("true")) {

				((Map) nameList.get(pos)).put("status", "false");
			} else {

				((Map) nameList.get(pos)).put("status", "true");
			}

			selectedItem3 = pos;
			TextView STypeNameView = (TextView) findViewById(R.id.store_default_sort_txt);
			if (sourceInfo.get("defaultId").equals("1")) {
				STypeNameView.setText("离我最近");
			} else if (sourceInfo.get("defaultId").equals("2")) {
				STypeNameView.setText("评价最高");
			} else if (sourceInfo.get("defaultId").equals("3")) {
				STypeNameView.setText("人气最高");
			}
			tmGps = MyApplication.getInstance().getmGps();
			if (defaultId.equals("3") || defaultId.equals("2")) {
				tmGps = "";
			}
		}
	}

	// 右侧筛选项的点击事件
	@Override
	public void onRightItemClick(int pos) {
		// Toggles one filter row in the sort panel while keeping the "所有门店" row exclusive: picking
		// it clears every other row, and picking any other row clears it. From the start state
		// with only row 0 on, tapping row 2 turns row 2 on and row 0 off. Tapping row 2 again
		// leaves every row off, the count equals the size, and row 0 is switched back on. Nothing
		// is requested until onClick() runs.
		if (!((String) ((Map) nameList2.get(pos)).get("default"))
				.equals("所有门店")) {
			for (int i = 0; i < nameList2.size(); i++) {
				// The "所有门店" row is found by its label here, but the fallback below writes index
				// 0, so that label must stay first in R.array.default_name2.
				if (((String) ((Map) nameList2.get(i)).get("default")).equals("所有门店")) {
					((Map) nameList2.get(i)).put("status", "false");
					break;
				}
			}
			int count = 0;
			if (((String) ((Map) nameList2.get(pos)).get("status")).equals("true")) {

				((Map) nameList2.get(pos)).put("status", "false");
			} else {

				((Map) nameList2.get(pos)).put("status", "true");
			}
			for (int j = 0; j < nameList2.size(); j++) {
				if (((String) ((Map) nameList2.get(j)).get("status")).equals(
						"false")) {
					count++;
				}

			}
			if (count == nameList2.size()) {
				((Map) nameList2.get(0)).put("status", "true");
			} else {
				((Map) nameList2.get(0)).put("status", "false");
			}

		} else {
			for (int i = 0; i < nameList2.size(); i++) {

				((Map) nameList2.get(i)).put("status", "false");
			}
			((Map) nameList2.get(pos)).put("status", "true");
		}

	}

	@Override
	public void onClick(View v) {
		// Each tab stores its drop-down number in selection before calling showPopWindow, because
		// the pick handlers and setSelectionIcon read that field later.
		if (v == all_area) { // 全部区域
			selection = 1;
			showPopWindow(selection);
		} else if (v == all_class) {
			selection = 2;
			showPopWindow(selection);
		} else if (v == default_sort) {
			selection = 3;
			showPopWindow(selection);
		} else if (v == search_btn) {
			Intent intent = new Intent(FindStoreActivity.this,
					SearchStoreActivity.class);
			startActivity(intent);

		} else if (v == back) {
			FindStoreActivity.this.finish();
		}
	}

	/**
	 * Sizes the single-list window to the width of mTView and drops it below it; the area and
	 * category lists both use this window.
	 */
	private void showSpinWindow() {
		this.mSpinerPopWindow.setWidth(this.mTView.getWidth());
		this.mSpinerPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		this.mSpinerPopWindow.showAsDropDown(this.mTView);
	}

	private void showSpinWindow2() {
		// Hands the filter rows in nameList2 to the panel; the sort rows arrive separately through
		// refreshData.
		this.mSpinerPopWindow2.setConfig(true, nameList2, 100);
		this.mSpinerPopWindow2.setWidth(this.mTView.getWidth());
		this.mSpinerPopWindow2.setHeight(LayoutParams.WRAP_CONTENT);
		this.mSpinerPopWindow2.showAsDropDown(this.mTView);
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * nameList is cleared first so each drop-down starts from its own rows. Areas and categories
	 * come from the cache once loaded. Before that, an "all" row is seeded and the fetch callback
	 * opens the window, so no window appears when the fetch fails.
	 */
	private void showPopWindow(int selection) {
		nameList.clear();
		switch (selection) {
		case 1:
			if (regionListCache.size() == 0) {
				Map<String, String> sourceMap = new HashMap<String, String>();
				sourceMap.put("parentId", "");
				sourceMap.put("regionId", "");
				sourceMap.put("regionName", "全部区域");
				sourceMap.put("regionType", "");
				nameList.add(sourceMap);
				getRegions();
			} else {
				showSpinWindow();
				// setSelectionIcon must run before refreshData, which receives the selectedImg and
				// selectedTxt it sets. The second argument to refreshData is 0 for areas, 4 for
				// categories and 2 for the sort panel.
				setSelectionIcon();
				mSpinerPopWindow.refreshData(regionListCache, selection - 1,
						selectedImg, mTView, selectedTxt, selectedItem1);
			}
			break;
		case 2:
			if (typeListCache.size() == 0) {
				StoreTypeInfo typesInfo = new StoreTypeInfo();
				typesInfo.setTypeId("999999999");
				typesInfo.setTypeName("全部分类");
				nameList.add(typesInfo);
				getCouponTypes();
			} else {
				showSpinWindow();
				setSelectionIcon();
				mSpinerPopWindow.refreshData(typeListCache, 4, selectedImg,
						mTView, selectedTxt, selectedItem2);
			}
			break;
		case 3:
			if (!NetWorkUtil.isNetworkAvailable(FindStoreActivity.this)) {
				showMsg("当前网络异常，请检查网络设置！");
			} else {
				String[] names = this.getResources().getStringArray(
						R.array.default_name21);
				// Sort rows get defaultId 1, 2, 3 and so on in array order, so the third entry is
				// the one that matches the initial defaultId "3".
				for (int i = 0; i < names.length; i++) {
					Map<String, String> sourceMap = new HashMap<String, String>();
					sourceMap.put("defaultId", (i + 1) + "");
					sourceMap.put("status", "false");
					sourceMap.put("default", names[i]);
					nameList.add(sourceMap);
				}
				// Marks the row of the current sort; for "3" index 2 is marked directly, which is
				// the row whose defaultId is "3".
				if(!defaultId.equals("3")){
				for (int i = 0; i < nameList.size(); i++) {
					if (((String) ((Map) nameList.get(i)).get("defaultId")).equals(defaultId)) {
						((Map) nameList.get(i)).put("status", "true");
						break;
					}
				}}else
					((Map) nameList.get(2)).put("status", "true");

				// Filter rows are built only once, with row 0 on, so their checks persist between
				// openings of the panel.
				if (nameList2 == null||nameList2.size()==0) {
					String[] names2 = this.getResources().getStringArray(
							R.array.default_name2);
					for (int i = 0; i < names2.length; i++) {
						Map<String, String> sourceMap2 = new HashMap<String, String>();
						sourceMap2.put("defaultId", (i + 1) + "");
						sourceMap2.put("default", names2[i]);
						if (i == 0) {
							sourceMap2.put("status", "true");
						} else {
							sourceMap2.put("status", "false");
						}
						nameList2.add(sourceMap2);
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

	// 加载全部区域
	public void getRegions() {
		// Fetches the areas under the current region, or under "321" without one, with an xUtils
		// POST. The signature is computed from the name/value list before the sign entry is added.
		if (!NetWorkUtil.isNetworkAvailable(FindStoreActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			RegionEntity region = MyApplication.getInstance()
					.getCurrentRegion();
			List<NameValuePair> networkParams = new ArrayList<NameValuePair>();
			networkParams
					.add(new BasicNameValuePair("operate", "GET"));
			networkParams.add(new BasicNameValuePair(
					"request_content", "get_regions"));
			networkParams.add(new BasicNameValuePair(
					"parent_id", region == null ? "321" : region
							.getRegionId()));
			RequestParams params = new RequestParams();
			params.addBodyParameter(networkParams);
			params.addBodyParameter(
					"sign",
					StringUtil.getSignString(networkParams,
							""));

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl, params,
					new RequestCallBack<String>() {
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
								String info = jsonObject.getString("message");
								// Each area is stored as a string map, with its numeric ids turned
								// into text, and appended after the "all" row that showPopWindow
								// seeded. The cache is filled only on code "0", so other codes or
								// parse errors leave it empty and the next opening fetches again.
								if (code.equals("0")) {
									JSONObject itemData = jsonObject
											.getJSONObject("resultData");
									JSONArray jsonArray = itemData
											.getJSONArray("items");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject items = (JSONObject) jsonArray
												.get(i);
										Map<String, String> sourceMap = new HashMap<String, String>();
										sourceMap.put("parentId",
												items.getInt("parentId")
														+ "");
										sourceMap.put("regionId",
												items.getInt("regionId")
														+ "");
										sourceMap.put("regionName",
												items.getString("regionName"));
										sourceMap.put("regionType",
												items.getInt("regionType")
														+ "");
										nameList.add(sourceMap);
									}
									regionListCache.addAll(nameList);
									showSpinWindow();
									setSelectionIcon();
									mSpinerPopWindow.refreshData(nameList,
											selection - 1, selectedImg,
											mTView, selectedTxt,
											selectedItem1);
								} else if (code.equals("90002")) {
									Intent intent2 = new Intent(
											FindStoreActivity.this,
											LoginActivity.class);
									startActivity(intent2);
								} else {
									showMsg(info);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// A network failure shows a toast only; no window opens and the cache
						// stays empty.
						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							showMsg("加载失败，请稍后重试！");
						}
					});
		}
	}

	/**
	 * Loads the store categories in an AsyncTask and appends StoreTypeInfo rows after the "all"
	 * row. Like getRegions, it opens the window itself and fills typeListCache only on code "0".
	 */
	private void getCouponTypes() {
		if (!NetWorkUtil.isNetworkAvailable(FindStoreActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String url = Constant.MerchantServerUrl;
					/* 打包请求参数 */
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "get_place_types");
					param.put("sign",
							StringUtil.getSignString(param, ""));
					String resultStr = URLClientUtil
							.AccessWebUtil(param, url);
					return resultStr;
				}

				protected void onPostExecute(String resultStr) {
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");
						String info = jsonObject.getString("message");
						if (code.equals("0")) {
							JSONObject storeData = jsonObject
									.getJSONObject("resultData");
							JSONArray jsonArray = storeData
									.getJSONArray("items");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject items = (JSONObject) jsonArray
										.get(i);
								StoreTypeInfo typesInfo = new StoreTypeInfo();
								typesInfo.setTypeId(items.getString("typeId"));
								typesInfo.setTypeName(items
										.getString("typeName"));
								// typeNameShort is optional: when the key is missing, getString
								// throws and the row is kept without a short name.
								try {
									typesInfo.setTypeNameShort(items
											.getString("typeNameShort"));
								} catch (Exception e) {
								}
								nameList.add(typesInfo);
							}
							typeListCache.addAll(nameList);
							showSpinWindow();
							setSelectionIcon();
							mSpinerPopWindow.refreshData(nameList, 4,
									selectedImg, mTView, selectedTxt,
									selectedItem2);
						} else if (code.equals("90002")) {
							Intent intent2 = new Intent(FindStoreActivity.this,
									LoginActivity.class);
							startActivity(intent2);
						} else {
							showMsg(info);
						}
					} catch (Exception e) {
						showMsg("加载失败，请稍后重试！");
					}
				}
			}.execute();
		}
	}

	// 改变所选图标
	private void setSelectionIcon() {
		// Highlights the tab for selection: it swaps that tab's arrow icon, gives mTView the
		// matching left, middle or right background and colours the tab's label. It also records
		// selectedImg and selectedTxt for refreshData, while the other two tabs get their default
		// arrow back.
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			TextView TView1 = (TextView) findViewById(R.id.store_all_area_txt);
			TView1.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			TextView TView2 = (TextView) findViewById(R.id.store_all_class_txt);
			TView2.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_class_txt);
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			TextView TView3 = (TextView) findViewById(R.id.store_default_sort_txt);
			TView3.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView) findViewById(R.id.store_default_sort_txt);
			break;
		default:
			break;
		}
	}

	// 不刷新
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Load-more is switched off while a page is in flight, so a second scroll cannot request
		// the same page. onPostExecute turns it back on from HasFootView when the page brings rows,
		// and after a failed request while rows remain.
		data_Listview.setPullLoadEnable(false);
		// Requests mCurrentpageNum, already advanced by HasFootView, with every filter as it is
		// currently stored.
		initDate(regionId, tmGps, "", "", defaultId, couponTypeId,
				mCurrentpageNum, mPageSize, cityId, supportDiscountCode,
				merchantStatus, supportDiscountTime, supportCoupon, authLevel,onlineService);
	}

	/**
	 * Converts dp to pixels using the screen density, adding 0.5 before the cast so the result
	 * rounds to the nearest pixel: 55 dp at density 1.5 gives 82.5 + 0.5, which becomes 83 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
