/*
 * Stands in for the app's missing list widget ui.widget.DynamicListView (not in the first commit),
 * written from its callers (ChatListActivity, ConsigneesActivity, PartCommentActivity). A ListView
 * with one header row (pull down to refresh, when enabled) and one footer row (tap it, or with
 * setDoMoreWhenBottom(true) scroll to the end, to load more), so adapter positions in item clicks
 * are one ahead of the data. The listener is told which of the two the user asked for; the
 * screen ends the state with doneRefresh or doneMore, and new data in the adapter ends it too.
 */
package com.belleren.baoyanghui.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

	public interface DynamicListViewListener {
		/** isRefresh true: the user pulled to refresh; false: the user asked for more. */
		boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh);
	}

	private DynamicListViewListener refreshListener;
	private DynamicListViewListener moreListener;

	private boolean refrashEnable = true;
	private boolean loadMoreEnable = true;
	private boolean doMoreWhenBottom = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;

	private LinearLayout headerView;
	private TextView headerText;
	private int headerHeight;
	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private boolean footerAdded = false;
	private float lastY = -1;

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			doneRefresh();
			doneMore();
		}
	};

	public DynamicListView(Context context) {
		super(context);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);
		int padding = (int) (12 * density);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerView.addView(headerText);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, padding, 0, padding);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerView.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setText("加载更多");
		footerView.addView(footerText);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer row goes last, once
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
			footerView.setVisibility(loadMoreEnable ? View.VISIBLE : View.GONE);
		}
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter);
	}

	public void setRefrashEnable(boolean enable) {
		refrashEnable = enable;
		if (!enable) {
			doneRefresh();
		}
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setDoMoreWhenBottom(boolean doMore) {
		doMoreWhenBottom = doMore;
	}

	public void setOnRefreshListener(DynamicListViewListener listener) {
		refreshListener = listener;
	}

	public void setOnMoreListener(DynamicListViewListener listener) {
		moreListener = listener;
	}

	/** Ends the refresh state: the header closes. */
	public void doneRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/** Ends the load-more state: the footer offers more again. */
	public void doneMore() {
		loadingMore = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText("加载更多");
	}

	private void startMore() {
		if (!loadMoreEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("加载中...");
		if (moreListener != null) {
			moreListener.onRefreshOrMore(this, false);
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText("正在刷新...");
		setHeaderHeight(headerHeight);
		if (refreshListener != null) {
			refreshListener.onRefreshOrMore(this, true);
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refrashEnable && !refreshing) {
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
				int shown = headerView.getLayoutParams().height;
				if (getFirstVisiblePosition() == 0 && (shown > 0 || deltaY > 0)) {
					setHeaderHeight((int) (shown + deltaY / 2));
					headerText.setText(shown > headerHeight ? "松开刷新" : "下拉刷新");
				}
				break;
			default:
				lastY = -1;
				if (headerView.getLayoutParams().height > headerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && doMoreWhenBottom
				&& getLastVisiblePosition() == getCount() - 1) {
			startMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
