/*
 * Shows an order's price breakdown, lets the user pick a payment method, and starts the matching
 * payment flow. onCreate binds the views and fills the prices from intent extras, either an
 * OrdersInfo/OrdersDetail pair or flat string extras, and sets payAmount. Each onResume then
 * fetches the unfrozen balance and shows either the account option alone or the external options.
 * The row handlers set payType, and confirmOrder dispatches on it. "account" goes through the
 * password dialog to payByAccount, "zhifubao_app" goes through performPayByApp to mHandler, and
 * the other two go through a server request to the com.tencent.mm SDK or to AlipayWapActivity,
 * whose result verify_return checks. payType, orderId, payAmount and the text of costPriceText are
 * shared by these paths.
 */
package com.belleren.baoyanghui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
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

@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity implements MyListDialog.BtnOnClickListener{
	/**
	 * Sent as the return_url field by both the WAP request in confirmOrder and the app request in
	 * performPayByApp.
	 */
	public static final String return_url = "www.vic.alipay_wap.com";
	@ViewInject(R.id.confirm_order_coupon_name)
	private TextView orderNameTxt;// 优惠券名称
	@ViewInject(R.id.confirm_order_coupon_price)
	private TextView orderPriceText;// 优惠券价格
	@ViewInject(R.id.confirm_order_num_txt)
	private TextView numText;// 数量
	@ViewInject(R.id.confirm_order_coupon_allprice)
	private TextView allPriceText;// 合计价格
	@ViewInject(R.id.confirm_order_usegold_txt)
	private TextView usegoldPriceText;// 抵扣项目
	@ViewInject(R.id.confirm_order_cost_txt)
	private TextView costPriceText;// 费用总计

	@ViewInject(R.id.no_freeze_balance)
	private RelativeLayout balance;
	@ViewInject(R.id.no_freeze_balance_txt)
	private TextView balance_txt;


	
	@ViewInject(R.id.confirm_order_pay_account)
	private TextView accountPay;// 账户余额支付
	/* 账户支付选中图标 */
	@ViewInject(R.id.confirm_order_pay_account_img)
	private ImageView accountPayImg;// 账户支付图标
	/* weixin支付选中图标 */
	@ViewInject(R.id.confirm_order_pay_weixin_img)
	private ImageView weixinPayImg;// 微信支付图标
	/* zhifubao支付选中图标 */
	@ViewInject(R.id.confirm_order_pay_zhifubao_img)
	private ImageView zhifubaoPayImg;// 支付宝WAP支付图标
	@ViewInject(R.id.confirm_order_pay_zhifubao_app_img)
	private ImageView zhifubao_appPayImg;// 支付宝APP支付图标

	/**
	 * These three flags gate the row click handlers; when a flag is false, a tap on that row
	 * leaves the current selection unchanged.
	 */
	boolean isPayByAccount = true; // 是否能用账户余额支付
	boolean isPayByWeixin = true; // 是否能用微信支付
	boolean isPayByZhifubao = true; // 是否能用支付宝支付
	String orderId = "";// 订单ID
	/**
	 * One of "account", "weixin", "zhifubao" or "zhifubao_app"; confirmOrder and the WAP response
	 * callback branch on this exact string.
	 */
	String payType = "account";// 付款方式
	/**
	 * 余额对话框
	 */
	MyListDialog myPayDialog;
	/**
	 * Replaced by a new dialog on each request; the callbacks dismiss whichever instance the field
	 * holds when they run.
	 */
	private LoadingDialog myDialog;//加载框

	private OrdersInfo ordersInfo;

	/**
	 * Set in the balance callback as storeBalance minus storeFreezed and compared there against
	 * payAmount.
	 */
	private double no_freeze_balance;//未冻结可用余额
	/**
	 * Rows for the four payment options, looked up in onCreate so that onResume, which always runs
	 * after it, can hide and show them.
	 */
	private View weixin,zhifub,zhifubw,account;

	/**
	 * Amount still owed after the point discount, set in initView or setViewValue; decides which
	 * options the balance callback shows.
	 */
	private double payAmount;
	/**
	 * Used as the request code when starting AlipayWapActivity, but onActivityResult compares it
	 * against the result code.
	 */
	public static final int WAP_ALIPAY = 0x11;

	@OnClick(R.id.titlebar_back_btn)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.confirm_order_pay_account_layout)
	public void payOfAccount(View view) {
		// Only the tapped option's check icon stays visible, so exactly one icon is shown after a
		// successful selection.
		if (isPayByAccount) {
			accountPayImg.setVisibility(View.VISIBLE);
			weixinPayImg.setVisibility(View.GONE);
			zhifubaoPayImg.setVisibility(View.GONE);
			zhifubao_appPayImg.setVisibility(View.GONE);

			payType = "account";
		}
	}

	@OnClick(R.id.pay_weixin_layout)
	public void payOfweixin(View view) {
		if (isPayByWeixin) {
			weixinPayImg.setVisibility(View.VISIBLE);
			zhifubaoPayImg.setVisibility(View.GONE);
			accountPayImg.setVisibility(View.GONE);
			zhifubao_appPayImg.setVisibility(View.GONE);
			payType = "weixin";
		}
	}

	@OnClick(R.id.pay_zhifubao_layout)
	public void payOfzhifubao(View view) {
		if (isPayByZhifubao) {
			weixinPayImg.setVisibility(View.GONE);
			accountPayImg.setVisibility(View.GONE);
			zhifubao_appPayImg.setVisibility(View.GONE);
			zhifubaoPayImg.setVisibility(View.VISIBLE);
			payType = "zhifubao";
		}
	}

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
	// 显示密码对话框
	public void showPayDialog(){
		// The dialog is created once and reused; its amounts and listener are refreshed on every
		// call.
		if(myPayDialog==null){
			myPayDialog = new MyListDialog(this,R.layout.dialog_pay,0);
		}
		// The cost text always starts with "￥", so substring(1) drops it: "￥12.50" becomes
		// "12.50", which parses to 12.5.
		String payStr = costPriceText.getText().toString();
		double pay = Util.parseDouble(payStr.substring(1, payStr.length()));	
		// The balance passed here comes from the cached customer info, not from the unfrozen
		// balance fetched in onResume.
		myPayDialog.setConfig(pay, MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
		myPayDialog.setClickListener(this);
		myPayDialog.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@OnClick(R.id.confirm_orders_btn)
	public void confirmOrder(View view) {
	
		// Checked first, so no dialog is opened and no request is sent while offline.
		if (!NetWorkUtil.isNetworkAvailable(ConfirmOrderActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}

		// The account path sends nothing yet; the password typed in the dialog returns through
		// dialog_ok to payByAccount.
		if(payType.equals("account")){
			showPayDialog();
		}
		else if (payType.equals("zhifubao_app")) {
			performPayByApp();
		} else {
			// 开启进度框
			myDialog = new LoadingDialog(this,R.style.dialogNeed,"加载中...");//创建一个Dialog
			myDialog.show();

			// Disabled so the order can't be submitted twice while the request runs; both
			// callbacks enable it again.
			findViewById(R.id.confirm_orders_btn).setEnabled(false);

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "POST"));
			valuePairs.add(new BasicNameValuePair("request_content", "gen_pay_request"));
			valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
					.getInstance().getCustomId()));
			valuePairs.add(new BasicNameValuePair("usercode", MyApplication
					.getInstance().getUsercode()));
			valuePairs.add(new BasicNameValuePair("order_id", orderId));
			// Always "0" in this request, whereas payByAccount sends the displayed amount in this
			// field.
			valuePairs.add(new BasicNameValuePair("use_store", "0"));

			// Only "zhifubao" and "weixin" reach this point, because "account" and "zhifubao_app"
			// were handled above; "weixin" switches to TenpayAppUrl.
			String url = Constant.AlipayWapServerUrl;
			if (payType.equals("zhifubao")) {
				valuePairs.add(new BasicNameValuePair("return_url", return_url));
			} else if (payType.equals("weixin")) {
				url = Constant.TenpayAppUrl;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			// The signature covers only the pairs added so far, with "" as the second argument;
			// payByAccount passes orderId there instead.
			params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							findViewById(R.id.confirm_orders_btn).setEnabled(true);
							myDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {

							findViewById(R.id.confirm_orders_btn).setEnabled(true);
							myDialog.dismiss();
							Log.d("-----确认支付------", response.result);
							try {
								JSONObject jsonObject = new JSONObject(
										response.result);
								String code = jsonObject.getString("code");
								// Code "0" means success, "90002" opens the login screen, and any
								// other code shows the server message; a parse error or a missing
								// key falls to the generic toast.
								if (code.equals("0")) {
									JSONObject resultData = jsonObject.getJSONObject("resultData");
									if (payType.equals("zhifubao")) {
										String requestUrl = resultData.getString("request_url");
										String requestForm = resultData.getString("request_form");
										Intent intent = new Intent(ConfirmOrderActivity.this, AlipayWapActivity.class);
										intent.putExtra("type", "coupon");
										intent.putExtra("requestUrl", requestUrl);
										// The page's result returns through onActivityResult,
										// which needs the result code WAP_ALIPAY and a
										// "query_string" extra.
										startActivityForResult(intent, WAP_ALIPAY);
									} 
									else if (payType.equals("weixin")){
										Map<String, String> map = new HashMap<String, String>();

										// The appid comes from the server response; it builds the
										// api field that sendPayReq relies on and is also stored
										// globally in Constant.
										api = WXAPIFactory.createWXAPI(ConfirmOrderActivity.this, resultData.getString("appid"));
										Constant.WeiXin_APP_ID=resultData.getString("appid");
										map.put("appid", resultData.getString("appid"));
										map.put("appkey", resultData.getString("appkey"));
										map.put("noncestr", resultData.getString("noncestr"));
										map.put("package", resultData.getString("package"));
										map.put("partnerid", resultData.getString("partnerid"));
										map.put("prepayid",resultData.getString("prepayid"));
										map.put("sign", resultData.getString("sign"));
										map.put("timestamp",resultData.getString("timestamp"));
										sendPayReq(map);
									}
								} else if (code.equals("90002")) {
									startActivity(new Intent(ConfirmOrderActivity.this,
											LoginActivity.class));
								} else {
									showMsg(jsonObject.getString("message"));
								}

							} catch (Exception e) {
								showMsg("请求失败，请稍后重试");
							}
						}
					});
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// All option rows and the balance row stay hidden until the balance request answers. This
		// runs on every resume, including the return from a payment screen, so the selection is
		// recomputed each time.
		weixin.setVisibility(View.GONE);
		zhifub.setVisibility(View.GONE);
		zhifubw.setVisibility(View.GONE);
		account.setVisibility(View.GONE);
		balance.setVisibility(View.GONE);
		get_no_freeze_balance();
	}
	private void get_no_freeze_balance(){
		// The signed request runs off the main thread in doInBackground; onPostExecute applies the
		// result on the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_customer_account_balance");
				param.put("usercode", MyApplication.getInstance().getUsercode());
				param.put("customer_id", MyApplication.getInstance().getCustomId());
				// 生成签名
				param.put("sign", StringUtil.getSignString(param, ""));
				String resultStr = URLClientUtil.AccessWeb(param, Constant.get_customer_account_balance);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// A null result or missing fields throw here, and the catch shows all four
					// option rows.
					JSONObject jsonData = new JSONObject(result).getJSONObject("resultData");
					double storeFreezed = jsonData.getDouble("storeFreezed");
					double storeBalance = jsonData.getDouble("storeBalance");
					no_freeze_balance = storeBalance - storeFreezed;
					// Example: storeBalance 100 and storeFreezed 30 give 70. With payAmount 50,
					// only the account row is shown, preselected. With payAmount 90, the balance
					// row reads "-￥70.00", the cost becomes "￥20.00" and "weixin" is preselected.
					if(no_freeze_balance>=payAmount) {
						weixin.setVisibility(View.GONE);
						zhifub.setVisibility(View.GONE);
						zhifubw.setVisibility(View.GONE);
						balance.setVisibility(View.GONE);
						account.setVisibility(View.VISIBLE);
						accountPayImg.setVisibility(View.VISIBLE);
						weixinPayImg.setVisibility(View.GONE);
						zhifubaoPayImg.setVisibility(View.GONE);
						zhifubao_appPayImg.setVisibility(View.GONE);
						payType = "account";
					}else {
						balance_txt.setText("-￥"+String.format("%.2f", no_freeze_balance));
						// The cost text now holds the remainder after the balance, and later
						// payment steps parse this text.
						costPriceText.setText("￥" + String.format("%.2f", payAmount - no_freeze_balance));
						weixin.setVisibility(View.VISIBLE);
						zhifub.setVisibility(View.VISIBLE);
						zhifubw.setVisibility(View.VISIBLE);
						balance.setVisibility(View.VISIBLE);
						account.setVisibility(View.GONE);
						weixinPayImg.setVisibility(View.VISIBLE);
						zhifubaoPayImg.setVisibility(View.GONE);
						accountPayImg.setVisibility(View.GONE);
						zhifubao_appPayImg.setVisibility(View.GONE);
						payType = "weixin";
					}
				} catch (Exception e) {
					// On failure, payType and the check icons keep their previous state; only the
					// rows are revealed.
					e.printStackTrace();
					weixin.setVisibility(View.VISIBLE);
					zhifub.setVisibility(View.VISIBLE);
					zhifubw.setVisibility(View.VISIBLE);
					account.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	/**
	 * Nothing happens here unless detectMobile_sp reports the pay service present.
	 */
	private void performPayByApp() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// 检测安全支付服务是否安装
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			try {
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("operate", "POST"));
				valuePairs.add(new BasicNameValuePair("request_content", "gen_pay_request_info"));
				valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
				valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
				valuePairs.add(new BasicNameValuePair("order_id", orderId));
				valuePairs.add(new BasicNameValuePair("use_store", "0"));
				valuePairs.add(new BasicNameValuePair("return_url", return_url));
				RequestParams params = new RequestParams();
				params.addBodyParameter(valuePairs);
				params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, ""));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, Constant.AlipayAppServerUrl,
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								showMsg("请求失败，请稍后重试");
							}
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								Log.d("-----------", response.result);
								try {
									JSONObject jsonObject = new JSONObject(
											response.result);
									String code = jsonObject.getString("code");
									if (code.equals("0")) {
										// 安全支付服务所需要的订单信息，由服务器端生成
										String info = jsonObject.getString("resultData");
										MobileSecurePayer msp = new MobileSecurePayer();
										// 开始安全支付
										// mHandler用于处理安全支付服务返回的结果，
										// 当前的Activity作为安全支付服务的父Activity
										boolean bRet = msp.pay(info, mHandler, 1, ConfirmOrderActivity.this);
										// Any earlier progress dialog is closed before the new one
										// is shown; case 1 in mHandler closes this one.
										if (bRet) {
											closeProgress();
											mProgress = BaseHelper
													.showProgress(ConfirmOrderActivity.this, null,
															"正在支付", false, true);
										}
									} else if (code.equals("90002")) {
										startActivity(new Intent(
												ConfirmOrderActivity.this,
												LoginActivity.class));
									} else {
										showMsg(jsonObject.getString("message"));
									}
								} catch (Exception ee) {
									ee.printStackTrace();
									showMsg("请求失败，请稍后重试");
								}
							}
						});
			} catch (Exception e1) {
				// Shown only for exceptions thrown while building or sending the request; response
				// errors are handled in the callbacks.
				Toast.makeText(ConfirmOrderActivity.this,
						R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}


	private ProgressDialog mProgress = null;

	/**
	 * Can be called repeatedly: the field is nulled after dismissal, and exceptions from dismiss
	 * are only logged.
	 */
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
	 * Handles the pay service result; msg.obj is the raw result string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				switch (msg.what) {
					case 1: {
						closeProgress();
						try {
							// 处理交易结果
							// 获取交易状态码
							String tradeStatus = "resultStatus={";
							// The start skips the 14 characters of "resultStatus={". For
							// "resultStatus={9000};memo={}", the start is 14 and the end is 18,
							// which gives "9000". If the markers are missing, substring may throw,
							// and the inner catch shows the raw string.
							int imemoStart = ret.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = ret.indexOf("};memo=");
							tradeStatus = ret.substring(imemoStart, imemoEnd);
							// 先验签通知
							ResultChecker resultChecker = new ResultChecker(ret);
							// A return value of 1 means the signature check failed; any other
							// value goes on to the status check.
							int retVal = resultChecker.checkSign();
							// 验签失败
							if (retVal == 1) {
								BaseHelper.showDialog(
										ConfirmOrderActivity.this,
										"提示",
										getResources().getString(
												R.string.check_sign_failed),
										android.R.drawable.ic_dialog_alert);
							} else {// 验签成功。验签成功后再判断交易状态码
								// Any status other than "9000" only closes the progress dialog and
								// leaves the screen open.
								if (tradeStatus.equals("9000"))// 判断交易状态码，只有9000表示交易成功
								{
									Intent intent = new Intent(ConfirmOrderActivity.this,MyCouponActivity.class);
									intent.putExtra("fromFlag", "Pay");
									startActivity(intent);
									finish();

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							BaseHelper.showDialog(ConfirmOrderActivity.this, "提示", ret,
									R.drawable.infoicon);
						}
					}
					break;

				}

				// Runs for every message, whatever its what value.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Assigned only in the "weixin" response branch, just before sendPayReq is called.
	 */
	private IWXAPI api;
	private void sendPayReq(Map<String, String> map) {	
		
		PayReq req = new PayReq();
		req.appId = map.get("appid");
		req.partnerId = map.get("partnerid");
		req.prepayId = map.get("prepayid");
		req.nonceStr = map.get("noncestr");
		req.timeStamp = map.get("timestamp");
		req.packageValue = map.get("package");
		req.sign = map.get("sign");

		// The appid is registered before each request, and the boolean result is only logged.
		Log.e("api.registerApp()", api.registerApp(map.get("appid"))+"");
		// Constant.PayContent is set only when sendReq accepts the request.
		if(api.sendReq(req)){
			Constant.PayContent="coupon";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any child that finishes with result code 0x11 and a
		// "query_string" extra triggers verification.
		if (resultCode == WAP_ALIPAY) {
			String query_string = data.getStringExtra("query_string");
			verify_return(query_string);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//向支付宝验证回传数据是否确实来自支付宝
	private void verify_return(String query_string) {
		// Sends the WAP page's query string back to AlipayWapServerUrl for checking, signed over
		// these three pairs.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "verify_return"));
		valuePairs.add(new BasicNameValuePair("query_string", query_string));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// 添加签名
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));		
		HttpUtils http = new HttpUtils();		
		http.send(HttpRequest.HttpMethod.POST,
				Constant.AlipayWapServerUrl, params,
				new RequestCallBack<String>() {			
			@Override
			public void onFailure(HttpException error, String msg) {			
				showMsg("请求失败，请稍后重试");
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {			
				Log.d("-----------", response.result);
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						String tradeStatus = jsonObject.getJSONObject("resultData").getString("tradeStatus");
						// The broadcast goes out on code "0" whatever the trade status, and only
						// when the screen was opened with an ordersInfo extra; it carries type 5
						// with orderType and position from initView.
						if(getIntent().getSerializableExtra("ordersInfo")!=null){
							Intent intent1 = new Intent(Constant.orderBroadcastAction);
							intent1.putExtra("type", 5);
							intent1.putExtra("orderType", orderType);
							intent1.putExtra("position", position);
							sendBroadcast(intent1);
						}
						// Only "success" moves on to MyCouponActivity; other statuses leave the
						// screen as it is.
						if (tradeStatus.equals("success"))
						{							
							showMsg("付款成功");
							Intent intent = new Intent(ConfirmOrderActivity.this,MyCouponActivity.class);
							intent.putExtra("fromFlag", "Pay");
							startActivity(intent);
							finish();
						}
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}
		});
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each point is worth 0.14, and the discount is capped at half the total. A total of 100 with
	 * 200 points gives min(50, 28) = "28.00"; with 500 points it gives min(50, 70) = "50.00".
	 * Callers parse the two-decimal string back to a double.
	 */
	private String getDisPrice(double totalPrice, int currGold) {
		double onLinePrice = totalPrice / 2;

//		单位积分抵扣金额
		double swapPrice = currGold * 0.14d;
		if (swapPrice < onLinePrice) {
			onLinePrice = swapPrice;
		}
		return String.format("%.2f", onLinePrice);
	}
	
	/**
	 * Required by MyListDialog.BtnOnClickListener and left empty here.
	 */
	@Override
	public void keepCity(View v) {
	}

	@Override
	public void switchingCity(View v) {
	}

	/**
	 * Called by the password dialog; the dialog is passed along so payByAccount can close it when
	 * the request finishes.
	 */
	@Override
	public void dialog_ok(View v,String psd, MyListDialog dialog) {
		payByAccount(psd,dialog);
	}
	/**
	 * 使用余额支付
	 * @param psd
	 */
	private void payByAccount(final String psd, final MyListDialog dialog){
		// When offline, the password dialog stays open and only a toast is shown.
		if (!NetWorkUtil.isNetworkAvailable(ConfirmOrderActivity.this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		myDialog = new LoadingDialog(this,R.style.dialogNeed,"加载中...");//创建一个Dialog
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
		// Sends the displayed cost without its "￥" as the amount to take from the balance, for
		// example "12.50".
		valuePairs.add(new BasicNameValuePair("use_store", payStr.substring(1, payStr.length())));
		valuePairs.add(new BasicNameValuePair("password", psd));
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// Unlike the other requests, this signature passes orderId as the second argument.
		params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, orderId));		
		
		HttpUtils http = new HttpUtils();
		// The order id is both in the path and in the body; the body says "PUT" while the HTTP
		// method is POST.
		http.send(HttpRequest.HttpMethod.POST,Constant.OrdersServerUrl
						+ "/" + orderId, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, both dialogs close without a message.
						dialog.dismiss();
						myDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dialog.dismiss();
						myDialog.dismiss();
						Log.d("------余额支付-----", response.result);
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							if (jsonObject.getString("code").equals("0")) {
								showMsg("付款成功");
								Intent intent = new Intent(ConfirmOrderActivity.this,MyOrdersActivity.class);
								intent.putExtra("order_category",MyOrdersActivity.COUPON_ORDERS);
								// CLEAR_TOP brings an existing MyOrdersActivity instance to the
								// top of the back stack instead of stacking a new one above it.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								showMsg(jsonObject.getString("message"));
							}

						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}
				});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and wires the @OnClick handlers, so it must come before
		// initView and any use of those fields.
		ViewUtils.inject(ConfirmOrderActivity.this);
		weixin = findViewById(R.id.pay_weixin_layout);
		zhifub = findViewById(R.id.pay_zhifubao_app_layout);
		zhifubw = findViewById(R.id.pay_zhifubao_layout);
		account = findViewById(R.id.pay_account_layout);
		initView();
	}

	URLClientUtil clientUtil = null;

	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1_txt)).setText("确认订单");
		// getExtras() must not be null. A non-null ordersInfo selects detail mode; otherwise the
		// flat string extras are read.
		ordersInfo=(OrdersInfo)getIntent().getExtras().getSerializable("ordersInfo");
		clientUtil = new URLClientUtil();
		if(ordersInfo!=null){
			ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable("ordersInfo");
			// The ordersDetail extra must accompany ordersInfo, because setViewValue reads it
			// without a null check.
			ordersDetail = (OrdersDetail) getIntent().getExtras().getSerializable("ordersDetail");
			position = getIntent().getExtras().getInt("position");
			orderType = getIntent().getExtras().getInt("orderType");
			orderId="" + ordersInfo.getOrderId();
			setViewValue(ordersDetail);
		}else{
			orderId = getIntent().getStringExtra("orderId");
			orderNameTxt.setText(getIntent().getStringExtra("orderName"));
			// Each price extra is parsed and reformatted with two decimals behind "￥".
			orderPriceText.setText("￥" + String.format("%.2f", Util.parseDouble(getIntent().getStringExtra("orderPrice"))));
//		单价积分抵扣(0.14)(1积分)=(0.14元)
			numText.setText(getIntent().getStringExtra("orderNum"));
			allPriceText.setText("￥" + String.format("%.2f", Util.parseDouble(getIntent().getStringExtra("orderAllPrice"))));
			usegoldPriceText.setText("-￥" + String.format("%.2f", Util.parseDouble(getIntent().getStringExtra("discountPrice"))));
			costPriceText.setText("￥" + String.format("%.2f", Util.parseDouble(getIntent().getStringExtra("costPrice"))));

			double mycash = Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
			payAmount = Util.parseDouble(getIntent().getStringExtra("costPrice"));
			// If the cached balance can't cover the cost, the account option is greyed out and
			// "weixin" is preselected through its handler; the throwaway View is not read.
			if (mycash >= Util.parseDouble(getIntent().getStringExtra("costPrice"))) {
				isPayByAccount = true;
				accountPay.setText("账户余额支付（账户余额："
						+ String.format("%.2f",
						Util.parseDouble(MyApplication.getInstance()
								.getCoustomerInfo().getStoreBalance()))
						+ "元）");

			} else {
				isPayByAccount = false;
				accountPay.setTextColor(getResources().getColor(
						R.color.txt_grey_ligth));
				accountPay.setText("账户余额支付（账户余额不足）");
				payOfweixin(new View(this));
			}
							
			// An exact zero cost disables both external options and greys their three labels,
			// leaving the balance as the only method.
			if(Util.parseDouble(getIntent().getStringExtra("costPrice")) == 0)
			{
				isPayByWeixin = false;
				isPayByZhifubao = false;
				((TextView)findViewById(R.id.confirm_order_pay_weixin)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
				((TextView)findViewById(R.id.confirm_order_pay_zhifubao)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
				((TextView)findViewById(R.id.confirm_order_pay_zhifubao_app)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
			}
		}
	}

	OrdersDetail ordersDetail;
	int orderType;
	int position;

	/**
	 * orderType 1 lists every order item and prices the whole order; any other type shows the
	 * first item and the first coupon's name.
	 */
	private void setViewValue(OrdersDetail ordersDetail) {
		int usePoint=ordersDetail.getUsePoint();
		LinearLayout layout;
		RelativeLayout.LayoutParams layoutParams;
		if(orderType==1){
			findViewById(R.id.confirm_order_coupon_name_layout).setVisibility(View.GONE);
			findViewById(R.id.dottedline_bk1).setVisibility(View.GONE);
			findViewById(R.id.confirm_order_num_layout).setVisibility(View.GONE);
			findViewById(R.id.dottedline_bk2).setVisibility(View.GONE);
			layout=(LinearLayout)findViewById(R.id.service_order_item_layout);
			layoutParams=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Adds one OrderItemView per order item.
			for(int i=0;i<ordersDetail.getOrderItemList().size();i++){
				layout.addView(new OrderItemView(ConfirmOrderActivity.this,ordersDetail.getOrderItemList().get(i)),layoutParams);
			}
			allPriceText.setText("￥" + String.format("%.2f",ordersDetail.getOrderPrice()));
			usegoldPriceText.setText("-￥" + String.format("%.2f", Util.parseDouble(getDisPrice(ordersDetail.getOrderPrice(),usePoint))));
			// Price minus the rounded discount: an order of 100 with 200 points gives 100 - 28 =
			// 72.
			double payPrice=ordersDetail.getOrderPrice()-Util.parseDouble(getDisPrice(ordersDetail.getOrderPrice(),usePoint));
			costPriceText.setText("￥" + String.format("%.2f", payPrice));

			payAmount=payPrice;
			double mycash = Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
			if (mycash >= payPrice) {
				isPayByAccount = true;
				accountPay.setText("账户余额支付（账户余额："
						+ String.format("%.2f",
						Util.parseDouble(MyApplication.getInstance()
								.getCoustomerInfo().getStoreBalance()))
						+ "元）");
			} else {
				isPayByAccount = false;
				accountPay.setTextColor(getResources().getColor(
						R.color.txt_grey_ligth));
				accountPay.setText("账户余额支付（账户余额不足）");
				payOfweixin(new View(this));
			}
			// Since the discount is at most half the total, this is zero essentially only when the
			// order price is zero.
			if(payPrice == 0)
			{
				isPayByWeixin = false;
				isPayByZhifubao = false;
				((TextView)findViewById(R.id.confirm_order_pay_weixin)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
				((TextView)findViewById(R.id.confirm_order_pay_zhifubao)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
				((TextView)findViewById(R.id.confirm_order_pay_zhifubao_app)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
			}
		}else{
			// Both the coupon list and the item list must be non-empty, because element 0 is read
			// directly.
			orderNameTxt.setText(ordersInfo.getCouponList().get(0).getCouponName());
			orderPriceText.setText("￥" + String.format("%.2f",ordersDetail.getOrderItemList().get(0).getUnitPrice()));
			numText.setText(""+ordersDetail.getOrderItemList().get(0).getBuyCount());
			allPriceText.setText("￥" + String.format("%.2f",ordersDetail.getOrderItemList().get(0).getTotalPrice()));
			usegoldPriceText.setText("-￥" + String.format("%.2f",Util.parseDouble(getDisPrice(ordersDetail.getOrderItemList().get(0).getTotalPrice(),usePoint))));
			// The same formula as the orderType 1 branch, applied to the first item's total.
			double payPrice=ordersDetail.getOrderItemList().get(0).getTotalPrice()-Util.parseDouble(getDisPrice(ordersDetail.getOrderItemList().get(0).getTotalPrice(),usePoint));
			payAmount=payPrice;
			costPriceText.setText("￥" + String.format("%.2f", payPrice));

			double mycash = Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
			if (mycash >= payPrice) {
				isPayByAccount = true;
				accountPay.setText("账户余额支付（账户余额："
						+ String.format("%.2f",
						Util.parseDouble(MyApplication.getInstance()
								.getCoustomerInfo().getStoreBalance()))
						+ "元）");
			} else {
				isPayByAccount = false;
				accountPay.setTextColor(getResources().getColor(
						R.color.txt_grey_ligth));
				accountPay.setText("账户余额支付（账户余额不足）");
				payOfweixin(new View(this));
			}
			if(payPrice == 0)
			{
				isPayByWeixin = false;
				isPayByZhifubao = false;
				((TextView)findViewById(R.id.confirm_order_pay_weixin)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
				((TextView)findViewById(R.id.confirm_order_pay_zhifubao)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
				((TextView)findViewById(R.id.confirm_order_pay_zhifubao_app)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
			}
		}
	}
}
