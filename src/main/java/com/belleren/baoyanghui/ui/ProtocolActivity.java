/*
 * Shows the registration terms on a titled screen with the search button hidden. The terms are the
 * raw protocol resource, read in 1 KB chunks and decoded as UTF-8, and any failure shows an empty
 * text.
 */
package com.belleren.baoyanghui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 注册协议：RegisterActivity 打开，显示 res/raw/protocol 中的条款。
 */
@ContentView(R.layout.activity_regist_protocol)
public class ProtocolActivity extends BaseActivity {

	@ViewInject(R.id.protocol_txt)
	private TextView protocolTxt;

	@OnClick(R.id.back_btn)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills protocolTxt and binds back(); it must run before protocolTxt is used
		// below, where the field would otherwise still be null.
		ViewUtils.inject(this);
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("注册协议");
		protocolTxt.setText(readProtocol());
	}

	private String readProtocol() {
		try {
			InputStream in = getResources().openRawResource(R.raw.protocol);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
			// two 1024-byte reads still decodes whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
