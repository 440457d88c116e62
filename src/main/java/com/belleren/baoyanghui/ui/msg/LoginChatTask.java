/*
 * Logs the signed-in app user into the Easemob chat service, loads the contact list and can then
 * open a chat screen. chatServiceLogin reads the stored chat credentials from MyApplication and
 * runs doLogin on the UI thread. After a successful login, doLogin reads the contact names, groups
 * them by their c/m/t prefix and either builds entries locally or asks the backend for nicknames
 * and icons through getUserIconName. Both paths end in initContact, which stores the contacts in
 * memory and in UserDao and then calls toActivity. setChatAccount and register form a separate
 * path that sends a chat password to the backend, creates the chat account and then logs in.
 * setConfig and setMsgContent must be called before the login finishes for toActivity to see their
 * values.
 */
package com.belleren.baoyanghui.ui.msg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.JsonUtil;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.util.StringUtil;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginChatTask {

	/**
	 * Nearly every method uses this for toasts, dialogs, runOnUiThread and startActivity, so only
	 * instances built with the Activity constructor can run them.
	 */
	Activity mContext;// 抽象化上下文

	/**
	 * Created only when doLogin runs with isSkip true; toActivity checks it for null and for
	 * isShowing before dismissing it.
	 */
	ProgressDialog pd;// 等待框

	String chatUserID;// 要进行注册的用户ID

	String chatPassword;// 要进行注册的用户的密码

	/**
	 * Holds the users parsed from the last successful get_user_icon_names response.
	 */
	List<User> allUser;

	/**
	 * The file and its length are forwarded to ChatActivity only when the file is non-null.
	 */
	File audioFile;
	int audioLength;

	// 要跳至的Activity所需数据
	String togo;
	/**
	 * togo is split on '#', and parts 1, 2 and 3 become userId, nick and headIcon. For example,
	 * "x#42#Tom#a.png" gives userId 42, nick Tom and headIcon a.png. An empty togo sends the user
	 * to MainActivity instead.
	 */
	String mContent;

	// 布尔类型数据用来判断进度条是否应该展示
	private boolean progressShow;

	/**
	 * Counts silent (isSkip false) login attempts. onError retries while the count is at most 2,
	 * so the first try plus two retries makes three attempts: the count goes 1, 2, then 3, and 3
	 * stops the retries.
	 */
	int loginNum = 0;

	/**
	 * 如果要使用带参构造函数，那么需要先setconfig,再调用chatServiceLogin();
	 * 
	 * @param activity
	 */
	public LoginChatTask(Activity activity) {
		this.mContext = activity;
	}

	public LoginChatTask() {
	}

	/**
	 * isSkip是否跳至其他的Acitivity
	 * 
	 * @param isSkip
	 */
	public void chatServiceLogin(final boolean isSkip) {
		// Proceeds only when both the customer id and the usercode are set; otherwise the call
		// does nothing at all.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())
				&& !TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {

			chatUserID = MyApplication.getInstance().getChatUserID();
			chatPassword = MyApplication.getInstance().getChatPassword();
			// When credentials are missing, only a visible (isSkip) login shows a toast; a silent
			// call simply returns.
			if (TextUtils.isEmpty(chatUserID) || TextUtils.isEmpty(chatPassword)) {
				if (isSkip) {
					Toast.makeText(mContext, "聊天账号和密码为空，请联系客服", 1000).show();
				}
			} else {
				// Posted to the UI thread because, with isSkip, doLogin builds and shows a
				// ProgressDialog.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						doLogin(chatUserID, chatPassword, isSkip);
					}
				});
			}
		}
	}

	/**
	 * 如果调用的是含有参数的构造器，这里就必须获取到Acitivity 传过来的要跳转的信息
	 * 
	 * @param togo
	 */
	public void setConfig(String togo) {
		this.togo = togo;
	}

	/**
	 * Builds eight independent SecureRandom digits as text, such as "04718263", so leading zeros
	 * are kept.
	 */
	public String getRandomPswd() {
		Random rd1 = new SecureRandom();
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			str.append("" + rd1.nextInt(10)); // 产生8随机数各个位数上的随机数
		}

		return str.toString();

	}

	/**
	 * Sends the current chatPassword to the backend, so that field must already be set. Code "0"
	 * moves on to register, "90002" opens LoginActivity, and any other code shows the server
	 * message. JSON errors are swallowed silently.
	 */
	private void setChatAccount(final boolean isSkip) {
		// 第一步设置easeMob账号信息
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "PUT"));
		valuePairs.add(new BasicNameValuePair("request_content", "set_chat_password"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("easemob_password", chatPassword));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature is computed over the five pairs above before it is added, so it does not
		// cover itself.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, MyApplication.getInstance().getCustomId()));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST,
				Constant.CustomerChatAccounts + "/" + MyApplication.getInstance().getCustomId(),
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, "注册失败：网络异常", 1).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							Log.e("LoginChatTask", arg0.result);
							JSONObject jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							if (code.equals("0")) {
								Log.e("LoginChatTask", "设置聊天密码成功");
								register(isSkip);
							} else if (code.equals("90002")) {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							} else {
								Toast.makeText(mContext, jsonObject.getString("message"), 1).show();
							}
						} catch (Exception e) {
						}
					}
				});
	}

	// 经过我们后台服务器注册，这里仅做聊天注册
	public void register(final boolean isSkip) {
		// createAccountOnServer is a blocking network call, so it runs on a new thread. Every
		// toast and doLogin call is posted back to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(chatUserID, chatPassword);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The credentials are saved into MyApplication only after the account
							// was created on the server.
							MyApplication.getInstance().setChatUserID(chatUserID);
							MyApplication.getInstance().setChatPassword(chatPassword);
							doLogin(chatUserID, chatPassword, isSkip);
						}
					});
					Log.e("LoginChatTask", "注册成功:user_name=" + chatUserID);
				} catch (Exception e1) {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							if (e1 != null && e1.getMessage() != null) {
								String errorMsg = e1.getMessage();
								if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
									showMsg("网络异常，请检查网络！");
								} else if (errorMsg.indexOf("conflict") != -1) {
									doLogin(chatUserID, chatPassword, isSkip);
								} else {
									Toast.makeText(mContext, "注册失败: " + e1.getMessage(), 1).show();
								}

							} else {
								Toast.makeText(mContext, "注册失败: 未知异常", 1).show();
							}
						}
					});
				}
			}
		}).start();

	}

	private void showMsg(String msg) {
		Toast.makeText(mContext, msg, 0).show();
	}

	public void doLogin(final String user_name, final String password, final boolean isSkip) {

		// A silent login only counts attempts. A visible login shows a dialog that cannot be
		// dismissed by touching outside it, and cancelling it with back clears progressShow.
		if (!isSkip) {
			loginNum++;
		} else {
			progressShow = true;
			pd = new ProgressDialog(mContext);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage("正在登陆聊天服务器...");
			pd.show();
		}

		EMChatManager.getInstance().login(user_name, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.e("LoginChatTask", "登录成功:user_name=" + user_name);

				// 登陆成功以后设置登录标记
				MyApplication.getInstance().setIsLoginChatServie("true");

				// If the user cancelled the dialog, the method returns right after setting the
				// login flag. Contacts are then neither loaded nor saved, and no navigation
				// happens.
				if (isSkip) {
					if (!progressShow) {
						return;
					}

					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.setMessage("正在获取好友和群聊列表...");
						}
					});
				}

				try {
					List<String> usernames = EMContactManager.getInstance()
							.getContactUserNames();
					EMGroupManager.getInstance().getGroupsFromServer();

					Map<String, User> userlist = new HashMap<String, User>();
					String merchant_ids = "";
					String customer_ids = "";
					String technician_ids = "";
					// For example, "c12", "m7" and "t3" give customer_ids "12,", merchant_ids "7,"
					// and technician_ids "3,". A name with any other prefix is left out of the
					// lookup.
					for (String username : usernames) {
						if (username.startsWith("c")) {
							customer_ids += username.substring(1, username.length()) + ",";
						} else if (username.startsWith("m")) {
							merchant_ids += username.substring(1, username.length()) + ",";
						} else if (username.startsWith("t")) {
							technician_ids += username.substring(1, username.length()) + ",";
						}
					}
					Log.e("LoginChatTask", "获取通讯录：#customer_ids=" + customer_ids + "#merchant_ids=" + merchant_ids + "#technician_ids=" + technician_ids);
					// Only when no name has a c, m or t prefix is each contact built locally, with
					// its username used as nickname.
					if (TextUtils.isEmpty(merchant_ids) && TextUtils.isEmpty(customer_ids)
							&& TextUtils.isEmpty(technician_ids)) {

						for (String username : usernames) {
							User user = new User();
							user.setUsername(username);
							user.setNick(username);
							setUserHearder(username, user);
							userlist.put(username, user);
						}
						initContact(userlist, isSkip);

					} else {

						// Trims the trailing comma, so "12,15," becomes "12,15".
						if (!TextUtils.isEmpty(merchant_ids)) {
							merchant_ids = merchant_ids.substring(0, merchant_ids.length() - 1);
						}

						if (!TextUtils.isEmpty(customer_ids)) {
							customer_ids = customer_ids.substring(0, customer_ids.length() - 1);
						}

						if (!TextUtils.isEmpty(technician_ids)) {
							technician_ids = technician_ids.substring(0, technician_ids.length() - 1);
						}
						// In this branch userlist is still empty, so only the users returned by
						// the backend (plus initContact's two fixed entries) end up stored.
						getUserIconName(merchant_ids, customer_ids, technician_ids, userlist, isSkip);
					}

				} catch (Exception e) {
					// An exception here skips initContact, so no contacts are saved, but the
					// dialog is closed and navigation still follows.
					e.printStackTrace();
					toActivity(isSkip);
				}
				// 更新当前用户的nickname
				try {
					// This runs after contact loading on every successful login. A false result is
					// only logged, and exceptions are swallowed.
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
							MyApplication.getInstance().getCoustomerInfo().getUserId());
					if (!updatenick) {
						EMLog.e("LoginActivity", "update current user nick fail");
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				Log.e("LoginChatTask", "登录失败：" + message + ";user_name=" + user_name);
				if (isSkip) {
					// With a visible login the dialog is closed first. If the user had already
					// cancelled it, there is no retry and no toast.
					pd.dismiss();
					if (!progressShow) {
						return;
					}
				}
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						// A retry is started before the toast is shown, so each failed silent
						// attempt still shows its own failure message.
						if (!isSkip && loginNum <= 2) {
							doLogin(user_name, password, isSkip);
						}
						Toast.makeText(mContext, "聊天服务器登录失败: " + message, 0).show();
					}
				});
			}
		});
	}

	/**
	 * 获取联系人列表
	 */
	public void getContactList() {
		// Uses only local contact names with no backend lookup. It passes isSkip false, so
		// toActivity does nothing afterwards.
		try {
			List<String> usernames = EMContactManager.getInstance().getContactUserNames();
			Map<String, User> userlist = new HashMap<String, User>();
			for (String username : usernames) {
				User user = new User();
				user.setUsername(username);
				user.setNick(username);

				setUserHearder(username, user);
				userlist.put(username, user);
			}
			// 存入内存
			initContact(userlist, false);

		} catch (Exception e) {
			Log.e("LoginChatTask", "获取联系人列表失败", e);
		}

	}

	/**
	 * 内存中初始好友基本信息
	 */
	protected void initContact(Map<String, User> userlist, boolean isSkip) {
		// Adds the fixed keys "item_new_friends" and "item_groups" with empty headers, overwriting
		// any contact under those keys. The list goes to memory, then to the database, and then
		// toActivity runs.
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = "申请与通知";
		newFriends.setNick(strChat);
		newFriends.setHeader("");
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = "群聊";
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		MyApplication.getInstance().setContactList(userlist);

		// 存入db
		UserDao dao = new UserDao(mContext);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		toActivity(isSkip);
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// The header comes from the nickname, or from the username when the nickname is empty. A
		// leading digit gives "#". Otherwise the first character's pinyin target is uppercased to
		// one letter, and anything outside a-z falls back to "#". For example, "张三" gives "Z" and
		// "42" gives "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// Entries keyed "item_new_friends" always get an empty header, whatever their name.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * The request is signed with an empty key. Each returned user is added to userlist under its
	 * username, with icon, nickname and header. Code "90002" opens LoginActivity without calling
	 * toActivity, and any other code navigates without saving contacts.
	 */
	public void getUserIconName(String merchant_ids, String customer_ids, String technician_ids, final Map<String, User> userlist, final boolean isSkip) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_user_icon_names"));
		valuePairs.add(new BasicNameValuePair("merchant_ids", merchant_ids));
		valuePairs.add(new BasicNameValuePair("customer_ids", customer_ids));
		valuePairs.add(new BasicNameValuePair("technician_ids", technician_ids));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.CommonsAccounts, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.d("---------LoginChatTask-----------", jsonObject.toString());
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								allUser = JsonUtil.getUsers(jsonObject);
								for (int i = 0; i < allUser.size(); i++) {
									User user = new User();
									user.setUsername(allUser.get(i).getUsername());
									user.setHeadIcon(allUser.get(i).getHeadIcon());
									user.setNick(allUser.get(i).getNick());
									setUserHearder(allUser.get(i).getUsername(),
											user);
									userlist.put(allUser.get(i).getUsername(), user);
								}
								initContact(userlist, isSkip);
							} else if (code.equals("90002")) {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							} else {
								toActivity(isSkip);
								Log.e("get_user_icon_names", "LoginChatTast-获取联系人头像和昵称：" + jsonObject.getString("message"));
							}
						} catch (Exception e) {
							toActivity(isSkip);
							e.printStackTrace();
							Log.e("get_user_icon_names", "LoginChatTast-获取联系人头像和昵称：请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						toActivity(isSkip);
						Log.e("get_user_icon_names", "网络异常，请稍后重试");
					}
				});
	}

	private void toActivity(boolean isSkip) {
		// Nothing happens unless isSkip is true. The dialog is then dismissed, and an empty togo
		// leads to MainActivity while a set togo leads to ChatActivity.
		if (isSkip && TextUtils.isEmpty(togo)) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContext.startActivity(new Intent(mContext, MainActivity.class));
				}
			});
		} else if (isSkip) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (!TextUtils.isEmpty(togo)) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent chatIntent = new Intent(mContext, ChatActivity.class);
						// A togo with fewer than four '#'-separated parts throws
						// ArrayIndexOutOfBoundsException inside this Runnable.
						chatIntent.putExtra("userId", togo.split("#")[1]);
						chatIntent.putExtra("nick", togo.split("#")[2]);
						chatIntent.putExtra("headIcon", togo.split("#")[3]);
					
						// The content and the audio extras are added only when they were set
						// through setMsgContent.
						if (!TextUtils.isEmpty(mContent)) {
							chatIntent.putExtra("content", mContent);
						}
						if (audioFile != null) {
						chatIntent.putExtra("audioFile", audioFile);
						chatIntent.putExtra("audioFile_length", audioLength);
						}
						mContext.startActivity(chatIntent);
					}
				});
			}
		}
	}

	/**
	 * Must be called before the login path reaches toActivity for the values to be forwarded to
	 * ChatActivity.
	 */
	public void setMsgContent(String content, File file, int length) {
		this.mContent = content;
		audioFile = file;
		audioLength = length;
	}
}
