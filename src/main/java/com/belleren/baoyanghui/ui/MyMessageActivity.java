/*
 * Shows the signed-in user's messages as a paged list. Each page is fetched by a signed POST,
 * appended to dataList and drawn by the inner adapter. When scrolling stops with the footer row in
 * view, the next page number is worked out and viewHandler either starts the load (what 0) or
 * shows that everything is loaded (what 1). Tapping an unread message sends a read request; on
 * success the row turns to read and readNum grows. The back button and back key then return
 * readNum with result code 2. Server code "90002" opens LoginActivity.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_message_center)
public class MyMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private MyMessageAdapter messageAdapter;
	/**
	 * Each map holds id, status, msgContent, msgTitle and createdAt as strings. Pages are only
	 * appended, never cleared, so rows build up in the order responses arrive.
	 */
	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	@ViewInject(R.id.message_listView)
	private ListView listView;
	private LoadingDialog myDialog;
	// 上拉加载
	private View lvNews_footer;
	private TextView lvNews_foot_more; // 显示更多的控件
	private ProgressBar lvNews_foot_progress; // 加载的控件
	/**
	 * Set in onScroll to first visible position plus visible count, so it is one past the last
	 * visible row; the footer counts as a row.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int totalItemCount; // 总数量
	/**
	 * Fixed page length sent to the server and used to work out the next page from the row count.
	 */
	private int pageSize = 10;
	/**
	 * Page most recently requested; rolled back by one when a paging request fails.
	 */
	private int currentPage = 1;
	/**
	 * Value of currentPage before it is recomputed; viewHandler compares the two so the same page
	 * is not requested twice.
	 */
	private int tempCurrentPage;
	/**
	 * Server-reported total number of messages, taken from resultData.total on each successful
	 * page.
	 */
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the @ContentView layout and fills listView, so it must run before
		// initView touches any views.
		ViewUtils.inject(this);
		initView();
		// The first page uses an empty flag, so the modal loading dialog is shown instead of the
		// footer spinner.
		initData(currentPage, pageSize, "");
	}

	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("消息中心");
		inflater = LayoutInflater.from(this);
		listView.setOnItemClickListener(this);
		// 上拉加载
		lvNews_footer = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added here, before the first successful response, which is when setAdapter
		// attaches the adapter.
		listView.addFooterView(lvNews_footer);
		listView.setOnScrollListener(this);
	}

	/**
	 * The flag "refrash" marks a paging load: no dialog, and the footer is updated through
	 * viewHandler. Any other value shows a LoadingDialog that is closed when the response arrives.
	 */
	private void initData(final int currentPage, final int pageSize, final String refrash) {
		if (!refrash.equals("refrash")) {
			myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
			myDialog.show();
		}

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_messages"));
		valuePairs.add(new BasicNameValuePair("user_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("current_page_num", "" + currentPage));
		valuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The sign is built from the same pairs just added as body parameters, with an empty extra
		// argument.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.MessageUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (refrash.equals("refrash")) {
					viewHandler.sendEmptyMessage(1);
				} else {
					myDialog.cancel();
					myDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// Code "0" appends the items and refreshes the list, "90002" sends the user to
					// login, and any other code toasts the server message. A parse error or
					// missing key lands in the catch and shows the generic toast.
					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						totalCount = resultData.getInt("total");
						JSONArray jsonArray = resultData.getJSONArray("items");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = (JSONObject) jsonArray.get(i);
							Map<String, String> map = new HashMap<String, String>();
							Log.d("id", "======id======" + item.getInt("id"));
							map.put("id", item.getInt("id") + "");
							map.put("status", item.getInt("status") + "");
							map.put("msgContent", item.getString("msgContent"));
							map.put("msgTitle", item.getString("msgTitle"));
							map.put("createdAt", item.getString("createdAt"));
							dataList.add(map);
						}
						setAdapter();
					} else if (code.equals("90002")) {
						startActivity(new Intent(MyMessageActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (refrash.equals("refrash")) {
					// The currentPage parameter shadows the field, so the field goes back to one
					// below the page that failed. For example, a failed page 3 leaves 2, and the
					// next scroll to the bottom recomputes 3 and requests it again.
					MyMessageActivity.this.currentPage = currentPage - 1;
					viewHandler.sendEmptyMessage(1);
				} else {
					myDialog.cancel();
					myDialog.dismiss();
				}
				showMsg("请求失败，请稍后重试");
			}
		});
	}

	/**
	 * Creates the adapter once, on the first successful page, and only notifies it after that.
	 */
	private void setAdapter() {
		if (messageAdapter == null) {
			messageAdapter = new MyMessageAdapter();
			listView.setAdapter(messageAdapter);
		}
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Row count with the footer included. visibleLastIndex equals it only when the footer row
		// is on screen.
		int itemsLastIndex = dataList.size(); // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;// 加上底部的loadMoreView项
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Log.d("onScrollStateChanged", "滚动完成");
			// 已滚动到底部
			if (visibleLastIndex == lastIndex) {
				// totalItemCount includes the footer, so totalCount + 1 means every server item is
				// already listed.
				if (totalItemCount == (totalCount + 1)) {
					viewHandler.sendEmptyMessage(1);
				} else {
					tempCurrentPage = currentPage;
					// Next page from the rows shown: 10 items plus footer gives 11 / 10 + 1 = 2;
					// 20 items plus footer gives 21 / 10 + 1 = 3.
					currentPage = totalItemCount / pageSize + 1;
					viewHandler.sendEmptyMessage(0);
				}
			}
			break;
		}
	}

	Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lvNews_foot_more.setVisibility(View.VISIBLE);
				lvNews_foot_more.setText("加载中...");
				lvNews_foot_progress.setVisibility(View.VISIBLE);
				// If the recomputed page equals the previous one, the spinner is shown but no
				// request is sent. For example, a second stop at the bottom while page 2 is still
				// loading computes 2 again and is skipped.
				if (tempCurrentPage != currentPage) {
					Log.d("onScrollStateChanged", "滚动完成----currentPage::" + currentPage);
					initData(currentPage, pageSize, "refrash");
				}
				break;
			// Hides the footer text and spinner. It is sent after any paging response and when
			// everything is loaded.
			case 1:
				lvNews_foot_more.setVisibility(View.GONE);
				lvNews_foot_more.setText("已加载全部");
				lvNews_foot_progress.setVisibility(View.GONE);
				break;
			}
		}
	};

	@OnClick(R.id.title_back_btn)
	public void back(View view) {
		// Reports the read count only if at least one message was marked read during this visit.
		if (isReadMsg) {
			Intent intent = new Intent();
			intent.putExtra("readNum", readNum);
			setResult(2, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按返回键触发的事件
		// Sets the same result as the title back button, finishes, and still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isReadMsg) {
				Intent intent = new Intent();
				intent.putExtra("readNum", readNum);
				setResult(2, intent);
			}
			MyMessageActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// A position past the data is the footer row, which is ignored.
		if (position >= dataList.size()) {
			return;
		}
		// Only unread messages (status "0") trigger a request; tapping a read message does
		// nothing.
		if ("0".equals(dataList.get(position).get("status"))) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "PUT"));
			valuePairs.add(new BasicNameValuePair("request_content", "read_message"));
			valuePairs.add(new BasicNameValuePair("user_id", MyApplication.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
			valuePairs.add(new BasicNameValuePair("message_id", dataList.get(position).get("id")));
			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			// This request signs with the message id as the extra argument, and the id is also
			// appended to the URL path.
			params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, dataList.get(position).get("id")));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.MessageUrl + "/" + dataList.get(position).get("id"), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String code = jsonObject.getString("code");
						if (code.equals("0")) {
							// On success the row becomes read and the list is redrawn, so its
							// title turns grey and plain. Server failures and parse errors here
							// are silently ignored.
							dataList.get(position).remove("status");
							dataList.get(position).put("status", "1");
							setAdapter();
							readNum = readNum + 1;
							isReadMsg = true;
						} else if (code.equals("90002")) {
							startActivity(new Intent(MyMessageActivity.this, LoginActivity.class));
						} else {
							showMsg(jsonObject.getString("message"));
						}
					} catch (Exception e) {

					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}

	/**
	 * Set by successful read requests and read by the back handlers to build the activity result.
	 */
	boolean isReadMsg = false;
	int readNum = 0;

	class MyMessageAdapter extends BaseAdapter {

		/**
		 * A single holder field reassigned on each getView call; it always points at the holder of
		 * the row being bound.
		 */
		ViewHolder holder;

		public MyMessageAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_mymessage_item, null);
				holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
				holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
				holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.message_title.setText(dataList.get(position).get("msgTitle"));
			// Keeps at most the first 10 characters of createdAt; a 19-character value shows only
			// its first 10.
			holder.message_time.setText(String.format("%.10s", dataList.get(position).get("createdAt")));
			holder.message_content.setText(dataList.get(position).get("msgContent"));
			// Both branches set color and boldness because row views are recycled; otherwise a
			// reused view would keep another row's style.
			if ("0".equals(dataList.get(position).get("status"))) {
				TextPaint tp = holder.message_title.getPaint();
				holder.message_title.setTextColor(getResources().getColor(R.color.black));
				tp.setFakeBoldText(true); // 设置为粗体
			} else {
				TextPaint tp = holder.message_title.getPaint();
				holder.message_title.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
				tp.setFakeBoldText(false); // 取消粗体
			}
			return convertView;
		}

		/**
		 * Caches the three row TextViews on the view's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView message_title;
			TextView message_time;
			TextView message_content;
		}

	}
}
