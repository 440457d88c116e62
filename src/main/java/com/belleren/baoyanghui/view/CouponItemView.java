/*
 * Builds one coupon tile: it inflates the layout, writes the coupon name and discount figure, and
 * loads the coupon image asynchronously through the shared ImageLoader. The request URL is
 * Constant.FilesServerUrl followed by a query that GetBitmapTask.getStringParams builds from the
 * image file name and the requested width. A placeholder drawable shows until loading succeeds.
 * The loaded image is then rescaled into a square of the given width. Tapping the image opens
 * CouponDetailActivity for this coupon.
 */
package com.belleren.baoyanghui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.ui.CouponDetailActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.util.HashMap;
import java.util.Map;

public class CouponItemView extends RelativeLayout implements View.OnClickListener {

	private ImageView mCouponImg;
	private TextView mName;
	private TextView mDiscount;
	private Context mContext;
	private CouponInfo coupon;
	private BitmapUtils bitmapUtils;
	/**
	 * Pixel width from the caller. It is sent as the download width and used for both sides of the
	 * target square in the load callback.
	 */
	private int mWidth;
	
	public CouponItemView(Context context, CouponInfo coupon,int width) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_main_coupon_layout, this, true); 
		bitmapUtils = BitmapHelp.getBitmapUtils(context);;
		mContext = context;
		this.coupon = coupon;	
		mWidth = width;
		mName = (TextView) view.findViewById(R.id.coupon_name_txt);
		mCouponImg = (ImageView) view.findViewById(R.id.coupon_img);
		mDiscount = (TextView) view.findViewById(R.id.coupon_discount_txt);
		mName.setText(coupon.getCouponName());
		Map<String, String> params = new HashMap<String, String>();   
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", coupon.getImageName());	  
		params.put("width", mWidth+"");	  
		 System.out.println(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params));
		// FIT_XY stretches the placeholder to the view; a successful load switches the view to
		// MATRIX below.
		mCouponImg.setScaleType(ImageView.ScaleType.FIT_XY);
		mCouponImg.setImageResource(R.drawable.coupon_default_list_pic);
		ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), mCouponImg,BitmapHelp.getDisplayImageOptions(mContext),
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						// Center the loaded image and scale it to the item width
						mCouponImg.setScaleType(ImageView.ScaleType.MATRIX);
						// Height and width both take mWidth, and the scale factor comes from the
						// width alone, so aspect ratio is kept. Worked example: mWidth 400 and a
						// 200x100 drawable. preTranslate puts the drawable's centre at the origin,
						// scale 2 makes it 400x200, and postTranslate moves the centre to
						// (200,200). The image fills the width and covers y 100 to 300. A taller
						// image would extend past the top and bottom.
						float ivh = mWidth;
						float ivw = mWidth;
						float dh = mCouponImg.getDrawable().getIntrinsicHeight();
						float dw = mCouponImg.getDrawable().getIntrinsicWidth();
						Matrix matrix = new Matrix();
						matrix.preTranslate(-dw / 2, -dh / 2);
						matrix.postScale(ivw / dw, ivw / dw);
						matrix.postTranslate(ivw / 2, ivh / 2);
						mCouponImg.setImageMatrix(matrix);
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
					}
				});
		
		// Discount price divided by original price on a ten-point scale, to one decimal: 45 over
		// 60 gives 7.5. The division is done in double, so a zero original price formats as
		// Infinity or NaN instead of throwing.
		mDiscount.setText(String.format("%.1f", coupon.getDiscountPrice()*10.0 / coupon.getOriginalPrice()));
		mCouponImg.setOnClickListener(this);
	}

	/**
	 * Reached only through taps on the coupon image, because the listener is registered on
	 * mCouponImg alone.
	 */
	@Override
	public void onClick(View v) {
		Log.d("mainActivity", "onclick layout :" + coupon.getCouponName());
		// CouponDetailActivity receives the is_third flag, the coupon id and the third-party URL
		// under these extra keys.
		Intent intent = new Intent(mContext, CouponDetailActivity.class);
		intent.putExtra("is_third",coupon.getThirdFlg());
		intent.putExtra("coupon_id", coupon.getCouponId());
		intent.putExtra("thirdUrl", coupon.getThirdUrl());
		mContext.startActivity(intent);
	}

}
