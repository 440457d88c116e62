/*
 * Requests a page of the user's messages from the server and tells the user when the request
 * fails. initData shows a loading dialog and builds form parameters from the user's id and
 * usercode plus the page number and size. It appends a signature over those parameters and posts
 * them asynchronously with xUtils HttpUtils. The callbacks close the dialog and show a short toast
 * when the request fails or the reply's code is not "0".
 */
package com.belleren.baoyanghui.service;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyMessageService {

	/**
	 * The context used to build both the loading dialog and the toasts.
	 */
	private Context mContext;
	private LoadingDialog myDialog;

	public MyMessageService(Context context) {
		mContext = context;
	}

	public ArrayList<Map<String, String>> getData(int totalCount) {

		return null;
	}

	public void initData(final ArrayList<Map<String, String>> dataList, int current_page_num, int page_size,
	                     int totalCount) {
		// 打开进度条
		myDialog = new LoadingDialog(mContext, R.style.dialogNeed, "加载中...");
		// Each call replaces myDialog, and the callbacks close whichever dialog the field holds
		// when they run.
		myDialog.show();

		// 设置请求参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_messages"));
		valuePairs.add(new BasicNameValuePair("user_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("current_page_num", current_page_num + ""));
		valuePairs.add(new BasicNameValuePair("page_size", page_size + ""));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature is computed over the six pairs above and added after them, so a pair added
		// to valuePairs later would not be covered.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.MessageUrl,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The dialog is closed before parsing, so it disappears whatever the reply
						// contains.
						myDialog.cancel();
						myDialog.dismiss();

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("code").equals("0")) {
								jsonObject.getJSONObject("resultData");
							} else {
								showMsg("请求失败，请稍后重试");
							}
						} catch (Exception e) {
							// Malformed JSON or a missing "code" key ends up here and shows the
							// same message as a non-zero code.
							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP errors close the dialog and show the same generic
						// failure toast.
						myDialog.cancel();
						myDialog.dismiss();
						showMsg("请求失败，请稍后重试");
					}
				});
	}

	private void showMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
