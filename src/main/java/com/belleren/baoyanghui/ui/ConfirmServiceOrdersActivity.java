/*
 * Shows a car-service order for confirmation and takes payment for it by account balance, WeChat
 * Pay, Alipay's web page or the Alipay app. onCreate picks the data source from the "fromFlag"
 * extra. When the extra is empty, initView builds the screen from intent extras for a new order.
 * Otherwise setViewValue and initView2 render an existing OrdersInfo/OrdersDetail, first fetching
 * the car with getCarInfo if no car was passed. On every onResume, get_no_freeze_balance fetches
 * the unfrozen balance and uses it to decide which payment rows are visible and to reset payType.
 * The click handlers also set payType, and confirmOrder dispatches on it: to the password dialog
 * (dialog_ok then payByAccount), to performPayByApp, or to a signed server request whose result
 * starts the Alipay web screen or a WeChat PayReq. Payment results come back through
 * payByAccount's callback, through mHandler for the app flow, and through onActivityResult
 * followed by verify_return for the web flow.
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
import com.belleren.baoyanghui.entity.OrderItems;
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
 * 确认服务订单
 */
@ContentView(R.layout.activity_confirm_service_order)
public class ConfirmServiceOrdersActivity extends com.easemob.chatuidemo.activity.BaseActivity implements MyListDialog.BtnOnClickListener,CallInterface{

    /**
     * Sent unchanged as the "return_url" parameter by both the Alipay web request in confirmOrder
     * and the Alipay app request in performPayByApp.
     */
    public static final String return_url = "www.vic.alipay_wap.com";

    //确认订单的信息
    OrdersDetail ordersDetail;
    /**
     * Set only on the existing-order path in onCreate; setViewValue reads the place name from it,
     * so it must be assigned before setViewValue runs.
     */
    private OrdersInfo ordersInfo;

    //展示确认订单所需要的信息
    MyCarInfo carInfo;
    ServiceInfo serviceInfo;
    String reserveTime;
    /**
     * Amount still to pay. It comes from the "payAmount" extra on the new-order path and from the
     * rounded pay price in setViewValue on the other path; get_no_freeze_balance compares the
     * unfrozen balance against it.
     */
    double payAmount;
    /**
     * Sent as "order_id" in every payment request, and also used as the URL path segment and the
     * second signing argument in payByAccount.
     */
    String orderId="";
    /**
     * Holds one of "account", "weixin", "zhifubao" or "zhifubao_app". confirmOrder treats any
     * value other than "account" and "zhifubao_app" as a server-generated pay request, and inside
     * that request only "zhifubao" selects the web Alipay URL.
     */
    String payType="account";

    @ViewInject(R.id.no_freeze_balance)
    private RelativeLayout balance;
    @ViewInject(R.id.no_freeze_balance_txt)
    private TextView balance_txt;
    @ViewInject(R.id.confirm_order_coupon_price)
    private TextView orderPriceText;
    @ViewInject(R.id.confirm_order_num_txt)
    private TextView numText;
    @ViewInject(R.id.confirm_order_coupon_name)
    private TextView orderNameTxt;
    @ViewInject(R.id.confirm_order_pay_weixin_img)
    private ImageView weixinPayImg;
    @ViewInject(R.id.confirm_order_pay_zhifubao_img)
    private ImageView zhifubaoPayImg;
    @ViewInject(R.id.confirm_order_pay_zhifubao_app_img)
    private ImageView zhifubao_appPayImg;
    @ViewInject(R.id.confirm_order_pay_account_img)
    private ImageView accountPayImg;

    @ViewInject(R.id.confirm_order_usegold_txt)
    private TextView usegoldPriceText;
    @ViewInject(R.id.tv_freight)
    private TextView mFreight;
    @ViewInject(R.id.confirm_order_cost_txt)
    private TextView costPriceText;
    @ViewInject(R.id.parts_order_coupon_allprice)
    private TextView partsPriceText;
    @ViewInject(R.id.service_order_coupon_allprice)
    private TextView allPriceText;
    @ViewInject(R.id.confirm_order_pay_account)
    private TextView pay_account;

    @ViewInject(R.id.ll_price_detail)
    private LinearLayout priceDetail;
    @ViewInject(R.id.confirm_order_discount_title)
    private TextView discount_title;
    @ViewInject(R.id.confirm_order_discount_value)
    private TextView discount_value;

    @ViewInject(R.id.technician_service_fee)
    private TextView techFee;

    /**
     * Starts false, so the first tap takes the else branch and hides the price detail; each later
     * tap flips between shown and hidden.
     */
    private boolean cost;

