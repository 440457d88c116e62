package com.belleren.baoyanghui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.easemob.chatuidemo.activity.SysMessageActivity;
import com.belleren.baoyanghui.util.SocketClient;

/**
 * @Description 每10秒向服务器发送一次字符串"{"command":-1}"
 */
public class ImChatService extends Service {
	private TestThread t1;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("", "*****************启动ImChatService服务******************");
		// Sends the command every 10 seconds until onDestroy sets t11 to -1. The flag is checked
		// only between sleeps, so stopping can take up to 10 seconds. socketClient is fetched
		// again on each pass.
		t1 = new TestThread() {
			@Override
			public synchronized void run() {
				while (t1.t11 != -1) {
					SysMessageActivity.socketClient = SocketClient.getInstance();
					try {
						String msg = "{\"command\":-1}";
						SysMessageActivity.socketClient.sendMsg(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}
		};
		t1.t11 = 0;
		t1.start();

	}

	@Override
	public void onDestroy() {
		if (t1 != null) {
			t1.t11 = -1;
		}
		SysMessageActivity.socketClient.closeSocket();
	}

	class TestThread extends Thread {
		volatile int t11 = 0;
	}

}
