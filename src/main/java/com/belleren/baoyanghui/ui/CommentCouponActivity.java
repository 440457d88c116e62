/*
 * Collects one rating of one to five stars and optional text for a coupon and posts it to the
 * comments server. initView takes the coupon id, order id and list position from the launching
 * Intent and wires five star views and the submit button to onClick. Taps repaint the row through
 * setStarImg and store couponLevel. Submitting checks connectivity, requires a nonzero level,
 * shows a loading dialog and sends signed form pairs asynchronously; both callbacks close the
 * dialog first, and a success code broadcasts the position with type 2 before finishing.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_comment_coupon)
public class CommentCouponActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.comment_subbmit_btn)
	private Button comment_subbmit_btn;
	
	@ViewInject(R.id.comment_txt)
	private EditText comment_txt;
	//按券评论
	private ImageView[] commentViews = new ImageView[5];
	/**
	 * Entry i of this id array matches commentViews[i]; onClick uses the match to turn a tapped id
	 * into a star index 0–4.
	 */
	int[] coupon_comment_img_id = {R.id.coupon_comment_comment_star1,R.id.coupon_comment_comment_star2,R.id.coupon_comment_comment_star3,R.id.coupon_comment_comment_star4,R.id.coupon_comment_comment_star5};
	
	/**
	 * 0 until a star is tapped, then 1–5; subbmitComment treats 0 as unrated.
	 */
	int couponLevel = 0;
	String coupon_id = "";
	int itemPosition = 0;
	String order_id;
	/**
	 * Created afresh on each submit and closed in whichever callback runs.
	 */
	private LoadingDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {	
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1_txt)).setText("添加评论");
		// getStringExtra gives null when the extra is missing, replacing the "" default; position
		// defaults to 0.
		coupon_id = getIntent().getStringExtra("coupon_id");
		itemPosition = getIntent().getIntExtra("position", 0);
		order_id = getIntent().getStringExtra("order_id");
		for (int i = 0; i < 5; i++) {
			commentViews[i] = (ImageView) findViewById(coupon_comment_img_id[i]);
			commentViews[i].setOnClickListener(this);
		}
		
		comment_subbmit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == coupon_comment_img_id[0]){
			setStarImg(commentViews, 0);
		}else if(v.getId() == coupon_comment_img_id[1]){
			setStarImg(commentViews, 1);
		}else if(v.getId() == coupon_comment_img_id[2]){
			setStarImg(commentViews, 2);
		}else if(v.getId() == coupon_comment_img_id[3]){
			setStarImg(commentViews, 3);
		}else if(v.getId() == coupon_comment_img_id[4]){
			setStarImg(commentViews, 4);
		}else if(v.getId() == R.id.comment_subbmit_btn){
			if(!NetWorkUtil.isNetworkAvailable(this)){
				showMsg("当前网络异常，请检查网络设置！");
			}else{
				subbmitComment();
			}
		}
	}

	/**
	 * description: 控制评论项的显示
	 * @param imgViews 评论View
	 * @param level  点亮的最后一颗星的下标
	 */
	private void setStarImg(ImageView[] imgViews,int level){
		// Resetting the whole row first lets a lower tap turn off stars lit by an earlier higher
		// tap.
		for(int i = 0;i<imgViews.length;i++){
			imgViews[i].setBackgroundResource(R.drawable.star_icon);
		}
		// Inclusive bound: tapping index 3 lights stars 0–3 and records couponLevel 4.
		for (int j = 0; j <= level; j++) {
			imgViews[j].setBackgroundResource(R.drawable.star_selected_icon);
		}
		couponLevel = level + 1;
	}

	/**
	* description:提交评论
	*/
	private void subbmitComment(){
		if(couponLevel == 0){
			showMsg("请对所有评论项进行评分");
		}else{
			// The dialog is shown only after the level check passes, so a refused submit never
			// opens it.
			myDialog = new LoadingDialog(this, R.style.dialogNeed, "数据提交中...");
			myDialog.show();
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "POST"));
			valuePairs.add(new BasicNameValuePair("request_content", "add_coupon_comment"));
			valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
			// The text goes under the key "content" and only when non-blank, so an empty box adds
			// no such pair to the request or to the sign input.
			if(!TextUtils.isEmpty(comment_txt.getText().toString())){
				valuePairs.add(new BasicNameValuePair("content", comment_txt.getText().toString()));
			}
			valuePairs.add(new BasicNameValuePair("order_id", order_id));
			valuePairs.add(new BasicNameValuePair("coupon_id", coupon_id));
			valuePairs.add(new BasicNameValuePair("level", "" + couponLevel));
			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			// The sign is derived from valuePairs, which does not contain "sign", and is appended
			// as its own body parameter.
			params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, ""));
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.send(HttpRequest.HttpMethod.POST ,Constant.CommentsServerUrl, params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// The dialog is closed before the toast so the message is not hidden behind
					// it.
					myDialog.cancel();
					myDialog.dismiss();
					showMsg("请求失败，请稍后重试");
				}
						
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Closing the dialog comes before parsing, so it goes away even when the JSON
					// handling throws.
					myDialog.cancel();
					myDialog.dismiss();
					System.out.println(arg0.result);
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						String code = jsonObject.getString("code");
						// Code "0" sends type 2 and orderType 2 with the launch position, then
						// closes the screen.
						if (code.equals("0")) {
							showMsg("评论成功");
							Intent intent = new Intent(Constant.orderBroadcastAction);
							intent.putExtra("type", 2);
							intent.putExtra("orderType", 2);
							intent.putExtra("position", itemPosition);
							sendBroadcast(intent);
							finish();
						}else if(code.equals("90002")){
							startActivity(new Intent(CommentCouponActivity.this, LoginActivity.class));
						}else {
							showMsg(jsonObject.getString("message"));
						}
					} catch (Exception e) {
						showMsg("请求失败，请稍后重试");
					}
				}
			});
		}
	}
	
	
	@OnClick(R.id.back_btn)
	public void back(View view) {
		finish();
	}
	
	/**
	 * Back finishes the activity and still passes the event to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}
	
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
