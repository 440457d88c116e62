/*
 * Shows the parts shopping cart grouped by merchant shop and lets the user tick items, change
 * quantities, delete items and go on to checkout. Each onResume posts a signed request to the cart
 * service, parses the reply into cartDetailInfo and rebuilds the whole list with initCartView,
 * which inflates one merchant view per shop and one good view per item. Tick and quantity clicks
 * change the shared CartDetailInfo model in place. updateSelectView then redraws the tick icons,
 * and updateCountView recomputes the title count, the checkout count and the total. Deletions and
 * count changes go through URLClientUtil and, on success, either patch the model locally or reload
 * it from the server.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CartDetailInfo;
import com.belleren.baoyanghui.entity.CartDetailInfo.MerchantShop;
import com.belleren.baoyanghui.entity.CartDetailInfo.ShopItem;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.widget.MyListDialog.ListOnItemSelectListener;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.URLClientUtil.InitViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PartCartActivity extends BaseActivity implements OnClickListener {
	TextView titleTxt, clearTxt, all_praise_txt;
	ImageView all_select_img;
	LinearLayout all_select_layout;
	Button buyBtn;
	/**
	 * Null until the first successful load, and each load replaces it. All views, counts and
	 * requests read from this one model object.
	 */
	CartDetailInfo cartDetailInfo;
	URLClientUtil clientUtil;
	LinearLayout cartLayout;
	boolean isSelectAll = false;
	LayoutInflater mInflater;
	MyListDialog listDialog;
	String priceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_cart);

		// Created before initView and reused by every update and delete request; the cart list
		// itself is fetched separately in loadData with HttpUtils.
		clientUtil = new URLClientUtil();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the cart each time the screen returns
		// to the foreground, for example after the detail or order screens it opens.
		loadData();

	}

	private void initView() {
		titleTxt = (TextView) this.findViewById(R.id.title1_txt);
		// Placeholder until the counts from the first load replace it.
		titleTxt.setText("购物车(0)");

		this.findViewById(R.id.back_ll).setOnClickListener(this);
		this.findViewById(R.id.my_car_add_img).setVisibility(View.GONE);

		clearTxt = (TextView) this.findViewById(R.id.top_edit_btn);
		clearTxt.setVisibility(View.VISIBLE);
		clearTxt.setText("清空");
		clearTxt.setOnClickListener(this);

		// A single dialog instance; showStoreSelector sets its options and listener again before
		// each show.
		listDialog = new MyListDialog(this, 0);

		all_select_img = (ImageView) this.findViewById(R.id.all_select_img);
		all_select_layout = (LinearLayout) this
				.findViewById(R.id.all_select_layout);
		all_select_layout.setOnClickListener(this);

		buyBtn = (Button) this.findViewById(R.id.buy_btn);
		all_praise_txt = (TextView) this.findViewById(R.id.all_praise_txt);
		cartLayout = (LinearLayout) this.findViewById(R.id.cart_layout);
		mInflater = getLayoutInflater();

		buyBtn.setOnClickListener(this);
		Log.d("------cart_no:", "" + MyApplication.getInstance().getCartEntity()
				.getCartNo());
	}

	/**
	 * Recomputes the three summary texts from the model without touching the list views. Only
	 * lines that are selected and in stock (store above 0) count toward checkout and the total.
	 * Example: a selected line with count "3", price "12.50" and store 4 adds 1 to the checkout
	 * count, 3 to the title and 37.50 to the total; unselected, it adds only 3 to the title. Count
	 * and price strings go through Integer.valueOf and Double.valueOf, so a non-numeric value
	 * throws NumberFormatException.
	 */
	private void updateCountView() {
		int selectSize = 0;
		int allSize = 0;
		double totalPrice = 0;

		if (cartDetailInfo != null) {
			int merchantCount = cartDetailInfo.getMerchantShopList().size();
			for (int i = 0; i < merchantCount; i++) {

				int shopItemsCount = cartDetailInfo.getMerchantShopList()
						.get(i).getShopItems().size();
				for (int j = 0; j < shopItemsCount; j++) {
					int count = Integer.valueOf(cartDetailInfo
							.getMerchantShopList().get(i).getShopItems()
							.get(j).getCount());
					if (cartDetailInfo.getMerchantShopList().get(i)
							.getShopItems().get(j).isSelected()
							&& cartDetailInfo.getMerchantShopList().get(i)
									.getShopItems().get(j).getStore() > 0) {
						selectSize++;

						totalPrice += Double.valueOf(cartDetailInfo
								.getMerchantShopList().get(i).getShopItems()
								.get(j).getPrice())
								* count;
					}

					// Counted outside the selection test, so the title shows the total quantity in
					// the cart, not the number of lines.
					allSize += count;
				}

			}
		}

		buyBtn.setText("结算(" + selectSize + ")");
		titleTxt.setText("购物车(" + allSize + ")");
		// "%.2f" rounds to two decimals, so 37.5 shows as "37.50".
		all_praise_txt.setText("合计:¥" + String.format("%.2f", totalPrice));
	}

	/**
	 * Redraws every tick icon from the model's item flags and sets the top-right label. Item and
	 * merchant icons are found by the numeric ids that loadGoods and loadMerchant assigned, so
	 * this must run after initCartView has built the views. A merchant shows ticked only when all
	 * its items are, and the cart icon only when every item in every merchant is.
	 */
	private void updateSelectView() {
		int merchantCount = cartDetailInfo.getMerchantShopList().size();
		if (cartDetailInfo == null || merchantCount == 0) {

			all_select_img.setImageResource(R.drawable.service_noselect);

			return;
		}
		boolean isAllSelect = true;
		boolean isHaveSelect = false;
		for (int i = 0; i < merchantCount; i++) {
			MerchantShop merchantShop = cartDetailInfo.getMerchantShopList()
					.get(i);
			boolean isAllMerchantSelect = true;
			for (int j = 0; j < merchantShop.getShopItems().size(); j++) {
				ShopItem shopItem = merchantShop.getShopItems().get(j);
				if (!shopItem.isSelected()) {
					isAllSelect = false;
					isAllMerchantSelect = false;
				} else
					isHaveSelect = true;

				int goodSelect = shopItem.isSelected() ? R.drawable.service_selected_icon
						: R.drawable.service_noselect;
				ImageView goodSelectImg = (ImageView) cartLayout
						.findViewById(Integer.valueOf(shopItem.getCartItemId()));
				goodSelectImg.setImageResource(goodSelect);
			}
			int allMerchantSelectIcon = isAllMerchantSelect ? R.drawable.service_selected_icon
					: R.drawable.service_noselect;
			ImageView merchantSelectImg = (ImageView) cartLayout
					.findViewById(Integer.valueOf(merchantShop.getMerchantId()));
			merchantSelectImg.setImageResource(allMerchantSelectIcon);
		}

		int allSelectIcon = isAllSelect ? R.drawable.service_selected_icon
				: R.drawable.service_noselect;
		all_select_img.setImageResource(allSelectIcon);

		// The label doubles as a mode switch read by onClick: "删除" deletes the ticked items once
		// any item is ticked, and "清空" clears the whole cart otherwise.
		if (isHaveSelect)
			clearTxt.setText("删除");
		else
			clearTxt.setText("清空");

	}

	/**
	 * Throws away and rebuilds all cart views from cartDetailInfo. It computes the same three
	 * summary texts as updateCountView, then ends with updateSelectView so the icons and label
	 * match the model. Because loadGoods marks each item selected, every rebuild, whether after a
	 * load or a single delete, leaves every item ticked.
	 */
	private void initCartView() {
		int merchantCount = cartDetailInfo.getMerchantShopList().size();

		LinearLayout.LayoutParams merchantViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams goodViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);

		// Bottom margin only, to space the merchant blocks; good views and divider lines use
		// params with no margins, and the divider is 1 px high.
		int marginBottonPix = getResources().getDimensionPixelSize(
				R.dimen.part_cart_item_margin);
		merchantViewParams.setMargins(0, 0, 0, marginBottonPix);

		int allSize = 0;
		int totalSize = 0;
		double totalPrice = 0;
		cartLayout.removeAllViews();
		for (int i = 0; i < merchantCount; i++) {
			LinearLayout merchantView = (LinearLayout) mInflater.inflate(
					R.layout.item_part_cart_merchant, null);

			int shopItemsCount = cartDetailInfo.getMerchantShopList().get(i)
					.getShopItems().size();
			for (int j = 0; j < shopItemsCount; j++) {
				View goodView = mInflater.inflate(R.layout.item_part_cart_good,
						null);
				LinearLayout goodsLayout = (LinearLayout) merchantView
						.findViewById(R.id.goods_layout);
				loadGoods(goodView, cartDetailInfo.getMerchantShopList().get(i)
						.getShopItems().get(j), cartDetailInfo
						.getMerchantShopList().get(i));
				goodsLayout.addView(goodView, goodViewParams);

				// A divider follows every good view, including the last one in a merchant.
				ImageView line = new ImageView(this);
				line.setBackgroundResource(R.drawable.line_bk);
				goodsLayout.addView(line, lineParams);
				int count = Integer.valueOf(cartDetailInfo.getMerchantShopList()
						.get(i).getShopItems().get(j).getCount());

				if (cartDetailInfo.getMerchantShopList().get(i).getShopItems()
						.get(j).isSelected()) {
					if (cartDetailInfo.getMerchantShopList().get(i)
							.getShopItems().get(j).getStore() > 0) {
						allSize++;
						totalPrice += Double.valueOf(cartDetailInfo
								.getMerchantShopList().get(i).getShopItems()
								.get(j).getPrice())
								* count;
					}
				}
				totalSize += count;
			}
			// The header is bound after the goods loop; its setup does not depend on the goods
			// already added.
			loadMerchant(merchantView, cartDetailInfo.getMerchantShopList()
					.get(i));
			cartLayout.addView(merchantView, merchantViewParams);
		}

		buyBtn.setText("结算(" + allSize + ")");
		titleTxt.setText("购物车(" + totalSize + ")");
		all_praise_txt.setText("合计:¥" + String.format("%.2f", totalPrice));

		updateSelectView();
	}

	/**
	 * Binds a merchant header: its name, a tick area that toggles all its items, and a tap area
	 * that opens the store's detail screen with the merchant place id.
	 */
	private void loadMerchant(LinearLayout merchantView,
			final MerchantShop merchantShop) {
		merchantView.setTag(merchantShop);
		ImageView selectImg = (ImageView) merchantView
				.findViewById(R.id.shop_select_img);
		// The view id becomes the merchant id so updateSelectView can find this icon through
		// cartLayout.findViewById; a non-numeric merchant id throws NumberFormatException here.
		selectImg.setId(Integer.valueOf(merchantShop.getMerchantId()));
		TextView merchantTxt = (TextView) merchantView
				.findViewById(R.id.shop_name);
		LinearLayout shop_select_layout = (LinearLayout) merchantView
				.findViewById(R.id.shop_select_layout);

		merchantTxt.setText(merchantShop.getPlaceName());
		shop_select_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This flips the merchant's selection, judged from its items, and copies it to all
				// its items.
				boolean isSelect = true;
				for (ShopItem item : merchantShop.getShopItems())
					if (!item.isSelected())
						isSelect = false;
				// Example: with 2 of 3 items ticked, isSelect is false, so all three become
				// ticked; with all 3 ticked, all three are cleared.
				merchantShop.setSelected(!isSelect);

				for (int i = 0; i < merchantShop.getShopItems().size(); i++) {
					ShopItem shopItem = merchantShop.getShopItems().get(i);
					shopItem.setSelected(merchantShop.isSelected());
				}

				updateSelectView();
				updateCountView();

			}
		});

		merchantView.findViewById(R.id.merchant_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PartCartActivity.this,
								StoreDetailActivity.class);
						intent.putExtra("merchantPlaceId",
								merchantShop.getMerchantPlaceId());
						startActivity(intent);
					}
				});

	}

	/**
	 * Binds one cart line: its tick icon, name, subtitle, price, picture and quantity button, plus
	 * click handlers for toggling it, changing its count and opening the part detail screen.
	 */
	private void loadGoods(View goodView, final ShopItem shopItem,
			final MerchantShop merchantShop) {
		// Forces the item to selected on every build, which is why each rebuild starts with all
		// lines ticked.
		shopItem.setSelected(true);
		ImageView selectImg = (ImageView) goodView
				.findViewById(R.id.good_select_img);
		// Same id scheme as for merchants: the icon's id becomes the cart item id, which
		// updateSelectView looks up later.
		selectImg.setId(Integer.valueOf(shopItem.getCartItemId()));

		TextView goodNameTxt = (TextView) goodView.findViewById(R.id.good_name);
		TextView subNameTxt = (TextView) goodView.findViewById(R.id.subName);
		TextView priceTxt = (TextView) goodView
				.findViewById(R.id.discount_price);
		final Button numBtn = (Button) goodView.findViewById(R.id.part_store_num);
		
		goodView.findViewById(R.id.tihuan_txt).setVisibility(View.INVISIBLE);
		goodView.findViewById(R.id.recommand_price).setVisibility(View.INVISIBLE);
		
		// An out-of-stock line gets a disabled button so its count cannot be changed. It can still
		// be ticked, but updateCountView and checkout skip it because its store is not above 0.
		if (shopItem.getStore() == 0) {
			numBtn.setText("库存不足");
			numBtn.setTextColor(0xFFFF0000); // 红色
			numBtn.setClickable(false);
			numBtn.setEnabled(false);
		} else {
			// In-stock lines show the raw count string here; after a successful update_count the
			// text becomes "x" plus the new count.
			numBtn.setText(shopItem.getCount());
			numBtn.setTextColor(0xFF000000);
		}

		ImageView goodImg = (ImageView) goodView.findViewById(R.id.produce_logo);
		// The picture URL is the files server address, with the operation, request type and photo
		// file name encoded as query parameters by GetBitmapTask.getStringParams.
		Map<String, String> params = new HashMap<String, String>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", shopItem.getPhoto());
		Log.d("------------good image:", " " + shopItem.getPhoto());
		
		ImageLoader.getInstance().displayImage(
				Constant.FilesServerUrl + "?"
						+ GetBitmapTask.getStringParams(params), goodImg,
						BitmapHelp.getDisplayImageOptions(PartCartActivity.this));

		goodNameTxt.setText(shopItem.getDisplayModel());
		priceTxt.setText("¥" + String.format("%.2f", Double.valueOf(shopItem.getPrice())));
		subNameTxt.setText(shopItem.getSubTitle());

		// Toggling one item leaves the merchant and cart icons to be recomputed from the items by
		// updateSelectView.
		selectImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSelect = shopItem.isSelected();
				shopItem.setSelected(!isSelect);

				updateSelectView();
				updateCountView();
			}
		});

		numBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showStoreSelector(numBtn, merchantShop, shopItem);
			}
		});

		goodView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PartCartActivity.this,
						PartDetailActivity.class);
				intent.putExtra("priceId", shopItem.getGoodsPriceId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Fetches the cart by posting the cart number, a city id and is_need_price, with a signature
	 * computed over those pairs. A loading dialog is shown in onStart and dismissed on every
	 * outcome. A reply with code "0" replaces cartDetailInfo from resultData and rebuilds the
	 * list. Any other code, or a parse error, leaves the previous cart and views as they were, and
	 * a network failure shows a toast.
	 */
	private void loadData() {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_items"));
		valuePairs.add(new BasicNameValuePair("cart_no", MyApplication
				.getInstance().getCartEntity().getCartNo()));

		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// Falls back to the fixed city id "321" when no current region is set.
		String cityId = region == null ? "321" : region.getRegionId();
		valuePairs.add(new BasicNameValuePair("city_id", cityId));

		valuePairs.add(new BasicNameValuePair("is_need_price", "1"));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature covers only the pairs built above, so any new parameter must be added to
		// valuePairs before this call.
		params.addBodyParameter("sign",
				StringUtil.getSignString(valuePairs, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpMethod.POST, Constant.ShoppingCartItems, params,
				new RequestCallBack<String>() {
					// Held in the callback so that onFailure and onSuccess can dismiss the dialog
					// created in onStart.
					LoadingDialog loadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = new LoadingDialog(PartCartActivity.this,
								R.style.dialogNeed, "加载中..");
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadingDialog.dismiss();
						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.d("----------carts get_items ", arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							if (code.equals("0")) {
								cartDetailInfo = CartDetailInfo
										.jsonToCartDetailInfo(jsonObject
												.getJSONObject("resultData"));

								initCartView();
								
							}
							
							loadingDialog.dismiss();
						} catch (Exception e) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Sends a PUT with one cart item's new count to that item's own URL. Here the signature takes
	 * the cart item id as its second argument, unlike the delete calls. cart_no is sent only when
	 * the cart entity exists and has a non-empty number. On success the model count is updated and
	 * the summary texts are recomputed without rebuilding the list.
	 */
	private void update_count(final Button numBtn, final ShopItem shopItem,
			final String count) {
		String cart_item_id = shopItem.getCartItemId();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "PUT");
		param.put("request_content", "update_count");
		param.put("cart_item_id", cart_item_id);
		if (MyApplication.getInstance().getCartEntity() != null
				&& !TextUtils.isEmpty(MyApplication.getInstance()
						.getCartEntity().getCartNo()))
			param.put("cart_no", MyApplication.getInstance().getCartEntity()
					.getCartNo());

		param.put("count", count);
		param.put("sign", StringUtil.getSignString(param, cart_item_id));

		clientUtil.loadData(this, param, Constant.ShoppingCartItems + "/"
				+ cart_item_id, true, true, new InitViewListener() {

			@Override
			public void initView(Object... obj) {
				Log.d("---------update_count cart", ((JSONObject) obj[0])
						.toString());
				// Changed only after the server accepts the update, so a failed request leaves the
				// model and the button unchanged.
				shopItem.setCount(count);
				updateCountView();
				numBtn.setText("x" + count);
			}
		});
	}

	/**
	 * Confirms deleting one line; it is reached when "0" is picked in the quantity selector.
	 */
	private void showDelDialog(final MerchantShop merchantShop,
			final ShopItem shopItem) {
		new AlertDialog.Builder(this).setTitle("确定删除" + shopItem.getDisplayModel())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						delCartChopItem(merchantShop, shopItem);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Asks to delete either every line (isAll) or only the ticked lines, then sends all their cart
	 * item ids in one DELETE request. On success it reloads the cart from the server. It does
	 * nothing when there is no cart or the cart has no merchants.
	 */
	private void showMutiDelDialog(final boolean isAll) {
		if (cartDetailInfo == null
				|| cartDetailInfo.getMerchantShopList().size() == 0)
			return;
		new AlertDialog.Builder(this)
				.setTitle(isAll ? "确定清空购物车?" : "确定删除选中的?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

						String cart_item_ids = "";
						for (int j = 0; j < cartDetailInfo
								.getMerchantShopList().size(); j++) {
							for (int k = 0; k < cartDetailInfo
									.getMerchantShopList().get(j).getShopItems()
									.size(); k++) {
								if (isAll) {
									cart_item_ids += ","
											+ cartDetailInfo
													.getMerchantShopList()
													.get(j).getShopItems()
													.get(k).getCartItemId();
								} else if (cartDetailInfo.getMerchantShopList()
										.get(j).getShopItems().get(k)
										.isSelected()) {
									cart_item_ids += ","
											+ cartDetailInfo
													.getMerchantShopList()
													.get(j).getShopItems()
													.get(k).getCartItemId();
								}
							}
						}

						// Each id was added with a leading comma, so dropping the first character
						// leaves a plain list: ids 11 and 12 give ",11,12" and then "11,12".
						cart_item_ids = cart_item_ids.substring(1,
								cart_item_ids.length());

						HashMap<String, String> param = new HashMap<String, String>();
						param.put("operate", "DELETE");
						param.put("request_content", "delete_item");
						param.put("cart_item_ids", cart_item_ids);
						if (MyApplication.getInstance().getCartEntity() != null
								&& !TextUtils.isEmpty(MyApplication
										.getInstance().getCartEntity()
										.getCartNo()))
							param.put("cart_no", MyApplication.getInstance()
									.getCartEntity().getCartNo());

						param.put("sign", StringUtil.getSignString(param, ""));

						clientUtil.loadData(PartCartActivity.this, param,
								Constant.ShoppingCartItems, true, true,
								new InitViewListener() {

									@Override
									public void initView(Object... obj) {
										Log.d("---------delete_item cart",
												((JSONObject) obj[0])
														.toString());
										// Reloads instead of editing the model locally, so the
										// list reflects what the server kept.
										loadData();
									}
								});
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Deletes a single line on the server, then removes it from the model, drops its merchant if
	 * that leaves the merchant empty, and rebuilds the list.
	 */
	private void delCartChopItem(final MerchantShop merchantShop,
			final ShopItem shopItem) {
		String cart_item_id = shopItem.getCartItemId();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "DELETE");
		param.put("request_content", "delete_item");
		param.put("cart_item_ids", cart_item_id);
		if (MyApplication.getInstance().getCartEntity() != null
				&& !TextUtils.isEmpty(MyApplication.getInstance()
						.getCartEntity().getCartNo()))
			param.put("cart_no", MyApplication.getInstance().getCartEntity()
					.getCartNo());

		param.put("sign", StringUtil.getSignString(param, ""));

		clientUtil.loadData(this, param, Constant.ShoppingCartItems, true,
				true, new InitViewListener() {

					@Override
					public void initView(Object... obj) {
						Log.d("---------delete_item cart", ((JSONObject) obj[0])
								.toString());
						merchantShop.getShopItems().remove(shopItem);
						if (merchantShop.getShopItems().size() == 0)
							cartDetailInfo.getMerchantShopList().remove(
									merchantShop);

						cartLayout.removeAllViews();
						initCartView();
					}
				});

	}

	/**
	 * Fills the shared list dialog with quantities from "0" up to the item's stock, capped at 99
	 * options. Example: store 5 gives count 6 and the options "0" to "5"; store 150 gives 151,
	 * capped to 99, so "0" to "98". Picking "0" asks to delete the line, and any other value is
	 * sent through update_count.
	 */
	private void showStoreSelector(final Button numBtn,
			final MerchantShop merchantShop, final ShopItem shopItem) {
		final List<Object> lst = new ArrayList<Object>();
		int count = shopItem.getStore() + 1;
		count = count > 99 ? 99 : count;
		for (int i = 0; i < count; i++) {
			lst.add("" + i);
		}

		listDialog.setConfig("选择", lst, 0.8, 0.7);
		listDialog.setItemListener(new ListOnItemSelectListener() {

			@Override
			public void onItemClick(int pos2) {

				String count = lst.get(pos2).toString();
				if (count.equals("0")) {
					showDelDialog(merchantShop, shopItem);
				} else {
					update_count(numBtn, shopItem, count);
				}

			}
		});
		listDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.top_edit_btn:
			// The action depends on the text that updateSelectView last set, not on a separate
			// flag.
			if (clearTxt.getText().toString().equals("清空")) {
				showMutiDelDialog(true);
			} else if (clearTxt.getText().toString().equals("删除")) {
				showMutiDelDialog(false);
			}
			break;

		case R.id.all_select_layout:
			if (cartDetailInfo != null) {
				// This flips the cart-level flag and pushes it down to every merchant and item. The
				// current state is read from the items.
				boolean isSelect = true;
				for (MerchantShop shop : cartDetailInfo.getMerchantShopList())
					for (ShopItem item : shop.getShopItems())
						if (!item.isSelected())
							isSelect = false;
				cartDetailInfo.setAllSelect(!isSelect);
				for (int i = 0; i < cartDetailInfo.getMerchantShopList().size(); i++) {
					MerchantShop merchantShop = cartDetailInfo
							.getMerchantShopList().get(i);
					merchantShop.setSelected(cartDetailInfo.isAllSelect());
					for (int j = 0; j < merchantShop.getShopItems().size(); j++) {
						ShopItem shopItem = merchantShop.getShopItems().get(j);
						shopItem.setSelected(cartDetailInfo.isAllSelect());
					}
				}

				updateSelectView();
				updateCountView();
			}
			break;
		case R.id.buy_btn:
			// Collects the ids of lines that are both ticked and in stock, each followed by a
			// comma, so "11,12," is sent as "11,12". If none qualify, the string stays empty and a
			// toast asks the user to choose items.
			String item_ids = "";

			if (cartDetailInfo != null) {
				int merchantCount = cartDetailInfo.getMerchantShopList().size();
				for (int i = 0; i < merchantCount; i++) {

					int shopItemsCount = cartDetailInfo.getMerchantShopList()
							.get(i).getShopItems().size();
					for (int j = 0; j < shopItemsCount; j++) {
						if (cartDetailInfo.getMerchantShopList().get(i)
								.getShopItems().get(j).isSelected()&&
								cartDetailInfo.getMerchantShopList().get(i)
								.getShopItems().get(j).getStore()>0) {
							item_ids += cartDetailInfo.getMerchantShopList()
									.get(i).getShopItems().get(j)
									.getCartItemId()
									+ ",";
						}
					}
				}
			}

			if (!TextUtils.isEmpty(item_ids)) {
				Intent intent = new Intent(PartCartActivity.this,
						SubmitPartOrdersActivity.class);
				intent.putExtra("item_ids",
						item_ids.substring(0, item_ids.length() - 1));
				intent.putExtra("fromFlag", "PartCartActivity");
				// The full cart model is passed along with the selected ids and the source flag.
				intent.putExtra("cartDetailInfo", cartDetailInfo);
				startActivity(intent);
			}
			else
				showMsg("请选择要购买的商品");

			break;

		}

	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
