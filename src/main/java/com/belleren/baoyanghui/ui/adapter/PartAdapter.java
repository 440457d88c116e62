/*
 * Shows auto-part entities as rows with the part's title and subtitle, its price and
 * struck-through standard price to two decimals, its sales count, level, unit and original-goods
 * markers, and its score. Each row also gets a strip of key-parameter tags and a product image
 * from the file server. The screen width is read once in the constructor, and getView uses half of
 * it as the width budget for the tag strip. Images are fetched through ImageLoader, and its
 * completion callback rescales the loaded picture with a matrix. The list comes from the
 * two-argument constructor or from setDataList.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汽配列表适配器
 *
 */
public class PartAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PartEntity> dataList;
	private Context mContext;
	/**
	 * Screen width in pixels, fixed at construction. screenWidth / 2 is the point where tags stop
	 * being added, and screenWidth / 2 + 20 is where trailing tags get trimmed.
	 */
	private int screenWidth;

	/**
	 * 构造适配器，获取屏幕宽度
	 * @param context　上下文
	 */
	public PartAdapter(Activity context) {
		// This constructor leaves dataList null, so setDataList must run before getCount is
		// called.
		mContext = context;
		inflater = LayoutInflater.from(context);
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 屏幕宽度
		screenWidth = metric.widthPixels;
	}

	public PartAdapter(Activity context, List<PartEntity> dataList) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		// 获取屏幕尺寸
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 屏幕宽度
		screenWidth = metric.widthPixels;
	}

	/**
	 * Only the reference is replaced. Redrawing is left to the caller.
	 */
	public void setDataList(List<PartEntity> list) {
		dataList = list;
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
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 设置列表UI
	 * 包括：汽配名称，介绍，价格，原价，等级，销量，评分，关键参数
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.find_part_item, null);
			holder.produce_logo = (ImageView) convertView
					.findViewById(R.id.produce_logo);
			holder.coupon_name = (TextView) convertView
					.findViewById(R.id.coupon_name);
			holder.subName = (TextView) convertView.findViewById(R.id.subName);
			holder.discount_price = (TextView) convertView
					.findViewById(R.id.discount_price);
			holder.coupon_buyed_sum = (TextView) convertView
					.findViewById(R.id.coupon_buyed_sum);
			holder.part_level = (TextView) convertView.findViewById(R.id.part_level);
			holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			holder.packingUnit = (TextView) convertView.findViewById(R.id.packingUnit);
			holder.originalGoods = (TextView) convertView.findViewById(R.id.originalGoods);
			holder.store = (TextView) convertView.findViewById(R.id.store);
			holder.keyParament = (LinearLayout) convertView.findViewById(R.id.keyParament);
			// 设置 ConvertView 私有成员变量
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Query parameters for the file-server download of this part's photo. The width parameter
		// asks for the image at the img_width dimension, in pixels.
		Map<String, String> params = new HashMap<String, String>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", dataList.get(position).getPhote());
		params.put("width", "" + mContext.getResources().getDimensionPixelSize(R.dimen.img_width));
		System.out.println(Constant.FilesServerUrl + "?"
				+ GetBitmapTask.getStringParams(params));
		// 设置取得的数据
		holder.coupon_name.setText(dataList.get(position).getTitle());
		holder.subName.setText(dataList.get(position).getSubTitle());
		holder.discount_price.setText("￥" +
				String.format("%.2f", Double.valueOf(dataList.get(position).getPrice())));
		holder.coupon_buyed_sum.setText("已有" + dataList.get(position)
				.getSalesCount() + "人购买");
		// Both branches set the visibility, so a recycled row never keeps the previous part's
		// level tag.
		if(!TextUtils.isEmpty(dataList.get(position).getLevelName())){
			holder.part_level.setVisibility(View.VISIBLE);
			holder.part_level.setText(dataList.get(position).getLevelName());
		}else{
			holder.part_level.setVisibility(View.GONE);
		}
		//设置中横线
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price.setText("¥" + String.format("%.2f",
				Double.valueOf(Util.parseDouble(dataList.get(position).getStandardPrice()))));
		// The "套" marker is shown only for that unit. An empty unit hides the marker.
		if(!TextUtils.isEmpty(dataList.get(position).getPackingUnit())){
			if(dataList.get(position).getPackingUnit().equals("套")){
				holder.packingUnit.setVisibility(View.VISIBLE);
			}else{
				holder.packingUnit.setVisibility(View.GONE);
			}
		}else{
			holder.packingUnit.setVisibility(View.GONE);
		}
		// The marker is shown only for "1". An empty value hides the marker.
		if(!TextUtils.isEmpty(dataList.get(position).getOriginalGoods())){
			if(dataList.get(position).getOriginalGoods().equals("1")){
				holder.originalGoods.setVisibility(View.VISIBLE);
			}else{
				holder.originalGoods.setVisibility(View.GONE);
			}
		}else{
			holder.originalGoods.setVisibility(View.GONE);
		}
		// The score is appended using Double's string form, so a score of 4 shows as "4.0分".
		holder.store.setText(Util
				.parseDouble(dataList.get(position).getAvgCommentScore())
				+ "分");
		// 设置适配的关键参数
		List<String> keyParament = dataList.get(position).getKeyParament();
		// The container is cleared on every bind, so an empty list keeps none of the recycled
		// row's children.
		holder.keyParament.removeAllViews();
		// Before each tag is added, the strip is measured at its natural width. Once that width
		// passes half the screen, trailing tags are removed until it fits within half + 20 or one
		// tag is left. "更多" is then appended and the loop stops. For example, with a 1080 px
		// screen the limits are 540 and 560. If three tags measure 600, the fourth pass removes
		// the third tag and then adds "更多". If the last tag pushes the strip past the limit, the
		// loop simply ends with no check.
		if(keyParament.size() > 0){
			// UNSPECIFIED specs make measure report the width the children want, unconstrained by
			// the row's actual size.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			holder.keyParament.removeAllViews();
			for(int i = 0; i < keyParament.size(); i ++){
				holder.keyParament.measure(w, h);
				if(holder.keyParament.getMeasuredWidth() > screenWidth / 2){
					if(holder.keyParament.getMeasuredWidth() > screenWidth / 2 + 20){
						holder.keyParament.measure(w, h);
						// The child-count guard keeps at least one tag, even when that tag alone
						// is wider than the limit.
						while(holder.keyParament.getChildCount() > 1 && 
								holder.keyParament.getMeasuredWidth() > screenWidth / 2 + 20){
							holder.keyParament.removeViewAt(holder.keyParament.getChildCount() - 1);
							holder.keyParament.measure(w, h);
						}
					}
					holder.keyParament.measure(w, h);
					// The width of "更多" itself is not counted, so the finished strip can exceed
					// half + 20 by that label's width.
					if(holder.keyParament.getMeasuredWidth() < screenWidth / 2 + 20){
						addTagView(holder.keyParament, "更多", w, h);
					}
					break;
				}
				addTagView(holder.keyParament, keyParament.get(i).toString(), w, h);
			}
		}
		// Effectively-final copy so the anonymous listener can reach this row's views.
		final ViewHolder imageHolder = holder;
		holder.produce_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		// The placeholder is reset before every load, so a recycled row does not show the previous
		// part's image while the new one downloads.
		holder.produce_logo.setImageResource(R.drawable.coupon_default_list_pic);
		ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" +
				GetBitmapTask.getStringParams(params), holder.produce_logo, 
				BitmapHelp.getDisplayImageOptions(mContext), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The matrix scales the drawable uniformly by view width / drawable width and
				// centres it in the view. For example, a 400x300 drawable in a 200x150 view is
				// moved to (-200,-150), scaled by 0.5, and shifted to (100,75), so it fills the
				// view exactly. Pictures with a different aspect ratio are cropped vertically or
				// leave empty bands above and below.
				imageHolder.produce_logo.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
				float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
				float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
				float dh = imageHolder.produce_logo.getDrawable().getIntrinsicHeight();
				float dw = imageHolder.produce_logo.getDrawable().getIntrinsicWidth();
				Matrix matrix = new Matrix();
				matrix.preTranslate(-dw / 2,-dh / 2);
				matrix.postScale((ivw) / dw,(ivw) / dw);
				matrix.postTranslate(ivw / 2,ivh / 2);
				imageHolder.produce_logo.setImageMatrix(matrix);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView produce_logo;
		TextView coupon_name;
		TextView subName;
		TextView discount_price;
		TextView old_price;
		TextView coupon_buyed_sum;
		TextView part_level;
		TextView packingUnit;
		TextView originalGoods;
		TextView store;
		public LinearLayout keyParent;
		LinearLayout keyParament;
	}
	
	/**
	 * 该方法用于为关键参数容器添加一个显示标签的TextView
	 * @param l 关键参数容器
	 * @param tag 标签内容
	 * @param w 测量宽度用的MeasureSpec
	 * @param h 测量高度用的MeasureSpec
	 */
	private void addTagView(LinearLayout l, String tag, int w, int h){
		// Builds one grey tag with white 12sp text, padding of 5 px on each side and a right
		// margin of 5 px. The text is limited to one line and ends with an ellipsis when too long.
		TextView txt = new TextView(mContext);
		txt.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ligth));
		txt.setTextColor(android.graphics.Color.WHITE);
		txt.setTextSize(12);
		txt.setPadding(5, 0, 5, 0);
		txt.setText(tag);
		//限制参数最多显示一行
		txt.setMaxLines(1);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		// This measurement only feeds the log line. The fitting decisions in getView measure the
		// whole container instead.
		txt.measure(w, h);
		Log.d("-------------txt width", "" + txt.getMeasuredWidth());
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 0, 5, 0);
		l.addView(txt, layoutParam);
	}
}
