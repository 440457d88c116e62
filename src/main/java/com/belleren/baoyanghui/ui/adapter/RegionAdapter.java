/*
 * Shows region names in the platform's simple_list_item_1 row, restyled on every bind as 20sp
 * black text with 30px left padding. The list passed to the constructor is kept by reference, so
 * later changes to it show up once the list view is refreshed.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleren.baoyanghui.entity.RegionEntity;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
	private Context mContext;
	private List<RegionEntity> regions;
	private LayoutInflater inflater;

	public RegionAdapter(Context mContext, List<RegionEntity> rs) {
		this.mContext = mContext;
		this.regions = rs;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = inflater
					.inflate(android.R.layout.simple_list_item_1, null);
			hold.regionNameText = (TextView) convertView
					.findViewById(android.R.id.text1);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		// The text, size, padding and colour are all set on every bind, so a recycled row always
		// has the same styling.
		hold.regionNameText.setText(regions.get(position).getRegionName());
		hold.regionNameText.setTextSize(20.0f);
		hold.regionNameText.setPadding(30, 0, 0, 0);
		hold.regionNameText.setTextColor(mContext.getResources().getColor(android.R.color.black));
		return convertView;
	}

	private class ViewHolder {
		TextView regionNameText;
	}

}
