/*
 * Shows one merchant's discount schedule as a grid of coloured cells, with a detail panel beside
 * it. onCreate injects the views and measures the screen, then posts a signed request for the
 * merchant id taken from the intent. A successful reply fills discountTimes, and onCompleteData
 * builds the time header and the 7 by 48 cell grid from it. Each cell carries its DiscountTimeInfo
 * as a tag. onClick reads that tag to fill the detail panel, and lastClickView records the
 * highlighted cell between clicks.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.DiscountTimeInfo;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_discount_times)
public class DiscountTimeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Number of grid rows; it also sizes discountLayouts and must match the seven ids in
	 * discountLayoutId.
	 */
	private int row = 7;
	/**
	 * Cells per row; the index in onCompleteData repeats this as the literal 48, so both must
	 * change together.
	 */
	private int gridColumnNum = 48;
	private int gridItemWidthDp = 75;
	/**
	 * Both pixel sizes are set by fitScreen and are zero until initView has run.
	 */
	private int gridItemWidthPix;
	private int gridItemHeightPix;
	private float density;
	
	@ViewInject(R.id.time_layout)
	private LinearLayout timeLayout;
	
	@ViewInject(R.id.first_display_layout)
	private LinearLayout firstRightLayout;
	@ViewInject(R.id.second_display_layout)
	private LinearLayout secondRightLayout;
	
	@ViewInject(R.id.show_week_txt)
	private TextView showWeekTxt;
	@ViewInject(R.id.show_time1_txt)
	private TextView showTime1Txt;
	@ViewInject(R.id.show_time2_txt)
	private TextView showTime2Txt;
	@ViewInject(R.id.show_discount_txt)
	private TextView showDiscountTxt;
	
	private int[] discountLayoutId = {
			R.id.time_layout1,
			R.id.time_layout2,
			R.id.time_layout3,
			R.id.time_layout4,
			R.id.time_layout5,
			R.id.time_layout6,
			R.id.time_layout7
			};
	
	private LinearLayout[] discountLayouts = new LinearLayout[row];
	
	int rgbColor10;
	int rgbColor9;
	int rgbColor8;
	int rgbColor7;
	int rgbColor6;
	int rgbColorSelected;
	@ViewInject(R.id.discount_btn1)
	private Button discountBtn1;
	@ViewInject(R.id.discount_btn2)
	private Button discountBtn2;
	@ViewInject(R.id.discount_btn3)
	private Button discountBtn3;
	@ViewInject(R.id.discount_btn4)
	private Button discountBtn4;
	@ViewInject(R.id.discount_btn5)
	private Button discountBtn5;
	
	/**
	 * Labels read from R.array.time_array; they feed the column header and the start and end times
	 * in the detail panel.
	 */
	private String[] times;
	/**
	 * Null until a successful reply is parsed, so onCompleteData must not run before that.
	 */
	private List<DiscountTimeInfo> discountTimes ;
	
	@OnClick(R.id.btn_back_merchant_order)
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields marked with @ViewInject are null until this call, and initView already uses the
		// discount buttons.
		ViewUtils.inject(this);
		initView();
		
		 Intent intent = DiscountTimeActivity.this.getIntent();
	        String merchantId = intent.getStringExtra("merchant_id");
	        // Without a merchant id no request is sent, so the grid stays empty and only the
	        // legend shows.
	        if(merchantId!=null){
	        	getDiscountFromNet(merchantId);
	        }
	}
	
	private void fitScreen(){
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		density = dm.density;
		gridItemWidthPix = (int) (gridItemWidthDp*density);
		// Cell height is one eighth of the display height, for example 1600 px gives 200.
		gridItemHeightPix = getWindowManager().getDefaultDisplay().getHeight()/8;
	}
	
	private void initView(){
		fitScreen();
		
		for(int i =0;i<discountLayoutId.length;i++){
			discountLayouts[i] = (LinearLayout)findViewById(discountLayoutId[i]);
		}
		
		times = getResources().getStringArray(R.array.time_array);
		Log.d("------------","len:"+times.length);

		rgbColor10 = Color.rgb(150, 203, 252);
		rgbColor9 = Color.rgb(3, 137, 252);
		rgbColor8 = Color.rgb(56, 132, 202);
		rgbColor7 = Color.rgb(7, 112, 209);
		rgbColor6 = Color.rgb(5, 92, 172);
		// Paints the five legend buttons, from discountBtn1 with the lightest shade to
		// discountBtn5 with the darkest.
		discountBtn1.setBackgroundColor(rgbColor10);
		discountBtn2.setBackgroundColor(rgbColor9);
		discountBtn3.setBackgroundColor(rgbColor8);
		discountBtn4.setBackgroundColor(rgbColor7);
		discountBtn5.setBackgroundColor(rgbColor6);
	}
	
	private void onCompleteData(){
		// Width is 75 dp in pixels, which is 150 at density 2.0. Height leaves a gap of 2 dp, so
		// 200 becomes 196. The header labels and every cell share this one params object.
		LinearLayout.LayoutParams layoutParam =  new LinearLayout.LayoutParams(gridItemWidthPix,gridItemHeightPix-(int) (2*density));
		// Skips the first and last labels, so the header shows times[1] through
		// times[times.length-2].
		for(int i =1;i<times.length-1;i++){
			TextView date = new TextView(this);
			date.setGravity(Gravity.CENTER_VERTICAL);
			date.setText(times[i]);
			date.setTextColor(getResources().getColor(R.color.grey_ligth));
			timeLayout.addView(date,layoutParam);
		}
		
		for(int i = 0 ;i<row;i++){
			for(int j = 0;j<gridColumnNum;j++){
				
				ImageView item = new ImageView(this);
				item.setPadding((int) (2*density), (int) (2*density), (int) (2*density), (int) (3.5*density));
				
				item.setImageResource(R.drawable.white_drawable);
				// Row-major index: row 2, column 5 reads entry 2*48+5 = 101. The list needs at
				// least 336 entries. This method runs inside onSuccess's try, so an out-of-range
				// index ends in that catch.
				DiscountTimeInfo discounttime = discountTimes.get(i*48+j);
				item.setTag(discounttime);
				int color = discounttime.getColor();
				ColorDrawable cd = new ColorDrawable(color);
				item.setImageDrawable(cd);
				item.setOnClickListener(this);
				discountLayouts[i].addView(item,layoutParam);
			}
		}
	}
	
	private void getDiscountFromNet(String merchantId){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate","GET"));
		valuePairs.add(new BasicNameValuePair("request_content","get_discount_time"));
		valuePairs.add(new BasicNameValuePair("merchant_id",merchantId));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature is computed from the same three pairs and sent as an extra body field
		// after them.
		params.addBodyParameter("sign",StringUtil.getSignString(valuePairs,""));
		
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.DiscountTimeUrl, params, new RequestCallBack<String>() {
			// Created in onStart, so onFailure and onSuccess assume onStart ran first.
			LoadingDialog myDialog;
			
			@Override
			public void onStart() {
				super.onStart();
				myDialog = new LoadingDialog(DiscountTimeActivity.this,R.style.dialogNeed,"读取中...");
				myDialog.show();
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				showMsg("网络未连接");
				myDialog.dismiss();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------discountTime",responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// A missing "message" key throws here, which skips every branch and ends in
					// the catch, which shows an error and dismisses the dialog.
					jsonObject.getString("message");
					// Code "0" builds the grid, and "90002" opens LoginActivity without finishing
					// this screen. Any other code toasts the server message.
					if(code.equals("0")){
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						 discountTimes = DiscountTimeInfo.JsonToObjects(resultData);
						Log.d("------------",discountTimes.size()+"");
						onCompleteData();
					}else if(code.equals("90002")){
						DiscountTimeActivity.this.startActivity(new Intent(DiscountTimeActivity.this,LoginActivity.class));
					}else{
						showMsg(jsonObject.getString("message"));
					}
					myDialog.dismiss();
				} catch (Exception e) {
					Log.d("----------------exception",e.toString());
					showMsg("数据加载失败");
					myDialog.dismiss();
				}			
			}
		});
	}
	
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Three cases. With no earlier cell, the tapped cell is highlighted and its details are shown.
	 * A second tap on the same cell clears it and restores the first panel. Tapping a different
	 * cell moves the highlight.
	 */
	@Override
	public void onClick(View v) {
	
		if(lastClickView!=null){
			lastClickView.setBackgroundResource(0);
			if(lastClickView==v){
				v.setBackgroundResource(0);
				lastClickView = null;
				showAllDiscountAtRight();
			}else{
				v.setBackgroundResource(R.drawable.grid_item_click_bg);
				showSecondRightLayout(v);
				lastClickView = v;
			}

		}else{
			v.setBackgroundResource(R.drawable.grid_item_click_bg);
			showSecondRightLayout(v);
			lastClickView = v;
		}
	}
	
	/**
	 * Swaps the panels first, so a view without a tag still shows the second panel with its old
	 * text.
	 */
	private void showSecondRightLayout(View v){
		firstRightLayout.setVisibility(View.GONE);
		secondRightLayout.setVisibility(View.VISIBLE);
		Object data = v.getTag();
		if(data!=null){
			DiscountTimeInfo discountInfo = (DiscountTimeInfo)data;
			// A value of 100 means no discount. Any other value is divided by ten, so 85 shows as
			// "8.5折" on a background of the cell's own colour.
			if(discountInfo.getDiscount()==100){
				showDiscountTxt.setText("无折扣");
				showDiscountTxt.setTextColor(getResources().getColor(R.color.blue));
				showDiscountTxt.setBackgroundResource(R.drawable.discount_txt_bg);
			}else{
				
				showDiscountTxt.setText((discountInfo.getDiscount()/10.0)+"折");
				showDiscountTxt.setTextColor(getResources().getColor(R.color.white));
				showDiscountTxt.setBackgroundColor(discountInfo.getColor());
			}
			String[] week = getResources().getStringArray(R.array.week_array);
			// Week values are 1-based: week 1 reads week_array[0].
			showWeekTxt.setText(week[discountInfo.getWeek()-1]);
			// The slot runs from times[t] to times[t+1], so getTime() must be less than
			// times.length - 1.
			showTime1Txt.setText(times[discountInfo.getTime()]);
			showTime2Txt.setText(times[discountInfo.getTime()+1]);
		}
		

	}

	private void showAllDiscountAtRight(){
		firstRightLayout.setVisibility(View.VISIBLE);
		secondRightLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Holds the highlighted cell, or null when the overview panel is showing.
	 */
	private View lastClickView = null;
}
