// Stand-in for the Alipay secure-payment helper (the Alipay app's payment service, ui.zhifubao in
// the app): here the stand-in payment service of MobileSecurePayer is always present.
package com.belleren.baoyanghui.ui.zhifubao;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	/** Whether the Alipay payment service is installed: the stand-in one always is. */
	public boolean detectMobile_sp() {
		return true;
	}
}
