/*
 * Binds a list of StoreInfo records to rows inflated from store_item, reusing each row's child
 * views through a ViewHolder kept as the row's tag. getView first resets what a recycled row still
 * shows: grey stars, the default logo and an empty tag strip. It then fills text and badge
 * visibility from the record's string flags and starts an asynchronous logo download, whose
 * completion callback fits the bitmap with a matrix. Last, it lays out business tags within about
 * half the screen width. The data list must be supplied, by the two-argument constructor or
 * setDataList, before the list queries the adapter.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.StoreInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家列表的适配器
 *
 */
public class StoreAdapter extends BaseAdapter {
	
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private List<StoreInfo> dataList;
	private LayoutInflater inflater;
	/**
	 * Display width in pixels, read once at construction; half of it is the width budget for a
	 * row's business tags.
	 */
	private int screenWidth;

	/**
	 * Leaves dataList null, so setDataList must be called before the adapter is attached. An
	 * Activity is taken because the window manager is needed to read the display width.
	 */
	public StoreAdapter(Activity context) {
		mContext = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		inflater = LayoutInflater.from(context);
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
	}
	
	/**
	 * Same setup as the one-argument constructor, but starts with the given list already in place.
	 */
	public StoreAdapter(Activity context, List<StoreInfo> dataList) {
		mContext = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
	}

