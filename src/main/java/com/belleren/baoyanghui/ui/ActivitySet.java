/*
 * Settings screen that shows the app's version name and wires rows for version check, about,
 * feedback and customer-service chat. Feedback does not start a new activity. onClick swaps this
 * activity's content view to the feedback layout, and that layout's back button swaps back and
 * reruns initView to rebind the settings views. While feedback is shown, mTextWatcher caps input
 * at MAX_COUNT units as measured by calculateLength, and mTvText shows the units left.
 * sendFeedBack posts the text in an AsyncTask and returns to the settings layout on success.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.ui.widget.VisionCheck;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
public class ActivitySet extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBack;
	private RelativeLayout mFeedBack, mRating, mVersion, mAbout,mContact;
	private TextView mTvVersion;
	private RelativeLayout rl_contact; //联系客服
	/**
	 * Created in initView and used by toCustomerService to fetch the service account.
	 */
	URLClientUtil clientUtil ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.set_back_ll);
		mFeedBack = (RelativeLayout) findViewById(R.id.rl_feedback);
		mRating = (RelativeLayout) findViewById(R.id.rl_give_rating);
		mVersion = (RelativeLayout) findViewById(R.id.rl_version);
		mAbout = (RelativeLayout) findViewById(R.id.rl_about);
		mContact = (RelativeLayout) findViewById(R.id.rl_contact);
		mTvVersion = (TextView) findViewById(R.id.tv_version);
		//联系客服
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		
		try {
			// If the version lookup throws, the label keeps whatever text the layout gives it.
			mTvVersion.setText("V "+ getVersionName());
		} catch (Exception e) {
		}
		mVersion.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		//联系客服
		rl_contact.setOnClickListener(this);
		
		clientUtil = new URLClientUtil();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_back_ll:
			finish();
			break;
		case R.id.rl_feedback:
			// Replaces the whole screen in place, so the settings views found earlier are no
			// longer shown. The feedback fields are bound here for the watcher and for
			// sendFeedBack.
			setContentView(R.layout.layout_feedback);
			mFeedBackEdit = (EditText) findViewById(R.id.et_feedback);
			mFeedBackEdit.addTextChangedListener(mTextWatcher);
			// Places the cursor at the end of any existing text.
			mFeedBackEdit.setSelection(mFeedBackEdit.length());
			mTvText = (TextView) findViewById(R.id.tv_feedbacak);
			feedBackOncLick();
			break;
		case R.id.rl_version:
			new VisionCheck(this).checkVision(true);
			break;
		case R.id.rl_about:
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case R.id.rl_contact:
			//在线客服
			toCustomerService();
			break;
		default:
			break;
		}
	}
	
	//在线客服
	private void toCustomerService() {
		// Requests the customer-service account, then either opens the chat directly or logs in to
		// the chat service first.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_service_account");
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.CommonsUrl, true, true, new URLClientUtil.InitViewListener() {
			
			@Override
			public void initView(Object... obj) {
				// The callback hands over the parsed reply as its first argument.
				final JSONObject jsonObject=(JSONObject) obj[0];
				try {
					String serviceAccount = jsonObject.getString("serviceAccount");
					jsonObject.getString("accountType");
					String placeName = jsonObject.getString("placeName");
					String iconName = jsonObject.getString("iconName");
					// With no customer id the user is sent to login. With missing chat
					// credentials, or a login flag that is not "true", LoginChatTask logs in
					// first. Otherwise ChatActivity opens at once.
					if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
						if (MyApplication.getInstance().getChatUserID() == null || MyApplication.getInstance().getChatPassword() == null
								|| TextUtils.isEmpty(MyApplication.getInstance().getIsLoginChatServie()) || !"true".equals(MyApplication.getInstance().getIsLoginChatServie())) {
							if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
								LoginChatTask task = new LoginChatTask(ActivitySet.this);
								// Packs the chat target as
								// "chat#m<account>#<placeName>#<iconName>", using the same "m"
								// prefix as the direct path below.
								task.setConfig("chat#" + "m" + serviceAccount + "#" + placeName+"#" + iconName);
								task.chatServiceLogin(true);
							}
						}else {
							Intent chatIntent = new Intent(ActivitySet.this, ChatActivity.class);
							chatIntent.putExtra("headIcon",  iconName);
							chatIntent.putExtra("userId", "m"+serviceAccount);
							chatIntent.putExtra("nick", placeName);
							startActivity(chatIntent);
						}
					}else {
						startActivity(new Intent(ActivitySet.this, LoginActivity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	
	

	
	
	
	/*
	 * 意见反馈
	 */
	private static final int MAX_COUNT = 200;
	/**
	 * Both stay null until the feedback layout is shown. The watcher and setLeftCount rely on them
	 * being set by then.
	 */
	private TextView mTvText = null;
	private EditText mFeedBackEdit = null;

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mFeedBackEdit.getSelectionStart();
			editEnd = mFeedBackEdit.getSelectionEnd();
			// The listener is detached while deleting, so the edits below do not re-enter
			// afterTextChanged. It is re-attached once the text fits.
			mFeedBackEdit.removeTextChangedListener(mTextWatcher);
			// 超过最大长度时从光标处向前删除
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				// Each pass removes the character just before the cursor and moves the recorded
				// cursor back one.
				editStart--;
				editEnd--;
			}
			// Restores the cursor to where the trimming stopped.
			mFeedBackEdit.setSelection(editStart);
			mFeedBackEdit.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	private void setLeftCount() {
		// Shows the units left. For example, 10 Chinese characters count 10 units, so 190 is
		// shown.
		mTvText.setText(String.valueOf((MAX_COUNT - getInputCount())));
	}

	private long getInputCount() {
		return calculateLength(mFeedBackEdit.getText().toString());
	}

	/**
	 * Codes 1 to 126 count half a unit and any other character counts one. So 200 units allow 400
	 * ASCII characters or 200 Chinese ones.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Half units round up: "abc" is 1.5, which gives 2.
		return Math.round(len);
	}

	private void feedBackOncLick() {
		findViewById(R.id.feedback_back_ll).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Goes back to the settings layout; initView must rerun because its view
						// fields still point at the old views.
						setContentView(R.layout.activity_set);
						initView();
					}
				});
		findViewById(R.id.tv_feedback_send).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendFeedBack();
					}
				});
	}

	/**
	 * 发送反馈内容
	 */
	private void sendFeedBack() {
		// 调用后台，发送反馈内容
		if (TextUtils.isEmpty(mFeedBackEdit.getText())) {
			// Blank feedback is rejected before any request is made.
			showMsg("请填写内容");
		} else {
			// 调用服务，发送反馈
			AsyncTask<Void, Void, String> sendFeedBackTask = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					HashMap<String, String> param = new HashMap<String, String>();
					MyApplication.getInstance().getCurrentRegion();
					param.put("operate", "POST");

					param.put("request_content", "add_feedback");
					param.put("feedback", mFeedBackEdit.getText().toString());
					param.put("usercode", MyApplication.getInstance().getUsercode());
					param.put("customer_id", MyApplication.getInstance().getCustomId());
					param.put("sign",
							StringUtil.getSignString(param, ""));

					String resultStr = URLClientUtil.AccessWebUtil(param,
							Constant.FeedBackUrl);
					return resultStr;
				}

				@Override
				protected void onPostExecute(String resultStr) {
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						String code = jsonObject.getString("code");
						jsonObject.getString("message");
						// On "0" the screen returns to settings and is rebound; "90002" opens
						// login.
						if (code.equals("0")) {
							showMsg("反馈成功！");
							setContentView(R.layout.activity_set);
							ActivitySet.this.initView();
						}else if (code.equals("90002")) {
							startActivity(new Intent(ActivitySet.this, LoginActivity.class));
						}else {
							showMsg(jsonObject.getString("message"));
						}

					} catch (Exception e) {
						e.printStackTrace();
						showMsg("反馈失败，请稍后重试");
					}
				}
			};
			sendFeedBackTask.execute();
		}
	}
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取版本名
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Comes from the installed package info. If the package is not found, getPackageInfo
		// throws, and initView ignores the error.
		String version = packInfo.versionName;
		return version;
	}
}
