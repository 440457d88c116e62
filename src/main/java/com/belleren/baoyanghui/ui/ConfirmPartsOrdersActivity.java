/*
 * Shows the confirmation screen for an order that combines service items and parts, and lets the
 * user pay it from the account balance, by WeChat, by the Alipay app or by Alipay WAP. onCreate
 * picks one of two entry paths from the fromFlag extra. A new order takes its totals from intent
 * extras (initView). An existing order from the order list takes them from an OrdersDetail
 * (setViewValue and initView2, with getCarInfo first if no car was passed). onResume then queries
 * the unfrozen balance, which decides the payment rows shown and the preselected payType.
 * confirmOrder sends the user to the balance password dialog, the Alipay app flow, or a server
 * request that returns WAP or WeChat pay data; results come back through mHandler,
 * onActivityResult and verify_return, or the account payment callback.
 */
package com.belleren.baoyanghui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.service.CallInterface;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.zhifubao.BaseHelper;
import com.belleren.baoyanghui.ui.zhifubao.MobileSecurePayHelper;
import com.belleren.baoyanghui.ui.zhifubao.MobileSecurePayer;
import com.belleren.baoyanghui.ui.zhifubao.ResultChecker;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;
import com.belleren.baoyanghui.view.OrderItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配件购买确认订单
 */

