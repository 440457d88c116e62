/*
 * Shows the details of one purchased coupon order and, depending on the coupon's status, either
 * fetches its verification code or marks it as used or expired. onCreate reads the order id,
 * coupon id and status from the launching Intent, then initData fetches the order detail on a
 * background thread. On success loadData fills the views from the first order item, calls getCode
 * for unused coupons, and loads the coupon image, which is scaled and centred once it arrives.
 * Every server reply is checked the same way: code "0" is success, "90002" opens the login screen,
 * and anything else shows the server's message.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.ui.widget.MyVerifyCodeDialog;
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
import org.json.JSONObject;

public class PreferentialTicketActivity extends BaseActivity implements View.OnClickListener {

	private BitmapUtils bitmapUtils;
	private LinearLayout mBack;// 返回
	private ImageView mImage;
	private TextView mTitle, mTitle2, mNowPrice, mListPrice, mTvCode, mOrderNum, mOrderTime;
	private RelativeLayout mPreferentialDetail;
	/**
	 * Both come from the launching Intent; orderId keys every request and the request URL, while
	 * couponId is only forwarded to the coupon detail screen.
	 */
	private String couponId, orderId;
	private Context mContext;
	private LinearLayout mLLCode;
	private OrdersDetail ordersDetail;
	/**
	 * verifyCode stays null until getCode succeeds; usedAt is read from the Intent only for status
	 * 2, and expirationTime only for status 3.
	 */
	private String verifyCode, usedAt, expirationTime;
	private LoadingDialog myDialog;
	/**
	 * 1 means unused, 2 used and 3 expired; it defaults to 0 when the Intent lacks it, and then
	 * loadData leaves the code area as laid out.
	 */
	private int MY_COUPONS_STATUS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_preferentialticket);
		orderId = getIntent().getStringExtra("orderId");
		couponId = getIntent().getStringExtra("coupon_id");
		MY_COUPONS_STATUS = getIntent().getIntExtra("MY_COUPONS_STATUS", 0);
		if (MY_COUPONS_STATUS == 2) {
			usedAt = getIntent().getStringExtra("usedAt");
		} else if (MY_COUPONS_STATUS == 3) {
			expirationTime = getIntent().getStringExtra("expirationTime");
		}
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		initView();
		initData();
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.preferential_back_ll);
		mLLCode = (LinearLayout) findViewById(R.id.ll_show_code);
		mImage = (ImageView) findViewById(R.id.iv_preferential);
		mTitle = (TextView) findViewById(R.id.tv_preferential_title);
		mTitle2 = (TextView) findViewById(R.id.tv_preferential_tital2);
		mNowPrice = (TextView) findViewById(R.id.tv_now_price);
		mListPrice = (TextView) findViewById(R.id.tv_list_price);
		mTvCode = (TextView) findViewById(R.id.tv_show_code);
		mOrderNum = (TextView) findViewById(R.id.tv_order_num);
		mOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mPreferentialDetail = (RelativeLayout) findViewById(R.id.rl_preferential_detail);

		// Keeps the existing paint flags and adds strike-through, so the list price shows as a
		// crossed-out original price.
		mListPrice.setPaintFlags(mListPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mBack.setOnClickListener(this);
		mLLCode.setOnClickListener(this);
		mPreferentialDetail.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		// The dialog is created here and closed in onPostExecute, which runs on the main thread
		// after the request returns.
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_order_detail");
				param.put("order_id", orderId);
				// Customer id and usercode are sent only when a customer id is set, so an
				// anonymous request carries neither.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
					param.put("customer_id", MyApplication.getInstance().getCustomId());
					param.put("usercode", MyApplication.getInstance().getUsercode());
				}

				// The signature has to be computed after every other entry is in the map, or those
				// entries would not be covered by it.
				param.put("sign", StringUtil.getSignString(param, orderId));

				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.OrdersServerUrl + "/" + orderId);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				myDialog.cancel();
				myDialog.dismiss();
				Log.d("------", resultStr);
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String code = jsonObject.getString("code");
					System.out.println("code================" + code);
					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						ordersDetail = OrderService.JsonToOrderDetial(resultData);
						// loadData runs only after ordersDetail has been filled from a successful
						// reply.
						loadData();
					} else if (code.equals("90002")) {
						// Opens login on top of this screen without finishing it.
						startActivity(new Intent(PreferentialTicketActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}

				} catch (Exception e) {
					// A reply that is not JSON, or that lacks the expected keys, ends up here.
					showMsg("数据请求失败，请稍后重试");
					e.printStackTrace();
				}
			}
		}.execute();

	}

	/**
	 * Asks the server for the coupon's verification code using xUtils HttpUtils; the callbacks run
	 * on the main thread, so the code view is updated directly in onSuccess.
	 */
	private void getCode() {
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_order_verify_code"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("order_id", orderId));
		valuePairs.add(new BasicNameValuePair("order_type", "2"));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature covers only the pairs built above, so sign itself is added as a separate
		// body parameter afterwards.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, orderId));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl + "/" + orderId, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						verifyCode = resultData.getString("verifyCode");

						// 10 位验证码按 2-4-4 分组显示
						StringBuilder sb = new StringBuilder(verifyCode);
						// Example: "0123456789" becomes "01 23456789" after the first insert;
						// index 7 then falls after "2345", giving "01 2345 6789". Codes of any
						// other length are shown unchanged.
						if (verifyCode.length() == 10) {
							sb.insert(2, " ");
							sb.insert(7, " ");
						}
						mTvCode.setText(sb.toString());
					} else if (code.equals("90002")) {
						startActivity(new Intent(PreferentialTicketActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showMsg("网络异常，请稍后重试");
			}
		});

	}

	/**
	 * Reads only the first order item, which must exist, or get(0) throws.
	 */
	private void loadData() {

		mTitle.setText(ordersDetail.getOrderItemList().get(0).getItemContent());
		mTitle2.setText(ordersDetail.getOrderItemList().get(0).getSubTitle());
		// The price is formatted to two decimals, so 12.5 shows as "¥ 12.50".
		mNowPrice.setText("¥ " + (String.format("%.2f", ordersDetail.getOrderItemList().get(0).getUnitPrice())));
		mListPrice.setText("¥ " + (String.format("%.2f", ordersDetail.getOrderItemList().get(0).getOriginalPrice())));
		mOrderTime.setText(ordersDetail.getCreatedAt());
		mOrderNum.setText(orderId);

		/*
		 * 1 未消费 显示验证码 2 已使用 显示已使用 3 已过期 显示已过期
		 */
		if (MY_COUPONS_STATUS == 1) {
			// Only unused coupons make the extra request; the code text appears later, when
			// getCode's callback returns.
			getCode();
		} else if (MY_COUPONS_STATUS == 2) {
			mTvCode.setText(usedAt + " " + "已使用");
			// Uses INVISIBLE rather than GONE, so the tappable code area keeps its space in the
			// layout but can no longer be tapped to open the code dialog.
			mLLCode.setVisibility(View.INVISIBLE);
			mTvCode.setTextSize(15);
			mTvCode.setTextColor(getResources().getColor(R.color.grey_ligth));
		} else if (MY_COUPONS_STATUS == 3) {
			mTvCode.setTextSize(15);
			mTvCode.setTextColor(getResources().getColor(R.color.grey_ligth));
			mTvCode.setText(expirationTime + " " + "已过期");
			mLLCode.setVisibility(View.INVISIBLE);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;

		Map<String, String> params = new HashMap<>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		// The file name of the coupon image, taken from the first order item, is passed as a query
		// parameter to the file server's download request.
		params.put("file_name", ordersDetail.getOrderItemList().get(0).getCouponImage());

		ImageLoader.getInstance().displayImage(Constant.FilesServerUrl+"?"+GetBitmapTask.getStringParams(params), mImage,BitmapHelp.getDisplayImageOptions(mContext), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				// 按宽度等比缩放并居中显示
				mImage.setScaleType(ImageView.ScaleType.MATRIX);
				// The target size comes from the dimension resources, not from the view's measured
				// size. The image is moved so its centre sits at the origin, scaled uniformly to
				// the target width, then moved to the centre of the target box. Example: a 400x300
				// image with ivw 800 and ivh 400 is scaled by 2 to 800x600, so it fills the width
				// and its top and bottom 100 px are cut off.
				float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
				float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
				float dh = mImage.getDrawable().getIntrinsicHeight();
				float dw = mImage.getDrawable().getIntrinsicWidth();
				Matrix matrix = new Matrix();
				matrix.preTranslate(-dw / 2, -dh / 2);
				matrix.postScale(ivw / dw, ivw / dw);
				matrix.postTranslate(ivw / 2, ivh / 2);
				mImage.setImageMatrix(matrix);
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preferential_back_ll:
			finish();
			break;
		case R.id.rl_preferential_detail:
			// The detail screen receives only the coupon id.
			Intent intent = new Intent(this, CouponDetailActivity.class);
			intent.putExtra("coupon_id", couponId);
			startActivity(intent);
			break;

		case R.id.ll_show_code:
			// Passes whatever verifyCode holds at the moment of the tap; only a successful getCode
			// sets it.
			MyVerifyCodeDialog codeDialog = new MyVerifyCodeDialog(this, verifyCode);
			codeDialog.show();
			break;
		default:
			break;
		}

	}

}
