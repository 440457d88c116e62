/*
 * Shows a merchant's place photos in a grid, loaded page by page through a signed POST request
 * keyed by the place id from the intent. onCreate sends the first page request and then runs
 * initView, which looks up the grid view that the response callback fills. Each successful
 * response appends image names and ids to the shared lists and sets a new grid adapter. That
 * adapter reads whichever list TAB_STATUS selects. Releasing a touch at the bottom of the scroll
 * view raises the page number and, through a worker thread posting to a main-looper handler,
 * requests the next page. Tapping a photo opens the gallery activity with the whole name list and
 * the tapped position.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.upload56.PlayActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.view.MyGridView;
import com.wole56.sdk.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有的商家图片
 * 
 */
public class ShowStoreImageActivity extends BaseActivity
{
	private LinearLayout ll;
	private ScrollView sv;
	private RelativeLayout RLF;
	private LinearLayout LLF;
	private GifView gif;		
	/**
	 * Tab identifiers held in TAB_STATUS; the adapter and the item click listener branch on it to
	 * choose between imageUrls and videos.
	 */
	public static final int TAB_img = 1;
	public static final int TAB_video = 2;
	private int TAB_STATUS = TAB_img;
	private Button mImgBtn;
	private Button mVideoBtn;
	private GridAdapter mAdapter;
	private MyGridView mGridView;
	/**
	 * Image file names in server order; null until the first successful page arrives, then grown
	 * by one page per response and handed whole to the detail gallery.
	 */
	private ArrayList<String> imageUrls;
	private String merchantPlaceId;
	private String merchantId;	
	/**
	 * Total photo count reported by the server; further pages are requested only while imageUrls
	 * holds fewer entries than this.
	 */
	private int mImgTotal;
	private int mImageSize=20;
	/**
	 * 1-based photo page index, raised before each extra request; with 20 per page and a total of
	 * 45, pages 1, 2 and 3 are fetched.
	 */
	private int mImagePageNum=1;
	
