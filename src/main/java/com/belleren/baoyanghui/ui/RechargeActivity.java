/*
 * Runs the online top-up screen: the user picks or types an amount, can attach a coupon, chooses
 * one of three payment channels and starts a payment. The amount comes from three preset buttons
 * or a free edit field, and the highlight on the buttons is kept in step with the field. When a
 * coupon is present (from the intent, from MyCouponActivity, or the first one in the ad response),
 * the amount is locked to that coupon's discount price. confirmOrder reads payType to pick the
 * route: "zhifubao_app" goes through performPayByApp and MobileSecurePayer, whose result comes
 * back to mHandler. "zhifubao" opens a server-supplied page in AlipayWapActivity and checks its
 * result with verify_return. Any other value requests WeChat parameters and calls sendPayReq.
 * Every request is built as name-value pairs with a "sign" value computed over those pairs by
 * StringUtil.getSignString.
 */
package com.belleren.baoyanghui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.AllCategoryItemEntity;
import com.belleren.baoyanghui.entity.MyCouponInfo;
import com.belleren.baoyanghui.service.CallInterface;
import com.belleren.baoyanghui.ui.zhifubao.BaseHelper;
import com.belleren.baoyanghui.ui.zhifubao.MobileSecurePayer;
import com.belleren.baoyanghui.ui.zhifubao.PayResult;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_coupon_recharge)
public class RechargeActivity extends com.easemob.chatuidemo.activity.BaseActivity implements CallInterface {

    /**
     * At most one of the three check images is made visible by the channel handlers, and it marks
     * the channel that confirmOrder will use.
     */
    @ViewInject(R.id.confirm_order_pay_zhifubao_app_img)
    private ImageView zhifubao_appPayImg;
    @ViewInject(R.id.confirm_order_pay_zhifubao_img)
    private ImageView zhifubaoPayImg;
    @ViewInject(R.id.confirm_order_pay_weixin_img)
    private ImageView weixinPayImg;
    @ViewInject(R.id.confirm_order_pay_account)
    private TextView accountPay;
    @ViewInject(R.id.account_edit)
    private EditText accountEdit;
    @ViewInject(R.id.ad_img)
    private ImageView adImg;
    /**
     * Holds the ad entries from the ad response. It stays null until that response is parsed, and
     * ad clicks are ignored while it is null.
     */
    private List<AllCategoryItemEntity> allCategoryItemEntities_thrid;
    /**
     * Created only in the WeChat branch of confirmOrder, once the server has returned the appid,
     * and then used by sendPayReq.
     */
    private IWXAPI api;
    /**
     * When non-null, updateView locks the amount to this coupon's discount price, and its id is
     * sent as coupon_id with each pay request.
     */
    private MyCouponInfo couponInfo;
    private LoadingDialog myDialog;
    private boolean cost;
    private String imgUrl;
    /**
     * Request code for AlipayWapActivity; onActivityResult uses it to route the returned query
     * string to verify_return.
     */
    public static final int WAP_ALIPAY = 17;//使用WAP支付
    /**
     * Request code for the coupon picker; its result replaces couponInfo.
     */
    public static final int COUPON_REQUEST = 33;
    /**
     * These three flags gate the channel-selection handlers. They start true and nothing in this
     * class changes them.
     */
    boolean isPayByAccount = true;
    boolean isPayByWeixin = true;
    boolean isPayByZhifubao = true;
    String fromFlag = "";
    /**
     * Parallel arrays: the view textIds[i] is filled into amountTxts[i] and tagged with
     * accounts[i], so accounts needs an entry for every id.
     */
    private int[] textIds ={R.id.yuan100_txt,R.id.yuan200_txt,R.id.yuan500_txt};
    private TextView[] amountTxts = new TextView[textIds.length];
    String[] accounts = {"100","200","500"};
    /**
     * Read by confirmOrder. "weixin" is the default, so the WeChat route is taken unless another
     * channel is tapped.
     */
    String payType = "weixin";

