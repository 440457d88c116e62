/*
 * Builds and submits a maintenance order that can combine service items with purchased parts,
 * showing prices, freight, coupon and gold-coin deductions. onCreate reads the car, service,
 * optional existing order and parts from the intent, then sets a default reservation time. That
 * fetches the merchant discount, which then requests the price quote in initMyGold; the quote's
 * result loads either the existing order (initData, setView1) or the local item list (setView2,
 * addDetailView). Quantity edits return through the setView callback and re-request the quote. The
 * static totalPriceArr and totalNumArr hold per-row totals and counts, services first then parts,
 * and submitOrder reads them.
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
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.PartsPriceItem;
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
 * All view clicks are routed to the single onClick below, which dispatches by view identity or id.
 * The CallInterface implementation is the setView callback that is handed to each OrderItemView
 * row.
 */
public class SubmitServicePartOrdersActivity extends BaseActivity implements View.OnClickListener,CallInterface
{
    private TextView binding_phone;
    private ImageView subtract_usePoint;
    private ImageView add_usePoint;
    private TextView usePoint_txt;
    private Button submit_orders;

    /**
     * Car and shop/service data passed in by the caller. serviceInfo's detail set is edited in
     * place when rows change quantity or are removed.
     */
    MyCarInfo carInfo;
    ServiceInfo serviceInfo;
    String car_mileage;
    private TextView reserve_time;
    private TextView reserve_time_coupon;
    private RelativeLayout reserve_time_layout;
    LinearLayout layout;
    /**
     * Shared static arrays with one slot per listed row: service rows first at 0..serviceLength-1,
     * part rows after them from serviceLength onward. Because they are static, item views and
     * submitOrder read the same counts, and onCreate nulls them so values left by an earlier
     * instance are not reused.
     */
    public static double[] totalPriceArr;
    public static int[] totalNumArr;
    /**
     * Number of gold coins the user chose to spend. It is sent as use_point on every quote and
     * kept within maxGoldNum and coustomerGold by the plus button and MyTextChangedListener.
     */
    int usePoint=0;
    //打折码打折率
    double discountCodeRate=0;
    //时间打折率
    double discountTimeRate=0;
    String couponType="";
    /**
     * Freight tariff inputs for StringUtil.getFee. They are read from the intent only when a part
     * list is present; otherwise they stay 0 and allWeight stays 0, so fee stays 0.
     */
    double logistic_first_weight=0;
    double logistic_first_price=0;
    double logistic_renewal_weight=0;
    double logistic_renewal_price=0;
    double allWeight=0;
    private TextView payTypeTxt;
    private String placeName;
    /**
     * 0 means online payment and 1 offline. It is sent as pay_offline, and when it is 1 it locks
     * coin use in setGoldTxt and routes a successful submission to the order list.
     */
    private int payType;
    private RelativeLayout payTypeLayout,order_pay_appoint_tech_layout;
    private TextView order_pay_appoint_tech_select;
    OrdersInfo ordersInfo;
    String maintain_items;
    String service_items;
    private TextView price_info;
    private TextView coupon_allprice;
    private TextView user_coupon_title;
    private TextView user_coupon_value;
    /**
     * Set from the technician picker result. When non-empty it is added to the quote request, so
     * the server's figures can include the technician surcharge.
     */
    String technicianId;
    /**
     * Quote results copied from get_my_gold_info in initMyGold. payAmount is what the price labels
     * show after setGoldTxt, and setGoldTxt may lower maxGoldNum to coustomerGold.
     */
    double maxGoldNum,discountAmount,payAmount,goldDedutionAmount,partOrderPrice,serviceOrderPrice,techAddOrigAmount,techAddAmount;
    double coustomerGold;
    private ToggleButton usegold_btn;
    OrdersDetail ordersDetail;
    PartsPriceItem partsPrice;
    /**
     * unitPrice is services plus parts plus freight before any discount, recomputed whenever
     * counts change. It is compared with min_point to decide whether coins may be used.
     */
    double unitPrice,fee;
    double timeDisTotalPrice=0;
    /**
     * Minute-precision pattern shared by the default time, the picker and submission; the requests
     * append ":00" for seconds.
     */
    DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Calendar calendar;
    WheelMain wheelMain;
    private boolean hasTime=true;
    /**
     * date is the chosen reservation time and nowDate a reference "now". onClick replaces nowDate
     * with the real current time before running the 30-minute check.
     */
    Date date,nowDate;
    private String time;
    /**
     * Reservation string in dateFormat's pattern. If it is empty, submission is blocked. It is
     * sent with the quote only when no discount code is typed.
     */
    String reserveTime;
    String actualPay = "";
    private String Maintenance;
    /**
     * min_point and max_ratio come from getGold's configuration call and stay 0 until that call
     * answers. tech_price is never reassigned in this class, so it stays 0, and swapPrice is
     * written only by setPayPrice.
     */
    double swapPrice=0,min_point,max_ratio,tech_price=0;
    /**
     * Single loading dialog shared by initMyGold, initData and submitOrder. Each new dialog
     * replaces the reference, so callbacks dismiss whichever dialog was created last.
     */
    LoadingDialog myDialog;
    /**
     * Parts bought together with the service, each with a price, weight and selected count. A row
     * is removed from this list when its count drops to zero.
     */
    ArrayList<PartEntity> goodsPriceDetailList=new ArrayList<PartEntity>();



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_service_orders);
        // The static arrays survive across activity instances, so they are cleared before any view
        // or click reads them.
        totalPriceArr = null;
        totalNumArr = null;
        // getExtras() is dereferenced with no null check here and below, so the launching intent
        // must carry extras. orderDetail may be absent; ordersInfo is then null and the new-order
        // path is used.
        carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
        serviceInfo = (ServiceInfo) getIntent().getExtras().get("serviceInfo");
        car_mileage= getIntent().getStringExtra("car_mileage");
        ordersInfo= (OrdersInfo) getIntent().getExtras().getSerializable("orderDetail");
        maintain_items = getIntent().getExtras().getString("maintain_items");
        service_items = getIntent().getExtras().getString("service_items");
        placeName = getIntent().getExtras().getString("placeName");
        // Freight settings and weight are read only together with the part list, so a service-only
        // order keeps them at 0.
        if (getIntent().getExtras().get("goodsPriceDetailList")!=null){
            goodsPriceDetailList= (ArrayList<PartEntity>) getIntent().getExtras().get("goodsPriceDetailList");
            logistic_first_price = getIntent().getExtras().getDouble("logistic_first_price",0);
            logistic_first_weight = getIntent().getExtras().getDouble("logistic_first_weight",0);
            logistic_renewal_weight= getIntent().getExtras().getDouble("logistic_renewal_weight",0);
            logistic_renewal_price = getIntent().getExtras().getDouble("logistic_renewal_price",0);
            allWeight=getIntent().getExtras().getDouble("allWeight",0);
            Log.e("allWeight======",""+allWeight);
        }
        // initView must run before autoSetTime, because autoSetTime writes into reserve_time,
        // which initView looks up.
        initView();
        autoSetTime();
    }

    /**
     * Sets the default reservation to now plus 35 minutes, e.g. 14:50 gives 15:25. That clears the
     * 30-minute minimum onClick enforces for service-only orders. It then asks for that slot's
     * merchant discount.
     */
    private void autoSetTime()
    {
        calendar= Calendar.getInstance();
        int years=calendar.get(Calendar.YEAR);
        int months=calendar.get(Calendar.MONTH);
        int days=calendar.get(Calendar.DAY_OF_MONTH);
        int hours=calendar.get(Calendar.HOUR_OF_DAY);
        int mins=calendar.get(Calendar.MINUTE);
        // Each field is set back to the value just read, leaving the calendar at the current time;
        // seconds and milliseconds are untouched.
        calendar.set(Calendar.YEAR,years);
        calendar.set(Calendar.MONTH,months);
        calendar.set(Calendar.DAY_OF_MONTH,days);
        calendar.set(Calendar.HOUR_OF_DAY,hours);
        calendar.set(Calendar.MINUTE,mins);
        calendar.add(Calendar.MINUTE,35);
        date=calendar.getTime();
        // Stepping back 35 minutes gives nowDate the current time while date keeps the later slot.
        calendar.add(Calendar.MINUTE,-35);
        nowDate=calendar.getTime();
        time=dateFormat.format(date);
        reserveTime=time;
        reserve_time.setText(time);
        // Starts the request chain: the discount callback calls initMyGold, and the quote's result
        // fills the item list.
        getMerchantDiscount(reserveTime);
    }

    /**
     * Looks up views and wires listeners, computes the initial freight and part subtotal, and
     * writes provisional price labels. setGoldTxt overwrites those labels once the quote arrives.
     */
    private void initView()
    {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title1_txt)).setText("提交订单");
        findViewById(R.id.back_ll).setOnClickListener(this);
        findViewById(R.id.order_service_body_layout).setVisibility(View.VISIBLE);
        price_info= (TextView) findViewById(R.id.price_info);
        //订单总价钱
        coupon_allprice = (TextView) findViewById(R.id.submit_orders_coupon_allprice);
        user_coupon_title = (TextView) findViewById(R.id.submit_orders_user_coupon_title);
        user_coupon_value= (TextView) findViewById(R.id.submit_orders_user_coupon_value);
        user_coupon_value.setBackgroundResource(0);
        payTypeLayout= (RelativeLayout) findViewById(R.id.order_pay_type_layout);
        payTypeTxt= (TextView) findViewById(R.id.order_pay_type_txt);
        payTypeLayout.setOnClickListener(this);
        order_pay_appoint_tech_layout= (RelativeLayout) findViewById(R.id.order_pay_appoint_tech_layout);
        order_pay_appoint_tech_select= (TextView) findViewById(R.id.order_pay_appoint_tech_select);
        order_pay_appoint_tech_layout.setOnClickListener(this);

        usegold_btn= (ToggleButton) findViewById(R.id.submit_orders_usegold_btn);
        usegold_btn.setOnClickListener(this);
        subtract_usePoint= (ImageView) findViewById(R.id.submit_orders_subtract_goldnum);
        add_usePoint= (ImageView) findViewById(R.id.submit_orders_add_goldnum);
        usePoint_txt= (TextView) findViewById(R.id.submit_orders_goldnum_txt);
        usePoint_txt.setText("0");
        // The watcher clamps and normalises the typed coin count and then requests a new quote;
        // see MyTextChangedListener.
        usePoint_txt.addTextChangedListener(new MyTextChangedListener(usePoint_txt));
        subtract_usePoint.setOnClickListener(this);
        add_usePoint.setOnClickListener(this);

        binding_phone = (TextView) findViewById(R.id.submit_orders_binding_phone);
        // getPhone needs at least 11 characters, and getCoustomerInfo may not be loaded yet. Any
        // exception simply leaves the phone label as it was.
        try{
            binding_phone.setText(getPhone(MyApplication.getInstance().getCoustomerInfo().getMobile()));
        }catch (Exception e){
        }

        submit_orders = (Button) findViewById(R.id.submit_orders);
        submit_orders.setOnClickListener(this);

        reserve_time = (TextView) findViewById(R.id.order_reserve_service_time);
        reserve_time_coupon = (TextView) findViewById(R.id.order_reserve_service_time_coupon);
        reserve_time_coupon.setText("");
        reserve_time_layout = (RelativeLayout) findViewById(R.id.order_reserve_service_time_layout);
        reserve_time_layout.setOnClickListener(this);
        findViewById(R.id.submit_orders_binding_phone_layout).setOnClickListener(this);
        // Freight applies only when the parts come from a different place than the service shop
        // and there is weight. The same place or zero weight gives fee 0.
        if (!serviceInfo.getPlaceName().equals(placeName) && allWeight!=0){
            fee=StringUtil.getFee(allWeight,logistic_first_weight,logistic_first_price,logistic_renewal_weight,logistic_renewal_price);
        }else{
            fee=0;
        }

        Log.d("--------------fee",""+fee);

        // A non-empty part list reveals the parts merchant row, labelled with the placeName extra.
        int length = goodsPriceDetailList.size();
        if(length!=0){
            findViewById(R.id.submit_orders_arrow_icon111).setVisibility(View.INVISIBLE);
            findViewById(R.id.order_pay_merchent_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.order_pay_merchent_arrow).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.order_pay_merchent)).setText(getIntent().getStringExtra("placeName"));

        }
        // Adds price × selected count onto partOrderPrice, which is still 0 here. For example,
        // parts at 30 × 2 and 15 × 1 give 75.
        for (int i = 0;i<length;i++){
            partOrderPrice += goodsPriceDetailList.get(i).getPrice()*goodsPriceDetailList.get(i).getSelectCount();
        }
        // When ordersInfo is present, an existing order is being paid, and its order price takes
        // the place of the service total.
        if(ordersInfo!=null){
            
            if(length>0){
                // Rounds to cents by scaling. With tech_price 0, an order price of 100 and parts
                // of 23.456, 123.456 × 100 = 12345.6 rounds to 12346, then ÷ 100 gives 123.46.
                // goldDedutionAmount is still 0 at this point.
                price_info.setText("￥"+(Math.round(((ordersInfo.getOrderPrice()*(100+tech_price)/100+partOrderPrice)*100))*1.0/100)+"(折扣价) +"+fee+"(运费)-"+goldDedutionAmount+"(金币抵扣)");
            }else{
                price_info.setVisibility(View.GONE);
            }
            // With tech_price at 0 the else branch runs, so the label shows order price + parts +
            // freight.
            if(tech_price!=0){
                coupon_allprice.setText("￥"+Util.roundOff(ordersInfo.getOrderPrice()*tech_price+partOrderPrice+fee-goldDedutionAmount));
            }else{
                coupon_allprice.setText("￥"+Util.roundOff(ordersInfo.getOrderPrice()+partOrderPrice+fee-goldDedutionAmount));
            }

            // serviceOrderPrice is the sum of count × price over the service detail set, whatever
            // the existing order's own price is.
            double serviceTotalPriceTemp = 0;
            //总总价钱
            for (int i=0;i<serviceInfo.getDetailSet().size();i++)
            {
                double price = serviceInfo.getDetailSet().get(i).getPrice();
                serviceTotalPriceTemp+=(serviceInfo.getDetailSet().get(i).getCount()*price);
            }
            serviceOrderPrice = serviceTotalPriceTemp;
            // For an existing order, unitPrice uses the order's price instead of the detail-set
            // sum.
            unitPrice = ordersInfo.getOrderPrice()+partOrderPrice+fee;
        }else{
            if(length>0){
                price_info.setText("￥"+Util.roundOff(serviceInfo.getTotalPrice()+partOrderPrice+tech_price)+"(折扣价) +"+fee+"(运费)");
            }else{
                price_info.setVisibility(View.GONE);
            }
            if(tech_price!=0){
                coupon_allprice.setText("￥"+Util.roundOff(serviceInfo.getTotalPrice()*tech_price+partOrderPrice+fee));
            }else{
                coupon_allprice.setText("￥"+Util.roundOff(serviceInfo.getTotalPrice()+partOrderPrice+fee));
            }

            double serviceTotalPriceTemp = 0;
            //总总价钱
            for (int i=0;i<serviceInfo.getDetailSet().size();i++)
            {
                double price = serviceInfo.getDetailSet().get(i).getPrice();
                serviceTotalPriceTemp+=(serviceInfo.getDetailSet().get(i).getCount()*price);
            }
            serviceOrderPrice = serviceTotalPriceTemp;
            // Example: service total 200, parts 75 and fee 12 give a unitPrice of 287.
            unitPrice = serviceInfo.getTotalPrice()+partOrderPrice+fee;
        }
        // getGold runs from onResume, after onCreate, so min_point still holds its initial 0 at
        // this point. setGoldTxt repeats this check each time a quote arrives.
        if(unitPrice<min_point){
            subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
            add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
            add_usePoint.setEnabled(false);
            subtract_usePoint.setEnabled(false);
            usePoint_txt.setEnabled(false);
            usePoint_txt.setBackgroundResource(R.drawable.disable_edittext);
        }

        // Warns when focus leaves a partly typed code of 1 to 5 characters. An empty or complete
        // code passes silently.
        user_coupon_value.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus == false)
                {
                    if (user_coupon_value.getText().length() < 6 && user_coupon_value.getText().length() > 0)
                    {
                        showMsg("请输入6位优惠码");
                    }
                }
            }
        });
        user_coupon_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A quote is requested only when exactly six characters are present, so the code
                // goes to the server once it is complete and shorter edits send nothing.
                if (s != null && s.length() == 6)
                {
                    initMyGold(true);
                }
            }

        });
    }

    /**
     * Fetches the merchant's discount-code and time-slot rates for serviceTime and updates the
     * coupon title and the time hint. It then requests a fresh quote in every case, even when the
     * response cannot be parsed.
     */
    private void getMerchantDiscount(final String serviceTime)
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_merchant_discount");
                param.put("merchant_id",serviceInfo.getMerchantId());
                param.put("service_time",serviceTime);
                // The signature covers every parameter put so far, so sign must be added last;
                // here the merchant id is the extra key argument.
                param.put("sign", StringUtil.getSignString(param, serviceInfo.getMerchantId()));

                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantsServerUrl + "/" + serviceInfo.getMerchantId());
                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    if (code.equals("0"))
                    {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        System.out.println("get_merchant_discount===="+resultData);
                        // Rates arrive as integers and are shown divided by 10, e.g. 85 displays
                        // as 8.5 before 折. If discountTimeRate is missing, the inner catch ignores
                        // it and the previous value is kept.
                        discountCodeRate = resultData.getInt("discountCodeRate");
                        try
                        {
                            discountTimeRate = resultData.getInt("discountTimeRate");
                            Log.e("discountTimeRate===",""+discountTimeRate);
                        }catch (Exception e)
                        {

                        }

                        // A code rate of zero disables the coupon field, so no discount code can
                        // be typed for this merchant.
                        if (discountCodeRate > 0)
                        {
                            user_coupon_title.setText("使用优惠码（本店可享受" + discountCodeRate/10.0 + "折）");
                        }else
                        {
                            user_coupon_value.setHint("");
                            user_coupon_value.setEnabled(false);
                        }

                        // Both 0 and 100 are displayed as no time-slot discount.
                        if (discountTimeRate == 0 || discountTimeRate == 100)
                        {
                            reserve_time_coupon.setText("(该时段无优惠)");
                        }else
                        {
                            reserve_time_coupon.setText("(该时段可享受" + discountTimeRate/10.0 + "折优惠)");
                        }
                    }
                    else if (code.equals("90002"))
                    {
                        startActivity(new Intent(SubmitServicePartOrdersActivity.this, LoginActivity.class));
                    }
                    else
                    {
                        showMsg(jsonObject.getString("message"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Runs after both success and failure, so the price section is always requested.
                initMyGold(true);
            }
        }.execute();
    }

    /**
     * Requests the server quote (payable amount, discounts, coin limits) for the current counts,
     * coin use, discount code or time, and technician. It then refreshes the coin labels and
     * reloads the item list. With isDialog true, any open loading dialog is replaced by a new one;
     * with false, none is created, and onPostExecute dismisses whatever dialog the field holds.
     */
    private void initMyGold(boolean isDialog)
    {
        if(isDialog){
            if(myDialog!=null){
                myDialog.dismiss();
            }
            myDialog = new LoadingDialog(this, R.style.dialogNeed, "数据加载中...");
            myDialog.show();
        }
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_my_gold_info");

                param.put("usercode", MyApplication.getInstance().getUsercode());
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                // The addition runs before the string concatenation, so partOrderPrice 100.0 and
                // fee 12.5 send "112.5".
                param.put("part_order_price",partOrderPrice+fee+"");
                if(!TextUtils.isEmpty(technicianId)){
                    param.put("technician_id", technicianId);
                }
                // A typed discount code takes precedence. The reservation time, with ":00" seconds
                // appended, is sent only when the code field is empty.
                if (user_coupon_value.getText().toString() != null && user_coupon_value.getText().toString().length() > 0)
                {
                    param.put("discount_code", user_coupon_value.getText().toString());
                }
                else if (!TextUtils.isEmpty(reserveTime)){
                    param.put("service_time", reserveTime+":00");
                }

                if (serviceInfo != null)
                {
                    param.put("merchant_id", serviceInfo.getMerchantId());
                }
                if(!TextUtils.isEmpty(technicianId)){
                    param.put("technician_id", technicianId);
                }

                if(!TextUtils.isEmpty(technicianId)){
                    param.put("technician_id", technicianId);
                }

                // order_price carries the service subtotal only; parts and freight travel in
                // part_order_price.
                param.put("use_point", usePoint + "");
                param.put("order_price",serviceOrderPrice+"");

                // Signed with an empty key once every other parameter is in place.
                param.put("sign", StringUtil.getSignString(param, ""));

                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.AccountsServerUrl);
                Log.e("sspoa",resultStr);
                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr)
            {

                myDialog.dismiss();
                try
                {

                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    if (code.equals("0"))
                    {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        System.out.println(resultData);

                        // getInt truncates the balance to whole coins before it is stored in the
                        // double field.
                        coustomerGold = resultData.getInt("coustomerGold");
                        payAmount = resultData.getDouble("payAmount");
                        discountAmount=resultData.getDouble("discountAmount");
                        goldDedutionAmount=resultData.getDouble("goldDedutionAmount");
                        maxGoldNum = resultData.getDouble("maxGoldNum");
                        techAddAmount= resultData.getDouble("techAddAmount");
                        techAddOrigAmount= resultData.getDouble("techAddOrigAmount");

                        // setGoldTxt runs before the list is rebuilt, so the coin controls and
                        // price labels reflect the new quote.
                        setGoldTxt(payAmount);
                        // An existing order loads its detail from the server, while a new order
                        // lists the local rows. Either way the rows are rebuilt on every quote.
                        if(ordersInfo!=null){
                            initData();
                        }else{
                            setView2();
                        }
                    }
                    else if (code.equals("90002"))
                    {
                        startActivity(new Intent(SubmitServicePartOrdersActivity.this, LoginActivity.class));
                    }
                    else
                    {
                        showMsg(jsonObject.getString("message"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Loads the existing order's detail with an HttpUtils POST to that order's own URL, then fills
     * the car, shop and item rows through setView1. Both callbacks dismiss the loading dialog that
     * initMyGold opened.
     */
    private void initData()
    {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_order_detail"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", ordersInfo.getOrderId() + ""));

        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The sign covers the name-value pairs, with the order id as the extra argument, and is
        // added after them.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ordersInfo.getOrderId() + ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+ordersInfo.getOrderId(), params, new RequestCallBack<String>()
        {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                myDialog.dismiss();
                showMsg("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                Log.d("----------------order",responseInfo.result);
                myDialog.dismiss();
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0"))
                    {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        ordersDetail = OrderService.JsonToOrderDetial(resultData);
                        setView1();
                    }
                    else if (code.equals("90002"))
                    {
                        startActivity(new Intent(SubmitServicePartOrdersActivity.this, LoginActivity.class));
                    }
                    else
                    {
                        showMsg(jsonObject.getString("message"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showMsg("请求失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Fills the car and shop labels from the intent's carInfo and serviceInfo, then rebuilds the
     * item rows. It also stores the container in the layout field, which setView clears later.
     */
    private void setView2()
    {
        serviceOrderPrice=0;
        ((TextView)findViewById(R.id.order_reserve_service_cartype)).setText(carInfo.getStyleYear()+" "+carInfo.getModel()+" "+carInfo.getBrand()+" "+carInfo.getSeries()+" "+carInfo.getSalesName());
        ((TextView)findViewById(R.id.order_reserve_service_carnum)).setText(carInfo.getLicenseNumber());
        ((TextView)findViewById(R.id.order_reserve_service_carshop)).setText(serviceInfo.getPlaceName());
        ((TextView)findViewById(R.id.order_reserve_service_carshop_place)).setText(serviceInfo.getAddress());
        ((TextView)findViewById(R.id.order_reserve_service_carshop_opentime)).setText(serviceInfo.getBusinessHours());
        layout = (LinearLayout) findViewById(R.id.service_order_item_layout);
        layout.removeAllViews();
        addDetailView();
    }

    /**
     * Recomputes the service and part subtotals, resizes the static arrays, and adds one
     * OrderItemView per row with its global index. Example: 2 services and 3 parts give arrays of
     * length 5, the parts sit at indexes 2 to 4, and each part view receives partLength 3 as its
     * group size.
     */
    private void addDetailView() {

        serviceLength =  serviceInfo.getDetailSet().size();
        partLength = goodsPriceDetailList.size();
        totalPriceArr = new double[serviceLength+partLength];
        totalNumArr = new int [serviceLength+partLength];
        double serviceTotalPriceTemp = 0;
        //总总价钱
        for (int i=0;i<serviceInfo.getDetailSet().size();i++)
        {
            double price = serviceInfo.getDetailSet().get(i).getPrice();
            serviceTotalPriceTemp+=(serviceInfo.getDetailSet().get(i).getCount()*price);
        }
        serviceOrderPrice = serviceTotalPriceTemp;
        double partTotalPriceTemp = 0;
        //总总价钱
        for (int i=0;i<goodsPriceDetailList.size();i++)
        {
            double price = goodsPriceDetailList.get(i).getPrice();
            partTotalPriceTemp+=(goodsPriceDetailList.get(i).getSelectCount()*price);
        }
        partOrderPrice = partTotalPriceTemp;
        // unitPrice is rebuilt from the local subtotals plus the current fee.
        unitPrice = serviceOrderPrice+partOrderPrice+fee;
        Log.i("TAG","unitprice="+unitPrice);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(serviceLength!=0){
            for (int i=0;i<serviceLength;i++)
            {
                totalPriceArr[i]=serviceInfo.getDetailSet().get(i).getPrice()*serviceInfo.getDetailSet().get(i).getCount();
                totalNumArr[i]=serviceInfo.getDetailSet().get(i).getCount();
                layout.addView(new OrderItemView(this,serviceInfo.getDetailSet().get(i),i,serviceLength,this,"service"), layoutParams);
            }
        }
        if(partLength!=0){
            for (int i=0;i<partLength;i++)
            {
                totalPriceArr[serviceLength+i]=goodsPriceDetailList.get(i).getPrice()*goodsPriceDetailList.get(i).getSelectCount();
                totalNumArr[serviceLength+i]=goodsPriceDetailList.get(i).getSelectCount();
                layout.addView(new OrderItemView(this,goodsPriceDetailList.get(i),serviceLength+i,partLength,this,"part"), layoutParams);
            }
        }

        // With no parts, the merchant row and price line are hidden. partOrderPrice is set to 0,
        // which the empty sum already gives.
        if(goodsPriceDetailList.size()==0){
            findViewById(R.id.order_pay_merchent_layout).setVisibility(View.GONE);
            price_info.setVisibility(View.GONE);
            price_info.setText("￥"+Util.roundOff(unitPrice)+"(折扣价) ");
            partOrderPrice=0;
        }

    }
    /**
     * Row counts from the last addDetailView. submitOrder uses serviceLength as the offset of part
     * counts in totalNumArr.
     */
    int partLength;
    int serviceLength;

    /**
     * Lists an existing order's items from ordersDetail. serviceOrderPrice becomes the sum of
     * their totals, and each row's count slot is set to 1. totalNumArr is sized to the larger of
     * the item list and the service detail set, so slots beyond the items stay 0.
     */
    private void setView1()
    {
        this.serviceOrderPrice=0;
        ((TextView)findViewById(R.id.order_reserve_service_cartype)).setText(ordersDetail.getCarModel());
        ((TextView)findViewById(R.id.order_reserve_service_carnum)).setText(ordersDetail.getLicenseNumber());
        ((TextView)findViewById(R.id.order_reserve_service_carshop)).setText(ordersDetail.getPlaceName());
        ((TextView)findViewById(R.id.order_reserve_service_carshop_place)).setText(ordersDetail.getPlaceAddress());
        ((TextView)findViewById(R.id.order_reserve_service_carshop_opentime)).setText(ordersDetail.getBusinessHours());

        LinearLayout layout = (LinearLayout) findViewById(R.id.service_order_item_layout);
        layout.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        totalPriceArr=new double[ordersDetail.getOrderItemList().size()];
        totalNumArr=new int [Math.max(ordersDetail.getOrderItemList().size(), serviceInfo.getDetailSet().size())];
        for (int i=0;i<ordersDetail.getOrderItemList().size();i++)
        {
            this.serviceOrderPrice+=ordersDetail.getOrderItemList().get(i).getTotalPrice();
            totalPriceArr[i]=ordersDetail.getOrderItemList().get(i).getTotalPrice();
            totalNumArr[i]=1;
            // The rows go into a local container reference; the layout field is not set here.
            layout.addView(new OrderItemView(this,ordersDetail.getOrderItemList().get(i),i,serviceInfo.getDetailSet().size(),this,"service"), layoutParams);
        }

    }



    /**
     * CallInterface callback with a row's global position and new count. Prices are recomputed
     * first, while positions still match; a count of 0 then removes the row and rebuilds the list.
     * A position at or above the service count maps to part index position minus service count,
     * and a service row is removed only while more than one remains. The allWeight and type
     * arguments are not read.
     */
    @Override
    public void setView(double allWeight,String type, int position, int counts)
    {
        computePriceAfterSelection(position, counts);
        if(counts==0){
            if (position >= serviceInfo.getDetailSet().size())
            {
                goodsPriceDetailList.remove(position-serviceInfo.getDetailSet().size());
            }else{
                if(serviceInfo.getDetailSet().size()>1){
                    serviceInfo.getDetailSet().remove(position);
                }
            }
            // Uses the layout field set by setView2, so this path requires the new-order list to
            // have been built.
            layout.removeAllViews();
            addDetailView();
        }

    }

    /**
     * Writes the new count to the row, recomputes the parts weight, freight and subtotals, then
     * requests a new quote. Example: with 2 services, position 3 updates part 1. A service row
     * gets both selectCount and count, so later sums and submission agree.
     */
    private void computePriceAfterSelection(int position, int counts) {

        if (position >= serviceInfo.getDetailSet().size())
        {
            goodsPriceDetailList.get(position-serviceInfo.getDetailSet().size()).setSelectCount(counts);
        }
        else
        {
            serviceInfo.getDetailSet().get(position).setSelectCount(counts);
            serviceInfo.getDetailSet().get(position).setCount(counts);
        }
        // Weight is selected count × unit weight over all parts. For example, 2 × 1.5 plus 1 × 0.5
        // gives 3.5, and a zero weight gives fee 0.
        double weight = 0;
        for (int i=0;i<goodsPriceDetailList.size();i++)
        {
            double weight1 = goodsPriceDetailList.get(i).getWeight();
            weight+=(goodsPriceDetailList.get(i).getSelectCount()*weight1);
        }
        if(!serviceInfo.getPlaceName().equals(placeName) && weight!=0){
            fee=StringUtil.getFee(weight,logistic_first_weight,logistic_first_price,logistic_renewal_weight,logistic_renewal_price);
        }else{
            fee=0;
        }
        Log.e("fee==========================",""+fee);
        allWeight=weight;
        //服务类数量改变
        serviceOrderPrice=0;
        partOrderPrice=0;
        for (int i=0;i<serviceInfo.getDetailSet().size();i++)
        {
            // The service subtotal here uses selectCount, which this method keeps equal to count
            // for the edited row.
            serviceOrderPrice+=serviceInfo.getDetailSet().get(i).getPrice()*serviceInfo.getDetailSet().get(i).getSelectCount();

        }
        //配件类数量改变
        for (int i=0;i<goodsPriceDetailList.size();i++)
        {
            partOrderPrice+=goodsPriceDetailList.get(i).getPrice()*goodsPriceDetailList.get(i).getSelectCount();
        }
        unitPrice=serviceOrderPrice+partOrderPrice+fee;

        initMyGold(true);
    }


    /**
     * Opens a wheel picker preset to now plus 35 minutes. On confirm it stores the chosen time and
     * asks for that slot's discount, unless a six-character discount code is entered. Cancel
     * changes nothing.
     */
    private void showTimeDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        calendar=Calendar.getInstance();
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, hasTime);
        wheelMain.screenheight = screenInfo.getHeight();

        int years=calendar.get(Calendar.YEAR);
        int months=calendar.get(Calendar.MONTH);
        int days=calendar.get(Calendar.DAY_OF_MONTH);
        int hours=calendar.get(Calendar.HOUR_OF_DAY);
        int mins=calendar.get(Calendar.MINUTE);
        calendar.set(Calendar.YEAR,years);
        calendar.set(Calendar.MONTH,months);
        calendar.set(Calendar.DAY_OF_MONTH,days);
        calendar.set(Calendar.HOUR_OF_DAY,hours);
        calendar.set(Calendar.MINUTE,mins);
        calendar.add(Calendar.MINUTE,35);
        date=calendar.getTime();
        calendar.add(Calendar.MINUTE,-35);
        nowDate=calendar.getTime();
        time=dateFormat.format(date);
        // Formatting and parsing again drops seconds and milliseconds, so the wheels start on a
        // whole minute.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm"))
        {
            try
            {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // hasTime is true, so the picker includes hour and minute wheels.
        if (hasTime)
        {
            wheelMain.initDateTimePicker(year, month, day, hour, min);
        } else
        {
            wheelMain.initDateTimePicker(year, month, day);
        }
        View convertView = inflater.inflate(R.layout.time_dialog, null);
        new AlertDialog.Builder(this)
                .setCustomTitle(convertView)
                .setView(timepickerview)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @SuppressWarnings("deprecation")
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                // reserveTime is replaced before parsing. If parsing fails, the
                                // return skips the label and discount update, but the new string
                                // stays in reserveTime.
                                reserveTime=wheelMain.getTime();
                                try
                                {
                                    date=dateFormat.parse(reserveTime);
                                } catch (ParseException e)
                                {
                                    e.printStackTrace();
                                    return;
                                }
                                reserve_time.setText(reserveTime);

                                // 改时间时优惠码不变（已输入6位优惠码时不调用这个接口）
                                if (!TextUtils.isEmpty(user_coupon_value.getText().toString()) && user_coupon_value.getText().toString().length() == 6)
                                {

                                } else
                                {
                                    getMerchantDiscount(reserveTime);
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener()
                        {
                            @SuppressWarnings("deprecation")
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    // 返回两个时间相差的分钟数
    public int getIntervalDays(Date startday, Date endday) {
        // The arguments are swapped when out of order, so the result is never negative. Example:
        // 45 minutes apart is 2,700,000 ms, and 2700000 / 60000 = 45. Integer division drops
        // partial minutes, so 29 min 59 s counts as 29.
        if (startday.after(endday)) {
            Date cal = startday;
            startday = endday;
            endday = cal;
        }
        long sl = startday.getTime();
        long el = endday.getTime();
        long ei = el - sl;
        System.out.println("ei============"+ei);
        return (int) (ei / (60 * 1000));
    }

    @Override
    protected void onResume()
    {
        // The configuration is fetched again each time the screen returns to the foreground, for
        // instance after the phone or technician picker.
        super.onResume();
        getGold();
    }

    /**
     * Fetches the app configuration and stores min_price_for_point as min_point and max_point_pay
     * as max_ratio. No quote or label is refreshed afterwards, so the new values take effect at
     * the next setGoldTxt or coin text change.
     */
    public void getGold()
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_configs");
                param.put("sign", StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWeb(param, Constant.CommonsUrl);

                return resultStr;
            }

            @Override
            protected void onPostExecute(String result)
            {
                JSONObject jsonData;
                try
                {
                    jsonData = new JSONObject(result).getJSONObject("resultData");
                    String minPriceForPoint = jsonData.getString("min_price_for_point");
                    String maxPointPay = jsonData.getString("max_point_pay");
                    min_point = Double.parseDouble(minPriceForPoint);
                    max_ratio = Double.parseDouble(maxPointPay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }



    /**
     * Dispatches every click listener registered in initView. The coin buttons adjust usePoint and
     * request a quote. Submit checks the time, the network, the total quantity and the 30-minute
     * rule before calling submitOrder. The remaining branches open pickers or leave the screen.
     */
    @Override
    public void onClick(View v)
    {
        if (v == usegold_btn)
        {
            // Turning coins on shows the coin row and zeroes usePoint without changing the
            // displayed text. Turning them off hides the row and resets both to 0.
            if (usegold_btn.isChecked())
            {
                usegold_btn.setBackgroundResource(R.drawable.on);
                findViewById(R.id.submit_orders_dottedline_bk).setVisibility(View.VISIBLE);
                findViewById(R.id.submit_orders_goldnum_layout).setVisibility(View.VISIBLE);
                subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
                add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                if(coustomerGold>0){
                    add_usePoint.setBackgroundResource(R.drawable.add_o_icon);
                }
                usePoint=0;

            }
            else
            {
                usegold_btn.setBackgroundResource(R.drawable.off);
                findViewById(R.id.submit_orders_goldnum_layout).setVisibility(View.GONE);
                findViewById(R.id.submit_orders_dottedline_bk).setVisibility(View.GONE);
                subtract_usePoint.setBackgroundResource(R.drawable.subtract_o_icon);
                add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                usePoint = 0;
                usePoint_txt.setText("0");
            }
        }else if (v == subtract_usePoint)
        {
            // With no coin balance, the minus button does nothing.
            if(coustomerGold==0)
                return;

            // The current text, not usePoint, is the source, so typed values are respected; the
            // count never goes below 0.
            usePoint = Util.parseInt((usePoint_txt.getText().toString()));
            if (usePoint <= 0){
                usePoint = 0;
            }else{
                usePoint -= 1;
            }
            // setText also fires MyTextChangedListener, which may request its own quote before the
            // explicit initMyGold(true) below.
            usePoint_txt.setText(usePoint + "");
            Spannable spanText = (Spannable)usePoint_txt.getText();
            Selection.setSelection(spanText, usePoint_txt.getText().length());
            initMyGold(true);

        }else if (v == add_usePoint)
        {
            usePoint = Util.parseInt((usePoint_txt.getText().toString()));
            if(coustomerGold==0)
                return;
            // Clamping order: a value equal to the balance stays, a value at or above maxGoldNum
            // becomes maxGoldNum, and anything else rises by one. Example: with maxGoldNum 50 and
            // a balance of 80, text 50 stays 50 and text 12 becomes 13.
            if (usePoint == coustomerGold){
                usePoint = (int) coustomerGold;
            } else if (usePoint >= maxGoldNum){
                usePoint = (int) maxGoldNum;
            }else {
                usePoint += 1;
            }
            usePoint_txt.setText(usePoint + "");
            Spannable spanText = (Spannable)usePoint_txt.getText();
            Selection.setSelection(spanText, usePoint_txt.getText().length());
            initMyGold(true);

        }else if (v == submit_orders)
        {
              if(TextUtils.isEmpty(reserveTime)){
                  showMsg("请选择预约时间");
              }else if(!NetWorkUtil.isNetworkAvailable(this)){
                   showMsg("当前网络异常，请检查网络设置！");
              }else
              {
                  // Sums all row counts; a null array or all-zero counts block submission.
                  int num = 0;
                  for (int i = 0;totalNumArr!=null && i<totalNumArr.length;i++){
                      num+=totalNumArr[i];
                  }
                  if(num<=0){
                      showMsg("请输入购买数量");
                  }else{

                      try
                      {
                          //无配件时预约时间须比当前时间至少晚30分钟
                          nowDate=new Date();
                          // Only service-only orders need the 30-minute lead. Example: now 14:50
                          // with a reservation at 15:15 gives 25 minutes and is rejected, while
                          // 15:25 gives 35 and passes. A reservation that is not after now is
                          // rejected too.
                          if ((goodsPriceDetailList==null||goodsPriceDetailList.size()==0) &&(!date.after(nowDate)||getIntervalDays(nowDate,date)<30) ){
                              showMsg("预约时间必须比当前时间晚30分钟");
                              return;
                          }
                      } catch (Exception e)
                      {
                          // An exception in the check, such as a null date, is only logged, and
                          // submission still goes ahead.
                          e.printStackTrace();
                      }

                      submitOrder();
                  }

            }
        }else if(v.getId()==R.id.back_ll){
            // Clears the price fields before finishing, as onKeyDown also does.
            serviceOrderPrice=0;
            unitPrice=0;
            partOrderPrice=0;
            finish();

        }else if (v.getId() == R.id.order_reserve_service_time_layout)
        {
            showTimeDialog();

        }else if (v.getId() == R.id.submit_orders_binding_phone_layout)
        {
            Intent intm = new Intent(this, ModificationMyMsg.class);
            intm.putExtra("Tag", "phone");
            intm.putExtra("fromFlag", "binding_phone");
            // Request code 0 routes the returned phone number to onActivityResult.
            startActivityForResult(intm, 0);
        }
        else if (v == payTypeLayout)
        {
            // The payment-type choice is offered only for service-only orders. With parts the
            // dialog never opens, and payType stays 0, online.
            if (goodsPriceDetailList.size() == 0)
            {
                new AlertDialog.Builder(SubmitServicePartOrdersActivity.this).setTitle("支付方式").setItems(new String[]{"线上支付", "线下支付"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == 0)
                        {
                            payType = 0;
                            payTypeTxt.setText("线上支付");
                            initMyGold(true);
                        }
                        else
                        {
                            payType = 1;
                            payTypeTxt.setText("线下支付");
                            // Offline payment drops coin use, and setGoldTxt then locks the coin
                            // controls.
                            usePoint=0;
                            initMyGold(true);
                        }
                    }
                }).show();
            }
        }else if(v==order_pay_appoint_tech_layout){

            Intent intent1=new Intent(this,SelectTechActivity.class);
            intent1.putExtra("merchant_id",serviceInfo.getMerchantId());
            // Passes serviceOrderPrice as a double extra; request code 1 brings back the selected
            // technician.
            intent1.putExtra("actualPay",serviceOrderPrice);
            startActivityForResult(intent1,1);

        }
    }

    /**
     * Handles results only with RESULT_OK. Code 0 updates the masked phone; code 1 sets or clears
     * the technician and requests a new quote.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 0)
            {
                String phone = data.getExtras().getString("phone");
                binding_phone.setText(getPhone(phone));
            }else if (1==requestCode) {
                // A null data intent is treated as choosing no technician. The view tag, which
                // submitOrder reads, and technicianId are cleared together.
                if(data!=null){
                    TechnicianInfo technicianInfo= (TechnicianInfo) data.getSerializableExtra("technicianInfo");
                    // The label shows the name and surcharge, e.g. "+10%", and the tag keeps the
                    // technician id for submission.
                    order_pay_appoint_tech_select.setText(technicianInfo.getRealname()+"  +"+technicianInfo.getPriceAdditionRate()+"%");
                    order_pay_appoint_tech_select.setTag(technicianInfo.getTechnicianId());
                    technicianId=technicianInfo.getTechnicianId();
                    initMyGold(true);
                }else{
                    order_pay_appoint_tech_select.setText("无指定技师");
                    order_pay_appoint_tech_select.setTag(null);
                    technicianId= null;
                    initMyGold(true);
                }

            }
        }
    }

    /**
     * Checks the discount code length, then posts add_maintenance_order with counts, car, shop,
     * time, coins, payment type and technician. On success it routes by payment type and by
     * whether parts are present. The submit button stays disabled until the response arrives, so a
     * second submission cannot start meanwhile.
     */
    private void submitOrder()
    {

        // An empty code is allowed; any length other than 0 or 6 stops submission.
        if (user_coupon_value.getText().length() > 0 && user_coupon_value.getText().length() != 6)
        {
            showMsg("您输入的折扣码有误");
            return;
        }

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
                // use_points is taken from the text field as displayed, not from usePoint.
                param.put("use_points", usePoint_txt.getText().toString());
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                param.put("usercode", MyApplication.getInstance().getUsercode());
                String shoppings="";
                // Part counts come from totalNumArr at offset serviceLength and are copied back
                // into the part entities. The JSON is built by hand with a leading comma, which
                // substring(1) removes: parts 11×2 and 12×1 give
                // [{"id":11,"count":2},{"id":12,"count":1}].
                if(goodsPriceDetailList.size()!=0){
                    for (int i = 0;i<goodsPriceDetailList.size();i++){
                        goodsPriceDetailList.get(i).setSelectCount(totalNumArr[serviceLength+i]);
                        shoppings+=",{\"id\":"+goodsPriceDetailList.get(i).getPriceId()+",\"count\":"+totalNumArr[serviceLength+i]+"}";
                    }
                    shoppings=shoppings.substring(1,shoppings.length());
                    System.out.println("shoppings======"+shoppings);
                    param.put("shoppings", "["+shoppings+"]");
                    param.put("part_merchant_id",getIntent().getStringExtra("part_merchant_id"));
                }
                // The discount code is sent only when the merchant offers a code rate.
                if(discountCodeRate>0 && !TextUtils.isEmpty(user_coupon_value.getText()) ){
                    param.put("discount_code",user_coupon_value.getText().toString());
                }
                param.put("platform", "android");


                // A saved car is identified by car_id. Otherwise the licence number and liyang_id
                // are sent, with an empty string for a null liyang_id.
                if (!TextUtils.isEmpty(carInfo.getCarId())){
                    param.put("car_id", carInfo.getCarId());
                }
                else
                {
                    param.put("license_number", carInfo.getLicenseNumber());
                    param.put("liyang_id", carInfo.getLiyangId()==null?"":carInfo.getLiyangId());
                }

                // The technician comes from the label's tag, which onActivityResult sets.
                if (order_pay_appoint_tech_select.getTag()!=null){
                    param.put("technician_id", order_pay_appoint_tech_select.getTag().toString());
                }

                param.put("merchant_id", serviceInfo.getMerchantId());

                param.put("service_time", reserveTime+":00" );

                param.put("current_mileage", car_mileage);
                param.put("pay_offline",payType+"");
                JSONArray maintainsArray = new JSONArray();
                JSONArray servicesArray = new JSONArray();


                // With a "tag" extra, every service row goes into maintains when its service type
                // equals 保养 and into services otherwise, with its count taken from totalNumArr at
                // the row's index.
                if(!TextUtils.isEmpty(getIntent().getExtras().getString("tag"))){
                    try
                    {


                        for (int i = 0; i < serviceInfo.getDetailSet().size(); i++)
                        {
                            String id = serviceInfo.getDetailSet().get(i).getTypeId();
                            if ("保养".equals(serviceInfo.getDetailSet().get(i).getServiceType()))
                            {
                                JSONObject object = new JSONObject();
                                object.put("id", Util.parseInt(id));
                                object.put("count", SubmitServicePartOrdersActivity.totalNumArr[i]);
                                maintainsArray.put(object);
                            }
                            else
                            {
                                JSONObject object = new JSONObject();
                                object.put("id", Util.parseInt(id));
                                object.put("count", SubmitServicePartOrdersActivity.totalNumArr[i]);
                                servicesArray.put(object);
                            }
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Every row is also matched against the comma-separated maintain_items extra and
                // the serviceInfo service id list, and each match appends an id/count object. For
                // example, maintain_items "3,7" with a row of type 7 appends that row to
                // maintains.
                for (int i = 0; i < serviceInfo.getDetailSet().size(); i++)
                {
                    try
                    {

                        if (!TextUtils.isEmpty(maintain_items))
                        {
                            String[] maintain_itemsArray = maintain_items.split(",");
                            for (int j = 0; j < maintain_itemsArray.length; j++)
                            {
                                if (maintain_itemsArray[j].equals("" + serviceInfo.getDetailSet().get(i).getTypeId()))
                                {
                                    JSONObject object = new JSONObject();
                                    object.put("id", serviceInfo.getDetailSet().get(i).getTypeId());
                                    object.put("count", SubmitServicePartOrdersActivity.totalNumArr[i]);
                                    maintainsArray.put(object);
                                }
                            }

                        }
                        if (!TextUtils.isEmpty(serviceInfo.getServiceIdList()))
                        {
                            String[] service_itemsArray = serviceInfo.getServiceIdList().split(",");
                            for (int j = 0; j < service_itemsArray.length; j++)
                            {
                                String id = service_itemsArray[j];
                                if (service_itemsArray[j].equals("" + serviceInfo.getDetailSet().get(i).getTypeId()))
                                {
                                    JSONObject object = new JSONObject();
                                    object.put("id", Util.parseInt(id));
                                    object.put("count", SubmitServicePartOrdersActivity.totalNumArr[i]);
                                    servicesArray.put(object);
                                }
                            }
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // An empty array is left out of the request entirely.
                if (maintainsArray.length()>0)
                {
                    Log.e("=======maintainsArray=======",maintainsArray.toString());
                    param.put("maintains", maintainsArray.toString());

                }
                if (servicesArray.length()>0)
                {
                    Log.e("=======servicesArray=======",servicesArray.toString());
                    param.put("services", servicesArray.toString());
                }
                // The sign is computed last so it covers every parameter above.
                param.put("sign", StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.OrdersServerUrl);
                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr) {
                // The dialog is closed and the button re-enabled before parsing, so a failed
                // request can be retried.
                myDialog.cancel();
                myDialog.dismiss();
                submit_orders.setEnabled(true);
                System.out.println(resultStr);
                try{
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    if(code.equals("0")){
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        final String message = jsonObject.getString("message");
                        System.out.println("message====="+message);
                        //线上支付
                        if (payType==0)
                        {
                            //配件
                            if (goodsPriceDetailList.size() != 0)
                            {
                                // Online payment with parts: the new order id and all price
                                // figures go to ConfirmPartsOrdersActivity, and this screen
                                // closes.
                                int orderId= resultData.getInt("orderId");
                                Intent intent=new Intent(SubmitServicePartOrdersActivity.this, ConfirmPartsOrdersActivity.class);
                                intent.putExtra("carInfo",carInfo);
                                intent.putExtra("serviceInfo", serviceInfo);
                                intent.putExtra("car_mileage", car_mileage);
                                intent.putExtra("reserveTime",reserveTime);
                                intent.putExtra("serivceTotalPrice",serviceOrderPrice);
                                intent.putExtra("partOrderPrice",partOrderPrice);
                                intent.putExtra("totalNumArr", totalNumArr);
                                intent.putExtra("orderId",""+orderId);
                                intent.putExtra("fee",""+fee);
                                intent.putExtra("payAmount",payAmount);
                                intent.putExtra("discountAmount",discountAmount);
                                intent.putExtra("goldDedutionAmount",goldDedutionAmount);
                                intent.putExtra("tech",order_pay_appoint_tech_select.getText().toString());
                                intent.putExtra("techAddAmount",techAddOrigAmount);
                                intent.putExtra("discount_code",user_coupon_value.getText().toString());

                                intent.putExtra("ordersDetail", ordersDetail);
                                if(!TextUtils.isEmpty(user_coupon_value.getText().toString())){
                                    // The discount sent is the code rate when a code was typed,
                                    // otherwise the time-slot rate.
                                    intent.putExtra("discount", discountCodeRate+"");
                                }else {
                                    intent.putExtra("discount", discountTimeRate+"");}
                                intent.putExtra("goodsPriceDetailList", goodsPriceDetailList);
                                intent.putExtra("placeName",getIntent().getStringExtra("placeName"));
                                startActivity(intent);
                                finish();
                            }
                            else//保养等服务类跳到确认订单  （线上支付）
                            {
                                // Online service-only orders go to ConfirmServiceOrdersActivity.
                                // This screen is not finished, so back returns here.
                                int orderId= resultData.getInt("orderId");
                                Intent intent=new Intent(SubmitServicePartOrdersActivity.this, ConfirmServiceOrdersActivity.class);
                                intent.putExtra("carInfo",carInfo);
                                intent.putExtra("serviceInfo", serviceInfo);
                                intent.putExtra("car_mileage", car_mileage);
                                intent.putExtra("reserveTime",reserveTime);
                                intent.putExtra("unitPrice",serviceOrderPrice+partOrderPrice+fee);
                                intent.putExtra("payAmount",payAmount);
                                intent.putExtra("techAddAmount",techAddOrigAmount);
                                intent.putExtra("totalNumArr", totalNumArr);
                                intent.putExtra("orderId",""+orderId);
                                intent.putExtra("discountAmount", discountAmount);
                                intent.putExtra("goldDedutionAmount", goldDedutionAmount);
                                intent.putExtra("tech", order_pay_appoint_tech_select.getText().toString());
                                intent.putExtra("discount_code", user_coupon_value.getText().toString());
                                startActivity(intent);

                            }
                        }
                        //线下支付，直接跳到订单界面
                        else
                        {
                            // Offline orders open the car-service tab of the order list.
                            Intent intent=new Intent(SubmitServicePartOrdersActivity.this, MyOrdersActivity.class);
                            intent.putExtra("order_category", MyOrdersActivity.CAR_SERVER_ORDERS);
                            startActivity(intent);
                        }

                    }else if(code.equals("90002")){
                        startActivity(new Intent(SubmitServicePartOrdersActivity.this, LoginActivity.class));
                    }else{
                        showMsg(jsonObject.getString("message"));

                    }
                }
                catch (Exception e){
                    // Any parse failure, including a missing orderId, shows the generic retry
                    // message.
                    showMsg("请求失败，请稍后重试");
                }
            }
        }.execute();
    }


    /**
     * Writes the coin summary and sets the coin controls by payment type, minimum price and
     * balance, then shows the quoted payAmount. The mtotalPrice argument is not read.
     */
    private void setGoldTxt(double mtotalPrice)
    {
        String str;

        if (coustomerGold == 0)
        {
            str = "（您共有"+coustomerGold+"金币）";
        }
        else
        {
            // Caps maxGoldNum at the balance in place, e.g. a server value of 120 with a balance
            // of 80 becomes 80, so later clamps also use 80.
            if (maxGoldNum > coustomerGold)
            {
                maxGoldNum = coustomerGold;
            }
            str = "（您共有"+coustomerGold+"金币，本单可使用"+maxGoldNum+"金币）";
        }

        if (payType == 0)
        {
            // Below min_point, coins cannot be used: the field is reset to "0" and every coin
            // control is disabled. setText runs only when the text differs, so an unchanged field
            // does not fire the watcher.
            if(unitPrice<min_point){
                if (coustomerGold == 0)
                {
                    str = "（你共有"+coustomerGold+"金币）";
                }
                else
                {
                    str = "（你共有"+coustomerGold+"金币，本单不可使用金币）";
                }

                subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
                if (!"0".equals(usePoint_txt.getText().toString())) usePoint_txt.setText("0");
                add_usePoint.setEnabled(false);
                add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                subtract_usePoint.setEnabled(false);
                usePoint_txt.setEnabled(false);
                usePoint_txt.setBackgroundResource(R.drawable.disable_edittext);
            }else{
                //显示减号
                if(Util.parseInt(usePoint_txt.getText().toString())>0){
                    subtract_usePoint.setBackgroundResource(R.drawable.subtract_o_icon);
                }
                //显示添加
                if(Util.parseInt(usePoint_txt.getText().toString())>=maxGoldNum){
                    add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                }else{
                    add_usePoint.setBackgroundResource(R.drawable.add_o_icon);
                }
                add_usePoint.setEnabled(true);
                subtract_usePoint.setEnabled(true);
                usePoint_txt.setEnabled(true);
                usePoint_txt.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);
            }
            // A zero balance overrides the branches above and disables every coin control.
            if (coustomerGold == 0)
            {
                subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
                add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                usePoint_txt.setText("0");

                add_usePoint.setEnabled(false);
                subtract_usePoint.setEnabled(false);
                usePoint_txt.setEnabled(false);
                usePoint_txt.setBackgroundResource(R.drawable.disable_edittext);
            }
        }
        else
        {
            // Offline payment always disables coins, whatever the balance.
            str = "线下支付订单，不能使用金币抵扣";
            usePoint=0;
            subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
            if (!"0".equals(usePoint_txt.getText().toString())) usePoint_txt.setText("0");
            add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
            add_usePoint.setEnabled(false);
            subtract_usePoint.setEnabled(false);
            usePoint_txt.setEnabled(false);
            usePoint_txt.setBackgroundResource(R.drawable.disable_edittext);
        }
        ((TextView) findViewById(R.id.submit_orders_allgoldnum_txt)).setText(str);
        coupon_allprice.setText(payAmount+"");
        Log.i("TAG","payAmount="+payAmount);
        // price_info shows payAmount minus freight, then the freight itself. For example,
        // payAmount 212.5 with fee 12.5 shows the rounded 200 followed by 12.5 as freight.
        price_info.setText("￥"+Util.roundOff(payAmount-fee)+"(折扣价) +"+fee+"(运费)");

    }

    /**
     * 根据金币数量设定支付价钱
     *
     * @param totalPrice
     * @param currGold
     */
    private void setPayPrice(double totalPrice, double currGold)
    {
        // Recomputes freight from allWeight, then caps the coin discount at max_ratio of
        // totalPrice. Example: 500 coins × 0.14 = 70, while totalPrice 200 with max_ratio 0.3
        // allows 60, so swapPrice is 60, actualPay is "140.0" and the total label shows 140 plus
        // freight.
        if (!serviceInfo.getPlaceName().equals(placeName) && allWeight!=0){
            fee=StringUtil.getFee(allWeight,logistic_first_weight,logistic_first_price,logistic_renewal_weight,logistic_renewal_price);
        }else{
            fee=0;
        }
        swapPrice = currGold * 0.14;
        double onLinePrice = totalPrice * max_ratio;

        swapPrice = swapPrice < onLinePrice ? swapPrice : onLinePrice;
        actualPay = (totalPrice - swapPrice) + "";
        if (goodsPriceDetailList!=null)
        {
            if (goodsPriceDetailList.size() != 0)
            {
                price_info.setVisibility(View.VISIBLE);
                price_info.setText("￥" + Util.roundOff((totalPrice - swapPrice))+"(折扣价)+"+fee+"(运费)");
            }
            else
            {
                price_info.setVisibility(View.GONE);
                // With no parts the label is hidden, but it still receives the price at one
                // decimal place.
                price_info.setText("￥" + String.format("%.1f", totalPrice - swapPrice)+"(折扣价) ");
            }
        }else{
            price_info.setVisibility(View.GONE);
        }
        coupon_allprice.setText(Util.roundOff(totalPrice - swapPrice + fee));
    }

    // 根据服务总价钱 返回最大支付金币数
    private int getMaxusePoint(double serivceTotalPrice)
    {
        // Inverts the coin rate: a price of 200 × max_ratio 0.3 / 0.14 = 428.57, rounded up to 429
        // coins.
        double num = serivceTotalPrice*max_ratio/0.14;
        Log.d("-----------","num:" + num);
        return (int) Math.ceil(num);
    }

    //对电话号码进行处理 中间用*代替
    private String getPhone(String phone)
    {
        // Expects at least 11 characters, since substring throws otherwise. It keeps the first 3
        // characters and characters 7 to 10, so "abcdefghijk" gives "abc****hijk".
        String part1 = phone.substring(0, 3);
        String part2 = phone.substring(7, 11);
        return part1 + "****" + part2;
    }

    private void showMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Clears the price fields before finishing; the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            serviceOrderPrice=0;
            unitPrice=0;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Normalises the coin count field after each edit: empty becomes "0", leading zeros are
     * stripped, and values above the allowed maximum are clamped. It then updates usePoint and
     * requests a quote. Each setText here re-enters onTextChanged with the new text.
     */
    class MyTextChangedListener implements TextWatcher
    {
        TextView txtView;
        public MyTextChangedListener(TextView view)
        {
            txtView = view;
        }
        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            //如果未输入值
            if (TextUtils.isEmpty(s))
            {
                // This re-enters the method with "0", which then reaches the usePoint branch
                // below.
                txtView.setText("0");
                Spannable spanText = (Spannable)txtView.getText();
                Selection.setSelection(spanText, txtView.getText().length());
                subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
            }
            //去掉前导0
            try
            {
                // Example: "007" parses to 7 and is rewritten as "7"; "00" becomes "0".
                if (s.length() > 1)
                {
                    if (Util.parseInt(s.toString()) == 0)
                    {
                        txtView.setText("" + Util.parseInt(s.toString()));
                        Spannable spanText = (Spannable)txtView.getText();
                        Selection.setSelection(spanText, txtView.getText().length());
                        subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
                    }
                    if (s.toString().startsWith("0"))
                    {
                        txtView.setText(""+Util.parseInt(s.toString()));
                        Spannable spanText = (Spannable)txtView.getText();
                        Selection.setSelection(spanText, txtView.getText().length());
                        subtract_usePoint.setBackgroundResource(R.drawable.subtract_o_icon);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            if (txtView == usePoint_txt && !TextUtils.isEmpty(s))
            {
                // The allowed maximum is the smaller of maxGoldNum and the balance. For example,
                // 50 and 30 give 30, so typing 45 rewrites the field to 30.
                double maxg;
                if (maxGoldNum < coustomerGold)
                {
                    maxg = maxGoldNum;
                }
                else
                {
                    maxg = coustomerGold;
                }
                if (Integer.parseInt(s.toString()) > maxg)
                {
                    txtView.setText(""+(int)maxg);
                    Spannable spanText = (Spannable)txtView.getText();
                    Selection.setSelection(spanText, txtView.getText().length());
                    add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                    usePoint = (int) maxg;
                }
                else
                {
                    usePoint = Integer.parseInt(txtView.getText().toString());
                }
                // With a balance, the button icons follow the count: minus greys out at 0 and plus
                // greys out at the maximum.
                if(coustomerGold!=0)
                {
                    if (usePoint == 0)
                    {
                        subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
                        add_usePoint.setBackgroundResource(R.drawable.add_o_icon);
                    }
                    else if (usePoint >= maxg)
                    {
                        subtract_usePoint.setBackgroundResource(R.drawable.subtract_o_icon);
                        add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                    }
                    else
                    {
                        subtract_usePoint.setBackgroundResource(R.drawable.subtract_o_icon);
                        add_usePoint.setBackgroundResource(R.drawable.add_o_icon);
                    }

                    if(unitPrice<min_point){
                        add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                        usePoint_txt.setBackgroundResource(R.drawable.disable_edittext);
                    }

                    // A new quote is requested without a new dialog, and hide() hides any loading
                    // dialog myDialog still holds. A zero total only shows a toast.
                    if (unitPrice != 0)
                    {
                        initMyGold(false);
                        myDialog.hide();
                    }
                    else
                    {
                        Toast.makeText(SubmitServicePartOrdersActivity.this, "订单总额不能为0", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    subtract_usePoint.setBackgroundResource(R.drawable.subtract_g_icon);
                    add_usePoint.setBackgroundResource(R.drawable.add_g_icon);
                }
            }
        }
    }

}