	/**
	 * Only swaps the reference; the list redraws with the new data after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setDataList(List<StoreInfo> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Reads dataList directly, so a null list here throws; a list must be set before the
		// adapter is queried.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so row ids do not tell records apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the anonymous image-loading listener can reach this row's holder when
		// the download finishes.
		final ViewHolder itemHolder;
		// A null convertView means there is no row to recycle: inflate one, look up all its child
		// views once and keep them in a holder set as the row's tag.
		if (convertView == null) {
			itemHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.store_item, null);
			itemHolder.mPraise = (TextView)convertView.findViewById(R.id.tv_praise);
			itemHolder.mProduceLogo = (ImageView) convertView.findViewById(R.id.store_produce_logo);
			itemHolder.mStoreName = (TextView) convertView.findViewById(R.id.store_name);
			itemHolder.mStoreA = (TextView) convertView.findViewById(R.id.store_a);
			itemHolder.mStoreAuthentic = (TextView) convertView.findViewById(R.id.store_authentic);
			itemHolder.mStoreCoupon = (TextView) convertView.findViewById(R.id.store_coupon);
			itemHolder.mStoreCode = (TextView) convertView.findViewById(R.id.store_code);
			itemHolder.mStoreTicket = (TextView) convertView.findViewById(R.id.store_ticket);
			itemHolder.businessLayout = (LinearLayout) convertView.findViewById(R.id.ll_business_item);
			itemHolder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
			itemHolder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			itemHolder.mEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			
			// Star ids are listed left to right, so stars[i] is the star the rating loop lights
			// for index i.
			int[] img_id = new int[]{R.id.store_comment_star1, R.id.store_comment_star2, R.id.store_comment_star3,
					R.id.store_comment_star4, R.id.store_comment_star5};
			for(int i = 0; i < img_id.length; i++) {
				itemHolder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
			}
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}

		//先让star全部变灰
		for(int i = 0; i < 5; i++) {
			// This reset is needed because a recycled row still shows the previous record's stars,
			// and the rating loop below only lights stars, never greys them.
			itemHolder.stars[i].setBackgroundResource(R.drawable.star_nostuff_icon);
		}
		
		if (dataList.get(position).getAuthLevel() == null) {
			itemHolder.mStoreA.setVisibility(View.GONE);
		} else {
			itemHolder.mStoreA.setVisibility(View.VISIBLE);
			itemHolder.mStoreA.setText(dataList.get(position).getAuthLevel());
		}

		
		// 设置默认图片
		itemHolder.mProduceLogo.setImageResource(R.drawable.coupon_default_list_pic);
		// The default image and CENTER_CROP are restored on every bind because a finished load
		// switches the view to MATRIX with a fitted matrix.
		itemHolder.mProduceLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Stops any download still pending for the record this recycled row showed before, so that
		// bitmap cannot land in this row.
		ImageLoader.getInstance().cancelDisplayTask(itemHolder.mProduceLogo);

		// The URL is the files server address plus a query built from these parameters; the width
		// parameter is the img_width dimension in pixels, sent as a decimal string.
		if(dataList.get(position).getImageName() != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", dataList.get(position).getImageName());
			params.put("width", mContext.getResources().getDimensionPixelSize(R.dimen.img_width) + "");
			
			ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), itemHolder.mProduceLogo, 
					BitmapHelp.getDisplayImageOptions(mContext), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				
				@Override
				public void onLoadingComplete(String uri, View arg1, Bitmap arg2) {
					itemHolder.mProduceLogo.setScaleType(ImageView.ScaleType.MATRIX);   //required
					
					// The box size comes from the img_coupon dimension resources, not from the
					// view's laid-out size.
					float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
					float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
				    float dh = itemHolder.mProduceLogo.getDrawable().getIntrinsicHeight();
				    float dw = itemHolder.mProduceLogo.getDrawable().getIntrinsicWidth();

				    // Moves the drawable's center to the origin, scales both axes by ivw/dw so its
				    // width equals ivw and its aspect is kept, then moves the center to (ivw/2,
				    // ivh/2). For example, a 200x100 bitmap in a 400x300 box scales by 2 to
				    // 400x200 and spans y 50 to 250.
				    Matrix matrix = new Matrix();
				    matrix.preTranslate(-dw / 2f, -dh / 2f);
				    matrix.postScale(ivw/dw, ivw/dw);  
				    matrix.postTranslate(ivw/2f, ivh/2f);
				    itemHolder.mProduceLogo.setImageMatrix(matrix);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		} else {
			itemHolder.mProduceLogo.setImageResource(R.drawable.coupon_default_list_pic);
		}
		
		
		itemHolder.mStoreName.setText(dataList.get(position).getPlaceName());
		// Any exception is swallowed and the address text is left
		// as it was.
		try {
			// Only an exact "1" shows the bookable text; null or any other value shows the
			// not-bookable text, since equals is called on the literal. Here mAddress carries
			// booking status, not an address.
			if("1".equals(dataList.get(position).getOnlineServiceFlg())) {
				itemHolder.mAddress.setText("可以预约");
			} else {
				itemHolder.mAddress.setText("不可预约");
			}
			
		} catch (Exception e) {
		}
		itemHolder.mPraise.setText(dataList.get(position).getPraiseCount());
		itemHolder.mDistance.setText(MyMapUtil.getDistance(dataList.get(position).getGpsLocation()));
		itemHolder.mEvaluate.setText(Util.parseDouble(dataList.get(position).getEvaluation()) + "分");
		
		// The coupon badge follows a flag of "1", and the authenticated badge below follows a
		// status of "2"; both branches set visibility, so a recycled row never keeps the old
		// state.
		if(dataList.get(position).getHasCoupon().equals("1")) {
			itemHolder.mStoreCoupon.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreCoupon.setVisibility(View.GONE);
		}
		
		if (dataList.get(position).getStatus().equals("2")) {
			itemHolder.mStoreAuthentic.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreAuthentic.setVisibility(View.GONE);
		}
		
		// The ticket and code badges show only for a non-null flag equal to "1"; null or any other
		// value hides them.
		if (dataList != null
				&& dataList.get(position).getHasDiscountTime() != null
				&& dataList.get(position).getHasDiscountTime().equals("1")) {
			itemHolder.mStoreTicket.setVisibility(View.VISIBLE);

		} else {
			itemHolder.mStoreTicket.setVisibility(View.GONE);
		}
		if (dataList != null
				&& dataList.get(position).getHasDiscountCode() != null
				&& dataList.get(position).getHasDiscountCode().equals("1")) {
			itemHolder.mStoreCode.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreCode.setVisibility(View.GONE);
		}
		
		
		
		
		// A null or empty string gives no tags, and the recycled row's tags are removed.
		String business = dataList.get(position).getBusinessItem();
		String[] bus = TextUtils.isEmpty(business) ? new String[0] : business.split(",");
		itemHolder.businessLayout.removeAllViews();
		if(bus.length > 0) {
			// UNSPECIFIED specs make measure report the strip's natural width whatever its parent
			// allows, which is what the width budget below compares.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

			// The strip is measured before each tag is added. While it is within half the screen,
			// the tag is appended. Once it is wider, trailing tags are dropped until it fits
			// within half plus 20 px or one tag remains, "更多" may be added, and the loop stops.
			// Example: a 1080 px screen gives limits 540 and 560; a strip measured at 600 loses
			// its last tag, say down to 420, and then gets "更多".
			for(int i = 0; i < bus.length; i++) {
				itemHolder.businessLayout.measure(w, h);
				if(itemHolder.businessLayout.getMeasuredWidth() > screenWidth/2) {
					// 太宽了, 需要先删除,直到能用为止
					if(itemHolder.businessLayout.getMeasuredWidth() > screenWidth/2 + 20) {
						itemHolder.businessLayout.measure(w, h);
						// At least one tag is kept; if that single tag is still over the limit,
						// the check below adds no "更多".
						while (itemHolder.businessLayout.getChildCount() > 1
								&& itemHolder.businessLayout.getMeasuredWidth() > screenWidth/2 + 20) {
							itemHolder.businessLayout.removeViewAt(itemHolder.businessLayout.getChildCount() -1);  // 从最后面的项开始删除
							itemHolder.businessLayout.measure(w, h);
						}
					}
					itemHolder.businessLayout.measure(w, h);
					// The test is strictly below half plus 20 px, so a strip at exactly the limit
					// gets no "更多".
					if(itemHolder.businessLayout.getMeasuredWidth() < screenWidth/2 + 20) {
						addTagView(itemHolder.businessLayout, "更多", w, h);
					}
					
					break;
				}
				// Appended after the width check, so the final tag can leave the strip wider than
				// half the screen.
				addTagView(itemHolder.businessLayout, bus[i], w, h);
 			}
		}
		
		

		// Lights (int)level full stars from the left, then a half star at the next index when
		// level has a fraction. Example: 3.5 gives stars 0 to 2 full, star 3 half and star 4 grey
		// from the reset above; 4.0 gives four full stars and no half star.
		double level = Util.parseDouble(dataList.get(position).getEvaluation());
		Log.d("level--------", level + "++++++++++++++");
		for(int i = 0; i < (int)level; i++) {
			itemHolder.stars[i].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if(level - (int)level > 0) {
			itemHolder.stars[(int)level].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}
			
		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and kept as the row's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView mStoreName, mStoreA, mStoreAuthentic, mStoreCoupon,
				mStoreCode, mStoreTicket;
		ImageView mProduceLogo;
		TextView mTireChange, m4s, mReful, mStop, mWash, mMaintenance;
		private LinearLayout businessLayout;
		TextView mAddress;
		TextView mDistance, mEvaluate, mPraise;
		// star
		ImageView mCommentStar1;
		ImageView mCommentStar2;
		ImageView mCommentStar3;
		ImageView mCommentStar4;
		ImageView mCommentStar5;
		/**
		 * Filled from the five star ids in left-to-right order; getView indexes it by the integer
		 * part of the rating.
		 */
		ImageView[] stars = new ImageView[5];
	}
	
	/**
	 * Appends one grey tag with white 12 sp single-line text, ellipsized at the end, with 5 px
	 * side padding and a 5 px right margin. The w and h specs only feed a measure whose width is
	 * logged; the strip's own measure in getView decides whether more tags fit.
	 */
	private void addTagView(LinearLayout l, String tag, int w, int h) {
		TextView txt = new TextView(mContext);
		txt.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ligth));
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(12);

		txt.setPadding(5, 0, 5, 0);

		txt.setText(tag);
		txt.setMaxLines(1);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		
		txt.measure(w, h);
		Log.d("-------------txt width", txt.getMeasuredWidth() + "");
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParam.setMargins(0, 0, 5, 0);
		
		l.addView(txt, layoutParam);
	}

}
