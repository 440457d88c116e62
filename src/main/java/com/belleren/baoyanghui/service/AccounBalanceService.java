/*
 * Builds AccountBalanceInfo objects from the "items" array of a JSON result, one per array
 * element, copying ten string fields each. Errors are printed and swallowed, so callers always get
 * a list, possibly empty or partial.
 */
package com.belleren.baoyanghui.service;

import com.belleren.baoyanghui.entity.AccountBalanceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccounBalanceService {
	public static List<AccountBalanceInfo> JsonToAccount(JSONObject resultData) {

		List<AccountBalanceInfo> lst = new ArrayList<AccountBalanceInfo>();


		// Every field is required and the loop sits inside this single try. If the third item
		// lacks "note", only the first two items are returned. A missing "items" key gives an
		// empty list.
		try {
			JSONArray itemsArr = resultData.getJSONArray("items");


			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject items = (JSONObject) itemsArr.get(i);
				AccountBalanceInfo account = new AccountBalanceInfo();

				account.setFlowId(items.getString("flowId"));
				account.setAccountId(items.getString("accountId"));
				account.setChangeType(items.getString("changeType"));
				account.setAmount(items.getString("amount"));
				account.setIncome(items.getString("income"));
				account.setOutgo(items.getString("outgo"));
				account.setAccountBalance(items.getString("accountBalance"));
				account.setNote(items.getString("note"));
				account.setCreatedAt(items.getString("createdAt"));
				account.setUpdatedAt(items.getString("updatedAt"));


				lst.add(account);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}
}
