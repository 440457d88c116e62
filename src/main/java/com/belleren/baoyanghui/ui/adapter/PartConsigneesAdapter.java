/*
 * Lists consignee addresses with name, phone and address, and how each row looks depends on
 * fromFlag. When the flag is "SubmitPartOrdersActivity", the default label is hidden and a check
 * icon appears only on items marked selected. For any other flag, every row shows an arrow icon
 * and the default label appears when isDefault is 1. refrashData must supply the list before the
 * list view counts rows, because consigneesInfos starts out null.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ConsigneesInfo;
import com.belleren.baoyanghui.ui.ConsigneesActivity;

import java.util.List;

/**
 * 选择收货人地址adapter
 */
public class PartConsigneesAdapter extends BaseAdapter {
	Context mContext;
	List<ConsigneesInfo> consigneesInfos;
	/**
	 * Compared with equals on every bind, so it must not be null.
	 */
	String fromFlag;
	private LayoutInflater inflater;
	/**
	 * Replaces the list reference and redraws at once.
	 */
	public void refrashData(List<ConsigneesInfo> consigneesInfos) {
		this.consigneesInfos = consigneesInfos;
		notifyDataSetChanged();
	}

	public PartConsigneesAdapter(ConsigneesActivity context, String fromFlag) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.fromFlag = fromFlag;
	}

	@Override
	public int getCount() {
		return consigneesInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return consigneesInfos.get(position);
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
			convertView = inflater.inflate(R.layout.part_consignees_item, null);
			hold.dispatch_select_icon = (ImageView) convertView.findViewById(R.id.dispatch_select_icon);
			hold.dispatch_name = (TextView) convertView.findViewById(R.id.dispatch_name);
			hold.dispatch_phone = (TextView) convertView.findViewById(R.id.dispatch_phone);
			hold.dispatch_address = (TextView) convertView.findViewById(R.id.dispatch_address);
			hold.is_default = (TextView) convertView.findViewById(R.id.is_default);
			hold.dispatch_layout = (RelativeLayout) convertView.findViewById(R.id.dispatch_layout);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.dispatch_name.setText(consigneesInfos.get(position).getConsigneeName());
		hold.dispatch_phone.setText(consigneesInfos.get(position).getConsigneeMobile());
		hold.dispatch_address.setText(consigneesInfos.get(position).getConsigneeAddress());
		// In the picking mode, the icon's visibility follows the item's select flag, so a recycled
		// row cannot keep a check mark from another item.
		if(fromFlag.equals("SubmitPartOrdersActivity")){
			hold.is_default.setVisibility(android.view.View.GONE);
			if(consigneesInfos.get(position).isSelect()){
				hold.dispatch_select_icon.setVisibility(android.view.View.VISIBLE);
				hold.dispatch_select_icon.setBackgroundResource(R.drawable.selected_icon);
			}else{
				hold.dispatch_select_icon.setVisibility(android.view.View.GONE);
			}
		}else{
			// In the management mode only the icon's background is set, and the default label
			// follows isDefault == 1.
			hold.dispatch_select_icon.setBackgroundResource(R.drawable.arrow_icon);
			if(consigneesInfos.get(position).getIsDefault()==1){
				hold.is_default.setVisibility(android.view.View.VISIBLE);
			}else{
				hold.is_default.setVisibility(android.view.View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout dispatch_layout;
		ImageView dispatch_select_icon;
		TextView dispatch_name;
		TextView dispatch_phone;
		TextView dispatch_address;
		TextView is_default;
	}
}
