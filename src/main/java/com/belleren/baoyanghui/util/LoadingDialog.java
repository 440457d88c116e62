/*
 * Shows a loading dialog with a looping animation and a caption, which a touch outside does not
 * close. Each constructor inflates the wait layout, then initView binds the caption and starts the
 * image's background AnimationDrawable. setText changes the caption later.
 */
package com.belleren.baoyanghui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

/** 
 * 注释：加载进度条（加载数据时显示）
 */
public class LoadingDialog extends Dialog implements DialogInterface{	
	TextView txt_desc;
	String txt_descStr="";
	Context context;
	private ImageView wLoading;
	AnimationDrawable ad;
	
	public LoadingDialog(Context context) {
		this(context, R.style.dialogNeed);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.activity_wait_dialog);
		initView();
	}
	
	/**
	 * The two-argument constructor has already run initView with an empty caption, so the layout
	 * is inflated and bound again to show desc.
	 */
	public LoadingDialog(Context context, int theme,String desc) {
		this(context,theme);
		txt_descStr=desc;
		this.context=context;
		setContentView(R.layout.activity_wait_dialog);
		initView();
	}
	
	private void initView() {
		txt_desc=(TextView) findViewById(R.id.txt_desc);
		txt_desc.setText(txt_descStr);
		wLoading=(ImageView) findViewById(R.id.welcomeLoading);
		// The layout's image background must be an AnimationDrawable or this cast throws.
		ad=(AnimationDrawable) wLoading.getBackground();
		ad.start();
		setCanceledOnTouchOutside(false);
	}

	public void setText(String txt) {
		txt_desc.setText(txt);
	}
}
