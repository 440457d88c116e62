/*
 * Holds a promotion part's price id and image name, builds a list of these from a JSON array, and
 * formats doubles as plain US-style numbers.
 */
package com.belleren.baoyanghui.entity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionPartEntity {
	private String partGoodsPriceId;
	private String imageName;
	
	public String getPartGoodsPriceId() {
		return partGoodsPriceId;
	}
	public void setPartGoodsPriceId(String partGoodsPriceId) {
		this.partGoodsPriceId = partGoodsPriceId;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
	public static ArrayList<PromotionPartEntity> getPartEntity(JSONArray itemsArr){
		ArrayList<PromotionPartEntity> arrayList = new ArrayList<PromotionPartEntity>();
		// Each element has its own try, so a non-object entry is skipped and the loop goes on.
		// Each key also has its own try, so a missing key leaves that field null while the entity
		// is still added.
		for (int i = 0; i < itemsArr.length(); i++) {
			try{
			JSONObject items = (JSONObject) itemsArr.get(i);
			PromotionPartEntity partEntity = new PromotionPartEntity();
			try{
				partEntity.setImageName(items.getString("imageName"));
			}catch(Exception e){}
			try{
				partEntity.setPartGoodsPriceId(items.getString("partGoodsPriceId"));
			}catch(Exception e){}
			
			arrayList.add(partEntity);
			}catch(Exception e){}
		}
		return arrayList;
	}
	
	  /**
     * 格式化double类型数据
     * @param d 待格式化的数据
     * @return 返回格式化后的字符串
     */
    public static String doubleToString(double d) {
        NumberFormat decimalFormat = DecimalFormat.getInstance(Locale.US); // 获取固定区域(Locale.US)的数字格式化对象
        // US format groups thousands with commas and rounds to at most three decimals: 1234.5678
        // becomes "1,234.568" and then "1234.568", and 2.0 becomes "2".
        String result = decimalFormat.format(d).replaceAll(",", ""); // 格式化后的结果
        return result;
    }
}
