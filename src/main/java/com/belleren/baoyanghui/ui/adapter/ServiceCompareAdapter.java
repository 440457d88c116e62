/*
 * Binds a list of ServiceInfo records into rows of a store comparison list. Each row shows a logo
 * loaded through Universal Image Loader, badges switched by string flags, business tags fitted
 * into about half the screen width, a five-star rating, the distance, and an expandable list of
 * priced service parts. setDataList must run before the adapter is attached, because getCount and
 * getView read dataList directly. Expand and selection state is kept on the ServiceInfo objects,
 * so it survives view recycling and is restored on every bind.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCompareAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Screen width in pixels, read once in the constructor; the tag-fitting loop in getView
	 * compares layout widths against half of it.
	 */
	private int screenWidth;
	private List<ServiceInfo> dataList;
	
	private ServiceInfo temp;
	private View tempView;
	
	/**
	 * Slide animations built by initAnimations; only mShowAction is started, when a row expands.
	 */
	TranslateAnimation mShowAction, mHiddenAction ;
	
	/**
	 * Takes an Activity rather than a plain Context because reading display metrics needs
	 * getWindowManager.
	 */
	public ServiceCompareAdapter(Activity context)
	{
		this.mContext = (Context) context;
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context);
		this.inflater = LayoutInflater.from(context);
		
		initAnimations();
		DisplayMetrics metric =  new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
	}
	
	/**
	 * Stores the list reference as given, so expand and selection flags set by the click handlers
	 * change the caller's own ServiceInfo objects. It does not call notifyDataSetChanged itself.
	 */
	public void setDataList(List<ServiceInfo> dataList)
	{
		this.dataList = dataList;
	}
	
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once per inflated row and kept in a ViewHolder stored as the
		// view's tag; recycled rows reuse that holder.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_service_compare_item, null);
			holder.mProduceLogo=(ImageView) convertView.findViewById(R.id.store_produce_logo);
			holder.mStoreName=(TextView) convertView.findViewById(R.id.store_name);
			holder.mStoreA = (TextView) convertView.findViewById(R.id.store_a);
			holder.mStoreAuthentic=(TextView) convertView.findViewById(R.id.store_authentic);
			holder.mStoreCoupon=(TextView) convertView.findViewById(R.id.store_coupon);
			holder.mStoreCode=(TextView) convertView.findViewById(R.id.store_code);
			holder.mStoreTicket=(TextView) convertView.findViewById(R.id.store_ticket);
			
			holder.businessLayout = (LinearLayout) convertView.findViewById(R.id.ll_business_item);
		
			holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.mDistance=(TextView) convertView.findViewById(R.id.tv_distance);
			holder.mEvaluate=(TextView) convertView.findViewById(R.id.tv_evaluate);
			int[] img_id={R.id.store_comment_star1,R.id.store_comment_star2,R.id.store_comment_star3,R.id.store_comment_star4,R.id.store_comment_star5};
			for(int i=0;i<img_id.length;i++)
		 	{   holder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);}

			holder.select_service_icon = (ImageView) convertView.findViewById(R.id.select_service_icon);
			holder.open_or_close_icom = (ImageView) convertView.findViewById(R.id.open_or_close_icom);
			holder.service_item_title_layout = (LinearLayout) convertView.findViewById(R.id.service_item_title_layout);
			holder.service_item_layout = (LinearLayout) convertView.findViewById(R.id.service_item_layout);
			holder.open_or_close_layout = (RelativeLayout) convertView.findViewById(R.id.open_or_close_layout);
			holder.all_price = (TextView) convertView.findViewById(R.id.all_price);
			holder.service_item = (LinearLayout) convertView.findViewById(R.id.service_item);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The part section is hidden on every bind, whether the row is new or recycled.
		convertView.findViewById(R.id.service_part_layout_id).setVisibility(View.GONE);
		
		// Resets all five stars to empty before the rating fills them, because a recycled row may
		// still show the previous record's stars.
		for(int i = 0;i < 5; i++)
				holder.stars[i].setBackgroundResource(R.drawable.star_nostuff_icon);
		
		if (dataList.get(position).getAuthLevel() == null){
			holder.mStoreA.setVisibility(View.GONE);
		}else {

			holder.mStoreA.setVisibility(View.VISIBLE);
			holder.mStoreA.setText(dataList.get(position).getAuthLevel());				}

		// The logo URL is the files server URL plus a query string built from these three
		// parameters by GetBitmapTask.getStringParams.
		if (dataList.get(position).getImageName() != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", dataList.get(position).getImageName());
		
			ImageLoader.getInstance().displayImage(Constant.FilesServerUrl
					+ "?" + GetBitmapTask.getStringParams(params), holder.mProduceLogo,
					BitmapHelp
							.getDisplayImageOptions(mContext, false),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							
							// scale the logo to the crop width and center it
							holder.mProduceLogo.setScaleType(ScaleType.MATRIX);
							// The scale uses the width ratio on both axes, which keeps the aspect
							// ratio. Example: a 200x100 drawable and a 100x80 crop. It is centred
							// on the origin (x -100..100, y -50..50), scaled by 0.5 (x -50..50, y
							// -25..25), then moved by (50,40), so it spans x 0..100 and y 15..65.
							float cropHeight = (float) mContext.getResources()
									.getDimensionPixelSize(R.dimen.img_height2);
							float cropWidth = (float) mContext.getResources()
									.getDimensionPixelSize(R.dimen.img_width2);
							float drawableHeight = holder.mProduceLogo
									.getDrawable().getIntrinsicHeight();
							float drawableWidth = holder.mProduceLogo
									.getDrawable().getIntrinsicWidth();
							Matrix matrix = new Matrix();
							matrix.preTranslate(-drawableWidth / 2,
									-drawableHeight / 2);
							matrix.postScale(cropWidth / drawableWidth,
									cropWidth / drawableWidth);
							matrix.postTranslate(cropWidth / 2,
									cropHeight / 2);
							holder.mProduceLogo.setImageMatrix(matrix);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							
						}
					});
		} else {
			// Cancels any pending load and clears the image, so a recycled row with no image name
			// does not show the logo of its previous record.
			ImageLoader.getInstance().cancelDisplayTask(holder.mProduceLogo);
			holder.mProduceLogo.setImageDrawable(null);
		}
		holder.mStoreName.setText(dataList.get(position).getPlaceName());
		
		holder.mAddress.setText(dataList.get(position).getAddress());
		// The coupon badge appears only when the flag string is exactly "1".
		if (dataList.get(position).getHasCoupon().equals("1"))
		{
			holder.mStoreCoupon.setVisibility(View.VISIBLE);
		}
		else
			holder.mStoreCoupon.setVisibility(View.GONE);
		
		//平台认证
		if (dataList.get(position).getStatus().equals("2"))
		{
			holder.mStoreAuthentic.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mStoreAuthentic.setVisibility(View.GONE);
		}
		//服务时间和邀请码
		if ((dataList != null && dataList.get(position).getHasDiscountTime() != null && dataList.get(position).getHasDiscountTime().equals("1")))
		{
			holder.mStoreTicket.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mStoreTicket.setVisibility(View.GONE);
		}
		if ((dataList != null && dataList.get(position).getHasDiscountCode() != null && Util.parseInt(dataList.get(position).getHasDiscountCode()) > 0))
		{
			holder.mStoreCode.setVisibility(View.VISIBLE);
		}
		else
			holder.mStoreCode.setVisibility(View.GONE);
		
		//业务范围
		String[] bus = dataList.get(position).getBusinessItem().split(",");
		if(bus.length>0)
		{
			// UNSPECIFIED specs let the tag row report its natural, unconstrained width on each
			// measure call.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			
			// Clears the previous record's tags from a recycled row before they are rebuilt.
			holder.businessLayout.removeAllViews();
			
			// Before adding each tag, the row is measured. Once it is wider than half the screen,
			// trailing tags are removed while it exceeds half plus 20 px and more than one
			// remains. If it then fits under that limit, an overflow tag is appended, and the loop
			// stops. Example with screenWidth 1080 (limits 540 and 560): a width of 580 drops the
			// last tag; a width of 550 removes nothing but still adds the overflow tag.
			for(int i = 0;i<bus.length;i++)
			{
				holder.businessLayout.measure(w, h);
				if(holder.businessLayout.getMeasuredWidth() > screenWidth /2)
				{
					if(holder.businessLayout.getMeasuredWidth() > screenWidth /2+20)
					{
						holder.businessLayout.measure(w, h);
						while(holder.businessLayout.getChildCount()>1 && holder.businessLayout.getMeasuredWidth() > screenWidth /2+20)
						{
							holder.businessLayout.removeViewAt(holder.businessLayout.getChildCount()-1);				
							holder.businessLayout.measure(w, h);
						}
					}
					
					holder.businessLayout.measure(w, h);
					if(holder.businessLayout.getMeasuredWidth() < screenWidth /2+20)
					{	
						addTagView(holder.businessLayout,"更多",w,h);					
					}
					// Stops after the first overflow, so later tags are never added.
					break;
				}
				addTagView(holder.businessLayout,bus[i],w,h);
			}
		}
		
		// Fills one star per whole point and a half star for any fraction. For example, 3.5 fills
		// stars 0 to 2 and half-fills star 3, while 4.0 fills four stars and no half star.
		double level = Util.parseDouble(dataList.get(position).getEvaluation());
		for (int i = 0; i < (int) level; i++) {
			
			holder.stars[i].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if(level - (int)level > 0)
			holder.stars[(int)level].setBackgroundResource(R.drawable.star_halfstuff_icon);
		
		// The rating is parsed again for display, so a value of 4.5 shows as "4.5" followed by the
		// score suffix.
		holder.mEvaluate.setText(Util.parseDouble(dataList.get(position).getEvaluation())+"分");
		holder.mDistance.setText(MyMapUtil.getDistance(dataList.get(position).getGpsLocation()));
		
		//服务内容处理
		if(dataList.get(position).isExpand())
		{	
			holder.service_item_title_layout.setVisibility(View.VISIBLE);
			holder.open_or_close_icom.setBackgroundResource(R.drawable.open_layout_icon);
			showServiceItem(dataList.get(position).getDetailSet(),holder.service_item_layout,""+dataList.get(position).getTotalPrice());
		}
		
		else {
			holder.service_item_title_layout.setVisibility(View.GONE);
			holder.open_or_close_icom.setBackgroundResource(R.drawable.close_layout_icon);
		}// end of else
		
		if (!dataList.get(position).getIsSelected()){
			holder.select_service_icon.setImageResource(R.drawable.service_noselect);
		}else {
			holder.select_service_icon.setImageResource(R.drawable.service_selected_icon);
		}
		
		// The listener is replaced on every bind, so the captured position and holder always match
		// the record currently shown in this row.
		holder.open_or_close_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 0 is View.VISIBLE. The row's current visibility decides the toggle direction,
				// and the new state is written back to the record so later binds agree.
				if(holder.service_item_title_layout.getVisibility()==0){
					dataList.get(position).setExpand(false);
					holder.service_item_title_layout.setVisibility(View.GONE);
					holder.open_or_close_icom.setBackgroundResource(R.drawable.close_layout_icon);
					// Collapsing removes the part rows; expanding rebuilds them through
					// showServiceItem and plays the slide-in on the title and toggle areas.
					holder.service_item_layout.removeAllViews();
				}else{
					dataList.get(position).setExpand(true);
					holder.service_item_title_layout.setVisibility(View.VISIBLE);
					holder.service_item_title_layout.startAnimation(mShowAction);
					holder.open_or_close_layout.startAnimation(mShowAction);
					holder.open_or_close_icom.setBackgroundResource(R.drawable.open_layout_icon);
					showServiceItem(dataList.get(position).getDetailSet(),holder.service_item_layout,""+dataList.get(position).getTotalPrice());
				}
			}
		});
		
		
		// Keeps a single selection: every record is cleared and then the clicked one is marked,
		// and notifyDataSetChanged redraws every row's icon.
		holder.select_service_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0 ;i<dataList.size();i++){
					dataList.get(i).setIsSelected(false);
				}
				dataList.get(position).setIsSelected(true);
                 
                ServiceCompareAdapter.this.notifyDataSetChanged();
			}
		});
		
		// The total is formatted with two decimals, using the same pattern as each part price.
		holder.all_price.setText("￥"+String.format("%.2f",dataList.get(position).getTotalPrice()));

		return convertView;
	}
	
	/**
	 * Appends one grey, single-line, end-ellipsized tag with a 5 px right margin. The measure call
	 * only feeds the debug log; getView re-measures the whole row itself.
	 */
	private void addTagView(LinearLayout layout,String tag,int w,int h)
	{
		TextView txt = new TextView(mContext);
		txt.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ligth));
		txt.setTextColor(Color.WHITE);
		// Text size 12 is in sp; padding and margins here are raw pixels.
		txt.setTextSize(12);
		txt.setPadding(5, 0, 5, 0);
		
		txt.setText(tag);				
		txt.setMaxLines(1);				
		txt.setEllipsize(TextUtils.TruncateAt.END);
		txt.measure(w, h);
		Log.d("-------------txt width", ""+txt.getMeasuredWidth());
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 0, 5, 0);
		layout.addView(txt, layoutParam);					
		
	}
	/**
	 * Clears the container first, so repeated expands do not duplicate rows. Each part then gets a
	 * 60 px RelativeLayout row and a 2 px separator. The part prices are summed only so the log
	 * line can compare them with the passed total.
	 */
	private void showServiceItem(List<PartEntity> detailSet,LinearLayout container,String allPrice)
	{
		// One LayoutParams instance is shared by every part row.
		RelativeLayout.LayoutParams layoutParams 
		= new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 60);
		
		double packagePrice = 0;
		container.removeAllViews();
		for(int i=0;i<detailSet.size();i++)
		{
			RelativeLayout layout = new RelativeLayout(mContext);
			layout.setLayoutParams(layoutParams);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(68, 0, 32, 0);
			
			// The service description stays at the left, vertically centred.
			TextView txtContent = new TextView(mContext);
			RelativeLayout.LayoutParams txtContentParams 
			= new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			txtContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
			txtContent.setLayoutParams(txtContentParams);
			txtContent.setText(detailSet.get(i).getServiceContent());
			txtContent.setTextColor(mContext.getResources().getColor(R.color.black));
			layout.addView(txtContent);
			
			// The price is right-aligned in the row.
			TextView txtTotalPrice = new TextView(mContext);
			txtTotalPrice.setId(987);
			RelativeLayout.LayoutParams txtTotalPriceParams 
			= new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			txtTotalPriceParams.addRule(RelativeLayout.CENTER_VERTICAL);
			txtTotalPriceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			txtTotalPrice.setLayoutParams(txtTotalPriceParams);
			txtTotalPrice.setGravity(Gravity.RIGHT);
			txtTotalPrice.setText("￥"+String.format("%.2f",detailSet.get(i).getPrice()));
			txtTotalPrice.setTextColor(mContext.getResources().getColor(R.color.black));	
			layout.addView(txtTotalPrice);
			
			packagePrice += detailSet.get(i).getPrice();
			container.addView(layout);
			
			//numTxt line
			TextView numTxt = new TextView(mContext);
			numTxt.setTextColor(mContext.getResources().getColor(R.color.black));
			RelativeLayout.LayoutParams numTxtParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			numTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);
			numTxtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The "xN" count is also right-aligned, but pushed left by twice the size_avatar
			// dimension so it sits beside the price instead of on top of it.
			numTxtParams.setMargins(0, 0, 
					mContext.getResources().getDimensionPixelOffset(R.dimen.size_avatar) * 2, 0);
			numTxt.setLayoutParams(numTxtParams);
			numTxt.setText("x"+detailSet.get(i).getCount());
			layout.addView(numTxt);
		
			
			// separator line
			LinearLayout.LayoutParams lineParams 
			 = new LinearLayout.LayoutParams(
			 LinearLayout.LayoutParams.MATCH_PARENT, 2);
			// The separator spans the container width minus 30 px on each side.
			lineParams.setMargins(30, 0, 30, 0);
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(lineParams);
			imageView.setBackgroundResource(R.drawable.line_bk);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			
		}
		
		// Logs the total passed in next to the summed part prices, both for the same record.
		Log.e("ServiceCompareAdpater", allPrice+"====="+String.format("%.2f",packagePrice));
	}
	
	/**
	 * Caches one row's child views, so getView avoids repeated findViewById calls on recycled
	 * rows.
	 */
	class ViewHolder{
		ImageView mProduceLogo;
		TextView mStoreName;
		TextView mStoreAuthentic;
		TextView mStoreCoupon;
		TextView mStoreCode;
		TextView mStoreTicket;
		TextView mStoreA;
		
		private LinearLayout businessLayout;
		
		TextView mAddress;
		TextView mDistance;
		ImageView mCommentStar1, mCommentStar2, mCommentStar3, mCommentStar4,
		mCommentStar5;
		/**
		 * Holds the five star views in the order of the ids star1 to star5, so index i is the
		 * (i+1)-th star.
		 */
		ImageView[] stars = new ImageView[5];
		
		TextView mEvaluate;
		
		ImageView select_service_icon;
		ImageView open_or_close_icom;
		LinearLayout service_item;
		LinearLayout service_item_layout;
		LinearLayout service_item_title_layout;
		RelativeLayout open_or_close_layout;
		TextView all_price;
	}
	
	/**
	 * Show slides a view from one own height above down into place; hidden does the reverse. Both
	 * take 500 ms.
	 */
	private void initAnimations() {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
        		Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        mHiddenAction.setDuration(500);
    }
}
