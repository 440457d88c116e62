package com.belleren.baoyanghui.util;

import android.content.Context;

/**
 * Helpers of the log-in screens.
 */
public class Utils {

	/**
	 * Stand-in for binding the device to the Baidu push service after a log-in (the push SDK is
	 * not part of this build): push is a plain stand-in, so nothing is bound and nothing is sent.
	 * The log-in screens call it with nulls (api key, user id, channel id).
	 */
	public static void bindBaiduPush(Context context, String apiKey, String userId, String channelId) {
	}
}
