/*
 * A checkout screen for orders whose ids, price and gold deduction arrive as Intent extras,
 * letting the user pay by account balance, weixin, zhifubao WAP or the zhifubao app. The payment
 * method is the string payType: initView, the four row click handlers and the balance callback
 * write it, and confirmOrder reads it to pick a flow. Each onResume fetches the unfrozen balance
 * and chooses which method rows to show and which method is selected by default. Account payment
 * goes from showPayDialog through MyListDialog's dialog_ok to payByAccount. The WAP flow runs
 * through AlipayWapActivity, onActivityResult and verify_return, and the app flow runs through
 * MobileSecurePayer and mHandler. A successful payment opens MyCouponActivity or MyOrdersActivity
 * and finishes this screen.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListDialog.BtnOnClickListener so that the password dialog opened by showPayDialog
 * calls back into dialog_ok. The two city callbacks of that interface are left empty here.
 */
@ContentView(R.layout.activity_confirm_order)
public class ConfirmPartActivity extends BaseActivity implements MyListDialog.BtnOnClickListener {


    /**
     * The toolbar back arrow and the system back key both go through the same confirmation dialog,
     * so neither one leaves without asking.
     */
    @OnClick(R.id.search_back_img)
    public void back(View v){
        backDialog();
    }
    
    @Override
    public void onBackPressed() {
        backDialog();
    }
    
