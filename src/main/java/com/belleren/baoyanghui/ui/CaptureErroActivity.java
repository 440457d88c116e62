/*
 * Shows the error text passed in the "obj" extra. The layout's back button and the hardware back
 * key both open CaptureActivity again and close this screen.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

public class CaptureErroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_erro_layout);
	LinearLayout back =	(LinearLayout) findViewById(R.id.erro_back_ll);
	TextView erro =	(TextView) findViewById(R.id.tv_erro);
	erro.setText(getIntent().getStringExtra("obj"));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CaptureErroActivity.this, CaptureActivity.class));
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starting CaptureActivity before finishing makes back return to it rather than to the
		// screen underneath.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(CaptureErroActivity.this, CaptureActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
