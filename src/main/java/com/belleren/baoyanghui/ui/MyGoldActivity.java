/*
 * Shows the customer's gold balance, the frozen gold amount and a paged list of gold records,
 * loaded 10 rows at a time from the server. onCreate injects the views, prepares the list and the
 * empty record list, then requests the first page through getMyGoldDetail. A successful response
 * stores the total, appends the records, updates both text views and redraws the list; HasFootView
 * then decides whether more pages remain and advances currentPage. onLoadMore fetches the next
 * page, with the footer disabled while the request runs.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyGoldInfo;
import com.belleren.baoyanghui.ui.adapter.MyGoldAdapter;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_gold)
public class MyGoldActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.my_gold_list) private XListView listView;
	@ViewInject(R.id.my_gold_total_txt) private TextView amountTxt;
	@ViewInject(R.id.my_gold_due_txt) private TextView dueTxt;
	private MyGoldAdapter goldAdapter;
	/**
	 * Created in initView before the first request, and only ever appended to, so every page
	 * accumulates in this one list.
	 */
	private List<MyGoldInfo> golds;
	private String dueFormat;
	@OnClick(R.id.base_title_back_btn)
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		loadDataFromNet();
	}
	private void initView(){
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		golds = new ArrayList<MyGoldInfo>();
		// Captures the layout's initial text of dueTxt, which is later used as the format pattern
		// for the frozen gold count; this must happen before any response overwrites that text.
		dueFormat = dueTxt.getText().toString();
	}
	
	private void loadListView(){
		 // The first call builds the adapter around golds; later calls hand the same list back and
		 // notify the view.
		 if(goldAdapter == null){
			 goldAdapter = new MyGoldAdapter(this, golds);
			 listView.setAdapter(goldAdapter);
			 goldAdapter.notifyDataSetChanged();
		 }else{
			 goldAdapter.setDataList(golds);
			 goldAdapter.notifyDataSetChanged();
		 }
	}
	
	private void loadDataFromNet(){
		getMyGoldDetail();
	}
	private void showMsg(String msg) {
		Toast.makeText(this, msg, 0).show();
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	/**
	 * Server-reported record count, 0 until the first successful response.
	 */
	int total;
	int page_size = 10;
	/**
	 * Page to request next, starting at 1; only HasFootView advances it, so a failed request asks
	 * for the same page again.
	 */
	int currentPage = 1;
	
	private float orderPrice = 100;

	private void getMyGoldDetail(){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add( new BasicNameValuePair("operate", "GET"));
		valuePairs.add( new BasicNameValuePair("request_content", "get_my_gold_details"));
		valuePairs.add( new BasicNameValuePair("customer_id",MyApplication.getInstance().getCustomId()));
		valuePairs.add( new BasicNameValuePair("usercode",MyApplication.getInstance().getUsercode()));
		valuePairs.add( new BasicNameValuePair("page_size",page_size+""));
		valuePairs.add( new BasicNameValuePair("current_page_num",currentPage+""));
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyGoldServerUrl, params, new RequestCallBack<String>() {
			LoadingDialog myDialog;
			@Override
			public void onStart() {
				myDialog = new LoadingDialog(MyGoldActivity.this, R.style.dialogNeed, "获取中...");
				myDialog.show();
				super.onStart();
			}
			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				showMsg("网络断开，请稍后重试");
				listView.stopLoadMore();
				// Re-enables load-more when rows remain, undoing the disable in onLoadMore so the
				// user can retry.
				listView.setPullLoadEnable(golds.size() < total);
				myDialog.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------my gold", responseInfo.result);
					try {		
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						if (code.equals("0")) {
							JSONObject resultData = jsonObject.getJSONObject("resultData");
							// The total is stored before the records are appended, so the
							// HasFootView check below compares the fresh total with the new list
							// size.
							total = resultData.getInt("total");
							golds.addAll(MyGoldInfo.jsonToMyGoldInfos(resultData));
							
							//金币余额
							int amount = resultData.getInt("goldBalance");
							amountTxt.setText(amount+"");
							int goldFreezed = resultData.getInt("goldFreezed");
							// dueFormat is formatted with the integer goldFreezed, so the layout
							// text it came from must contain exactly one integer placeholder.
							String formatString = dueFormat;
							dueTxt.setText(String.format(formatString, goldFreezed));
							dueTxt.setVisibility(View.VISIBLE);
							loadListView();
							listView.stopLoadMore();
							listView.setPullLoadEnable(HasFootView());
						}else if(code.equals("90002")){
							startActivity(new Intent(MyGoldActivity.this,LoginActivity.class));
							listView.stopLoadMore();
							listView.setPullLoadEnable(golds.size() < total);
						}else{
							showMsg(jsonObject.getString("message"));
							listView.stopLoadMore();
							listView.setPullLoadEnable(golds.size() < total);
						}
						myDialog.dismiss();
					} catch (Exception e) {
						// A parse failure resets the shown balance to "0" but leaves the load-more
						// footer in the state onLoadMore left it.
						amountTxt.setText("0");
						myDialog.dismiss();
					}
			}
		});
	}
	/**
	 * 是否有加载更多
	 */
	private boolean HasFootView(){
		// Returns true and advances currentPage while rows remain; for example, with a total of 25
		// and pages of 10, the page goes 1→2 at 10 rows and 2→3 at 20 rows, then stays at 3 once
		// 25 rows arrive.
		boolean hasFootView = false;
		if (golds.size() < total) {
			hasFootView = true;
			currentPage++;
		}
		return hasFootView;
	} 
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// Turning the footer off first keeps it from firing again before this request returns;
		// each callback turns it back on when rows remain.
		listView.setPullLoadEnable(false);
		getMyGoldDetail();
	}
	
	
}
