/*
 * Flattens a weekly discount schedule from a server response into a list of DiscountTimeInfo
 * entries, one for each day and slot that carries a discount. JsonToObjects parses the
 * "discountData" string as a nested object keyed first by day "1" to "7" and then by slot "0" to
 * "47". StringHex2Int turns each slot's color text into an Android color int.
 */
package com.belleren.baoyanghui.entity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscountTimeInfo {
	private int week;
	private int time;
	private int discount;
	private int color;
	
	
	public int getWeek() {
		return week;
	}
	public int getTime() {
		return time;
	}
	/**
	 * Widens the stored int, so the value is always a whole number.
	 */
	public double getDiscount() {
		return discount;
	}
	public int getColor() {
		return color;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public void setColor(int color) {
		this.color = color;
	}
	
	public static List<DiscountTimeInfo> JsonToObjects(JSONObject resultData) {
		List<DiscountTimeInfo> ds = new ArrayList<DiscountTimeInfo>();
		try {
			String str = resultData.getString("discountData");
			JSONObject all = new JSONObject(str);
			
			// A missing day key is logged and skipped, so an absent day produces no entries.
			for(int i=1; i<=7; i++ ) {
				JSONObject temp = null;
				try {
					temp = all.getJSONObject(""+i);//某一天
				}catch(Exception ex) {
					Log.d("------2", ex.toString());
					temp = null;
				}
				
				if(temp==null) continue;
				
				// Slot keys outside 0 to 47 are never looked up, so the server's entries under
				// them are ignored.
				for(int j=0; j<48; j++ ) {
					JSONObject temp2 = null;
					
					try {
						temp2 = temp.getJSONObject(""+j );//周，时间
					}catch(Exception e) {
						Log.d("------", e.toString());
						temp2 = null;
					}
					
					if(temp2==null) continue;
					
					DiscountTimeInfo d = new DiscountTimeInfo();
					d.setWeek( i);
					d.setTime( j );
					String color = "#ffffff";
					try {
						
						color = temp2.getString("color");
					} catch(Exception ex) {
						
					}
					
					// If "discount" is missing or the color text does not parse, the entry is
					// dropped; for example a slot of {"color":"#ff0000"} alone adds nothing.
					try {
						d.setColor(  StringHex2Int( color ) );
						d.setDiscount(temp2.getInt("discount"));
						ds.add(d);
					}catch(Exception ex) {
						Log.d("------", ex.toString());
					}
				}
				
				
			}
			
		} catch (Exception e) {
				e.printStackTrace();
		}
	return ds;
	}
	
	private static int StringHex2Int( String color ) {
		// Null or empty text falls back to white; other malformed text still makes parseColor
		// throw, which the caller catches.
		if(!TextUtils.isEmpty(color)) {
			return Color.parseColor(color);
		} else {
			return Color.parseColor("#ffffff");
		}
	}
}
