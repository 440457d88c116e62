/*
 * Checks the server for a newer app version and, when there is one, downloads the APK with
 * progress shown in a dialog and a status-bar notification, then opens the package installer.
 * checkVision sends the installed versionName in a signed request. Its callback parses a
 * VisionInfo, and if an update exists, showUpdataDialog opens MyVisionDialog, whose confirm
 * callback creates a DownloadDialog. That dialog's four-argument constructor posts the
 * notification and starts DownLoadTask. The background loop sends byte counts to mHandler, which
 * updates the bar, the percent text and the notification. The outer fields nm, notification and
 * visionInfo are shared with the inner dialog, so the notification must be posted before any
 * progress message arrives. checkURL is a separate static probe that reports whether a URL answers
 * with HTTP 200.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.VisionInfo;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class VisionCheck {

	Context mContext;
	VisionInfo visionInfo;
	/**
	 * Stays null until sendDownloadNotification runs; updateNotification and the handler's cancel
	 * calls read it.
	 */
	NotificationManager nm;
	Notification notification;
	/**
	 * Incremented once per progress message by the download handler.
	 */
	int downloadCount = 0;
	URLClientUtil clientUtil = new URLClientUtil();
	
	public VisionCheck(Context context) {
		this.mContext = context;
	}

	/**
	 * isShowToast lets a background check stay silent when no update exists.
	 */
	public void checkVision(final boolean isShowToast) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
    	param.put("request_content", "check_app_version");
		String version = getVersionName();
		param.put("version", version+"");
		param.put("type", "1");
		// The signature is computed from the map as it stands, so it must be added after the other
		// four parameters.
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(mContext, param,Constant.appVersionsUrl,false,false, new URLClientUtil.InitViewListener() {
			@Override
			public void initView(Object... values) {
				JSONObject resultJo = (JSONObject) values[0];
				
				visionInfo = VisionInfo.getVsionInfo(resultJo);
				// Only the value 1 counts as an update; any other value is treated as already
				// current.
				if (visionInfo.getIsNew() == 1) {
					showUpdataDialog(visionInfo);
				}else {
					if (isShowToast) {
						Toast.makeText(mContext, "目前已是最新版本", 1000).show();
					}
					
				}
				
			}
		});
	}


	/**
	 * 弹出对话框通知用户更新程序
	 */
	public void showUpdataDialog(final VisionInfo visionInfo) {
		MyVisionDialog dlg = new MyVisionDialog(mContext, new MyVisionDialog.PriorityListener() {

			public void refreshPriorityUI() {
				// An empty save path makes the dialog write to the external storage root, which is
				// where the install step in mHandler looks for the file.
				DownloadDialog dlg = new DownloadDialog(mContext, R.style.dialogNeed, visionInfo.getDownUrl(), "");
				dlg.show();
			}
		}, visionInfo);
		
		if (!dlg.isShowing()&&dlg!=null) {
			dlg.show();
		}

	}

	/**
	 * 获取当前应用程序的版本名
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		String version = "";
		// Any failure leaves version as the empty string, and checkVision sends that unchanged.
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// getPackageName()是当前应用的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	public class DownloadDialog extends Dialog implements DialogInterface {
		Context context;
		Button buttonCancel;
		String downUrl = "";
		private ProgressBar downloadbar;
		private boolean cancelUpdate = false;

		TextView resultVewLeft;
		private String mSavePath;

		/**
		 * Only inflates and binds the views; it starts no download and posts no notification.
		 */
		public DownloadDialog(Context context, int theme) {
			super(context, theme);
			setContentView(R.layout.download_apk_dialog);
			initView();
			initListener();
		}

		public DownloadDialog(Context context) {
			this(context, R.style.dialogNeed);
		}

		/** 关闭时停止下载 */
		@Override
		public void dismiss() {
			// Setting the flag first makes any close, including the handler's finish step, end the
			// read loop at its next check.
			cancelUpdate = true;
			super.dismiss();
		}

		/**
		 * The notification is posted before downloadApk so that nm is set before the first
		 * progress message; context is assigned only here and is used by the failure toast.
		 */
		public DownloadDialog(Context context, int theme, String serviceStr, String mSavePath) {
			this(context, theme);
			this.downUrl = serviceStr;
			this.context = context;
			// mSavePath must not be null; the empty string selects the external storage root.
			if (mSavePath.equals("")) {
				this.mSavePath = Environment.getExternalStorageDirectory() + "";
			} else {
				this.mSavePath = mSavePath;
			}
			setContentView(R.layout.download_apk_dialog);
			sendDownloadNotification();
			initView();
			initListener();
			// 下载文件
			downloadApk();
		}

		private void initView() {
			buttonCancel = (Button) findViewById(R.id.button1);
			resultVewLeft = (TextView) findViewById(R.id.resultLeft);
			downloadbar = (ProgressBar) findViewById(R.id.uploadbar);

		}

		private void initListener() {
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Calling onCancelled directly only runs the override below, which sets
					// cancelUpdate; the loop stops after its current read.
					downLoadTask.onCancelled();
					DownloadDialog.this.cancel();
					DownloadDialog.this.dismiss();
				}

			});
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Consuming every key keeps the back key from closing the dialog, so the Cancel button
			// is the only way out.
			return true;

		}

		private void downloadApk() {
			downLoadTask = new DownLoadTask();
			downLoadTask.execute("");
		}
		
		DownLoadTask downLoadTask = null;
		/** 下载文件线程 */
		class DownLoadTask extends AsyncTask<String, Integer, String> {

			@Override
			protected String doInBackground(String... params) {
				InputStream is = null;
				HttpURLConnection conn = null;
				RandomAccessFile outputStream = null;
				try {
					URL url = null;
					String pathInfo = DownloadDialog.this.downUrl;
					url = new URL(pathInfo);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.connect();

					// 总长度:
					int length = conn.getContentLength();
					DownloadDialog.this.downloadbar.setMax(length);

					is = conn.getInputStream();
					File file = new File(DownloadDialog.this.mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					// The file name is the text after the last '/', so ".../files/v2.apk" becomes
					// "v2.apk".
					String filename = DownloadDialog.this.downUrl.substring(DownloadDialog.this.downUrl.lastIndexOf("/") + 1);
					File apkFile = new File(DownloadDialog.this.mSavePath, filename);
					outputStream = new RandomAccessFile(apkFile, "rw");
					// Truncating first keeps a longer, older file of the same name from leaving
					// trailing bytes.
					outputStream.setLength(0);
					int size = 0;
					boolean finished = false;
					byte[] buf = new byte[1024];
					do {
						int numread = is.read(buf);
						// read returns -1 at end of stream; leaving through the cancel condition
						// keeps finished false, so no install starts.
						if (numread <= 0) {
							// 下载完成,关闭对话框
							finished = true;
							break;
						}
						outputStream.write(buf, 0, numread);
						size += numread;
						Thread.sleep(1);
						// Each chunk of up to 1024 bytes posts the running byte total, which the
						// main-thread handler turns into a percentage.
						Message msg = new Message();
						msg.what = 1;
						msg.getData().putInt("size", size);
						mHandler.sendMessage(msg);

					} while (!cancelUpdate);// 点击取消就停止下载.
					is.close();
					outputStream.close();
					conn.disconnect();
					// Both messages go to the same handler queue in order, so the installer starts
					// before the dialog is dismissed and the notification removed.
					if (finished) {
						mHandler.sendEmptyMessage(6);
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					// Any exception, such as a malformed URL or an I/O error, takes this single
					// failure path.
					mHandler.sendEmptyMessage(9999);
				} finally {
					if (is != null) {
						try {
							is.close();
							if (outputStream != null)
								outputStream.close();
							if (conn != null)
								conn.disconnect();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				return null;
			}

			@Override
			protected void onCancelled() {
				android.util.Log.d("debug", "onCancelled");
				cancelUpdate = true;
				super.onCancelled();
			}

		}

		/**
		 * A Handler built with the no-argument constructor binds to the looper of the constructing
		 * thread, so the dialog must be created on the main thread.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					int downloadProgress = msg.getData().getInt("size");
					downloadbar.setProgress(downloadProgress);
					// For example, progress 512000 of max 1024000 gives 0.5 × 100 = 50.
					int percent = (int) (((float) downloadbar.getProgress() / downloadbar.getMax()) * 100);
					resultVewLeft.setText(percent + "%");
					downloadCount++;
					updateNotification(percent);
					break;
				case 2:
					nm.cancel(1);
					DownloadDialog.this.dismiss();
					break;
				case 6:
					// The URI is rebuilt from the external storage root and the file name in
					// visionInfo's URL, which matches the written file only when mSavePath was
					// empty.
					Uri uri1 = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), visionInfo.getDownUrl()
							.substring(visionInfo.getDownUrl().lastIndexOf("/") + 1)));
					// 启动安装对话框
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri1, "application/vnd.android.package-archive");
					mContext.startActivity(intent);
					break;
				case 9999:// 下载出错:
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					// Sets the stop flag and removes the notification; the dialog itself stays
					// open.
					downLoadTask.onCancelled();
					nm.cancel(1);
					break;
				}
			}
		};

	}

	/**
	 * 创建一个通知，在通知栏发送
	 */
	private void sendDownloadNotification() {
		// Notification id 1 is shared with updateNotification and with the handler's cancel calls.
		nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		// 通知栏上的功能
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.window_download);
		/**------------------------------------通知栏的点击事件--------------------------------------*/
		Intent intent = new Intent(mContext, VisionCheck.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		/**------------------------------------通知栏的点击事件--------------------------------------*/
		notification.icon = android.R.drawable.stat_sys_download;// 设置通知栏所在的图片
		notification.tickerText = "下载中";// 设置状态栏显示的内容
		notification.when = System.currentTimeMillis();// 设置状态栏时间
		notification.contentView = views;

		notification.contentIntent = pendingIntent;

		views.setTextViewText(R.id.tv_titleInfo, "宝养汇");// 通知栏上的所显示的文字
		views.setTextViewText(R.id.tv_titleInfo1, new SimpleDateFormat("HH:mm").format(new Date()));// 通知栏上的所显示的时间
		nm.notify(1, notification);
	}

	/**
	 * 更新notification
	 */
	private void updateNotification(int end) {
		// Below 100 the RemoteViews bar is redrawn on a 0–100 scale; at 100 the notification is
		// removed instead.
		if (end < 100) {
			notification.contentView.setProgressBar(R.id.uploadbar, 100, end, false);
			nm.notify(1, notification);
		} else {
			nm.cancel(1);
		}

	}

	/**
	 * Makes one blocking request and returns true only for status 200; a malformed URL or an I/O
	 * error leaves the result false.
	 */
	public static boolean checkURL(String target) {
		boolean value = false;
		URL url;
		try {
			url = new URL(target);

			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			int code = urlcon.getResponseCode();
			urlcon.disconnect();
			System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
			if (code != 200) {
				value = false;
			} else {
				value = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return value;
	}
}
