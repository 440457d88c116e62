/*
 * Shows one coupon, fetched by the id in the launching Intent, along with its rating summary and
 * its first applicable merchant. It lets the user share, favourite or buy the coupon. onCreate
 * binds the views and then starts three independent AsyncTask requests, whose onPostExecute
 * callbacks fill their parts of the screen in whatever order the responses arrive. The coupon
 * response sets couponDetail, which the share, favourite and buy handlers and the image gallery
 * adapter all read. Actions that need a signed-in user open LoginActivity for a result, and
 * actionCode records which action to resume in onActivityResult. Every server reply is JSON whose
 * "code" is "0" for success or "90002" to open the login screen; any other code is shown as a
 * toast.
 */
package com.belleren.baoyanghui.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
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
import com.belleren.baoyanghui.entity.CouponDetail;
import com.belleren.baoyanghui.entity.MerchantInfo;
import com.belleren.baoyanghui.service.CouponService;
import com.belleren.baoyanghui.ui.widget.MyGallery;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.MyMapUtil;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.ShareHelp;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;
import com.belleren.baoyanghui.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the buy button, though initData attaches it only
 * when the coupon has stock left.
 */
@SuppressLint("NewApi")
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView title1_txt, coupon_detail_name, coupon_detail_subTitle, original_price_tv, discount_price_tv, expiration_time_tv, usable_period_tv, order_note_tv, service_regulations_tv, package_price_tv,
			baoyh_price_tv, merchant_placename, mTotal;
	/**
	 * Read from the "yuyue" Intent extra in initView; when true the buy button is made invisible.
	 */
	boolean isYuyue;
	private LinearLayout back, search_btn, suit_merchant, share_coupon, collection_coupon, share_collection_ll, Playout;

	private Button buy_now_btn;
	private RelativeLayout all_suit_merchant, commentLayout;

	/**
	 * coupon_id comes from the Intent and keys every request; total is the merchant count from
	 * loadMerchant that authLevel prints; favouriteId is this user's favourite record id, needed
	 * by delFav and set by initData or a successful addFav.
	 */
	private String coupon_id, total, favouriteId;
	/**
	 * Replaced by an empty CouponDetail at the start of each loadDate and by the parsed result
	 * when the response succeeds, so handlers always read the latest state.
	 */
	private CouponDetail couponDetail;
	/**
	 * Holds at most two merchants because loadMerchant requests a page size of 2; only index 0 is
	 * displayed.
	 */
	ArrayList<MerchantInfo> merchantList = new ArrayList<MerchantInfo>();
	/**
	 * Keys "avgLevel" and "sumCommet" are written as strings by loadCommentDate and read by
	 * initCommet.
	 */
	Map<String, String> comment = new HashMap<String, String>();
	/**
	 * Chooses between addFav and delFav on the next tap; kept in step with the favourite button's
	 * label and icon.
	 */
	private boolean isCollected;
	private LoadingDialog myDialog;
	private BitmapUtils bitmapUtils;
	MyGallery gallery;
	private ImageView storeIamge;
	private TextView mA, mCertificate, mBenefit, mTicket, mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail2);

		coupon_id = getIntent().getStringExtra("coupon_id");

		bitmapUtils = BitmapHelp.getBitmapUtils(this);// 得到一个BitmapUtils对象

		gallery = (MyGallery) findViewById(R.id.gallery);

		storeIamge = (ImageView) findViewById(R.id.store_coupon_image);

		Playout = (LinearLayout) findViewById(R.id.pointer_layout);
		// Must run first, because isThirdCoupon and initEvent use the views it binds.
		initView();
		// Called only for its side effect of hiding the comment section when the Intent marks the
		// coupon as third party; the result is ignored here.
		isThirdCoupon();
		// The three loads run concurrently and none waits for another, so each callback touches
		// only its own views.
		loadDate();
		loadCommentDate();
		loadMerchant();
		initEvent();
	}

	/**
	 * Attaches the back, share, favourite and comment listeners; the merchant listeners are
	 * attached later in initMerchant because they need merchant data.
	 */
	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		share_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing does nothing until coupon details with at least one image have arrived;
				// the first image becomes the shared picture and the coupon's share URL the link.
				if (couponDetail != null && couponDetail.getCouponImageSet() != null && couponDetail.getCouponImageSet().size() >= 1) {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int w_screen = dm.widthPixels;
					Map<String, String> params = new HashMap<String, String>();
					params.put("operate", "GET");
					params.put("request_content", "download");
					params.put("file_name", couponDetail.getCouponImageSet().get(0).getImageName());
					String shareContent = "我在宝养汇发现一张不错的优惠券：" + couponDetail.getCouponName() + " " + couponDetail.getSubTitle() + " ；查看详情:" + couponDetail.getShareUrl();
					// The picture URL is the file server address plus a query string built from
					// the operate, request_content and file_name entries.
					ShareHelp.getShareHelp().share(CouponDetailActivity.this, shareContent, Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), couponDetail.getShareUrl());
				}

			}
		});
		collection_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked first so no request is sent while offline.
				if (!NetWorkUtil.isNetworkAvailable(CouponDetailActivity.this)) {
					showMsg("当前网络异常，请检查网络设置！");
					return;
				}
				// A non-empty usercode is treated as signed in.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
					if (!isCollected) {
						// Uses the id from the loaded coupon rather than coupon_id from the
						// Intent.
						addFav(couponDetail.getCouponId());
					} else {
						delFav(favouriteId);
					}

				} else {
					// Tells onActivityResult to reload the coupon after login instead of opening
					// the order screen.
					actionCode = 9999;
					Intent intent = new Intent(CouponDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponDetailActivity.this, CommentActivity.class);
				intent.putExtra("couponId", coupon_id);
				CouponDetailActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * Posts a favourite of type "2" for this customer and coupon. The "sign" field is computed
	 * from the pairs already in valuePairs with an empty extra argument, so any new field belongs
	 * in the list before getSignString is called.
	 */
	private void addFav(String couponId) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "favorite"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("content_id", couponId));
		valuePairs.add(new BasicNameValuePair("favorite_type", "2"));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);

		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network or HTTP failure only shows a toast; the collected state stays
				// unchanged.
				showMsg("请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("----------------del couponFav", arg0.result);

				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(arg0.result);
					String code = jsonObject.getString("code");
					jsonObject.getString("message");

					// On success the button switches to its collected label and icon, and the
					// returned favoriteId is stored so a later tap can delete this exact record.
					if (code.equals("0")) {
						showMsg("增加成功");
						((TextView) findViewById(R.id.collection_coupon_btn)).setText("取消收藏");
						((TextView) findViewById(R.id.collection_coupon_btn)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.collected_icon), null, null);
						isCollected = true;
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						favouriteId = resultData.getString("favoriteId");
					} else if (code.equals("90002")) {
						startActivity(new Intent(CouponDetailActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {

					// Any parse error ends here, including a missing resultData or favoriteId; in
					// that case the label, icon and isCollected have already been switched above.
					showMsg("请求失败，请稍后重试");
				}

			}
		});

	}

	/**
	 * Identifies the record by favouriteId three times: as a body field, as the extra argument to
	 * getSignString (addFav passes ""), and as the last URL path segment.
	 */
	private void delFav(String favouriteId) {

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
		valuePairs.add(new BasicNameValuePair("request_content", "remove_favorite"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("favorite_id", favouriteId));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);

		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, favouriteId));
		HttpUtils httpUtil = new HttpUtils();
		// Sent as an HTTP POST, with the intended DELETE named only in the "operate" field.
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl + "/" + favouriteId, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showMsg("请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("----------------del couponFav", arg0.result);

				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(arg0.result);
					String code = jsonObject.getString("code");
					jsonObject.getString("message");

					// On success it reverts to the uncollected label and icon; favouriteId keeps
					// its old value, but the next tap calls addFav, which replaces it.
					if (code.equals("0")) {
						showMsg("删除成功");
						((TextView) findViewById(R.id.collection_coupon_btn)).setText("收藏");
						((TextView) findViewById(R.id.collection_coupon_btn)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.collect_icon), null, null);
						isCollected = false;
					} else if (code.equals("90002")) {
						startActivity(new Intent(CouponDetailActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {

					showMsg("请求失败，请稍后重试");
				}

			}
		});
	}

	/**
	 * Fetches the average rating and comment count. The blocking request runs in doInBackground
	 * off the main thread, and onPostExecute updates views on the main thread.
	 */
	private void loadCommentDate() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("operate", "GET");
				param.put("request_content", "get_coupon_comments_level");
				param.put("coupon_id", coupon_id);
				// The sign entry is added last so it is computed over the three entries before it.
				param.put("sign", StringUtil.getSignString(param, ""));
				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.CommentsServerUrl);
				return resultStr;
			}

			protected void onPostExecute(String resultStr) {

				// A result that is not JSON throws in the JSONObject constructor and ends in the
				// generic failure toast.
				try {
					JSONObject jsonObject;

					jsonObject = new JSONObject(resultStr);

					String code = jsonObject.getString("code");

					if (code.equals("0")) {
						JSONObject resultData = jsonObject.getJSONObject("resultData");

						JSONArray countList = resultData.getJSONArray("countList");
						// With no per-level counts the average is forced to "0", so every star
						// keeps its layout image; the comment total is still taken from the
						// response.
						if (countList.length() == 0) {
							comment.put("avgLevel", "0");
							comment.put("sumCommet", "" + resultData.getString("sumCommet"));
						} else {

							comment.put("avgLevel", "" + resultData.getString("avgLevel"));
							comment.put("sumCommet", "" + resultData.getString("sumCommet"));
						}

						initCommet();

					} else if (code.equals("90002")) {
						startActivity(new Intent(CouponDetailActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {

					showMsg("请求失败，请稍后重试");
				}

			}

		}.execute();
	}

	/**
	 * Requests the first page of two merchants for this coupon; only the total and the first entry
	 * are used.
	 */
	private void loadMerchant() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();

				param.put("operate", "GET");
				param.put("request_content", "get_merchant_places");
				param.put("coupon_id", coupon_id);
				param.put("current_page_num", "1");
				param.put("page_size", "2");
				param.put("sign", StringUtil.getSignString(param, ""));
				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantsServerUrl);
				return resultStr;
			}

			protected void onPostExecute(String resultStr) {

				try {
					JSONObject jsonObject;

					jsonObject = new JSONObject(resultStr);

					String code = jsonObject.getString("code");

					if (code.equals("0")) {

						JSONObject resultData = jsonObject.getJSONObject("resultData");
						Log.e("loadMerchant", resultData.toString());
						merchantList = CouponService.jsonToMerchantList(resultData);

						// Stored for authLevel, which prints it once initMerchant runs.
						total = resultData.getString("total");
						if (merchantList.size() != 0) {
							initMerchant();
						} else {
							// With no merchants the row and arrow are hidden and tv_total (the
							// same view as mTotal) reads "暂无"; the row listeners are never
							// attached, since only initMerchant attaches them.
							findViewById(R.id.suit_merchant_layout).setVisibility(View.GONE);
							((TextView) findViewById(R.id.tv_total)).setText("暂无");
							findViewById(R.id.all_suit_merchant_arrow).setVisibility(View.GONE);
						}

					} else if (code.equals("90002")) {
						startActivity(new Intent(CouponDetailActivity.this, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					showMsg("请求失败，请稍后重试");
				}

			}

		}.execute();
	}

	/**
	 * Shows a loading dialog and fetches the coupon by id. Runs from onCreate and again after a
	 * login started from the favourite button.
	 */
	private void loadDate() {
		myDialog = new LoadingDialog(CouponDetailActivity.this, R.style.dialogNeed, "加载中...");
		myDialog.show();
		// Gives handlers an empty coupon until the response arrives.
		couponDetail = new CouponDetail();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();

				param.put("operate", "GET");
				param.put("request_content", "get_coupon_info");
				param.put("coupon_id", coupon_id);
				// Customer fields are sent only when signed in, so the server can return this
				// user's favoriteId.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
					param.put("customer_id", MyApplication.getInstance().getCustomId());
					param.put("usercode", MyApplication.getInstance().getUsercode());
				}
				// Signed with coupon_id as the extra argument, matching the id appended to the URL
				// path.
				param.put("sign", StringUtil.getSignString(param, coupon_id));
				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.CouponServerUrl + "/" + coupon_id);
				return resultStr;
			}

			protected void onPostExecute(String resultStr) {
				// Closed before parsing so the dialog goes away whether the response succeeds,
				// fails or cannot be parsed.
				myDialog.cancel();
				myDialog.dismiss();
				try {
					JSONObject jsonObject;

					jsonObject = new JSONObject(resultStr);

					String code = jsonObject.getString("code");

					if (code.equals("0")) {

						JSONObject resultData = jsonObject.getJSONObject("resultData");
						System.out.println(resultData);

						couponDetail = CouponService.jsonToCoupenDetail(resultData);

						// An exception inside initData, such as a non-numeric price, is caught
						// below and leaves the screen partly filled.
						initData();
					} else if (code.equals("90002")) {
						startActivity(new Intent(CouponDetailActivity.this, LoginActivity.class));

					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {

					showMsg("请求失败，请稍后重试");
				}

			}

		}.execute();
	}

	/**
	 * Shows the average with one decimal and lights stars from it. For example, 3.5 lights stars 0
	 * to 2 fully, makes star 3 half and leaves star 4 unchanged; 4.0 lights four full stars and no
	 * half star.
	 */
	private void initCommet() {

		double avgLevel = Util.parseDouble(comment.get("avgLevel"));
		((TextView) findViewById(R.id.commet_avgLevel)).setText(String.format("%.1f", avgLevel));

		((TextView) findViewById(R.id.commet_sum)).setText("(共" + comment.get("sumCommet") + "条评论)");

		// Slot i holds the view for the i-th star id below.
		ImageView[] stars = new ImageView[5];
		int[] img_id = { R.id.comment_star1, R.id.comment_star2, R.id.comment_star3, R.id.comment_star4, R.id.comment_star5 };

		for (int i = 0; i < img_id.length; i++) {
			stars[i] = (ImageView) findViewById(img_id[i]);
		}

		// One full star for each whole point of the average, truncated toward zero.
		for (int i = 0; i < (int) avgLevel; i++)
			stars[i].setImageResource(R.drawable.star_stuff_icon);

		// Any fractional part, however small, shows a half star in the next slot.
		if (avgLevel - (int) avgLevel > 0)
			stars[(int) avgLevel].setImageResource(R.drawable.star_halfstuff_icon);

	}

	/**
	 * Expects a non-empty merchantList, which the size check in loadMerchant guarantees before
	 * calling.
	 */
	private void initMerchant() {
		merchant_placename.setText(merchantList.get(0).getPlaceName());
		((TextView) findViewById(R.id.merchant_couponsnum)).setText(merchantList.get(0).getCouponsNum() + "张优惠券可用");

		authLevel();
		// 商家定位
		((TextView) findViewById(R.id.merchant_address)).setText(merchantList.get(0).getAddress());
		((TextView) findViewById(R.id.merchant_distance)).setText(MyMapUtil.getDistance(merchantList.get(0).getGpsLocation()));

		// The merchant row opens the first merchant's store page.
		suit_merchant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponDetailActivity.this, StoreDetailActivity.class);
				intent.putExtra("merchantPlaceId", merchantList.get(0).getMerchantPlaceId());
				startActivity(intent);
			}
		});

		// The "all merchants" row opens the full list of merchants for this coupon.
		all_suit_merchant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponDetailActivity.this, CouponSuitStoreActivity.class);
				intent.putExtra("coupon_id", coupon_id);
				startActivity(intent);
			}
		});

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = tm.getSimState();
		// Without a SIM the greyed phone icon is shown, the view is not clickable and no listener
		// is attached.
		if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			findViewById(R.id.merchant_tel).setBackgroundResource(R.drawable.tel_icon);
			findViewById(R.id.merchant_tel).setClickable(false);
		} else {
			// With a SIM, the icon and clickability reflect whether either number exists; the
			// listener is attached either way and does nothing when both are empty.
			if (TextUtils.isEmpty(merchantList.get(0).getOfficePhone()) && TextUtils.isEmpty(merchantList.get(0).getMobile())) {
				findViewById(R.id.merchant_tel).setBackgroundResource(R.drawable.tel_icon);
				findViewById(R.id.merchant_tel).setClickable(false);
			} else {
				findViewById(R.id.merchant_tel).setBackgroundResource(R.drawable.phone_icon);
				findViewById(R.id.merchant_tel).setClickable(true);
			}

			findViewById(R.id.merchant_tel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The office phone is preferred over the mobile. ACTION_DIAL only opens the
					// dialer with the number filled in and places no call.
					if (!TextUtils.isEmpty(merchantList.get(0).getOfficePhone())) {
						Intent intentp = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantList.get(0).getOfficePhone()));
						intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CouponDetailActivity.this.startActivity(intentp);
					} else if (!TextUtils.isEmpty(merchantList.get(0).getMobile())) {
						Intent intentp = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantList.get(0).getMobile()));
						intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CouponDetailActivity.this.startActivity(intentp);
					}
				}
			});
		}
	}

	/**
	 * 商户等级和各种服务
	 */
	private void authLevel() {

		// Shown only when the level is non-null; nothing here hides it otherwise, so it keeps its
		// layout visibility.
		if (merchantList.get(0).getAuthLevel() != null) {

			mA.setText(merchantList.get(0).getAuthLevel());
			mA.setVisibility(View.VISIBLE);
			mA.setTextColor(getResources().getColor(R.color.white));
		}

		// 商户认证
		if (merchantList.get(0).getAuthenticationFlg() == 2) {
			// Only an authentication flag of 2 shows the certificate badge; any other value hides
			// it.
			mCertificate.setVisibility(View.VISIBLE);
		} else {
			mCertificate.setVisibility(View.GONE);
		}

		// 打折码
		if (merchantList.get(0).getHasDiscountCode() != null && merchantList.get(0).getHasDiscountCode().equals("true")) {
			// These flags arrive as strings; only an exact "true" shows the badge, while null or
			// any other text hides it.
			mCode.setVisibility(View.VISIBLE);
		} else {
			mCode.setVisibility(View.GONE);
		}

		// 限时优惠
		if (merchantList.get(0).getHasDiscountTime() != null && merchantList.get(0).getHasDiscountTime().equals("true")) {
			mBenefit.setVisibility(View.VISIBLE);
		} else {
			mBenefit.setVisibility(View.GONE);
		}

		// 优惠券
		if (merchantList.get(0).getCouponsNum() != 0) {
			// The coupon badge shows when the merchant has at least one usable coupon.
			mTicket.setVisibility(View.VISIBLE);
		} else {
			mTicket.setVisibility(View.GONE);
		}

		// Uses total set by loadMerchant just before initMerchant is called.
		mTotal.setText("查看" + total + "个适用商家");
	}

	/**
	 * Fills the screen from a freshly parsed couponDetail; runs only after a response with code
	 * "0".
	 */
	private void initData() {
		// 判断是否是第三方优惠券
		if (!TextUtils.isEmpty(couponDetail.getThirdFlg()) && couponDetail.getThirdFlg().equals("1")) {
			// A server flag of "1" hides the comment section, the same as the Intent flag handled
			// in isThirdCoupon.
			commentLayout.setVisibility(View.GONE);
			findViewById(R.id.can_visible_layout).setVisibility(View.GONE);
		}

		System.out.println("couponDetail.getCouponImageSet().size()=========" + couponDetail.getCouponImageSet().size());
		// With images, the placeholder is hidden and the gallery shows one page per image;
		// setConfig receives the pointer layout and the image count.
		if (couponDetail.getCouponImageSet().size() != 0) {
			storeIamge.setVisibility(View.GONE);
			gallery.setVisibility(View.VISIBLE);
			gallery.setConfig(this, Playout, couponDetail.getCouponImageSet().size());
			gallery.setAdapter(new ImageAdapter(this));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				}

			});

		} else {
			storeIamge.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.GONE);
		}

		// A favoriteId from the server means this user has already saved the coupon, so the button
		// starts in the collected state.
		if (!TextUtils.isEmpty(couponDetail.getFavoriteId())) {
			((TextView) findViewById(R.id.collection_coupon_btn)).setText("取消收藏");
			((TextView) findViewById(R.id.collection_coupon_btn)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.collected_icon), null, null);
			isCollected = true;
			favouriteId = couponDetail.getFavoriteId();
		}
		// A remaining count of "0" disables buying; a null count throws here and ends in the
		// generic failure toast.
		if (couponDetail.getRemainCount().equals("0")) {
			buy_now_btn.setBackgroundResource(R.drawable.common_btn_noclick_selector);
			buy_now_btn.setClickable(false);
		} else {
			buy_now_btn.setBackgroundResource(R.drawable.common_btn2_selector);
			buy_now_btn.setClickable(true);
			buy_now_btn.setOnClickListener(this);
		}
		// Checked after stock so that a status of 2 always wins, showing "已下架".
		if (couponDetail.getCouponStatus() == 2) {
			buy_now_btn.setBackgroundResource(R.drawable.common_btn_noclick_selector);
			buy_now_btn.setText("  已下架  ");
			// setOnClickListener makes a view clickable, so this call must come after it to leave
			// the button disabled.
			buy_now_btn.setClickable(false);
		}

		coupon_detail_name.setText(couponDetail.getCouponName());
		coupon_detail_subTitle.setText(couponDetail.getSubTitle());
		// Prices arrive as strings and are shown with two decimals, for example "88" becomes
		// "￥88.00"; the original price is struck through.
		original_price_tv.setText("￥" + String.format("%.2f", Double.valueOf(couponDetail.getOriginalPrice())));
		original_price_tv.setPaintFlags(original_price_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		discount_price_tv.setText("￥" + String.format("%.2f", Double.valueOf(couponDetail.getDiscountPrice())));
		// Uses the first ten characters of the publish and expiration times with dashes turned
		// into dots, joined by "-". The note says weekends and holidays are excluded when the flag
		// is 0 and allowed otherwise; a time shorter than ten characters throws.
		if (couponDetail.getIsHolidayUsable() == 0) {

			expiration_time_tv.setText(couponDetail.getPublicTime().substring(0, 10).replace("-", ".") + "-" + couponDetail.getExpirationTime().substring(0, 10).replace("-", ".") + "    (周末、法定节假日不可用)");
		} else {
			expiration_time_tv.setText(couponDetail.getPublicTime().substring(0, 10).replace("-", ".") + "-" + couponDetail.getExpirationTime().substring(0, 10).replace("-", ".") + "    (周末、法定节假日通用)");
		}
		usable_period_tv.setText(couponDetail.getUsablePeriod());
		order_note_tv.setText(couponDetail.getOrderNote());
		service_regulations_tv.setText(couponDetail.getServiceRegulations());

		// Every item row is 80 px tall and spans the full width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);

		// A reload (after a login) draws the rows again.
		((LinearLayout) findViewById(R.id.coupon_detail_item)).removeAllViews();
		// For each detail item, one row is built whose weights 2:2:1 give the name, the count and
		// the line total 40%, 40% and 20% of the width.
		for (int i = 0; i < couponDetail.getCouponDetailSet().size(); i++) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(layoutParams);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			// 单品名称
			TextView txtContent = new TextView(this);
			txtContent.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
			txtContent.setText(couponDetail.getCouponDetailSet().get(i).getContent());
			txtContent.setTextColor(getResources().getColor(R.color.black));
			txtContent.setMaxLines(1);
			txtContent.setEllipsize(TextUtils.TruncateAt.END);
			layout.addView(txtContent);
			// 单品数量
			TextView txtCount = new TextView(this);
			txtCount.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
			String unit = "";
			// The unit is dropped when it is null or the literal text "null"; for example, count 2
			// with no unit shows "2".
			if (couponDetail.getCouponDetailSet().get(i).getUnit() != null && !"null".equals(couponDetail.getCouponDetailSet().get(i).getUnit()))
				unit = couponDetail.getCouponDetailSet().get(i).getUnit();
			txtCount.setText(couponDetail.getCouponDetailSet().get(i).getCount() + unit);
			txtCount.setTextColor(getResources().getColor(R.color.black));

			layout.addView(txtCount);
			// 单品总额
			AutoResizeTextView txtTotalPrice = new AutoResizeTextView(this);
			txtTotalPrice.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			txtTotalPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			txtTotalPrice.setLines(1);
			txtTotalPrice.setEllipsize(TextUtils.TruncateAt.END);
			// The line total is parsed from a string and shown with two decimals.
			txtTotalPrice.setText("￥" + String.format("%.2f", Double.valueOf(couponDetail.getCouponDetailSet().get(i).getTotalPrice())));
			txtTotalPrice.setTextColor(getResources().getColor(R.color.black));
			layout.addView(txtTotalPrice);

			((LinearLayout) findViewById(R.id.coupon_detail_item)).addView(layout);

			// A 1 px dotted divider follows every row, including the last.
			View view = new View(this);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundResource(R.drawable.dottedline_bk);
			((LinearLayout) findViewById(R.id.coupon_detail_item)).addView(view);

		}

		// The package and discounted totals repeat the coupon's original and discount prices.
		package_price_tv.setText("￥" + String.format("%.2f", Double.valueOf(couponDetail.getOriginalPrice())));
		baoyh_price_tv.setText("￥" + String.format("%.2f", Double.valueOf(couponDetail.getDiscountPrice())));

	}

	/**
	 * Binds every view used later, sets the title, shows the share and favourite bar and hides the
	 * search button.
	 */
	private void initView() {
		title1_txt = (TextView) findViewById(R.id.title1_txt);
		title1_txt.setText("优惠详情");

		back = (LinearLayout) findViewById(R.id.back_ll);
		share_collection_ll = (LinearLayout) findViewById(R.id.share_collection_ll);
		share_collection_ll.setVisibility(View.VISIBLE);
		search_btn = (LinearLayout) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.GONE);
		share_coupon = (LinearLayout) findViewById(R.id.share_coupon_ll);

		collection_coupon = (LinearLayout) findViewById(R.id.collection_coupon_ll);

		buy_now_btn = (Button) findViewById(R.id.buy_now_btn);

		coupon_detail_name = (TextView) findViewById(R.id.coupon_detail_name);
		coupon_detail_subTitle = (TextView) findViewById(R.id.coupon_detail_subTitle);
		original_price_tv = (TextView) findViewById(R.id.original_price_tv);
		discount_price_tv = (TextView) findViewById(R.id.discount_price_tv);
		expiration_time_tv = (TextView) findViewById(R.id.expiration_time_tv);
		usable_period_tv = (TextView) findViewById(R.id.usable_period_tv);
		order_note_tv = (TextView) findViewById(R.id.order_note_tv);
		service_regulations_tv = (TextView) findViewById(R.id.service_regulations_tv);
		package_price_tv = (TextView) findViewById(R.id.package_price_tv);
		baoyh_price_tv = (TextView) findViewById(R.id.baoyh_price_tv);
		merchant_placename = (TextView) findViewById(R.id.merchant_placename);

		suit_merchant = (LinearLayout) findViewById(R.id.suit_merchant);
		all_suit_merchant = (RelativeLayout) findViewById(R.id.all_suit_merchant);
		// Binds the same pointer layout already looked up in onCreate.
		Playout = (LinearLayout) findViewById(R.id.pointer_layout);

		commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);

		mA = (TextView) findViewById(R.id.coupon_detail_a);
		mCertificate = (TextView) findViewById(R.id.coupon_detail_certificate);
		mBenefit = (TextView) findViewById(R.id.coupon_detail_benefit);
		mTicket = (TextView) findViewById(R.id.coupon_detail_ticket);
		mCode = (TextView) findViewById(R.id.coupon_detail_code);
		mTotal = (TextView) findViewById(R.id.tv_total);

		isYuyue = getIntent().getBooleanExtra("yuyue", false);
		if (isYuyue) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			buy_now_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 9999 marks a login started from the favourite button and 0 one started from buy; as an int
	 * field it also starts at 0.
	 */
	int actionCode;

	@Override
	public void onClick(View v) {
		// Only the buy button is routed here; the other views use their own listeners.
		switch (v.getId()) {
		case R.id.buy_now_btn:
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				showMsg("当前网络异常，请检查网络设置！");
				return;
			}

			// A coupon flagged third party in the Intent opens the Intent's "thirdUrl"; otherwise
			// the server's flag and URL are used; an empty URL only shows a toast.
			if (isThirdCoupon()) {
				Intent third = new Intent(this, ThirdCouponActivity.class);
				String url = getIntent().getStringExtra("thirdUrl");
				if (!TextUtils.isEmpty(url)) {
					third.putExtra("thirdUrl", url);
					startActivity(third);
				} else {
					showMsg("third url is empty");
				}
			} else if (!TextUtils.isEmpty(couponDetail.getThirdFlg()) && couponDetail.getThirdFlg().equals("1")) {
				Intent third = new Intent(this, ThirdCouponActivity.class);
				if (!TextUtils.isEmpty(couponDetail.getThirdUrl())) {
					third.putExtra("thirdUrl", couponDetail.getThirdUrl());
					startActivity(third);
				} else {
					showMsg("third url is empty");
				}
			} else {

				// A normal coupon goes to order submission with couponDetail as an extra when
				// signed in, otherwise to login with actionCode 0.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
					Intent intent = new Intent(this, SubmitOrdersActivity.class);
					intent.putExtra("couponDetail", couponDetail);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					actionCode = 0;
					startActivityForResult(intent, 0);
				}
			}

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the login result code is handled; the request code is always 0, so actionCode tells
		// the two callers apart.
		if (resultCode == Constant.LoginResultCode) {
			if (actionCode == 9999) {
				// Reloads so the signed-in user's favoriteId is fetched; the favourite tap itself
				// is not repeated.
				loadDate();
			} else {
				// After a login started from buy, it goes straight to order submission if a
				// usercode is now set.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
					Intent intent = new Intent(this, SubmitOrdersActivity.class);
					intent.putExtra("couponDetail", couponDetail);
					startActivity(intent);
				}
			}
		}

	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when the "is_third" extra is exactly "1"; each call that returns true also
	 * hides the comment section again.
	 */
	private boolean isThirdCoupon() {
		String flag = getIntent().getStringExtra("is_third");
		boolean isThird;
		if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
			isThird = true;
			commentLayout.setVisibility(View.GONE);
			findViewById(R.id.can_visible_layout).setVisibility(View.GONE);
		} else {
			isThird = false;
		}
		return isThird;
	}

	/**
	 * Builds one ImageView per coupon image when constructed and starts loading all of them at
	 * once; getView returns the prebuilt view for its position and ignores convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
		@SuppressWarnings("deprecation")
		private ImageView[] imageViews = new ImageView[couponDetail.getCouponImageSet().size()];
		private Context mContext;
		int mGalleryItemBackground, w;

		public ImageAdapter(Context context) {
			mContext = context;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The screen width is the target width that each loaded image is scaled to.
			this.w = dm.widthPixels;
			for (int i = 0; i < couponDetail.getCouponImageSet().size(); i++) {
				imageViews[i] = new ImageView(mContext);
				imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews[i].setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.MATCH_PARENT));
				Map<String, String> params = new HashMap<String, String>();
				params.put("operate", "GET");
				params.put("request_content", "download");
				params.put("file_name", couponDetail.getCouponImageSet().get(i).getImageName());

				// The default picture shows as the background until the image loads.
				imageViews[i].setBackgroundResource(R.drawable.coupon_default_detail_pic);
				ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params), imageViews[i], BitmapHelp.getDisplayImageOptions(mContext),
						new ImageLoadingListener() {

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								((ImageView) arg1).setScaleType(ImageView.ScaleType.MATRIX);
								// Scales the loaded image to the screen width and centres it
								// vertically. For example, a 400x300 image with w=1080 and ivh=600
								// is shifted by (-200,-150), scaled 2.7 times to 1080x810 and
								// moved by (540,300). It then spans y -105 to 705, so 105 px are
								// cut from the top and the bottom.
								float ivh = CouponDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.galary_height);
								float ivw = w;

								float dh = ((ImageView) arg1).getDrawable().getIntrinsicHeight();
								float dw = ((ImageView) arg1).getDrawable().getIntrinsicWidth();
								Matrix matrix = new Matrix();
								// 图片中心移到原点
								matrix.preTranslate(-dw / 2, -dh / 2);
								// 按宽度等比缩放
								matrix.postScale(ivw / dw, ivw / dw);
								// Moves the origin, where the image centre now sits, to the centre
								// of the view area.
								matrix.postTranslate(ivw / 2, ivh / 2);

								((ImageView) arg1).setImageMatrix(matrix);

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}
						});
			}

		}

		/**
		 * Fixed at the number of images the adapter was built with.
		 */
		public int getCount() {
			return imageViews.length;
		}

		/**
		 * Returns the position itself, as there is no separate data item.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			return imageViews[position];
		}

	}

}
