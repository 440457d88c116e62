/*
 * Shows a paged list of coupons that the user can filter by region and coupon type and can sort.
 * onCreate builds the views and loads page 1. A tap on a filter header opens a dropdown through
 * showPopWindow: regions and types are fetched once and cached, while the sort options come from
 * resources. Picking an entry runs onItemClick(int, View), which clears the list and reloads it.
 * Scrolling to the footer makes onScrollStateChanged compute the next page, and the handler then
 * calls initDate in refresh mode to append rows, with currentPage and tempCurrentPage allowing a
 * failed page to be rolled back.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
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
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.CouponTypesInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.service.CouponService;
import com.belleren.baoyanghui.ui.adapter.CouponAdapter;
import com.belleren.baoyanghui.ui.fragment.HomeBottomFragment;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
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

public class SeekCouponActivity extends BaseFragmentActivity implements
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private ListView data_Listview;
	private LinearLayout all_area;
	private ImageView all_area_img;
	private LinearLayout all_class;
	private ImageView all_class_img;
	private LinearLayout default_sort;
	private ImageView default_sort_img;
	private LinearLayout search_btn;
	private LinearLayout back;
	private LinearLayout mTView; // 弹窗锚点布局
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Set by setSelectionIcon to the arrow and label of the open header, then handed to the popup
	 * in refreshData.
	 */
	private ImageView selectedImg;
	private TextView selectedTxt;
	/**
	 * Index of the chosen entry for region (1), type (2) and sort (3), passed to refreshData so
	 * the popup can mark the current choice.
	 */
	private int selectedItem1=0;
	private int selectedItem2=0;
	private int selectedItem3=0;
	/**
	 * Scratch list that showPopWindow clears and refills for each popup; fetched regions or types
	 * are appended after the placeholder and then copied to a cache, while the sort list lives
	 * only here and is read back by onItemClick.
	 */
	private List<Object> nameList=new ArrayList<Object>();
	/**
	 * Filled once by the first successful fetch; index 0 is the "all" placeholder, so popup
	 * positions line up with cache indexes.
	 */
	private List<Object> regionListCache=new ArrayList<Object>();
	private List<Object> typeListCache=new ArrayList<Object>();
	
	/**
	 * One dialog reference shared by the list load and both dropdown fetches; each of them creates
	 * a new one before showing it.
	 */
	LoadingDialog myDialog;
	/**
	 * 0 until a header is tapped, then 1 for region, 2 for type and 3 for sort; the popup
	 * callbacks branch on it.
	 */
	int selection=0;
	private CouponAdapter preferentAdapter;
	private List<CouponInfo> dataList;
	
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	
	/**
	 * firstVisibleItem plus visibleItemCount, which equals the row count up to and including the
	 * last visible row, footer included.
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引  
    private int totalItemCount;
    private int pageSize=20;
    private int currentPage=1;
    /**
     * Page number held before the latest page change, so restorePage can roll back when that page
     * fails to load.
     */
    private int tempCurrentPage;
    /**
     * Server-reported total number of coupons for the current filters, used to decide when
     * everything is loaded.
     */
    private int totalCount;
    /**
     * Set through setActionCode and read in onActivityResult to pick the screen to open after
     * login.
     */
    private int actionCode; //发起action的code
    /**
     * Number of rows in the most recently appended page, used to scroll to the first new row.
     */
    int lastSize=0;
    
     /**
      * Current filter values sent with every list request; empty strings mean no filter, and
      * defaultId starts at "1" to match the first sort entry.
      */
     String regionId="";
     String couponTypeId="";
     String defaultId="1";
     
    /**
     * Runs on the main thread; message 0 loads the next page in refresh mode, and message 1
     * switches the footer to its all-loaded text.
     */
    Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	// Skips the load when the page number did not change, e.g. when a load is still
            	// pending and the same next page is computed again.
            	if(tempCurrentPage!=currentPage){
            		lvNews_foot_more.setVisibility(View.VISIBLE);
                    lvNews_foot_more.setText("加载中...");
                    lvNews_foot_progress.setVisibility(View.VISIBLE);
            		Log.d("onScrollStateChanged", "滚动完成----currentPage::"+currentPage);
            		initDate(currentPage, pageSize, couponTypeId, regionId, "", defaultId,true);
            	}
                break;
            case 1:
            	lvNews_foot_more.setVisibility(View.VISIBLE);
                lvNews_foot_more.setText("已加载全部");
                lvNews_foot_progress.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_coupon);
		ViewUtils.inject(this);
		
		initView();
		addBottomFragment();
		dataList=new ArrayList<CouponInfo>();
		// First load is not a refresh, so it shows the blocking dialog instead of the footer
		// progress.
		initDate(1, pageSize,"", "", "", "1",false);
	}
	
	/**
	 * 加载列表数据
	 * @param currPage 当前页请从1开始
	 * @param pageSize
	 * @param couponTypeId
	 * @param regionId
	 * @param keyWord
	 * @param orderType
	 */
	private void initDate(final int currPage,final int pageSize,final String couponTypeId,final String regionId,final String keyWord, final String orderType,final boolean isRefrash){
		// In refresh mode every early exit or failure rolls currentPage back so the next scroll
		// can retry the same page.
		if(!NetWorkUtil.isNetworkAvailable(this)){
			showMsg("当前网络异常，请检查网络设置！");
			if(isRefrash){restorePage(currPage);}
			return;
		}
		// Sort order "1" is refused without a known location; other orders go ahead and simply
		// omit gps_location.
		if(orderType.equals("1")&&MyApplication.getInstance().getLocation()==null){
			Toast.makeText(this, "定位失败，无法获取数据", 1000).show();
			if(isRefrash){restorePage(currPage);}
			return;
		}
		// Refresh loads show progress in the list footer, so the dialog is used only for full
		// loads.
		if(!isRefrash){
			myDialog= new LoadingDialog(this,R.style.dialogNeed,"加载中...");
			myDialog.show();
		}
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		RegionEntity region =MyApplication.getInstance().getCurrentRegion();
		String city_id="";
		// Falls back to a fixed city id when no current region is set; getRegions uses the same
		// fallback.
		if(region==null){
			city_id="321";//显示默认区域
		}else{
			city_id=region.getRegionId();
		}
		valuePairs.add(new BasicNameValuePair("operate","GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_coupons"));
		valuePairs.add(new BasicNameValuePair("current_page_num", currPage+""));
		valuePairs.add(new BasicNameValuePair("coupon_type_id", couponTypeId));
		valuePairs.add(new BasicNameValuePair("page_size", pageSize+""));
		valuePairs.add(new BasicNameValuePair("region_id", regionId));
		valuePairs.add(new BasicNameValuePair("city_id", city_id));
		valuePairs.add(new BasicNameValuePair("key_word", keyWord));
		valuePairs.add(new BasicNameValuePair("order_type", orderType));
		
		// gps_location:纬度,经度
		try {
			String tmpLa = MyApplication.getInstance().getLocation().getLatitude()+"";
			String tmpLo = MyApplication.getInstance().getLocation().getLongitude()+"";
			if(!TextUtils.isEmpty(tmpLa) && !TextUtils.isEmpty(tmpLo)){
				valuePairs.add(new BasicNameValuePair("gps_location", tmpLa+","+tmpLo));
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature is computed from the pairs collected so far, so it must be the last
		// parameter added.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,Constant.CouponServerUrl,params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Non-refresh failures only dismiss the dialog; the list keeps whatever it
						// showed.
						if(isRefrash){restorePage(currPage);}
						if(!isRefrash&&myDialog!=null){
							myDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("------优惠券列表-----",
								responseInfo.result);
						if(!isRefrash&&myDialog!=null){
							myDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");

							if (code.equals("0")) {
								JSONObject resultData=jsonObject.getJSONObject("resultData");
								totalCount=resultData.getInt("total");
								// Drops a stale page: the final parameters hold the filters of the
								// request, and the fields hold the current ones. For example, page
								// 2 is in flight and the user picks a new region, so onItemClick
								// clears dataList and changes regionId; when the page 2 reply
								// arrives, the list is empty and the ids differ, so nothing is
								// appended.
								if(isRefrash&&(dataList.size()==0||!regionId.equals(SeekCouponActivity.this.regionId)||!couponTypeId.equals(SeekCouponActivity.this.couponTypeId)||!orderType.equals(defaultId))){
									return;
								}
								// An empty list means a first or filter-reset load, so the parsed
								// page replaces the list outright.
								if(dataList.size()==0){
									dataList=CouponService.JsonToCoupon(resultData);
									setAdapter(dataList,false);
								}else{
									
									// Records the page size before appending so setAdapter can
									// scroll to the first new row, and resets the footer to "load
									// more".
									if(isRefrash){
										lastSize=CouponService.JsonToCoupon(resultData).size();
										lvNews_foot_more.setVisibility(View.VISIBLE);
										lvNews_foot_more.setText("加载更多");
										lvNews_foot_progress.setVisibility(View.GONE);
									}
									dataList.addAll(CouponService.JsonToCoupon(resultData));
									setAdapter(dataList,isRefrash);
								}
							} else {
								// Any non-zero code rolls back a pending page before the login
								// redirect or the message.
								if(isRefrash){restorePage(currPage);}
								if (code.equals("90002")) {// 未登录
									startActivity(new Intent(SeekCouponActivity.this,LoginActivity.class));
								} else {
									showMsg(jsonObject.getString("message"));
								}
								Log.d("-----------", jsonObject.getString("message"));

							}
						} catch (Exception e) {
							e.printStackTrace();
							if(isRefrash){restorePage(currPage);}
							showMsg("请求失败，请稍后重试");
						}
					}
				});
	}
	
	/**
	 * Rolls back only when the failed page is still the current one. For example, currentPage 3
	 * and tempCurrentPage 2 turn back to 2, and the next scroll to the footer computes 3 again.
	 */
	private void restorePage(int currPage){
		if(currPage==currentPage){
			currentPage=tempCurrentPage;
			lvNews_foot_more.setText("加载更多");
			lvNews_foot_progress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces the placeholder container with the shared bottom navigation fragment, passing this
	 * activity's class.
	 */
	private void addBottomFragment() {
		HomeBottomFragment bottomFragment=new HomeBottomFragment();
		bottomFragment.setArguments(SeekCouponActivity.class,false);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.coupon_fragment_layout,
						bottomFragment).commit();
	}
	
	/**
	 * resultCode 0 is Activity.RESULT_CANCELED and is ignored; after a login result the stored
	 * actionCode picks the screen, code 1 opens nothing, and unknown codes do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode!=0){
			//登录成功回来-跳转
			if(resultCode==Constant.LoginResultCode){
				if(actionCode==2){
					startActivity(new Intent(this,ServiceCarInfoActivity.class));
				}
				if(actionCode==1){
				}
				
				if(actionCode==3){//收藏夹
					startActivity(new Intent(this,MyFavoritesActivity.class));
				}
				
				if(actionCode==5){//个人中心
					startActivity(new Intent(this,MyCenterActivity.class));
				}
				if(actionCode==6){//我的消息--聊天列表
					startActivity(new Intent(this,ChatListActivity.class));
				}
				if(actionCode==4){//我的金币
					startActivity(new Intent(this,MyGoldActivity.class));
				}
			}
		}
	}
	
	/**
	 * Must be called before the login screen starts, because onActivityResult reads the value when
	 * the result comes back.
	 */
	public void setActionCode(int code){
		actionCode=code;
	}
	
	/**
	 * The footer is only inflated here; setAdapter attaches it together with the scroll listener
	 * on the first load.
	 */
	private void initView() {
		data_Listview = (ListView) findViewById(R.id.data_Listview);
		all_area = (LinearLayout) findViewById(R.id.all_area);
		all_area_img = (ImageView) findViewById(R.id.all_area_img);
		all_class = (LinearLayout) findViewById(R.id.all_class);
		all_class_img = (ImageView) findViewById(R.id.all_class_img);
		default_sort = (LinearLayout) findViewById(R.id.default_sort);
		default_sort_img = (ImageView) findViewById(R.id.default_sort_img);
		search_btn = (LinearLayout) findViewById(R.id.search_btn);
		back = (LinearLayout) findViewById(R.id.back_ll);
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
        lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);
        
		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		mTView = (LinearLayout) findViewById(R.id.mTView);
		mSpinerPopWindow = new SpinerPopWindow(this,data_Listview);
		mSpinerPopWindow.setItemListener(this);
		data_Listview.setOnItemClickListener(this);
		
	}

	/**
	 * On the first call it adds the footer and scroll listener before the adapter is set, which is
	 * also why onScrollStateChanged can count on preferentAdapter being non-null.
	 */
	private void setAdapter(List<CouponInfo> list,boolean isRefrash) {
		if (preferentAdapter == null) {
			preferentAdapter = new CouponAdapter(this);
			data_Listview.addFooterView(lvNews_footer); // 设置列表底部视图
			data_Listview.setOnScrollListener(this); // 设置监听器
		}
		// setAdapter is called again each time, which returns the list to the top, so refresh mode
		// restores the position below.
		preferentAdapter.setDataList(list);
		data_Listview.setAdapter(preferentAdapter);
		preferentAdapter.notifyDataSetChanged();
		if(isRefrash){
			// Moves to the first row of the new page. For example, 40 rows after appending a
			// 20-row page gives selection 20.
			data_Listview.setSelection(dataList.size()-lastSize);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v == all_area) {
			selection=1;
			showPopWindow(selection);
		} else if (v == all_class) {
			selection=2;
			showPopWindow(selection);
		} else if (v == default_sort) {
			selection=3;
			showPopWindow(selection);
		} else if(v==search_btn){
			//搜索
			startActivity(new Intent(this,SearchCouponActivity.class));
		}
		else if (v == back) {
			finish();
		} 
	}

	/**
	 * 显示弹窗
	 * @param selection 1,地区，2，分类，3，排序
	 */
	private void showPopWindow(int selection) {
		nameList.clear();
		switch (selection) {
		case 1:
			if (regionListCache.size()==0) {
				Map<String, String> regionMap=new HashMap<String, String>();
				regionMap.put("parentId", "");
				regionMap.put("regionId", "");
				regionMap.put("regionName", "全部区域");
				regionMap.put("regionType", "");
				nameList.add(regionMap);
				myDialog= new LoadingDialog(this,R.style.dialogNeed,"加载中...");
				myDialog.show();
				getRegions();//获取地区
			}else{
				showSpinWindow();
				setSelectionIcon();
				mSpinerPopWindow.refreshData(regionListCache, selection - 1,selectedImg,mTView,selectedTxt,selectedItem1);
			}
			break;
		case 2:
			if (typeListCache.size()==0) {
				CouponTypesInfo couponTypesInfo=new CouponTypesInfo();
				// Sentinel id that onItemClick turns back into an empty couponTypeId, meaning all
				// types.
				couponTypesInfo.setCouponTypeId(999999999);
				couponTypesInfo.setCouponTypeName("全部分类");
				nameList.add(couponTypesInfo);
				myDialog= new LoadingDialog(this,R.style.dialogNeed,"加载中...");
				myDialog.show();
				getCouponTypes();
			}else{
				showSpinWindow();
				setSelectionIcon();
				mSpinerPopWindow.refreshData(typeListCache, selection - 1,selectedImg,mTView,selectedTxt,selectedItem2);
			}
			break;
		case 3:
			// Sort options are rebuilt from resources on each open; defaultId is index + 1, so the
			// first entry is "1", the initial order.
			String [] defaultNames=getResources().getStringArray(R.array.default_name);
			for (int i = 0; i < defaultNames.length; i++) {
				Map<String, String> map=new HashMap<String, String>();
				map.put("defaultId", (i+1)+"");
				map.put("default", defaultNames[i]);
				nameList.add(map);
			}
			showSpinWindow();
			setSelectionIcon();
			mSpinerPopWindow.refreshData(nameList, selection - 1,selectedImg,mTView,selectedTxt,selectedItem3);
			break;
		}
	}
	
	/**
	 * 获取地区信息
	 */
	public void getRegions() {
		if(!NetWorkUtil.isNetworkAvailable(this)){
			showMsg("当前网络异常，请检查网络设置！");
			if(myDialog!=null){myDialog.dismiss();}
			return;
		}
		RegionEntity region =MyApplication.getInstance().getCurrentRegion();

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_regions"));
		valuePairs.add(new BasicNameValuePair("parent_id", region==null?"321":region.getRegionId()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,Constant.RegionServerUrl,params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(myDialog!=null){
							myDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");

							if (code.equals("0")) {
								JSONArray itemsArr=jsonObject.getJSONObject("resultData").getJSONArray("items");
								for (int i = 0; i < itemsArr.length(); i++) {
									JSONObject items=(JSONObject) itemsArr.get(i);
									Map<String, String> regionMap=new HashMap<String, String>();
									regionMap.put("parentId", items.getInt("parentId")+"");
									regionMap.put("regionId", items.getInt("regionId")+"");
									regionMap.put("regionName", items.getString("regionName"));
									regionMap.put("regionType", items.getInt("regionType")+"");
									nameList.add(regionMap);
								}
								// Copying after the loop keeps the placeholder at index 0 of the
								// cache, matching the popup positions used in onItemClick.
								regionListCache.addAll(nameList);
								showSpinWindow();
								setSelectionIcon();
								mSpinerPopWindow.refreshData(nameList, selection - 1,selectedImg,mTView,selectedTxt,selectedItem1);
							} else {
								 if(code.equals("90002")){//未登录
									 startActivity(new Intent(SeekCouponActivity.this,LoginActivity.class));
								 }else{
									 showMsg(jsonObject.getString("message"));
								 }
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error,String msg) {
						if(myDialog!=null){
							myDialog.dismiss();
						}
						System.out.println(msg);
					}
				});
	}
	
	/**
	 * Same flow as getRegions, but the request runs on an AsyncTask background thread through
	 * URLClientUtil, and its reply is handled in onPostExecute on the main thread.
	 */
	private void getCouponTypes(){
		if(!NetWorkUtil.isNetworkAvailable(this)){
			showMsg("当前网络异常，请检查网络设置！");
			if(myDialog!=null){myDialog.dismiss();}
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content","get_coupon_types");
				// The sign covers only operate and request_content, because it is computed before
				// being put into the same map.
				param.put("sign",StringUtil.getSignString(param, ""));
				String resultStr = URLClientUtil.AccessWebUtil(param,Constant.CouponServerUrl);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				if(myDialog!=null){
					myDialog.dismiss();
				}
				try {
					// A missing or unparseable reply throws here and ends in the generic failure
					// toast.
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONArray itemsArr=jsonObject.getJSONObject("resultData").getJSONArray("items");
						for (int i = 0; i < itemsArr.length(); i++) {
							JSONObject items=(JSONObject) itemsArr.get(i);
							CouponTypesInfo couponTypesInfo=new CouponTypesInfo();
							couponTypesInfo.setCouponTypeId(items.getInt("couponTypeId"));
							couponTypesInfo.setCouponTypeName(items.getString("couponTypeName"));
							couponTypesInfo.setCreatedAt(items.getString("createdAt"));
							couponTypesInfo.setIsDesprated(items.getInt("isDesprated"));
							couponTypesInfo.setUpdatedAt(items.getString("updatedAt"));
							nameList.add(couponTypesInfo);
						}
						// Placeholder stays at index 0 of typeListCache, which onItemClick indexes
						// with the popup position.
						typeListCache.addAll(nameList);
						showSpinWindow();
						setSelectionIcon();
						mSpinerPopWindow.refreshData(nameList, selection - 1,selectedImg,mTView,selectedTxt,selectedItem2);
					} else {
						 if(code.equals("90002")){//未登录
							 startActivity(new Intent(SeekCouponActivity.this,LoginActivity.class));
						 }else{
							 showMsg(jsonObject.getString("message"));
						 }
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}
		}.execute();
	}

	/**
	 * 设置选中
	 */
	private void setSelectionIcon(){
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);
			((TextView) findViewById(R.id.all_area_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg=all_area_img;
			selectedTxt=(TextView) findViewById(R.id.all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView) findViewById(R.id.all_class_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg=all_class_img;
			selectedTxt=(TextView) findViewById(R.id.all_class_txt);
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView) findViewById(R.id.default_sort_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg=default_sort_img;
			selectedTxt=(TextView) findViewById(R.id.default_sort_txt);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Sizes the popup to the anchor's current width and drops it below the anchor.
	 */
	private void showSpinWindow() {
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	/**
	 * Toast消息 
	 * @param msg 消息
	 */
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(int pos,View v) {
		currentPage=1;
		dataList.clear();
		if (selection==1) {//区域
			@SuppressWarnings("unchecked")
			HashMap<String, String> map=(HashMap<String, String>) regionListCache.get(pos);
			((TextView) findViewById(R.id.all_area_txt)).setText(map.get("regionName"));
			regionId=map.get("regionId");
			selectedItem1=pos;
			initDate(currentPage, pageSize, couponTypeId, regionId, "", defaultId, false);
		}else if (selection==2) {//分类
			CouponTypesInfo couponTypesInfo=(CouponTypesInfo) typeListCache.get(pos);
			// The placeholder's sentinel id maps to an empty filter so the server returns all
			// types.
			if(999999999==couponTypesInfo.getCouponTypeId()){
				couponTypeId="";
			}else{
				couponTypeId=couponTypesInfo.getCouponTypeId()+"";
			}
			selectedItem2=pos;
			((TextView) findViewById(R.id.all_class_txt)).setText(couponTypesInfo.getCouponTypeName());
			initDate(currentPage, pageSize, couponTypeId, regionId, "", defaultId, false);
		}else if (selection==3) {//排序
			@SuppressWarnings("unchecked")
			HashMap<String, String> map=(HashMap<String, String>) nameList.get(pos);
			defaultId=map.get("defaultId");
			selectedItem3=pos;
			((TextView) findViewById(R.id.default_sort_txt)).setText(map.get("default"));
			initDate(currentPage, pageSize, couponTypeId, regionId, "", defaultId, false);
		}
	
	}

	@Override  
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {  
		  this.visibleLastIndex = firstVisibleItem + visibleItemCount;  
		  this.totalItemCount=totalItemCount;
    } 
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Adapter count plus one for the footer row, so for example 20 coupons give lastIndex 21.
		int itemsLastIndex = preferentAdapter.getCount(); // 数据集最后一项的索引  
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项 
        
        switch (scrollState) {  
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
        	Log.d("onScrollStateChanged", "滚动完成");
            // True only when the footer is the last visible row.
            if (visibleLastIndex == lastIndex) { 
                // 已滚动到最后一行，且所有项都已加载完毕
            	if(totalItemCount==totalCount+1){
            		viewHandler.sendEmptyMessage(1);
            		return;
            	}
            	// Next page from rows loaded so far, footer included. For example, 20 rows plus
            	// the footer give 21/20+1 = 2, and 40 plus the footer give 3. The old page is
            	// saved for restorePage.
            	tempCurrentPage=currentPage;
            	currentPage=totalItemCount/pageSize+1;
            	viewHandler.sendEmptyMessage(0);
            }
            break;  
        default:  
            break;  
        }  
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!NetWorkUtil.isNetworkAvailable(this)){
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		//点击底部视图时不处理
		if(dataList.size()==position){
			return;
		}
		// Passes the third-party flag, coupon id and third-party URL of the tapped coupon to the
		// detail screen.
		Intent intent=new Intent(this,CouponDetailActivity.class);
		intent.putExtra("is_third", dataList.get(position).getThirdFlg());
		intent.putExtra("coupon_id", dataList.get(position).getCouponId());
		intent.putExtra("thirdUrl", dataList.get(position).getThirdUrl());
		startActivity(intent);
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
	    // Back finishes the activity and still hands the event to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();  	       
	    }  	     
	    return super.onKeyDown(keyCode, event);  
	}

	
	
}
