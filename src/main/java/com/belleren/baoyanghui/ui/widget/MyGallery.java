/*
 * Turns a Gallery into a page-by-page image pager with a dot indicator. Each fling moves the page
 * index now by one, keeps it within 0..pictureCounts-1, and then replays the fling as a D-pad key
 * so the Gallery moves exactly one item. setConfig supplies the indicator layout and the page
 * count, and generatePageControl redraws one dot per page with the current page highlighted; it
 * does nothing until setConfig has run.
 */
package com.belleren.baoyanghui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.belleren.baoyanghui.R;

/**
 * 自定义画廊类，实现触摸翻屏
 */
public class MyGallery extends Gallery {

	// 当前的页号，首页为0
	private int now = 0;
	// 图片数,根据数量绘制页面控制器
	private int pictureCounts = 2;
	// 用于创建页面指示图标的上下文
	private Context mContext;
	// 页面指示器所在的布局
	private LinearLayout Playout;
	// 是否配置过参数
	private boolean isConfig = false;

	public MyGallery(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	/**
	 * 判断是否左滑
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the fling ends to the right of where it began, which onFling treats as going
		// back one page.
		return e2.getX() > e1.getX();
	}

	/**
	 * 覆盖手势的onFling()，完成本类的翻屏功能
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// 向左翻页
		if (isScrollingLeft(e1, e2)) {
			now--;
			if (now < 0)
				now = 0;
			generatePageControl();
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			// 向右翻页
			now++;
			// Clamps to the last page: with 3 pictures and now at 2, a forward fling gives 3,
			// which is reset to 2.
			if (now > pictureCounts - 1)
				now = pictureCounts - 1;
			generatePageControl();
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// The key press moves the Gallery by one item in place of its own fling momentum;
		// returning true consumes the fling.
		onKeyDown(kEvent, null);
		return true;
	}

	/**
	 * 设置页面指示器的上下文、布局和图片数，并绘制指示器
	 */
	public void setConfig(Context mContext, LinearLayout Playout, int pictureCounts) {
		this.mContext = mContext;
		this.Playout = Playout;
		this.pictureCounts = pictureCounts;
		isConfig = true;
		generatePageControl();
	}

	/**
	 * 重新绘制页面选择状态
	 */
	public void generatePageControl() {
		if (isConfig) {
			Playout.removeAllViews();
			// With one page or fewer the indicator stays empty; with 3 pages it holds dot, gap,
			// dot, gap, dot, all sized in pixels.
			if (pictureCounts > 1) {
				for (int i = 0; i < pictureCounts; i++) {
					ImageView iv = new ImageView(mContext);
					iv.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					if (now == i) {
						iv.setImageResource(R.drawable.page01);
					} else {
						iv.setImageResource(R.drawable.page00);
					}
					Playout.addView(iv);

					if (i < pictureCounts - 1) {
						Space sp = new Space(mContext);
						sp.setLayoutParams(new ViewGroup.LayoutParams(5, 0));
						Playout.addView(sp);
					}
				}
			}
		}
	}
}
