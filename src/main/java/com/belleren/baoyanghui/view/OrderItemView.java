/*
 * Builds one row of an order list, showing an item's label, subtitle, unit price and count from an
 * OrderItems, ServiceDetail or PartEntity. Two constructors only display the row. The third makes
 * the count changeable through subtract and add icons and a count picker dialog. Every count
 * change there goes through viewPrice, which writes the row total and count into the static
 * totalPriceArr and totalNumArr of the submit activities at the row's index, then reports to the
 * CallInterface. Those arrays are shared static state, so the index passed in must fit them.
 */
package com.belleren.baoyanghui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.ServiceDetail;
import com.belleren.baoyanghui.service.CallInterface;
import com.belleren.baoyanghui.ui.SubmitServiceOrdersActivity;
import com.belleren.baoyanghui.ui.SubmitServicePartOrdersActivity;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Order row view; the constructor chosen decides whether the count is read-only or changeable. The
 * class's own onClick is empty, and each button gets its own listener instead.
 */
@SuppressLint("NewApi")
public class OrderItemView extends RelativeLayout implements View.OnClickListener{

    /**
     * Title and subtitle of the row; each constructor gives the title a [配件] (part) or [服务]
     * (service) prefix.
     */
    private TextView order_reserve_service_item_name, order_reserve_service_item_name_sub;
    /**
     * Unit price text, formatted as ￥ with two decimals, and the count text, which the count
     * buttons parse back into a number.
     */
    private TextView order_reserve_service_unitprice, buy_num_txt;
	/**
	 * Count buttons; only the editable constructor looks them up, so they stay null in read-only
	 * rows.
	 */
	ImageView subtract_num, add_num;
    /**
     * Count picker, created only by the editable constructor; showStoreSelector relies on it.
     */
    MyListDialog listDialog;
	private Context mContext;


    /**
     * 只读显示订单项，数量取自订单项本身
     * @param context
     * @param obj
     */
    public OrderItemView(Context context, Object obj) {
        // The count comes from the OrderItems itself; any other object type leaves the texts as
        // the layout set them.
        super(context);
        mContext = context;
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.e("type", "order type 1 name:  " + obj.getClass().getName());
        View view = inflater.inflate(R.layout.view_order_item_layout, this, true);
        mContext = context;
        order_reserve_service_item_name =  (TextView)view.findViewById(R.id.order_reserve_service_item_name);
        order_reserve_service_item_name_sub = (TextView)view.findViewById(R.id.order_reserve_service_item_name_sub);
        order_reserve_service_unitprice = (TextView)view.findViewById(R.id.order_reserve_service_unitprice);
        buy_num_txt = (TextView) view.findViewById(R.id.buy_num_txt);
        // Dropping the background and focus makes the count read as plain text rather than an
        // input.
        buy_num_txt.setBackgroundResource(0);
        buy_num_txt.setFocusable(false);

        if(obj instanceof OrderItems){
            OrderItems orderItems = (OrderItems) obj;
            // Item type 4 marks a part and gets the part prefix; every other type is labelled a
            // service, with the same price format.
            if(orderItems.getItemType() == 4){
                order_reserve_service_item_name.setText("[配件]" + orderItems.getItemCategory());
                order_reserve_service_unitprice.setText("￥" + String.format("%.2f", orderItems.getUnitPrice()));
            }
            else {
                order_reserve_service_item_name.setText("[服务]" + orderItems.getItemCategory());
                order_reserve_service_unitprice.setText("￥" + String.format("%.2f", orderItems.getUnitPrice()));
            }
            // The count is shown bare, with no x prefix, unlike in the editable row.
            buy_num_txt.setText("" + orderItems.getBuyCount());
            order_reserve_service_item_name_sub.setText(orderItems.getItemContent());
        }
    }
    /**
     * 只读显示订单项(无加减)
     * @param context
     * @param obj
     * @param buyCount 购买数量
     */
    public OrderItemView(Context context, Object obj, int buyCount) {
        // Same read-only row, but the count shown is the buyCount argument, not a count stored on
        // the item.
        super(context);
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_order_item_layout, this, true);
        mContext = context;
        order_reserve_service_item_name =  (TextView)view.findViewById(R.id.order_reserve_service_item_name);
        order_reserve_service_item_name_sub = (TextView)view.findViewById(R.id.order_reserve_service_item_name_sub);
        order_reserve_service_unitprice = (TextView)view.findViewById(R.id.order_reserve_service_unitprice);
        buy_num_txt = (TextView) view.findViewById(R.id.buy_num_txt);
        buy_num_txt.setBackgroundResource(0);
        buy_num_txt.setFocusable(false);

