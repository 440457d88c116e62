// Stand-in for the QR scanner's camera: the decoded text is typed in, in place of the camera.
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belleren.baoyanghui.R;

/**
 * 扫一扫: the QR scanner screen. The camera and its decoder are a device, so the viewfinder is a
 * plain stand-in area and the decoded text is what the user enters below it. A decoded web
 * address is opened; any other content goes to CaptureErroActivity (extra "obj"), which comes
 * back here.
 */
public class CaptureActivity extends BaseActivity {

	private EditText resultEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		resultEdit = (EditText) findViewById(R.id.capture_result_edit);
		findViewById(R.id.capture_back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.capture_decode_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = resultEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					handleDecode(text);
				}
			}
		});
	}

	/** What the decoder found. */
	private void handleDecode(String result) {
		if (result.startsWith("http://") || result.startsWith("https://")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
		} else {
			Intent intent = new Intent(this, CaptureErroActivity.class);
			intent.putExtra("obj", result);
			startActivity(intent);
			finish();
		}
	}
}
