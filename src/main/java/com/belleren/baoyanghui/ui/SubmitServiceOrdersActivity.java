/*
 * Collects the last choices for a service order (reservation time, discount code, gold coins, pay
 * type, technician), shows the car, shop and item lines, and posts the order. onCreate reads the
 * car, service and optional existing order from the intent. initView wires the views and sets the
 * base price, and autoSetTime picks a default time and starts the first price refresh. Most user
 * changes end in initMyGold, which asks the accounts server for gold limits and the amount due,
 * then updates the gold controls and rebuilds the item list. Submitting checks quantities and a
 * 30-minute lead time before submitOrder posts and routes by pay type.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.service.CallInterface;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.ui.widget.time.JudgeDate;
import com.belleren.baoyanghui.ui.widget.time.ScreenInfo;
import com.belleren.baoyanghui.ui.widget.time.WheelMain;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;
import com.belleren.baoyanghui.view.OrderItemView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写售后服务订单界面
 */
public class SubmitServiceOrdersActivity extends BaseActivity implements View.OnClickListener, CallInterface {
    /**
     * Gold amount entry; its text watcher runs handleGoldValueChanged on every edit, and
     * submitOrder sends its text, not usePoint, as use_points.
     */
    private TextView goldnum_txt;
    private ImageView add_goldnum, subtract_goldnum;
    /**
     * reserve_time shows the chosen reservation; reserve_time_coupon shows the time-slot discount
     * text written by getMerchantDiscount.
     */
    private TextView binding_phone,reserve_time, reserve_time_coupon;;
    private Button submit_orders;
    private ToggleButton usegold_btn;
    private TextView payTypeTxt;
    /**
     * Its detail set is the editable item list: setView changes counts and can remove entries, and
     * the whole object is forwarded to the confirmation screen after an online-pay order.
     */
    ServiceInfo serviceInfo;
    MyCarInfo carInfo;
    private RelativeLayout reserve_time_layout, payTypeLayout, order_pay_appoint_tech_layout;
    private TextView coupon_allprice, user_coupon_title, user_coupon_value, order_pay_appoint_tech_select;
    WheelMain wheelMain;
    Calendar calendar;
    private String time;
    Date date, nowDate;
    /**
     * Minute precision only, so reservation strings carry no seconds and ":00" is appended
     * wherever they are sent to a server.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * When true the wheel picker is initialised with hour and minute as well as the date.
     */
    private boolean hasTime = true;
    /**
     * Both come from the initMyGold response; the smaller of the two is the cap for typed gold in
     * handleGoldValueChanged.
     */
    int maxGoldNum, coustomerGold;

    // 折扣码折扣率
    double discountCodeRate = 0.00;
    // 服务时间折扣率
    double discountTimeRate = 0.00;

    /**
     * Order total before discounts; set in initView and recomputed in setView as the sum of price
     * times count over the detail set.
     */
    double unitPrice;
    /**
     * Amount due as returned by the server; forwarded to the confirmation screen.
     */
    double payAmount;

    /**
     * maintain_items is a comma-separated list of type ids; submitOrder matches it against each
     * detail entry's type id to build the maintains array.
     */
    String maintain_items, service_items, maintain_count_json, service_count_json;
    /**
     * Reservation as "yyyy-MM-dd HH:mm", set by autoSetTime and by the picker's OK button, and
     * passed to every price refresh.
     */
    String reserveTime;

    /**
     * Non-null when an existing order was passed in; initView then prices from it and initMyGold
     * rebuilds the list through initData instead of setView2.
     */
    OrdersInfo ordersInfo;
    OrdersDetail ordersDetail;

    /**
     * Assigned only by setView2; setView clears and refills it when an item drops to zero, while
     * setView1 fills the same container through a local variable.
     */
    LinearLayout layout;

    /**
     * Gold count sent to the server as use_point; reset to 0 when the gold toggle changes and when
     * offline pay is chosen.
     */
    int usePoint = 0;

    String couponType = "";
    /**
     * discountAmount and goldDedutionAmount are the server's deductions from the last refresh,
     * forwarded unchanged to the confirmation screen.
     */
    double discountAmount;
    double goldDedutionAmount;
    private int payType;// 支付方式，0：线上支付，1：线下支付
    String car_mileage;
    String actualPay = "";

    // 算上折扣之后的价格
    public double tempDisTotalPrice;

    /**
     * Reads every input from the intent extras; getExtras() must be non-null, and carInfo and
     * serviceInfo are later dereferenced without checks. initView has to run before autoSetTime,
     * because autoSetTime writes to reserve_time and refreshes with the unitPrice that initView
     * sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_service_orders);

        carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
        serviceInfo = (ServiceInfo) getIntent().getExtras().get("serviceInfo");
        car_mileage = getIntent().getStringExtra("car_mileage");
        // Absent in the new-order case, which leaves ordersInfo null and selects the setView2
        // path.
        ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable("orderDetail");
        maintain_items = getIntent().getExtras().getString("maintain_items");
        service_items = getIntent().getExtras().getString("service_items");
        maintain_count_json = getIntent().getExtras().getString("maintain_count_json");
        service_count_json = getIntent().getExtras().getString("service_count_json");

        initView();
        autoSetTime();
    }

    /**
     * Called back by an OrderItemView when its quantity changes. The count at index is updated; at
     * zero the entry is removed only if others remain, and the list is rebuilt so indices match
     * positions again. unitPrice is then summed afresh and a refresh with the loading dialog is
     * started.
     */
    @Override
    public void setView(double price, String type, int index, int num) {// 重新计算价格

        Log.e("setview", "num: " + num + " index: " + index);

        // Both the count used for pricing and the selected count are kept equal.
        serviceInfo.getDetailSet().get(index).setCount(num);
        serviceInfo.getDetailSet().get(index).setSelectCount(num);
        if (num == 0) {
            //删一件单品，list清除本地存该item的数据
            if (serviceInfo.getDetailSet().size() > 1) {
                serviceInfo.getDetailSet().remove(index);
            }
            // Rebuilding renumbers the views: after removing index 1 of three, the old index 2 is
            // recreated as index 1, which keeps later callbacks pointing at the right entry.
            layout.removeAllViews();
            addDetailView();
        }
        // 重新算了一下单价
        unitPrice = 0;
        // Example: entries priced 50 with count 2 and 30 with count 1 give 50*2 + 30*1 = 130.
        for (int i = 0; i < serviceInfo.getDetailSet().size(); i++) {
            unitPrice += serviceInfo.getDetailSet().get(i).getPrice() * serviceInfo.getDetailSet().get(i).getCount();
        }

        Log.e("abc", "dbg setview");
        initMyGold(unitPrice, reserveTime, true);// 刷新下
    }


