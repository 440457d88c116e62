/*
 * Shows one order's detail screen from the OrdersInfo passed in the intent, then fetches the full
 * OrdersDetail from the orders server and fills in the price, pay-type and item fields. initView
 * sets the two action buttons' labels from the order status. onClick then branches on those label
 * texts, so the labels double as the screen's state. Depending on the label, a tap opens comment,
 * rebuy or payment screens, or sends a signed refund or cancel POST. After a refund or cancel
 * succeeds, an order broadcast is sent and the screen closes.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.order_comment_btn)
	private Button order_comment_btn;
	@ViewInject(R.id.order_rebuy_btn)
	private Button order_rebuy_btn;
	
	@ViewInject(R.id.tv_order_content)
	private TextView mOrderContent;
	
	@ViewInject(R.id.coupon_content)
	private RelativeLayout coupon_content;
	
	/**
	 * Copied from the "orderDetail" extra in initView and read by every later step, so it must be
	 * set before initData runs.
	 */
	OrdersInfo ordersInfo;
	/**
	 * position and orderType come from the launching intent and are only passed on, into child
	 * intents and the refund or cancel broadcasts.
	 */
	int position;
	int orderType;
	/**
	 * Holds null until the detail request succeeds; the pay branch in onClick forwards whatever it
	 * holds at that moment.
	 */
	OrdersDetail ordersDetail;
	private LoadingDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		initData();
	}
	
	/**
	 * Must run before initData, because it loads ordersInfo from the intent extras and the request
	 * needs its order id.
	 */
	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1_txt)).setText("订单详情");
		ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable("orderDetail");
		position = getIntent().getExtras().getInt("position");
		orderType = getIntent().getExtras().getInt("orderType");
		String orderStatus = "";
		// The texts set here are what onClick compares against, so renaming a label here without
		// changing it there disables that button's action.
		switch (ordersInfo.getOrderStatus()) {
		case 0:
			order_comment_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("付款");
			order_comment_btn.setBackgroundResource(R.drawable.common_btn2_selector);
			order_comment_btn.setText("取消订单");
			orderStatus = "待付款";
			break;
		case 1:
			order_comment_btn.setVisibility(View.GONE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("退款");
			orderStatus = "已付款";
			break;
		case 2:
			order_comment_btn.setVisibility(View.VISIBLE);
			if (ordersInfo.getCommentFlg()==0) {
				order_comment_btn.setText("评价");
			}else{
				// The comment button is hidden and labelled "已评价", which no branch in onClick
				// matches, so an already-reviewed order cannot be reviewed again.
				order_comment_btn.setVisibility(View.GONE);
				order_comment_btn.setText("已评价");
			}
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("再次购买");
			orderStatus = "已完成";
			break;
		case 3:
			order_comment_btn.setVisibility(View.GONE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("再次购买");
			orderStatus = "已退款";
			break;
		case 9:
			order_comment_btn.setVisibility(View.GONE);
			order_rebuy_btn.setVisibility(View.VISIBLE);
			order_rebuy_btn.setText("再次购买");
			orderStatus = "已取消";
			break;
		// An unknown status leaves both buttons as the layout defines them and the status text
		// empty.
		default:
			break;
		}
		((TextView)findViewById(R.id.order_status_value)).setText(orderStatus);
		order_comment_btn.setOnClickListener(this);
		order_rebuy_btn.setOnClickListener(this);
		coupon_content.setOnClickListener(this);
	}
	
	/**
	 * Shows a loading dialog and posts a signed detail request; each outcome closes the dialog
	 * before doing anything else.
	 */
	private void initData() {
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_order_detail"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", ordersInfo.getOrderId()+""));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The sign is built from the pairs already in the list, so it is added last as a separate
		// body parameter.
		params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, ordersInfo.getOrderId()+""));
		HttpUtils http = new HttpUtils();
		// The order id is appended to the base URL as well as sent in the body; for id 57 the path
		// ends in "/57".
		http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+ordersInfo.getOrderId(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Closes the dialog before parsing, so a JSON error caught below still
						// leaves the screen usable.
						myDialog.cancel();
						myDialog.dismiss();
						try {
							System.out.println(responseInfo.result);
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// Code "0" is success and "90002" opens the login screen. Any other
							// code shows the server's message. A parse error is printed and shows a
							// failure message, and the dialog is already closed by then.
							if (code.equals("0")) {
								JSONObject resultData = jsonObject.getJSONObject("resultData");
								ordersDetail = OrderService.JsonToOrderDetial(resultData);
								setViewValue(ordersDetail);
								
							} else if(code.equals("90002")){
								startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
							}else{
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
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
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Called only from the detail request's success path and reads the first order item, so it
	 * expects at least one item in the list.
	 */
	public void setViewValue(OrdersDetail ordersDetail) {
		// Zero-pads the id to eight digits, so order 123 is shown as "00000123".
		String orderCode = String.format("%08d", ordersInfo.getOrderId());
		((TextView)findViewById(R.id.order_id_value)).setText(orderCode);
		((TextView)findViewById(R.id.tv_order_content)).setText(ordersDetail.getOrderItemList().get(0).getItemContent());
		String payType = "-";
			// An unpaid order (status 0) always shows the online-payment label. Otherwise payType
			// 1, 2, 0 and 4 each map to a label, and any other value keeps "-".
			if (ordersInfo.getOrderStatus()==0) {
				payType = "线上支付";
			}else {
				if (ordersDetail.getPayType()==1) {
					payType = "支付宝网页";
				}else if (ordersDetail.getPayType()==2) {
					payType = "微信支付";
				}else if (ordersDetail.getPayType()==0) {
					payType = "余额支付";
				}else if (ordersDetail.getPayType()==4) {
					payType = "支付宝客户端";
				}
			}
		((TextView)findViewById(R.id.order_pay_type)).setText(payType);
		((TextView)findViewById(R.id.order_pay_time)).setText(ordersInfo.getCreatedAt());
		((TextView)findViewById(R.id.order_coupon_num)).setText("数量: "+ordersDetail.getOrderItemList().get(0).getBuyCount());
		((TextView)findViewById(R.id.order_all_price)).setText(String.format("%.2f", ordersDetail.getOrderPrice())+"元");
		((TextView)findViewById(R.id.order_dis_price)).setText(String.format("%.2f", ordersDetail.getPointDeduction())+"元");;
		((TextView)findViewById(R.id.order_fact_price)).setText(String.format("%.2f", ordersDetail.getPayPrice())+"元");
	}
	
	
	/**
	 * Both buttons dispatch on their current text, not on the order status, so the labels chosen
	 * in initView decide which action a tap performs.
	 */
	@Override
	public void onClick(View v) {
		if (v==order_comment_btn) {
			if (order_comment_btn.getText().equals("评价")) {
				Intent intent = new Intent(this, CommentCouponActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("order_id", ordersInfo.getOrderId()+"");
				// Uses the first coupon of the order, so the order's coupon list must not be empty
				// here.
				intent.putExtra("coupon_id", ordersInfo.getCouponList().get(0).getCouponId());
				startActivity(intent);
			}else if (order_comment_btn.getText().equals("取消订单")) {
				cancelOrder(ordersInfo.getOrderId()+"",position,orderType);
			}
		}else if (v==order_rebuy_btn) {
			if (order_rebuy_btn.getText().equals("退款")) {
				// A refund is only requested after the user confirms. The negative button has an
				// empty listener, so it just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.listDialog);
				builder.setTitle("提示信息");
				builder.setMessage("确认要退款吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						refundOrder(ordersInfo.getOrderId()+"",position,orderType);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}else if (order_rebuy_btn.getText().equals("再次购买")) {
				Intent intent = new Intent(this, CouponDetailActivity.class);
				intent.putExtra("coupon_id", ordersInfo.getCouponList().get(0).getCouponId());
				startActivity(intent);
			}else if (order_rebuy_btn.getText().equals("付款")) {
				// Hands both the summary and the fetched detail to the payment screen, together
				// with position and orderType, so that screen can report back for the same list
				// entry.
				Intent intent = new Intent(this,ConfirmOrderActivity.class);
				intent.putExtra("ordersInfo", ordersInfo);
				intent.putExtra("ordersDetail", ordersDetail);
				intent.putExtra("position", position);
				intent.putExtra("orderType", orderType);
				startActivity(intent);
			}
		}else if (v==coupon_content) {
			// 去对应的券详情
			Intent intent = new Intent(this,CouponDetailActivity.class);
			intent.putExtra("coupon_id", ordersInfo.getCouponList().get(0).getCouponId());
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * 退款 
	 * @param order_id
	 * @param position
	 * @param orderType
	 */
	private void refundOrder(final String order_id, final int position, final int orderType) {
		// Posts a signed refund request for the order. On code "0" it sends the order broadcast
		// with type 6 and closes the screen, and it shows no loading dialog.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "PUT"));
		valuePairs.add(new BasicNameValuePair("request_content", "order_refund"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", order_id));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, order_id));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+order_id, params,
				new RequestCallBack<String>() {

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
								showMsg("退款成功");
								Intent intent = new Intent(Constant.orderBroadcastAction);
								// The broadcast carries the original orderType and position so a
								// listener can update that entry; refund uses type 6, and cancel
								// uses type 3.
								intent.putExtra("type", 6);
								intent.putExtra("orderType", orderType);
								intent.putExtra("position", position);
								sendBroadcast(intent);
								// Finishing right after the broadcast returns the user to the
								// list, since this order's shown state is no longer current.
								finish();
							}else if(code.equals("90002")){
								startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
							}else{
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showMsg("请求失败，请稍后重试");
					}
				});
	}
	
	
	/**
	 * 取消订单
	 * @param order_id
	 * @param position
	 * @param orderType
	 */
	private void cancelOrder(final String order_id, final int position, final int orderType) {
		// Without a usercode, the cancel request is skipped silently, with no message or login
		// prompt.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
			valuePairs.add(new BasicNameValuePair("request_content", "cancel_order"));
			valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
			valuePairs.add(new BasicNameValuePair("order_id", order_id));
			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, order_id));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+order_id, params,
					new RequestCallBack<String>() {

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
								String message = jsonObject.getString("message");
								if (code.equals("0")) {
									showMsg("订单取消成功");
									Intent intent = new Intent(Constant.orderBroadcastAction);
									intent.putExtra("type", 3);
									intent.putExtra("orderType", orderType);
									intent.putExtra("position", position);
									sendBroadcast(intent);
									finish();
								}else if(code.equals("90002")){
									startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
								}else{
									showMsg(jsonObject.getString("message"));
								}
							} catch (Exception e) {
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
	
	@OnClick(R.id.back_btn)
	public void back(View view) {
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen here, and the event still goes to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showMsg(String msg) {
		// 0 is Toast.LENGTH_SHORT, so each message shows briefly.
		Toast.makeText(this, msg, 0).show();
	}
}
