/*
 * Places children in rows. onMeasure does the real work: it walks the visible children in order,
 * measures each with its margins, wraps to a new row when needed, and stores each child's top-left
 * corner in its LayoutParams. onLayout only copies those stored corners into child.layout, so it
 * relies on a measure pass over the same children having run first.
 */
package com.belleren.baoyanghui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belleren.baoyanghui.R;

/**
 * A ViewGroup that lays its children out left to right and starts a new line when the next child
 * does not fit (brand chips of TechnicianDetailActivity and TecBrandPopWindow). Attributes
 * (R.styleable.FlowLayout): horizontalSpacing, verticalSpacing; per child
 * (R.styleable.FlowLayout_LayoutParams): layout_breakLine (start a new line after this child),
 * layout_horizontalSpacing (the gap after this child instead of horizontalSpacing). Child margins
 * are kept.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Used after any child whose own horizontalSpacing is -1; both spacings default to 4dp.
	 */
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4dp in pixels, e.g. 8 px at density 2.
		int def = (int) (4 * context.getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try {
			mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, def);
			mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, def);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// The right edge that content may reach. With an UNSPECIFIED width nothing wraps for lack
		// of room, so only breakLine starts new rows.
		int right = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int maxRight = 0;
		boolean breakLine = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Used width 0 lets each child measure against the full width minus padding and its
			// margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child at the row start never wraps, so an over-wide child gets a row to itself
			// instead of leaving an empty row. breakLine here comes from the previous child.
			// Example: right 300, x 250, w 80: 330 > 300, so x returns to the left padding and y
			// grows by lineHeight plus verticalSpacing.
			if (x > getPaddingLeft() && (breakLine || x + w > right)) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			// Stored for onLayout, inset by the child's own margins.
			lp.x = x + lp.leftMargin;
			lp.y = y + lp.topMargin;
			// Taken before the spacing is added, so the measured width never includes a trailing
			// gap.
			maxRight = Math.max(maxRight, x + w);
			x += w + (lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : mHorizontalSpacing);
			lineHeight = Math.max(lineHeight, h);
			breakLine = lp.breakLine;
		}
		int width = maxRight + getPaddingRight();
		// The bottom of the last row plus padding; with no visible children it is just the
		// vertical padding.
		int height = y + lineHeight + getPaddingBottom();
		// resolveSize keeps the wanted size under AT_MOST limits and uses the given size under
		// EXACTLY.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// The positions are relative to this layout and use the sizes from the last onMeasure.
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false for other types makes addView convert them through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// LinearLayout.LayoutParams (what the callers pass) keep their size and margins.
		if (p instanceof MarginLayoutParams) {
			// Size and margins are kept; breakLine starts false and horizontalSpacing starts at
			// -1.
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	public static class LayoutParams extends MarginLayoutParams {
		/**
		 * Package-private; written by onMeasure and read by onLayout.
		 */
		int x;
		int y;
		public boolean breakLine;
		/** The gap after this child, or -1 for the layout's horizontalSpacing. */
		public int horizontalSpacing = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			try {
				breakLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_breakLine, false);
				// -1 when the attribute is absent, which selects the layout's spacing.
				horizontalSpacing = a.getDimensionPixelSize(
						R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
