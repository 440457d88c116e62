/*
 * Lets the user search stores by keyword and narrow the results with area, category, sort-order
 * and filter pop-ups, paging them into an XListView. Each path that starts a search (enter key,
 * history tap, area or category pick, filter confirm, load-more) ends in initDate, which sends a
 * signed request off the main thread and replaces or extends dataList from the response. Shared
 * fields hold the query state (regionId, couponTypeId, defaultId, tmGps, the filter strings and
 * authLevel) and the paging state (mCurrentpageNum, maxUnuseNum). Callers clear dataList and reset
 * the page to 1 before a new query, and HasFootView advances the page after each response. Keyword
 * history lives in a private SharedPreferences file under numeric keys and is shown in a second
 * list.
 */
package com.belleren.baoyanghui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchStoreActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener,
		AbstractSpinerAdapter.IOnItemSelectListener,
		AbstractSpinerAdapter2.IOnItemSelectListener2,
		AbstractSpinerAdapter2.IOnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout all_area, mTView, back; // 全部区域，下拉框锚点，返回
	private LinearLayout all_class, default_sort; // 商家分类，商家排序
	private LinearLayout ll_store;
	/**
	 * Positions last picked in the area, category and sort pop-ups, handed back to the pop-ups
	 * through refreshData so they can show the current choice.
	 */
	private int selectedItem1 = 0, selectedItem2 = 0, selectedItem3 = 0;
	private TextView selectedTxt, cancel; // 当前选中的下拉标题，取消

	private ImageView selectedImg;
	private ImageView all_area_img, all_class_img, default_sort_img;
	private SpinerPopWindow mSpinerPopWindow; // 区域、分类下拉框
	private SpinerPopWindow2 mSpinerPopWindow2; // 排序及筛选条件下拉框

	/**
	 * Rebuilt by showPopWindow on every opening, so its element type depends on selection: region
	 * maps for 1, StoreTypeInfo objects for 2, and sort maps with defaultId, default and status
	 * for 3.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	/**
	 * Filter entries, each a map with defaultId, a default label and a status of "true" or
	 * "false". It is built only when empty, so checked states survive between openings. onClick()
	 * reads indexes 0 to 9, so the string array must supply at least ten entries.
	 */
	private List<Object> nameList2 = new ArrayList<Object>();

	/**
	 * Which tab opened the current pop-up: 1 area, 2 category, 3 sort. onItemClick(int, View) and
	 * setSelectionIcon branch on it.
	 */
	int selection = 0;

	private XListView data_Listview; // 门店列表
	private List<StoreInfo> dataList; // 门店数据
	private StoreAdapter preferentAdapter;
	private EditText search_edit;
	private ImageButton search_btn;
	/**
	 * Filled from the response's total field and compared with dataList.size() in HasFootView to
	 * decide whether another page exists.
	 */
	private int maxUnuseNum; // 门店总数
	private int mCurrentpageNum = 1; // 当前页数
	private int mPageSize = 20; // 每页显示最大条数
	/**
	 * 筛选项 supportDiscountCode（0不过滤，1过滤） 是否过滤折扣码优惠；
	 * merchantStatus（2时过滤营业状态）；supportDiscountTime（0不过滤，1过滤） 是否过滤预约优惠；
	 * supportCoupon（0不过滤，1过滤） 是否过滤优惠券优惠；onlineService（0不过滤，1过滤）
	 * 是否过滤在线客服；authLevel 需要过滤的认证级别
	 */
	String supportDiscountCode = "0", merchantStatus = "1",
			supportDiscountTime = "0", supportCoupon = "0",
			onlineService = "0";
	
	/**
	 * Set when an enter-key search starts and cleared in onPostExecute, so repeated enter presses
	 * are ignored while a request is in flight; only the enter-key path checks it.
	 */
	boolean isSearch =false;

	String authLevel;
	private RelativeLayout storeTopLayout;
	/**
	 * Keys are the strings "1" to "10" and values are keywords; see saveHistorySearch.
	 */
	SharedPreferences preferences;// 保存历史查询
	List<String> historyLst;// 查询历史数据
	HistoryAdapter adapter;
	private ListView search_history_lstView;

	LoadingDialog myDialog;

	/** 城市Id */
	private String cityId;

	private Context context;

	String carId;
	String modleId;
	
	/**
	 * An empty regionId and couponTypeId mean all areas and all categories. defaultId "3" is the
	 * sort selected on entry.
	 */
	String regionId = "";
	String couponTypeId = "";
	String defaultId = "3";
	/**
	 * Taken from the application when the activity is constructed. It is blanked whenever the sort
	 * is 2 or 3, and restored only when sort 1 is picked.
	 */
	String tmGps = MyApplication.getInstance().getmGps();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store);

		// Opened before initHistoryData, which reads it; swapping the two calls would leave
		// preferences null there.
		preferences = getSharedPreferences("history_search", Context.MODE_PRIVATE);

		/** 初始化历史查询数据 */
		initHistoryData();
		addBottomFragment();

		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		if (region != null) {
			cityId = region.getRegionId();
		} else {
			// Without a current region, "321" is used as the city id, the same fallback that
			// initDate and getRegions apply.
			cityId = "321";
		}

		initView();
		// The store list stays hidden until the first response sets it visible in onPostExecute.
		data_Listview.setVisibility(View.GONE);
		// Created after initView, so nothing in initView may touch dataList.
		dataList = new ArrayList<StoreInfo>();
	}
	/**
	 * 底部fragment
	 */
	private void addBottomFragment() {
		HomeBottomFragment defaultFragment = new HomeBottomFragment();
		// Replaces whatever fragment occupies coupon_fragment_layout, so repeated calls leave a
		// single bottom fragment.
		defaultFragment.setArguments(SearchStoreActivity.class, false);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.coupon_fragment_layout, defaultFragment).commit();
	}
	/**
	 * 初始化查询门店信息
	 * 
	 * @param regionId
	 * @param gpsLocation
	 * @param gpsRange
	 * @param keyWord
	 * @param orderType
	 * @param placeType
	 * @param currentPageNum
	 * @param pageSize
	 * @param merchantStatus
	 *            门店营业状态，为2时才提交
	 * @param supportDiscountTime
	 *            （0不过滤，1过滤） 是否过滤预约优惠
	 * @param supportCoupon
	 *            （0不过滤，1过滤） 是否过滤优惠券优惠
	 * @param authLevel
	 *            需要过滤的认证级别
	 * @param onlineService
	 *            （0不过滤，1过滤） 是否过滤在线客服
	 */
	private void initDate(final String regionId, final String gpsLocation,
			final String gpsRange, final String keyWord,
			final String orderType, final String placeType,
			final int currentPageNum, final int pageSize,
			final String cityId,final String supportDiscountCode,
			final String merchantStatus,final String supportDiscountTime,
			final String supportCoupon,final String authLevel,final String onlineService) {
		// Without a network the method returns before showing the dialog. isSearch is then not
		// reset here, but the enter-key path performs the same check before it sets the flag.
		if (!NetWorkUtil.isNetworkAvailable(SearchStoreActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		myDialog = new LoadingDialog(SearchStoreActivity.this,R.style.dialogNeed, "加载中...");
		myDialog.show();
		// The request runs in doInBackground; the list, history and paging are updated in
		// onPostExecute on the main thread.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String,String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "search_merchant_places");
				param.put("page_size", pageSize+"");
				param.put("region_id", regionId);
				param.put("key_word", keyWord);
				param.put("order_type", orderType);
				param.put("place_type", placeType);
				param.put("gps_location", gpsLocation);
				param.put("gps_range", gpsRange);
				param.put("current_page_num", currentPageNum+"");
				// The cityId parameter shadows the field, so this null check applies to the value
				// the caller passed in.
				param.put("city_id", cityId==null?"321":cityId);
				param.put("support_discount_code",supportDiscountCode );
				// Each optional filter is sent only in its active state; inactive filters are left
				// out of the request rather than sent as "0". merchantStatus is the exception, and
				// its inactive value is "1".
				if(merchantStatus.equals("2")){
					param.put("merchant_status", merchantStatus);
				}
				if(supportDiscountTime.equals("1")){
					param.put("support_discount_time", supportDiscountTime);
				}
				if(supportCoupon.equals("1")){
					param.put("support_coupon", supportCoupon);
				}
				if(!TextUtils.isEmpty(authLevel)){
					param.put("auth_level", authLevel);
				}
				if(onlineService.equals("1")){
					param.put("online_service", onlineService);
				}
				// Car parameters are added only when both carId and modleId are non-empty; neither
				// is assigned anywhere in this class.
				if(!TextUtils.isEmpty(carId)&&!TextUtils.isEmpty(modleId)){
					param.put("car_id", carId);
					param.put("car_brand_id", modleId);
					Log.e("carId2", carId);
					Log.e("modleId2", modleId);
				}
				// The signature is computed over the map after every other parameter is in place
				// and before sign is added, so it covers exactly the request fields. Any parameter
				// added after this line would fall outside the signature.
				param.put("sign",StringUtil.getSignString(param,""));
				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantServerUrl);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				// The dialog is closed and isSearch is cleared on every response, before parsing,
				// so a failed parse still unlocks the enter key.
				myDialog.cancel();
				myDialog.dismiss();
				isSearch = false;
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					// The value is discarded, but getString throws when the key is missing, so a
					// response without message falls into the catch block even when its code is
					// "0".
					jsonObject.getString("message");
					// 请求成功
					if (code.equals("0")){
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						System.out.println("resultData====="+resultData);
						// Callers clear dataList before requesting page 1, so the first page
						// replaces the list object and later pages are appended to it. setAdapter
						// below hands the adapter whichever list is current.
						if (dataList.size() == 0) {
							dataList = StoreService.JsonToStore(resultData);
						} else {
							dataList.addAll(StoreService.JsonToStore(resultData));
						}
						
						findViewById(R.id.store_search_title1_ll)
						.setVisibility(View.VISIBLE);
						search_history_lstView.setVisibility(View.GONE);
						findViewById(R.id.store_search_layout).setVisibility(
								View.GONE);
						((TextView) findViewById(R.id.store_search_title1_txt))
								.setText(keyWord);
						// The results body is made visible only when at least one store came back;
						// an empty result keeps it in its previous state.
						if (dataList.size() > 0)
							findViewById(R.id.store_search_coupon_body).setVisibility(
									View.VISIBLE);

						setAdapter(dataList);
						// Every successful response records its keyword, including load-more and
						// filter requests that resend the same text; duplicates are skipped inside
						// saveHistorySearch.
						saveHistorySearch(keyWord);
						// total must be stored before HasFootView runs on the next line, since
						// that method compares it with the list size.
						maxUnuseNum = resultData.getInt("total");
						data_Listview.stopLoadMore();
						// HasFootView also increments the page counter, so this call both enables
						// load-more and prepares the page number onLoadMore will send.
						data_Listview.setPullLoadEnable(HasFootView());
					}
					else if(code.equals("90002")) {
						data_Listview.stopLoadMore();
						// Code "90002" sends the user to LoginActivity and keeps this screen on
						// the back stack.
						startActivity(new Intent(SearchStoreActivity.this,LoginActivity.class));
					}
					else{
						data_Listview.stopLoadMore();
						showMsg(jsonObject.getString("message"));
					}
					data_Listview.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					// Any exception, including a null or non-JSON body or a missing field, stops
					// the load-more footer and shows a generic retry message.
					data_Listview.stopLoadMore();
					showMsg("请求失败，请稍后重试");
				}

			}
		}.execute();
		

	}

	/** 软键盘关闭 */
	public static void closeBoard(Context mcontext) {
		// From an activity the keyboard is hidden through its window. Other contexts flip the
		// current keyboard state, and only when the input method reports active.
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mcontext instanceof Activity) {
			imm.hideSoftInputFromWindow(((Activity) mcontext).getWindow()
					.getDecorView().getWindowToken(), 0);
		} else if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/** 保存历史查询数据 */
	@SuppressWarnings("unchecked")
	public void saveHistorySearch(String keyWord) {
		// Duplicates are detected by comparing stored values, not keys, so a keyword already
		// present in any slot is not saved again.
		Map<String, String> map = (Map<String, String>) preferences.getAll();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			if (map.get(key).equals(keyWord)) {
				return;
			}
		}
		// New entries take the next numeric key, for example "4" when three are stored. Once ten
		// exist, each new keyword overwrites key "10", so the first nine are kept and only the
		// last slot rotates.
		if (map.size() == 10) {
			preferences.edit().putString("10", keyWord).commit();
		} else {
			preferences.edit().putString((map.size() + 1) + "", keyWord)
					.commit();
		}

	}

	/**
	 * 底部是否有更多
	 */
	private boolean HasFootView() {
		// Besides answering, this advances mCurrentpageNum whenever more stores remain. With a
		// total of 45 and pages of 20, the counter reaches 2 after the first page and 3 after the
		// second, then stays at 3 once all 45 are loaded.
		boolean hasFoot = false;
		if (dataList.size() < maxUnuseNum) {
			hasFoot = true;
			mCurrentpageNum++;
		}
		return hasFoot;
	}

	private void initView() {

		data_Listview = (XListView) findViewById(R.id.store_data_Listview); // 门店列表
		all_area = (LinearLayout) findViewById(R.id.store_all_area);
		all_area_img = (ImageView) findViewById(R.id.store_all_area_img);
		all_class = (LinearLayout) findViewById(R.id.store_all_class);
		all_class_img = (ImageView) findViewById(R.id.store_all_class_img);
		default_sort = (LinearLayout) findViewById(R.id.store_default_sort);
		default_sort_img = (ImageView) findViewById(R.id.store_default_sort_img);
		search_btn = (ImageButton) findViewById(R.id.store_search_btn);
		cancel = (TextView) findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.store_search_edit);
		back = (LinearLayout) findViewById(R.id.store_search_back_ll);
		back.setOnClickListener(this);
		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);
		mTView = (LinearLayout) findViewById(R.id.store_TView);
		// Both pop-ups are created against data_Listview and report picks back to this activity
		// through the listener interfaces it implements.
		mSpinerPopWindow = new SpinerPopWindow(this, data_Listview);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow2 = new SpinerPopWindow2(this, data_Listview);
		mSpinerPopWindow2.setItemListener(this, this);
		// preferentAdapter is still null at this point; setAdapter creates the adapter and
		// attaches it on first use.
		data_Listview.setAdapter(preferentAdapter);
		data_Listview.setOnItemClickListener(this);
		ll_store = (LinearLayout) findViewById(R.id.ll_store);
		// The 55dp bottom padding goes through dip2px; at a density of 3.0 that is 55 × 3 + 0.5 =
		// 165.5, truncated to 165 pixels.
		ll_store.setPadding(0, 0, 0, dip2px(SearchStoreActivity.this, 55f));

		// 历史查询数据
		search_history_lstView = (ListView) findViewById(R.id.store_search_history_lstView);
		adapter = new HistoryAdapter();
		search_history_lstView.setAdapter(adapter);
		search_history_lstView.setOnItemClickListener(this);

		// Pull-to-refresh is off and auto-load is on, so the only list callback that fetches data
		// is onLoadMore.
		data_Listview.setPullRefreshEnable(false);
		data_Listview.setXListViewListener(this);
		data_Listview.setAutoLoadEnable(true);
		storeTopLayout = (RelativeLayout) findViewById(R.id.find_title_layout);
		storeTopLayout.setVisibility(View.GONE);
		search_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是enter键
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					Log.d("-----", "============searchCoupon");

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					// getCurrentFocus() supplies the window token, so this path relies on some
					// view holding focus when enter is pressed.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Returning false in every branch lets the key event continue to the EditText.
					if (TextUtils.isEmpty(search_edit.getText().toString()
							.trim()))
						return false;
					if(isSearch)
						return false;
					if(!NetWorkUtil.isNetworkAvailable(SearchStoreActivity.this)){
						showMsg("当前网络异常，请检查网络设置！");
						return false;
						
					}
					isSearch=true;
					// Sorts 2 and 3 are sent without a GPS location; only sort 1 keeps tmGps.
					if(defaultId.equals("3")||defaultId.equals("2"))
						tmGps="";
					closeBoard(SearchStoreActivity.this);
					// Clearing the list, pushing the empty list to the adapter and resetting the
					// page before initDate starts the new query from page 1 and keeps old stores
					// from mixing in.
					dataList.clear();
					setAdapter(dataList);
					mCurrentpageNum = 1;
					initDate(regionId,tmGps, "",search_edit.getText().toString().trim(),
							defaultId,couponTypeId, 1, mPageSize, cityId,supportDiscountCode,merchantStatus,
							 supportDiscountTime,supportCoupon,authLevel,onlineService);
				}
				return false;
			}
		});

	}

	/** 初始化查询历史数据 */
	private void initHistoryData() {
		// Runs once from onCreate; later saves go to preferences only, so this list reflects the
		// file as it stood when the screen opened.
		historyLst = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) preferences.getAll();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			historyLst.add(map.get(key));
		}
		// The clear-history entry is appended last and only when there is history; onItemClick
		// relies on that to treat the final position as the clear action.
		if (historyLst.size() != 0)
			historyLst.add("清除历史记录");
	}

	private void setAdapter(List<StoreInfo> list) {
		if (preferentAdapter == null) {
			preferentAdapter = new StoreAdapter(SearchStoreActivity.this);
			preferentAdapter.setDataList(list);
			data_Listview.setAdapter(preferentAdapter);
			preferentAdapter.notifyDataSetChanged();
		} else {
			preferentAdapter.setDataList(list);
			preferentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// One handler serves both lists, told apart by the adapter type of the clicked view.
		if (arg0.getAdapter() instanceof HistoryAdapter) {
			// The last position is the clear entry. With three keywords the list has four rows, so
			// position 3 triggers the clear.
			if ((arg2 + 1) == historyLst.size()) {
				preferences.edit().clear().commit();
				historyLst.clear();
				adapter.notifyDataSetChanged();
			} else {
				search_edit.setText(historyLst.get(arg2));

				if(defaultId.equals("3")||defaultId.equals("2"))
					tmGps="";
				closeBoard(SearchStoreActivity.this);
				dataList.clear();
				setAdapter(dataList);
				mCurrentpageNum = 1;
				// History searches send an empty region id in place of regionId, whatever area is
				// currently chosen.
				initDate("", tmGps, "", historyLst.get(arg2),
						defaultId,couponTypeId, 1, mPageSize, cityId,supportDiscountCode,merchantStatus,
						 supportDiscountTime,supportCoupon,authLevel,onlineService);
			}
		} else {
			if(!NetWorkUtil.isNetworkAvailable(SearchStoreActivity.this)){
				showMsg("当前网络异常，请检查网络设置！");
				return;
			}
			Intent intent = new Intent(SearchStoreActivity.this,StoreDetailActivity.class);
			// The clicked position is reduced by one before indexing dataList, so position 1 opens
			// the first store.
			intent.putExtra("merchantPlaceId", dataList.get(arg2-1).getMerchantPlaceId());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen keeps the list and the next page to load.
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() is called before the key is passed to the superclass, which also handles
			// back.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick() {

		// Confirming the filters discards loaded stores and restarts at page 1 with the new filter
		// values.
		dataList.clear();
		setAdapter(dataList);
		// the new filter's pages are counted from page 1
		mCurrentpageNum = 1;

		// Index 2 maps to the discount-code filter, 3 to business status, 4 to booking discount, 5
		// to coupons and 1 to online service. Index 0 is the show-all entry and is not read here.
		if(((Map<String, String>) nameList2.get(2)).get("status").equals("true")){
			supportDiscountCode = "1";
		}else{
			supportDiscountCode = "0";
		}
		if(((Map<String, String>) nameList2.get(3)).get("status").equals("true")){
			merchantStatus = "2";
		}else{
			merchantStatus = "1";
		}
		if(((Map<String, String>) nameList2.get(4)).get("status").equals("true")){
			supportDiscountTime = "1";
		}else{
			supportDiscountTime = "0";
		}
		if(((Map<String, String>) nameList2.get(5)).get("status").equals("true")){
			supportCoupon = "1";
		}else{
			supportCoupon = "0";
		}
		// Indexes 6 to 9 append the levels A to D, comma-separated. authLevel is emptied when the
		// filter pop-up opens, so checking 6 and 8 yields "A,C".
		if(((Map<String, String>) nameList2.get(6)).get("status").equals("true")){
			if(!TextUtils.isEmpty(authLevel)){
				authLevel = authLevel + ",A";
			}else{
				authLevel = "A";
			}
		}
		if(((Map<String, String>) nameList2.get(7)).get("status").equals("true")){
			if(!TextUtils.isEmpty(authLevel)){
				authLevel = authLevel + ",B";
			}else{
				authLevel = "B";
			}
		}
		if(((Map<String, String>) nameList2.get(8)).get("status").equals("true")){
			if(!TextUtils.isEmpty(authLevel)){
				authLevel = authLevel + ",C";
			}else{
				authLevel = "C";
			}
		}
		if(((Map<String, String>) nameList2.get(9)).get("status").equals("true")){
			if(!TextUtils.isEmpty(authLevel)){
				authLevel = authLevel + ",D";
			}else{
				authLevel = "D";
			}
		}
		// When none of the four level entries is checked, authLevel is reset to empty so initDate
		// omits auth_level.
		if(!((Map<String, String>) nameList2.get(6)).get("status").equals("true")
				&&!((Map<String, String>) nameList2.get(7)).get("status").equals("true")
				&&!((Map<String, String>) nameList2.get(8)).get("status").equals("true")
				&&!((Map<String, String>) nameList2.get(9)).get("status").equals("true")){
			authLevel = "";
		}
		if(((Map<String, String>) nameList2.get(1)).get("status").equals("true")){
			onlineService = "1";
		}else{
			onlineService = "0";
		}
		initDate(regionId, tmGps, "",search_edit.getText().toString().trim(),
				defaultId, couponTypeId, 1, mPageSize, cityId,supportDiscountCode,merchantStatus,
				 supportDiscountTime,supportCoupon,authLevel,onlineService);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(int pos, View v) {

		
		// The page is reset on every pick. Area and category picks also reload, while a sort pick
		// only records its choice for the next request.
		mCurrentpageNum=1;
		
		if (selection == 1) {
			dataList.clear();
			setAdapter(dataList);
			// With selection 1, nameList holds region maps; index 0 is the placeholder whose empty
			// regionId means all areas.
			HashMap<String, String> map = (HashMap<String, String>) nameList.get(pos);
			((TextView) findViewById(R.id.store_all_area_txt)).setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;
			initDate(regionId,tmGps, "",search_edit.getText().toString().trim(),
					defaultId,couponTypeId, 1, mPageSize, cityId,supportDiscountCode,merchantStatus,
					 supportDiscountTime,supportCoupon,authLevel,onlineService);
		} else if (selection == 2) {
			dataList.clear();
			setAdapter(dataList);
			// With selection 2, nameList holds StoreTypeInfo objects; the placeholder added in
			// showPopWindow carries the type id "999999999".
			StoreTypeInfo storeTypesInfo = (StoreTypeInfo) nameList.get(pos);
			// "全部分类"项的类型Id与下面的字面量是同一个对象
			if("999999999"==storeTypesInfo.getTypeId())
				couponTypeId="";
			else
				couponTypeId = ""+storeTypesInfo.getTypeId();
			selectedItem2 = pos;
			((TextView) findViewById(R.id.store_all_class_txt)).setText(storeTypesInfo.getTypeName());
			Log.e("search_edit.getText().toString().trim()",search_edit.getText().toString().trim());
			Log.e("regionId",regionId);
			Log.e("couponTypeId",couponTypeId);
			Log.e("cityId",cityId);
			initDate(regionId, tmGps, "",search_edit.getText().toString().trim(),
					defaultId,couponTypeId, 1, mPageSize, cityId,supportDiscountCode,merchantStatus,
					 supportDiscountTime,supportCoupon,authLevel,onlineService);
		} else if (selection == 3) {

			HashMap<String, String> map = (HashMap<String, String>) nameList.get(pos);
			defaultId = map.get("defaultId");

			// Every entry is cleared first, so the picked entry always ends up "true" after the
			// toggle below.
			for (int i = 0; i < nameList.size(); i++) {
				((Map<String, String>) nameList.get(i)).put("status", "false");
			}

			if (((Map<String, String>) nameList.get(pos)).get("status").equals("true")) {
				((Map<String, String>) nameList.get(pos)).put("status", "false");
			} else {
				((Map<String, String>) nameList.get(pos)).put("status", "true");
			}

			selectedItem3 = pos;
			// defaultId 1 labels the tab as nearest, 2 as highest rated, 3 as most popular. The
			// ids come from showPopWindow, which numbers the sort names from 1.
			if(map.get("defaultId").equals("1"))
				((TextView) findViewById(R.id.store_default_sort_txt)).setText("离我最近");
			else if(map.get("defaultId").equals("2"))
				((TextView) findViewById(R.id.store_default_sort_txt)).setText("评价最高");
			else if(map.get("defaultId").equals("3"))
				((TextView) findViewById(R.id.store_default_sort_txt)).setText("人气最高");
			// tmGps is re-read from the application for sort 1 and blanked for sorts 2 and 3,
			// matching the rule in the search paths.
			tmGps=MyApplication.getInstance().getmGps();
			if(defaultId.equals("3")||defaultId.equals("2"))
				tmGps="";
		}
	}

	@Override
	public void onItemClick(int pos) {
		// SpinerPopWindow2 reports the sort list's taps here; the sort steps are in onItemClick(int, View).
		onItemClick(pos, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRightItemClick(int pos) {
		// Tapping any entry other than the one labelled 所有门店 clears that entry and toggles the
		// tapped one. Tapping the show-all entry clears everything else and checks it alone.
		if (!((Map<String, String>) nameList2.get(pos)).get("default").equals("所有门店")) {
			int i = 0;
			for (i = 0; i < nameList2.size(); i++) {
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


			// Counts unchecked entries. If all are unchecked, index 0 is checked again; otherwise
			// index 0 is unchecked. Example: with only show-all checked, tapping index 4 checks it
			// and unchecks index 0, and tapping 4 again rechecks index 0.
			int count = 0;
			for (i = 0; i < nameList2.size(); i++) {
				if (((Map<String, String>) nameList2.get(i)).get("status").equals("false")) {
					count++;
				}
			}
			if (count == nameList2.size()) {
				((Map<String, String>) nameList2.get(0)).put("status", "true");
			} else {
				((Map<String, String>) nameList2.get(0)).put("status", "false");
				
			}

		} else {
			for (int i = 0; i < nameList2.size(); i++) {
				((HashMap<String, String>) nameList2.get(i)).put("status","false");
			}
			((Map<String, String>) nameList2.get(pos)).put("status", "true");
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab records its number in selection before opening, because the pop-up callbacks
		// and setSelectionIcon read that field later.
		if (v == all_area) {
			selection = 1;
			showPopWindow(selection);
		} else if (v == all_class) {
			selection = 2;
			showPopWindow(selection);
		} else if (v == default_sort) {
			selection = 3;
			showPopWindow(selection);
		} else if (v == back) {
			this.finish();
		} else if (v == cancel) {
			this.finish();
		}
	}

	private void showSpinWindow() {
		mSpinerPopWindow.setWidth(mTView.getWidth());
		// The pop-up is 60% of the display height; on a 1920-pixel-high display that is 1152
		// pixels.
		int mPopHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
		mSpinerPopWindow.setHeight(mPopHeight);
		mSpinerPopWindow.showAsDropDown(mTView);
	}
	private void showSpinWindow2() {
		// The filter pop-up is configured with nameList2 here, while the sort entries in nameList
		// arrive later through refreshData in showPopWindow.
		mSpinerPopWindow2.setConfig(true, nameList2,100);
		mSpinerPopWindow2.setWidth(mTView.getWidth());
		mSpinerPopWindow2.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow2.showAsDropDown(mTView);
	}

	private void showMsg(String msg) {
		Toast.makeText(SearchStoreActivity.this, msg,Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unchecked")
	private void showPopWindow(int selection) {
		// nameList is shared by all three pop-ups, so it is emptied before each one is filled.
		nameList.clear();

		switch (selection) {
		case 1:
			// Area and category get a leading all entry. Their pop-ups are shown only from the
			// request callbacks, once the fetched items have been appended.
			Map<String, String> regionMap = new HashMap<String, String>();
			regionMap.put("parentId", "");
			regionMap.put("regionId", "");
			regionMap.put("regionName", "全部区域");
			regionMap.put("regionType", "");
			nameList.add(regionMap);
			getRegions();
			break;
		case 2:
			StoreTypeInfo storeTypesInfo = new StoreTypeInfo();
			storeTypesInfo.setTypeId("999999999");
			storeTypesInfo.setTypeName("全部分类");
			nameList.add(storeTypesInfo);
			getCouponTypes();
			break;
		case 3:
			if(!NetWorkUtil.isNetworkAvailable(SearchStoreActivity.this)){
				showMsg("当前网络异常，请检查网络设置！");
				return;
			}
			// Sort entries get ids counted from 1 and start unchecked; the entry matching the
			// current defaultId is then checked.
			String[] defaultNames = getResources().getStringArray(R.array.default_name21);
			int i = 0;
			for (i = 0; i < defaultNames.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("defaultId", (i + 1) + "");
				map.put("status", "false");
				map.put("default", defaultNames[i]);
				nameList.add(map);
			}
			
			// For defaultId "3" the entry at index 2 is checked directly; it carries id "3"
			// because ids are the index plus one.
			if(!defaultId.equals("3")){
				for (i = 0; i < nameList.size(); i++) {
					if (((Map<String, String>) nameList.get(i)).get("defaultId").equals(defaultId)) {
						((Map<String, String>) nameList.get(i)).put("status", "true");
						break;
					}
				}
			}else{
				((Map<String, String>) nameList.get(2)).put("status","true");
			}

			if (nameList2 == null || nameList2.size() == 0) {
				String[] defaultNames2 = getResources().getStringArray(R.array.default_name2);
				for (i = 0; i < defaultNames2.length; i++) {
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("defaultId", (i + 1) + "");
					map2.put("default", defaultNames2[i]);
					if (i == 0)
						map2.put("status", "true");
					else
						map2.put("status", "false");
					nameList2.add(map2);
				}
			}
			// authLevel is emptied each time the filter pop-up opens so that onClick() can rebuild
			// it from the checked entries without repeating levels.
			authLevel="";
			showSpinWindow2();
			// setSelectionIcon must run before refreshData so that selectedImg and selectedTxt
			// point to the current tab's views.
			setSelectionIcon();
			mSpinerPopWindow2.refreshData(nameList, selection - 1, selectedImg,mTView,selectedTxt,selectedItem3);
		}

	}

	/** 获取服务商商家区域 */
	public void getRegions() {
		if (!NetWorkUtil.isNetworkAvailable(SearchStoreActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_regions"));
		// Regions are requested as children of the current region, or of "321" when none is set.
		valuePairs.add(new BasicNameValuePair("parent_id",region == null ? "321" : region.getRegionId()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature is computed over the pairs before sign is added, as in initDate.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")){
						JSONArray itemsArr = jsonObject.getJSONObject("resultData").getJSONArray("items");
						// Fetched regions are appended after the all-areas placeholder that
						// showPopWindow inserted.
						for (int i = 0; i < itemsArr.length(); i++) {
							JSONObject items = (JSONObject) itemsArr.get(i);
							Map<String, String> regionMap = new HashMap<String, String>();
							regionMap.put("parentId", items.getInt("parentId") + "");
							regionMap.put("regionId", items.getInt("regionId") + "");
							regionMap.put("regionName",items.getString("regionName"));
							regionMap.put("regionType",items.getInt("regionType") + "");
							nameList.add(regionMap);
						}

						// The pop-up opens only on code "0"; the login and error branches leave it
						// closed.
						showSpinWindow();
						setSelectionIcon();
						mSpinerPopWindow.refreshData(nameList, selection - 1,
								selectedImg,mTView,selectedTxt,selectedItem1);
					}
					else if(code.equals("90002")) {
						startActivity(new Intent(SearchStoreActivity.this,LoginActivity.class));
					}
					else{
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("请求失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure prints the message and tells the user; no pop-up appears.
				System.out.println(msg);
				showMsg("加载失败，请稍后重试！");
			}
		});
	}

	/** 获取服务商商家分类 */
	private void getCouponTypes() {
		if (!NetWorkUtil.isNetworkAvailable(SearchStoreActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String,String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_place_types");
				// The signature covers only operate and request_content, which is the whole
				// request.
				param.put("sign", StringUtil.getSignString(param, ""));
				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantServerUrl);
				return resultStr;

			}

			@Override
			protected void onPostExecute(String resultStr) {
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					jsonObject.getString("message");
					if (code.equals("0")){
						JSONArray itemsArr = jsonObject.getJSONObject("resultData").getJSONArray("items");
						for (int i = 0; i < itemsArr.length(); i++) {
							JSONObject items = (JSONObject) itemsArr.get(i);
							StoreTypeInfo storeTypesInfo = new StoreTypeInfo();
							storeTypesInfo.setTypeId(items.getString("typeId"));
							storeTypesInfo.setTypeName(items.getString("typeName"));
							// typeNameShort is optional; a missing key is swallowed here so that
							// it does not abort the whole list.
							try {
								storeTypesInfo.setTypeNameShort(items.getString("typeNameShort"));
							} catch (Exception e) {
							}
							nameList.add(storeTypesInfo);
						}
						showSpinWindow();
						setSelectionIcon();
						mSpinerPopWindow.refreshData(nameList, 4, selectedImg,mTView,selectedTxt,selectedItem2);
					}
					else if(code.equals("90002")) {
						startActivity(new Intent(SearchStoreActivity.this,LoginActivity.class));
					}
					else{
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("请求失败，请稍后重试");
				}
			}
		}.execute();
	}

	private void setSelectionIcon() {
		// Each case highlights one tab's arrow and text, picks the matching pop-up background, and
		// records the tab's image and text views for refreshData. The other two arrows are reset,
		// but their text colours are left as they were.
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			((TextView) findViewById(R.id.store_all_area_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView) findViewById(R.id.store_all_class_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_class_txt);
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView) findViewById(R.id.store_default_sort_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView) findViewById(R.id.store_default_sort_txt);
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// HasFootView advances mCurrentpageNum after each response that leaves stores unloaded, so
		// the counter already holds the next page. Example: after a first page of 20 out of 45,
		// the counter reads 2 and this call sends 2.
		int pageNum=mCurrentpageNum;
		initDate(regionId, tmGps, "",search_edit.getText().toString().trim(),
				defaultId,couponTypeId, pageNum, mPageSize, cityId,supportDiscountCode,merchantStatus,
				supportDiscountTime,supportCoupon,authLevel,onlineService);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 10dp at a density
	 * of 1.5 gives 15.5, which becomes 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Reads historyLst directly, so changes to that list become visible after
	 * notifyDataSetChanged.
	 */
	class HistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		HistoryAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return historyLst.size();
		}

		@Override
		public Object getItem(int position) {
			return historyLst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflated rows are reused through the ViewHolder stored in the tag, so the text view
			// lookup runs only once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spiner_item_layout,null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String names = (String) this.getItem(position);

			holder.mTextView.setText(names);

			return convertView;
		}

		class ViewHolder {
			public TextView mTextView;
		}

	}

}