@ContentView(R.layout.activity_confirm_parts_order)
public class ConfirmPartsOrdersActivity extends BaseActivity implements
		MyListDialog.BtnOnClickListener, CallInterface {

	@ViewInject(R.id.confirm_order_coupon_name)
	private TextView orderNameTxt;// 商品名称
	@ViewInject(R.id.confirm_order_coupon_price)
	private TextView orderPriceText;// 商品金额
	@ViewInject(R.id.confirm_order_num_txt)
	private TextView numText;// 商品数量
	@ViewInject(R.id.parts_order_coupon_allprice)
	private TextView partsPriceText;//配件购金额
	@ViewInject(R.id. service_order_coupon_allprice)
	private TextView servicePriceText;//服务券订单费用
	@ViewInject(R.id.confirm_order_usegold_txt)
	private TextView usegoldPriceText;// 使用金币抵扣
	@ViewInject(R.id.confirm_order_cost_txt)
	private TextView costPriceText;// 合计：
	@ViewInject(R.id.confirm_order_discount_title)
	private TextView discount_title;//优惠码或优惠时段
	@ViewInject(R.id.confirm_order_discount_value)
	private TextView discount_value;// 优惠码折扣
	@ViewInject(R.id.ll_price_detail)
	private LinearLayout priceDetail;//价格明细layout
	
	@ViewInject(R.id.tv_freight)
	private TextView mFreight;//运费
	@ViewInject(R.id.technician_service_fee)
	private TextView techFee;//因选择指定技师产生的服务费
	
	@ViewInject(R.id.no_freeze_balance_txt)
	private TextView balance_txt;// 无冻结余额
	
	@ViewInject(R.id.confirm_order_pay_account_img)
	private ImageView accountPayImg;// 账户余额Img
	@ViewInject(R.id.confirm_order_pay_weixin_img)
	private ImageView weixinPayImg;// 微信img
	@ViewInject(R.id.confirm_order_pay_zhifubao_app_img)
	private ImageView zhifubao_appPayImg;// 支付宝App Img
	@ViewInject(R.id.confirm_order_pay_zhifubao_img)
	private ImageView zhifubaoPayImg;// 支付宝 WAP
	@ViewInject(R.id.confirm_order_pay_account)
	private TextView accountPay;// 账户余额
	@ViewInject(R.id.no_freeze_balance)
	private RelativeLayout balance;// 余额支付
	/**
	 * Payment row views looked up in onCreate; the visibility changes elsewhere use findViewById
	 * on the same ids instead of these fields.
	 */
	private View account;// 账户余额支付
	private View weixin;// 微信支付
	private View zhifub;// 支付宝app支付
	private View zhifubw;// 支付宝Wap支付
	private LoadingDialog myDialog;
	/**
	 * Store balance minus frozen amount, as returned by get_no_freeze_balance; it is compared
	 * against payAmount to choose between balance-only and online payment.
	 */
	private double no_freeze_balance;//无冻结余额
	/**
	 * Toggle state for the price-detail panel; it starts false, so the first tap on the detail
	 * button takes the GONE branch.
	 */
	private boolean cost;
	/**
	 * Per-row quantities. Service rows use indexes 0..n-1 and part rows use n + i, where n is the
	 * size of the service detail set; the array arrives as an intent extra and initView writes the
	 * part slots.
	 */
	int[] totalNumArr;
	ServiceInfo serviceInfo;
	MyCarInfo carInfo;
	MyListDialog myPayDialog;// 余额支付对话框
	String reserveTime;
	/**
	 * Amounts passed in by the caller for a new order; payAmount is also set from
	 * OrdersDetail.getPayPrice on the order-list path and is the figure every balance check
	 * compares against.
	 */
	double serivceTotalPrice, partOrderPrice, goldDedutionAmount,
			discountAmount, payAmount;
	/**
	 * Sent as order_id in every payment request and used in the account payment URL and signature;
	 * on the order-list path it comes from OrdersInfo.getOrderId.
	 */
	String orderId = "";// 订单ID
	/**
	 * Public static, so it is shared by all instances and readable from other classes; initView
	 * reallocates it with one slot per service row plus one per part row and fills only the part
	 * slots.
	 */
	public static double[] totalPriceArr;// 商品价格
	/**
	 * One of "account", "weixin", "zhifubao" (WAP) or "zhifubao_app"; confirmOrder uses it to
	 * choose the payment path, and the click handlers and the balance query overwrite it.
	 */
	String payType = "account";// 支付方式默认为账户余额
	String totalPrice,discount_code;
	private IWXAPI api;
	
	
	@OnClick(R.id.tv_price_detail)
	private void confirm(View view) {
		// cost true means the panel is hidden, so the tap shows it and flips the flag; the
		// opposite branch hides it.
		if (cost) {
			priceDetail.setVisibility(View.VISIBLE);
			cost = false;
		} else {
			priceDetail.setVisibility(View.GONE);
			cost = true;
		}
	}

	@OnClick(R.id.title_back_btn)
	public void back(View view) {
		finish();
	}

	// 账户余额支付
	@OnClick(R.id.pay_account_layout)
	public void payOfAccount(View view) {
		// Ignored when setViewValue or initView found the cached store balance below the amount
		// due.
		if (isPayByAccount) {
			accountPayImg.setVisibility(View.VISIBLE);
			weixinPayImg.setVisibility(View.GONE);
			zhifubaoPayImg.setVisibility(View.GONE);
			zhifubao_appPayImg.setVisibility(View.GONE);
			payType = "account";
		}
	}

	// 微信支付支付
	@OnClick(R.id.pay_weixin_layout)
	public void payOfweixin(View view) {
		// Each selector shows only its own check image and hides the other three, so exactly one
		// method looks selected after a tap that passes its guard.
		if (isPayByWeixin) {
			weixinPayImg.setVisibility(View.VISIBLE);
			zhifubaoPayImg.setVisibility(View.GONE);
			accountPayImg.setVisibility(View.GONE);
			zhifubao_appPayImg.setVisibility(View.GONE);
			payType = "weixin";
		}
	}

	// 支付宝Wap支付
	@OnClick(R.id.pay_zhifubao_layout)
	public void payOfzhifubao(View view) {
		// Both Alipay rows share isPayByZhifubao, which is cleared only when the amount due is
		// zero.
		if (isPayByZhifubao) {
			weixinPayImg.setVisibility(View.GONE);
			accountPayImg.setVisibility(View.GONE);
			zhifubao_appPayImg.setVisibility(View.GONE);
			zhifubaoPayImg.setVisibility(View.VISIBLE);
			payType = "zhifubao";
		}
	}

	// 支付宝app支付
	@OnClick(R.id.pay_zhifubao_app_layout)
	public void payOfzhifubao_app(View view) {
		if (isPayByZhifubao) {
			weixinPayImg.setVisibility(View.GONE);
			accountPayImg.setVisibility(View.GONE);
			zhifubaoPayImg.setVisibility(View.GONE);
			zhifubao_appPayImg.setVisibility(View.VISIBLE);
			payType = "zhifubao_app";
		}
	}
	
	/**
	 * 显示余额支付对话框，输入支付密码
	 */
	public void showPayDialog() {
		// The dialog is created once and reused; each call refreshes its amount and balance before
		// showing it.
		if (myPayDialog == null) {
			myPayDialog = new MyListDialog(ConfirmPartsOrdersActivity.this,
					R.layout.dialog_pay, 0);
		}
		// The total text starts with a one-character currency sign, so substring(1) leaves the
		// number: "￥50.00" parses to 50.0. After a short balance this text holds the remainder
		// rather than payAmount.
		String payStr = costPriceText.getText().toString();
		double pay = Util.parseDouble(payStr.substring(1, payStr.length()));
		myPayDialog.setConfig(pay, MyApplication.getInstance()
				.getCoustomerInfo().getStoreBalance());
		// The confirm button in the dialog calls back into dialog_ok, which runs payByAccount with
		// the entered password.
		myPayDialog.setClickListener(this);
		myPayDialog.show();
	}

	/**
	 * 确认支付
	 * 
	 * @param view
	 */
	@OnClick(R.id.confirm_orders_btn)
	public void confirmOrder(View view) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		// Account payment needs the password dialog first; the Alipay app flow has its own
		// request; WAP and WeChat share the request built in the else branch below.
		if (payType.equals("account")) {
			showPayDialog();
		} else {
			if (payType.equals("zhifubao_app")) {
				performPayByApp();
			} else {
				// 提交创建支付请求orderId
				myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
				myDialog.show();
				// The button stays disabled until either callback runs, so a second tap cannot
				// start a duplicate pay request.
				findViewById(R.id.confirm_orders_btn).setEnabled(false);
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("operate", "POST"));
				valuePairs.add(new BasicNameValuePair("request_content",
						"gen_pay_request"));
				valuePairs.add(new BasicNameValuePair("customer_id",
						MyApplication.getInstance().getCustomId()));
				valuePairs.add(new BasicNameValuePair("usercode",
						MyApplication.getInstance().getUsercode()));
				valuePairs.add(new BasicNameValuePair("order_id", orderId));
				// 0-不适用 1-使用
				valuePairs.add(new BasicNameValuePair("use_store", "0"));
				// 支付成功回调URL
				String url= Constant.AlipayWapServerUrl;
				// Only the WAP request carries return_url and goes to the Alipay WAP server URL;
				// WeChat switches the URL to Constant.TenpayAppUrl with the same parameters.
				if(payType.equals("zhifubao")){
					valuePairs.add(new BasicNameValuePair("return_url", return_url));
				}else{
					url= Constant.TenpayAppUrl;
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter(valuePairs);
				// The signature is computed over the pairs already added, so any parameter added
				// after this line would not be covered by it.
				params.addBodyParameter("sign",
						StringUtil.getSignString(valuePairs, ""));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								findViewById(R.id.confirm_orders_btn)
										.setEnabled(true);
								myDialog.dismiss();
								showMsg("网络异常，请稍后重试");
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								myDialog.dismiss();
								findViewById(R.id.confirm_orders_btn)
										.setEnabled(true);
								try {
									JSONObject jsonObject = new JSONObject(
											arg0.result);
									String code = jsonObject.getString("code");
									// Code "0" carries the pay data; "90002" sends the user to
									// LoginActivity; any other code shows the server's message.
									if (code.equals("0")) {
										JSONObject resultData = jsonObject.getJSONObject("resultData");
										// 跳转到webView
										if(payType.equals("zhifubao")){
											String requestUrl = resultData
													.getString("request_url");
											String requestForm = resultData
													.getString("request_form");
											Intent intent = new Intent(
													ConfirmPartsOrdersActivity.this,
													AlipayWapActivity.class);
											
											// 用于加载form表单的url
											intent.putExtra("type","service");
											intent.putExtra("requestUrl",requestUrl);
											// The WAP page reports back through onActivityResult
											// with request code WAP_ALIPAY, which hands the query
											// string to verify_return.
											startActivityForResult(intent,WAP_ALIPAY);
										}else{
											Map<String, String> map = new HashMap<String, String>();;
											// The WeChat API object is built from the appid the
											// server returned and kept in the api field for
											// sendPayReq; the appid is also stored in the static
											// Constant.WeiXin_APP_ID.
											api = WXAPIFactory.createWXAPI(ConfirmPartsOrdersActivity.this, resultData.getString("appid"));
											Constant.WeiXin_APP_ID=resultData.getString("appid");
											map.put("appid", resultData.getString("appid"));
											map.put("appkey", resultData.getString("appkey"));
											map.put("noncestr", resultData.getString("noncestr"));
											map.put("package", resultData.getString("package"));
											map.put("partnerid", resultData.getString("partnerid"));
											map.put("prepayid", resultData.getString("prepayid"));
											map.put("sign", resultData.getString("sign"));
											map.put("timestamp", resultData.getString("timestamp"));
											sendPayReq(map);//发送支付请求
										}
									} else if (code.equals("90002")) {
										startActivity(new Intent(
												ConfirmPartsOrdersActivity.this,
												LoginActivity.class));
									} else {
										showMsg(jsonObject.getString("message"));
									}
								} catch (Exception e) {
									// Any JSON key missing from the reply lands here, including a
									// code "0" reply without its resultData fields.
									myDialog.dismiss();
									showMsg("请求失败，请稍后重试");
								}
							}

						});
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// All payment rows are hidden until get_no_freeze_balance answers, and this runs on every
		// resume, so coming back from a payment screen re-queries the balance and can reset
		// payType.
		findViewById(R.id.pay_weixin_layout).setVisibility(View.GONE);
		findViewById(R.id.pay_zhifubao_app_layout).setVisibility(View.GONE);
		findViewById(R.id.pay_zhifubao_layout).setVisibility(View.GONE);
		findViewById(R.id.pay_account_layout).setVisibility(View.GONE);
		findViewById(R.id.no_freeze_balance).setVisibility(View.GONE);
		get_no_freeze_balance();
	}
	
	/**
	 * 方法描述：获取该用户无冻结余额
	 */
	private void get_no_freeze_balance() {
		// The HTTP call runs off the main thread in doInBackground; onPostExecute then updates
		// views on the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_customer_account_balance");
				param.put("usercode", MyApplication.getInstance().getUsercode());
				param.put("customer_id", MyApplication.getInstance().getCustomId());
				// The signature is computed before "sign" itself is put into the map, so it covers
				// only the four request fields.
				param.put("sign", StringUtil.getSignString(param,""));
				String resultStr = URLClientUtil.AccessWeb(param,Constant.get_customer_account_balance);	
				return resultStr;
			}
			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject jsonData = new JSONObject(result)
							.getJSONObject("resultData");
					double storeFreezed = jsonData.getDouble("storeFreezed");
					double storeBalance = jsonData.getDouble("storeBalance");
					// Example: storeBalance 200.00 and storeFreezed 50.00 give 150.00; with
					// payAmount 120.00 only the account row is shown and "account" is preselected.
					no_freeze_balance = storeBalance - storeFreezed;
					if(no_freeze_balance >= payAmount){
						findViewById(R.id.pay_weixin_layout).setVisibility(View.GONE);
						findViewById(R.id.pay_zhifubao_app_layout).setVisibility(View.GONE);
						findViewById(R.id.pay_zhifubao_layout).setVisibility(View.GONE);
						findViewById(R.id.no_freeze_balance).setVisibility(View.GONE);
						findViewById(R.id.pay_account_layout).setVisibility(View.VISIBLE);
						accountPayImg.setVisibility(View.VISIBLE);
						weixinPayImg.setVisibility(View.GONE);
						zhifubaoPayImg.setVisibility(View.GONE);
						zhifubao_appPayImg.setVisibility(View.GONE);
						payType = "account";
					}else{
						// When the balance falls short, it is shown as a deduction and the total
						// becomes the remainder. For example, payAmount 120.00 and balance 70.00
						// show "-￥70.00" and "￥50.00", and WeChat becomes the default method.
						balance_txt.setText("-￥"+String.format("%.2f", no_freeze_balance));
						costPriceText.setText("￥"+String.format("%.2f", payAmount-no_freeze_balance));
						findViewById(R.id.pay_weixin_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.pay_zhifubao_app_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.pay_zhifubao_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.no_freeze_balance).setVisibility(View.VISIBLE);
						findViewById(R.id.pay_account_layout).setVisibility(View.GONE);
						weixinPayImg.setVisibility(View.VISIBLE);
						zhifubaoPayImg.setVisibility(View.GONE);
						accountPayImg.setVisibility(View.GONE);
						zhifubao_appPayImg.setVisibility(View.GONE);
						payType = "weixin";
					}
				} catch (Exception e) {
					// A null or malformed reply, or missing keys, end here: all four payment rows
					// are shown, the unfrozen-balance row stays hidden, and payType keeps its
					// previous value.
					e.printStackTrace();
					findViewById(R.id.pay_weixin_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.pay_zhifubao_app_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.pay_zhifubao_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.pay_account_layout).setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}
	
	/**
	 * 微信支付
	 */
	private void sendPayReq(Map<String, String> map) {

		// Every PayReq field is copied from the server reply map; a missing key leaves that field
		// null.
		PayReq req = new PayReq();
		req.appId = map.get("appid");
		req.partnerId = map.get("partnerid");
		req.prepayId = map.get("prepayid");
		req.nonceStr = map.get("noncestr");
		req.timeStamp = map.get("timestamp");
		req.packageValue = map.get("package");
		req.sign = map.get("sign");
		Log.e("api.registerApp()", api.registerApp(map.get("appid"))+"");
		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		boolean flag=api.sendReq(req);
		// sendReq only reports whether the request was handed to WeChat; on true the static
		// Constant.PayContent is set to "service" for code that later reads the payment result.
		if(flag){
			Constant.PayContent="service";
		}
	}

	/**
	 * 支付宝客户端支付
	 */
	private void performPayByApp() {

		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// If the helper reports the Alipay component missing, the method returns without a request
		// or a message.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;

		try {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "POST"));
			valuePairs.add(new BasicNameValuePair("request_content",
					"gen_pay_request_info"));
			valuePairs.add(new BasicNameValuePair("customer_id",
					MyApplication.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode",
					MyApplication.getInstance().getUsercode()));
			valuePairs.add(new BasicNameValuePair("order_id",orderId));
			// 0-不适用 1-使用
			valuePairs.add(new BasicNameValuePair("use_store", "0"));
			// 支付成功回调URL
			valuePairs.add(new BasicNameValuePair("return_url", return_url));
			
			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			params.addBodyParameter("sign",
					StringUtil.getSignString(valuePairs, ""));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.AlipayAppServerUrl,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showMsg("网络异常，请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.d("-----------", arg0.result);
							try {
								JSONObject jsonObject = new JSONObject(
										arg0.result);
								String code = jsonObject.getString("code");
								if (code.equals("0")) {
									final String info = jsonObject
											.getString("resultData");
									MobileSecurePayer msp = new MobileSecurePayer();
									// The pay result is posted to mHandler with what = 1, which is
									// the only case handleMessage handles.
									boolean bRet = msp.pay(info, mHandler,
											1, ConfirmPartsOrdersActivity.this);
									if (bRet) {
										// 显示"正在支付"进度条
										closeProgress();
										mProgress = BaseHelper.showProgress(
												ConfirmPartsOrdersActivity.this,
												null, "正在支付", false, true);
									}
								} else if (code.equals("90002")) {
									startActivity(new Intent(
											ConfirmPartsOrdersActivity.this,
											LoginActivity.class));
								} else {
									showMsg(jsonObject.getString("message"));
								}
							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
					});
		} catch (Exception e1) {
			Toast.makeText(ConfirmPartsOrdersActivity.this,
					R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}


    // the handler use to receive the pay result.
    // 这里接收支付结果，支付宝手机端同步通知
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try {
			     // The result string is expected to look like "resultStatus={9000};memo=...": the
			     // start index skips "resultStatus={" (14 characters) and the end is the index of
			     // "};memo=", so that example yields "9000".
			     String ret = (String) msg.obj;
	             switch (msg.what) {
	                 case 1: {
	                	// 关闭"正在支付"进度条
	                	closeProgress();
						try {
	                	
							String tradeStatus = "resultStatus={";
							// 获取交易状态码
							int imemoStart = ret.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = ret.indexOf("};memo=");
							tradeStatus = ret.substring(imemoStart, imemoEnd);

							// The signature is checked before the status is read; checkSign
							// returning 1 shows the failure dialog, and any other value goes on to
							// the status test.
							ResultChecker resultChecker = new ResultChecker(ret);
							int retVal = resultChecker.checkSign();
							// 验签失败
							if (retVal == 1) {
								BaseHelper.showDialog(ConfirmPartsOrdersActivity.this,
										"提示",
										getResources().getString(R.string.check_sign_failed),
										android.R.drawable.ic_dialog_alert);
							} else {// 验签成功。验签成功后再判断交易状态码
							
	                    		// Only "9000" leads to MyServicesActivity and closes this screen;
	                    		// any other status closes the progress dialog and leaves the user
	                    		// here without a message.
	                    		if (tradeStatus.equals("9000"))// 判断交易状态码，只有9000表示交易成功
	                    		{
	    							Intent intent = new Intent(ConfirmPartsOrdersActivity.this, MyServicesActivity.class);
	    							intent.putExtra("fromFlag", "Pay");
									startActivity(intent);
									finish();
	                    		}							
							}
						} catch (Exception e) {
							e.printStackTrace();
							BaseHelper.showDialog(ConfirmPartsOrdersActivity.this, "提示", ret,
									R.drawable.infoicon);
						}
	                     break;
	                     }
	             }
	             
	             super.handleMessage(msg);
	         }catch(Exception e){
			     e.printStackTrace();
		     }
		     
        }
    };
    
	// 关闭进度条
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Request code that onActivityResult matches to the AlipayWapActivity result.
	 */
	public static final int WAP_ALIPAY = 17;
	
	/**
	 * Sent as return_url in the WAP and app pay requests.
	 */
	public static final String return_url="www.alipay-wap-return.example";
	
	// Webview中回调到此界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before super.onActivityResult and before data is read, so a
		// back press from the WAP page triggers no verification.
		if (resultCode == RESULT_CANCELED)// 用户按返回键回退
			return;
		if (requestCode == WAP_ALIPAY) {
			String queryString = data.getStringExtra("query_string");
			verify_return(queryString);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 方法描述：同步通知结果
	 */
	private void verify_return(String query_string) {
		// The verification request carries only the query string from the WAP page and its
		// signature, with no customer or order fields.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"verify_return"));
		// 支付成功同步回调URL
		valuePairs.add(new BasicNameValuePair("query_string", query_string));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Constant.AlipayWapServerUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showMsg("网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.d("-----------", arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(
									arg0.result);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								String tradeStatus = resultData
										.getString("tradeStatus");
								// Only tradeStatus "success" shows the success message and opens
								// MyServicesActivity with fromFlag "Pay"; any other status leaves
								// this screen unchanged and shows nothing.
								if (tradeStatus
										.equals("success")) {
									showMsg("付款成功");
									finish();
									Intent intent=new Intent(ConfirmPartsOrdersActivity.this,MyServicesActivity.class);
									intent.putExtra("fromFlag", "Pay");
									startActivity(intent);
								}
							} else if (code.equals("90002")) {
								startActivity(new Intent(
										ConfirmPartsOrdersActivity.this,
										LoginActivity.class));
							} else {
								showMsg(jsonObject
										.getString("message"));
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}
				});
	}
	private void showMsg(String msg){
		Toast.makeText(ConfirmPartsOrdersActivity.this,
				msg, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the @ContentView layout and the @ViewInject fields, so it must run before
		// any findViewById call or injected field below.
		ViewUtils.inject(this);
		fromFlag = getIntent().getStringExtra("fromFlag");
		account = findViewById(R.id.pay_account_layout);
		weixin = findViewById(R.id.pay_weixin_layout);
		zhifub = findViewById(R.id.pay_zhifubao_app_layout);
		zhifubw = findViewById(R.id.pay_zhifubao_layout);
		// An empty fromFlag means a new order whose data arrives as extras; a non-empty one means
		// an existing order opened from the order list.
		if (TextUtils.isEmpty(fromFlag)) {
			carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
			serviceInfo = (ServiceInfo) getIntent().getExtras().get(
					"serviceInfo");
			reserveTime = getIntent().getStringExtra("reserveTime");
			serivceTotalPrice = getIntent()
					.getDoubleExtra("serivceTotalPrice", 0.0);
			partOrderPrice = getIntent().getDoubleExtra("partOrderPrice", 0.0);
			goldDedutionAmount = getIntent().getDoubleExtra(
					"goldDedutionAmount", 0.0);
			discountAmount = getIntent().getDoubleExtra("discountAmount", 0.0);
			// serviceInfo must be present on this path; totalPrice is built from it here.
			totalPrice =  serviceInfo.getTotalPrice()+"";
			payAmount = getIntent().getDoubleExtra("payAmount", 0.0);
			totalNumArr = (int[]) getIntent().getExtras().get("totalNumArr");
			orderId = getIntent().getStringExtra("orderId");
			discount_code = getIntent().getStringExtra("discount_code");
			tech = getIntent().getStringExtra("tech");
			ordersDetail = (OrdersDetail)getIntent().getExtras().getSerializable("ordersDetail");
			initView();
		} else {
			//从订单列表跳转而来
			ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable("ordersInfo");
			ordersDetail = (OrdersDetail)getIntent().getExtras().getSerializable("ordersDetail");
			orderId = ordersInfo.getOrderId()+"";
			carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
			// Without a car passed in, the car is fetched first and getCarInfo calls initView2
			// when it arrives; setViewValue below runs at once either way, because it does not use
			// carInfo.
			if(carInfo==null){
				//请求汽车信息
				getCarInfo(ordersInfo);
			}else{
				initView2();
			}
			setViewValue(ordersDetail);
		}
	}
	
	private void getCarInfo(OrdersInfo ordersInfo) {
		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_car_info"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		valuePairs
				.add(new BasicNameValuePair("car_id", ordersInfo.getCarId()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// This signature takes the car id as its second argument, which matches the car id
		// appended to the request URL.
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ordersInfo.getCarId()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl
				+ "/" + ordersInfo.getCarId(), params,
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
							Log.d("-------get_car_info-------", responseInfo.result);
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							// modelId, series, model, carId and buyDate are read without a guard,
							// so if any is missing the outer catch shows the failure toast and
							// initView2 never runs; the optional fields below are each guarded and
							// stay unset when missing.
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								carInfo = new MyCarInfo();
								carInfo.setModelId(resultData
										.getInt("modelId") + "");
								carInfo.setSeries(resultData
										.getString("series"));
								carInfo.setModel(resultData
										.getString("model"));
								carInfo.setCarId(resultData
										.getInt("carId") + "");
								try {
									carInfo.setLicenseNumber(resultData
											.getString("licenseNumber"));
								} catch (Exception e) {
								}
								try {
									carInfo.setStyleYear(resultData.getInt("styleYear") + "");
								} catch (Exception e) {
								}
								try {
									carInfo.setSalesName(resultData.getString("salesName"));
								} catch (Exception e) {
								}
								try {
									carInfo.setBrand(resultData.getString("brand"));
								} catch (Exception e) {
								}
								try {
									carInfo.setLiyangId(resultData.getString("liyangId"));
								} catch (Exception e) {
								}
								carInfo.setBuyDate(resultData.getString("buyDate"));
								initView2();
							} else if (code.equals("90002")) {
								startActivity(new Intent(
										ConfirmPartsOrdersActivity.this,
										LoginActivity.class));
							} else {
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
	 * Set only on the order-list path; setViewValue reads the place name from it.
	 */
	private OrdersInfo ordersInfo;
	OrdersDetail ordersDetail;

	
	private void setViewValue(OrdersDetail ordersDetail) {
		int usePoint = ordersDetail.getUsePoint();
		LinearLayout layout = (LinearLayout) findViewById(R.id.service_order_item_layout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		double allP = 0.0,partPrice = 0.0;
		// Items of type 4 add to the parts subtotal and all others to the service subtotal: a
		// type-4 item at 80.00 and another item at 50.00 give parts 80.00 and service 50.00. Every
		// item also gets its own row view.
		for (int i = 0; i < ordersDetail.getOrderItemList().size(); i++) {
			//生产商配件
			if(ordersDetail.getOrderItemList().get(i).getItemType()==4){
				partPrice+=ordersDetail.getOrderItemList().get(i).getTotalPrice();
			}else{
				allP+=ordersDetail.getOrderItemList().get(i).getTotalPrice();
			}
			layout.addView(new OrderItemView(this, ordersDetail.getOrderItemList().get(i)),layoutParams);
		}
		//服务费
		double techPrice = ordersDetail.getOriginalAdditionFee();
		servicePriceText.setText("￥" + Util.roundOff(allP));
		partsPriceText.setText("¥" + Util.roundOff(partPrice));
		mFreight.setText("¥" + Util.roundOff(ordersDetail.getExpressFee()));
		techFee.setText("¥" + Util.roundOff(techPrice));
		// On the order-list path fromFlag is non-empty, so the server's pointDeduction is shown as
		// the gold-coin deduction.
		if (!TextUtils.isEmpty(fromFlag)) {
			usegoldPriceText.setText("-￥"+ 
					Util.roundOff(ordersDetail.getPointDeduction()));// 使用金币抵扣

		} else {
			usegoldPriceText.setText("-￥"+ 
					Util.roundOff(Util.parseDouble(getDisPrice(ordersDetail.getPointDeduction(), usePoint))));// 使用金币抵扣

		}
		double payPrice = ordersDetail.getPayPrice();
		Log.e("payPrice========", payPrice + "");
		costPriceText.setText("￥"
				+ Util.roundOff(payPrice));// 合计：
		double mycash = Util.parseDouble(MyApplication.getInstance()
				.getCoustomerInfo().getStoreBalance());
		// Discount type 2 is labelled as a discount code, type 1 as a discount time slot; any
		// other type hides the discount row and its divider line.
		if(ordersDetail.getDiscountType()==2){
			discount_title.setText("优惠码折扣：");
			discount_value.setText("-￥"
					+ String.format("%.2f", ordersDetail.getDiscountCount()));// 优惠码优惠
		}else{
			if(ordersDetail.getDiscountType()==1){
				discount_title.setText("优惠时段折扣：");
				discount_value.setText("-￥"
						+ String.format("%.2f", ordersDetail.getDiscountCount()));// 优惠时段优惠
			}else{
				findViewById(R.id.order_discount_line).setVisibility(View.GONE);
				findViewById(R.id.order_discount_rl).setVisibility(View.GONE);
			}
		}
		// payAmount is stored so that get_no_freeze_balance, which runs in onResume after
		// onCreate, compares the balance against this order's pay price.
		payAmount = payPrice;
		// The cached store balance only sets the initial choice; the balance query started in
		// onResume later overrides the visible rows and payType.
		if (mycash >= payPrice) {
			isPayByAccount = true;
			accountPay.setText("账户余额支付（账户余额："
					+ String.format("%.2f", Util.parseDouble(MyApplication.getInstance()
							.getCoustomerInfo().getStoreBalance()))
					+ "元）");
		} else {
			isPayByAccount = false;
			accountPay.setTextColor(getResources().getColor(
					R.color.txt_grey_ligth));
			accountPay.setText("账户余额支付（账户余额不足）");
			// A placeholder View selects WeChat through the normal handler; this works because
			// isPayByWeixin is still true when this line runs, as the zero-amount check comes
			// after it.
			payOfweixin(new View(this));
		}
		// With nothing to pay, WeChat and both Alipay rows are greyed and their click handlers
		// stop changing payType.
		if (payPrice == 0.0) {
			isPayByWeixin = false;
			isPayByZhifubao = false;
			((TextView) findViewById(R.id.confirm_order_pay_weixin))
					.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
			((TextView) findViewById(R.id.confirm_order_pay_zhifubao))
					.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
			((TextView) findViewById(R.id.confirm_order_pay_zhifubao_app))
					.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
		}
			//汽修厂信息
		((TextView) findViewById(R.id.order_reserve_service_carshop))
			.setText(ordersInfo.getPlaceName());
		((TextView) findViewById(R.id.order_reserve_service_carshop_place))
			.setText(ordersDetail.getPlaceAddress());
		((TextView) findViewById(R.id.order_reserve_service_carshop_opentime))
			.setText(ordersDetail.getBusinessHours());
		((TextView) findViewById(R.id.order_reserve_service_time))
			.setText(ordersDetail.getServiceTime());
		
	}
	
	/**
	 * Fills the car and technician rows on the order-list path; it needs carInfo and ordersDetail
	 * to be set first.
	 */
	private void initView2() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("确认订单");
		findViewById(R.id.order_service_body_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.submit_orders_arrow_icon11).setVisibility(View.INVISIBLE);
		findViewById(R.id.order_reserve_service_time_coupon).setVisibility(
				View.GONE);
		((TextView) findViewById(R.id.order_reserve_service_cartype))
				.setText(carInfo.getStyleYear() + " " + carInfo.getModel() + " "
						+ carInfo.getBrand() + " " + carInfo.getSeries() + " "
						+ carInfo.getSalesName());
		((TextView) findViewById(R.id.order_reserve_service_carnum))
				.setText(carInfo.getLicenseNumber());
		((TextView) findViewById(R.id.parts_sales_store_txt)).setText(ordersDetail.getPartPlaceName());
		//选择的技师
		if (!TextUtils.isEmpty(ordersDetail.getTechnicianRealName())) {
			
			((TextView) findViewById(R.id.order_pay_appoint_tech_select))
			.setText(ordersDetail.getTechnicianRealName()+" +"+ordersDetail.getAdditionRate()+"%");
			
		} else {
			((TextView) findViewById(R.id.order_pay_appoint_tech_select))
					.setText("不指定技师");

		}
	}
	
	String tech="";
	/**
	 * Fills the screen for a new order from intent extras; onCreate sets carInfo, serviceInfo,
	 * totalNumArr and the amount fields before calling it.
	 */
	private void initView() {
		fee = getIntent().getStringExtra("fee");
		tech_price = Util.roundOff(getIntent().getDoubleExtra("techAddAmount", 0.0));
		discount = getIntent().getStringExtra("discount");
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("确认订单");
		findViewById(R.id.order_service_body_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.submit_orders_arrow_icon11).setVisibility(View.INVISIBLE);
		findViewById(R.id.order_reserve_service_time_coupon).setVisibility(
				View.GONE);
		((TextView) findViewById(R.id.order_reserve_service_cartype))
				.setText(carInfo.getStyleYear() + " " + carInfo.getModel() + " "
						+ carInfo.getBrand() + " " + carInfo.getSeries() + " "
						+ carInfo.getSalesName());
		((TextView) findViewById(R.id.order_reserve_service_carnum))
				.setText(carInfo.getLicenseNumber());
		((TextView) findViewById(R.id.parts_sales_store_txt)).setText(getIntent().getStringExtra("placeName"));
		
		Log.e("placeName2========", getIntent().getStringExtra("placeName"));
		
		((TextView) findViewById(R.id.order_reserve_service_carshop))
		.setText(serviceInfo.getPlaceName());
		((TextView) findViewById(R.id.order_reserve_service_carshop_place))
				.setText(serviceInfo.getAddress());
		((TextView) findViewById(R.id.order_reserve_service_carshop_opentime))
				.setText(serviceInfo.getBusinessHours());
		((TextView) findViewById(R.id.order_reserve_service_time))
				.setText(reserveTime);
		((TextView) findViewById(R.id.order_pay_appoint_tech_select))
				.setText(tech);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.service_order_item_layout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Without the extra, goodsPriceDetailList keeps its empty initial list and only service
		// rows are added.
		if(getIntent().getExtras().get("goodsPriceDetailList")!=null){
			goodsPriceDetailList = (ArrayList<PartEntity>)getIntent().getExtras().get("goodsPriceDetailList");
		}
		
		int serviceLength = serviceInfo.getDetailSet().size();
		int partLength = goodsPriceDetailList.size();
		totalPriceArr = new  double[serviceLength+partLength];
		for (int i = 0; i < serviceInfo.getDetailSet().size(); i++) {
			layout.addView(new OrderItemView(this, serviceInfo.getDetailSet().get(i), totalNumArr[i]),layoutParams);
		}
		for (int i = 0; i < goodsPriceDetailList.size(); i++) {
			// Part rows follow the service rows: with 2 services and 3 parts the parts use indexes
			// 2, 3 and 4 of both arrays.
			int k = serviceInfo.getDetailSet().size() + i;
			// A part's total is unit price times selected count, for example 12.50 × 4 = 50.00.
			totalPriceArr[k] = goodsPriceDetailList.get(i).getPrice()*goodsPriceDetailList.get(i).getSelectCount();
			totalNumArr[k] = goodsPriceDetailList.get(i).getSelectCount();
			layout.addView(new OrderItemView(this,goodsPriceDetailList.get(i), totalNumArr[k]),layoutParams);
		}
		servicePriceText.setText("￥" + Util.roundOff(serivceTotalPrice));
		partsPriceText.setText("¥" + Util.roundOff(partOrderPrice));
		// fee and tech_price are strings; both are parsed and shown with two decimals.
		mFreight.setText("¥" + String.format("%.2f", Util.parseDouble(fee)));
		techFee.setText("¥" + String.format("%.2f", Util.parseDouble(tech_price)));
		discount_value.setText("-￥"
			+ Util.roundOff(discountAmount));// 优惠
		usegoldPriceText.setText("-￥"
				+ Util.roundOff(goldDedutionAmount));// 使用金币抵扣
		costPriceText.setText("￥"
				+ Util.roundOff(payAmount));// 合计：
		double mycash = Util.parseDouble(MyApplication.getInstance()
				.getCoustomerInfo().getStoreBalance());
		// Here the label shows the balance string as cached, without formatting; the insufficient
		// case preselects WeChat as in setViewValue.
		if (mycash >= payAmount) {
			isPayByAccount = true;
			accountPay.setText("账户余额支付（账户余额："
					+ MyApplication.getInstance().getCoustomerInfo()
							.getStoreBalance() + "元）");
		} else {
			isPayByAccount = false;
			accountPay.setTextColor(getResources().getColor(
					R.color.txt_grey_ligth));
			accountPay.setText("账户余额支付（账户余额不足）");
			payOfweixin(new View(this));
		}
		// A payAmount of exactly 0.0 disables WeChat and both Alipay methods, as in setViewValue.
		if (payAmount == 0.0) {
			isPayByWeixin = false;
			isPayByZhifubao = false;
			((TextView) findViewById(R.id.confirm_order_pay_weixin))
					.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
			((TextView) findViewById(R.id.confirm_order_pay_zhifubao))
					.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
			((TextView) findViewById(R.id.confirm_order_pay_zhifubao_app))
					.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
		}
	}
	
	// 金币抵扣金额，最多为总价的一半
	private String getDisPrice(double totalPrice, int currGold) {
		// The deduction is the smaller of currGold × 0.14 and half the total: total 100.00 with
		// 200 coins gives 28.00; with 500 coins 70.00 exceeds 50.00, so "50.00" is returned.
		double onLinePrice = totalPrice / 2;
		double swapPrice = (currGold * 0.14) < onLinePrice ? currGold * 0.14
				: onLinePrice;
		return String.format("%.2f", swapPrice);
	}
	
	/**
	 * Required by the dialog listener interface; does nothing on this screen.
	 */
	@Override
	public void keepCity(View v) {
	}

	@Override
	public void switchingCity(View v) {
	}

	@Override
	public void dialog_ok(View v, String psd, MyListDialog dialog) {
		// Called by the password dialog's confirm button; the dialog is passed on so payByAccount
		// can dismiss it after the reply.
		payByAccount(psd, dialog);
	}
	// 是否可用账户余额支付
	boolean isPayByAccount =true;
	
	/**
	 * Both the password dialog and the loading dialog are dismissed in both callbacks, so neither
	 * stays open after the request ends.
	 */
	private void payByAccount(final String psd, final MyListDialog dialog) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		String payStr = costPriceText.getText().toString();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "PUT"));
		valuePairs.add(new BasicNameValuePair("request_content", "pay_order"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", orderId));
		// The amount to take from the balance is the displayed total without its currency sign:
		// "￥50.00" is sent as "50.00".
		valuePairs.add(new BasicNameValuePair("use_store", payStr.substring(1,
				payStr.length())));
		valuePairs.add(new BasicNameValuePair("password", psd));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature includes the order id, which is also appended to the orders URL.
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, orderId));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/"
				+ orderId, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showMsg("网络异常，请稍后重试");
				dialog.dismiss();
				myDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				myDialog.dismiss();
				Log.d("------余额支付-----", arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(
							arg0.result);
					String code = jsonObject
							.getString("code");
					if (code.equals("0")) {
						showMsg("付款成功");
						Intent intent = new Intent(
								ConfirmPartsOrdersActivity.this,
								MyOrdersActivity.class);
						intent.putExtra(
								"order_category",MyOrdersActivity.CAR_SERVER_ORDERS);
						// CLEAR_TOP with finish() makes the order list the visible screen after a
						// successful payment.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if (code.equals("90002")) {
						startActivity(new Intent(
								ConfirmPartsOrdersActivity.this,
								LoginActivity.class));
					} else {
						showMsg(jsonObject
								.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}

		});
	}

	/**
	 * Required by CallInterface; this screen ignores the callback.
	 */
	@Override
	public void setView(double d, String isPart, int index,
			int num) {
		
	}
	private String fee = "";
	/**
	 * Technician surcharge, already rounded to a string by initView and parsed again for display.
	 */
	private String tech_price = "";
	private ProgressDialog mProgress = null;
	private String discount = "";
	/**
	 * Cleared only when the amount due is zero; payOfweixin checks it before switching payType.
	 */
	boolean isPayByWeixin =true;// 是否用微信支付
	boolean isPayByZhifubao =true;// 是否用支付宝支付
	/**
	 * Empty means a new order built from extras; onCreate overwrites it from the intent, and
	 * setViewValue reads it to choose the deduction source.
	 */
	String fromFlag="";
	/**
	 * Starts empty so initView can read its size when the parts extra is missing.
	 */
	ArrayList<PartEntity> goodsPriceDetailList = new ArrayList<PartEntity>();

}
