/*
 * Shows the user's message sessions as a paged list, loaded by a signed POST and cached on the
 * device through ChatListInfo. onCreate loads page 1 behind a loading dialog, registers a local
 * broadcast receiver that reloads page 1 when the list-update action arrives, and clears
 * notifications. Reaching the bottom of the list raises currentPageNum and appends the next page,
 * and a failed page request lowers it again. When the request itself fails, the cached list is
 * shown instead. Each successful load saves the whole current list back to the cache.
 */
package com.belleren.baoyanghui.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.belleren.baoyanghui.entity.ChatListInfo;
import com.belleren.baoyanghui.ui.adapter.ChatListAdapter;
import com.belleren.baoyanghui.ui.widget.DynamicListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_chat_list)
public class ChatListActivity extends BaseActivity implements DynamicListView.DynamicListViewListener{
	
	@ViewInject(R.id.my_list)
	private DynamicListView msgListview;
	
	LoadingDialog myDialog;
	
	private ChatListAdapter chatListAdapter;
	private List<ChatListInfo> chats;
	
	private MessageBackReciver mReciver;
	public static LocalBroadcastManager mLocalBroadcastManager;
	private IntentFilter mIntentFilter;
	
	/**
	 * Sent as page_size on every request, so each load-more call asks the server for 20 more
	 * sessions.
	 */
	private int pageSize=20;
	/**
	 * 1-based index of the last page requested. Load-more raises it before sending, and the
	 * failure paths lower it so a retry asks for the same page again.
	 */
	private int currentPageNum=1;
	
