/*
 * Shows the parts recommended for a service booking, grouped by merchant, and lets the user tick
 * goods, change quantities, swap or add parts, then hands the ticked goods to the order submission
 * screen. onCreate reads the car, service, mileage, item strings, merchant list and four postage
 * values from the launching intent. Selection flags and quantities live in the RecommendPart and
 * PartEntity objects themselves, so click handlers flip those and then call updateSelectView and
 * updateCountView to repaint icons and totals. A broadcast receiver takes back parts picked on the
 * search screens, edits the lists in place and rebuilds every row through initPartView.
 */
package com.belleren.baoyanghui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.RecommendPart;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.widget.MyListDialog.ListOnItemSelectListener;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @note 服务预约选择配件
 */
public class ServiceRecommendPartActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Opens HotPartsActivity in add mode for the merchant at index 0 of parts, which is also where
	 * the receiver appends added parts.
	 */
	ImageView addImage;

	LayoutInflater mInflater;
	// 所有选择控件
	ImageView all_select_img;
	LinearLayout all_select_layout;
	boolean isSelectAll = false;
	Button buyBtn;
	TextView all_praise_txt;
	LinearLayout cartLayout;
	/**
	 * One dialog is reused for every quantity picker; each showStoreSelector call replaces its
	 * item list and listener.
	 */
	MyListDialog listDialog;

	// 商家及商家下面的商品列表,goodsPriceDetails为商品下面各下属的型号信息列表
	ArrayList<RecommendPart> parts;
	// 车辆信息
	MyCarInfo carInfo;
	// 用来与后台交互console端说进行数据间的交互
	URLClientUtil clientUtil;
	// 提交订单所需的信息
	String priceId;
	/**
	 * These request fields are not used on this screen; the buy button forwards them unchanged to
	 * the order submission screen.
	 */
	String maintain_items;
	String service_items;
	ServiceInfo serviceInfo;
	String car_mileage;
	
	//邮费
	double logistic_first_weight = 0.00;
	/**
	 * Postage figures default to 0.00 when the extra is missing and are forwarded unchanged at
	 * checkout; this screen does no postage arithmetic itself.
	 */
	double logistic_first_price = 0.00;
	double logistic_renewal_weight = 0.00;
	double logistic_renewal_price = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_cart);
		clientUtil = new URLClientUtil();
		
		// The launching intent must carry an extras bundle, since getExtras() returns null
		// otherwise and every read below would throw.
		carInfo = (MyCarInfo) this.getIntent().getExtras().get("carInfo");
		serviceInfo = (ServiceInfo) this.getIntent().getExtras().get("serviceInfo");
		car_mileage = getIntent().getStringExtra("car_mileage");
		maintain_items = this.getIntent().getExtras().getString("maintain_items");
		service_items = this.getIntent().getExtras().getString("service_items");
		// parts is the shared model for the whole screen; it is expected to hold at least one
		// merchant, because several handlers read index 0.
		parts = (ArrayList<RecommendPart>) this.getIntent().getExtras().get("parts");
		//邮费
		logistic_first_price = this.getIntent().getExtras().getDouble("logistic_first_price",0.00);
		logistic_first_weight = this.getIntent().getExtras().getDouble("logistic_first_weight",0.00);
		logistic_renewal_weight = this.getIntent().getExtras().getDouble("logistic_renewal_weight",0.00);
		logistic_renewal_price = this.getIntent().getExtras().getDouble("logistic_renewal_price",0.00);
			
		// Views are built before the receiver is registered, so a broadcast can never call
		// initPartView before cartLayout and the totals views exist.
		initView();
		IntentFilter defaultCarFilter = new IntentFilter(SELECT_PART_ACTION);
		// From API 33 the flagged overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps away from this receiver, while older releases only offer the two-argument
		// form.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(selectedPartReceiver, defaultCarFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(selectedPartReceiver, defaultCarFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (selectedPartReceiver != null) {
			// Pairs with the registration in onCreate so the receiver does not outlive the
			// activity.
			this.unregisterReceiver(selectedPartReceiver);
		}
		super.onDestroy();
	}

	private void initView() {
		findViewById(R.id.back_ll).setOnClickListener(this);
		findViewById(R.id.top_edit_btn).setVisibility(View.GONE);
		addImage = (ImageView) findViewById(R.id.my_car_add_img);
		addImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceRecommendPartActivity.this,
						HotPartsActivity.class);
				intent.putExtra("isAdd", true);
				intent.putExtra("yuyue", true);
				intent.putExtra("merchant_id", parts.get(0).getMerchantId());
				startActivity(intent);
			}
		});

		listDialog = new MyListDialog(ServiceRecommendPartActivity.this, 0);
		all_select_img = (ImageView) findViewById(R.id.all_select_img);
		all_select_layout = (LinearLayout) findViewById(R.id.all_select_layout);
		all_select_layout.setOnClickListener(this);
		buyBtn = (Button) findViewById(R.id.buy_btn);
		all_praise_txt = (TextView) findViewById(R.id.all_praise_txt);
		cartLayout = (LinearLayout) findViewById(R.id.cart_layout);
		mInflater = getLayoutInflater();
		buyBtn.setOnClickListener(this);
		// Placeholder until initPartView below computes the real total.
		all_praise_txt.setText("合计:¥" + "0.00");
		initPartView();
	}

	/**
	 * Rebuilds cartLayout from scratch: one merchant view per RecommendPart, and for each
	 * PartEntity one good row followed by a 1-pixel divider, while summing the ticked goods the
	 * same way updateCountView does. It runs at setup and after every broadcast, so it must be
	 * safe to repeat.
	 */
	private void initPartView() {
		//商家数量
		int partsize = parts.size();
		//一个商家view的layoutParam
		LinearLayout.LayoutParams merchantViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//商家下的商品view的layoutparam
		LinearLayout.LayoutParams goodViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//用于商家的界面上下分隔的线的layoutParam
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		int marginBottonPix = getResources().getDimensionPixelSize(
				R.dimen.part_cart_item_margin);
		merchantViewParams.setMargins(0, 0, 0, marginBottonPix);

		// 合计、结算的item的数目selectCount、总金额totalPrice
		int selectCount = 0;
		double totalPrice = 0.00;
		// Needed because the method runs again after each broadcast; without it the rows would be
		// appended twice.
		cartLayout.removeAllViews();

		for (int i = 0; i < partsize; i++) {
			//一个商家的layout
			LinearLayout merchantView = (LinearLayout) mInflater.inflate(
					R.layout.item_part_cart_merchant, null);
			//当前商家下的商品数量
			int shopItemsCount = parts.get(i).getGoodsPriceDetails().size();
			for (int j = 0; j < shopItemsCount; j++) {
				//对应商家下的一个商品的layout
				View goodView = mInflater.inflate(
						R.layout.item_part_cart_good, null);
				//商家下的商品列表的layout
				LinearLayout goodsLayout = (LinearLayout) merchantView
						.findViewById(R.id.goods_layout);
				//根据商品的信息加载商品view
				initGoodsView(goodView,parts.get(i).getGoodsPriceDetails().get(j),parts.get(i));
				goodsLayout.addView(goodView, goodViewParams);
				//加一个分隔直线
				ImageView line = new ImageView(this);
				line.setBackgroundResource(R.drawable.line_bk);
				goodsLayout.addView(line, lineParams);
				
				int goodCount = Integer.valueOf(parts.get(i)
						.getGoodsPriceDetails().get(j).getSelectCount());
				if (parts.get(i).getGoodsPriceDetails().get(j)
						.isSelected()) {
					selectCount++;
					// Price is parsed from a string and multiplied by the chosen quantity, e.g.
					// price "12.5" with quantity 2 adds 25.0, shown as "合计:¥25.00"; a non-numeric
					// price throws NumberFormatException.
					totalPrice += Double.valueOf(parts.get(i)
							.getGoodsPriceDetails().get(j).getPrice())
							* goodCount;
				}
			}
			//加载商家view
			loadMerchant(merchantView, parts.get(i));
			cartLayout.addView(merchantView, merchantViewParams);
		}
		//设置结算数字
		buyBtn.setText("结算(" + selectCount + ")");
		//设置合计的金额
		double total = totalPrice;
		all_praise_txt.setText("合计:¥" + String.format("%.2f", total));
		
		// Must come after all rows are added, because updateSelectView finds each select icon
		// inside cartLayout by its goods id.
		updateSelectView();
	}

	/**
	 * 根据商品信息加载商品view
	 * @param goodView 商品view
	 * @param goodsPriceDetail 商品的信息，包括型号信息
	 * @param part 商品所属的商家
	 */
	private void initGoodsView(View goodView,final PartEntity goodsPriceDetail,final RecommendPart part) {
		ImageView selectImg = (ImageView) goodView
				.findViewById(R.id.good_select_img);
		//商品的selectImg的id设为该商品的id
		selectImg.setId(Integer.valueOf(goodsPriceDetail.getGoodsId()));
		TextView goodNameTxt = (TextView) goodView.findViewById(R.id.good_name);
		TextView subNameTxt = (TextView) goodView.findViewById(R.id.subName);
		TextView priceTxt = (TextView) goodView
				.findViewById(R.id.discount_price);
		TextView oldPriceTxt = (TextView) goodView
				.findViewById(R.id.recommand_price);
		oldPriceTxt.setText("¥"
				+ String.format("%.2f", Double.valueOf(goodsPriceDetail.getGuidingPrice())));
		oldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		final Button numBtn = (Button) goodView.findViewById(R.id.part_store_num);
		// With zero stock the quantity button is disabled, so showStoreSelector is never reached
		// for that item.
		if (goodsPriceDetail.getStore() == 0) {
			numBtn.setText("库存不足");
			numBtn.setClickable(false);
			numBtn.setEnabled(false);
		} else {
			numBtn.setText("X" + goodsPriceDetail.getSelectCount());
		}
		ImageView goodImg = (ImageView) goodView
				.findViewById(R.id.produce_logo);
		// The image URL is the file server address plus these query parameters, encoded by
		// GetBitmapTask.getStringParams.
		Map<String, String> params = new HashMap<String, String>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", goodsPriceDetail.getPhoto());
		ImageLoader.getInstance().displayImage(
				(Constant.FilesServerUrl + "?" + GetBitmapTask
						.getStringParams(params)), goodImg, BitmapHelp.getDisplayImageOptions(this));
		goodNameTxt.setText(goodsPriceDetail.getPartTypeName());
		priceTxt.setText("¥" + goodsPriceDetail.getPrice());
		subNameTxt.setText(goodsPriceDetail.getDisplayModel());
		//设置点击事件
		//商品item能否被选择
		selectImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this item's flag changes; the merchant flag is left as it is and only
				// matters on the next merchant click.
				boolean isSelect = goodsPriceDetail.isSelected();
				goodsPriceDetail.setSelected(!isSelect);
				updateSelectView();
				updateCountView();
			}
		});
		numBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showStoreSelector(numBtn, part, goodsPriceDetail);
			}
		});
		goodView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembers which row is being replaced, so the receiver can find that row when
				// SeekPartActivity broadcasts its choice.
				tempGoodPriceId = goodsPriceDetail.getPriceId();
				Intent intent = new Intent(ServiceRecommendPartActivity.this,
						SeekPartActivity.class);
				intent.putExtra("isAdd", false);
				intent.putExtra("yuyue", true);
				intent.putExtra("typeId", goodsPriceDetail.getPartTypeId());
				intent.putExtra("RecommendPart", part);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载当前的商家
	 * @param merchantView 商家view
	 * @param part 商家信息
	 */
	private void loadMerchant(LinearLayout merchantView,final RecommendPart part) {
		merchantView.setTag(part);
		ImageView shopImg = (ImageView) merchantView
				.findViewById(R.id.shop_select_img);
		//将商家是否被选择隐藏
		shopImg.setVisibility(View.INVISIBLE);
		TextView merchantTxt = (TextView) merchantView
				.findViewById(R.id.shop_name);
		LinearLayout shop_select_layout = (LinearLayout) merchantView
				.findViewById(R.id.shop_select_layout);
		merchantTxt.setText(part.getPlaceName());
		//商家的点击事件
		shop_select_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the merchant flag and copies the new value to every good under it, e.g. an
				// unselected merchant with one of three goods ticked ends with all three ticked.
				boolean isSelect = part.isSelected();
				part.setSelected(!isSelect);
				for (int i = 0; i < part.getGoodsPriceDetails().size(); i++) {
					PartEntity shopItem = part
							.getGoodsPriceDetails().get(i);
					shopItem.setSelected(part.isSelected());
				}
				updateSelectView();
				updateCountView();
			}
		});
		//商家点击进入详情
		merchantView.findViewById(R.id.merchant_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceRecommendPartActivity.this,
						StoreDetailActivity.class);
				intent.putExtra("merchantPlaceId", part.getPlaceId());
				intent.putExtra("yuyue", true);
				startActivity(intent);
			}
		});

	}

	// 更新商家、商品出商品的数量以及显示出总花费
	private void updateCountView() {
		// 选中的商品数目
		int selectCount = 0;
		// 选中商品的总花费
		double totalPrice = 0.00;
		// Recomputes the ticked count and total without rebuilding any views; used after toggles
		// and quantity changes.
		if (parts != null) {
			int merchantCount = parts.size();
			for (int i = 0; i < merchantCount; i++) {
				int shopItemsCount = parts.get(i).getGoodsPriceDetails().size();
				for (int j = 0; j < shopItemsCount; j++) {
					//在购物车预约当前的商品的数目是多少个
					int goodCount = Integer.valueOf(parts.get(i)
							.getGoodsPriceDetails().get(j).getSelectCount());
					if (parts.get(i).getGoodsPriceDetails().get(j)
							.isSelected()) {
						//选择的商品数目
						selectCount++;
						//选择商品的总花费
						totalPrice += Double.valueOf(parts
								.get(i).getGoodsPriceDetails().get(j).getPrice())
								* goodCount;
					}
				}
			}
		}
		buyBtn.setText("结算(" + selectCount + ")");
		double total = totalPrice;
		all_praise_txt
				.setText("合计:¥" + String.format("%.2f", total));
	}

	/**
	 * 通过图片看出是否已经选中
	 */
	private void updateSelectView() {		
		Log.d("----------------updateSelectView","updateSelectView");
		// The all-select icon shows as ticked only when every good of every merchant is ticked;
		// merchants with empty goods lists do not clear it.
		boolean isAllSelect = true;
		int merchantCount = parts.size();
		// With no merchants the all-select icon is shown unticked and no rows are visited.
		if (parts == null || merchantCount == 0) {
			all_select_img.setImageResource(R.drawable.service_noselect);
			return;
		}
		for (int i = 0; i < merchantCount; i++) {
			RecommendPart merchantShop = parts.get(i);
			for (int j = 0; j < merchantShop.getGoodsPriceDetails().size(); j++) {
				PartEntity shopItem = merchantShop
						.getGoodsPriceDetails().get(j);
				if (shopItem.isSelected() == false) {
					isAllSelect = false;
				}
				int goodSelect;
				if (shopItem.isSelected()) {
					goodSelect = R.drawable.service_selected_icon;
				} else {
					goodSelect = R.drawable.service_noselect;
				}
				// 商品是否被选中，没有选中的商品界面上设为未选状态
				ImageView goodSelectImg = (ImageView) cartLayout
						.findViewById(Integer.valueOf(shopItem.getGoodsId()));
				goodSelectImg.setImageResource(goodSelect);
			}
		}
		//设置全选是否被选，图片样式
		int allSelectIcon;
		if (isAllSelect) {
			allSelectIcon = R.drawable.service_selected_icon;
		} else {
			allSelectIcon = R.drawable.service_noselect;
		}
		all_select_img.setImageResource(allSelectIcon);
	}

	/**
	 * 选择商品购买的数量
	 * @param numBtn 显示数量的按钮
	 * @param merchantShop 商品所属的商家
	 * @param shopItem 要选择数量的商品
	 */
	private void showStoreSelector(final Button numBtn,
			RecommendPart merchantShop,final PartEntity shopItem) {
		final List lst = new ArrayList<Object>();
		//可选数量为库存加一，最多不超过99
		int count = shopItem.getStore() + 1;
		if (count > 99) {
			count = 99;
		}
		for (int i = 0; i < count; i++) {
			lst.add((i + 1) + "");
		}
		listDialog.setConfig("选择", lst, 0.8, 0.7);
		listDialog.setItemListener(new ListOnItemSelectListener() {

			@Override
			public void onItemClick(int position) {
				// Entries are "1" to "n" in order, so position p means a quantity of p + 1.
				String countText = lst.get(position).toString();
				shopItem.setSelectCount(Integer.valueOf(countText));
				updateCountView();
				// The button text is updated directly instead of rebuilding the rows, so the other
				// rows keep their state.
				numBtn.setText("X" + countText);

			}
		});
		listDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_ll:
			finish();
			break;
		//所有选择
		case R.id.all_select_layout:
			// If every good is already ticked, all merchants and goods are cleared; otherwise
			// everything is ticked, e.g. three goods with two ticked all become ticked.
			if (parts != null) {
				boolean allSelected = isAllGoodsSelected();
				for (int i = 0; i < parts.size(); i++) {
					//是否所有商品都已被选择
					if (allSelected) {
						//如果商家被选择，现在该为未选
						parts.get(i).setSelected(false);
						//商家下的所有商品未选
						for (int j = 0; j < parts.get(i).getGoodsPriceDetails()
								.size(); j++) {
							parts.get(i).getGoodsPriceDetails()
									.get(j).setSelected(false);
						}
					//如果商家未被选，现在该为选择
					} else {
						parts.get(i).setSelected(true);
						for (int j = 0; j < parts.get(i).getGoodsPriceDetails()
								.size(); j++) {
							parts.get(i).getGoodsPriceDetails()
									.get(j).setSelected(true);
						}
					}
				}
				//更新界面下边的选择条
				updateSelectView();
				//更新总花费
				updateCountView();
			}
			break;
		//提交订单
		case R.id.buy_btn:
			// Collects ticked goods across all merchants and sums quantity times weight, e.g.
			// weight 0.5 with quantity 4 plus weight 1.2 with quantity 1 gives 3.2. placeName and
			// merchantIndex end up as those of the last merchant, in list order, holding a ticked
			// good; with nothing ticked the list is empty and placeName stays "".
			String placeName = "";
			int merchantIndex = 0;
			double allWeight = 0.00;
			ArrayList<PartEntity> goodsPriceDetailList = new ArrayList<PartEntity>();
			for (int i = 0; i < parts.size(); i++) {
				for (int j = 0; j < parts.get(i).getGoodsPriceDetails().size(); j++) {
					if (parts.get(i).getGoodsPriceDetails().get(j).isSelected()) {
						goodsPriceDetailList.add(parts.get(i).getGoodsPriceDetails().get(j));
						double weight = parts.get(i).getGoodsPriceDetails().get(j).getWeight();
						allWeight = allWeight + parts.get(i).getGoodsPriceDetails().get(j).getSelectCount() * weight;
						placeName = parts.get(i).getPlaceName();
						merchantIndex = i;
					}
				}
			}

			Intent intent = new Intent(this,
					SubmitServicePartOrdersActivity.class);
			intent.putExtra("carInfo", carInfo);
			intent.putExtra("serviceInfo", serviceInfo);
			// An ArrayList travels as a Serializable extra, so each PartEntity must be
			// serializable for the intent to be delivered.
			intent.putExtra("goodsPriceDetailList", goodsPriceDetailList);
			intent.putExtra("maintain_items", maintain_items);
			intent.putExtra("service_items", service_items);
			intent.putExtra("car_mileage", car_mileage);
			intent.putExtra("placeName", placeName);
			// The merchant id comes from the same merchant as placeName, or the first merchant if
			// nothing is selected.
			intent.putExtra("part_merchant_id", parts.get(merchantIndex).getMerchantId());	
			intent.putExtra("allWeight", allWeight);
			Log.d("-------------allweight", allWeight + "");
			// Postage settings go on unchanged so the next screen can price shipping from
			// allWeight.
			intent.putExtra("logistic_first_price", logistic_first_price);
			intent.putExtra("logistic_first_weight", logistic_first_weight);
			intent.putExtra("logistic_renewal_weight", logistic_renewal_weight);
			intent.putExtra("logistic_renewal_price", logistic_renewal_price);
			startActivity(intent);
			break;

		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true when no good is unticked, including when every goods list is empty.
	 */
	private boolean isAllGoodsSelected() {
		for (int i = 0; i < parts.size(); i++) {
			for (int j = 0; j < parts.get(i).getGoodsPriceDetails().size(); j++) {
				if (!parts.get(i).getGoodsPriceDetails().get(j).isSelected()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the live goods list of the merchant that holds the clicked price id, so the
	 * receiver's edits change parts directly; if none matches, for example while tempGoodPriceId
	 * is still "", it falls back to the first merchant's list.
	 */
	private List<PartEntity> findClickedGoods() {
		for (int i = 0; i < parts.size(); i++) {
			List<PartEntity> goods = parts.get(i).getGoodsPriceDetails();
			for (int j = 0; j < goods.size(); j++) {
				if (tempGoodPriceId.equals(goods.get(j).getPriceId())) {
					return goods;
				}
			}
		}
		return parts.get(0).getGoodsPriceDetails();
	}
	//通知搜寻配件通知的标签
	public static final String SELECT_PART_ACTION = "vic.baoyanghui.selectPartReceiver";
	//被点击要替换的商品的priceId
	String tempGoodPriceId = "";
	/**
	 * 接收搜寻配件通知的接收器
	 */
	BroadcastReceiver selectedPartReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//搜寻到的配件
			PartEntity part = (PartEntity) intent.getExtras().get("part");
			boolean isAdd = intent.getBooleanExtra("isAdd", false);
			Log.d("----------------selectedPartReceiver","onReceive");
			//如果是替换购物车中的商品
			if (!isAdd) {
				// Replacement looks at the goods list of the merchant whose row was clicked.
				List<PartEntity> partEntities = findClickedGoods();
				boolean isHave = false;
				int tempIndex = 0;
				int tempIndex1 = 0;
				// If the chosen price is already in that merchant's list, its quantity is taken
				// and it is ticked; otherwise the clicked row's slot is overwritten. E.g. with [A,
				// B] and B clicked, choosing C gives [A, C], while choosing A with quantity 3 sets
				// A to 3 and leaves B alone. If the clicked id is not found, tempIndex1 stays 0
				// and the first entry is replaced.
				for (int i = 0; i < partEntities.size(); i++) {
					if (partEntities.get(i).getPriceId().equals(part.getPriceId())) {
						isHave = true;
						tempIndex = i;
						break;
					}
				}
				for (int i = 0; i < partEntities.size(); i++) {
					if (tempGoodPriceId.equals(partEntities.get(i).getPriceId())) {
						tempIndex1 = i;
						break;
					}
				}				
				if (!isHave) {
					partEntities.set(tempIndex1, part);
				} else {
					partEntities.get(tempIndex).setSelectCount(part.getSelectCount());
					partEntities.get(tempIndex).setSelected(true);
				}
			//添加商品
			} else {
				// Added parts always go into the first merchant's list; a matching price adds to
				// the existing quantity and is ticked, e.g. 2 plus 1 gives 3, and every matching
				// entry is updated because the loop does not break.
				List<PartEntity> partEntities = parts.get(0).getGoodsPriceDetails();
				boolean isHave = false;
				for (int i = 0; i < partEntities.size(); i++) {
					if (partEntities.get(i).getPriceId().equals(part.getPriceId())) {
						int count = partEntities.get(i).getSelectCount();
						partEntities.get(i).setSelectCount(count + part.getSelectCount());
						partEntities.get(i).setSelected(true);
						isHave = true;
					}
				}
				if (!isHave) {
					partEntities.add(part);
				}	
			}
			// Rebuilds every row so new or replaced goods get views, icons and a fresh total.
			initPartView();
		}
	};
}
