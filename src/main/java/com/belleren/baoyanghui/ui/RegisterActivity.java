/*
 * Collects a phone number, an SMS verification code, a password typed twice and an agreement tick,
 * and registers the account with the server. Tapping the verify button checks the number, stores
 * it in mPhone, requests a code and starts a 120-second countdown. A Timer drives the countdown by
 * posting messages to the main-thread handler, and the code the server returns is kept in captcha.
 * doRegister compares the typed code with captcha and the current number with mPhone before
 * sending a signed POST. On success it hands the mobile and password back to the caller through
 * setResult, and an SMS content observer stays registered from onCreate until onDestroy.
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
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.SmsContent;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {


    @ViewInject(R.id.phone_edit)
    private EditText phoneEdit;
    @ViewInject(R.id.message_verify_edit)
    private EditText messageVerifyEdit;
    @ViewInject(R.id.psw_edit)
    private EditText pswEdit;
    @ViewInject(R.id.agin_psw_edit)
    private EditText aginPswEdit;

    @ViewInject(R.id.read_check)
    private CheckBox readCheck;

    @ViewInject(R.id.message_verify_btn)
    private Button verifyBtn;

    Timer timer;
    TimerTask timerTask;

    /**
     * Seconds shown on the verify button; the handler displays the value and then decrements it,
     * and resets it to 120 when the countdown ends.
     */
    private int countdown = 120;

    /**
     * Created as a field, so it belongs to the main thread's looper and lets the timer thread
     * update the button. Message 0 is one tick: it disables the button and shows the count before
     * decrementing, so starting from 120 the button reads 120, 119 … 1. Message 1 ends the
     * countdown: it cancels and drops the timer and task so doCountdown builds new ones next time,
     * restores the button and resets countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    verifyBtn.setClickable(false);
                    verifyBtn.setText(countdown-- + "");
                    verifyBtn.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
                    break;
                case 1:
                    timer.cancel();
                    timer = null;
                    timerTask = null;
                    verifyBtn.setClickable(true);
                    verifyBtn.setText("获取验证码");
                    verifyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn2_selector));
                    countdown = 120;
                    break;
            }
        }

    };
    /**
     * Replaced by the code from the server when a code request succeeds. Its initial value is
     * seven characters long, so the six-character check in doRegister cannot pass until a code has
     * been received.
     */
    String captcha = "captcha";
    /**
     * Phone number captured when the verify button was last tapped; doRegister requires the phone
     * field to still hold this value.
     */
    String mPhone;
    private SmsContent smsContent;


    @OnClick(R.id.back_btn)
    public void back(View view) {
        finish();
    }
    @OnClick(R.id.xieyi_ll)
    public void xieyi(View view) {
        startActivity(new Intent(this, ProtocolActivity.class));
    }
    @OnClick(R.id.message_verify_btn)
    public void getMessage(View view) {

    }

    @OnClick(R.id.register_btn)
    public void register(View view) {
        doRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView and registerContentObservers, which both use injected
        // views such as verifyBtn and messageVerifyEdit.
        ViewUtils.inject(this);
        initView();
        registerContentObservers();
    }

    @Override
    protected void onDestroy() {
        // The observer registered in onCreate is removed here; otherwise the content resolver
        // would keep a reference to this destroyed activity.
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
            smsContent = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        // Drops any tick or reset messages still queued, so they are not handled against the views
        // of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void registerContentObservers() {
        // Watches the SMS provider URI and all of its descendants. The observer is given the
        // verification-code field and its own handler, and is kept in smsContent so that onDestroy
        // can unregister it.
        smsContent = new SmsContent(this, new Handler(), messageVerifyEdit);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    private void initView() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("注册");

        // An invalid number only shows a toast. A valid one is stored in mPhone, sent for a code,
        // and starts the countdown immediately, before any reply arrives; failed replies later
        // send message 1 to stop it.
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhone = phoneEdit.getText().toString();
                if (!isMobile(phoneEdit.getText().toString())) {
                    showMsg("请输入正确的手机号码");
                } else {
                    getVerifyCode(mPhone);
                    doCountdown();                }

            }
        });

    }
    /**
     * Accepts only exactly eleven digits starting with 1, because matches() must cover the whole
     * input: "1" followed by ten digits passes, while ten digits or any letter fails. Empty or
     * null input returns false without compiling the pattern.
     */
    private boolean isMobile(String phone) {
        boolean result;
        if (TextUtils.isEmpty(phone)) {
            result = false;
        } else {
            String reg_str = "1\\d{10}";
            Pattern p = Pattern.compile(reg_str);
            Matcher m = p.matcher(phone);
            result = m.matches();
        }
        return result;
    }
    /**
     * Runs its checks in order and reports only the first one that fails. The code must be six
     * characters equal to captcha, ignoring case. Since captcha keeps its seven-character initial
     * value until a code request succeeds, passing that check means the button was tapped and
     * mPhone was set, so the mPhone comparison after it does not meet null. Passwords must be 6 to
     * 16 characters and must equal the confirmation.
     */
    private void doRegister() {
        String msgVerify = messageVerifyEdit.getText().toString().trim();
        String password = pswEdit.getText().toString();
        String aginPassword = aginPswEdit.getText().toString();
        if (!isMobile(phoneEdit.getText().toString())) {
            showMsg("请请输入正确的手机号码");
        } else if (TextUtils.isEmpty(msgVerify) || msgVerify.length()!=6|| !captcha.equalsIgnoreCase(msgVerify)) {
            showMsg("请填写6位正确验证码");
        }else if (!mPhone.equals(phoneEdit.getText().toString())){
            showMsg("验证码对应的手机号不一致，请重新获得验证码");
        }else if (TextUtils.isEmpty(password)) {
            showMsg("密码未填写");
        } else if (password.length() < 6 || password.length() > 16) {
            showMsg("密码长度须6-16位");
        } else if (TextUtils.isEmpty(aginPassword)) {
            showMsg("确认密码未填写");
        } else if (!password.equals(aginPassword)) {
            showMsg("密码和确认密码不一致");
        } else if (!readCheck.isChecked()) {
            showMsg("请阅读并同意注册协议");
        } else {
            // mPhone equals the phone field's text at this point, as checked above; the city and
            // region arguments are passed as single spaces.
            register(password, mPhone,  " "," ");
        }
    }
    /**
     * Returns true only when the whole name consists of word characters, hyphens, full-width
     * hyphen, underscore, digits and Latin letters, or CJK ideographs. Its weighted length from
     * getStrLength must also be between 4 and 20 inclusive.
     */
    public boolean validateUserName(String userName) {
        String SPECIAL = "^[\\w\\-\uFF0D\uFF3F[\uFF10-\uFF19]\u4E00-\u9FA5\uFF21-\uFF3A\uFF41-\uFF5A]+$";
        boolean rs = matcher(SPECIAL, userName);
        if (rs) {
            int strLenth = getStrLength(userName);
            if (strLenth < 4 || strLenth > 20) {
                rs = false;
            }
        }
        return rs;
    }
    /**
     * 计算字符串长度，中文等全角字符按两个字符计算
     */
    public int getStrLength(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        // Each character in the range U+0391 to U+FFE5 adds 2 and any other adds 1; two Latin
        // letters followed by one CJK ideograph give 1 + 1 + 2 = 4, the smallest length
        // validateUserName accepts.
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 匹配string字符串
     */
    private boolean matcher(String reg, String string) {
        // The pattern is compiled again on every call and must match the entire string, not just
        // part of it.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * Body fields are collected in valuePairs, and the signature is computed over them before the
     * sign field is added, so it does not cover itself. Latitude and longitude fall back to "0"
     * when reading the application's location throws. The finally block adds whichever values were
     * settled, so both fields are always present.
     */
    private void register(final String password, final String mPhone, String city, String region_id) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content", "register"));
        valuePairs.add(new BasicNameValuePair("password", password));
        valuePairs.add(new BasicNameValuePair("mobile", mPhone));

        String latitude = "0";
        String longitude = "0";
        try {
            String tmpLa = MyApplication.getInstance().getLocation().getLatitude() +"";
            String tmpLo = MyApplication.getInstance().getLocation().getLongitude() +"";
            if (!TextUtils.isEmpty(tmpLa) && !TextUtils.isEmpty(tmpLo)) {
                latitude = tmpLa;
                longitude = tmpLo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            valuePairs.add(new BasicNameValuePair("latitude", latitude));
            valuePairs.add(new BasicNameValuePair("longitude", longitude));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        // The callback owns the loading dialog: onStart creates and shows it, and onFailure and
        // every branch of onSuccess dismiss it. Code "0" returns mobile and password with
        // Constant.RegisterSuccessCode and closes this screen; "90002" opens LoginActivity and
        // keeps this screen open; other codes show the server's message. A reply that is not JSON
        // shows a generic failure instead.
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CustomersUrl, params, new RequestCallBack<String>() {
            LoadingDialog myDialog;

            @Override
            public void onStart() {
                super.onStart();
                myDialog = new LoadingDialog(RegisterActivity.this, R.style.dialogNeed, "注册中...");
                myDialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showMsg("网络未连接");
                myDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------register", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // Throws when the reply has no message field, which sends even a code "0"
                    // reply to the generic failure branch.
                    jsonObject.getString("message");
                    if (code.equals("0")) {
                        Intent intent = new Intent();
                        intent.putExtra("customer_mobile",mPhone);
                        intent.putExtra("password",password);
                        setResult(Constant.RegisterSuccessCode, intent);
                        finish();
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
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
     * The mobile sent is read again from the phone field, not taken from the argument; both hold
     * the same text because this runs synchronously inside the click handler.
     */
    private void getVerifyCode(String mPhone) {
        String s = phoneEdit.getText().toString();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_mobile_captcha"));
        valuePairs.add(new BasicNameValuePair("mobile", s));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // Signed the same way as the register request, over the pairs before sign is added.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        // Every outcome other than a successful code sends message 1, which cancels the countdown
        // and re-enables the button so the user can ask again. A success stores the returned
        // captcha for doRegister and leaves the countdown running.
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CommonsUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handler.sendEmptyMessage(1);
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
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        captcha = resultData.getString("captcha");
                        showMsg("已发送");
                    } else {
                        showMsg(message);
                        handler.sendEmptyMessage(1);
                    }


                } catch (Exception e) {
                    showMsg("验证码请求失败，请稍后重试");
                    handler.sendEmptyMessage(1);
                }

            }
        });
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the timer and task only when they are absent, so a call during an active countdown
     * schedules nothing new. The daemon timer fires at once and then every 1000 ms, and its task
     * only posts messages from the timer thread. With countdown at 120, message 1 is posted on the
     * 121st tick, about 120 seconds after the tap.
     */
    private void doCountdown() {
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
            timer.schedule(timerTask, 0, 1000);
        }
    }
}
