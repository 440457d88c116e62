/*
 * Menu screen whose three buttons each open MyOrdersActivity with the ORDER_CATEGORY extra set to
 * a different MyOrdersActivity category constant: service, coupon or part orders. The back button
 * finishes the screen.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.R;

@ContentView(R.layout.activity_my_order_category)
public class MyOrderCategoryActivity extends BaseActivity {

	/**
	 * Extra key shared by all three buttons; its value is one of MyOrdersActivity's category
	 * constants.
	 */
	public static final String ORDER_CATEGORY = "order_category";
	
	@OnClick(R.id.title_back_btn)
	private void back(View v) {
		finish();
	}
	
	@OnClick(R.id.my_order_server_btn)
	private void serverOrder(View v) {
		Intent intent = new Intent(this, MyOrdersActivity.class);
		intent.putExtra(ORDER_CATEGORY, MyOrdersActivity.CAR_SERVER_ORDERS);
		startActivity(intent);
	}
	
	@OnClick(R.id.my_order_coupon_btn)
	private void couponOrder(View v) {
		Intent intent = new Intent(this, MyOrdersActivity.class);
		intent.putExtra(ORDER_CATEGORY, MyOrdersActivity.COUPON_ORDERS);
		startActivity(intent);
	}
	
	@OnClick(R.id.my_order_part_btn)
	private void partOrder(View v) {
		Intent intent = new Intent(this, MyOrdersActivity.class);
		intent.putExtra(ORDER_CATEGORY, MyOrdersActivity.PART_ORDERS);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the @ContentView layout and binds the @OnClick methods, so initView's
		// findViewById calls must come after it.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initView() {
		((TextView) findViewById(R.id.title1_txt)).setText("我的订单");
		findViewById(R.id.search_btn_img).setVisibility(View.GONE);
	}
}
