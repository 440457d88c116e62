/*
 * Turns a list of mixed objects into rows of a drop-down list. The selector passed to refreshData
 * decides where each row's label comes from: a "regionName" or "default" map entry, a coupon type
 * name, a part attribute name, or a store type name. getView reuses rows through ViewHolder and
 * sets the label. For certain known labels it also shows a one-letter badge. With selector 3 it
 * fills a right-hand value text, either from the cached strings given to setConfig or from the
 * part's first attribute value. In the other selectors, the row at selectedItem is drawn in the
 * main color.
 */
package com.belleren.baoyanghui.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponTypesInfo;
import com.belleren.baoyanghui.entity.PartParamsEntity;
import com.belleren.baoyanghui.entity.StoreTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 一个下拉列表的adapter
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos,View view);
	};

	public static interface IOnDismissListener{
		public void onDismiss(boolean regetDatas);
	};
	
	public static interface IOnClickFListener{
		public void onClick();
	};

	private Context mContext;

	/**
	 * Starts empty, so getCount is 0 until refreshData stores the caller's list by reference.
	 */
	private List<Object> mObjects = new ArrayList<Object>();

	/**
	 * Selector set by refreshData; getItem handles 0 to 4, and any other value gives empty labels.
	 */
	private int mSelectItem = 0;

	private LayoutInflater mInflater;
	
	private int selectedItem;

	public AbstractSpinerAdapter(Context context) {
		init(context);
	}
	
	/**
	 * Invalidating the data makes attached list views redraw every row from the new list and
	 * selector.
	 */
	public void refreshData(List<Object> objects, int selIndex,int selectedItem) {
		mObjects = objects;
		this.selectedItem = selectedItem;
		mSelectItem = selIndex;
		
		this.notifyDataSetInvalidated();
	}

	private void init(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * These are set by setConfig, setConfig2 and isCache. They are read only in getView, for
	 * selector 3 when isCache is true.
	 */
	boolean 			isSuitCart;
	String[]			tempAttrArr ;
	String 				tempSuitCartxt = "";
	String 				tempBrandtxt = "";
	
	public void setConfig(String tempSuitCartxt,String tempBrandtxt,String[]			tempAttrArr ) {
		this.tempSuitCartxt = tempSuitCartxt;
		this.tempBrandtxt = tempBrandtxt;
		this.tempAttrArr = tempAttrArr;
	}
	public void setConfig2(boolean isSuitCart) {
		this.isSuitCart = isSuitCart;
	}
	
	boolean isCache;
	public void isCache(boolean isCache) {
		this.isCache = isCache;
	}
	
	public int getCount() {
		return mObjects.size();
	}

	/**
	 * Returns the label as a String. It returns an empty string when the element's type does not
	 * match the current selector.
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
		} else if (mSelectItem == 3) {
			if (mObjects.get(pos) instanceof PartParamsEntity) {
				nameStr = ((PartParamsEntity)mObjects.get(pos)).getAttrName();
			}
		} else if (mSelectItem == 4) {
			if (mObjects.get(pos) instanceof StoreTypeInfo) {
				nameStr = ((StoreTypeInfo)mObjects.get(pos)).getTypeName();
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
			convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.textView);
			viewHolder.mStoreImage = (TextView) convertView
					.findViewById(R.id.store_image);
			viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.ppwd_right_layout = (RelativeLayout) convertView.findViewById(R.id.ppwd_right_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (mSelectItem == 3) {//配件属性
			viewHolder.ppwd_right_layout.setVisibility(View.VISIBLE);
			if (isCache) {
				// The row-to-text mapping depends on isSuitCart. When true: row 0 shows the brand
				// text, row 1 shows tempAttrArr[0], and row n shows tempAttrArr[n-1]. When false:
				// row 0 shows the suit-car text, row 1 shows the brand, and row n from 2 up shows
				// tempAttrArr[n-2], so row 3 reads index 1. A null array shows "全部".
				switch (pos) {
	    		case 0:
	    			if (isSuitCart) {
	    				viewHolder.mTextView2.setText(tempBrandtxt);
					} else {
						viewHolder.mTextView2.setText(tempSuitCartxt);
					}
					break;
	    		case 1:
	    			if (isSuitCart) {
	    				viewHolder.mTextView2.setText(tempAttrArr == null ? "全部" : tempAttrArr[pos-1]);
					} else {
						viewHolder.mTextView2.setText(tempBrandtxt);
					}
					break;
	    		default:
	    			try {
	    				if (isSuitCart) {
	    					viewHolder.mTextView2.setText(tempAttrArr == null ? "全部" : tempAttrArr[pos-1]);
						} else {
							viewHolder.mTextView2.setText(tempAttrArr == null ? "全部" : tempAttrArr[pos-2]);
						}
					} catch (Exception e) {
						viewHolder.mTextView2.setText("全部");
					}
	    			break;
				}
			} else {
				// Without the cache, every element is cast to PartParamsEntity, and the row shows
				// its first attribute value or "全部" if the list is empty.
				if (((PartParamsEntity)mObjects.get(pos)).getAttrValueList().size()>0) {
					viewHolder.mTextView2.setText(((PartParamsEntity)mObjects.get(pos)).getAttrValueList().get(0)
							.toString());
				}else{
					viewHolder.mTextView2.setText("全部");
				}
			}
			
			
			
		} else {
			viewHolder.ppwd_right_layout.setVisibility(View.GONE);
		}
		String item = (String)getItem(pos);
		viewHolder.mTextView.setText(item);

		// Every branch sets the badge visibility, so a recycled row never keeps a stale badge.
		// Unmatched labels use INVISIBLE, which keeps the badge's space in the row.
		if(item.equals("支持优惠码")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.ma);
			viewHolder.mStoreImage.setText("码");
		}else if(item.equals("商家认证")){
			viewHolder.mStoreImage.setVisibility(View.VISIBLE);
			viewHolder.mStoreImage.setBackgroundResource(R.color.zheng);
			viewHolder.mStoreImage.setText("证");
		}else if(item.equals("部分时段有优惠折扣")){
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
		// Selector 3 rows are always grey. Other rows turn the main color only at position
		// selectedItem.
		if (mSelectItem != 3) {			
			if (pos == selectedItem) {
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
						R.color.bg_main_color));
			}else {
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
						R.color.txt_grey_ligth));
			}
		} else {
			viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
					R.color.txt_grey_ligth));
		}
		
		
		return convertView;
	}

	/**
	 * Holds a row's views so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView mTextView;
		public TextView mStoreImage;
		public TextView mTextView2;
		public RelativeLayout ppwd_right_layout;
	}
}
