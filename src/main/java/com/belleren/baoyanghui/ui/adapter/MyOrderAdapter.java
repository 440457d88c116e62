/*
 * Binds a list of OrdersInfo records to order rows for three kinds of orders, chosen by orderType
 * 1, 2 or 4, and turns each row's buttons into server calls or screen launches. getView fills the
 * labels from the order kind and the order status. The two buttons' click listeners pick their
 * action by reading back the label text that the status switch wrote, so labels and listeners must
 * stay in step. The network actions each post signed form parameters with xUtils HttpUtils;
 * successful results start another activity or send a broadcast on Constant.orderBroadcastAction
 * carrying a type code, orderType and row position. setDataList must run before the list is shown,
 * and the myDialog field holds the loading dialog of whichever request created one most recently.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.ui.CommentCarServerActivity;
import com.belleren.baoyanghui.ui.CommentCouponActivity;
import com.belleren.baoyanghui.ui.CommentPartActivity;
import com.belleren.baoyanghui.ui.ConfirmOrderActivity;
import com.belleren.baoyanghui.ui.ConfirmPartActivity;
import com.belleren.baoyanghui.ui.ConfirmPartsOrdersActivity;
import com.belleren.baoyanghui.ui.ConfirmServiceOrdersActivity;
import com.belleren.baoyanghui.ui.CouponDetailActivity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.MyOrdersActivity;
import com.belleren.baoyanghui.ui.OrderDetailActivity;
import com.belleren.baoyanghui.ui.PartCartActivity;
import com.belleren.baoyanghui.ui.PartOrderDetailActivity;
import com.belleren.baoyanghui.ui.PreferentialTicketActivity;
import com.belleren.baoyanghui.ui.ServiceCarInfoActivity;
import com.belleren.baoyanghui.ui.ServiceOrderDetailActivity;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A ListView adapter that shows one order kind at a time; switching kinds means calling
 * setDataList again with the new type, since every branch below reads the single orderType field.
 */
