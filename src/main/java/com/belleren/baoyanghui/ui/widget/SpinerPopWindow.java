/*
 * Drops a selectable list below a filter tab and restores the tab's idle look when it closes.
 * refreshData loads items into a NormalSpinerAdapter and keeps the tab's icon, background view and
 * text so dismiss can reset them; it must run before the first dismiss. With selIndex 3 the list
 * is a multi-select filter: taps keep the popup open, setConfig seeds the adapter's saved choices,
 * and the filter button confirms. In that mode dismiss tells IOnDismissListener whether the close
 * came from the filter button.
 */
package com.belleren.baoyanghui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

import java.util.List;

@SuppressLint("NewApi")
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private AbstractSpinerAdapter.IOnClickFListener mOnClickListener;
	private AbstractSpinerAdapter.IOnDismissListener mOnDismissListener;
	private LinearLayout filter_tottom;
	private Button filter_service_btn;
	private NormalSpinerAdapter mAdapter;
	private ImageView icon;
	private LinearLayout mTView;
	private TextView selectedTxt;
	View view;
	private int selectedItem;
	int selIndex;
	String tempSuitCartxt = "";
	String tempBrandtxt = "";
	String[] tempAttrArr;
	private ListView pListView;
	boolean isConfirm;

	public SpinerPopWindow(Context context, ListView listView) {
		super(context);
		this.pListView = listView;
		mContext = context;
		init();
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		this.mItemSelectListener = listener;
	}

	public void setOnFilterClick(AbstractSpinerAdapter.IOnClickFListener listener) {
		this.mOnClickListener = listener;
	}
	public void setConfig(String tempSuitCartxt, String tempBrandtxt, String[] tempAttrArr) {
		this.tempSuitCartxt = tempSuitCartxt;
		this.tempBrandtxt = tempBrandtxt;
		this.tempAttrArr = tempAttrArr;
	}
	public void setConfig2(boolean isSuitCart) {
		mAdapter.setConfig2(isSuitCart);
	}
	public void isCache(boolean b) {
		mAdapter.isCache(b);
	}
	public void setFilterVisible(boolean b){
		if (b) {
			filter_tottom.setVisibility(View.VISIBLE);
		} else {
			filter_tottom.setVisibility(View.GONE);
		}
		
	}

	private void init() {
		isConfirm = false;
		view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 0x00 is a fully transparent color, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		filter_tottom = (LinearLayout) view.findViewById(R.id.filter_tottom);
		filter_service_btn = (Button) view.findViewById(R.id.filter_service_btn);
		mAdapter = new NormalSpinerAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		filter_service_btn .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss so the dismiss listener sees a confirmed close;
				// setOnFilterClick must have been called first.
				isConfirm = true;
				dismiss();
				mOnClickListener.onClick();
			}
		});
	}
	public void refreshData(List<Object> list, int selIndex, ImageView icon, LinearLayout mTView, TextView v, int pos) {
		this.selIndex = selIndex;
		this.mTView = mTView;
		this.icon = icon;
		this.selectedTxt = v;
		this.selectedItem = pos;
		// A null list or a selIndex of -1 keeps the old items, though the tab views are still
		// replaced.
		if (list != null && selIndex != -1) {
			// The saved suit-car, brand and attribute choices are pushed to the adapter only for
			// the filter tab.
			if (selIndex == 3) {
				mAdapter.setConfig(tempSuitCartxt, tempBrandtxt, tempAttrArr);
			}
			mAdapter.refreshData(list, selIndex, pos);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		TextView view2 = null;
		// Other tabs close on a pick and pass null. The filter tab stays open and passes the row's
		// TextView, which needs the row to be a LinearLayout whose third child is a RelativeLayout
		// that starts with a TextView.
		if (selIndex != 3) {
			dismiss();
		} else {
			view2 = (TextView) ((RelativeLayout)((LinearLayout)view).getChildAt(2)).getChildAt(0);
		}
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos, view2);
		}
	}
	public void setOnDismissClick(AbstractSpinerAdapter.IOnDismissListener listener) {
		this.mOnDismissListener = listener;
	}
	@Override
	public void dismiss() {
		// For the filter tab the listener learns whether the filter button caused this close.
		// isConfirm is then cleared, so the next close counts as unconfirmed unless the button
		// sets it again.
		if (selIndex == 3) {
			mOnDismissListener.onDismiss(isConfirm);
		}
		isConfirm = false;
		// Restores the tab to its unselected icon, background and text color.
		icon.setBackgroundResource(R.drawable.dropdown_sg_icon);
		mTView.setBackgroundResource(R.drawable.nopoparea_bk);
		selectedTxt.setTextColor(mContext.getResources().getColor(R.color.txt_grey_ligth));
		super.dismiss();
	}
}
