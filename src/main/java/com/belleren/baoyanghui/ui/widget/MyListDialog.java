/*
 * One dialog class serves several screens: a titled item list, a merchant qualification card, a
 * balance payment with password entry, a region switch prompt and a plain confirm. The caller
 * picks the screen through the content layout given to a constructor and then calls the matching
 * setConfig overload. That overload's initView looks up views by id, so the layout must contain
 * those ids. List taps go through onItemClick to ListOnItemSelectListener, and button taps go
 * through onClick to BtnOnClickListener. Window sizes come from the display of mContext, which
 * must be an Activity.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartClassEntity;
import com.belleren.baoyanghui.util.Util;

import java.util.List;
import java.util.Map;

public class MyListDialog extends Dialog implements DialogInterface, AdapterView.OnItemClickListener, android.view.View.OnClickListener
{
	String title = "";
	List<Object> dataList;
	Context mContext;
	private LayoutInflater inflater;
	private ListView dialog_Listview;
	private ImageView dialog_title_icon;
	private TextView dialog_title_name;
	Drawable drawable;
	private ListOnItemSelectListener mItemSelectListener;
	// 构造方法
	public MyListDialog(Context context, int pt)
	{
		// Uses dialog_list; nothing is bound until a setConfig overload is called.
		super(context, R.style.listDialog);
		mContext = context;
		inflater = LayoutInflater.from(context);
		setContentView(R.layout.dialog_list);
	}
	public MyListDialog(Context context, int mLayoutId, int pt)
	{
		// Lets the caller choose the layout that the later setConfig overload will fill.
		super(context, R.style.listDialog);
		mContext = context;
		inflater = LayoutInflater.from(context);
		setContentView(mLayoutId);
	}
	public MyListDialog(Context context,
			int res_id, String title, List<Object> lst, double w, double h)
	{
		// Builds a ready list dialog in one step: the title icon is shown and the size is set from
		// the fractions w and h.
		super(context, R.style.listDialog);
		mContext = context;
		this.title = title;
		drawable = context.getResources().getDrawable(res_id);
		this.dataList = lst;
		inflater = LayoutInflater.from(context);
		setContentView(R.layout.dialog_list);
		initView(true, w, h);
	}
	public void setConfig(String merchangt_level) {
		initView(merchangt_level);
	}
	private BtnOnClickListener btnOnClickListener;

	private void initView(String merchangt_level) {
		// Expects at least five comma-separated flags; with fewer parts the indexing below throws
		// ArrayIndexOutOfBoundsException. Each flag equal to "A" colors its row in the main color.
		String[] levels = merchangt_level.split(",");
		TextView level0 = (TextView) findViewById(R.id.level1);
		TextView level1 = (TextView) findViewById(R.id.level2);
		TextView level2 = (TextView) findViewById(R.id.level3);
		TextView level3 = (TextView) findViewById(R.id.level4);
		TextView level4 = (TextView) findViewById(R.id.level5);
		if (levels[0].equals("A")) {
			level0.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
		}
		if (levels[1].equals("A")) {
			level1.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
		}
		// Flags map to views in this order: the third to level3, the fourth to level4, and the
		// fifth to level2 below.
		if (levels[2].equals("A")) {
			level3.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
		}
		if (levels[3].equals("A")) {
			level4.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
		}
		// The fifth flag picks the repair qualification text; an unrecognised value still shows
		// the third-class text, but in the default color.
		if (levels[4].equals("A")) {
			level2.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
			level2.setText("A          二类维修资质");
		} else if (levels[4].equals("A+")) {
			level2.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
			level2.setText("A+        一类维修资质");
		} else if (levels[4].equals("+")) {
			level2.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
			level2.setText("+          三类维修资质");
		} else {
			level2.setText("+          三类维修资质");
		}
		this.setCanceledOnTouchOutside(false);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		// Only this close button dismisses the card, since outside touches are disabled above.
		findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyListDialog.this.dismiss();
			}
		});
	}
	public void setConfig() {
		initView();
	}
	public void setConfig(double pay, String all) {
		initView(pay, all);
	}
	public void setConfig(String oldRegion, String newRegion) {
		initView(oldRegion, newRegion);
	}
	public void setConfig(String title, List<Object> lst, double w, double h) {
		this.title = title;
		this.dataList = lst;
		initView(false, w, h);
	}
	public void setConfig(String text, View.OnClickListener okListener) {
		initView(text, okListener);
	}
	
	/**
	 * Reuses the password layout as a bare confirm: ll1 is removed from the layout, while ll2
	 * keeps its space but is hidden. OK still goes through onClick, which reads login_psd, so the
	 * layout needs that field.
	 */
	private void initView() {
		this.setCanceledOnTouchOutside(false);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 90% of the display width, e.g. 1080 px gives 972 px.
		lp.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		
		findViewById(R.id.ll1).setVisibility(View.GONE);
		findViewById(R.id.ll2).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.dialog_ok)).setText("确定");
		((TextView)findViewById(R.id.dialog_cancel)).setText("取消");
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyListDialog.this.dismiss();
				}
			});
	}
	/**
	 * Shows the amount to pay and the balance left after it. Example: all "100" and pay 30.5 show
	 * ￥30.50 and a remaining ￥69.50.
	 */
	private void initView(double pay, String all) {
		this.setCanceledOnTouchOutside(false);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		((TextView)findViewById(R.id.account_store)).setText("账户余额支付 ￥" + String.format("%.2f", pay));
		String s = String.format("%.2f",Util.parseDouble(all) - pay);
		((TextView)findViewById(R.id.account_overage)).setText("（支付后余额 ￥" + s + "）");
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyListDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * The region prompt is 80% of the display width and leaves touch-outside cancelling at the
	 * dialog default. Both choices route to onClick, which dismisses first and then calls keepCity
	 * or switchingCity.
	 */
	private void initView(String oldRegion, String newRegion) {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		dialogWindow.setAttributes(lp);
		((TextView)findViewById(R.id.dialog_message)).setText("定位显示您在" + newRegion + ",您可以...");
		((TextView)findViewById(R.id.switching_new)).setText("切换到" + newRegion);
		((TextView)findViewById(R.id.keep_old)).setText("继续浏览" + oldRegion);
		findViewById(R.id.switching_new).setOnClickListener(this);
		findViewById(R.id.keep_old).setOnClickListener(this);
		// The title icon acts as the close control on this screen.
		findViewById(R.id.dialog_title_icon).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				MyListDialog.this.dismiss();
			}
		});
	}

	/**
	 * Plain confirm: OK goes straight to okListener and not through onClick. There is no password
	 * check, and the dialog stays open unless that listener dismisses it.
	 */
	private void initView(String text, View.OnClickListener okListener) {
		this.setCanceledOnTouchOutside(false);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		((TextView)findViewById(R.id.account_store)).setText(text);
		
		findViewById(R.id.dialog_ok).setOnClickListener(okListener);
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyListDialog.this.dismiss();
				}
			});
	}

	/**
	 * Binds the list screen. w and h are fractions of the display, e.g. h 0.5 on a 1920 px high
	 * display gives 960 px. title and dataList are read here, so setConfig stores them before
	 * calling this.
	 */
	private void initView(boolean hasIcon, double w, double h)
	{
		dialog_Listview = (ListView) this.findViewById(R.id.dialog_Listview);
		dialog_title_icon = (ImageView) this.findViewById(R.id.dialog_title_icon);
		dialog_title_name = (TextView) this.findViewById(R.id.dialog_title_name);
		if (hasIcon) {
			dialog_title_icon.setVisibility(View.VISIBLE);
			dialog_title_icon.setBackgroundDrawable(drawable);
		} else {
			dialog_title_icon.setVisibility(View.GONE);	
		}
		dialog_title_name.setText(title);
		dialog_Listview.setAdapter(new ListDialogAdapter());
		dialog_Listview.setOnItemClickListener(this);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = (int) (((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight() * h);
		lp.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * w);
		dialogWindow.setAttributes(lp);
	}
	/**
	 * Must be set before any button that reaches onClick is tapped, because onClick calls it
	 * without a null check.
	 */
	public void setClickListener(BtnOnClickListener btnOnClickListener) {
		this.btnOnClickListener = btnOnClickListener;
	}
	public void setItemListener(ListOnItemSelectListener mItemSelectListener)
	{// 设置列表项被点击后，向外界提供监听
		this.mItemSelectListener = mItemSelectListener;
	}

	/**
	 * 对话框列表项有关的监听及所有接口
	 */
	public interface ListOnItemSelectListener
	{// 对话框列表项被点击时监听
		public void onItemClick(int position);
	}

	class ViewHolder
	{
		TextView lst_item_name,textView2;
		RelativeLayout ppwd_right_layout;
		ImageView arrow_icon;
	}

	/**
	 * Renders dataList entries by their runtime type: Map, String or PartClassEntity. Any other
	 * type leaves a recycled row showing its previous content.
	 */
	class ListDialogAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A null list shows as empty rather than failing.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Inflates a row only when none is recycled; the ViewHolder stored in the tag avoids
			// repeated findViewById calls.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.spiner_item_layout, null);
				holder.lst_item_name = (TextView) convertView.findViewById(R.id.textView);
				holder.ppwd_right_layout = (RelativeLayout) convertView.findViewById(R.id.ppwd_right_layout);
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				holder.arrow_icon = (ImageView) convertView.findViewById(R.id.arrow_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (dataList.get(position) instanceof Map<?,?>)
			{
				// Shows itemName with each "=" turned into a space, e.g. "A=B" becomes "A B". If
				// itemName is missing or not a String, the cast or replace throws and brandName is
				// shown instead.
				try {
					holder.lst_item_name.setText(((String)((Map<?, ?>) dataList.get(position)).get("itemName")).replace("=", " "));
				} catch (Exception e) {
					holder.lst_item_name.setText((CharSequence)((Map<?, ?>) dataList.get(position)).get("brandName"));
				}
			} else if (dataList.get(position) instanceof String) {
				holder.lst_item_name.setText(dataList.get(position).toString());
			} else if (dataList.get(position) instanceof PartClassEntity) {
				holder.lst_item_name.setText(((PartClassEntity) dataList.get(position)).getTypeName());
				holder.ppwd_right_layout.setVisibility(View.VISIBLE);
				holder.arrow_icon.setVisibility(View.INVISIBLE);
				holder.textView2.setText("(" + ((PartClassEntity) dataList.get(position)).getGoodsNum() + ")");
			}
			return convertView;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3)
	{
		// Dismisses before notifying, so the listener runs with the dialog already closed and
		// receives the row position.
		dismiss();
		if (mItemSelectListener != null)
			mItemSelectListener.onItemClick(pos);
	}
	// 按钮点击回调接口
	public interface BtnOnClickListener {
		void switchingCity(View view);
		void keepCity(View view);
		void dialog_ok(View view, String psd, MyListDialog my);
	}
	@Override
	public void onClick(View v) {
		// The region buttons dismiss before their callback; OK checks the trimmed password first.
		if(v.getId() == R.id.keep_old){
			MyListDialog.this.dismiss();
			btnOnClickListener.keepCity(v);
		}else if(v.getId() == R.id.switching_new){
			MyListDialog.this.dismiss();
			btnOnClickListener.switchingCity(v);
		}else if(v.getId() == R.id.dialog_ok){
			EditText tv = (EditText)findViewById(R.id.login_psd);
			String psd = tv.getText().toString().trim();
			// An empty or all-blank password shows a toast and keeps the dialog open.
			if (TextUtils.isEmpty(psd)) {
				Toast.makeText(mContext, "密码不能为空", 1000).show();
			} else {
				// The dialog itself is passed along, so the caller decides when to dismiss it, for
				// example after checking the password.
				btnOnClickListener.dialog_ok(v, psd, this);
			}
		}
	}
	
}
