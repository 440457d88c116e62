/*
 * Lets a user rate a service order on four five-star scales (attitude, response speed, quality,
 * overall satisfaction), add optional text, and post the result to the comments server. initView
 * reads the order id, merchant-place id and list position from the launching Intent, then wires
 * twenty star ImageViews and the submit button to onClick. A star tap goes through setStarImg,
 * which repaints one row and stores a 1–5 level in the matching field. Submit checks connectivity;
 * subbmitComment then requires all four levels to be nonzero, builds signed form pairs and sends
 * them asynchronously, broadcasting the list position and closing on a success code.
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
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_comment_car_server)
public class CommentCarServerActivity extends BaseActivity implements
View.OnClickListener {

	@ViewInject(R.id.comment_subbmit_btn)
	private Button comment_subbmit_btn;
	
	@ViewInject(R.id.comment_txt)
	private EditText comment_txt;
	
	
	//服务态度
	private ImageView[] attitudeViews = new ImageView[5];
	/**
	 * Each id array is indexed in step with its ImageView array: entry i is looked up into
	 * views[i], and onClick compares a tapped id against entry i to learn that star i was hit.
	 */
	int[] attitude_img_id = {R.id.attitude_comment_star1,R.id.attitude_comment_star2,R.id.attitude_comment_star3,R.id.attitude_comment_star4,R.id.attitude_comment_star5};
	//响应速度
	private ImageView[] responseViews = new ImageView[5];
	int[] response_img_id = {R.id.response_comment_star1,R.id.response_comment_star2,R.id.response_comment_star3,R.id.response_comment_star4,R.id.response_comment_star5};
	//服务质量
	private ImageView[] qualityViews = new ImageView[5];
	int[] quality_img_id = {R.id.quality_comment_star1,R.id.quality_comment_star2,R.id.quality_comment_star3,R.id.quality_comment_star4,R.id.quality_comment_star5};
	//总体满意度
	private ImageView[] conditionViews = new ImageView[5];
	int[] condition_img_id = {R.id.condition_comment_star1,R.id.condition_comment_star2,R.id.condition_comment_star3,R.id.condition_comment_star4,R.id.condition_comment_star5};
	
	/**
	 * Each level is 0 until its row is tapped, then 1–5; subbmitComment uses 0 to mean "not rated
	 * yet".
	 */
	int attitudeLevel = 0;
	int responseLevel = 0;
	int qualityLevel = 0;
	int conditionLevel = 0;
	int couponLevel = 0;
	String order_id = "";
	String merchant_place_id = "";
	int itemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1_txt)).setText("添加评论");
		// getStringExtra returns null when the extra is absent, so these ids may be null rather
		// than the "" they start as; position falls back to 0.
		order_id = getIntent().getStringExtra("order_id");
		merchant_place_id = getIntent().getStringExtra("merchant_place_id");
		itemPosition = getIntent().getIntExtra("position", 0);
		// Every star must exist in the layout, since the cast and setOnClickListener run on the
		// result of findViewById.
		for (int i = 0; i < 5; i++) {
			attitudeViews[i] = (ImageView) findViewById(attitude_img_id[i]);
			attitudeViews[i].setOnClickListener(this);
		}
		for (int i = 0; i < 5; i++) {
			responseViews[i] = (ImageView) findViewById(response_img_id[i]);
			responseViews[i].setOnClickListener(this);
		}
		for (int i = 0; i < 5; i++) {
			qualityViews[i] = (ImageView) findViewById(quality_img_id[i]);
			qualityViews[i].setOnClickListener(this);
		}
		for (int i = 0; i < 5; i++) {
			conditionViews[i] = (ImageView) findViewById(condition_img_id[i]);
			conditionViews[i].setOnClickListener(this);
		}
		comment_subbmit_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The star index passed on is the tapped position (0–4), and the last argument selects the
		// row: 1 attitude, 2 response, 3 quality, 4 condition, matching the switch in setStarImg.
		if(v.getId() == attitude_img_id[0]){
			setStarImg(attitudeViews, 0,1);
		}else if(v.getId() == attitude_img_id[1]){
			setStarImg(attitudeViews, 1,1);
		}else if(v.getId() == attitude_img_id[2]){
			setStarImg(attitudeViews, 2,1);
		}else if(v.getId() == attitude_img_id[3]){
			setStarImg(attitudeViews, 3,1);
		}else if(v.getId() == attitude_img_id[4]){
			setStarImg(attitudeViews, 4,1);
		}else if(v.getId() == response_img_id[0]){
			setStarImg(responseViews, 0,2);
		}else if(v.getId() == response_img_id[1]){
			setStarImg(responseViews, 1,2);
		}else if(v.getId() == response_img_id[2]){
			setStarImg(responseViews, 2,2);
		}else if(v.getId() == response_img_id[3]){
			setStarImg(responseViews, 3,2);
		}else if(v.getId() == response_img_id[4]){
			setStarImg(responseViews, 4,2);
		}else if(v.getId() == quality_img_id[0]){
			setStarImg(qualityViews, 0,3);
		}else if(v.getId() == quality_img_id[1]){
			setStarImg(qualityViews, 1,3);
		}else if(v.getId() == quality_img_id[2]){
			setStarImg(qualityViews, 2,3);
		}else if(v.getId() == quality_img_id[3]){
			setStarImg(qualityViews, 3,3);
		}else if(v.getId() == quality_img_id[4]){
			setStarImg(qualityViews, 4,3);
		}else if(v.getId() == condition_img_id[0]){
			setStarImg(conditionViews, 0,4);
		}else if(v.getId() == condition_img_id[1]){
			setStarImg(conditionViews, 1,4);
		}else if(v.getId() == condition_img_id[2]){
			setStarImg(conditionViews, 2,4);
		}else if(v.getId() == condition_img_id[3]){
			setStarImg(conditionViews, 3,4);
		}else if(v.getId() == condition_img_id[4]){
			setStarImg(conditionViews, 4,4);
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
	 * @param item 评论项  1:服务态度  2:响应速度  3:服务质量  4:满意度
	 */
	private void setStarImg(ImageView[] imgViews,int level,int item){
		// Every star in the row is reset first so that tapping a lower star after a higher one
		// turns the higher stars off again.
		for(int i = 0;i<imgViews.length;i++){
			imgViews[i].setBackgroundResource(R.drawable.star_icon);
		}
		// The bound is inclusive, so index level is lit too: tapping index 2 lights stars 0, 1 and
		// 2.
		for (int j = 0; j <= level; j++) {
			imgViews[j].setBackgroundResource(R.drawable.star_selected_icon);
		}
		// The stored level is the index plus one, so tapping index 2 records 3; an item code
		// outside 1–4 repaints the stars but stores nothing.
		switch (item) {
		case 1:
			attitudeLevel = level + 1;
			break;
		case 2:
			responseLevel = level + 1;
			break;
		case 3:
			qualityLevel = level + 1;
			break;
		case 4:
			conditionLevel = level + 1;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	* description:提交评论
	*/
	private void subbmitComment(){
		// Submission is blocked until each of the four rows has been tapped at least once.
		if(attitudeLevel == 0 || responseLevel == 0 
				|| qualityLevel == 0 || conditionLevel == 0){
			showMsg("请对所有评论项进行评分");
		}else{
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "POST"));
			valuePairs.add(new BasicNameValuePair("request_content", "add_merchant_place_comment"));
			valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
			valuePairs.add(new BasicNameValuePair("merchant_place_id", merchant_place_id));
			valuePairs.add(new BasicNameValuePair("order_id", order_id));
			// The comment pair is added only for non-blank text, so an empty box sends no
			// "comment" field and leaves it out of the signed set.
			if(!TextUtils.isEmpty(comment_txt.getText().toString())){
				valuePairs.add(new BasicNameValuePair("comment", comment_txt.getText().toString()));
			}
			valuePairs.add(new BasicNameValuePair("manner", "" + attitudeLevel));
			valuePairs.add(new BasicNameValuePair("response", "" + responseLevel));
			valuePairs.add(new BasicNameValuePair("quality", "" + qualityLevel));
			valuePairs.add(new BasicNameValuePair("general_satisfaction", "" + conditionLevel));
			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			// The sign is computed from valuePairs as built so far, which holds no "sign" entry,
			// and is then added as a separate body parameter.
			params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, ""));
			HttpUtils httpUtil = new HttpUtils();
			// send returns at once; the callbacks below run later, when the response or failure
			// arrives.
			httpUtil.send(HttpRequest.HttpMethod.POST ,Constant.CommentsServerUrl, params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Network failure only shows a toast; the screen stays open so the user can
					// submit again.
					showMsg("请求失败，请稍后重试");
				}
						
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println(arg0.result);
					try {
						// Any parse error or missing "code" key throws and lands in the catch
						// below, which shows the generic failure toast.
						JSONObject jsonObject = new JSONObject(arg0.result);
						String code = jsonObject.getString("code");
						// On code "0" the broadcast carries type 1, orderType 1 and the list
						// position received at launch, and the screen then finishes.
						if (code.equals("0")) {
							showMsg("评论成功");
							Intent intent = new Intent(Constant.orderBroadcastAction);
							intent.putExtra("type", 1);
							intent.putExtra("orderType", 1);
							intent.putExtra("position", itemPosition);
							sendBroadcast(intent);
							finish();
						}else if(code.equals("90002")){
							startActivity(new Intent(CommentCarServerActivity.this, LoginActivity.class));
						} else {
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
	 * Back finishes the activity and still hands the event on to the superclass.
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
