/*
 * Shows the details of one order and lets the user act on it: cancel it, ask for a refund, comment
 * on it, pay it or buy it again. onCreate reads the order summary from the launching intent and
 * sets up the status text and the two bottom buttons. It then starts two independent POST
 * requests. One loads the order detail into ordersDetail, which fills the price, payment,
 * delivery, part and item views. The other loads the car into carInfo. Button taps are routed by
 * the button's current label. Cancel and refund send a broadcast carrying the list position and
 * order type, then close the screen.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.belleren.baoyanghui.entity.MyCarInfo;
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

/**
 * 宝养汇订单详情界面
 */
@ContentView(R.layout.activity_service_order_detail)
public class ServiceOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.order_id_txt)
    private TextView orderNoTxt;  //订单编号

    @ViewInject(R.id.order_time_txt)
    private TextView orderTimeTxt; //下单时间

    /**
     * Courier number; its row is hidden together with the courier company row when the detail has
     * no courier company name.
     */
    @ViewInject(R.id.order_numb)
    private TextView order_numb; //快递单号
    @ViewInject(R.id.logistics_providers)
    private TextView logistics_providers;

    @ViewInject(R.id.serviced_time_txt)
    private TextView servicedTimeTxt; //保养时间

    @ViewInject(R.id.order_complete_time)
    private TextView orderCompleteTime; //完成时间

    @ViewInject(R.id.code_txt)
    private TextView codeTxt;  //完成码

    @ViewInject(R.id.code_layout)
    private LinearLayout codeLayout; //完成码布局

    @ViewInject(R.id.service_item_layout)
    private LinearLayout serviceItemLayout; //服务列表

    /**
     * Completion-time row; only status 2 makes it visible, and its text arrives with the detail
     * response.
     */
    @ViewInject(R.id.order_complete_layout)
    private LinearLayout orderCompleteLayout;


    /**
     * Its label, set in initView, decides in onClick whether a tap opens the comment screen,
     * cancels the order or does nothing.
     */
    @ViewInject(R.id.order_comment_btn)
    private Button order_comment_btn; //左下角按钮 订单取消/去评论

    /**
     * onClick matches this button's label against refund, buy again, cancel and pay; any other
     * label, such as the offline-payment one, makes a tap do nothing.
     */
    @ViewInject(R.id.order_rebuy_btn)
    private Button order_rebuy_btn; //右下角按钮

    /**
     * Shown only while the order-detail request is in flight; both the success and failure
     * callbacks close it.
     */
    private LoadingDialog myDialog;

    /**
     * Order summary passed in as the "ordersInfo" extra; initView must set it before initData and
     * initCarInfo read its ids.
     */
    OrdersInfo ordersInfo;
    /**
     * Null until the detail request succeeds; the pay branch of onClick checks for this before
     * using it.
     */
    OrdersDetail ordersDetail;
    /**
     * Null until the car request succeeds; the buy-again and pay branches pass it on even while it
     * may still be null.
     */
    MyCarInfo carInfo;
    private LayoutInflater inflater; //xml转成view
    /**
     * List position of this order in the calling screen; it is sent back in the cancel and refund
     * broadcasts and to the comment screen.
     */
    int position;
    /**
     * Order type from the caller, echoed in the broadcasts so a receiver can find the right list.
     */
    int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; it must run before initView, which writes to those fields.
        ViewUtils.inject(this);
        initView();
        // initData and initCarInfo both return at once, so their responses may arrive in either
        // order and either may fail alone.
        initData();

        initCarInfo();
    }

    /**
     * Called only from setViewValue, so ordersDetail is already set here. A part order id of 0
     * means the order has no separate part order, and the part rows are hidden.
     */
    private void initPartView() {
        //配件订单号为0时不显示配件信息
        if (ordersDetail.getPartOrderId() == 0) {
            findViewById(R.id.part_id_layout).setVisibility(View.GONE);
            findViewById(R.id.part_shop_layout).setVisibility(View.GONE);
            findViewById(R.id.part_shop_line).setVisibility(View.GONE);

        } else {
            // Left-pads the id with zeros to eight digits, e.g. 1234 becomes "00001234".
            String partId = String.format("%08d", ordersDetail.getPartOrderId());
            ((TextView) findViewById(R.id.part_order_id_value)).setText(partId);
            ((TextView) findViewById(R.id.part_shop)).setText(ordersDetail.getPartPlaceName());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("订单详情");
        inflater = LayoutInflater.from(this);
        // getExtras() must be non-null and hold "ordersInfo", or this throws. getInt returns 0 for
        // a missing "position" or "orderType".
        ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable("ordersInfo");
        position = getIntent().getExtras().getInt("position");
        orderType = getIntent().getExtras().getInt("orderType");

        // An order status not handled below leaves this empty and the buttons as the layout
        // defines them.
        String orderStatus = "";
        switch (ordersInfo.getOrderStatus()) {
            case 0: // 待付款
                order_comment_btn.setVisibility(View.VISIBLE);
                order_rebuy_btn.setVisibility(View.VISIBLE);

                // Pay type 3 is offline payment. The right button's label "线下付款" matches no branch
                // in onClick, so tapping it does nothing.
                if (ordersInfo.getPayType() == 3) { //支付方式为线下付款
                    order_rebuy_btn.setText("线下付款");
                    order_rebuy_btn.setClickable(false);
                    order_rebuy_btn.setBackgroundResource(R.drawable.common_btn_noclick_selector);
                    order_comment_btn.setBackgroundResource(R.drawable.common_btn2_selector);
                    order_comment_btn.setText("取消订单");

                    orderStatus = "未付款待确认";

                } else {
                    // The label "付款" leads onClick to one of the two order-confirmation screens,
                    // but only once ordersDetail has loaded.
                    order_rebuy_btn.setText("付款");
                    order_rebuy_btn.setClickable(false);

                    order_comment_btn.setBackgroundResource(R.drawable.common_btn2_selector);
                    order_comment_btn.setText("取消订单");

                    orderStatus = "待付款";
                }

                break;
            case 1: //已付款
                order_comment_btn.setVisibility(View.GONE);
                order_rebuy_btn.setVisibility(View.GONE);
                // This label is the one onClick checks to show the refund confirmation dialog.
                order_rebuy_btn.setText("退款");

                orderStatus = "已付款";

                break;
            case 2: //已完成
                order_comment_btn.setVisibility(View.VISIBLE);
                // A commentFlg of 0 means no comment has been made yet; the "评价" label lets
                // onClick open the comment screen.
                if (ordersInfo.getCommentFlg() == 0) {
                    order_comment_btn.setText("评价");
                    order_comment_btn.setBackgroundResource(R.drawable.common_btn2_selector);
                    order_comment_btn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // The button is hidden, and its "已评价" label matches no branch in onClick
                    // anyway.
                    order_comment_btn.setVisibility(View.GONE);
                    order_comment_btn.setText("已评价");
                    order_comment_btn.setBackgroundResource(R.drawable.common_btn_noclick_selector);
                    order_comment_btn.setTextColor(getResources().getColor(R.color.txt_grey_ligth));

                }
                order_rebuy_btn.setVisibility(View.VISIBLE);
                order_rebuy_btn.setText("再次购买");
                orderCompleteLayout.setVisibility(View.VISIBLE);

                orderStatus = "已完成";

                break;
            case 8: //已确认待服务
                order_rebuy_btn.setVisibility(View.GONE);
                order_comment_btn.setVisibility(View.GONE);

                orderStatus = "已确认待服务";

                break;
            case 9: //已取消
                order_comment_btn.setVisibility(View.GONE);
                order_rebuy_btn.setVisibility(View.VISIBLE);
                order_rebuy_btn.setText("再次购买");

                orderStatus = "已取消";

                break;
            case 3: //已退款
                order_comment_btn.setVisibility(View.GONE);
                order_rebuy_btn.setVisibility(View.VISIBLE);
                order_rebuy_btn.setText("再次购买");

                orderStatus = "已退款";

                break;
        }
        ((TextView) findViewById(R.id.order_status_value)).setText(orderStatus);


        // Both buttons share this listener; onClick tells them apart by view identity and then by
        // label.
        order_comment_btn.setOnClickListener(this);
        order_rebuy_btn.setOnClickListener(this);
    }

    private void initData() {
        // The dialog stays up until either callback below closes it.
        myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
        myDialog.show();
        // The same list is both sent in the body and passed to getSignString with the order id, so
        // any parameter added here also changes the "sign" input.
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_order_detail"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", ordersInfo.getOrderId() + ""));


        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ordersInfo.getOrderId() + ""));
        HttpUtils httpUtils = new HttpUtils();
        // The URL ends with the order id, e.g. order 57 is posted to the orders URL plus "/57".
        // The real operation is named by the "operate" and "request_content" fields, not by the
        // HTTP method.
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + ordersInfo.getOrderId(), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                myDialog.cancel();
                myDialog.dismiss();
                try {
                    Log.d("-------get_order_detail-------", responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // "0" is success. "90002" opens the login screen but keeps this one open. Any
                    // other code shows the server's message.
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("resultData");
                        // Stored in the field rather than a local so the pay branch of onClick can
                        // read it later.
                        ordersDetail = OrderService.JsonToOrderDetial(jsonObject1);
                        // setViewValue runs first; through initPartView it also fills the part
                        // rows, and then initServiceView appends one row per item.
                        setViewValue(ordersDetail);
                        initServiceView(ordersDetail);
                        // Set whatever the status is, but only visible when status 2 has shown its
                        // row.
                        orderCompleteTime.setText(ordersDetail.getCompleteTime());

                    } else if (code.equals("90002")) {
                        startActivity(new Intent(ServiceOrderDetailActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    showMsg("请求失败，请稍后重试");
                    e.printStackTrace();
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
     * 取消订单
     */
    private void cancelOrder(final String order_id, final int position, final int orderType) {
        // With an empty usercode nothing is sent and the user gets no message.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
            List<NameValuePair> valuePairs = new ArrayList<>();
            valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
            valuePairs.add(new BasicNameValuePair("request_content", "cancel_order"));
            valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
            valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
            valuePairs.add(new BasicNameValuePair("order_id", order_id));
            RequestParams params = new RequestParams();
            params.addBodyParameter(valuePairs);
            params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, order_id));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + order_id, params, new RequestCallBack<String>() {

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
                        // org.json throws when "message" is missing, so such a response reaches
                        // the catch block even when code is "0".
                        jsonObject.getString("message");
                        if (code.equals("0")) {
                            showMsg("订单取消成功");

                            // Type 3 together with orderType and position lets a receiver of
                            // orderBroadcastAction update the matching list entry. The screen then
                            // closes.
                            Intent intent = new Intent(Constant.orderBroadcastAction);
                            intent.putExtra("type", 3);
                            intent.putExtra("orderType", orderType);
                            intent.putExtra("position", position);
                            sendBroadcast(intent);

                            finish();
                        } else if (code.equals("90002")) {
                            startActivity(new Intent(ServiceOrderDetailActivity.this, LoginActivity.class));
                        } else {
                            showMsg(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        showMsg("请求失败，请稍后重试");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showMsg("请求失败，请稍后重试");
                }
            });
        }
    }

    /**
     * 获取车辆信息
     */
    private void initCarInfo() {
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_car_info"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        // The car id comes from the order summary, so the car shown is the one recorded on the
        // order.
        valuePairs.add(new BasicNameValuePair("car_id", ordersInfo.getCarId()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ordersInfo.getCarId()));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl + "/" + ordersInfo.getCarId(), params, new RequestCallBack<String>() {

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
                        JSONObject jsonObject1 = jsonObject.getJSONObject("resultData");
                        // carInfo is assigned before the required keys are read. If modelId,
                        // series, model, carId, styleYear or buyDate is missing, the catch runs
                        // and the field keeps a partly filled object.
                        carInfo = new MyCarInfo();
                        carInfo.setModelId(jsonObject1.getInt("modelId") + "");
                        carInfo.setSeries(jsonObject1.getString("series"));
                        carInfo.setModel(jsonObject1.getString("model"));
                        carInfo.setCarId(jsonObject1.getInt("carId") + "");
                        // Keys wrapped in their own try are optional; a missing one just leaves
                        // that property unset.
                        try {
                            carInfo.setLiyangId(jsonObject1.getString("liyangId"));
                        } catch (Exception e) {
                        }
                        try {
                            carInfo.setLicenseNumber(jsonObject1.getString("licenseNumber"));
                        } catch (Exception e) {
                        }
                        carInfo.setStyleYear(jsonObject1.getInt("styleYear") + "");
                        try {
                            carInfo.setSalesName(jsonObject1.getString("salesName"));
                        } catch (Exception e) {
                        }
                        try {
                            carInfo.setBrand(jsonObject1.getString("brand"));
                        } catch (Exception e) {
                        }
                        try {
                            // The buy-again branch forwards the car only when this value is 0.
                            carInfo.setIsDesprated(jsonObject1.getInt("isDesprated"));
                        } catch (Exception e) {
                        }
                        try {
                            carInfo.setLiyangId(jsonObject1.getString("liyangId"));
                        } catch (Exception e) {
                        }
                        carInfo.setBuyDate(jsonObject1.getString("buyDate"));
                        ((TextView) findViewById(R.id.order_reserve_service_cartype)).setText(
                                carInfo.getStyleYear() + " " + carInfo.getModel() + " " + carInfo.getBrand() + " " + carInfo.getSeries() + " " + carInfo.getSalesName());
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(ServiceOrderDetailActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Any parse failure only shows a toast; the car-type text keeps its layout
                    // value.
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
     * Called with a freshly parsed detail. It mixes ordersInfo values (id, status, creation time)
     * with ordersDetail values (prices, pay type, addresses).
     */
    public void setViewValue(OrdersDetail ordersDetail) {
        String orderCode = String.format("%08d", ordersInfo.getOrderId());
        ((TextView) findViewById(R.id.order_id_value)).setText(orderCode);

        String payType = "-";

        // An unpaid order that is not offline shows "线上支付" whatever the detail says. Otherwise the
        // detail's pay type picks the label: 0 balance, 1 Alipay web, 2 WeChat, 3 offline, 4
        // Alipay app. Any other value shows "-". For example, status 2 with detail pay type 2
        // shows "微信支付".
        if (ordersInfo.getOrderStatus() == 0 && ordersInfo.getPayType() != 3) { //待付款,非线下的显示 线上支付
            payType = "线上支付";

        } else if (ordersDetail.getPayType() == 1) {
            payType = "支付宝网页";
        } else if (ordersDetail.getPayType() == 2) {
            payType = "微信支付";
        } else if (ordersDetail.getPayType() == 0) {
            payType = "余额支付";
        } else if (ordersDetail.getPayType() == 3) {
            payType = "线下支付";
        } else if (ordersDetail.getPayType() == 4) {
            payType = "支付宝客户端";
        }


        ((TextView) findViewById(R.id.order_pay_type)).setText(payType);
        ((TextView) findViewById(R.id.order_pay_time)).setText(ordersInfo.getCreatedAt());
        ((TextView) findViewById(R.id.order_all_price)).setText(String.format("%.2f", (ordersDetail.getPointDeduction() + ordersDetail.getPayPrice())) + "元");
        ((TextView) findViewById(R.id.order_dis_price)).setText(String.format("%.2f", ordersDetail.getPointDeduction()) + "元");
        ((TextView) findViewById(R.id.order_fact_price)).setText(String.format("%.2f", ordersDetail.getPayPrice()) + "元");

        // TextUtils.isEmpty also treats null as empty, so a detail with no courier company hides
        // both courier rows.
        if (TextUtils.isEmpty(ordersDetail.getExpressComName())) {
            ((LinearLayout) findViewById(R.id.ll_order_numb)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_logistics_providers)).setVisibility(View.GONE);
        } else {
            logistics_providers.setText(ordersDetail.getExpressComName());
            order_numb.setText(ordersDetail.getExpressNo());
        }

        ((TextView) findViewById(R.id.order_reserve_service_carshop)).setText(ordersDetail.getPlaceName());
        ((TextView) findViewById(R.id.order_reserve_service_carnum)).setText(ordersDetail.getLicenseNumber());
        ((TextView) findViewById(R.id.order_reserve_service_time)).setText(ordersDetail.getServiceTime());

        // Runs last, so the part rows are set after the main order fields.
        initPartView();
    }

    private void initServiceView(OrdersDetail ordersDetail) {
        // The item list must be non-null; a null list throws into the catch block in initData's
        // callback.
        ArrayList<OrderItems> items = ordersDetail.getOrderItemList();
        for (OrderItems item : items) {
            // Inflated with no parent, so the row's size comes from the LayoutParams given to
            // addView below.
            View view = inflater.inflate(R.layout.view_service_item, null);
            TextView title = (TextView) view.findViewById(R.id.order_title1);
            TextView title_1 = (TextView) view.findViewById(R.id.order_title_1);
            TextView count = (TextView) view.findViewById(R.id.count_txt);

            String agg;
            // Item type 4 marks a part, shown with the "[配件]" prefix; every other type is shown as
            // a service. The pay branch of onClick uses the same test.
            if (item.getItemType() == 4) {
                agg = "[配件]";
            } else {
                agg = "[服务]";
            }

            title.setText(agg + item.getItemCategory());
            title_1.setText(item.getItemContent());
            count.setText(item.getBuyCount() + "");
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Rows are only appended, so calling this
            // twice would list each item twice.
            serviceItemLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    @Override
    public void onClick(View v) {
        // The labels compared below are the exact strings set in initView; changing one side
        // without the other makes that tap do nothing.
        if (v == order_comment_btn) {
            if (order_comment_btn.getText().equals("评价")) { //评价
                Intent intent = new Intent(this, CommentCarServerActivity.class);
                // The comment screen gets the list position plus the order and merchant place ids
                // as strings.
                intent.putExtra("position", position);
                intent.putExtra("order_id", ordersInfo.getOrderId() + "");
                intent.putExtra("merchant_place_id", ordersInfo.getMerchantPlaceId() + "");
                startActivity(intent);
            } else if (order_comment_btn.getText().equals("取消订单")) { //取消订单
                cancelOrder(ordersInfo.getOrderId() + "", position, orderType);
            }
        } else if (v == order_rebuy_btn) {
            if (order_rebuy_btn.getText().equals("退款")) {
                // The refund request is sent only after the user confirms; the negative button
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.listDialog);
                builder.setTitle("提示信息");
                builder.setMessage("确认要退款吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //提交申请退款
                        refundOrder(ordersInfo.getOrderId() + "", position, orderType);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            } else if (order_rebuy_btn.getText().equals("再次购买")) {
                // Buy again always forwards the order summary and "service" = "all". The car is
                // added only if it has loaded and its isDesprated is 0.
                Intent intent = new Intent(ServiceOrderDetailActivity.this, ServiceCarInfoActivity.class);
                if (carInfo != null && carInfo.getIsDesprated() == 0) {
                    intent.putExtra("carInfo", carInfo); //只带入未停用的车辆
                }
                intent.putExtra("ordersInfo", ordersInfo);
                intent.putExtra("service", "all");
                startActivity(intent);
            } else if (order_rebuy_btn.getText().equals("取消订单")) {
                cancelOrder(ordersInfo.getOrderId() + "", position, orderType);
            } else if (order_rebuy_btn.getText().equals("付款") && ordersDetail != null) {
                //需要区分订单详情有没有配件项，有配件项跳配件订单确认，否则跳服务订单确认
                boolean part = false;
                // Any single part item is enough, e.g. item types [1, 4] lead to the parts
                // confirmation screen and [1, 2] to the service one.
                for (int i = 0; i < ordersDetail.getOrderItemList().size(); i++) {
                    if (ordersDetail.getOrderItemList().get(i).getItemType() == 4) {
                        part = true;
                    }
                }
                if (part) {
                    Intent intent = new Intent(ServiceOrderDetailActivity.this, ConfirmPartsOrdersActivity.class);
                    intent.putExtra("ordersInfo", ordersInfo);
                    intent.putExtra("ordersDetail", ordersDetail);
                    // carInfo is forwarded as it is, which is null if the car request has not
                    // succeeded.
                    intent.putExtra("carInfo", carInfo);
                    intent.putExtra("placeName", ordersDetail.getPartPlaceName());
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("fromFlag", "orders");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ServiceOrderDetailActivity.this, ConfirmServiceOrdersActivity.class);
                    intent.putExtra("ordersInfo", ordersInfo);
                    intent.putExtra("ordersDetail", ordersDetail);
                    intent.putExtra("carInfo", carInfo);
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("fromFlag", "orders");
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * 申请退款
     */
    private void refundOrder(final String order_id, final int position, final int orderType) {
        List<NameValuePair> valuePairs = new ArrayList<>();
        // Same signed-body pattern and URL as the cancel request; only "operate" and
        // "request_content" differ.
        valuePairs.add(new BasicNameValuePair("operate", "PUT"));
        valuePairs.add(new BasicNameValuePair("request_content", "order_refund"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", order_id));

        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, order_id));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + order_id, params, new RequestCallBack<String>() {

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

                        // The confirmation dialog has a no-op button. Right after it is shown, the
                        // broadcast goes out and the screen closes.
                        new AlertDialog.Builder(ServiceOrderDetailActivity.this).setMessage("退款成功，请至个人中心确认账户余额").
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();


                        Intent intent = new Intent(Constant.orderBroadcastAction);
                        // Type 6 marks a refund for receivers of orderBroadcastAction, alongside
                        // the same orderType and position as the cancel broadcast.
                        intent.putExtra("type", 6);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("position", position);
                        sendBroadcast(intent);

                        finish();
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(ServiceOrderDetailActivity.this, LoginActivity.class));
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


    @OnClick(R.id.back_txt)
    public void back(View view) {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen here, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every result and error message on this screen goes through this short toast.
     */
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