    /**
     * Computes the default reservation and the current moment, shows the reservation, and starts
     * the merchant discount and gold requests for it.
     */
    private void autoSetTime() {
        calendar = Calendar.getInstance();
        int Year = calendar.get(Calendar.YEAR);
        int Month = calendar.get(Calendar.MONTH);
        int Day = calendar.get(Calendar.DAY_OF_MONTH);
        int Hour = calendar.get(Calendar.HOUR_OF_DAY);
        int Minute = calendar.get(Calendar.MINUTE);
        // Writing back the fields just read from the same calendar leaves its time unchanged,
        // including seconds and milliseconds.
        calendar.set(Calendar.YEAR, Year);
        calendar.set(Calendar.MONTH, Month);
        calendar.set(Calendar.DAY_OF_MONTH, Day);
        calendar.set(Calendar.HOUR_OF_DAY, Hour);
        calendar.set(Calendar.MINUTE, Minute);
        // 预约点比当前时间晚35分钟
        calendar.add(Calendar.MINUTE, 35);
        date = calendar.getTime();
        // Stepping back the same 35 minutes makes nowDate the current moment; at 10:00 the
        // reservation becomes 10:35 and nowDate 10:00.
        calendar.add(Calendar.MINUTE, -35);
        nowDate = calendar.getTime();
        time = dateFormat.format(date);

        reserveTime = time;
        reserve_time.setText(time);
        // Both requests run as separate async tasks; they write disjoint fields, so their results
        // may arrive in either order.
        getMerchantDiscount();
        Log.e("abc", "dbg autoSetTime");
        initMyGold(unitPrice, reserveTime, true);// 初始化
    }

