/*
 * Shows the store's balance, its frozen amount and a paged list of balance changes, fetched from
 * the server mPageSize rows at a time. onResume resets to page 1 and calls loadData. loadData's
 * background task sends a signed request, and its onPostExecute parses the reply, fills datalist,
 * hands it to AccountAdapter through setAdapter and updates the header figures. HasFootView then
 * checks whether rows remain and advances mPageNum, and XListView's onLoadMore callback fetches
 * that page.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.AccountBalanceInfo;
import com.belleren.baoyanghui.service.AccounBalanceService;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccountbalanceActivity extends BaseActivity implements XListView.IXListViewListener
										  {
	private LinearLayout mBack;
	private TextView mWithdrawal;
	private TextView mAccountBalance;
	private TextView freezed_txt;
	private XListView mAccountChange;
	/**
	 * Next page to request, counted from 1. onResume resets it and HasFootView advances it.
	 */
	private int mPageNum = 1;
	private int mPageSize = 20;
	private AccountAdapter mAccountAdapter;
	private List<AccountBalanceInfo> datalist;
	/**
	 * Row count reported by the server; HasFootView compares it with datalist's size.
	 */
	private int total;
	LoadingDialog myDialog;
	private double totalCash;// 金额
	private double storeFreezed;//冻结金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountbalance_activity);
		datalist = new ArrayList<AccountBalanceInfo>();
		initView();
		
	}
	
	@Override
	protected void onResume() {
		// Every resume restarts at page 1 and empties the list, so coming back from another screen
		// reloads from scratch instead of adding the same rows again.
		mPageNum = 1;
		if (datalist!=null&&datalist.size()>0) {
			datalist.clear();
			mAccountAdapter.notifyDataSetChanged();
		}
		loadData(mPageNum);
		super.onResume();
	}

	private void loadData(int p) {
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		// Captures this request's dialog, because myDialog is replaced on every loadData call.
		// Without this, an earlier task could close a later dialog.
		final LoadingDialog dialog = myDialog;
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_my_store_details");
				param.put("usercode", MyApplication.getInstance().getUsercode());
				param.put("current_page_num", p + "");
				param.put("customer_id", MyApplication.getInstance().getCustomId());
				param.put("page_size", mPageSize + "");
				// The signature is computed from the map as filled so far, so it is added after
				// every other field.
				param.put("sign",
						StringUtil.getSignString(param, ""));

				String resultStr = URLClientUtil.AccessWebUtil(param,
						Constant.MyGoldServerUrl);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				dialog.cancel();
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					// "0" means success. "90002" sends the user to the login screen. Any other
					// code shows the server's message.
					if (code.equals("0")) {
						JSONObject resultData=jsonObject.getJSONObject("resultData");
						totalCash=resultData.getDouble("storeBalance");
						total=resultData.getInt("total");
						storeFreezed=resultData.getDouble("storeFreezed");
						// On the first page the parsed list replaces datalist with a new list
						// object; later pages are appended. setAdapter then points the adapter at
						// whatever list datalist now refers to.
						if (datalist.size()==0) {
							datalist = AccounBalanceService.JsonToAccount(resultData);
						}else {
							datalist.addAll(AccounBalanceService.JsonToAccount(resultData));
						}
						setAdapter(datalist);
						mAccountAdapter.notifyDataSetChanged();
						mAccountChange.stopLoadMore();
						// Load-more stays disabled after onLoadMore turned it off, unless
						// HasFootView finds rows still missing.
						mAccountChange.setPullLoadEnable(HasFootView());
						mAccountBalance.setText(String.format("%.2f", totalCash));
						freezed_txt.setText("冻结金额"+String.format("%.2f",storeFreezed )+"元");
						System.out.println(resultData);
					}else if (code.equals("90002")) {
						startActivity(new Intent(AccountbalanceActivity.this, LoginActivity.class));
					}else {
						showMsg(jsonObject.getString("message"));
					}

				} catch (Exception e) {
					// Reached on any exception while reading the reply, such as malformed JSON or
					// a missing field.
					showMsg("请求失败，请稍后重试");
				}
			}
		};

		task.execute();
	}
	
	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.account_balance_back_ll);
		mWithdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		mAccountBalance = (TextView) findViewById(R.id.tv_account_balance);
		mAccountChange = (XListView) findViewById(R.id.lv_account_balance);
		freezed_txt = (TextView) findViewById(R.id.freezed_txt);
		// Only loading more is used; onRefresh does nothing.
		mAccountChange.setPullRefreshEnable(false);
		mAccountChange.setXListViewListener(this);
		mAccountChange.setAutoLoadEnable(true);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWithdrawal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AccountbalanceActivity.this,RechargeActivity.class);
				startActivity(i);
			}
		});
	}
	
	/**
	 * Reports whether more rows remain and, if so, moves mPageNum to the next page. With total 45
	 * and 20 rows per page: after page 1, 20<45 gives page 2; after page 2, 40<45 gives page 3;
	 * after page 3, 45 is not below 45, so load-more is switched off.
	 */
	private boolean HasFootView(){
		boolean hasFootView = false;
		if(datalist.size() < total){
			hasFootView = true;
			mPageNum += 1;
		}
		return hasFootView;
	}
	
	private void setAdapter(List<AccountBalanceInfo> list){
		if (mAccountAdapter == null) {
			mAccountAdapter = new AccountAdapter(this);
			mAccountAdapter.setDataList(list);
			mAccountChange.setAdapter(mAccountAdapter);
			mAccountAdapter.notifyDataSetChanged();
		}else {
			mAccountAdapter.setDataList(list);
			mAccountAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Disabled before requesting, so no further load-more fires until a successful reply
		// re-enables it.
		mAccountChange.setPullLoadEnable(false);
		loadData(mPageNum);
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
