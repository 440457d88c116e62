/*
 * Shows the stored friend-invite messages in a list, then fetches display names and avatars for
 * their senders. onCreate reads the invite messages from the invite DAO and gives them to the
 * adapter. It sorts each sender ID into a customer, merchant or technician ID list by its first
 * letter and passes the joined lists to getUserIconName. That method posts the lists to the
 * accounts endpoint. On success it gives the parsed users to the same adapter and refreshes it.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.adapter.NewFriendsMsgAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.JsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewFriendsMsgActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Users returned by the server. It is created empty only when there are invites, and the
	 * parsed response replaces it as a whole.
	 */
	List<User> allUser;
	NewFriendsMsgAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		listView=(ListView) findViewById(R.id.list);
		
		InviteMessgeDao dao=new InviteMessgeDao(this);
		List<InviteMessage> msgs=dao.getMessagesList();
		// The list is shown before the name request returns; onSuccess later passes the users to
		// this same adapter and refreshes it.
		adapter=new NewFriendsMsgAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		//获取用户的昵称和头像url
		if(msgs.size()>0){
			allUser=new ArrayList<User>();
		}
		String merchant_ids="";//店铺id列表
		String customer_ids="";//用户
		String technician_ids="";//技师
	// The first letter of the sender ID picks the list, and the rest of the ID is appended with a
	// trailing comma; senders with any other first letter are skipped. Example: senders c12, m3,
	// c7 give customer_ids "12,7," and merchant_ids "3,".
	for(int j=0;j<msgs.size();j++){
		 if(msgs.get(j).getFrom().startsWith("c")){
			 customer_ids+=msgs.get(j).getFrom().substring(1,msgs.get(j).getFrom().length())+",";
		 }else  if(msgs.get(j).getFrom().startsWith("m")){
			 merchant_ids+=msgs.get(j).getFrom().substring(1,msgs.get(j).getFrom().length())+",";
		 }else  if(msgs.get(j).getFrom().startsWith("t")){
			 technician_ids+=msgs.get(j).getFrom().substring(1,msgs.get(j).getFrom().length())+",";
		 }
	}
	Log.e("申请与通知：###########", "customer_ids="+customer_ids+"######merchant_ids="+merchant_ids);
	// The request is sent only if at least one list is non-empty. Each non-empty list first loses
	// its trailing comma, so the example gives "12,7" and "3", while technician_ids stays empty.
	if(!TextUtils.isEmpty(merchant_ids) || !TextUtils.isEmpty(customer_ids) || !TextUtils.isEmpty(technician_ids)){
		if(!TextUtils.isEmpty(merchant_ids)){
			merchant_ids=merchant_ids.substring(0,merchant_ids.length()-1);
		}
		if(!TextUtils.isEmpty(customer_ids)){
			customer_ids=customer_ids.substring(0,customer_ids.length()-1);
		}
		if(!TextUtils.isEmpty(technician_ids)){
			technician_ids=technician_ids.substring(0,technician_ids.length()-1);
		}
		getUserIconName(merchant_ids,customer_ids,technician_ids);
	}
	//设置新朋友TextView隐藏未读数量
	User user=MyApplication.getInstance().getContactList().get("item_new_friends");
		user.setUnreadMsgCount(0);

	}
	public void back(View view) {
		finish();
	}
	/**
	 * Kept in a field so that either callback, success or failure, can dismiss it.
	 */
	private LoadingDialog myDialog;
	public void getUserIconName(String merchant_ids,String customer_ids,String technician_ids) {
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "初始化聊天列表...");
		myDialog.show();

		// Every field, including empty ID lists, goes into both the POST body and the sign
		// computation. The sign is added afterwards, so it is not part of its own input.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("operate", "GET"));
		list.add(new BasicNameValuePair("request_content", "get_user_icon_names"));
		list.add(new BasicNameValuePair("merchant_ids", merchant_ids));
		list.add(new BasicNameValuePair("customer_ids", customer_ids));
		list.add(new BasicNameValuePair("technician_ids", technician_ids));
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(list);
		String sign = StringUtil.getSignString(list, "");
		requestParams.addBodyParameter("sign", sign);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.CommonsAccounts,
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (myDialog != null && myDialog.isShowing()) {
							myDialog.dismiss();
						}

						try {

							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.d("LoginChatTask",jsonObject.toString());

							String code = jsonObject
									.getString("code");

							// Code "0" replaces allUser with the users parsed by JsonUtil and
							// refreshes the list. Code "90002" opens LoginActivity, and any other
							// code only logs the server's message.
							if (code.equals("0")) {
								allUser = JsonUtil.getUsers(jsonObject);
								adapter.setChatAllUser(allUser);
								adapter.notifyDataSetChanged();
							}else if(code.equals("90002")){
								Intent intent=new Intent(NewFriendsMsgActivity.this, LoginActivity.class);
								startActivity(intent);
							}else{
								Log.e("get_user_icon_names", "NewFriendMsgActivity-获取联系人头像和昵称："+jsonObject.getString("message"));
							}
						} catch (Exception e) {
							// Malformed JSON or a missing code field ends up here and is only
							// logged, so the adapter is left unchanged.
							e.printStackTrace();
							Log.e("get_user_icon_names", "NewFriendMsgActivity-获取联系人头像和昵称：请求失败，请稍后重试");
						}

					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the dialog is closed and the error is only logged;
						// the user sees nothing else.
						if (myDialog != null && myDialog.isShowing()) {
							myDialog.dismiss();
						}
						Log.e("get_user_icon_names", "网络异常，请稍后重试");
					}
		});
	}

}
