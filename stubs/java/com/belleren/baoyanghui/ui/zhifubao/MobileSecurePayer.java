// Stand-in for the Alipay secure payer (the Alipay app's payment service, ui.zhifubao in the app).
// Alipay is a billing service that can't be had here: every payment ends unpaid, as if the user
// had cancelled it in the Alipay app.
package com.belleren.baoyanghui.ui.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	/** What the Alipay app answers when the user leaves its cashier without paying. */
	static final String RESULT_UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	/**
	 * Hands the signed order info to the payment service. Its answer, the result string
	 * "resultStatus={..};memo={..};result={..}", comes later to the handler as a message with
	 * what = myWhat and obj = the string. Returns true when the payment was started.
	 */
	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		Message msg = callback.obtainMessage(myWhat, RESULT_UNPAID);
		callback.sendMessage(msg);
		return true;
	}
}
