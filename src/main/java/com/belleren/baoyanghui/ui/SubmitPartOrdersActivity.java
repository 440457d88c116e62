/*
 * Builds the parts order confirmation screen: it loads the customer's consignee, the selected cart
 * items with prices, the customer's gold balance and the shop settings for gold use. The user can
 * then change item counts and choose a number of gold coins before the order is posted and
 * ConfirmPartActivity opens with the order ids and amounts. Loading runs through chained
 * callbacks: the item reply stores cartDetailInfo, then requests the gold balance and rebuilds the
 * per-merchant views. Fields such as goodsPrice, mtotalPrice, maxGoldNum, coustomerGold,
 * min_point, max_ratio and swapPrice are shared by the price helpers, the click handlers and the
 * text watcher, and a later reply can refresh any of them.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CartDetailInfo;
import com.belleren.baoyanghui.entity.ConsigneesInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, so every listener set with this in initView lands in the
 * switch there.
 */
public class SubmitPartOrdersActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout part_order_info_layout;
	TextView dispatch_name, dispatch_phone, dispatch_address, part_allprice, goldnum_txt;
	ImageView subtract_goldnum, add_goldnum;
	Button submit_orders;
	// 数据相关
	LayoutInflater mInflater;
	/**
	 * Sum of the cart's express fees from the last item load; setPayPrice adds it to the payable
	 * amount after the gold offset is taken off.
	 */
	double feePrice;
	CartDetailInfo cartDetailInfo;
	List<ConsigneesInfo> consigneesInfos;
	ConsigneesInfo mConsigneesInfo;
	ServiceInfo serviceInfo;
	/**
	 * Filled by the get_configs reply in getGold and 0 until then; with max_ratio at 0,
	 * getMaxGoldNum returns 0 and setPayPrice allows no offset.
	 */
	double min_point, max_ratio;
	/**
	 * Set in setGoldView and capped at coustomerGold when the user has gold; the add button and
	 * the text watcher clamp the chosen count against it.
	 */
	public int maxGoldNum = 0;
	/**
	 * Gold balance from the get_my_gold_info reply; 0 makes the click handlers ignore the plus and
	 * minus buttons.
	 */
	int coustomerGold = 0;
	String item_ids, fromFlag;

	/**
	 * Gold count currently chosen, written by the plus and minus handlers and the text watcher and
	 * read by updateTotalPriceView.
	 */
	private int goldnum = 0;
	/**
	 * Goods subtotal without express fees: first the server's merchant part total from loadMyGold,
	 * later the sum of goodsPrice.
	 */
	double mtotalPrice;
	/**
	 * Keyed by cart item id with price times count as the value; setOrdersVeiw overwrites the
	 * entry for each id on every rebuild.
	 */
	Map<String, Double> goodsPrice = new HashMap<String, Double>();
	/**
	 * Money offset bought with gold, last worked out by setPayPrice and handed to
	 * ConfirmPartActivity as the gold extra.
	 */
	double swapPrice = 0.00;
	/**
	 * Cart item ids, each followed by a comma, for example "12,15,"; submitOrder drops the last
	 * character before sending.
	 */
	String shopping_ids = "";

	URLClientUtil clientUtil;

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static SubmitPartOrdersActivity instance = null;
/**
 * One dialog, reused by every quantity picker opened from showStoreSelector.
 */
