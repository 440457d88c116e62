package com.belleren.baoyanghui.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One withdrawal request of the customer (GetMyGoldActivity's records): status 0 applied,
 * 1 done, 2 cancelled, 3 refused; the amount is the server's text, e.g. "12.50".
 */
public class WithdrawAmountRecord {
	private int status;
	private String withdrawAmount;
	private String createdAt;

	public int getStatus() {
		return status;
	}

	public String getWithdrawAmount() {
		return withdrawAmount;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * resultData {items:[{status, withdrawAmount, createdAt}]} (get_withdraw_records). A missing
	 * "items" or a row without one of the three keys ends the list there; never null.
	 */
	public static List<WithdrawAmountRecord> jsonToWithdrawAmountRecords(JSONObject resultData) {
		List<WithdrawAmountRecord> list = new ArrayList<WithdrawAmountRecord>();
		try {
			JSONArray items = resultData.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				WithdrawAmountRecord record = new WithdrawAmountRecord();
				record.status = item.getInt("status");
				record.withdrawAmount = item.getString("withdrawAmount");
				record.createdAt = item.getString("createdAt");
				list.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
