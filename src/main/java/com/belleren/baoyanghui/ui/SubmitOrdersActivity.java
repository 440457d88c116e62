/*
 * Screen for placing a coupon order. It is filled either from an existing order passed in the
 * "orderDetail" extra or from a coupon passed in the "couponDetail" extra. Background tasks then
 * fetch the customer's gold balance and the server limits (min_price_for_point, max_point_pay).
 * The quantity and gold buttons, plus a text watcher on the gold field, change num and goldnum,
 * and setGoldTxt and setPayPrice recompute the gold cap and the payable price from unitPrice *
 * num, min_point and max_ratio. Submitting posts the quantity and gold amount read from the text
 * views, opens ConfirmOrderActivity, and for an existing order also sends a broadcast.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单界面
 */

public class SubmitOrdersActivity extends BaseActivity implements View.OnClickListener {
    
    public static int[] totalNumArr;
    public static double[] totalPriceArr;

    private TextView coupon_name;//优惠券名称
    private TextView coupon_price;//优惠券单价
    private TextView coupon_allprice;//优惠券总价
    private TextView binding_phone;//绑定的手机号

    private ToggleButton usegold_btn;//使用金币

    private ImageView subtract_num;//优惠券数量减少
    private ImageView add_num;//优惠券数量增加
    private TextView num_txt;//优惠券数量

    private ImageView subtract_goldnum;//金币数量减少
    private ImageView add_goldnum;//金币数量增加
    private TextView goldnum_txt;//金币数量

    private Button submit_orders;//提交订单

 
    private ServiceInfo serviceInfo;

    private CouponDetail couponDetail;
    
    private RelativeLayout modfPhoneLayout;

    /**
     * Quantity being bought. The minus button never takes it below 1, but the plus button has no
     * upper limit.
     */
    private int num = 1;//优惠券数量
    /**
     * Gold units the customer chose to spend. The text watcher keeps it in step with goldnum_txt,
     * so writing to that view usually updates this field as well.
     */
    private int goldnum = 0;//金币数量
    
    /**
     * Price of one coupon. On the existing-order path it is the order price divided by the buy
     * count, rounded to 2 decimals and parsed back, e.g. 100 over 3 gives "33.33" and then 33.33.
     */
    double unitPrice;
    
    /**
     * 优惠券ID
     */
    String coupon_id = "";
    String orderName = "";
    
    /**
     * Upper limit from getMaxGoldNum for the current order total. It stays 0 until setGoldTxt
     * first runs.
     */
    int maxGoldNum = 0; // 最多可用金币数
    int coustomerGold = 0;  // 已有金币数
    
    /**
     * This and max_ratio stay 0 until get_configs answers. While max_ratio is 0, the gold cap and
     * the gold discount are both 0.
     */
    double min_point;   // 消费多少允许使用金币
    double max_ratio;   // 最多使用金币的比例
    
    LoadingDialog myDialog;
    
    OrdersInfo ordersInfo;
    /**
     * Both values are read only on the existing-order path and are only echoed back in the
     * broadcast sent after a successful submit.
     */
    int position = 0; //订单位置
    
