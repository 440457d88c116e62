/*
 * Shows the customer's consignee addresses as a paged list loaded from the Consignees endpoint. It
 * works in one of two modes set by the "fromFlag" extra. When the flag equals
 * "SubmitPartOrdersActivity", tapping a row returns that address to the caller. Otherwise, tapping
 * opens ConsigneesEditActivity and a long press offers deletion. loadListData either replaces
 * consigneesInfos or appends a page to it; onRefreshOrMore advances currentPage before each
 * append, and returns from the edit screen or a nested list reload from page 1. isUpdata records
 * whether anything changed, so leaving reports result 22 instead of 1.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ConsigneesInfo;
import com.belleren.baoyanghui.ui.adapter.PartConsigneesAdapter;
import com.belleren.baoyanghui.ui.widget.DynamicListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_consignees)
public class ConsigneesActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	@ViewInject(R.id.consignees_list)
	private DynamicListView listView;
	
	/**
	 * Backs the adapter. Item handlers read position-1, so list row 1 maps to index 0 here.
	 */
	List<ConsigneesInfo>consigneesInfos = new ArrayList<ConsigneesInfo>();
	PartConsigneesAdapter consigneesAdapter;
	URLClientUtil clientUtil;
	private LoadingDialog myDialog;
	
	/**
	 * Item count from the latest response; onRefreshOrMore compares it with the next page's first
	 * index.
	 */
	int total;
	/**
	 * Stays null until a delete succeeds or the edit screen returns its "isUpdata" extra; both
	 * exit paths pick the result code from it.
	 */
	String isUpdata;
	String fromFlag = "";
	/**
	 * currentPage is 1-based, is incremented before each load-more request, and is reset to 1 for
	 * full reloads.
	 */
	int pageSize = 10,currentPage = 1;
	/**
	 * Optional extra, passed to getConsigneeListByJson on every parse of a page.
	 */
	String consigneeId;
	
	@OnClick(R.id.back_btn) 
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		consigneeId = getIntent().getStringExtra("consigneeId");
		// May be null when the extra is absent; every check is written "literal".equals(fromFlag),
		// so null simply selects management mode.
		fromFlag = getIntent().getStringExtra("fromFlag");
		clientUtil = new URLClientUtil();
		initView();
		loadListData(false);
	}

	private void initView() {
		// Picker mode shows a text button instead of the add icon; its click opens a
		// management-mode list (see onClick).
		if("SubmitPartOrdersActivity".equals(fromFlag)){
			((TextView)findViewById(R.id.title1_txt)).setText("选择收货地址");
			findViewById(R.id.search_btn_img).setVisibility(View.GONE);
			findViewById(R.id.top_edit_btn).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.top_edit_btn)).setText("编辑");
		}else{
			((TextView)findViewById(R.id.title1_txt)).setText("地址管理");
			findViewById(R.id.search_btn_img).setVisibility(View.VISIBLE);
			findViewById(R.id.search_btn_img).setBackgroundResource(R.drawable.add_icon);
			findViewById(R.id.top_edit_btn).setVisibility(View.GONE);
		}
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.back_ll).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		consigneesAdapter = new PartConsigneesAdapter(this, fromFlag);
		consigneesAdapter.refrashData(consigneesInfos);
		listView.setRefrashEnable(false);  //设置是否可以下拉刷新
		listView.setLoadMoreEnable(true); //设置是否可以上拉加载更多
		listView.setDoMoreWhenBottom(false); // 是否滑到底部自动加载更多
		listView.setOnRefreshListener(this);  //设置下拉刷新的监听器
		listView.setOnMoreListener(this);  //设置上拉加载更多的监听器
		listView.setAdapter(consigneesAdapter);
	}
	
	/**
	 * With isRefrash false, the page currentPage replaces the list; with true, it is appended
	 * (load-more). The sign is computed after the other fields are put, so it covers the map as
	 * filled at that point.
	 */
	private void loadListData(final boolean isRefrash) {
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_consignees");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("current_page_num", currentPage+"");
		param.put("page_size", pageSize+"");
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(ConsigneesActivity.this, param, Constant.Consignees,
				true, true, new URLClientUtil.InitViewListener() {		
					@Override
					public void initView(Object... obj) {
						JSONObject resultData = (JSONObject)obj[0];
						try {
							// total is read before the items; a missing key throws JSONException,
							// which is only printed and leaves the list as it was.
							total = resultData.getInt("total");
							if(!isRefrash){
								// Replaces the list reference, so later position lookups use the
								// new page.
								consigneesInfos = ConsigneesInfo.getConsigneeListByJson(resultData.getJSONArray("items"),consigneeId);
								consigneesAdapter.refrashData(consigneesInfos);
							}else{
								consigneesInfos.addAll(ConsigneesInfo.getConsigneeListByJson(resultData.getJSONArray("items"),consigneeId));
								consigneesAdapter.refrashData(consigneesInfos);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}				
				});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			// Result 1 means nothing changed and 22 means the list was modified; onBackPressed
			// applies the same rule.
			if(TextUtils.isEmpty(isUpdata)){
				setResult(1);
			}else{
				setResult(22);
			}
			finish();
			break;
		case R.id.search_btn:
			// In picker mode, a nested list opens in management mode (empty flag). When it returns
			// 22, onActivityResult reloads this list.
			if("SubmitPartOrdersActivity".equals(fromFlag)){
				Intent intent = new Intent(this,ConsigneesActivity.class);
				intent.putExtra("fromFlag", "");
				startActivityForResult(intent, 22);
			}else{
				Intent intent = new Intent(this,ConsigneesEditActivity.class);
				intent.putExtra("action", "add");
				startActivityForResult(intent, 11);	
			}
			break;
		}
	}
	

	@Override
	public boolean onRefreshOrMore(DynamicListView v, boolean isRefresh) {
		// Only load-more is handled, since pull-to-refresh is disabled in initView. Example with
		// pageSize 10 and total 25: page 2 starts at item 11 and page 3 at item 21, so both load;
		// page 4 would start at 31 > 25, so doneMore is called instead.
		if(!isRefresh){
			currentPage++;
			if(pageSize * (currentPage-1) + 1 <= total){
				loadListData(true);
			}else{
				listView.doneMore();
			}	
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if("SubmitPartOrdersActivity".equals(fromFlag)){
			// Only addresses in the application's current city can be returned to the caller;
			// others just show a toast.
			if(!MyApplication.getInstance().getCityId().equals(consigneesInfos.get(position-1).getCityId())){
				showMsg("只配送当前所在城市");
			}else{
				Intent intent = new Intent();
				intent.putExtra("consigneesInfo", consigneesInfos.get(position-1));
				setResult(RESULT_OK, intent);
				finish();
			}
		}else{
			Intent intent = new Intent(this,ConsigneesEditActivity.class);
			intent.putExtra("action", "edit");
			intent.putExtra("consigneesInfo", consigneesInfos.get(position-1));
			startActivityForResult(intent, 11);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Returning false leaves the long press unconsumed in picker mode.
		if("SubmitPartOrdersActivity".equals(fromFlag)){
			return false;
		}else{
			new AlertDialog.Builder(this).setTitle("提示信息").setMessage("是否删除该条数据？").setNegativeButton("取消", 
	                new DialogInterface.OnClickListener() { 
	                    public void onClick(DialogInterface dialog, int which) { 
	                    } 
	                }).setPositiveButton("确定", 
	                new DialogInterface.OnClickListener() { 
	                    public void onClick(DialogInterface dialog, int which) { 
	                    	// position is final so this callback can use it after onItemLongClick
	                    	// returns.
	                    	deleteAddress(consigneesInfos.get(position-1));
	                    } 
	                }).show();
			return true;
		}
	}
	
	/**
	 * Sends a signed DELETE through AccessWebUtil on a background thread, with the consignee id
	 * appended to the URL and passed to the signer.
	 */
	private void deleteAddress(final ConsigneesInfo data){
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "数据加载中...");
		myDialog.show();
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "DELETE");
		param.put("request_content", "remove_consignee");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("consignee_id", data.getConsigneeId());
		param.put("sign", StringUtil.getSignString(param, data.getConsigneeId()));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.Consignees + "/" + data.getConsigneeId());
				return resultStr;
			}
			
			@Override
			protected void onPostExecute(String resultStr) {
				// Dismissed before parsing, so the dialog closes whether the request succeeds or
				// fails.
				myDialog.dismiss();
				Log.d("resultStr==", resultStr);
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					// Code "0" means success. The row is removed locally instead of reloading, so
					// total and currentPage stay as they were.
					if (jsonObject.getString("code").equals("0")) {
						isUpdata = "update";
						showMsg("删除成功");
						consigneesInfos.remove(data);
						consigneesAdapter.refrashData(consigneesInfos);
					}else{
						showMsg(jsonObject.getString("message"));
					}
				}catch (Exception e) {
					Log.e("Exception==", e.toString());
				}
			}
		}.execute();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is ignored. Result 11 with data comes from ConsigneesEditActivity and 22
		// from a nested list; either way, page 1 is reloaded and replaces the list.
		if(resultCode==11 && data!=null){
			isUpdata = data.getStringExtra("isUpdata");
			currentPage = 1;
			loadListData(false);
		}else if(resultCode==22){
			currentPage = 1;
			loadListData(false);
		}
	}
	
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// Same result rule as the back_ll button.
		if(TextUtils.isEmpty(isUpdata)){
			setResult(1);
		}else{
			setResult(22);
		}
		finish();
	}
	
}
