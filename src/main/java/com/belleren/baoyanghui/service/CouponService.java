/*
 * Maps server JSON into entity objects: coupons, coupon details with their image and line-item
 * sets, and merchant places. It also stores and loads coupon lists through an xUtils DbUtils
 * database. JsonToCoupon(JSONObject) unwraps "items" and passes the array to the array overload,
 * which calls jsonToMerchantList(JSONArray) for each coupon's bound places. jsonToCoupenDetail
 * uses toCouponImageSet and toCouponDetailSet in the same way. Each parser reads some keys
 * directly, so a missing one ends parsing, while other keys sit in their own try and are simply
 * left unset when absent. Errors are printed and swallowed, so callers receive partial or empty
 * results instead of exceptions.
 */
package com.belleren.baoyanghui.service;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.belleren.baoyanghui.entity.CouponDetail;
import com.belleren.baoyanghui.entity.CouponDetailSet;
import com.belleren.baoyanghui.entity.CouponImageSet;
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.MerchantInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponService {

	/**
	 * The required keys are couponId, couponName, originalPrice, imageName, expirationTime,
	 * participantCount and discountPrice. If the fourth coupon lacks one, the list holds the first
	 * three.
	 */
	public static List<CouponInfo> JsonToCoupon(JSONArray itemsArr) {

		List<CouponInfo> lst = new ArrayList<CouponInfo>();

		// A null array throws inside this try and yields an empty list.
		try {
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject items = (JSONObject) itemsArr.get(i);
				CouponInfo couponInfo = new CouponInfo();
				couponInfo.setCouponId(items.getString("couponId"));
				couponInfo.setCouponName(items.getString("couponName"));
				try {
					couponInfo.setSubTitle(items.getString("subTitle"));
				} catch (Exception ee) {
				}
				couponInfo.setOriginalPrice(items.getDouble("originalPrice"));
				couponInfo.setImageName(items.getString("imageName"));
				couponInfo.setExpirationTime(items.getString("expirationTime"));
				couponInfo.setParticipantCount(items.getInt("participantCount"));
				couponInfo.setDiscountPrice(items.getDouble("discountPrice"));

				try {
					couponInfo.setFavoriteId(items.getString("favoriteId"));
				} catch (Exception ee) {

				}
				try {
					couponInfo.setIsExpiration(items.getInt("isExpiration"));
				} catch (Exception ee) {

				}
				try {
					couponInfo.setCouponStatus(items.getInt("couponStatus"));
				} catch (Exception ee) {

				}
				// Bound places come from the array overload of jsonToMerchantList, which stops at
				// the first place missing a required key. A coupon may therefore carry only some
				// of its places.
				try {
					couponInfo.setMerchantInfoSet(jsonToMerchantList(items.getJSONArray("couponBindingPlaceSet")));
				} catch (Exception ee) {

				}
				try {
					couponInfo.setThirdFlg(items.getString("thirdFlg"));
				} catch (Exception ee) {
					
				}
				try {
					couponInfo.setThirdUrl(items.getString("thirdUrl"));
				} catch (Exception ee) {
					
				}

				lst.add(couponInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * A missing or non-array "items" key leaves the initial empty list in place, so the result is
	 * never null.
	 */
	public static List<CouponInfo> JsonToCoupon(JSONObject jsonObject) {

		List<CouponInfo> lst = new ArrayList<CouponInfo>();


		try {
			JSONArray itemsArr = jsonObject.getJSONArray("items");
			lst = JsonToCoupon(itemsArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Keys read in the first try are required. The first missing one returns the detail as filled
	 * so far, and shareUrl, couponStatus and the third-party fields are never read. Because
	 * couponDetailSet and introduction come last in that block, a missing introduction still
	 * leaves every earlier field set.
	 */
	public static CouponDetail jsonToCoupenDetail(JSONObject resultData) {
		CouponDetail couponDetail = new CouponDetail();
		try {
			couponDetail.setCouponName(resultData.getString("couponName"));
			couponDetail.setOrderNote(resultData.getString("orderNote"));
			couponDetail.setDiscountPrice(resultData.getDouble("discountPrice"));
			couponDetail.setUsablePeriod(resultData.getString("usablePeriod"));
			couponDetail.setServiceRegulations(resultData.getString("serviceRegulations"));
			couponDetail.setCouponId(resultData.getString("couponId"));
			// Only a missing couponImageSet key aborts here. Bad entries inside the array are
			// absorbed by toCouponImageSet, which returns what it managed to parse.
			couponDetail.setCouponImageSet(toCouponImageSet(resultData.getJSONArray("couponImageSet")));
			couponDetail.setIsHolidayUsable(resultData.getInt("isHolidayUsable"));
			couponDetail.setPublicTime(resultData.getString("publicTime"));
			couponDetail.setSubTitle(resultData.getString("subTitle"));
			couponDetail.setOriginalPrice(resultData.getDouble("originalPrice"));
			couponDetail.setExpirationTime(resultData.getString("expirationTime"));
			couponDetail.setCommetState(resultData.getInt("commetState"));

			try {
				couponDetail.setRemainCount(resultData.getString("remainCount"));
			} catch (Exception ee) {

			}
			try {
				couponDetail.setFavoriteId(resultData.getString("favoriteId"));
			} catch (Exception ee) {
				// An absent favoriteId becomes the empty string, whereas the other optional keys
				// stay unset.
				couponDetail.setFavoriteId("");
			}
			try {
				couponDetail.setCorporationName(resultData.getString("corporationName"));
			} catch (Exception ee) {

			}
			couponDetail.setCouponDetailSet(toCouponDetailSet(resultData.getJSONArray("couponDetailSet")));
			couponDetail.setIntroduction(resultData.getString("introduction"));
		} catch (Exception e) {
			e.printStackTrace();
			return couponDetail;

		}
		try {
			couponDetail.setShareUrl(resultData.getString("shareUrl"));
		} catch (Exception ee) {
		}
		try {
			couponDetail.setCouponStatus(resultData.getInt("couponStatus"));
		} catch (Exception ee) {

		}
		// thirdFlg and thirdUrl share one try. Without thirdFlg neither is set; with thirdFlg but
		// no thirdUrl, only the flag is set.
		try{
			couponDetail.setThirdFlg(resultData.getString("thirdFlg"));
			couponDetail.setThirdUrl(resultData.getString("thirdUrl"));
		} catch (Exception ee) {

		}

		return couponDetail;
	}

	public static ArrayList<CouponImageSet> toCouponImageSet(JSONArray jsonArray) {
		ArrayList<CouponImageSet> lst = new ArrayList<CouponImageSet>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				CouponImageSet imageSet = new CouponImageSet();
				imageSet.setCouponId(items.getString("couponId"));
				// The numeric image id is stored as text, so 42 becomes "42". The displayOrder key
				// feeds the order field.
				imageSet.setCouponImageId(items.getInt("couponImageId") + "");
				imageSet.setCreatedAt(items.getString("createdAt"));
				imageSet.setImageName(items.getString("imageName"));
				imageSet.setOrder(items.getInt("displayOrder"));
				imageSet.setUpdatedAt(items.getString("updatedAt"));


				lst.add(imageSet);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	public static ArrayList<CouponDetailSet> toCouponDetailSet(JSONArray jsonArray) {
		ArrayList<CouponDetailSet> lst = new ArrayList<CouponDetailSet>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				CouponDetailSet detailSet = new CouponDetailSet();
				detailSet.setContent(items.getString("content"));
				detailSet.setCount(items.getInt("count"));
				// couponDetailId is read as an int and stored as its decimal string. All nine keys
				// are required, so a bad entry ends the list at that point.
				detailSet.setCouponDetailId(items.getInt("couponDetailId") + "");
				detailSet.setCouponId(items.getString("couponId"));
				detailSet.setCreatedAt(items.getString("createdAt"));
				detailSet.setPrice(items.getDouble("price"));
				detailSet.setTotalPrice(items.getDouble("totalPrice"));
				detailSet.setUnit(items.getString("unit"));
				detailSet.setUpdatedAt(items.getString("updatedAt"));

				lst.add(detailSet);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}


	/**
	 * 封装门店信息
	 */
	public static ArrayList<MerchantInfo> jsonToMerchantList(JSONArray jsonArray) {
		// Builds the places bound to a coupon from a bare array. Address, areaNum, gpsLocation,
		// merchantPlaceId, officePhone, placeName and mobile are all required here, unlike in the
		// object overload below.
		ArrayList<MerchantInfo> lst = new ArrayList<MerchantInfo>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				MerchantInfo merchantInfo = new MerchantInfo();
				merchantInfo.setAddress(items.getString("address"));
				merchantInfo.setAreaNum(items.getString("areaNum"));

				merchantInfo.setGpsLocation(items.getString("gpsLocation"));
				merchantInfo.setMerchantPlaceId(items.getInt("merchantPlaceId") + "");
				merchantInfo.setOfficePhone(items.getString("officePhone"));
				merchantInfo.setPlaceName(items.getString("placeName"));
				merchantInfo.setMobile(items.getString("mobile"));

				lst.add(merchantInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}


	/**
	 * 封装门店信息；必需字段解析失败时停止解析，返回已解析的门店
	 */
	public static ArrayList<MerchantInfo> jsonToMerchantList(JSONObject resultData) {
		ArrayList<MerchantInfo> lst = new ArrayList<MerchantInfo>();

		try {
			JSONArray itemsArr = resultData.getJSONArray("items");


			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject items = (JSONObject) itemsArr.get(i);
				MerchantInfo merchantInfo = new MerchantInfo();
				merchantInfo.setAddress(items.getString("address"));
				merchantInfo.setAreaNum(items.getString("areaNum"));
				// couponsNum, address, areaNum, gpsLocation, officePhone and placeName are the
				// required keys in this overload.
				merchantInfo.setCouponsNum(items.getInt("couponsNum"));
				merchantInfo.setGpsLocation(items.getString("gpsLocation"));
				// 商家ID
				try {
					// merchantId falls back to merchantIdNew. If both are absent, the fallback's
					// exception escapes this inner catch and ends parsing of the whole list.
					merchantInfo.setMerchantId(items.getString("merchantId"));
				} catch (Exception ee) {
					merchantInfo.setMerchantId(items.getString("merchantIdNew"));
				}
				try {
					merchantInfo.setMerchantPlaceId(items.getInt("merchantPlaceId") + "");
				} catch (Exception ee) {

				}
				try {
					merchantInfo.setRoadNearby(items.getString("roadNearby"));
				} catch (Exception ee) {

				}
				try {
					merchantInfo.setMobile(items.getString("mobile"));
				} catch (Exception ee) {

				}
				merchantInfo.setOfficePhone(items.getString("officePhone"));
				merchantInfo.setPlaceName(items.getString("placeName"));
				try {
					merchantInfo.setPraiseCount(items.getInt("praiseCount"));
				} catch (Exception e2) {
				}
				try {
					merchantInfo.setImageName(items.getString("imageName"));
				} catch (Exception e2) {

				}
				try {
					merchantInfo.setCommentCount(items.getInt("commentCount"));
				} catch (Exception e2) {

				}
				try {
					// A JSON boolean is stored as "true" or "false"; otherwise the value is read
					// again as a string. That fallback is unguarded, so an entry without
					// hasDiscountCode ends parsing. The stack trace prints only when the string
					// read succeeds.
					merchantInfo.setHasDiscountCode(items.getBoolean("hasDiscountCode") + "");
				} catch (Exception e) {
					merchantInfo.setHasDiscountCode(items.getString("hasDiscountCode"));
					e.printStackTrace();
				}
				try {
					merchantInfo.setEvaluation(items.getInt("evaluation"));
				} catch (Exception e) {

				}
				try {
					merchantInfo.setBusinessItem(items.getString("businessItem"));//经营项目
				} catch (Exception e) {

				}
				try {
					merchantInfo.setAuthenticationFlg(items.getInt("authenticationFlg"));//认证标识
				} catch (Exception e) {

				}
				try {
					// Uses the same boolean-then-string reading as hasDiscountCode and likewise
					// ends parsing when the key is absent, but prints no trace.
					merchantInfo.setHasDiscountTime(items.getBoolean("hasDiscountTime") + "");
				} catch (Exception e) {
					merchantInfo.setHasDiscountTime(items.getString("hasDiscountTime"));
				}

				try {
					merchantInfo.setAuthLevel(items.getString("authLevel"));
				} catch (Exception ee) {

				}
				lst.add(merchantInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}


	/**
	 * Inserts or updates every coupon in the list through the default xUtils database for this
	 * context. A DbException is printed and dropped, so the caller cannot tell whether the write
	 * happened.
	 */
	public static void saveToDB(Context context, List<CouponInfo> lst) {
		//创建或打开数据库
		DbUtils dbUtils = DbUtils.create(context);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);

		// 保存数据到数据库
		try {
			dbUtils.saveOrUpdateAll(lst);
		} catch (DbException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns all stored CouponInfo rows, or null when the query throws DbException, so callers
	 * must check for null.
	 */
	public static List<CouponInfo> readFromDB(Context context) {
		//创建或打开数据库
		DbUtils dbUtils = DbUtils.create(context);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);

		// 从数据库读取数据
		List<CouponInfo> lst = null;
		try {
			lst = dbUtils.findAll(CouponInfo.class);
		} catch (DbException ex) {
			ex.printStackTrace();
		}

		return lst;
	}

}
