/*
 * Turns a list of RecommendPart records into rows that compare stores offering a parts bundle:
 * logo, name, badges, star rating, distance, a struck-through guide total and the bundle price.
 * getView binds every field of a recycled row and resets each field it sets, so no leftover state
 * from an earlier item shows through. The expand and selected flags are stored on the
 * RecommendPart items themselves, so a row redraws in the same state after scrolling. Expanding a
 * row calls showServiceItem to inflate one line per PartEntity, and tapping the select icon makes
 * that item the only selected one and refreshes the list. setDataList must be called before the
 * list asks for its count, because dataList starts out null.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.belleren.baoyanghui.entity.RecommendPart;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartCompareAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
    private LayoutInflater inflater;
	private List<RecommendPart> dataList;
	private Context mContext;
    TranslateAnimation mShowAction;
    TranslateAnimation mHiddenAction;
    private RecommendPart temp;
    private View tempView;
    /**
     * Display width in pixels, read once in the constructor; half of it is the width budget for
     * the business tag row.
     */
    private int screenWidth;
    
    /**
     * Caches a row's child views once per inflated row and is stored as the row's tag; the five
     * star views are kept in the stars array so they can be filled by index from the rating.
     */
    class ViewHolder {
		ImageView mProduceLogo;
		TextView mStoreName;
		TextView mStoreA;
		TextView mAddress;
		ImageView mCommentStar1;
		ImageView mCommentStar2;
		ImageView mCommentStar3;
		ImageView mCommentStar4;
		ImageView mCommentStar5;
		TextView mStoreAuthentic;
		TextView mStoreCoupon;
		TextView mStoreCode;
		TextView mStoreTicket;
		ImageView[] stars = new ImageView[5];
		TextView mEvaluate;
		TextView mDistance;
		TextView all_price;
		TextView old_price;
		ImageView select_service_icon;
		LinearLayout service_item;
		LinearLayout service_item_layout; //项目内容列表
		LinearLayout service_item_title_layout; //项目内容标题
		ImageView open_or_close_icom;
		RelativeLayout open_or_close_layout;
		private LinearLayout businessLayout;
	}
    
	/**
	 * Needs an Activity rather than a plain Context because the display width comes from its
	 * WindowManager; the animations are built once here and shared by every row.
	 */
	public PartCompareAdapter(Activity context){
		mContext = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
        inflater = LayoutInflater.from(context);
        initAnimations();
        DisplayMetrics metric = new DisplayMetrics();  
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);  
		screenWidth = metric.widthPixels;
	}
	
	/**
	 * Stores the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the list itself; this adapter later writes the expand and selected flags into these same
	 * items.
	 */
	public void setDataList(List<RecommendPart> dataList){
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		// Requires setDataList to have been called first, since dataList is null until then.
		return this.dataList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_service_compare_item,
					null);
			holder.mProduceLogo = (ImageView) convertView
					.findViewById(R.id.store_produce_logo);
			holder.mStoreName = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.mStoreA = (TextView) convertView
					.findViewById(R.id.store_a);
			holder.mStoreAuthentic = (TextView) convertView
					.findViewById(R.id.store_authentic);
			holder.mStoreCoupon = (TextView) convertView
					.findViewById(R.id.store_coupon);
			holder.mStoreCode = (TextView) convertView
					.findViewById(R.id.store_code);
			holder.mStoreTicket = (TextView) convertView
					.findViewById(R.id.store_ticket);
			holder.businessLayout = (LinearLayout) convertView.findViewById(R.id.ll_business_item);
			holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.mEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			int[] img_id = { R.id.store_comment_star1, R.id.store_comment_star2,
					R.id.store_comment_star3, R.id.store_comment_star4,
					R.id.store_comment_star5 };
			for (int i = 0; i < img_id.length; i++) {
				holder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
			}
			holder.select_service_icon = (ImageView) convertView.findViewById(R.id.select_service_icon);
			holder.open_or_close_icom = (ImageView) convertView.findViewById(R.id.part_open_or_close_icom);
			holder.service_item_title_layout = (LinearLayout) convertView.findViewById(R.id.part_item_title_layout);
			holder.service_item_layout = (LinearLayout) convertView.findViewById(R.id.part_item_layout);
			holder.open_or_close_layout = (RelativeLayout) convertView.findViewById(R.id.part_open_or_close_layout);
			holder.all_price = (TextView) convertView.findViewById(R.id.part_all_price);
			holder.old_price = (TextView) convertView.findViewById(R.id.part_old_price);
			holder.service_item = (LinearLayout) convertView.findViewById(R.id.service_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row layout holds both a part section and a compare section, and this adapter always
		// shows the part section and hides the other one.
		convertView.findViewById(R.id.service_part_layout_id).setVisibility(android.view.View.VISIBLE);//显示部件项目
		convertView.findViewById(R.id.service_compare_layout_id).setVisibility(android.view.View.GONE);//隐藏对比项目
		//初始化星体    
	    for (int i = 0; i < 5; i++) {
	    	holder.stars[i].setBackgroundResource(R.drawable.star_nostuff_icon);
	    }
	    if (dataList.get(position).getAuthLevel() == null ) {
	    	holder.mStoreA.setVisibility(android.view.View.GONE);
	    } else {
	    	holder.mStoreA.setVisibility(android.view.View.VISIBLE);
	    	holder.mStoreA.setText(dataList.get(position).getAuthLevel());
	    }
	    
	    // The logo is fetched from the file server with a GET download query whose file_name is
	    // the place photo, and ImageLoader then loads that URL into the logo view.
	    if(dataList.get(position).getPlacePhoto() != null){
	    	Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");					
			params.put("file_name", dataList.get(position).getPlacePhoto());
			// A final copy of the holder so the anonymous listener below can reach the logo view.
			final ViewHolder holderCopy = holder;
			
			ImageLoader.getInstance().displayImage(
					Constant.FilesServerUrl + "?"
							+ GetBitmapTask.getStringParams(params),
							holder.mProduceLogo,
					BitmapHelp.getDisplayImageOptions(mContext, false),
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The matrix moves the drawable's centre to the origin, scales it
							// uniformly by the width ratio alone, then moves it to the view
							// centre. For example, a 200x100 drawable in a 100x80 view scales by
							// 0.5 to 100x50 and is centred at (50,40), so it spans y 15 to 65. A
							// tall image can therefore overflow vertically.
							holderCopy.mProduceLogo.setScaleType( ImageView.ScaleType.MATRIX);
							float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_height2);
							float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_width2);
							float dh = (float) holderCopy.mProduceLogo.getDrawable().getIntrinsicHeight();
							float dw = (float) holderCopy.mProduceLogo.getDrawable().getIntrinsicWidth();
							Matrix matrix = new Matrix();
							matrix.preTranslate(-dw/2, -dh/2);
							matrix.postScale( ivw / dw, ivw / dw);
							matrix.postTranslate(ivw / 2, ivh / 2); 
							holderCopy.mProduceLogo.setImageMatrix(matrix);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
			});
	    } else {
	    	// With no photo, any pending load into this recycled ImageView is cancelled so an
	    	// older request cannot fill it, and the old image is cleared.
	    	ImageLoader.getInstance().cancelDisplayTask(holder.mProduceLogo);
	    	holder.mProduceLogo.setImageDrawable(null);
	    }
	    
	    holder.mStoreName
		.setText(dataList.get(position).getPlaceName());
	    try {
	    	holder.mAddress.setText(dataList.get(position).getAddress());
		} catch (Exception e) {
		}
	    // The coupon badge shows only when hasCoupons is exactly 1.
	    if (dataList.get(position).getHasCoupons() == 1) {
	    	holder.mStoreCoupon.setVisibility(android.view.View.VISIBLE);
	    } else {
	    	holder.mStoreCoupon.setVisibility(android.view.View.GONE);
	    }
	    
	    // The authentic badge shows only when status equals "2"; a null status throws inside the
	    // try and also hides the badge.
	    try {
	    	if (dataList.get(position).getStatus().equals("2")) {
	    		holder.mStoreAuthentic.setVisibility(android.view.View.VISIBLE);
	    	} else {
	    		holder.mStoreAuthentic.setVisibility(android.view.View.GONE);
	    	}
		} catch (Exception e) {
			holder.mStoreAuthentic.setVisibility(android.view.View.GONE);
		}
    	// The ticket badge needs hasDiscountTime equal to 1, and the code badge below needs a
    	// discountCodeRate above 0.
    	if ((dataList!=null) && (dataList.get(position).getHasDiscountTime() == 1)) {
	    	holder.mStoreTicket.setVisibility(android.view.View.VISIBLE);
	    } else {
	    	holder.mStoreTicket.setVisibility(android.view.View.GONE);
	    }
    	if ((dataList!=null) && (dataList.get(position).getDiscountCodeRate() > 0)) {
	    	holder.mStoreCode.setVisibility(android.view.View.VISIBLE);
	    } else {
	    	holder.mStoreCode.setVisibility(android.view.View.GONE);
	    }
    	// 最多显示的商家项目长度
	    String business = dataList.get(position).getBusinessItem();
		// The business items are comma-separated. The layout is cleared, then a tag is appended
		// for each item while the row's natural width (measured with UNSPECIFIED specs) stays
		// within half the screen. Once it is wider, trailing tags are removed, always keeping at
		// least one, until the width is within half plus 20px. A "更多" tag is then added if there
		// is still room, and the loop stops. On a 1080px screen the limits are 540px and 560px.
		String[] bus = business.split(",");
		// 业务项目宽度
		if (bus.length > 0) {
			int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			holder.businessLayout.removeAllViews();
			for (int i = 0; i < bus.length; i++) {
				holder.businessLayout.measure(w, h);
				if (holder.businessLayout.getMeasuredWidth() > screenWidth/2) {
					if (holder.businessLayout.getMeasuredWidth() > ((screenWidth/2) + 20)) {
						holder.businessLayout.measure(w, h);
						while ((holder.businessLayout.getChildCount() > 1)
								&& (holder.businessLayout.getMeasuredWidth() > ((screenWidth/2) + 20))) {
							holder.businessLayout.removeViewAt(holder.businessLayout
									.getChildCount() - 1);
							holder.businessLayout.measure(w, h);
						}
					}
					holder.businessLayout.measure(w, h);
					if (holder.businessLayout.getMeasuredWidth() < ((screenWidth/2) + 20)) {
						addTagView(holder.businessLayout, "更多", w, h);
					}
					break;
				} else {
					addTagView(holder.businessLayout, bus[i],w,h);
				}
			}
		}
    	
    	// A whole rating fills that many stars, and any fractional part adds a half star at the
    	// next index; 3.5 gives three full stars and a half fourth. A value of exactly 5 fills all
    	// five, while a fractional value above 4 would index past the array.
    	double a = Util.parseDouble(dataList.get(position)
				.getEvaluation());
		for (int i = 0; i < (int) a; i++) {
			holder.stars[i].setBackgroundResource(R.drawable.star_stuff_icon);
		}
		if (a - (int) a > 0.0) {
			holder.stars[(int) a].setBackgroundResource(R.drawable.star_halfstuff_icon);
		}
		// Shows the parsed rating followed by "分", such as "3.5分".
		holder.mEvaluate.setText(Util.parseDouble(dataList.get(position).getEvaluation()) + "分");
		
		holder.mDistance.setText(MyMapUtil.getDistance(dataList.get(position).getGpsLocation()));
		// The guide total sums guidingPrice times guidingCount over the parts. For example, 2 ×
		// 30.00 plus 1 × 15.50 gives "￥75.50", shown struck through next to the real price.
		double dd = 0.00; //计算总价
		for(int i=0; i<dataList.get(position).getGoodsPriceDetails().size(); i++){
			int ds = dataList.get(position).getGoodsPriceDetails().get(i).getGuidingCount();
			dd += Util.parseDouble(dataList.get(position).getGoodsPriceDetails().get(i).getGuidingPrice())*ds;
		}
		holder.old_price.setText("￥"+String.format("%.2f", dd));
		// setFlags replaces the paint's whole flag set with the strike-through flag rather than
		// adding to it.
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The expand state comes from the item rather than from the view, so a recycled row
		// matches the item it now shows.
		if(dataList.get(position).isExpand()){
			holder.service_item_title_layout.setVisibility(android.view.View.VISIBLE);
			holder.open_or_close_icom.setBackgroundResource(R.drawable.open_layout_icon);
			showServiceItem(dataList.get(position).getGoodsPriceDetails(), holder.service_item_layout);
		}else{
			holder.service_item_title_layout.setVisibility(android.view.View.GONE);
			holder.open_or_close_icom.setBackgroundResource(R.drawable.close_layout_icon);
			holder.service_item_layout.removeAllViews();
		}
		
		if(!dataList.get(position).isSelected()){
			holder.select_service_icon.setImageResource(R.drawable.service_noselect);
		}else{
			holder.select_service_icon.setImageResource(R.drawable.service_selected_icon);
		}
		final ViewHolder holderCopy2 = holder;
		// The listener treats the title's visibility as the current state and writes the new state
		// back to the item. Expanding slides the title and the toggle row down from one own height
		// above and inflates the part lines; collapsing removes those lines with no animation. The
		// listener is set again on every bind, so it always uses the row's current position.
		holder.open_or_close_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holderCopy2.service_item_title_layout.getVisibility()==android.view.View.VISIBLE){
					dataList.get(position).setExpand(false);
					holderCopy2.service_item_title_layout.setVisibility(android.view.View.GONE);
					holderCopy2.open_or_close_icom.setBackgroundResource(R.drawable.close_layout_icon);
					holderCopy2.service_item_layout.removeAllViews();
				}else{
					dataList.get(position).setExpand(true);
					holderCopy2.service_item_title_layout.setVisibility(android.view.View.VISIBLE);
					holderCopy2.service_item_title_layout.startAnimation(mShowAction);
					holderCopy2.open_or_close_layout.startAnimation(mShowAction);
					holderCopy2.open_or_close_icom.setBackgroundResource(R.drawable.open_layout_icon);
					showServiceItem(dataList.get(position).getGoodsPriceDetails(), holderCopy2.service_item_layout);
				}
			}
		});
		
		// Clears the selected flag on every item, sets it on this one, and refreshes the list, so
		// after a tap exactly this item shows as selected.
		holder.select_service_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).setSelected(false);
				}
				dataList.get(position).setSelected(true);
				notifyDataSetChanged();
			}
		});
		// The price shown is the item's own totalPrice, not the guide sum computed above.
		holder.all_price.setText("￥"+String.format("%.2f", dataList.get(position).getTotalPrice()));
		return convertView;
	}
	
	/**
	 * Builds a grey tag with white 12sp single-line text, ellipsized at the end, 5px side padding
	 * and a 5px right margin. The measure call here only feeds the debug log.
	 */
	private void addTagView(LinearLayout l, String tag, int w, int h) {
		TextView txt = new TextView(mContext);
		txt.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ligth));
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(12f);
		txt.setPadding(5, 0, 5, 0);
		txt.setText(tag);
		txt.setMaxLines(1);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		txt.measure(w, h);
		Log.d("-------------txt width", "" + txt.getMeasuredWidth());
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 0, 5, 0);
		l.addView(txt, layoutParam);
	}
	
	/**
	 * Clears the container, then inflates one compare_part_item per PartEntity showing its type
	 * name, "X" plus its guiding count, and its price to two decimals; the price here comes from
	 * getPrice, not from guidingPrice.
	 */
	private void showServiceItem(List<PartEntity> detailSet, LinearLayout v){
		if(v!=null){
			v.removeAllViews();
		}
		for(int i=0; i<detailSet.size(); i++){
			RelativeLayout partItemLayout = (RelativeLayout) inflater.inflate(R.layout.compare_part_item, null);
			TextView part_item_name = (TextView) partItemLayout.findViewById(R.id.part_item_name);
			TextView part_item_num = (TextView) partItemLayout.findViewById(R.id.part_item_num);
			TextView part_item_price = (TextView) partItemLayout.findViewById(R.id.part_item_price);
			part_item_name.setText(detailSet.get(i).getPartTypeName());
			part_item_num.setText("X"+detailSet.get(i).getGuidingCount());
			part_item_price.setText("￥"+String.format("%.2f", detailSet.get(i).getPrice()));
			v.addView(partItemLayout);
		}
	}
	
	/**
	 * mShowAction slides a view from one of its own heights above its place down to rest over
	 * 500ms; mHiddenAction slides it from rest up by one height over the same time.
	 */
	private void initAnimations() {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f);
        mHiddenAction.setDuration(500);
    }
}
