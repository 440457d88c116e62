/*
 * Shows a technician's photos in a grid, fetched page by page from a server. onCreate reads the
 * technician id from the launching intent and requests page 1. Each successful response appends
 * photo names and ids to two shared lists and binds a fresh adapter. Releasing a touch on the
 * scroll view at its bottom, while fewer photos are loaded than the server's total, bumps the page
 * number and posts a message to a main-thread handler, which sends the next request. Tapping a
 * cell opens a detail screen with the full name list and the tapped index.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.TechnicianDetailInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowTecImageActivity extends BaseActivity {

	/**
	 * Comes from the "technicianId" intent extra and is sent with every photo request.
	 */
	private String technicianId;
	/**
	 * Holds the "photoName" of each photo in load order; these names are used as file names in the
	 * download URL. It stays null until the first successful page, and the touch listener checks
	 * that before paging.
	 */
	private ArrayList<String> imageUrls;
	/**
	 * Parallel to imageUrls, filled from "photoId" at the same indexes.
	 */
	private ArrayList<String> imageId;

	private MyGridView mGridView;
	private GridAdapter mAdapter;

	private RelativeLayout RLF;
	private LinearLayout LLF, ll;
	private GifView gif;
	private ScrollView sv;

	/**
	 * Page size 20; mImgTotal is the server's reported total, and mImagePageNum is the 1-based
	 * page, incremented before each further load.
	 */
	private int mImageSize = 20;
	private int mImgTotal;
	private int mImagePageNum = 1;
	private Thread th = null;
	private int itemLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_tec_image_activity);
		technicianId = getIntent().getStringExtra("technicianId");
		initView();
		getTecPhoto(mImagePageNum, mImageSize);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The request parameters come from the fields mImagePageNum and mImageSize, not from the
	 * arguments, so the page counter must be updated before calling.
	 */
	private void getTecPhoto(int mPageNum, int mPageSize) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.TechnicianPhotoUrl,
				TechnicianDetailInfo.getPhotosParams(technicianId,
						mImagePageNum, mImageSize),
				new RequestCallBack<String>() {
					// Created in onStart and dismissed in the failure and success callbacks.
					private LoadingDialog myDialog;

					@Override
					public void onStart() {
						myDialog = new LoadingDialog(ShowTecImageActivity.this,
								R.style.dialogNeed, "获取中...");
						myDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						myDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.d("-----------getTecPhotos", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							System.out.println("code================" + code);
							// Code "0" means data; "90002" sends the user to the login screen; any
							// other code shows the server's message.
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");

								// The touch listener compares loaded count against this total to
								// decide whether more pages exist.
								mImgTotal = resultData.getInt("total");
								JSONArray items = resultData
										.getJSONArray("items");
								itemLength = items.length();
								// The first page creates the lists and later pages append to them;
								// with a total of 45 and pages of 20, three loads give 20, 40 and
								// then 45 entries.
								if (imageUrls == null) {
									imageUrls = new ArrayList<String>();
									imageId = new ArrayList<String>();
									for (int i = 0; i < items.length(); i++) {
										imageUrls.add(items.getJSONObject(i)
												.getString("photoName"));
										imageId.add(items.getJSONObject(i)
												.getString("photoId"));

									}
								} else {
									for (int i = 0; i < itemLength; i++) {
										imageUrls.add(items.getJSONObject(i)
												.getString("photoName"));
										imageId.add(items.getJSONObject(i)
												.getString("photoId"));

									}
								}
								// A new adapter is bound after every page, so the whole grid is
								// rebuilt from the grown lists.
								mAdapter = new GridAdapter();
								mGridView.setAdapter(mAdapter);

							} else if (code.equals("90002")) {
								startActivity(new Intent(
										ShowTecImageActivity.this,
										LoginActivity.class));
							} else {
								Toast.makeText(ShowTecImageActivity.this,
										jsonObject.getString("message"), 1000)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							myDialog.dismiss();
						}
						myDialog.dismiss();

					}
				});
	}

	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("技师认证图片");
		findViewById(R.id.back_ll).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Get ScrollView
		sv = (ScrollView) findViewById(R.id.MainGridViewScroll);
		ll = (LinearLayout) findViewById(R.id.MainGridViewScrollLinear);
		RLF = (RelativeLayout) findViewById(R.id.MainGridViewFooterLinear);
		// init GridView footer view
		LLF = (LinearLayout) findViewById(R.id.ChildGridViewFooterLinear);
		gif = (GifView) findViewById(R.id.MainGridViewFooterGif);
		// Converts 30 dp to pixels so the footer GIF is drawn and laid out at the same square
		// size.
		int gifDip = getConversionDip(30);
		gif.setGifImage(R.drawable.folder_list_footer);
		gif.setShowDimension(gifDip, gifDip);
		gif.setGifImageType(GifView.GifImageType.COVER);
		ViewGroup.LayoutParams lp = gif.getLayoutParams();
		lp.height = gifDip;
		lp.width = gifDip;
		gif.setLayoutParams(lp);

		sv.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imageUrls == null) {
					return false;
				}
				if (imageUrls.size() < mImgTotal) {

				}
				// on touch release at the bottom, load the next page
				if (event.getAction() == 1) {
					lastY = sv.getScrollY();
					if (lastY >= ll.getHeight() - sv.getHeight()
							&& imageUrls.size() < mImgTotal) {
						// Shows the loading footer; the handler hides RLF again once the request
						// is sent.
						RLF.setVisibility(View.VISIBLE);
						LLF.setVisibility(View.VISIBLE);
						mImagePageNum++;
						addMoreData();
					}
				}

				return false;
			}

		});
		mGridView = (MyGridView) findViewById(R.id.MainGridViewGrid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShowTecImageActivity.this,
						ShowStoreImageDetailActivity.class);
				// Passes the whole name list so the detail screen can page through every loaded
				// photo from the tapped index.
				intent.putExtra("images_array", imageUrls);
				intent.putExtra("index", position);
				startActivity(intent);

			}
		});

	}

	/**
	 * The worker thread only posts a message; the HTTP request itself is started on the main
	 * thread by the handler.
	 */
	private void addMoreData() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle b = new Bundle();
				try {
					b.putBoolean("addMoreData", true);
				} catch (Exception e) {
					return;
				} finally {
					Message msg = handler.obtainMessage();
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		});
		th.start();
	}

	/**
	 * Bound to the main looper, so getTecPhoto and the view changes here run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.getData().containsKey("addMoreData")) {
					getTecPhoto(mImagePageNum, mImageSize);
					RLF.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only called after the adapter is bound, which happens only once imageUrls exists.
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShowTecImageActivity.this)
						.inflate(R.layout.item_grid_merchant_photo, null);
				holder.mImg = (ImageView) convertView
						.findViewById(R.id.child_image);
				holder.mPlayImg = (ImageView) convertView
						.findViewById(R.id.child_play_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Photos never show the play overlay, so it is hidden on every bind, including
			// recycled views.
			holder.mPlayImg.setVisibility(View.GONE);
			// The download URL is FilesServerUrl plus "?" and these operate, request_content and
			// file_name pairs encoded by GetBitmapTask.getStringParams.
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", imageUrls.get(position));
			String imageUrl = imageUrls.get(position);
			String url = Constant.FilesServerUrl + "?"
					+ GetBitmapTask.getStringParams(params);
			ImageLoader.getInstance().displayImage(url, holder.mImg,
					BitmapHelp.getDisplayImageOptions(
							ShowTecImageActivity.this, false));

			return convertView;
		}

	}

	class ViewHolder {
		ImageView mImg, mPlayImg;
	}

	/**
	 * Rounds dp times density to the nearest pixel: 30 dp at density 1.5 gives 45 + 0.5, truncated
	 * to 45.
	 */
	public int getConversionDip(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
