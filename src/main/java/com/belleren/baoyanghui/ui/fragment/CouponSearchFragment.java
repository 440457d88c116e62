/*
 * Shows a list of coupons matching a keyword and lets the user narrow it with three dropdown
 * headers: region, coupon category and sort order. Creating the view runs a first search; tapping
 * a header sets selection, fills nameList from the region server, the coupon server or a local
 * string array, and opens a SpinerPopWindow. Picking an entry stores the chosen id and reruns
 * searchCoupon with all three filters. Each request signs its parameters with
 * StringUtil.getSignString and treats code "0" as success and "90002" as a jump to the login
 * screen. Successful searches record the keyword in the "history_search" preferences.
 */
package com.belleren.baoyanghui.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.CouponTypesInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.service.CouponService;
import com.belleren.baoyanghui.ui.CouponDetailActivity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.adapter.CouponAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 优惠券搜索
 */
public class CouponSearchFragment extends Fragment implements
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, 
		AdapterView.OnItemClickListener {

	private View couponSearchView;
	private ListView data_Listview;
	private CouponAdapter preferentAdapter;
	/**
	 * Coupons currently shown. onItemClick indexes it by list position, so it must be the same
	 * list that was handed to the adapter.
	 */
	private List<CouponInfo> dataList;
	/**
	 * Entries of the open dropdown, rebuilt on each header tap: maps with regionName and regionId
	 * for regions, CouponTypesInfo objects for categories, and maps with defaultId and default for
	 * sorting. onItemClick casts entries according to selection, so their type must match it.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	private SpinerPopWindow mSpinerPopWindow;
	
	/**
	 * Which header was last tapped: 0 before any tap, then 1 for region, 2 for category and 3 for
	 * sort. It is read by the async callbacks and by onItemClick.
	 */
	int selection = 0;
	
	private LinearLayout all_area;
	private ImageView all_area_img;
	private LinearLayout all_class;
	private ImageView all_class_img;
	private LinearLayout default_sort;
	private ImageView default_sort_img;
	private ImageView selectedImg;
	private TextView selectedTxt;
	private LinearLayout mTView;
	SharedPreferences preferences;
	
	/**
	 * Last picked position in the region, category and sort dropdowns. Each is passed to
	 * refreshData when its dropdown opens again.
	 */
	private int selectedItem1 = 0, selectedItem2 = 0, selectedItem3 = 0;
	private LoadingDialog myDialog;
	
	/**
	 * Keyword sent as key_word. It stays a single space until setArguments replaces it.
	 */
	String searchTxt = " ";
	private int currentPage = 1;
	/**
	 * Used only by the first search. The dropdown searches ask for page 1 with 10 items.
	 */
	private int pageSize = 20;

	/**
	 * Current filters, sent with every dropdown search. An empty string sends an empty parameter,
	 * as the first load does.
	 */
	String regionId = "";
	String couponTypeId = "";
	String defaultId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// History store that saveHistorySearch reads and writes.
		preferences = getActivity().getSharedPreferences("history_search", android.content.Context.MODE_PRIVATE);
		couponSearchView = inflater.inflate(R.layout.activity_coupon_body, null);
		initView();

		// First load: empty category, region and sort, only the keyword, page 1 with 20 items.
		searchCoupon(currentPage, pageSize, "", "", searchTxt, "");
		return couponSearchView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void initView() {
		data_Listview = (ListView) couponSearchView.findViewById(R.id.data_Listview);
		
		all_area = (LinearLayout) couponSearchView.findViewById(R.id.all_area);
		all_area_img = (ImageView) couponSearchView
				.findViewById(R.id.all_area_img);

		all_class = (LinearLayout) couponSearchView.findViewById(R.id.all_class);
		all_class_img = (ImageView) couponSearchView
				.findViewById(R.id.all_class_img);

		default_sort = (LinearLayout) couponSearchView
				.findViewById(R.id.default_sort);
		default_sort_img = (ImageView) couponSearchView
				.findViewById(R.id.default_sort_img);
		
		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);
		
		// 初始化控件
		mTView = (LinearLayout) couponSearchView.findViewById(R.id.mTView);
		// 初始化PopWindow
		mSpinerPopWindow = new SpinerPopWindow(getActivity(), data_Listview);
		mSpinerPopWindow.setItemListener(this);
		data_Listview.setOnItemClickListener(this);
		
	}

	/**
	 * @Description: 显示PopupWindow窗口
	 */
	private void showSpinWindow() {
		// The popup takes the width of mTView and 60% of the screen height. For example, a display
		// 1920 pixels tall gives a popup 1152 pixels tall.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int height = (int) (display.getHeight() * 0.6);
		mSpinerPopWindow.setHeight(height);
		mSpinerPopWindow.showAsDropDown(mTView);
	}
	
	private void showPopWindow(int selection) {
		// Clearing first keeps the entries of the previously opened dropdown out of the new one.
		nameList.clear();
		switch (selection) {
		case 1:
			// Placeholder for all regions. Its ids are empty, so choosing it sends the same empty
			// region_id as the first search.
			Map<String, String> regionMap = new HashMap<String,String>();
			regionMap.put("parentId", "");
			regionMap.put("regionId", "");
			regionMap.put("regionName", "全部区域");
			regionMap.put("regionType", "");
			nameList.add(regionMap);
			// The dialog stays up until getRegions dismisses it on success, on failure or when
			// there is no network.
			myDialog = new LoadingDialog(getActivity(), R.style.dialogNeed, "加载中...");
			myDialog.show();
			getRegions();
			break;
		case 2:
			CouponTypesInfo couponTypesInfo = new CouponTypesInfo();
			// 999999999 marks this "all categories" entry. onItemClick turns it back into an empty
			// couponTypeId.
			couponTypesInfo.setCouponTypeId(999999999);
			couponTypesInfo.setCouponTypeName("全部分类");
			nameList.add(couponTypesInfo);
			myDialog = new LoadingDialog(getActivity(), R.style.dialogNeed, "加载中...");
			myDialog.show();
			getCouponTypes();
			break;
		case 3:
			if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
				showMsg("当前网络异常，请检查网络设置！");
				return;
			}
			// The sort options come from a local string array. Each defaultId is the option's
			// index plus one as a string, so "1" is the first entry (as in SeekCouponActivity),
			// and that string is sent as order_type.
			String[] defaultNames = getResources().getStringArray(R.array.default_name);
			for (int i = 0; i < defaultNames.length; i++) {
				Map<String, String> map = new HashMap<String,String>();
				map.put("defaultId", (i + 1) + "");
				map.put("default", defaultNames[i]);
				nameList.add(map);
			}
			// The sort options are local, so the popup opens at once with no loading dialog.
			showSpinWindow();
			setSelectionIcon();
			mSpinerPopWindow.refreshData(nameList, selection - 1, selectedImg, mTView, selectedTxt, selectedItem3);
			break;
		default:
			break;
		}
	}
	
	private void showMsg(String msg) {
		
	}

	/**
	 * Loads the child regions of the app's current region and appends them after the placeholder
	 * already in nameList, then opens the popup.
	 */
	public void getRegions(){
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			if (myDialog != null) {
				myDialog.dismiss();
			}
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		
		// param exists only to compute the signature. The same three values go into the request
		// body, so the two must change together.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_regions");
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// With no current region, the fixed parent id "321" is used.
		param.put("parent_id", region == null ? "321" : region.getRegionId());
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("operate", "GET");
		params.addBodyParameter("request_content", "get_regions");
		params.addBodyParameter("parent_id", region == null ? "321" : region.getRegionId());
		params.addBodyParameter("sign", StringUtil.getSignString(param, ""));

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
						if (myDialog != null) {
							myDialog.dismiss();
						}	
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								JSONArray itemsArr = jsonObject.getJSONObject("resultData").getJSONArray("items");
								for (int i = 0; i < itemsArr.length(); i++) {
									JSONObject items = (JSONObject) itemsArr.get(i);
									Map<String, String> regionMap = new HashMap<String,String>();
									// Numbers are stored as strings so that every map matches the
									// placeholder entry and onItemClick can read regionId
									// directly.
									regionMap.put("parentId", items.getInt("parentId") + "");
									regionMap.put("regionId", items.getInt("regionId") + "");
									regionMap.put("regionName", items.getString("regionName"));
									regionMap.put("regionType", items.getInt("regionType") + "");
									nameList.add(regionMap);
								}
								showSpinWindow();
								// setSelectionIcon must run before refreshData, which receives the
								// selectedImg and selectedTxt that it sets.
								setSelectionIcon();
								mSpinerPopWindow.refreshData(nameList, selection - 1, selectedImg, mTView, selectedTxt, selectedItem1);
							} else if(code.equals("90002")){
								// Code "90002" opens LoginActivity instead of showing the list.
								startActivity(new Intent(getActivity(),LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (myDialog != null) {
							myDialog.dismiss();
						}
						System.out.println(msg);
					}
				});
	}

	private void getCouponTypes() {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			if (myDialog != null) {
				myDialog.dismiss();
			}
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}

		// The request runs off the main thread in doInBackground, and onPostExecute updates the
		// views on the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_coupon_types");
						
				// The signature is computed before "sign" is put into the map, so it covers only
				// operate and request_content.
				param.put("sign", StringUtil.getSignString(param, ""));
				String resultStr = URLClientUtil.AccessWebUtil(param,Constant.CouponServerUrl);
				return resultStr;
			}
			
			@Override
			protected void onPostExecute(String resultStr) {
				if (myDialog != null) {
					myDialog.dismiss();
				}	
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONArray itemsArr = jsonObject.getJSONObject("resultData").getJSONArray("items");
						for (int i = 0; i < itemsArr.length(); i++) {
							JSONObject items = (JSONObject) itemsArr.get(i);
							CouponTypesInfo couponTypesInfo = new CouponTypesInfo();
							couponTypesInfo.setCouponTypeId(items.getInt("couponTypeId"));
							couponTypesInfo.setCouponTypeName(items.getString("couponTypeName"));
							couponTypesInfo.setCreatedAt(items.getString("createdAt"));
							couponTypesInfo.setIsDesprated(items.getInt("isDesprated"));
							couponTypesInfo.setUpdatedAt(items.getString("updatedAt"));
							nameList.add(couponTypesInfo);
						}
						showSpinWindow();
						setSelectionIcon();
						mSpinerPopWindow.refreshData(nameList, selection - 1, selectedImg, mTView, selectedTxt, selectedItem2);
					} else if(code.equals("90002")){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}

		}.execute();
	}
	
	/**
	 * Runs one coupon query with the given filters and replaces the shown list with the results.
	 * All callers in this class ask for page 1.
	 */
	private void searchCoupon(final int currPage, final int pageSize, final String couponTypeId, final String regionId, final String keyWord, final String orderType) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		myDialog = new LoadingDialog(getActivity(), R.style.dialogNeed, "加载中...");
		myDialog.show();
		// The list is emptied before the request, so old results vanish while loading and stay
		// gone if the request fails.
		dataList = new ArrayList<CouponInfo>();
		setAdapter(dataList);
		
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();

				try {
					param.put("operate", "GET");
					param.put("request_content", "get_coupons");
					param.put("current_page_num", currPage + "");
					param.put("page_size", pageSize + "");
					param.put("coupon_type_id", couponTypeId);
					param.put("region_id", regionId);
					param.put("key_word", keyWord);
					param.put("order_type", orderType);
					// The signature covers every field put above it, but not itself.
					param.put("sign", StringUtil.getSignString(param, ""));
				} catch (Exception e) {
				}

				String resultStr = URLClientUtil.AccessWebUtil(param,Constant.CouponServerUrl);
				System.out.println(resultStr);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				myDialog.cancel();
				myDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						System.out.println(resultData);
						// The new list from CouponService.JsonToCoupon replaces dataList, so
						// onItemClick sees the same items as the adapter.
						dataList = CouponService.JsonToCoupon(resultData);
						setAdapter(dataList);
						// The keyword is stored only after a successful search.
						saveHistorySearch(keyWord);
					} else if(code.equals("90002")){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}

		}.execute();

	}

	/**
	 * The adapter is built once and reused. Each call swaps its data and attaches it to the list
	 * view again.
	 */
	private void setAdapter(List<CouponInfo> list) {
		if (preferentAdapter == null) {
			preferentAdapter = new CouponAdapter(getActivity());
		}

		preferentAdapter.setDataList(list);
		data_Listview.setAdapter(preferentAdapter);
		preferentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 用户搜索时，保存用户请求
	 */
	public void saveHistorySearch(String keyWord) {
		// Entries are keyed "1" to "10" in the order they were saved.
		Map<String, String> map = (Map<String, String>) preferences.getAll();
		Iterator it = map.keySet().iterator();

		// 判断map里的值是否有用户输入的搜索词，如果有，不保存
		while (it.hasNext()) {
			String key = it.next().toString();
			// A keyword already stored under any key is not saved again.
			if (map.get(key).equals(keyWord)) {
				return;
			}
		}

		// 判断保存搜索记录个数，不超过10个
		if (map.size() == 10) {
			preferences.edit().putString("10", keyWord).commit();
		} else {
			preferences.edit().putString(map.size() + 1 + "", keyWord).commit();
		}
	}
	
	/**
	 * Marks the tapped header. Its arrow gets the dropdown_so_icon background and the other two
	 * get dropdown_sg_icon, mTView gets a left, middle or right background, and the header text
	 * takes the main color.
	 */
	private void setSelectionIcon() {
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			((TextView)couponSearchView.findViewById(R.id.all_area_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			// Kept for refreshData, which receives the tapped header's icon and label.
			selectedImg = all_area_img;
			selectedTxt = (TextView)couponSearchView.findViewById(R.id.all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView)couponSearchView.findViewById(R.id.all_class_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView)couponSearchView.findViewById(R.id.all_class_txt);
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView)couponSearchView.findViewById(R.id.default_sort_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView)couponSearchView.findViewById(R.id.default_sort_txt);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
		// position indexes dataList directly, which relies on dataList being the adapter's list.
		intent.putExtra("coupon_id", dataList.get(position).getCouponId());
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(int pos, View v) {
		if (selection == 1) {
			HashMap<String, String> map = (HashMap<String, String>) nameList
					.get(pos);
			((TextView)couponSearchView.findViewById(R.id.all_area_txt)).setText(map.get("regionName"));
			this.regionId = map.get("regionId");
			selectedItem1 = pos;
			// Each pick restarts from page 1 with 10 items and keeps the other two filters.
			searchCoupon(1, 10, this.couponTypeId, this.regionId, this.searchTxt, this.defaultId);
		} else if (selection == 2) {
			CouponTypesInfo couponTypesInfo = (CouponTypesInfo)nameList.get(pos);
			// The placeholder id clears the category filter. Any other id is sent as its decimal
			// string.
			if(999999999 == (couponTypesInfo.getCouponTypeId())) {
				this.couponTypeId = "";
			} else {
				this.couponTypeId = couponTypesInfo.getCouponTypeId() + "";
			}
			selectedItem2 = pos;
			((TextView)couponSearchView.findViewById(R.id.all_class_txt)).setText(couponTypesInfo.getCouponTypeName());
			searchCoupon(1, 10, this.couponTypeId, this.regionId, this.searchTxt, this.defaultId);
		} else if (selection == 3) {
			HashMap<String, String> map = (HashMap<String, String>) nameList
					.get(pos);
			// The stored sort id is sent as order_type in the search below.
			this.defaultId = map.get("defaultId");
			selectedItem3 = pos;
			((TextView)couponSearchView.findViewById(R.id.default_sort_txt)).setText(map.get("default"));
			searchCoupon(1, 10, this.couponTypeId, this.regionId, this.searchTxt, this.defaultId);
		}
	}

	@Override
	public void onClick(View v) {
		// Each header sets the selection field before calling showPopWindow, because the loaders
		// and onItemClick read the field, not the argument.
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

	/**
	 * This is an overload that takes any Object, not the Bundle version, and the value must be a
	 * String or the cast fails. If set before onCreateView, it applies to the first search; if set
	 * later, it affects only the dropdown searches.
	 */
	public void setArguments(Object value){
		searchTxt = (String) value;
	}
}
