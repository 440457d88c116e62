/*
 * Holds one entry of an account's change history: amounts, income, outgo, balance and timestamps.
 * jsonToMyGoldInfos walks the "items" array and delegates each element to jsonToMyGoldInfo, which
 * reads keys with the opt* methods. Missing values therefore come out as "" or 0 rather than null.
 * Unlike the other record types here, this one is not Serializable.
 */
package com.belleren.baoyanghui.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGoldInfo {
	private String flowId;
	private String accountId;
	private int changeType;
	private String amount;
	private String income;
	private String outgo;
	private String accountBalance;
	private String note;
	private String createdAt;
	private String updatedAt;
	
	
	public String getFlowId() {
		return flowId;
	}
	public String getAccountId() {
		return accountId;
	}
	public int getChangeType() {
		return changeType;
	}
	public String getAmount() {
		return amount;
	}
	public String getIncome() {
		return income;
	}
	public String getOutgo() {
		return outgo;
	}
	public String getAccountBalance() {
		return accountBalance;
	}
	public String getNote() {
		return note;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public void setChangeType(int changeType) {
		this.changeType = changeType;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public void setOutgo(String outgo) {
		this.outgo = outgo;
	}
	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	/**
	 * Stops at the first exception, such as a missing "items" key or a non-object element, and
	 * returns the entries built before it. A null resultData yields an empty list.
	 */
	public static List<MyGoldInfo> jsonToMyGoldInfos( JSONObject resultData){
		List<MyGoldInfo> gs = new ArrayList<MyGoldInfo>();
		try{
			JSONArray itemsArr = resultData.getJSONArray("items");
			for(int i = 0;i < itemsArr.length();i ++){
				JSONObject item = (JSONObject) itemsArr.get(i);
				gs.add(jsonToMyGoldInfo(item));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return gs;
	}
	
	/**
	 * Each key is read on its own: a missing one is left empty ("" or 0) and the others keep
	 * their values.
	 */
	public static MyGoldInfo jsonToMyGoldInfo(JSONObject item){
		MyGoldInfo g = new MyGoldInfo();
		try{
			// With a non-null item these opt calls return defaults instead of throwing. The catch
			// only matters for a null item, which yields a record with every string field null and
			// changeType 0.
			g.setAccountBalance(item.optString("accountBalance"));
			g.setAccountId(item.optString("accountId"));
			g.setAmount(item.optString("amount"));
			// optInt gives 0 for a missing or non-numeric value, so 0 cannot be told apart from an
			// absent changeType.
			g.setChangeType(item.optInt("changeType"));
			g.setCreatedAt(item.optString("createdAt"));
			g.setFlowId(item.optString("flowId"));
			g.setNote(item.optString("note"));
			g.setOutgo(item.optString("outgo"));
			g.setUpdatedAt(item.optString("updatedAt"));
			g.setIncome(item.optString("income"));
		}catch(Exception e){
			
		}
		return g;
	}
}
