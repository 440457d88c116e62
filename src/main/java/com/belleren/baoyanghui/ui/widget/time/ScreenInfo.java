/*
 * Stands in for the missing ScreenInfo (ui.widget.time, not in the first commit): the screen size
 * of an activity, handed to WheelMain.screenheight by the date dialogs.
 */
package com.belleren.baoyanghui.ui.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private Activity activity;
	private int height;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	/** 屏幕高度 (px) */
	public int getHeight() {
		return height;
	}
}
