package com.belleren.baoyanghui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.belleren.baoyanghui.ui.adapter.ServiceCategoryRightAdapter;

/**
 * The maintenance tabs of ServiceCategoryActivity (missing from the first commit; written from its
 * caller): a Gallery that moves one tab per fling, like MyGallery, and refreshes the right list
 * given by setRightAdapter when it does. Inflated from XML only.
 */
public class ServiceGallery extends Gallery {

	private ServiceCategoryRightAdapter rightAdapter;

	public ServiceGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRightAdapter(ServiceCategoryRightAdapter rightAdapter) {
		this.rightAdapter = rightAdapter;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A move to the right goes back one tab, a move to the left on to the next one.
		boolean toLeft = e1 != null && e2.getX() > e1.getX();
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		if (rightAdapter != null) {
			rightAdapter.notifyDataSetChanged();
		}
		return true;
	}
}