	/**
	 * Video entries as JSON objects, appended by get56VideoInfo and read by the adapter and the
	 * click listener when the video tab is active.
	 */
	private ArrayList<JSONObject> videos = new ArrayList<JSONObject>();
	private int mVideoSize=20;
	private int mVideoTotal;
	private int mVideoPageNum=1;
	private LoadingDialog myDialog;
	private Thread th=null;
	/**
	 * Item count of the most recent page response, used as the loop bound when appending.
	 */
	private int itemLength=0;
	/** Called when the activity is first created. */

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_store_image_activity);	
		merchantPlaceId = getIntent().getStringExtra("merchantPlaceId");
		merchantId = getIntent().getStringExtra("merchantId");
		requestData(mImagePageNum, mImageSize);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows a loading dialog, then posts the five paging pairs plus a sign that
	 * StringUtil.getSignString derives from exactly those pairs; any new request parameter has to
	 * be added to valuePairs before the sign is computed to be part of it.
	 */
	private void requestData(int mPageNum,int mPageSize)
	{		
		myDialog = new LoadingDialog(this,R.style.dialogNeed,"加载中...");
		myDialog.show();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content","get_place_photos"));
		valuePairs.add(new BasicNameValuePair("place_id", merchantPlaceId));
		valuePairs.add(new BasicNameValuePair("current_page_num", ""+mPageNum));
		valuePairs.add(new BasicNameValuePair("page_size", ""+mPageSize));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.PlacePhotoUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the dialog is only dismissed; no retry or message follows.
				myDialog.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("-----verify_return------",responseInfo.result);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Code "0" carries resultData with the page, "90002" sends the user to
					// LoginActivity, and any other code shows the server message as a toast.
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					System.out.println("code================" + code);
					if(code.equals("0")){
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						mImgTotal = resultData.getInt("total");
						JSONArray items = resultData.getJSONArray("items");
						itemLength=items.length();
						// The first page creates both lists and later pages append to them, so
						// imageUrls and imageId stay index-aligned across pages.
						if(imageUrls ==null)
						{
							imageUrls=new ArrayList<String>();
							imageId=new ArrayList<String>();
							for(int i=0; i<items.length(); i++){
								imageUrls.add(items.getJSONObject(i).getString("imageName"));
								imageId.add(items.getJSONObject(i).getString("id"));
							}
							}else
							{
								for(int i=0; i<itemLength; i++){
									imageUrls.add(items.getJSONObject(i).getString("imageName"));
									imageId.add(items.getJSONObject(i).getString("id"));
								}
							}
						
						// A fresh adapter is set after every page, so the grid rebuilds from the
						// whole accumulated list.
						mAdapter = new GridAdapter();
						mGridView.setAdapter(mAdapter);
				}else if(code.equals("90002")){
					startActivity(new Intent(ShowStoreImageActivity.this,LoginActivity.class));
				}else{
					Toast.makeText(ShowStoreImageActivity.this,jsonObject.getString("message"), 1000).show();
				}
				}catch (Exception e) {e.printStackTrace();}
			// Placed after the try block, so the dialog closes even when parsing throws.
			myDialog.dismiss();
			}
		});
	}
	/*
	 * 初始化界面
	 */
	private void initView()
	{
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1_txt)).setText("商家图片");
		findViewById(R.id.back_ll).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mImgBtn = (Button)findViewById(R.id.img_btn);
		mVideoBtn = (Button)findViewById(R.id.video_btn);
		mImgBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mImgBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn_pressed);
				mVideoBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);

				mImgBtn.setTextColor(getResources().getColor(R.color.white));
				mVideoBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
				TAB_STATUS = TAB_img;
				// Photos already loaded are only redrawn; a request is sent only when no ids are
				// held yet.
				if(imageId == null || imageId.size() == 0)
				{
					requestData(mImagePageNum, mImageSize);
				}else
				{
					mAdapter.notifyDataSetChanged();
				}
			}

		});
				
		mVideoBtn.setEnabled(false);
		sv = (ScrollView) findViewById(R.id.MainGridViewScroll);
		ll = (LinearLayout) findViewById(R.id.MainGridViewScrollLinear);
		RLF = (RelativeLayout)findViewById(R.id.MainGridViewFooterLinear);
		LLF = (LinearLayout)findViewById(R.id.ChildGridViewFooterLinear);		
		gif = (GifView) findViewById(R.id.MainGridViewFooterGif);
		// 30dp in pixels, applied to both the GIF's drawn size and its layout params so the footer
		// loading animation is square.
		int gifDip = getConversionDip(30);
		gif.setGifImage(R.drawable.folder_list_footer);
		gif.setShowDimension(gifDip, gifDip);
		gif.setGifImageType(GifView.GifImageType.COVER);
		ViewGroup.LayoutParams lp = gif.getLayoutParams();
		lp.height = gifDip;
		lp.width = gifDip;
		gif.setLayoutParams(lp);		
		// Reacts only on ACTION_UP; returning false leaves normal scrolling to the ScrollView.
		sv.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (TAB_STATUS == TAB_img) {
				if (imageUrls != null && imageUrls.size() < mImgTotal) {
					}
				} else {
					if (videos.size() < mVideoTotal) {
						
					}
				}
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
				// Bottom is reached when scrollY is at least content height minus viewport height;
				// content 2000px in an 800px view triggers at scrollY 1200 or more.
				lastY = sv.getScrollY();  
                // load the next page once the list is scrolled to the bottom
                if(lastY>=(ll.getHeight() - sv.getHeight()))
                {
                	// The footer views are shown and the page number raised before the request, so
                	// requestData fetches the following page.
                	if(imageUrls != null && imageUrls.size()<mImgTotal){
                		RLF.setVisibility(View.VISIBLE);
                 		LLF.setVisibility(View.VISIBLE);          		
                 		mImagePageNum++;
                		addMoreData();
                	}           	 		
                }				
				}
				 
				return false;
			}
		});
		
		mGridView = (MyGridView)findViewById(R.id.MainGridViewGrid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// A video tap opens PlayActivity only when the entry yields a non-empty
				// iframe_player address; a failed lookup leaves it empty and nothing opens.
				if (TAB_STATUS == TAB_video) {
					JSONObject v = videos.get(position);
					String address = "";
					try {
						address = v.getString("iframe_player");
						Log.d("------------ play address", address);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(address)) {
						Intent i = new Intent(ShowStoreImageActivity.this,PlayActivity.class);
						i.putExtra("address", address);
						startActivity(i);
					} 
				} else if (TAB_STATUS == TAB_img) {
					Intent intent = new Intent(ShowStoreImageActivity.this,
							ShowStoreImageDetailActivity.class);
					intent.putExtra("images_array", imageUrls);
					intent.putExtra("index", position);
					startActivity(intent);
				}
			}
		});
			}
	
	/**
	 * Bound to the main looper, so requestData and the footer change run on the UI thread even
	 * though the message comes from the worker thread in addMoreData.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle b=msg.getData();
				if(b.containsKey("addMoreData")){
					requestData(mImagePageNum, mImageSize);
					RLF.setVisibility(View.GONE);
				}
			} catch (Exception e) {}
		}
	};
	/**
	 * Starts a thread whose only job is to post an addMoreData message; the finally block sends
	 * the message regardless of the try.
	 */
	private void addMoreData(){
		new Thread(new Runnable(){
			@Override
			public void run() {				
					Bundle b =new Bundle();
					try {
						b.putBoolean("addMoreData", true);																		
					} catch (Exception e) {
						return;
					}finally{
						Message m=handler.obtainMessage();
						m.setData(b);
						handler.sendMessage(m);
					}
			}		
		}).start();
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Photo ids, kept index-aligned with imageUrls and used by the image tab to decide whether
	 * anything is loaded.
	 */
	private ArrayList<String> imageId;

	class ViewHolder {
		ImageView mImg;
		ImageView mPlayImg;
	}

		

	/**
	 * Serves the list chosen by TAB_STATUS at call time, so switching tabs needs
	 * notifyDataSetChanged or a new adapter to redraw.
	 */
	public class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (TAB_STATUS == TAB_img) {
				return imageUrls.size();
			} else {
				return videos.size();
			}
		}

		@Override
		public Object getItem(int position) {
			String img = "";
			if (TAB_STATUS == TAB_img) {
				img = imageUrls.get(position);
			} else if (TAB_STATUS == TAB_video) {
				try {
					img = videos.get(position).getString("mimg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return img;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view exists and caches its two image views in
			// the tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShowStoreImageActivity.this).inflate(R.layout.item_grid_merchant_photo, null);
				holder.mImg = (ImageView) convertView.findViewById(R.id.child_image);
				holder.mPlayImg = (ImageView) convertView.findViewById(R.id.child_play_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (TAB_STATUS == TAB_img) {
				holder.mPlayImg.setVisibility(View.GONE);
			} else {
				holder.mPlayImg.setVisibility(View.VISIBLE);
			}

			String url = "";
			// Photo URLs are FilesServerUrl plus a download query carrying the file name; video
			// thumbnails are taken directly from the entry's mimg field.
			if (TAB_STATUS == TAB_img) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("operate", "GET");
				params.put("request_content", "download");
				params.put("file_name", imageUrls.get(position));
				String s=imageUrls.get(position);
				url = Constant.FilesServerUrl + "?"+ GetBitmapTask.getStringParams(params);
			} else if (TAB_STATUS == TAB_video) {
				try {
					url = videos.get(position).getString("mimg");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ImageLoader.getInstance().displayImage(url,holder.mImg,BitmapHelp.getDisplayImageOptions(ShowStoreImageActivity.this, false));
			return convertView;
		}

	}
	
	/**
	 * Converts dp to pixels rounded to nearest: 30dp at density 1.5 gives 30*1.5+0.5 = 45.5,
	 * truncated to 45.
	 */
	public int getConversionDip(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Fetches one page of the merchant's videos in the background via Video.getUserVideo, then on
	 * the UI thread stores the total, appends each object value of the result's list map to videos
	 * and refreshes the grid.
	 */
	private void get56VideoInfo() {
		new AsyncTask<String, Integer, JSONObject>() {
			
			LoadingDialog dialog = new LoadingDialog(ShowStoreImageActivity.this);

			@Override
			protected void onPreExecute() {
				dialog.setText("获取56视频缩图..");
				dialog.show();
			}

			@Override
			protected JSONObject doInBackground(String... params) {
				System.out.println("merchantId====" + merchantId);
			JSONObject result = Video.getUserVideo(getApplicationContext(),
						merchantId, mVideoSize+"",mVideoPageNum+"");
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				Log.i("-----------get56Img result", result.toString());
				try {
					mVideoTotal = result.getInt("total");
					JSONObject list = result.getJSONObject("list");

					Iterator<?> keys = list.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						Log.d("-----------key = vid:", key);
						// Only values that are JSON objects are added; other entries in the list
						// map are ignored.
						if (list.get(key) instanceof JSONObject) {
							Log.d("-----------vedio object:", list.get(key).toString());
							videos.add((JSONObject) list.get(key));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after parsing whether or not it succeeded, and before the adapter is
				// created or refreshed.
				dialog.dismiss();

				if (mAdapter == null) {
					mAdapter = new GridAdapter();
					mGridView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			

			}

		}.execute();
	}
}
