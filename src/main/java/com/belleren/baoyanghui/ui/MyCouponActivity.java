/*
 * Shows the signed-in customer's coupons under three tabs (unused, used, expired), fetching each
 * tab's list from the server in pages of 20 and caching it per tab. A tab click sets
 * MY_COUPONS_STATUS, and loadListView then either shows that tab's cached list or calls
 * loadDataFromNet for it. Each successful response appends to the tab's list, stores the server's
 * total, refreshes the shared adapter and advances that tab's page counter, which onLoadMore
 * reuses for the next request. When opened with is_from_recharge set, the tabs are hidden and a
 * tap returns the chosen unused coupon to the caller instead of opening its details.
 */
package com.belleren.baoyanghui.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCouponInfo;
import com.belleren.baoyanghui.ui.adapter.MyCouponAdapter;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_coupon)
public class MyCouponActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	@ViewInject(R.id.my_coupon_list) private XListView listView;
	@ViewInject(R.id.tab_due_btn) private Button dueBtn;
	@ViewInject(R.id.tab_unused_btn) private Button unusedBtn;
	@ViewInject(R.id.tab_used_btn) private Button usedBtn;
	@ViewInject(R.id.tab_layout) private LinearLayout tabLayout;
	/**
	 * A single adapter serves all three tabs; setAdapter hands it whichever tab's list is current
	 * together with the status.
	 */
	private MyCouponAdapter myAdapter;
	@OnClick(R.id.base_title_back_btn)
	public void back(View v){
		// TextUtils.isEmpty also covers a null fromFlag, which getStringExtra returns when the
		// extra is absent.
		if (!TextUtils.isEmpty(fromFlag) && fromFlag.equals("Pay")) {
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}else {
			finish();
		}
	}
	
	/**
	 * Overwritten in onCreate from the "fromFlag" extra; the value "Pay" makes both back paths
	 * open MainActivity before finishing.
	 */
	String fromFlag = "";
	
	private boolean isFromRecharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must be read before initView and loadListView because later back handling depends on it,
		// and the first fetch uses the default unused tab.
		fromFlag = getIntent().getStringExtra("fromFlag");
		initView();
		loadListView();
		// Removes every notification this app has posted as soon as the coupon screen opens.
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	private void initView(){
		// Read in initView, so loadListView, the adapter and loadDataFromNet all see the recharge
		// mode from the first request on.
		isFromRecharge = getIntent().getBooleanExtra("is_from_recharge", false);
		if(isFromRecharge){
			tabLayout.setVisibility(View.GONE);
		}else{
			tabLayout.setVisibility(View.VISIBLE);
		}
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setFooterDividersEnabled(false);
		usedBtn.setOnClickListener(this);
		dueBtn.setOnClickListener(this);
		unusedBtn.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// In recharge mode the tabs are hidden, so only the unused tab can be active here.
				if (isFromRecharge) {
					// The recharge path shifts the tapped position down by two before indexing,
					// while the normal path below shifts it by one.
					int pos = position - 1 - 1;
					switch (MY_COUPONS_STATUS) {
					case COUPONS_STATUS_UNUSE:
						Intent intent = new Intent();
						// If pos falls outside the unused list, the activity still finishes with
						// RESULT_OK, but the intent carries no "coupon" extra.
						if (pos>=0 && pos<unuseCoupons.size()) {
							intent.putExtra("coupon", unuseCoupons.get(pos));
							Log.e("abc", "name:"+unuseCoupons.get(pos).getCouponName()+"  id: "+unuseCoupons.get(pos).getCouponId());
						}
						setResult(RESULT_OK, intent);
						break;
					default:
						break;
					}
					finish();
				}else {
					String orderid = null;
					String couponId = null;
					// pos indexes whichever list belongs to the active tab, so that list must
					// already hold the tapped row.
					int pos = position - 1;
					switch (MY_COUPONS_STATUS) {
					case COUPONS_STATUS_UNUSE:
						orderid = unuseCoupons.get(pos).getOrderId();
						couponId = unuseCoupons.get(pos).getCouponId();
						// An unused coupon whose top-up flag is 1 opens RechargeActivity with that
						// coupon instead of the detail screen.
						if (unuseCoupons.get(pos).getTopUpFlg() == 1) {
							Intent intent2 = new Intent(MyCouponActivity.this,RechargeActivity.class);
							intent2.putExtra("coupon", unuseCoupons.get(pos));
							startActivity(intent2);
							return;
						}
						break;
					case COUPONS_STATUS_USED:
						orderid = usedCoupons.get(pos).getOrderId();	
						couponId = usedCoupons.get(pos).getCouponId();
						// Used or expired coupons with top-up flag 1 ignore the tap entirely.
						if (usedCoupons.get(pos).getTopUpFlg() == 1) {
							return;
						}
						break;
					case COUPONS_STATUS_DUE:
						orderid = dueCoupons.get(pos).getOrderId();	
						couponId = dueCoupons.get(pos).getCouponId();
						if (dueCoupons.get(pos).getTopUpFlg() == 1) {
							return;
						}
						break;
					default:
						break;
					}
					// The detail screen always gets the order id, coupon id and tab status; the
					// used tab adds the use time and the expired tab adds the expiration time.
					Intent intent = new Intent(MyCouponActivity.this,PreferentialTicketActivity.class);						
					intent.putExtra("orderId", orderid);
					intent.putExtra("coupon_id", couponId);
					intent.putExtra("MY_COUPONS_STATUS", MY_COUPONS_STATUS);
					if (MY_COUPONS_STATUS == COUPONS_STATUS_USED) {
						intent.putExtra("usedAt", usedCoupons.get(pos).getUsedAt());
					}else if (MY_COUPONS_STATUS == COUPONS_STATUS_DUE) {
						intent.putExtra("expirationTime", dueCoupons.get(pos).getExpirationTime());						
					}
					startActivity(intent);
				}
				
			}
		});
	}
	/**
	 * Per-tab caches that only grow; nothing here clears them, so a tab's rows are fetched once
	 * and then appended page by page.
	 */
	private List<MyCouponInfo> usedCoupons = new ArrayList<MyCouponInfo>();
	private List<MyCouponInfo> unuseCoupons = new ArrayList<MyCouponInfo>();
	private List<MyCouponInfo> dueCoupons = new ArrayList<MyCouponInfo>();
	/**
	 * Selects which list, page counter and total every other method works on; it starts on the
	 * unused tab.
	 */
	private int MY_COUPONS_STATUS = COUPONS_STATUS_UNUSE;
	/**
	 * These values go to the server as my_coupons_status and to the detail screen as
	 * MY_COUPONS_STATUS.
	 */
	public static final int COUPONS_STATUS_UNUSE = 1;
	public static final int COUPONS_STATUS_USED = 2;
	public static final int COUPONS_STATUS_DUE = 3;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_unused_btn:
			dueBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
			unusedBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn_pressed);
			usedBtn.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);
			unusedBtn.setTextColor(getResources().getColor(R.color.white));
			usedBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			dueBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			MY_COUPONS_STATUS = COUPONS_STATUS_UNUSE;
			break;
		case R.id.tab_used_btn:
			dueBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
			unusedBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
			usedBtn.setBackgroundResource(R.drawable.mycoupon_tab_center_btn_pressed);
			usedBtn.setTextColor(getResources().getColor(R.color.white));
			dueBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			unusedBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			MY_COUPONS_STATUS = COUPONS_STATUS_USED;
			break;
		case R.id.tab_due_btn:
			dueBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn_pressed);
			unusedBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
			usedBtn.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);
			dueBtn.setTextColor(getResources().getColor(R.color.white));
			usedBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			unusedBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
			MY_COUPONS_STATUS = COUPONS_STATUS_DUE;
			break;
		default:
			break;
		}
		// Called for every click, including ones no case matched, so the current tab is always
		// redrawn or fetched.
		loadListView();
	}
	
	private void loadListView(){
		// Set before the data arrives from the stored total; before the first response the total
		// is 0, so 0 < 0 leaves load-more off.
		listView.setPullLoadEnable(HasFootView(MY_COUPONS_STATUS));//加戴“加载更多”View
		switch (MY_COUPONS_STATUS) {
		case COUPONS_STATUS_UNUSE:
			// Only an empty cache triggers a fetch, so a tab whose server list is empty is
			// requested again each time it is selected.
			if (unuseCoupons.size() == 0) {
				loadDataFromNet(MY_COUPONS_STATUS,pageSize,unuseCurrentPage);
			} else {
				setAdapter(unuseCoupons);
			}
			break;
		case COUPONS_STATUS_USED:
			if (usedCoupons.size() == 0) {
				loadDataFromNet(MY_COUPONS_STATUS,pageSize,usedCurrentPage);
			} else {
				setAdapter(usedCoupons);
			}
			break;
		case COUPONS_STATUS_DUE:
			if (dueCoupons.size() == 0) {
				loadDataFromNet(MY_COUPONS_STATUS,pageSize,dueCurrentPage);				
			} else {
				setAdapter(dueCoupons);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The first call creates the adapter and attaches it to the list; later calls swap in the new
	 * list and status and then notify the list view.
	 */
	private void setAdapter(List<MyCouponInfo> cs){
		 if(myAdapter == null){
			 myAdapter = new MyCouponAdapter(this,isFromRecharge);
			 myAdapter.setAdapter(cs,MY_COUPONS_STATUS);
			 listView.setAdapter(myAdapter);
		 }else{
			 myAdapter.setAdapter(cs,MY_COUPONS_STATUS);
			 myAdapter.notifyDataSetChanged();
		 }
	}
	/**
	 * 是否有加载更多
	 */
	private boolean HasFootView(int status){
		// The footer stays on while the tab holds fewer rows than the server's total; for example,
		// 20 rows against a total of 45 gives true, and 45 against 45 gives false.
		boolean hasFootView = false;
		switch (status) {
		case COUPONS_STATUS_UNUSE:
			if (unuseCoupons.size() < maxUnuseNum) {
				hasFootView = true;
			}
			break;
		case COUPONS_STATUS_USED:
			if (usedCoupons.size() < maxUsedNum) {
				hasFootView = true;
			}
			break;
		case COUPONS_STATUS_DUE:
			if (dueCoupons.size() < maxDueNum) {
				hasFootView = true;
			}
			break;
		default:
			break;
		}
		return hasFootView;
	}
	/**
	 * 更新页码
	 */
	private void addCurrentPage(){
		// Runs after a successful page is appended, and advances only while rows remain; for
		// example, with a total of 45 and pages of 20, the page goes 1→2 at 20 rows and 2→3 at 40
		// rows, then stays at 3 once 45 rows arrive.
		switch (MY_COUPONS_STATUS) {
		case COUPONS_STATUS_UNUSE:
			if (unuseCoupons.size() < maxUnuseNum) {
				unuseCurrentPage++;
			}
			break;
		case COUPONS_STATUS_USED:
			if (usedCoupons.size() < maxUsedNum) {
				usedCurrentPage++;
			}
			break;
		case COUPONS_STATUS_DUE:
			if (dueCoupons.size() < maxDueNum) {
				dueCurrentPage++;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Server totals per tab, written from resultData "total" on each successful response and 0
	 * until then.
	 */
	private int maxUsedNum,maxUnuseNum,maxDueNum;
	/**
	 * Next page number to request for each tab, starting at 1 and bumped only by addCurrentPage,
	 * so a failed request retries the same page.
	 */
	private int usedCurrentPage = 1,unuseCurrentPage = 1,dueCurrentPage = 1;
	private int pageSize = 20;
	/**
	 * The callback keys on the my_coupons_status argument and not the field, so a response lands
	 * in the tab that requested it even if the user switched tabs meanwhile.
	 */
	private void loadDataFromNet( int my_coupons_status, int page_size, int current_page_num){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add( new BasicNameValuePair("operate", "GET"));
		valuePairs.add( new BasicNameValuePair("request_content", "get_my_coupons"));
		valuePairs.add( new BasicNameValuePair("customer_id",MyApplication.getInstance().getCustomId()));
		valuePairs.add( new BasicNameValuePair("usercode",MyApplication.getInstance().getUsercode()));
		// In recharge mode, the request always asks for status 1 plus the top-up marker, whatever
		// the argument says.
		if(isFromRecharge){
			valuePairs.add( new BasicNameValuePair("my_coupons_status","1"));
			valuePairs.add( new BasicNameValuePair("my_coupons_top_up","1"));
		}else{
			valuePairs.add( new BasicNameValuePair("my_coupons_status",my_coupons_status+""));
		}
		valuePairs.add( new BasicNameValuePair("page_size",page_size+""));
		valuePairs.add( new BasicNameValuePair("current_page_num",current_page_num+""));
		Log.d("------", "current_page_num:"+current_page_num);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);

		// The sign is computed over the pairs built above, so any new request parameter must be
		// added to valuePairs before this line to be covered.
		params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCouponServerUrl, params, new RequestCallBack<String>() {
			// Each request builds its own dialog in onStart, and every outcome below dismisses it.
			LoadingDialog myDialog;
			@Override
			public void onStart() {
				super.onStart();
				myDialog = new LoadingDialog(MyCouponActivity.this, R.style.dialogNeed, "获取中...");
				myDialog.show();
			}
			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				// Any transport failure shows the same message and releases the load-more footer;
				// the page counter is left unchanged.
				showMsg("网络未连接");
				listView.stopLoadMore();
				myDialog.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("comment", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					// Code "0" is handled as success, code "90002" opens LoginActivity, and any
					// other code shows the server's message.
					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						List<MyCouponInfo> temp = MyCouponInfo.JsonToMyCouponInfo(resultData);
						switch (my_coupons_status) {
						case COUPONS_STATUS_UNUSE:
							unuseCoupons.addAll(temp);
							setAdapter(unuseCoupons);
							// The total is stored after setAdapter, but before HasFootView runs
							// below, so the footer decision uses the fresh total.
							maxUnuseNum = resultData.getInt("total");
							break;
						case COUPONS_STATUS_USED:
							usedCoupons.addAll(temp);
							setAdapter(usedCoupons);
							maxUsedNum = resultData.getInt("total");
							break;
						case COUPONS_STATUS_DUE:
							dueCoupons.addAll(temp);
							setAdapter(dueCoupons);
							maxDueNum = resultData.getInt("total");							
							break;
						default:
							break;
						}
						listView.stopLoadMore();
						listView.setPullLoadEnable(HasFootView(my_coupons_status));//加戴“加载更多”View
						// Must run after the rows are appended, because it compares the new list
						// size with the total to decide whether to advance.
						addCurrentPage();//更新页码
						myDialog.dismiss();
					}else if(code.equals("90002")){
						myDialog.dismiss();
						startActivity(new Intent(MyCouponActivity.this,LoginActivity.class));
					}else{
						myDialog.dismiss();
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					Log.d("--------", e.toString());
					showMsg("请求失败，请稍后重试");
					listView.stopLoadMore();
					myDialog.dismiss();
				}
			}
		});
	}
	private void showMsg(String msg) {
		// A duration of 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(this, msg, 0).show();
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onLoadMore() {
		// Despite its name, this holds the active tab's next page number, which is passed as the
		// page argument below.
		int page_size = 0;
		switch (MY_COUPONS_STATUS) {
		case COUPONS_STATUS_UNUSE:
			page_size = unuseCurrentPage;
			break;
		case COUPONS_STATUS_USED:
			page_size = usedCurrentPage;
			break;
		case COUPONS_STATUS_DUE:
			page_size = dueCurrentPage;
			break;
		default:
			break;
		}
		loadDataFromNet(MY_COUPONS_STATUS,pageSize,page_size);
	}
	@Override
	public void onBackPressed() {
		// Both branches finish the activity; the "Pay" branch first starts MainActivity, as back
		// does.
		if (!TextUtils.isEmpty(fromFlag) && fromFlag.equals("Pay")) {
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}else {
			finish();
		}
		super.onBackPressed();
	}
	
	
}
