/*
 * Shows a paged, filterable list of technicians and opens a technician's detail screen when a row
 * is tapped. Every search goes through findTecs, which posts the current filters, replaces or
 * appends rows in dataList, and uses the returned total to decide whether the list may load
 * another page. Three header tabs share one anchor view and the mSelection flag. Area and brand
 * filters search as soon as an item is picked, while the sort/level window only records checks
 * until its confirm callback builds the filter and searches. Region, brand and level lists are
 * fetched on first opening and kept for later openings.
 */
package com.belleren.baoyanghui.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.belleren.baoyanghui.entity.CarBrandInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.ui.adapter.TechnicianAdapter;
import com.belleren.baoyanghui.ui.fragment.HomeBottomFragment;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter2;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow2;
import com.belleren.baoyanghui.ui.widget.TecBrandPopWindow;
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
 * 找技师
 */
@SuppressLint("NewApi")
public class FindTechnicianActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener, AbstractSpinerAdapter.IOnItemSelectListener,
		AbstractSpinerAdapter2.IOnItemSelectListener2, AbstractSpinerAdapter2.IOnClickListener,AdapterView.OnItemClickListener {
	private LinearLayout all_area, all_class, default_sort,back, search_btn;
	private XListView data_Listview;
	private ImageView all_area_img, all_class_img, default_sort_img;
	/**
	 * Created lazily by setAdapter on the first successful search; null until then.
	 */
	private TechnicianAdapter preferentAdapter;
	/**
	 * Rows shown so far across loaded pages. findTecs may replace it with a new list object when a
	 * page arrives while it is empty, so the adapter is handed the current reference through
	 * setAdapter after each page.
	 */
	private List<TechnicianInfo> dataList ;
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow2 mSpinerPopWindow2; // 第二个 级别列表
	private LinearLayout mTView;
	/**
	 * Position of the chosen area within regionListCache, handed to the area window to mark the
	 * current pick.
	 */
	private int selectedItem1 = 0;
	private int selectedItem2 = 0;
	/**
	 * Position of the chosen sort entry within nameList, handed to the sort/level window.
	 */
	private int selectedItem3 = 0;
	/**
	 * Scratch list that showPopWindow clears on every opening. For tab 3 it holds the four sort
	 * entries, each a string map with defaultId, default and status keys. While the region list is
	 * first loading, it holds the 全部区域 entry plus the fetched regions.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	/**
	 * Level entries for the sort/level window: index 0 is 全部技师, index 1 is 认证技师 with id -111, then
	 * the server levels. An empty list triggers a fetch on the next opening.
	 */
	private List<Object> nameList2 = new ArrayList<Object>();
	/**
	 * Region maps in display order, with the 全部区域 entry at index 0; item picks index into this
	 * list, not nameList.
	 */
	private List<Object> regionListCache = new ArrayList<Object>();
	private List<Object> typeListCache = new ArrayList<Object>();
	private TextView storeIamge;

	private TecBrandPopWindow brandPopWindow;
	/**
	 * Brands from the last successful fetch; while it is empty the brand tab fetches again.
	 */
	private List<CarBrandInfo> carBrandList = new ArrayList<CarBrandInfo>();
	
	/**
	 * Arrow icon and label of the active tab, set by setSelectionIcon and handed to the pop
	 * windows.
	 */
	private ImageView selectedImg;
	private TextView selectedTxt;
	LoadingDialog myDialog;
	/**
	 * Which header tab is open: 1 area, 2 main brand, 3 sort/level. Item callbacks branch on it.
	 */
	int mSelection = 0;
	/**
	 * Page number the next load-more request asks for; reset to 1 for each new search and advanced
	 * by HasFootView after a page arrives while rows remain.
	 */
	private int mCurrentpageNum = 1;
	/**
	 * maxUnuseNum is the server's total row count for the current filters. It stays 0 until the
	 * first page arrives, which keeps load-more off.
	 */
	private int maxUnuseNum, mPageSize = 20;
	/**
	 * Set by setActionCode and read in onActivityResult to pick the screen to open after a login.
	 */
	private int actionCode;
	
	/**
	 * Filter state sent with each search: regionId "" means all regions, tech_level_id "" means
	 * all levels, status "2" limits results to certified technicians, and defaultId is the sort
	 * order; selectedBrandId "" means every main brand.
	 */
	String cityId,regionId="",tech_level_id="",defaultId="1",tmGps="",status ="",selectedBrandId="";
	/**
	 * Car and model ids read from the application when the brand label shows 4S; onItemClick(int)
	 * clears them.
	 */
	String carId,modleId,authLevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_technician);
		ViewUtils.inject(this);
		initView();
		addBottomFragment();
		dataList = new ArrayList<TechnicianInfo>();
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// Falls back to city id 321 when no current region is stored; getRegions uses the same
		// fallback as parent_id.
		cityId = region == null?"321":region.getRegionId();
		// First search: page 1 with no area, level, keyword or brand filter and the default sort
		// id 1.
		findTecs(mPageSize, 1, defaultId, "", "", "", "",status,"");
	}

	private void addBottomFragment() {
		HomeBottomFragment bottomFragment = new HomeBottomFragment();
		bottomFragment.setArguments(FindTechnicianActivity.class, false);
		// Mounts the shared bottom bar into the coupon_fragment_layout container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.coupon_fragment_layout, bottomFragment)
				.commit();
	}
	
	/**
	 * Starts a fresh unfiltered search from page 1 and remembers which screen to open after login.
	 * Clearing dataList first matters because findTecs replaces an empty list instead of appending
	 * to it, so old rows do not stay on screen.
	 */
	public void setActionCode(int code){
		actionCode = code;
		mCurrentpageNum = 1;
		dataList.clear();
		// Car and model ids are read only when the brand label text is exactly 4S.
		if(((TextView)findViewById(R.id.store_all_class_txt)).getText().equals("4S")){
			carId = MyApplication.getInstance().getCarId();
			modleId = MyApplication.getInstance().getModelId();
		}
		findTecs(mPageSize, 1, defaultId, "", "", "", "",status,"");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result opens nothing.
		if(resultCode==RESULT_CANCELED)
			return;
		// After a login result, opens the screen matching actionCode: 2 service car info, 3
		// favorites, 4 gold, 5 personal centre, 6 chat list. Code 1 opens nothing.
		if(resultCode == Constant.LoginResultCode){
			if(actionCode == 2)
				startActivity(new Intent(this,ServiceCarInfoActivity.class));
			else if(actionCode == 1){
				
			}
			if(actionCode == 3){
				Intent intent = new Intent(this, MyFavoritesActivity.class);
				startActivity(intent);
			}
			if(actionCode ==5 ){
				Intent intent = new Intent(this,MyCenterActivity.class);
				startActivity(intent);
			}
			if(actionCode ==6 ){
				Intent intent = new Intent(this,ChatListActivity.class);
				startActivity(intent);
			}
			if(actionCode ==4 ){
				Intent intent = new Intent(this,MyGoldActivity.class);
				startActivity(intent);
			}
		}
		
	}
	/**
	 * 查技师
	 * @param pageSize
	 * @param currentPageNum
	 * @param orderType
	 * @param district_id
	 * @param gpsLocation
	 * @param tech_level_ids
	 * @param key_word
	 * @param status
	 * @param car_brand_id
	 */
	private void findTecs(int pageSize,int currentPageNum,String orderType,String district_id,String gpsLocation,String tech_level_ids,String key_word,String status,String car_brand_id){
		// Without a network only a toast is shown and no request is sent.
		if (!NetWorkUtil.isNetworkAvailable(FindTechnicianActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			HttpUtils httpUtil=new HttpUtils();
			// The sort order sent is the defaultId field, not the orderType argument, so the sort
			// in effect is whatever defaultId holds at call time. The other filters come from the
			// arguments.
			httpUtil.send(HttpRequest.HttpMethod.POST,  Constant.TechniciansServerUrl,
					TechnicianInfo.getFindTechnicainInfoParams(pageSize,currentPageNum,defaultId,district_id,gpsLocation,tech_level_ids,key_word,status,car_brand_id), 
					new RequestCallBack<String>() {
				// Each request gets its own dialog, shown in onStart and dismissed on every exit
				// path of the callbacks.
				LoadingDialog loadingDialog;
				@Override
				public void onStart() {
					super.onStart();
					loadingDialog = new LoadingDialog(FindTechnicianActivity.this,R.style.dialogNeed,"获取中...");
					loadingDialog.show();
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					loadingDialog.dismiss();
					showMsg("网络断开,请检查网络");
					// Re-enables load-more only if rows remain, keeping the same page number so
					// the next scroll retries that page.
					restoreLoadMore();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d("----------get_technicians",arg0.result);
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						String code = jsonObject.getString("code");

						String message = jsonObject.getString("message");
						if(code.equals("0")){
							JSONObject resultData = jsonObject.getJSONObject("resultData");
							// An empty list means a new search, so the parsed page replaces it;
							// otherwise the page is appended. This is why every new search clears
							// dataList first.
							if(dataList.size()==0){
								dataList = TechnicianInfo.jsonToTechnicianInfos(resultData);
							}else{
								dataList.addAll(TechnicianInfo.jsonToTechnicianInfos(resultData));
							}
							data_Listview.setVisibility(View.VISIBLE);
							// Passes the possibly new list object to the adapter before the total
							// is read.
							setAdapter(dataList);
							preferentAdapter.notifyDataSetChanged();
							// Example: with a total of 45 and a page size of 20, the list holds
							// 20, then 40, then 45 rows. HasFootView advances the page after the
							// first two pages and then turns load-more off.
							maxUnuseNum = resultData.getInt("total");
							data_Listview.stopLoadMore();
							data_Listview.setPullLoadEnable(HasFootView());
						} else if(code.equals("90002")){
							startActivity(new Intent(FindTechnicianActivity.this,LoginActivity.class));
						}
						// Any non-zero code, 90002 included, ends the load-more spinner without
						// advancing the page.
						if(!code.equals("0")){
							restoreLoadMore();
						}
						loadingDialog.dismiss();

					} catch (Exception e) {
						// Malformed JSON or a missing field lands here. The dialog is closed and
						// load-more is restored the same way as on failure.
						loadingDialog.dismiss();
						restoreLoadMore();
					}
				}
			});
		}
		
	}
	
	
	/**
	 * Returns whether more rows remain and, as a side effect, advances mCurrentpageNum when they
	 * do. It must run exactly once per received page, or a page would be skipped or repeated.
	 */
	private boolean HasFootView() {
		boolean hasFootView = false;

		if (dataList.size() < maxUnuseNum) {
			hasFootView = true;
			mCurrentpageNum++;
		}
		return hasFootView;
	}

	/** Ends the load-more state without advancing mCurrentpageNum. */
	private void restoreLoadMore() {
		data_Listview.stopLoadMore();
		data_Listview.setPullLoadEnable(dataList.size() < maxUnuseNum);
	}

	private void initView() {
		((TextView) findViewById(R.id.title1_txt)).setText("找技师");
		((TextView) findViewById(R.id.store_all_class_txt)).setText("主修品牌");
		data_Listview = (XListView) findViewById(R.id.store_data_Listview);
		all_area = (LinearLayout) findViewById(R.id.store_all_area);
		all_area_img = (ImageView) findViewById(R.id.store_all_area_img);
		all_class = (LinearLayout) findViewById(R.id.store_all_class);
		all_class_img = (ImageView) findViewById(R.id.store_all_class_img);
		default_sort = (LinearLayout) findViewById(R.id.store_default_sort);
		default_sort_img = (ImageView) findViewById(R.id.store_default_sort_img);
		search_btn = (LinearLayout)findViewById(R.id.search_btn);
		storeIamge = (TextView) findViewById(R.id.store_image);
		search_btn.setOnClickListener(this);
		back = (LinearLayout)findViewById(R.id.back_ll);
		back.setOnClickListener(this);
		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);

		mTView = (LinearLayout) findViewById(R.id.store_TView);
		// Both pop windows are built against the list view and are later shown below mTView.
		mSpinerPopWindow = new SpinerPopWindow(this, data_Listview);
		mSpinerPopWindow.setItemListener(this);

		mSpinerPopWindow2 = new SpinerPopWindow2(FindTechnicianActivity.this,
				data_Listview);
		mSpinerPopWindow2.setItemListener(this, this);

		// preferentAdapter is still null here; setAdapter attaches the real adapter after the
		// first successful search.
		data_Listview.setAdapter(preferentAdapter);
		data_Listview.setOnItemClickListener(this);
		// Kept hidden until the first page arrives.
		data_Listview.setVisibility(View.INVISIBLE);
		// Pull-to-refresh is turned off, and onRefresh has an empty body; only load-more at the
		// bottom fetches data.
		data_Listview.setPullRefreshEnable(false);
		data_Listview.setXListViewListener(this);
		data_Listview.setAutoLoadEnable(true);

	}

	private void setAdapter(List<TechnicianInfo> list) {
		// The adapter is created and attached once, and later calls only swap its list. Re-setting
		// the list each time matters because findTecs may replace dataList with a new object.
		if (preferentAdapter == null) {
			preferentAdapter = new TechnicianAdapter(FindTechnicianActivity.this);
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
		// 列表带有头部，位置需减一
		int i = arg2-1;
		// Clicks on the header row (i = -1) or on a row past the data (i = dataList.size()) fall
		// outside the range and are ignored.
		if(i >= 0 && i < dataList.size()){
			Intent intent = new Intent(FindTechnicianActivity.this,TechnicianDetailActivity.class);
			intent.putExtra("technician_id", dataList.get(i).getTechnicianId());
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
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back finishes the activity, and the event still goes on to the superclass.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  finish();
		  }
		  return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(int pos) {
		// Position-only item callback from a pop window; what it does depends on mSelection.
		// Before any branch, it resets paging and clears the 4S car and model ids.
		mCurrentpageNum = 1;
		carId= "";
		modleId = ""; //重新定义一次，防止4s乱掉
		if (mSelection == 1) {
			dataList.clear();
			setAdapter(dataList);
			// pos indexes regionListCache, whose index 0 is 全部区域 with an empty regionId, so
			// picking it removes the area filter.
			HashMap<String,String> map = (HashMap<String, String>) regionListCache.get(pos);
			((TextView) findViewById(R.id.store_all_area_txt))
			.setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;
			// Searches page 1 at once with the new area and the current level, certification, GPS
			// and brand filters.
			findTecs(20, 1, "1", regionId, tmGps, tech_level_id, "",status,selectedBrandId); //按区域查找
		} else if (mSelection == 2) { // 全部品牌
				
		} else if (mSelection == 3) {
			// The sort pick is only recorded here; the search runs when the window's confirm
			// callback onClick() fires.
			selectedItem3 = pos;
			HashMap<String,String> map = (HashMap<String, String>) nameList.get(pos);
			defaultId = map.get("defaultId");
			// All sort entries are cleared first, so the following check finds pos false and marks
			// it true, leaving exactly one sort entry checked.
			for (int i = 0; i < nameList.size(); i++) {
				((Map<Object, Object>) nameList.get(i)).put("status", "false");
			}
			if (((String) ((Map<Object, Object>) nameList.get(pos))
					.get("status")).equals("true")) {
				((Map<Object, Object>) nameList.get(pos)).put("status", "false");

			} else {
				((Map<Object, Object>) nameList.get(pos)).put("status", "true");

			}
			((TextView) findViewById(R.id.store_default_sort_txt))
					.setText(map.get("default"));
			// Sort id 3 is the only sort sent with the device GPS string; any other sort clears
			// tmGps.
			if(defaultId.equals("3")){
				tmGps = MyApplication.getInstance().getmGps();
				
			}else{
				tmGps = "";
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each header tab stores its number in mSelection before opening its window, because fetch
		// callbacks and item callbacks read it later.
		if (v == all_area) {
			mSelection = 1;
			showPopWindow(mSelection);
		} else if (v == all_class) {
			mSelection = 2;
			// 显示车品牌POPwindow
			showPopWindow(mSelection);
		} else if (v == default_sort) {
			mSelection = 3;
			showPopWindow(mSelection);
		} else if (v == search_btn) {
			startActivity(new Intent(FindTechnicianActivity.this,SearchTecsActivity.class));
		} else if (v == back){
			finish();
		}
	}

	private void showSpinWindow() {
		// The drop-down matches the tab bar's width and hangs below it.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	private void showSpinWindow2() {
		// Passes the level list nameList2 to the window; the sort entries go in afterwards through
		// refreshData.
		mSpinerPopWindow2.setConfig(true, nameList2, 100);
		mSpinerPopWindow2.setWidth(mTView.getWidth());
		mSpinerPopWindow2.setHeight(LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow2.showAsDropDown(mTView);
	}

	/**
	 * Built and wired once per brand fetch. selectedImg and selectedTxt are captured at construction, so
	 * setSelectionIcon() must run before the first call.
	 */
	private void showBrandsPopwindow() {
		if (brandPopWindow == null) {
			brandPopWindow = new TecBrandPopWindow(FindTechnicianActivity.this, carBrandList, selectedImg,mTView,selectedTxt);
			// Picking a brand highlights the tapped label and records its id. It then starts a
			// fresh page-1 search that keeps the area, level, certification and GPS filters.
			brandPopWindow.setItemListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v instanceof TextView) {
						((TextView) v)
								.setBackgroundResource(R.drawable.rounded_brand_txt_bg);
						((TextView) v).setTextColor(getResources().getColor(
								R.color.bg_main_color));
						// Each brand label carries its CarBrandInfo as the view tag.
						CarBrandInfo c = (CarBrandInfo) v.getTag();
						selectedBrandId = c.getId();
						brandPopWindow.setSelectedBrandId(selectedBrandId);
						brandPopWindow.setTitle(c.getBrandName());
						brandPopWindow.dismiss();
						/** 先清空 */
						dataList.clear();
						setAdapter(dataList);
						mCurrentpageNum = 1;
						findTecs(mPageSize, 1, "1", regionId, tmGps, tech_level_id, "", status,selectedBrandId);
					}
				}
			});
			brandPopWindow.setWidth(mTView.getWidth());
			brandPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}

		brandPopWindow.showAsDropDown(mTView);
	}

	private void showMsg(String msg) {
		Toast.makeText(FindTechnicianActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
	}
	private void showPopWindow(final int selection) {
		// nameList is cleared on every opening, so the sort entries for tab 3 are rebuilt each
		// time, and tab 1 uses the list only while regions load.
		nameList.clear();
		switch (selection) {
		case 1:
			// On first opening, the 全部区域 entry is queued in nameList and getRegions appends the
			// fetched regions and shows the window. Later openings reuse regionListCache without a
			// request.
			if (regionListCache.size() == 0) {
				Map<String, String> regionMap = new HashMap<String, String>(); //全部区域
				regionMap.put("parentId", "");
				regionMap.put("regionId", "");
				regionMap.put("regionName", "全部区域");
				regionMap.put("regionType", "");
				nameList.add(regionMap);
				getRegions();
			} else {
				showSpinWindow();
				// setSelectionIcon runs before refreshData so the window receives this tab's icon
				// and label.
				setSelectionIcon();
				mSpinerPopWindow.refreshData(regionListCache,
						selection - 1, selectedImg,mTView,selectedTxt,selectedItem1);
			}
			break;
		case 2:
			// Brands are fetched while the list is empty; getBrand shows the window itself when
			// the list arrives.
			if (carBrandList.size() == 0) {
				getBrand();
			} else {
				setSelectionIcon();
				showBrandsPopwindow();
			}
			break;
		
		case 3:
			mSelection = selection;
			// The sort tab checks the network even when its levels are already cached.
			if (!NetWorkUtil.isNetworkAvailable(FindTechnicianActivity.this)) {
				showMsg("当前网络异常，请检查网络设置！");
			} else {
				// Entries are listed in the order 1, 3, 4, 2, with names taken from
				// tec_default_name indices 0 to 3.
				String[] defaultNames = getResources().getStringArray(R.array.tec_default_name);  //显示
				Map<String, String> map = new HashMap<String, String>();
				map.put("defaultId", "1");
				map.put("status", "false");
				map.put("default", defaultNames[0]);  
				nameList.add(map);

				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("defaultId", "3");
				map1.put("status", "false");
				map1.put("default", defaultNames[1]);
				nameList.add(map1);
				
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("defaultId", "4");
				map2.put("status", "false");
				map2.put("default", defaultNames[2]);
				nameList.add(map2);
				

				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("defaultId", "2");
				map3.put("status", "false");
				map3.put("default", defaultNames[3]);
				nameList.add(map3);
				
				// Marks the entry matching the current defaultId as checked; with no match, all
				// four stay unchecked.
				for(int i=0;i<nameList.size();i++){
					if(((Map<String, String>)nameList.get(i)).get("defaultId").equals(defaultId)){
						((Map<String, String>)nameList.get(i)).put("status", "true");
						break;
					}
				}
				// Levels are fetched once and kept in nameList2; getTecLevels opens the window
				// when they arrive.
				if(nameList2 == null ||nameList2.size() == 0 ){
					getTecLevels();
				}else{
					showSpinWindow2();
					setSelectionIcon();
				mSpinerPopWindow2.refreshData(nameList,
						selection - 1, selectedImg,mTView,selectedTxt, selectedItem3);
				}
				
			}
			break;

		default:
			break;
		}

	}

	public void getRegions() {
		
		// Requests the child regions of the current city, or of 321 when none is stored. The body
		// is signed with StringUtil.getSignString over the same pairs.
		if (!NetWorkUtil.isNetworkAvailable(FindTechnicianActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		}else{
			RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_regions"));
		valuePairs.add(new BasicNameValuePair("parent_id", region == null ? "321"
				: region.getRegionId()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ""));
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

							String message = jsonObject.getString("message");

							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								JSONArray itemsArr = resultData
										.getJSONArray("items");
								for (int i = 0; i < itemsArr.length(); i++) {
									JSONObject items = (JSONObject) itemsArr
											.get(i);
									Map<String, String> regionMap = new HashMap<String, String>();
									// Numeric ids are stored as strings so region maps have the
									// same shape as the all-regions entry built in showPopWindow.
									regionMap.put("parentId",
											items.getInt("parentId") + "");
									regionMap.put("regionId",
											items.getInt("regionId") + "");
									regionMap.put("regionName",
											items.getString("regionName"));
									regionMap.put("regionType",
											items.getInt("regionType") + "");
									nameList.add(regionMap);
								}
								// nameList already starts with the 全部区域 entry, so the cache keeps
								// it at index 0. showPopWindow calls getRegions only while the
								// cache is empty, so entries are added to the cache once.
								regionListCache.addAll(nameList);
								showSpinWindow();
								setSelectionIcon();
								mSpinerPopWindow.refreshData(nameList,
										mSelection - 1, selectedImg,
										mTView, selectedTxt, selectedItem1);
							} else if (code.equals("90002")) {
								//未登录
								startActivity(new Intent(FindTechnicianActivity.this,LoginActivity.class));
							} else {
								// Other codes show the server message; the cache stays empty, so
								// the next opening retries.
								showMsg(jsonObject.getString("message"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
						// Failure leaves the cache empty, so the next opening asks again.
						showMsg("加载失败，请稍后重试！");
					}
				});
		}
	}

	
	/** 获取车品牌 */
	private void getBrand() {

		// Unlike the other fetches, this one does not check the network first; a failed request
		// shows a toast through onFailure.
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.BrandServerUrl, CarBrandInfo.getApiParamsOfGetBrand(),
				new RequestCallBack<String>() {
					LoadingDialog loadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = new LoadingDialog(
								FindTechnicianActivity.this, R.style.dialogNeed,
								"获取中...");
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadingDialog.dismiss();
						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.d("---------------get car brand",arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
								String code = jsonObject.getString("code");

								String message = jsonObject.getString("message");
								if (code.equals("0")) {
									JSONObject resultDataObj = jsonObject
											.getJSONObject("resultData");
									carBrandList = CarBrandInfo
											.jsonToObjects(resultDataObj);
									// Dropping the old window makes showBrandsPopwindow rebuild it
									// around the new carBrandList.
									brandPopWindow = null;
									setSelectionIcon();
									showBrandsPopwindow();
								}
								// A non-zero code only closes the dialog; carBrandList stays
								// empty, so the next tap fetches again.
								loadingDialog.dismiss();

							} catch (Exception e) {
								e.printStackTrace();
								loadingDialog.dismiss();
							}
						}
				});
	}
	
	
	private void getTecLevels(){
		if (!NetWorkUtil.isNetworkAvailable(FindTechnicianActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
		}else{
			// The request runs on a background thread through URLClientUtil, and the result is
			// parsed on the UI thread in onPostExecute.
			new AsyncTask<Void, Void, String>(){
				@Override
				protected String doInBackground(Void... arg0) {
					HashMap<String,String> param = new HashMap<String, String>();
					param.put("operate","GET");
					param.put("request_content", "get_technician_levels");
					param.put("current_page_num", "1");
					param.put("page_size", "20");
					// The sign is computed over the four request fields before it is added to the
					// map.
					param.put("sign", StringUtil.getSignString(param,""));
					String resultStr = URLClientUtil.AccessWebUtil(param, Constant.TechnicianLevelsServerUrl); 	
					return resultStr;
				}
				@Override
				protected void onPostExecute(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						if (code.equals("0")) {
							JSONObject resultData = jsonObject
									.getJSONObject("resultData");
							JSONArray itemsArr = resultData
									.getJSONArray("items");
							// 前两项为固定的“全部技师”和“认证技师”
							for (int i = 0; i < itemsArr.length()+2; i++) {
								Map<String, String> map = new HashMap<String, String>();
								if(i==0){
									map.put("defaultId", "");
									map.put("default", "全部技师");
									map.put("status","true");
								} else if(i==1){
									map.put("defaultId", "-111");
									map.put("default", "认证技师");
									map.put("status","false");
								} else {
									JSONObject items = (JSONObject) itemsArr
											.get(i-2);
									map.put("defaultId", items.getString("techLevelId"));
									map.put("default", items.getString("levelName"));
									map.put("status","false");
								}
								nameList2.add(map);
							}
							showSpinWindow2();
							setSelectionIcon();
							// refreshData gets the sort entries in nameList, while the levels were
							// handed over by showSpinWindow2.
							mSpinerPopWindow2.refreshData(nameList,
									mSelection - 1, selectedImg,
									mTView, selectedTxt, selectedItem3);
						} else if (code.equals("90002")) {
							//未登录
							startActivity(new Intent(FindTechnicianActivity.this,LoginActivity.class));
						} else {
							showMsg(jsonObject.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Clearing the list makes the next opening fetch the levels again rather
						// than showing a partial list.
						nameList2.clear();
						showMsg("网络断开,请检查网络");
					}
				
				}
			}.execute();
		}
	}

	/**
	 * Highlights the active tab's arrow, resets the other two arrows, and sets the left, middle or
	 * right background on the shared anchor mTView. It also records the tab's icon and label for
	 * the pop windows. Only the active label's color is set here.
	 */
	private void setSelectionIcon() {
		switch (mSelection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img
					.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			((TextView) findViewById(R.id.store_all_area_txt))
					.setTextColor(getResources()
							.getColor(R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img
					.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView) findViewById(R.id.store_all_class_txt))
					.setTextColor(getResources()
							.getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_class_txt);
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img
					.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView) findViewById(R.id.store_default_sort_txt))
					.setTextColor(getResources()
							.getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView) findViewById(R.id.store_default_sort_txt);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Load-more is turned off while a page is in flight so a second scroll cannot request the
		// same page; findTecs turns it back on.
		data_Listview.setPullLoadEnable(false);
		// Requests mCurrentpageNum, which HasFootView already advanced past the last page
		// received.
		findTecs(20, mCurrentpageNum, "1", regionId, tmGps, tech_level_id, "",status,selectedBrandId);
	}

	@Override
	public void onRightItemClick(int position) {
		// Multi-select for level entries: 全部技师 excludes the rest, any other entry toggles, and
		// when nothing is left checked, index 0 is checked again.
		if(!((Map<String, String>)nameList2.get(position)).get("default").equals("全部技师")){
			for(int i=0;i<nameList2.size();i++){
				if( ((Map<String, String>)nameList2.get(i)).get("default").equals("全部技师")){
					((Map<String, String>)nameList2.get(i)).put("status", "false");
					break;
				}
			}
			if (((String) ((Map<Object, Object>) nameList2.get(position))
					.get("status")).equals("true")) {
				((Map<Object, Object>) nameList2.get(position)).put("status", "false");

			} else {
				((Map<Object, Object>) nameList2.get(position)).put("status", "true");
			}
			// Example: with levels A and B and only 全部技师 checked, tapping A unchecks 全部技师 and
			// checks A. Tapping A again leaves every entry false, so index 0 becomes checked.
			int j = 0;
			for(int i=0;i<nameList2.size();i++){
				if((((Map<Object, Object>) nameList2.get(i))
						.get("status")).equals("false")){
					j++;
				}
			}
			if(j == nameList2.size()){ //都为false,则结果是全部技师
				((Map<Object, Object>) nameList2.get(0)).put("status", "true");
			}else{
				((Map<Object, Object>) nameList2.get(0)).put("status", "false");
			}
		}else{
			// Tapping 全部技师 unchecks every entry and checks only that one.
			for(int i=0;i<nameList2.size();i++){
				((Map<String, String>)nameList2.get(i)).put("status", "false");
			}
			((Map<String, String>)nameList2.get(position)).put("status", "true");
		}
		
	}
	
	@Override
	public void onClick() {
		// Confirm handler for the sort/level window. It rebuilds the level filter from the checked
		// entries and starts a new search from page 1 in the chosen area.
		dataList.clear();
		setAdapter(dataList);
		mCurrentpageNum = 1;
		tech_level_id = ""; // 重置
		String tecLevel = "";
		status = "";
		// Ids are prepended in list order, so levels 5 and 7 at indexes 2 and 3 give "7,5," before
		// the trailing comma is cut below.
		for(int i=0;i<nameList2.size();i++){
			if(((Map<String, String>)nameList2.get(i)).get("status").equals("true")){
				// The 认证技师 entry sets status 2 instead of adding a level id.
				if(((Map<String, String>)nameList2.get(i)).get("defaultId").equals("-111")){
					//认证技师按状态筛选
					status = "2";
					continue;
				}
				// The 全部技师 entry has an empty id and adds nothing.
				if(TextUtils.isEmpty(((Map<String, String>)nameList2.get(i)).get("defaultId"))){
					tech_level_id = "";
					continue;
					}
				tecLevel=((Map<String, String>)nameList2.get(i)).get("default")+","+tecLevel;
				tech_level_id = ((Map<String, String>)nameList2.get(i)).get("defaultId")+","+tech_level_id;
			}
		}
		// Trimming happens only when an id was added. tecLevel then also ends with a comma, so
		// both lose one character.
		if(tech_level_id.endsWith(",")){
			tech_level_id = tech_level_id.substring(0, tech_level_id.length()-1);
			tecLevel = tecLevel.substring(0, tecLevel.length()-1);
		}
		Log.d("-------------tecLevel",tecLevel+"｜ids:"+tech_level_id);
		String orderType="",orderTypeName="";
		// If several sort entries are checked, the last one wins. With none checked, defaultId
		// keeps its old value and orderType stays empty.
		for(int i=0;i<nameList.size();i++){
			if(((Map<String, String>)nameList.get(i)).get("status").equals("true")){
				orderTypeName=((Map<String, String>)nameList.get(i)).get("default");
				orderType=((Map<String, String>)nameList.get(i)).get("defaultId");
				defaultId = orderType;
			}
		}
		Log.d("-------------orderType",orderTypeName+"|"+orderType);
		/*请求数据*/
		if(defaultId.equals("3")){
			tmGps = MyApplication.getInstance().getmGps();
		}else{
			tmGps = "";
		}
		// mCurrentpageNum was just set to 1, so this is a fresh search.
		findTecs(mPageSize, mCurrentpageNum,orderType, regionId, tmGps, tech_level_id,"",status,selectedBrandId);
	}
	

	@Override
	public void onItemClick(int pos, View v) {
		// Position-and-view item callback. Only the area tab acts on it, running the same search
		// as the area branch of onItemClick(int), but carId and modleId are left as they are.
		mCurrentpageNum = 1;
		if(mSelection == 1){
			dataList.clear();
			setAdapter(dataList);
			HashMap<String,String> map = (HashMap<String, String>) regionListCache.get(pos);
			((TextView) findViewById(R.id.store_all_area_txt))
			.setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;
			findTecs(20, 1, "1", regionId, tmGps, tech_level_id, "",status,selectedBrandId);
		}
		
		
	}
}
