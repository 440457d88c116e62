package com.belleren.baoyanghui.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信内容观察者：收到验证码短信时，把其中的6位验证码填入输入框。
 * Registered on content://sms/ by the register, find-password and modify-phone screens; on a
 * change it reads the newest unread message of the inbox (a device without messages gives none).
 */
public class SmsContent extends ContentObserver {

	private Activity activity;
	private EditText editText;

	public SmsContent(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	/** The field the next code is written into. */
	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "_id", "address", "body", "read" }, "read=?", new String[] { "0" }, "_id desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String body = cursor.getString(cursor.getColumnIndex("body"));
			Matcher matcher = Pattern.compile("\\d{6}").matcher(body == null ? "" : body);
			if (matcher.find()) {
				editText.setText(matcher.group());
				editText.setSelection(editText.getText().length());
			}
		}
		cursor.close();
	}
}
