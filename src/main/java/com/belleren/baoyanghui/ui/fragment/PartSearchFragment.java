/*
 * Searches part listings from a server and pages them into a ListView, loading the next page when
 * the user scrolls to a footer row. A drop-down popup holds either a sort list or a filter panel
 * (vehicle, brand, category and category attributes). searchPart runs the request on an AsyncTask,
 * fills or extends the list, and keeps the brand and category lists from the response for the
 * filter panel. Filter choices live in shared fields (liyangId, item_brand_id, part_type_id,
 * key_parameter_json, defaultId, tempAttrArr); the pickers write them, and the next searchPart
 * reads them when the popup is dismissed. Choosing a vehicle chains four requests (brand, series,
 * style year, model) through getCarData and showCarInfoDialog.
 */
package com.belleren.baoyanghui.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.PartClassEntity;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.PartParamsEntity;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.PartDetailActivity;
import com.belleren.baoyanghui.ui.adapter.PartAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.CarBrandSelectDialog;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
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
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own header click listener, popup row listener, list row listener and scroll
 * listener, so these callbacks all share the state fields below.
 */
public class PartSearchFragment extends Fragment implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private LinearLayout all_area;
	private ImageView all_area_img;
	private LinearLayout all_class;
	private ImageView all_class_img;
	private LinearLayout default_sort;
	private ImageView default_sort_img;
	/**
	 * selectedImg and selectedTxt are set by setSelectionIcon to the header icon and text of the
	 * panel being opened, then handed to the popup's refreshData.
	 */
	private ImageView selectedImg;
	private ListView data_Listview;
	private TextView selectedTxt;

	private View couponSearchView;
	/**
	 * Rows gathered across every page loaded so far; fresh searches clear it first, so
	 * onPostExecute can tell a new result from a next page by its size.
	 */
	private List<PartEntity> dataList;

	private LoadingDialog myDialog;
	SharedPreferences preferences;

	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Rows for the popup: HashMap rows (defaultId, default) for the sort list,
	 * PartParamsEntity-style rows for the filter panel; onItemClick casts by selection, so the two
	 * must not mix.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	/**
	 * 1 while the sort panel is open, 2 while the filter panel is open; drives setSelectionIcon
	 * and how popup row clicks are read.
	 */
	int selection = 0;
	private LinearLayout mTView;
	/**
	 * Highlighted row index for the sort list; onItemClick stores the last picked sort row here.
	 */
	private int selectedItem1 = 1;
	private int selectedItem2 = 0;
	/**
	 * Sent as search_content; the single space is the value used when no search text was set
	 * through setArguments.
	 */
	String searchTxt = " ";
	/**
	 * Page number of the latest request; the scroll handler sets it to the next page, and a failed
	 * load-more moves it back.
	 */
	private int currentPage = 1;
	private int pageSize=20;
	/**
	 * Display text of the vehicle and brand filter rows; "全部" means nothing is chosen, and
	 * showPopWindow case 2 tests for it to fill in the default car.
	 */
	String tempSuitCartxt="全部";
	String tempBrandtxt="全部";
	/**
	 * Filter values for the request; an empty string sends that filter blank, and
	 * key_parameter_json holds attribute id to value pairs as JSON text.
	 */
	String part_type_id="";
	String item_brand_id="";
	String liyangId="";
	String key_parameter_json="";
	/**
	 * Sent as order_type; a sort pick replaces it with the 1-based index of the chosen entry.
	 */
	String defaultId="2";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Search history store written by saveHistorySearch.
		preferences = getActivity().getSharedPreferences("history_search",
				Context.MODE_PRIVATE);
		couponSearchView = inflater
				.inflate(R.layout.activity_find_part, null);
		dataList = new ArrayList<>();
		clientUtil = new URLClientUtil();
		// The default car is read once; initView copies its liyangId into the filter, and
		// showPopWindow builds the vehicle label from it.
		mDefaultCar=MyApplication.getInstance().getmDefaultCar();
		// initView must run before the first search, because onPostExecute uses the list view and
		// footer views it looks up.
		initView();
		searchPart(currentPage,pageSize, searchTxt,false,false);
		return couponSearchView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private void initView() {
		data_Listview = (ListView) couponSearchView
				.findViewById(R.id.data_Listview);
		all_area = (LinearLayout) couponSearchView.findViewById(R.id.all_area);
		all_area_img = (ImageView) couponSearchView
				.findViewById(R.id.all_area_img);
		all_class = (LinearLayout) couponSearchView
				.findViewById(R.id.all_class);
		all_class_img = (ImageView) couponSearchView
				.findViewById(R.id.all_class_img);
		default_sort = (LinearLayout) couponSearchView
				.findViewById(R.id.default_sort);
		default_sort_img = (ImageView) couponSearchView
				.findViewById(R.id.default_sort_img);
		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);
		mTView = (LinearLayout) couponSearchView.findViewById(R.id.mTView);
		// The popup is created once and reused for both panels; only its rows and config change
		// between openings.
		mSpinerPopWindow = new SpinerPopWindow(getActivity(), data_Listview);
		mSpinerPopWindow.setItemListener(PartSearchFragment.this);
		data_Listview.setOnItemClickListener(this);
		// Only the first two headers stay visible; default_sort keeps its click listener, but its
		// view is hidden.
		couponSearchView.findViewById(R.id.title_layout).setVisibility(View.GONE);
		couponSearchView.findViewById(R.id.default_sort).setVisibility(View.GONE);
		couponSearchView.findViewById(R.id.division_line).setVisibility(View.GONE);
		((TextView)couponSearchView.findViewById(R.id.all_area_txt)).setText("人气最高");
		((TextView)couponSearchView.findViewById(R.id.all_class_txt)).setText("筛选");
		// One list dialog serves every value picker; each caller replaces its config and listener
		// before showing it.
		listDialog=new MyListDialog(getActivity(), 0);
		// With no default car the vehicle filter starts empty, so the search is not limited to a
		// vehicle.
		liyangId=mDefaultCar!=null?mDefaultCar.getLiyangId():"";
		/* 绑定到ListView结尾 */
		lvNews_footer = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
	}

	private void showSpinWindow(boolean isVisible) {
		// Pushes the current vehicle, brand and attribute texts into the popup, sizes it to the
		// header width and shows it under the header.
		mSpinerPopWindow.setConfig(tempSuitCartxt,tempBrandtxt,tempAttrArr);
		mSpinerPopWindow.setFilterVisible(isVisible);
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.showAsDropDown(mTView);
		mSpinerPopWindow
				.setOnFilterClick(new AbstractSpinerAdapter.IOnClickFListener() {

					@Override
					public void onClick() {
					}

				});

		mSpinerPopWindow
				.setOnDismissClick(new AbstractSpinerAdapter.IOnDismissListener() {

					// Closing the popup is what applies the chosen sort or filters: paging
					// restarts at page 1 and the list is reloaded with the current filter fields.
					@Override
					public void onDismiss(boolean flag) {
						mSpinerPopWindow.isCache(true);
						// 请求数据
						dataList.clear();
						// dataList is cleared and the page reset together, so onPostExecute sees
						// an empty list and replaces it rather than appending.
						currentPage=1;
						searchPart(1,pageSize, searchTxt,false,false);
					}
				});

	}

	/**
	 * Rebuilds nameList for the requested mode: 1 is the sort list, 2 the filter panel from
	 * scratch, 3 the filter panel with the last picked category's attributes, and 4 a refresh of
	 * the open filter panel after a vehicle-only search.
	 */
	private void showPopWindow(int selection) {
			nameList.clear();
		switch (selection) {
		case 1:
			String[] order=getResources().getStringArray(R.array.part_default);
			for (int i = 0; i < order.length; i++) {
				// 设置排序列表
				Map<String, String> map = new HashMap<String, String>();
				// defaultId is 1-based, so the third sort string becomes "3", which later goes out
				// as order_type.
				map.put("defaultId", (i+1)+"");
				map.put("default", order[i]);
				nameList.add(map);
			}
			showSpinWindow(false);
			setSelectionIcon();
			mSpinerPopWindow.refreshData(nameList, 2, selectedImg, mTView,
					selectedTxt, selectedItem1);
			break;
		case 2:
			// The first time the filter panel opens with no vehicle chosen, the default car, if
			// any, fills the vehicle row; its label joins style year, model, brand, series and
			// sales name with spaces.
			if(tempSuitCartxt.equals("全部")){
				if(mDefaultCar!=null){
					tempSuitCartxt=mDefaultCar.getStyleYear()+" "+mDefaultCar.getModel()+" "+mDefaultCar.getBrand()+" "+mDefaultCar.getSeries()+" "+mDefaultCar.getSalesName();
					initParams("适用车型", -1,mDefaultCar.getStyleYear()+" "+mDefaultCar.getModel()+" "+mDefaultCar.getBrand()+" "+mDefaultCar.getSeries()+" "+mDefaultCar.getSalesName());
				}else{
					tempSuitCartxt="全部";
					initParams("适用车型", -1,"全部");
				}
			}else{
				initParams("适用车型", -1,tempSuitCartxt);
			}
			initParams("品牌", -2,"全部");
			getAttrParams(false);
			break;
		case 3:
			// tempAttrArr[0] always holds the category title, so reopening shows the last picked
			// category.
			String title=tempAttrArr[0];
				setAttrParams(tempParamEntities,title, false);
			break;
		// Reached only from onPostExecute after a getKey search; getAttrParams(true) updates the
		// popup already on screen rather than showing it again.
		case 4://搜索后跳转筛选列表
			initParams("适用车型", -1,tempSuitCartxt);
			initParams("品牌", -2,"全部");
			getAttrParams(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one fixed filter row; the negative id marks its kind (-1 vehicle, -2 brand, -3
	 * category) for onItemClick, and its one value is the text the row shows.
	 */
	void initParams(String name,int id,String value) {
		PartParamsEntity item=new PartParamsEntity();
		item.setAttrName(name);
		item.setId(id);
		ArrayList<Object> obj=new ArrayList<>();
		obj.add(value);
		item.setAttrValueList(obj);
		nameList.add(item);
	}
	/**
	 * Adds the category row for allClassPostion followed by that category's attribute rows, and
	 * fills tempAttrArr: slot 0 the category name, slot i+1 the first value of attribute i, or
	 * "全部" if it has none.
	 */
	void initClassParams(boolean isInit) {
		if(classEntities!=null&&classEntities.size()>0){
			initParams("全部分类", -3,((PartClassEntity)classEntities.get(allClassPostion)).getTypeName());
			nameList.addAll(((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities());
			if(isInit){
				// A category with 2 attributes gives an array of length 3, for example {category,
				// first value of attribute 0, first value of attribute 1}.
				tempAttrArr=new String[((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().size()+1];
				tempAttrArr[0]=(((PartClassEntity)classEntities.get(allClassPostion)).getTypeName());
				for (int i = 0; i < ((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().size(); i++) {
					tempAttrArr[i+1]=((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().get(i).getAttrValueList().size()>0?((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().get(i).getAttrValueList().get(0).toString():"全部";
				}
			}else{
				// When not initialising, existing attribute texts are kept so that earlier picks
				// still show.
				if(tempAttrArr==null||tempAttrArr.length<=0){
					tempAttrArr=new String[((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().size()+1];
					tempAttrArr[0]=(((PartClassEntity)classEntities.get(allClassPostion)).getTypeName());
					for (int i = 0; i < ((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().size(); i++) {
						tempAttrArr[i+1]=((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().get(i).getAttrValueList().size()>0?((PartClassEntity)classEntities.get(allClassPostion)).getParamsEntities().get(i).getAttrValueList().get(0).toString():"全部";
					}
				}
			}
		}else{
			// With no category list loaded, the panel shows only a "全部" category row and no
			// attributes.
			tempAttrArr=new String[1];
			tempAttrArr[0]="全部";
			initParams("全部分类", -3,"全部");
		}
	}
	/**
	 * isVisible true means the popup is already showing (mode 4), so only its config is updated;
	 * otherwise it is shown and the header highlighted first.
	 */
	private void getAttrParams(boolean isVisible) {
		initClassParams(isVisible);
		if(isVisible){
			mSpinerPopWindow.setFilterVisible(true);
			mSpinerPopWindow.setConfig(tempSuitCartxt,tempBrandtxt,tempAttrArr);
		}else{
			showSpinWindow(true);
			setSelectionIcon();
		}
		mSpinerPopWindow.refreshData(nameList, 3, selectedImg, mTView,
				selectedTxt, selectedItem2);
	}
	private ArrayList<PartParamsEntity> tempParamEntities;
	/**
	 * Called after a category pick or a reopen: it saves the attribute rows in tempParamEntities,
	 * so the next filter header click uses mode 3, and rebuilds the rows as vehicle, brand,
	 * category, then attributes.
	 */
	private void setAttrParams(ArrayList<PartParamsEntity> arrayList,String title, boolean isVisible) {
		this.tempParamEntities=arrayList;
		nameList.clear();
		initParams("适用车型", -1,tempSuitCartxt);
		initParams("品牌", -2,tempBrandtxt);
		if(arrayList!=null){
			initParams("全部分类", -3,title);
			nameList.addAll(arrayList);
			// Only a new category pick (isVisible true) resets the attribute texts to each
			// attribute's first value; a reopen keeps the user's earlier picks.
			if(isVisible){
				tempAttrArr=new String[arrayList.size()+1];
				tempAttrArr[0]=title;
				for (int i = 0; i < arrayList.size(); i++) {
					tempAttrArr[i+1]=arrayList.get(i).getAttrValueList().size()>0?arrayList.get(i).getAttrValueList().get(0).toString():"全部";
				}
			}
		}else{
			initParams("全部分类", -3,"全部");
		}
		mSpinerPopWindow.showAsDropDown(mTView);
		mSpinerPopWindow.setFilterVisible(true);
		mSpinerPopWindow.setConfig(tempSuitCartxt,tempBrandtxt,tempAttrArr);
		mSpinerPopWindow.refreshData(nameList, 3, selectedImg, mTView,
				selectedTxt, selectedItem2);
	}

	private void showMsg(String msg) {
	}

	/**
	 * Loads one page. isRefrash marks a load-more append that positions the list at the new rows;
	 * getKey sends the three filter ids blank and skips the list update, so the response only
	 * refreshes brand and category data before the filter panel is reopened.
	 */
	private void searchPart(final int currPage,final int pageSize,final String search_content,final boolean isRefrash,final boolean getKey) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// The loading dialog is created on first use and reused; onPostExecute dismisses it.
			if (myDialog == null) {
				myDialog = new LoadingDialog(getActivity(), R.style.dialogNeed,
						"加载中...");
			}
			myDialog.show();
			new AsyncTask<Void, Void, String>() {
				protected String doInBackground(Void... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					String city_id;
					RegionEntity region = MyApplication.getInstance()
							.getCurrentRegion();
					// Without a current region a fixed city id is sent.
					if (region == null) {
						city_id = "321";
					} else {
						city_id = region.getRegionId();
					}
					try {
						param.put("operate", "GET");
						param.put("request_content", "search_goods");
						param.put("city_id", city_id);
						param.put("is_first_search", "1");
						param.put("order_type", defaultId);
						param.put("liyang_id", liyangId);
						if(getKey){
							param.put("part_type_id", "");
							param.put("item_brand_id", "");
							param.put("key_parameter_json", "");
						}else{
							param.put("part_type_id", part_type_id);
							param.put("item_brand_id", item_brand_id);
							param.put("key_parameter_json", key_parameter_json);
						}
						param.put("current_page_num", currPage + "");
						param.put("page_size", ""+pageSize);
						param.put("search_content", search_content);
						// The sign is computed over every other parameter, so it must be added
						// last; any parameter added after it would not be covered.
						param.put("sign", StringUtil.getSignString(param, ""));
					}catch (Exception e){

					}
					String resultStr = URLClientUtil.AccessWebUtil(param,Constant.PartGoodsPrices);
					return resultStr;
				}

				@Override
				protected void onPostExecute(String result) {
					myDialog.dismiss();
					Log.d("-------------search parts", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						// Code "0" is success, "90002" opens the login screen, and any other code
						// passes the server message to showMsg.
						if (code.equals("0")) {
							JSONObject resultData = jsonObject
									.getJSONObject("resultData");
							System.out.println(resultData);
							JSONArray itemsArr = resultData
									.getJSONArray("items");
							// The server total is kept so the scroll handler can tell when every
							// row has been loaded.
							totalCount=resultData.getInt("total");
							if(!getKey){
								// An empty dataList means a fresh search: the parsed page replaces
								// the list without scrolling. Otherwise the page is appended.
								if (dataList.size() == 0) {
									dataList = PartEntity.getPartEntity(itemsArr);
									PartSearchFragment.this.setAdapter(dataList,false);
								} else {
									if(isRefrash){
										// The appended page's size is remembered so setAdapter can
										// scroll to its first row.
										lastSize=itemsArr.length();
										//隐藏加载更多进度条
	                                    lvNews_foot_progress.setVisibility(View.GONE);
									}
									dataList.addAll(PartEntity
											.getPartEntity(itemsArr));
									PartSearchFragment.this.setAdapter(dataList,isRefrash);
								}
								saveHistorySearch(search_content);
							}
							JSONArray brandMapList=resultData.getJSONArray("brandMapList");
							brandList.clear();
							// Brands are replaced on every successful response, but categories are
							// parsed only when none are held yet, so the first response's category
							// list stays in use.
							brandList=PartClassEntity.getBrandMapList(brandMapList);
							JSONArray typeMapList=resultData.getJSONArray("typeMapList");
							if(classEntities==null){
								classEntities=PartClassEntity.getPartClassList(typeMapList);
							}
							if(getKey){
								showPopWindow(4);
							}
						} else if (code.equals("90002")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						} else {
							String message = jsonObject.getString("message");
							showMsg(message);
						}
					} catch (Exception e) {
						showMsg("请求失败，请稍后重试");
						// A failed load-more restores the footer and moves the page back by one,
						// if no newer page was requested, so the next scroll to the bottom retries
						// the same page.
						if(isRefrash){
							lvNews_foot_more.setText("加载更多");
							lvNews_foot_progress.setVisibility(View.GONE);
							if(currentPage == currPage) currentPage = currPage - 1;
						}
					}
				}

			}.execute();
		}
	}
	/**
	 * 滚动到底部自动加载更多
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引
    /**
     * tempCurrentPage holds the page number from before the scroll handler advanced it, so a
     * load-more request is made only if the page actually changed.
     */
    private int tempCurrentPage;
    /**
     * Size of the last appended page, used to scroll to its first row.
     */
    int lastSize=0;
	Handler viewHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        switch (msg.what) {  
	        case 0:  
	        	// Message 0 starts a load-more for currentPage with the footer showing progress;
	        	// message 1 marks the list as fully loaded.
	        	if(tempCurrentPage!=currentPage){
	        		//显示“正在加载”和进度条
	                lvNews_foot_more.setVisibility(View.VISIBLE);  
	                lvNews_foot_more.setText("加载中..."); 
	                lvNews_foot_progress.setVisibility(View.VISIBLE);
	                searchPart(currentPage, pageSize, searchTxt,true,false);
	        	}
	            break;  
	        case 1:  
        		//隐藏“加载更多”并隐藏进度条 
                lvNews_foot_more.setVisibility(View.GONE);  
                lvNews_foot_more.setText("已加载全部");  
                lvNews_foot_progress.setVisibility(View.GONE);  
	            break;  
	        }  
	    }
	};

	private int totalItemCount;  //列表项数量
    private int totalCount;  //总数量
	

	// ListView的onScrollListener监听事件，里面有两个函数
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {      
        // The row count includes the footer, so the bottom is reached when visibleLastIndex, one
        // past the last visible row, equals the adapter count plus one.
        int itemsLastIndex=adapter.getCount(); //数据集的数量
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项  
        switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Log.d("onScrollStateChanged", "滚动完成");
			//判断滚动到底部  
            if(visibleLastIndex == lastIndex){  
            	// All rows are loaded when the list holds total + 1 rows (the footer included);
            	// for example 45 results and 46 rows stops paging.
            	if (totalItemCount == totalCount + 1) {
            		viewHandler.sendEmptyMessage(1);
            	}else{
            		tempCurrentPage = currentPage;
				    // The next page comes from the rows shown: 20 rows plus the footer give 21 /
				    // 20 + 1 = 2, and 41 rows give page 3.
				    currentPage = (totalItemCount) / pageSize + 1;
					viewHandler.sendEmptyMessage(0);
            	}
            } 
			break;

		default:
			break;
		}
	}

	
	/**
	 * 计算最后可视项索引
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saves the position one past the last visible row and the total row count for
		// onScrollStateChanged.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount;        
        this.totalItemCount=totalItemCount;
	}
	
	
	/**
	 * The first call creates the adapter, adds the footer and starts listening to scrolling, so
	 * paging works only after the first result arrives.
	 */
	private void setAdapter(List<PartEntity> list,boolean isRefrash) {
		if ( adapter== null) {
			adapter = new PartAdapter(getActivity());
			//绑定到ListView结尾  
            data_Listview.addFooterView(lvNews_footer);  
            data_Listview.setOnScrollListener(this);
		}
		adapter.setDataList(list);
		// Setting the adapter again moves the list back to the top, which is why a load-more then
		// scrolls to its new rows.
		data_Listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if(isRefrash){
			// The first new row is the list size minus the page just added; 40 rows after adding
			// 20 selects row 20.
			data_Listview.setSelection(dataList.size()-lastSize);
		}
	}

	private PartAdapter adapter;

	/**
	 * History is kept under the keys "1" to "10". A keyword already stored is not saved again;
	 * with 3 entries the next goes under "4", and once 10 exist each new keyword overwrites "10".
	 */
	public void saveHistorySearch(String keyWord) {
		Map<String, String> map = (Map<String, String>) preferences.getAll();
		Set<String> entries = map.keySet();
		Iterator<String> it = entries.iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			if (map.get(key).equals(keyWord)) {
				return;
			}
		}
		if (map.size() == 10) {
			preferences.edit().putString("10", keyWord).commit();
		} else {
			preferences.edit().putString("" + (map.size() + 1), keyWord)
					.commit();
		}
	}
	/**
	 * 位置筛选排序的面板
	 */
	private void setSelectionIcon() {
		// Highlights the header of the panel being opened, points the popup's background at that
		// side, and records its icon and text for refreshData.
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.part_leftpoparea);
			((TextView) couponSearchView.findViewById(R.id.all_area_txt))
					.setTextColor(getResources().getColor(
							R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = ((TextView) couponSearchView
					.findViewById(R.id.all_area_txt));
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.part_rightpoparea);
			((TextView) couponSearchView.findViewById(R.id.all_class_txt))
					.setTextColor(getResources().getColor(
							R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = ((TextView) couponSearchView
					.findViewById(R.id.all_class_txt));
			break;
		default:
			break;
		}
	}

	/***
	 * 点击事件
	 ***/
	@Override
	public void onItemClick(int pos,View v) {
		// Popup row click. In the sort panel it applies the chosen order and reloads page 1; in
		// the filter panel it opens the picker for the row kind given by its id.
		if (selection == 1) {
			HashMap<String,String> map=(HashMap<String, String>) nameList.get(pos);
			((TextView) couponSearchView.findViewById(R.id.all_area_txt))
			.setText(map.get("default"));
			defaultId=map.get("defaultId");
			selectedItem1 = pos;
			dataList.clear();
			currentPage=1;
			searchPart(1,pageSize, searchTxt,false,false);
		} else if (selection == 2) {
			PartParamsEntity p=(PartParamsEntity) nameList.get(pos);
			// Choosing the vehicle restarts the chain at the brand level, with a fresh four-slot
			// array for brand, series, style year and model.
			if(-1==p.getId()){
				currentViewPos=0;
				carConfigArr=new String[4];
				carDatas.clear();
				suitCars.clear();
				getCarData("品牌", "get_own_car_brands", "brand",v);
			}else if(-2==p.getId()){
				showBrands(v);
			}else if(-3==p.getId()){
				showAllClasses(pos,v);
			}else{
			   showOtherAttrs(pos,v);
			}
		}
	}
	private CarBrandSelectDialog brandSelectDialog;
	String[] carConfigArr;
	ArrayList<Object> classEntities;
	URLClientUtil clientUtil;
	MyListDialog listDialog;
	List<Object> carDatas=new ArrayList<>();
	List<Map<String, String>> tempModel = new ArrayList<>();
	int currentViewPos=0;
	MyCarInfo mDefaultCar;
	List<String> suitCars = new ArrayList<String>();
	MyCarInfo carInfo=new MyCarInfo();
	String[] tempAttrArr;
	/**
	 * currentViewPos chooses the level: 0 brands, 1 series (needs a brand), 2 style years (needs a
	 * series stored as "capital=series"), 3 models (needs a style year). It returns early if the
	 * earlier choice is empty, and shows the answer as the next picker.
	 */
	public void getCarData(final String title, final String request_content,
			final String returnField,final View v) {
		carDatas.clear();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				request_content));
		// body中传递参数brand，series，capital_type,style_year
		switch (currentViewPos) {
		case 0:
			break;
		case 1:
			if (TextUtils.isEmpty(carConfigArr[0])) {
				showMsg("请选择品牌");
				return;
			}
			valuePairs
					.add(new BasicNameValuePair("brand", carConfigArr[0]));
			break;
		case 2:
			if (TextUtils.isEmpty(carConfigArr[1])) {
				showMsg("请选择车系");
				return;
			}
			valuePairs.add(new BasicNameValuePair("brand", carConfigArr[0]));
			// The stored series entry is split on "=": the part after it goes out as series and
			// the part before it as capital_type.
			try {
				valuePairs.add(new BasicNameValuePair("series", carConfigArr[1]
						.split("=")[1]));
				valuePairs.add(new BasicNameValuePair("capital_type",
						carConfigArr[1].split("=")[0]));

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			if (TextUtils.isEmpty(carConfigArr[2])) {
				showMsg("请选择车款");
				return;
			}
			valuePairs
					.add(new BasicNameValuePair("brand", carConfigArr[0]));
			valuePairs.add(new BasicNameValuePair("style_year",
					carConfigArr[2]));
			try {
				valuePairs.add(new BasicNameValuePair("series", carConfigArr[1]
						.split("=")[1]));
				valuePairs.add(new BasicNameValuePair("capital_type",
						carConfigArr[1].split("=")[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ""));
		HttpUtils http = new HttpUtils();
		http
				.send(HttpRequest.HttpMethod.POST,
						Constant.OwnCarModelsServerUrl, params,
						new RequestCallBack<String>() {
							@Override
                            public void onStart() {
                            }
							@Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }
							@Override
							public void onSuccess(ResponseInfo<String> res) {
								Log.d("-========get brand", res.result);
								try {
									JSONObject jsonObject = new JSONObject(
											res.result);
									String code = jsonObject.getString("code");
									if (code.equals("0")) {
										JSONObject resultData = jsonObject
												.getJSONObject("resultData");
										JSONArray jsonArray = resultData
												.getJSONArray("items");
										for (int i = 0; i < jsonArray.length(); i++) {
											Map<String, String> map = new HashMap<String, String>();
											switch (currentViewPos) {
											// Brands are collected as "name,letter" strings for
											// the brand dialog, with "#" when an item has no
											// letter; the map stays empty at this level, so
											// carDatas gets no rows.
											case 0:
												if (currentViewPos == 0) {
													String letter = "#";
													try {
														letter = ((JSONObject) jsonArray
																.get(i))
																.getString("letter");
													} catch (Exception e) {

													}
													suitCars.add((((JSONObject) jsonArray
															.get(i))
															.getString(returnField))
															+ ","
															+ letter);
												}
												break;
											case 1:
												try {
													map.put("itemName",
															((JSONObject) jsonArray
																	.get(i))
																	.getString("capitalType")
																	+ "="
																	+ ((JSONObject) jsonArray
																			.get(i))
																			.getString(returnField));
												} catch (Exception e) {

												}
												break;
											case 2:
												
												try {
													map.put("itemName",((JSONObject) jsonArray
															.get(i))
															.getString(returnField));
												} catch (Exception e) {

												}
												break;
											// At the model level each row also carries liyangId as
											// itemId, which becomes the vehicle filter once a
											// model is chosen.
											case 3:
												map.put("itemId",((JSONObject) jsonArray
														.get(i))
														.getString("liyangId"));			
												map.put("itemName",((JSONObject) jsonArray
														.get(i))
														.getString(returnField));

											Map<String, String> modelMap = new HashMap<String, String>();
												modelMap.put("model", ((JSONObject) jsonArray
														.get(i))
														.getString("model"));
												modelMap.put("saleName", ((JSONObject) jsonArray
														.get(i))
														.getString(returnField));
												modelMap.put("modleId", ((JSONObject) jsonArray
														.get(i))
														.getString("modelId"));
												tempModel.add(modelMap);
												break;
											default:
												break;
											}
											// Rows with no fields, such as brand-level items, are
											// left out of the list dialog.
											if(!map.isEmpty()){
												carDatas.add(map);
											}
										
										}
										// Brands use their own dialog; picking one stores the
										// brand and requests series. The other levels use the
										// shared list dialog.
										if (currentViewPos == 0) {
											brandSelectDialog = new CarBrandSelectDialog(
													getActivity(), suitCars);
											brandSelectDialog
													.setItemListener(new CarBrandSelectDialog.ListOnItemSelectListener() {

														@Override
														public void onItemClick(
																int pos) {
															carInfo.setBrand(suitCars
																	.get(pos)
																	.split(",")[0]);
															carConfigArr[currentViewPos] = suitCars
																	.get(pos)
																	.split(",")[0];
															currentViewPos = 1;
															getCarData("车系",
																	"get_own_car_series",
																	"series",v);
														}
													});
											brandSelectDialog.show();
										} else {
											showCarInfoDialog(title, currentViewPos,v);
										}
									} else if (code.equals("90002")) {
										startActivity(new Intent(getActivity(), LoginActivity.class));
									} else {
										String message = jsonObject
												.getString("message");
										showMsg(message);
									}
								} catch (Exception e1) {
									Log.d("--------", e1.toString());
									
								}
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.e("erro", msg);
							}
						});
	}
	
	/**
	 * Each pick stores the choice for the current level in carConfigArr, moves to the next level
	 * and requests it; the model pick ends the chain.
	 */
	public void  showCarInfoDialog(String title,int type,final View v) {
		listDialog.setConfig(title, carDatas,
				0.8,0.7);
		listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {

			@Override
			public void onItemClick(int pos) {
				switch (currentViewPos) {
				case 0:
					carConfigArr[currentViewPos] = ((Map<String, String>)carDatas.get(pos)).get("itemName");
					currentViewPos = 1;
					getCarData("车系", "get_own_car_series", "series",v);
					break;
				case 1:
					carInfo.setModel(((Map<String, String>)carDatas.get(pos)).get("itemName").split("=")[0]);
					carInfo.setSeries(((Map<String, String>)carDatas.get(pos)).get("itemName").split("=")[1]);
					carConfigArr[currentViewPos] = ((Map<String, String>)carDatas.get(pos)).get("itemName");
					currentViewPos = 2;
					getCarData("车款", "get_own_car_style_years", "styleYear",v);
					break;
				case 2:
					carInfo.setStyleYear(((Map<String, String>)carDatas.get(pos)).get("itemName"));
					carConfigArr[currentViewPos] = ((Map<String, String>)carDatas.get(pos)).get("itemName");
					currentViewPos = 3;
					getCarData("车型", "get_own_car_models", "salesName",v);
					break;
				case 3:
					carInfo.setSalesName(((Map<String, String>)carDatas.get(pos)).get("itemName"));
					liyangId=((Map<String, String>)carDatas.get(pos)).get("itemId");
					carConfigArr[currentViewPos] = ((Map<String, String>)carDatas.get(pos)).get("itemName");
					// On the model pick the vehicle label is built, liyangId set, and the brand,
					// category and attribute filters reset, since they depend on the vehicle.
					tempSuitCartxt=carInfo.getStyleYear()+" "+carInfo.getModel()+" "+carInfo.getBrand()+" "+carInfo.getSeries()+" "+carInfo.getSalesName();
					((TextView)v).setText(tempSuitCartxt);
					allClassPostion=0;
					tempBrandtxt="全部";
					item_brand_id="";
					part_type_id="";
					key_parameter_json="";
					if(tempParamEntities!=null){
						tempParamEntities=null;
					}
					jsonObject=null;
					// A getKey search fetches brand and category data for the new vehicle and then
					// reopens the filter panel through showPopWindow(4).
					searchPart(1,pageSize, searchTxt,false,true);
					break;
				default:
					break;
				}
			}

		});
		listDialog.show();
	}
	ArrayList<Object> brandList=new ArrayList<>();
	/**
	 * A brand pick sets only the brand text and id; the search runs when the popup is dismissed.
	 */
	void showBrands(final View v) {
		listDialog.setConfig("品牌", brandList,
				0.8, 0.7);
		listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {

			@Override
			public void onItemClick(int pos2) {
				tempBrandtxt=((HashMap<String, String>)brandList.get(pos2)).get("brandName");
				item_brand_id=((HashMap<String, String>)brandList.get(pos2)).get("id");
				((TextView)v).setText(tempBrandtxt);
			}

		});
		listDialog.show();
	}
	/**
	 * Maps attribute ids to chosen values for key_parameter_json; it is set to null on a category
	 * or vehicle change and created again on the next attribute pick.
	 */
	private JSONObject jsonObject=new JSONObject();
	int allClassPostion=0;
	/**
	 * A category pick sets part_type_id, clears attribute picks and redraws the panel with that
	 * category's attributes through setAttrParams.
	 */
	void showAllClasses(final int pos,final View v) {
		listDialog.setConfig(((PartParamsEntity)nameList.get(pos)).getAttrName(), classEntities,
				0.8, 0.7);
		listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {

			@Override
			public void onItemClick(int pos2) {
				String title=((PartClassEntity)classEntities.get(pos2)).getTypeName();
				part_type_id=""+((PartClassEntity)classEntities.get(pos2)).getPartTypeId();
				allClassPostion=pos2;
				jsonObject=null;
				key_parameter_json="";
				tempAttrArr=new String[((PartClassEntity)classEntities.get(pos2)).getParamsEntities().size()+1];
				tempAttrArr[0]=title;
				for (int i = 0; i < ((PartClassEntity)classEntities.get(pos2)).getParamsEntities().size(); i++) {
					tempAttrArr[i+1]=((PartClassEntity)classEntities.get(pos2)).getParamsEntities().get(i).getAttrValueList().size()>0?((PartClassEntity)classEntities.get(pos2)).getParamsEntities().get(i).getAttrValueList().get(0).toString():"全部";
				}
				setAttrParams(((PartClassEntity)classEntities.get(pos2)).getParamsEntities(),title, true);
				((TextView)v).setText(title);
			}

		});
		listDialog.show();
	}
	/**
	 * An attribute pick updates its display text and its entry in key_parameter_json; choosing
	 * "全部" removes the attribute from the JSON.
	 */
	void showOtherAttrs(final int pos,final View v) {
		listDialog.setConfig(((PartParamsEntity)nameList.get(pos)).getAttrName(), ((PartParamsEntity)nameList.get(pos)).getAttrValueList(),
				0.8, 0.7);
		listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {

			@Override
			public void onItemClick(int pos2) {
				String value=((PartParamsEntity)nameList.get(pos)).getAttrValueList().get(pos2).toString();
				// Panel rows run vehicle (0), brand (1), category (2), then attributes, so the row
				// at pos 3 is attribute 0 and its text sits in tempAttrArr[1], which is pos - 2.
				tempAttrArr[pos-2]=value;
				if(!value.equals("全部")){
					try {
						if(jsonObject==null){
							jsonObject=new JSONObject();
						}
						jsonObject.put(""+((PartParamsEntity) nameList.get(pos)).getId(), value);
						key_parameter_json=jsonObject.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					if(jsonObject==null){
						jsonObject=new JSONObject();
					}
					jsonObject.remove(""+((PartParamsEntity) nameList.get(pos)).getId());
					key_parameter_json=jsonObject.toString();
				}
				((TextView)v).setText(value);
			}

		});
		listDialog.show();
	}

	/**
	 * List row click opens the part detail screen for that row's price id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// Positions from dataList.size() up are the footer row; with 20 parts, position 20 is
			// the footer and is ignored.
			if (position >= dataList.size()) {
				return;
			}
			Intent intent = new Intent(getActivity(),	PartDetailActivity.class);
			intent.putExtra("priceId",dataList.get(position).getPriceId());
			startActivity(intent);
		}
	}

	
	/***
	 * 排序操作
	 **/
	@Override
	public void onClick(View v) {
		// The left header opens the sort list; the right header opens the filter panel, reusing
		// the last category's attributes if a category was chosen.
		if (v == all_area) {
			selection = 1;
			showPopWindow(selection);
		} else if (v == all_class) {
			selection = 2;
			if(tempParamEntities!=null&&tempParamEntities.size()>0){
				showPopWindow(3);
			}else{
				showPopWindow(selection);
			}
		}
	}

	/***
	 * 设置搜索内容
	 **/
	public void setArguments(Object obj) {
		searchTxt = (String) obj;
	}

}