public class MyOrderAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and used by getView to inflate list_my_orders_item
     * rows.
     */
    private LayoutInflater inflater;
    /**
     * Rows shown by the list; getCount, getItem, getView and every click handler index into it by
     * position, so it must be set through setDataList before the list asks for a count.
     */
    private List<OrdersInfo> dataList;
    /**
     * Holder of the row currently being bound; getView reassigns it on every call, so it only
     * means something during that call, and the click listeners capture position and order instead
     * of reading it.
     */
    private ViewHolder holder;
    /**
     * Loading dialog of the request that most recently created one. buyAgain, confirmReceipt,
     * getOrderDetail, cancelOrder and refundOrder each replace it, and updageOrderInfo dismisses
     * whatever it holds, which is how the dialog left open by a refused getOrderDetail gets
     * closed.
     */
    private LoadingDialog myDialog;
    /**
     * Order kind for the whole list; getView and the click handlers branch on 1, 2 and 4. Kind 1
     * rows show a booked store and car, kind 2 rows a coupon name and count, kind 4 rows a
     * consignee, and any other value leaves the kind-specific labels untouched.
     */
    private int orderType;
    private Context mContext;
    /**
     * Scratch value for coupon rows: getView overwrites it with the row's first coupon, or with a
     * fresh empty CouponInfo when the row has none, before reading the name and count.
     */
    CouponInfo couponInfo = new CouponInfo();

    /**
     * Keeps the context for inflating rows, starting activities, sending broadcasts and showing
     * toasts; no data is held until setDataList is called.
     */
    public MyOrderAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps in a new list and order kind together; nothing here notifies the ListView, so rows
     * redraw only once notifyDataSetChanged is called or the list is laid out again.
     */
    public void setDataList(List<OrdersInfo> dataList, int orderType) {
        this.dataList = dataList;
        this.orderType = orderType;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a new ViewHolder; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_my_orders_item, null);

            holder.myorder_name_txt = (TextView) convertView
                    .findViewById(R.id.myorder_name_txt);
            holder.arrive_time_txt = (TextView) convertView
                    .findViewById(R.id.arrive_time_txt);
            holder.order_state_txt = (TextView) convertView
                    .findViewById(R.id.order_state_txt);
            holder.stores_name_txt = (TextView) convertView
                    .findViewById(R.id.stores_name_txt);
            holder.stores_name_title = (TextView) convertView
                    .findViewById(R.id.stores_name_title);
            holder.car_name_txt = (TextView) convertView
                    .findViewById(R.id.car_name_txt);
            holder.car_name_title = (TextView) convertView
                    .findViewById(R.id.car_name_title);
            holder.order_content_txt = (TextView) convertView
                    .findViewById(R.id.order_content_txt);

            holder.myorder_allprice = (TextView) convertView.findViewById(R.id.myorder_allprice);
            holder.order_pay_btn = (Button) convertView
                    .findViewById(R.id.order_pay_btn);
            holder.cancel_order_btn = (Button) convertView
                    .findViewById(R.id.cancel_order_btn);
            holder.order_content_layout = (LinearLayout) convertView.findViewById(R.id.order_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Kind 1 shows order time, store name, licence plate and a summary line of item
        // categories.
        if(orderType == 1){
            holder.myorder_name_txt.setText("下单时间:");
            // An empty or missing creation time clears the field, so a recycled row does not keep
            // the time of another order.
            if (!TextUtils.isEmpty(dataList.get(position).getCreatedAt())) {
                holder.arrive_time_txt.setText(dataList.get(position).getCreatedAt());
            }else{
                holder.arrive_time_txt.setText("");
            }
            holder.stores_name_title.setText("预约门店:");
            holder.stores_name_txt.setText(dataList.get(position).getPlaceName());
            holder.car_name_title.setText("预约车辆:");
            holder.car_name_txt.setText(dataList.get(position).getLicenseNumber());


            // Joins each item's category followed by two spaces; for categories "A" and "B" the
            // text is "A  B  ", and an empty item list gives an empty line.
            String order_content = "";
            for (int i = 0; i < dataList.get(position).getOrderItems()
                    .size(); i++) {
                order_content = order_content + dataList.get(position).getOrderItems().get(i).getItemCategory() + "  ";
            }
            // Made visible here because the kind 2 branch hides this layout and row views are
            // reused across calls.
            holder.order_content_layout.setVisibility(View.VISIBLE);
            holder.order_content_txt.setText(order_content);
        }else if ( orderType == 2){
            // Coupon rows have no item summary; the product name and purchase count come from the
            // first coupon in the order's coupon list.
            holder.order_content_layout.setVisibility(View.GONE);
            // Resetting to a new CouponInfo when the list is empty keeps the previous row's coupon
            // from showing on this one.
            if (dataList.get(position).getCouponList().size()>0){
                couponInfo = dataList.get(position).getCouponList().get(0);
            }else{
                couponInfo = new CouponInfo();
            }
                holder.myorder_name_txt.setText("下单时间:");
                if (!TextUtils.isEmpty(dataList.get(position).getCreatedAt())) {
                    holder.arrive_time_txt.setText(dataList.get(position).getCreatedAt());
                }else{
                    holder.arrive_time_txt.setText("");
                }
                holder.stores_name_title.setText("商品名称:");
                holder.stores_name_txt.setText(couponInfo.getCouponName());
                holder.car_name_title.setText("购买数量:");
                // Concatenation makes a String, so setText takes the count as text rather than as
                // a resource id.
                holder.car_name_txt.setText(couponInfo.getBuyCount()+"");
        }else if(orderType == 4){
                holder.myorder_name_txt.setText("下单时间:");
                if (!TextUtils.isEmpty(dataList.get(position).getCreatedAt())) {
                    holder.arrive_time_txt.setText(dataList.get(position).getCreatedAt());
                }else{
                    holder.arrive_time_txt.setText("");
                }
                holder.stores_name_title.setText("收件人:");
                holder.stores_name_txt.setText(dataList.get(position).getConsigneeName());
                holder.car_name_title.setText("收件地址:");
                holder.car_name_txt.setText(dataList.get(position).getConsigneeAddress());

            String order_content = "";
            for (int i = 0; i < dataList.get(position).getOrderItems()
                    .size(); i++) {
                order_content = order_content + dataList.get(position).getOrderItems().get(i).getItemCategory() + "  ";
            }
            holder.order_content_txt.setText(order_content);
        }
        // Reset on every bind because the offline-payment case below switches to the no-click
        // background, and a recycled row would otherwise keep that look for orders that can be
        // paid.
        holder.order_pay_btn.setClickable(true);
        holder.order_pay_btn.setBackgroundResource(R.drawable.common_btn2_selector);
        // Pay price with two decimals plus the yuan sign, so a price of 12.5 shows as 12.50元.
        holder.myorder_allprice.setText(String.format("%.2f",
                dataList.get(position).getPayPrice())
                + "元");


        // Captured as final so the pay-button listener can read this row's order when it is
        // clicked.
        final OrdersInfo order = dataList.get(position);
        // Status codes, read from the labels: 0 unpaid, 1 paid, 2 completed, 3 refunded, 8 shipped
        // or confirmed, 9 cancelled. The button labels written here are what the click listeners
        // below compare against, so any change of wording has to be made in both places.
        switch (order.getOrderStatus()) {
            case 0:// 未付款
                // Pay type 3 is shown as unpaid awaiting confirmation, with a 线下付款 (offline
                // payment) label and the no-click background; that label matches none of the
                // pay-button listener's branches, so a tap only runs the network check.
                if(order.getPayType() == 3){
                    holder.order_state_txt.setText("未付款待确认");
                    holder.cancel_order_btn.setVisibility(View.VISIBLE);
                    holder.cancel_order_btn.setText("取消订单");
                    holder.order_pay_btn.setVisibility(View.VISIBLE);
                    holder.order_pay_btn.setText("线下付款");
                    holder.order_pay_btn.setClickable(false);
                    holder.order_pay_btn.setBackgroundResource(R.drawable.common_btn_noclick_selector);
                }else{
                    holder.order_state_txt.setText("等待付款");
                    holder.cancel_order_btn.setVisibility(View.VISIBLE);
                    holder.cancel_order_btn.setText("取消订单");
                    holder.order_pay_btn.setVisibility(View.VISIBLE);
                    holder.order_pay_btn.setText("付款");
                }
                break;
            // Paid orders can no longer be cancelled; only coupon orders offer 退款 (refund), on the
            // pay button.
            case 1:// 已付款
                holder.order_state_txt.setText("已付款");
                holder.cancel_order_btn.setVisibility(View.GONE);
                if(orderType == MyOrdersActivity.CAR_SERVER_ORDERS){
                    holder.order_pay_btn.setVisibility(View.GONE);
                }else if(orderType == MyOrdersActivity.COUPON_ORDERS){
                    holder.cancel_order_btn.setVisibility(View.GONE);
                    holder.order_pay_btn.setVisibility(View.VISIBLE);
                    holder.order_pay_btn.setText("退款");
                }else{
                    holder.cancel_order_btn.setVisibility(View.GONE);
                    holder.order_pay_btn.setVisibility(View.GONE);
                }
                break;
            case 2:// 已完成
                holder.order_state_txt.setText("已完成");
                // An evaluate button appears only while the comment flag is 0; for kind 1 it also
                // needs a merchant place id, since the service comment screen is given that id.
                if(dataList.get(position).getCommentFlg() == 0){
                    if(orderType ==1){
                        if (TextUtils.isEmpty(dataList.get(position).getMerchantPlaceId())){
                            holder.cancel_order_btn.setVisibility(View.GONE);
                        }else {
                            holder.cancel_order_btn.setVisibility(View.VISIBLE);
                            holder.cancel_order_btn.setText("评价");
                        }
                    }else {
                        holder.cancel_order_btn.setVisibility(View.VISIBLE);
                        holder.cancel_order_btn.setText("评价");
                    }
                }else{
                    holder.cancel_order_btn.setVisibility(View.GONE);
                }
                // Completed orders always offer 再次购买 (buy again), which the pay listener routes by
                // order kind.
                holder.order_pay_btn.setVisibility(View.VISIBLE);
                holder.order_pay_btn.setText("再次购买");
                //发货订单
                if(orderType == 4 ){
                    // Kind 4 replaces the order time set above with the completion time.
                    holder.myorder_name_txt.setText("完成时间:");
                    holder.arrive_time_txt.setText(dataList.get(position).getCompletedAt());
                }

                break;
            // Refunded orders only offer buying again.
            case 3:
                holder.order_state_txt.setText("已退款");
                holder.cancel_order_btn.setVisibility(View.GONE);
                holder.order_pay_btn.setVisibility(View.VISIBLE);
                holder.order_pay_btn.setText("再次购买");
                break;
            // Status 8 depends on kind: for part orders the goods are shipped and the row offers
            // 确认收货 (confirm receipt) with the shipping time from getConfirmedAt; other kinds show
            // confirmed-awaiting-service with both buttons hidden.
            case 8:
                if(orderType == MyOrdersActivity.PART_ORDERS ){
                    holder.order_state_txt.setText("已发货");
                    holder.cancel_order_btn.setVisibility(View.GONE);
                    holder.order_pay_btn.setVisibility(View.VISIBLE);
                    holder.order_pay_btn.setText("确认收货");
                    holder.myorder_name_txt.setText("发货时间:");
                    holder.arrive_time_txt.setText(dataList.get(position).getConfirmedAt());
                }else{
                    holder.order_state_txt.setText("已确认待服务");
                    holder.cancel_order_btn.setVisibility(View.GONE);
                    holder.order_pay_btn.setVisibility(View.GONE);
                }
                break;
            // Cancelled orders only offer buying again.
            case 9:
                holder.order_state_txt.setText("已取消");
                holder.cancel_order_btn.setVisibility(View.GONE);
                holder.order_pay_btn.setVisibility(View.VISIBLE);
                holder.order_pay_btn.setText("再次购买");
                break;
        }
        // Chooses the action by comparing the button's current label, not the order status; the
        // label set by the switch above stands in for the state.
        holder.order_pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked before any branch, so even actions that only open a screen are blocked
                // while offline.
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    showMsg("当前网络异常，请检查网络设置！");
                    return;
                }
                if (((Button) v).getText().equals("付款")) {
                    if(orderType == 1){
                        // The string names the confirm screen getOrderDetail opens once the detail
                        // arrives; it is matched with equals there, so the spelling must stay
                        // identical on both sides.
                        getOrderDetail(dataList.get(position),position, "ConfirmServiceOrdersActivity");
                    }else if(orderType == 2){
                        getOrderDetail(dataList.get(position),position, "ConfirmOrderActivity");
                    }else if(orderType == 4){
                        getOrderDetail(dataList.get(position),position, "ConfirmPartActivity");
                    }
                }else if(((Button) v).getText().equals("再次购买")){
                    if(orderType == 1){
                        // Buying a service again first loads the order's car, then opens the
                        // service screen with it.
                        getCarInfo(dataList.get(position));

                    }else if(orderType == 2){
                        Intent intent = new Intent(mContext, CouponDetailActivity.class);
                        // Opens the coupon's detail page using the first coupon of the order.
                        intent.putExtra("coupon_id", dataList.get(position).getCouponList().get(0).getCouponId()
                        );
                        mContext.startActivity(intent);
                    }else if(orderType == 4){
                        // Part orders are re-added on the server and the parts cart opens on
                        // success.
                        buyAgain(dataList.get(position), position);

                    }
                }else if(((Button) v).getText().equals("退款")){
                    // Refund is confirmed in a dialog first; only the positive button calls
                    // refundOrder, and the negative one just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.listDialog);
                    builder.setTitle("提示信息");
                    builder.setMessage("确认要退款吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refundOrder(dataList.get(position).getOrderId()+"",position,orderType);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }else if(((Button) v).getText().equals("核销码")){
                    // Opens the coupon ticket screen with the order id, the first coupon id and a
                    // status value of 1.
                    Intent intent = new Intent(mContext, PreferentialTicketActivity.class);
                    intent.putExtra("orderId", order.getOrderId()+"");
                    intent.putExtra("coupon_id", order.getCouponList().get(0).getCouponId()+"");
                    intent.putExtra("MY_COUPONS_STATUS", 1);
                    mContext.startActivity(intent);
                }else if(((Button) v).getText().equals("确认收货")){
                    // Posts receipt confirmation for this shipped part order.
                    confirmReceipt(dataList.get(position), position);
                }

            }
        });
        // Second button, again dispatched on its label: cancel, evaluate, or refund.
        holder.cancel_order_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    showMsg("当前网络异常，请检查网络设置！");
                    return;
                }
                if (((Button) v).getText().equals("取消订单")) {//取消订单
                    // The order id is passed as a string because cancelOrder builds both the
                    // signature and the URL from text.
                    cancelOrder(dataList.get(position).getOrderId()+"",position,orderType);
                }else if(((Button) v).getText().equals("评价")){
                    // Each kind has its own comment screen; all receive the row position and order
                    // id as extras.
                    if(orderType == 1){
                        Intent intent = new Intent(mContext, CommentCarServerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("order_id", dataList.get(position).getOrderId()+"");
                        // For kind 1 this branch is only reachable with a non-empty merchant place
                        // id, because getView shows 评价 for kind 1 only then.
                        intent.putExtra("merchant_place_id", dataList.get(position).getMerchantPlaceId()+"");
                        mContext.startActivity(intent);
                    }else if(orderType == 2){
                        Intent intent = new Intent(mContext, CommentCouponActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("order_id", dataList.get(position).getOrderId()+"");
                        intent.putExtra("coupon_id", dataList.get(position).getCouponList().get(0).getCouponId());
                        mContext.startActivity(intent);
                    }else if(orderType == 4){


                        Intent intent = new Intent(mContext, CommentPartActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("order_id", dataList.get(position).getOrderId()+"");
                        mContext.startActivity(intent);
                    }
                }else if(((Button) v).getText().equals("退款")){
                    // Same confirm-then-refund flow as the pay button's 退款 branch.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.listDialog);
                    builder.setTitle("提示信息");
                    builder.setMessage("确认要退款吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refundOrder(dataList.get(position).getOrderId()+"",position,orderType);

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        });
        // Tapping the row area opens the detail screen for the order kind, passing the whole order
        // plus position and kind; the Serializable cast selects the putExtra overload that stores
        // it as a serializable extra.
        convertView.findViewById(R.id.list_item_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                            showMsg("当前网络异常，请检查网络设置！");
                            return;
                        }
                        if (orderType == 1) {
                            Intent intent = new Intent(mContext,ServiceOrderDetailActivity.class);
                            intent.putExtra("ordersInfo", (Serializable) dataList.get(position));
                            intent.putExtra("position", position);
                            intent.putExtra("orderType", orderType);
                            mContext.startActivity(intent);
                        }else if(orderType == 2){
                            Intent intent = new Intent(mContext,OrderDetailActivity.class);
                            // Coupon details read the order under the key orderDetail rather than
                            // ordersInfo.
                            intent.putExtra("orderDetail", (Serializable) dataList.get(position));
                            intent.putExtra("position", position);
                            intent.putExtra("orderType", orderType);
                            mContext.startActivity(intent);
                        }else if (orderType == 4){
                            Intent intent = new Intent(mContext,PartOrderDetailActivity.class);
                            intent.putExtra("ordersInfo", (Serializable) dataList.get(position));
                            intent.putExtra("position", position);
                            intent.putExtra("orderType", orderType);
                            mContext.startActivity(intent);
                        }
                    }
                });
        return convertView;
    }

    /**
     * 再次购买
     * */
    private void buyAgain(OrdersInfo ordersInfo, final int position){
        // Buy again for part orders: shows a loading dialog, posts buy_again for this order and
        // city, and opens the parts cart on success.
        myDialog = new LoadingDialog(mContext, R.style.dialogNeed, "加载中...");
        myDialog.show();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        // Every request goes out as HTTP POST; the operate pair carries the logical method the
        // server should apply.
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content",
                "buy_again"));
        valuePairs.add(new BasicNameValuePair("customer_id",
                MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication
                .getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", ordersInfo
                .getOrderId() + ""));
        // With no current region chosen, the fixed city id "321" is sent instead.
        RegionEntity region = MyApplication.getInstance().getCurrentRegion();
        String s = "";
        if(region ==null){
            s = "321";
        }else {
            s = region.getRegionId();
        }
        valuePairs.add(new BasicNameValuePair("city_id", s));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature covers valuePairs as built so far and is added after them, so any pair
        // added later would not be signed; the second argument is the order id, the same id that
        // ends the URL.
        params.addBodyParameter(
                "sign",
                StringUtil.getSignString(valuePairs, ordersInfo.getOrderId()
                        + ""));
        HttpUtils http = new HttpUtils();
        // The order id is appended to OrdersServerUrl, so the request targets that order's own
        // resource.
        http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+ordersInfo.getOrderId(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog closes before parsing, so a malformed response still leaves
                        // no spinner on screen.
                        myDialog.dismiss();
                        try {
                            System.out.println(responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            // Code "0" is success, "90002" sends the user to the login screen, and
                            // any other code shows the server's message.
                            if (code.equals("0")) {

                                Intent intent = new Intent(mContext,PartCartActivity.class);
                                mContext.startActivity(intent);

                            } else if (code.equals("90002")) {// 未登录
                                mContext.startActivity(new Intent(mContext,
                                        LoginActivity.class));
                            } else {
                                showMsg(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            // JSON errors, including a missing code or message key, end here with
                            // a generic retry toast.
                            showMsg("请求失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures also close the dialog before the toast.
                        myDialog.dismiss();
                        showMsg("请求失败，请稍后重试");
                    }
                });
    }


    /**
     * 确认收货
     * */
    private void confirmReceipt(OrdersInfo ordersInfo, final int position){
        // Marks a shipped part order as received: posts customer_fulfil_part_order to the customer
        // resource and, on success, broadcasts so the list can update the row.
        myDialog = new LoadingDialog(mContext, R.style.dialogNeed, "加载中...");
        myDialog.show();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "PUT"));
        valuePairs.add(new BasicNameValuePair("request_content",
                "customer_fulfil_part_order"));
        valuePairs.add(new BasicNameValuePair("customer_id",
                MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication
                .getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", ordersInfo
                .getOrderId() + ""));
        // Of the requests in this class, only this one sends the stored password along with the
        // usual ids.
        valuePairs.add(new BasicNameValuePair("password",
                MyApplication.getInstance().getPassword()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // Signed with the customer id, matching the customer id that ends the URL, where the order
        // requests sign with the order id.
        params.addBodyParameter(
                "sign",
                StringUtil.getSignString(valuePairs,
                        MyApplication.getInstance().getCustomId()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.CustomersUrl+"/"+MyApplication.getInstance().getCustomId(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        myDialog.dismiss();
                        try {
                            System.out.println(responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {

                                // Broadcast type 7 reports a confirmed receipt; together with
                                // orderType and position the receiver can find the row.
                                Intent intent = new Intent(Constant.orderBroadcastAction);
                                intent.putExtra("type", 7);//确认收货成功
                                intent.putExtra("orderType", orderType);
                                intent.putExtra("position", position);
                                mContext.sendBroadcast(intent);
                                showMsg("确认成功");

                            } else if (code.equals("90002")) {// 未登录
                                mContext.startActivity(new Intent(mContext,
                                        LoginActivity.class));
                            } else {
                                showMsg(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            showMsg("请求失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        myDialog.dismiss();
                        showMsg("请求失败，请稍后重试");
                    }
                });
    }




    /**
     * 获取订单详情
     * @param ordersInfo
     */
    private void getOrderDetail(final OrdersInfo ordersInfo, final int position,final String action){
        // Fetches full order detail before paying and opens the confirm screen named by action; if
        // the server refuses, it requests the current pay status instead so the list can refresh.
        myDialog = new LoadingDialog(mContext, R.style.dialogNeed, "加载中...");
        myDialog.show();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content",
                "get_order_detail"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        // is_pay_order is "1" on every call, and every shown caller is the 付款 branch of the pay
        // button.
        valuePairs.add(new BasicNameValuePair("is_pay_order", "1"));
        valuePairs.add(new BasicNameValuePair("order_id", ordersInfo
                .getOrderId() + ""));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ordersInfo.getOrderId() + ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+ordersInfo.getOrderId(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The dialog is left open on entry; each path below closes it itself,
                        // directly, in the catch, or through updageOrderInfo's callback.
                        try {
                            System.out.println(responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                // pointDeduction is read before the dialog closes; if the key is
                                // missing, the exception path below closes it instead.
                                String gold = jsonObject.getJSONObject("resultData").getString("pointDeduction");
                                myDialog.dismiss();
                                JSONObject orderDetail = jsonObject.getJSONObject("resultData");
                                // OrderService turns resultData into the OrdersDetail handed to
                                // every confirm screen except the part one.
                                OrdersDetail ordersDetail = OrderService
                                        .JsonToOrderDetial(orderDetail);

                                if (action.equals("ConfirmServiceOrdersActivity")){
                                    boolean part = false;
                                    // Any item with item type 4 marks the order as containing
                                    // parts; the scan does not stop early, so item order does not
                                    // matter.
                                    for (int i = 0; i < ordersDetail.getOrderItemList().size(); i++) {
                                        if (ordersDetail.getOrderItemList().get(i).getItemType() == 4) {
                                            part = true;
                                        }
                                    }
                                    // Orders with a part go to the parts confirm screen and the
                                    // rest to the service one; both get the same extras.
                                    if (part){
                                        Intent intent = new Intent(mContext,ConfirmPartsOrdersActivity.class);
                                        intent.putExtra("ordersInfo", (Serializable) ordersInfo);// 订单实体类
                                        intent.putExtra("ordersDetail", ordersDetail);
                                        intent.putExtra("orderType", orderType);
                                        intent.putExtra("fromFlag", "orders");//标识是从订单确认来的
                                        mContext.startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(mContext,ConfirmServiceOrdersActivity.class);
                                        intent.putExtra("ordersInfo", (Serializable) ordersInfo);// 订单实体类
                                        intent.putExtra("ordersDetail", ordersDetail);
                                        intent.putExtra("orderType", orderType);
                                        intent.putExtra("fromFlag", "orders");//标识是从订单确认来的
                                        mContext.startActivity(intent);
                                    }

                                }else if(action.equals("ConfirmOrderActivity")){
                                    Intent intent = new Intent(mContext,ConfirmOrderActivity.class);
                                    // Reads the row from dataList when the response arrives rather
                                    // than using the ordersInfo argument, and also passes its
                                    // position.
                                    intent.putExtra("ordersInfo", (Serializable) dataList.get(position));// 订单实体类
                                    intent.putExtra("ordersDetail", ordersDetail);
                                    intent.putExtra("position", position);
                                    intent.putExtra("orderType", orderType);
                                    mContext.startActivity(intent);
                                }else if(action.equals("ConfirmPartActivity")) {
                                    Intent intent = new Intent(mContext, ConfirmPartActivity.class);
                                    // The part confirm screen gets price, order id and the point
                                    // deduction as strings instead of the detail object.
                                    intent.putExtra("acturelPrice", dataList.get(position).getPayPrice() + "");//实际支付价格
                                    intent.putExtra("orderIds", dataList.get(position).getOrderId() + "");
                                    intent.putExtra("position", position);
                                    intent.putExtra("orderType", orderType);
                                    intent.putExtra("gold", gold);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                // On any failure code the pay status is requested again; that
                                // call's callback also closes the dialog that is still open here.
                                updageOrderInfo(ordersInfo, position);
                                if(code.equals("90002")){//未登录
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                }else{
                                    showMsg(jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            // Guarded because the success path may already have closed the dialog
                            // before a later step threw.
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            showMsg("请求失败，请稍后重试");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        myDialog.dismiss();
                        showMsg("请求失败，请稍后重试");
                    }
                });
    }

    /**
     * 更新订单付款状态
     * */
    private void updageOrderInfo(OrdersInfo ordersInfo, final int position) {
        // Asks for the order's pay status and, on success, broadcasts type 3 so the list reloads
        // this row; it shows no dialog of its own and only closes myDialog if one is showing.
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content",
                "get_order_pay_status"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication
                .getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("order_id", ordersInfo
                .getOrderId() + ""));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign",
                StringUtil.getSignString(valuePairs, ordersInfo.getOrderId() + ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+ordersInfo.getOrderId(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // myDialog is null when no earlier request created one, hence the null
                        // check before isShowing.
                        if(myDialog != null){
                            if(myDialog.isShowing()){
                                myDialog.dismiss();
                            }
                        }
                        try {
                            System.out.println(responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {

                                Intent intent = new Intent(Constant.orderBroadcastAction);
                                intent.putExtra("type",3);//刷新订单状态
                                intent.putExtra("orderType", orderType);
                                intent.putExtra("position", position);
                                mContext.sendBroadcast(intent);

                            } else{
                                if(code.equals("90002")){//未登录
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                }else{
                                    showMsg(jsonObject.getString("message"));
                                }
                            }
                        }catch (Exception e) {
                            showMsg("请求失败，请稍后重试");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(myDialog != null){
                            if(myDialog.isShowing()){
                                myDialog.dismiss();
                            }
                        }
                        showMsg("请求失败，请稍后重试");
                    }
                });
    }


    /**
     * 获取车辆详情
     * */
    private void getCarInfo(final OrdersInfo ordersInfo) {

        // Loads the order's car so buying a service again can start from it; unlike the order
        // requests it shows no loading dialog.
        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        mParams.add(new BasicNameValuePair("operate", "GET"));
        mParams.add(new BasicNameValuePair("request_content", "get_car_info"));
        mParams.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        mParams.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        mParams.add(new BasicNameValuePair("car_id", ordersInfo.getCarId()));

        RequestParams params = new RequestParams();
        params.addBodyParameter(mParams);
        // Signed with the car id, which also ends the URL.
        params.addBodyParameter("sign", StringUtil.getSignString(mParams,ordersInfo.getCarId()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl + "/" + ordersInfo.getCarId(), params,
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
                                // The car fields are read from resultData.
                                JSONObject jObject =  jsonObject.getJSONObject("resultData");

                                MyCarInfo carInfo = new MyCarInfo();
                                // modelId, series, model and carId are required: a missing key
                                // throws, the outer catch shows the retry toast, and no screen
                                // opens.
                                carInfo.setModelId(jObject.getInt("modelId") + "");
                                carInfo.setSeries(jObject.getString("series"));
                                carInfo.setModel(jObject.getString("model"));
                                carInfo.setCarId(jObject.getInt("carId") + "");

                                // Each optional field has its own try, so a missing or mistyped
                                // value leaves that field at its default while the rest still
                                // load.
                                try {
                                    carInfo.setLicenseNumber(jObject.getString("licenseNumber"));
                                }catch (Exception e){

                                }
                                try {
                                    carInfo.setStyleYear(jObject.getInt("styleYear") + "");
                                }catch (Exception e){

                                }

                                try {
                                    carInfo.setSalesName(jObject.getString("salesName"));
                                }catch (Exception e){

                                }

                                try {
                                    carInfo.setBrand(jObject.getString("brand"));
                                }catch (Exception e){

                                }
                                try {
                                    carInfo.setIsDesprated(jObject.getInt("isDesprated"));
                                }catch (Exception e){

                                }

                                try {
                                    carInfo.setLiyangId(jObject.getString("liyangId"));
                                }catch (Exception e){

                                }
                                // buyDate is required like the first four fields; a missing one
                                // aborts the whole launch.
                                carInfo.setBuyDate(jObject.getString("buyDate"));



                                Intent intent = new Intent(mContext, ServiceCarInfoActivity.class);
                                // The car is attached only when isDesprated is 0; otherwise
                                // ServiceCarInfoActivity opens with the order and no car extra.
                                if(carInfo.getIsDesprated() == 0) {
                                    intent.putExtra("carInfo", carInfo);
                                }
                                intent.putExtra("ordersInfo", ordersInfo);
                                intent.putExtra("service", "all");
                                mContext.startActivity(intent);

                            } else {
                                if (code.equals("90002")) {//未登录
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                } else {
                                    showMsg(jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            showMsg("请求失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No dialog to close here, since none was shown for this request.
                        showMsg("请求失败，请稍后重试");
                    }
                });


    }






    /**
     * 取消订单
     * */
    private void cancelOrder(String order_id,final int position,final int orderType){
        // With no usercode the method returns without any request or message.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {

            myDialog = new LoadingDialog(mContext, R.style.dialogNeed, "加载中...");
            myDialog.show();

            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            // Same form shape as the other order requests, with operate DELETE and request_content
            // cancel_order.
            valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
            valuePairs.add(new BasicNameValuePair("request_content", "cancel_order"));
            valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
            valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
            valuePairs.add(new BasicNameValuePair("order_id", order_id));

            RequestParams params = new RequestParams();
            params.addBodyParameter(valuePairs);
            params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, order_id));

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + order_id, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Closed before parsing so the dialog goes away whatever the response
                            // holds.
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if (jsonObject.getString("code").equals("0")) {
                                    showMsg("订单取消成功");
                                        // Uses broadcast type 3, the same value updageOrderInfo
                                        // sends after a pay status check.
                                        Intent intent = new Intent(Constant.orderBroadcastAction);
                                        intent.putExtra("type",3);//取消订单
                                        intent.putExtra("orderType", orderType);
                                        intent.putExtra("position", position);
                                        mContext.sendBroadcast(intent);

                                } else {
                                    // This handler does not single out code 90002; every non-zero
                                    // code shows the server message.
                                    showMsg(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                showMsg("请求失败，请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                            showMsg("网络异常，请稍后重试");

                        }
                    });

        }
    }

    /**
     * 退款
     * */
    private void refundOrder(String order_id,final int position,final int orderType){
        // Refunds are requested only when a usercode is present; otherwise nothing happens and no
        // message is shown.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {

            myDialog = new LoadingDialog(mContext, R.style.dialogNeed, "加载中...");
            myDialog.show();

            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            // Same form shape as cancelOrder, with operate PUT and request_content order_refund.
            valuePairs.add(new BasicNameValuePair("operate", "PUT"));
            valuePairs.add(new BasicNameValuePair("request_content", "order_refund"));
            valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
            valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
            valuePairs.add(new BasicNameValuePair("order_id", order_id));

            RequestParams params = new RequestParams();
            params.addBodyParameter(valuePairs);
            params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, order_id));

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + order_id, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if (jsonObject.getString("code").equals("0")) {

                                    // Success shows a dialog telling the user to check the account
                                    // balance in the personal centre; the broadcast below is sent
                                    // at once, without waiting for the dialog to close.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            mContext).setMessage("退款成功，请至个人中心确认账户余额").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    });

                                    builder.show();


                                    // Broadcast type 6 reports a refund, with the row's kind and
                                    // position.
                                    Intent intent = new Intent(Constant.orderBroadcastAction);
                                    intent.putExtra("type",6);//退款成功
                                    intent.putExtra("orderType", orderType);
                                    intent.putExtra("position", position);
                                    mContext.sendBroadcast(intent);

                                } else {
                                    showMsg(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                showMsg("请求失败，请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                            showMsg("网络异常，请稍后重试");

                        }
                    });

        }
    }

    /**
     * Short toast on mContext, used for every status and error message in this class.
     */
    private void showMsg(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Caches the child views of one inflated row so getView looks them up once per row instead of
     * on each bind; kept in the row's tag.
     */
    class ViewHolder {
        TextView myorder_name_txt;
        TextView arrive_time_txt;
        TextView order_state_txt;
        TextView stores_name_txt;
        TextView stores_name_title;
        TextView car_name_txt;
        TextView car_name_title;
        TextView order_content_txt;
        /**
         * Both buttons are relabelled per status, and those labels are what the click listeners
         * compare.
         */
        Button order_pay_btn, cancel_order_btn;

        /**
         * Shows the formatted pay price for every kind.
         */
        TextView myorder_allprice;

        /**
         * Item-category block, shown for kind 1 and hidden for kind 2.
         */
        LinearLayout order_content_layout;

    }
}
