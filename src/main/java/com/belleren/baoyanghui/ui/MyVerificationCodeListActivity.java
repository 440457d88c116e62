/*
 * Shows the signed-in customer's verification codes in a list that a radio group splits into
 * verify_type 0 (the unuse button) and verify_type 1 (the used button). Selecting a button clears
 * dataSource and refills it from that type's cache, list1 or list2. If that cache is empty, it
 * calls Net instead, which posts a signed get_my_verifies request and fills the cache and
 * dataSource from the JSON reply. Myadapter draws dataSource: tapping a row's code area opens
 * MyVerifyCodeDialog, and tapping the row calls Net_Information, which fetches that order's detail
 * and opens a detail screen chosen by verify_type and orderType. Both requests show a
 * LoadingDialog kept in myDialog and close it on success and on failure.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyServiceInfo;
import com.belleren.baoyanghui.modle.unuseVerifyList;
import com.belleren.baoyanghui.ui.widget.MyVerifyCodeDialog;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyVerificationCodeListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Rows currently drawn by Myadapter. onCheckedChanged clears it and refills it from list1 or
     * list2 each time the tab changes.
     */
    private ArrayList<unuseVerifyList> dataSource;
    /**
     * Cache of verify_type 0 rows, filled only by Net. While it is empty, selecting the unuse tab
     * sends a new request.
     */
    private ArrayList<unuseVerifyList> list1;
    /**
     * Cache of verify_type 1 rows, filled only by Net. While it is empty, selecting the used tab
     * sends a new request.
     */
    private ArrayList<unuseVerifyList> list2;
    private Myadapter myadapter;
    /**
     * Holds 0 or 1 and is set by onCheckedChanged before any request. The callbacks read it again
     * when they run, so its value at that moment decides which cache gets the parsed rows and
     * which detail screen opens.
     */
    private int verify_type;
    /**
     * Shared by both requests. Each request replaces it, so any callback dismisses the dialog
     * created most recently.
     */
    private LoadingDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_verification_list);
        // Must run after setContentView, because initData looks up views in this layout.
        initData();
    }

    /**
     * Loads one order's detail for a tapped row. The order id goes into the body pairs, into the
     * URL path after OrdersServerUrl, and in as the second argument of getSignString. All pairs
     * are added before the signature is built, so a pair added after that call would not be
     * covered by sign.
     */
    private void Net_Information(final int orderId) {
        myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
        myDialog.show();

        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_order_detail"));
        valuePairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        // is_pay_order is always sent as 1 from this screen.
        valuePairs.add(new BasicNameValuePair("is_pay_order", String.valueOf(1)));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("verify_type", "" + verify_type));

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter(valuePairs);
        // sign is added as its own body parameter after signing, so it is not part of the signed
        // input.
        requestParams.addBodyParameter("sign", StringUtil.getSignString(valuePairs, String.valueOf(orderId)));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + orderId, requestParams, new RequestCallBack<String>() {

            // This field shadows the method's orderId parameter inside the callback. It is set
            // from the reply's orderId string and passed on as an intent extra.
            private String orderId;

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
                    // resultData is read before code is checked. A reply without resultData
                    // therefore goes to the catch block and shows the generic failure toast, not
                    // the server message.
                    JSONObject resultData = jsonObject.getJSONObject("resultData");

                    if (code.equals("0")) {

                        orderId = resultData.getString("orderId");
                        // For verify_type 0, builds a MyServiceInfo from the reply's placeId,
                        // placeName, orderStatus and orderId and passes it as the service_info
                        // extra.
                        if (verify_type == 0) {
                            MyServiceInfo c = new MyServiceInfo();
                            c.setPlaceId(resultData.getString("placeId"));
                            c.setPlaceName(resultData.getString("placeName"));
                            c.setStatus(resultData.getInt("orderStatus"));
                            c.setOrderId(orderId);

                            Intent intent_store = new Intent(MyVerificationCodeListActivity.this, ServiceDetailActivity.class);
                            intent_store.putExtra("service_info", c);
                            startActivity(intent_store);

                        } else {
                            int order_type = resultData.getInt("orderType");
                            // Only orderType 2 opens a screen, passing the first order item's
                            // itemId as coupon_id. Other types just close the dialog. An empty
                            // orderItemList makes get(0) throw, which ends in the failure toast.
                            if (order_type == 2) {
                                JSONArray orderItemList = resultData.getJSONArray("orderItemList");
                                String coupon_id = ((JSONObject)orderItemList.get(0)).getString("itemId");
                                Intent intent = new Intent(MyVerificationCodeListActivity.this, PreferentialTicketActivity.class);
                                intent.putExtra("coupon_id", coupon_id);
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                            }

                        }
                    } else if(code.equals("90002")) {
                        startActivity(new Intent(MyVerificationCodeListActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("请求失败，请稍后重试");
                }

                // Runs after every parse outcome, including the catch path, so the dialog closes
                // whatever the reply holds.
                myDialog.cancel();
                myDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                myDialog.cancel();
                myDialog.dismiss();
                showMsg("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Requests the code list for the current verify_type from Constant.VerificationList. Unlike
     * Net_Information, it passes an empty string as the second argument of getSignString.
     */
    private void Net() {

        myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
        myDialog.show();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_my_verifies"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("verify_type", "" + verify_type));
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter(valuePairs);
        requestParams.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.VerificationList, requestParams, new RequestCallBack<String>() {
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
                        JSONObject jsonObject1 = jsonObject.getJSONObject("resultData");
                        JSONArray unuseVerifyList1 = jsonObject1.getJSONArray("verifyCodes");
                        // Each verifyCodes entry becomes one unuseVerifyList row. A missing key
                        // makes getInt or getString throw, which stops the loop and leaves the
                        // rows already parsed in the cache.
                        for (int i = 0; i < unuseVerifyList1.length(); i++) {
                            JSONObject jsonObject2 = unuseVerifyList1.getJSONObject(i);
                            unuseVerifyList modle = new unuseVerifyList();

                            modle.setOrderd(jsonObject2.getInt("orderId"));
                            modle.setEffectTime(jsonObject2.getString("effectTime"));
                            modle.setUseableFlag(jsonObject2.getString("useableFlag"));
                            modle.setVerifyCode(jsonObject2.getString("verifyCode"));
                            modle.setAppointedAt(jsonObject2.getString("appointedAt"));
                            // Rows go into the current tab's cache, and that cache is then
                            // appended to dataSource. A zero-length verifyCodes array leaves the
                            // cache empty, so the next switch to this tab requests again.
                            if (verify_type == 0) {
                                list1.add(modle);
                            } else {
                                list2.add(modle);
                            }
                        }

                        if (verify_type == 0) {
                            dataSource.addAll(list1);
                        } else {
                            dataSource.addAll(list2);
                        }
                        // Sets a fresh adapter on the ListView instead of notifying the old one;
                        // onCheckedChanged set myadapter to null before calling Net.
                        myadapter = new Myadapter();
                        ListView listView = (ListView) findViewById(R.id.listview);
                        listView.setAdapter(myadapter);
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(MyVerificationCodeListActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("请求失败，请稍后重试");
                }
                myDialog.cancel();
                myDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                myDialog.cancel();
                myDialog.dismiss();
                showMsg("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Creates the three lists before any adapter reads them. getCount calls dataSource.size(), so
     * dataSource must exist before setAdapter.
     */
    private void initData() {
        dataSource = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.title_layout);
        rl.findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) rl.findViewById(R.id.title1_txt)).setText("我的核销码");
        rl.findViewById(R.id.search_btn).setVisibility(View.GONE);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(this);
        myadapter = new Myadapter();
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(myadapter);
        // Clicking the unuse button checks it, which runs onCheckedChanged with R.id.unuse and
        // starts the first load with verify_type 0.
        findViewById(R.id.unuse).performClick();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Both cases set verify_type first, because Net and the later callbacks read it.
        switch (checkedId) {
            case R.id.unuse:

                verify_type = 0;
                // Clearing dataSource and notifying the adapter now on the ListView empties the
                // list at once, so the previous tab's rows are not shown while a request is
                // pending.
                dataSource.clear();
                ((BaseAdapter) ((ListView) findViewById(R.id.listview)).getAdapter()).notifyDataSetChanged();
                myadapter = null;
                // For example, the first tap on used finds list2 empty and calls Net with
                // verify_type 1. After a reply with three codes, list2 holds three rows, and later
                // taps on used copy them into dataSource without a request.
                if (list1.size() == 0) {
                    Net();
                } else {
                    dataSource.clear();
                    dataSource.addAll(list1);
                    myadapter = new Myadapter();
                    ListView listView = (ListView) findViewById(R.id.listview);
                    listView.setAdapter(myadapter);
                }
                break;
            case R.id.used:
                verify_type = 1;
                dataSource.clear();
                ((BaseAdapter) ((ListView) findViewById(R.id.listview)).getAdapter()).notifyDataSetChanged();
                myadapter = null;
                if (list2.size() == 0) {
                    Net();
                } else {
                    dataSource.clear();
                    dataSource.addAll(list2);
                    myadapter = new Myadapter();
                    ListView listView = (ListView) findViewById(R.id.listview);
                    listView.setAdapter(myadapter);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads dataSource directly, so its count and items follow that list each time the ListView
     * asks.
     */
    private class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler = null;
            // Inflates and looks up the row views only when no recycled view is given. Otherwise
            // it reuses the holder stored in the view's tag.
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = LayoutInflater.from(MyVerificationCodeListActivity.this).inflate(R.layout.activity_my_verification_list_item, null);
                viewHodler.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.toPage);
                viewHodler.codeView = (TextView) convertView.findViewById(R.id.tv_show_code);
                viewHodler.timeView = (TextView) convertView.findViewById(R.id.time);
                viewHodler.layoutView = (LinearLayout) convertView.findViewById(R.id.ll_show_code);
                viewHodler.timeName =  (TextView) convertView.findViewById(R.id.time_name);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }

            try {
                // A row whose appointedAt is null or empty shows the effectTime label and
                // effectTime. It is greyed, with its code area hidden, when useableFlag is "0". A
                // row with appointedAt shows that time under the appointment label, in black, with
                // the code area visible.
                if(TextUtils.isEmpty(dataSource.get(position).getAppointedAt())) {
                    viewHodler.timeName.setText("有效期：");
                    if (dataSource.get(position).getUseableFlag().equals("0")) {
                        viewHodler.codeView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                        viewHodler.timeView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                        viewHodler.layoutView.setVisibility(View.GONE);
                    } else {
                        viewHodler.codeView.setTextColor(getResources().getColor(R.color.black));
                        viewHodler.timeView.setTextColor(getResources().getColor(R.color.black));
                        viewHodler.layoutView.setVisibility(View.VISIBLE);
                    }
                    viewHodler.timeView.setText(dataSource.get(position).getEffectTime());
                }else {
                    viewHodler.codeView.setTextColor(getResources().getColor(R.color.black));
                    viewHodler.timeView.setTextColor(getResources().getColor(R.color.black));
                    viewHodler.layoutView.setVisibility(View.VISIBLE);
                    viewHodler.timeName.setText("预约时间:");
                    viewHodler.timeView.setText(dataSource.get(position).getAppointedAt());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set outside the try, so the code text is updated even when the styling above fails.
            viewHodler.codeView.setText(dataSource.get(position).getVerifyCode());

            // Listeners are set on every bind because row views are recycled. Each one reads
            // dataSource at the final position captured for this bind.
            viewHodler.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyVerifyCodeDialog(MyVerificationCodeListActivity.this, dataSource.get(position).getVerifyCode()).show();
                }
            });

            viewHodler.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's int order id from getOrderd. Net_Information uses it in
                    // both the body and the URL.
                    Net_Information(dataSource.get(position).getOrderd());
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the view lookups for one inflated row, kept as that row view's tag.
     */
    private class ViewHodler {
        TextView codeView;
        TextView timeView;
        LinearLayout layoutView;
        RelativeLayout relativeLayout;
        TextView timeName;
    }

}
