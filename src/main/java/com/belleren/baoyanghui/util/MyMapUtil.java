/*
 * Turns a shop's "latitude,longitude" string into display text for its distance from the location
 * held by the application object.
 */
package com.belleren.baoyanghui.util;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.belleren.baoyanghui.MyApplication;

public class MyMapUtil {

	/**
	 * 计算距离上来传经纬度
	 * 
	 * @param shop_gps "纬度,经度"
	 * @return 距离文本
	 */
	public static String getDistance(String shop_gps) {
		String distance = "距离未知";
		try {
			// Only the first two comma parts are read. A string with one part throws on index 1,
			// and the catch then returns the default text.
			if (!TextUtils.isEmpty(shop_gps)
					&& shop_gps.split(",").length != 0) {
				LatLng shopLatlng = new LatLng(Util.parseDouble(shop_gps
						.split(",")[0]), Util.parseDouble(shop_gps.split(",")[1]));

				AMapLocation phoneLocation = MyApplication.getInstance()
						.getLocation();

				if (phoneLocation == null) {
					distance = "定位失败";
				} else {
					LatLng phoneLatlng = new LatLng(phoneLocation.getLatitude(),
							phoneLocation.getLongitude());
					float distance_mi = AMapUtils.calculateLineDistance(
							phoneLatlng, shopLatlng);
					// Straight-line metres switch to km at 1000 and over, with one decimal either
					// way: 1534.27 gives "1.5km" and 850 gives "850.0m".
					if (distance_mi >= 1000) {
						distance = String.format("%.1f", distance_mi / 1000)
								+ "km";
					} else {
						distance = String.format("%.1f", distance_mi) + "m";
					}
				}
			}
		} catch (Exception e) {
		}
		return distance;
	}

}