        Log.e("type", "order type 2 name:  " + obj.getClass().getName());

        if(obj instanceof OrderItems){
            OrderItems orderItems = (OrderItems) obj;
            // Here OrderItems are always labelled as services and show getSubTitle, not
            // getItemContent as in the first constructor.
            order_reserve_service_item_name.setText("[服务]" + orderItems.getItemCategory());
            order_reserve_service_item_name_sub.setText(orderItems.getSubTitle());
            order_reserve_service_unitprice.setText("￥" + String.format("%.2f", orderItems.getUnitPrice()));
            buy_num_txt.setText("" + buyCount);
        }
        else if(obj instanceof ServiceDetail){
            // ServiceDetail rows set no subtitle.
            ServiceDetail serviceDetail = (ServiceDetail) obj;
            order_reserve_service_item_name.setText("[服务]" +serviceDetail.getServiceContent());
            order_reserve_service_unitprice.setText("￥" + String.format("%.2f", serviceDetail.getPrice()));
            buy_num_txt.setText("" + buyCount);

        }
        else if(obj instanceof PartEntity){
        	PartEntity goodsPriceDetail  = (PartEntity) obj;
        	// An empty service type marks a plain part, labelled with its display model; a
        	// non-empty one is a service held in a part entry.
        	if(TextUtils.isEmpty(goodsPriceDetail.getServiceType()))
        	{
        		order_reserve_service_item_name.setText("[配件]" + goodsPriceDetail.getDisplayModel());
        	}
        	else
        	{
        		order_reserve_service_item_name.setText("[服务]" + goodsPriceDetail.getServiceContent());
        	}
            order_reserve_service_item_name_sub.setText(goodsPriceDetail.getContent());
            order_reserve_service_unitprice.setText("￥" + String.format("%.2f", goodsPriceDetail.getPrice()));
        	buy_num_txt.setText("" + buyCount);
            
        }
    }


    /**
     * 可修改数量的订单项，点击数量弹出选择框
     */
    public OrderItemView(Context context, final Object obj , final int index, final int serviceLength , final CallInterface callInterface, final String type) {
        // Editable row. obj, index, serviceLength, callInterface and type are final so the
        // listeners below can capture them. index is the row's slot in the shared total arrays,
        // and type is passed on as the isPart string.
        super(context);
        // Built before anything else so showStoreSelector can use it on the first click.
        listDialog = new MyListDialog(context,0);
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_order_item_layout, this, true);
        mContext = context;
        order_reserve_service_item_name =  (TextView)view.findViewById(R.id.order_reserve_service_item_name);
        order_reserve_service_item_name_sub = (TextView)view.findViewById(R.id.order_reserve_service_item_name_sub);
        order_reserve_service_unitprice = (TextView)view.findViewById(R.id.order_reserve_service_unitprice);
        subtract_num = (ImageView)view.findViewById(R.id.submit_orders_subtract_num); 
        add_num = (ImageView)view.findViewById(R.id.submit_orders_add_num);
        buy_num_txt = (TextView) view.findViewById(R.id.buy_num_txt);
        
        Log.e("type", "order type 3 name:  " + obj.getClass().getName());
        
        if(obj instanceof OrderItems){
            OrderItems orderItems = (OrderItems) obj;
            order_reserve_service_item_name.setText("[服务]" + orderItems.getItemCategory());
            order_reserve_service_item_name_sub.setText(orderItems.getSubTitle());
            order_reserve_service_unitprice.setText("￥" + String.format("%.2f", orderItems.getUnitPrice()));
            // Counts in this row carry an x prefix, e.g. x2.
            buy_num_txt.setText("x" + orderItems.getBuyCount());
        }
        else if(obj instanceof ServiceDetail){
            ServiceDetail serviceDetail = (ServiceDetail) obj;
            order_reserve_service_item_name.setText("[服务]" +serviceDetail.getServiceContent());
            // ServiceDetail rows set no count text here, leaving the layout's own.
            order_reserve_service_unitprice.setText("￥" + String.format("%.2f", serviceDetail.getPrice()));
        }
        else if(obj instanceof PartEntity){
        	PartEntity goodsPriceDetail  = (PartEntity) obj;
        	if(TextUtils.isEmpty(goodsPriceDetail.getServiceType()))
        	{
        		order_reserve_service_item_name.setText("[配件]" + goodsPriceDetail.getDisplayModel());
            	buy_num_txt.setText("x" + goodsPriceDetail.getSelectCount());
            	// Each part row passes its weight to the application-wide setter. viewPrice only
            	// logs it; the callback uses the part's own weight.
            	MyApplication.getInstance().setWeight(goodsPriceDetail.getWeight());
        	}
        	else
        	{
        		order_reserve_service_item_name.setText("[服务]" + goodsPriceDetail.getServiceContent());
            	buy_num_txt.setText("x" + goodsPriceDetail.getSelectCount());
        	}
            order_reserve_service_item_name_sub.setText(goodsPriceDetail.getContent());
            order_reserve_service_unitprice.setText("￥" + String.format("%.2f", goodsPriceDetail.getPrice()));
        	
            
        }
        // Tapping the count opens the picker for PartEntity rows only; taps on other rows do
        // nothing.
        buy_num_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(obj instanceof PartEntity)
		        {
					PartEntity goodsPriceDetail  = (PartEntity) obj;
		        	if(TextUtils.isEmpty(goodsPriceDetail.getServiceType()))
		        	{
		        		// A plain part may go up to its stock (getStore). A service-type part gets
		        		// 100, which the picker clips to 99 unless type is "service".
		        		showStoreSelector(buy_num_txt, goodsPriceDetail.getStore(),type,obj, index,   serviceLength, callInterface );
		        	}
		        	else
		        	{
		        		showStoreSelector(buy_num_txt, 100,type,obj, index,   serviceLength, callInterface );
		        	}
		            
		        }
		        else if(obj instanceof ServiceDetail)
		        {
		        	
		        }
				
			}
		});
		subtract_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Subtract never goes below 1: a count of 3 becomes 2, and a count of 1 stays 1
				// and is still reported.
				int num = Util.parseInt(buy_num_txt.getText().toString());
				 if(num<=1){
	                num=1;
	            }else {
	                num--;
	            }
	            // viewPrice writes the x-prefixed text and updates the totals; the next line then
	            // overwrites the text with the bare number.
	            viewPrice(buy_num_txt, obj, callInterface, index, num, type, ""+num);
	            buy_num_txt.setText(""+num);
	            // Puts the cursor at the end of the new text; this cast needs the text to be a
	            // Spannable.
	            Spannable spanText = (Spannable) buy_num_txt.getText();
	            Selection.setSelection(spanText, buy_num_txt.getText()
	                    .length());
				
			}
		});
		
		add_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Add has no upper limit, unlike the picker, which stops at 99 or at stock.
				int num = Util.parseInt(buy_num_txt.getText().toString());
                num++;
				
	           viewPrice(buy_num_txt, obj, callInterface, index, num, type, ""+num);
	           buy_num_txt.setText("" + num);
	            Spannable spanText = (Spannable) buy_num_txt.getText();
	            Selection.setSelection(spanText, buy_num_txt.getText()
	                    .length());
			}
		});
    }
    
    /**
     * 数量选择dialog，选0时先确认删除
     * @param numBtn
     * @param from 可选的最大数量
     * @param isPart
     * @param obj
     * @param index
     * @param serviceLength
     * @param callInterface
     */
    private  void showStoreSelector(final TextView numBtn  ,  int from,  final String isPart, final Object obj,
			final int index,  final int serviceLength ,final  CallInterface callInterface){
        // The entries are count strings. With type "service" and exactly one service the list is
        // 1..99, so 0 (delete) is never offered. With more than one service it is 0..98. Any other
        // type gives 0..min(from,99): stock 5 gives 0..5, and stock 0 gives only 0.
        // isPart must not be null.
        final List<Object> lst = new ArrayList<Object>();
        if(isPart.equals("service")) {
        	if(serviceLength==1)
            {
	        	for (int i = 0; i < 99; i++) {
	                lst.add(""+(i+1));
	            }
            }
        	else
        	{
        		for (int i = 0; i < 99; i++) {
                    lst.add(""+(i));
                }
        	}
            
        }else {
            //配件限制99件
            if(from>99){
            	from = 99;
            }
            for (int i = 0; i <= from; i++) {
                lst.add(""+(i));
            }
        }

        	// The list and the item listener are replaced on each open, so the picker always uses
        	// the current range and arguments.
        	listDialog.setConfig("选择", lst, 0.8, 0.7);

        listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
            @Override
            public void onItemClick(int pos2) {
                // The chosen entry is parsed back to a number. A non-zero pick is applied at once;
                // a pick of 0 first asks for confirmation through the builder set up here, which
                // is shown only in that case.
                final String t = lst.get(pos2).toString();
				final int num = Util.parseInt(t);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("确定删除该项？")
				.setCancelable(false)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Confirming passes 0 on, so viewPrice records count 0 like any
								// other count; cancelling keeps the old count.
								viewPrice(numBtn, obj, callInterface, index,
										num, isPart, t);

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// 点击取消
								dialog.cancel();
							}
						});

				if (num != 0) {
					viewPrice(numBtn, obj, callInterface, index, num, isPart, t);
				} else {
					builder.show();
				}
            }

        });
        listDialog.show();
    }
    
	
	/**
	 * Shows the count as "x"+t. For a known object type it then stores price times count at
	 * totalPriceArr[index] and the count at totalNumArr[index], and calls callInterface.setView
	 * with the amount, type, index and count. Example: unit price 12.50 and num 3 store 37.50 and
	 * 3.
	 */
	private void viewPrice(TextView numBtn, Object obj, CallInterface callInterface, int index, int num, String isPart, String t)
	{
		
		 numBtn.setText("x"+ t);
		 
		 if ( obj instanceof OrderItems) {
			 OrderItems orderItems = (OrderItems) obj;
			 // A zero price skips both the arrays and the callback, so only the text changes.
			 if (orderItems.getUnitPrice() != 0.0) {
				 SubmitServicePartOrdersActivity.totalPriceArr[index] = orderItems.getUnitPrice()* num;
				 SubmitServicePartOrdersActivity.totalNumArr[index] = num;
				 callInterface.setView(orderItems.getUnitPrice() * num, isPart, index, num);
			 }
		 } else if (obj instanceof ServiceDetail) {
			 ServiceDetail serviceDetail = (ServiceDetail) obj;
			 if (serviceDetail.getPrice() != 0.0) {
				 SubmitServicePartOrdersActivity.totalPriceArr[index] = serviceDetail.getPrice()* num;
				 SubmitServicePartOrdersActivity.totalNumArr[index] = num;
				 callInterface.setView(serviceDetail.getPrice() * num, isPart, index, num);
			 }
		 } else if(obj instanceof PartEntity)
		 {
			 PartEntity goodsPriceDetail  = (PartEntity) obj;
			 String goodsPrice = goodsPriceDetail.getPrice()+"";
			 if(!TextUtils.isEmpty(goodsPrice))
			 {
				 // Part rows use the part-order activity's arrays when they exist and fall back to
				 // SubmitServiceOrdersActivity's arrays otherwise.
				 if(SubmitServicePartOrdersActivity.totalPriceArr!=null)
				 {
					 SubmitServicePartOrdersActivity.totalPriceArr[index] = goodsPriceDetail.getPrice()* num;
					 SubmitServicePartOrdersActivity.totalNumArr[index] = num;
					 // For parts the callback gets weight times count, not price. As in the other
					 // branch, the weight is the part's own weight.
					 callInterface.setView(goodsPriceDetail.getWeight() * num, isPart, index, num);
					 // Logs the application-wide weight, which the editable constructor set from
					 // the last plain part row it built.
					 Log.e("getWeight()===", MyApplication.getInstance().getWeight()+"");
				 }
				 else 
				 {
					 SubmitServiceOrdersActivity.totalPriceArr[index] = goodsPriceDetail.getPrice()* num;
					 SubmitServiceOrdersActivity.totalNumArr[index] = num;
					 callInterface.setView(goodsPriceDetail.getWeight() * num, isPart, index, num);
				 }
			 }
		 }
	}
	
	/**
     * 文本输入控制
     */
    class MyTextChangedListener implements TextWatcher {
        Object obj;
        int index ;
        CallInterface callInterface;
        public MyTextChangedListener(Object obj, int index , CallInterface callInterface){
            this.obj = obj;
            this.index = index;
            this.callInterface = callInterface;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // An emptied field is reset to 1, with the cursor at the end.
            if(TextUtils.isEmpty(s)){
                buy_num_txt.setText("1");
                Spannable spanText = (Spannable) buy_num_txt.getText();
                Selection.setSelection(spanText, buy_num_txt.getText()
                        .length());
            }
            try{
                // Only texts of two or more characters are normalised, by rewriting the parsed
                // number: "00" becomes "0" and "05" becomes "5".
                if(s.length()>1){
                    if(Util.parseInt(s.toString())== 0){
                        buy_num_txt.setText(""+Util.parseInt(s.toString()));
                        Spannable spanText = (Spannable) buy_num_txt.getText();
                        Selection.setSelection(spanText, buy_num_txt.getText()
                                .length());
                    }
                    if(s.toString().startsWith("0")){
                        buy_num_txt.setText(""+Util.parseInt(s.toString()));
                        Spannable spanText = (Spannable) buy_num_txt.getText();
                        Selection.setSelection(spanText, buy_num_txt.getText()
                                .length());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(s)){
                int num = Util.parseInt(s.toString());
                // subtract_o_icon is shown when the count is above 1, and subtract_g_icon at 1 or
                // below.
                if(num>1){
                    subtract_num.setBackgroundResource(R.drawable.subtract_o_icon);
                }else {
                    subtract_num.setBackgroundResource(R.drawable.subtract_g_icon);
                }
                // Recorded only for a non-zero price, as in viewPrice. Example: price 20 and text
                // "4" store 80 and 4.
                if(obj instanceof OrderItems) {
                    OrderItems orderItems = (OrderItems) obj;
                    if (orderItems.getUnitPrice() != 0.0) {
                        SubmitServicePartOrdersActivity.totalPriceArr[index] = orderItems.getUnitPrice()* num;
                        SubmitServicePartOrdersActivity.totalNumArr[index] = num;
                        callInterface.setView(orderItems.getUnitPrice() * num, "" , index, num);
                    }
                }else {
                    ServiceDetail serviceDetail = (ServiceDetail) obj;
                    if (serviceDetail.getPrice() != 0.0) {
                        SubmitServicePartOrdersActivity.totalPriceArr[index] = serviceDetail.getPrice()* num;
                        SubmitServicePartOrdersActivity.totalNumArr[index] = num;
                        callInterface.setView(serviceDetail.getPrice() * num, "" , index, num);
                    }
                }
            }else{
                subtract_num.setBackgroundResource(R.drawable.subtract_g_icon);
                buy_num_txt.setText("1");
                Spannable spanText = (Spannable) buy_num_txt.getText();
                Selection.setSelection(spanText, buy_num_txt.getText()
                        .length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

	/**
	 * Required by the OnClickListener interface; the class routes no clicks here.
	 */
	@Override
	public void onClick(View v) {
	}
}
