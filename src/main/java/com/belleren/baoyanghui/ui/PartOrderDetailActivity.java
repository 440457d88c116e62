/*
 * Shows one order's details, starting from the summary passed in the launching Intent under
 * "ordersInfo", plus "position" and "orderType". onCreate binds the views and sets the buttons
 * from the summary's status, and onResume fetches the full detail from the server each time so the
 * screen is refilled. Taps are routed by the buttons' current text to cancel, pay, comment,
 * confirm receipt or buy again. Every request is a signed POST where code "0" means success,
 * "90002" opens LoginActivity and any other code shows the server's message. Cancel and confirm
 * send a broadcast carrying type, orderType and position, then close the screen.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 类说明：订单详情页面
 */
@ContentView(R.layout.activity_part_order_detail)
public class PartOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.dispatch_address)
	private TextView dispatch_address;

	@ViewInject(R.id.dispatch_name)
	private TextView dispatch_name;

	@ViewInject(R.id.dispatch_phone)
	private TextView dispatch_phone;

	@ViewInject(R.id.service_item_layout)
	private LinearLayout serviceItemLayout;
	@ViewInject(R.id.order_comment_btn)
	private Button order_comment_btn;
	@ViewInject(R.id.order_rebuy_btn)
	private Button order_rebuy_btn;
	private LayoutInflater inflater;
	/**
	 * Full detail from the server; it stays null until the first successful initData response, so
	 * readers such as the pay branch in onClick must handle null.
	 */
	OrdersDetail ordersDetail;
	/**
	 * Summary taken from the Intent in initView; it supplies the order id, status, pay type,
	 * creation time, store name and merchant place id used across the class.
	 */
	OrdersInfo ordersInfo;
	/**
	 * position and orderType come from the Intent and are only passed on, in broadcasts and in the
	 * pay Intent, so another screen can locate the order.
	 */
	int position;
	int orderType;
	@ViewInject(R.id.order_id_txt)
	private TextView orderNoTxt;

	@ViewInject(R.id.logistics_providers)
	private TextView logistics_providers;

	@ViewInject(R.id.order_numb)
	private TextView order_numb;
	
	@ViewInject(R.id.order_complete_layout)
	private LinearLayout orderCompleteLayout;
	@ViewInject(R.id.order_complete_time)
	private TextView orderCompleteTime;

	/**
	 * Replaced with a new dialog at the start of each request; callbacks dismiss whichever dialog
	 * is current when they run.
	 */
	private LoadingDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and wires @OnClick back; it must run before initView, which
		// reads those fields.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the detail every time the screen returns,
		// for example after commenting or paying.
		initData();
		super.onResume();
	}

	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("订单详情");
		inflater = LayoutInflater.from(PartOrderDetailActivity.this);
		// Assumes the Intent carries extras; without them getExtras() returns null and this line
		// throws.
		ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable(
				"ordersInfo");
		position = getIntent().getExtras().getInt("position");
		orderType = getIntent().getExtras().getInt("orderType");
		String orderStatus = "";
		// The labels set here are the exact strings onClick compares against, so a label must be
		// changed in both places; a status not listed leaves the buttons as the layout has them
		// and the status text empty.
		switch (ordersInfo.getOrderStatus()) {
		case 0:
			order_comment_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			// Pay type 3 puts a label on the rebuy button that onClick has no branch for, so
			// tapping it does nothing.
			if (ordersInfo.getPayType() == 3) {
				order_rebuy_btn.setText("线下付款");
				order_rebuy_btn.setClickable(false);
				order_rebuy_btn
						.setBackgroundResource(R.drawable.common_btn_noclick_selector);
				order_comment_btn
						.setBackgroundResource(R.drawable.common_btn2_selector);
				order_comment_btn.setText("取消订单");
				orderStatus = "未付款待确认";
			}else{
				order_rebuy_btn.setText("付款");
				order_rebuy_btn.setClickable(false);
				order_comment_btn
						.setBackgroundResource(R.drawable.common_btn2_selector);
				order_comment_btn.setText("取消订单");
				orderStatus = "待付款";
			}
			
			break;
		case 1:// 已付款
			order_comment_btn.setVisibility(View.GONE);
			order_rebuy_btn.setVisibility(View.GONE);
			order_rebuy_btn.setText("退款");
			orderStatus = "已付款";
			break;
		case 2:// 已完工
			order_comment_btn.setVisibility(View.VISIBLE);
			// With commentFlg 0 the button gets the label onClick sends to CommentPartActivity;
			// any other value hides the button.
			if (ordersInfo.getCommentFlg() == 0) {
				order_comment_btn.setText("评价");
				order_comment_btn
						.setBackgroundResource(R.drawable.common_btn2_selector);
				order_comment_btn
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				order_comment_btn.setVisibility(View.GONE);
				order_comment_btn.setText("已评价");
				order_comment_btn
						.setBackgroundResource(R.drawable.common_btn_noclick_selector);
				order_comment_btn.setTextColor(getResources().getColor(
						R.color.txt_grey_ligth));
			}
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("再次购买");
			// The completion row is shown only for status 2, though initData fills its time for
			// every status.
			orderCompleteLayout.setVisibility(View.VISIBLE);
			orderStatus = "已完成";
			break;
		case 3:// 退款
			order_comment_btn.setVisibility(View.GONE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("再次购买");
			orderStatus = "已退款";
			break;
		case 8:// 已发货
			order_comment_btn.setVisibility(View.GONE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("确认收货");
			orderStatus = "已发货";
			break;
		case 9:// 已取消
			order_comment_btn.setVisibility(View.GONE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("再次购买");
			orderStatus = "已取消";
			break;

		default:
			break;
		}
		((TextView) findViewById(R.id.order_status_value)).setText(orderStatus);
		// All three listeners go to onClick; the back button is wired separately through @OnClick.
		order_comment_btn.setOnClickListener(this);
		order_rebuy_btn.setOnClickListener(this);
		findViewById(R.id.store_layout).setOnClickListener(this);
	}

	private void initData() {
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"get_order_detail"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", ordersInfo
				.getOrderId() + ""));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);

		// The sign is computed over valuePairs as they are at this point, keyed by the order id,
		// so any pair added later would not be covered by it.
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ordersInfo.getOrderId()
						+ ""));

		HttpUtils http = new HttpUtils();
		// The order id is appended to the base URL, e.g. id 42 posts to OrdersServerUrl + "/42".
		http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/"
				+ ordersInfo.getOrderId(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						myDialog.cancel();
						myDialog.dismiss();
						try {
							Log.d("-------get_order_detail-------",
									responseInfo.result);
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A missing "code" or a body that is not JSON throws, and the catch
							// below shows the generic failure toast.
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");

								// Parsing comes first; setViewValue and initServiceView then read
								// the parsed object.
								ordersDetail = OrderService
										.JsonToOrderDetial(resultData);
								setViewValue(ordersDetail);
								initServiceView(ordersDetail);
								orderCompleteTime.setText(ordersDetail.getCompleteTime());
								 
							} else if (code.equals("90002")) {
								// This screen stays open under the login screen, and onResume
								// reloads the detail when the user comes back.
								startActivity(new Intent(
										PartOrderDetailActivity.this,
										LoginActivity.class));

							} else {
								String message = jsonObject.getString("message");
								showMsg(message);
							}
						} catch (Exception e) {

							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						myDialog.cancel();
						myDialog.dismiss();
						showMsg("请求失败，请稍后重试");
					}
				});
	}

	/**
	 * Does nothing unless a usercode is stored; unlike the other requests it shows no loading
	 * dialog.
	 */
	private void cancelOrder(final String order_id, final int position,
			final int orderType) {
		if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
			valuePairs.add(new BasicNameValuePair("request_content",
					"cancel_order"));
			valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
					.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode", MyApplication
					.getInstance().getUsercode()));
			valuePairs.add(new BasicNameValuePair("order_id", order_id));

			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);

			params.addBodyParameter("sign",
					StringUtil.getSignString(valuePairs, order_id));

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl
					+ "/" + order_id, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								String code = jsonObject.getString("code");
								// "message" is read before the code is checked, so a success reply
								// without it throws and shows the failure toast instead of the
								// success path.
								String message = jsonObject
										.getString("message");
								if (code.equals("0")) {
									showMsg("订单取消成功");
									Intent intent = new Intent(
											Constant.orderBroadcastAction);
									// type 3 marks a cancellation in this broadcast;
									// confirmReceipt sends type 7 on the same action.
									intent.putExtra("type", 3);
									intent.putExtra("orderType", orderType);
									intent.putExtra("position", position);
									sendBroadcast(intent);

									finish();
								} else if (code.equals("90002")) {
									startActivity(new Intent(
											PartOrderDetailActivity.this,
											LoginActivity.class));

								} else {

									showMsg(message);

								}

							}

							catch (Exception e) {
								showMsg("请求失败，请稍后重试");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showMsg("请求失败，请稍后重试");
						}
					});
		}
	}

	public void setViewValue(OrdersDetail ordersDetail) {
		dispatch_name.setText(ordersDetail.getConsigneeName());
		dispatch_phone.setText(ordersDetail.getConsigneeMobile());
		dispatch_address.setText(ordersDetail.getConsigneeAddress());

		// Pads the id with zeros to eight digits, e.g. 1234 becomes "00001234".
		String orderCode = String.format("%08d", ordersInfo.getOrderId());
		((TextView) findViewById(R.id.order_id_value)).setText(orderCode);
		String payType = "-";
		// An unpaid order not using pay type 3 gets a generic online label; otherwise the detail's
		// pay type 0 to 4 picks the label, and any other value leaves "-".
		if (ordersInfo.getOrderStatus() == 0&&ordersInfo.getPayType() != 3) {
			payType = "线上支付";
		} else {
			if (ordersDetail.getPayType() == 1) {
				payType = "支付宝网页";
			} else if (ordersDetail.getPayType() == 2) {
				payType = "微信支付";
			} else if (ordersDetail.getPayType() == 0) {
				payType = "余额支付";
			} else if (ordersDetail.getPayType() == 3) {
				payType = "线下支付";
			}else if (ordersDetail.getPayType() == 4) {
				payType = "支付宝客户端";
			}
		}

		((TextView) findViewById(R.id.order_pay_type)).setText(payType);
		((TextView) findViewById(R.id.order_pay_time)).setText(ordersInfo
				.getCreatedAt());
		((TextView) findViewById(R.id.order_all_price)).setText(String.format(
				"%.2f", ordersDetail.getOrderPrice())
				+ "元");
		((TextView) findViewById(R.id.transportation_price)).setText(String
				.format("%.2f", ordersDetail.getExpressFee()) + "元");
		((TextView) findViewById(R.id.order_dis_price)).setText(String.format(
				"%.2f", ordersDetail.getPointDeduction())
				+ "元");
		((TextView) findViewById(R.id.order_fact_price)).setText(String
				.format("%.2f", ordersDetail.getPayPrice()) + "元");

		// TextUtils.isEmpty also treats null as empty, so a detail with no courier hides both
		// logistics rows.
		if (!TextUtils.isEmpty(ordersDetail.getExpressComName())) {
			logistics_providers.setText(ordersDetail.getExpressComName());
			order_numb.setText(ordersDetail.getExpressNo());
		} else {
			((LinearLayout) findViewById(R.id.ll_order_numb))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_logistics_providers))
					.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.store_name)).setText(ordersInfo
				.getPlaceName());
	}

	private void initServiceView(OrdersDetail ordersDetail) {
		ArrayList<OrderItems> orderItems = ordersDetail.getOrderItemList();
		// Needed because initData runs on every resume; without clearing, the item rows would
		// repeat on each return.
		serviceItemLayout.removeAllViews();
		for (OrderItems item : orderItems) {
			// Inflated with no parent; its layout params are supplied in addView below.
			View view = inflater.inflate(R.layout.view_service_item, null);
			TextView title = (TextView) view.findViewById(R.id.order_title1);
			TextView title_1 = (TextView) view.findViewById(R.id.order_title_1);
			TextView count = (TextView) view.findViewById(R.id.count_txt);
			title.setText(item.getItemCategory());
			title_1.setText(item.getItemContent());
			// Concatenating with "" passes a String; setText(int) would treat the count as a
			// string resource id.
			count.setText("" + item.getBuyCount());
			serviceItemLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

		}

	}

	@Override
	public void onClick(View v) {
		// Both buttons are dispatched by their displayed text, which initView set from the order
		// status.
		if (v == order_comment_btn) {
			if (order_comment_btn.getText().equals("评价")) {
				Intent intent = new Intent(PartOrderDetailActivity.this,
						CommentPartActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("order_id", ordersInfo.getOrderId() + "");
				startActivity(intent);
			} else if (order_comment_btn.getText().equals("取消订单")) {
				cancelOrder(ordersInfo.getOrderId() + "", position, orderType);
			}
		} else if (v == order_rebuy_btn) {
			if (order_rebuy_btn.getText().equals("再次购买")) {
				buyAgain(ordersInfo, position);
			} else if (order_rebuy_btn.getText().equals("取消订单")) {
				cancelOrder(ordersInfo.getOrderId() + "", position, orderType);
			} else if (order_rebuy_btn.getText().equals("付款")) {
				Intent intent = new Intent(this, ConfirmPartActivity.class);
				intent.putExtra("acturelPrice", ordersInfo.getPayPrice()+"");
				intent.putExtra("orderIds", ordersInfo.getOrderId() + "");
				// The point deduction goes in only when the detail has loaded; before that "0" is
				// sent.
				intent.putExtra("gold", (ordersDetail == null ? 0 : ordersDetail.getPointDeduction()) + "");
				intent.putExtra("position", position);
				intent.putExtra("orderType", orderType);
				startActivity(intent);
			} else if (order_rebuy_btn.getText().equals("确认收货")) {
				confirmReceipt(ordersInfo, position);
			}
		}else if(v.getId()==R.id.store_layout){//店铺详情
			Intent intent=new Intent(this,StoreDetailActivity.class);
			// Opens the store screen for the merchant place in the summary.
			intent.putExtra("merchantPlaceId", ordersInfo.getMerchantPlaceId());
			startActivity(intent);
		}
	}

	/**
	 *确认收货
	 */
	private void confirmReceipt(final OrdersInfo ordersInfo,
			final int position) {
		// Confirms receipt with a PUT-style request posted to CustomersUrl plus the customer id,
		// and the sign is keyed by the customer id instead of the order id.
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "PUT"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"customer_fulfil_part_order"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", ordersInfo
				.getOrderId() + ""));
		valuePairs.add(new BasicNameValuePair("password", MyApplication
				.getInstance().getPassword()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);

		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,
				MyApplication.getInstance().getCustomId()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.CustomersUrl + "/"
				+ MyApplication.getInstance().getCustomId(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						myDialog.dismiss();
						try {
							System.out.println(responseInfo.result);
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");

							if (code.equals("0")) {
								Intent intent = new Intent(
										Constant.orderBroadcastAction);
								// type 7 marks confirmed receipt for the receivers of
								// orderBroadcastAction.
								intent.putExtra("type", 7);
								intent.putExtra("orderType", orderType);
								intent.putExtra("position", position);
								sendBroadcast(intent);
								showMsg("确认成功");
								finish();
							} else if (code.equals("90002")) {
								startActivity(new Intent(
										PartOrderDetailActivity.this,
										LoginActivity.class));

							} else {
								String message = jsonObject.getString("message");
								showMsg(message);
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						myDialog.dismiss();
						showMsg("请求失败，请稍后重试");
					}
				});

	}

	/**
	 * Sends a buy_again request for this order and, on success, opens PartCartActivity while this
	 * screen stays open.
	 */
	private void buyAgain(OrdersInfo ordersInfo, final int position) {
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "buy_again"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", ordersInfo
				.getOrderId() + ""));
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// With no current region a fixed city id is sent.
		String cityId = region == null ? "321" : region.getRegionId();
		valuePairs.add(new BasicNameValuePair("city_id", cityId));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);

		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ordersInfo.getOrderId()
						+ ""));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/"
				+ ordersInfo.getOrderId(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						myDialog.dismiss();
						try {
							System.out.println(responseInfo.result);
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");

							if (code.equals("0")) {
								Intent intent = new Intent(
										PartOrderDetailActivity.this,
										PartCartActivity.class);
								startActivity(intent);
							} else if (code.equals("90002")) {
								startActivity(new Intent(
										PartOrderDetailActivity.this,
										LoginActivity.class));

							} else {
								String message = jsonObject.getString("message");
								showMsg(message);
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						myDialog.dismiss();
						showMsg("请求失败，请稍后重试");
					}
				});

	}

	/**
	 * Bound by ViewUtils.inject through the annotation rather than by a listener set in initView.
	 */
	@OnClick(R.id.back_btn)
	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every message in this class, success or failure, is shown as a short toast through this
	 * method.
	 */
	private void showMsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

}
