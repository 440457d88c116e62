/*
 * Stands in for the missing view HoloCircularProgressBar (not in the first commit), the ring of
 * KeyDetectionActivity: a circle track with a progress arc from the top, clockwise. Progress 1 is
 * a full circle; larger values (the check animates to 2) go round again. Attributes:
 * R.styleable.HoloCircularProgressBar (stroke_width, progress, progress_color,
 * progress_background_color).
 */
package com.belleren.baoyanghui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belleren.baoyanghui.R;

public class HoloCircularProgressBar extends View {
	private final RectF mCircleBounds = new RectF();
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mProgress;
	private int mStrokeWidth;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
		int density10 = (int) (10 * context.getResources().getDisplayMetrics().density);
		mStrokeWidth = a.getDimensionPixelSize(R.styleable.HoloCircularProgressBar_stroke_width, density10);
		mProgress = a.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f);
		int progressColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.rgb(0xff, 0x66, 0x00));
		int backgroundColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.LTGRAY);
		a.recycle();

		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mStrokeWidth);
		mBackgroundPaint.setColor(backgroundColor);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setColor(progressColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// a square: the smaller of the two sides
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mStrokeWidth / 2f;
		mCircleBounds.set(half + getPaddingLeft(), half + getPaddingTop(),
				getWidth() - half - getPaddingRight(), getHeight() - half - getPaddingBottom());
		canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundPaint);
		float turn = mProgress % 1f;
		float sweep = (mProgress > 0 && turn == 0) ? 360 : turn * 360;
		canvas.drawArc(mCircleBounds, -90, sweep, false, mProgressPaint);
	}

	/** Progress, 1 = a full circle (the check's animator drives it from 0 up to 2). */
	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
	}

	public void setProgressColor(int color) {
		mProgressPaint.setColor(color);
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		mBackgroundPaint.setColor(color);
		invalidate();
	}
}
