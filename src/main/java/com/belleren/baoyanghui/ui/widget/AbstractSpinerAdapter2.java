/*
 * Same drop-down list adapter idea, with two row layouts: isTwoList picks a layout that has a
 * checkbox image, or a plain one without it. Selector 100 drives the right-hand option list. It
 * reads "default" labels, and each map's "status" string decides the checkbox image and the text
 * color. refreshData only swaps the list and selector, so the caller must notify the adapter
 * before the list redraws. setConfig should be called before any row is created, because a row's
 * layout is fixed when it is inflated and then reused.
 */
package com.belleren.baoyanghui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponTypesInfo;
import com.belleren.baoyanghui.entity.StoreTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 一个下拉列表的adapter,支持没有checkbox选项的一个列表和带checkbox选项的两个列表
 */
public abstract class AbstractSpinerAdapter2<T> extends BaseAdapter {
	/**
	 * onItemClick and onRightItemClick separate taps on the left list and on the right (selector
	 * 100) option list.
	 */
	public static interface IOnItemSelectListener2 {
		public void onItemClick(int pos);
		public void onRightItemClick(int pos);
	};
	
	public static interface IOnClickListener{
		public void onClick();
	};

	private Context mContext;

	private List<Object> mObjects = new ArrayList<Object>();

	private int mSelectItem = 0;

	private LayoutInflater mInflater;
	
	private int selectedItem;
	
	/**
	 * Read at inflation time to choose the layout, and on every getView to decide whether the
	 * checkbox or the badge is shown.
	 */
	boolean 			isTwoList ;
	
	public AbstractSpinerAdapter2(Context context) {
		init(context);
	}
	
	public void setConfig(boolean isTwoList) {
		this.isTwoList = isTwoList;
	}
	
	/**
	 * Unlike the first adapter, nothing is notified here; views keep their old rows until the
	 * caller notifies.
	 */
	public void refreshData(List<Object> objects, int selIndex,int selectedItem) {
		mObjects = objects;
		this.selectedItem = selectedItem;
		mSelectItem = selIndex;
	}

	private void init(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public int getCount() {
		return mObjects.size();
	}

	/**
	 * Selector 3 leaves every label empty. Selector 100 reads the "default" entry, the same way
	 * selector 2 does.
	 */
	public Object getItem(int pos) {
		String nameStr = "";
		if (mSelectItem == 0) {
			if(mObjects.get(pos) instanceof HashMap<?, ?>) {
				nameStr = (String) ((HashMap<String, Object>)mObjects.get(pos)).get("regionName");
			}
		} else if (mSelectItem == 1) {
			if (mObjects.get(pos) instanceof CouponTypesInfo) {
				nameStr = ((CouponTypesInfo)mObjects.get(pos)).getCouponTypeName();
			}
		} else if (mSelectItem == 2) {
			if (mObjects.get(pos) instanceof HashMap<?, ?>) {
				nameStr = (String) ((HashMap<String, Object>)mObjects.get(pos)).get("default");
			}
		}else if (mSelectItem == 3) {
			
		} 
		else if (mSelectItem == 4) {
			if (mObjects.get(pos) instanceof StoreTypeInfo) {
				nameStr = ((StoreTypeInfo)mObjects.get(pos)).getTypeName();
			}
		} else if (mSelectItem == 100) {//右边的option列表
			if (mObjects.get(pos) instanceof HashMap<?, ?>) {
				nameStr = (String) ((HashMap<String, Object>)mObjects.get(pos)).get("default");
			}
		}
		return nameStr;
	}

	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Only the two-list layout has a checkbox. In single-list rows the holder's checkbox
			// stays null, and getView touches it only when isTwoList is true.
			if (isTwoList) {
				convertView = mInflater.inflate(R.layout.spiner_item_layout2, null);
				viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			} else{
				convertView = mInflater.inflate(R.layout.spiner_item_layout1, null);
			}
			
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
			viewHolder.mStoreImage = (TextView) convertView.findViewById(R.id.store_image);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String item = (String)getItem(pos);
		viewHolder.mTextView.setText(item);

		if(item.equals("支持优惠码")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.ma);
			viewHolder.mStoreImage.setText("码");
		}else if(item.equals("商家认证")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.zheng);
			viewHolder.mStoreImage.setText("证");
		} else if(item.equals("认证技师")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.zheng);
			viewHolder.mStoreImage.setText("证");
		}
		else if(item.equals("部分时段有优惠折扣")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.hui);
			viewHolder.mStoreImage.setText("惠");
		}
		else if(item.equals("支持优惠券")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.bg_main_color);
			viewHolder.mStoreImage.setText("券");
		}else if(item.equals("A类门店（连锁品牌综合服务门店）")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.a);
			viewHolder.mStoreImage.setText("A");
		}else if(item.equals("B类门店（连锁或非连锁专业服务店）")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.a);
			viewHolder.mStoreImage.setText("B");
		}else if(item.equals("C类门店（单项专业服务门店）")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.a);
			viewHolder.mStoreImage.setText("C");
		}else if(item.equals("D类门店（非专业类小型门店）")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.a);
			viewHolder.mStoreImage.setText("D");
		}
		else {
			viewHolder.mStoreImage.setVisibility(View.INVISIBLE);
		}
		if (isTwoList) {
			if (mSelectItem == 100 ) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				// A "status" of "false" shows the unselected drawable; any other value shows the
				// selected icon. This assumes each element is a map with a "status" entry.
				if (((String)((HashMap<String, Object>)mObjects.get(pos)).get("status")).equals("false")) {
					viewHolder.checkbox.setBackgroundResource(R.drawable.service_noselect);
				} else {
					viewHolder.checkbox.setBackgroundResource(R.drawable.service_selected_icon);
				}
			} else  {
				viewHolder.checkbox.setVisibility(View.GONE);
			}
			
		} else {
			// In the single list this overrides the badge chain above: the badge is removed with
			// GONE whatever the label.
			viewHolder.mStoreImage.setVisibility(View.GONE);//没有左图标
		}
		
		// In selectors 2 and 100, a non-empty "status" decides the color: "false" gives grey, any
		// other value gives the main color. Otherwise, only the row at selectedItem gets the main
		// color. For example, a selector 2 map at position 4 with status "true" is drawn in the
		// main color even when selectedItem is 0.
		if ((mSelectItem == 2 || mSelectItem == 100) && (mObjects.get(pos) instanceof HashMap<?, ?>)&&!TextUtils.isEmpty((CharSequence)((HashMap<String, Object>)mObjects.get(pos)).get("status"))) {
			if (((String)((HashMap<String, Object>)mObjects.get(pos)).get("status")).equals("false")) {
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
						R.color.txt_grey_ligth));
			} else {
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
						R.color.bg_main_color));
			}
		}else {
			if (pos == selectedItem) {
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
						R.color.bg_main_color));
			}else {
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
						R.color.txt_grey_ligth));
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's views; checkbox is set only for rows inflated from the two-list layout.
	 */
	public static class ViewHolder {
		public TextView mTextView;
		public TextView mStoreImage;
		public ImageView checkbox;
	}
}
