/*
 * Shows the spare-part prices that merchants offer for a chosen car, maintenance items and
 * merchant, and lets the user filter them by part class, sort them, page through them and reserve
 * a service with one picked part. onCreate reads the car, service, item and freight extras, then
 * loadData posts a signed request and feeds the parsed RecommendPart rows through setAdapter into
 * the ListView. Picking a class or sort order in the drop-down popup clears parts, resets
 * currentPage to 1 and reloads. Scrolling to the footer raises currentPage, and loadData appends
 * the next page to the same parts list. A broadcast carrying a list position marks that one part
 * as selected, and ReserveService forwards the selected part to the next screen.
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
import android.view.ViewGroup;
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
import com.belleren.baoyanghui.ui.adapter.PartCompareAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter2;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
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
 * One instance handles the popup item callback, the list scroll callbacks and list row clicks. The
 * two onItemClick overloads are told apart by their parameters: (int, View) comes from the popup
 * and (AdapterView, ...) comes from the list.
 */
public class PartCompareActivity extends BaseActivity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener, AbstractSpinerAdapter2.IOnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Bound to the button by ViewUtils.inject in onCreate; opens the user center screen.
	 */
	@OnClick(R.id.my_car_btn)
	public void myCar(View view) {
		startActivity(new Intent(this, MyCenterActivity.class));
	}

	private LinearLayout all_area, all_class, back, default_sort, mTView, search_btn;
	private ImageView all_area_img, all_class_img, default_sort_img;
	private ListView data_Listview;// 内容列表
	private PartCompareAdapter preferentAdapter;
	private SpinerPopWindow mSpinerPopWindow;
	MyCarInfo carInfo;
	ServiceInfo serviceInfo;
	private ImageView selectedImg;
	private TextView selectedTxt, lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;// 等待loading.....
	private View lvNews_footer;
	/**
	 * Positions last picked in the popups; showPopWindow and getPartTypes pass one of them to
	 * refreshData so the open popup can mark the current choice.
	 */
	private int selectedItem1 = 0, selectedItem2 = 0, selectedItem3 = 0;
	/**
	 * Rows of the popup that is open, each a map with defaultId and default keys. It is rebuilt
	 * every time a popup opens, and onItemClick reads the picked row from it by position, so it
	 * always matches the list being shown.
	 */
	private List<Object> nameList = new ArrayList<Object>();// 需要展示的项目
	private List<Object> regionListCache = new ArrayList<Object>();
	private List<Object> typeListCache = new ArrayList<Object>();
	/**
	 * Which popup is open: 1 for part class, 2 for sort order. onClick sets it before
	 * showPopWindow, and both onItemClick and setSelectionIcon branch on it.
	 */
	int selection = 0;
	String cityId;
	String latitude = "", longitude = "";
	// 布局分页
	// 滚动值总数量
	private int totalItemCount;
	/**
	 * Exclusive end of the visible range, firstVisibleItem + visibleItemCount, as recorded by
	 * onScroll.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int pageSize = 20;// 每页显示多少个项目
	/**
	 * 1-based page last requested. onScrollStateChanged advances it, and a failed request for a
	 * later page steps it back by one.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Row count reported by the server in resultData.total, compared with the list size to detect
	 * that every page has been loaded.
	 */
	private int totalCount;
	/**
	 * Page value held before the last scroll advance. viewHandler loads only when it differs from
	 * currentPage, so a second idle event at the bottom does not request the same page again.
	 */
	private int tempCurrentPage;

	// 底部加载更多
	Handler viewHandler = new Handler() {
		// Message 0 shows the loading footer and requests currentPage if it changed. Message 1
		// hides the footer text and progress spinner once every row has been loaded.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lvNews_foot_more.setVisibility(View.VISIBLE);
				lvNews_foot_more.setText("加载中...");
				lvNews_foot_progress.setVisibility(View.VISIBLE);
				if (tempCurrentPage != currentPage) {
					Log.d("onScrollStateChanged", "滚动完成----currentPage::" + currentPage);
					loadData(maintain_items, service_items, serviceInfo, pageSize, currentPage, false);
				}
				break;
			case 1:
				lvNews_foot_more.setVisibility(View.GONE);
				lvNews_foot_more.setText("已加载全部");
				lvNews_foot_progress.setVisibility(View.GONE);
				break;
			}
		}
	};
	LoadingDialog myDialog;
	/**
	 * Rows shown in the list. Each new query replaces it with its first page, and later pages are
	 * appended. The receiver, ReserveService and row clicks all index into it by list position.
	 */
	ArrayList<RecommendPart> parts;

	String maintain_items, service_items, maintain_count_json, service_count_json, car_mileage;
	List<Object> rightData;
	/**
	 * Freight values received as extras and forwarded unchanged to the recommendation screen by
	 * ReserveService.
	 */
	double logistic_first_weight = 0.00, logistic_first_price = 0.00, logistic_renewal_weight = 0.00,
			logistic_renewal_price = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_compare);
		logistic_first_price = getIntent().getExtras().getDouble("logistic_first_price", 0.00);
		logistic_first_weight = getIntent().getExtras().getDouble("logistic_first_weight", 0.00);
		logistic_renewal_weight = getIntent().getExtras().getDouble("logistic_renewal_weight", 0.00);
		logistic_renewal_price = getIntent().getExtras().getDouble("logistic_renewal_price", 0.00);
		// Injection binds the @OnClick methods and must run after setContentView so the annotated
		// view ids exist.
		ViewUtils.inject(this);
		initView();

		parts = new ArrayList<RecommendPart>();
		// With no current region, or a region with an empty id, the fixed default city id is used.
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		if (region != null) {
			cityId = region.getRegionId();
			if (TextUtils.isEmpty(cityId)) {
				cityId = "321";
			}
		} else
			cityId = "321";

		latitude = "0";
		longitude = "0";
		// If reading the location throws, the stack trace is printed and both coordinates keep the
		// value "0".
		try {
			String tmpLa = "" + MyApplication.getInstance().getLocation().getLatitude();
			String tmpLo = "" + MyApplication.getInstance().getLocation().getLongitude();
			if (!TextUtils.isEmpty(tmpLa) && !TextUtils.isEmpty(tmpLo)) {
				latitude = tmpLa;
				longitude = tmpLo;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// These extras must be read before the loadData call below, which dereferences carInfo and
		// serviceInfo and sends the two count JSON strings.
		maintain_items = getIntent().getExtras().getString("maintain_items");
		service_items = getIntent().getExtras().getString("service_items");
		maintain_count_json = getIntent().getExtras().getString("maintain_count_json");
		service_count_json = getIntent().getExtras().getString("service_count_json");
		carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
		serviceInfo = (ServiceInfo) getIntent().getExtras().get("serviceInfo");
		car_mileage = getIntent().getStringExtra("car_mileage");

		// First request: page 1 with the default filters, an empty part class and sort order "5".
		loadData(maintain_items, service_items, serviceInfo, pageSize, currentPage, false);
		// Registered here and unregistered in onDestroy; onReceive changes the selection flags on
		// parts.
		registerReceiver(receiver, new IntentFilter("com.belleren..baoyanghui.updata_parts"));
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			// Position of the row to select, or -1 when the extra is missing. Out-of-range values
			// are ignored, so an empty list stays untouched.
			int position = intent.getIntExtra("position", -1);
			if (position >= 0 && position < parts.size()) {
				// Every other row is cleared first, so at most one part is selected at a time.
				// ReserveService relies on this when it picks the first selected row.
				for (int i = 0; i < parts.size(); i++) {
					parts.get(i).setSelected(false);
				}
				parts.get(position).setSelected(true);
				preferentAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * The area and search headers are hidden, but the search and back views still get this
	 * activity as their click listener. The footer is inflated here and attached later by
	 * setAdapter only when paging is needed.
	 */
	private void initView() {
		findViewById(R.id.store_all_area).setVisibility(View.GONE);
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("配件比价");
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
		mSpinerPopWindow = new SpinerPopWindow(this, data_Listview);
		mSpinerPopWindow.setItemListener(this);

		((TextView) findViewById(R.id.store_default_sort_txt)).setText("人气最高");
		// 底部加载更多
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);

		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		data_Listview.setOnItemClickListener(this);
	}

	/**
	 * Creates the adapter on the first call and only swaps its data on later calls. This works
	 * because loadData may replace parts with a new list object.
	 */
	private void setAdapter(List<RecommendPart> list) {

		if (preferentAdapter == null) {
			preferentAdapter = new PartCompareAdapter(this);
			preferentAdapter.setDataList(list);
			// The footer and scroll listener are attached only when the first load fills a whole
			// page. For example, 20 rows with pageSize 20 enable paging, while 7 rows show a plain
			// list with no footer. Attaching the footer before setAdapter is required on older
			// Android versions.
			if (list.size() >= pageSize) {
				data_Listview.addFooterView(lvNews_footer);
				data_Listview.setOnScrollListener(this);
			}
			data_Listview.setAdapter(preferentAdapter);
			preferentAdapter.notifyDataSetChanged();
		} else {
			preferentAdapter.setDataList(list);
			preferentAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back finishes the screen; the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onItemClick(int pos, View v) {
		// Any new filter restarts from page 1 on an empty list. Otherwise loadData, which sees a
		// non-empty parts list, would append the new results to the old rows.
		parts.clear();
		currentPage = 1;
		if (selection == 1) // 分类项
		{
			// For class rows, levelName supplies the button label. The "all classes" row has no
			// levelName, so the label falls back to the unknown text, but the "default" check
			// below shows the all-classes label instead.
			HashMap<String, String> map = (HashMap<String, String>) nameList.get(pos);
			String levelName = map.get("levelName");
			if (TextUtils.isEmpty(levelName))
				levelName = "未知";
			if (!"全部分类".equals(map.get("default")))
				((TextView) findViewById(R.id.store_all_class_txt)).setText(levelName + " 类配件");
			else
				((TextView) findViewById(R.id.store_all_class_txt)).setText("全部分类");
			// The "all classes" row carries an empty defaultId, which clears the class filter sent
			// as part_level_id.
			partClassId = map.get("defaultId");
			selectedItem1 = pos;
			loadData(maintain_items, service_items, serviceInfo, pageSize, currentPage, false);
		} else if (selection == 2) // 智能排列项
		{
			HashMap<String, String> map = (HashMap<String, String>) nameList.get(pos);
			((TextView) findViewById(R.id.store_default_sort_txt)).setText(map.get("default"));
			// Sort order is sent as sort_order; the options built in showPopWindow use 5, 4 and 3.
			defaultId = map.get("defaultId");
			selectedItem2 = pos;
			loadData(maintain_items, service_items, serviceInfo, pageSize, currentPage, false);
		}
	}

	/**
	 * Current filters read by loadData. An empty partClassId means every class, and "5" matches
	 * the first sort option built in showPopWindow.
	 */
	String partClassId = "", defaultId = "5";

	@Override
	public void onClick() {

	}

	@Override
	public void onClick(View v) {
		// Only the class and sort headers open a popup; selection is set first because
		// showPopWindow, setSelectionIcon and onItemClick read it.
		if (v == all_class) {
			selection = 1;
			showPopWindow(selection);
		} else if (v == default_sort) {
			selection = 2;
			showPopWindow(selection);
		} else if (v == search_btn) {
			startActivity(new Intent(this, SearchStoreActivity.class));
		} else if (v == back) {
			finish();
		}
	}

	private void showSpinWindow() {
		// The popup takes the width of the header bar and drops down below it.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示下拉列表弹出窗口
	 */
	private void showPopWindow(int selection) {
		// The class popup fills asynchronously from the server in getPartTypes. The sort popup is
		// built locally, but it still needs a network connection because picking a row reloads
		// data.
		switch (selection) {
		case 1:
			getPartTypes();
			break;
		case 2:
			// The list is cleared before the network check, so a failed check leaves no stale
			// class rows behind.
			nameList.clear();
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				showMsg("当前网络异常，请检查网络设置！");
			} else {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("defaultId", "5");
				map1.put("default", "人气最高");
				nameList.add(map1);
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("defaultId", "4");
				map2.put("default", "离我最近");
				nameList.add(map2);
				Map<String, String> map5 = new HashMap<String, String>();
				map5.put("defaultId", "3");
				map5.put("default", "评价最高");
				nameList.add(map5);
				// Show, restyle the header, then refresh the data, so the popup gets the
				// selectedImg and selectedTxt that setSelectionIcon has just chosen.
				showSpinWindow();
				setSelectionIcon();
				mSpinerPopWindow.refreshData(nameList, 2, selectedImg, mTView, selectedTxt, selectedItem2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选中图标
	 */
	private void setSelectionIcon() {
		// Highlights the header of the open popup, dims the other header's arrow and switches the
		// bar background. It also sets selectedImg and selectedTxt, which refreshData receives.
		switch (selection) {
		case 1:
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.part_leftpoparea);
			((TextView) findViewById(R.id.store_all_class_txt)).setTextColor(getResources().getColor(
					R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_class_txt);
			break;
		case 2:

			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.part_rightpoparea);
			((TextView) findViewById(R.id.store_default_sort_txt)).setTextColor(getResources().getColor(
					R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) findViewById(R.id.store_default_sort_txt);
			break;
		}
	}

	@OnClick(R.id.reservation_service_btn)
	private void ReserveService(View view) {
		// A user without a customer id is sent to login instead.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
			RecommendPart part = null;
			// Takes the first selected row. The receiver keeps at most one row selected.
			for (int i = 0; i < parts.size(); i++) {
				if (parts.get(i).isSelected()) {
					part = parts.get(i);
					break;
				}
			}
			// When parts were listed, one must be picked before continuing.
			if (parts.size() != 0 && part == null) {
				showMsg("请选择配件项");
				return;
			}
			// With no parts listed, the order is submitted without parts, and no freight values
			// are sent.
			if (parts.size() == 0) {
				Intent intent = new Intent(this, SubmitServiceOrdersActivity.class);
				intent.putExtra("carInfo", carInfo);
				intent.putExtra("serviceInfo", serviceInfo);
				intent.putExtra("maintain_items", maintain_items);
				intent.putExtra("service_items", service_items);
				intent.putExtra("car_mileage", car_mileage);
				startActivity(intent);
				return;
			} else {
				// Only the single selected part is forwarded, together with the freight values
				// from this screen's own extras.
				ArrayList<RecommendPart> partList = new ArrayList<RecommendPart>();
				partList.add(part);
				// 推荐配件
				Intent intent = new Intent(this, ServiceRecommendPartActivity.class);
				intent.putExtra("carInfo", carInfo);
				intent.putExtra("serviceInfo", serviceInfo);
				intent.putExtra("maintain_items", maintain_items);
				intent.putExtra("service_items", service_items);
				intent.putExtra("car_mileage", car_mileage);
				intent.putExtra("parts", partList);
				intent.putExtra("logistic_first_price", logistic_first_price);
				intent.putExtra("logistic_first_weight", logistic_first_weight);
				intent.putExtra("logistic_renewal_weight", logistic_renewal_weight);
				intent.putExtra("logistic_renewal_price", logistic_renewal_price);
				startActivity(intent);
			}
		} else
			startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * The request runs on a background thread and the popup is built in onPostExecute on the UI
	 * thread. The list is not cleared until a successful reply arrives, so a failed request leaves
	 * nameList as it was.
	 */
	private void getPartTypes() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "get_part_levels");
					param.put("current_page_num", "1");
					param.put("page_size", "20");
					// The signature is computed last so that it covers every other parameter in
					// the map.
					param.put("sign", StringUtil.getSignString(param, ""));
					String resultStr = URLClientUtil.AccessWebUtil(param, Constant.PartLevels);
					return resultStr;
				}

				@Override
				protected void onPostExecute(String resultStr) {
					Log.d("----------------get_part_levels", "" + resultStr);
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						// A non-zero code shows the server message. A parse error or a null result
						// falls into the catch and shows the generic failure message.
						if (jsonObject.getString("code").equals("0")) {
							// The first row is "all classes" with an empty id; server rows follow
							// in their returned order.
							nameList.clear();
							Map<String, String> mapx = new HashMap<String, String>();
							mapx.put("defaultId", "");
							mapx.put("default", "全部分类");
							nameList.add(mapx);
							JSONObject resultData = jsonObject.getJSONObject("resultData");
							JSONArray itemsArr = resultData.getJSONArray("items");
							for (int i = 0; i < itemsArr.length(); i++) {
								JSONObject items = (JSONObject) itemsArr.get(i);
								Map<String, String> map5 = new HashMap<String, String>();
								map5.put("defaultId", items.getString("partLevelId"));
								// The label joins levelName and note with a space, for example "A
								// Premium". levelName is also stored alone for the header text.
								map5.put("default", items.getString("levelName") + " " + items.getString("note"));
								map5.put("levelName", items.getString("levelName"));
								nameList.add(map5);
							}
							showSpinWindow();
							setSelectionIcon();
							// The class list highlights the position held in selectedItem3.
							mSpinerPopWindow.refreshData(nameList, 2, selectedImg, mTView, selectedTxt,
									selectedItem3);

						} else
							showMsg(jsonObject.getString("message"));
					} catch (Exception e) {
						showMsg("请求失败，请稍后重试");
					}
				}
			}.execute();
		}
	}

	/**
	 * Builds a signed POST for one page of merchant part prices and handles the reply on the UI
	 * thread. The currentPage parameter is the page being requested, while
	 * PartCompareActivity.this.currentPage is the field that scrolling changes; the callbacks
	 * compare the two. Every call in this class passes isSkip as false.
	 */
	private void loadData(final String maintain_items, final String service_items, final ServiceInfo serviceInfo,
			final int pageSize, int currentPage, final boolean isSkip) {
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		String city_id;
		// The city id falls back to the fixed default when no region is set.
		if (region == null)
			city_id = "321";
		else
			city_id = region.getRegionId();
		// 商家提供的配件信息
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_merchant_part_goods_prices"));
		valuePairs.add(new BasicNameValuePair("liyang_id", carInfo.getLiyangId()));
		valuePairs.add(new BasicNameValuePair("maintain_items", maintain_items));
		valuePairs.add(new BasicNameValuePair("service_items", service_items));
		valuePairs.add(new BasicNameValuePair("maintain_count_json", maintain_count_json));
		valuePairs.add(new BasicNameValuePair("service_count_json", service_count_json));
		valuePairs.add(new BasicNameValuePair("city_id", city_id));
		// The class filter is left out only on the isSkip path.
		if (!isSkip)
			valuePairs.add(new BasicNameValuePair("part_level_id", partClassId));
		valuePairs.add(new BasicNameValuePair("sort_order", defaultId));
		valuePairs.add(new BasicNameValuePair("current_page_num", "" + currentPage));
		valuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
		valuePairs.add(new BasicNameValuePair("merchant_id", serviceInfo.getMerchantId()));
		String location = MyApplication.getInstance().getmGps();
		// The GPS string is expected as "latitude,longitude". If it is missing or has no comma, a
		// toast is shown and no request is sent, so no loading dialog appears.
		if(location==null)
		{
			showMsg("地位失败");
			return;
		}
		else
		{
			String[] gps = location.split(",");
			// 需要纬度和经度两项
			if(gps.length<2)
			{
				showMsg("地位失败");
				return ;
			}else
			{
				valuePairs.add(new BasicNameValuePair("latitude", gps[0]));
				valuePairs.add(new BasicNameValuePair("longitude", gps[1]));
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature covers all pairs collected above, including latitude and longitude, so
		// every parameter must be added before this line.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.ServiceUrl, params,
				new RequestCallBack<String>() {
					LoadingDialog loadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is created in onStart, and each outcome, success, failure or
						// exception, dismisses it.
						loadingDialog = new LoadingDialog(PartCompareActivity.this, R.style.dialogNeed, "加载中..");
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						// Rolls back only when this request was for a later page and no newer
						// scroll has moved the field. For example, if a request for page 3 fails
						// while the field is still 3, the field returns to 2 and the next scroll
						// retries page 3.
						if (currentPage > 1 && PartCompareActivity.this.currentPage == currentPage) {
							PartCompareActivity.this.currentPage = currentPage - 1;
							lvNews_foot_more.setVisibility(View.GONE);
							lvNews_foot_progress.setVisibility(View.GONE);
						}

						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("----------carts get_items ", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							// The message is read even though it is unused: a reply without a
							// message key throws here and takes the catch path.
							jsonObject.getString("message");
							// A non-zero code only dismisses the dialog, with no toast and no
							// change to the list.
							if (code.equals("0"))
							{
								// The skip path leaves this screen. With no parts it goes straight
								// to order submission; otherwise it opens the recommendation
								// screen with the freight values from this reply and finishes.
								if (isSkip) {
									parts = RecommendPart.getCommentPart(jsonObject.getJSONObject("resultData"));
									if (parts.size() == 0) {
										Intent intent = new Intent(PartCompareActivity.this,
												SubmitServiceOrdersActivity.class);
										intent.putExtra("carInfo", carInfo);
										intent.putExtra("serviceInfo", serviceInfo);
										intent.putExtra("maintain_items", maintain_items);
										intent.putExtra("service_items", service_items);
										intent.putExtra("maintain_count_json", maintain_count_json);
										intent.putExtra("service_count_json", service_count_json);
										intent.putExtra("car_mileage", car_mileage);
										startActivity(intent);
									} else {
										double logistic_first_price = Util.parseDouble(jsonObject.getJSONObject("resultData")
												.getString("logistic_first_price"));
										double logistic_first_weight = Util.parseDouble(jsonObject
												.getJSONObject("resultData").getString("logistic_first_weight"));
										double logistic_renewal_weight = Util.parseDouble(jsonObject
												.getJSONObject("resultData").getString("logistic_renewal_weight"));
										double logistic_renewal_price = Util.parseDouble(jsonObject.getJSONObject("resultData")
												.getString("logistic_renewal_price"));
										// 推荐配件
										Intent intent = new Intent(PartCompareActivity.this,
												ServiceRecommendPartActivity.class);
										intent.putExtra("carInfo", carInfo);
										intent.putExtra("serviceInfo", serviceInfo);
										intent.putExtra("maintain_items", maintain_items);
										intent.putExtra("service_items", service_items);
										intent.putExtra("maintain_count_json", maintain_count_json);
										intent.putExtra("service_count_json", service_count_json);
										intent.putExtra("car_mileage", car_mileage);
										intent.putExtra("parts", parts);
										intent.putExtra("logistic_first_price", logistic_first_price);
										intent.putExtra("logistic_first_weight", logistic_first_weight);
										intent.putExtra("logistic_renewal_weight", logistic_renewal_weight);
										intent.putExtra("logistic_renewal_price", logistic_renewal_price);
										startActivity(intent);
										finish();
									}
								} else {

									// The first page replaces the list and later pages are
									// appended. This depends on onItemClick clearing parts before
									// any new query.
									if (parts.size() == 0) {
										parts = RecommendPart.getCommentPart(jsonObject.getJSONObject("resultData"));
									} else {
										parts.addAll(RecommendPart.getCommentPart(jsonObject
												.getJSONObject("resultData")));
									}

									setAdapter(parts);
									preferentAdapter.notifyDataSetChanged();
									// total is read after the rows are shown; if it is missing,
									// the exception path runs, but the rows stay displayed.
									totalCount = jsonObject.getJSONObject("resultData").getInt("total");
								}
							}
							loadingDialog.dismiss();
						} catch (Exception ex) {
							loadingDialog.dismiss();
							// Same rollback as onFailure, for replies that cannot be parsed.
							if (currentPage > 1 && PartCompareActivity.this.currentPage == currentPage) {
								PartCompareActivity.this.currentPage = currentPage - 1;
								lvNews_foot_more.setVisibility(View.GONE);
								lvNews_foot_progress.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only records positions; the paging decision waits for the scroll to settle in
		// onScrollStateChanged.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex is the row count plus the footer. The footer is the last visible row exactly
		// when visibleLastIndex equals it.
		int itemsLastIndex = preferentAdapter.getCount();
		int lastIndex = itemsLastIndex + 1;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Log.d("onScrollStateChanged", "滚动完成");
			if (visibleLastIndex == lastIndex) {
				// totalItemCount includes the footer, so 45 rows of a 45-row total give 46 and
				// show the all-loaded state.
				if (totalItemCount == totalCount + 1) {
					viewHandler.sendEmptyMessage(1);
				} else {
					tempCurrentPage = currentPage;
					// Next page from the rows already shown: 20 rows plus the footer give 21 / 20
					// + 1 = 2, and 40 rows plus the footer give 41 / 20 + 1 = 3.
					currentPage = (totalItemCount / pageSize + 1);
					viewHandler.sendEmptyMessage(0);
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the list size is the footer row, which opens nothing.
		if (position >= parts.size()) {
			return;
		}
		Intent intent = new Intent(this, StoreDetailActivity.class);
		intent.putExtra("fromFlag", "parts");
		// The row position is passed to the detail screen along with the row's place id, opened
		// with request code 1.
		intent.putExtra("position", position);
		intent.putExtra("merchantPlaceId", parts.get(position).getPlaceId());
		startActivityForResult(intent, 1);
	}
}
