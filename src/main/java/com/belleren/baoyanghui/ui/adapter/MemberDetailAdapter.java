/*
 * Shows a list of CarRecordInfo service records, one recycled row each, with the mileage, the date
 * and the item names. setDatas swaps in a new list without telling the list view, so rows redraw
 * only after notifyDataSetChanged is called.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CarRecordInfo;

import java.util.List;

/**
 * 车维修记录列表适配器
 */
public class MemberDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	private List<CarRecordInfo> datas;

	public List<CarRecordInfo> getDatas() {
		return datas;
	}

	public void setDatas(List<CarRecordInfo> datas) {
		this.datas = datas;
	}

	public MemberDetailAdapter(Context context, List<CarRecordInfo> datas) {
		mContext = context;
		this.datas = datas;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView mileage_txt;
		TextView maintain_time_txt;
		TextView status_txt;
		TextView item_txt;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CarRecordInfo c = datas.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_car_record_item, null);

			holder = new ViewHolder();
			holder.mileage_txt = (TextView) convertView.findViewById(R.id.mileage_txt);
			holder.maintain_time_txt = (TextView) convertView.findViewById(R.id.maintain_time_txt);
			holder.status_txt = (TextView) convertView.findViewById(R.id.status_txt);
			holder.item_txt = (TextView) convertView.findViewById(R.id.item_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String time = c.getMaintainTime();
		String item = c.getItemTypeNameList();
		String mile = c.getMileage();
		
		// An empty or null mileage shows as "0 km" rather than a bare unit.
		if(!TextUtils.isEmpty(mile)){
			holder.mileage_txt.setText(c.getMileage()+" km");
		}else{
			holder.mileage_txt.setText("0"+" km");
		}
		if(!TextUtils.isEmpty(time)){
			// Keeps the first ten characters, so a non-empty time must be at least ten characters
			// long. Any further characters are dropped.
			holder.maintain_time_txt.setText(c.getMaintainTime().substring(0, 10));
		}else{
			holder.maintain_time_txt.setText("");
		}
		// Drops the first and last characters and every double quote, so a value such as
		// ["oil","filter"] shows as oil,filter. The value must be non-null and at least two
		// characters long.
		holder.item_txt.setText(item.substring(1,item.length()-1).replaceAll("\"", ""));

		return convertView;
	}

}
