/*
 * Lets the user pick order filters (status, pay type or recipient, and service vehicle) and hands
 * them back to the caller as intent extras. initView reads the current filters and the order kind
 * from the launching intent. Each row click first passes a network check, then builds a list of
 * maps with itemId and itemName and shows it in the shared MyListDialog, fetching recipients or
 * cars from the server when needed. onItemClick writes the pick into the row's text and into one
 * of the selected* strings, choosing the row by the tabID set just before the dialog opened.
 * submitFilter returns those strings with result code 1 or 2, while the back button and back key
 * return RESULT_CANCELED.
 */
package com.belleren.baoyanghui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_orders_filter)
public class MyOrdersFilterActivity extends BaseActivity implements View.OnClickListener, MyListDialog.ListOnItemSelectListener {
    @ViewInject(R.id.filter_order_time_txt)
    private TextView payTypeTxt;
    @ViewInject(R.id.top_edit_btn)
    private TextView edit_btn;
    /**
     * Indexed by tabID: 0 is the status text, 1 the pay type or recipient text, 2 the car text;
     * filled in initView, so onItemClick depends on initView having run.
     */
    TextView[] filterView;

    @ViewInject(R.id.filter_order_status_layout)
    private RelativeLayout order_status_layout;
    @ViewInject(R.id.filter_order_time_layout)
    private RelativeLayout order_time_layout;
    @ViewInject(R.id.filter_order_cartype_layout)
    private RelativeLayout order_cartype_layout;

    @ViewInject(R.id.filter_order_cartype_name)
    private TextView order_cartype;
    @ViewInject(R.id.filter_order_status_txt)
    private TextView order_status;
    @ViewInject(R.id.pay_type)
    private TextView pay_type;

    /**
     * One dialog serves all three rows; its config and item listener are set again before every
     * show.
     */
    MyListDialog listDialog;



    private LoadingDialog myDialog;
    /**
     * Read from the launching intent, default 1; it only decides which result code submitFilter
     * sends.
     */
    int currentTab;
    /**
     * Only 1, 2 and 4 are handled; any other value gets no status entries and keeps the car row as
     * inflated.
     */
    int orderType;

    @OnClick(R.id.head_back_btn)
    private void back(View view) {
        // The empty intent carries none of the selected values back.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and content layout; it must run before initView, which
        // dereferences those fields.
        ViewUtils.inject(this);
        initView();


    }

