/*
 * Converts parsed JSON order data into order entities. JsonToOrders builds a list of OrdersInfo
 * from an "items" array, and JsonToOrderDetial fills a single OrdersDetail. Both hand nested
 * arrays to jsonToOrderItems, and JsonToOrders also uses jsonToCoupon. The list converters treat
 * some keys as required, so a failure there stops the rest of the list. Other keys are wrapped in
 * their own try, so a missing key only skips that setter or passes an empty string or zero. The
 * methods are static and share no state, so they can be called in any order.
 */
package com.belleren.baoyanghui.service;

import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.OrdersInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderService {
    /**
     * 将JSONObject转换成OrdersInfo列表
     *
     * @param resultData:需要转换的JSONObject
     * @return 转换完成的OrdersInfo列表
     */
    public static ArrayList<OrdersInfo> JsonToOrders(JSONObject resultData, int orderType) {
        // Created before the try so that a list is always returned. It is empty when resultData is
        // null or has no "items" array; otherwise it holds the orders converted before any
        // failure.
        ArrayList<OrdersInfo> lst = new ArrayList<OrdersInfo>();
        JSONArray itemsArr;
        try {
            // Orders are read from the "items" array. Because the try encloses the whole loop, one
            // bad entry ends the loop: for three entries where the second lacks "orderId", the
            // result holds only the first order.
            itemsArr = resultData.getJSONArray("items");
            for (int i = 0; i < itemsArr.length(); i++) {
                // The cast throws ClassCastException for an entry that is not an object, and the
                // outer catch handles it like a missing required key.
                JSONObject items = (JSONObject) itemsArr.get(i);
                OrdersInfo ordersInfo = new OrdersInfo();
                // These six keys have no local try, so each must be present and convertible in
                // every entry, or conversion stops here.
                ordersInfo.setOrderType(items.getInt("orderType"));
                ordersInfo.setCreatedAt(items.getString("createdAt"));
                ordersInfo.setCommentFlg(items.getInt("commentFlg"));
                ordersInfo.setOrderPrice(items.getDouble("orderPrice"));
                ordersInfo.setOrderStatus(items.getInt("orderStatus"));
                ordersInfo.setOrderId(items.getInt("orderId"));
                // From here the fields are optional: a missing key skips the setter and leaves the
                // entity's own value in place.
                try {
                    ordersInfo.setConfirmedAt(items.getString("confirmedAt"));
                } catch (Exception e) {

                }
                try {
                    ordersInfo.setCompletedAt(items.getString("completedAt"));
                } catch (Exception e) {

                }
                try {
                    ordersInfo.setPayType(items.getInt("payType"));
                } catch (Exception e) {

                }
                try {
                    ordersInfo.setMerchantId(items.getInt("merchantId"));
                } catch (Exception e) {

                }
                try {
                    ordersInfo.setPayPrice(items.getDouble("payPrice"));
                } catch (Exception e) {

                }
                try {
                    ordersInfo.setConsigneeName(items.getString("consigneeName"));
                } catch (Exception e) {

                }
                try {
                    ordersInfo.setConsigneeAddress(items.getString("consigneeAddress"));
                } catch (Exception e) {

                }
                try {
                    // The numeric place id is stored as text, so 12 becomes "12"; a missing id
                    // passes the empty string instead of leaving the field unset.
                    ordersInfo.setMerchantPlaceId(items.getInt("merchantPlaceId") + "");
                } catch (Exception e) {
                    ordersInfo.setMerchantPlaceId("");
                }
                // Branching uses the orderType argument, not the per-entry orderType read above.
                // The values 1 and 4 read service fields and order items, 2 reads coupons, and any
                // other value reads neither.
                if (orderType == 1 || orderType == 4) {
                    // Unlike the earlier optional fields, these service fields pass the empty
                    // string to the setter when the key is missing.
                    try {
                        ordersInfo.setServiceTime(items.getString("serviceTime"));
                    } catch (Exception e) {
                        ordersInfo.setServiceTime("");
                    }
                    try {
                        ordersInfo.setLicenseNumber(items.getString("licenseNumber"));
                    } catch (Exception e) {
                        ordersInfo.setLicenseNumber("");
                    }
                    try {
                        ordersInfo.setPlaceName(items.getString("placeName"));
                    } catch (Exception e) {
                        ordersInfo.setPlaceName("");
                    }
                    try {
                        ordersInfo.setMerchantPlaceId(items.getInt("merchantPlaceId") + "");
                    } catch (Exception e) {
                        ordersInfo.setMerchantPlaceId("");
                    }
                    try {
                        ordersInfo.setCarId(items.getString("carId"));
                    } catch (Exception e) {

                    }
                    // getJSONArray here is outside any local try, so an entry without "orderItems"
                    // stops the whole order list. Bad entries inside the array are caught in
                    // jsonToOrderItems, which only shortens that order's item list.
                    ordersInfo.setOrderItems(jsonToOrderItems(items
                            .getJSONArray("orderItems")));

                } else if (orderType == 2) {
                    // The same rule applies to "coupons": a missing array stops the order list,
                    // while a bad coupon only shortens that order's coupon list inside
                    // jsonToCoupon.
                    ordersInfo.setCouponList(jsonToCoupon(items
                            .getJSONArray("coupons")));
                }
                lst.add(ordersInfo);
            }
        } catch (Exception e) {
            // Failures are only printed, so callers receive a possibly shortened list rather than
            // an exception.
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * 将JSONArray转换成List<OrderItems>对象
     *
     * @param jsonarr 需要转换的JSONArray
     * @return 转换结果
     */
    public static ArrayList<OrderItems> jsonToOrderItems(JSONArray jsonarr) {
        // Returned even on failure; a null jsonarr gives an empty list because length() then
        // throws inside the try.
        ArrayList<OrderItems> lst = new ArrayList<OrderItems>();
        try {
            for (int i = 0; i < jsonarr.length(); i++) {
                // Each array entry must be an object; a failed cast stops the loop and keeps the
                // items already added.
                JSONObject items = (JSONObject) jsonarr.get(i);
                OrderItems orderItems = new OrderItems();
                try {
                    orderItems.setSubTitle(items.getString("subTitle"));
                } catch (Exception e) {

                }
                try {
                    orderItems.setOriginalPrice(items.getDouble("originalPrice"));
                } catch (Exception e) {

                }
                try {
                    orderItems.setId(items.getInt("id"));
                } catch (Exception e) {

                }
                // buyCount, itemId, itemCategory and itemType have no local try and are required
                // in every entry. A missing one stops conversion of this entry and all later ones.
                orderItems.setBuyCount(items.getInt("buyCount"));
                try {
                    orderItems.setItemContent(items.getString("itemContent"));
                } catch (Exception e) {

                }
                orderItems.setItemId(items.getInt("itemId"));
                orderItems.setItemCategory(items.getString("itemCategory"));
                orderItems.setItemType(items.getInt("itemType"));
                try {
                    orderItems.setItemContent(items.getString("itemContent"));
                } catch (Exception e) {

                }
                try {
                    orderItems.setCouponImage(items.getString("couponImage"));

                } catch (Exception e) {

                }
                try {
                    // Prices pass 0 to the setter rather than staying unset, so an entry without
                    // totalPrice or unitPrice still carries a number.
                    orderItems.setTotalPrice(items.getDouble("totalPrice"));

                } catch (Exception e) {
                    orderItems.setTotalPrice(0);

                }
                try {
                    orderItems.setUnitPrice(items.getDouble("unitPrice"));
                } catch (Exception e) {
                    orderItems.setUnitPrice(0);
                }
                try {
                    orderItems.setPriceId(items.getString("priceId"));

                } catch (Exception e) {

                }
                lst.add(orderItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * 将JSONArray数据转换成List<CouponInfo>对象
     *
     * @param jsonarr:需要转换的JSONArray
     * @return 转换好的List<CouponInfo>
     */
    public static ArrayList<CouponInfo> jsonToCoupon(JSONArray jsonarr) {
        // Empty when jsonarr is null or has no entries; otherwise it holds the coupons converted
        // before the first failing entry.
        ArrayList<CouponInfo> lst = new ArrayList<CouponInfo>();
        try {
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject items = (JSONObject) jsonarr.get(i);
                CouponInfo couponInfo = new CouponInfo();
                // buyCount, couponName, couponId and expirationTime are required; only the image
                // is optional.
                couponInfo.setBuyCount(items.getInt("buyCount"));
                try {
                    // The JSON key "couponImage" feeds the imageName field.
                    couponInfo.setImageName(items.getString("couponImage"));
                } catch (Exception e) {

                }
                couponInfo.setCouponName(items.getString("couponName"));
                couponInfo.setCouponId(items.getString("couponId"));
                couponInfo.setExpirationTime(items.getString("expirationTime"));
                lst.add(couponInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * Unlike the list converters, every key here has its own try, so a missing or mistyped key
     * never stops the rest. A new object is always returned; even a null resultData only leaves
     * each field unset or at its empty-string fallback.
     */
    public static OrdersDetail JsonToOrderDetial(JSONObject resultData) {
        OrdersDetail ordersInfo = new OrdersDetail();
        try {
            // The JSON key "expressCom" maps to the expressComName field.
            ordersInfo.setExpressComName(resultData.getString("expressCom"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setExpressNo(resultData.getString("expressNo"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setOrderId(resultData.getString("orderId"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setPartOrderId(resultData.getInt("partOrderId"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setPartPrice(resultData.getDouble("partPrice"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setAdditionFee(resultData.getDouble("additionFee"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setAdditionRate(resultData.getDouble("additionRate"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setOriginalAdditionFee(resultData
                    .getDouble("originalAdditionFee"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setTechnicianRealName(resultData
                    .getString("technicianRealName"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setPartPlaceName(resultData
                    .getString("partPlaceName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ordersInfo.setDiscountType(resultData.getInt("discountType"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setPayPrice(resultData.getDouble("payPrice"));
        } catch (Exception e) {
        }
        try {
            // The response key "completedAt" is stored as completeTime.
            ordersInfo.setCompleteTime(resultData.getString("completedAt"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setDiscountCount(resultData.getDouble("discountCount"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setCarId(resultData.getInt("carId"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setPlaceAddress(resultData.getString("placeAddress"));

        } catch (Exception e) {
        }
        try {
            ordersInfo.setPlaceName(resultData.getString("placeName"));

        } catch (Exception e) {
        }
        try {
            // placeId is read as a number and stored as its decimal text; for example, 7 becomes
            // "7".
            ordersInfo.setPlaceId(resultData.getInt("placeId") + "");
        } catch (Exception e) {
        }
        try {
            ordersInfo.setCarModel(resultData.getString("carModel"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setBusinessHours(resultData.getString("businessHours"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setServiceTime(resultData.getString("serviceTime"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setLicenseNumber(resultData.getString("licenseNumber"));
        } catch (Exception e) {
        }
        try {
            ordersInfo.setCreatedAt(resultData.getString("createdAt"));
        } catch (Exception e) {

        }
        try {
            // The consignee fields and note pass the empty string when missing; the other fields
            // here are simply left unset.
            ordersInfo.setConsigneeName(resultData.getString("consigneeName"));
        } catch (Exception e) {
            ordersInfo.setConsigneeName("");
        }
        try {
            ordersInfo.setConsigneeAddress(resultData
                    .getString("consigneeAddress"));
        } catch (Exception e) {
            ordersInfo.setConsigneeAddress("");
        }
        try {
            ordersInfo.setConsigneeMobile(resultData
                    .getString("consigneeMobile"));
        } catch (Exception e) {
            ordersInfo.setConsigneeMobile("");
        }
        try {
            ordersInfo.setPointDeduction(resultData.getDouble("pointDeduction"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setOrderType(resultData.getInt("orderType"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setPayType(resultData.getInt("payType"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setOrderPrice(resultData.getDouble("orderPrice"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setOutTradeNo(resultData.getString("outTradeNo"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setOrderStatus(resultData.getInt("orderStatus"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setUsePoint(resultData.getInt("usePoint"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setNote(resultData.getString("note"));
        } catch (Exception e) {
            ordersInfo.setNote("");
        }
        try {
            // Nested items go through jsonToOrderItems, so a bad entry shortens the list instead
            // of failing the detail. A missing "orderItemList" leaves the field unset.
            ordersInfo.setOrderItemList(jsonToOrderItems(resultData
                    .getJSONArray("orderItemList")));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setExpressFee(resultData
                    .getDouble("expressFee"));
        } catch (Exception e) {

        }
        try {
            ordersInfo.setImageName((resultData
                    .getString("imageName")));
        } catch (Exception e) {

        }
        return ordersInfo;
    }
}
