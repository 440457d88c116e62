/*
 * Shows the about screen with the installed package's version name, read from the package manager
 * and prefixed "V "; the back area closes it.
 */
package com.belleren.baoyanghui.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

/**
 * 关于: the app's name and version (opened from the settings screen).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		findViewById(R.id.about_back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package lookup fails, the exception is swallowed and the version text keeps what
		// the layout gives it.
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.about_version_txt)).setText("V " + packInfo.versionName);
		} catch (Exception e) {
		}
	}
}
