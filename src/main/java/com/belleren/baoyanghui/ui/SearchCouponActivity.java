/*
 * Runs a coupon keyword search screen, with three drop-down filters (area, category, sort order)
 * and a search history kept in SharedPreferences. A search can be started from the key listener,
 * the search button or a history row; searchCoupon then posts the keyword and the current filters
 * on a background task and, on success, switches the screen from search mode to result mode and
 * saves the keyword. Opening a filter fills the shared nameList, for area and category after an
 * asynchronous request, and shows SpinerPopWindow; picking an entry calls onItemClick(int, View),
 * which stores the filter and searches again. The selection field records which filter is open and
 * must be set before the popup callbacks run.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.CouponTypesInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.service.CouponService;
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

public class SearchCouponActivity extends BaseActivity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener,AdapterView.OnItemClickListener{

	private LinearLayout back;
	private ImageButton search_btn;
	private TextView search_edit;
	
	private ListView data_Listview;
	private LinearLayout all_area,all_class,default_sort;
	private ImageView all_area_img,all_class_img,default_sort_img;
	//--- 下拉列表的锚点布局 ---
	private LinearLayout mTView;
	//--- 自定义的下拉列表弹窗 ---
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Entries of the open drop-down. Area and sort entries are Map<String,String> and category
	 * entries are CouponTypesInfo, so readers cast according to selection; it is cleared and
	 * refilled each time a filter opens.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	//--- 储存查询结果 ---
	private List<CouponInfo> dataList;
	//--- 数据填充器 ---
	private CouponAdapter preferentAdapter;
	private LoadingDialog myDialog;
	/**
	 * Which filter popup is open: 1 area, 2 category, 3 sort, 0 before any is opened. It decides
	 * the casts in onItemClick(int, View) and the tab styled by setSelectionIcon.
	 */
	int selection = 0;
	
	private ImageView selectedImg;
	private TextView selectedTxt;
	/**
	 * Last picked position in each of the three popups, handed to refreshData so a reopened list
	 * marks the current choice.
	 */
	private int selectedItem1=0;
	private int selectedItem2=0;
	private int selectedItem3=0;
	
	/**
	 * Search history store: keys "1" to "10", each holding one keyword.
	 */
	SharedPreferences preferences;;
	
	//===默认搜索时的条件===
	String regionId="";
	String couponTypeId="";
	String defaultId="";
	
	//--- 判断是否正在搜索，true为正在搜索 ---
	boolean isSearch=false;
	private ListView search_history_lstView;
	List<String> historyLst;
	HistoryAdapter historyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_search);
		
		preferences=getSharedPreferences("history_search",MODE_PRIVATE);
		dataList = new ArrayList<CouponInfo>();
		// The history must be loaded before initView, because the HistoryAdapter created there
		// reads historyLst for its row count.
		initHistoryData();
		initView();
	}
	private void initView() {
		
		back = (LinearLayout) findViewById(R.id.back_ll);
		back.setOnClickListener(this);
		
		search_btn = (ImageButton) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		search_edit = (TextView) findViewById(R.id.search_edit);
		
		data_Listview = (ListView) findViewById(R.id.data_Listview);
		
		all_area = (LinearLayout) findViewById(R.id.all_area);
		all_area_img = (ImageView) findViewById(R.id.all_area_img);
		
		all_class = (LinearLayout) findViewById(R.id.all_class);
		all_class_img = (ImageView) findViewById(R.id.all_class_img);
		
		default_sort = (LinearLayout) findViewById(R.id.default_sort);
		default_sort_img = (ImageView) findViewById(R.id.default_sort_img);
		
		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);
		
		mTView = (LinearLayout) findViewById(R.id.mTView);
		// The popup is built around the result list, and this activity receives its item picks
		// through IOnItemSelectListener.
		mSpinerPopWindow = new SpinerPopWindow(this,data_Listview);
		mSpinerPopWindow.setItemListener(this);
		data_Listview.setOnItemClickListener(this);
		search_history_lstView=(ListView)findViewById(R.id.search_history_lstView);
		historyAdapter=new HistoryAdapter();
		search_history_lstView.setAdapter(historyAdapter);
		// The history list and the result list share one listener; onItemClick tells them apart by
		// adapter type.
		search_history_lstView.setOnItemClickListener(this);
		findViewById(R.id.canncel_ll).setOnClickListener(this);
		
		search_edit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Hides the soft keyboard, then searches only when the trimmed text is non-empty
				// and no search is in flight; filters are left empty and the order type is "0",
				// which needs no location.
				if (keyCode==66) {
					Log.d("-----", "============searchCoupon");
					InputMethodManager manager = ((InputMethodManager) SearchCouponActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(SearchCouponActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (!TextUtils.isEmpty(search_edit.getText().toString().trim())&&!isSearch) {
						if (!NetWorkUtil.isNetworkAvailable(SearchCouponActivity.this)) {
							showMsg("当前网络异常，请检查网络设置！");
						}else {
							isSearch=true;
							searchCoupon(1, 10, "", "", search_edit.getText().toString().trim(),"0");
						}
					}
				}
				// Returning false leaves the key event unconsumed, so the text view still handles
				// it.
				return false;
			}
		});
	}
	
	/**
	 * Sizes the popup to the anchor's width and to 60% of the display height, e.g. a display
	 * height of 1920 gives 1152; the local named width holds that height.
	 */
	private void showSpinWindow() {
		mSpinerPopWindow.setWidth(mTView.getWidth());
		int width = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
		mSpinerPopWindow.setHeight(width);
		mSpinerPopWindow.showAsDropDown(mTView);
	}
	
	@Override
	public void onClick(View v) {
		// Each filter tab records its number in selection before opening, because the popup and
		// the later item callback read that field.
		if (v == all_area) {
			selection = 1;
			showPopWindow(selection);
		}else if (v == all_class) {
			selection = 2;
			showPopWindow(selection);
		}else if (v == default_sort) {
			selection = 3;
			showPopWindow(selection);
		}else if (v == back) {
			this.finish();
		}else if (v == search_btn) {
			// The button search uses no filters and order type "0"; an empty or blank box does
			// nothing.
			if (!TextUtils.isEmpty(search_edit.getText().toString().trim())) {
				if (!NetWorkUtil.isNetworkAvailable(SearchCouponActivity.this)) {
					showMsg("当前网络异常，请检查网络设置！");
					return;
				}else {
					searchCoupon(1, 10, "", "", search_edit.getText().toString().trim(),"0");
				}
			}
		}else if(v.getId()==R.id.canncel_ll){
			this.finish();
		}
	}
	
	/**
	 * Starts each list with an "all" entry. Area and category then load the rest over the network
	 * and open the popup from the response callback, while sort builds its list locally and opens
	 * at once.
	 */
	private void showPopWindow(int selection) {
		nameList.clear();
		switch (selection) {
		case 1:
			//--- 全部区域 ---
			Map<String, String> regionMap=new HashMap<String, String>();
			// The "all areas" entry carries an empty regionId, so choosing it clears the area
			// filter.
			regionMap.put("parentId", "");
			regionMap.put("regionId","");
			regionMap.put("regionName", "全部区域");
			regionMap.put("regionType","");
			nameList.add(regionMap);
			myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
			myDialog.show();
			getRegions();
			
			break;
		case 2:
			//--- 全部分类 ---
			CouponTypesInfo couponTypesInfo=new CouponTypesInfo();
			// 999999999 marks the "all categories" entry; onItemClick turns it back into an empty
			// couponTypeId.
			couponTypesInfo.setCouponTypeId(999999999);
			couponTypesInfo.setCouponTypeName("全部分类");
			nameList.add(couponTypesInfo);
			myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
			myDialog.show();
			getCouponTypes();
			
			break;
		case 3:
			String[] defaultNames = getResources().getStringArray(R.array.default_name);
			for (int i = 0; i < defaultNames.length; i++) {
				Map<String, String> map=new HashMap<String, String>();
				// Sort ids are 1-based positions in the string array, e.g. the first name gets "1"
				// and the third gets "3".
				map.put("defaultId", i+1+"");
				map.put("default", defaultNames[i]);
				nameList.add(map);
			}
			showSpinWindow();
			setSelectionIcon();
			// selection - 1 is the 0-based index of the open filter that refreshData receives.
			mSpinerPopWindow.refreshData(nameList, selection - 1,selectedImg, mTView,selectedTxt, selectedItem3);
			break;
		}
	}
	/**
	 * Fetches the areas under the current city, or under a fixed id when no region is set, and
	 * appends them after the "all" entry.
	 */
	public void getRegions() {
		if (!NetWorkUtil.isNetworkAvailable(SearchCouponActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}else {
			// The sign is computed over this map, which carries the same three values as the body
			// parameters.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("operate", "GET");
			param.put("request_content", "get_regions");
			RegionEntity region = MyApplication.getInstance().getCurrentRegion();
			param.put("parent_id",region==null?"321":region.getRegionId());
			RequestParams params = new RequestParams();
			params.addBodyParameter("operate", "GET");
			params.addBodyParameter("request_content", "get_regions");
			params.addBodyParameter("parent_id",region==null?"321":region.getRegionId());
			params.addBodyParameter("sign", StringUtil.getSignString(param,""));

			HttpUtils http = new HttpUtils();
			// The xUtils request runs asynchronously; its callbacks, not this method, dismiss the
			// loading dialog and show the popup.
			http.send(HttpRequest.HttpMethod.POST,Constant.RegionServerUrl,params,
					new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				public void onLoading(long total, long current, boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (myDialog!=null) {
						myDialog.dismiss();
					};
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						String code=jsonObject.getString("code");
						// Code "0" adds the areas and opens the popup with the stored area choice,
						// code "90002" opens LoginActivity, and any other code shows the server
						// message; a parse failure shows a generic error.
						if (code.equals("0")) {
							JSONObject resultData=jsonObject.getJSONObject("resultData");
							JSONArray itemsArr=resultData.getJSONArray("items");
							for (int i = 0; i < itemsArr.length(); i++) {
								JSONObject items=(JSONObject) itemsArr.get(i);
								Map<String, String> regionMap=new HashMap<String, String>();
								regionMap.put("parentId", items.getInt("parentId")+"");
								regionMap.put("regionId",items.getInt("regionId")+"");
								regionMap.put("regionName", items.getString("regionName"));
								regionMap.put("regionType", items.getInt("regionType")+"");
								nameList.add(regionMap);
							}
							showSpinWindow();
							setSelectionIcon();
							mSpinerPopWindow.refreshData(nameList, selection - 1,selectedImg, mTView,selectedTxt, selectedItem1);
						}else if (code.equals("90002")) {
							startActivity(new Intent(SearchCouponActivity.this,LoginActivity.class));
						}else {
							showMsg(jsonObject.getString("message"));
						}
					} catch (Exception e) {
						showMsg("请求失败，请稍后重试");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if (myDialog!=null) {
						myDialog.dismiss();
					};
					System.out.println(msg);
				}
			});
		}
	}
	
	/**
	 * Loads coupon categories with the synchronous URLClientUtil call on an AsyncTask, so the
	 * network runs off the UI thread and the list is built in onPostExecute on the UI thread.
	 */
	private void getCouponTypes() {
		if (!NetWorkUtil.isNetworkAvailable(SearchCouponActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> param=new	HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content","get_coupon_types");
					// The sign covers only operate and request_content, because it is computed
					// before it is itself added to the map.
					param.put("sign",StringUtil.getSignString(param,""));

					String resultStr=URLClientUtil.AccessWebUtil(param, Constant.CouponServerUrl);
					return resultStr;
				}
				@Override
				protected void onPostExecute(String resultStr) {
					if (myDialog!=null) {
						myDialog.dismiss();
					};
					try {
						// The handling of response codes matches getRegions; each item becomes a
						// CouponTypesInfo appended after the "all categories" entry.
						JSONObject jsonObject=new JSONObject(resultStr);
						String code=jsonObject.getString("code");
						if (code.equals("0")) {
							JSONObject resultData=jsonObject.getJSONObject("resultData");
							JSONArray itemsArr=resultData.getJSONArray("items");
							for (int i = 0; i < itemsArr.length(); i++) {
								JSONObject items=(JSONObject) itemsArr.get(i);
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
							mSpinerPopWindow.refreshData(nameList, selection - 1,selectedImg, mTView,selectedTxt, selectedItem2);
						}else if (code.equals("90002")) {
							startActivity(new Intent(SearchCouponActivity.this,LoginActivity.class));
						}else {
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
	 * Gives the chosen tab the active arrow and highlight color and the other two the inactive
	 * arrow, picks the anchor background for the left, middle or right tab, and records the chosen
	 * icon and label for refreshData.
	 */
	private void setSelectionIcon() {
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			((TextView) findViewById(R.id.all_area_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = ((TextView) findViewById(R.id.all_area_txt));
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView) findViewById(R.id.all_class_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt= ((TextView) findViewById(R.id.all_class_txt));
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView) findViewById(R.id.default_sort_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt= ((TextView) findViewById(R.id.default_sort_txt));
			break;
		}
	}
	
	/**
	 * Runs one page of the coupon search. Order type "1" needs a device location, so it is refused
	 * with a toast when none is known; other order types go ahead without one.
	 */
	private void searchCoupon(final int currPage, final int pageSize,final String couponTypeId, 
			final String regionId,final String keyWord,final String orderType) {
		
		if (!NetWorkUtil.isNetworkAvailable(SearchCouponActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}else if (orderType.equals("1") && MyApplication.getInstance().getLocation() == null) {
			Toast.makeText(SearchCouponActivity.this, "定位失败，无法获取数据",1000).show();
			return;
		}
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				// A fresh dialog is stored in the shared myDialog field, replacing any earlier
				// reference.
				myDialog = new LoadingDialog(SearchCouponActivity.this, R.style.dialogNeed, "加载中...");
				myDialog.show();
				Log.d("-----", "-----myDialog.show()-----");
			}
			
			@Override
			protected String doInBackground(Void... arg0) {
				HashMap<String, String> param=new HashMap<String, String>();
				RegionEntity region = MyApplication.getInstance().getCurrentRegion();
				try {
					param.put("operate", "GET");
					param.put("request_content", "get_coupons");
					param.put("current_page_num",""+currPage);
					param.put("page_size", ""+pageSize);
					
					param.put("coupon_type_id", couponTypeId);
					param.put("region_id",regionId);
					param.put("city_id", region==null?"321":region.getRegionId());
					param.put("key_word", keyWord);
					param.put("order_type", orderType);
					// With no location, getLocation() returns null and the resulting exception is
					// caught, so gps_location is simply left out, e.g. for order type "0" before a
					// location fix.
					try {
						String tmpLa = "" + MyApplication.getInstance().getLocation().getLatitude();
						String tmpLo = "" + MyApplication.getInstance().getLocation().getLongitude();
						if (!TextUtils.isEmpty(tmpLa) && !TextUtils.isEmpty(tmpLo))
							param.put("gps_location", tmpLa + "," + tmpLo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The sign is computed last so that it covers every parameter put above,
					// including gps_location when present.
					param.put("sign",	StringUtil.getSignString(param,""));
				}catch (Exception e) {
				}

				String resultStr=URLClientUtil.AccessWebUtil(param, Constant.CouponServerUrl);
				System.out.println(resultStr);
				return resultStr;
			}
			protected void onPostExecute(String resultStr) {
				// isSearch is reset before parsing, so a failed or rejected response still allows
				// the next key-triggered search.
				myDialog.dismiss();
				isSearch=false;
				Log.d("-----", "-----myDialog.dismiss()-----");
				try {
					JSONObject jsonObject=new JSONObject(resultStr);
					String code=jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject resultData=jsonObject.getJSONObject("resultData");
						// A successful search replaces dataList, which the result list's click
						// handler indexes by row position.
						dataList=CouponService.JsonToCoupon(resultData);
						// Switches from search mode to result mode: the title bar shows the
						// keyword, and the history list, search bar and cancel button are hidden.
						findViewById(R.id.title1_ll).setVisibility(View.VISIBLE);
						search_history_lstView.setVisibility(View.GONE);
						findViewById(R.id.search_layout).setVisibility(View.GONE);
						findViewById(R.id.canncel_ll).setVisibility(View.GONE);
						
						findViewById(R.id.back_img).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.back_btn)).setText("返回");
						((TextView)findViewById(R.id.title1_txt)).setText(keyWord);
						// The result body is shown only when at least one coupon came back, though
						// the adapter is always updated.
						if (dataList.size()>0) {
							findViewById(R.id.search_coupon_body).setVisibility(View.VISIBLE);
						}
						setAdapter(dataList);
						// A keyword is saved only after a successful response, so failed searches
						// stay out of the history.
						saveHistorySearch(keyWord);
					}else if (code.equals("90002")) {
						startActivity(new Intent(SearchCouponActivity.this,LoginActivity.class));
					}else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}

		}.execute();
	}
	/**
	 * Stores the keyword under the next numbered key, e.g. with three entries it goes under "4".
	 * At ten entries the value under "10" is overwritten, and a keyword already stored under any
	 * key is not saved again.
	 */
	public void saveHistorySearch(String keyWord){
		Map<String, String> map=(Map<String, String>) preferences.getAll();
		Iterator iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String key= iterator.next().toString();
			if (map.get(key).equals(keyWord)) {
				return;
			}
		}
		if (map.size()==10) {
			preferences.edit().putString("10", keyWord).commit();
		}else {
			preferences.edit().putString(map.size()+1+"", keyWord).commit();
		}
	}
	@Override
	public void onItemClick(int pos,View v) {
		if (selection == 1) {
			HashMap<String, String> map=(HashMap<String, String>) nameList.get(pos);
			((TextView) findViewById(R.id.all_area_txt)).setText(map.get("regionName"));
			regionId=map.get("regionId");
			selectedItem1 = pos;
			searchCoupon(1, 10, this.couponTypeId, this.regionId, search_edit.getText().toString(), defaultId);
		}else if (selection == 2) {
			CouponTypesInfo couponTypesInfo=(CouponTypesInfo) nameList.get(pos);
			// The sentinel id of the "all categories" entry clears the category filter instead of
			// sending that id.
			if (999999999==couponTypesInfo.getCouponTypeId()) {
				this.couponTypeId="";
			}else {
				this.couponTypeId=couponTypesInfo.getCouponTypeId()+"";
			}
			selectedItem2 = pos;
			((TextView) findViewById(R.id.all_class_txt)).setText(couponTypesInfo.getCouponTypeName());
			searchCoupon(1, 10, this.couponTypeId, this.regionId, search_edit.getText().toString(), defaultId);
		}else if (selection == 3) {
			HashMap<String, String> map=(HashMap<String, String>) nameList.get(pos);
			this.defaultId=map.get("defaultId");
			selectedItem3 = pos;
			((TextView) findViewById(R.id.default_sort_txt)).setText(map.get("default"));
			searchCoupon(1, 10, this.couponTypeId, this.regionId, search_edit.getText().toString(), defaultId);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg0.getAdapter() instanceof HistoryAdapter) {
			if (arg2+1==historyLst.size()) {
				preferences.edit().clear().commit();
				historyLst.clear();
				historyAdapter.notifyDataSetChanged();
			}else {
				search_edit.setText(historyLst.get(arg2));
				searchCoupon(1, 10, "", "",historyLst.get(arg2),"1");
			}
		}else {
			if (!NetWorkUtil.isNetworkAvailable(SearchCouponActivity.this)) {
				showMsg("当前网络异常，请检查网络设置！");
				return;
			}
			// A result row opens the detail screen for the coupon at the same index in dataList.
			Intent intent=new Intent(this,CouponDetailActivity.class);
			intent.putExtra("coupon_id", dataList.get(arg2).getCouponId());
			startActivity(intent);
		}
		
		
	}
	
	/**
	 * One adapter is created once and reused; each call swaps its data and reattaches it to the
	 * list.
	 */
	private void setAdapter(List<CouponInfo> list) {
		if (preferentAdapter == null) {
			preferentAdapter = new CouponAdapter(this);
		}
		
		preferentAdapter.setDataList(list);
		data_Listview.setAdapter(preferentAdapter);
		preferentAdapter.notifyDataSetChanged();
	}
	
	
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen; the event is still passed on to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Builds the history rows from every stored keyword, in the iteration order of the map from
	 * getAll(), which the numeric keys do not set. The "clear" row is appended only when at least
	 * one keyword exists, so an empty history shows no rows.
	 */
	private void initHistoryData(){
		historyLst=new ArrayList<String>();
		Map<String, String> map=(Map<String, String>) preferences.getAll();
		Iterator iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String key= iterator.next().toString();
			historyLst.add(map.get(key));
		}
		if (historyLst.size()!=0) {
			historyLst.add("清除历史记录");
		}
	}
	/**
	 * Shows historyLst directly, so changes to that list appear only after notifyDataSetChanged.
	 */
	class HistoryAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		public HistoryAdapter(){
			mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			HistoryAdapter.ViewHolder viewHolder;
			// Rows are inflated once and reused; the holder kept in the view's tag avoids a new
			// findViewById on each scroll.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HistoryAdapter.ViewHolder) convertView.getTag();
			}
			String item = (String) getItem(position);
			viewHolder.mTextView.setText(item);
			return convertView;
		}
		class ViewHolder {
			public TextView mTextView;
		}
	}
	
	
}
