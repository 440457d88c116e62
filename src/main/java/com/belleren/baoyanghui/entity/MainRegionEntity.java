/*
 * Builds a list of areas, each with its cities, from a JSON array of objects holding "area" and
 * "citys". toMainRegionInfo walks the outer array and hands each "citys" array to toMainCityInfo,
 * which reads "regionId" and "regionName" into MainCityEntity items.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainRegionEntity implements Serializable{
    /**
     * 区域
     */
    private String area;
    /**
     * 区域中的所有城市
     */
    private ArrayList<MainCityEntity> citys;
    
    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public ArrayList<MainCityEntity> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<MainCityEntity> citys) {
        this.citys = citys;
    }



  public static ArrayList<MainRegionEntity> toMainRegionInfo(JSONArray jsonArray){
     ArrayList<MainRegionEntity> lst = new ArrayList<MainRegionEntity>();
     
     try {
  
       // One try wraps the whole loop, so the first bad element stops parsing and returns the
       // regions read before it; a null array gives an empty list.
       for (int i = 0; i < jsonArray.length(); i++) {
         JSONObject items = (JSONObject) jsonArray.get(i);
         
         MainRegionEntity mainRegion = new MainRegionEntity();
         
         mainRegion.setArea(items.getString("area"));
         // Errors inside a city list are caught in toMainCityInfo and only shorten that list; a
         // missing "area" or "citys" key here stops the outer loop.
         mainRegion.setCitys(toMainCityInfo(items.getJSONArray("citys")));
         
         lst.add(mainRegion);
       }
       
     } catch (Exception e) {
     }
     
     return lst;
   }
   
  
  public static ArrayList<MainCityEntity> toMainCityInfo(JSONArray jsonArray){
    ArrayList<MainCityEntity> lst = new ArrayList<MainCityEntity>();
    
    
    try {
      
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject items = (JSONObject) jsonArray.get(i);
        
        MainCityEntity mainRegion = new MainCityEntity();
        
        mainRegion.setRegionId(items.getString("regionId"));
        mainRegion.setRegionName(items.getString("regionName"));
        
        
        lst.add(mainRegion);
      }
      
    } catch (Exception e) {
    }
    
    return lst;
  }
  
}
