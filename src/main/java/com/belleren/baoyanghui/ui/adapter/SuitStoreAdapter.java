/*
 * Binds a list of MerchantInfo records to rows inflated from the same store_item layout, keeping
 * each row's child views in a ViewHolder stored as the row's tag. getView resets the stars and
 * loads the logo asynchronously, fitting it with a matrix on completion. It then fills the text
 * fields and shows up to four business tags plus a "更多" tag. Badge visibility is set twice, and
 * the checks near the end of getView decide the final state. The list must be supplied through
 * setDataList before the adapter is queried.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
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
import com.belleren.baoyanghui.entity.MerchantInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;
import com.belleren.baoyanghui.view.BusinessItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家列表的适配器
 *
 */
public class SuitStoreAdapter extends BaseAdapter {
	private Context mContext;
	private BitmapUtils bitmapUtils;
	/**
	 * Null until setDataList is called; getCount and getItem read it without a null check.
	 */
	private List<MerchantInfo> dataList;
	private LayoutInflater inflater;

	/**
	 * Any Context will do here, since this adapter reads no display width.
	 */
	public SuitStoreAdapter(Context context) {
		mContext = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the reference only; call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setDataList(List<MerchantInfo> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so ids do not identify records.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the image-loading listener can reach this row's views when its
		// download completes.
		final ViewHolder itemHolder;
		// With no recycled row, inflate one and cache its child views in a holder kept as the
		// row's tag.
		if (convertView == null) {
			itemHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.store_item, null);
			itemHolder.mProduceLogo = (ImageView) convertView
					.findViewById(R.id.store_produce_logo);
			itemHolder.mStoreName = (TextView) convertView
					.findViewById(R.id.store_name);
			itemHolder.mStoreA = (TextView) convertView
					.findViewById(R.id.store_a);
			itemHolder.mStoreAuthentic = (TextView) convertView
					.findViewById(R.id.store_authentic);
			itemHolder.mStoreCoupon = (TextView) convertView
					.findViewById(R.id.store_coupon);
			itemHolder.mStoreCode = (TextView) convertView
					.findViewById(R.id.store_code);
			itemHolder.mStoreTicket = (TextView) convertView
					.findViewById(R.id.store_ticket);
			
			itemHolder.businessLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_business_item);
			// Container around the tag strip; its visibility follows whether the record has a
			// business string.
			itemHolder.businessScrollView = (LinearLayout) convertView
					.findViewById(R.id.business_scrollview);
			
			itemHolder.mAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			itemHolder.mDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			itemHolder.mEvaluate = (TextView) convertView
					.findViewById(R.id.tv_evaluate);
			
			
			int[] img_id = new int[]{R.id.store_comment_star1, R.id.store_comment_star2, R.id.store_comment_star3,
					R.id.store_comment_star4, R.id.store_comment_star5};
			for(int i = 0; i < img_id.length; i++) {
				itemHolder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
			}

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind so the strip does not take focus, leaving focus and item clicks to the
		// list row.
		itemHolder.businessScrollView.setFocusable(false);

		//先让star全部变灰
		for(int i = 0; i < 5; i++) {
			// Needed because a recycled row still shows the previous record's stars, and the
			// rating loop below only lights stars.
			itemHolder.stars[i].setBackgroundResource(R.drawable.star_nostuff_icon);
		}

		// Only the no-image branch cancels a pending load and restores CENTER_CROP and the default
		// picture; when a name is present, the view keeps its current mode and image until the new
		// load completes.
		if(dataList.get(position).getImageName() != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", dataList.get(position).getImageName());
			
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
					
					// The fitting box comes from the img_width2 and img_height2 dimensions.
					// Example: a 300x300 bitmap in a 150x100 box scales by 0.5 to 150x150 centered
					// at (75, 50), so it spans y -25 to 125, past the box height by 25 px on each
					// side.
					float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_height2);
					float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_width2);
				    float dh = itemHolder.mProduceLogo.getDrawable().getIntrinsicHeight();
				    float dw = itemHolder.mProduceLogo.getDrawable().getIntrinsicWidth();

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
			ImageLoader.getInstance().cancelDisplayTask(itemHolder.mProduceLogo);
			itemHolder.mProduceLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			itemHolder.mProduceLogo.setImageResource(R.drawable.coupon_default_list_pic);
		}
		
		
		itemHolder.mStoreName.setText(dataList.get(position).getPlaceName());
		// Here mAddress shows the record's address text.
		itemHolder.mAddress.setText(dataList.get(position).getAddress());
		itemHolder.mDistance.setText(MyMapUtil.getDistance(dataList.get(position).getGpsLocation()));
		// The numeric evaluation is shown followed by "分"; the same value drives the stars below.
		itemHolder.mEvaluate.setText(dataList.get(position).getEvaluation() + "分");
		// Shown unconditionally here; the couponsNum check at the end of getView replaces this.
		itemHolder.mStoreCoupon.setVisibility(View.VISIBLE);

		// The first pass shows the authenticated badge for flag 1, but the later check shows it
		// only for flag 2, so a record with flag 1 ends with the badge hidden.
		if (dataList.get(position).getAuthenticationFlg() == 1) {
			itemHolder.mStoreAuthentic.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreAuthentic.setVisibility(View.GONE);
		}
		
		// These flags are compared with the string "true", not "1"; null or any other value hides
		// the badge. Both are set again, with the same result, near the end of getView.
		if (dataList != null
				&& dataList.get(position).getHasDiscountTime() != null
				&& dataList.get(position).getHasDiscountTime().equals("true")) {
			itemHolder.mStoreTicket.setVisibility(View.VISIBLE);

		} else {
			itemHolder.mStoreTicket.setVisibility(View.GONE);
		}
		if (dataList != null
				&& dataList.get(position).getHasDiscountCode() != null
				&& dataList.get(position).getHasDiscountCode().equals("true")) {
			itemHolder.mStoreCode.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreCode.setVisibility(View.GONE);
		}
		
		
		
		String business = dataList.get(position).getBusinessItem();
		// A null or empty business string gives no entries, so no tag is added.
		String[] bus = TextUtils.isEmpty(business) ? new String[0] : business.split(",");
		
		// The strip is shown only when there is a business string.
		if(!TextUtils.isEmpty(business)) {
			itemHolder.businessScrollView.setVisibility(View.VISIBLE);
		} else {
			itemHolder.businessScrollView.setVisibility(View.GONE);
		}

		// Cleared on every bind so a recycled row never keeps the previous record's tags.
		itemHolder.businessLayout.removeAllViews();
		// i counts the comma-separated entries, and each block below adds one tag when there are
		// enough entries. Example: "a,b,c,d,e,f" gives i = 6 and shows a, b, c, d, then "更多";
		// "a,b" shows only a and b.
		int i = bus.length;
		if(i > 0) {
			BusinessItemView serveView = new BusinessItemView(mContext,new BusinessItemView.BusniessItemInfo(bus[0].toString()),1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each tag gets 10 px margins on both sides.
			params.setMargins(10, 0, 10, 0);
			itemHolder.businessLayout.addView(serveView,params);
		}
		if(i > 1) {
			BusinessItemView serveView = new BusinessItemView(mContext,new BusinessItemView.BusniessItemInfo(bus[1].toString()),1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			itemHolder.businessLayout.addView(serveView,params);
		}
		if(i > 2) {
			BusinessItemView serveView = new BusinessItemView(mContext,new BusinessItemView.BusniessItemInfo(bus[2].toString()),1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			itemHolder.businessLayout.addView(serveView,params);
		}
		if(i > 3) {
			BusinessItemView serveView = new BusinessItemView(mContext,new BusinessItemView.BusniessItemInfo(bus[3].toString()),1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			itemHolder.businessLayout.addView(serveView,params);
		}
		// With five or more entries, "更多" stands in for the fifth entry and everything after it.
		if(i > 4) {// 显示"更多"
			BusinessItemView serveView = new BusinessItemView(mContext,new BusinessItemView.BusniessItemInfo("更多"),1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			itemHolder.businessLayout.addView(serveView,params);
		}

		// The integer part of level sets the full stars, and any fraction adds a half star at the
		// next index. Example: 2.3 gives stars 0 and 1 full, star 2 half, and stars 3 and 4 grey.
		double level = dataList.get(position).getEvaluation();
		Log.d("level--------", level + "++++++++++++++");
		for(int j = 0; j < (int)level; j++) {
			itemHolder.stars[j].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if(level - (int)level > 0) {
			itemHolder.stars[(int)level].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}

		// A null authLevel hides mStoreA.
		if (dataList.get(position).getAuthLevel() != null) {
			itemHolder.mStoreA.setText(dataList.get(position).getAuthLevel());
			itemHolder.mStoreA.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreA.setVisibility(View.GONE);
		}

		// This second check sets the final authenticated-badge state: only flag 2 shows it.
		if (dataList.get(position).getAuthenticationFlg() == 2) {
			itemHolder.mStoreAuthentic.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreAuthentic.setVisibility(View.GONE);
		}
		if (dataList.get(position).getHasDiscountCode() != null
				&& dataList.get(position).getHasDiscountCode().equals("true")) {
			itemHolder.mStoreCode.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreCode.setVisibility(View.GONE);
		}
		if (dataList.get(position).getHasDiscountTime() != null
				&& dataList.get(position).getHasDiscountTime().equals("true")) {
			itemHolder.mStoreTicket.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreTicket.setVisibility(View.GONE);
		}
		// The final coupon badge shows for any non-zero coupon count, overriding the unconditional
		// show above.
		if (dataList.get(position).getCouponsNum() != 0) {
			itemHolder.mStoreCoupon.setVisibility(View.VISIBLE);
		} else {
			itemHolder.mStoreCoupon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views; beside the tag strip it also keeps the strip's container,
	 * whose visibility changes per record.
	 */
	class ViewHolder {
		TextView mStoreName, mStoreA,
				mStoreAuthentic, mStoreCoupon, mStoreCode, mStoreTicket;
		ImageView mProduceLogo;
		TextView mTireChange, m4s, mReful, mStop, mWash, mMaintenance;
		private LinearLayout businessLayout,businessScrollView;
		TextView mAddress;
		TextView mDistance, mEvaluate;
		// star
		ImageView mCommentStar1;
		ImageView mCommentStar2;
		ImageView mCommentStar3;
		ImageView mCommentStar4;
		ImageView mCommentStar5;
		/**
		 * Filled from the star ids in left-to-right order and indexed by the integer part of the
		 * evaluation.
		 */
		ImageView[] stars = new ImageView[5];
	}

}
