/*
 * Shows a paged list of comments for one technician, whose id comes from the launching intent
 * under "technician_id". onCreate finds the views and fetches page one. Each fetch runs a signed
 * request off the main thread and appends the returned comments to a shared list, which the inner
 * adapter reads. After each successful page, the loaded count is compared with the server's total
 * to decide whether the list's load-more footer is enabled and to advance the page counter. The
 * list's load-more callback then repeats the fetch, and a reply code of "90002" opens the login
 * screen instead.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.TecCommentInfo;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.JsonO;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TecCommentActivity extends BaseActivity  implements View.OnClickListener,  XListView.IXListViewListener {

	private LinearLayout mBack;
	private XListView listView;
	private TecCommentAdapter tecAdapter;
	private TextView mTVCommentMsg;
	/**
	 * Holds every page loaded so far, stays null until the first successful reply, and is passed
	 * by reference to the adapter, which also reads it directly for avatar names.
	 */
	private List<TecCommentInfo> tecCommentInfos;
	/**
	 * One-based page to request next; only HasFootView advances it, and only when more rows
	 * remain.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 20;
	/**
	 * Comment count the server reports; HasFootView compares it with the loaded list size.
	 */
	private int total;
	private String technician_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_comment);
		technician_id = getIntent().getStringExtra("technician_id");
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();


	}

	private void initView() {

		listView = (XListView) findViewById(R.id.store_comment_list);

		mBack = (LinearLayout) findViewById(R.id.comment_back_ll);
		mTVCommentMsg = (TextView) findViewById(R.id.tv_comment_msg);
   mBack.setOnClickListener(this);
   mTVCommentMsg.setOnClickListener(this);
		// Loading more starts disabled and is turned on only after a reply shows rows still to
		// load; auto-load lets reaching the end call onLoadMore.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);


	}
	private void loadData() {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_technician_comments");
				param.put("technician_id", technician_id);
				param.put("current_page_num", ""+mCurrentPage);
				param.put("page_size", ""+mPageSize);
				// The argument is evaluated before put, so the signature covers only the five
				// fields above, not the sign entry itself.
				param.put("sign", StringUtil.getSignString(param, ""));
				String resultStr = URLClientUtil.AccessWebUtil(param,
						Constant.CommentsServerUrl);
				return resultStr;

			}

			@Override
			protected void onPostExecute(String resultStr) {
				Log.d("-----------get technician comments", resultStr);
				try {

					JsonO jsonObject = new JsonO(resultStr);
					String code = jsonObject.getString("code");
					System.out.println("code==============" + code);
					// Code "0" is success. New rows are appended, so earlier pages stay: after
					// page 1 brings 20 of a total of 45, page 2 adds 20 more for 40.
					if (code.equals("0")) {
						JsonO resultData = jsonObject.getJSONObject("resultData");
						System.out.println("resultData=================" + resultData);
						if(tecCommentInfos == null){
							tecCommentInfos = TecCommentInfo.JsonToComments(resultData);
						}else{
							tecCommentInfos.addAll(TecCommentInfo.JsonToComments(resultData));
						}
						total = resultData.getInt("total");
						setAdapter(tecCommentInfos);
						tecAdapter.notifyDataSetChanged();
						// stopLoadMore is called on every outcome, including the catch, so the
						// footer always leaves its loading state.
						listView.stopLoadMore();
						listView.setPullLoadEnable(HasFootView());
					} else if (code.equals("90002")) {
						listView.stopLoadMore();
						startActivity(new Intent(TecCommentActivity.this,LoginActivity.class));
					} else {
						listView.stopLoadMore();
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					listView.stopLoadMore();
					showMsg("数据请求失败，请稍后重试");
					e.printStackTrace();
				}

			}
		}.execute();

	}


	// Returns whether more pages remain; advances the page counter for the next load.
	private boolean HasFootView() {
		boolean hasFootView = false;
		Log.e("TecCommentInfo.size()", "" + tecCommentInfos.size());
		Log.e("total", "" + total);
		// With 40 of 45 loaded, this returns true and mCurrentPage moves from 2 to 3; with 45 of
		// 45 it returns false and the page stays. Because the counter moves here, this must run
		// once per successful reply or a page is skipped.
		if (tecCommentInfos.size() < total) {
			hasFootView = true;
			mCurrentPage ++;
			Log.e("mCurrentPage", "" + mCurrentPage);
		}
		return hasFootView;
	}

	public void setAdapter(List<TecCommentInfo> list) {
		// The first call creates the adapter and attaches it to the list; later calls only rebind
		// the list and refresh.
		if (tecAdapter == null) {
			tecAdapter = new TecCommentAdapter(this);
			tecAdapter.setDataList(list);
			listView.setAdapter(tecAdapter);
			tecAdapter.notifyDataSetChanged();
		} else {
			tecAdapter.setDataList(list);
			tecAdapter.notifyDataSetChanged();
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
total = 1;
		switch (v.getId()) {
			case R.id.comment_back_ll:
				finish();
				break;
			default:
				break;

		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Relies on HasFootView having already advanced mCurrentPage, so this fetches the next
		// page.
		loadData();

	}


	/**
	 * Builds one row per comment with avatar, name, text, date, score and five stars; getCount
	 * needs setDataList to have been called first.
	 */
	public class TecCommentAdapter extends BaseAdapter {

		private List<TecCommentInfo> dataList;
		private Context mContext;
		private LayoutInflater inflater;


		public TecCommentAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(context);
		}

		public void setDataList(List<TecCommentInfo> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_tec_comment, null);
				holder.mStoreUserName = (TextView) convertView.findViewById(R.id.tv_store_username);
				holder.mStoreCommentContent = (TextView) convertView.findViewById(R.id.store_comment_content);
				holder.mStoreCommentTime = (TextView) convertView.findViewById(R.id.store_Comment_time);
				holder.mAvgscore_txt = (TextView) convertView.findViewById(R.id.avgscore_txt);
				int[] img_id = {R.id.store_star11, R.id.store_star21, R.id.store_star31, R.id.store_star41, R.id.store_star51};
				for (int i = 0; i < img_id.length; i++) {
					holder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
					// Each star's original background is kept as its tag so a recycled row can be
					// restored to it later.
					holder.stars[i].setTag(holder.stars[i].getBackground());
				}
				holder.headImg = (ImageView) convertView.findViewById(R.id.img_head);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String,String> params= new HashMap<>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			// The avatar name is read from the activity's list rather than dataList; setAdapter
			// passes that same list object, so both indexes match.
			params.put("file_name", tecCommentInfos.get(position).getIconName());
			params.put("width",""+getResources().getDimensionPixelSize(R.dimen.img_width));

			// The download parameters are encoded into a query string on the files server URL, and
			// the image loader fetches it into the avatar view.
			ImageLoader.getInstance().displayImage(Constant.FilesServerUrl+"?"+GetBitmapTask.getStringParams(params), holder.headImg, BitmapHelp.getDisplayImageOptions(TecCommentActivity.this));


			if(TextUtils.isEmpty(dataList.get(position).getCustomerName())){
				holder.mStoreUserName.setText("匿名用户");
			}else{
				holder.mStoreUserName.setText(dataList.get(position).getCustomerName());
			}


		if(TextUtils.isEmpty(dataList.get(position).getContent())){
			holder.mStoreCommentContent.setText("暂无评论内容");
		}else {

			holder.mStoreCommentContent.setText(dataList.get(position).getContent());
		}
			// Keeps only the first ten characters of the creation time; a shorter string throws
			// StringIndexOutOfBoundsException.
			holder.mStoreCommentTime.setText(dataList.get(position).getCreatedAt().substring(0, 10));
			double level = dataList.get(position).getScore();
			holder.mAvgscore_txt.setText("" + level);
			Log.d("level--------",level+"++++++++++++++");
			// Resets all five stars first, because a recycled row may still show full or half
			// stars from a higher earlier score.
			for (ImageView star : holder.stars) {
				star.setBackgroundDrawable((Drawable) star.getTag());
			}
			// Full stars for the whole part of the score, a half star for any fraction
			for (int h = 0; h < (int) level; h++) {
				holder.stars[h].setBackgroundResource(R.drawable.star_stuff_icon);

			}
			// For a score of 3.5, stars 0 to 2 are full, star 3 is half and star 4 keeps its
			// original look; a score of 5.0 has no fraction, so no half star is set.
			if (level - (int) level > 0) {
				holder.stars[(int) level].setBackgroundResource(R.drawable.star_halfstuff_icon);
			}

			return convertView;

		}


		/**
		 * Caches a row's views so recycled rows skip findViewById; the star array has five slots
		 * to match the five star ids.
		 */
		class ViewHolder {

			TextView mStoreUserName, mStoreCommentContent, mStoreCommentTime,mAvgscore_txt;

			ImageView[] stars = new ImageView[5];
			ImageView headImg;
		}
	}

}
