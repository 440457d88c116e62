/*
 * Builds one tile for the part type at the given list position: it shows the type name, loads the
 * type icon from the files server when an icon name exists, and opens SeekPartActivity when the
 * icon is touched. When hasMerchant is set, the load callback also greys out and disables the icon
 * of any type whose getHasPart() is false, which stops the touch listener from firing. An Activity
 * is required because the launched screen takes merchant_id from the host activity's own starting
 * intent. The two framework-style constructors build an empty RelativeLayout and inflate nothing.
 */
package com.belleren.baoyanghui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartsTypes2;
import com.belleren.baoyanghui.ui.SeekPartActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotPartsItemView extends RelativeLayout{

	private ImageView mServerImg;
	private TextView mName;
	private String fileName;


	/**
	 * position must be a valid index into partsTypes2. The list is read again inside both
	 * listeners, so any change to it after construction affects what a later touch or load uses.
	 */
	public HotPartsItemView(final Activity context, final List<PartsTypes2> partsTypes2, final int position, final boolean isyuyue, final boolean hasMerchant) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.parts_item_view, this, true);
		mName = (TextView) view.findViewById(R.id.server_name_txt);
		mServerImg = (ImageView) view.findViewById(R.id.server_img);
		mName.setText(partsTypes2.get(position).getTypeName());
		fileName = partsTypes2.get(position).getTypeIcon();

		mServerImg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only lifting the finger starts navigation. Returning false leaves every event
				// unconsumed, so the view's own touch handling still runs.
				if (event.getAction() == MotionEvent.ACTION_UP){
					Intent intent = new Intent(context,SeekPartActivity.class);
					intent.putExtra("fromFlag", "AllClass");
					intent.putExtra("yuyue",isyuyue);
					intent.putExtra("isAdd", true);
					intent.putExtra("typeId", partsTypes2.get(position).getTypeId());
					intent.putExtra("typeName", partsTypes2.get(position).getTypeName());
					// Forwards the merchant_id the host activity was started with; the extra is
					// null when that intent lacks it.
					intent.putExtra("merchant_id", context.getIntent().getStringExtra("merchant_id"));
					context.startActivity(intent);
				}
				return false;
			}
		});
		// Without an icon name no request is made, and the image view keeps whatever the layout
		// gives it.
		if(fileName != null){
			   Map<String, String> params = new HashMap<String, String>();
		       params.put("operate", "GET");
			   params.put("request_content", "download");
			   params.put("file_name",fileName);
			   // The requested width comes from img_width, while the matrix below uses the
			   // img_coupon dimensions.
			   params.put("width",""+context.getResources().getDimensionPixelSize(R.dimen.img_width));
			   ImageLoader.getInstance().displayImage(Constant.FilesServerUrl+"?"+GetBitmapTask.getStringParams(params), mServerImg,BitmapHelp.getDisplayImageOptions(context),new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						// Center the loaded image and scale it to the coupon image width
						mServerImg.setScaleType(ImageView.ScaleType.MATRIX);
						// This centres the image the same way as the coupon tiles. Example: a
						// 300x200 target and a 150x150 drawable give scale 2, so the image becomes
						// 300x300 centred at (150,100) and spans y -50 to 250.
						float ivh = context.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
						float ivw = context.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
						float dh = mServerImg.getDrawable().getIntrinsicHeight();
						float dw = mServerImg.getDrawable().getIntrinsicWidth();
						Matrix matrix = new Matrix();
						matrix.preTranslate(-dw/2, -dh/2);
						matrix.postScale(ivw / dw, ivw / dw);
						matrix.postTranslate(ivw/2, ivh/2);
						mServerImg.setImageMatrix(matrix);
						// Grey out part types the merchant does not carry
						if(hasMerchant && !partsTypes2.get(position).getHasPart()){
							mServerImg.setEnabled(false);
							Bitmap b = BitmapHelp.convertToBlackWhite(arg2);
							mServerImg.setImageBitmap(b);
							mServerImg.setAlpha(0.5f);
							mName.setTextColor(Color.argb(100, 100, 100, 100));
						}else if(hasMerchant && partsTypes2.get(position).getHasPart()){
							mServerImg.setEnabled(true);
							mServerImg.setAlpha(1f);;
							mName.setTextColor(Color.BLACK);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
			   });
		}
	}
	/**
	 * Neither this nor the next constructor inflates the layout, so mName and mServerImg stay
	 * null.
	 */
	public HotPartsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotPartsItemView(Context context) {
		super(context);
	}

}
