/*
 * Shows the details of one maintenance record. The car and the record arrive as serializable
 * intent extras, and the order behind the record is fetched from the server and drawn into the
 * page. initView fills in the car and record fields, then getOrderDetail picks one of two signed
 * POST requests by the record's order type: 9 goes to the third-party endpoint and every other
 * value to the regular orders endpoint. Each success callback parses the JSON reply into its own
 * field and then calls loadView. loadView reads the field that matches the same order type and
 * appends one inflated row per order item to serviceItemLayout.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.belleren.baoyanghui.entity.CarRecordInfo;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.OrderItemInfo;
import com.belleren.baoyanghui.entity.ServiceOrderDetailInfo;
import com.belleren.baoyanghui.entity.ServiceOrderDetailInfoThird;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**保养记录 --订单详情
 *
 *
 */
@ContentView(R.layout.activity_service_record_detail)
public class ServiceRecordDetailActivity extends BaseActivity {
    @ViewInject(R.id.car_num_txt)
    private TextView car_num_txt;
    @ViewInject(R.id.car_model_txt)
    private TextView car_model_txt;
    @ViewInject(R.id.car_maintenance_txt)
    private TextView car_maintenance_txt;
    @ViewInject(R.id.mile_txt)
    private TextView mile_txt;
    @ViewInject(R.id.contact_title)
    private TextView contact_title;

    // 更换项目内容
    @ViewInject(R.id.service_item_layout)
    private LinearLayout serviceItemLayout;
    @ViewInject(R.id.order_id_value)
    private TextView mOrderNum;// 订单编号
    @ViewInject(R.id.order_status_value)
    private TextView mOrderstatus;// 支付状态
    @ViewInject(R.id.order_all_price)
    private TextView mOrderAllPrice;// 订单总金额
    @ViewInject(R.id.order_pay_type)
    private TextView mOrderPayType;// 支付类型
    @ViewInject(R.id.complete_time_txt)
    private TextView completeTimeTxt;
    /**
     * Set in initView and used by both initServiceView overloads to inflate item rows, so initView
     * must run before any order reply is handled.
     */
    private LayoutInflater inflater;
    /**
     * Both are read from the intent in initView; loadView reads mRecord again to pick the branch
     * and to format the order number.
     */
    private MyCarInfo mCar;
    private CarRecordInfo mRecord;

    @OnClick(2131362815)
    private void back(View v) {
        this.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the click handler; initView writes to those fields, so
        // injection has to come first.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        contact_title.setText("保养记录详情");
        inflater = LayoutInflater.from(this);
        // Both extras are required, because the two fields are used below without any check.
        mRecord = (CarRecordInfo) getIntent().getSerializableExtra("serviceRecord");
        mCar = (MyCarInfo) getIntent().getSerializableExtra("car");
        car_num_txt.setText(mCar.getLicenseNumber());
        String styleYear = mCar.getStyleYear();
        String modle = mCar.getModel();
        String brand = mCar.getBrand();
        String series = mCar.getSeries();
        String salesName = mCar.getSalesName();
        // Joins the non-empty name parts, putting a space before each part after the first. For
        // example, year "2015" and series "X3" with the other parts empty give "2015 X3". If
        // styleYear is empty but later parts are set, the text starts with a space.
        String temp = "";
        if (!TextUtils.isEmpty(styleYear)) {
            temp = temp + styleYear;
        }
        if (!TextUtils.isEmpty(modle)) {
            temp = temp + " " + modle;
        }
        if (!TextUtils.isEmpty(brand)) {
            temp = temp + " " + brand;
        }
        if (!TextUtils.isEmpty(series)) {
            temp = temp + " " + series;
        }
        if (!TextUtils.isEmpty(salesName)) {
            temp = temp + " " + salesName;
        }
        car_model_txt.setText(temp);
        car_maintenance_txt.setText(mRecord.getMaintainTime());
        // An empty or null mileage is shown as "0 km". Otherwise the value is followed by two
        // spaces and "km".
        if (!TextUtils.isEmpty(mRecord.getMileage())) {
            mile_txt.setText(mRecord.getMileage() + "  km");
        } else {
            mile_txt.setText("0 km");
        }
        // The order section stays empty until a reply with code "0" arrives and loadView runs.
        getOrderDetail(mRecord.getOrderId(), mRecord.getOrderType());


    }

