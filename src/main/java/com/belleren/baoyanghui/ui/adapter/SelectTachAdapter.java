/*
 * Binds a list of TechnicianInfo records to list rows. Position 0 is a separate header layout that
 * receives no data, and every other position is filled from its record. getView inflates a layout
 * per view type and caches child views in a ViewHolder stored as the row's tag. When a row is
 * reused, getView first resets its stars, avatar and brand tags, then fills them again. The avatar
 * is fetched through the shared ImageLoader and rescaled with a matrix once loading completes,
 * while brand names are added as small tag views until the row's measured width passes half the
 * screen.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择技师
 *
 */
public class SelectTachAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<TechnicianInfo> dataList;
	private int screenWidth;

	/**
	 * The screen width is read once here because getView compares the brand row's measured width
	 * against half of it.
	 */
	public SelectTachAdapter(Activity context){
		mContext=context;
		inflater = LayoutInflater.from(context);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * Unlike the one-argument constructor, this one sets the list at once; with the other,
	 * setDataList must run before the list asks for its count, since getCount reads dataList
	 * directly.
	 */
	public SelectTachAdapter(Activity context, List<TechnicianInfo> dataList) {
		setDataList(dataList);
		mContext = context;
		inflater = LayoutInflater.from(context);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * Only the reference is replaced; the list redraws only when the caller also calls
	 * notifyDataSetChanged.
	 */
	public void setDataList(List<TechnicianInfo> dataList) {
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
	public int getViewTypeCount() {
		return 2;
	}

	// the first row uses its own layout, so it must not be recycled for technician rows
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// A header row gets a ViewHolder whose fields all stay null, so only type-1 rows may
			// touch the holder's views.
			holder = new ViewHolder();
			if (position == 0) {
				convertView = inflater.inflate(R.layout.select_tech_item, null);
			} else {
				convertView = inflater.inflate(R.layout.technicain_item, null);
				holder.mImage = (ImageView) convertView.findViewById(R.id.store_produce_logo);
				holder.mTecName = (TextView) convertView.findViewById(R.id.store_name);
				holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
				holder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.mCommentcount = (TextView) convertView.findViewById(R.id.tv_evaluate);
				holder.comment_star_txt = (TextView) convertView.findViewById(R.id.comment_star_txt);
				holder.levelTxt = (TextView) convertView.findViewById(R.id.tv_level);
				holder.workYearTxt = (TextView) convertView.findViewById(R.id.tv_work_year);
				holder.priseTxt = (TextView) convertView.findViewById(R.id.tv_praise);
				holder.mStatus = (TextView) convertView.findViewById(R.id.status_txt);
				holder.mIdTxt = (TextView) convertView.findViewById(R.id.user_id_txt);
				holder.brandLayout = (LinearLayout) convertView.findViewById(R.id.brand_layout);
				holder.feeTxt = (TextView) convertView.findViewById(R.id.fee_txt);
				int[] img_id = {
						R.id.store_comment_star1,
						R.id.store_comment_star2,
						R.id.store_comment_star3,
						R.id.store_comment_star4,
						R.id.store_comment_star5};
				for (int i = 0; i < img_id.length; i++) {
					holder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The header row has nothing to bind.
		if (position == 0) {

		} else {
			// The id text and the address block are hidden on every technician row, so the id text
			// set further down is not shown.
			holder.mIdTxt.setVisibility(View.GONE);
			convertView.findViewById(R.id.address_layout).setVisibility(View.GONE);
			holder.feeTxt.setVisibility(View.VISIBLE);
			holder.feeTxt.setText("服务费+" + dataList.get(position).getPriceAdditionRate() + "%");
			holder.priseTxt.setText("" + dataList.get(position).getPraiseCount());

			// All five stars are reset first because a recycled row may still show an earlier
			// technician's score; the loops below then fill only as many stars as this score
			// needs.
			for (int i = 0; i < 5; i++) {
				holder.stars[i].setBackgroundResource(R.drawable.star_nostuff_icon);
			}
			// Cancelling the pending load on this ImageView stops an earlier row's avatar from
			// arriving after the view is recycled. The default picture stays when there is no icon
			// name.
			ImageLoader.getInstance().cancelDisplayTask(holder.mImage);
			holder.mImage.setImageResource(R.drawable.tech_default_pic);
			holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (dataList.get(position).getIconName() != null) {
				// These are the query parameters of the download request. The width is the
				// img_width dimension in pixels.
				Map<String, String> params = new HashMap<String, String>();
				params.put("operate", "GET");
				params.put("request_content", "download");
				params.put("file_name", dataList.get(position).getIconName());
				int width = mContext.getResources().getDimensionPixelSize(R.dimen.img_width);
				params.put("width", "" + width);
				// A final copy is needed so that the anonymous listener can reach the holder.
				final ViewHolder holder1 = holder;
				ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params),
						holder.mImage, BitmapHelp.getDisplayImageOptions(R.drawable.tech_default_pic, false), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The matrix moves the image centre to the origin, scales both
								// axes by ivw/dw so the width fills the view and the aspect ratio
								// is kept, then moves the image to the view centre. For example, a
								// 200x100 image in a 100x80 view is scaled by 0.5 to 100x50 and
								// spans y 15 to 65.
								holder1.mImage.setScaleType(ImageView.ScaleType.MATRIX);
								float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
								float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
								// 计算配置矩阵使图片填满并且居中显示
								float dh = holder1.mImage.getDrawable().getIntrinsicHeight();
								float dw = holder1.mImage.getDrawable().getIntrinsicWidth();
								Matrix matrix = new Matrix();
								matrix.preTranslate(-dw / 2, -dh / 2);
								matrix.postScale(ivw / dw, ivw / dw);
								matrix.postTranslate(ivw / 2, ivh / 2);
								holder1.mImage.setImageMatrix(matrix);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			}
			holder.mTecName.setText(dataList.get(position).getRealname());
			holder.mDistance.setText(MyMapUtil.getDistance(dataList.get(position).getGpsLocation()));
			holder.mCommentcount.setText(dataList.get(position).getCommentCount() + "条评价");
			// The score picks the stars. For a score of 3.5, the integer part 3 fills stars 0 to
			// 2, and the fraction above zero makes star 3 a half star; a score of 3.0 gives three
			// full stars and no half star.
			double level = dataList.get(position).getEvaluation();
			Log.d("level--------", level + "++++++++++++++");
			for (int i = 0; i < (int) level; i++) {
				holder.stars[i].setBackgroundResource(R.drawable.star_stuff_icon);
			}
			if ((level - (int) level) > 0.0) {
				holder.stars[(int) level].setBackgroundResource(R.drawable.star_halfstuff_icon);
			}

			if (TextUtils.isEmpty(dataList.get(position).getLevelName())) {
				holder.levelTxt.setVisibility(View.GONE);
			} else {
				holder.levelTxt.setVisibility(View.VISIBLE);
				holder.levelTxt.setText(dataList.get(position).getLevelName());
			}
			// The score is printed with one decimal, so 3.5 becomes "3.5分".
			holder.comment_star_txt.setText(String.format("%.1f", level) + "分");
			// A work year of 0 hides the label instead of showing "0年".
			if (dataList.get(position).getWorkYear() == 0) {
				holder.workYearTxt.setVisibility(View.GONE);
			} else {
				holder.workYearTxt.setVisibility(View.VISIBLE);
				holder.workYearTxt.setText(dataList.get(position).getWorkYear() + "年");
			}
			// The status label is shown only when the status equals 2.
			if (dataList.get(position).getStatus() != 2) {
				holder.mStatus.setVisibility(View.GONE);
			} else {
				holder.mStatus.setVisibility(View.VISIBLE);
			}
			holder.mIdTxt.setText("(No." + dataList.get(position).getTechnicianId() + ")");
			if (TextUtils.isEmpty(dataList.get(position).getPlaceName())) {
				// INVISIBLE keeps the address line's space in the row, while GONE would collapse
				// it.
				holder.mAddress.setVisibility(View.INVISIBLE);
			} else {
				holder.mAddress.setVisibility(View.VISIBLE);
				holder.mAddress.setText("地址:" + dataList.get(position).getPlaceName());
			}
			ArrayList<String> brands = dataList.get(position).getCarBrandNames();
			// Tags from a recycled row are removed before this row's brands are added.
			holder.brandLayout.removeAllViews();
			if (brands.size() > 0) {
				// UNSPECIFIED specs measure the layout at its natural width, so getMeasuredWidth
				// reports the total width of the tags added so far.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				holder.brandLayout.removeAllViews();
				for (int k = 0; k < brands.size(); k++) {
					// Each pass measures the tags already added, and adding stops once they exceed
					// half the screen width. On a 1080px screen the limit is 540px.
					holder.brandLayout.measure(w, h);
					if (holder.brandLayout.getMeasuredWidth() > screenWidth / 2) {
						if (holder.brandLayout.getMeasuredWidth() > (screenWidth / 2 + 20)) {
							holder.brandLayout.measure(w, h);
							// When the row exceeds the limit by more than 20px (560px in that
							// example), trailing tags are dropped one at a time until it fits or
							// only one tag remains.
							while (holder.brandLayout.getChildCount() > 1
									&& (holder.brandLayout.getMeasuredWidth() > screenWidth / 2 + 20)) {
								holder.brandLayout.removeViewAt(holder.brandLayout.getChildCount() - 1);
								holder.brandLayout.measure(w, h);
							}
						}
						holder.brandLayout.measure(w, h);
						// A "更多" tag is appended only if the trimmed row is narrower than limit
						// plus 20, and the break ends the brand loop.
						if (holder.brandLayout.getMeasuredWidth() < (screenWidth / 2 + 20)) {
							addTagView(holder.brandLayout, "更多", w, h);
						}
						break;
					}
					addTagView(holder.brandLayout, brands.get(k), w, h);
				}
			}
		}

		return convertView;
	}

	/**
	 * Builds one brand tag with 12sp white text on grey, 5px horizontal padding and a 5px right
	 * margin. The measure call here only feeds the log line.
	 */
	private void addTagView(LinearLayout l, String tag, int w, int h) {
		TextView txt = new TextView(mContext);
		txt.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ligth));
		txt.setTextColor(0xffffffff);
		txt.setTextSize(12);
		txt.setPadding(5, 0, 5, 0);
		txt.setText(tag);
		txt.measure(w, h);
		Log.d("-------------txt width", "" + txt.getMeasuredWidth());
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 0, 5, 0);
		l.addView(txt, layoutParam);
	}

	/**
	 * Holds the child views of one technician row; they are looked up once at inflation and reused
	 * with the row.
	 */
	class ViewHolder {
		ImageView mImage;// 技师头像

		TextView mTecName;// 技师姓名

		TextView mIdTxt;//id

		TextView mDistance;// 技师距离用户距离

		TextView mAddress;//地址

		ImageView mCommentStar1;// 1-5星评分

		ImageView mCommentStar2;

		ImageView mCommentStar3;

		ImageView mCommentStar4;

		ImageView mCommentStar5;

		/**
		 * The array slots 0 to 4 hold store_comment_star1 to store_comment_star5 in order, filled
		 * when the row is inflated.
		 */
		ImageView stars[] = new ImageView[5];
		TextView mCommentcount;// 技师评价条数

		TextView comment_star_txt;

		TextView levelTxt;

		TextView workYearTxt;

		TextView priseTxt;

		TextView mStatus;

		LinearLayout brandLayout;

		TextView feeTxt;

	}
}
