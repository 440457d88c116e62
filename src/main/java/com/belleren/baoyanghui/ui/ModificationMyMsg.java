/*
 * Lets a signed-in customer change one profile field (phone, username, password, email or real
 * name), chosen by the "Tag" intent extra. onCreate shows the matching panel, and each confirm
 * button checks its inputs before sending a signed PUT to the customer's URL on a background task.
 * A response code of "0" shows success and closes the screen, "90002" opens LoginActivity, and any
 * other code shows the server's message. A phone change first needs a captcha for the current
 * number and one for the new number, each with a 120-second countdown. Timer threads post the
 * countdown ticks to the shared handler, which updates the buttons on the main thread.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.SmsContent;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements MyListDialog.BtnOnClickListener, but its three callbacks have empty bodies here, so
 * every button action goes through onClick.
 */
public class ModificationMyMsg extends BaseActivity implements View.OnClickListener, MyListDialog.BtnOnClickListener {
	private LinearLayout mModificationMsgBack;
	private TextView mTitle;
	private RelativeLayout mRelativeUsername;
	private RelativeLayout mRelativePhone;
	private TextView mTextModification;
	private EditText mEditModification;
	private TextView mNotice;
	private TextView mConfirmChanges;
	private TextView mTextPhone;
	private EditText mEditPhone;
	private EditText mEditVerification;
	private TextView mPhoneChanges;
	private RelativeLayout mRelativePassword;
	private EditText mEditOldPassword;
	private EditText mEditNewPassword1;
	private EditText mEditNewPassword2;
	private TextView mPasswordChanges;
    MyListDialog myPayDialog;
	private TextView mTextVerification;
	private TextView mTextVerificationCurrent;
	private EditText mEditVerificationCurrent;
	/**
	 * Countdown timers: timer drives the new-number captcha button and timerCurrent the
	 * current-number one. Each is created lazily by doCountdown or doCountdownCurrent and
	 * cancelled and cleared by handler message 1 or 3.
	 */
	Timer timer, timerCurrent;
	/**
	 * Defaults to "phone" but is always overwritten from the intent in onCreate, where it selects
	 * which panel is shown.
	 */
	String Tag="phone";
	private TextView phonenum_current_txt;
	/** 2 用户名  4邮箱 5姓名 */
	private int x ; 
	/**
	 * Captcha returned by get_mobile_captcha for the new number. tv_phone_changes compares the
	 * typed code against it, ignoring case.
	 */
	private String captcha="";
	/**
	 * Number that was in the phone field when the new-number captcha was last requested.
	 * modifMObile refuses to submit if the field has changed since then.
	 */
	private String mNewPhone="";
	/**
	 * When non-empty, a successful phone change also returns the new number to the caller with
	 * setResult.
	 */
	String fromFlag;
	/**
	 * A non-null task means its countdown is running, so doCountdown and doCountdownCurrent return
	 * without scheduling a second one.
	 */
	TimerTask timerTask,timerTaskCurrent;
	private String customId = "5";
	private String usercode = "YOUR_USERCODE";
	/**
	 * Seconds shown on the new-number button. Message 0 lowers it on the main thread and message 1
	 * resets it to 120.
	 */
	private int countdown = 120;
	/**
	 * Same as countdown, but for the current-number button, driven by messages 2 and 3.
	 */
	private int countdown_current = 120;
	/**
	 * SMS observer registered in onCreate and unregistered in onDestroy, so it never outlives the
	 * activity.
	 */
	private SmsContent smsContent;
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
		// Cancelling both timers stops their threads from posting further ticks after the screen
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (timerCurrent != null) {
			timerCurrent.cancel();
		}
		// A null token removes every pending message, including ticks already queued before the
		// timers were cancelled.
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modification_my_messsage);
		
		Tag = getIntent().getStringExtra("Tag");
		fromFlag=getIntent().getStringExtra("fromFlag");
		System.out.println("Tag=================="+Tag);
		mModificationMsgBack=(LinearLayout) findViewById(R.id.modification_msg_back_ll);
		mModificationMsgBack.setOnClickListener(this);
		mTitle=(TextView) findViewById(R.id.title);
		mRelativeUsername=(RelativeLayout) findViewById(R.id.rl_relativ);
		mRelativePhone=(RelativeLayout) findViewById(R.id.rl_relative_phone);
		mTextModification=(TextView) findViewById(R.id.tv_modification);
		mEditModification=(EditText) findViewById(R.id.et_modification);
		mNotice=(TextView) findViewById(R.id.tv_notice);
		mConfirmChanges=(TextView) findViewById(R.id.tv_confirm_changes);
		mConfirmChanges.setOnClickListener(this);
		
		mTextPhone=(TextView) findViewById(R.id.tv_phone);
		mEditPhone=(EditText) findViewById(R.id.et_phonenum);
		mEditVerification = (EditText) findViewById(R.id.et_verification);
		mTextVerification = (TextView) findViewById(R.id.tv_verification);
		mTextVerificationCurrent = (TextView) findViewById(R.id.tv_verification_current);
		mEditVerificationCurrent = (EditText) findViewById(R.id.et_verification_current);
		phonenum_current_txt=(TextView)findViewById(R.id.phonenum_current_txt);
		
		// Any failure reading the cached customer's mobile, such as missing customer info, falls
		// back to the "unknown number" text.
		try {
			phonenum_current_txt.setText(MyApplication.getInstance().getCoustomerInfo().getMobile());
		} catch (Exception e) {
			e.printStackTrace();
			phonenum_current_txt.setText("手机号未知");
		}
		
		mTextVerificationCurrent.setOnClickListener(this);
		mTextVerification.setOnClickListener(this);
		mPhoneChanges=(TextView) findViewById(R.id.tv_phone_changes);
		mPhoneChanges.setOnClickListener(this);
		
		mRelativePassword=(RelativeLayout) findViewById(R.id.rl_relative_password);
		mEditOldPassword=(EditText) findViewById(R.id.et_old_psd);
		mEditNewPassword1=(EditText) findViewById(R.id.et_new_psd1);
		mEditNewPassword2=(EditText) findViewById(R.id.et_new_psd2);
		mPasswordChanges=(TextView) findViewById(R.id.tv_psd_changes);
		mPasswordChanges.setOnClickListener(this);
		
		
		// Picks one of three panels. Email and real name share the single-field panel and set x
		// here, while username sets x inside initView2.
		if(Tag.equals("phone")){
			initView1();
		}else if(Tag.equals("username")){
			initView2();
		}else if(Tag.equals("password")){
			initView3();
		}else if(Tag.equals("email")){
			initView4();
			x=4;
		}else if(Tag.equals("realname")){
			initView5();
			x=5;
		}
		
		//注册短信内容观察者
		registerContentObservers();
	}
	/**
	 * 注册短信内容观察者
	 */
	private void registerContentObservers() {
		// The observer is handed the new-number verification field, not the current-number one.
		smsContent = new SmsContent(this, new Handler(), mEditVerification);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
	}
	
	/**
	 * Real-name mode: single-field panel with a name hint. The notice text is hidden but still
	 * takes up its space (INVISIBLE rather than GONE).
	 */
	private void initView5() {
		mRelativeUsername.setVisibility(View.VISIBLE);
		mRelativePhone.setVisibility(View.GONE);
		mRelativePassword.setVisibility(View.GONE);
		mTextModification.setText("姓名");
		mNotice.setVisibility(View.INVISIBLE);
		mEditModification.setHint("请输入姓名");
		mTitle.setText("修改姓名");
	}
	
	/**
	 * Email mode: same panel as name, but no hint is set on the input.
	 */
	private void initView4() {
		mRelativeUsername.setVisibility(View.VISIBLE);
		mRelativePhone.setVisibility(View.GONE);
		mRelativePassword.setVisibility(View.GONE);
		mTextModification.setText("邮箱");
		mNotice.setVisibility(View.INVISIBLE);
		mTitle.setText("修改邮箱");
	}
	/**
	 * Password mode shows only the three-field password panel. Its submit button is
	 * tv_psd_changes, not tv_confirm_changes.
	 */
	private void initView3() {
		mRelativeUsername.setVisibility(View.GONE);
		mRelativePhone.setVisibility(View.GONE);
		mRelativePassword.setVisibility(View.VISIBLE);
		mTextModification.setText("密码");
		mTitle.setText("修改密码");
	}
	/**
	 * Username mode. Setting x to 2 routes tv_confirm_changes to the modify_customer_user_id
	 * request.
	 */
	private void initView2() {
		mRelativeUsername.setVisibility(View.VISIBLE);
		mRelativePhone.setVisibility(View.GONE);
		mRelativePassword.setVisibility(View.GONE);
		mTextModification.setText("用户名");
		mEditModification.getText();
		mEditModification.setHint("请输入用户名");
		mTitle.setText("修改用户名");
		x=2;
	}
	/**
	 * Phone mode shows the current number, both captcha fields and the new-number input.
	 */
	private void initView1() {
		mRelativeUsername.setVisibility(View.GONE);
		mRelativePhone.setVisibility(View.VISIBLE);
		mRelativePassword.setVisibility(View.GONE);
		mTitle.setText("修改手机号");
	}
	/**
	 * Dispatches on the id of the clicked view. Each case ends with break, and a failed check
	 * breaks early with a toast.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modification_msg_back_ll:
			finish();
			break;
		case R.id.tv_confirm_changes :
			// Email branch. All three single-field branches build the same map (operate,
			// request_content, the field, usercode, customer_id) and add sign last, so the
			// signature covers every other entry.
			if(x==4){
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("operate", "PUT");
						param.put("request_content", "modify_customer_email");
						param.put("email", mEditModification.getText().toString());
						param.put("usercode", MyApplication.getInstance().getUsercode());
						param.put("customer_id", MyApplication.getInstance().getCustomId());
						param.put("sign", StringUtil.getSignString(param, MyApplication.getInstance().getCustomId()));
						
						String resultStr = URLClientUtil.AccessWebUtil(param,
								Constant.CustomersUrl + "/" + MyApplication.getInstance().getCustomId());
						return resultStr;
					}

					@Override
					protected void onPostExecute(String resultStr) {
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							String code = jsonObject.getString("code");
							// Result handling shared by the requests here: "0" succeeds and
							// finishes, "90002" opens LoginActivity while this screen stays open,
							// and anything else shows the server message.
							if (code.equals("0")) {
								showMsg("修改成功！");
								finish();
							} else if (code.equals("90002")) {
								startActivity(new Intent(ModificationMyMsg.this, LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMsg("请求失败，请稍后重试");
						}
					}
				}.execute();
				break;
			}
			
			// Username branch. isNumeric matches zero or more digits, so "12345" and also an empty
			// field are rejected with the all-digits message, while "abc12" is sent.
			if(x==2){
				System.out.println("MyApplication.getInstance().getUsercode()============"+MyApplication.getInstance().getUsercode());
				System.out.println("MyApplication.getInstance().getCustomId()============="+MyApplication.getInstance().getCustomId());
				if(isNumeric(mEditModification.getText().toString())){
					showMsg("用户名不能全为数字");
					break;
				}
				
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("operate", "PUT");
						param.put("request_content", "modify_customer_user_id");
						param.put("user_id", mEditModification.getText().toString());
						param.put("usercode", MyApplication.getInstance().getUsercode());
						param.put("customer_id", MyApplication.getInstance().getCustomId());
						param.put("sign", StringUtil.getSignString(param, MyApplication.getInstance().getCustomId()));
						
						String resultStr = URLClientUtil.AccessWebUtil(param,
								Constant.CustomersUrl + "/" + MyApplication.getInstance().getCustomId());
						return resultStr;
					}

					@Override
					protected void onPostExecute(String resultStr) {
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								showMsg("修改成功！");
								finish();
							} else if (code.equals("90002")) {
								startActivity(new Intent(ModificationMyMsg.this, LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMsg("请求失败，请稍后重试");
						}
					}
				}.execute();
				
				break;
			}
			// Real-name branch. It has no break of its own and ends at the break that closes this
			// case.
			if(x==5){
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("operate", "PUT");
						param.put("request_content", "modify_customer_name");
						param.put("name", mEditModification.getText().toString());
						param.put("usercode", MyApplication.getInstance().getUsercode());
						param.put("customer_id", MyApplication.getInstance().getCustomId());
						param.put("sign", StringUtil.getSignString(param, MyApplication.getInstance().getCustomId()));
						
						String resultStr = URLClientUtil.AccessWebUtil(param,
								Constant.CustomersUrl + "/" + MyApplication.getInstance().getCustomId());
						return resultStr;
					}

					@Override
					protected void onPostExecute(String resultStr) {
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							String code = jsonObject.getString("code");
							// The value is discarded, but getString throws when "message" is
							// absent, so such a response reaches the catch even when code is "0".
							jsonObject.getString("message");
							if (code.equals("0")) {
								showMsg("修改成功！");
								finish();
							} else if (code.equals("90002")) {
								startActivity(new Intent(ModificationMyMsg.this, LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMsg("请求失败，请稍后重试");
						}
					}
				}.execute();
			}
			
			break;
		// Sends the current-number captcha request and starts its countdown together. A failed
		// request resets the button through handler message 3.
		case R.id.tv_verification_current:
			// 获取旧手机的验证码
			getVerifyCode();
			//开始计时
			doCountdownCurrent();				
			break;
		case R.id.tv_verification:
			System.out.println("mEditPhone.getText().toString().trim()========"+mEditPhone.getText().toString().trim());
			String phone = mEditPhone.getText().toString().trim();
			// Recorded before validation, so even a rejected attempt replaces the number that
			// modifMObile will later compare against.
			mNewPhone =phone;
			if (TextUtils.isEmpty(phone)) {
				showMsg("请输入手机号!");
				break;
			}else {
				
			
			// Only the length is checked: any 11-character trimmed string passes.
			if (phone.length() != 11) {
				showMsg("不正确的手机号码");
				break;
			}
			// Asks the common endpoint to send a captcha to the new number with use_type "0".
			// Unlike the customer requests, the signature is computed without the customer id.
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "get_mobile_captcha");
					param.put("mobile", mEditPhone.getText().toString());
					param.put("use_type", "0");
					param.put("sign", StringUtil.getSignString(param, ""));

					String resultStr = URLClientUtil.AccessWebUtil(param, Constant.CommonsUrl);
					return resultStr;
				}

				@Override
				protected void onPostExecute(String resultStr) {
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");
						if (code.equals("0")) {
							JSONObject resultData = jsonObject.getJSONObject("resultData");
							System.out.println(resultData);
							// Kept locally for the check in tv_phone_changes. A later request
							// overwrites it.
							captcha = resultData.getString("captcha");
							Toast.makeText(ModificationMyMsg.this, "已发送", 1000).show();
						} else if (code.equals("90002")) {
							startActivity(new Intent(ModificationMyMsg.this, LoginActivity.class));
						} else {
							showMsg(jsonObject.getString("message"));
							// A rejected request resets the new-number countdown button through
							// message 1.
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}.execute();
			 // The countdown starts as soon as the request is queued, not when it succeeds.
			 doCountdown();
				}
			break;
		// Checks run in order: current-number code present, new number present and 11 characters,
		// then new-number code present and matching the stored captcha.
		case R.id.tv_phone_changes :
			String phone1 = mEditPhone.getText().toString().trim();
			if (TextUtils.isEmpty(mEditVerificationCurrent.getText().toString())) {
				showMsg("请输入原手机验证码!");
				break;
			}
			if (TextUtils.isEmpty(phone1)) {
				showMsg("请输入手机号!");
				break;
			}else if (phone1.length() != 11) {
				showMsg("不正确的手机号码");
				break;
			}
			if (TextUtils.isEmpty(mEditVerification.getText())) {
				showMsg("请输入新手机验证码!");
				break;
			}else  {
				// Both sides are upper-cased, so a typed "a1B2" matches a stored "A1b2". Before
				// any captcha is received, captcha is "", which no non-empty input matches.
				if(!(mEditVerification.getText().toString().toUpperCase().equals(captcha.toUpperCase()))){
					Toast.makeText(ModificationMyMsg.this, "新手机的验证码错误，请重新输入！", 1000).show();
					break;
				}
			}
			// showPsdDialog only forwards to modifMObile, so the submit happens right away.
			showPsdDialog();
			
			break;
		// Password case: the old password must be non-empty, both new fields non-empty and equal;
		// otherwise it only shows a toast.
		case R.id.tv_psd_changes :
			if (TextUtils.isEmpty(mEditOldPassword.getText())) {
				showMsg("请输入当前密码");
				break;
			} else if (TextUtils.isEmpty(mEditNewPassword1.getText()) || TextUtils.isEmpty(mEditNewPassword2.getText())) {
				showMsg("请输入新密码");

			}else if (mEditNewPassword1.getText().toString().equals(mEditNewPassword2.getText().toString())) {
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("operate", "PUT");
						param.put("request_content", "modify_customer_password");
						param.put("usercode", MyApplication.getInstance().getUsercode());
						param.put("password_old", mEditOldPassword.getText().toString());
						param.put("password_new", mEditNewPassword1.getText().toString());
						param.put("customer_id", MyApplication.getInstance().getCustomId());
						param.put("sign", StringUtil.getSignString(param, MyApplication.getInstance().getCustomId()));

						String resultStr = URLClientUtil.AccessWebUtil(param,
								Constant.CustomersUrl + "/" + MyApplication.getInstance().getCustomId());
						return resultStr;
					}

					@Override
					protected void onPostExecute(String resultStr) {
						System.out.println("resultStr======="+resultStr);
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								Toast.makeText(ModificationMyMsg.this, "修改成功!", 1000).show();
								finish();
							} else if(code.equals("90000")) {
								Toast.makeText(ModificationMyMsg.this, "原密码不正确!", 1000).show();
							}else if (code.equals("90002")) {
								startActivity(new Intent(ModificationMyMsg.this, LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}

						} catch (Exception e) {
							e.printStackTrace();
							showMsg("请求失败，请稍后重试");
						}
						
					}
				}.execute();
			}else {
				Toast.makeText(ModificationMyMsg.this, "新密码输入不一致!", 1000).show();
			}
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * matches() needs the whole string to be digits; with "*" the empty string also counts as
	 * numeric.
	 */
	public static boolean isNumeric(String str){
	    Pattern pattern = Pattern.compile("[0-9]*");
	    return pattern.matcher(str).matches();   
	} 
	public void showPsdDialog() {
		
		modifMObile();
	}

	/**
	 * Ticks come from timer threads but views can only change on the main thread, so tasks post
	 * message codes here. 0 and 1 drive the new-number button; 2 and 3 drive the current-number
	 * one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mTextVerification.setClickable(false);
				// Post-decrement shows the value before lowering it. Starting at 120, the ticks
				// show 120 down to 1; the next tick sees 0 and sends the reset message.
				mTextVerification.setText((countdown--)+""); 
				mTextVerification.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
				break;
			case 1:
				// A cancelled Timer cannot be rescheduled, so both it and its task are nulled and
				// doCountdown builds fresh ones next time.
				timer.cancel();
				timer = null;
				timerTask = null;
				mTextVerification.setClickable(true);
				mTextVerification.setText("获取验证码");  
				mTextVerification.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn2_selector)) ;
				countdown = 120;
				break;
			case 2:
				mTextVerificationCurrent.setClickable(false);
				mTextVerificationCurrent.setText((countdown_current--)+""); 
				mTextVerificationCurrent.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
				break;
			case 3:
				timerCurrent.cancel();
				timerCurrent = null;
				timerTaskCurrent = null;
				mTextVerificationCurrent.setClickable(true);
				mTextVerificationCurrent.setText("获取验证码");  
				mTextVerificationCurrent.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn2_selector)) ;
				countdown_current = 120;
				break;
			}
		};
	};
	@Override
	public void keepCity(View v) {
		
		
	}
	@Override
	public void dialog_ok(View v, String psd, final MyListDialog dialog) {
	}
	@Override
	public void switchingCity(View v) {
	}

	/**
	 * Short toast on the activity context, used for most feedback in this class.
	 */
	private void showMsg(String msg) {
		Toast.makeText(ModificationMyMsg.this, msg, Toast.LENGTH_SHORT).show();
	}

	//修改号码
	private void modifMObile() {
		String phone = mEditPhone.getText().toString().trim();
		if(!mNewPhone.equals(phone)){
			showMsg("验证码对应的手机号不一致，请重新获得验证码");
		}else{
		new AsyncTask<Void, Void, String>() {
			// Shown in onPreExecute and dismissed on both the normal and the exception path of
			// onPostExecute.
			LoadingDialog loadingDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog=new LoadingDialog(ModificationMyMsg.this, R.style.dialogNeed, "提交中...");
				loadingDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "PUT");
				param.put("request_content", "modify_customer_mobile");
				param.put("usercode", MyApplication.getInstance().getUsercode());
				param.put("mobile", mEditPhone.getText().toString());
				param.put("customer_id", MyApplication.getInstance().getCustomId());
				// The captcha sent is the current-number code. The new-number code was only
				// compared locally against captcha.
				param.put("captcha", mEditVerificationCurrent.getText().toString());
				param.put("sign", StringUtil.getSignString(param, MyApplication.getInstance().getCustomId()));
				
				String resultStr = URLClientUtil.AccessWebUtil(param,
						Constant.CustomersUrl + "/" + MyApplication.getInstance().getCustomId());
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						Toast.makeText(ModificationMyMsg.this, "修改成功!", 1000).show();
						// When the caller passed fromFlag, the new number goes back as the "phone"
						// extra with RESULT_OK before finishing.
						if(!TextUtils.isEmpty(fromFlag)){
							Intent intent=new Intent();
							intent.putExtra("phone", mEditPhone.getText().toString().trim());
							// Updates the cached customer info so other screens reading
							// getCoustomerInfo see the new number.
							MyApplication.getInstance().getCoustomerInfo().setMobile(mEditPhone.getText().toString().trim());
							setResult(RESULT_OK,intent);
							
							finish();
						}else{
							MyApplication.getInstance().getCoustomerInfo().setMobile(mEditPhone.getText().toString().trim());
							finish();
						}
					} else if (code.equals("90002")) {
						startActivity(new Intent(ModificationMyMsg.this, LoginActivity.class));
					} else {
							showMsg(jsonObject.getString("message"));
					}
					// Reached after every code, including "90002", where LoginActivity is started
					// but this screen is not finished.
					loadingDialog.dismiss();
				} catch (Exception e) {
					loadingDialog.dismiss();
					showMsg("请求失败，请稍后重试");
					e.printStackTrace();
				}
				
			}
		}.execute();
		}
	}
	/**
	 * Requests a captcha for the account's current number through xUtils HttpUtils as a POST body,
	 * with use_type "1" and the customer id sent as user_id.
	 */
	private void getVerifyCode() {

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_current_mobile_captcha"));
		valuePairs.add(new BasicNameValuePair("use_type", "1"));
		valuePairs.add(new BasicNameValuePair("user_id",MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		
		// The signature is computed over the pairs already in the list and added as a separate
		// body parameter, so it does not sign itself.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CommonsUrl, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 重置原手机验证码的倒计时
				handler.sendEmptyMessage(3);
				showMsg("请检查网络");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("----------------get current verifycode", arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String code = jsonObject.getString("code");
					// Throws if "message" is absent, which sends the response to the catch below
					// even when code is "0".
					jsonObject.getString("message");
					if (code.equals("0")) {
						showMsg("已发送");
					} else if (code.equals("90002")) {
						startActivity(new Intent(ModificationMyMsg.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					showMsg("验证码请求失败，请稍后重试");
					handler.sendEmptyMessage(3);
				}

			}
		});
	}

	/**
	 * Starts the per-second ticks for the new-number button unless a task is already scheduled.
	 * Timer(true) runs on a daemon thread.
	 */
	private void doCountdown() {
		if (timerTask != null) {
			return;
		}
		if (timer == null) { 
			timer = new Timer(true);
		}
		if (timerTask == null) {
			timerTask = new TimerTask() { 
				public void run() {
					if (countdown > 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			};
		}

		// A delay of 0 makes the first tick immediate, so the button shows 120 at once, and then
		// one tick follows every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Same pattern as doCountdown, but for the current-number button, using messages 2 and 3 with
	 * countdown_current.
	 */
	private void doCountdownCurrent() {
		if (timerTaskCurrent != null) {
			return;
		}
		if (timerCurrent == null) { 
			timerCurrent = new Timer(true);
		}
		if (timerTaskCurrent == null) {
			timerTaskCurrent = new TimerTask() { 
				public void run() {
					if (countdown_current > 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			};
		}

		timerCurrent.schedule(timerTaskCurrent, 0, 1000);
	}
}
