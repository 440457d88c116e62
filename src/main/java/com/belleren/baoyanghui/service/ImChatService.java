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
	private HeartbeatThread heartbeatThread;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("", "*****************启动ImChatService服务******************");
		// Sends the command every 10 seconds until onDestroy sets stopFlag to -1. The flag is checked
		// only between sleeps, so stopping can take up to 10 seconds. socketClient is fetched
		// again on each pass.
		heartbeatThread = new HeartbeatThread() {
			@Override
			public synchronized void run() {
				while (heartbeatThread.stopFlag != -1) {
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
		heartbeatThread.stopFlag = 0;
		heartbeatThread.start();

	}

	@Override
	public void onDestroy() {
		if (heartbeatThread != null) {
			heartbeatThread.stopFlag = -1;
		}
		SysMessageActivity.socketClient.closeSocket();
	}

	class HeartbeatThread extends Thread {
		volatile int stopFlag = 0;
	}

}
