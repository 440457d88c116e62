/*
 * Shows a history of gold-coin changes, one recycled row per MyGoldInfo, with the signed amount,
 * the balance after the change and the creation time.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyGoldInfo;

import java.util.List;

/**
 *	我的金币
 */
public class MyGoldAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<MyGoldInfo> golds;
	private Context mContext;

	public MyGoldAdapter(Context context, List<MyGoldInfo> gs) {
		mContext = context;
		golds = gs;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Only swaps the list, so rows redraw once notifyDataSetChanged is called.
	 */
	public void setDataList(List<MyGoldInfo> dataList) {
		golds = dataList;
	}
	
	@Override
	public int getCount() {
		return golds.size();
	}

	@Override
	public Object getItem(int position) {
		return golds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		View view;
		
		if(convertView==null){
			hold= new ViewHolder();
			
			view=inflater.inflate(R.layout.list_mygold_item, null);
			hold.change_txt = (TextView)view.findViewById(R.id.my_gold_change_txt);
			hold.amount_txt = (TextView)view.findViewById(R.id.my_gold_amount_txt);
			hold.time_txt = (TextView)view.findViewById(R.id.my_gold_time_txt);
			view.setTag(hold);
			
		}else{
			hold=(ViewHolder) convertView.getTag();
			view=convertView;
		}
		
		// Change type 1 counts as a gain and is shown with "+" in the main color. Every other
		// value is shown as a loss with "-" in green, so an amount of 5 appears as "+5" or "-5".
		if(golds.get(position).getChangeType() == 1){
			hold.change_txt.setText("+"+golds.get(position).getAmount());
			hold.change_txt.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
		}else{
			hold.change_txt.setText("-"+golds.get(position).getAmount());
			hold.change_txt.setTextColor(mContext.getResources().getColor(R.color.green));
		}
		
		// The balance is printed after the "余额: " label, and the creation time is shown as it is
		// stored, without formatting.
		hold.amount_txt.setText("余额: "+golds.get(position).getAccountBalance());
		String time = golds.get(position).getCreatedAt();
		hold.time_txt.setText(time);
		
		return view;
	}
	
	private class ViewHolder{
		TextView change_txt;
		TextView amount_txt;
		TextView time_txt;
	}
}
