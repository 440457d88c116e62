/*
 * Adapter for coupon list rows that shows name, subtitle, prices, buyer count, distance and a
 * product image. Prices are formatted to two decimals and the old price is struck through. The
 * buyer count decides whether a hot-sale badge shows. The image slot shows a status icon for
 * unavailable or expired coupons. Otherwise it loads the remote image and, once loaded, scales it
 * to the view width with a matrix.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.MerchantInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * May be null after the one-argument constructor; setDataList must be called before the list
	 * asks for the count.
	 */
	private List<CouponInfo> dataList;
	private BitmapUtils bitmapUtils;

	public CouponAdapter(Context context) {
		this.mContext = context;
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context);
		this.inflater = LayoutInflater.from(context);
	}

	public CouponAdapter(Context context, List<CouponInfo> dataList) {
		this.mContext = context;
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context);
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged themselves.
	 */
	public void setDataList(List<CouponInfo> dataList) {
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.coupon_item, null);

			holder.produce_logo = (ImageView) convertView
					.findViewById(R.id.produce_logo);
			holder.coupon_name = (TextView) convertView
					.findViewById(R.id.coupon_name);
			holder.subName = (TextView) convertView.findViewById(R.id.subName);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.old_price);
			holder.discount_price = (TextView) convertView
					.findViewById(R.id.discount_price);
			holder.coupon_buyed_sum = (TextView) convertView
					.findViewById(R.id.coupon_buyed_sum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image query is built for every row, but it is only used in the final branch below.
		Map<String, String> params = new HashMap<String, String>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", dataList.get(position).getImageName());
		params.put("width",
				mContext.getResources().getDimensionPixelSize(
						R.dimen.img_width)
						+ "");
		System.out
				.println(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params));

		holder.coupon_name.setText(dataList.get(position).getCouponName());
		holder.subName.setText(dataList.get(position).getSubTitle());
		// Formats to two decimals, for example 12.5 becomes 12.50, prefixed with the yuan sign.
		holder.discount_price.setText("￥"
				+ String.format("%.2f", Double.valueOf(dataList.get(position).getDiscountPrice())));
		holder.old_price.setText("￥"
				+ String.format("%.2f", Double.valueOf(dataList.get(position).getOriginalPrice())));
		holder.coupon_buyed_sum.setText("已有"
				+ dataList.get(position).getParticipantCount() + "人购买");

		// Twenty or more buyers show the hot badge. It is hidden with GONE otherwise so recycled
		// rows do not keep it.
		if (dataList.get(position).getParticipantCount() >= 20) {
			convertView.findViewById(R.id.is_hot_buy).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.is_hot_buy).setVisibility(View.GONE);
		}
		// The first merchant's GPS location is used. With no merchant set, or an empty one, the
		// exception is swallowed and an empty string is passed on.
		String location = "";
		try {
			location = dataList.get(position)
					.getMerchantInfoSet().get(0).getGpsLocation();
		} catch (Exception e) {
		}
		holder.distance.setText(MyMapUtil.getDistance(location));

		// Strike-through is added to the existing paint flags, which stay set.
		holder.old_price.setPaintFlags(holder.old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

		// Cancels a pending load for this recycled view and resets the scale type and image, so
		// the earlier row's image and matrix do not carry over.
		ImageLoader.getInstance().cancelDisplayTask(holder.produce_logo);
		holder.produce_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.produce_logo
				.setImageResource(R.drawable.coupon_default_list_pic);
		// A status of 2 takes precedence over the expiration flag, and neither case loads the
		// remote image.
		if (dataList.get(position).getCouponStatus() == 2) {
			holder.produce_logo.setImageResource(R.drawable.sale_na_icon);
		} else if (dataList.get(position).getIsExpiration() == 1) {
			holder.produce_logo.setImageResource(R.drawable.sale_expire_icon);
		} else {

			holder.produce_logo.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.produce_logo
					.setImageResource(R.drawable.coupon_default_list_pic);
			// A final copy so the anonymous listener can reach the holder bound in this call.
			final ViewHolder holder1 = holder;
			ImageLoader.getInstance().displayImage(
					Constant.FilesServerUrl + "?"
							+ GetBitmapTask.getStringParams(params),
					holder.produce_logo,
					BitmapHelp.getDisplayImageOptions(mContext),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						// Scales the loaded image to the view width and centers it
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							 // Reads the drawable's intrinsic size only after loading completes,
							 // when the view holds the loaded image.
							 holder1.produce_logo.setScaleType(ImageView.ScaleType.MATRIX);
							 float ivh = mContext.getResources()
							 .getDimensionPixelSize(R.dimen.img_coupon_height);
							 float ivw = mContext.getResources()
							 .getDimensionPixelSize(R.dimen.img_coupon_width);
							 float dh = holder1.produce_logo.getDrawable()
							 .getIntrinsicHeight();
							 float dw = holder1.produce_logo.getDrawable()
							 .getIntrinsicWidth();
							 Matrix matrix = new Matrix();
							 // Moves the image center to the origin, scales it evenly by the view
							 // width over the image width, then moves it to the view center. For
							 // example, a 200-pixel-wide image in a 100-pixel view is scaled by
							 // 0.5 on both axes, and its scaled height is centered at half the
							 // view height.
							 matrix.preTranslate(-dw / 2.0f, -dh / 2.0f);
							 matrix.postScale(ivw / dw, ivw / dw);
							 matrix.postTranslate(ivw / 2.0f, ivh / 2.0f);
							 holder1.produce_logo.setImageMatrix(matrix);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});

		}
		return convertView;
	}

	class ViewHolder {
		ImageView produce_logo;
		TextView coupon_name;
		TextView subName;
		TextView distance;
		TextView old_price;
		TextView discount_price;
		TextView coupon_buyed_sum;
	}

}
