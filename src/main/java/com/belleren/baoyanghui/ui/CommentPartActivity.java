/*
 * Lets the user rate and comment on each item of an order, then submits all ratings together.
 * onCreate injects the views and reads position and order_id from the intent. loadDate then posts
 * a signed request for the order detail; on code "0" it builds the list adapter and seeds
 * goods_comment_json with one entry per item, at score 5 with empty content. Star taps and text
 * edits in each row write into the entry at that row's index through getGoodsCommentJson, so array
 * indices match list positions. The submit button sends the whole array; on success it broadcasts
 * an order update and closes. Code "90002" from either request opens LoginActivity.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论宝贝
 * 
 */
@ContentView(R.layout.activity_comment_part)
public class CommentPartActivity extends BaseActivity implements View.OnClickListener {

	String priceId;

	@ViewInject(R.id.comment_part_item_layout)
	ListView comment_part_item_layout;

	@ViewInject(R.id.top_edit_btn)
	TextView top_edit_btn;
	/**
	 * Taken from the intent. It is sent as a body parameter, appended to the detail URL and passed
	 * as the second argument when signing the detail request.
	 */
	String order_id;
	OrdersDetail ordersDetail;

	private LayoutInflater inflater;
	CommentPartAdapter commentPartAdapter;
	URLClientUtil clientUtil;
	private LoadingDialog myDialog;

	/**
	 * Falls back to 0 when the intent has no "position" extra; it is echoed back in the success
	 * broadcast.
	 */
	int orderPosition = 0;