    /**
     * Normalises the gold text, clamps it to the allowed maximum, updates the plus and minus icons
     * and refreshes prices without a new loading dialog. Each setText here fires the watcher
     * again, so the method re-enters with the corrected text before the outer call continues with
     * its original s.
     */
    void handleGoldValueChanged() {
        TextView txtView = goldnum_txt;
        String s = txtView.getText().toString();
        // An empty field becomes "0"; the outer call keeps the empty s, so the clamp block below
        // is skipped for it.
        if (TextUtils.isEmpty(s)) {
            txtView.setText("0");
            Spannable spanText = (Spannable) txtView.getText();
            Selection.setSelection(spanText, txtView.getText().length());
            // 减
            subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
        }
        try {
            // Only multi-character input can carry leading zeros: "00" parses to 0 and becomes
            // "0", and "05" becomes "5". "00" passes both checks, so the later one decides the
            // subtract icon.
            if (s.length() > 1) {
                if (Util.parseInt(s.toString()) == 0) {
                    txtView.setText(Util.parseInt(s.toString()) + "");
                    Spannable spanText = (Spannable) txtView.getText();
                    Selection.setSelection(spanText, txtView.getText().length());
                    // 减
                    subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                }

                if (s.toString().startsWith("0")) {
                    txtView.setText(Util.parseInt(s.toString()) + "");
                    Spannable spanText = (Spannable) txtView.getText();
                    Selection.setSelection(spanText, txtView.getText().length());
                    // 减
                    subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (txtView == goldnum_txt) {
            // 加
            if (!TextUtils.isEmpty(s)) {
                // 输入金币数大于可用金币数量，请将点击加号
                int maxg = maxGoldNum < coustomerGold ? maxGoldNum : coustomerGold;
                // Example: 200 gold owned, maxGoldNum 120, typed 150; the text becomes "120" and
                // usePoint 120.
                if (Util.parseInt(s) > maxg) {
                    txtView.setText(maxg + "");// 变为最大值
                    Spannable spanText = (Spannable) txtView.getText();
                    Selection.setSelection(spanText, txtView.getText().length());

                    add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                    usePoint = maxg;// 金币数变为最大值
                }

                // Read back from the view, so the value reflects the clamp just applied.
                usePoint = Util.parseInt(txtView.getText().toString());// 更新金币数
                //  刷新可用金币值
                if (coustomerGold != 0) {

                    if (usePoint == 0) {// 如果可使用金币数为0，减号变暗
                        subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                        add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
                    } else if (usePoint >= maxg) { // 如果金币数达到最大值，加号变暗
                        subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
                        add_goldnum.setBackgroundResource(R.drawable.add_g_icon);

                    } else {
                        subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
                        add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
                    }

                    // 如果商品金额低于可用金币的最低金额，加号变暗&输入框置灰
                    if (unitPrice < min_point) {
                        add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                        goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);
                    }
                    Log.e("abc", "dbg handlegoldvaluechanged");
                    // Refreshes without creating a dialog and then hides the current myDialog,
                    // since typing should not stack loading dialogs.
                    initMyGold(unitPrice, reserveTime, false);
                    myDialog.hide();
                } else {
                    subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                    add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                }

            }
        }
    }

    /**
     * Finds and wires every view, fills the masked phone, shows the starting total and sets
     * unitPrice from the existing order or the service. The coupon field gets a focus check for
     * length and a watcher that refreshes prices once six characters are typed.
     */
    private void initView() {


        findViewById(R.id.search_btn).setVisibility(View.GONE);
        // title
        TextView txt = (TextView) findViewById(R.id.title1_txt);
        txt.setText("提交订单");
        findViewById(R.id.back_ll).setOnClickListener(this);

        findViewById(R.id.order_service_body_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.price_info).setVisibility(View.GONE);

        // 合计的价格
        coupon_allprice = (TextView) findViewById(R.id.submit_orders_coupon_allprice);

        // 优惠码
        user_coupon_title = (TextView) findViewById(R.id.submit_orders_user_coupon_title);
        // 输入框
        user_coupon_value = (TextView) findViewById(R.id.submit_orders_user_coupon_value);
        // Resource 0 removes the coupon field's background.
        user_coupon_value.setBackgroundResource(0);

        // 支付方式
        payTypeLayout = (RelativeLayout) findViewById(R.id.order_pay_type_layout);
        payTypeTxt = (TextView) findViewById(R.id.order_pay_type_txt);
        payTypeLayout.setOnClickListener(this);

        // 指定技师
        order_pay_appoint_tech_layout = (RelativeLayout) findViewById(R.id.order_pay_appoint_tech_layout);

        order_pay_appoint_tech_select = (TextView) findViewById(R.id.order_pay_appoint_tech_select);

        order_pay_appoint_tech_layout.setOnClickListener(this);

        // 使用金币按钮
        usegold_btn = (ToggleButton) findViewById(R.id.submit_orders_usegold_btn);
        usegold_btn.setOnClickListener(this);

        subtract_goldnum = (ImageView) findViewById(R.id.submit_orders_subtract_goldnum);
        add_goldnum = (ImageView) findViewById(R.id.submit_orders_add_goldnum);
        goldnum_txt = (TextView) findViewById(R.id.submit_orders_goldnum_txt);
        goldnum_txt.setText("0");
        // Only onTextChanged is used; the other two callbacks do nothing.
        goldnum_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleGoldValueChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        subtract_goldnum.setOnClickListener(this);
        add_goldnum.setOnClickListener(this);

        // 绑定电话
        binding_phone = (TextView) findViewById(R.id.submit_orders_binding_phone);
        // A missing customer record or a number shorter than 11 characters throws inside getPhone;
        // the exception is swallowed and the field keeps its layout text.
        try {
            binding_phone.setText(getPhone(MyApplication.getInstance().getCoustomerInfo().getMobile()));
        } catch (Exception e) {
        }

        // 提交按钮
        submit_orders = (Button) findViewById(R.id.submit_orders);
        submit_orders.setOnClickListener(this);

        reserve_time = (TextView) findViewById(R.id.order_reserve_service_time);

        // 该时段的优惠折扣率
        reserve_time_coupon = (TextView) findViewById(R.id.order_reserve_service_time_coupon);

        reserve_time_coupon.setText("");// 默认无折扣

        reserve_time_layout = (RelativeLayout) findViewById(R.id.order_reserve_service_time_layout);
        reserve_time_layout.setOnClickListener(this);

        findViewById(R.id.submit_orders_binding_phone_layout).setOnClickListener(this);

        // tech_price is still 0.00 here, so the total shown is the base price; for an order price
        // of 199.5 the text is "￥" followed by Util.roundOff(199.5).
        if (ordersInfo != null) {
            coupon_allprice.setText("￥" + Util.roundOff(ordersInfo.getOrderPrice() + tech_price));
            unitPrice = ordersInfo.getOrderPrice();
        } else {
            coupon_allprice.setText("￥" + Util.roundOff(serviceInfo.getTotalPrice() + tech_price));
            unitPrice = serviceInfo.getTotalPrice();
        }

        // 当低于可用金币的最低金额时，加减号变暗
        if (unitPrice < min_point) {
            subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
            add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
            add_goldnum.setEnabled(false);
            subtract_goldnum.setEnabled(false);
            goldnum_txt.setEnabled(false);
            goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);
        }


        // 文本框监听（优惠码）
        user_coupon_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Warns on losing focus only for 1 to 5 characters; an empty field means no code
                // and is accepted.
                if (!hasFocus) {
                    if (user_coupon_value.getText().length() < 6 && user_coupon_value.getText().length() > 0) {
                        showMsg("请输入6位优惠码");
                    }
                }
            }
        });

        // 输入框内容监听
        user_coupon_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters triggers the refresh; initMyGold sends the field's text
                // as discount_code whenever it is non-empty.
                if (s.length() == 6) {
                    // 输满6位后刷新界面
                    Log.e("abc", "dbg afterTextChanged");
                    initMyGold(unitPrice, reserveTime, true);
                }

            }
        });
    }

    /**
     * Asks the merchant server for the code and time-slot discount rates for the current
     * reserveTime. Rates above zero enable the coupon title text; a zero code rate disables the
     * coupon field. The time rate is shown divided by 10 unless it is 0 or 100. Code "90002" opens
     * the login screen, other codes show the server message, and any parse failure, including a
     * null response, shows a generic error.
     */
    private void getMerchantDiscount() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_merchant_discount");
                param.put("merchant_id", serviceInfo.getMerchantId());// 商户id
                param.put("service_time", reserveTime);// 服务时间
                // The sign is computed from the entries already in the map, using the merchant id
                // as the second argument; a parameter put after this line would not be part of it.
                param.put("sign", StringUtil.getSignString(param, serviceInfo.getMerchantId()));


                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantsServerUrl + "/" + serviceInfo.getMerchantId());
                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {

                        // 更新折扣率
                        JSONObject resultData = jsonObject.getJSONObject("resultData");

                        discountCodeRate = resultData.getDouble("discountCodeRate");
                        discountTimeRate = resultData.getDouble("discountTimeRate");

                        if (discountCodeRate > 0) {
                            // Example: a rate of 90 displays as 9.0.
                            user_coupon_title.setText("使用优惠码（本店可享受" + (discountCodeRate / 10.0) + "折）");

                        } else {
                            // 不能使用优惠码时禁用输入框
                            user_coupon_value.setHint("");
                            user_coupon_value.setEnabled(false);
                        }
                        String str = "";
                        // Example: 85 becomes "%.1f" of 8.5, so the text reads 8.5折; 0 and 100
                        // both show the no-discount text.
                        if (0 != discountTimeRate && discountTimeRate != 100) {
                            str = "（该时段可享受" + String.format("%.1f", discountTimeRate / 10) + "折优惠）";
                        } else {
                            str = "（该时段无优惠）";
                        }
                        reserve_time_coupon.setText(str);

                    } else if (code.equals("90002")) {
                        startActivity(new Intent(SubmitServiceOrdersActivity.this, LoginActivity.class));

                    } else {
                        String msg = jsonObject.getString("message");
                        showMsg(msg);
                    }
                } catch (Exception e) {
                    showMsg("请求失败，请稍后重试");
                }
            }
        }.execute();
    }

    // 根据时间和可用金币价格来初始化优惠折扣信息
    private void initMyGold(final double unitPrice, final String reserveTime, boolean loadDialog) {
        if (loadDialog) {
            // Replaces the shared myDialog reference, which onPostExecute, initData and
            // handleGoldValueChanged later dismiss or hide.
            myDialog = new LoadingDialog(this, R.style.dialogNeed, "数据加载中...");
            myDialog.show();
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_my_gold_info");
                param.put("usercode", MyApplication.getInstance().getUsercode());
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                // A non-empty code wins: when one is present, service_time is not sent, so the
                // time-slot discount is not asked for.
                if (!TextUtils.isEmpty(user_coupon_value.getText().toString())) {
                    param.put("discount_code", user_coupon_value.getText().toString());// 根据有无折扣码传不同参数
                } else if (!TextUtils.isEmpty(reserveTime)) {
                    // Appends seconds so the server receives HH:mm:ss.
                    param.put("service_time", reserveTime + ":00");
                }
                if (serviceInfo != null) {
                    param.put("merchant_id", serviceInfo.getMerchantId());// 商户ＩＤ
                }
                //  指定技师
                if (!TextUtils.isEmpty(technicianId)) {
                    param.put("technician_id", technicianId);
                }
                if (!TextUtils.isEmpty(technicianId)) {
                    param.put("technician_id", technicianId);
                }

                // use_point and order_price come from the field usePoint and the passed-in price,
                // both as their Java string forms.
                param.put("use_point", usePoint + "");// 用户使用的金币数量
                param.put("order_price", unitPrice + "");// 订单总金额

                // Signed with an empty key, after every other parameter has been added.
                param.put("sign", StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.AccountsServerUrl);

                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr) {
                // The dialog is dismissed only when this call created one; refreshes from typing
                // rely on handleGoldValueChanged hiding it.
                if (loadDialog) {
                    myDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        System.out.println(resultData);

                        // 更新数据
                        coustomerGold = resultData.getInt("coustomerGold");// 可用金币
                        maxGoldNum = resultData.getInt("maxGoldNum");// 可使用金币
                        payAmount = resultData.getDouble("payAmount");// 应付款
                        discountAmount = resultData.getDouble("discountAmount");
                        goldDedutionAmount = resultData.getDouble("goldDedutionAmount");
                        // The total label takes the raw payAmount number, with no currency prefix.
                        coupon_allprice.setText("" + payAmount);

                        // techAddAmount and techOrigAddAmount are the technician surcharges; only
                        // the second is forwarded on submit.
                        techAddAmount = resultData.getDouble("techAddAmount");// 指定技师
                        techOrigAddAmount = resultData.getDouble("techAddOrigAmount");
                        // Runs after the gold counts are updated, since it reads them together
                        // with payType and min_point.
                        setGoldTxt(unitPrice);

                        // Each successful refresh rebuilds the item list: initData refetches the
                        // existing order, setView2 redraws from serviceInfo.
                        if (ordersInfo != null) {
                            initData();

                        } else {
                            setView2();

                        }

                    } else if (code.equals("90002")) {
                        startActivity(new Intent(SubmitServiceOrdersActivity.this, LoginActivity.class));

                    } else {
                        String msg = jsonObject.getString("message");
                        showMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("请求失败，请稍后重试");
                }
            }
        }.execute();
    }

    /**
     * Fetches the existing order's details with an xUtils POST to the orders URL plus the order
     * id, signed with the order id as key. On code "0" the details are parsed by OrderService and
     * drawn by setView1; either callback dismisses myDialog first.
     */
    private void initData() {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_order_detail"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", ordersInfo.getOrderId() + ""));

        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ordersInfo.getOrderId() + ""));

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl +
                        "/" + ordersInfo.getOrderId(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        myDialog.dismiss();
                        showMsg("请求失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("----------------order", responseInfo.result);
                        myDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");

                                ordersDetail = OrderService.JsonToOrderDetial(resultData);
                                setView1();
                            } else if (code.equals("90002")) {
                                startActivity(new Intent(SubmitServiceOrdersActivity.this, LoginActivity.class));

                            } else {
                                String msg = jsonObject.getString("message");
                                showMsg(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMsg("请求失败，请稍后重试");
                        }
                    }
                });
    }

    // 设置界面效果(售后界面)
    private void setView2() {
        // Fills the car and shop headers from carInfo and serviceInfo, then rebuilds the item list
        // from the service's detail set.
        Log.e("view", "setView2");
        // 车信息
        ((TextView) findViewById(R.id.order_reserve_service_cartype))// 品牌 系列 车型
                .setText(carInfo.getStyleYear() + " " + carInfo.getModel() + " " + carInfo.getBrand() + " " + carInfo.getSeries() + " " + carInfo.getSalesName());
        ((TextView) findViewById(R.id.order_reserve_service_carnum)).setText(carInfo.getLicenseNumber());// 车牌号

        // 商户信息
        ((TextView) findViewById(R.id.order_reserve_service_carshop)).setText(serviceInfo.getPlaceName());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_place)).setText(serviceInfo.getAddress());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_opentime)).setText(serviceInfo.getBusinessHours());

        // Stored in the field so setView can rebuild the same container when an item drops to
        // zero.
        layout = (LinearLayout) findViewById(R.id.service_order_item_layout);
        layout.removeAllViews();
        addDetailView();
    }

    /**
     * Recreates totalPriceArr and totalNumArr at the detail set's size and adds one OrderItemView
     * per entry, passing its index, the list size and this activity as callback. Example: an entry
     * priced 40 with count 3 stores 120 and 3 at its index.
     */
    private void addDetailView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        totalPriceArr = new double[serviceInfo.getDetailSet().size()];
        totalNumArr = new int[serviceInfo.getDetailSet().size()];
        for (int i = 0; i < serviceInfo.getDetailSet().size(); i++) {
            // 将新增的item的价格存在数组里
            totalPriceArr[i] = serviceInfo.getDetailSet().get(i).getPrice() * serviceInfo.getDetailSet().get(i).getCount();
            totalNumArr[i] = serviceInfo.getDetailSet().get(i).getCount();
            layout.addView(new OrderItemView(this, serviceInfo.getDetailSet().get(i), i,
                    serviceInfo.getDetailSet().size(), this, "service"), layoutParams);
        }
    }

    /**
     * Draws the existing order: car and shop text from ordersDetail and one item view per order
     * line. Prices come from each line's total and every line counts as 1. totalNumArr takes the
     * larger of the two list sizes, so with 2 order lines and 3 detail entries it holds {1, 1, 0}
     * and submit sees 2 items.
     */
    private void setView1() {
        Log.e("view", "setView1");
        // 车信息
        ((TextView) findViewById(R.id.order_reserve_service_cartype)).setText(ordersDetail.getCarModel());
        ((TextView) findViewById(R.id.order_reserve_service_carnum)).setText(ordersDetail.getLicenseNumber());

        // 商户信息
        ((TextView) findViewById(R.id.order_reserve_service_carshop)).setText(ordersDetail.getPlaceName());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_place)).setText(ordersDetail.getPlaceAddress());
        ((TextView) findViewById(R.id.order_reserve_service_carshop_opentime)).setText(ordersDetail.getBusinessHours());

        LinearLayout layout = (LinearLayout) findViewById(R.id.service_order_item_layout);
        layout.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        totalPriceArr = new double[ordersDetail.getOrderItemList().size()];
        totalNumArr = new int[Math.max(ordersDetail.getOrderItemList().size(), serviceInfo.getDetailSet().size())];
        for (int i = 0; i < ordersDetail.getOrderItemList().size(); i++) {
            totalPriceArr[i] = ordersDetail.getOrderItemList().get(i).getTotalPrice();
            totalNumArr[i] = 1;
            layout.addView(new OrderItemView(this, ordersDetail.getOrderItemList().get(i), i,
                    serviceInfo.getDetailSet().size(), this, "service"), layoutParams);
        }
    }

    /**
     * Opens a wheel picker preset to now plus 35 minutes. OK stores the picked time and, unless a
     * six-character code is entered, re-fetches the merchant discount and prices; cancel changes
     * nothing. show() does not block, so callers continue before the user picks.
     */
    private void showTimeDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        // Recomputes nowDate and the default reservation each time the picker opens.
        calendar = Calendar.getInstance();
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, hasTime);
        wheelMain.screenheight = screenInfo.getHeight();

        int Year = calendar.get(Calendar.YEAR);
        int Month = calendar.get(Calendar.MONTH);
        int Day = calendar.get(Calendar.DAY_OF_MONTH);

        int Hour = calendar.get(Calendar.HOUR_OF_DAY);
        int Minute = calendar.get(Calendar.MINUTE);

        calendar.set(Calendar.YEAR, Year);
        calendar.set(Calendar.MONTH, Month);
        calendar.set(Calendar.DAY_OF_MONTH, Day);
        calendar.set(Calendar.HOUR_OF_DAY, Hour);
        calendar.set(Calendar.MINUTE, Minute);

        calendar.add(Calendar.MINUTE, 35);// 预约点增加35分钟
        date = calendar.getTime();
        calendar.add(Calendar.MINUTE, -35);// 下单点
        nowDate = calendar.getTime();
        time = dateFormat.format(date);

        // Parsing the formatted string back drops seconds and milliseconds, so the wheel starts on
        // a whole minute.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // hasTime picks between the date-and-time and the date-only wheel.
        if (hasTime) {
            wheelMain.initDateTimePicker(year, month, day, hour, min);
        } else {
            wheelMain.initDateTimePicker(year, month, day);
        }

        View convertView = inflater.inflate(R.layout.time_dialog, null);

        new AlertDialog.Builder(this).setCustomTitle(convertView)
                .setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // getTime is read once for the field and again for the label.
                        reserveTime = wheelMain.getTime();
                        reserve_time.setText(wheelMain.getTime());// 更新了预约时间

                        // A full six-character code is priced by the code rather than the time, so
                        // only shorter or empty codes trigger a refresh for the new time.
                        if (TextUtils.isEmpty(user_coupon_value.getText().toString()) ||
                                user_coupon_value.getText().toString().length() != 6) {// 如果没有输入折扣码
                            getMerchantDiscount();

                            Log.e("abc", coupon_allprice.getText() + ":1:" + unitPrice);
                            initMyGold(unitPrice, reserveTime, true);

                            Log.e("abc", coupon_allprice.getText() + ":2:" + unitPrice);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).show();
    }

    /**
     * Despite its name, returns the gap in whole minutes. The dates are swapped if needed so the
     * result is never negative, and the millisecond difference is divided by 60000 and truncated:
     * 10:00 to 10:35 is 2,100,000 ms, giving 35.
     */
    public int getIntervalDays(Date startday, Date endday) {
        if (startday.after(endday)) {
            Date cal = startday;
            startday = endday;
            endday = cal;
        }
        long sl = startday.getTime();
        long el = endday.getTime();
        long ei = el - sl;
        System.out.println("ei============" + ei);
        return (int) (ei / (1000 * 60));
    }

    /**
     * Runs after onCreate and on every return from the phone or technician screen, so the gold
     * thresholds are reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGold();

    }

    /**
     * Both stay 0.0 until getGold succeeds; min_point gates gold use in initView,
     * handleGoldValueChanged and setGoldTxt.
     */
    double min_point;// 可使用金币的最低订单金额
    double max_ratio;// 金币最大抵扣比例

    /**
     * Loads the gold configuration from the common server through AccessWeb and parses
     * min_price_for_point and max_point_pay from strings into min_point and max_ratio. A JSON
     * error leaves the previous values.
     */
    public void getGold() {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_configs");
                param.put("sign", StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWeb(param, Constant.CommonsUrl);

                return resultStr;
            }

            @Override
            protected void onPostExecute(String result) {

                try {
                    JSONObject json = new JSONObject(result);

                    JSONObject jsonData = json.getJSONObject("resultData");

                    String minPrice = jsonData.getString("min_price_for_point");
                    String maxPoint = jsonData.getString("max_point_pay");
                    min_point = Double.parseDouble(minPrice);
                    max_ratio = Double.parseDouble(maxPoint);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }

    /**
     * Dispatches on view identity for fields and on view id for controls held only by the layout.
     */
    @Override
    public void onClick(View v) {
        // Turning gold on shows the amount row and resets usePoint to 0, with plus lit only when
        // gold is owned. Turning it off hides the row and sets the text to "0", which fires the
        // watcher and so refreshes prices when gold is owned.
        if (v == usegold_btn) {
            if (usegold_btn.isChecked()) {
                usegold_btn.setBackgroundResource(R.drawable.on);
                findViewById(R.id.submit_orders_dottedline_bk).setVisibility(View.VISIBLE);
                findViewById(R.id.submit_orders_goldnum_layout).setVisibility(View.VISIBLE);


                subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                if (coustomerGold > 0) {

                    add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
                }
                usePoint = 0;// 金币默认值
                subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
            } else {
                usegold_btn.setBackgroundResource(R.drawable.off);
                findViewById(R.id.submit_orders_goldnum_layout).setVisibility(View.GONE);
                findViewById(R.id.submit_orders_dottedline_bk).setVisibility(View.GONE);
                usePoint = 0;// 金币默认值
                goldnum_txt.setText("0");

            }
        } else if (v == subtract_goldnum) {
            // With no gold, the buttons only stay grey and nothing is sent.
            if (coustomerGold == 0) {
                add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);

            } else {
                // Decrements from the text, never below 0: "1" becomes "0" and greys the minus
                // icon.
                usePoint = Util.parseInt(goldnum_txt.getText().toString());
                if (usePoint <= 0) {
                    usePoint = 0;
                    subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                } else {
                    usePoint -= 1;
                    if (usePoint <= 0) {

                        usePoint = 0;
                        subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                    }
                }
                // setText runs the watcher at once, so handleGoldValueChanged sends its own
                // refresh before the one with the dialog below.
                goldnum_txt.setText(usePoint + "");

                Spannable spanText = (Spannable) goldnum_txt.getText();
                Selection.setSelection(spanText, goldnum_txt.getText().length());

                Log.e("abc", "dbg subtractgold");
                initMyGold(unitPrice, reserveTime, true);
            }
        } else if (v == add_goldnum) {
            // Increments from the text, stopping at coustomerGold or at maxGoldNum: with
            // maxGoldNum 10, "9" becomes "10" and greys plus, and "10" stays "10".
            usePoint = Util.parseInt(goldnum_txt.getText().toString());
            if (coustomerGold == 0) {
                subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
            } else {
                if (usePoint == coustomerGold) {
                    usePoint = coustomerGold;
                    add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                } else {

                    if (usePoint >= maxGoldNum) {
                        usePoint = maxGoldNum;
                        add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                    } else {
                        usePoint += 1;
                        if (usePoint >= maxGoldNum) {
                            add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                        }
                    }
                }

                goldnum_txt.setText(usePoint + "");

                Spannable spanText = (Spannable) goldnum_txt.getText();
                Selection.setSelection(spanText, goldnum_txt.getText().length());

                initMyGold(unitPrice, reserveTime, true);
            }
        } else if (v == submit_orders) {
            // autoSetTime fills reserveTime at creation, so this branch needs an empty time
            // string; it still starts a refresh.
            if (TextUtils.isEmpty(reserveTime)) {
                showMsg("请选择预约时间");
                initMyGold(unitPrice, reserveTime, true);
            } else if (!NetWorkUtil.isNetworkAvailable(this)) {
                showMsg("当前网络异常，请检查网络设置！");

            } else {

                //判断用户购买数量与否
                int num = 0;
                // totalNumArr holds counts from the last list build, so a list whose counts sum to
                // 0 is rejected.
                for (int i = 0; i < totalNumArr.length; i++) {
                    num += totalNumArr[i];
                }
                if (num <= 0) {
                    showMsg("请输入购买数量");
                    return;
                }
                //判断预约时间
                try {
                    Date reserve_time = dateFormat.parse(reserveTime);
                    // nowDate is reset to the moment of submitting, so the gap is measured from now.
                    nowDate = new Date();
                    int interval = getIntervalDays(nowDate, reserve_time);
                    // The default reservation is 35 minutes after it was set, which leaves 5 minutes
                    // of slack over this 30-minute minimum.
                    if (!reserve_time.after(nowDate) || interval < 30) {
                        showMsg("预约时间必须比当前时间晚30分钟");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // 所有判断条件通过之后，提交订单
                submitOrder();

            }

        } else if (v.getId() == R.id.back_ll) {
            finish();
        } else if (v.getId() == R.id.order_reserve_service_time_layout) {
            // The picker does not block, so this refresh runs at once with the reservation held
            // before the user picks.
            showTimeDialog();
            // 刷新现金
            initMyGold(unitPrice, reserveTime, true);

        } else if (v.getId() == R.id.submit_orders_binding_phone_layout) {
            // Request code 0; onActivityResult shows the returned phone number masked.
            Intent intm = new Intent(this, ModificationMyMsg.class);
            intm.putExtra("Tag", "phone");
            intm.putExtra("fromFlag", "binding_phone");
            startActivityForResult(intm, 0);
        } else if (v == payTypeLayout) {
            // Online pay refreshes as it is; offline pay resets usePoint first, and the refresh's
            // setGoldTxt then zeroes and disables the gold controls.
            new AlertDialog.Builder(this)
                    .setTitle("支付方式")
                    .setItems(new String[]{"线上支付", "线下支付"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        payType = 0;
                                        payTypeTxt.setText("线上支付");
                                        // 刷新现金金币值
                                        Log.e("abc", "dbg paytype");
                                        initMyGold(unitPrice, reserveTime, true);
                                    } else {
                                        payType = 1;
                                        payTypeTxt.setText("线下支付");
                                        usePoint = 0;// 当选择线下支付，默认不使用金币
                                        initMyGold(unitPrice, reserveTime, true);
                                    }
                                }
                            }).show();
        } else if (v == order_pay_appoint_tech_layout) {
            // 启动指定技师页面
            Intent intent = new Intent(SubmitServiceOrdersActivity.this, SelectTechActivity.class);
            // Request code 1 opens technician selection for this merchant, passing
            // tempDisTotalPrice as text.
            intent.putExtra("merchant_id", serviceInfo.getMerchantId());
            intent.putExtra("actualPay", tempDisTotalPrice + "");

            startActivityForResult(intent, 1);

        }
    }

    /**
     * Handles only RESULT_OK. Code 0 shows the new phone masked. Code 1 with data shows the
     * technician's name and surcharge rate, stores the id both as the label's tag, read by
     * submitOrder, and in technicianId, read by initMyGold; without data both are cleared. Both
     * cases refresh prices.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String phone = data.getExtras().getString("phone");
                binding_phone.setText(getPhone(phone));

            } else if (1 == requestCode) {
                if (data != null) {

                    TechnicianInfo technicianInfo = (TechnicianInfo) data.getSerializableExtra("technicianInfo");
                    order_pay_appoint_tech_select.setText(technicianInfo.getRealname() + "  +" + technicianInfo.getPriceAdditionRate() + "%");
                    order_pay_appoint_tech_select.setTag(technicianInfo.getTechnicianId());
                    technicianId = technicianInfo.getTechnicianId();
                    Log.e("abc", "dbg onactivityresult");
                    initMyGold(unitPrice, reserveTime, true);
                } else {
                    order_pay_appoint_tech_select.setText("无指定技师");
                    order_pay_appoint_tech_select.setTag(null);
                    technicianId = null;
                    initMyGold(unitPrice, reserveTime, true);
                }
            }
        }
    }

    /**
     * Sent as technician_id by initMyGold when non-empty.
     */
    String technicianId;
    double techAddAmount;
    double techOrigAddAmount;
    /**
     * Shared loading dialog; replaced whenever a refresh with dialog or a submit starts.
     */
    LoadingDialog myDialog;
    /**
     * Added to the base price only in initView's starting total.
     */
    double tech_price = 0.00;

    /**
     * Posts the new order. The button stays disabled until the response arrives. Parameters cover
     * gold, optional discount code, car, technician, merchant, time, mileage, pay mode and the
     * maintenance and service arrays, then a sign. On code "0", online pay opens the confirmation
     * screen and finishes; offline pay opens the order list.
     */
    private void submitOrder() {// 下单POST

        myDialog = new LoadingDialog(this, R.style.dialogNeed, "订单提交中...");
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        submit_orders.setEnabled(false);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<String, String>();

                param.put("operate", "POST");
                param.put("request_content", "add_maintenance_order");
                // Uses the field's text, not usePoint, so the amount shown is the amount sent.
                param.put("use_points", goldnum_txt.getText().toString());// 使用金币数
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                param.put("usercode", MyApplication.getInstance().getUsercode());


                // The code is sent only if the merchant allows codes and the field is not empty.
                if (discountCodeRate > 0 && !TextUtils.isEmpty(user_coupon_value.getText())) { // 如果能用折扣码 且输入框有值，则加上折扣码
                    param.put("discount_code", user_coupon_value.getText().toString());
                }
                param.put("platform", "android");

                // A known car id is enough; otherwise the plate and liyang id describe the car,
                // with a null liyang id sent as "".
                if (!TextUtils.isEmpty(carInfo.getCarId())) {
                    param.put("car_id", carInfo.getCarId());

                } else {
                    param.put("license_number", carInfo.getLicenseNumber());

                    param.put("liyang_id", carInfo.getLiyangId() == null ? "" : carInfo.getLiyangId());
                }
                // The tag holds the technician id set in onActivityResult; with no technician
                // chosen it is null and nothing is sent.
                if (order_pay_appoint_tech_select.getTag() != null)
                    param.put("technician_id", order_pay_appoint_tech_select.getTag().toString());
                param.put("merchant_id", serviceInfo.getMerchantId());
                param.put("service_time", reserveTime + ":00");
                param.put("current_mileage", car_mileage);// 当前公里数

                // 是否线下支付 0：线上支付 1：线下支付
                param.put("pay_offline", payType + "");

                JSONArray maintainsArray = new JSONArray();
                JSONArray servicesArray = new JSONArray();


                // 带tag进入时按服务类型区分保养和服务项目
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("tag"))) {
                    try {
                        for (int i = 0; i < serviceInfo.getDetailSet().size(); i++) {

                            String id = serviceInfo.getDetailSet().get(i).getTypeId();
                            if ("保养".equals(serviceInfo.getDetailSet().get(i).getServiceType())) {
                                JSONObject object = new JSONObject();
                                object.put("id", Util.parseInt(id));
                                object.put("count", totalNumArr[i]);
                                maintainsArray.put(object);
                            } else {
                                JSONObject object = new JSONObject();
                                object.put("id", Util.parseInt(id));
                                object.put("count", totalNumArr[i]);
                                servicesArray.put(object);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 补充数据（下单）

                for (int i = 0; i < serviceInfo.getDetailSet().size(); i++) {
                    // The try sits inside the loop, so a failure skips only the current entry.
                    try {
                        if (!TextUtils.isEmpty(maintain_items)) {
                            // 拆分ID
                            for (int j = 0; j < maintain_items.split(",").length; j++) {
                                if (maintain_items.split(",")[j].equals(serviceInfo.getDetailSet().get(i).getTypeId() + "")) {
                                    JSONObject object = new JSONObject();
                                    object.put("id", Util.parseDouble(serviceInfo.getDetailSet().get(i).getTypeId()));
                                    object.put("count", totalNumArr[i]);
                                    maintainsArray.put(object);
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(serviceInfo.getServiceIdList())) {
                            for (int j = 0; j < serviceInfo.getServiceIdList().split(",").length; j++) {
                                String id = serviceInfo.getServiceIdList().split(",")[j];
                                if (id.equals(serviceInfo.getDetailSet().get(i).getTypeId() + "")) {
                                    JSONObject object = new JSONObject();
                                    object.put("id", Util.parseInt(id));
                                    object.put("count", totalNumArr[i]);
                                    servicesArray.put(object);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Empty arrays are left out of the request rather than sent as "[]".
                if (maintainsArray.length() > 0) {

                    Log.e("=======maintainsArray=======", maintainsArray.toString());
                    param.put("maintains", maintainsArray.toString());
                }
                if (servicesArray.length() > 0) {

                    Log.e("=======servicesArray=======", servicesArray.toString());
                    param.put("services", servicesArray.toString());
                }

                // Signed last, after every other parameter is in the map.
                param.put("sign", StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.OrdersServerUrl);

                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr) {
                // Closes the dialog and re-enables submit before parsing, so any outcome leaves
                // the button usable.
                myDialog.cancel();
                myDialog.dismiss();
                submit_orders.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        System.out.println(resultData);


                        //　“线上支付”跳转订单确认界面
                        if (payType == 0) {

                            // A success without orderId throws, which the catch below turns into
                            // the generic error.
                            int orderId = resultData.getInt("orderId");
                            // 订单确认界面

                            Intent intent = new Intent(SubmitServiceOrdersActivity.this, ConfirmServiceOrdersActivity.class);
                            intent.putExtra("carInfo", carInfo);
                            intent.putExtra("serviceInfo", serviceInfo);
                            intent.putExtra("car_mileage", car_mileage);
                            intent.putExtra("reserveTime", reserveTime);// 预约时间
                            intent.putExtra("payAmount", payAmount);// 合计金单额
                            intent.putExtra("unitPrice", unitPrice);// 订单总金额
                            // 指定技师
                            intent.putExtra("techAddAmount", techOrigAddAmount);
                            // The counts travel as an extra as well as staying in the static
                            // array.
                            intent.putExtra("totalNumArr", totalNumArr);// 购买数量
                            intent.putExtra("orderId", orderId + "");// 订单ＩＤ
                            intent.putExtra("discountAmount", discountAmount);// 折扣码抵扣金额
                            intent.putExtra("goldDedutionAmount", goldDedutionAmount);// 用户使用的金币价格
                            // 指定技师
                            intent.putExtra("tech", order_pay_appoint_tech_select.getText().toString());
                            // 优惠码
                            intent.putExtra("discount_code", user_coupon_value.getText().toString());

                            startActivity(intent);// 跳转
                            finish();
                        }
                        // 　跳转到订单列表
                        else{
                            // The offline branch does not finish this activity.
                            Intent intent = new Intent(SubmitServiceOrdersActivity.this, MyOrdersActivity.class);
                            intent.putExtra("order_category", MyOrdersActivity.CAR_SERVER_ORDERS);
                            startActivity(intent);// 跳转
                        }

                    } else if (code.equals("90002")) {
                        startActivity(new Intent(SubmitServiceOrdersActivity.this, LoginActivity.class));

                    } else {
                        // 显示返回的错误信息
                        String msg = jsonObject.getString("message");
                        showMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("请求失败，请稍后重试");
                }
            }
        }.execute();
    }

    /**
     * Static, so shared by every instance and kept after this activity ends; each list build
     * replaces them, and submit reads the latest.
     */
    public static int[] totalNumArr;
    public static double[] totalPriceArr;

    /**
     * Writes the gold summary label and sets the gold controls for the current pay type. Online
     * pay below min_point forces "0" and disables them, otherwise enables them with icons from the
     * text against maxGoldNum; no gold disables them as well. Offline pay always zeroes and
     * disables them. Example: 50 gold and price 80 with min_point 100 gives the "本单不可使用金币" text.
     */
    private void setGoldTxt(double unitPrice) {
        String str;
        if (coustomerGold == 0) {
            str = "（您共有" + coustomerGold + "金币）";
        } else {
            str = "（您共有" + coustomerGold + "金币，本单可使用" + maxGoldNum + "金币）";
        }
        if (payType == 0) {
            if (unitPrice < min_point) {
                if (coustomerGold == 0) {
                    str = "（你共有" + coustomerGold + "金币）";
                } else {
                    str = "（你共有" + coustomerGold + "金币，本单不可使用金币）";
                }
                subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                // The text is set only when it is not already "0", because setText fires the
                // watcher, whose refresh calls this method again; the guard ends that cycle.
                if (!"0".equals(goldnum_txt.getText().toString())) {
                    goldnum_txt.setText("0");
                }
                add_goldnum.setEnabled(false);
                add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
                subtract_goldnum.setEnabled(false);
                goldnum_txt.setEnabled(false);
                goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);// 灰色的

            } else {
                if (Util.parseInt(goldnum_txt.getText().toString()) > 0) {
                    subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);// 高亮
                }
                if (Util.parseInt(goldnum_txt.getText().toString()) >= maxGoldNum) {
                    add_goldnum.setBackgroundResource(R.drawable.add_g_icon);// 灰色
                } else {
                    add_goldnum.setBackgroundResource(R.drawable.add_o_icon);// 高亮
                }
                add_goldnum.setEnabled(true);
                subtract_goldnum.setEnabled(true);
                goldnum_txt.setEnabled(true);
                goldnum_txt.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);

            }

            // Checked after the price branch, so owning no gold disables the controls even above
            // min_point.
            if (coustomerGold == 0) {
                subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
                add_goldnum.setBackgroundResource(R.drawable.add_g_icon);

                if (!"0".equals(goldnum_txt.getText().toString())) {
                    goldnum_txt.setText("0");
                }
                add_goldnum.setEnabled(false);
                subtract_goldnum.setEnabled(false);
                goldnum_txt.setEnabled(false);

            }
        } else {
            str = "线下支付订单，不能使用金币抵扣";
            subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
            if (!"0".equals(goldnum_txt.getText().toString())) {
                goldnum_txt.setText("0");
            }
            add_goldnum.setBackgroundResource(R.drawable.add_g_icon);

            add_goldnum.setEnabled(false);
            subtract_goldnum.setEnabled(false);
            goldnum_txt.setEnabled(false);
            goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);// 灰色的

        }
        ((TextView) findViewById(R.id.submit_orders_allgoldnum_txt)).setText(str);
    }


    /**
     * max_ratio times the price divided by 0.14, rounded up: ratio 0.5 on a price of 100 gives
     * 357.14..., returned as 358.
     */
    private int getMaxGoldNum(double totalPrice) {
        double num = max_ratio * totalPrice / (0.14);
        int n = (int) Math.ceil(num);
        return n;
    }

    /**
     * Keeps the first 3 and the characters at 7 to 10, masking 3 to 6: "12345678901" becomes
     * "123****8901". Needs at least 11 characters; anything after the 11th is dropped.
     */
    private String getPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    private void showMsg(String msg) {
        Toast.makeText(SubmitServiceOrdersActivity.this, msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Back finishes the activity and still passes the event on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