    /**
     * Order type 9 is sent to the third-party request and any other value to the regular one.
     * loadView checks the same value to decide which result field to read.
     */
    private void getOrderDetail(String orderId, int type) {
        if (type == 9) {
            getThirdOrderDetail(orderId);
        } else {
            getOrderDetal(orderId);
        }
    }

    /**
     * Only the callback matching the record's order type assigns one of these two fields, just
     * before it calls loadView, which reads only that one.
     */
    private ServiceOrderDetailInfo serviceOrder;
    private ServiceOrderDetailInfoThird serviceOrderThird;

    /**
     * 获取订单详情
     */
    private void getOrderDetal(String orderId) {
        // These pairs are both sent and passed to the sign helper together with the order id, so a
        // parameter added after the sign line would not be part of the signature input.
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_order_detail"));
        // Customer id and usercode come from the application singleton; the third-party request
        // sends neither.
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("order_id", orderId));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, orderId));
        HttpUtils httpUtil = new HttpUtils();
        // The order id is sent in the body and also appended to the URL path.
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + orderId, params,
                new RequestCallBack<String>() {
                    // Created in onStart and dismissed in onFailure and on every path of
                    // onSuccess.
                    LoadingDialog myDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        myDialog = new LoadingDialog(ServiceRecordDetailActivity.this, R.style.dialogNeed, "加载中...");
                        myDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        showMsg("网络断开");
                        myDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.d("----------------serviceOrder", arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String code = jsonObject.getString("code");
                            // The value is discarded, but getString still throws when "message" is
                            // missing, so such a reply falls into the catch.
                            jsonObject.getString("message");
                            // Code "0" loads the order, "90002" opens the login screen, and any
                            // other code shows the server's message.
                            if (code.equals("0")) {

                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                serviceOrder = ServiceOrderDetailInfo.JsonToServiceOrderDetail(resultData);
                                loadView();
                            } else if (code.equals("90002")) {
                                // The login screen opens on top of this page without finishing it,
                                // so this page stays in the back stack.
                                startActivity(new Intent(ServiceRecordDetailActivity.this, LoginActivity.class));
                            } else
                                showMsg(jsonObject.getString("message"));
                            myDialog.dismiss();
                        } catch (Exception e) {
                            // Parse or drawing errors are only logged and the dialog closed; the
                            // user sees no message.
                            Log.d("-------", e.toString());
                            myDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 获取第三方订单详情
     */
    private void getThirdOrderDetail(String orderId) {
        // Signed the same way as the regular request, but with three pairs, a different
        // request_content and the third-party orders URL.
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_merchant_maintenance_order_detial"));
        valuePairs.add(new BasicNameValuePair("order_id", orderId));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, orderId));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.ThirdOrdersServerUrl + "/" + orderId, params,
                new RequestCallBack<String>() {
                    LoadingDialog myDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        myDialog = new LoadingDialog(ServiceRecordDetailActivity.this, R.style.dialogNeed, "加载中...");
                        myDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        showMsg("网络断开");
                        myDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.d("----------------serviceOrder third", arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String code = jsonObject.getString("code");
                            jsonObject.getString("message");
                            // Reply codes are handled as in the regular request.
                            if (code.equals("0")) {

                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                // Parsed by the third-party entity's own factory; loadView then
                                // takes its order-type 9 branch.
                                serviceOrderThird = ServiceOrderDetailInfoThird.jsonToObj(resultData);
                                loadView();
                            } else if (code.equals("90002")) {
                                startActivity(new Intent(ServiceRecordDetailActivity.this, LoginActivity.class));
                            } else
                                showMsg(jsonObject.getString("message"));
                            myDialog.dismiss();
                        } catch (Exception e) {
                            Log.d("-------", e.toString());
                            myDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 加载视图
     */
    private void loadView() {
        // Ids shorter than eight characters are zero-padded to eight digits, so "1234" becomes
        // "00001234". This only works for a numeric id, because Integer.valueOf throws otherwise.
        // Ids of eight or more characters are shown as they are.
        String orderCode = mRecord.getOrderId();
        if (orderCode.length() < 8) {
            orderCode = String.format("%08d", Integer.valueOf(orderCode));
        }
        mOrderNum.setText(orderCode);
        // Third-party orders always show a completed status and a fixed pay-type label instead of
        // values from the reply.
        if (mRecord.getOrderType() == 9) {
            mOrderstatus.setText("已完成");
            mOrderPayType.setText("第三方订单");
            completeTimeTxt.setText(serviceOrderThird.getCompletedAt());
            // If Util.parseDouble returns 88.5, the text is "88.50元", with two decimals and the
            // yuan sign.
            mOrderAllPrice.setText(String.format("%.2f",
                    Util.parseDouble(serviceOrderThird.getOrderPrice())) + "元");

            initServiceView(serviceOrderThird);
        } else {
            // Status codes "0", "1", "2", "3" and "9" each set one label. Any other value leaves
            // the text as it was.
            if (serviceOrder.getOrderStatus().equals("0")) {
                mOrderstatus.setText("未付款");
            } else if (serviceOrder.getOrderStatus().equals("1")) {
                mOrderstatus.setText("已付款");
            } else if (serviceOrder.getOrderStatus().equals("2")) {
                mOrderstatus.setText("已完成");
            } else if (serviceOrder.getOrderStatus().equals("3")) {
                mOrderstatus.setText("已退款");
            } else if (serviceOrder.getOrderStatus().equals("9")) {
                mOrderstatus.setText("已取消");
            }
            // Pay type codes "0" to "4" each set one label; any other value leaves the pay type
            // text unchanged.
            if (serviceOrder.getPayType().equals("0")) {
                mOrderPayType.setText("余额");
            } else if (serviceOrder.getPayType().equals("1")) {
                mOrderPayType.setText("支付宝网页");
            } else if (serviceOrder.getPayType().equals("2")) {
                mOrderPayType.setText("微信");
            } else if (serviceOrder.getPayType().equals("3")) {
                mOrderPayType.setText("线下付款");
            } else if (serviceOrder.getPayType().equals("4")) {
                mOrderPayType.setText("支付宝客户端");
            }
            completeTimeTxt.setText(serviceOrder.getCompletedAt());
            mOrderAllPrice.setText(String.format("%.2f",
                    Util.parseDouble(serviceOrder.getOrderPrice())) + "元");

            // Uses the overload for the regular entity; the third-party branch above uses the
            // other one.
            initServiceView(serviceOrder);
        }
    }

    /**
     * 加载服务项目列表
     *
     * @param ordersDetail 订单对象
     */
    private void initServiceView(ServiceOrderDetailInfo ordersDetail) {
        // Rows are only ever appended to serviceItemLayout, never cleared, so each call adds to
        // the rows already shown.
        ArrayList<OrderItemInfo> items = ordersDetail.getOrderItemList();
        for (OrderItemInfo item : items) {
            // Inflated without a parent; width and height come from the LayoutParams passed to
            // addView below.
            View view = inflater.inflate(R.layout.view_service_item, null);
            TextView title = (TextView) view.findViewById(R.id.order_title1);
            TextView title_1 = (TextView) view.findViewById(R.id.order_title_1);
            TextView count = (TextView) view.findViewById(R.id.count_txt);
            // An empty or null category or content hides its TextView instead of showing blank
            // text, while the count is always shown.
            if (!TextUtils.isEmpty(item.getItemCategory())) {
                title.setText(item.getItemCategory());
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getItemContent())) {
                title_1.setText(item.getItemContent());
            } else {
                title_1.setVisibility(View.GONE);
            }
            count.setText("" + item.getBuyCount());

            serviceItemLayout.addView(view,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 第三方订单
     */
    private void initServiceView(ServiceOrderDetailInfoThird ordersDetail) {
        // Builds rows exactly as the regular overload does, but from the third-party entity's item
        // list.
        ArrayList<OrderItemInfo> items = ordersDetail.getOrderItemList();
        for (OrderItemInfo item : items) {
            View view = inflater.inflate(R.layout.view_service_item, null);
            TextView title = (TextView) view.findViewById(R.id.order_title1);
            TextView title_1 = (TextView) view.findViewById(R.id.order_title_1);
            TextView count = (TextView) view.findViewById(R.id.count_txt);

            if (!TextUtils.isEmpty(item.getItemCategory())) {
                title.setText(item.getItemCategory());
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getItemContent())) {
                title_1.setText(item.getItemContent());
            } else {
                title_1.setVisibility(View.GONE);
            }
            count.setText("" + item.getBuyCount());
            serviceItemLayout.addView(view,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Used by both request callbacks for network and server messages.
     */
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