	@OnClick(R.id.back_img)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because top_edit_btn and comment_part_item_layout are injected
		// fields and would still be null otherwise.
		ViewUtils.inject(this);
		clientUtil = new URLClientUtil();
		initView();
		loadDate();
	}

	private void initView() {
		inflater = LayoutInflater.from(this);

		findViewById(R.id.search_btn_img).setVisibility(View.GONE);
		top_edit_btn.setVisibility(View.VISIBLE);
		top_edit_btn.setText("提交");
		top_edit_btn.setOnClickListener(this);

		((TextView) findViewById(R.id.title1_txt)).setText("评价宝贝");

		orderPosition = getIntent().getIntExtra("position", 0);
		order_id = getIntent().getStringExtra("order_id");

		// Lets the EditText inside each row take focus, instead of the list row taking it.
		comment_part_item_layout.setItemsCanFocus(true);

	}

	/**
	 * Fetches the order detail. Nothing can be submitted until its success branch has filled
	 * goods_comment_json.
	 */
	private void loadDate() {

		myDialog = new LoadingDialog(CommentPartActivity.this, R.style.dialogNeed, "加载中...");
		myDialog.show();

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_order_detail"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", order_id));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, order_id));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + order_id, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog closes before parsing, so it goes away whatever the response holds.
				myDialog.cancel();
				myDialog.dismiss();

				try {
					Log.d("-------get_order_detail-------", responseInfo.result);
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						ordersDetail = OrderService.JsonToOrderDetial(resultData);
						// Must come before initGoodsCommentJson, which reads ordersDetail from
						// this same response.
						commentPartAdapter = new CommentPartAdapter(ordersDetail.getOrderItemList());
						comment_part_item_layout.setAdapter(commentPartAdapter);
						// 默认给每个评论初始化为 5分， 评论内容为“” 未提交
						initGoodsCommentJson();
					}
					else if (code.equals("90002")) {
						startActivity(new Intent(CommentPartActivity.this, LoginActivity.class));
					}
					else {
						showMsg(jsonObject.getString("message"));
					}

				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				myDialog.cancel();
				myDialog.dismiss();
				showMsg("请求失败，请稍后重试");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_edit_btn:
			subbmitComment();
			break;

		default:
			break;
		}

	}

	/**
	 * Holds one JSONObject per list position, with goods_price_id, score and content. It is null
	 * until getGoodsCommentJson first runs.
	 */
	JSONArray goods_comment_json;

	private void subbmitComment() {

		// When the detail never loaded, the button does nothing and shows no message.
		if (goods_comment_json == null) {
			return;
		}

		myDialog = new LoadingDialog(this, R.style.dialogNeed, "数据提交中...");
		myDialog.show();

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "add_part_goods_comment"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", order_id));
		// The whole array is serialized into a single form field.
		valuePairs.add(new BasicNameValuePair("goods_comment_json", goods_comment_json.toString()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// Unlike the detail request, the signature here uses an empty string as its second
		// argument.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CommentsServerUrl, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				myDialog.cancel();
				myDialog.dismiss();
				showMsg("请求失败，请稍后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				myDialog.cancel();
				myDialog.dismiss();
				System.out.println(arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						showMsg("评论成功");

						// The extras let a receiver of orderBroadcastAction find the order at
						// orderPosition; finish follows only on success, so the screen stays open
						// after an error.
						Intent intent = new Intent(Constant.orderBroadcastAction);
						intent.putExtra("type", 2);
						intent.putExtra("orderType", 4);
						intent.putExtra("position", orderPosition);
						sendBroadcast(intent);
						finish();
					}
					else if (code.equals("90002")) {
						startActivity(new Intent(CommentPartActivity.this, LoginActivity.class));
					}
					else {
						showMsg(jsonObject.getString("message"));
					}

				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen, and the key event is still passed on to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears all five stars, then fills indices 0 through level and stores level+1 as the score.
	 * For example, tapping the third star gives level 2, so stars 0 to 2 are lit and the score is
	 * 3. level must be below imgViews.length.
	 */
	private void setStarImg(ImageView[] imgViews, int level, int position, String priceId) {
		for (int i = 0; i < imgViews.length; i++) {
			imgViews[i].setBackgroundResource(R.drawable.star_icon);
		}
		for (int j = 0; j <= level; j++) {
			imgViews[j].setBackgroundResource(R.drawable.star_selected_icon);
		}
		JSONObject jsonObject = getGoodsCommentJson(position, priceId);
		try {
			jsonObject.put("score", level + 1);
		} catch (Exception e) {
		}

	}

	/**
	 * Overwrites the stored content for the row at this position on every text change.
	 */
	private void setCommentTxt(String comment, int position, String priceId) {
		JSONObject goodsCommentJson = getGoodsCommentJson(position, priceId);
		try {
			goodsCommentJson.put("content", comment);
			Log.e("aaa", "comm:" + comment);
		} catch (Exception c) {

		}
	}

	/**
	 * Returns the entry at position and creates it when get throws, for example when the index is
	 * past the end or holds null. It sets goods_price_id every time and stores the object back.
	 * JSONArray.put(index, value) pads with nulls: on an empty array, position 2 leaves 0 and 1
	 * null and puts the object at 2.
	 */
	private JSONObject getGoodsCommentJson(int position, String priceId) {
		if (goods_comment_json == null) {
			goods_comment_json = new JSONArray();
		}
		JSONObject jsonObject;
		try {
			jsonObject = (JSONObject) goods_comment_json.get(position);
		} catch (Exception e) {
			jsonObject = new JSONObject();
		}
		try {
			jsonObject.put("goods_price_id", priceId);
			goods_comment_json.put(position, jsonObject);
		} catch (Exception c) {

		}
		return jsonObject;
	}

	/**
	 * A failing put stops the loop, so the items after it get no default entry.
	 */
	private void initGoodsCommentJson() {
		ArrayList<OrderItems> orderItemList = ordersDetail.getOrderItemList();
		try {
			JSONObject jsonObject;
			for (int i = 0; i < orderItemList.size(); i++) {
				jsonObject = getGoodsCommentJson(i, orderItemList.get(i).getPriceId());
				jsonObject.put("score", 5);
				jsonObject.put("content", "");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps each row's view in vm by position instead of recycling convertView. Each row therefore
	 * keeps its own EditText and stars while scrolling. touched remembers the last EditText the
	 * user touched.
	 */
	private class CommentPartAdapter extends BaseAdapter {
		View touched;
		ArrayList<OrderItems> orderItemList;
		// item views cached per position
		HashMap<Integer, View> vm = new HashMap<Integer, View>();

		public CommentPartAdapter(ArrayList<OrderItems> orderItemList) {
			this.orderItemList = orderItemList;
		}

		@Override
		public int getCount() {
			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return orderItemList.get(position).getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder1;

			// A position without a cached view gets a new inflated view; later calls reuse that
			// view and ignore the convertView passed in.
			if (vm.get(position) == null)

			{

				holder1 = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_comment_part_item, null);

				holder1.part_comment_icon = (ImageView) convertView.findViewById(R.id.part_comment_icon);

				holder1.part_comment_title = (TextView) convertView.findViewById(R.id.part_comment_title);
				holder1.part_comment_subtitle = (TextView) convertView.findViewById(R.id.part_comment_subtitle);
				holder1.comment_txt = (EditText) convertView.findViewById(R.id.comment_txt);
				// Returning false keeps the normal touch handling, so focus and cursor placement
				// still work.
				holder1.comment_txt.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Log.e("aaa touch:", "" + v);
						touched = v;
						return false;
					}
				});

				// commentViews[i] is the star whose id is img_id[i]; the click handler relies on
				// that order.
				for (int i = 0; i < holder1.img_id.length; i++) {
					holder1.commentViews[i] = ((ImageView) convertView.findViewById(holder1.img_id[i]));
				}
				convertView.setTag(holder1);
				vm.put(position, convertView);
			}

			else {
				convertView = vm.get(position);
				holder1 = (ViewHolder) convertView.getTag();
			}

			// The icon URL is the files server plus these query parameters: the coupon image name
			// and the target width in pixels.
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", orderItemList.get(position).getCouponImage());
			params.put("width", "" + getResources().getDimensionPixelSize(R.dimen.img_width));
			ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), holder1.part_comment_icon,
					BitmapHelp.getDisplayImageOptions(CommentPartActivity.this), new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							// center the loaded image in the icon, scaled to the icon width
							holder1.part_comment_icon.setScaleType(ImageView.ScaleType.MATRIX);
							// The matrix moves the drawable's centre to the origin, scales both
							// axes by ivw/dw and moves it to the icon's centre. With dw=200,
							// dh=100, ivw=100 and ivh=80, the scale is 0.5, so the image is 100×50
							// and centred at (50,40). The height is not fitted, so a tall image
							// can extend past ivh.
							float ivh = getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
							float ivw = getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
							float dh = holder1.part_comment_icon.getDrawable().getIntrinsicHeight();
							float dw = holder1.part_comment_icon.getDrawable().getIntrinsicWidth();
							Matrix matrix = new Matrix();
							matrix.preTranslate(-dw / 2.0F, -dh / 2.0F);
							matrix.postScale(ivw / dw, ivw / dw);
							matrix.postTranslate(ivw / 2.0F, ivh / 2.0F);
							holder1.part_comment_icon.setImageMatrix(matrix);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
					});

			holder1.part_comment_title.setText(orderItemList.get(position).getItemContent());
			holder1.part_comment_subtitle.setText(orderItemList.get(position).getSubTitle());

			// Runs on every getView call. Each run replaces the stars' previous listeners with new
			// ones bound to this position.
			for (int i = 0; i < holder1.commentViews.length; i++) {
				holder1.commentViews[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Matches the clicked id against img_id to get the level from 0 to 4.
						if (v.getId() == holder1.img_id[0]) {
							setStarImg(holder1.commentViews, 0, position, orderItemList.get(position).getPriceId());
						}
						else if (v.getId() == holder1.img_id[1]) {
							setStarImg(holder1.commentViews, 1, position, orderItemList.get(position).getPriceId());
						}
						else if (v.getId() == holder1.img_id[2]) {
							setStarImg(holder1.commentViews, 2, position, orderItemList.get(position).getPriceId());
						}
						else if (v.getId() == holder1.img_id[3]) {
							setStarImg(holder1.commentViews, 3, position, orderItemList.get(position).getPriceId());
						}
						else if (v.getId() == holder1.img_id[4]) {
							setStarImg(holder1.commentViews, 4, position, orderItemList.get(position).getPriceId());
						}
					}
				});
			}

			// After each row bind, focus goes back to the last touched EditText, so a list
			// relayout does not move focus to another row.
			if (touched != null) {
				Log.e("aaa", "reqfocus    at pos :" + touched);
				touched.requestFocus();
			}

			// Cached rows come back again and again, so each getView call adds one more watcher to
			// the same field. All of them write the same text to the same position.
			holder1.comment_txt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					setCommentTxt(s.toString(), position, orderItemList.get(position).getPriceId());
				}
			});
			return convertView;
		}

		/**
		 * Holds the views of one row. The five slots in commentViews are filled from img_id, from
		 * the first star to the fifth.
		 */
		private class ViewHolder {
			ImageView part_comment_icon;
			TextView part_comment_title, part_comment_subtitle;
			EditText comment_txt;

			ImageView[] commentViews = new ImageView[5];
			int[] img_id = { R.id.part_comment_comment_star1, R.id.part_comment_comment_star2, R.id.part_comment_comment_star3, R.id.part_comment_comment_star4,
					R.id.part_comment_comment_star5 };

		}

	}

}
