/*
 * Posts a string map as a UTF-8 form with Apache HttpClient and reads the reply as UTF-8 text.
 * loadData may show a LoadingDialog, runs that post on a new thread, and posts onResult to the
 * main looper. onResult closes the dialog and branches on the JSON "code". The dialog lives in an
 * instance field, so a later loadData with a dialog on the same instance replaces it.
 */
package com.belleren.baoyanghui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belleren.baoyanghui.ui.LoginActivity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's form requests (operate, request_content, ..., sign) to the backend.
 * AccessWeb and AccessWebUtil block and return the body; loadData runs off the main thread and
 * hands resultData and the code to the listener on the main thread when the code is "0".
 */
public class URLClientUtil {

	public interface InitViewListener {
		void initView(Object... obj);
	}

	/**
	 * In milliseconds, applied separately to connecting and to waiting for data.
	 */
	private static final int TIMEOUT = 15000;

	public static String AccessWeb(HashMap<String, String> param, String url) {
		return AccessWebUtil(param, url);
	}

	/** The response body, or null when the request failed. */
	public static String AccessWebUtil(HashMap<String, String> param, String url) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// HashMap order is unspecified, so the order of form fields can differ between calls.
			for (Map.Entry<String, String> entry : param.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
			HttpResponse response = client.execute(post);
			// The body is returned whatever the HTTP status code is.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// Any failure, such as a timeout, a bad URL or an I/O error, gives null.
			return null;
		}
	}

	private LoadingDialog dialog;

	public void loadData(final Context context, final HashMap<String, String> param, final String url,
			boolean showDialog, boolean cancelable, final InitViewListener listener) {
		if (showDialog) {
			dialog = new LoadingDialog(context);
			dialog.setCancelable(cancelable);
			dialog.show();
		}
		// Bound to the main looper, so onResult and the listener run on the UI thread whichever
		// thread called loadData.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = AccessWebUtil(param, url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onResult(context, result, listener);
					}
				});
			}
		}).start();
	}

	private void onResult(Context context, String result, InitViewListener listener) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Both null from a failed request and an empty body end here; the listener is not called.
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// getString throws when "code" is missing, and non-JSON text throws in the
			// constructor; both reach the catch below.
			String code = json.getString("code");
			if ("0".equals(code)) {
				// The listener gets two values: resultData, or null when it is absent or not an
				// object, and then the code string.
				listener.initView(json.optJSONObject("resultData"), code);
			} else if ("90002".equals(code)) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				// Any other code shows the server's "message", or an empty toast when it has none.
				Toast.makeText(context, json.optString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
