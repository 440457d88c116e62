/*
 * Shows a paged list of stores from the merchant server and lets the user narrow it with three
 * header buttons for area, category and sort/filter. A header tap sets selection, refills the
 * shared nameList (regions by an xUtils POST, categories by an AsyncTask, sort options from string
 * arrays) and opens one of two popups. Area and category picks, and the second popup's no-argument
 * onClick(), clear dataList and call initDate from page one; a sort pick only stores defaultId and
 * the GPS string for the next request. initDate appends each page to dataList, and HasFootView
 * advances mCurrentpageNum while rows are still missing, so onLoadMore fetches the next page with
 * the same filters.
 */
package com.belleren.baoyanghui.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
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
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.StoreDetailActivity;
import com.belleren.baoyanghui.ui.adapter.StoreAdapter;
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
 * Acts as click listener for the three headers, item listener for both popups and paging listener
 * for the XListView, so every UI event funnels into the fields below.
 */
public class StoreSearchFragment extends Fragment implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener, AdapterView.OnItemClickListener,
		AbstractSpinerAdapter2.IOnItemSelectListener2, AbstractSpinerAdapter2.IOnClickListener,
		XListView.IXListViewListener {
	private LinearLayout all_area; // 全部区域父布局
	private LinearLayout all_class; // 全部类别父布局
	private LinearLayout default_sort; // 默认排序父布局
	private ImageView all_area_img; // 全部区域图标
	private ImageView all_class_img; // 全部类别图标
	private ImageView default_sort_img; // 默认排序图标
	private LinearLayout mTView; // 显示弹出框
	private SpinerPopWindow mSpinerPopWindow; // 弹出内容
	private XListView data_Listview;
	private StoreAdapter preferentAdapter;
	private View storeSearchView;
	/**
	 * Holds every page loaded so far; filter changes clear it so the next response starts a fresh
	 * list, and initDate may replace the reference when it is empty.
	 */
	private List<StoreInfo> dataList = new ArrayList<StoreInfo>();// 门店列表
	/**
	 * Total count from the last successful response; HasFootView compares dataList's size with it
	 * to decide whether more pages exist.
	 */
	private int maxUnuseNum; // 门店总数目
	private SpinerPopWindow2 mSpinerPopWindow2;
	/**
	 * These three indices go to refreshData so a reopened popup can mark the previous pick; for
	 * area and category, index 0 is the placeholder entry added in showPopWindow.
	 */
	private int selectedItem1 = 0; // 记录选择的全部区域的索引
	private int selectedItem2 = 0; // 记录选择的全部分类的索引
	private int selectedItem3 = 0; // 记录选择的全部排版的索引
	private ImageView selectedImg; // 接收被选中项目的图标
	private TextView selectedTxt; // 接收被选中项目的文本
	/**
	 * Shared item list for whichever popup is open: cleared on every header tap and refilled with
	 * region maps, StoreTypeInfo objects or sort maps, so onItemClick must read it according to
	 * selection.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	/**
	 * Filter options of the second popup, each a map with defaultId, default (label) and status
	 * "true"/"false"; built once and kept, so checks survive closing and reopening the popup.
	 */
	private List<Object> nameList2 = new ArrayList<Object>();
	/**
	 * Set in onClick(View) before showPopWindow, and read later by setSelectionIcon, the
	 * asynchronous loaders and onItemClick.
	 */
	int selection = 0; // 区分是点击了区域，分类，还是排序
	LoadingDialog myDialog; // 加载中提示框
	SharedPreferences preferences;
	/**
	 * Page number sent with the next request; reset to 1 on each filter change and advanced only
	 * by HasFootView.
	 */
	private int mCurrentpageNum = 1; // 默认当前页为1
	private int mPageSize = 20; // 每页显示门店数目为20个
	/**
	 * initDate sends merchantStatus only when it is "2" and the time, coupon and online flags only
	 * when "1", so these defaults mean no filtering; empty regionId and couponTypeId select all
	 * areas and categories.
	 */
	String supportDiscountCode = "0", merchantStatus = "1",
			supportDiscountTime = "0", supportCoupon = "0",
			onlineService = "0", regionId = "", couponTypeId = "";
	String defaultId = "3"; // 判断是哪一种查询条件：1.离我最近;2.评价最高 3.人气最高
	/**
	 * Read once when the fragment is created; blanked for sort ids 2 and 3, so only other sort ids
	 * send a location.
	 */
	String tmGps = MyApplication.getInstance().getmGps();
	String cityId;
	String carId;
	String modleId;
	/**
	 * Sent as key_word in every list request; replaced through setArguments(String).
	 */
	private String key = " ";
	/**
	 * Null on the first request, so auth_level is not sent; reset to "" each time the sort popup
	 * opens and rebuilt in onClick() as a comma-separated list such as "A,C".
	 */
	String authLevel; // 3S店外标标识（共4个值：A,B,C,D，取值范围：A【一级】、B【二级】、C【三级】、D【四级】）

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		storeSearchView = inflater.inflate(R.layout.activity_find_store, null);
		initView();

		// 判断是否是4s店
		if (((TextView) storeSearchView.findViewById(R.id.store_all_class_txt))
				.getText().equals("4S")) {
			// 获取车型id和车款id
			carId = (MyApplication.getInstance() == null ? "" : (MyApplication
					.getInstance().getCarId() == null ? "" : MyApplication
					.getInstance().getCarId()));
			modleId = (MyApplication.getInstance() == null ? ""
					: (MyApplication.getInstance().getModelId() == null ? ""
							: MyApplication.getInstance().getModelId()));

		}
		// With the default id "3" the first request is sent without a location.
		if (defaultId.equals("3") || defaultId.equals("2"))
			tmGps = "";
		cityId = MyApplication.getInstance().getCityId();
		// The first page uses an empty region id rather than the regionId field; carId and modleId
		// are set only when the category label reads "4S", and initDate sends them only when both
		// are non-empty.
		initDate("", tmGps, "", key, defaultId, couponTypeId, mCurrentpageNum,
				mPageSize, cityId, supportDiscountCode, merchantStatus,
				supportDiscountTime, supportCoupon, authLevel, onlineService);

		return storeSearchView;
	}

	private void initView() {
		data_Listview = (XListView) storeSearchView
				.findViewById(R.id.store_data_Listview);
		// Hidden until the first response arrives; initDate's onPostExecute shows it on success,
		// on an error code and when parsing throws.
		data_Listview.setVisibility(View.GONE);
		all_area = (LinearLayout) storeSearchView
				.findViewById(R.id.store_all_area);
		all_area_img = (ImageView) storeSearchView
				.findViewById(R.id.store_all_area_img);
		all_class = (LinearLayout) storeSearchView
				.findViewById(R.id.store_all_class);
		all_class_img = (ImageView) storeSearchView
				.findViewById(R.id.store_all_class_img);
		default_sort = (LinearLayout) storeSearchView
				.findViewById(R.id.store_default_sort);
		default_sort_img = (ImageView) storeSearchView
				.findViewById(R.id.store_default_sort_img);

		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);
		mTView = (LinearLayout) storeSearchView
				.findViewById(R.id.store_TView);

		// Both popups are created once here and reused; only their contents change through
		// refreshData.
		mSpinerPopWindow = new SpinerPopWindow(getActivity(), data_Listview);
		mSpinerPopWindow.setItemListener(this);

		mSpinerPopWindow2 = new SpinerPopWindow2(getActivity(), data_Listview);
		mSpinerPopWindow2.setItemListener(this, this);

		// preferentAdapter is still null at this point; setAdapter creates the real adapter when
		// the first page arrives.
		data_Listview.setAdapter(preferentAdapter);
		data_Listview.setOnItemClickListener(this);
		// Pull-to-refresh is off (onRefresh is empty), so paging runs through onLoadMore, enabled
		// per page by setPullLoadEnable in initDate.
		data_Listview.setPullRefreshEnable(false);
		data_Listview.setXListViewListener(this);
		data_Listview.setAutoLoadEnable(true);
		storeSearchView.findViewById(R.id.find_title_layout).setVisibility(
				View.GONE); // 更多门店页面不显示标题
		storeSearchView.findViewById(R.id.coupon_tottom).setVisibility(
				View.GONE); // 更多门店不显示底部按钮
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment keeps the list and the next page to load.
	}

	// 显示全部区域、全部分类弹框
	private void showSpinWindow() {
		mSpinerPopWindow.setWidth(mTView.getWidth());
		// Height is 60% of the display height; a 1920 px display gives 1152.
		int displayHeight = (int) (getActivity().getWindowManager()
				.getDefaultDisplay().getHeight() * 0.6);
		mSpinerPopWindow.setHeight(displayHeight);
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	// 显示默认排序及筛选弹框
	private void showSpinWindow2() {
		// nameList2 is handed over on every opening so the filter checks reflect the current
		// statuses.
		mSpinerPopWindow2.setConfig(true, nameList2, 100);
		mSpinerPopWindow2.setWidth(mTView.getWidth());
		mSpinerPopWindow2
				.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow2.showAsDropDown(mTView);
	}

	private void showMsg(String msg) {
	}

	/**
	 * 弹出框初始化
	 * 
	 * @param selection
	 *            判断单击的是第几个选项
	 */
	private void showPopWindow(final int selection) {
		// Clearing here means area and category lists are fetched again on every tap; each
		// placeholder is added before the request so it stays at index 0 ahead of the fetched
		// items.
		nameList.clear();
		switch (selection) {
		case 1:
			Map<String, String> regionMap = new HashMap<String, String>();
			regionMap.put("parentId", "");
			regionMap.put("regionId", "");
			regionMap.put("regionName", "全部区域");
			regionMap.put("regionType", "");
			nameList.add(regionMap);
			getRegions();

			break;
		case 2:
			StoreTypeInfo storeTypesInfo0 = new StoreTypeInfo();
			// onItemClick turns this placeholder id into an empty couponTypeId, meaning all
			// categories.
			storeTypesInfo0.setTypeId("999999999");
			storeTypesInfo0.setTypeName("全部分类");
			nameList.add(storeTypesInfo0);
			getCouponTypes();

			break;
		case 3:
			// Unlike cases 1 and 2, this popup is built from string arrays and opens without a
			// server round trip.
			if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
				showMsg("当前网络异常，请检查网络设置！");
			} else {
				String[] defaultNames = this.getResources().getStringArray(
						R.array.default_name21);
				for (int i = 0; i < defaultNames.length; i++) {
					Map<String, String> map = new HashMap<String, String>();
					// Sort ids are 1-based positions in R.array.default_name21, so id "3" sits at
					// index 2.
					map.put("defaultId", "" + (i + 1));
					map.put("status", "false");
					map.put("default", defaultNames[i]);
					nameList.add(map);
				}
				// Marks the entry whose id matches defaultId; the default id "3" is marked
				// directly at index 2.
				if (!defaultId.equals("3")) {
					for (int i = 0; i < nameList.size(); i++) {
						if (((Map<String, String>) nameList.get(i)).get("defaultId").equals(defaultId)) {
							((Map<String, String>) nameList.get(i)).put("status", "true");
							break;
						}
					}
				} else {
					((Map<String, String>) nameList.get(2)).put("status", "true");
				}
				if (nameList2 == null) {
					nameList2 = new ArrayList<Object>();
				}
				// Built only while empty, so the first option starts checked and later toggles
				// from onRightItemClick are kept.
				if (nameList2.size() == 0) {
					String[] defaultNames2 = this.getResources()
							.getStringArray(R.array.default_name2);
					for (int i = 0; i < defaultNames2.length; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("defaultId", "" + (i + 1));
						map.put("default", defaultNames2[i]);
						if (i == 0) {
							map.put("status", "true");
						} else {
							map.put("status", "false");
						}

						nameList2.add(map);
					}
				}
				// Cleared so onClick() rebuilds the auth level list from the checked options
				// instead of appending to earlier letters.
				authLevel = "";
				showSpinWindow2();
				setSelectionIcon();

				// Passes selection - 1 (here 2) and selectedItem3 so the popup marks the current
				// sort.
				mSpinerPopWindow2.refreshData(nameList, selection - 1,
						selectedImg, mTView, selectedTxt, selectedItem3);
			}
			break;

		}
	}

	/**
	 * 查询服务器区域数据
	 * 
	 */
	public void getRegions() {

		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			RegionEntity region = MyApplication.getInstance()
					.getCurrentRegion();
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "GET"));
			valuePairs.add(new BasicNameValuePair("request_content",
					"get_regions"));
			// Falls back to "321" when no current region is set; initDate uses the same fallback
			// for city_id.
			valuePairs.add(new BasicNameValuePair("parent_id", region == null ? "321" : region.getRegionId()));

			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			// The signature covers only the pairs already added, so any new parameter must be
			// added before this line.
			params.addBodyParameter("sign", StringUtil.getSignString(
					valuePairs, ""));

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

								// On code "0" every region is appended before the popup opens, so
								// it never shows a partial list; "90002" opens LoginActivity and
								// any other code passes the server message on.
								if (code.equals("0")) {
									JSONArray itemsArr = jsonObject
											.getJSONObject("resultData")
											.getJSONArray("items");
									for (int i = 0; i < itemsArr.length(); i++) {
										JSONObject items = (JSONObject) itemsArr
												.get(i);
										Map<String, String> regionMap = new HashMap<String, String>();
										// Ids are stored as strings so onItemClick can copy
										// regionId straight into the next request.
										regionMap.put("parentId", ""
												+ items.getInt("parentId"));
										regionMap.put("regionId", ""
												+ items.getInt("regionId"));
										regionMap.put("regionName",
												items.getString("regionName"));
										regionMap
												.put("regionType",
														""
																+ items.getInt("regionType"));

										nameList.add(regionMap);
									}
									showSpinWindow();
									setSelectionIcon();
									mSpinerPopWindow.refreshData(nameList,
											selection - 1, selectedImg, mTView,
											selectedTxt, selectedItem1);
								} else if (code.equals("90002")) {
									startActivity(new Intent(getActivity(),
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
							System.out.println(msg);
							showMsg("加载失败，请稍后重试！");
						}
					});

		}

	}

	/**
	 * Fetches store categories off the main thread; on success appends them after the "全部分类"
	 * placeholder and opens the popup.
	 */
	private void getCouponTypes() {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "get_place_types");

					// Signed after both parameters are put, so the signature covers them.
					param.put("sign", StringUtil.getSignString(param, ""));
					String resultStr = URLClientUtil.AccessWebUtil(param,
							Constant.MerchantServerUrl);
					return resultStr;
				}

				@Override
				protected void onPostExecute(String resultStr) {
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");

						if (code.equals("0")) {
							JSONArray itemsArr = jsonObject
									.getJSONObject("resultData").getJSONArray(
											"items");
							// typeNameShort is read too, so an item missing it throws and the
							// popup is not opened.
							for (int i = 0; i < itemsArr.length(); i++) {
								JSONObject items = (JSONObject) itemsArr.get(i);
								StoreTypeInfo storeTypesInfo = new StoreTypeInfo();
								storeTypesInfo
										.setTypeId(items.getString("typeId"));
								storeTypesInfo.setTypeName(items
										.getString("typeName"));
								storeTypesInfo.setTypeNameShort(items
										.getString("typeNameShort"));

								nameList.add(storeTypesInfo);
							}
							showSpinWindow();
							setSelectionIcon();
							mSpinerPopWindow.refreshData(nameList, 4,
									selectedImg, mTView, selectedTxt,
									selectedItem2);
						} else if (code.equals("90002")) {
							startActivity(new Intent(getActivity(),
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

	/**
	 * 根据选择的序号设置相应的图标背景、弹窗的背景以及选中的文本背景
	 */
	private void setSelectionIcon() {
		// Depends on selection being set first: it swaps the tapped header's arrow to the "so"
		// drawable and the others to "sg", picks the left, middle or right popup background, and
		// stores selectedImg and selectedTxt for refreshData.
		switch (selection) {
		case 1:
			// 设置选中项目的背景
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			// 设置mTView的背景
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			// 设置选中项目文本的颜色
			((TextView) storeSearchView.findViewById(R.id.store_all_area_txt))
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) storeSearchView
					.findViewById(R.id.store_all_area_txt);
			break;
		case 2:
			// 设置选中项目的背景
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			// 设置mTView的背景
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			// 设置选中项目文本的颜色
			((TextView) storeSearchView.findViewById(R.id.store_all_class_txt))
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) storeSearchView
					.findViewById(R.id.store_all_class_txt);
			break;
		case 3:
			// 设置选中项目的背景
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			// 设置mTView的背景
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			// 设置选中项目文本的颜色
			((TextView) storeSearchView
					.findViewById(R.id.store_default_sort_txt))
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView) storeSearchView
					.findViewById(R.id.store_default_sort_txt);
			break;
		}
	}

	/**
	 * 根据门店类别码和当前页，查询门店信息并展示
	 * 
	 * @param currentPageNum
	 *            当前页码
	 * @param placeType
	 *            门店类别码
	 */
	private void initDate(final String regionId, final String gpsLocation,
			final String gpsRange, final String keyWord,
			final String orderType, final String placeType,
			final int currentPageNum, final int pageSize, final String cityId,
			final String supportDiscountCode, final String merchantStatus,
			final String supportDiscountTime, final String supportCoupon,
			final String authLevel, final String onlineService) {
		// Filters arrive as parameters captured as finals by the task, so a later field change
		// does not alter a running request; carId and modleId are the exception, read from fields
		// when doInBackground runs.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// With no network neither dialog nor request is made and the list stays as it was;
			// otherwise the dialog stays up until onPostExecute closes it.
			myDialog = new LoadingDialog(getActivity(), R.style.dialogNeed,
					"加载中...");
			myDialog.show();
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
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
					param.put("city_id", cityId == null ? "321" : cityId);
					param.put("support_discount_code", supportDiscountCode); // 是否有打折信息
					// Optional filters are added only when active: merchant_status for "2", the
					// time, coupon and online flags for "1", auth_level when non-empty.
					if (merchantStatus.equals("2"))
						param.put("merchant_status", merchantStatus); // 是否筛选营业中商家
					if (supportDiscountTime.equals("1"))
						param.put("support_discount_time", supportDiscountTime); // 是否筛选优惠时间段
					if (supportCoupon.equals("1"))
						param.put("support_coupon", supportCoupon); // 是否筛选优惠券
					if (!TextUtils.isEmpty(authLevel))
						param.put("auth_level", authLevel); // 3S店外标标识
					if (onlineService.equals("1"))
						param.put("online_service", onlineService); // 是否筛选在线接待

					// 车id和车款id
					if (!TextUtils.isEmpty(carId)
							&& !TextUtils.isEmpty(modleId)) {
						param.put("car_id", carId);
						param.put("car_brand_id", modleId);
						
						Log.e("carId2", carId+"");
						Log.e("modleId2", modleId+"");
					}

					// Put last so the signature covers every parameter above.
					param.put("sign", StringUtil.getSignString(param, ""));
					String resultStr = URLClientUtil.AccessWebUtil(param,
							Constant.MerchantServerUrl);
					return resultStr;
				}

				@Override
				protected void onPostExecute(String resultStr) {
					myDialog.cancel();
					myDialog.dismiss();

					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");
						// Read before the code check, so a response without "message" throws and
						// falls into the catch even when the code is "0".
						String message = jsonObject.getString("message");

						if (code.equals("0")) {
							JSONObject resultData = jsonObject
									.getJSONObject("resultData");
							System.out.println("resultData=====" + resultData);

							// Appends to a non-empty list for paging; an empty list (first page,
							// or after a filter change cleared it) is replaced by the parsed page.
							if (dataList != null && dataList.size() != 0) {
								dataList.addAll(StoreService
										.JsonToStore(resultData));
							} else {
								dataList = StoreService
										.JsonToStore(resultData);
							}

							setAdapter(dataList);
							preferentAdapter.notifyDataSetChanged();

							// total must be stored before HasFootView runs, since it compares it
							// with the grown list and may advance the page number.
							maxUnuseNum = resultData.getInt("total");
							data_Listview.stopLoadMore();
							data_Listview.setPullLoadEnable(HasFootView());
						} else if (code.equals("90002")) {
							data_Listview.stopLoadMore();
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						} else {
							data_Listview.stopLoadMore();
							showMsg(jsonObject.getString("message"));
						}
						// The list becomes visible after any parsed response, including error
						// codes, and also when parsing throws.
						data_Listview.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						data_Listview.stopLoadMore();
						data_Listview.setVisibility(View.VISIBLE);
						showMsg("加载失败，请稍后重试！");
					}
				}
			}.execute();
		}
	}

	/**
	 * 根据请求成功返回的数据总数来设置是否有脚标，有则页码加一
	 */
	private boolean HasFootView() {
		// Called only after a successful page. Example: total 45 with 20 per page gives true after
		// 20 rows (next page 2) and after 40 rows (page 3), and false at 45, which turns further
		// loading off.
		boolean hasFootView = false;
		if (dataList.size() < maxUnuseNum) {
			hasFootView = true;
			mCurrentpageNum++;
		}
		return hasFootView;
	}

	/***
	 * 展示列表
	 * 
	 */
	private void setAdapter(List<StoreInfo> list) {
		// Creates and attaches the adapter on the first call; later calls just pass the list
		// reference to the existing adapter.
		if (preferentAdapter == null) {
			preferentAdapter = new StoreAdapter(getActivity());
			preferentAdapter.setDataList(list);
			data_Listview.setAdapter(preferentAdapter);
			preferentAdapter.notifyDataSetChanged();
		} else {
			preferentAdapter.setDataList(list);
			preferentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		int lastPage = mCurrentpageNum - 1;
		// Re-sends the current filters with mCurrentpageNum, which HasFootView already moved to
		// the next page.
		initDate(regionId, tmGps, "", key, defaultId, couponTypeId,
				mCurrentpageNum, mPageSize, cityId, supportDiscountCode,
				merchantStatus, supportDiscountTime, supportCoupon,
				authLevel, onlineService);
	}

	@Override
	public void onClick() {
		// No-argument callback of the second popup: resets paging and rebuilds every filter flag
		// from nameList2 statuses, so it needs nameList2 to hold at least ten entries, built when
		// the sort popup first opened.
		mCurrentpageNum = 1;
		dataList.clear();
		setAdapter(dataList);

		// 是否有打折信息
		if (((Map<String, String>) nameList2.get(2)).get("status").equals("true"))
			supportDiscountCode = "1";
		else
			supportDiscountCode = "0";
		// 筛选营业中商家
		if (((Map<String, String>) nameList2.get(3)).get("status").equals("true"))
			merchantStatus = "2";
		else
			merchantStatus = "1";
		// 是否筛选优惠时间段
		if (((Map<String, String>) nameList2.get(4)).get("status").equals("true"))
			supportDiscountTime = "1";
		else
			supportDiscountTime = "0";
		// 是否筛选优惠券
		if (((Map<String, String>) nameList2.get(5)).get("status").equals("true"))
			supportCoupon = "1";
		else
			supportCoupon = "0";
		// 3S店外标标识--一级
		if (((Map<String, String>) nameList2.get(6)).get("status").equals("true")) {
			// Letters are joined in A to D order; options 6 and 8 checked give "A,C".
			if (!TextUtils.isEmpty(authLevel))
				authLevel = authLevel + "," + "A";
			else
				authLevel = "A";
		}
		// 3S店外标标识--二级
		if (((Map<String, String>) nameList2.get(7)).get("status").equals("true")) {
			if (!TextUtils.isEmpty(authLevel))
				authLevel = authLevel + "," + "B";
			else
				authLevel = "B";
		}
		// 3S店外标标识--三级
		if (((Map<String, String>) nameList2.get(8)).get("status").equals("true")) {
			if (!TextUtils.isEmpty(authLevel))
				authLevel = authLevel + "," + "C";
			else
				authLevel = "C";
		}
		// 3S店外标标识--四级
		if (((Map<String, String>) nameList2.get(9)).get("status").equals("true")) {
			if (!TextUtils.isEmpty(authLevel))
				authLevel = authLevel + "," + "D";
			else
				authLevel = "D";
		}
		// 判断3S端外标识，如果没有选上，则清空
		if (((Map<String, String>) nameList2.get(6)).get("status").equals("true")
				|| ((Map<String, String>) nameList2.get(7)).get("status").equals("true")
				|| ((Map<String, String>) nameList2.get(8)).get("status").equals("true")
				|| ((Map<String, String>) nameList2.get(9)).get("status").equals("true")) {
		} else {
			// Drops any letters when none of options 6 to 9 is checked.
			authLevel = "";
		}
		// 是否筛选在线接待
		if (((Map<String, String>) nameList2.get(1)).get("status").equals("true"))
			onlineService = "1";
		else
			onlineService = "0";

		// Page 1 is passed directly; mCurrentpageNum was reset above, so HasFootView continues
		// paging from it.
		initDate(regionId, tmGps, "", key, defaultId, couponTypeId, 1,
				mPageSize, cityId, supportDiscountCode, merchantStatus,
				supportDiscountTime, supportCoupon, authLevel, onlineService);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// 列表头部占一个位置
			int pos2 = pos - 1;
			// Taps are ignored while no stores are loaded; the header shift is applied above.
			if (dataList.size() != 0) {
				Intent intent = new Intent(getActivity(),
						StoreDetailActivity.class);
				intent.putExtra("merchantPlaceId", dataList.get(pos2)
						.getMerchantPlaceId());
				startActivity(intent);
			}

		}
	}

	@Override
	public void onItemClick(int pos, View v) {
		// Area and category picks clear the list and reload page 1; a sort pick only stores
		// defaultId and the GPS string, used by the next request such as onClick() or onLoadMore.
		mCurrentpageNum = 1;
		if (selection == 1) { // 点击区域选项
			dataList.clear();
			setAdapter(dataList);
			// Area entries are HashMaps from showPopWindow and getRegions; the placeholder yields
			// an empty regionId, meaning all areas.
			HashMap<String, String> map = (HashMap<String, String>) nameList
					.get(pos);

			((TextView) storeSearchView.findViewById(R.id.store_all_area_txt))
					.setText(map.get("regionName"));
			regionId = map.get("regionId");

			selectedItem1 = pos;
			initDate(regionId, tmGps, "", key, defaultId, couponTypeId,
					mCurrentpageNum, mPageSize, cityId, supportDiscountCode,
					merchantStatus, supportDiscountTime, supportCoupon,
					authLevel, onlineService);
		} else if (selection == 2) {
			dataList.clear();
			setAdapter(dataList);
			StoreTypeInfo storeTypesInfo0 = (StoreTypeInfo) nameList.get(pos);
			if ("999999999" == storeTypesInfo0.getTypeId()) {
				couponTypeId = "";
			} else
				couponTypeId = "" + storeTypesInfo0.getTypeId();
			selectedItem2 = pos;
			((TextView) storeSearchView.findViewById(R.id.store_all_class_txt))
					.setText(storeTypesInfo0.getTypeName());
			initDate(regionId, tmGps, "", key, defaultId, couponTypeId,
					mCurrentpageNum, mPageSize, cityId, supportDiscountCode,
					merchantStatus, supportDiscountTime, supportCoupon,
					authLevel, onlineService);

		} else if (selection == 3) { // 默认选项
			HashMap<String, String> map = (HashMap<String, String>) nameList
					.get(pos);
			defaultId = map.get("defaultId");

			// After this reset the toggle below always sets the picked entry to "true", leaving it
			// the only one checked.
			for (int i = 0; i < nameList.size(); i++) {
				((Map<String, String>) nameList.get(i)).put("status", "false");
			}

			if (((Map<String, String>) nameList.get(pos)).get("status").equals("true")) {
				((Map<String, String>) nameList.get(pos)).put("status", "false");
			} else {
				((Map<String, String>) nameList.get(pos)).put("status", "true");
			}
			selectedItem3 = pos;
			if (map.get("defaultId").equals("1"))
				((TextView) getActivity().findViewById(
						R.id.store_default_sort_txt)).setText("离我最近");
			else if (map.get("defaultId").equals("2"))
				((TextView) getActivity().findViewById(
						R.id.store_default_sort_txt)).setText("评价最高");
			else if (map.get("defaultId").equals("3"))
				((TextView) getActivity().findViewById(
						R.id.store_default_sort_txt)).setText("人气最高");
			// Re-read for each sort pick and blanked for ids 2 and 3, as in onCreateView.
			tmGps = MyApplication.getInstance().getmGps();
			if (defaultId.equals("3") || defaultId.equals("2"))
				tmGps = "";
		}
	}

	@Override
	public void onItemClick(int pos) {
		// Delegates with a null view; the two-argument version never reads it.
		onItemClick(pos, null);
	}

	@Override
	public void onRightItemClick(int pos) {
		// The option labelled "所有门店" is exclusive: picking it clears all others, while toggling
		// any other option unchecks it; if nothing remains checked entry 0 is checked again,
		// otherwise entry 0 is unchecked.
		if (!((Map<String, String>) nameList2.get(pos)).get("default").equals("所有门店")) {
			for (int i = 0; i < nameList2.size(); i++) {
				if (((Map<String, String>) nameList2.get(i)).get("default").equals("所有门店")) {
					((Map<String, String>) nameList2.get(i)).put("status", "false");
					break;
				}
			}
			if (((Map<String, String>) nameList2.get(pos)).get("status").equals("true")) {
				((Map<String, String>) nameList2.get(pos)).put("status", "false");
			} else {
				((Map<String, String>) nameList2.get(pos)).put("status", "true");
			}
			// Counts unchecked options; it equals the list size only when none is checked.
			int sign = 0;
			for (int i = 0; i < nameList2.size(); i++) {
				if (((Map<String, String>) nameList2.get(i)).get("status").equals("false")) {

					sign++;
				}
			}
			// 全部未选中时默认选中第一项
			if (sign == nameList2.size()) {
				((Map<String, String>) nameList2.get(0)).put("status", "true");
			} else {
				((Map<String, String>) nameList2.get(0)).put("status", "false");
			}
		} else {
			for (int i = 0; i < nameList2.size(); i++) {
				((Map<String, String>) nameList2.get(i)).put("status", "false");
			}
			((Map<String, String>) nameList2.get(pos)).put("status", "true");
		}

	}

	@Override
	public void onClick(View v) {
		// selection is stored before the popup opens because the asynchronous loaders and
		// setSelectionIcon read it later.
		if (v == all_area) {
			selection = 1;
			showPopWindow(selection);
		} else if (v == all_class) {
			selection = 2;
			showPopWindow(selection);
		} else if (v == default_sort) {
			selection = 3;
			showPopWindow(selection);
		}
	}

	/**供其他类传参数时调用*/
	public void setArguments(String keyWord) {
		// Only requests started after this call use the keyword; the first request reads key in
		// onCreateView.
		key = keyWord;
	}

}
