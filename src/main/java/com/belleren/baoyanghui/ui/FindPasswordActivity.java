/*
 * Lets a user recover a password through either a phone number or a user name, each on its own tab
 * with its own verification-code button and a 120-second countdown. Tapping a code button checks
 * the input, posts a signed captcha request through getVerifyCode and starts a Timer. The Timer's
 * ticks post messages to the main-thread handler, which makes every change to the code buttons.
 * The submit buttons go through doSubmitOfPhone or doSubmitOfEmail into submit, which posts a
 * signed password request and, on success, returns to LoginActivity. An SMS content observer
 * registered in onCreate is pointed at the active tab's code field, and onDestroy removes the
 * observer, timers and queued messages.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.SmsContent;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_find_password)
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.email_find_tab_btn)
    private Button emailFindTab;
    @ViewInject(R.id.phone_find_tab_btn)
    private Button phoneFindTab;
    @ViewInject(R.id.phone_find_layout)
    private LinearLayout phoneFindLayout;
    @ViewInject(R.id.email_find_layout)
    private LinearLayout emailFindLayout;

    @ViewInject(R.id.phone_edit)
    private EditText phoneEdit;
    @ViewInject(R.id.message_verify_edit)
    private EditText messageVerifyEdit;
    @ViewInject(R.id.message_verify_btn)
    private Button phoneVerifyBtn;

    @ViewInject(R.id.user_name_edit)
    private EditText userNameEdit;
    @ViewInject(R.id.email_message_verify_edit)
    private EditText emailMessageVerifyEdit;
    @ViewInject(R.id.email_message_verify_btn)
    private Button emailVerifyBtn;

    /**
     * Seconds left on each code button, starting from 120. Only the handler changes them: tick
     * messages lower them and reset messages set them back to 120.
     */
    private int countdown = 120;
    private int countdown2 = 120;
    /**
     * A timer and its task are null while no countdown runs. The countdown methods create them,
     * and reset messages 1 and 3 set them back to null, so a later countdown builds fresh ones.
     */
    Timer timer;
    Timer timer2;
    TimerTask timerTask;
    TimerTask timerTask2;
    String phone;
    /**
     * Observes the SMS provider; the edit text it is given follows the selected tab.
     */
    private SmsContent smsObserver;

    // 0/1: phone countdown tick/reset, 2/3: email countdown tick/reset
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Keeps the button from being tapped again while the countdown runs.
                    phoneVerifyBtn.setClickable(false);
                    // The post-decrement shows the current value and then lowers it. The first
                    // tick shows "120" and leaves 119, and the 120th shows "1" and leaves 0. The
                    // next tick sees 0 and sends message 1, so the button stays locked for about
                    // 120 seconds.
                    phoneVerifyBtn.setText(countdown-- + "");
                    phoneVerifyBtn.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
                    break;
                case 1:
                    // A cancelled Timer cannot schedule again, so both fields are set to null and
                    // doPhoneCountdown must build a new pair.
                    timer.cancel();
                    timer = null;
                    timerTask = null;
                    phoneVerifyBtn.setClickable(true);
                    phoneVerifyBtn.setText("获取验证码");
                    phoneVerifyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn2_selector));
                    countdown = 120;
                    break;
                case 2:
                    emailVerifyBtn.setClickable(false);
                    // Same post-decrement trace as the phone button, driven by countdown2.
                    emailVerifyBtn.setText(countdown2-- + "");
                    emailVerifyBtn.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
                    break;
                case 3:
                    // Case 3 needs timer2 to be non-null; it is set before any email reset can be
                    // posted.
                    timer2.cancel();
                    timer2 = null;
                    timerTask2 = null;
                    emailVerifyBtn.setClickable(true);
                    emailVerifyBtn.setText("获取验证码");
                    emailVerifyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn2_selector));
                    countdown2 = 120;
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.back_btn)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.phone_submit_btn)
    public void submit_phone(View view) {
        doSubmitOfPhone();
    }

    @OnClick(R.id.email_submit_btn)
    public void submit_email(View view) {
        doSubmitOfEmail();
    }

    /**
     * The phone is checked as on the code button. The captcha may be empty, in which case submit
     * leaves it out, and user_id is passed empty so it is never sent.
     */
    private void doSubmitOfPhone() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showMsg("手机号码未填写");
            return;
        }
        // Only the length is checked, not whether the characters are digits: a 10-character entry
        // is rejected, while any 11 characters pass.
        if (phone.length() != 11) {
            showMsg("不正确的手机号码");
            return;
        }

        String msgVerify = messageVerifyEdit.getText().toString();

        submit(phone, msgVerify, "");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SMS observer and cancels both timers so no more ticks are queued once
        // the activity is gone.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        // Passing null removes every pending tick or reset message, so none of them can touch the
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only the user name is required. An empty captcha is dropped by submit and the mobile
     * parameter is never sent.
     */
    private void doSubmitOfEmail() {
        String userid = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userid)) {
            showMsg("用户名未填写");
            return;
        }
        String msgVerify = emailMessageVerifyEdit.getText().toString();
        submit("", msgVerify, userid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which uses the injected fields.
        ViewUtils.inject(this);
        initView();
        registerContentObservers();
    }

    private void registerContentObservers() {
        // The observer starts out bound to the phone code field; onClick changes that binding when
        // the tab changes.
        smsObserver = new SmsContent(this,new Handler(), messageVerifyEdit);
        // Passing true also reports changes under child URIs of the SMS provider.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    private void initView() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("找回密码");
        emailFindTab.setOnClickListener(this);
        phoneFindTab.setOnClickListener(this);
        phoneVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showMsg("手机号码未填写");
                    return;
                }
                if (phone.length() != 11) {
                    showMsg("不正确的手机号码");
                    return;
                }

                // HttpUtils.send returns at once and calls back later, so doPhoneCountdown creates
                // the timer before any reset message from the callback can arrive. Message 1
                // relies on that timer being there.
                getVerifyCode(phone, "");
                doPhoneCountdown();
            }
        });
        emailVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = userNameEdit.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    showMsg("用户名未填写");
                    return;
                }

                // Passing the name as the second argument selects the email captcha request.
                getVerifyCode("", userName);
                doEmailCountdown();
            }
        });

    }

    /**
     * Builds the password request. Empty arguments are left out, so the email path sends operate,
     * request_content, user_id, user_type and the captcha only if one was typed.
     */
    private void submit(String mobile, String captcha, String user_id) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_password"));
        if (!TextUtils.isEmpty(mobile)) {
            valuePairs.add(new BasicNameValuePair("mobile", mobile));
        }
        if (!TextUtils.isEmpty(captcha)) {
            valuePairs.add(new BasicNameValuePair("captcha", captcha));
        }
        if (!TextUtils.isEmpty(user_id)) {
            valuePairs.add(new BasicNameValuePair("user_id", user_id));
        }
        valuePairs.add(new BasicNameValuePair("user_type", "0"));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature is computed over the pairs collected so far and added after them. Any pair
        // added after this line would not be covered by the signature.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CommonsUrl, params, new RequestCallBack<String>() {
            // Created in onStart and dismissed on every outcome, including a parse failure.
            LoadingDialog myDialog;
            @Override
            public void onStart() {
                super.onStart();
                myDialog = new LoadingDialog(FindPasswordActivity.this, R.style.dialogNeed, "提交中...");
                myDialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showMsg("网络未连接");
                myDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------find password", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws when a key is missing, even for "message" on a code-0
                    // reply. That sends control to the catch block and its generic failure toast.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Code "0" shows the success toast, opens LoginActivity and finishes this
                    // screen.
                    if (code.equals("0")) {
                        showMsg("您的新密码已经通过短信发送给您，请您耐心等待，若无法收到请联系４００－１２３４－５６７");
                        startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
                        finish();
                    } else if (code.equals("90002")) {
                        // Code 90002 opens LoginActivity but does not finish, so this screen stays
                        // on the back stack.
                        startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                    myDialog.dismiss();
                } catch (Exception e) {
                    showMsg("请求失败，请稍后重试");
                    myDialog.dismiss();
                }
            }

        });
    }

    /**
     * Callers pass exactly one non-empty argument. That argument picks both the request_content
     * value and whether mobile or user_id is sent.
     */
    private void getVerifyCode(final String phone,final String userName) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        if (!TextUtils.isEmpty(phone)) {
            valuePairs.add(new BasicNameValuePair("request_content", "get_mobile_captcha_for_modify"));
            valuePairs.add(new BasicNameValuePair("mobile", phone));
        }
        if(!TextUtils.isEmpty(userName)){
            valuePairs.add(new BasicNameValuePair("request_content", "get_email_captcha_for_modify"));
            valuePairs.add(new BasicNameValuePair("user_id", userName));
        }
        // The signature covers the pairs added up to this point, as in submit.
        valuePairs.add(new BasicNameValuePair("user_type", "0"));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();

        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CommonsUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // An empty phone means the request came from the email button, so reset message 3
                // unlocks that button instead of the phone one.
                if (!TextUtils.isEmpty(phone)) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(3);
                }
                showMsg("请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------get verifycode", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("0")) {
                        // On success the countdown keeps running until it reaches zero.
                        showMsg("已发送");
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
                    } else {
                        // On a server error the matching button is unlocked at once so the user
                        // can ask again.
                        showMsg(jsonObject.getString("message"));
                        if (!TextUtils.isEmpty(phone)) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                } catch (Exception e) {
                    Log.d("-----", e.toString());
                    // An unparsable reply also unlocks the button, but no toast is shown.
                    if (!TextUtils.isEmpty(phone)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            }

        });
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first tick runs with no delay and later ones come every 1000 ms on the Timer's daemon
     * thread. The task only reads countdown and posts messages, and the handler does the
     * decrement.
     */
    private void doPhoneCountdown() {
        // A task that is already live is not scheduled again (a second tap before the first tick
        // would otherwise schedule it twice, which throws).
        if (timer == null) {
            timer = new Timer(true);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (countdown > 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
    }
    /**
     * Email version of doPhoneCountdown, using timer2, timerTask2, countdown2 and messages 2 and
     * 3.
     */
    private void doEmailCountdown() {
        if (timer2 == null) {
            timer2 = new Timer(true);
        }
        if (timerTask2 == null) {
            timerTask2 = new TimerTask() {
                @Override
                public void run() {
                    if (countdown2 > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            };
            timer2.schedule(timerTask2, 0, 1000);
        }
    }

    /**
     * Handles the two tab buttons. It swaps their pressed drawables and text colours, shows one
     * form and hides the other.
     */
    @Override
    public void onClick(View v) {
        if (v == phoneFindTab) {
            phoneFindTab.setBackgroundResource(R.drawable.mycoupon_tab_left_btn_pressed);
            emailFindTab.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
            phoneFindTab.setTextColor(getResources().getColor(R.color.white));
            emailFindTab.setTextColor(getResources().getColor(R.color.bg_main_color));
            phoneFindLayout.setVisibility(View.VISIBLE);
            emailFindLayout.setVisibility(View.GONE);
            // Moves the SMS observer's target field to the tab now shown.
            smsObserver.setEditText(messageVerifyEdit);
        } else if (v == emailFindTab) {
            phoneFindTab.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
            emailFindTab.setBackgroundResource(R.drawable.mycoupon_tab_right_btn_pressed);
            emailFindTab.setTextColor(getResources().getColor(R.color.white));
            phoneFindTab.setTextColor(getResources().getColor(R.color.bg_main_color));
            phoneFindLayout.setVisibility(View.GONE);
            emailFindLayout.setVisibility(View.VISIBLE);
            smsObserver.setEditText(emailMessageVerifyEdit);
        }
    }
}
