/*
 * Builds a list of seven fixed categories followed by categories fetched from the server, and
 * opens a screen for the one tapped. onCreate injects the views, sets the title and starts
 * get_ad_thirds, whose callback parses the reply and calls initList to build the adapter and click
 * handler. The seven fixed entries take positions 0 to 6, and the switch in initList maps exactly
 * those positions to their activities. The icon array, the label array and the switch cases must
 * therefore keep the same order. Any position from 7 up belongs to a server entry and opens
 * ThirdCouponActivity with that entry's address and name.
 */
package com.belleren.baoyanghui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.AllCategoryItemEntity;
import com.belleren.baoyanghui.ui.adapter.AllCategoriesAdapter;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_all_categories)
public class AllCategoriesActivity extends Activity {
	/**
	 * Combined list backing the adapter, rebuilt from scratch on every initList call.
	 */
	private List<AllCategoryItemEntity> allCategoryItemEntities;
	/**
	 * Server categories; stays null unless a reply with code "0" was parsed, in which case
	 * initList appends them after the fixed seven.
	 */
	private List<AllCategoryItemEntity> allCategoryItemEntities_thrid;

	/**
	 * Icons and labels are parallel arrays: entry i of each makes category i, and the loop in
	 * initList runs over images.length, so text must be at least as long.
	 */
	private int[] images = new int[] {R.drawable.category_1,
			R.drawable.category_2, R.drawable.category_3,
			R.drawable.category_4, R.drawable.category_5, R.drawable.category_6, R.drawable.category_7};
    private String[] text = new String[] { "找服务", "找优惠", "找门店",
			"找配件", "找技师", "找加油", "找停车" };
	private AllCategoriesAdapter categoriesAdapter;

	@ViewInject(R.id.title1_txt)
	private TextView title;
	@ViewInject(R.id.search_btn)
	private LinearLayout search;
	@ViewInject(R.id.list_categories)
	private ListView list;

	@OnClick(R.id.back)
	private void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be injected before initView touches title and search.
		ViewUtils.inject(this);
		initView();
		// The list is built when this request returns code "0" or cannot be parsed. On a failure
		// or an error code, not even the seven fixed categories appear.
		get_ad_thirds();
	}
	
	private void showMsg(String msg){
		Toast.makeText(AllCategoriesActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void get_ad_thirds() {
		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_ad_thirds"));
		
		
		RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.Ad_thirds, params, new RequestCallBack<String>() {

        	// Created in onStart and dismissed in both onFailure and onSuccess; in onSuccess the
        	// dismiss comes after the try block, so it also runs when parsing fails.
        	LoadingDialog myDialog;
        	@Override
        	public void onStart() {
        		super.onStart();
        		myDialog = new LoadingDialog(AllCategoriesActivity.this,R.style.dialogNeed, "加载中...");
        		myDialog.show();
        	}
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	showMsg("网络未连接");
                myDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            	Log.d("----------get_ad_thirds", arg0.result);
            	try {
            		JSONObject jsonObject = new JSONObject(arg0.result);
            		String code = jsonObject.getString("code");
                	// The value is unused, but a missing "message" key throws and leaves
                	// only the fixed entries.
                	jsonObject.getString("message");
            		if (code.equals("0")) {
            			JSONObject resultData = jsonObject.getJSONObject("resultData");
            			//解析json数据
            			allCategoryItemEntities_thrid= AllCategoryItemEntity.jsonToObjects(resultData);
            			initList();
            		}
            	} catch (Exception e) {
            		// A parse error still builds the list, with server entries only if
            		// allCategoryItemEntities_thrid was assigned before the throw.
            		Log.d("-------------", e.toString());
            		showMsg("数据加载失败");
            		initList();
            	}
                myDialog.dismiss();
            }
      });
	} 

	private void initList() {
		allCategoryItemEntities = new ArrayList<AllCategoryItemEntity>();
		for (int i = 0; i < images.length; i++) {
			AllCategoryItemEntity item = new AllCategoryItemEntity(images[i],
					text[i]);
			allCategoryItemEntities.add(item);
		}
		// With no server data, only the seven fixed categories appear.
		if(allCategoryItemEntities_thrid!=null){
			allCategoryItemEntities.addAll(allCategoryItemEntities_thrid);
		}
		categoriesAdapter = new AllCategoriesAdapter(AllCategoriesActivity.this,
				allCategoryItemEntities);
		list.setAdapter(categoriesAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Cases 0 to 6 follow the order of the images and text arrays.
				switch (position) {
				case 0:// 所有服务页面

					Intent serviceIntent = new Intent(
							AllCategoriesActivity.this, ServiceCarInfoActivity.class);
					serviceIntent.putExtra("service", "all");
					startActivity(serviceIntent);
					break;
			    case 1:
			    	startActivity(new Intent(
							AllCategoriesActivity.this, SeekCouponActivity.class));
					break;
				case 2:
					startActivity(new Intent(
							AllCategoriesActivity.this, FindStoreActivity.class));
					break;
				case 3:
					Intent partsIntent = new Intent(
							AllCategoriesActivity.this, HotPartsActivity.class);
					startActivity(partsIntent);
					break;
				case 4:
					startActivity(new Intent(
							AllCategoriesActivity.this, FindTechnicianActivity.class));
					break;
			    case 5:
			    	Intent station = new Intent(AllCategoriesActivity.this,StationsActivity.class);
					startActivity(station);
					break;
			    case 6:
			    	Intent stop = new Intent(AllCategoriesActivity.this,StoppingActivity.class);
					startActivity(stop);
					break;
				default:
					// third-party categories loaded from the server
					Intent third = new Intent(AllCategoriesActivity.this,ThirdCouponActivity.class);
					// position indexes the combined list, so position 7 is the first server entry,
					// index 0 of allCategoryItemEntities_thrid.
					third.putExtra("thirdUrl", allCategoryItemEntities.get(position).getUrl());
					third.putExtra("title", allCategoryItemEntities.get(position).getCategoryName());
					startActivity(third);
					break;
				}

			}
		});
	}

	private void initView() {
		title.setText("全部分类");
		search.setVisibility(View.GONE);
	}

}
