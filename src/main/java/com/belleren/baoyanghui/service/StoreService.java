/*
 * Converts server JSON into store, service, comment, technician, coupon and photo entity objects.
 * Each converter walks an array and builds one entity per element, copying fields one by one. Most
 * fields sit in their own try block, so a missing or mistyped key leaves only that field unset
 * while the rest still copy. A few keys are read outside such blocks; if one of them fails, the
 * loop ends and the converter returns the entities built so far. JsonTostoreDetail assembles one
 * detail object and calls the list converters for photos, comments, technicians, coupons and
 * services. No state is kept between calls; each call builds and returns new objects.
 */
package com.belleren.baoyanghui.service;

import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.PlaceCommentInfo;
import com.belleren.baoyanghui.entity.ServiceDetail;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.entity.StoreImageSet;
import com.belleren.baoyanghui.entity.StoreInfo;
import com.belleren.baoyanghui.entity.StoreServiceInfo;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.util.JsonO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreService {
	/**
	 * Unlike JsonToStore, this variant does not copy status and the coupon and discount flags as
	 * raw strings. It derives them from typed fields and falls back to "0" when a field is missing
	 * or has the wrong type.
	 */
	public static List<StoreInfo> JsonToSuitableStore(JSONArray itemsArr) {

		List<StoreInfo> lst = new ArrayList<StoreInfo>();
		try {
			for (int i = 0; i < itemsArr.length(); i++) {
				// An element that is not a JSON object throws ClassCastException. The outer catch
				// handles it, so that element and every later one are dropped.
				JSONObject items = (JSONObject) itemsArr.get(i);
				StoreInfo storeInfo = new StoreInfo();
				// These three keys are read without their own try block. If any of them is
				// missing, the element is not added and the loop stops, though earlier elements
				// stay in the list.
				storeInfo.setMerchantPlaceId(items.getString("merchantPlaceId"));
				storeInfo.setAddress(items.getString("address"));
				storeInfo.setRoadNearby(items.getString("roadNearby"));
				try {
					storeInfo.setGpsLocation(items.getString("gpsLocation"));
				} catch (Exception e) {
				}
				try {
				storeInfo.setPlaceName(items.getString("placeName"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setCommentCount(items.getString("commentCount"));
					} catch (Exception e) {
				}
				try {
					storeInfo.setPraiseCount(items.getString("praiseCount"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setEvaluation(items.getString("evaluation"));
				} catch (Exception e) {
				}
				try {
					// Only an authenticationFlg of exactly 2 gives status "2". Any other number
					// gives "0", so 1 becomes "0", and a missing or non-numeric value also ends in
					// the catch with "0".
					String status = "0";
					if (items.getInt("authenticationFlg") == 2)
						status = "2";
					storeInfo.setStatus(status);
				} catch (Exception e) {
					e.printStackTrace();
					storeInfo.setStatus("0");
				}
				try {
					storeInfo.setImageName(items.getString("imageName"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setIsPraise(items.getString("isPraise"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setBusinessItem(items.getString("businessItem"));
				} catch (Exception e) {
				}
				try {
					// The coupon count collapses to a flag: couponsNum 3 gives "1", while 0 or a
					// negative count gives "0".
					String hasCoupon = "0";
					if (items.getInt("couponsNum") > 0)
						hasCoupon = "1";
					storeInfo.setHasCoupon(hasCoupon);
				} catch (Exception e) {
					e.printStackTrace();
					storeInfo.setHasCoupon("0");
				}
				try {
					storeInfo.setEvaluation(items.getString("evaluation"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setOnlineServiceFlg(items
							.getString("onlineServiceFlg"));
				} catch (Exception e) {
				}
				try {
					// org.json getBoolean accepts a JSON boolean or the strings "true"/"false" in
					// any case. Any other value throws and the flag falls back to "0".
					String hasDiscountCode = "0";
					if (items.getBoolean("hasDiscountCode"))
						hasDiscountCode = "1";
					storeInfo.setHasDiscountCode(hasDiscountCode);
				} catch (Exception e) {
					e.printStackTrace();
					storeInfo.setHasDiscountCode("0");
				}
				try {
					String hasDiscountTime = "0";
					if (items.getBoolean("hasDiscountTime"))
						hasDiscountTime = "1";
					storeInfo.setHasDiscountTime(hasDiscountTime);
				} catch (Exception e) {
					e.printStackTrace();
					storeInfo.setHasDiscountTime("0");
				}

				try {
					// A missing key makes the first getString throw, so authLevel stays unset
					// rather than being set to a default.
					if (items.getString("authLevel") != null)
						storeInfo.setAuthLevel(items.getString("authLevel"));
				} catch (Exception e) {
				}
				try{storeInfo.setFavoriteId(items.getString("favoriteId"))
				;} catch (Exception e) {
				}
				// An element is added as soon as the three required fields were read, even if
				// every optional field failed.
				lst.add(storeInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With a null array, itemsArr.length() throws NullPointerException. That is caught above,
		// so the method returns an empty list rather than throwing.
		return lst;
	}

	/**
	 * 门店信息
	 * 
	 * @param itemsArr
	 * @return
	 */
	public static List<StoreInfo> JsonToStore(JSONArray itemsArr) {

		// Here status, hasCoupon, hasDiscountCode and hasDiscountTime are copied as the server's
		// strings. A missing one stays unset instead of defaulting to "0" as in
		// JsonToSuitableStore.
		List<StoreInfo> lst = new ArrayList<StoreInfo>();
		try {
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject items = (JSONObject) itemsArr.get(i);
				StoreInfo storeInfo = new StoreInfo();
				// As in JsonToSuitableStore, a missing merchantPlaceId, address or roadNearby ends
				// the loop and keeps only the earlier elements.
				storeInfo.setMerchantPlaceId(items.getString("merchantPlaceId"));
				storeInfo.setAddress(items.getString("address"));
				storeInfo.setRoadNearby(items.getString("roadNearby"));
				try {
					storeInfo.setGpsLocation(items.getString("gpsLocation"));
				} catch (Exception e) {
				}
				try {
				storeInfo.setPlaceName(items.getString("placeName"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setCommentCount(items.getString("commentCount"));
					} catch (Exception e) {
				}
				try {
					storeInfo.setPraiseCount(items.getString("praiseCount"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setEvaluation(items.getString("evaluation"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setStatus(items.getString("status"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setImageName(items.getString("imageName"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setIsPraise(items.getString("isPraise"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setBusinessItem(items.getString("businessItem"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setHasCoupon(items.getString("hasCoupon"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setEvaluation(items.getString("evaluation"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setOnlineServiceFlg(items
							.getString("onlineServiceFlg"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setHasDiscountCode(items
							.getString("hasDiscountCode"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setHasDiscountTime(items
							.getString("hasDiscountTime"));
				} catch (Exception e) {
				}
				try {
					if (items.getString("authLevel") != null)
						storeInfo.setAuthLevel(items.getString("authLevel"));
				} catch (Exception e) {
				}
				try{storeInfo.setFavoriteId(items.getString("favoriteId"))
				;} catch (Exception e) {
				}
				lst.add(storeInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * 门店信息
	 * 
	 * @param resultData
	 * @return
	 */
	public static List<StoreInfo> JsonToStore(JSONObject resultData) {
		// The store items are expected under the "items" key. If that key is missing or not an
		// array, a stack trace is printed and an empty list is returned. Only JSONException is
		// caught, so a null resultData is not handled here.
		List<StoreInfo> lst = new ArrayList<StoreInfo>();
		try {
			JSONArray itemsArr = resultData.getJSONArray("items");
			// The empty list above is replaced by the converter's result. JsonToStore(JSONArray)
			// catches its own errors and always returns a list.
			lst = JsonToStore(itemsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * 门店信息
	 * 
	 * @param resultData
	 * @return
	 */
	public static List<StoreInfo> JsonToSuitableStore(JSONObject resultData) {
		// Same unwrapping as JsonToStore(JSONObject), but it routes to the converter that derives
		// the status and flag fields.
		List<StoreInfo> lst = new ArrayList<StoreInfo>();
		try {
			JSONArray itemsArr = resultData.getJSONArray("items");
			lst = JsonToSuitableStore(itemsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * 服务不同的数据结构
	 * 
	 * @param itemsArr
	 * @return
	 */
	public static List<ServiceInfo> JsonToStoreService(JSONArray itemsArr) {

		// Every field here is optional, so an element with none of the keys still yields a
		// ServiceInfo. The store id comes from "placeId" and the image from "placePhoto", unlike
		// the key names used in the StoreInfo converters.
		List<ServiceInfo> lst = new ArrayList<ServiceInfo>();
		try {
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject items = (JSONObject) itemsArr.get(i);
				ServiceInfo storeInfo = new ServiceInfo();
				try {
					storeInfo.setMerchantPlaceId(items.getString("placeId"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setAddress(items.getString("address"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setGpsLocation(items.getString("gpsLocation"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setPlaceName(items.getString("placeName"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setPraiseCount(items.getString("praiseCount"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setEvaluation(items.getString("evaluation"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setImageName(items.getString("placePhoto"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setBusinessItem(items.getString("businessItem"));
				} catch (Exception e) {
				}
				try {
					// The integer is turned into its decimal string without collapsing to a flag,
					// so 2 becomes "2". A missing or non-numeric value becomes "0".
					storeInfo.setHasCoupon("" + items.getInt("hasCoupon"));
				} catch (Exception e) {
					storeInfo.setHasCoupon("0");
				}
				try {
					// The "details" array sets the detail list first.
					ArrayList<PartEntity> details = PartEntity
							.getPartEntity(items
									.getJSONArray("details"));
					storeInfo.setDetailSet(details);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// When "partGoodsPriceDetail" is present, it replaces the list set from
					// "details". If it is missing, getJSONArray throws before the setter runs and
					// the "details" list stays.
					ArrayList<PartEntity> details = PartEntity
							.getPartEntity(items
									.getJSONArray("partGoodsPriceDetail"));
					storeInfo.setDetailSet(details);
				} catch (Exception e) {
				}
				// Every converted entity starts collapsed.
				storeInfo.setExpand(false);
				try {
					storeInfo.setHasMaintain(items.getString("hasMaintain"));
				} catch (Exception e) {
				}
				try {
					// The ids are joined into a comma-separated string. For [3,7,12] the loop
					// builds "3,7,12," and the trailing comma is then cut to give "3,7,12". An
					// empty array stores "". A non-integer element throws before the setter runs,
					// leaving the field unset.
					JSONArray jsonArray = items.getJSONArray("serviceIdList");
					String str = "";
					for (int idx = 0; idx < jsonArray.length(); idx++)
						str += jsonArray.getInt(idx) + ",";
					if (!str.equals(""))
						str = str.substring(0, str.length() - 1);
					storeInfo.setServiceIdList(str);
				} catch (Exception e) {
				}
				try {
					storeInfo.setBusinessHours(items.getString("businessHours"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setRoadNearby(items.getString("roadNearby"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setCommentCount(items.getString("commentCount"));
				} catch (Exception e) {
				}
				try {
					// The flag keeps its full numeric value: authenticationFlg 1 gives "1", not
					// the 0/2 mapping of JsonToSuitableStore.
					storeInfo.setStatus("" + items.getInt("authenticationFlg"));
				} catch (Exception e) {
					// falls back to "status"; if that is missing too, status is "0"
					try {
						storeInfo.setStatus("" + items.getInt("status"));
					} catch (Exception ex) {
						storeInfo.setStatus("0");
					}
				}

				try {
					storeInfo.setIsPraise(items.getString("isPraise"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setPhone(items.getString("phone"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setMobile(items.getString("mobile"));
				} catch (Exception e) {
				}
				try {
					// The same authenticationFlg is also kept as an int, apart from the string
					// status above. When the key is missing, status may come from "status" while
					// this field stays unset.
					storeInfo.setAuthenticationFlg(items
							.getInt("authenticationFlg"));
				} catch (Exception e) {
				}
				try {
					storeInfo.setTotalPrice(items.getDouble("totalPrice"));
				} catch (Exception e) {
				}
				try {
					// Read as an int, so a JSON boolean true fails getInt and falls back to "0". A
					// numeric string such as "1" is accepted by org.json and gives "1".
					storeInfo.setHasDiscountCode(""+items.getInt("hasDiscountCode"));
				} catch (Exception e) {
					storeInfo.setHasDiscountCode("0");
				}
				try {
					storeInfo.setHasDiscountTime(items
							.getString("hasDiscountTime"));
				} catch (Exception e) {
				}

				try {
					storeInfo.setAuthLevel(items.getString("authLevel"));
				} catch (Exception e) {
				}
				try{storeInfo.setFavoriteId(items.getString("favoriteId"))
				;} catch (Exception e) {
				}
				// The merchant id is expected as a number and stored as its decimal string. For
				// example, 1024 becomes "1024".
				try{storeInfo.setMerchantId(""+items.getInt("merchantId"))
				;} catch (Exception e) {
				}
				lst.add(storeInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Each field is optional, so every object element produces a ServiceDetail. A non-object
	 * element ends the loop and keeps the earlier entries.
	 */
	public static ArrayList<ServiceDetail> toServiceDetailSet(
			JSONArray jsonArray) {
		ArrayList<ServiceDetail> lst = new ArrayList<ServiceDetail>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				ServiceDetail detailSet = new ServiceDetail();
				try {
					detailSet.setPrice(items.getDouble("price"));
				} catch (Exception e) {
				}
				try {
					detailSet.setServiceType(items.getString("serviceType"));
				} catch (Exception e) {
				}
				try {
					detailSet.setServiceContent(items.getString("serviceContent"));
				} catch (Exception e) {
				}
				try {
					detailSet.setTypeId(items.getInt("typeId"));
				} catch (Exception e) {
				}
				lst.add(detailSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Returns a single detail object built from one response object. hasPartGoods is read before
	 * the main try block, so it is kept even when a later read aborts the rest.
	 */
	public static StoreDetailInfo JsonTostoreDetail(JsonO resultData) {
		StoreDetailInfo storeDetail = new StoreDetailInfo();
		try{storeDetail.setHasPartGoods(resultData.getInt("hasPartGoods"));} catch (Exception e) {
		}
		// Inside this block, any read not wrapped in its own try aborts every later field. The
		// empty catch below then returns the object with only the fields set so far.
		try {
			// 门店信息
			storeDetail.setMerchantPlaceId(resultData
					.getString("merchantPlaceId"));
			try {
				storeDetail.setPlaceName(resultData.getString("placeName"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setAddress(resultData.getString("address"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setRoadNearby(resultData.getString("roadNearby"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setGpsLocation(resultData.getString("gpsLocation"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setOfficePhone(resultData.getString("officePhone"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setMerchantId(resultData.getInt("merchantId"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setIconName(resultData.getString("iconName"));
			} catch (Exception e) {
			}
			// These reads have no individual guard. If one of them throws, photos, introduction,
			// flags, ratings and all nested lists below stay unset.
			storeDetail.setAreaNum(resultData.getString("areaNum"));
			storeDetail.setPraiseCount(resultData.getString("praiseCount"));
			storeDetail.setMobile(resultData.getString("mobile"));
			storeDetail.setBusinessHours(resultData.getString("businessHours"));
			storeDetail.setBusinessItem(resultData.getString("businessItem"));
			storeDetail.setEvaluation(resultData.getString("evaluation"));
			// The photo array goes through toStoreImageSet, which keeps only the photos read
			// before the first bad entry.
			storeDetail.setPlacePhotos(StoreService.toStoreImageSet(resultData
					.getJSONArray("placePhotos")));
			storeDetail.setIntroduction(resultData.getString("introduction"));
			// A missing or non-numeric hasCoupon defaults to "0". hasDiscountCode below has no
			// default and stays unset instead.
			try {
				storeDetail.setHasCoupon("" + resultData.getInt("hasCoupon"));
			} catch (Exception e) {
				storeDetail.setHasCoupon("0");
			}
			try {
				storeDetail.setStatus(resultData.getString("status"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setVideoUrl(resultData.getString("videoUrl"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setIsPraise(resultData.getString("isPraise"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setFavoriteId(resultData.getString("favoriteId"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setHasDiscountCode(""+resultData.getInt("hasDiscountCode"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setAuthLevel(resultData.getString("authLevel"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setHasDiscountTime(resultData.getString("hasDiscountTime"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setCommentCount(resultData.getString("commentCount"));
			} catch (Exception e) {
			}
			
			try {
				storeDetail.setManner(resultData.getString("manner"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setResponse(resultData.getString("response"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setQuality(resultData.getString("quality"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setGeneralSatisfaction(resultData.getString("generalSatisfaction"));
			} catch (Exception e) {
			}
			try {
				storeDetail.setOnlineServiceFlg(resultData
						.getString("onlineServiceFlg"));
			} catch (Exception e) {
			}

			// 店内评价(评论)
			try {
				// placeComment is a single object, not an array, and is converted into a list of
				// comment entities.
				storeDetail.setPlaceComment(toPlaceCommentInfo(resultData
						.getJSONObject("placeComment")));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 技师信息
			try {
				storeDetail.setTechnicianInfo(toStoreTechnician(resultData
						.getJSONArray("technicianList")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 优惠券
			try {
				storeDetail.setCouponList(toCouponInfo(resultData
						.getJSONArray("couponList")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 服务项目列表
			try {
				// A failure here is dropped without a stack trace, unlike the three nested lists
				// above.
				storeDetail.setServiceList(toStoreServiceInfo(resultData
						.getJSONArray("serviceList")));
			} catch (Exception e) {
			}
			try {
				storeDetail.setHasMaintain(resultData.getString("hasMaintain"));
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception ex) {
				}
			}
			// shareUrl is the last field read, so any unguarded failure earlier in the block
			// leaves it unset.
			try{storeDetail.setShareUrl(resultData.getString("shareUrl")); }catch (Exception e){}
		} catch (Exception e) {
		}
		// The object is returned even when reads failed. Callers must expect unset fields rather
		// than a null result.
		return storeDetail;
	}

	/**
	 * Each field is optional. A non-object element ends the loop silently, with no stack trace,
	 * keeping the technicians read before it.
	 */
	private static ArrayList<TechnicianInfo> toStoreTechnician(
			JSONArray jsonArray) {
		ArrayList<TechnicianInfo> lst = new ArrayList<TechnicianInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				TechnicianInfo technician = new TechnicianInfo();
				try {
					technician.setTechnicianId(items.getString("technicianId"));
				} catch (Exception e) {
				}
				try {
					technician.setRealname(items.getString("realname"));
				} catch (Exception e) {
				}
				try {
					technician.setIconName(items.getString("iconName"));
				} catch (Exception e) {
				}
				lst.add(technician);
			}
		} catch (Exception e) {
		}
		return lst;
	}

	/**
	 * Both fileType and imageName are required. The first entry lacking either one ends the loop,
	 * so only the photos before it are returned.
	 */
	private static ArrayList<StoreImageSet> toStoreImageSet(JSONArray jsonArray) {
		ArrayList<StoreImageSet> lst = new ArrayList<StoreImageSet>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				StoreImageSet imageSet = new StoreImageSet();
				imageSet.setFileType(items.getInt("fileType"));
				imageSet.setImageName(items.getString("imageName"));
				lst.add(imageSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Array form: one comment entity per object element, with every field optional.
	 */
	public static ArrayList<PlaceCommentInfo> toPlaceCommentInfo(
			JSONArray jsonArray) {
		ArrayList<PlaceCommentInfo> lst = new ArrayList<PlaceCommentInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				PlaceCommentInfo placeComment = new PlaceCommentInfo();
				try {
					placeComment.setComment(items.getString("comment"));
				} catch (Exception e) {
				}
				try {
					placeComment
							.setPlaceCommentId(items.getString("placeCommentId"));
				} catch (Exception e) {
				}
				try {
					placeComment
							.setCustomerName(items.getString("customerName"));
				} catch (Exception e) {
				}
				try {
					placeComment.setManner(items.getString("manner"));
				} catch (Exception e) {
				}
				try {
					placeComment.setResponse(items.getString("response"));
				} catch (Exception e) {
				}
				try {
					placeComment.setQuality(items.getString("quality"));
				} catch (Exception e) {
				}
				try {
					placeComment.setGeneralSatisfaction(items.getString("generalSatisfaction"));
				} catch (Exception e) {
				}
				try {
					placeComment.setCommentTime(items.getString("commentTime"));
				} catch (Exception e) {
				}
				lst.add(placeComment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Object form: the single object becomes a list with exactly one entity. Every read is
	 * guarded, so the entity is added even when all keys are missing.
	 */
	public static ArrayList<PlaceCommentInfo> toPlaceCommentInfo(
			JsonO jsonObject) {
		ArrayList<PlaceCommentInfo> lst = new ArrayList<PlaceCommentInfo>();
		try {
			PlaceCommentInfo placeComment = new PlaceCommentInfo();
			try {
				placeComment.setComment(jsonObject.getString("comment"));
			} catch (Exception e) {
			}
			try {
				placeComment.setPlaceCommentId(jsonObject
						.getString("placeCommentId"));
			} catch (Exception e) {
			}
			try {
				placeComment.setCustomerName(jsonObject
						.getString("customerName"));
			} catch (Exception e) {
			}
			try {
				placeComment.setManner(jsonObject
						.getString("manner"));
			} catch (Exception e) {
			}
			try {
				placeComment.setResponse(jsonObject
						.getString("response"));
			} catch (Exception e) {
			}
			try {
				placeComment.setQuality(jsonObject
						.getString("quality"));
			} catch (Exception e) {
			}
			try {
				placeComment.setGeneralSatisfaction(jsonObject.getString("generalSatisfaction"));
			} catch (Exception e) {
			}
			try {
				placeComment.setCommentTime(jsonObject.getString("commentTime"));
			} catch (Exception e) {
			}
			lst.add(placeComment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * All five coupon fields are required. If the third coupon lacks discountPrice, the list holds
	 * only the first two coupons.
	 */
	public static ArrayList<CouponInfo> toCouponInfo(JSONArray jsonArray) {
		ArrayList<CouponInfo> lst = new ArrayList<CouponInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				CouponInfo couponInfo = new CouponInfo();
				couponInfo.setCouponId(items.getString("couponId"));
				couponInfo.setCouponName(items.getString("couponName"));
				couponInfo.setOriginalPrice(items.getDouble("originalPrice"));
				couponInfo.setDiscountPrice(items.getDouble("discountPrice"));
				couponInfo.setParticipantCount(items.getInt("participantCount"));
				lst.add(couponInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * 服务项目列表
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<StoreServiceInfo> toStoreServiceInfo(
			JSONArray jsonArray) {
		// All three fields are required. The first element missing one of them ends the loop
		// silently and keeps the earlier services.
		ArrayList<StoreServiceInfo> lst = new ArrayList<StoreServiceInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = (JSONObject) jsonArray.get(i);
				StoreServiceInfo storeServiceInfo = new StoreServiceInfo();
				storeServiceInfo
						.setCategoryName(items.getString("categoryName"));
				storeServiceInfo
						.setMyServicePriceId(items.getString("myServicePriceId"));
				storeServiceInfo
						.setServiceTypeId(items.getString("serviceTypeId"));
				lst.add(storeServiceInfo);
			}
		} catch (Exception e) {
		}
		return lst;
	}
}