    /**
     * The negative button has an empty handler, so the dialog just closes and the user stays on
     * this screen. The positive button closes the held SubmitPartOrdersActivity instance first and
     * then this activity, so leaving does not return to the order submission screen.
     */
    private void backDialog(){
        new AlertDialog.Builder(this)
        .setTitle("提示信息")
        .setMessage("确定要离开支付吗")
        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The null check skips the extra finish when no SubmitPartOrdersActivity instance
                // is held in the static field.
                if (SubmitPartOrdersActivity.instance != null) {
                    SubmitPartOrdersActivity.instance.finish();
                }
                finish();
            }
        })
        .create()
        .show();
    }
    
    /**
     * All four selectors follow the same pattern. If the method is allowed, show its check image,
     * hide the other three and store the payType key that confirmOrder compares against. When the
     * gating flag is false, the click does nothing and the previous selection stays.
     */
    @OnClick(R.id.confirm_order_pay_account_layout)
    public void payOfAccount(View v){
        if (isPayByAccount) {
            accountPayImg.setVisibility(View.VISIBLE);
            weixinPayImg.setVisibility(View.GONE);
            zhifubaoPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);
            payType = "account";
        }
    }
    
    @OnClick(R.id.confirm_order_pay_weixin_layout)
    public void payOfweixin(View v){
        if (isPayByWeixin) {
            weixinPayImg.setVisibility(View.VISIBLE);
            zhifubaoPayImg.setVisibility(View.GONE);
            accountPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);
            payType = "weixin";
        }
    }
    
    @OnClick(R.id.confirm_order_pay_zhifubao_layout)
    public void payOfzhifubao(View v){
        if (isPayByZhifubao) {
            weixinPayImg.setVisibility(View.GONE);
            accountPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);
            zhifubaoPayImg.setVisibility(View.VISIBLE);
            payType = "zhifubao";
        }
    }
    
    /**
     * The app row is gated by isPayByZhifubao, the same flag as the WAP row, so a zero price in
     * initView disables both zhifubao rows together.
     */
    @OnClick(R.id.confirm_order_pay_zhifubao_app_layout)
    public void payOfzhifubao_app(View v){
        if (isPayByZhifubao) {
            weixinPayImg.setVisibility(View.GONE);
            accountPayImg.setVisibility(View.GONE);
            zhifubaoPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.VISIBLE);
            payType = "zhifubao_app";
        }
    }
    /**
     * The dialog is built once and then reused. setConfig runs on every show, so the amount and
     * balance it displays are always current.
     */
    MyListDialog myPayDialog;
    public void showPayDialog() {
        if(myPayDialog == null ){
            myPayDialog = new MyListDialog(this,R.layout.dialog_pay,0);
        }
        // The amount comes from the raw acturelPrice string. The balance handed to the dialog is
        // the cached customer store balance, not the unfrozen value computed in onResume.
        double pay = Util.parseDouble(acturelPrice);
        myPayDialog.setConfig(pay, MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
        myPayDialog.setClickListener(this);
        myPayDialog.show();
    }
    
    /**
     * Checks connectivity first and then dispatches on payType. "account" opens the password
     * dialog, "zhifubao_app" goes to performPayByApp, and "weixin" or "zhifubao" fall through to
     * the shared gateway request below.
     */
    @OnClick(R.id.confirm_orders_layout)
    public void confirmOrder(View v){
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showMsg("当前网络异常，请检查网络设置！");
        }else {
            if (payType.equals("account")) {
                showPayDialog();
            }else if (payType.equals("zhifubao_app")) {
                performPayByApp();
            }else {
                // Showing the loading dialog and disabling the confirm button blocks a second
                // submit while the request is in flight. Both callbacks enable the button again
                // and dismiss the dialog.
                myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
                myDialog.show();
                findViewById(R.id.confirm_orders_btn).setEnabled(false);
                // The sign is computed over exactly this list, and the list's only later change is
                // the optional return_url. Any pair added after the sign line would go out
                // unsigned.
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
                valuePairs.add(new BasicNameValuePair("operate", "POST"));
                valuePairs.add(new BasicNameValuePair("request_content", "gen_pay_request"));
                valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
                valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
                valuePairs.add(new BasicNameValuePair("order_id", orderIds));
                valuePairs.add(new BasicNameValuePair("use_store", "0"));
                // The URL defaults to the WAP server. The zhifubao flow adds return_url, and the
                // weixin flow switches the URL to TenpayAppUrl without adding return_url.
                String url = Constant.AlipayWapServerUrl;
                if (payType.equals("zhifubao")) {
                    valuePairs.add(new BasicNameValuePair("return_url", return_url));
                }else if (payType.equals("weixin")) {
                    url = Constant.TenpayAppUrl;
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter(valuePairs);
                params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        findViewById(R.id.confirm_orders_btn).setEnabled(true);
                        myDialog.dismiss();
                    }
    
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        findViewById(R.id.confirm_orders_btn).setEnabled(true);
                        myDialog.dismiss();
                        Log.d("-----确认支付------", arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            // Code "0" carries the payment data in resultData, "90002" opens
                            // LoginActivity, and any other code toasts the server message. A
                            // malformed body or a missing key throws and lands in the catch, which
                            // shows a generic toast.
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                if (payType.equals("zhifubao")) {
                                    String requestUrl = resultData.getString("request_url");
                                    resultData.getString("request_form");
                                    // Opens the WAP page for a result with request code
                                    // WAP_ALIPAY. Whatever AlipayWapActivity returns is handled in
                                    // onActivityResult.
                                    Intent intent = new Intent(ConfirmPartActivity.this,AlipayWapActivity.class);
                                    intent.putExtra("type", "coupon");
                                    intent.putExtra("requestUrl", requestUrl);
                                    startActivityForResult(intent, WAP_ALIPAY);
                                }else if (payType.equals("weixin")) {
                                    // Builds the IWXAPI with the appid from the server and also
                                    // stores that appid in the static Constant.WeiXin_APP_ID. The
                                    // server fields are then copied into a map that sendPayReq
                                    // turns into a PayReq.
                                    Map<String, String> map = new HashMap<String, String>();
                                    api = WXAPIFactory.createWXAPI(ConfirmPartActivity.this, resultData.getString("appid"));
                                    Constant.WeiXin_APP_ID = resultData.getString("appid");
                                    map.put("appid", resultData.getString("appid"));
                                    map.put("appkey", resultData.getString("appkey"));
                                    map.put("noncestr", resultData.getString("noncestr"));
                                    map.put("package", resultData.getString("package"));
                                    map.put("partnerid", resultData.getString("partnerid"));
                                    map.put("prepayid", resultData.getString("prepayid"));
                                    map.put("sign", resultData.getString("sign"));
                                    map.put("timestamp", resultData.getString("timestamp"));
                                    sendPayReq(map);
                                }
                            }else if (code.equals("90002")) {//令牌失效
                                startActivity(new Intent(ConfirmPartActivity.this,LoginActivity.class));
                            }else {
                                showMsg(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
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
        // All payment rows stay hidden until the balance request returns. If it fails or its
        // JSON fails to parse, all of them are shown again.
        weixin.setVisibility(View.GONE);
        zhifub.setVisibility(View.GONE);
        zhifubw.setVisibility(View.GONE);
        account.setVisibility(View.GONE);
        balance.setVisibility(View.GONE);
        // This runs on every resume, including the return from the WAP page or from WeChat. When
        // the request succeeds, the callback resets payType to its default and overwrites any
        // method the user picked earlier.
        get_no_freeze_balance();
    }

    
    /**
     * doInBackground builds the request map and calls URLClientUtil.AccessWeb synchronously off
     * the main thread. onPostExecute then parses the reply and updates the views on the UI thread.
     */
    private void get_no_freeze_balance(){
        new AsyncTask<Void, Void, String>() {
            
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> param= new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_customer_account_balance");
                param.put("usercode", MyApplication.getInstance().getUsercode());
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                // The sign is computed over the map before the sign entry itself is put, so the
                // signature covers only the four request fields.
                param.put("sign",StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWeb(param, Constant.get_customer_account_balance);
                
                return resultStr;
            }
            
            protected void onPostExecute(String result) {
                JSONObject jsonData;
                try {
                    // A null or malformed result, or a missing storeFreezed or storeBalance key,
                    // throws here and is handled by the outer catch.
                    jsonData = new JSONObject(result).getJSONObject("resultData");
                    double storeFreezed =jsonData.getDouble("storeFreezed");
                    double storeBalance=jsonData.getDouble("storeBalance");
                    // For example, a storeBalance of 120 with 20 frozen leaves 100 available.
                    no_freeze_balance = storeBalance-storeFreezed; //未冻结的可用余额
                    try {
                        // The total line adds the gold deduction back onto the amount to pay. For
                        // example, a payAmount of 80 and a gold of 5 show "￥85.00".
                        couponall.setText("￥"+String.format("%.2f",payAmount+gold));
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                    
                    // An equal balance counts as enough; with 80 available and a payAmount of 80,
                    // this branch is taken. Only the account row stays visible, and account
                    // becomes the selected method.
                    if (no_freeze_balance>=payAmount) {//余额够用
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
                    }else {//余额不足
                        // The available balance is shown as a deduction, and the remaining cost is
                        // shown as the amount still due. All three gateway rows and the balance
                        // row appear, and weixin is preselected.
                        balance_txt.setText("-￥"+String.format("%.2f",no_freeze_balance));
                        // Shows the shortfall with two decimals. For example, 120 - 70 gives
                        // "￥50.00".
                        costPriceText.setText("￥"+String.format("%.2f",payAmount-no_freeze_balance));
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
                    e.printStackTrace();
                    // On failure all four method rows are shown again, but the balance row stays
                    // hidden. payType keeps whatever initView or an earlier click set.
                    weixin.setVisibility(View.VISIBLE);
                    zhifub.setVisibility(View.VISIBLE);
                    zhifubw.setVisibility(View.VISIBLE);
                    account.setVisibility(View.VISIBLE);
                }
            };
        }.execute();
    }

    
    /**
     * Does nothing when the secure pay component is not detected. Unlike the WAP and WeChat flows,
     * it shows no loading dialog and does not disable the button; a network failure shows a toast.
     */
    private void performPayByApp(){
        // The request is sent only when detectMobile_sp reports the secure pay component as
        // present. It uses gen_pay_request_info against AlipayAppServerUrl and always includes
        // return_url.
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this );
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        if (isMobile_spExist) {
            try {
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
                valuePairs.add(new BasicNameValuePair("operate", "POST"));
                valuePairs.add(new BasicNameValuePair("request_content", "gen_pay_request_info"));
                valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
                valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
                valuePairs.add(new BasicNameValuePair("order_id", orderIds));
                valuePairs.add(new BasicNameValuePair("use_store", "0"));
                valuePairs.add(new BasicNameValuePair("return_url", return_url));
                RequestParams params = new RequestParams();
                params.addBodyParameter(valuePairs);
                params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, Constant.AlipayAppServerUrl, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showMsg("请求失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.d("-----------", arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                // resultData is read as a plain string and passed whole to
                                // MobileSecurePayer.pay along with mHandler and what value 1,
                                // which equals RQF_PAY. The pay result therefore arrives in
                                // mHandler.handleMessage.
                                String info = jsonObject.getString("resultData");
                                
                                MobileSecurePayer msp = new MobileSecurePayer();
                                boolean bRet = msp.pay(info, mHandler, 1,ConfirmPartActivity.this);
                                if (bRet) {
                                    // Any earlier progress dialog is closed before the new one is
                                    // stored in mProgress, so the handler's closeProgress call can
                                    // dismiss the current one.
                                    closeProgress();
                                    mProgress = BaseHelper.showProgress(ConfirmPartActivity.this,
                                            null, "正在支付", false,true);
                                }
                            }else if (code.equals("90002")) {//令牌失效
                                startActivity(new Intent(ConfirmPartActivity.this,LoginActivity.class));
                            }else {
                                showMsg(jsonObject.getString("message"));
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            showMsg("请求失败，请稍后重试");
                        }
                    }
                });
            }catch (Exception e1) {
        		// Covers exceptions thrown while building and sending the request. Failures of the
        		// request itself are reported through onFailure and onSuccess instead.
        		Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
	/**
	 * The Handler is created during field initialization on the main thread, so handleMessage runs
	 * on the UI thread and can touch views and dialogs.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
			    String ret = (String) msg.obj;
			    switch (msg.what) {
				case RQF_PAY:
					closeProgress();

					try {
						// Extracts the text between "resultStatus={" and "};memo=". For
						// "resultStatus={9000};memo=...", start is 0 + 14 = 14 and end is 18,
						// giving "9000". If "};memo=" is absent, indexOf returns -1, substring
						// throws, and the catch shows the raw result in a dialog.
						String tradeStatus = "resultStatus={";
						int imemoStart = ret.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = ret.indexOf("};memo=");
						tradeStatus = ret.substring(imemoStart, imemoEnd);

						// The sign check runs on the whole result string. Its outcome decides
						// between the failure dialog and the status test below.
						ResultChecker resultChecker = new ResultChecker(ret);
						int retVal = resultChecker.checkSign();
						// 1: sign check failed
						if (retVal == 1) {
							BaseHelper.showDialog(ConfirmPartActivity.this,
									"提示",
									getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {

							// Only status "9000" with a passing sign check leads anywhere; it
							// opens MyCouponActivity with fromFlag "Pay" and finishes this screen.
							// Any other status does nothing more, since the progress dialog was
							// already closed.
							if (tradeStatus.equals("9000")) {
								Intent intent = new Intent(ConfirmPartActivity.this,MyCouponActivity.class);
								intent.putExtra("fromFlag", "Pay");
								startActivity(intent);
								finish();
							} 
						}

					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(ConfirmPartActivity.this, "提示", ret,
								R.drawable.infoicon);
					}
					break;
				}

			    // The outer try catches anything thrown outside the inner try, such as the String
			    // cast of msg.obj.
			    super.handleMessage(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
	
	/**
	 * This must equal the literal 1 passed to msp.pay, or pay results would skip the switch case.
	 */
	private static final int RQF_PAY = 1;
	/**
	 * Used as the request code when launching AlipayWapActivity. onActivityResult compares it
	 * against the returned result code.
	 */
	public static final int WAP_ALIPAY = 17;
	public static final String return_url = "www.alipay_wap.example";
	private ProgressDialog mProgress = null;
	/**
	 * Clearing mProgress after dismiss makes repeated calls do nothing. Any exception from dismiss
	 * is caught and only printed.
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
	private IWXAPI api;
    /**
     * Copies seven of the map's fields into a PayReq and registers the appid before sending; the
     * result of registerApp is only logged. When sendReq returns true, the static
     * Constant.PayContent is set to "coupon".
     */
    private void sendPayReq(Map<String, String> map) {
        PayReq req = new PayReq();
        req.appId = map.get("appid");
        req.partnerId = map.get("partnerid");
        req.prepayId = map.get("prepayid");
        req.nonceStr = map.get("noncestr");
        req.timeStamp = map.get("timestamp");
        req.packageValue = map.get("package");
        req.sign = map.get("sign");
        Log.e("api.registerApp()", ""+api.registerApp(map.get("appid")));
        if (api.sendReq(req)) {
            Constant.PayContent = "coupon";
        }
    } 
    
    /**
     * Read from the "orderIds" extra in initView. The gateway requests send it as order_id, and
     * payByAccount sends it as order_ids.
     */
    String orderIds = "";
    /**
     * Starts as "account". initView switches it to weixin when the cached balance is short, and
     * the balance callback in onResume sets it again.
     */
    String payType = "account";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Verification runs only when the returned result code equals WAP_ALIPAY. The query_string
        // extra from the WAP page is forwarded to verify_return.
        if (resultCode == WAP_ALIPAY) {
            String queryString = data.getStringExtra("query_string");
            verify_return(queryString);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * Posts the WAP page's query string back to the WAP server, signed but without customer
     * fields. On code "0" the order broadcast is sent whenever the launching Intent carried
     * orderDetail, whatever the trade status. Only a tradeStatus of "success" opens
     * MyCouponActivity.
     */
    private void verify_return(String query_string){
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content", "verify_return"));
        valuePairs.add(new BasicNameValuePair("query_string", query_string));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.AlipayWapServerUrl, params, new RequestCallBack<String>() {
            
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.d("-----------", arg0.result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        String tradeStatus = resultData.getString("tradeStatus");
                        if (getIntent().getSerializableExtra("orderDetail") != null) {
                            Intent intent2 = new Intent(Constant.orderBroadcastAction);
                            intent2.putExtra("type", 5);
                            intent2.putExtra("orderType", orderType);
                            intent2.putExtra("position", position);
                            sendBroadcast(intent2);
                        }
                        if (tradeStatus.equals("success")) {
                            showMsg("付款成功");
                            Intent intent = new Intent(ConfirmPartActivity.this,MyCouponActivity.class);
                            intent.putExtra("fromFlag", "Pay");
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception ee) {
                    showMsg("请求失败，请稍后重试");
                }
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showMsg("请求失败，请稍后重试");
            }
        });
    }
    
    /**
     * A short toast built with this activity as context, so it must be called while the activity
     * is alive.
     */
    private void showMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Every ViewInject field is bound by ViewUtils.inject in onCreate, so reading one before that
     * call gives null.
     */
    @ViewInject(R.id.confirm_order_num_layout)
    private RelativeLayout num_layout;

    @ViewInject(R.id.confirm_order_coupon_name_layout)
    private RelativeLayout name_layout;

    @ViewInject(R.id.confirm_order_cost_txt)
    private TextView costPriceText;
    
    @ViewInject(R.id.confirm_order_usegold_txt)
    private TextView usegoldPriceText;
    
    @ViewInject(R.id.no_freeze_balance_txt)
    private TextView balance_txt;
    
    @ViewInject(R.id.confirm_order_coupon_allprice)
    private TextView couponall;
    
    @ViewInject(R.id.confirm_order_pay_account_img)
    ImageView accountPayImg;
    
    @ViewInject(R.id.confirm_order_pay_zhifubao_img)
    ImageView zhifubaoPayImg;
    
    @ViewInject(R.id.confirm_order_pay_zhifubao_app_img)
    ImageView zhifubao_appPayImg;
    
    @ViewInject(R.id.confirm_order_pay_weixin_img)
    ImageView weixinPayImg;
    
    
    @ViewInject(R.id.confirm_order_coupon_name)
    private TextView orderNameTxt;
    
    @ViewInject(R.id.confirm_order_coupon_price)
    private TextView orderPriceText;
    @ViewInject(R.id.confirm_order_pay_account)
    TextView accountPay;
    
    /**
     * Row showing the unfrozen balance as a deduction. It is visible only when the balance request
     * succeeds and the balance falls short.
     */
    @ViewInject(R.id.no_freeze_balance)
    private RelativeLayout balance;
    
    /**
     * These flags gate the row click handlers. initView clears isPayByAccount when cash is short
     * and the other two when the price is zero; they are never set back to true.
     */
    boolean isPayByAccount = true;
    boolean isPayByWeixin = true;
    boolean isPayByZhifubao = true;
    /**
     * These four method rows are found with findViewById in onCreate rather than injected.
     * onResume and the balance callback toggle their visibility.
     */
    private View weixin;
    private View zhifub;
    private View zhifubw;
    private View account;
    private LoadingDialog myDialog;
    /**
     * Computed in onPostExecute as storeBalance minus storeFreezed. It is compared against
     * payAmount, the parsed acturelPrice.
     */
    private double no_freeze_balance;
    private double payAmount;
    private double gold;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initView, which writes to injected views such as num_layout
        // and accountPay.
        ViewUtils.inject(this);
        weixin = findViewById(R.id.pay_weixin_layout);
        zhifub = findViewById(R.id.pay_zhifubao_app_layout);
        zhifubw = findViewById(R.id.pay_zhifubao_layout);
        account = findViewById(R.id.pay_account_layout);
        initView();
    }

    int orderType;
    int position;
    /**
     * Reads the order extras and sets up the amounts. Double.parseDouble throws if the "gold"
     * extra is missing or not numeric, and that exception leaves onCreate unfinished.
     */
    private void initView() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title1_txt)).setText("收银台");
        findViewById(R.id.order_info_layout).setVisibility(View.VISIBLE);
        num_layout.setVisibility(View.GONE);
        name_layout.setVisibility(View.GONE);
        clientUtil = new URLClientUtil();
        orderIds = getIntent().getStringExtra("orderIds");
        double mycash = Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance());//现金
        acturelPrice = getIntent().getStringExtra("acturelPrice");
        payAmount = Util.parseDouble(acturelPrice);
        gold = Double.parseDouble(getIntent().getStringExtra("gold"));
        usegoldPriceText.setText("-￥"+String.format("%.2f",gold));
        // Shows the raw price string as it arrived. The balance callback later replaces it with a
        // two-decimal shortfall when the balance is not enough.
        costPriceText.setText("￥"+acturelPrice);//实际支付
        // The check uses the cached store balance. For example, cash of 50 against a price of 80
        // greys out the account row and calls payOfweixin with a throwaway View to preselect
        // weixin.
        if (mycash >= Util.parseDouble(acturelPrice)) {
            isPayByAccount = true;
            accountPay.setText("账户余额支付（账户余额："+String.format("%.2f",Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance()))+"元）");
        }else {
            isPayByAccount = false;
            accountPay.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            accountPay.setText("账户余额支付（账户余额不足）");
            payOfweixin(new View(this));
        }
        // For a price of "0" both gateways are disabled and greyed, which leaves account as the
        // only method a click can select.
        if (Util.parseDouble(acturelPrice) == 0.0) {
            isPayByWeixin = false;
            isPayByZhifubao = false;
            ((TextView)findViewById(R.id.confirm_order_pay_weixin)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            ((TextView)findViewById(R.id.confirm_order_pay_zhifubao)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            ((TextView)findViewById(R.id.confirm_order_pay_zhifubao_app)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
        }
    }


    URLClientUtil clientUtil = null;
    String acturelPrice = "";


    /**
     * Required by MyListDialog.BtnOnClickListener; this screen has nothing to do for it.
     */
    @Override
    public void keepCity(View v) {
    }


    @Override
    public void switchingCity(View v) {
    }


    @Override
    public void dialog_ok(View v, String psd,MyListDialog dialog) {
        // Receives the password typed into the pay dialog and passes it on together with the
        // dialog, so the request callbacks can close it.
        payByAccount(psd,dialog);
    }
    
    /**
     * Sends the PUT operation by HTTP POST to OrdersServerUrl, with the entered password in the
     * signed fields. Both outcomes dismiss the password dialog and the loading dialog. A failure
     * shows nothing further.
     */
    private void payByAccount(String psd,final MyListDialog dialog) {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showMsg("当前网络异常，请检查网络设置！");
        }else {
            myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
            myDialog.show();
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("operate", "PUT"));
            valuePairs.add(new BasicNameValuePair("request_content", "pay_orders"));
            valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
            valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
            valuePairs.add(new BasicNameValuePair("order_ids", orderIds));
            valuePairs.add(new BasicNameValuePair("password", psd));
            RequestParams params = new RequestParams();
            params.addBodyParameter(valuePairs);
            params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl, params, new RequestCallBack<String>() {
                
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    dialog.dismiss();
                    myDialog.dismiss();
                    Log.d("------余额支付-----", arg0.result);
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        // On success, MyOrdersActivity opens on the part orders category with
                        // FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes. Any non-zero code
                        // just toasts the server message, with no special handling for "90002".
                        if (jsonObject.getString("code").equals("0")) {
                                showMsg("付款成功");
                                Intent intent = new Intent(ConfirmPartActivity.this,MyOrdersActivity.class);
                                intent.putExtra("order_category", MyOrdersActivity.PART_ORDERS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                        }else {
                            showMsg(jsonObject.getString("message"));
                        }
                    } catch (Exception ee) {
                        showMsg("请求失败，请稍后重试");
                    }
                }
                
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dialog.dismiss();
                    myDialog.dismiss();
                }
            });
        }
    }
    
}
