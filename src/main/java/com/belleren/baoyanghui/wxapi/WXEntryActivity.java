/*
 * Handles the result of a WeChat sign-in. onCreate passes the launching intent to the WeChat API,
 * which calls back onResp. On success, the response carries an authorization code that
 * weixin_login posts to the app server. The server reply decides between sending the user to
 * BindMobileActivity and completing login at once. The reply's resultData is kept in a field
 * because onActivityResult reads it again after the phone-binding screen returns. Completing login
 * saves the ids through saveToApp, starts the chat login and push binding, and closes the
 * activity.
 */
package com.belleren.baoyanghui.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CartEntity;
import com.belleren.baoyanghui.ui.BindMobileActivity;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler
{

	private IWXAPI api;
	/**
	 * Set only by a successful server reply in weixin_login; onActivityResult relies on it having
	 * been filled there first.
	 */
	JSONObject resultData;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        //通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, Constant.wxAppId);
        // Dispatches the intent WeChat launched this activity with to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
        int result = 0;
		// Every branch except success shows a message and closes. Success keeps the activity open
		// until the server call finishes.
		switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast treats the response as the reply to an auth request; its code is sent
                // to the server to finish the login.
                String code = ((SendAuth.Resp) resp).code;
                weixin_login(code);
                break;
            default:
                result = R.string.errcode_unknown;
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
		}
	}

    /**
     * Posts the code with user_type 0 plus a sign computed by StringUtil.getSignString over the
     * same pairs. The pair list must therefore be complete before signing.
     */
    private void weixin_login(final String code) {

        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content", "weixin_login"));
        valuePairs.add(new BasicNameValuePair("code", code));
        valuePairs.add(new BasicNameValuePair("user_type", "0"));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.WeixinBindingsUrl,params, new RequestCallBack<String>() {
            // Created in onStart and dismissed in the completion paths, so the dialog exists
            // before onSuccess or onFailure runs.
            LoadingDialog myDialog;


            @Override
            public void onStart() {
                super.onStart();
                myDialog = new LoadingDialog(WXEntryActivity.this,R.style.dialogNeed,"加载中...");
                myDialog.show();
            }

            @Override
            public void onFailure(HttpException error, String s) {
                // On network failure the activity stays open after the dialog closes.
                showMsg("网络未连接");
                myDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Server code "0" means success. Any other code shows the server's message and
                    // leaves the activity open.
                    if (code.equals("0")) {
                        resultData = jsonObject.getJSONObject("resultData");
                        // 是否需要绑定 isNeedBinding, 1.需要绑定
                        int isNeedBinding = resultData.getInt("isNeedBinding");
                        // When isNeedBinding is 1, the unionid is passed to the binding screen and
                        // this activity closes without saving any login state.
                        if (isNeedBinding == 1) { // 需要绑定
                            String unionid = resultData.getString("unionid");
                            Intent intent = new Intent(WXEntryActivity.this, BindMobileActivity.class);
                            intent.putExtra("unionid", unionid);
                            startActivity(intent);
                            finish();

                        } else { // 不需要绑定
                            String customerId = resultData.getString("customerId");
                            String usercode = resultData.getString("usercode");
                            String userId = resultData.getString("userId");
                            String customerMobile = resultData.getString("customerMobile");

                            // A known customer without a phone number must bind one first, using
                            // request code 100. The early return keeps the activity alive for the
                            // result and skips the dismiss at the end; onActivityResult then
                            // finishes the login from resultData.
                            if (TextUtils.isEmpty(customerMobile)) {
                                Intent intent = new Intent(WXEntryActivity.this, BindMobileActivity.class);
                                intent.putExtra("customerId", customerId);
                                intent.putExtra("userCode",usercode);
                                startActivityForResult(intent, 100);
                                myDialog.dismiss();
                                return;
                            }

                            /**
                             * 返回购物车信息
                             */
                            int itemCount = 0;
                            // A missing itemCount leaves 0. A missing cartNo skips setting the
                            // cart, so MyApplication keeps whatever cart entity it had.
                            try {
                                itemCount = resultData.getInt("itemCount");
                            } catch (Exception e) {

                            }
                            try {
                                String cartNo = resultData.getString("cartNo");
                                CartEntity cartEntity = new CartEntity(customerId, cartNo, itemCount);
                                MyApplication.getInstance().setCartEntity(cartEntity);
                            } catch (Exception e) {

                            }
                            // Missing chat fields fall back to empty strings, which saveToApp
                            // treats as absent.
                            String chatPassword = "";
                            try {
                                chatPassword = resultData.getString("easemobPassword");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String chatToken = "";
                            try {
                                chatToken = resultData.getString("accessToken");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Login state is saved first; then chat login and push binding start,
                            // and the activity closes.
                            saveToApp(userId,customerId,usercode,chatPassword,chatToken);
                            new LoginChatTask(WXEntryActivity.this).chatServiceLogin(false);
                            Utils.bindBaiduPush(WXEntryActivity.this, null, null, null);
                            finish();
                        }
                    } else {

                        showMsg(message);
                    }
                } catch (Exception e) {

                    // Any parsing failure, including a missing required field such as customerId,
                    // shows the unknown-error text and closes the activity.
                    Log.d("-------------",e.toString());
                    showMsg(getString(R.string.errcode_unknown));
                    finish();
                }

                // Reached on every path of onSuccess except the early return, including after
                // finish.
                myDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code. Only a binding screen that returns 100
        // completes the login here; other results leave the activity open.
        if (resultCode == 100) {
            String customerId = "";
            String usercode = "";
            String userId = "";

            // All five reads share one try, so a missing field stops the reads after it. For
            // example, a missing cartNo keeps the ids already read but sets no cart, while a
            // missing customerId leaves all three ids empty.
            try {
                customerId = resultData.getString("customerId");
                usercode = resultData.getString("usercode");
                userId = resultData.getString("userId");
                String cartNo = resultData.getString("cartNo");
                int itemCount = resultData.getInt("itemCount");
                CartEntity cartEntity = new CartEntity(customerId, cartNo, itemCount);
                MyApplication.getInstance().setCartEntity(cartEntity);
            } catch (Exception e) {
            }

            String chatPassword = "";
            try {
                chatPassword = resultData.getString("easemobPassword");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String chatToken = "";
            try {
                chatToken = resultData.getString("accessToken");
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveToApp(userId,customerId,usercode,chatPassword,chatToken);
            new LoginChatTask(WXEntryActivity.this).chatServiceLogin(false);
            Utils.bindBaiduPush(WXEntryActivity.this, null, null, null);
            finish();
        }

    }

    /**
     * Writes the ids to the MyApplication singleton and stores customer_id and usercode in the
     * loginConfig preferences. userId is kept in memory only, and each key is committed in its own
     * synchronous edit.
     */
    private void saveToApp(String userId,String customId,String usercode,String chatPassword,String chatToken){

        SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, MODE_PRIVATE);
        MyApplication.getInstance().setCustomId(customId);
        MyApplication.getInstance().setUsercode(usercode);
        MyApplication.getInstance().setUserId(userId);
        preferences.edit().putString("customer_id",customId).commit();
        preferences.edit().putString("usercode",usercode).commit();

        // Chat settings change only when a password is present. The chat user id is "c" plus the
        // customer id (for example, 123 gives c123), and the chat-login flag is reset to "false".
        if(!TextUtils.isEmpty(chatPassword)){

            MyApplication.getInstance().setChatPassword(chatPassword);
            MyApplication.getInstance().setChatUserID("c"+ customId);
            MyApplication.getInstance().setIsLoginChatServie("false");
        }

        // An empty token leaves any token already held by MyApplication unchanged.
        if (!TextUtils.isEmpty(chatToken)) {
            MyApplication.getInstance().setToken(chatToken);
        }


    }

    private void showMsg(String message){
        Toast.makeText(WXEntryActivity.this, message, Toast.LENGTH_SHORT)
                .show();
    }
}