    @OnClick(R.id.confirm_order_cost)
    private void confirm(View v){
        if (cost){
            priceDetail.setVisibility(View.VISIBLE);
            cost = false;
        }else {
            priceDetail.setVisibility(View.GONE);
            cost = true;
        }
    }

    @OnClick(R.id.back_btn_txt)
    public void back(View v){
        finish();
    }

    @OnClick(R.id.confirm_order_pay_account_layout)
    public void payOfAccount(View v){
        // The four check images act as a radio group: a successful selection shows exactly one
        // image and hides the other three. When the matching isPayBy flag is false, the tap
        // changes nothing.
        if (isPayByAccount){
            accountPayImg.setVisibility(View.VISIBLE);
            weixinPayImg.setVisibility(View.GONE);
            zhifubaoPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);

            payType = "account";
        }
    }

    @OnClick(R.id.confirm_order_pay_weixin_layout)
    public void payOfweixin(View v){
        if (isPayByWeixin){
            weixinPayImg.setVisibility(View.VISIBLE);
            zhifubaoPayImg.setVisibility(View.GONE);
            accountPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);

            payType = "weixin";
        }
    }

    @OnClick(R.id.confirm_order_pay_zhifubao_layout)
    public void payOfzhifubao(View v){
        // isPayByZhifubao gates both Alipay rows, this web one and the app one below, so clearing
        // it disables both at once.
        if (isPayByZhifubao){
            weixinPayImg.setVisibility(View.GONE);
            accountPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);
            zhifubaoPayImg.setVisibility(View.VISIBLE);

            payType = "zhifubao";
        }
    }

    @OnClick(R.id.confirm_order_pay_zhifubao_app_layout)
    public void payOfzhifubao_app(View v){
        if (isPayByZhifubao){
            weixinPayImg.setVisibility(View.GONE);
            accountPayImg.setVisibility(View.GONE);
            zhifubaoPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.VISIBLE);

            payType = "zhifubao_app";
        }
    }

    MyListDialog myPayDialog;
    /**
     * The dialog is created once and reused. Each call refreshes its amount and the cached store
     * balance before showing it, and its OK button returns through dialog_ok into payByAccount.
     */
    public void showPayDialog(){
        if (myPayDialog == null){
            myPayDialog = new MyListDialog(this, R.layout.dialog_pay, 0);
        }
        String payStr = costPriceText.getText().toString();
        // Drops the first character, the currency sign that every writer of costPriceText puts in
        // front; for example "￥128.5" parses to 128.5.
        double pay = Util.parseDouble(payStr.substring(1,payStr.length()));
        myPayDialog.setConfig(pay, MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
        myPayDialog.setClickListener(this);
        myPayDialog.show();
    }

    private LoadingDialog myDialog;

    @OnClick(R.id.confirm_orders_btn)
    public void confirmOrder(View v){
        // The network check runs first, so none of the four payment routes starts while offline.
        if (!NetWorkUtil.isNetworkAvailable(this)){
            showMsg("当前网络异常，请检查网络设置！");
        }else  if (payType.equals("account")){
            showPayDialog();
        } else if (payType.equals("zhifubao_app")){
            performPayByApp();
        }else {
            // The loading dialog is kept in the shared myDialog field, which payByAccount also
            // reuses; both callbacks below dismiss it.
            myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
            myDialog.show();
            // The button stays disabled until either callback runs, so a second tap cannot send
            // another request while this one is pending.
            findViewById(R.id.confirm_orders_btn).setEnabled(false);
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("operate", "POST"));
            valuePairs.add(new BasicNameValuePair("request_content", "gen_pay_request"));
            valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
            valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
            valuePairs.add(new BasicNameValuePair("order_id", orderId));
            // No account balance is applied in this request, unlike payByAccount, which sends the
            // displayed amount as "use_store".
            valuePairs.add(new BasicNameValuePair("use_store", "0"));
            // The URL defaults to the Alipay web server. "zhifubao" keeps it and adds return_url;
            // the remaining type ("weixin") switches to the Tenpay URL with no return_url.
            String url = Constant.AlipayWapServerUrl;
            if (payType.equals("zhifubao")){
                valuePairs.add(new BasicNameValuePair("return_url", return_url));
            }else {
                url = Constant.TenpayAppUrl;
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter(valuePairs);
            // The signature is computed from valuePairs as it stands at this point, so a parameter
            // that must be covered has to be added to the list before this call.
            params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    url,
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            findViewById(R.id.confirm_orders_btn).setEnabled(true);
                            myDialog.dismiss();
                            showMsg("网络异常，请稍后重试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            myDialog.dismiss();
                            findViewById(R.id.confirm_orders_btn).setEnabled(true);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String code = jsonObject.getString("code");
                                // Code "0" is success, "90002" opens LoginActivity, and any other
                                // code shows the server's "message".
                                if (code.equals("0")) {
                                    JSONObject resultData = jsonObject.getJSONObject("resultData");
                                    if (payType.equals("zhifubao")) {
                                        String requestUrl = resultData.getString("request_url");
                                        resultData.getString("request_form");
                                        // The web page runs in AlipayWapActivity; its result
                                        // returns to onActivityResult under WAP_ALIPAY and is then
                                        // checked by verify_return.
                                        Intent intent = new Intent(ConfirmServiceOrdersActivity.this, AlipayWapActivity.class);
                                        intent.putExtra("type", "service");
                                        intent.putExtra("requestUrl", requestUrl);
                                        startActivityForResult(intent, WAP_ALIPAY);
                                    } else {
                                        Map<String, String> map = new HashMap<String, String>();
                                        // The app id from the response is used both to create the
                                        // IWXAPI stored in api, which sendPayReq then uses, and to
                                        // overwrite the shared Constant.WeiXin_APP_ID.
                                        api = WXAPIFactory.createWXAPI(ConfirmServiceOrdersActivity.this, resultData.getString("appid"));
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
                                } else if (code.equals("90002")) {
                                    startActivity(new Intent(ConfirmServiceOrdersActivity.this, LoginActivity.class));
                                } else {
                                    showMsg(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                myDialog.dismiss();
                                showMsg("请求失败，请稍后重试");
                            }
                        }
                    });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // All payment rows and the balance row are hidden before the asynchronous balance lookup.
        // Rows reappear only once its result picks them, and this runs again every time the screen
        // resumes, for example after returning from AlipayWapActivity.
        weixin.setVisibility(View.GONE);
        zhifub.setVisibility(View.GONE);
        zhifubw.setVisibility(View.GONE);
        account.setVisibility(View.GONE);
        balance.setVisibility(View.GONE);
        get_no_freeze_balance();
    }
    private double no_freeze_balance;
    /**
     * Fetches the balance off the UI thread, then updates views in onPostExecute on the UI thread.
     * The outcome also overwrites payType, replacing any earlier selection.
     */
    private void get_no_freeze_balance(){
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> param=new HashMap<>();
                param.put("operate", "GET");
                param.put("request_content", "get_customer_account_balance");
                param.put("usercode", MyApplication.getInstance().getUsercode());
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                param.put("sign",StringUtil.getSignString(param,""));

                // The map, including its "sign" entry computed just above, is posted to the
                // balance URL; the raw response text goes to onPostExecute.
                String resultStr=URLClientUtil.AccessWeb(param, Constant.get_customer_account_balance);
                return resultStr;
            }
            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject responseJson = new JSONObject(result);
                    JSONObject jsonData =responseJson.getJSONObject("resultData");

                    double storeFreezed=jsonData.getDouble("storeFreezed");
                    double storeBalance=jsonData.getDouble("storeBalance");
                    // Unfrozen balance equals store balance minus frozen funds. For example,
                    // balance 100 and frozen 30 give 70: with payAmount 50 only the account row
                    // shows and "account" is selected.
                    no_freeze_balance=storeBalance-storeFreezed;
                    if (no_freeze_balance>=payAmount){
                        weixin.setVisibility(View.GONE);
                        zhifub.setVisibility(View.GONE);
                        zhifubw.setVisibility(View.GONE);
                        balance.setVisibility(View.GONE);
                        account.setVisibility(View.VISIBLE);

                        accountPayImg.setVisibility(View.VISIBLE);
                        weixinPayImg.setVisibility(View.GONE);
                        zhifubaoPayImg.setVisibility(View.GONE);
                        zhifubao_appPayImg.setVisibility(View.GONE);
                        payType="account";
                    }else {
                        // With payAmount 120 and 70 unfrozen, this shows "-￥70.00" and sets the
                        // cost to "￥50.00". showPayDialog and payByAccount later read this text
                        // back.
                        balance_txt.setText("-￥" + String.format("%.2f", no_freeze_balance));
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
                        // When the balance is short, WeChat is preselected while both Alipay rows
                        // and the balance row become visible.
                        payType="weixin";
                    }

                } catch (Exception e) {
                    // If parsing or any key lookup fails, all four payment rows are shown, the
                    // balance row stays hidden and payType keeps its previous value.
                    e.printStackTrace();
                    weixin.setVisibility(View.VISIBLE);
                    zhifub.setVisibility(View.VISIBLE);
                    zhifubw.setVisibility(View.VISIBLE);
                    account.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }


    private ProgressDialog mProgress = null;
    private IWXAPI api;
    public static final int WAP_ALIPAY=0x0011;
    /**
     * Copies the server's fields into a PayReq. Constant.PayContent is marked as "service" only
     * when sendReq reports that the request was handed off.
     */
    private void sendPayReq(Map<String, String> map) {
        PayReq req=new PayReq();
        req.appId=map.get("appid");
        req.partnerId=map.get("partnerid");
        req.prepayId=map.get("prepayid");
        req.nonceStr=map.get("noncestr");
        req.timeStamp=map.get("timestamp");
        req.packageValue=map.get("package");
        req.sign=map.get("sign");
        // registerApp is called inside the log argument, so the registration happens as a side
        // effect of this line; deleting the log line would also drop the registration.
        Log.e("api.registerApp()", ""+api.registerApp(map.get("appid")));
        if (api.sendReq(req)){
            Constant.PayContent="service";
        }
    }

    /**
     * Quantities of each service detail, in the order of serviceInfo.getDetailSet(), taken from
     * the "totalNumArr" extra.
     */
    int[] totalNumArr;
    double techAddAmount;
    double unitPrice;
    String discount_code;
    //汇总费用详情
    public static double[] totalPriceArr;
    //商品信息列表
    ArrayList<PartEntity> goodsPriceDetailList = new ArrayList<PartEntity>();
    /**
     * Shown as the discount line in initView.
     */
    double discountAmount;

    /**
     * Null or empty selects the new-order path in onCreate; any other value means an existing
     * order is being paid.
     */
    String fromFlag = "";

    //确认订单处支付方式的选择显示与隐藏
    private View weixin;
    /**
     * zhifub is bound to the Alipay app row and zhifubw to the Alipay web row in onCreate.
     */
    private View zhifub;
    private View zhifubw;
    private View account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick handlers, so it has to run before any injected
        // field is touched below.
        ViewUtils.inject(this);
        fromFlag = getIntent().getStringExtra("fromFlag");
        weixin=findViewById(R.id.pay_weixin_layout);
        zhifub=findViewById(R.id.pay_zhifubao_app_layout);
        zhifubw=findViewById(R.id.pay_zhifubao_layout);
        account=findViewById(R.id.pay_account_layout);
        if (TextUtils.isEmpty(fromFlag)) {
            carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
            serviceInfo = (ServiceInfo) getIntent().getExtras().get("serviceInfo");
            reserveTime = getIntent().getStringExtra("reserveTime");
            payAmount = getIntent().getDoubleExtra("payAmount", 0);
            techAddAmount = getIntent().getDoubleExtra("techAddAmount", 0);
            unitPrice = getIntent().getDoubleExtra("unitPrice", 0);
            totalNumArr = (int[]) getIntent().getExtras().get("totalNumArr");
            Log.i("TAG", totalNumArr + "");
            orderId = getIntent().getStringExtra("orderId");
            discount_code = getIntent().getStringExtra("discount_code");
            tech = getIntent().getStringExtra("tech");
            goldDedutionAmount = getIntent().getDoubleExtra("goldDedutionAmount", 0);

            // The default is the field's current value, which is still 0.0 at this point.
            discountAmount = getIntent().getDoubleExtra("discountAmount", discountAmount);

            if (TextUtils.isEmpty(Tag)) {
                Tag = "order";
            }
            initView();
        } else {
            // Both extras are required on this path; ordersInfo is dereferenced immediately for
            // the order id.
            ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable("ordersInfo");
            ordersDetail = (OrdersDetail) getIntent().getExtras().getSerializable("ordersDetail");
            orderId = ordersInfo.getOrderId() + "";
            carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
            // Without a car, initView2 runs later in getCarInfo's success callback. setViewValue
            // runs right away either way, so prices can render before the car line.
            if (carInfo == null) {
                getCarInfo(ordersInfo);
            } else
                initView2();

            setViewValue(ordersDetail);
        }
    }

    /**
     * Posts to the car URL with the car id as path segment and as the second signing argument. On
     * code "0" it rebuilds carInfo and calls initView2.
     */
    private void getCarInfo(OrdersInfo ordersInfo) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_car_info"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("car_id", ordersInfo.getCarId()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,ordersInfo.getCarId()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.MyCarInfoServerUrl + "/" + ordersInfo.getCarId(),
                params,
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
                            Log.d("-------get_car_info-------", responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");

                                carInfo = new MyCarInfo();
                                // modelId, series, model, carId and buyDate are read without a
                                // guard, so if any of them is missing the outer catch shows an
                                // error and initView2 is skipped.
                                carInfo.setModelId(resultData.getInt("modelId") + "");//车型Id
                                carInfo.setSeries(resultData.getString("series"));//车系
                                carInfo.setModel(resultData.getString("model"));//车型
                                carInfo.setCarId(resultData.getInt("carId") + "");//车Id

                                // Each optional field has its own try, so a missing licence
                                // number, style year, sales name, brand or liyangId leaves that
                                // field unset while the rest still load.
                                try {
                                    carInfo.setLicenseNumber(resultData.getString("licenseNumber"));//车牌
                                } catch (Exception e) {
                                }

                                try {
                                    carInfo.setStyleYear(resultData.getInt("styleYear") + "");//年款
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
                                startActivity(new Intent(ConfirmServiceOrdersActivity.this, LoginActivity.class));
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
     * Renders an existing order. It adds one OrderItemView per item, sums the item totals, fills
     * the deduction, fee and discount lines, and enables or disables payment methods against the
     * cached balance.
     */
    private void setViewValue(OrdersDetail ordersDetail) {
        int usePoint = ordersDetail.getUsePoint();
        //获取组件列表
        LinearLayout layout = (LinearLayout) findViewById(R.id.service_order_item_layout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        double allP = 0;//订单项总金额
        // For example, item totals 80 and 45.5 give "￥125.50" after the %.2f format.
        for (int i = 0; i < ordersDetail.getOrderItemList().size(); i++) {
            allP += ordersDetail.getOrderItemList().get(i).getTotalPrice();
            layout.addView(new OrderItemView(this, ordersDetail.getOrderItemList().get(i)), layoutParams);
        }
        allPriceText.setText("￥" + String.format("%.2f", allP));
        //点赞抵扣金额
        usegoldPriceText.setText("-￥" + String.format("%.2f", Util.parseDouble(getDisPrice(ordersDetail.getOrderPrice(),usePoint))));
        // Rounds to two decimals: 99.456 × 100 = 9945.6, which rounds to 9946, and 9946 / 100
        // gives 99.46. The next line concatenates the plain double, so 99.5 shows as "￥99.5".
        double payPrice = (Math.round(ordersDetail.getPayPrice() * 100) * 1.00) / 100.00;
        costPriceText.setText("￥" + payPrice);
        // Uses the store balance cached on the application's customer info, not the unfrozen
        // balance that get_no_freeze_balance fetches.
        double mycash = Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
        techFee.setText("￥" + ((Math.round(ordersDetail.getOriginalAdditionFee() * 100) * 1.00) / 100.00));
        // Discount type 2 is labelled as a code discount and 1 as a time-slot discount; any other
        // type hides the discount row and its divider.
        if (ordersDetail.getDiscountType() == 2) {
            discount_title.setText("优惠码折扣：");
            discount_value.setText("-￥" + (Math.round(ordersDetail.getDiscountCount() * 100) * 1.00) / 100.00);
        } else if (ordersDetail.getDiscountType() == 1) {
            discount_title.setText("优惠时段折扣：");
            discount_value.setText("-￥" + (Math.round(ordersDetail.getDiscountCount() * 100) * 1.00) / 100.00);
        } else {
            findViewById(R.id.order_discount_line).setVisibility(View.GONE);
            findViewById(R.id.order_discount_rl).setVisibility(View.GONE);
        }
        // payAmount is set here so that the later balance lookup compares against this same
        // rounded figure.
        payAmount = payPrice;
        if (mycash >= payPrice) {
            isPayByAccount = true;
            pay_account.setText("账户余额支付（账户余额：" + MyApplication.getInstance().getCoustomerInfo().getStoreBalance() + "元）");
        } else {
            isPayByAccount = false;
            pay_account.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            pay_account.setText("账户余额支付（账户余额不足）");
            // payOfweixin ignores its View argument, so a throwaway View is enough; WeChat is
            // selected if isPayByWeixin is still true.
            payOfweixin(new View(ConfirmServiceOrdersActivity.this));
        }
        // A zero amount clears both external flags, so the WeChat and Alipay click handlers do
        // nothing from then on, and their labels are greyed.
        if (payPrice == 0) {
            isPayByWeixin = false;
            isPayByZhifubao = false;
            ((TextView) findViewById(R.id.confirm_order_pay_weixin)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            ((TextView) findViewById(R.id.confirm_order_pay_zhifubao)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            ((TextView) findViewById(R.id.confirm_order_pay_zhifubao_app)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
        }
        // The technician label is only overwritten when a name exists and the rate is positive; a
        // rate of 10 appends "  +10%" to the name.
        if (!TextUtils.isEmpty(ordersDetail.getTechnicianRealName()) && ordersDetail.getAdditionRate() > 0) {
            ((TextView) findViewById(R.id.order_pay_appoint_tech_select)).setText(ordersDetail.getTechnicianRealName() + "" + "  +" + ordersDetail.getAdditionRate() + "%");
        }
        ((TextView) findViewById(R.id.order_reserve_service_carshop)).setText(ordersInfo.getPlaceName());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_place)).setText(ordersDetail.getPlaceAddress());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_opentime)).setText(ordersDetail.getBusinessHours());
        ((TextView) findViewById(R.id.order_reserve_service_time)).setText(ordersDetail.getServiceTime());
    }

    String tech = "";
    /**
     * Fills the header and the car line for the existing-order path. It needs carInfo to be
     * non-null, which is why onCreate or getCarInfo only call it once a car is available.
     */
    private void initView2() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("确认订单");
        findViewById(R.id.order_service_body_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.submit_orders_arrow_icon11).setVisibility(View.INVISIBLE);
        findViewById(R.id.order_reserve_service_time_coupon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.order_reserve_service_cartype))
                .setText(carInfo.getStyleYear() + " "
                        + carInfo.getModel() + " "
                        + carInfo.getBrand() + " "
                        + carInfo.getSeries() + " "
                        + carInfo.getSalesName());

        ((TextView) findViewById(R.id.order_reserve_service_carnum)).setText(carInfo.getLicenseNumber());
    }

    //是否选择账户余额支付
    boolean isPayByAccount = true;
    //是否选择微信支付
    boolean isPayByWeixin = true;
    //是否选择支付宝支付
    boolean isPayByZhifubao = true;

    private String fee;
    private String tech_price;
    /**
     * Renders the new-order path from intent extras: car, shop, time, technician, service and
     * parts lines, the fee lines and the payable amount. It then gates the payment methods the
     * same way setViewValue does.
     */
    private void initView() {
        fee = getIntent().getStringExtra("fee");
        tech_price = getIntent().getStringExtra("tech_price");
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("确认订单");
        findViewById(R.id.order_service_body_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.submit_orders_arrow_icon11).setVisibility(View.INVISIBLE);
        findViewById(R.id.order_reserve_service_time_coupon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.order_reserve_service_cartype))
                .setText(carInfo.getStyleYear() + " "
                        + carInfo.getModel() + " "
                        + carInfo.getBrand() + " "
                        + carInfo.getSeries() + " "
                        + carInfo.getSalesName());

        ((TextView) findViewById(R.id.order_reserve_service_carnum)).setText(carInfo.getLicenseNumber());
        String placeName = getIntent().getStringExtra("placeName");
        ((TextView) findViewById(R.id.parts_sales_store_txt)).setText(placeName);
        ((TextView) findViewById(R.id.order_reserve_service_carshop)).setText(serviceInfo.getPlaceName());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_place)).setText(serviceInfo.getAddress());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_opentime)).setText(serviceInfo.getBusinessHours());
        ((TextView) findViewById(R.id.order_reserve_service_time)).setText(reserveTime);
        ((TextView) findViewById(R.id.order_pay_appoint_tech_select)).setText(tech);

        //获取组件列表
        LinearLayout layout = (LinearLayout) findViewById(R.id.service_order_item_layout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        double allP = 0;//服务总金额
        double partsP = 0;//配件总金额
        // The parts list extra is optional; without it the empty list initialized on the field is
        // used and no parts rows are added.
        if (getIntent().getExtras().get("goodsPriceDetailList") != null) {
            goodsPriceDetailList = (ArrayList<PartEntity>) getIntent().getExtras().get("goodsPriceDetailList");
        }
        int serviceLength = serviceInfo.getDetailSet().size();
        int partLength = goodsPriceDetailList.size();
        // totalPriceArr is static, so it is shared across instances and replaced each time
        // initView runs.
        totalPriceArr = new double[serviceLength + partLength];
        for (int i = 0; i < serviceInfo.getDetailSet().size(); i++) {
            allP += serviceInfo.getDetailSet().get(i).getPrice() * totalNumArr[i];
            layout.addView(new OrderItemView(this, serviceInfo.getDetailSet().get(i), totalNumArr[i]), layoutParams);
        }

        for (int i = 0; i < goodsPriceDetailList.size(); i++) {
            // Each parts line contributes price × selected count; a count of 2 at 35.0 adds 70.0
            // to partsP.
            totalPriceArr[i] = goodsPriceDetailList.get(i).getPrice()*goodsPriceDetailList.get(i).getSelectCount();
            totalNumArr[i] = goodsPriceDetailList.get(i).getSelectCount();
            partsP += goodsPriceDetailList.get(i).getPrice() * goodsPriceDetailList.get(i).getSelectCount();
            layout.addView(new OrderItemView(this, goodsPriceDetailList.get(i), totalNumArr[i]), layoutParams);
        }
        Log.e("unitp", "unitp:"+unitPrice);
        allPriceText.setText("￥" + Util.roundOff(unitPrice));
        partsPriceText.setText("￥" + Util.roundOff(partsP));
        // The freight line is set only when the "fee" extra is present, and is formatted to two
        // decimals; for example "12.5" shows "¥12.50".
        if (!TextUtils.isEmpty(fee))
        mFreight.setText("¥"+String.format("%.2f",Util.parseDouble(fee)));
        techFee.setText("¥"+ String.format("%.2f", techAddAmount));

        usegoldPriceText.setText("-￥" + String.format("%.2f", goldDedutionAmount));
        // Shows payAmount unformatted; showPayDialog and payByAccount later parse this text back
        // after dropping the currency sign.
        costPriceText.setText("￥" + payAmount);
        discount_value.setText("-￥" + String.format("%.2f", discountAmount));
        double mycash = Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance());
        if (mycash >= payAmount) {
            isPayByAccount = true;
            pay_account.setText("账户余额支付（账户余额：" + String.format("%.2f", Util.parseDouble(MyApplication.getInstance().getCoustomerInfo().getStoreBalance())) + "元）");
        } else {
            isPayByAccount = false;
            pay_account.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            pay_account.setText("账户余额支付（账户余额不足）");
            payOfweixin(new View(ConfirmServiceOrdersActivity.this));
        }
        // Same zero-amount rule as in setViewValue: both external methods are disabled and their
        // labels greyed.
        if (payAmount == 0) {
            isPayByWeixin = false;
            isPayByZhifubao = false;
            ((TextView) findViewById(R.id.confirm_order_pay_weixin)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            ((TextView) findViewById(R.id.confirm_order_pay_zhifubao)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            ((TextView) findViewById(R.id.confirm_order_pay_zhifubao_app)).setTextColor(getResources().getColor(R.color.txt_grey_ligth));

        }
    }
    double goldDedutionAmount;

    String Tag = "order";

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the Alipay app result that MobileSecurePayer posts with what 1, as requested in
     * performPayByApp; other message codes fall straight through to super.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String ret = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        closeProgress();

                        try {

                            // extract the status code from the result
                            String tradeStatus = "resultStatus={";
                            int imemoStart = ret.indexOf("resultStatus=");
                            imemoStart += tradeStatus.length();
                            int imemoEnd = ret.indexOf("};memo=");
                            // If either marker is missing, substring throws, and the inner catch
                            // shows the raw result text in a dialog.
                            tradeStatus = ret.substring(imemoStart, imemoEnd);

                            // check the signature
                            ResultChecker resultChecker = new ResultChecker(ret);
                            int retVal = resultChecker.checkSign();
                            // 1 means the signature check failed
                            if (retVal == 1) {
                                BaseHelper.showDialog(ConfirmServiceOrdersActivity.this,
                                        "提示",
                                        getResources().getString(R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert
                                );
                            } else {
                                // parse the status, 9000 as the success.
                                if (tradeStatus.equals("9000")) {
                                    Intent intent =new Intent(ConfirmServiceOrdersActivity.this,MyServicesActivity.class);
                                    intent.putExtra("fromFlag", "Pay");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseHelper.showDialog(ConfirmServiceOrdersActivity.this, "提示", ret, R.drawable.infoicon);
                        }
                    }
                    break;
                }

                // Runs after the switch inside the outer try, so an exception thrown while
                // handling is logged instead of propagating.
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //远程交易
    private void performPayByApp() {
        // When detectMobile_sp returns false, this method sends nothing and returns.
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(ConfirmServiceOrdersActivity.this);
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
                // Unlike the web request in confirmOrder, this one also carries use_store "0" and
                // return_url but is posted to the Alipay app server URL.
                valuePairs.add(new BasicNameValuePair("return_url", return_url));

                RequestParams params = new RequestParams();
                params.addBodyParameter(valuePairs);
                params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST,
                        Constant.AlipayAppServerUrl,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                showMsg("网络异常，请稍后重试");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Log.d("-----------", responseInfo.result);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    String code = jsonObject.getString("code");
                                    if (code.equals("0")) {
                                        // resultData is taken as a string and passed unchanged to
                                        // msp.pay together with mHandler and what 1, which matches
                                        // case 1 in mHandler.
                                        String info = jsonObject.getString("resultData");
                                        MobileSecurePayer msp = new MobileSecurePayer();
                                        boolean bRet = msp.pay(info, mHandler, 1, ConfirmServiceOrdersActivity.this);
                                        if (bRet) {
                                            // show the progress bar to indicate that we have started paying.
                                            closeProgress();
                                            mProgress = BaseHelper.showProgress(ConfirmServiceOrdersActivity.this, null, "正在支付", false, true);
                                        }
                                    } else if (code.equals("90002")) {
                                        startActivity(new Intent(ConfirmServiceOrdersActivity.this, LoginActivity.class));
                                    } else {
                                        showMsg(jsonObject.getString("message"));
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e1) {
                // Shown when building or sending the request throws synchronously; asynchronous
                // network failures are reported by onFailure instead.
                Toast.makeText(ConfirmServiceOrdersActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * close the progress bar
     */
    void closeProgress() {
        // Nulling the field makes repeated calls no-ops; the try also absorbs a dismiss on a
        // dialog whose window is already gone.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return early, before super.onActivityResult is reached.
        if(resultCode==RESULT_CANCELED){
            return;
        }
        if (requestCode == WAP_ALIPAY) {
            // AlipayWapActivity returns its result in the "query_string" extra, which is forwarded
            // for server-side verification.
            String queryString = data.getStringExtra("query_string");
            verify_return(queryString);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the web payment's return query to the Alipay web server. Only a tradeStatus of
     * "success" leads to MyServicesActivity; any other status shows nothing.
     */
    private void verify_return(String query_string) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content", "verify_return"));
        valuePairs.add(new BasicNameValuePair("query_string", query_string));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.AlipayWapServerUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showMsg("网络异常，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("-----------", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                String tradeStatus = resultData.getString("tradeStatus");
                                if (tradeStatus.equals("success")){
                                 showMsg("付款成功");
                                    // finish only marks the activity for closing, so the
                                    // startActivity below still launches from this context.
                                    finish();
                                    Intent intent = new Intent(ConfirmServiceOrdersActivity.this, MyServicesActivity.class);
                                    intent.putExtra("fromFlag", "Pay");
                                    startActivity(intent);
                                }
                            } else if (code.equals("90002")) { startActivity(new Intent(ConfirmServiceOrdersActivity.this, LoginActivity.class));
                            } else {
                                showMsg(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            showMsg("请求失败，请稍后重试");
                        }
                    }
                });
    }
    /**
     * 通过传递上来的折扣
     */
    private String getDisPrice(double totalPrice,int currGold){
        // The deduction is the smaller of half the order price and points × 0.14. Total 200 with
        // 500 points gives 70 vs 100, so "70.00"; with 1000 points it gives 140 vs 100, so
        // "100.00".
        double onLinePrice = totalPrice / 2;//致惠价
        double swapPrice =  currGold * 0.14;//点赞换算
        return String.format("%.2f", swapPrice < onLinePrice ? swapPrice : onLinePrice);
    }

    /**
     * Interface callbacks that have no behavior on this screen.
     */
    @Override
    public void keepCity(View v) {

    }

    @Override
    public void switchingCity(View v) {

    }

    @Override
    public void dialog_ok(View v, String psd, final MyListDialog dialog) {
        // psd is the password entered in the pay dialog; the dialog is passed on so that both
        // request callbacks can dismiss it.
        payByAccount(psd,dialog);
    }

    /**
     * Pays the order from the account balance. It sends the displayed cost as "use_store" with the
     * password, signed with orderId as second argument, to the order URL for orderId.
     */
    private void payByAccount(String psd, final MyListDialog dialog) {
        if (!NetWorkUtil.isNetworkAvailable(this)){
            showMsg("当前网络异常，请检查网络设置！");
        }else {
            myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
            myDialog.show();
            String payStr = costPriceText.getText().toString();
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        // "operate" says PUT while the HTTP method below is POST; the server reads the operation
        // from this parameter.
        valuePairs.add(new BasicNameValuePair("operate", "PUT"));
        valuePairs.add(new BasicNameValuePair("request_content", "pay_order"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", orderId));

        // The amount is whatever costPriceText currently shows minus its first character; for
        // example "￥70.00" is sent as "70.00".
        valuePairs.add(new BasicNameValuePair("use_store", payStr.substring(1, payStr.length())));
        valuePairs.add(new BasicNameValuePair("password",psd));

        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,orderId));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.OrdersServerUrl + "/" + orderId,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        showMsg("网络异常，请稍后重试");
                        dialog.dismiss();
                        myDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both the password dialog and the loading dialog are dismissed before
                        // parsing, in the success and failure callbacks alike.
                        dialog.dismiss();
                        myDialog.dismiss();
                        Log.d("------余额支付-----", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                showMsg("付款成功");
                                Intent intent = new Intent(ConfirmServiceOrdersActivity.this, MyOrdersActivity.class);
                                intent.putExtra("order_category", MyOrdersActivity.CAR_SERVER_ORDERS);
                                // CLEAR_TOP removes activities above an existing MyOrdersActivity
                                // in the task, so back navigation does not return to this paid
                                // order.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else if (code.equals("90002")) {
                                startActivity(new Intent(ConfirmServiceOrdersActivity.this, LoginActivity.class));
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

    /**
     * Interface callback with no behavior on this screen.
     */
    @Override
    public void setView(double d, String isPart, int dis, int nums) {
    }
}
