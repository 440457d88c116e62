/*
 * Holds a merchant's evaluation figures and builds one from a JSON object. Most text fields start
 * as the placeholder "暂无" and the level detail as "0,0,0,0,0", so any key jsonToMyObj cannot read
 * keeps that default instead of becoming null. jsonToMyObj reads each key in its own try, so a bad
 * key affects only its own field. The method always returns an object and never null.
 */
package com.belleren.baoyanghui.entity;

import android.util.Log;

import org.json.JSONObject;

public class MerchantEvalution {

	/**
	 * merchantIdNew and authLevel have no default and stay null when their keys are absent.
	 */
	private String merchantIdNew;
	private String authLevel;
	/**
	 * Unlike the text fields, the three limit flags default to 0; the explicit 0 on isBrandLimit
	 * is the same as the int default.
	 */
	private int isBussinessLimit;
	private int isMaintainLimit;
	private int isBrandLimit = 0;
	private String serviceLevel = "暂无";
	private String merchantLevel = "暂无";
	private String violateCount= "暂无";
	private String comunication= "暂无";
	private String technique= "暂无";
	private String vehicleCondition= "暂无";
	private String maintainHistory= "暂无";
	private String goodsApitude= "暂无";
	private String speed= "暂无";
	private String margin= "暂无";
	private String merchanicAmount = "暂无";
	private String byhTrainCount = "暂无";
	/**
	 * Defaults to five zeros separated by commas, the same text jsonToMyObj falls back to.
	 */
	private String merchantLevelDetail = "0,0,0,0,0";
	
	public String getMerchantLevelDetail() {
		return merchantLevelDetail;
	}
	public void setMerchantLevelDetail(String merchantLevelDetail) {
		this.merchantLevelDetail = merchantLevelDetail;
	}
	
	public String getMerchantIdNew() {
		return merchantIdNew;
	}
	public int getisBussinessLimit() {
		return isBussinessLimit;
	}
	public int getisMaintainLimit() {
		return isMaintainLimit;
	}
	public int getisBrandLimit() {
		return isBrandLimit;
	}
	public String getServiceLevel() {
		return serviceLevel;
	}
	public String getMerchantLevel() {
		return merchantLevel;
	}
	public String getViolateCount() {
		return violateCount;
	}
	public String getComunication() {
		return comunication;
	}
	public String getTechnique() {
		return technique;
	}
	public String getVehicleCondition() {
		return vehicleCondition;
	}
	public String getMaintainHistory() {
		return maintainHistory;
	}
	public String getGoodsApitude() {
		return goodsApitude;
	}
	public String getSpeed() {
		return speed;
	}
	public String getMargin() {
		return margin;
	}
	public String getAuthLevel() {
		return authLevel;
	}
	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}
	public String getMerchanicAmount() {
		return merchanicAmount;
	}
	public String getByhTrainCount() {
		return byhTrainCount;
	}
	
	public void setMerchantIdNew(String merchantIdNew) {
		this.merchantIdNew = merchantIdNew;
	}
	public void setisBussinessLimit(int isBussinessLimit) {
		this.isBussinessLimit = isBussinessLimit;
	}
	public void setisMaintainLimit(int isMaintainLimit) {
		this.isMaintainLimit = isMaintainLimit;
	}
	public void setisBrandLimit(int isBrandLimit) {
		this.isBrandLimit = isBrandLimit;
	}
	public void setServiceLevel(String serviceLevel) {
		this.serviceLevel = serviceLevel;
	}
	public void setMerchantLevel(String merchantLevel) {
		this.merchantLevel = merchantLevel;
	}
	public void setViolateCount(String violateCount) {
		this.violateCount = violateCount;
	}
	public void setComunication(String comunication) {
		this.comunication = comunication;
	}
	public void setTechnique(String technique) {
		this.technique = technique;
	}
	public void setVehicleCondition(String vehicleCondition) {
		this.vehicleCondition = vehicleCondition;
	}
	public void setMaintainHistory(String maintainHistory) {
		this.maintainHistory = maintainHistory;
	}
	public void setGoodsApitude(String goodsApitude) {
		this.goodsApitude = goodsApitude;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public void setMargin(String margin) {
		this.margin = margin;
	}
	public void setMerchanicAmount(String merchanicAmount) {
		this.merchanicAmount = merchanicAmount;
	}
	public void setByhTrainCount(String byhTrainCount) {
		this.byhTrainCount = byhTrainCount;
	}
	/**
	 * A null item makes every read throw and be swallowed, so the result is an instance with all
	 * defaults.
	 */
	public static MerchantEvalution jsonToMyObj(JSONObject item) {
		MerchantEvalution m = new MerchantEvalution();
		try {
			// getInt truncates fractional numbers and also accepts numeric strings such as "1".
			m.setisBrandLimit( item.getInt("isBrandLimit") );
		}catch(Exception ex) {}
		
		try {
			// getString returns the text form of any value, so a number such as 12 is stored as
			// "12".
			m.setByhTrainCount( item.getString("byhTrainCount") );
		}catch(Exception ex) {}
		
		try {
			m.setisBussinessLimit( item.getInt("isBussinessLimit") );
		}catch(Exception ex) {}
		
		try {
			m.setMerchanicAmount( item.getString("merchanicAmount"));
		}catch(Exception ex) {}
		
		try {
			m.setComunication( item.getString("comunication"));
		}catch(Exception ex) {}
		
		try {
			m.setMerchantIdNew( item.getString("merchantIdNew"));
		}catch(Exception ex) {}
		
		try {
			m.setMargin( item.getString("margin"));
		}catch(Exception ex) {}
		
		try {
			m.setGoodsApitude( item.getString("goodsApitude"));
		}catch(Exception ex) {}
		
		try {
			m.setisMaintainLimit( item.getInt("isMaintainLimit"));
		}catch(Exception ex) {}
		
		try {
			m.setMaintainHistory( item.getString("maintainHistory"));
		}catch(Exception ex) {}
		
		try {
			// On failure the field is set back to "暂无", the value it already held, so this
			// fallback only restates the default.
			m.setMerchantLevel( item.getString("merchantLevel"));
		}catch(Exception ex) {
			try {
				m.setMerchantLevel( "暂无");
			}catch(Exception ex2 ) {
				Log.d("------------", ex2.toString());
			}
		}
		
		try {
			m.setServiceLevel( item.getString("serviceLevel"));
		}catch(Exception ex) {}
		
		try {
			m.setSpeed( item.getString("speed"));
		}catch(Exception ex) {}
		
		try {
			m.setTechnique( item.getString("technique"));
		}catch(Exception ex) {}
		
		try {
			m.setVehicleCondition( item.getString("vehicleCondition"));
		}catch(Exception ex) {}
		
		try {
			m.setViolateCount( item.getString("violateCount"));
		}catch(Exception ex) {}
		
		try {
			m.setAuthLevel( item.getString("authLevel"));
		}catch(Exception ex) {}
		
		try {
			// Uses the same restating fallback as merchantLevel, here with "0,0,0,0,0".
			m.setMerchantLevelDetail( item.getString("merchantLevelDetail"));
		}catch(Exception ex) {
			try {
				m.setMerchantLevelDetail( "0,0,0,0,0");
			}catch(Exception ex2) {
				Log.d("------------", ex2.toString());
			}
		}
		
		return m;
	}
}
