/*
 * Builds one shop row from a MerchantPlace. The constructor inflates the layout into this
 * RelativeLayout and fills in the name, badges, rating and distance. It then starts an
 * asynchronous image load from the file server. When the image arrives, the load listener switches
 * the view to MATRIX and scales the picture to the given width, keeping its aspect ratio. A tap on
 * the image opens StoreDetailActivity for the shop held in the field.
 */
package com.belleren.baoyanghui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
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
import com.belleren.baoyanghui.entity.MerchantPlace;
import com.belleren.baoyanghui.ui.StoreDetailActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺列表项
 */
public class ShopItemView extends RelativeLayout implements View.OnClickListener {

	private TextView mShopNameTxt;
	private TextView mAuthTxt;
	private TextView mEvaluateTxt;
	private TextView mDistanceTxt;
	private ImageView mShopImg;

	private TextView hasDiscountCodeTxt,hasCouponTxt,hasDiscountTimeTxt,authLevelTxt;

	private BitmapUtils bitmapUtils;
	
	private int mWidth;
	private Context mContext;
	
	private MerchantPlace shop;
	
	/**
	 * imgWidth is used twice: as the width requested from the file server, and as the side of the
	 * square the loaded image is fitted into.
	 */
	public ShopItemView(Context context, MerchantPlace merchantPlace,int imgWidth) {
		super(context);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mWidth = imgWidth;
		
		View view = mInflater.inflate(R.layout.view_main_shop_layout, this,
				true);

		shop = merchantPlace;

		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		
		mShopNameTxt = (TextView) view.findViewById(R.id.shop_name_txt);
		mAuthTxt = (TextView) view.findViewById(R.id.shop_auth_txt);
		mEvaluateTxt = (TextView) view.findViewById(R.id.shop_evaluate_txt);
		mDistanceTxt = (TextView) view.findViewById(R.id.shop_distance_txt);
		mShopImg = (ImageView) view.findViewById(R.id.shop_img);

		hasDiscountCodeTxt = (TextView) view.findViewById(R.id.shop_coupon_code_txt);
		hasCouponTxt = (TextView) view.findViewById(R.id.shop_coupon_txt);
		hasDiscountTimeTxt = (TextView) view.findViewById(R.id.shop_discount_time_txt);
		authLevelTxt = (TextView) view.findViewById(R.id.shop_authlevel_txt);

		mShopNameTxt.setText(merchantPlace.getPlaceName());
		// Only status 2 shows the auth label. INVISIBLE keeps its space in the row, while the flag
		// labels below use GONE and collapse.
		if (merchantPlace.getStatus()!=2) {
			mAuthTxt.setVisibility(View.INVISIBLE);
		}

		if (merchantPlace.getHasCoupon()!=1) {
			hasCouponTxt.setVisibility(View.GONE);
		}
		if (merchantPlace.getHasDiscountCode()!=1) {
			hasDiscountCodeTxt.setVisibility(View.GONE);
		}else{
			hasDiscountCodeTxt.setVisibility(View.VISIBLE);
		}
		if (merchantPlace.getHasDiscountTime()!=1) {
			hasDiscountTimeTxt.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(merchantPlace.getAuthLevel())) {
			authLevelTxt.setVisibility(View.GONE);
		}else{
			authLevelTxt.setText(merchantPlace.getAuthLevel());
		}
		// The rating is shown with one decimal. For example, an evaluation of 4.26 becomes "4.3".
		mEvaluateTxt.setText(String.format("%.1f", Util.parseDouble(merchantPlace.getEvluation())));
		mDistanceTxt.setText(MyMapUtil.getDistance(merchantPlace.getGpsLocation()));

		// Query parameters for the download request, joined into the URL by
		// GetBitmapTask.getStringParams; the width parameter asks for the image at the row's
		// width.
		Map<String,String> params = new HashMap<>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", merchantPlace.getImageName());
		params.put("width", ""+imgWidth);
		System.out.println(Constant.FilesServerUrl + "?"+GetBitmapTask.getStringParams(params));

		mShopImg.setScaleType(ImageView.ScaleType.FIT_XY);
		// The default picture is shown stretched to the view until the network image replaces it.
		mShopImg.setImageResource(R.drawable.coupon_default_list_pic);
		ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?"+GetBitmapTask.getStringParams(params), mShopImg, BitmapHelp.getDisplayImageOptions(mContext), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				mShopImg.setScaleType(ImageView.ScaleType.MATRIX);//要保存原图片的宽高比，这里的ScaleType必须为MATRIX

				// Both target sides come from mWidth, so the image is fitted into a square of that
				// size.
				float devideWidth = mWidth;
				float devideHeight = mWidth;
				float height = mShopImg.getDrawable().getIntrinsicHeight(); //获取原图片高度。
				float width = mShopImg.getDrawable().getIntrinsicWidth();//获取原图片宽度。
				Matrix matrix = new Matrix();
				// 以图片中心为原点，按宽度缩放后移到 ImageView 中心
				matrix.preTranslate(-width / 2, -height / 2);
				// The width ratio is used on both axes. For example, mWidth 300 and a 600x400
				// image give scale 0.5; the corners map to (0,50) and (300,250), so the picture
				// spans the full width and is centred vertically.
				matrix.postScale(devideWidth / width, devideWidth / width);
				matrix.postTranslate((devideWidth / 2), (devideHeight / 2));
				mShopImg.setImageMatrix(matrix);//设置ImageView的Matrix

			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});

		// This scale type applies until the completion callback, when it runs after this line,
		// switches the view to MATRIX.
		mShopImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		mShopImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.d("-------mainActivity", "onclick layout :"+shop.getPlaceName()) ;

		Intent intent = new Intent(mContext, StoreDetailActivity.class);
		// The id is passed as a string built by concatenation, under the key merchantPlaceId.
		intent.putExtra("merchantPlaceId", ""+shop.getMerchantPalceId());
		mContext.startActivity(intent);
	}

}
