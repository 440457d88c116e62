/*
 * Parses shop entries from a JSON "items" array into MerchantPlace objects and saves or loads them
 * through the xUtils DbUtils database. Keys read directly are required, and a missing one ends the
 * loop with the shops already built. imageName, hasCoupon, hasDiscountCode, hasDiscountTime and
 * authLevel may be absent. Database errors are logged at debug level instead of being thrown.
 */
package com.belleren.baoyanghui.service;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.belleren.baoyanghui.entity.MerchantPlace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantPlaceService {

	public static List<MerchantPlace> JsonToShops(JSONObject jsonObject) {
		List<MerchantPlace> shops = new ArrayList<MerchantPlace>();
		try {
			JSONArray itemsArr = jsonObject.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject item = (JSONObject) itemsArr.get(i);
				MerchantPlace shop = new MerchantPlace();
				shop.setAddress(item.getString("address"));
				// The evaluation score is kept as a string, while merchantPlaceId is read as an
				// int.
				shop.setEvluation(item.getString("evaluation"));
				shop.setCommentCount(item.getInt("commentCount"));
				shop.setGpsLocation(item.getString("gpsLocation"));
				try {
					shop.setImageName(item.getString("imageName"));
				} catch (Exception ee) {
				}
				shop.setPlaceName(item.getString("placeName"));
				shop.setStatus(item.getInt("status"));
				shop.setRoadNearby(item.getString("roadNearby"));
				shop.setIsPraise(item.getInt("isPraise"));
				shop.setPraiseCount(item.getInt("praiseCount"));
				shop.setMerchantPalceId(item.getInt("merchantPlaceId"));
				try {
					shop.setHasCoupon(item.getInt("hasCoupon"));
				} catch (Exception ee) {
				}
				try {
					shop.setHasDiscountCode(item.getInt("hasDiscountCode"));
				} catch (Exception ee) {
				}
				try {
					shop.setHasDiscountTime(item.getInt("hasDiscountTime"));
				} catch (Exception ee) {
				}
				try {
					shop.setAuthLevel(item.getString("authLevel"));
				} catch (Exception ee) {
				}
				shops.add(shop);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shops;
	}

	public static void saveToDB(Context context, List<MerchantPlace> lst) {
		//创建或打开数据库
		DbUtils dbUtils = DbUtils.create(context);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);

		// 保存数据到数据库
		try {
			// A failed save is only logged, so no exception or result reaches the caller.
			dbUtils.saveOrUpdateAll(lst);
		} catch (DbException e) {
			Log.d("========", e.toString());

		}
	}

	public static List<MerchantPlace> readFromDB(Context context) {
		//创建或打开数据库
		DbUtils dbUtils = DbUtils.create(context);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);

		// 从数据库读取数据
		List<MerchantPlace> lst = null;
		try {
			// lst stays null if findAll throws, so callers must handle a null list.
			lst = dbUtils.findAll(MerchantPlace.class);
		} catch (DbException e) {
			Log.d("========", e.toString());

		}

		return lst;
	}
}
