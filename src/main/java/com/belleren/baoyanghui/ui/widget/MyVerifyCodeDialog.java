package com.belleren.baoyanghui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

/**
 * Shows a verify code large, for the shop to read it off the screen (ticket, service and
 * verify-code list screens). A tap outside closes it.
 */
public class MyVerifyCodeDialog extends Dialog {

	public MyVerifyCodeDialog(Context context, String verifyCode) {
		super(context, R.style.dialogNeed);
		setContentView(R.layout.dialog_verify_code);
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.code_txt)).setText(verifyCode);
	}
}
