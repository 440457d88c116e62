/*
 * Shows a paged grid of photos for one part, identified by the goods_id and merchant_id intent
 * extras. onCreate requests page 1. Each response appends photoName and photoId values to two
 * parallel lists, prepends the first_photo extra on the first page only, and then sets a fresh
 * adapter. Releasing a touch at the bottom of the scroll view marks a load in progress and
 * advances the page number. It then goes through a worker thread and a main-thread Handler back
 * into the same request method. Tapping a cell opens the detail screen with the whole name list
 * and the tapped index.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示配件图片
 */
public class PartImageActivity extends BaseActivity {

	URLClientUtil clientUtil;
	private ScrollView sv;
	private MyGridView mGridView;
	private LinearLayout ll;
	/**
	 * Stays null until the first response arrives, and that null is what tells the callback it is
	 * handling page 1.
	 */
	private ArrayList<String> imageUrls;
	/**
	 * Runs parallel to imageUrls index for index, with "-1" standing for the prepended first
	 * photo.
	 */
	private ArrayList<String> imageId;
	private GridAdapter mAdapter;
	private RelativeLayout RLF;// 上拉刷新loading

	/**
	 * Page size sent with every request; together with mImagePageNum it decides which slice the
	 * server returns.
	 */
	private int mImageSize = 20;
	private int mImagePageNum = 1;
	private GifView gif;
	private String goods_id;
	private String merchant_id;
	private String mFirstPhoto;
	private int mImgTotal;
	private LinearLayout LLF;
	private Thread th = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_tec_image_activity);
		clientUtil = new URLClientUtil();
		// These extras fill the request parameters, and first_photo becomes grid cell 0.
		goods_id = getIntent().getStringExtra("goods_id");
		merchant_id = getIntent().getStringExtra("merchant_id");
		mFirstPhoto = getIntent().getStringExtra("first_photo");
		initView();
		getPartPhotos(mImagePageNum, mImageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 分页获取配件图片
	 */
	private void getPartPhotos(final int mPageNum,int mPageSize) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_part_goods_photos");
		param.put("merchant_id", merchant_id);
		param.put("goods_id", goods_id);
		param.put("current_page_num", mPageNum +"");
		param.put("page_size", mPageSize+"");
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.PartGoodsPhotos, true, true,
				new URLClientUtil.InitViewListener() {

					@Override
					public void initView(Object... obj) {
						// Clearing this flag lets the scroll listener ask for another page once
						// this response has been handled.
						mLoadingPage = false;
						JSONObject resultData = (JSONObject) obj[0];
						try {
							mImgTotal = resultData.getInt("total");
							final JSONArray items = resultData
									.getJSONArray("items");
							itemLength = items.length();
							// Example with total 45 and page size 20: page 1 gives 20 names plus
							// the first photo, for 21 entries. Page 2 appends 20 more, for 41.
							if (imageUrls == null) {
								imageUrls = new ArrayList<String>();
								imageId = new ArrayList<String>();
								for (int i = 0; i < items.length(); i++) {
									imageUrls.add(items
											.getJSONObject(i).getString(
													"photoName"));
									imageId.add(items.getJSONObject(i)
											.getString("photoId"));
								}
								// 首张图片只在第一页前插入一次
								imageUrls.add(0, mFirstPhoto);
								imageId.add(0, "-1");
							} else {
								for (int i = 0; i < itemLength; i++) {
									imageUrls.add(items
											.getJSONObject(i).getString(
													"photoName"));
									imageId.add(items.getJSONObject(i)
											.getString("photoId"));
								}
							}
							// A new adapter is built on every page, and it reads imageUrls
							// directly, so the grid always shows the full accumulated list.
							mAdapter = new GridAdapter();
							mGridView.setAdapter(mAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1_txt)).setText("配件图片");
		
		findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sv = (ScrollView) findViewById(R.id.MainGridViewScroll);
		ll = (LinearLayout) findViewById(R.id.MainGridViewScrollLinear);
		RLF = (RelativeLayout) findViewById(R.id.MainGridViewFooterLinear);
		LLF = (LinearLayout) findViewById(R.id.ChildGridViewFooterLinear);
		gif = (GifView) findViewById(R.id.MainGridViewFooterGif);
		int gifDip = getConversionDip(30);
		gif.setGifImage(R.drawable.folder_list_footer);
		gif.setShowDimension(gifDip, gifDip);
		gif.setGifImageType(GifView.GifImageType.COVER);
		ViewGroup.LayoutParams lp = gif.getLayoutParams();
		lp.height = gifDip;
		lp.width = gifDip;
		gif.setLayoutParams(lp);
		
		// The ScrollView wraps the grid, so paging is driven by its scroll position and not by the
		// grid's own scrolling.
		sv.setOnTouchListener(new View.OnTouchListener() {

			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imageUrls != null && imageUrls.size() < mImgTotal) {
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lastY = sv.getScrollY();
					// 滑到底部且还有未加载的图片时加载下一页
					if (lastY >= ll.getHeight() - sv.getHeight() && !mLoadingPage
							&& imageUrls != null && imageUrls.size() - 1 < mImgTotal) {
						// Setting the flag before the request starts keeps further touches from
						// asking for the same page again until the callback clears it.
						mLoadingPage = true;
						RLF.setVisibility(View.VISIBLE);
						LLF.setVisibility(View.VISIBLE);
						mImagePageNum++;
						addMoreData();
					}
				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
		mGridView = (MyGridView) findViewById(R.id.MainGridViewGrid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PartImageActivity.this,
						ShowStoreImageDetailActivity.class);
				// Passes names rather than download URLs; the position matches because both
				// screens index the same list.
				intent.putExtra("images_array", imageUrls);
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});

	}

	class ViewHolder {
		ImageView mImg;
		ImageView mPlayImg;
	}

	private int itemLength = 0;
	private boolean mLoadingPage = false;
	/**
	 * Bound to the main looper, so the request and the footer visibility change run on the UI
	 * thread even though the message comes from a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.getData().containsKey("addMoreData")) {
					getPartPhotos(mImagePageNum,mImageSize);
					// Only the outer footer is hidden here, right after the request is issued; LLF
					// stays visible.
					RLF.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Posts a Bundle carrying the "addMoreData" key to the handler, which is what starts the next
	 * page request.
	 */
	private void addMoreData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bundle b = new Bundle();
				try {
					b.putBoolean("addMoreData", true);
				} catch (Exception e) {
					return;
				} finally {
					// Sits in finally, so the message is sent on both the normal path and the
					// return path.
					Message msg = handler.obtainMessage();
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PartImageActivity.this)
						.inflate(R.layout.item_grid_merchant_photo, null);
				holder.mImg = (ImageView) convertView
						.findViewById(R.id.child_image);
				holder.mPlayImg = (ImageView) convertView
						.findViewById(R.id.child_play_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mPlayImg.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", imageUrls.get(position));
			final String imageName = imageUrls.get(position);

			// Built from the file name for each bind, so a recycled cell gets the URL of its new
			// position before ImageLoader replaces the image.
			final String url = Constant.FilesServerUrl + "?"
					+ GetBitmapTask.getStringParams(params);
			ImageLoader.getInstance().displayImage(url, holder.mImg,
					BitmapHelp.getDisplayImageOptions(PartImageActivity.this, false));
			return convertView;
		}
	}

	// 监听back键
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int getConversionDip(float dpValue) {
		// Adding 0.5 rounds to the nearest pixel; for example, 30 dp at density 2.0 gives 60.5,
		// which truncates to 60 px.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
