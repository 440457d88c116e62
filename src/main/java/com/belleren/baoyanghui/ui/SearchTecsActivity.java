/*
 * Runs a keyword search for technicians and shows the paged results, with three filter tabs above
 * the list: area, brand, and a combined sort-and-level window. Each new search clears dataList,
 * resets mCurrentpageNum to 1 and calls findTecs, which posts the current filter fields and
 * appends each returned page; onLoadMore requests the page that HasFootView has already advanced
 * to. The tabs share the selection field, the nameList option list and the selectedImg/selectedTxt
 * views set by setSelectionIcon. Area, brand and level options are fetched from the server on
 * first open and reused afterwards. Searched keywords are stored in the history_search preferences
 * and offered in a history list.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as listener for its own views, the XListView paging callbacks and both spinner adapters'
 * callbacks; the AdapterView onItemClick serves the history list and the result list, while the
 * int-based onItemClick overloads come from the spinner adapter interfaces.
 */
public class SearchTecsActivity extends FragmentActivity implements View.OnClickListener,
		XListView.IXListViewListener,AbstractSpinerAdapter.IOnItemSelectListener,AbstractSpinerAdapter2.IOnItemSelectListener2 ,
		AbstractSpinerAdapter2.IOnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Row indexes last picked in the area and sort windows, passed back to refreshData;
	 * selectedItem1 is set on an area pick and selectedItem3 on a sort pick.
	 */
	private int selectedItem1 =0;
	private int selectedItem2 = 0;
	private int selectedItem3 = 0;

	/**
	 * nameList holds the options of whichever window showPopWindow last opened, area entries for
	 * selection 1 or the four sort entries for selection 3, and is cleared on every showPopWindow
	 * call; each entry's status string "true" or "false" records whether it is ticked.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	/**
	 * Technician-level options, built once by getTecLevels; index 0 is always the all-technicians
	 * entry.
	 */
	private List<Object> nameList2 = new ArrayList<Object>();

	/**
	 * Active tab: 1 area, 2 brand, 3 sort and level; setSelectionIcon and the item callbacks
	 * branch on it.
	 */
	int selection = 3;

	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow2 mSpinerPopWindow2;


	/**
	 * Page to request next; reset to 1 by every new search and advanced only by HasFootView after
	 * a successful page.
	 */
	private int mCurrentpageNum = 1;
	private int mPageSize = 20;
	/**
	 * Current filter values sent by findTecs. defaultId is the sort id, "3" at start, and status
	 * becomes "2" when the "-111" level entry is ticked in onClick.
	 */
	String regionId = "";
	String tech_level_id = "";
	String defaultId = "3";
	/**
	 * Read when the activity is constructed; later set to the GPS string only while defaultId is
	 * "3" and to an empty string otherwise.
	 */
	String tmGps = MyApplication.getInstance().getmGps();
	String status = "";
	String selectedBrandId = "";
	private List<CarBrandInfo> carBrandList = new ArrayList<CarBrandInfo>();
	/**
	 * Area entries from the first successful getRegions call, headed by the all-area entry with an
	 * empty regionId; the area callbacks index this list by row position.
	 */
	private List<Object> regionListCache = new ArrayList<Object>();

	
	private TextView title_tv;
	private List<TechnicianInfo> dataList;
	private XListView data_Listview;
	private TechnicianAdapter preferentAdapter;
	private LinearLayout mTView;
	private TecBrandPopWindow brandPopWindow;

	/**
	 * Total count from the last successful findTecs response, compared with dataList.size() to
	 * decide whether more pages remain.
	 */
	private int maxUnuseNum;
	private LinearLayout all_area,all_class,default_sort,back;
	private ImageView all_area_img,default_sort_img,all_class_img;
	/**
	 * Icon and label of the active tab, set by setSelectionIcon and handed to the pop-up windows,
	 * so setSelectionIcon must run before refreshData or the TecBrandPopWindow constructor.
	 */
	private ImageView selectedImg;
	private TextView selectedTxt;

	private EditText search_edit;
	private ImageButton search_btn;
	private ListView search_history_lstView;
	HistoryAdapter historyAdapter;
	List<String> historyLst;
	SharedPreferences preferences;
	private TextView cancel;
	LoadingDialog myDialog;
	/**
	 * Order matters: preferences must exist before initHistoryData reads them, and historyLst must
	 * be built before initView creates the HistoryAdapter that counts it. dataList is created
	 * after initView; its first use is in listeners that fire later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store);
		preferences = getSharedPreferences("history_search", Context.MODE_PRIVATE);
		initHistoryData();
		addBottomFragment();
		MyApplication.getInstance().getCurrentRegion();
		initView();
		dataList = new ArrayList<TechnicianInfo>();
	}

	/**
	 * Places a HomeBottomFragment into coupon_fragment_layout, replacing whatever that container
	 * held.
	 */
	private void addBottomFragment() {
        HomeBottomFragment bottomFragment = new HomeBottomFragment();
        bottomFragment.setArguments(FindStoreActivity.class, false);
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.coupon_fragment_layout, bottomFragment).commit();
    }
	boolean isSearch =false;
	/**
	 * Posts one page request with the given filters. On code "0" the page is appended to dataList,
	 * the result views replace the history list, the keyword is saved to history, and load-more is
	 * re-enabled with the page advanced only while rows remain. Other codes or a parse error end
	 * load-more through restoreLoadMore without advancing; code "90002" also opens LoginActivity.
	 * Nothing is sent when the network check fails.
	 */
	private void findTecs(int pageSize, int currentPageNum, String orderType,String district_id,String gpsLocation,String tech_level_id,String key_word,String status,String car_brand_id) {

		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.TechniciansServerUrl,
				TechnicianInfo.getFindTechnicainInfoParams(pageSize, currentPageNum, orderType,district_id,gpsLocation,tech_level_id,key_word,status,car_brand_id),
				new RequestCallBack<String>() {
					// Shown in onStart and dismissed on the failure, success and exception paths
					// alike.
					LoadingDialog loadingDialog ;
					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = new LoadingDialog(SearchTecsActivity.this, R.style.dialogNeed, "获取中...");
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						showMsg("网络断开,请检查网络");
						restoreLoadMore();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("----------get_technicians", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								// dataList is created in onCreate, so pages are appended: page 2
								// of 20 rows after page 1 leaves 40 rows.
								if (dataList == null) {
									dataList = TechnicianInfo
											.jsonToTechnicianInfos(resultData);
								} else {
									dataList.addAll(TechnicianInfo
											.jsonToTechnicianInfos(resultData));
								}
								findViewById(R.id.store_search_title1_ll).setVisibility(View.VISIBLE);
								search_history_lstView.setVisibility(View.GONE);
								findViewById(R.id.store_search_layout).setVisibility(View.GONE);
								((TextView)findViewById(R.id.store_search_title1_txt)).setText(key_word);
								saveHistorySearch(key_word);
								// The body container is shown only when rows exist, while the list
								// view itself is shown in either case.
								if(dataList.size()>0)
									findViewById(R.id.store_search_coupon_body).setVisibility(View.VISIBLE);
								data_Listview.setVisibility(View.VISIBLE);
								setAdapter(dataList);
								preferentAdapter.notifyDataSetChanged();
								// total must be stored before HasFootView compares against it.
								// With total 45, after page 1 (20 rows) load-more stays on and the
								// page becomes 2; once 45 rows are held it turns off.
								maxUnuseNum = resultData.getInt("total");
								data_Listview.stopLoadMore();
								data_Listview.setPullLoadEnable(HasFootView());

							} else if(code.equals("90002")){
								startActivity(new Intent(SearchTecsActivity.this,LoginActivity.class));
							}
							// Runs for every code other than "0", including "90002" after
							// LoginActivity is started.
							if(!code.equals("0")){
								restoreLoadMore();
							}
							loadingDialog.dismiss();
						} catch (Exception e) {
							loadingDialog.dismiss();
							restoreLoadMore();
						}
					}
				});

	}

	/** The keyboard is closed as SearchStoreActivity closes it. */
	public static void closeBoard(Context mcontext) {
		SearchStoreActivity.closeBoard(mcontext);
	}
	/**
	 * Stores keyWord under keys "1" to "10", returning early when any stored value already equals
	 * it. With 3 entries the word goes under "4"; once 10 exist each new word overwrites key "10",
	 * so keys "1" to "9" stay fixed. Only preferences change here; historyLst is filled from them
	 * in initHistoryData.
	 */
	public void saveHistorySearch(String keyWord){
		Map<String,String> map = (Map<String, String>) preferences.getAll();
		Set<String> keySet =  map.keySet();
		Iterator iter = keySet.iterator();
		while(iter.hasNext()){
			String key = iter.next().toString();
			if(map.get(key).equals(keyWord))
				return;
		}
		if(map.size()==10){
			preferences.edit().putString("10" , keyWord).commit();
		}else{
			preferences.edit().putString(""+(map.size()+1), keyWord).commit();
		}
	}
	/**
	 * Returns whether dataList is shorter than the total and, when it is, also advances
	 * mCurrentpageNum, so it must run once per successful page; a second call would skip a page.
	 */
	private boolean HasFootView() {
		boolean rea = false;
		if (dataList.size() < maxUnuseNum) {
			rea = true;
			mCurrentpageNum++;
		}
		return rea;
	}

	/** Ends the load-more state without advancing mCurrentpageNum. */
	private void restoreLoadMore() {
		data_Listview.stopLoadMore();
		data_Listview.setPullLoadEnable(dataList.size() < maxUnuseNum);
	}

	private void initView() {
		
		((TextView)findViewById(R.id.store_all_class_txt)).setText("主修品牌");
		((TextView)findViewById(R.id.store_default_sort_txt)).setText("距离最近");
		findViewById(R.id.find_title_layout).setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.tv_zhaomendian);
		data_Listview = (XListView) findViewById(R.id.store_data_Listview);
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

		mSpinerPopWindow = new SpinerPopWindow(this, data_Listview);
		mSpinerPopWindow.setItemListener(this);
		
		mSpinerPopWindow2 = new SpinerPopWindow2(this, data_Listview);
		mSpinerPopWindow2.setItemListener(this,this);
		
		data_Listview.setAdapter(preferentAdapter);
		data_Listview.setOnItemClickListener(this);
		title_tv.setText("找技师");
		search_edit.setHint("搜索技师名称");
		search_history_lstView = (ListView)findViewById(R.id.store_search_history_lstView); 
		historyAdapter = new HistoryAdapter();
		search_history_lstView.setAdapter(historyAdapter);
		search_history_lstView.setOnItemClickListener(this);
		
		data_Listview.setPullRefreshEnable(false);
		data_Listview.setXListViewListener(this);
		data_Listview.setAutoLoadEnable(true);
		// Enter hides the keyboard in any case; a non-empty trimmed text with a working network
		// starts a fresh search from page 1 using all current filter fields.
		search_edit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// react once per Enter press, not on both key down and key up
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if(!TextUtils.isEmpty(search_edit.getText().toString().trim())){
						if(!NetWorkUtil.isNetworkAvailable(SearchTecsActivity.this)){
							showMsg("当前网络异常，请检查网络设置！");
						}else{
							isSearch = true;
							closeBoard(SearchTecsActivity.this);
							dataList.clear();
							setAdapter(dataList);
							mCurrentpageNum = 1;
							findTecs(20,1, defaultId,regionId,tmGps,tech_level_id,search_edit.getText().toString().trim(),status,selectedBrandId);
						}
					}
				}
				// Returning false lets the EditText handle the key as well.
				return false;
			}
		});
	}
	
	/**
	 * Fills historyLst with every stored value in the map's iteration order, which is not ordered
	 * by key, then appends a trailing entry that onItemClick treats as clear-history; with nothing
	 * stored the list stays empty and that entry is not added.
	 */
	private void initHistoryData(){
		historyLst = new ArrayList<String>();
		Map<String,String> map = (Map<String, String>) preferences.getAll();
		Set<String> keySet =  map.keySet();
		Iterator iter = keySet.iterator(); 
		while(iter.hasNext()){
			String key = iter.next().toString();
			historyLst .add(map.get(key));
		}
		if(historyLst.size()!=0)
			historyLst .add("清除历史记录");
	}
	
	/**
	 * Creates the TechnicianAdapter on first use and attaches it to the list view; later calls
	 * only pass the list and notify.
	 */
	private void setAdapter(List<TechnicianInfo> list) {

		if (preferentAdapter == null) {
			preferentAdapter = new TechnicianAdapter(this);
			preferentAdapter.setDataList(list);
			data_Listview.setAdapter(preferentAdapter);
			preferentAdapter.notifyDataSetChanged();

		} else {
			preferentAdapter.setDataList(list);
			preferentAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Serves both the history list and the result list, told apart by adapter type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		if(parent.getAdapter() instanceof HistoryAdapter){
			// The last row is the clear-history entry: tapping it clears the preferences and the
			// shown list. Any other row runs its text as a new search with empty area, level,
			// status and brand arguments, while the stored filter fields keep their values.
			if(position+1==historyLst.size()){
				preferences.edit().clear().commit();
				historyLst.clear();
				historyAdapter.notifyDataSetChanged();
			}else{
				search_edit.setText(historyLst.get(position));
				closeBoard(SearchTecsActivity.this);
				dataList.clear();
				setAdapter(dataList);
				mCurrentpageNum = 1;
				findTecs(20,1, defaultId,"",tmGps,"",search_edit.getText().toString().trim(),"","");
			}
		}else{
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				showMsg("当前网络异常，请检查网络设置！");
				return;
			}
			// The row's technician is read at position minus one; the guard checks only that
			// dataList is not empty.
			int pos = position - 1;
			if (dataList.size() != 0) {
				Intent intent = new Intent(this, TechnicianDetailActivity.class);
				intent.putExtra("technician_id", dataList.get(pos).getTechnicianId());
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}





	/**
	 * Area pick: reads the entry from regionListCache, shows its name on the area tab, stores
	 * regionId and searches again from page 1. Picking row 0, the all-area entry, sets regionId to
	 * an empty string.
	 */
	@Override
	public void onItemClick(int pos,View v) {
		mCurrentpageNum=1;
		if (selection == 1) {
			dataList.clear();
			setAdapter(dataList);
			HashMap<String, String> map = (HashMap<String, String>) regionListCache.get(pos);
			((TextView)findViewById(R.id.store_all_area_txt)).setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;
			findTecs(20,1, defaultId,regionId,tmGps,tech_level_id,search_edit.getText().toString().trim(),status,selectedBrandId);

		}
	}
	/**
	 * Tab taps set selection before showPopWindow, which reads it through setSelectionIcon and
	 * refreshData; back and cancel both finish.
	 */
	@Override
	public void onClick(View v) {
		if (v == all_area) {
			selection = 1;
			showPopWindow(selection);
		} else if (v == all_class) {
			selection = 2;
			showPopWindow(selection);
		} else if (v == default_sort) {
			selection = 3;
			showPopWindow(selection);
		} else if(v==back){
			finish();
		} else if(v==cancel){
			finish();
		}
	}

	/**
	 * Sizes the area window to mTView's width and drops it below mTView; callers pass the data
	 * through refreshData after showing it.
	 */
	private void showSpinWindow() {
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.showAsDropDown(mTView);
	}
	/**
	 * Gives the sort-and-level window the level list nameList2 before sizing it and showing it
	 * below mTView.
	 */
	private void showSpinWindow2() {
		mSpinerPopWindow2.setConfig( true, nameList2, 100);
		mSpinerPopWindow2.setWidth(mTView.getWidth());
		mSpinerPopWindow2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);		
		mSpinerPopWindow2.showAsDropDown(mTView);
	}
	
	
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears nameList first, so area and sort options never mix. Area and brand options are
	 * fetched on first open and shown from their caches afterwards; the sort options are rebuilt
	 * on every open, and levels are fetched only while nameList2 is empty.
	 */
	private void showPopWindow(int sel) {
		nameList.clear();
		switch (sel) {
		case 1:
			// First open of the area tab: seed nameList with the all-area entry, whose empty
			// regionId means no area filter; getRegions appends the server's areas after it and
			// opens the window.
			if(regionListCache.size()==0){
				Map<String, String> map = new HashMap<String, String>();
				map.put("parentId", "");
				map.put("regionId", "");
				map.put("regionName", "全部区域");
				map.put("regionType", "");
				nameList.add(map);
				getRegions();
			}else{
				showSpinWindow();
				setSelectionIcon();
				mSpinerPopWindow.refreshData(regionListCache, selection - 1, selectedImg,
						mTView, selectedTxt,selectedItem1);

			}
			break;
		case 2:
			if(carBrandList.size()==0){
				getBrand();
			}else{
				setSelectionIcon();
				showBrandsPopwindow();
			}
			break;
		case 3:
			selection = sel;
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				showMsg("当前网络异常，请检查网络设置！");
				return;
			}

			// The four entries take their labels from tec_default_name in order and carry ids 1,
			// 3, 4, 2, so label index and id differ: label 1 has id "3" and label 3 has id "2".
			String[] defaultNames = this.getResources().getStringArray(
					R.array.tec_default_name);
			Map<String, String> map = new HashMap<String, String>();
			map.put("defaultId", "1");
			map.put("status", "false");
			map.put("default", defaultNames[0]);
			nameList.add(map);

			map = new HashMap<String, String>();
			map.put("defaultId", "3");
			map.put("status", "false");
			map.put("default", defaultNames[1]);
			nameList.add(map);

			map = new HashMap<String, String>();
			map.put("defaultId", "4");
			map.put("status", "false");
			map.put("default", defaultNames[2]);
			nameList.add(map);

			map = new HashMap<String, String>();
			map.put("defaultId", "2");
			map.put("status", "false");
			map.put("default", defaultNames[3]);
			nameList.add(map);

			// Ticks the entry whose id equals defaultId; for "2" index 3 is ticked directly, which
			// is the entry with id "2". With the initial defaultId "3" the second entry is ticked.
			if(!defaultId.equals("2")){
				for(int i = 0 ;i<nameList.size();i++){
					if(((Map<String, String>)nameList.get(i)).get("defaultId").equals(defaultId)){
						((Map<String, String>)nameList.get(i)).put("status", "true");
						break;
					}
				}
			}else{
				((Map<String, String>)nameList.get(3)).put("status", "true");
			}
			
			// When levels are already loaded the window opens at once with the sort list;
			// otherwise getTecLevels fetches levels and opens it when they arrive.
			if (nameList2 != null && nameList2.size()!= 0) {
				showSpinWindow2();
				setSelectionIcon();
				mSpinerPopWindow2.refreshData(nameList, 2, selectedImg,
						 mTView, selectedTxt,selectedItem3);

			} else {
				getTecLevels();
			}
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Fetches brands into carBrandList. On code "0" it clears brandPopWindow so
	 * showBrandsPopwindow builds a new window around the fresh list; other codes only dismiss the
	 * dialog.
	 */
	private void getBrand() {
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.BrandServerUrl,
				CarBrandInfo.getApiParamsOfGetBrand(), new RequestCallBack<String>() {
					LoadingDialog loadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = new LoadingDialog(SearchTecsActivity.this,
								R.style.dialogNeed, "获取中...");
						loadingDialog.show();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("---------------get car brand", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							if (code.equals("0")) {
								JSONObject resultDataObj = jsonObject
										.getJSONObject("resultData");
								carBrandList = CarBrandInfo.jsonToObjects(resultDataObj);
								brandPopWindow = null;
								setSelectionIcon();
								showBrandsPopwindow();
							} 
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}

				});
	}

	/**
	 * Builds the window when none exists and shows it below mTView on each call.
	 */
	private void showBrandsPopwindow() {
		if (brandPopWindow == null) {
			// Built once per brand fetch and reused afterwards, keeping the brand list it was
			// created with.
			brandPopWindow = new TecBrandPopWindow(SearchTecsActivity.this ,carBrandList, selectedImg, mTView, selectedTxt);
			brandPopWindow.setItemListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v instanceof TextView){
						((TextView)v).setBackgroundResource(R.drawable.rounded_brand_txt_bg);
						((TextView)v).setTextColor(getResources().getColor(R.color.bg_main_color));	
						// The tapped view's tag carries its CarBrandInfo; its id becomes the brand
						// filter, and a new search starts from page 1 with the other current
						// filters.
						CarBrandInfo c = (CarBrandInfo) v.getTag();
						selectedBrandId = c.getId();
						brandPopWindow.setSelectedBrandId(selectedBrandId);
						brandPopWindow.setTitle(c.getBrandName());
						brandPopWindow.dismiss();
						dataList.clear();
						setAdapter(dataList);
						mCurrentpageNum = 1;
						findTecs(20,1, defaultId,regionId,tmGps,tech_level_id,search_edit.getText().toString().trim(),status,selectedBrandId);
					}
				}
			});
			brandPopWindow.setWidth(mTView.getWidth());
			brandPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		brandPopWindow.showAsDropDown(mTView);
	}
	
	/**
	 * Loads sub-areas of the current region, or of a fixed fallback id when no current region is
	 * set, as signed POST body fields. On code "0" each item becomes a string map appended to
	 * nameList after the all-area entry, the list is copied into regionListCache, and the area
	 * window opens; "90002" opens LoginActivity and other codes show the server message.
	 */
	public void getRegions() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showMsg("当前网络异常，请检查网络设置！");

			return;
		}
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_regions"));
		valuePairs.add(new BasicNameValuePair("parent_id",region==null?"321":region.getRegionId()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The sign is computed from valuePairs as they stand at this point, so a pair added
		// afterwards would not be part of it.
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								JSONArray itemsArr = resultData
										.getJSONArray("items");
								for (int i = 0; i < itemsArr.length(); i++) {
									JSONObject items = (JSONObject) itemsArr
											.get(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("parentId",
											"" + items.getInt("parentId"));
									map.put("regionId",
											"" + items.getInt("regionId"));
									map.put("regionName",
											items.getString("regionName"));
									map.put("regionType",
											"" + items.getInt("regionType"));
									nameList.add(map);
								}
								// The cache is filled only here; if the request fails it stays
								// empty, and the next open seeds the all-area entry and fetches
								// again.
								regionListCache.addAll(nameList);
								showSpinWindow();
								setSelectionIcon();
								mSpinerPopWindow.refreshData(nameList, selection - 1, selectedImg,
										mTView, selectedTxt,selectedItem1);

							}else if (code.equals("90002")) {
								startActivity(new Intent(SearchTecsActivity.this, LoginActivity.class));

							}else{
								showMsg(jsonObject.getString("message"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
						showMsg("加载失败，请稍后重试！");
					}
				});
	}
	/**
	 * Fetches technician levels on a background thread through URLClientUtil and builds nameList2
	 * on the UI thread in onPostExecute. Entries are appended without clearing, which is why
	 * showPopWindow calls this only while nameList2 is empty.
	 */
	private void getTecLevels() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_technician_levels");
				param.put("current_page_num", "" +1);
				param.put("page_size", "" +20);
				param.put("sign", StringUtil.getSignString(param,""));
				String resultStr = URLClientUtil.AccessWebUtil(param,Constant.TechnicianLevelsServerUrl);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					jsonObject.getString("message");

					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						JSONArray itemsArr = resultData.getJSONArray("items");
						// Two fixed entries come before the server items, so the loop runs
						// length+2 times: index 0 is the ticked all-technicians entry with a
						// single-space id, index 1 has id "-111", and index i from 2 reads item
						// i-2. With 3 server levels nameList2 ends with 5 entries.
						for (int i = 0; i < itemsArr.length()+2; i++) {
							Map<String, String> map = new HashMap<String, String>();
							if(i == 0){
								map.put("defaultId", " ");
								map.put("default", "全部技师");
								map.put("status", "true");
							} else if(i ==1){
								map.put("defaultId", "-111");
								map.put("default", "认证技师");
								map.put("status", "false");
							} else{
								JSONObject items = (JSONObject) itemsArr.get(i - 2);
								map.put("defaultId", items.getString("techLevelId"));
								map.put("default", items.getString("levelName"));
								map.put("status", "false");
							}							
							nameList2.add(map);
						}
						showSpinWindow2();
						setSelectionIcon();
						mSpinerPopWindow2.refreshData(nameList, selection - 1, selectedImg,
								 mTView, selectedTxt,selectedItem3);

					}else if(code.equals("90002")){
						startActivity(new Intent(SearchTecsActivity.this, LoginActivity.class));
					}else{
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing on any error lets the next sort-tab open call getTecLevels again
					// instead of showing a partial list.
					nameList2.clear();
					showMsg("请求失败，请稍后重试");
				}
			}
		};

		task.execute();
	}
	/**
	 * Highlights the tab for the current selection, resets the other two tab icons, sets mTView's
	 * background for that tab, and records its icon and label in selectedImg and selectedTxt.
	 */
	private void setSelectionIcon() {
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			((TextView)findViewById(R.id.store_all_area_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView)findViewById(R.id.store_all_class_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) findViewById(R.id.store_all_class_txt);
			break;

		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView)findViewById(R.id.store_default_sort_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView) findViewById(R.id.store_default_sort_txt);
			break;
		default:
			break;
		}
	}
	/**
	 * Left empty: pull-to-refresh is switched off in initView.
	 */
	@Override
	public void onRefresh() {

	}
	@Override
	public void onLoadMore() {
		// Load-more is switched off while the request runs. It is switched back on by HasFootView
		// in findTecs' onSuccess, which also supplies the next mCurrentpageNum used here, or by
		// restoreLoadMore when the request fails.
		data_Listview.setPullLoadEnable(false);
		findTecs(20,mCurrentpageNum, defaultId,regionId,tmGps,tech_level_id,search_edit.getText().toString().trim(),status,selectedBrandId);
	}
	/**
	 * Spinner item pick. Area picks search at once, as in the other overload. Sort picks only
	 * update defaultId, the tick, the tab label and tmGps; no request is sent until onClick runs.
	 * Brand picks are handled by the brand window's own listener.
	 */
	@Override
	public void onItemClick(int pos) {
		mCurrentpageNum = 1;
		if (selection == 1) {
			dataList.clear();
			setAdapter(dataList);
			HashMap<String, String> map = (HashMap<String, String>) regionListCache.get(pos);
			((TextView)findViewById(R.id.store_all_area_txt)).setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;
			findTecs(20,1, defaultId,regionId,tmGps,tech_level_id,search_edit.getText().toString().trim(),status,selectedBrandId);

		}else if(selection==2){
			
		}else if(selection == 3){
			selectedItem3 = pos;
			HashMap<String, String> map = (HashMap<String, String>) nameList.get(pos);
			defaultId = map.get("defaultId");
			// All ticks are cleared first, so the toggle below always sets the picked entry to
			// true and exactly one sort entry stays ticked.
			for(int i =0;i<nameList.size();i++){
				((Map<String, String>)nameList.get(i)).put("status", "false");
			}
			if (((Map<String, String>) nameList.get(pos)).get("status").equals("true")) {
				((Map<String, String>) nameList.get(pos)).put("status", "false");
			} else {
				((Map<String, String>) nameList.get(pos)).put("status", "true");
			}
			((TextView)findViewById(R.id.store_default_sort_txt)).setText(map.get("default"));
			// Only sort id "3" sends the GPS string; any other sort sends an empty location.
			if (defaultId.equals("3")) {
				tmGps = MyApplication.getInstance().getmGps();
			} else {
				tmGps = "";
			}
		}
		
		
	}
	/**
	 * Toggles a level tick while keeping the all-technicians entry exclusive, matching it by its
	 * label text. Tapping a level unticks the all entry and flips the tapped one; if that leaves
	 * nothing ticked, index 0 is ticked again. Tapping the all entry unticks everything else and
	 * ticks only it.
	 */
	@Override
	public void onRightItemClick(int pos) {
		if (!((Map<String, String>) nameList2.get(pos)).get("default").equals(
				"全部技师")) {

			for (int i = 0; i < nameList2.size(); i++) {
				if (((Map<String, String>) nameList2.get(i)).get("default").equals(
						"全部技师")) {
					((Map<String, String>) nameList2.get(i)).put("status",
							"false");
					break;
				}
			}
			if (((Map<String, String>) nameList2.get(pos)).get("status").equals("true")) {
				((Map<String, String>) nameList2.get(pos)).put("status", "false");
			} else {
				((Map<String, String>) nameList2.get(pos)).put("status", "true");
			}
			int j = 0;
			for (int i = 0; i < nameList2.size(); i++) {
				if (((Map<String, String>) nameList2.get(i)).get("status").equals("false")) {
					j++;
				} 
			}
			// j counts unticked entries; equality means none are ticked, for example after
			// unticking the only ticked level in a five-entry list.
			if (j == nameList2.size()) {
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
	/**
	 * Runs the sort-and-level search from page 1. Ticked level entries are joined into comma
	 * lists, except the "-111" entry, which sets status "2" instead; the order type comes from the
	 * ticked entry of nameList.
	 */
	@Override
	public void onClick() {
		dataList.clear();
		setAdapter(dataList);
		// a new filter starts again from page 1
		mCurrentpageNum = 1;
		String tecLevelId ="";
		String tecLevel = "";
		status = "";
		// Example: ticked ids "5", "-111" and "7" give tecLevelId "5,7" and status "2". If only
		// the all entry is ticked, its single-space id gives tecLevelId " ".
		for(int i =0;i<nameList2.size();i++){
			if(((Map<String, String>) nameList2.get(i)).get("status").equals("true")){
				if( ((Map<String, String>) nameList2.get(i)).get("defaultId").equals("-111")){
					status = "2"; 
				}else{
						tecLevel += ((Map<String, String>)nameList2.get(i)).get("default")+",";
						tecLevelId += ((Map<String, String>)nameList2.get(i)).get("defaultId")+",";
				}
			}
		}
		// Drops the trailing comma from both strings; they are built together, so tecLevel has one
		// whenever tecLevelId does.
		if(tecLevelId.endsWith(",")){
			tecLevelId =  tecLevelId.substring(0, tecLevelId.length()-1);
			tecLevel = tecLevel.substring(0, tecLevel.length()-1);
		}
		Log.d("-------------tecLevelId", tecLevel+"|"+ tecLevelId) ;
		String orderType = "";
		String orderTypeName = "";
		// If several entries were ticked the last one wins; when none is, orderType stays empty.
		for(int i =0;i<nameList.size();i++){
			if(((Map<String, String>) nameList.get(i)).get("status").equals("true")){
				orderTypeName =  ((Map<String, String>) nameList.get(i)).get("default");
				orderType = ((Map<String, String>) nameList.get(i)).get("defaultId");
			}
		}
		Log.d("-------------orderType", orderTypeName+"|"+ orderType) ;
		if (defaultId.equals("3")) {
			tmGps = MyApplication.getInstance().getmGps();
		} else {
			tmGps = "";
		}
		tech_level_id = tecLevelId;
		// mPageSize is 20, the same page size the other callers pass as a literal.
		findTecs(mPageSize , mCurrentpageNum, orderType ,regionId,tmGps ,tech_level_id,search_edit.getText().toString().trim(),status,selectedBrandId);
	}
	
	/**
	 * Lists historyLst, including its trailing clear-history entry, one text row per item, reusing
	 * recycled rows through ViewHolder.
	 */
	class HistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public HistoryAdapter() {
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
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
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
