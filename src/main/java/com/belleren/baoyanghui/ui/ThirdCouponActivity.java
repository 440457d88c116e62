package com.belleren.baoyanghui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

/**
 * Shows a third-party coupon page: the "thirdUrl" extra in a WebView, under the "title" extra when
 * one is given. Started by CouponDetailActivity (third-party coupons), AllCategoriesActivity (the
 * server's third-party categories) and RechargeActivity (its ad).
 */
public class ThirdCouponActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdcoupon_layout);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.title1_txt)).setText(title);
		}
		findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv_third_coupon);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the page open inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("thirdUrl"));
	}
}
