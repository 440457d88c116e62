/*
 * Holds process-wide session state for the app and sets up image loading and the EMChat SDK when
 * the process starts. onCreate stores the singleton and the shared applicationContext, and the
 * preference-backed accessors below read through that context. Values such as the token, chat user
 * ID, chat password, login flag, app password and cart are cached in fields: they are read lazily
 * from SharedPreferences, and the field is updated only after a commit succeeds. Other state, such
 * as location, default car and region, lives only in memory and is lost when the process ends.
 */
package com.belleren.baoyanghui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.DbOpenHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.PreferenceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.belleren.baoyanghui.entity.CartEntity;
import com.belleren.baoyanghui.entity.CoustomerInfo;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
	/** 是否按了home键 */
	public boolean isHomeKey = false;

	private AMapLocation mLocation;

	private String accessToken;
	/**
	 * Cached chat user ID; null means it has not been read from preferences yet, or nothing is
	 * stored there.
	 */
	private String ChatUserID = null;

	/**
	 * Set first thing in onCreate, so getInstance returns null before that point.
	 */
	private static MyApplication mInstance = null;

	private Bitmap avatar;

	private MyCarInfo mDefaultCar;

	private RegionEntity currentRegion;

	private CartEntity cartEntity;

	private String mGps; 

	private String usercode;

	private String customId;

	private CoustomerInfo customerInfo;

	private RegionEntity cityName;

	private int sex;

	private String userId;

	private String carId;

	private String modelId;

	private String city;
	private String cityId, password;

	private double weight;

	private static final String PREF_ISLOGIN = "chatislogin";

	private static final String PREF_PWD = "chatpassword";

	private String ChatPassword = null;

	/**
	 * Preference key for the chat user ID, read by getChatUserID and written by setChatUserID.
	 */
	public final String PREF_USERNAME = "chatuserid";

	/**
	 * In-memory contact map keyed by user name; getContactList fills it lazily from the local
	 * database.
	 */
	private Map<String, User> contactList;

	/**
	 * Login-state string written under PREF_ISLOGIN; logout sets it to "false" to block
	 * auto-login, or null to clear it.
	 */
	private String isLoginChatService = null;

	/**
	 * Assigned in onCreate only after the process-name check passes, so every preference accessor
	 * that uses it depends on that step.
	 */
	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the early return below, so getInstance works in every process that runs this
		// class.
		mInstance = this;

		initImageLoader();

		// ///////////////////////////////////////////////////////////
		// /////////// 初始化聊天服务器后台代码 //////////////////////
		// ///////////////////////////////////////////////////////////
		int pid = android.os.Process.myPid();
		// Resolves to null for a process whose name is not a package name, such as a separate
		// service process (see getAppName).
		String processAppName = getAppName(pid);

		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 未取到当前进程名时不初始化环信SDK，立即返回
		if (processAppName == null
				|| processAppName.equals("")) {
			// Skips chat SDK setup in that case, so the SDK is initialised once, in the main
			// process only.
			return;
		}
		applicationContext = this;
		// 初始化环信SDK,一定要先调用init()
		EMChat.getInstance().init(applicationContext);
		// debugmode设为false后，关闭sdk的log。
		EMChat.getInstance().setDebugMode(true);
		Log.d("EMChat Demo", "initialize EMChat SDK");
		// 获取到EMChatOptions对象
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 使用好友体系
		options.setUseRoster(true);
		// 不自动接受陌生人的邀请
		options.setAcceptInvitationAlways(false);
		// 设置收到消息是否有新消息通知
		options.setNotifyBySoundAndVibrate(PreferenceUtils.getInstance(
				applicationContext).getSettingMsgNotification());
		// 设置收到消息是否有声音提示
		options.setNoticeBySound(PreferenceUtils.getInstance(
				applicationContext).getSettingMsgSound());
		// 设置收到消息是否震动
		options.setNoticedByVibrate(PreferenceUtils.getInstance(
				applicationContext).getSettingMsgVibrate());
		// 设置语音消息播放是否设置为扬声器播放
		options.setUseSpeaker(PreferenceUtils.getInstance(applicationContext)
				.getSettingMsgSpeaker());

		// 设置notification点击listener
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				// The chatType extra is 1 for a one-to-one chat and 2 for a group; one-to-one
				// passes the sender as userId, a group passes the recipient as groupId.
				Intent intent = new Intent(applicationContext,
						ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", 1);
				} else { // 群聊信息
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", 2);
				}
				return intent;
			}
		});
		// Registered on the manager, not on options, so conflict disconnects reach
		// MyConnectionListener.
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		options.setNotifyText(new OnMessageNotifyListener() {
			@Override
			public String onNewMessageNotify(EMMessage message) {
				// 设置状态栏的消息提示
				String ticker = "你的好友";
				// Calling getContactList here may trigger a database load, or a contact fetch,
				// while a notification is being built.
				if (getContactList().get(message.getFrom()) != null) {
					ticker += getContactList().get(message.getFrom()).getNick()
							+ "发来了一条消息哦";
				} else {
					ticker += message.getFrom() + "发来了一条消息哦";
				}
				return ticker;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				// For example 3 senders and 5 messages gives "3个好友，发来了5条消息".
				return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				// 修改标题
				return getResources().getString(R.string.app_name);
			}
		});
	}

	/**
	 * 获取内存中好友user list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		// && binds tighter than ||, so loading happens only when a chat user ID is known and the
		// map is null or empty; with no user ID the current map, possibly null, is returned
		// unchanged.
		if ((getChatUserID() != null) && contactList == null
				|| (getChatUserID() != null) && contactList != null
				&& contactList.size() == 0) {
			UserDao dao = new UserDao(applicationContext);
			// 获取本地好友user list到内存,方便以后获取好友list
			if ((contactList = dao.getContactList()).size() == 0) {
				// On an empty local table, asks LoginChatTask for the contact list, then reads the
				// local table again.
				LoginChatTask chatTask = new LoginChatTask();
				chatTask.getContactList();
				contactList = dao.getContactList();
			}
		}
		return contactList;
	}

	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 设置陌生人user list到内存中
	 * 
	 * @param List
	 */
	public void setStrangerList(Map<String, User> List) {
	}

	public String getToken() {
		// Defaults to "", not null, so after the first read the field is never null and
		// preferences are not read again.
		if (accessToken == null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			accessToken = preferences.getString("accessToken", "");
		}

		return accessToken;
	}

	/**
	 * save the token in memory and preference
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		// Null or empty input is ignored; logout removes the stored token directly instead.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		// The field changes only if the commit succeeds, so memory never runs ahead of storage.
		if (preferences.edit().putString("accessToken", token).commit()) {
			accessToken = token;
		}
	}

	/**
	 * 获取当前登陆用户名
	 * 
	 * @return
	 */
	public String getChatUserID() {
		if (ChatUserID == null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			// The default is null, so this re-reads preferences on every call until a user ID is
			// stored.
			ChatUserID = preferences.getString(PREF_USERNAME, null);
		}
		return ChatUserID;
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getChatPassword() {
		if (ChatPassword == null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			ChatPassword = preferences.getString(PREF_PWD, null);
		}
		return ChatPassword;
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setChatUserID(String username) {
		if (username != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			if (preferences.edit().putString(PREF_USERNAME, username).commit()) {
				ChatUserID = username;
			}
		}
	}

	/**
	 * 设置密码，存入 preference
	 * 
	 * @param pwd
	 */
	public void setChatPassword(String pwd) {
		// Unlike setChatUserID this accepts null; with SharedPreferences, putString with null
		// removes the key, which logout relies on.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		if (preferences.edit().putString(PREF_PWD, pwd).commit()) {
			ChatPassword = pwd;
		}
	}

	public String getIsLoginChatServie() {
		if (isLoginChatService == null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			isLoginChatService = preferences.getString(PREF_ISLOGIN, null);
		}
		return isLoginChatService;
	}

	public void setIsLoginChatServie(String isLogin) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		if (preferences.edit().putString(PREF_ISLOGIN, isLogin).commit()) {
			isLoginChatService = isLogin;
		}
	}

	/**
	 * 退出登录,清空内存中获取到的信息
	 */
	public void logout(boolean isLogoutBBS) {
		// Full logout wipes identity, the stored token and password, the chat password, the login
		// flag and the contacts; the else branch only marks chat login as "false".
		if (isLogoutBBS) {// 完全退出登录
			setUsercode("");
			setCustomId("");
			// 退出的同时禁止自动登录聊天系统
			setChatPassword(null);
			PreferenceManager.getDefaultSharedPreferences(applicationContext)
					.edit().remove("accessToken").remove("password").commit();
			accessToken = null;
			password = null;
			setIsLoginChatServie(null);
			setContactList(null);
		} else {// 只退出登录的聊天系统
			// 不让自动登录
			setIsLoginChatServie("false");
		}
	}

	/**
	 * 退出登录聊天服务（logout chat server service）
	 */
	public void logoutChatService() {
		// Logs out and closes the chat database only while connected; otherwise nothing happens.
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout();
			DbOpenHelper.getInstance(applicationContext).closeDB();
		}
	}

	/**
	 * Scans running processes for pID. getApplicationInfo throws when the process name is not an
	 * installed package name, as with a ":suffix" service process; the catch moves on and the
	 * method ends returning null. The label it looks up is discarded.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				// 查询失败时继续查找下一个进程
			}
		}
		return processName;
	}

	/**
	 * Null clears the whole cart preference file; otherwise the three values are committed one
	 * after another, and the field is set only if all three commits succeed.
	 */
	public void setCartEntity(CartEntity cartEntity) {
		SharedPreferences preferences = this.getSharedPreferences(
				Constant.cartConfig, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if (cartEntity == null) {
			this.cartEntity = null;
			editor.clear().commit();
		} else {
			if (editor.putString("cart_no", cartEntity.getCartNo()).commit()) {
				if (editor.putInt("itemCount", cartEntity.getItemCount())
						.commit()) {
					if (editor.putString("customId",
							cartEntity.getCustomerId()).commit()) {
						this.cartEntity = cartEntity;
					}
				}
			}
		}

	}

	/**
	 * Never returns null: when nothing is stored it builds a CartEntity with a null customer, a
	 * null cart number and a count of 0.
	 */
	public CartEntity getCartEntity() {
		if (cartEntity == null) {
			SharedPreferences preferences = this.getSharedPreferences(
					Constant.cartConfig, Context.MODE_PRIVATE);
			String cartNo = preferences.getString("cart_no", null);
			int itemCount = preferences.getInt("itemCount", 0);
			String customId = preferences.getString("customId", null);
			cartEntity = new CartEntity(customId, cartNo, itemCount);
		}
		return cartEntity;
	}

	public void setmDefaultCar(MyCarInfo mDefaultCar) {
		// Broadcasts when no car was set before, even if the new value is null, or when both are
		// non-null and the stored liyangId is non-null and differs. For example, going from id "A"
		// to "B" broadcasts, from "A" to "A" does not, and from any car to null does not.
		if (this.mDefaultCar == null
				|| (this.mDefaultCar != null
						&& mDefaultCar != null
						&& this.mDefaultCar.getLiyangId() != null
						&& !this.mDefaultCar.getLiyangId().equals(
								mDefaultCar.getLiyangId()))) {
			this.sendBroadcast(new Intent("com.belleren.action.defaultCarChange"));
		}
		// Assigned whether or not a broadcast was sent; the default car is kept in memory only.
		this.mDefaultCar = mDefaultCar;
	}

	public MyCarInfo getmDefaultCar() {
		return mDefaultCar;
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public AMapLocation getLocation() {
		return mLocation;
	}

	public void setLocation(AMapLocation location) {
		this.mLocation = location;
	}

	public RegionEntity getCurrentRegion() {
		return currentRegion;
	}

	public void setCurrentRegion(RegionEntity currentRegion) {
		this.currentRegion = currentRegion;
	}

	public String getmGps() {
		return mGps;
	}

	public void setmGps(String mGps) {
		this.mGps = mGps;
	}

	public String getCustomId() {
		return customId;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public CoustomerInfo getCoustomerInfo() {
		return customerInfo;
	}

	public void setCoustomerInfo(CoustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}

	public RegionEntity getCityName() {
		return cityName;
	}

	public void setCityName(RegionEntity cityName) {
		this.cityName = cityName;
	}

	public int getSex() {
		return sex;
	}

	public String getUserId_2() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public void initImageLoader() {
		// Loads newest requests first (LIFO), names disk cache files by MD5 hash and caps the disk
		// cache at 50 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()// Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		// Falls back to "321" while no city ID has been set.
		return cityId == null ? "321" : cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setPassword(String pwd) {
		// Null is ignored here, so clearing the password goes through logout.
		if (pwd != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			if (preferences.edit().putString("password", pwd).commit()) {
				password = pwd;
			}
		}
	}

	public String getPassword() {
		// Same lazy pattern as getChatPassword: a null default means preferences are re-read until
		// a value exists.
		if (password == null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			password = preferences.getString("password", null);
		}
		return password;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * Reacts only to disconnects; the other callbacks are empty.
	 */
	class MyConnectionListener implements ConnectionListener {

		@Override
		public void onReConnecting() {

		}

		@Override
		public void onReConnected() {

		}

		@Override
		public void onDisConnected(String errorString) {
			// Only a disconnect message containing "conflict" triggers the CHAT_CONFLICT
			// broadcast; other disconnects, and a null message, are ignored.
			if (errorString != null && errorString.contains("conflict")) {
				Intent intent = new Intent(
						com.easemob.chatuidemo.Constant.CHAT_CONFLICT);
				sendBroadcast(intent);
			}
		}

		@Override
		public void onConnecting(String progress) {

		}

		@Override
		public void onConnected() {

		}

	}

}
