/*
 * Models a shopping cart split by merchant: CartDetailInfo holds cart-wide fee totals and a list
 * of MerchantShop, each of which holds its own fees and a list of ShopItem lines. The static
 * jsonTo methods build this tree top-down, jsonToCartDetailInfo calling jsonToMerchantShopList,
 * which calls jsonToMerchantShop per element, which in turn calls jsonToShopItems and
 * jsonToShopItem. Every field is read in its own try, so absent keys leave nulls or zeros instead
 * of failing the whole parse. The selection flags are never read from JSON and start false until a
 * setter changes them.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartDetailInfo implements Serializable {
	private String allExpressFee;//	String	运费合计
	private String allMerchantTotalPartPrice;//	String	总配件合计
	private String allTotalPrice;//	String	总计
	/**
	 * Null if the response lacks merchantShopList, since jsonToCartDetailInfo then skips the
	 * setter.
	 */
	private List<MerchantShop> merchantShopList;
	/**
	 * Not filled by jsonToCartDetailInfo, so it is false on every freshly parsed cart until
	 * setAllSelect is called.
	 */
	private boolean isAllSelect;//是否选中

	public boolean isAllSelect() {
		return isAllSelect;
	}

	public void setAllSelect(boolean isAllSelect) {
		this.isAllSelect = isAllSelect;
	}

	/**总计
	 */
	public String getAllTotalPrice() {
		return allTotalPrice;
	}

	public void setAllTotalPrice(String allTotalPrice) {
		this.allTotalPrice = allTotalPrice;
	}
	
	/**总配件合计
	 */
	public String getAllMerchantTotalPartPrice() {
		return allMerchantTotalPartPrice;
	}

	public void setAllMerchantTotalPartPrice(String allMerchantTotalPartPrice) {
		this.allMerchantTotalPartPrice = allMerchantTotalPartPrice;
	}
	
	/**运费合计
	 */
	public String getAllExpressFee() {
		return allExpressFee;
	}

	public void setAllExpressFee(String allExpressFee) {
		this.allExpressFee = allExpressFee;
	}
	
	public List<MerchantShop> getMerchantShopList() {
		return merchantShopList;
	}

	public void setMerchantShopList(List<MerchantShop> merchantShopList) {
		this.merchantShopList = merchantShopList;
	}

	/**
	 * Groups the cart lines of one merchant place together with that group's part subtotal and
	 * shipping fee, all kept as the strings returned by getString.
	 */
	public static class MerchantShop implements Serializable {
		public boolean isSelected() {
			return isSelected;
		}
		private boolean isSelected;//是否选中
		public String getMerchantPlaceId() {
			return merchantPlaceId;
		}

		public void setMerchantPlaceId(String merchantPlaceId) {
			this.merchantPlaceId = merchantPlaceId;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		private String merchantId;//	String	商家ID
		private String merchantPlaceId;
		private String placeName;//	String	商家地址
		private String merchantTotalPartPrice;//	String	配件费合计
		private String merchantExpressFee;//	String	运费
		/**商家ID
		 */
		public String getMerchantId() {
			return merchantId;
		}
		
		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}

		/**商家地址
		 */
		public String getPlaceName() {
			return placeName;
		}

		public void setPlaceName(String placeName) {
			this.placeName = placeName;
		}
		
		/**配件费合计
		 */
		public String getMerchantTotalPartPrice() {
			return merchantTotalPartPrice;
		}

		public void setMerchantTotalPartPrice(String merchantTotalPartPrice) {
			this.merchantTotalPartPrice = merchantTotalPartPrice;
		}
		
		/**运费
		 */
		public String getMerchantExpressFee() {
			return merchantExpressFee;
		}

		public void setMerchantExpressFee(String merchantExpressFee) {
			this.merchantExpressFee = merchantExpressFee;
		}
		
		public List<ShopItem> getShopItems() {
			return shopItems;
		}

		public void setShopItems(List<ShopItem> shopItems) {
			this.shopItems = shopItems;
		}

		/**
		 * Null when the merchant JSON has no shopItems array; an empty array gives an empty list
		 * instead.
		 */
		private List<ShopItem> shopItems ;
	}
	
	/**
	 * One cart line; all prices and the count are strings, and only store is parsed as an int,
	 * staying 0 when absent or not numeric.
	 */
	public static class ShopItem implements Serializable {
		private boolean isSelected;//是否选中
		private String cartItemId;//	String	购物车项ID
		private String goodsId;//		String	商品ID
		private String goodsPriceId;	//保养项目ID
		private String count;//	String	购买数量
		private String price;//	String	单价
		private int store;//	库存
		private String displayModel;//	String	展示型号
		private String subTitle;//	String	副标题
		private String photo;//	String	图片
		private String partTotalPrice;//配件小计;
		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public String getCartItemId() {
			return cartItemId;
		}

		public void setCartItemId(String cartItemId) {
			this.cartItemId = cartItemId;
		}
		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}
		public String getGoodsPriceId() {
			return goodsPriceId;
		}

		public void setGoodsPriceId(String goodsPriceId) {
			this.goodsPriceId = goodsPriceId;
		}
		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
		public int getStore() {
			return store;
		}

		public void setStore(int store) {
			this.store = store;
		}
		public String getDisplayModel() {
			return displayModel;
		}

		public void setDisplayModel(String displayModel) {
			this.displayModel = displayModel;
		}
		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}
		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getPartTotalPrice() {
			return partTotalPrice;
		}

		public void setPartTotalPrice(String partTotalPrice) {
			this.partTotalPrice = partTotalPrice;
		}

	}

	/**
	 * Each key is read in its own try, so a single missing or malformed value leaves only that
	 * field null; the nested shopItems array is delegated to jsonToShopItems.
	 */
	public static MerchantShop jsonToMerchantShop(JSONObject item) {
		MerchantShop s = new MerchantShop();
		
		try {s.setMerchantExpressFee(item.getString("merchantExpressFee"));} catch (Exception e) {}
		try {s.setMerchantId(item.getString("merchantId"));} catch (Exception e) {}
		try {s.setMerchantPlaceId(item.getString("merchantPlaceId"));} catch (Exception e) {}
		try {s.setMerchantTotalPartPrice(item.getString("merchantTotalPartPrice"));} catch (Exception e) {}
		try {s.setPlaceName(item.getString("placeName"));} catch (Exception e) {}
		
		try {s.setShopItems(CartDetailInfo.jsonToShopItems(item.getJSONArray("shopItems")));} catch (Exception e) {}
		return s;
	}
	
	/**
	 * A JSONException from a null or non-object element is printed and that element skipped, so
	 * the result can be shorter than the array; a null array throws instead of returning.
	 */
	public static List<MerchantShop> jsonToMerchantShopList(JSONArray array) {
		List<MerchantShop> shops = new ArrayList<MerchantShop>();
		for (int i = 0; i < array.length(); i++) {
			try {
				shops.add(jsonToMerchantShop(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shops;
	}
	
	/**
	 * Mirrors jsonToMerchantShop field by field; store uses getInt, which also accepts a numeric
	 * string such as "5" and yields 5, while anything else leaves it at 0.
	 */
	public static ShopItem jsonToShopItem(JSONObject item) {
		ShopItem s = new ShopItem();
		
		try {s.setCartItemId(item.getString("cartItemId"));} catch (Exception e) {}
		try {s.setCount(item.getString("count"));} catch (Exception e) {}
		try {s.setDisplayModel(item.getString("displayModel"));} catch (Exception e) {}
		try {s.setGoodsId(item.getString("goodsId"));} catch (Exception e) {}
		try {s.setGoodsPriceId(item.getString("goodsPriceId"));} catch (Exception e) {}
		
		try {s.setPartTotalPrice(item.getString("partTotalPrice"));} catch (Exception e) {}
		try {s.setPhoto(item.getString("photo"));} catch (Exception e) {}
		try {s.setPrice(item.getString("price"));} catch (Exception e) {}
		try {s.setStore(item.getInt("store"));} catch (Exception e) {}
		try {s.setSubTitle(item.getString("subTitle"));} catch (Exception e) {}
		return s;
	}
	
	/**
	 * Same skip-on-bad-element rule as jsonToMerchantShopList, including the throw on a null
	 * array.
	 */
	public static List<ShopItem> jsonToShopItems(JSONArray array) {
		List<ShopItem> shops = new ArrayList<ShopItem>();
		for (int i = 0; i < array.length(); i++) {
			try {
				shops.add(jsonToShopItem(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();		
			}
		}
		return shops;
	}
	
	/**
	 * Entry point for a whole cart; a response without merchantShopList leaves that list null
	 * rather than empty, so callers reading getMerchantShopList must handle null.
	 */
	public static CartDetailInfo jsonToCartDetailInfo(JSONObject item) {
		CartDetailInfo c = new CartDetailInfo();
		try {c.setAllExpressFee(item.getString("allExpressFee"));} catch (Exception e) {	}
		try {c.setAllMerchantTotalPartPrice(item.getString("allMerchantTotalPartPrice"));} catch (Exception e) {}
		try {c.setAllTotalPrice(item.getString("allTotalPrice"));} catch (Exception e) {}
		// The try here also catches the throw from a null array inside jsonToMerchantShopList,
		// leaving the list unset.
		try {c.setMerchantShopList(CartDetailInfo.jsonToMerchantShopList(item.getJSONArray("merchantShopList")));} catch (Exception e) {}
		return c;
	}
		
}
