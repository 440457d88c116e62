/*
 * Shows the comments for one coupon. The coupon id comes from the "couponId" extra, and no request
 * is made if it is missing or empty. One signed POST fetches page 1 at 10 comments per page. A
 * code "0" reply is parsed by CommentService into a new CommentAdapter. A loading dialog is opened
 * when the request starts and dismissed on every outcome.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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
import com.belleren.baoyanghui.entity.Comment;
import com.belleren.baoyanghui.service.CommentService;
import com.belleren.baoyanghui.ui.adapter.CommentAdapter;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {

	@ViewInject(R.id.comment_list)
	private ListView listView;
	
	@OnClick(R.id.top_back)
	public void back(View view){
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		String couponId=this.getIntent().getStringExtra("couponId");
		if (!TextUtils.isEmpty(couponId)) {
			// Only the first page of 10 is ever requested, and there is no paging.
			loadListView(couponId, 10, 1);
		}
	}
	
	/**
	 * Builds a new adapter on each call, replacing any previous one instead of updating it.
	 */
	private void loadListView(List<Comment> cs){
		CommentAdapter ca=new CommentAdapter(CommentActivity.this,cs);
		listView.setAdapter(ca);
	}

	private void loadListView(String couponId,int pageSize,int current_page_num) {
		// This map exists only to compute the signature. It holds the same five values as the body
		// parameters below, and changing one side without the other makes the sign cover values
		// different from those sent.
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_coupon_comments_info");
		param.put("page_size", pageSize+"");
		param.put("current_page_num", current_page_num+"");
		param.put("coupon_id", couponId);
		
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("operate", "GET");
		params.addBodyParameter("request_content", "get_coupon_comments_info");
		params.addBodyParameter("page_size", pageSize+"");
		params.addBodyParameter("current_page_num", current_page_num+"");
		params.addBodyParameter("coupon_id", couponId);
		// The sign is added as a sixth body parameter and is not in the map it is computed from.
		params.addBodyParameter("sign", StringUtil.getSignString(param,""));
		
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CommentsServerUrl, params,
				new RequestCallBack<String>() {
					// One dialog per request. It is created in onStart, so the dismiss calls in
					// the result callbacks depend on onStart having run first.
					LoadingDialog myDialog;
					@Override
					public void onStart() {
						super.onStart();
						myDialog = new LoadingDialog(CommentActivity.this, R.style.dialogNeed,"加载中...");
					    myDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						myDialog.dismiss();
						// Any transport failure is reported to the user as a network connection
						// problem.
						showMsg("网络未连接");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("comment",responseInfo.result);
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							String code=jsonObject.getString("code");
							String message=jsonObject.getString("message");
							if (code.equals("0")) {
								JSONObject resultData=jsonObject.getJSONObject("resultData");
								List<Comment> cs=CommentService.JsonToComment(resultData);
								
								loadListView(cs);
							    myDialog.dismiss();
							} else if(code.equals("90002")){
								myDialog.dismiss();
								startActivity(new Intent(CommentActivity.this, LoginActivity.class));
							} else {
								myDialog.dismiss();
								showMsg(message);
							}
						} catch (Exception e) {
							myDialog.dismiss();
							showMsg("请求失败，请稍后重试");
						}
					}
				});
	}
	
	private void showMsg(String msg){
		Toast.makeText(CommentActivity.this, msg,
				Toast.LENGTH_SHORT).show();
	}
}
