// Stand-in for the Baidu push binding (bindBaiduPush): there is no push service, so it does nothing.
package com.belleren.baoyanghui.util;

import android.content.Context;

/**
 * Helpers of the log-in screens (BindMobileActivity, WXEntryActivity).
 */
public class Utils {

	/**
	 * Stand-in for binding the device to the Baidu push service after a log-in (the push SDK is
	 * not part of this build): push is a plain stand-in, so nothing is bound and nothing is sent.
	 * BindMobileActivity and WXEntryActivity call it with nulls (api key, user id, channel id).
	 */
	public static void bindBaiduPush(Context context, String apiKey, String userId, String channelId) {
	}
}
