/*
 * A dropdown popup showing one list, or two side-by-side lists plus a button, each backed by its
 * own NormalSpinerAdapter2. The constructor inflates the layout and wires the left list. setConfig
 * chooses one- or two-list mode and builds the right adapter. refreshData then fills the lists and
 * stores the header icon, area and text that dismiss restyles. Because dismiss dereferences those
 * header views, refreshData must run before the popup is closed. Clicks are routed to the
 * listener's left or right callback depending on which adapter raised them.
 */
package com.belleren.baoyanghui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter2.IOnClickListener;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter2.IOnItemSelectListener2;

import java.util.List;

@SuppressLint("NewApi")
public class SpinerPopWindow2 extends PopupWindow implements OnItemClickListener
{
	private Context mContext;
	private ListView mListView,mRigthListView;
	private Button filter_service_btn;
	private NormalSpinerAdapter2 mAdapter,mRightAdapter;
	private IOnItemSelectListener2 mItemSelectListener;
	private IOnClickListener mOnClickListener;
	 private ImageView icon;
	 private LinearLayout mTView;
	 private TextView selectedTxt;
	 private View line;
	 
	 private ListView pListView;
	 private int selectedItem;
	public SpinerPopWindow2(Context context,ListView parent)
	{
		super(context);
		pListView = parent;
		mContext = context;
		init();
	}

	/**
	 * rightData and selIndex are only stored here and are read later by refreshData. Each call
	 * also rebuilds the right adapter, so any earlier right-list contents are dropped.
	 */
	public void setConfig(boolean isTwoList,List<Object> rightData,int selIndex)
	{
		this.isTwoList = isTwoList;
		this.rightDataList = rightData;
		myselIndex = selIndex;
		
		initRight();
	}
	
	public void setItemListener(IOnItemSelectListener2 listener,IOnClickListener listener2)
	{
		mItemSelectListener = listener;
		mOnClickListener = listener2;
	}

	View view;

	private void init()
	{
		
		view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout2, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent drawable, so only the inflated layout is visible as the popup's
		// background.
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		
		mListView = (ListView) view.findViewById(R.id.listview);
		mRigthListView = (ListView) view.findViewById(R.id.right_listview);
		line = view.findViewById(R.id.line);
		
		filter_service_btn = (Button) view.findViewById(R.id.filter_service_btn);
		
		mAdapter = new NormalSpinerAdapter2(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	
	boolean isTwoList;
	List<Object> rightDataList;
	int myselIndex;
	private void initRight()
	{
		if(isTwoList)
		{
			mRigthListView.setVisibility(View.VISIBLE);
			filter_service_btn.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			mRigthListView.setVisibility(View.GONE);
			filter_service_btn.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		
		// A fresh adapter is created on every setConfig call, even in single-list mode where the
		// right list stays hidden.
		mRightAdapter = new NormalSpinerAdapter2(mContext);
		mRigthListView.setAdapter(mRightAdapter);
		mRigthListView.setOnItemClickListener(this);
		
		//增加按钮功能
		filter_service_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismissing first restores the header styling before the listener runs. The
				// button is only visible in two-list mode.
				dismiss();
				mOnClickListener.onClick();
			}
		});
		
	}

	/**
	 * 刷新显示
	 */
	public void refreshData(List<Object> list, int selIndex,ImageView icon,LinearLayout mTView,TextView selectedTxt,int selectedItem)
	{
		this.mTView = mTView;
		this.icon = icon;
		this.selectedTxt = selectedTxt;
		this.selectedItem = selectedItem;
		// Passing a null list or a selIndex of -1 leaves the left list showing its previous
		// contents, while the header views are still replaced.
		if (list != null && selIndex != -1)
		{
			mAdapter.setConfig(false);
			mAdapter.refreshData(list, selIndex,selectedItem);
		}
		
		// The right list draws from the data and index saved by setConfig, not from this method's
		// arguments.
		if (isTwoList)
		{
			mRightAdapter.setConfig(true);
			mRightAdapter.refreshData(rightDataList, myselIndex,selectedItem);
		}
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3)
	{
		// In single-list mode any click closes the popup. In two-list mode it stays open so both
		// lists can be used, and it is closed through the button.
		if(!isTwoList)
		{
			dismiss();
		}
		// The side is identified by comparing the clicked list's adapter with the left adapter.
		// Any other adapter counts as the right list.
		if (arg0.getAdapter().equals(mAdapter))
		{
			if (mItemSelectListener != null)
			{
				mItemSelectListener.onItemClick(pos);
				mAdapter.notifyDataSetChanged();
			}
		} else
		{
			if (mItemSelectListener != null)
			{
				mItemSelectListener.onRightItemClick(pos);
				mRightAdapter.notifyDataSetChanged();
			}
		}

	}
	

	@Override
	public void dismiss()
	{
		// Resets the header views handed to refreshData to their unselected look. They are null
		// until refreshData has run.
		icon.setBackgroundResource(R.drawable.dropdown_sg_icon);
		mTView.setBackgroundResource(R.drawable.nopoparea_bk);
		selectedTxt.setTextColor(mContext.getResources().getColor(R.color.txt_grey_ligth));
		super.dismiss();
	}
	
}
