/*
 * Shows the signed-in customer's services in two tabs, unused and used, fetched page by page from
 * the server and cached per tab. onCreate builds the list and loads the first page of the default
 * tab. Tab clicks either reuse that tab's cached list or fetch its first page. Scrolling to the
 * footer calls onLoadMore, which requests the next page. Each response is appended to the list of
 * the status it was requested for. loadList binds whichever list belongs to the current tab and
 * decides from the server total whether the footer stays.
 */
package com.belleren.baoyanghui.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyServiceInfo;
import com.belleren.baoyanghui.ui.adapter.MyServiceAdapter;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_services)
public class MyServicesActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	@ViewInject(R.id.unuse_service_btn) private Button unuseBtn;
	@ViewInject(R.id.used_service_btn) private Button usedBtn;
	@ViewInject(R.id.my_list) private XListView listView;
	
	private MyServiceAdapter myServiceAdapter;
	
	/**
	 * Null until the first page of this tab arrives, so null means the tab was never loaded.
	 */
	private List<MyServiceInfo> unuseServices;
	/**
	 * Next page number to request for this tab, sent as current_page_num.
	 */
	private int unuseCurrentPage = 1;
	private List<MyServiceInfo> usedServices;
	private int usedCurrentPage = 1;
	private int pageSize = 20;
	/**
	 * Currently selected tab; it picks the list, page counter and total used by loading, binding
	 * and item clicks.
	 */
	private int MY_TAB_STATUS = TAB_STATUS_UNUSE;
	/**
	 * Total row count last reported by the server for this tab, compared with the cached list size
	 * in hasFootView.
	 */
	private int unuseMaxNum;
	private int usedMaxNum;
	public static final int TAB_STATUS_UNUSE = 1;
	public static final int TAB_STATUS_USED = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initView, which uses the injected buttons and list.
		ViewUtils.inject(this);
		
		initView();
		getServices(MY_TAB_STATUS);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		// Clears every notification this app has posted once the screen opens.
		notificationManager.cancelAll();
	}

	/** 未使用*/
	private void doUnuse(){
		if(unuseServices == null){
			getServices(MY_TAB_STATUS);
		}else{
			// Cached data is rebound without a new request, so switching back keeps the pages
			// already loaded.
			loadList();
		}
	}
	
	/** 已使用*/
	private void doUsed(){
		if(usedServices == null){
			getServices(MY_TAB_STATUS);
		}else{
			loadList();
		}
	}
	
	/**
	 * Set by onLoadMore while a next-page request is pending, and cleared by loadList or
	 * resetLoadMore.
	 */
	private boolean isLoadMore = false;
	private void loadList() {
		if(myServiceAdapter == null){
			myServiceAdapter = new MyServiceAdapter(this);
			// The adapter is created once and shared by both tabs, with setAdapter swapping the
			// data and status on each bind.
			myServiceAdapter.setAdapter(MY_TAB_STATUS == TAB_STATUS_UNUSE ? unuseServices: usedServices, MY_TAB_STATUS);
			listView.setAdapter(myServiceAdapter);
		}
		myServiceAdapter.setAdapter(MY_TAB_STATUS == TAB_STATUS_UNUSE ? unuseServices: usedServices, MY_TAB_STATUS);
		if(isLoadMore){
			// When a page is appended, only a data refresh is needed, so the list keeps its scroll
			// position.
			myServiceAdapter.notifyDataSetChanged();
			isLoadMore = false;
		}else{
			// On a first load or tab switch the adapter is reattached, which also resets the
			// ListView to the top.
			listView.setAdapter(myServiceAdapter);
		}
		listView.stopLoadMore();
		// Shows the footer while more pages remain. With a total of 45: after 20 and 40 rows the
		// footer stays (pages 2 and 3 are next), and at 45 it is turned off.
		listView.setPullLoadEnable(hasFootView());
		
	}

	@OnClick(R.id.back)
	public void back(View v){
		// With fromFlag "Pay" the screen closes and opens MainActivity instead of returning to the
		// previous screen.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("fromFlag"))){
			if(getIntent().getStringExtra("fromFlag").equals("Pay")){
				finish();
				startActivity(new Intent(this, MainActivity.class));
			}
		}else{
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1_txt)).setText("我的服务");
		
		unuseBtn.setOnClickListener(this);
		usedBtn.setOnClickListener(this);
		
		listView.setFooterDividersEnabled(false);
		// Only paging is used, which is why onRefresh has no body.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int pos, long id) {
				MyServiceInfo ms = null;
				// list positions are offset by one for the header view
				switch (MY_TAB_STATUS) {
				case TAB_STATUS_UNUSE:
					ms = unuseServices.get(pos-1);
					break;
				case TAB_STATUS_USED:
					ms = usedServices.get(pos-1);
					break;
				default:
					break;
				}
				Intent intent_store = new Intent(MyServicesActivity.this, ServiceDetailActivity.class);
				intent_store.putExtra("service_info", ms);
				startActivity(intent_store);
			}
		});
	}
	
	@Override
    public void onClick(View v) {
		// Swaps the pressed and normal drawables and text colours between the two buttons, then
		// sets the tab before loading it.
		switch (v.getId()) {
		case R.id.unuse_service_btn:
			unuseBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn_pressed);
			usedBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
			unuseBtn.setTextColor(getResources().getColor(R.color.white));
			usedBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			MY_TAB_STATUS = TAB_STATUS_UNUSE;
			doUnuse();
			break;
		case R.id.used_service_btn:
			unuseBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
			usedBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn_pressed);
			usedBtn.setTextColor(getResources().getColor(R.color.white));
			unuseBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			MY_TAB_STATUS = TAB_STATUS_USED;
			doUsed();
			break;
		}
	}
	
	/** Whether more pages remain for the current tab. */
	private boolean hasFootView(){
		boolean hasFootView = false;
		// Compares rows held against the server total. For example, 20 rows held against a total
		// of 20 gives false and hides the footer.
		switch (MY_TAB_STATUS) {
		case TAB_STATUS_UNUSE:
			if(unuseServices.size() < unuseMaxNum){ 
				hasFootView = true;
			}
			break;
		case TAB_STATUS_USED:
			if(usedServices.size() < usedMaxNum){ 
				hasFootView = true;
			}
			break;
		}
		return hasFootView;
	}
	
	private void getServices(int my_services_status){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_my_services"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		// Sends the page counter of the current tab. Both counters start at 1 and advance once per
		// loaded page, in the response handler.
		valuePairs.add(new BasicNameValuePair("current_page_num", (MY_TAB_STATUS == TAB_STATUS_UNUSE ? unuseCurrentPage:usedCurrentPage) +""));
		valuePairs.add(new BasicNameValuePair("page_size", pageSize + ""));
		valuePairs.add(new BasicNameValuePair("my_services_status", my_services_status + ""));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
		
		HttpUtils httpUtil = new HttpUtils();
		// Captured so the handler files results under the requested status even if the user
		// changes tab meanwhile.
		final int status = my_services_status;
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyServiceUrl, params, new RequestCallBack<String>() {
			// Each request gets its own dialog, shown in onStart and dismissed on every exit path
			// below.
			LoadingDialog myDialog;
			@Override
			public void onStart() {
				super.onStart();
				myDialog = new LoadingDialog(MyServicesActivity.this, R.style.dialogNeed, "获取中...");
				myDialog.show();
			}
			@Override
			public void onFailure(HttpException exception, String msg) {
				showMsg("网络未连接");
				// On network failure a pending load-more is undone so the footer can be used
				// again.
				resetLoadMore();
				myDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------get my services", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// A response without "message" is accepted here.
					jsonObject.optString("message");
					// Code "0" carries data, code "90002" opens the login screen, and any other
					// code shows the server message.
					if(code.equals("0")){
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						int total = resultData.getInt("total");
						// Results are stored under the status that was sent with the request, not
						// the tab selected when the response arrives.
						switch (status) {
						case TAB_STATUS_UNUSE:
							// The page counter only advances after a page is stored. For example,
							// after the first unused page arrives, unuseCurrentPage goes from 1 to
							// 2.
							unuseMaxNum = total;
							if(unuseServices == null){
								unuseServices = MyServiceInfo.JsonToObject(resultData);
							}else{
								unuseServices.addAll(MyServiceInfo.JsonToObject(resultData));
							}
							unuseCurrentPage ++;
							break;
						case TAB_STATUS_USED:
							usedMaxNum = total;
							if(usedServices == null){
								usedServices = MyServiceInfo.JsonToObject(resultData);
							}else{
								usedServices.addAll(MyServiceInfo.JsonToObject(resultData));
							}
							usedCurrentPage ++;
							break;
						}
						// Responses for the other tab are cached but not shown until that tab is
						// selected.
						if(status == MY_TAB_STATUS){
							loadList();
						}
					}else if(code.equals("90002")){
						startActivity(new Intent(MyServicesActivity.this, LoginActivity.class));
					}else{
						// If "message" is absent, getString throws and the catch below shows the
						// generic failure text instead.
						showMsg(jsonObject.getString("message"));
					}
					myDialog.dismiss();
				} catch (Exception e) {
					Log.d("------",e.toString());
					showMsg("请求失败，请稍后重试");
					resetLoadMore();
					myDialog.dismiss();
				}

			}
		});
	}
	
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only acts when a load-more was pending. It re-enables the footer that onLoadMore disabled,
	 * so the user can retry.
	 */
	private void resetLoadMore(){
		if(isLoadMore){
			isLoadMore = false;
			listView.stopLoadMore();
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onBackPressed() {
		// With fromFlag "Pay", MainActivity is started before the default back handling closes
		// this screen.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("fromFlag"))){
			if(getIntent().getStringExtra("fromFlag").equals("Pay")){
				startActivity(new Intent(this, MainActivity.class));
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The footer is disabled first so auto-load cannot fire a second request for the same page
		// while this one is pending.
		listView.setPullLoadEnable(false);
		isLoadMore = true;
		getServices(MY_TAB_STATUS);
	}
}
