/*
 * Stands in for the app's missing ui.msg.PullToRefreshListView (not in the first commit): the
 * chat screen's list. Pulling the list down at its top and letting go asks the OnRefreshListener
 * for older messages; onRefreshComplete(text) ends that and shows text (the time of the update)
 * in the header. The header (pull_to_refresh_head) is row 0, so adapter positions are one ahead
 * of the data.
 */
package com.belleren.baoyanghui.ui.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	// a pull of this many pixels moves the header by one pixel
	private static final float RATIO = 1.8f;

	private OnRefreshListener refreshListener;
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private boolean refreshing;
	private float lastY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// the header's content is 60dp high (pull_to_refresh_head); the row shows only the pulled part
		headHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Ends a refresh: hides the header and shows text as the last update. */
	public void onRefreshComplete(String text) {
		refreshing = false;
		lastUpdatedTextView.setText(text);
		setHeadHeight(0);
		setHeadState();
	}

	private int getHeadHeight() {
		return headView.getLayoutParams().height;
	}

	private void setHeadHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headView.getLayoutParams();
		lp.height = Math.max(0, height);
		headView.setLayoutParams(lp);
	}

	private void setHeadState() {
		if (refreshing) {
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
		} else {
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(getHeadHeight() > headHeight ? "松开刷新" : "下拉刷新");
		}
	}

	private void startRefresh() {
		refreshing = true;
		setHeadHeight(headHeight);
		setHeadState();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (getHeadHeight() > 0 || deltaY > 0)) {
				setHeadHeight((int) (getHeadHeight() + deltaY / RATIO));
				setHeadState();
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (!refreshing) {
				if (getHeadHeight() > headHeight) {
					startRefresh();
				} else {
					setHeadHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
