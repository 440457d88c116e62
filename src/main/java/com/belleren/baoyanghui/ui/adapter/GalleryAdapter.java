/*
 * Binds a list of string maps to gallery rows, each showing an image, a label from "itemName" and
 * a count badge from "num". getView sets the image background twice, first from the position
 * stored by setSelectedTab and then from the map's "state" entry, so the "state" entry decides the
 * background that stays. Each row keeps a HolderView in its tag, so a recycled row is refilled
 * without looking up its child views again.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 相册列表适配器
 */
public class GalleryAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<Map<String, String>> dataList;
	private LayoutInflater mInflater;
	class HolderView {
		ImageView imageView = null;
		TextView textView = null;
		TextView num;
	}
	/**
	 * Holds the position given to setSelectedTab and starts at the first row. Storing it does not
	 * redraw anything, so each row picks up the new value only on its next getView call.
	 */
	private int curruntPos = 0;

	public GalleryAdapter(Context context, ArrayList<Map<String, String>> data) {
		this.mContext = context;
		this.dataList = data;
		this.mInflater = LayoutInflater.from(this.mContext);
	}
	
	public void setSelectedTab(int curruntPosition) {
		if (curruntPosition != curruntPos) {
			curruntPos = curruntPosition;
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hold = null;
		if (convertView == null) {
			hold = new HolderView();
			convertView = this.mInflater.inflate(R.layout.gallery_item, null);

			hold.imageView = (ImageView) convertView.findViewById(R.id.item_gallery_image);
			hold.textView = (TextView) convertView.findViewById(R.id.item_gallery_text);
			hold.num = (TextView) convertView.findViewById(R.id.select_category_gallery_num_icon);

			convertView.setTag(hold);

		} else {

			hold = (HolderView) convertView.getTag();
		}

		if (curruntPos == position) {
			hold.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_main_color));
		} else {
			hold.imageView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		System.out.println("dataList.get(position).get(num)1====="+dataList.get(position).get("num"));
		// Every map must hold "num" and "state" entries. A count of exactly "0" hides the badge,
		// and any other text, such as "12", is shown as it is.
		if (dataList.get(position).get("num").equals("0")) {
			hold.num.setVisibility(View.GONE);
		} else {
			hold.num.setVisibility(View.VISIBLE);
			hold.num.setText(dataList.get(position).get("num"));
		}
		if (dataList.get(position).get("state").equals("true")) {
			hold.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_main_color));
		}else{
			hold.imageView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		hold.textView.setText(dataList.get(position).get("itemName"));

		return convertView;
	}
}