    int orderType = 0; //订单类型
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_orders);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("提交订单");
        findViewById(R.id.back_ll).setOnClickListener(this);
        coupon_name = (TextView) findViewById(R.id.submit_orders_coupon_name);
        coupon_price = (TextView) findViewById(R.id.submit_orders_coupon_price);
        coupon_allprice = (TextView) findViewById(R.id.submit_orders_coupon_allprice);
        usegold_btn = (ToggleButton) findViewById(R.id.submit_orders_usegold_btn);
        usegold_btn.setOnClickListener(this);
        subtract_num = (ImageView) findViewById(R.id.submit_orders_subtract_num);
        add_num = (ImageView) findViewById(R.id.submit_orders_add_num);
        num_txt = (TextView) findViewById(R.id.submit_orders_num_txt);
        num_txt.setBackgroundResource(0);
        num_txt.setText("1");
        subtract_num.setOnClickListener(this);
        add_num.setOnClickListener(this);

        subtract_goldnum = (ImageView) findViewById(R.id.submit_orders_subtract_goldnum);
        add_goldnum = (ImageView) findViewById(R.id.submit_orders_add_goldnum);
        goldnum_txt = (TextView) findViewById(R.id.submit_orders_goldnum_txt);
        goldnum_txt.setText("0");
        // The watcher is attached after the initial "0" is set, so that first setText does not
        // trigger it.
        goldnum_txt.addTextChangedListener(new MyTextChangedListener(goldnum_txt));
        subtract_goldnum.setOnClickListener(this);
        add_goldnum.setOnClickListener(this);
        binding_phone = (TextView) findViewById(R.id.submit_orders_binding_phone);
        // substring in getPhone throws on a mobile number that is null or shorter than 11
        // characters. The empty catch then leaves binding_phone unchanged.
        try {
            binding_phone.setText(getPhone(MyApplication.getInstance().getCoustomerInfo().getMobile()));
        } catch (Exception e) {
        }

        submit_orders = (Button) findViewById(R.id.submit_orders);
        submit_orders.setOnClickListener(this);

        modfPhoneLayout = (RelativeLayout) findViewById(R.id.modif_phone_layout);
        modfPhoneLayout.setOnClickListener(this);
    }

    private void initData() {
        // Chooses between re-submitting an existing order and buying a new coupon. Only the first
        // coupon in the order's list is used.
        if (getIntent().getSerializableExtra("orderDetail") != null) {
        	ordersInfo = (OrdersInfo) getIntent().getExtras().getSerializable("orderDetail");
		    
        	coupon_name.setText(ordersInfo.getCouponList().get(0).getCouponName());
	        String price = String.format("%.2f", ordersInfo.getOrderPrice()/ordersInfo.getCouponList().get(0).getBuyCount());
	        coupon_price.setText(price);
	        coupon_allprice.setText(String.format("%.2f",ordersInfo.getOrderPrice()));
	        num_txt.setText(""+ordersInfo.getCouponList().get(0).getBuyCount());
	        num = ordersInfo.getCouponList().get(0).getBuyCount();
        	
	        unitPrice = Util.parseDouble(price);
	        coupon_id = ordersInfo.getCouponList().get(0).getCouponId();
	        orderName = ordersInfo.getCouponList().get(0).getCouponName();
	        
	        // 订单中数量大于1时，减号可点
	        if (ordersInfo.getCouponList().get(0).getBuyCount() > 1) {
				add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
	        	subtract_num.setBackgroundResource(R.drawable.subtract_o_icon);
	        }

	        position = getIntent().getExtras().getInt("position");
	        orderType = getIntent().getExtras().getInt("orderType");
        }else{
        	// New-coupon path: num stays 1, so the total shown equals the unit price.
        	couponDetail = (CouponDetail) getIntent().getSerializableExtra("couponDetail");
	        coupon_name.setText(couponDetail.getCouponName());
	        coupon_price.setText(String.format("%.2f", couponDetail.getDiscountPrice()));
	        coupon_allprice.setText(String.format("%.2f", couponDetail.getDiscountPrice()));
	        unitPrice = couponDetail.getDiscountPrice();
	        coupon_id = couponDetail.getCouponId();
	        orderName = couponDetail.getCouponName();
        }
        
        // 获取我的金币信息
		new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_my_gold_info");
                param.put("usercode", MyApplication.getInstance().getUsercode());
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                // Sends the unit price, not unitPrice * num, as the order amount.
                param.put("order_price", "" + unitPrice);  // 订单金额
                param.put("sign", StringUtil.getSignString(param, ""));
                
                final String resultStr = URLClientUtil.AccessWebUtil(param, Constant.AccountsServerUrl);
                return resultStr;
            }
            @Override
            protected void onPostExecute(final String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    // Code "0" means success and "90002" opens the login screen. Any other code
                    // shows the server message. A null or unparsable reply falls into the catch
                    // and shows a generic toast.
                    if(code.equals("0")){
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        System.out.println(resultData);
                        coustomerGold = resultData.getInt("coustomerGold");
                        // 设置总金币数与可使用金币数
						setGoldTxt(unitPrice * num);
                    }else if(code.equals("90002")){
                        startActivity(new Intent(SubmitOrdersActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    showMsg("请求失败，请稍后重试");
                }
            }
        }.execute();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate and the return from
		// ModificationMyMsg, so the limits are fetched again each time.
		getGold();
	}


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
	        protected void onPostExecute(final String result) {
	           try {
				JSONObject jsonData = new JSONObject(result);
				   jsonData = jsonData.getJSONObject("resultData");
				   String minPriceStr = jsonData.getString("min_price_for_point");
				   String maxPointStr = jsonData.getString("max_point_pay");
				   min_point = Double.parseDouble(minPriceStr);
				   max_ratio = Double.parseDouble(maxPointStr);
				   // The gold info may have been shown before these arrived: count it again.
				   setGoldTxt(unitPrice * num);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
	        }
	    }.execute();
	}
    
    /**
     * Watches goldnum_txt. It normalises the typed text, clamps it to what may be spent, refreshes
     * the button icons, and recomputes the payable price. Each setText inside onTextChanged calls
     * this method again. The nested call sees already-normalised text, so the recursion ends.
     */
    class MyTextChangedListener implements TextWatcher {
		
		TextView txtView;
		
		public MyTextChangedListener(TextView v) {
			txtView = v;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// An empty field is replaced by "0" and the cursor moved to the end, so the gold count
			// is never blank.
			if(TextUtils.isEmpty(s)){
				txtView.setText("0");
				Spannable spanText = (Spannable) txtView.getText();
				Selection.setSelection(spanText, txtView.getText().length());
				subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
			}
			try {
				
				// Strips leading zeros from multi-digit input, e.g. "007" becomes "7" and "00"
				// becomes "0".
				if(s.length()>1){
					if(Util.parseInt(s.toString())==0){
						txtView.setText("" + Util.parseInt(s.toString()));
						Spannable spanText = (Spannable) txtView.getText();
						Selection.setSelection(spanText, txtView.getText().length());
						subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
					}
					if(s.toString().startsWith("0")){
						txtView.setText("" + Util.parseInt(s.toString()));
						Spannable spanText = (Spannable) txtView.getText();
						Selection.setSelection(spanText, txtView.getText().length());
						subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
					}
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			// In the shown code this watcher is attached only to goldnum_txt, so this branch runs
			// for every change.
			if (txtView != num_txt) {
				
				if (!TextUtils.isEmpty(s)) {
					
					// maxg is the smaller of the per-order cap and the balance. Example: cap 286
					// and balance 100, so a typed 150 is rewritten to 100.
					int maxg = 0;
					if (maxGoldNum < coustomerGold) {
						maxg = maxGoldNum;
					} else {
						maxg = coustomerGold;
					}
					
					// 如果超过可用金币，则显示最大可用金币
					if (Util.parseInt(s.toString()) > maxg) {
						txtView.setText("" + maxg);
						Spannable spanText = (Spannable) txtView.getText();
						Selection.setSelection(spanText, txtView.getText().length());
						add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
					}
					
					// Read back from the view rather than from s, so the value reflects any
					// clamping done just above.
					goldnum = Util.parseInt(txtView.getText().toString());
					
					if (coustomerGold != 0) {
						
						if (goldnum == 0) { // 使用金币数量最低值：不可减
							subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
							add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
						
						} else if(goldnum >= maxg) {    // 使用金币数量不可超过最大值
							subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
							add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
						
						} else {
							subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
							add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
						}
						
						// 消费不满min_point，不可增加金币
						if (unitPrice * num < min_point) {
							add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
							goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);
						}
						
						// 设置实付价格
						setPayPrice(unitPrice * num, goldnum);
						
					} else {
						subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
						add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
					}
				}
			}
		}
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ModificationMyMsg answers RESULT_OK with the new phone under the "phone" extra.
		if (RESULT_OK == resultCode) {
			// Assumes data is non-null whenever the result is RESULT_OK.
			String phone = data.getExtras().getString("phone");
			binding_phone.setText(getPhone(phone));
		}
	}

	@Override
    public void onClick(View v) {
		// A plain if, not part of the else-if chain below. A click on this layout also runs
		// through that chain, but matches none of its branches.
		if(v == modfPhoneLayout){
			Intent intm = new Intent(SubmitOrdersActivity.this, ModificationMyMsg.class);
			intm.putExtra("Tag", "phone");
			intm.putExtra("fromFlag", "binding_phone");
			startActivityForResult(intm, 0);
		}

        if (v == usegold_btn) {
            // Turning gold on resets goldnum to 0 but leaves goldnum_txt as it is. Turning it off
            // writes "0" into the field, which fires the watcher and recomputes the price.
            if (usegold_btn.isChecked()) {
                usegold_btn.setBackgroundResource(R.drawable.on);
				findViewById(R.id.submit_orders_dottedline_bk).setVisibility(View.VISIBLE);
                findViewById(R.id.submit_orders_goldnum_layout).setVisibility(View.VISIBLE);
                
                subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
				add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
				if (coustomerGold > 0) {
					add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
				}
				goldnum  = 0;
            } else {
                usegold_btn.setBackgroundResource(R.drawable.off);
                findViewById(R.id.submit_orders_goldnum_layout).setVisibility(View.GONE);
				findViewById(R.id.submit_orders_dottedline_bk).setVisibility(View.GONE);
				
				subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
				add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
				goldnum  = 0;
				goldnum_txt.setText(""+0);
            }
			
        } else if(v == subtract_num){
			
			// The current quantity is re-read from num_txt, so the view, not the field, is the
			// source of truth.
			num = Util.parseInt(num_txt.getText().toString());
			if (num <= 1) {
				num = 1;
			}else{
				num --;
			}
			
			// 计算总金币数与可使用金币数
			setGoldTxt(unitPrice * num);
			
			// 设置实付价格
			setPayPrice(unitPrice * num, goldnum);
			
			if (num <= 1) {
				subtract_num.setBackgroundResource(R.drawable.subtract_g_icon);
			}
			
			// 金币数超过最大可用数时，显示最大可用数
			if (goldnum > maxGoldNum) {
				goldnum_txt.setText("" + maxGoldNum);
			}
			num_txt.setText(""+num);
			
        } else if(v == add_num){
			
			// The gold plus icon is lit only when the customer has some gold.
			if (coustomerGold == 0) {
				add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
			}else{
				add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
			}
			subtract_num.setBackgroundResource(R.drawable.subtract_o_icon);
        	
			// There is no upper bound, so the quantity can grow without limit.
			num = Util.parseInt(num_txt.getText().toString());
			num ++;
			
			// 计算总金币数与可使用金币数
			setGoldTxt(unitPrice * num);
			
			// 设置实付价格
			setPayPrice(unitPrice * num, goldnum);
			
			// 设置优惠券数量
			num_txt.setText(""+num);
			
        } else if(v == subtract_goldnum){
            
			// 已有金币不为0时，减可用
			if (coustomerGold != 0) {
				
				// Decrements the field's value, never below 0. The setText below fires the
				// watcher, which updates goldnum, the icons and the price.
				goldnum = Util.parseInt(goldnum_txt.getText().toString());
				if (goldnum <= 0) {
					goldnum = 0;
				} else {
					goldnum --;
				}
				
				goldnum_txt.setText(""+goldnum);
				Spannable spanText = (Spannable) goldnum_txt.getText();
	            Selection.setSelection(spanText, goldnum_txt.getText().length());
			}
			
        } else if(v == add_goldnum){
			
			goldnum = Util.parseInt(goldnum_txt.getText().toString());
			
			// 已有金币不为0时，加可点
            if (coustomerGold != 0) {
            	// 增加使用金币数，直到总可用金币数
            	if (goldnum == coustomerGold) {
					goldnum = coustomerGold;
				} else {
					// 达到最大可用金币数时，保持最大可用金币数
					if (goldnum >= maxGoldNum) {
						goldnum = maxGoldNum;
					} else {
						goldnum ++;
					}
				}
				
				goldnum_txt.setText(""+goldnum);
				Spannable spanText = (Spannable) goldnum_txt.getText();
	            Selection.setSelection(spanText, goldnum_txt.getText().length());
				
			}
			
        } else if(v == submit_orders){
			
			// Checks quantity and network before any request is built.
			if(num <= 0){
				showMsg("购买数量不能为0");
			}else if(!NetWorkUtil.isNetworkAvailable(this)){
				showMsg("当前网络异常，请检查网络设置！");
			}else{
				submitOrder();
			}
			
        } else if(v.getId() == R.id.back_ll){
        	finish();
        }
    }

	/**
	 * 下单
	 */
	private void submitOrder() {
		// 设置对话框的可视化
		myDialog = new LoadingDialog(SubmitOrdersActivity.this, R.style.dialogNeed, "订单提交中...");
		// The dialog stays up until onPostExecute closes it.
		myDialog.show();
		
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "POST");
				param.put("request_content", "add_coupon_order");
				param.put("coupon_id", coupon_id);
				param.put("platform", "android");
				// Quantity and gold are read from the text views, so the request matches what the
				// screen shows.
				param.put("buy_count", num_txt.getText().toString());
				param.put("use_points", goldnum_txt.getText().toString());
				param.put("customer_id", MyApplication.getInstance().getCustomId());
				param.put("usercode", MyApplication.getInstance().getUsercode());
				param.put("sign", StringUtil.getSignString(param, ""));
				
				String resultStr;
				resultStr = URLClientUtil.AccessWebUtil(param, Constant.OrdersServerUrl);
				return resultStr;
			}
			
			@Override
			protected void onPostExecute(final String resultStr) {
				// The dialog is closed before parsing, so it goes away on every outcome, failures
				// included.
				myDialog.cancel();
				myDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						System.out.println(resultData);
						
						int orderId = resultData.getInt("orderId");
						//跳转到确认下单界面
						Intent intent = new Intent(SubmitOrdersActivity.this, ConfirmOrderActivity.class);
						intent.putExtra("orderId",""+orderId);
						intent.putExtra("orderName", orderName);
						intent.putExtra("orderPrice", ""+unitPrice);
						intent.putExtra("orderNum",num_txt.getText().toString());
						// orderAllPrice is quantity times unit price, and discountPrice is that
						// total minus the payable price shown. Example: 2 × 100 = "200.00",
						// payable "160.00", discount "40.00".
						intent.putExtra("orderAllPrice", String.format("%.2f",Util.parseInt(num_txt.getText().toString()) * unitPrice));
						String discountPrice = String.format("%.2f",Util.parseInt(num_txt.getText().toString()) * unitPrice - Util.parseDouble(coupon_allprice.getText().toString()));
						intent.putExtra("discountPrice", discountPrice);
						intent.putExtra("costPrice", coupon_allprice.getText().toString());
						startActivity(intent);
						
						SubmitOrdersActivity.this.finish();
						
						// Only the existing-order path broadcasts. It sends type 4 with the
						// order's type and position from the launching intent. getIntent still
						// works after finish().
						if(getIntent().getSerializableExtra("orderDetail")!=null){
							Intent intenm = new Intent(Constant.orderBroadcastAction);
				    		intenm.putExtra("type", 4);
							intenm.putExtra("orderType", orderType);
				    		intenm.putExtra("position", position);
				    		sendBroadcast(intenm);
						}
					} else if (code.equals("90002")) {
						startActivity(new Intent(SubmitOrdersActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}
		}.execute();
	}
    
    /**
	 * 设置总金币数与可使用金币数
	 */
	private void setGoldTxt(double unitPrice) {
		// Callers pass unitPrice * num, i.e. the order total. This parameter shadows the unitPrice
		// field inside the method.
		maxGoldNum = getMaxGoldNum(unitPrice);
		String goldTxt = "（你共有" + coustomerGold + "金币，本单可使用" + maxGoldNum + "金币）";
		
		// 消费不满足最低要求，不可使用金币
		if (unitPrice < min_point) {
			goldTxt = "（你共有" + coustomerGold + "金币，本单不可使用金币）";
			subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
			add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
			goldnum_txt.setText("0");
			add_goldnum.setEnabled(false);
			subtract_goldnum.setEnabled(false);
			goldnum_txt.setEnabled(false);
			goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);
		} else {
			// The gold minus icon is lit when some gold is already chosen, and the plus icon
			// greyed once the field is above the cap.
			if (Util.parseInt(goldnum_txt.getText().toString()) > 0) {
				subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
			}
			if (Util.parseInt(goldnum_txt.getText().toString()) > maxGoldNum) {
				add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
			}
			add_goldnum.setEnabled(true);
			subtract_goldnum.setEnabled(true);
			goldnum_txt.setEnabled(true);
			goldnum_txt.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);
		}
		((TextView) findViewById(R.id.submit_orders_allgoldnum_txt)).setText(goldTxt);
	}
    
	/**
	 * 设置实付价格
	 */
	private void setPayPrice(double unitPrice, int goldnum){
		// Discount is the smaller of goldnum × 0.14 and total × max_ratio. Example: total 200,
		// max_ratio 0.2 and 286 gold give min(40.04, 40) = 40, shown as "160.00".
		double maxPrice = unitPrice * max_ratio;
		double goldPrice = goldnum * 0.14;  // 金币转成的RMB
		coupon_allprice.setText(String.format("%.2f", unitPrice - (goldPrice < maxPrice ? goldPrice : maxPrice)));
	}
	
    /**
	 * 获取可用的最大金币数
	 */
	private int getMaxGoldNum(double unitPrice) {
		
		// Rounds up, so the cap can be worth slightly more than the ratio allows. Example: 0.2 ×
		// 200 / 0.14 = 285.71 gives 286, worth 40.04. setPayPrice then caps the discount at 40.
		double goldCount = max_ratio * unitPrice / 0.14;
		
		return (int) Math.ceil(goldCount);
	}
	
    private String getPhone(String mobile){
        // Keeps the first 3 and last 4 of 11 digits, e.g. "12345678901" gives "123****8901".
        // Shorter input throws.
        return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
    }
    
    private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen but still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
