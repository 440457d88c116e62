/*
 * Shows one store comment passed in the launching intent as a serialized PlaceCommentInfo. The
 * comment carries the reviewer name, order info, comment text, avatar and five scores, each shown
 * as a number and a row of five star images. onCreate reads the extra and builds the screen
 * through initView only when the extra is present. initView binds the views, loads the avatar
 * through the shared ImageLoader and sets star backgrounds from the parsed scores.
 */
package com.belleren.baoyanghui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PlaceCommentInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.Util;

import java.util.HashMap;
import java.util.Map;

public class StoreCommentDetailActivity extends BaseActivity {
	private LinearLayout mBack;
	private ImageView  iconImg;
	/**
	 * Each stars array holds the five star views of one score row, filled in initView from the
	 * matching img_id array; index i is the star at position i+1 from the left.
	 */
	private ImageView[] stars1 = new ImageView[5];
	private ImageView[] stars2 = new ImageView[5];
	private ImageView[] stars3 = new ImageView[5];
	private ImageView[] stars4 = new ImageView[5];
	private ImageView[] stars5 = new ImageView[5];
	private TextView storeNameTxt,orderInfoTxt,commentTxt,scroe1,scroe2,scroe3,scroe4,scroe5;
	private PlaceCommentInfo commentInfo;
	/**
	 * Star view ids for each row, left to right; arrays 1 to 5 pair with the average, manner,
	 * quality, response and general satisfaction scores in that order.
	 */
	int img_id1[] = new int[]{R.id.store_star11, R.id.store_star12, R.id.store_star13, R.id.store_star14, R.id.store_star15};
	int img_id2[] = new int[]{R.id.store_star21, R.id.store_star22, R.id.store_star23, R.id.store_star24, R.id.store_star25};
	int img_id3[] = new int[]{R.id.store_star31, R.id.store_star32, R.id.store_star33, R.id.store_star34, R.id.store_star35};
	int img_id4[] = new int[]{R.id.store_star41, R.id.store_star42, R.id.store_star43, R.id.store_star44, R.id.store_star45};
	int img_id5[] = new int[]{R.id.store_star51, R.id.store_star52, R.id.store_star53, R.id.store_star54, R.id.store_star55};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_comment_detail);
		// The key "commentInfo" must match the key the launching screen uses when it puts the
		// object in the intent.
		commentInfo = (PlaceCommentInfo) getIntent().getSerializableExtra("commentInfo");
		// Without the extra, initView is skipped and every view keeps what the layout defines.
		if(commentInfo!=null) {
			initView();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.comment_back_ll);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iconImg = (ImageView) findViewById(R.id.icon_img);
		storeNameTxt= (TextView) findViewById(R.id.tv_store_username);
		orderInfoTxt= (TextView) findViewById(R.id.store_Comment_time);
		commentTxt= (TextView) findViewById(R.id.store_comment_content);
		scroe1 = (TextView) findViewById(R.id.avgscore_txt1);
		scroe2 = (TextView) findViewById(R.id.avgscore_txt2);
		scroe3 = (TextView) findViewById(R.id.avgscore_txt3);
		scroe4 = (TextView) findViewById(R.id.avgscore_txt4);
		scroe5 = (TextView) findViewById(R.id.avgscore_txt5);
		// An empty or null comment or customer name is replaced with fixed placeholder text.
		if(TextUtils.isEmpty(commentInfo.getComment())) {
			commentTxt.setText("暂无评论内容");
		} else {
			commentTxt.setText(commentInfo.getComment());
		}
		if(TextUtils.isEmpty(commentInfo.getCustomerName())) {
			storeNameTxt.setText("匿名用户");
		} else {
			storeNameTxt.setText(commentInfo.getCustomerName());
		}
		orderInfoTxt.setText(commentInfo.getOrderInfo());
		// Query parameters for the file server download request; the width parameter is the
		// img_width dimension converted to pixels for this device.
		Map<String, String> params = new HashMap();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", commentInfo.getIconName());
		params.put("width", getResources().getDimensionPixelSize(R.dimen.img_width)+"");
		String imgUrl = "";
		// Icon names that already contain the avatar host prefix are full addresses and are used
		// as they are; any other name becomes a query against Constant.FilesServerUrl. With no
		// icon name, imgUrl stays empty.
		if(!TextUtils.isEmpty(commentInfo.getIconName())) {
			if(commentInfo.getIconName().contains("http://wx.qlogo.cn/mmopen")) {
				imgUrl = commentInfo.getIconName();
			} else {
				imgUrl = Constant.FilesServerUrl+"?"+ GetBitmapTask.getStringParams(params);
			}

		}
		ImageLoader.getInstance().displayImage(imgUrl, iconImg, BitmapHelp.getDisplayImageOptions(this));
		// All five arrays have the same length, so one loop looks up the views of every row.
		for (int i = 0; i < stars1.length; i++) {
			stars1[i] = ((ImageView) findViewById(img_id1[i]));
			stars2[i] = ((ImageView) findViewById(img_id2[i]));
			stars3[i] = ((ImageView) findViewById(img_id3[i]));
			stars4[i] = ((ImageView) findViewById(img_id4[i]));
			stars5[i] = ((ImageView) findViewById(img_id5[i]));
		}
		// Scores arrive as strings and are converted by Util.parseDouble before they are shown and
		// used for the stars.
		double avgScore = Util.parseDouble(commentInfo.getAvgscore());
		double manner = Util.parseDouble(commentInfo.getManner());
		double quality = Util.parseDouble(commentInfo.getQuality());
		double response = Util.parseDouble(commentInfo.getResponse());
		double generalSatisfaction = Util.parseDouble(commentInfo.getGeneralSatisfaction());
		// Concatenating a double with "" prints its double form, so a score of 4 shows as "4.0".
		scroe1.setText(avgScore + "");
		scroe2.setText(manner + "");
		scroe3.setText(quality + "");
		scroe4.setText(response + "");
		scroe5.setText(generalSatisfaction + "");
		// full stars for the whole part of each score, a half star for any fraction
		for(int h = 0;h < (int) avgScore;h++) {
			stars1[h].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		// Example: a score of 3.5 fills indexes 0 to 2 with full stars and index 3 with a half
		// star. A score of 4.0 gives four full stars and no half star. Stars past those keep their
		// layout drawable.
		if(avgScore - (int) avgScore > 0) {
			stars1[(int) avgScore].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}
		// The same full-and-half rule as the average row is applied here to the manner row, and
		// then to the quality, response and general satisfaction rows.
		for(int h = 0;h < (int) manner;h++) {
			stars2[h].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if(manner - (int) manner > 0) {
			stars2[(int) manner].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}
		for(int h = 0;h < (int) quality;h++) {
			stars3[h].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if(quality - (int) quality > 0) {
			stars3[(int) quality].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}
		for(int h = 0;h < (int) response;h++) {
			stars4[h].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if(response - (int) response > 0) {
			stars4[(int) response].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}
		for(int h = 0;h < (int) generalSatisfaction;h++) {
			stars5[h].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if(generalSatisfaction - (int) generalSatisfaction > 0) {
			stars5[(int) generalSatisfaction].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}


	}

	private void showMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
