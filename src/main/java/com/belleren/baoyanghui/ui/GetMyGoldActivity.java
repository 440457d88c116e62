/*
 * Runs a withdrawal screen that switches between an application form and a paged history list
 * inside one layout. The form checks its input and shows a confirmation dialog built from the
 * entered fields, then posts the request. The SMS-code button sends a code request and starts a
 * Timer; its background ticks go to the main-thread handler, which counts the button down and then
 * resets it. The history list loads pages on demand, with records, maxSize and currentPage shared
 * by the request callback, hasFootView and the adapter. Each server call adds a sign computed over
 * the other parameters, treats code 0 as success and code 90002 as a prompt to log in again.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.belleren.baoyanghui.entity.WithdrawAmountRecord;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_get_mygold)
public class GetMyGoldActivity extends BaseActivity implements XListView.IXListViewListener{
	
	@ViewInject(R.id.withdraw_amount_layout)
	private ScrollView withdrawLayout;
	@ViewInject(R.id.record_list)
	private XListView recordList;
	@ViewInject(R.id.top_edit_btn)
	private TextView recordTxt;
	@ViewInject(R.id.my_gold_total_txt)
	private TextView myGoldTxt;//金额
	@ViewInject(R.id.category_layout)	
	private RelativeLayout payCategoryLayout;
	@ViewInject(R.id.account_type_txt)//支付类型
	private TextView accountTypeTxt;
	@ViewInject(R.id.acount_edit)//账号edtitext
	private EditText acountEdit;
	@ViewInject(R.id.bank_layout)
	private LinearLayout bankLayout;//银行卡显示布局
	@ViewInject(R.id.bank_zhi_edit)//支行edittext
	private EditText bankZhiEdit;
	@ViewInject(R.id.bank_edit)//开户银行edittext
	private EditText bankEdit;
	@ViewInject(R.id.accept_name_edit)//收款人edittext
	private EditText acceptNameEdit;
	@ViewInject(R.id.message_verify_edit)//验证码edittext
	private EditText messageVerifyEdit;
	@ViewInject(R.id.message_verify_btn)
	private Button verifyBtn;
	//存放具体提现记录数据
	private List<WithdrawAmountRecord> records;
	private RecordAdapter mAdapter;
	/**
	 * True while the history list is shown; back and onBackPressed use it to return to the form
	 * instead of closing the activity.
	 */
	private boolean isShowRecords=false;
	//判断账号类型为支付宝默认
	private int accountType=1;
	MyListDialog myPayDialog;//点击弹出dialog
	private int pageSize = 20;
	private int currentPage = 1;
	/**
	 * Total record count reported by the server; compared with records.size() to decide whether
	 * more pages remain.
	 */
	private int maxSize;
	/**
	 * Seconds left on the verification button; the handler lowers it once per tick and resets it
	 * to 120 when the countdown ends or the code request fails.
	 */
	private int countdown=120;
	/**
	 * Timer and task are created by doCountdown and set back to null by the handler's reset case,
	 * so a non-null task means a countdown is already running.
	 */
	Timer timer;
	TimerTask timerTask;


	@OnClick(R.id.shouji_modification)
	public void tipModifPhone(View v){
		//跳转到修改手机页面
		Intent intm =new Intent(this,ModificationMyMsg.class);
		intm.putExtra("Tag", "phone");
		startActivity(intm);
		
	}
	@OnClick(R.id.top_back_btn)
	public void back(View view){
		//注意界面的布局
		if(isShowRecords){
			isShowRecords=false;
			withdrawLayout.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
			recordTxt.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title1_txt)).setText("提现申请");
		}else{
			finish();
		}
	}
	//get message verifycode
	@OnClick(R.id.message_verify_btn)
	public void getMessage(View view){
		// The code is requested for the mobile number stored on the current customer. The
		// countdown starts at once without waiting for the response, and a failed request sends
		// message 1 to stop it again.
		getVerifyCode(MyApplication.getInstance().getCoustomerInfo().getMobile());
		doCountdown();
	}

	//提交
	@OnClick(R.id.submit_btn)
	public void submit(View view){
		DecimalFormat sbf = new DecimalFormat("0.00");
		String gold =""+"收款金额："+getIntent().getStringExtra("total_cash")+"元";
		String acceptAcount=""+"收款账号："+acountEdit.getText().toString();
		if (TextUtils.isEmpty(acountEdit.getText().toString())) {
			showMsg("未填写收款账号");
			return;
		}
		if (TextUtils.isEmpty(gold)) {
			showMsg("未填写提现金额");
			return;
		}
		if(TextUtils.isEmpty(messageVerifyEdit.getText().toString())){
			showMsg("验证码还未填写");
			return;
		}
		// The amount comes from the launching intent rather than a field, so the whole balance is
		// requested; a zero or negative balance stops here before any dialog is shown.
		if(Double.valueOf(getIntent().getStringExtra("total_cash"))<=0.00D){
			showMsg("余额不足提现");
			return;
		}
		String text;
		// Bank details go into the confirmation text only while the bank layout is visible, which
		// the pay type choice controls; for example, an Alipay request shows just the amount and
		// account lines.
		if (bankLayout.getVisibility()==View.VISIBLE) {
			String acceptName=""+"收款人："+acceptNameEdit.getText().toString();
			String bankzhi=""+"银行支行："+bankZhiEdit.getText().toString();
			String bank=""+"开户银行："+bankEdit.getText().toString();
			text=gold+"\n"+acceptAcount+"\n"+acceptName+"\n"+bank+"\n"+bankzhi;
		}else{
			text=gold+"\n"+acceptAcount;
		}
		showPayDialog(text);
	}
	public void showPayDialog(String text) {
		// The dialog is built once and reused. setConfig replaces its text and confirm listener on
		// every call, so the latest form contents are what get submitted.
		if (myPayDialog == null) {
			myPayDialog = new MyListDialog(this, R.layout.dialog_get_gold,0);
		}
		myPayDialog.setConfig(text, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 提交事件
				doSubmit();
				myPayDialog.dismiss();
			}
		});
		myPayDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the timer and clearing queued handler messages keeps ticks from updating the
		// button once the activity is destroyed.
		if(timer!=null){
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.search_btn_img).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("提现申请");
		recordTxt.setText("记录");
		recordTxt.setVisibility(View.VISIBLE);
		recordTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowRecords=true;
				withdrawLayout.setVisibility(View.GONE);
				recordList.setVisibility(View.VISIBLE);
				recordTxt.setVisibility(View.GONE);
				//更改标题
				((TextView)findViewById(R.id.title1_txt)).setText("提现记录");
				// Records are fetched only on the first open; later toggles show the list already
				// loaded, and further pages come through onLoadMore.
				if (records == null) {
					getRecords();
				}
			}
		});
		myGoldTxt.setText(getIntent().getStringExtra("total_cash"));
		payCategoryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 支付选项
				new AlertDialog.Builder(GetMyGoldActivity.this)
						.setTitle("支付类型")
						.setItems(new String[] { "支付宝", "银行卡" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Choice 0 is Alipay, sent as account_type 1. Choice 1 is
										// a bank card, sent as 0, which also limits the account
										// field to digits and shows the bank fields.
										if (which == 0) {
											accountType = 1;
											accountTypeTxt.setText("支付宝");
											acountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
											bankLayout.setVisibility(View.GONE);
										} else {
											accountType = 0;
											accountTypeTxt.setText("银行卡");
											acountEdit
													.setInputType(InputType.TYPE_CLASS_NUMBER);
											bankLayout.setVisibility(View.VISIBLE);
										}
									}
								}).show();
			}
		});

		// 加载更多
		recordList.setPullRefreshEnable(false);
		recordList.setFooterDividersEnabled(false);
		recordList.setXListViewListener(this);
		recordList.setAutoLoadEnable(true);
	}
	private void doSubmit() {
		// Fields are read when the confirmation is accepted, not when the dialog opened; bank
		// fields are sent as typed even for an Alipay account.
		int account_type=accountType;
		String payee_account=acountEdit.getText().toString();
		String payee_name=acceptNameEdit.getText().toString();
		String open_bank_branch=bankZhiEdit.getText().toString();
		String open_bank=bankEdit.getText().toString();
		submit(account_type, payee_account, getIntent().getStringExtra("total_cash"), open_bank, open_bank_branch, payee_name);
	}
	private void showMsg(String msg){
		Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
	}
	private void doCountdown() {
		// An existing timer is reused and a task is scheduled only if none is pending, so repeated
		// taps cannot start parallel countdowns.
		if(timer==null){
			timer=new Timer(true);
		}
		if(timerTask==null){
			timerTask=new TimerTask() {
				
				@Override
				public void run() {
					if(countdown>0){
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
					}
				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
	}


	//提交提现申请
	private void  submit(int account_type,String payee_account,String withdraw_amount,String open_bank,String open_bank_branch,String payee_name){
		// The parameters are collected first because the sign is computed over exactly this list;
		// a pair added after getSignString would not be covered by the sign.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "withdraw_deposit"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("account_type", ""+account_type));//bank 0,alipay 1
		valuePairs.add(new BasicNameValuePair("payee_account", payee_account));//账号
		valuePairs.add(new BasicNameValuePair("withdraw_amount", withdraw_amount));//提现金额
		valuePairs.add(new BasicNameValuePair("open_bank", open_bank));//开户银行
		valuePairs.add(new BasicNameValuePair("open_bank_branch", open_bank_branch));//开户支行
		valuePairs.add(new BasicNameValuePair("payee_name", payee_name));//银行收款人姓名
		valuePairs.add(new BasicNameValuePair("captcha", messageVerifyEdit.getText().toString()));
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.AccountsServerUrl,params, new RequestCallBack<String>() {
			LoadingDialog loadingDialog;
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog is created in onStart so that every outcome branch below can
				// dismiss it.
				loadingDialog= new LoadingDialog(GetMyGoldActivity.this,R.style.dialogNeed,"提交中...");
				loadingDialog.show();
			}

			@Override
			public void onFailure(HttpException error, String failMsg) {
				showMsg("请检查网络");
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------提交提现", responseInfo.result);
				/**
				 * handle json
				 */
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					// For code 90002 the login screen opens, and the loading dialog is still
					// dismissed, since the dismiss call follows the whole if-chain.
					if (code.equals("0")) {
						showMsg("提交提现成功");
					} else if(code.equals("90002")) {
						startActivity(new Intent(GetMyGoldActivity.this, LoginActivity.class));
					}else {
						showMsg(jsonObject.getString("message"));
					}
					loadingDialog.dismiss();
				} catch (Exception e) {
					loadingDialog.dismiss();
					showMsg("提交结果获取失败，请查看提现记录");
					Log.d("------", e.toString());
				}
			}
		});
	}
	//message verifycode	
	private void getVerifyCode(String phone) {
		// The body carries use_type 0 and the customer id as user_id; the sign is computed over
		// these five pairs.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_current_mobile_captcha"));
		valuePairs.add(new BasicNameValuePair("use_type","0"));
		valuePairs.add(new BasicNameValuePair("user_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CommonsUrl, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			// Each failure path sends message 1 so the button resets and can be tapped again; a
			// successful send leaves the countdown running.
			@Override
			public void onFailure(HttpException error, String failMsg) {
				handler.sendEmptyMessage(1);
				showMsg("请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------get verifycode", responseInfo.result);
				/**
				 * handle json
				 */
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if (code.equals("0")) {
						showMsg("已发送");
					}  else if(code.equals("90002")) {
						startActivity(new Intent(GetMyGoldActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					showMsg("验证码请求失败，请稍后重试");
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage may change
	 * views. Message 0 shows the remaining seconds and disables the button. Message 1 cancels the
	 * timer, drops both references and restores the button with a count of 120.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				verifyBtn.setClickable(false);
				// The post-decrement shows the current value before lowering it: the first tick
				// shows 120, and after 120 ticks countdown reaches 0 and the task switches to
				// message 1.
				verifyBtn.setText(countdown--+"");
				verifyBtn.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
				break;
			case 1:
				timer.cancel();
				timer=null;
				timerTask=null;
				verifyBtn.setClickable(true);
				verifyBtn.setText("获取验证码");
				verifyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn2_selector));
				countdown=120;
				
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Mirrors back(): the history view returns to the form; otherwise the activity finishes.
		if(isShowRecords){
			isShowRecords=false;
			withdrawLayout.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
			recordTxt.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title1_txt)).setText("提现申请");
		}else{
			finish();
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns whether more pages remain and also advances currentPage for the next request, so it
	 * must run once per loaded page. With total 45 and page size 20: after page 1, 20 < 45, so the
	 * page becomes 2; after page 2, 40 < 45, so 3; after page 3, 45 is not less than 45, so
	 * loading stops.
	 */
	private boolean hasFootView() {
		boolean hasFootView = false;
		if (records.size() < maxSize) {
			hasFootView = true;
			currentPage++;
		}
		return hasFootView;
	}
	private void getRecords() {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_withdraw_records"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		// currentPage starts at 1 and only hasFootView advances it, after a successful page.
		valuePairs.add(new BasicNameValuePair("current_page_num", currentPage + ""));
		valuePairs.add(new BasicNameValuePair("page_size", pageSize + ""));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,
				""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.AccountsServerUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String failMsg) {
						showMsg("请检查网络");
						recordList.stopLoadMore();
						// onLoadMore disabled loading before this request. Loading is re-enabled
						// only if the first page has already arrived, so the next page can be
						// requested again.
						recordList.setPullLoadEnable(records != null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("----------------提现记录", responseInfo.result);
						/**
						 * handle json
						 */
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if (code.equals("0")) {
								JSONObject resultData = jsonObject.getJSONObject("resultData");
								maxSize = resultData.getInt("total");
								// The first page creates the list, an empty list stays empty, and
								// later pages are appended to it.
								if (records == null) {
									records = WithdrawAmountRecord.jsonToWithdrawAmountRecords(resultData);
								} else if (records.size() == 0) {

								} else {
									records.addAll(WithdrawAmountRecord.jsonToWithdrawAmountRecords(resultData));
								}
								loadListView();

							} else if(code.equals("90002")) {
								startActivity(new Intent(GetMyGoldActivity.this, LoginActivity.class));
							}else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							Log.d("------", e.toString());
							recordList.stopLoadMore();
							recordList.setPullLoadEnable(records != null);
						}

					}
				});
	
	}
	/**
	 * Stops the footer's loading state and sets load-more from hasFootView, which advances
	 * currentPage. The adapter is created on the first page and only refreshed afterwards.
	 */
	private void loadListView() {
		recordList.stopLoadMore();
		recordList.setPullLoadEnable(hasFootView());
		if (mAdapter == null) {
			mAdapter=new RecordAdapter(this);
			mAdapter.setDataList(records);
			recordList.setAdapter(mAdapter);
		}else{
			mAdapter.setDataList(records);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Load-more stays off until the response arrives, so the same page is not requested twice.
		recordList.setPullLoadEnable(false);
		getRecords();
	}
	/**
	 * Adapter over the shared records list; setDataList must be called before the list view asks
	 * for a count.
	 */
	class  RecordAdapter extends BaseAdapter{

		/** 上下文 */
		private Context mContext;
		private LayoutInflater inflater;
		private List<WithdrawAmountRecord> dataList;
		public RecordAdapter(Context context){
			mContext=context;
			inflater = LayoutInflater.from(context);
		}
		public void setDataList(List<WithdrawAmountRecord> dataList){
			this.dataList=dataList;
		}
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its three text views in its tag, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.list_withdraw_records_item, null);
				holder.statusTxt=(TextView) convertView.findViewById(R.id.status_txt);
				holder.cashTxt=(TextView) convertView.findViewById(R.id.cash_txt);
				holder.timeTxt=(TextView) convertView.findViewById(R.id.time_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String statusString="";
			// Status codes 0 to 3 map to pending, completed, cancelled and rejected; any other
			// value shows an empty label.
			switch (dataList.get(position).getStatus()) {
			case 0:
				statusString="申请中";
				break;
			case 1:
				statusString="已完成";
				break;
			case 2:
				statusString="已取消";
				break;
			case 3:
				statusString="已拒绝";
				break;
			default:
				break;
			}
			holder.statusTxt.setText(statusString);//status
			String cash=dataList.get(position).getWithdrawAmount();
			// The amount string is parsed and shown with two decimals; for example, "12.5" becomes
			// "12.50".
			holder.cashTxt.setText(String.format("%.2f",Float.valueOf(cash)));
			holder.timeTxt.setText(dataList.get(position).getCreatedAt());
			return convertView;
		}
		class ViewHolder {
			TextView statusTxt;
			TextView cashTxt;
			TextView timeTxt;
		}
	}
}
