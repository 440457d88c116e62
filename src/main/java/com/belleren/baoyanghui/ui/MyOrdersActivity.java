/*
 * Shows the signed-in user's orders of one category, chosen by the "order_category" extra, as a
 * paged list split into two tabs. Each tab keeps its own rows, page number, server total and
 * scroll position, and both tabs share one adapter whose list is swapped on each tab switch.
 * onResume clears both tabs and loads page 1. initData builds signed POST parameters from the
 * filter fields, parses the reply into the list of the tab that sent it, and redraws the list if
 * that tab is still shown. Scrolling to the footer asks viewHandler for the next page. A filter
 * screen returns new conditions through onActivityResult, and a broadcast receiver patches the
 * flag or status of single rows.
 */
package com.belleren.baoyanghui.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.ui.adapter.MyOrderAdapter;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_orders)
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Hands the current conditions to the filter screen so it can preselect them. onActivityResult
	 * acts on the result code 1 or 2, not on the request code 10.
	 */
	@OnClick(R.id.order_sift)
	private void filterOrders(View v) {
		Intent i = new Intent(MyOrdersActivity.this,
				MyOrdersFilterActivity.class);
		i.putExtra("orderType", orderType);
		i.putExtra("currentTab", currentTab);
		i.putExtra("selectedStatus", selectedStatus1);
		i.putExtra("selectedPayType", mPayType1);
		i.putExtra("selectedModel", selectedModel1);
		i.putExtra("selectedAddress", selectedAddress1);
		startActivityForResult(i, 10);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * The list at index 1 holds tab 1's rows and the one at index 2 holds tab 2's rows. Every
	 * field with a tab1_ or tab2_ prefix belongs to that tab in the same way.
	 */
	List<OrdersInfo> tab1_dataList = new ArrayList<OrdersInfo>();
	List<OrdersInfo> tab2_dataList = new ArrayList<OrdersInfo>();
	private int tab1_currentPage = 1;
	private int tab2_currentPage = 1;
	private int pageSize = 20;
	private int orderType = 1;
	private int orderStatus = 0;
	/**
	 * Holds the "total" value from the last successful reply for the tab. Paging compares it with
	 * the loaded row count to detect that everything is loaded.
	 */
	private int tab1_maxDateNum = 0;
	private int tab2_maxDateNum = 0;
	@ViewInject(R.id.my_order_list)
	private ListView listView;
	private MyOrderAdapter orderAdapter;
	private int tab1_position, tab2_position;
	/**
	 * These are compared against orderType to pick the title. The value 4 also adds a
	 * consignee_name parameter in initData.
	 */
	public static int CAR_SERVER_ORDERS = 1;
	public static int COUPON_ORDERS = 2;
	public static int PART_ORDERS = 4;
	@ViewInject(R.id.tab_car_service)
	private Button tab_car_service;
	@ViewInject(R.id.tab_coupon)
	private Button tab_coupon;
	private LoadingDialog myDialog;
	private View lvNews_footer;// 加载更多视图
	private ProgressBar lvNews_foot_progress;// 滚动条
	private TextView lvNews_foot_more;// “加载更多”控件
	private int visibleLastIndex = 0;// 当前加载内容索引
	private int totalItemCount;// 总条目数（所有加载的条目数）
	Broad broad;
	/** 查询条件 **/
	String selectedStatus1 = "", selectedTime1 = "", selectedModel1 = "",
			selectedAddress1 = "";
	private String mPayType1 = "";// 支付方式
	String selectedTime2 = "";
	private int currentTab = 1;
	/**
	 * Holds the page number that was set before the last scroll recomputed it. viewHandler sends
	 * no request when the two numbers match.
	 */
	int tab1_tempCurrentPage;
	int tab2_tempCurrentPage;
	/**
	 * isFilter is 1 after a filter result reloads one tab. The first tab click after that reloads
	 * the clicked tab with the new conditions and sets it to 2. Clicks after that show the cached
	 * rows.
	 */
	int isFilter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		// Clears every notification this app has posted when the order list opens.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing both lists makes each tab fetch again on its next switch, because onClick
		// reloads any tab whose list is empty.
		tab1_dataList.clear();
		tab2_dataList.clear();
		// The reload starts again at page 1, so the scroll paging counts from there.
		tab1_currentPage = tab2_currentPage = 1;
		setAdapter(tab1_dataList, orderType);
		initData(orderType, orderStatus, tab1_currentPage, pageSize,
				"car_service");
	}

	private void initView() {
		orderType = getIntent().getIntExtra("order_category", 1);

		if (orderType == CAR_SERVER_ORDERS) {
			((TextView) findViewById(R.id.title1_txt)).setText("服务订单");
		} else if (orderType == COUPON_ORDERS) {
			((TextView) findViewById(R.id.title1_txt)).setText("优惠券订单");
		} else {
			((TextView) findViewById(R.id.title1_txt)).setText("配件订单");
		}

		findViewById(R.id.search_btn_img).setBackgroundResource(
				R.drawable.sift_icon);
		// The part before the colon becomes order_time, so tab 1 always sends 1 and tab 2 always
		// sends 2.
		selectedTime1 = "1:1";
		selectedTime2 = "2:2";
		tab_car_service.setOnClickListener(this);
		tab_coupon.setOnClickListener(this);
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.list_header, null);
		// The header and footer are added before onResume first calls setAdapter. The header takes
		// list position 0, so rows start at position 1.
		listView.addHeaderView(convertView);
		/** 注意添加footView位置 ，必须在setAdapter之前 **/
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(lvNews_footer);
		listView.setOnScrollListener(this);

		broad = new Broad();
		IntentFilter disFilter = new IntentFilter(
				Constant.orderBroadcastAction);
		// The receiver is unregistered in onDestroy, which pairs with this call.
		registerReceiver(broad, disFilter);
	}

	/**
	 * When refrash is "refrash" the call is a footer page load: no dialog is shown, and the footer
	 * is hidden when the reply arrives. Any other value shows a blocking dialog. Nothing happens
	 * when there is no usercode.
	 */
	private void initData(final int orderType, int orderStatus, int currentPage,
			int pageSize, final String refrash) {
		if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
			if (!refrash.equals("refrash")) {
				myDialog = new LoadingDialog(this, R.style.dialogNeed,
						"加载中...");
				myDialog.show();
			}
			// The dialog and the tab are captured at send time. A later call may replace myDialog,
			// or the user may switch tabs before this reply arrives.
			final LoadingDialog shownDialog = myDialog;
			final int requestTab = currentTab;

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "GET"));
			valuePairs.add(new BasicNameValuePair("request_content",
					"get_my_orders"));
			valuePairs.add(new BasicNameValuePair("customer_id",
					MyApplication.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode",
					MyApplication.getInstance().getUsercode()));
			valuePairs.add(new BasicNameValuePair("order_type", ""
					+ orderType));
			valuePairs.add(new BasicNameValuePair("order_status", ""
					+ orderStatus));
			// 4 is the PART_ORDERS category.
			if (orderType == 4) {
				valuePairs.add(new BasicNameValuePair("consignee_name",
						selectedAddress1));
			}
			String timeSelect = "";
			if (currentTab == 1) {
				timeSelect = selectedTime1;
			} else if (currentTab == 2) {
				timeSelect = selectedTime2;
			}
			if (!TextUtils.isEmpty(mPayType1.split(":")[0]))
				valuePairs.add(new BasicNameValuePair("pay_type",
						mPayType1.split(":")[0]));
			if (!TextUtils.isEmpty(timeSelect))
				valuePairs.add(new BasicNameValuePair("order_time",
						timeSelect.split(":")[0]));
			// Status "10" maps to app_order_status 0 with a default pay_type of 3. Any other
			// status is sent as is with a default pay_type of 11. No status sends app_order_status
			// 5. Example: status "2:x" with no pay type sends app_order_status=2 and pay_type=11.
			if (!TextUtils.isEmpty(selectedStatus1.split(":")[0])) {
				if (selectedStatus1.split(":")[0].equals("10")) {
					valuePairs.add(new BasicNameValuePair(
							"app_order_status", "0"));
					if (TextUtils.isEmpty(mPayType1.split(":")[0]))
						valuePairs.add(new BasicNameValuePair(
								"pay_type", "3"));
				} else {
					valuePairs.add(new BasicNameValuePair(
							"app_order_status", selectedStatus1
									.split(":")[0]));
					if (TextUtils.isEmpty(mPayType1.split(":")[0]))
						valuePairs.add(new BasicNameValuePair(
								"pay_type", "11"));
				}
			} else {
				valuePairs.add(new BasicNameValuePair(
						"app_order_status", "5"));
			}
			if (!TextUtils.isEmpty(selectedModel1))
				valuePairs.add(new BasicNameValuePair("service_car",
						selectedModel1.split(":")[0]));
			// The page comes from the argument, not from a tab field, so onActivityResult can ask
			// for page 1 without touching the counters.
			valuePairs.add(new BasicNameValuePair("current_page_num",
					"" + currentPage));
			valuePairs.add(new BasicNameValuePair("page_size", ""
					+ pageSize));

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter(valuePairs);
			// The signature is computed over the pairs gathered so far. Any parameter added to
			// valuePairs after this line would not be covered by it.
			requestParams.addBodyParameter("sign",
					StringUtil.getSignString(valuePairs, ""));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl,
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("-------getOrder", responseInfo.result);
							// The footer or the dialog is cleared before parsing, so it is cleared
							// even when the reply is not valid JSON.
							if (refrash.equals("refrash")) {
								viewHandler.sendEmptyMessage(1);
							} else {
								shownDialog.cancel();
								shownDialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								String code = jsonObject
										.getString("code");
								// Code "0" is success and "90002" opens the login screen. Any
								// other code shows the server's message. A parse error or a
								// missing key falls into the catch block and shows a generic
								// failure toast.
								if (code.equals("0")) {
									JSONObject jo = jsonObject
											.getJSONObject("resultData");
									// Rows go into the list of the tab that was current when the
									// request was sent; only the shown tab is redrawn.
									if (requestTab == 1) {
										tab1_maxDateNum = jo
												.getInt("total");
										// A page-1 reply replaces the rows, so two page-1 loads in
										// a row (filter result, then onResume) do not repeat them.
										if (currentPage == 1) tab1_dataList.clear();
										tab1_dataList.addAll(OrderService
												.JsonToOrders(jo, orderType));
										if (currentTab == 1)
											setAdapter(tab1_dataList, orderType);
									} else if (requestTab == 2) {
										tab2_maxDateNum = jo
												.getInt("total");
										if (currentPage == 1) tab2_dataList.clear();
										tab2_dataList.addAll(OrderService
												.JsonToOrders(jo, orderType));
										if (currentTab == 2)
											setAdapter(tab2_dataList, orderType);
									}
								} else if (code.equals("90002")) {
									startActivity(new Intent(
											MyOrdersActivity.this,
											LoginActivity.class));
								} else {
									showMsg(jsonObject
											.getString("message"));
								}
							} catch (Exception e) {
								showMsg("请求失败，请稍后重试");
							}

						}

						// A failed page load moves the tab counter back one page. Example: page 2
						// fails, so the counter becomes 1. The next scroll to the bottom
						// recomputes page 2, the temp value 1 differs from 2, and page 2 is
						// requested again. Without this step the two values would be equal and
						// viewHandler would skip the retry.
						@Override
						public void onFailure(HttpException error, String msg) {
							if (refrash.equals("refrash")) {
								if (requestTab == 1) {
									tab1_currentPage = currentPage - 1;
								} else {
									tab2_currentPage = currentPage - 1;
								}
								viewHandler.sendEmptyMessage(1);
							} else {
								shownDialog.cancel();
								shownDialog.dismiss();
							}
							showMsg("网络异常，请稍后重试");
						}

					});
		}
	}

	/**
	 * The adapter is created and attached on the first call only. Every call then points it at the
	 * given list and redraws it, which is how tab switches swap the rows.
	 */
	private void setAdapter(List<OrdersInfo> list, int orderType) {
		if (orderAdapter == null) {
			orderAdapter = new MyOrderAdapter(this);
			orderAdapter.setDataList(list, orderType);
			listView.setAdapter(orderAdapter);
		}
		orderAdapter.setDataList(list, orderType);
		orderAdapter.notifyDataSetChanged();
	}

	/**
	 * Restyles the two tab buttons and resets the clicked tab's time filter. The tab then fetches
	 * page 1 if its list is empty, refetches if a filter result is pending, or otherwise shows its
	 * cached rows at the saved position.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_car_service:// 服务类
			tab_coupon.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
			tab_car_service
					.setBackgroundResource(R.drawable.mycoupon_tab_left_btn_pressed);
			tab_coupon.setTextColor(getResources()
					.getColor(R.color.bg_main_color));
			tab_car_service.setTextColor(getResources().getColor(R.color.white));
			selectedTime1 = "1:1";
			currentTab = 1;
			if (tab1_dataList.size() == 0) {
				tab1_currentPage = 1;
				initData(orderType, orderStatus, tab1_currentPage, pageSize,
						"car_service");
				if (isFilter == 1)
					isFilter = 2;
			} else if (isFilter == 1) {
				tab1_dataList.clear();
				tab1_currentPage = 1;
				initData(orderType, orderStatus, tab1_currentPage, pageSize,
						"car_service");
				isFilter = 2;
			} else {
				setAdapter(tab1_dataList, orderType);
				listView.setSelection(tab1_position);
			}
			break;
		case R.id.tab_coupon:// 优惠券
			tab_coupon
					.setBackgroundResource(R.drawable.mycoupon_tab_right_btn_pressed);
			tab_car_service
					.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
			tab_coupon.setTextColor(getResources().getColor(R.color.white));
			tab_car_service.setTextColor(getResources().getColor(
					R.color.bg_main_color));
			selectedTime2 = "2:2";
			currentTab = 2;
			if (tab2_dataList.size() == 0) {
				tab2_currentPage = 1;
				initData(orderType, orderStatus, tab2_currentPage, pageSize,
						"coupon");
				if (isFilter == 1)
					isFilter = 2;
			} else if (isFilter == 1) {
				tab2_dataList.clear();
				tab2_currentPage = 1;
				initData(orderType, orderStatus, tab2_currentPage, pageSize,
						"coupon");
				isFilter = 2;
			} else {
				setAdapter(tab2_dataList, orderType);
				listView.setSelection(tab2_position);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with code 1 or 2 stores the new conditions and marks a filter as pending. The
		// code then picks which list to clear before page 1 is requested. The reply still goes to
		// the tab that is current at send time.
		if (data != null && data.getExtras() != null) {
			if (resultCode == 1 || resultCode == 2) {
				isFilter = 1;
				selectedStatus1 = data.getExtras().getString(
						"selectedStatus");
				mPayType1 = data.getExtras()
						.getString("selectedPayType");
				selectedModel1 = data.getExtras().getString(
						"selectedModel");
				selectedAddress1 = data.getExtras().getString(
						"selectedAddress");
			}
			if (resultCode == 1) {
				tab1_dataList.clear();
				initData(orderType, orderStatus, 1, pageSize,
						"car_service");
			} else if (resultCode == 2) {
				tab2_dataList.clear();
				initData(orderType, orderStatus, 1, pageSize,
						"coupon");
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(MyOrdersActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Message 0 shows the loading footer and requests the tab's current page if it changed.
	 * Message 1 hides the footer, both after a page load and when all rows are loaded.
	 */
	Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				lvNews_foot_more.setVisibility(View.VISIBLE);
				lvNews_foot_more.setText("加载中...");
				lvNews_foot_progress.setVisibility(View.VISIBLE);
				if (currentTab == 1) {
					if (tab1_tempCurrentPage != tab1_currentPage) {
						Log.d("onScrollStateChanged",
								"tab111111_滚动完成----tab1_currentPage::"
										+ tab1_currentPage);
						initData(orderType, orderStatus, tab1_currentPage,
								pageSize, "refrash");
					}
				} else {
					if (tab2_tempCurrentPage != tab2_currentPage) {
						Log.d("onScrollStateChanged",
								"tab222222_滚动完成----tab2_currentPage::"
										+ tab2_currentPage);
						initData(orderType, orderStatus, tab2_currentPage,
								pageSize, "refrash");
					}
				}
				break;

			case 1:
				lvNews_foot_more.setVisibility(View.GONE);
				lvNews_foot_more.setText("已加载全部");
				lvNews_foot_progress.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * The list's total counts the header, the rows and the footer. Minus one, it stores rows+1,
	 * which is also the index of the footer. Example: 20 rows give 22 items, and 21 is stored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// 所有的条目数包括脚部
		this.totalItemCount = totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs only after onResume has called setAdapter, so orderAdapter is set. lastIndex equals
		// the footer's index when the adapter counts one item per row.
		int itemsLastIndex = orderAdapter.getCount(); // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			break;

		case SCROLL_STATE_IDLE:
			if (currentTab == 1) {
				// The first visible position is saved so that onClick can restore it when the user
				// returns to this tab.
				tab1_position = listView.getFirstVisiblePosition();
			} else {
				tab2_position = listView.getFirstVisiblePosition();
			}
			// A load is triggered only when the scroll stops with the footer as the last visible
			// item.
			if (visibleLastIndex == lastIndex) {
				if (currentTab == 1) {
					// Stored count rows+1 equal to total+1 means every row is loaded. Example:
					// total 20 with 20 rows gives 21 == 21, so the footer is hidden.
					if (totalItemCount == (tab1_maxDateNum + 1)) {
						viewHandler.sendEmptyMessage(1);
					} else {
						tab1_tempCurrentPage = tab1_currentPage;
						// totalItemCount 底部也占一个条目
						tab1_currentPage = (totalItemCount / pageSize) + 1;
						viewHandler.sendEmptyMessage(0);
					}
				} else {
					if (totalItemCount == (tab2_maxDateNum + 1)) {
						viewHandler.sendEmptyMessage(1);
					} else {
						tab2_tempCurrentPage = tab2_currentPage;
						// totalItemCount 底部也占一个条目
						tab2_currentPage = (totalItemCount / pageSize) + 1;
						viewHandler.sendEmptyMessage(0);
					}
				}
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back and still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initView.
		unregisterReceiver(broad);
		super.onDestroy();
	}

	/**
	 * Reads "type", "orderType" and "position" from the broadcast, and a missing key reads as 0.
	 * The position indexes the current tab's list. Types 1 and 2 set the comment flag to 1, and
	 * types 3, 6 and 7 set the order status to 9, 3 and 2. Other types change nothing. The
	 * broadcast's orderType, not the field, is passed to the adapter.
	 */
	class Broad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			int type = extras.getInt("type");
			int orderType = extras.getInt("orderType");
			int position = extras.getInt("position");
			List<OrdersInfo> currentList = currentTab == 1 ? tab1_dataList
					: tab2_dataList;
			// A position outside the current tab's list is ignored, so get() below stays in range.
			if (position < 0 || position >= currentList.size()) {
				return;
			}
			switch (type) {
			case 1:
				if (currentTab == 1) {
					tab1_dataList.get(position).setCommentFlg(1);
					setAdapter(tab1_dataList, orderType);
				} else if (currentTab == 2) {
					tab2_dataList.get(position).setCommentFlg(1);
					setAdapter(tab2_dataList, orderType);
				}
				break;
			case 2:
				if (currentTab == 1) {
					tab1_dataList.get(position).setCommentFlg(1);
					setAdapter(tab1_dataList, orderType);
				} else if (currentTab == 2) {
					tab2_dataList.get(position).setCommentFlg(1);
					setAdapter(tab2_dataList, orderType);
				}
				break;
			case 3:
				if (currentTab == 1) {
					tab1_dataList.get(position).setOrderStatus(9);
					setAdapter(tab1_dataList, orderType);
				} else {
					tab2_dataList.get(position).setOrderStatus(9);
					setAdapter(tab2_dataList, orderType);
				}
				break;
			case 6:
				if (currentTab == 1) {
					tab1_dataList.get(position).setOrderStatus(3);
					setAdapter(tab1_dataList, orderType);
				} else {
					tab2_dataList.get(position).setOrderStatus(3);
					setAdapter(tab2_dataList, orderType);
				}
				break;
			case 7:
				if (currentTab == 1) {
					tab1_dataList.get(position).setOrderStatus(2);
					setAdapter(tab1_dataList, orderType);
				} else {
					tab2_dataList.get(position).setOrderStatus(2);
					setAdapter(tab2_dataList, orderType);
				}
				break;
			}
		}
	}
}