    private void initView() {
        findViewById(R.id.search_btn_img).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title1_txt)).setText("订单筛选");
        edit_btn.setVisibility(View.VISIBLE);
        edit_btn.setText("确定");
        edit_btn.setOnClickListener(this);
        orderType = getIntent().getIntExtra("orderType", 1);
        if (orderType == 1) {
            order_cartype_layout.setVisibility(View.VISIBLE);
        } else if (orderType == 2) {
            order_cartype_layout.setVisibility(View.GONE);
        } else if (orderType == 4) {
            pay_type.setText("收件人");
            order_cartype_layout.setVisibility(View.GONE);
        }
        order_status_layout.setOnClickListener(this);
        order_time_layout.setOnClickListener(this);
        order_cartype_layout.setOnClickListener(this);
        // The list dialog gets 60% of the screen height, e.g. a 1920-pixel display gives 1152.
        int h = (int)(getWindowManager().getDefaultDisplay().getHeight() * 0.6);
        listDialog = new MyListDialog(this, h);
        filterView = new TextView[3];
        filterView[0] = order_status;
        filterView[1] = payTypeTxt;
        filterView[2] = order_cartype;

        // Missing keys give null from getString, which the TextUtils.isEmpty checks below accept.
        Bundle bundle = this.getIntent().getExtras();
        selectedStatus = bundle.getString("selectedStatus");
        selectedPayType = bundle.getString("selectedPayType");
        selectedModel = bundle.getString("selectedModel");
        selectedAddress = bundle.getString("selectedAddress");
        currentTab = this.getIntent().getIntExtra("currentTab", 1);

        // Stored values have the form "itemId:itemName", so the text after the colon is shown,
        // e.g. "8:已确认待服务" shows 已确认待服务 and ":全部" shows 全部.
        if (!TextUtils.isEmpty(selectedStatus)) {
            order_status.setText(selectedStatus.split(":")[1]);
        }

        if (!TextUtils.isEmpty(selectedPayType)) {
            payTypeTxt.setText(selectedPayType.split(":")[1]);
        }

        if (!TextUtils.isEmpty(selectedModel)) {
            order_cartype.setText(selectedModel.split(":")[1]);
        }

        // Uses the same TextView as the pay type, so a stored recipient overrides it; recipients
        // are stored as the bare name with no id prefix.
        if (!TextUtils.isEmpty(selectedAddress)) {
            payTypeTxt.setText(selectedAddress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click, including the confirm button, is refused while
        // offline.
        if (!NetWorkUtil.isNetworkAvailable(this)){
            showMsg("当前网络异常，请检查网络设置！");
            return;
        }

        switch (v.getId()) {
            case R.id.filter_order_status_layout: // 订单状态
                // tabID is set before the dialog opens so that onItemClick knows which list and
                // which row the chosen position belongs to.
                tabID=0;
                showSelectionDialog("订单状态", 0);
                break;
            case R.id.filter_order_time_layout: // 支付方式
                tabID=1;
                if (orderType == 4) {
                    showSelectionDialog("收件人", 1);
                } else {
                    showSelectionDialog("支付类型", 1);
                }
                break;
            case R.id.filter_order_cartype_layout: // 车型
                tabID=2;
                showSelectionDialog("预约服务车辆", 2);
                break;
            case R.id.top_edit_btn: // 确定
                submitFilter();
                break;
            default:

        }

    }

    /**
     * dataList is rebuilt on every open; tempDataList collects the server-loaded lists and is kept
     * across opens.
     */
    List<Object> dataList = new ArrayList<>();
    List<Object> tempDataList = new ArrayList<>();
    ArrayList<OrdersInfo> orderDataList = new ArrayList<OrdersInfo>();
    int tabID = 0;
    public void showSelectionDialog(String title, int tabId) {
        // Clearing here means positions reported by the dialog index only the list just built for
        // this tab.
        dataList.clear();
        if (tabId == 0) {
            if (orderType == 1) {
                String[] defaultNames = getResources().getStringArray(R.array.ItemArray1);
                Map<String, String> mapNUll = new HashMap<>();
                // The leading 全部 entry has an empty itemId, so choosing it stores ":全部".
                mapNUll.put("itemId", "");
                mapNUll.put("itemName", "全部");
                dataList.add(mapNUll);

                for (int i = 0; i < defaultNames.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    // Array entries take their own index as id and sit one position later in the
                    // dialog, because 全部 occupies position 0; the fixed ids 8, 9 and 10 follow
                    // them.
                    map.put("itemId", i + "");
                    map.put("itemName", defaultNames[i]);
                    dataList.add(map);
                }

                Map<String, String> mapSured = new HashMap<>();
                mapSured.put("itemId", "8");
                mapSured.put("itemName", "已确认待服务");
                dataList.add(mapSured);

                Map<String, String> mapCanncel = new HashMap<>();
                mapCanncel.put("itemId", "9");
                mapCanncel.put("itemName", "已取消");
                dataList.add(mapCanncel);

                Map<String, String> mapOFFLine = new HashMap<>();
                mapOFFLine.put("itemId", "10");
                mapOFFLine.put("itemName", "未付款待确认");
                dataList.add(mapOFFLine);
            } else if (orderType == 2) {
                String[] defaultNames = getResources().getStringArray(R.array.ItemArray12);
                String itemId = "";
                for (int i = 0; i < defaultNames.length; i++) {
                    // Traced ids: position 0 gets "", positions 1 to 4 get 0 to 3, position 5 is
                    // reassigned to "9" by the next check, and 6 onward get i - 1, e.g. 6 gives
                    // "5"; this array has no separate 全部 entry.
                    if (i == 0 || i == 5) {
                        itemId = "";
                    } else {
                        itemId = (i - 1) + "";
                    }
                    if (i == 5) {
                        itemId = (i + 4) + "";
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("itemId", itemId );
                    map.put("itemName", defaultNames[i]);
                    dataList.add(map);
                }
            } else if (orderType == 4) {
                Map<String, String> mapNUll = new HashMap<>();
                mapNUll.put("itemId", "");
                mapNUll.put("itemName", "全部");
                dataList.add(mapNUll);
                // Same layout as order type 1 but with only the fixed ids 8 and 9 appended.
                String[] defaultNames = getResources().getStringArray(R.array.ItemArray13);
                for (int i = 0; i < defaultNames.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("itemId", i + "");
                    map.put("itemName", defaultNames[i]);
                    dataList.add(map);
                }

                Map<String, String> mapSured = new HashMap<>();
                mapSured.put("itemId", "8");
                mapSured.put("itemName", "已发货");
                dataList.add(mapSured);

                Map<String, String> mapCanncel = new HashMap<>();
                mapCanncel.put("itemId", "9");
                mapCanncel.put("itemName", "已取消");
                dataList.add(mapCanncel);
            }
            listDialog.setConfig(title, dataList, 0.9, 0.9);
            listDialog.setItemListener(this);
            listDialog.show();
        } else if (tabId == 1) {
            // 支付类型
            if (orderType != 4) {
                String[] defaultNames = getResources().getStringArray(R.array.ItemArray2);
                for (int i = 0; i < defaultNames.length; i++) {
                    // Order type 2 never lists the array's last entry.
                    if (orderType == 2 && i == defaultNames.length - 1) {
                        break;
                    }
                    // The check reads the status text already shown, so after status 待付款 or 未付款待确认
                    // the list holds only a single 全部 entry and the loop stops.
                    if (orderType == 1 && ("待付款".equals(order_status.getText().toString()) || "未付款待确认".equals(order_status.getText().toString()))) {
                        Map<String, String> map = new HashMap<>();
                        map.put("itemId", "");
                        map.put("itemName", "全部");
                        dataList.add(map);
                        break;
                    }
                    if (i == 0) {
                        Map<String, String> map = new HashMap<>();
                        map.put("itemId", "");
                        map.put("itemName", defaultNames[i]);
                        dataList.add(map);

                    } else {
                        Map<String, String> map = new HashMap<>();
                        // Position 0 gets an empty id and later positions are shifted down by one,
                        // e.g. position 3 gets "2".
                        map.put("itemId", (i - 1) + "");
                        map.put("itemName", defaultNames[i]);
                        dataList.add(map);

                    }
                }
                listDialog.setConfig(title, dataList, 0.9, 0.9);
                listDialog.setItemListener(this);
                listDialog.show();
            } else {
                // Recipients are loaded from the server and the dialog opens in the response
                // callback.
                getAddress("收件人");
            }
        } else {
            // Once a car list has been loaded it is reused, so later opens of this row send no
            // request.
            if (tempDataList.size() > 0) {
                listDialog.setConfig(title, tempDataList, 0.9, 0.9);
                listDialog.setItemListener(this);
                listDialog.show();
            } else {
                getCarType(title);
            }
        }

    }

    private void getAddress(final String title) {
        // showSelectionDialog has just cleared dataList, so 全部 lands at position 0 and fetched
        // names follow.
        Map<String, String> map = new HashMap<>();
        map.put("itemId", "");
        map.put("itemName", "全部");
        dataList.add(map);
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_part_order_consignee_names"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature is computed over the pairs above with the customer id; getCarType passes
        // an empty string instead.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, MyApplication.getInstance().getCustomId()));

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CustomersUrl + "/" + MyApplication.getInstance().getCustomId(), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showMsg("网络未连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.d("---cars", arg0.result);

                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String code = jsonObject.getString("code");
                    // Code "0" fills and shows the list, "90002" opens the login screen, and any
                    // other code shows the server's message.
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        JSONArray itemsArr = resultData.getJSONArray("nameList");
                        for (int i = 0; i < itemsArr.length(); i++) {
                            // Each name gets its position in nameList as id; a non-string element
                            // makes the cast throw, which the catch below turns into a toast.
                            String item = (String) itemsArr.get(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("itemId", i + "");
                                map.put("itemName", item);
                                dataList.add(map);
                        }
                        // The whole of dataList, 全部 included, is appended to the accumulated list
                        // before duplicates are removed.
                        tempDataList.addAll(dataList);

                        // Map entries compare by content, so a 全部 entry or name appended again on
                        // a later fetch is dropped and only the first copy is kept.
                        removeDuplicateWithOrder(tempDataList);

                        listDialog.setConfig(title, tempDataList, 0.9, 0.9);
                        listDialog.setItemListener(MyOrdersFilterActivity.this);
                        listDialog.show();
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(MyOrdersFilterActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg( "请求失败，请稍后重试");
                }

            }
        });
    }

    public void getCarType(final String title){
        Map<String, String> map = new HashMap<>();
        map.put("itemId", "");
        map.put("itemName", "全部");
        dataList.add(map);

        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_own_car"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showMsg("网络未连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.d("---cars", arg0.result);

                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                            JSONArray itemsArr = resultData.getJSONArray("items");
                            for (int i = 0; i < itemsArr.length(); i++) {
                                JSONObject item = (JSONObject) itemsArr.get(i);
                                Map<String, String> map = new HashMap<>();
                                // The car's carId becomes the filter id and its license number the
                                // shown name.
                                map.put("itemId", item.getString("carId"));
                                map.put("itemName", item.getString("licenseNumber"));
                                dataList.add(map);
                            }
                            tempDataList.addAll(dataList);

                        // Dropping duplicate maps keeps a single 全部 entry at the front of the
                        // cached list.
                        removeDuplicateWithOrder(tempDataList);

                            listDialog.setConfig(title, tempDataList, 0.9, 0.9);
                            listDialog.setItemListener(MyOrdersFilterActivity.this);
                            listDialog.show();
                        } else if (code.equals("90002")) {
                            startActivity(new Intent(MyOrdersFilterActivity.this, LoginActivity.class));
                        } else {
                            showMsg(jsonObject.getString("message"));
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg( "请求失败，请稍后重试");
                }

            }
        });
    }

    public void submitFilter() {
        // 返回筛选条件
        Intent intent = new Intent();
        // Values the user did not change go back exactly as received, which may be null when the
        // launching intent lacked them.
        intent.putExtra("selectedStatus", selectedStatus);
        intent.putExtra("selectedPayType", selectedPayType);
        intent.putExtra("selectedModel", selectedModel);
        intent.putExtra("selectedAddress", selectedAddress);
        // Tab 1 returns result code 1 and every other tab returns 2.
        if (currentTab == 1) {
            setResult(1, intent);
        } else {
            setResult(2, intent);
        }

        finish();
    }

    public void removeDuplicateWithOrder(List list) {
        // The set detects repeats through equals and hashCode; the first occurrence of each
        // element is kept in its original order.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        // The list passed in is rewritten in place, so callers holding that same list see the
        // result.
        list.clear();
        list.addAll(newList);
    }

    /**
     * Status, pay type and model hold "itemId:itemName"; the address holds a bare name; an empty
     * string means nothing was chosen.
     */
    String selectedStatus = "", selectedPayType = "", selectedAddress = "", selectedModel = "";

    @Override
    public void onItemClick(int pos) {
        // The car dialog was filled from tempDataList, so its positions must be read from that
        // list rather than from dataList.
        if (tabID == 2) {
            filterView[tabID].setText(((Map<String, String>) tempDataList.get(pos)).get("itemName"));
       } else {
            filterView[tabID].setText(((Map<String, String>) dataList.get(pos)).get("itemName"));
       }
        switch (tabID) {
            case 0:
                // dataList still holds the status list because it is rebuilt only when a dialog
                // opens.
                selectedStatus = ((Map<String, String>) dataList.get(pos)).get("itemId") + ":" + ((Map<String, String>) dataList.get(pos)).get("itemName");
                // Choosing status position 1 or 7 also resets the pay type or recipient row to "全部"
                // and clears its filter.
                if (pos == 1 || pos == 7) {
                    payTypeTxt.setText("全部");
                    selectedPayType = "";
                    selectedAddress = "";
                }
                break;
            case 1:
                if (orderType == 4) {
                    // Position 0 is the 全部 entry, which clears the recipient filter; other
                    // positions store just the name.
                    if (pos == 0) {
                        selectedAddress = "";
                    } else {
                        selectedAddress = ((Map<String, String>) dataList.get(pos)).get("itemName") ;
                    }
                } else {
                    // Example: picking position 0 of the pay type list stores ":" followed by its
                    // name, since that entry has an empty id.
                    selectedPayType = ((Map<String, String>) dataList.get(pos)).get("itemId") + ":" + ((Map<String, String>) dataList.get(pos)).get("itemName");
                }
                break;
            case 2:
                // Read from the cached car list, so the id is the car's carId.
                selectedModel = ((Map<String, String>) tempDataList.get(pos)).get("itemId") + ":" + ((Map<String, String>) tempDataList.get(pos)).get("itemName");
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen as cancelled, the same as the header back button, and the
        // event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
