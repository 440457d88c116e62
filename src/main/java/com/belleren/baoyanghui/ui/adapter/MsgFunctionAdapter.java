/*
 * Builds the grid of chat-screen function entries from maps that give a background drawable id
 * ("image"), a label ("name") and an "id". Tapping an entry's image calls back into the owning
 * SysMessageActivity: id 0 runs selectPhone, id 1 runs photograph, and any other id does nothing.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.SysMessageActivity;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面功能界面
 */
public class MsgFunctionAdapter extends BaseAdapter{

	SysMessageActivity mContext;
	/**
	 * This is the adapter's own list. The constructor clears it and adds every map from the given
	 * list, so later changes to the caller's list are not seen here.
	 */
	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private LayoutInflater inflater=null;

	public MsgFunctionAdapter(SysMessageActivity context,
			List<Map<String, Object>> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list.clear();
		this.list.addAll(list);
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatHolder chatHolder;
		if(null == convertView){
			chatHolder = new ChatHolder();
			convertView = inflater.inflate(R.layout.im_msg_detail_footer_item, null);
			chatHolder.ll_function_choice = (LinearLayout) convertView.findViewById(R.id.ll_function_choice);
			chatHolder.iv_function_choice = (ImageView) convertView
					.findViewById(R.id.iv_function_choice);
			chatHolder.tv_function_choice = (TextView) convertView.findViewById(R.id.tv_function_choice);
			convertView.setTag(chatHolder);
		}else{
			chatHolder = (ChatHolder) convertView.getTag();
		}

		// The "image" entry must be an Integer drawable resource id, or the cast fails.
		chatHolder.ll_function_choice.setBackgroundResource((Integer) list.get(position).get("image"));
		chatHolder.tv_function_choice.setText(list.get(position).get("name").toString());
		// Each bind sets a new listener in place of the old one, so a recycled row always acts for
		// its current position.
		chatHolder.iv_function_choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is turned into text first, so the map may hold it as a number or as a
				// string.
				switch (Util.parseInt(String.valueOf(list.get(position).get("id")))) {
				case 0:
					mContext.selectPhone();
					break;
				case 1:
					mContext.photograph();
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}
	
	private void showMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	private class ChatHolder {
		private ImageView iv_function_choice;
		private TextView tv_function_choice;
		private LinearLayout ll_function_choice;
	}
}
