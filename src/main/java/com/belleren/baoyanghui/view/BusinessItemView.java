/*
 * Inflates one shared item layout into itself and chooses which of its two text views shows a
 * business name, depending on the constructor used. Each constructor inflates on its own, so the
 * layout must contain both tv_business_item and tv_business_item1.
 */
package com.belleren.baoyanghui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

public class BusinessItemView extends RelativeLayout{

	/**
	 * Assigned only by the three-argument constructor and left null by the other two.
	 */
	private TextView mText1;
	private TextView mText;
	
	public BusinessItemView(Context context,BusniessItemInfo item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_business_layout, this, true); 
		mText = (TextView)view.findViewById(R.id.tv_business_item);
		mText.setText(item.getName());
	}

	/**
	 * Produces an empty item: the name text view is hidden and nothing is written to it.
	 */
	public BusinessItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_business_layout, this, true); 
		mText = (TextView)view.findViewById(R.id.tv_business_item);
		mText.setVisibility(View.GONE);
	}

	/**
	 * Shows the name in the second text view and hides the first; the int argument only selects
	 * this overload.
	 */
	public BusinessItemView(Context context,BusniessItemInfo item, int tag) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_business_layout, this, true); 
		mText1 = (TextView)view.findViewById(R.id.tv_business_item1);
		mText1.setVisibility(View.VISIBLE);
		mText = (TextView)view.findViewById(R.id.tv_business_item);
		mText.setVisibility(View.GONE);
		mText1.setText(item.getName());
	}
	
	/**
	 * Holds the name given at construction; it has no setter, so the value never changes.
	 */
	public static class BusniessItemInfo{
		private String name;
		
		public BusniessItemInfo(String name){
			this.name = name;
		}

		public String getName() {
			return name;
		}

	}
}