    /**
     * Sent as the return_url parameter in both the WAP request and the app request.
     */
    public static final String return_url = "www.payreturn.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because initView and its listeners use the injected fields
        // such as accountEdit and the check images.
        ViewUtils.inject(this);
        // Null when the caller passed no coupon; the amount then stays editable unless the ad
        // response supplies one.
        couponInfo = (MyCouponInfo)getIntent().getSerializableExtra("coupon");
        initView();

    }

    /**
     * Wires the preset buttons and the amount watcher, applies the current coupon state, then
     * starts the ad request.
     */
    private void initView() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("在线充值");
        adImg = (ImageView) findViewById(R.id.ad_img);
        // Each preset keeps its amount string as a view tag, so the shared click logic can read
        // the value from whichever view was tapped.
        for(int i = 0;i<textIds.length;i++){
            amountTxts[i] = (TextView) findViewById(textIds[i]);
            amountTxts[i].setTag(accounts[i]);
            amountTxts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every preset before highlighting the tapped one, so only one can look
                    // selected.
                    for(int k =0;k<textIds.length;k++){
                        amountTxts[k].setBackgroundResource(R.drawable.rounded_brand_txt_bg_no);
                        amountTxts[k].setTextColor(getResources().getColor(R.color.gray_normal));
                    }
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    ((TextView) v).setBackgroundResource(R.drawable.rounded_main_btn_bg);
                    // Writing the field also fires afterTextChanged, which resets and
                    // re-highlights by text. For example, tapping 200 sets "200", and the watcher
                    // highlights index 1 again, so both paths end in the same state.
                    accountEdit.setText((String)v.getTag());
                    Log.d("-----------------select", "" + (String) v.getTag());
                }
            });
        }
        // Keeps the preset highlight in step with typed text using exact string matches only.
        // "100" highlights the first button, but "100.00" or " 100" leaves all three plain.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("aaa","afterTextChanged :  "+s.toString());
                for (int k = 0; k < textIds.length; k++) {
                    amountTxts[k].setBackgroundResource(R.drawable.rounded_brand_txt_bg_no);
                    amountTxts[k].setTextColor(getResources().getColor(R.color.gray_normal));
                }
                if("100".equals(s.toString())){
                    amountTxts[0].setTextColor(getResources().getColor(R.color.white));
                    amountTxts[0].setBackgroundResource(R.drawable.rounded_main_btn_bg);

                }else if("200".equals(s.toString())){
                    amountTxts[1].setTextColor(getResources().getColor(R.color.white));
                    amountTxts[1].setBackgroundResource(R.drawable.rounded_main_btn_bg);
                }else if("500".equals(s.toString())){
                    amountTxts[2].setTextColor(getResources().getColor(R.color.white));
                    amountTxts[2].setBackgroundResource(R.drawable.rounded_main_btn_bg);
                }
            }
        });
        // Applies the coupon from the intent now. getAd may set a coupon later and call updateView
        // again.
        updateView();
        getAd();


    }

    @OnClick(R.id.back_img)
    public void back(View view) {
        finish();
    }

    /**
     * The extra tells the coupon list it was opened from recharge; the chosen coupon comes back
     * through onActivityResult under COUPON_REQUEST.
     */
    @OnClick(R.id.coupon_layout)
    public void coupon_layout(View view) {
        Intent intent = new Intent(this, MyCouponActivity.class);
        intent.putExtra("is_from_recharge", true);
        startActivityForResult(intent, COUPON_REQUEST);

    }

    /**
     * Each channel handler shows its own check image, hides the other two and sets payType to the
     * string that confirmOrder compares against.
     */
    @OnClick(R.id.pay_weixin_layout)
    public void payOfweixin(View view) {
        if (isPayByWeixin) {
            weixinPayImg.setVisibility(View.VISIBLE);
            zhifubaoPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);
            payType = "weixin";
        }
    }

    @OnClick(R.id.pay_zhifubao_layout)
    public void payOfzhifubao(View view) {
        if (isPayByZhifubao) {
            weixinPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.GONE);

            zhifubaoPayImg.setVisibility(View.VISIBLE);
            payType = "zhifubao";
        }
    }

    /**
     * The app channel is gated by the same isPayByZhifubao flag as the WAP channel.
     */
    @OnClick(R.id.pay_zhifubao_app_layout)
    public void payOfzhifubao_app(View view) {
        if (isPayByZhifubao) {
            weixinPayImg.setVisibility(View.GONE);
            zhifubaoPayImg.setVisibility(View.GONE);
            zhifubao_appPayImg.setVisibility(View.VISIBLE);
            payType = "zhifubao_app";
        }
    }

    // 获取充值支付所需参数：支付宝客户端支付走performPayByApp，其余向服务端请求支付宝WAP或微信支付参数
    @OnClick(R.id.confirm_orders_btn)
    public void confirmOrder(View view) {
        // Only emptiness is checked here; the amount actually sent is the same text read again and
        // trimmed.
        final String account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)){
            showMsg("还没填写充值金额");
        }else {
            if (NetWorkUtil.isNetworkAvailable(this)) {
                // The app route shows no loading dialog and does not disable the confirm button.
                if (payType.equals("zhifubao_app")) {
                    performPayByApp();
                } else {
                    myDialog = new LoadingDialog(this, R.style.dialogNeed,
                            "加载中...");
                    myDialog.show();
                    // The button stays disabled while the request is in flight and is re-enabled
                    // in both callbacks, so repeated taps cannot start parallel orders.
                    findViewById(R.id.confirm_orders_btn).setEnabled(false);
                    // The signature is computed over this list at the point where "sign" is added.
                    // Any parameter that must be covered by it has to be added to valuePairs
                    // before that line.
                    List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
                    valuePairs.add(new BasicNameValuePair("operate", "POST"));
                    valuePairs.add(new BasicNameValuePair("request_content", "gen_top_up_pay_request"));
                    valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
                    valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
                    if (couponInfo != null) {
                        valuePairs.add(new BasicNameValuePair("coupon_id", couponInfo.getCouponId()));
                    }
                    valuePairs.add(new BasicNameValuePair("payment_amount", accountEdit.getText().toString().trim()));
                    // The WAP server URL is the default; only the "zhifubao" route adds
                    // return_url, and every other payType switches to the WeChat URL.
                    String url = Constant.AlipayWapServerUrl;
                    if (payType.equals("zhifubao")) {
                        valuePairs.add(new BasicNameValuePair("return_url", return_url));
                    } else {
                        url = Constant.TenpayAppUrl;
                    }
                    RequestParams params = new RequestParams();
                    params.addBodyParameter(valuePairs);
                    params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST, url, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    findViewById(R.id.confirm_orders_btn).setEnabled(true);
                                    myDialog.dismiss();
                                    showMsg("网络异常，请稍后重试");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    myDialog.dismiss();
                                    findViewById(R.id.confirm_orders_btn).setEnabled(true);
                                    // 响应中含支付密钥与签名，不写入日志
                                    Log.d("-----确认支付------", "response received");
                                    try {
                                        // Response codes are handled the same way across this
                                        // class: "0" means success with a resultData object,
                                        // "90002" opens LoginActivity, and anything else shows the
                                        // server's message.
                                        JSONObject jsonObject = new JSONObject(arg0.result);
                                        String code = jsonObject.getString("code");
                                        if (code.equals("0")) {
                                            JSONObject resultData = jsonObject.getJSONObject("resultData");
                                            if (payType.equals("zhifubao")) {
                                                String requestUrl = resultData.getString("request_url");
                                                // The value is not kept, but getString throws if the
                                                // key is absent, which lands in the catch below and
                                                // shows the failure toast.
                                                resultData.getString("request_form");
                                                Intent intent = new Intent(RechargeActivity.this, AlipayWapActivity.class);
                                                intent.putExtra("type", "service");
                                                intent.putExtra("requestUrl", requestUrl);
                                                // AlipayWapActivity is expected to return a
                                                // query_string extra with RESULT_OK, which
                                                // onActivityResult passes to verify_return.
                                                startActivityForResult(intent, WAP_ALIPAY);
                                            } else {
                                                // Copies the WeChat fields from resultData; a
                                                // missing key throws and ends in the catch.
                                                // sendPayReq reads every key except appkey.
                                                Map<String, String> map = new HashMap<String, String>();
                                                api = WXAPIFactory.createWXAPI(RechargeActivity.this, resultData.getString("appid"));
                                                // The server's appid is also stored in the shared
                                                // Constant field, next to creating the API object
                                                // for it.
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
                                            startActivity(new Intent(RechargeActivity.this, LoginActivity.class));
                                        } else {
                                            showMsg(jsonObject.getString("message"));
                                        }
                                    } catch (Exception e) {
                                        // Reached for malformed JSON or a missing key in any
                                        // branch above.
                                        myDialog.dismiss();
                                        showMsg("请求失败，请稍后重试");
                                    }

                                }
                            });
                }
            } else {
                showMsg("当前网络异常，请检查网络设置！");
            }
        }

    }

    /**
     * Attaches the ad click handler first, then requests the ad and coupon data that the handler
     * and updateView depend on.
     */
    private void getAd() {
        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads entry 0 only. It can run only while the image is visible, and
                // the image is hidden when the list is empty.
                if (allCategoryItemEntities_thrid != null) {
                    Intent third = new Intent(RechargeActivity.this, ThirdCouponActivity.class);
                    third.putExtra("thirdUrl", allCategoryItemEntities_thrid.get(0).getUrl());
                    third.putExtra("title", allCategoryItemEntities_thrid.get(0).getCategoryName());
                    third.putExtra("img_url", imgUrl);
                    third.putExtra("isFromRecharge", true);
                    startActivity(third);
                }
            }
        });
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_ad_top_ups"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.Top_ups_ad_thirds, params,
                new RequestCallBack<String>() {

                    // Each ad request has its own dialog, created in onStart, which is separate
                    // from the activity's myDialog field.
                    LoadingDialog myDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        myDialog = new LoadingDialog(RechargeActivity.this, R.style.dialogNeed, "加载中...");
                        myDialog.show();

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showMsg("网络未连接");
                        myDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.d("----------get_ad_thirds", arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String code = jsonObject.getString("code");
                            jsonObject.getString("message");
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                // One resultData object feeds both the ad entries and the coupon
                                // list.
                                allCategoryItemEntities_thrid = AllCategoryItemEntity.jsonToObjects(resultData);
                                List<MyCouponInfo> coupons = MyCouponInfo.JsonToMyCouponInfo2(resultData);
                                // Auto-selects the first returned coupon only when none is set
                                // yet, so a coupon from the intent or the picker is kept.
                                if (coupons.size() != 0&&couponInfo==null) {
                                    couponInfo = coupons.get(0);
                                }
                                // Re-applies coupon state, which may now lock the amount field to
                                // the new coupon's discount price.
                                updateView();
                                if (allCategoryItemEntities_thrid.size() == 0) {
                                    adImg.setVisibility(View.GONE);
                                } else {
                                    // The local map shadows the outer params. The image is fetched
                                    // from the file server by file name as a query string, and
                                    // imgUrl is kept so the ad click can pass it on.
                                    Map<String, String> params = new HashMap();
                                    params.put("operate", "GET");
                                    params.put("request_content", "download");
                                    params.put("file_name", allCategoryItemEntities_thrid.get(0).getIconName());
                                    imgUrl = Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params);
                                    ImageLoader.getInstance().displayImage(imgUrl, adImg);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("-------------", e.toString());
                        }
                        // Reached after both a parsed response and a caught parse error, so the
                        // dialog closes in either case.
                        myDialog.dismiss();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Copies the server-signed fields into a WeChat PayReq and registers the appid before sending.
     * The registerApp result is only logged.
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
        Log.e("api.registerApp()", api.registerApp(map.get("appid")) + "");
        // A true result from sendReq only means the request was handed to WeChat. Only then is the
        // recharge marker stored, together with the coupon's present price when there is a coupon.
        if (api.sendReq(req)) {
            Constant.PayContent = "recharge";
            if (couponInfo != null) {
                Constant.CouponPresentPrice = couponInfo.getPresentPrice();
            }
        }

    }

    /**
     * Asks the server for a signed app-payment order string, with its own request_content,
     * use_store "0" and the app URL, and passes that string to MobileSecurePayer.
     */
    private void performPayByApp() {
        try {

            // 订单
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("operate", "POST"));
            valuePairs.add(new BasicNameValuePair("request_content", "gen_top_up_pay_request_info"));
            valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
            valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
            if (couponInfo != null) {
                valuePairs.add(new BasicNameValuePair("coupon_id", couponInfo.getCouponId()));
            }
            valuePairs.add(new BasicNameValuePair("payment_amount", accountEdit.getText().toString().trim()));
            valuePairs.add(new BasicNameValuePair("use_store", "0"));
            valuePairs.add(new BasicNameValuePair("return_url", return_url));
            RequestParams params = new RequestParams();
            params.addBodyParameter(valuePairs);
            params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Constant.AlipayAppServerUrl, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            showMsg("网络异常，请稍后重试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.d("-----------", arg0.result);
                            try {
                                JSONObject jsonObject = new JSONObject(arg0.result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    String info = jsonObject.getString("resultData");
                                    MobileSecurePayer msp = new MobileSecurePayer();
                                    // The handler and the value 1 given here are what mHandler
                                    // receives as msg.what, and case 1 there parses the result.
                                    msp.pay(info, mHandler, 1, RechargeActivity.this);

                                } else if (code.equals("90002")) {
                                    startActivity(new Intent(RechargeActivity.this, LoginActivity.class));
                                } else {
                                    showMsg(jsonObject.getString("message"));
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                showMsg("请求失败，请稍后重试");
                            }

                        }
                    });
        }catch (Exception e1) {
            Toast.makeText(RechargeActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * messages from MobileSecurePayer are handled on the main looper and can touch views and
     * toasts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String ret = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        // 支付结果解析
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        String memo = payResult.getMemo();
                        // 判断resultStatus 为“9000”则代表支付成功
                        try {
                            // If resultStatus is null, the equals call throws and the inner catch
                            // shows the raw result string in a dialog instead of the memo.
                            if (resultStatus.equals("9000")) {

                                if (couponInfo != null) {
                                    showMsg("充值成功,赠送的" + couponInfo.getPresentPrice() + "元积分已到账");
                                } else {
                                    showMsg("充值成功");
                                }
                                // Closes the recharge screen only on status "9000"; any other
                                // status leaves it open with the memo shown.
                                finish();

                            } else {
                                BaseHelper.showDialog(RechargeActivity.this, "提示", memo + "",
                                        R.drawable.infoicon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseHelper.showDialog(RechargeActivity.this, "提示", ret, R.drawable.infoicon);
                        }

                    }
                    break;

                    default:
                        break;

                }
                super.handleMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    private ProgressDialog mProgress = null;

    /**
     * Dismisses the progress dialog if one exists and clears the field, so repeated calls do
     * nothing.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super.onActivityResult is called only inside
        // that branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == WAP_ALIPAY) {
                String query_string = data.getStringExtra("query_string");
                verify_return(query_string);
            } else if (requestCode == COUPON_REQUEST) {
                // Replaces the coupon with whatever came back; if the extra is absent the coupon
                // becomes null and updateView unlocks the amount.
                couponInfo = (MyCouponInfo) data.getSerializableExtra("coupon");
                updateView();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the query string returned by the WAP page back to the WAP server for confirmation,
     * with no customer_id or usercode.
     */
    private void verify_return(String query_string) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content", "verify_return"));
        valuePairs.add(new BasicNameValuePair("query_string", query_string));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.AlipayWapServerUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showMsg("网络异常，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.d("-----------", arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                // Success needs both code "0" and tradeStatus "success". Any other
                                // tradeStatus falls through with no message, and the screen stays
                                // open.
                                if (resultData.getString("tradeStatus").equals("success")) {
                                    if (couponInfo != null) {
                                        showMsg("充值成功,赠送的" + couponInfo.getPresentPrice() + "元积分已到账");
                                    } else {
                                        showMsg("充值成功");
                                    }
                                    finish();
                                }
                            } else if (code.equals("90002")) {
                                startActivity(new Intent(RechargeActivity.this, LoginActivity.class));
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
     * Every user-facing message in this class goes through this long toast, apart from the failure
     * toast in performPayByApp and the dialogs in mHandler.
     */
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Required by CallInterface; the body is empty, so calls do nothing here.
     */
    @Override
    public void setView(double rem, String isPart, int pos, int type) {

    }

    /**
     * With a coupon, the amount is set to its discount price with two decimals, for example "100"
     * becomes "100.00", and both the field and the presets are disabled. The watcher then
     * highlights nothing, because "100.00" does not equal "100". Without a coupon, the controls
     * are re-enabled but the existing text is left as it is.
     */
    private void updateView() {
        TextView coupon_txt = (TextView) findViewById(R.id.coupon_txt);
        if (couponInfo != null) {
            coupon_txt.setText(couponInfo.getCouponName());
            accountEdit.setText(String.format("%.2f", Double.valueOf(couponInfo.getDiscountPrice())));
            accountEdit.setEnabled(false);
            for(int k = 0;k<textIds.length;k++) {
                amountTxts[k].setEnabled(false);
            }
        } else {
            coupon_txt.setText("不使用优惠券");
            accountEdit.setEnabled(true);
            for(int k = 0;k<textIds.length;k++) {
                amountTxts[k].setEnabled(true);
            }
        }
    }
}
