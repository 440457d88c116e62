/*
 * Binds a list of AccountBalanceInfo records to rows of account_balance_items, reusing inflated
 * rows through a ViewHolder kept as each row's tag. setDataList must run before the list view asks
 * for rows, because getCount reads the list size directly. Each row shows a signed change amount,
 * the balance after the change and the update time.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.AccountBalanceInfo;
import com.belleren.baoyanghui.util.Util;

import java.util.List;

class AccountAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<AccountBalanceInfo> dataList;
	public AccountAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so the caller must call
	 * notifyDataSetChanged after changing that list.
	 */
	public void setDataList(List<AccountBalanceInfo> list){
		this.dataList = list;
		
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	class ViewHolder{
		TextView mTextAccounotBalance;
		TextView mTextAccountChange;
		TextView mTextUpdataTime;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. A recycled view already
		// carries its holder in the tag, so findViewById is not repeated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.account_balance_items, null);
			holder.mTextAccountChange = (TextView) convertView.findViewById(R.id.tv_accountchange);
			holder.mTextAccounotBalance = (TextView) convertView.findViewById(R.id.item_account_balance);
			holder.mTextUpdataTime = (TextView) convertView.findViewById(R.id.tv_updata_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Change type "1" is shown as income, with a plus sign and the main colour. Any other
		// value is shown as outgo, with a minus sign and green. For example, an amount that parses
		// to 12.5 shows as "+12.50" or "-12.50".
		if(dataList.get(position).getChangeType().equals("1")){
			holder.mTextAccountChange.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
			holder.mTextAccountChange.setText("+"+String.format("%.2f", Util.parseDouble(dataList.get(position).getAmount())));
		}else{
			holder.mTextAccountChange.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.mTextAccountChange.setText("-"+String.format("%.2f", Util.parseDouble(dataList.get(position).getAmount())));
		}
		
		holder.mTextAccounotBalance.setText(String.format("%.2f", Util.parseDouble(dataList.get(position).getAccountBalance())));
		holder.mTextUpdataTime.setText(dataList.get(position).getUpdatedAt());

		return convertView;
	}

}
