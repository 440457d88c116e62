/*
 * Backs a list of services, wrapping each row's string map in a ServiceData whose number field
 * remembers the last count reported for that row. getView binds each map to a recycled row, hides
 * the counter for rows with no id, and wires plus and minus buttons that edit the map's serviceNum
 * and the shown count. Each change goes through sendBroadcast, which compares the remembered count
 * with the new one to choose an add, subtract or num event. updateCategoryNum then sends that
 * event as a broadcast Intent through the context.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ServiceData;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.Map;

public class ServiceCategoryRightAdapter extends BaseAdapter {
	private ArrayList<ServiceData> dataList = new ArrayList<ServiceData>();
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Map<String, String>> selectItme;
	private ServiceData data;
	int selectedLeftIndex;
	String selectedLeftId = "";
	String selectvalue = "";
	public ServiceCategoryRightAdapter(Context context) {

		this.mContext = context;
		this.inflater = LayoutInflater.from(context);

	}

	public ArrayList<ServiceData> getDataList() {
		return dataList;
	}

	/**
	 * Rebuilds the list from new maps, each wrapped with number 0, while a null argument keeps the
	 * current list. The maps are held by reference, so later serviceNum and state writes land in
	 * the caller's own map objects. This method does not call notifyDataSetChanged.
	 */
	public void setDataList(ArrayList<Map<String, String>> dataList) {
		if (dataList != null) {
			this.dataList = new ArrayList<ServiceData>();
			for (int i = 0; i < dataList.size(); i++) {
				ServiceData data = new ServiceData();
				data.dataList = dataList.get(i);
				data.number = 0;
				this.dataList.add(data);
			}
		}
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_service_category_right_item, null);
			holder.category_right_name = (TextView) convertView.findViewById(R.id.select_category_right_name);
			holder.category_right_subname = (TextView) convertView.findViewById(R.id.select_category_right_subname);
			holder.select_category_right_icon = (ImageView) convertView.findViewById(R.id.select_category_right_icon);
			holder.service_add_mileage = (ImageView) convertView.findViewById(R.id.service_add_mileage);
			holder.service_subtract_mileage = (ImageView) convertView.findViewById(R.id.service_subtract_mileage);
			holder.select_category_right_num = (TextView) convertView.findViewById(R.id.select_category_right_num);
			holder.select_category_right_ll = (LinearLayout) convertView.findViewById(R.id.select_category_right_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.category_right_name.setText(dataList.get(position).getDataList().get("name"));
		holder.category_right_subname.setText(dataList.get(position).getDataList().get("subName"));
		// A row whose id is empty or missing hides its counter block, sub-name and icon. A row
		// with an id shows the counter and keeps the icon's space but leaves it invisible.
		if (TextUtils.isEmpty(dataList.get(position).getDataList().get("id"))) {
			holder.select_category_right_ll.setVisibility(View.GONE);
			holder.category_right_subname.setVisibility(View.GONE);
			holder.select_category_right_icon.setVisibility(View.GONE);

		} else {
			holder.select_category_right_ll.setVisibility(View.VISIBLE);
			holder.category_right_subname.setVisibility(View.VISIBLE);
			holder.select_category_right_icon.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(dataList.get(position).getDataList().get("id"))) {
			// number is synced to serviceNum only when serviceNum is set. If serviceNum is empty,
			// number keeps its earlier value, which is 0 right after setDataList.
			if(!TextUtils.isEmpty(dataList.get(position).getDataList().get("serviceNum"))){
				holder.select_category_right_num.setText(dataList.get(position).getDataList().get("serviceNum"));
				dataList.get(position).setNumber(Util.parseInt(dataList.get(position).getDataList().get("serviceNum")));
			}else{
				holder.select_category_right_num.setText("0");
			}
			String serviceNum = dataList.get(position).getDataList().get("serviceNum");
			if (!TextUtils.isEmpty(serviceNum)) {
				holder.select_category_right_num.setText(serviceNum);
			}else {
				holder.select_category_right_num.setText("0");
			}
			// The button icons and their clickability follow the count just written to the view.
			colorChange(Util.parseInt(holder.select_category_right_num.getText().toString()),
					holder.service_add_mileage, holder.service_subtract_mileage);

			// Listeners are set again on every bind, replacing those left from the row this
			// recycled view showed before. This keeps the captured position and holder pointing at
			// the current row.
			final ViewHolder finalHolder = holder;
			holder.service_add_mileage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int s = Util.parseInt(finalHolder.select_category_right_num.getText().toString()) + 1;
					colorChange(s, finalHolder.service_add_mileage, finalHolder.service_subtract_mileage);
					// The new count is written back into the row's map, so rebinding the row after
					// scrolling shows the same count.
					dataList.get(position).getDataList().put("serviceNum", "" + s);
					finalHolder.select_category_right_num.setText("" + s);

					sendBroadcast(position, finalHolder.select_category_right_num);
				}
			});
			holder.service_subtract_mileage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A count of 0 gives -1 here and the click is ignored, so this button never
					// takes the count below 0.
					int s = Util.parseInt(finalHolder.select_category_right_num.getText().toString()) - 1;
					if (s != -1) {
						colorChange(s, finalHolder.service_add_mileage, finalHolder.service_subtract_mileage);
						dataList.get(position).getDataList().put("serviceNum", "" + s);
						finalHolder.select_category_right_num.setText("" + s);

						sendBroadcast(position, finalHolder.select_category_right_num);
					}
				}
			});
		}
		return convertView;

	}

	/**
	 * Picks the event by comparing the remembered number with the new count. A change from 0 to 1
	 * marks state "true" and sends "add" with 1. A change from 1 to 0 marks state "false" and
	 * sends "subtract" with 0. Any other change, such as 2 to 3, stores the new count and sends
	 * "num" with 3. number must therefore hold the previous count before this is called.
	 */
	void sendBroadcast(int i, TextView num) {
		Log.e("dataList.get(i).getNumber()===", "" + dataList.get(i).getNumber());
		Log.e("num.getText().toString()===", "" + num.getText().toString());
		if (dataList.get(i).getNumber() == 0 && Util.parseInt(num.getText().toString()) == 1) {
			dataList.get(i).setNumber(1);
			dataList.get(i).getDataList().put("state", "true");
			updateCategoryNum("add", dataList.get(i).getDataList().get("parentId"),
					dataList.get(i).getDataList().get("galleryId"), dataList.get(i).getNumber());
		} else if (dataList.get(i).getNumber() == 1 && Util.parseInt(num.getText().toString()) == 0) {
			dataList.get(i).setNumber(0);
			dataList.get(i).getDataList().put("state", "false");
			updateCategoryNum("subtract", dataList.get(i).getDataList().get("parentId"),
					dataList.get(i).getDataList().get("galleryId"), dataList.get(i).getNumber());
		} else {
			dataList.get(i).setNumber(Util.parseInt(num.getText().toString()));
			updateCategoryNum("num", dataList.get(i).getDataList().get("parentId"),
					dataList.get(i).getDataList().get("galleryId"), dataList.get(i).getNumber());

		}
	}

	/**
	 * Counts below 1 give the minus button its other drawable and make it unclickable. Counts of
	 * 99 or more do the same for the plus button. For example, 0 affects only minus, 99 affects
	 * only plus, and 50 leaves both buttons clickable.
	 */
	void colorChange(int s, ImageView add, ImageView subtract) {
		if (s < 1) {
			subtract.setClickable(false);
			subtract.setImageResource(R.drawable.subtract_g_icon);
			add.setClickable(true);
			add.setImageResource(R.drawable.add_o_icon);
		} else if (s >= 99) {
			add.setClickable(false);
			add.setImageResource(R.drawable.add_g_icon);
			subtract.setClickable(true);
			subtract.setImageResource(R.drawable.subtract_o_icon);
		} else {
			subtract.setImageResource(R.drawable.subtract_o_icon);
			add.setImageResource(R.drawable.add_o_icon);
			subtract.setClickable(true);
			add.setClickable(true);
		}
	}

	// Notifies listeners that the selected count of a service has changed
	void updateCategoryNum(String type, String id, String galleryId, int serviceNum) {
		// The receiver gets the event type, the row's parentId and galleryId, and the count that
		// applies after the change.
		Intent intent = new Intent("com.belleren.baoyanghui.updateCategoryNum");
		intent.putExtra("type", type);
		intent.putExtra("parentId", id);
		intent.putExtra("galleryId", galleryId);
		intent.putExtra("serviceNum", serviceNum);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Holds a row's views on the recycled view through setTag, so getView only looks them up when
	 * it inflates a new row.
	 */
	class ViewHolder {
		TextView category_right_name;
		TextView category_right_subname;
		ImageView select_category_right_icon;
		ImageView service_add_mileage;
		ImageView service_subtract_mileage;
		TextView select_category_right_num;
		LinearLayout select_category_right_ll;
	}
}