MyListDialog listDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_part_orders);
		// The extras must be read before loadOrderData, which sends item_ids, and before
		// setGoodsView, which checks fromFlag.
		item_ids = getIntent().getStringExtra("item_ids");
		fromFlag = getIntent().getStringExtra("fromFlag");
		clientUtil = new URLClientUtil();
		instance = this;
		// Views are looked up before either request starts, because the reply callbacks write into
		// them.
		initView();
		loadAddressData();
		loadOrderData();
	}

	private void initView() {
		mInflater = this.getLayoutInflater();
		listDialog = new MyListDialog(this, 0);
		((TextView) findViewById(R.id.title1_txt)).setText("提交订单");
		findViewById(R.id.back_ll).setOnClickListener(this);
		findViewById(R.id.search_btn).setVisibility(View.GONE);

		dispatch_name = (TextView) findViewById(R.id.dispatch_name);
		dispatch_phone = (TextView) findViewById(R.id.dispatch_phone);
		dispatch_address = (TextView) findViewById(R.id.dispatch_address);
		// Tapping the address block opens the consignee picker or editor from onClick.
		findViewById(R.id.part_dispatch_info_layout).setOnClickListener(this);// 有地址点击
		part_order_info_layout = (LinearLayout) findViewById(R.id.part_order_info_layout);

		// 初始化金币、积分布局
		goldnum_txt = (TextView) findViewById(R.id.submit_orders_goldnum_txt);
		// The text is set before the watcher is attached, so this first "0" runs none of the
		// watcher's clamping or price logic.
		goldnum_txt.setText("0");
		goldnum_txt.addTextChangedListener(new MyTextChangedListener(goldnum_txt));
		subtract_goldnum = (ImageView) findViewById(R.id.submit_orders_subtract_goldnum);
		add_goldnum = (ImageView) findViewById(R.id.submit_orders_add_goldnum);
		subtract_goldnum.setOnClickListener(this);
		add_goldnum.setOnClickListener(this);

		// 初始化底部布局
		part_allprice = (TextView) findViewById(R.id.submit_orders_part_allprice);
		submit_orders = (Button) findViewById(R.id.submit_orders);
		submit_orders.setOnClickListener(this);
	}

	/**
	 * Requests page 1 with a page size of 1 from the consignee service, then hands the parsed list
	 * to setAddressVeiw.
	 */
	private void loadAddressData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_consignees");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("current_page_num", "1");
		param.put("page_size", "1");
		// The sign is computed after every other key is put, so any parameter added later would
		// not be covered by it.
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.Consignees, false, true, new URLClientUtil.InitViewListener() {

			@Override
			public void initView(Object... obj) {
				JSONObject resultData = (JSONObject) obj[0];
				try {
					// A parse error falls into the empty catch below, which leaves the old list
					// and the address view unchanged.
					consigneesInfos = ConsigneesInfo.getConsigneeListByJson(resultData.getJSONArray("items"), "");
					setAddressVeiw();
				} catch (Exception e) {

				}

			}
		});
	}

	/**
	 * Loads the selected cart items with prices for the current city, then starts the gold request
	 * and rebuilds the order views; update_count calls it again after each quantity change.
	 */
	private void loadOrderData(){
		HashMap<String, String> param = new HashMap<String, String>();
		 param.put("operate", "GET");
		 param.put("request_content", "get_items");
		 param.put("item_ids", item_ids);
		 param.put("cart_no", MyApplication.getInstance()
		 .getCartEntity().getCartNo());
		 param.put("is_need_price", "1");
		 RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		 // The fixed id "321" is sent when the application has no current region.
		 param.put("city_id", region == null ? "321"
		 : region.getRegionId());
		 param.put("sign", StringUtil.getSignString(param, ""));
		 clientUtil.loadData(this, param, Constant.ShoppingCartItems, true,
		 true, new URLClientUtil.InitViewListener() {
				@Override
				public void initView(Object... obj) {
					JSONObject resultData = (JSONObject) obj[0];
					try {
						cartDetailInfo = CartDetailInfo.jsonToCartDetailInfo(resultData);
						// Compared with min_point as it stands now; if the settings reply has not
						// arrived, min_point is still 0 and the gold controls stay enabled here.
						if (Util.parseDouble(cartDetailInfo.getAllTotalPrice()) < min_point) {
							 subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
							 add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
							 add_goldnum.setEnabled(false);
							 subtract_goldnum.setEnabled(false);
							 goldnum_txt.setEnabled(false);
							 goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);	
						}
						// Stored before loadMyGold and setOrdersVeiw because setPayPrice later
						// reads feePrice.
						feePrice =Util.parseDouble(cartDetailInfo.getAllExpressFee());//最后加上的
						// loadMyGold reads cartDetailInfo, so it can only start after the
						// assignment above.
						loadMyGold();
						setOrdersVeiw();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}

	/**
	 * Fetches the gold balance for the current goods total, then sets mtotalPrice and the gold
	 * limits and shows the server's overall price.
	 */
	private void loadMyGold() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_my_gold_info");
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("order_price", cartDetailInfo.getAllMerchantTotalPartPrice());//	总价
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.AccountsServerUrl, false, true, new URLClientUtil.InitViewListener() {

			@Override
			public void initView(Object... obj) {
				JSONObject resultData = (JSONObject) obj[0];
				try {
					// This reset runs the text watcher before the new balance is stored, so that
					// pass uses the previous coustomerGold.
					goldnum_txt.setText("0");
					coustomerGold = resultData.getInt("coustomerGold");
					double pricePeoduct =Util.parseDouble(cartDetailInfo.getAllMerchantTotalPartPrice());
					mtotalPrice = pricePeoduct;
					setGoldView(pricePeoduct);
					double allPrice =Double.valueOf(cartDetailInfo.getAllTotalPrice());
					// The label shows the server's all-in total and is not run through
					// setPayPrice, so no gold offset is applied at this point.
					part_allprice.setText("￥" + String.format("%.2f", allPrice));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Works out the gold limit for totalPrice, caps it at the balance, and sets the enabled state,
	 * icons and label of the gold controls. For example, totalPrice 100, max_ratio 0.1 and a
	 * balance of 50 give a limit of 72 from getMaxGoldNum, which is capped to 50. The min_point
	 * check runs after the balance check, so its branch decides the final enabled state. The click
	 * handlers still test coustomerGold themselves.
	 */
	void setGoldView(double totalPrice) {
		maxGoldNum = getMaxGoldNum(totalPrice);// 本单最多可用金币
		String str = "";
		if (coustomerGold == 0) {
			subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
			add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
			goldnum_txt.setText("0");
			add_goldnum.setEnabled(false);
			subtract_goldnum.setEnabled(false);
			goldnum_txt.setEnabled(false);
			str = "（您共有" + coustomerGold + "金币）";
		} else {
			if (maxGoldNum > coustomerGold) {
				maxGoldNum = coustomerGold;
			}
			str = "（您共有" + coustomerGold + "金币，本单可使用" + maxGoldNum + "金币）";

		}
		if (totalPrice < min_point) {
                  if(coustomerGold == 0){
        			  str = "（你共有" + coustomerGold + "金币）";
                  }else{
                	  str = "（你共有" + coustomerGold + "金币，本单不可使用金币）";
                  }
			 subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
			 goldnum_txt.setText("0");
			 add_goldnum.setEnabled(false);
			 add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
			 subtract_goldnum.setEnabled(false);
			 goldnum_txt.setEnabled(false);
			 goldnum_txt.setBackgroundResource(R.drawable.disable_edittext);	
		} else {
			// Icon state follows the count now shown in the field, not goldnum.
			if (Util.parseInt(goldnum_txt.getText().toString()) > 0) {
				subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
			}// 当使用的金币大于0个
			if (Util.parseInt(goldnum_txt.getText().toString()) > maxGoldNum) {
				add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
			}// 当用户输入的金币个数大于本单最多可用金币个数
			else {
				add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
			}
			add_goldnum.setEnabled(true);
			subtract_goldnum.setEnabled(true);
			goldnum_txt.setEnabled(true);
			goldnum_txt.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);
		}	((TextView) findViewById(R.id.submit_orders_allgoldnum_txt)).setText(str);
	}
	
	
	/**设置实际支付价格*/
	private void setPayPrice(double totalPrice, int currGold) {
		// Upper bound of the offset, as a share of the goods total; for example, 100 × 0.1 gives
		// 10.
		double onLinePrice = ((totalPrice) * max_ratio);
		//当前计算出来的抵消金额
		swapPrice =currGold* 0.14 ;
		if(swapPrice<onLinePrice)
		{
			onLinePrice = swapPrice;
		}
		// swapPrice ends as the smaller of the two: 7.00 for 50 coins, but 10 rather than 10.08
		// for 72 coins. The label then shows 100 − 7 + feePrice.
		swapPrice = onLinePrice ;
		part_allprice.setText("￥" + String.format("%.2f", totalPrice - swapPrice + feePrice));
	}

	/** 获取本单最多可用金币数 */
	private int getMaxGoldNum(double totalPrice) {
		// Rounded up, so the limit can buy slightly more than the cap: 10 / 0.14 ≈ 71.43 becomes
		// 72, which buys 10.08. setPayPrice caps the money back at 10.
		double num =  (totalPrice * max_ratio)/0.14;
		
		return (int) (Math.ceil(num));
	}

	/** 给地址布局设置内容 */
	private void setAddressVeiw() {
		if (consigneesInfos != null) {
			if (consigneesInfos.size() > 0) {
				findViewById(R.id.default_dispatch_address).setVisibility(View.GONE);
				findViewById(R.id.part_dispatch_info).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.default_dispatch_address).setVisibility(View.VISIBLE);
				findViewById(R.id.part_dispatch_info).setVisibility(View.GONE);
			}

			// Chooses a consignee only when none is set, taking the first one in the app's current
			// city or else the first entry. A consignee returned by onActivityResult therefore
			// survives the reload that onResume triggers.
			if (mConsigneesInfo == null) {
				int index = 0;
				for (int i = 0; i < consigneesInfos.size(); i++) {
					if (consigneesInfos.get(i).getCityId().equals(MyApplication.getInstance().getCityId())) {
						index = i;
						break;
					}
				}
				mConsigneesInfo = consigneesInfos.get(index);
			}

			// A consignee from another city is shown as a prompt to pick again; submitOrder
			// refuses such a consignee as well.
			if (!mConsigneesInfo.getCityId().equals(MyApplication.getInstance().getCityId())) {
				dispatch_name.setText("");
				dispatch_phone.setText("");
				dispatch_address.setText("点击选择收货人信息");
			} else {
				dispatch_name.setText(mConsigneesInfo.getConsigneeName());
				dispatch_phone.setText(mConsigneesInfo.getConsigneeMobile());
				dispatch_address.setText(mConsigneesInfo.getConsigneeAddress());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in onClick.
		if (resultCode == RESULT_OK && requestCode == 1) {
			mConsigneesInfo = (ConsigneesInfo) data.getExtras().getSerializable("consigneesInfo");// 获得Bundle中的Object对象
			setAddressVeiw();
		}
	}

	/** 给订单布局设置内容 */
	private void setOrdersVeiw() {
		// 动态增加布局
		part_order_info_layout.removeAllViews();
		// Cleared together with the views so that a reload after a quantity change does not add
		// the same ids twice.
		shopping_ids = "";
		int merchantCount = cartDetailInfo.getMerchantShopList().size();
		for (int i = 0; i < merchantCount; i++) {
			LinearLayout orderView = (LinearLayout) mInflater.inflate(R.layout.activity_submit_part_info, null);
			LinearLayout goodsLayout = (LinearLayout) orderView.findViewById(R.id.part_goods_info_layout);
			// 每个部分包含的商品
			int shopItemsCount = cartDetailInfo.getMerchantShopList().get(i).getShopItems().size();
			((TextView) orderView.findViewById(R.id.placeName)).setText(cartDetailInfo.getMerchantShopList().get(i).getPlaceName());
			// 快递
			TextView part_expressfee = (TextView) orderView.findViewById(R.id.part_expressfee);
			TextView part_total_price = (TextView) orderView.findViewById(R.id.part_total_price);
			double fee =Double.valueOf(cartDetailInfo.getMerchantShopList().get(i).getMerchantExpressFee());
			part_expressfee.setText("￥" + String.format("%.2f", fee));
			// The merchant subtotal includes that merchant's express fee, unlike mtotalPrice.
			double totalPrice = Double.valueOf(cartDetailInfo.getMerchantShopList().get(i).getMerchantTotalPartPrice()) + fee;// 小计价格
			part_total_price.setText("￥" + String.format("%.2f", totalPrice));
			for (int j = 0; j < shopItemsCount; j++) {
				View goodView = mInflater.inflate(R.layout.activity_submit_part_info2, null);
				CartDetailInfo.ShopItem shopItem = cartDetailInfo.getMerchantShopList().get(i).getShopItems().get(j);
				// For example, price "25.5" and count "2" store 51.0 under the cart item id.
				goodsPrice.put(shopItem.getCartItemId(), Util.parseDouble(shopItem.getPrice()) * Util.parseInt(shopItem.getCount()));// 商品id+商品小计
				shopping_ids += shopItem.getCartItemId() + ",";
				setGoodsView(goodView, part_total_price, shopItem);
				goodsLayout.addView(goodView);
			}
			part_order_info_layout.addView(orderView);
		}
	}

	/**
	 * Reassigned for every goods row, so after a rebuild it refers to the last row's count view;
	 * submitOrder sends that view's text.
	 */
	TextView part_goods_num;

	private void setGoodsView(View goodView, final TextView part_total_price, final CartDetailInfo.ShopItem shopItem) {
		TextView part_goods_title = (TextView) goodView.findViewById(R.id.part_goods_title);
		TextView part_goods_price = (TextView) goodView.findViewById(R.id.part_goods_price);
		TextView part_goods_subtitle = (TextView) goodView.findViewById(R.id.part_goods_subtitle);
		part_goods_num = (TextView) goodView.findViewById(R.id.part_goods_num);
		// 每个商品自己的数量控件
		final TextView goodsNumView = part_goods_num;
		shopItem.getGoodsId();
		part_goods_title.setText(shopItem.getDisplayModel());
		double price =Double.valueOf(shopItem.getPrice());
		part_goods_price.setText("￥" + String.format("%.2f", price));
		part_goods_subtitle.setText(shopItem.getSubTitle());
		part_goods_num.setText("X" + shopItem.getCount());
		// Items that came from PartCartActivity get a read-only count: the background is removed
		// and no click listener is attached.
		if(!TextUtils.isEmpty(fromFlag) && "PartCartActivity".equals(fromFlag)){
			part_goods_num.setBackgroundResource(0);
		}else{
			part_goods_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStoreSelector(goodsNumView, part_total_price ,shopItem);
				}
			});
		}
	}

	/**
	 * Offers counts from 1 up to the item's stock, so pick position pos means count pos + 1; stock
	 * 0 gives an empty list.
	 */
	private void showStoreSelector(final TextView part_goods_num,final TextView part_total_price ,final CartDetailInfo.ShopItem shopItem) {
		final List<Object> lst = new ArrayList<Object>();
		for (int i = 0; i < shopItem.getStore(); i++) {
			lst.add(i + 1 + "");
		}
				listDialog.setConfig("选择", lst, 0.8, 0.7);
				listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
					public void onItemClick(int pos) {
						String count = lst.get(pos).toString();
						part_goods_num.setText("X" + count);
						// The change is sent to the server and the order reloads when the reply
						// arrives.
						update_count(shopItem, count);//更改数量会影响价格，需要修改
						// Runs at once, before that reply, so it sums goodsPrice as the last
						// setOrdersVeiw left it.
						updateTotalPriceView();
					}
				});
				listDialog.show();
	}

	/** 在线更改数量 */
	private void update_count(final CartDetailInfo.ShopItem shopItem,final String count) {
		final String cart_item_id = shopItem.getCartItemId();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "PUT");
		param.put("request_content", "update_count");
		param.put("cart_item_id", cart_item_id);
		// cart_no is added only when a cart with a non-empty number exists; unlike loadOrderData,
		// this method does not assume one.
		if (MyApplication.getInstance().getCartEntity() != null && !TextUtils.isEmpty(MyApplication.getInstance().getCartEntity().getCartNo())) {
			param.put("cart_no", MyApplication.getInstance().getCartEntity().getCartNo());
		}
		param.put("count", count);
		// Unlike the other requests, this one signs with the cart item id, which is also appended
		// to the request path.
		param.put("sign", StringUtil.getSignString(param, cart_item_id));
		clientUtil.loadData(this, param, Constant.ShoppingCartItems + "/" + cart_item_id, false, true, new URLClientUtil.InitViewListener() {
			@Override
			public void initView(Object... obj) {
				JSONObject object = (JSONObject) obj[0];
				loadOrderData();
				// This updates the item object held by this closure; the reload started just above
				// replaces cartDetailInfo with new objects when it answers.
				shopItem.setCount(count);
			}
		});
	}

	/**
	 * Sums goodsPrice into mtotalPrice, for example 51.0 + 30.0 = 81.0, then refreshes the gold
	 * limits and the payable amount for the current goldnum.
	 */
	void updateTotalPriceView() {

		mtotalPrice = 0;
		for (String key : goodsPrice.keySet()) {
			mtotalPrice += goodsPrice.get(key);
		}
		setGoldView(mtotalPrice);
		setPayPrice(mtotalPrice, goldnum);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (serviceInfo == null) {
			serviceInfo = new ServiceInfo();
		}
		// Reloaded here so that changes made in the consignee screens appear on return; onCreate
		// has already started one request on first launch.
		loadAddressData();
		getGold();
	}

	/**
	 * Reads min_point and max_ratio from the settings service on a background thread and applies
	 * them on the main thread in onPostExecute.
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

			protected void onPostExecute(String result) {
				JSONObject jsonData = null;
				try {
					jsonData = new JSONObject(result);
					jsonData = jsonData.getJSONObject("resultData");
					String minPriceForPoint = jsonData.getString("min_price_for_point");// 最小抵用金额
					// 最大抵用率
					String maxPointPay = jsonData.getString("max_point_pay");
					min_point = Double.parseDouble(minPriceForPoint);
					max_ratio = Double.parseDouble(maxPointPay);
					// The gold answer may have come first; its limits are worked out again.
					if (mtotalPrice > 0) setGoldView(mtotalPrice);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.part_dispatch_info_layout:

			if (consigneesInfos != null) {
				Intent intent = new Intent();
				if (consigneesInfos.size() > 0) {// 有收货信息时
					intent.setClass(SubmitPartOrdersActivity.this, ConsigneesActivity.class);
					// The picker receives the id of the list's first entry.
					intent.putExtra("consigneeId", consigneesInfos.get(0).getConsigneeId());
				} else {// 没有收货信息
					intent.setClass(SubmitPartOrdersActivity.this, ConsigneesEditActivity.class);
					intent.putExtra("action", "add");
				}
				intent.putExtra("fromFlag", "SubmitPartOrdersActivity");
				startActivityForResult(intent, 1);
			}
			break;
		// The minus button lowers the count by one down to 0, for example from "3" to "2". Setting
		// the text runs the watcher, and updateTotalPriceView then recomputes the limits and the
		// price.
		case R.id.submit_orders_subtract_goldnum:
			if (coustomerGold != 0) {// 判断用户是否有金币
				goldnum = Util.parseInt(goldnum_txt.getText().toString());
				if (goldnum <= 0) {
					goldnum = 0;
				} else {
					goldnum--;
				}
				goldnum_txt.setText(goldnum + "");
				Spannable spanText = (Spannable) goldnum_txt.getText();
				// Keeps the cursor after the last digit of the rewritten number.
				Selection.setSelection(spanText, goldnum_txt.getText().length());

				updateTotalPriceView();
			}
			break;
		// The plus button adds one up to maxGoldNum; a count equal to the balance, or at or above
		// the limit, is set back to that value instead. For example, with a limit of 50, "10"
		// becomes 11 and "50" stays 50.
		case R.id.submit_orders_add_goldnum:
			goldnum = Util.parseInt(goldnum_txt.getText().toString());
			if (coustomerGold != 0) {// 判断用户是否有金币
				if (goldnum == coustomerGold) {
					goldnum = coustomerGold;
				} else {
					if (goldnum >= maxGoldNum) {// 当用户输入的金币个数大于本单最多可用金币个数，则点加号时显示当前可以使用的最多金币个数
						goldnum = maxGoldNum;
					} else {
						goldnum++;
					}
				}
				goldnum_txt.setText(goldnum + "");
				Spannable spanText = (Spannable) goldnum_txt.getText();
				Selection.setSelection(spanText, goldnum_txt.getText().length());

				updateTotalPriceView();
			}
			break;
		case R.id.submit_orders: {
			submitOrder();
		}

			break;
		default:
			break;
		}

	}

	/** 提交订单 */
	private void submitOrder() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "POST");
		 param.put("request_content", "add_part_order");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		if (TextUtils.isEmpty(shopping_ids)) {
			showMsg("订单信息有误");
		} else {
			// Drops the trailing comma, for example "12,15," becomes "12,15".
			param.put("shopping_ids", shopping_ids.substring(0, shopping_ids.length() - 1));
			// The gold used is read from the field's text, not from goldnum.
			param.put("use_points", goldnum_txt.getText().toString());
			if (mConsigneesInfo == null) {
				showMsg("地址不能为空");
			} else {
				if (!mConsigneesInfo.getCityId().equals(MyApplication.getInstance().getCityId())) {
					showMsg("配件只配送当前所在城市");
				} else {
					param.put("consignee_id", mConsigneesInfo.getConsigneeId());
					param.put("platform", "android");
					param.put("sign", StringUtil.getSignString(param, ""));
					clientUtil.loadData(this, param, Constant.OrdersServerUrl, false, true, new URLClientUtil.InitViewListener() {
						@Override
						public void initView(Object... obj) {
							JSONObject resultData = (JSONObject) obj[0];
							Log.d("---------add_part_order", resultData.toString());
							String code = obj[1].toString();
							// Reply code "0" is the only case handled here; any other code leaves
							// the screen as it is.
							if ("0".equals(code)) {
								try {
									 JSONArray array = resultData.getJSONArray("orderIdList");
									String orderIds = array.toString();
									Intent intent = new Intent(SubmitPartOrdersActivity.this, ConfirmPartActivity.class);
									// Drops the first character, the currency sign, so "￥93.00" is
									// sent as "93.00".
									intent.putExtra("acturelPrice", part_allprice.getText().toString().substring(1, part_allprice.getText().toString().length()));
									// The JSON array text, for example "[101,102]", loses its
									// brackets and becomes "101,102".
									intent.putExtra("orderIds", orderIds.substring(1, orderIds.length() - 1));
									// Plain string concatenation of the offset applied by
									// setPayPrice, not formatted to two decimals like the prices.
									String gold = swapPrice + "";
									intent.putExtra("gold", gold);
									intent.putExtra("part_goods_num", part_goods_num.getText().toString() );	
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									// Any failure while reading the reply or starting the next
									// screen is reported as an order already submitted, and this
									// screen closes.
									showMsg("订单已提交");
									finish();
								}
							}
						}
					});
				}
			}
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still refers to this screen, so a newer screen's handle is not
		// dropped.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Keeps the gold field a plain number within limits: empty text becomes "0" and a leading zero
	 * is stripped, for example "05" becomes "5". A value above the smaller of maxGoldNum and the
	 * balance is cut down, for example "80" becomes "50". It then updates goldnum, the icons and
	 * the payable amount. Each setText inside onTextChanged runs this watcher again, and that
	 * repeat stops once the text needs no more change.
	 */
	class MyTextChangedListener implements TextWatcher {
		TextView txtView;

		public MyTextChangedListener(TextView view) {
			txtView = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				txtView.setText("0");
				Spannable spanText = (Spannable) txtView.getText();
				Selection.setSelection(spanText, txtView.getText().length());
				subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
			}
			try {
				// Single digits skip this block, so "0" through "9" pass through unchanged.
				if (s.length() > 1) {// 当输入的金币个数多于一位数时
					if (Util.parseInt(s.toString()) == 0) {// 并且总数为0时
						txtView.setText(Util.parseInt(s.toString()) + "");
						Spannable spanText = (Spannable) txtView.getText();
						Selection.setSelection(spanText, txtView.getText().length());
						subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);
					}// 在输入十以下的金币时，如果用户输入01或00,则只显示1或0；
					if (s.toString().startsWith("0")) {
						txtView.setText(Util.parseInt(s.toString())+ "");
						Spannable spanText = (Spannable) txtView.getText();
						Selection.setSelection(spanText, txtView.getText().length());
						subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The limit and price steps apply only to the gold field.
			if (txtView == goldnum_txt && !TextUtils.isEmpty(s)) {
				 int maxg =0;
				// maxg is the smaller of the order limit and the balance.
				if(maxGoldNum < coustomerGold){
					maxg = maxGoldNum;
				}else {
					maxg = coustomerGold;
				}
				if (Util.parseInt(s.toString()) >  maxg) {
					txtView.setText("" + maxg  );
					Spannable spanText = (Spannable) txtView.getText();
					Selection.setSelection(spanText, txtView.getText().length());
					add_goldnum.setBackgroundResource(R.drawable.add_g_icon);
				} 
			
				goldnum = Util.parseInt(txtView.getText().toString());
				if (coustomerGold != 0) {// 判断用户是否有金币
					if (goldnum == 0) {// 当用户输入的金币个数为0时
						subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);// 则减号不可点击
						add_goldnum.setBackgroundResource(R.drawable.add_o_icon);// 加号则可使用
					} else {
						if (goldnum >= maxg ) {// 当用户输入的金币大于本单最多可用金币时
							subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);// 则减号可点击
							add_goldnum.setBackgroundResource(R.drawable.add_g_icon);// 加号不可使用
						} else {
							subtract_goldnum.setBackgroundResource(R.drawable.subtract_o_icon);
							add_goldnum.setBackgroundResource(R.drawable.add_o_icon);
						}
					}
					// The payable amount follows typed input straight away; when the balance is 0
					// the price is left as it is.
					setPayPrice(mtotalPrice, goldnum);
				} else {
					subtract_goldnum.setBackgroundResource(R.drawable.subtract_g_icon);// 则减号不可点击
					add_goldnum.setBackgroundResource(R.drawable.add_g_icon);// 加号不可使用

				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
