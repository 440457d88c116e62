/*
 * Shows a payment web page whose address arrives in the intent extra "requestUrl" and keeps every
 * navigation inside the WebView. When a navigation reaches the payment return host, the query
 * after that host goes to verify_return, which sends it to the server. On a confirmed "success",
 * verify_return opens the order list chosen by the "type" extra and closes this page. The "type"
 * field is read in onCreate and consulted later in the network callback, so it is set before any
 * verification can run. Home-key handling comes from BaseActivity.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_alipay_wap)
public class AlipayWapActivity extends BaseActivity {

	@ViewInject(R.id.alipay_web)
	private WebView mWebView;
    /**
     * Order kind from the "type" extra: "service" and "coupon" pick those order lists, and any
     * other value, null included, picks part orders.
     */
    String type = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getIntent().getStringExtra("type");
		// Injection must come before webViewSet and loadUrl, since mWebView stays null until then.
		ViewUtils.inject(this);
		String url = getIntent().getStringExtra("requestUrl");
		
		webViewSet();

		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded here and true is returned, so no navigation leaves for an
				// outside browser; the return page itself is also loaded before the check below.
				view.loadUrl(url);
				
				// payment return page
				if (url.contains("www.payreturn.example")) {
					
					Log.d("----------return page", url);

					
					// A return page without an order number ends the activity with no
					// verification.
					if (!url.contains("?out_trade_no")) {
					      finish();
					} else {
						String query_string = url.substring(url.indexOf("www.payreturn.example")
								+ "www.payreturn.example".length() + 1);
						// Turns "&amp;" into "&", so "a=1&amp;b=2" becomes "a=1&b=2". It also
						// strips "amp;" inside values.
						query_string = query_string.replaceAll("amp;", "");
						Log.d("----------query_string", query_string);
						verify_return(query_string);
					}

				}

				return true;

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Asks the server to verify the return query. Only tradeStatus "success" navigates away. Other
	 * statuses leave this page open with no message; a network failure shows a toast.
	 */
	private void verify_return(String query_string) {
		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "verify_return"));
		valuePairs.add(new BasicNameValuePair("query_string", query_string));
		
		RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The sign is computed from the three pairs before it is added, so it covers only them.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.AlipayWapServerUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	showMsg("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            	Log.d("-----verify_return------", arg0.result);
               try {
				JSONObject jsonObject = new JSONObject(arg0.result);
				// Code "0" goes on to check tradeStatus, "90002" opens the login screen while this
				// page stays open, and any other code shows the server's message; a missing key
				// throws into the catch below.
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					JSONObject resultData = jsonObject.getJSONObject("resultData");
					String tradeStatus = resultData.getString("tradeStatus");
					if (tradeStatus.equals("success")) {
						showMsg("付款成功");
						if ("service".equals(type)) {
							Intent goService = new Intent(AlipayWapActivity.this,
									MyOrdersActivity.class);
							goService.putExtra("order_category", MyOrdersActivity.CAR_SERVER_ORDERS);
							startActivity(goService);

						}else if ("coupon".equals(type)) {
							Intent goCoupon = new Intent(AlipayWapActivity.this,
									MyOrdersActivity.class);
							goCoupon.putExtra("order_category", MyOrdersActivity.COUPON_ORDERS);
							startActivity(goCoupon);
						}else{
							Intent goPart = new Intent(AlipayWapActivity.this,
									MyOrdersActivity.class);
							goPart.putExtra("order_category", MyOrdersActivity.PART_ORDERS);
							startActivity(goPart);

						}
						// Finishing after startActivity removes the payment page, so Back from the
						// order list does not return to it.
						finish();
					}
				}else if (code.equals("90002")) {
					startActivity(new Intent(AlipayWapActivity.this, LoginActivity.class));
				} else {
					showMsg(jsonObject.getString("message"));
				}
			} catch (Exception e) {
				showMsg("请求失败，请稍后重试");
			}
            } 
      });
		
	}

	

	void webViewSet() {

		// JavaScript is enabled so the scripts of the loaded payment page can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条样式
		mWebView.setHorizontalScrollBarEnabled(true);// 支持水平滚动
		mWebView.getSettings().setSupportZoom(true);// 放大和缩小控制开启
		mWebView.getSettings().setBuiltInZoomControls(true);// 预览缩放
		mWebView.setHorizontalScrollbarOverlay(true);// 重叠
		mWebView.canGoBack();// 可返回
	}
	private void showMsg(String msg){
		Toast.makeText(AlipayWapActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

}