	/**
	 * Static flag set from outside this activity. It is checked in onResume, so the activity
	 * closes itself the next time it comes to the front, and the flag is cleared for later
	 * instances.
	 */
	public static boolean isTTT=false;
	/**
	 * Built on the main thread, so handleMessage runs there. what 0 closes the list's refresh
	 * indicator, what 1 closes its load-more indicator, and any other value goes to the default
	 * handling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				msgListview.doneRefresh();
			}else if(msg.what==1){
				msgListview.doneMore();
			}else{
				super.handleMessage(msg);
			}
		}
	};

	@OnClick(R.id.top_back)
	public void back(View view){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		initView();
		chats = new ArrayList<ChatListInfo>();
		// isFirst true shows the loading dialog. The empty action makes a success replace chats
		// without touching the list's refresh or load-more state.
		getChatList(currentPageNum,true,"");
		
		mLocalBroadcastManager= LocalBroadcastManager.getInstance(this);
		//注册广播
		mReciver = new MessageBackReciver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.belleren.baoyanghui.update_msglist_ACTION");
		// Only the update action is in this filter, and it goes through LocalBroadcastManager, so
		// only broadcasts sent in-app through the same manager arrive. onDestroy unregisters it.
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
		
		//清除notification
		NotificationManager nc = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, not only chat ones.
		nc.cancelAll();
	}

	@Override
	protected void onResume() {
		// Checked before super.onResume, so finish is requested before the activity is shown
		// again.
		if(isTTT){
			finish();
			isTTT=false;
		}
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		TextView title1_txt=(TextView) findViewById(R.id.title1_txt);
		title1_txt.setText("消息");
		// Pull-to-refresh is turned off and only load-more is on, so onRefreshOrMore is expected
		// to arrive mostly with isRefresh false.
		msgListview.setRefrashEnable(false);
		msgListview.setLoadMoreEnable(true);
	}
	
	private void loadChatList(){
		// If chats is null, nothing happens: no adapter is created and the list keeps what it
		// showed.
		if (chats != null) {
			// The adapter and the list listeners are set up once, on the first non-null list.
			// Later calls just pass the new list and redraw.
			if (chatListAdapter == null) {
				chatListAdapter = new ChatListAdapter(this,chats);
				msgListview.setAdapter(chatListAdapter);
				msgListview.setDoMoreWhenBottom(false);
				msgListview.setOnRefreshListener(this);
				msgListview.setOnMoreListener(this);
			}
			chatListAdapter.setData(chats);
			chatListAdapter.notifyDataSetChanged();
		}
    }
	
	/**
	 * The page parameter shadows the field. The failure paths adjust the field
	 * ChatListActivity.this.currentPageNum, not this argument.
	 */
	private void getChatList(int currentPageNum, final boolean isFirst, final String action){
		if(isFirst){
			// The dialog is created only for the first load, and both callbacks dismiss it under
			// the same isFirst check.
			myDialog=new LoadingDialog(this, R.style.dialogNeed, "加载中...");
			myDialog.show();
		}
		
		List <NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_message_sessions"));
		valuePairs.add(new BasicNameValuePair("user_id", MyApplication.getInstance().getCustomId()));
	    valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
	    valuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
	    valuePairs.add(new BasicNameValuePair("current_page_num", "" + currentPageNum));
	    
	    RequestParams params = new RequestParams();
	    params.addBodyParameter(valuePairs);
	    // The sign is computed over the six pairs above, so every pair must be added before this
	    // line. The sign itself is sent as an extra body parameter that is not part of what it
	    // signs.
	    params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,""));
		
	    HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MessageSessionUrl, params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(isFirst) myDialog.dismiss();
				
				// On failure, the cached list replaces chats even during load-more, so pages
				// appended this session are replaced by whatever was last saved.
				chats = ChatListInfo.getAllChatList(ChatListActivity.this);
				if(action.equals("isRefresh")){
					msgListview.doneRefresh();
				}else if(action.equals("loadMore")){
					msgListview.doneMore();
					// Rolls back the increment made in onRefreshOrMore. For example, a failed
					// request for page 3 sets the field back to 2, so the next scroll asks for
					// page 3 again.
					ChatListActivity.this.currentPageNum--;
				}
				loadChatList();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------chat list",responseInfo.result);
				if(isFirst) myDialog.dismiss();
			    try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String code=jsonObject.getString("code");
					String message=jsonObject.getString("message");
					// Code "0" is a success. "90002" opens the login screen without closing this
					// one. Any other code shows the server's message.
					if (code.equals("0")) {
						JSONObject resultData=jsonObject.getJSONObject("resultData");
						if(action.equals("isRefresh")){
							chats=ChatListInfo.JsonToObjs(ChatListActivity.this,resultData);
							msgListview.doneRefresh();
						}else if(action.equals("loadMore")){
							// Load-more appends the new page to the sessions already shown. Every
							// other action replaces the list.
							chats.addAll(ChatListInfo.JsonToObjs(ChatListActivity.this,resultData));
							msgListview.doneMore();
						}else{
							chats=ChatListInfo.JsonToObjs(ChatListActivity.this,resultData);
						}
						
						// Saves the full list, including every page appended so far, as the cache
						// used by onFailure.
						ChatListInfo.saveAllChatList(ChatListActivity.this,chats);
						loadChatList();
					} else if(code.equals("90002")){
						startActivity(new Intent(ChatListActivity.this, LoginActivity.class));
					} else {
						if(action.equals("isRefresh")){
							msgListview.doneRefresh();
						}else if(action.equals("loadMore")){
							msgListview.doneMore();
							ChatListActivity.this.currentPageNum--;
						}
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					Log.d("---------chat list",e.toString());
					// On a parse error only the load-more indicator is closed, and chats and the
					// list stay as they were.
					if(action.equals("loadMore")) msgListview.doneMore();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from a started activity reloads from page 1, with no dialog, and replaces the
		// list.
		currentPageNum=1;
		getChatList(currentPageNum,false,"");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		mLocalBroadcastManager.unregisterReceiver(mReciver);
		super.onDestroy();
	}

	private void showMsg(String msg){
		Toast.makeText(ChatListActivity.this, msg,
				Toast.LENGTH_SHORT).show();
	}

	class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The heartbeat action does nothing here and is not in the registered filter.
			if(action.equals("com.belleren.baoyanghui.heart_beat_ACTION")){
				
			}else if(action.equals("com.belleren.baoyanghui.update_msglist_ACTION")){//刷新
				currentPageNum=1;
				getChatList(currentPageNum,false,"");
			}
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {// 刷新
			// A refresh makes no request. A background thread sends what 0 so that the handler
			// closes the refresh indicator on the main thread.
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}).start();

		} else {// 加载更多
			// Posted rather than run inline, so the page increment and the request happen after
			// the list's callback has returned.
			handler.post(new Runnable() {
				public void run() {
					currentPageNum++;// 加载更多
					getChatList(currentPageNum,false,"loadMore");
				}
			});
		}
		return false;
	}

}
