/*
 * Shows a list of service records, each row holding a place name, a time label and a time value.
 * setAdapter supplies both the records and a status mode, and that mode decides which time getView
 * shows: the appointment time for MyServicesActivity.TAB_STATUS_UNUSE, or the serviced time for
 * TAB_STATUS_USED. serviceList starts out null, so setAdapter must run before the list asks for a
 * count.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyServiceInfo;
import com.belleren.baoyanghui.ui.MyServicesActivity;

import java.util.List;

/**
 * 我的服务列表界面的适配器
 *
 */
public class MyServiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyServiceInfo> serviceList;
	/** 服务状态：1 预约，2 已服务 */
	private int MY_SERVICE_STATUS;

	/**
	 * 构造适配器
	 * @param context　上下文
	 */
	public MyServiceAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置适配器内容，以及填充的模式
	 * @param results　填充数据
	 * @param status 适配器模式标识
	 */
	public void setAdapter(List<MyServiceInfo> results, int status) {
		// The list reference and the mode are swapped together. Nothing here tells the list view
		// to redraw.
		MY_SERVICE_STATUS = status;
		serviceList = results;
	}

	public List<MyServiceInfo> getListData() {
		return serviceList;
	}

	@Override
	public int getCount() {
		// This throws NullPointerException while setAdapter has not yet supplied a list.
		return serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered. Its child views are cached
		// in a ViewHolder kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_my_service_item, null);
			holder.shopNameTxt = (TextView) convertView.findViewById(R.id.service_name_txt);
			holder.time1Text = (TextView) convertView.findViewById(R.id.time1_txt);
			holder.time2Text = (TextView) convertView.findViewById(R.id.time2_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//获取数据，显示内容
		holder.shopNameTxt.setText(serviceList.get(position).getPlaceName());
		// When the status matches neither tab constant, the time stays empty and time1Text keeps
		// whatever label the recycled row last had.
		String time = "";
		//根据服务状态填写时间内容
		switch (MY_SERVICE_STATUS) {
		case MyServicesActivity.TAB_STATUS_UNUSE:
			time = serviceList.get(position).getAppointedAt();
			holder.time1Text.setText("预约时间:");
			break;
		// Status 2 labels the row with "服务时间" and fills it from getServicedAt.
		case MyServicesActivity.TAB_STATUS_USED:
			time = serviceList.get(position).getServicedAt();
			holder.time1Text.setText("服务时间:");
			break;
		}
		holder.time2Text.setText(time);
		return convertView;
	}

	class ViewHolder {
		TextView shopNameTxt;
		// 预约时间／服务时间
		TextView time1Text;
		// 预约时间／服务时间
		TextView time2Text;
	}
}
