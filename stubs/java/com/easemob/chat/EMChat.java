// Stand-in for the Easemob chat SDK's EMChat (SDK entry point: init with the app context, debug switch).
package com.easemob.chat;

import android.content.Context;

/**
 * Keeps the application context that the device-side chat store (see ChatStore) uses; init
 * registers the notification of new messages and logs in again a user remembered from an
 * earlier log-in (see EMChatManager).
 */
public class EMChat {

	private static EMChat instance = new EMChat();

	private Context appContext;

	private boolean debugMode;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.getInstance().registerNotifier(appContext);
		EMChatManager.getInstance().getCurrentUser();
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	Context getAppContext() {
		return appContext;
	}
}
