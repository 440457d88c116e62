/*
 * Shows the detail page for one priced part identified by the "priceId" intent extra, and lets the
 * user favorite, share, chat with the merchant, pick a quantity and buy. onCreate builds the views
 * first, then requests the detail; when the JSON arrives it becomes partDetail and setView fills
 * prices, stock, badges, ratings and attribute rows. partDetail stays null until that response,
 * which is why click handlers check it. The chosen quantity lives only as the "xN" text of
 * part_store_num, which both buy paths read back. With the "yuyue" extra set, buying broadcasts
 * the chosen part back and finishes instead of adding to the cart.
 */
package com.belleren.baoyanghui.ui;

import android.annotation.SuppressLint;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CartEntity;
import com.belleren.baoyanghui.entity.PartDetail;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.ShareHelp;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配件详情
 * 
 */
@SuppressLint("NewApi")
public class PartDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Goods price id from the launching intent; it is the key sent with the detail, introduction,
	 * favorite and add-to-cart requests.
	 */
	String priceId;
	URLClientUtil clientUtil;

	TextView part_detail_name, part_detail_subTitle, part_saled_price,
			stand_price_price, part_saled_num;
	Button part_store_num;
	ImageView part_detail_image;
	TextView merchant_placename;
	TextView mA, mCertificate, mBenefit, mTicket, mCode;
	TextView part_attr_value, part_level_note;
	LinearLayout atrr_layout, part_look, detail_tag;
	WebView detail_webView;
	TextView part_look_detail;
	TextView cart_num;
	Button chat_online_btn, buy_now_btn;
	LinearLayout share_coupon, collection_coupon;
	LinearLayout share_collection_ll;
	/**
	 * Parsed server detail; null until loadDate's callback runs and replaced on every reload, such
	 * as after login.
	 */
	PartDetail partDetail;
	MyListDialog listDialog;
	/**
	 * Set to false once the introduction request returns both parts empty, so later taps on the
	 * look-detail row don't request it again.
	 */
	boolean hasDetail = true;
	LoadingDialog myDialog;//正在加载对话框
	/**
	 * From the "yuyue" extra; hides cart and chat controls, blocks opening the merchant page, and
	 * makes buying return the part by broadcast instead of adding it to the cart.
	 */
	boolean isFromYuyue;
	boolean isAdd;//如果是从预约页过来标识select_part的boolean值

	/**
	 * Views are bound before loadDate because its callback writes into them; listeners are
	 * attached last and guard against partDetail still being null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_detail);
		priceId = getIntent().getStringExtra("priceId");
		clientUtil = new URLClientUtil();
		isFromYuyue = getIntent().getBooleanExtra("yuyue", false);
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		initView();
		loadDate(priceId);
		initEvent();
	}

	/**
	 * Shows the cached cart count at once when logged in, then loadCartCount asks the server and
	 * corrects the badge when it answers.
	 */
	@Override
	protected void onResume() {
		if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {

			if (MyApplication.getInstance().getCartEntity() != null
					&& MyApplication.getInstance().getCartEntity()
							.getItemCount() != 0) {
				cart_num.setVisibility(View.VISIBLE);
				cart_num.setText(""
						+ MyApplication.getInstance().getCartEntity()
								.getItemCount());
			} else {
				cart_num.setVisibility(View.GONE);
			}
		} else {
			cart_num.setVisibility(View.GONE);
		}
		// Runs even when logged out; it returns early only when no cart entity exists.
		loadCartCount();
		super.onResume();
	}

	/**
	 * Binds every view, sets up the WebView for HTML introductions scaled to the screen width, and
	 * hides cart and chat controls when isFromYuyue is set.
	 */
	private void initView() {
		part_detail_image = (ImageView) findViewById(R.id.part_detail_image);
		part_detail_image.setOnClickListener(this);
		((TextView) findViewById(R.id.title1_txt)).setText("配件详情");
		findViewById(R.id.back_ll).setOnClickListener(this);
		share_collection_ll = (LinearLayout) findViewById(R.id.share_collection_ll);
		share_collection_ll.setVisibility(View.VISIBLE);
		findViewById(R.id.search_btn).setVisibility(View.GONE);
		share_coupon = (LinearLayout) findViewById(R.id.share_coupon_ll);
		collection_coupon = (LinearLayout) findViewById(R.id.collection_coupon_ll);
		part_detail_name = (TextView) findViewById(R.id.part_detail_name);
		part_detail_subTitle = (TextView) findViewById(R.id.part_detail_subTitle);
		part_saled_price = (TextView) findViewById(R.id.part_saled_price);
		stand_price_price = (TextView) findViewById(R.id.stand_price);
		part_saled_num = (TextView) findViewById(R.id.part_saled_num);
		part_store_num = (Button) findViewById(R.id.part_store_num);
		merchant_placename = (TextView) findViewById(R.id.merchant_placename);
		mA = (TextView) findViewById(R.id.merchant_detail_a);
		mCertificate = (TextView) findViewById(R.id.merchant_detail_certificate);
		mBenefit = (TextView) findViewById(R.id.merchant_detail_benefit);
		mTicket = (TextView) findViewById(R.id.merchant_detail_ticket);
		mCode = (TextView) findViewById(R.id.merchant_detail_code);
		part_attr_value = (TextView) findViewById(R.id.part_attr_value);
		part_level_note = (TextView) findViewById(R.id.part_attr_explanation);
		atrr_layout = (LinearLayout) findViewById(R.id.atrr_layout);
		part_look_detail = (TextView) findViewById(R.id.part_look_detail);
		part_look = (LinearLayout) findViewById(R.id.part_look);
		detail_tag = (LinearLayout) findViewById(R.id.detail_tag);
		detail_webView = (WebView) findViewById(R.id.detail_webView);
		WebSettings settings = detail_webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(true);
		settings.setSupportZoom(true);
		// 使页面图片处理适应browser宽度
		settings.setUseWideViewPort(true);
		cart_num = (TextView) findViewById(R.id.cart_num);
		chat_online_btn = (Button) findViewById(R.id.chat_online_btn);
		buy_now_btn = (Button) findViewById(R.id.buy_now_btn);
		// One dialog instance is reused by showStoreSelector, which reconfigures it with a fresh
		// list on each open.
		listDialog = new MyListDialog(this, 0);

		ImageView cart_icon = (ImageView) findViewById(R.id.cart_icon);
		// Logged-in users go to the cart; others are sent to login for a result so
		// onActivityResult can reload the page afterwards.
		cart_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(MyApplication.getInstance()
						.getUsercode())) {
					Intent intent = new Intent(PartDetailActivity.this,
							PartCartActivity.class);
					PartDetailActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(PartDetailActivity.this,
							LoginActivity.class);
					PartDetailActivity.this.startActivityForResult(intent,
							Constant.LoginRequestCode);
				}
			}
		});
		// INVISIBLE rather than GONE keeps the space these controls take in the layout.
		if (isFromYuyue) {
			findViewById(R.id.cart_layout).setVisibility(View.INVISIBLE);
			cart_icon.setVisibility(View.INVISIBLE);
			chat_online_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Listeners that read partDetail do nothing until the detail has loaded.
	 */
	private void initEvent() {
		share_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(PartDetailActivity.this, "分享", 1000).show();
				// The share link points at the same file-server download URL used for the main
				// photo, so nothing is shared until a photo name is known.
				if (partDetail != null
						&& !TextUtils.isEmpty(partDetail.getPartPhoto())) {

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int viewWidth = dm.widthPixels;
					Map<String, String> params = new HashMap<String, String>();
					params.put("operate", "GET");
					params.put("request_content", "download");
					params.put("file_name", partDetail.getPartPhoto());
					String shareContent = "我在宝养汇发现一张不错的配件："
							+ partDetail.getDisplayModel() + " "
							+ partDetail.getSubTitle() + " ；查看详情: ";
					ShareHelp.getShareHelp().share(
							PartDetailActivity.this,
							shareContent,
							Constant.FilesServerUrl
									+ "?"
									+ GetBitmapTask.getStringParams(params),
							" ");
				}

			}
		});
		collection_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network check comes first, then login; partDetail is needed to know whether
				// the part is already a favorite.
				if (!NetWorkUtil.isNetworkAvailable(PartDetailActivity.this)) {
					showMsg("当前网络异常，请检查网络设置！");
				} else if (!TextUtils.isEmpty(MyApplication.getInstance()
						.getUsercode())) {

					if (partDetail == null) {
						return;
					}
					// An empty favoriteId means not yet favorited; addFav and delFav each flip
					// this field on success so the next tap does the opposite.
					if (TextUtils.isEmpty(partDetail.getFavoriteId())) {
						addFav();
					} else {
						delFav();// 取消
					}
				} else {
					Intent intent = new Intent(PartDetailActivity.this,
							LoginActivity.class);
					PartDetailActivity.this.startActivityForResult(intent,
							Constant.LoginRequestCode);
				}

			}
		});
		findViewById(R.id.comment_layout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PartDetailActivity.this,
								PartCommentActivity.class);
						intent.putExtra("priceId", priceId);
						PartDetailActivity.this.startActivity(intent);
					}
				});
		// Hides the prompt row and loads the introduction only while the WebView is still GONE, so
		// a second tap after it is shown sends no request.
		part_look_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				part_look.setVisibility(View.GONE);
				if (detail_webView.getVisibility() == View.GONE && hasDetail) {
					loadPartDetail();
				}
			}
		});
		findViewById(R.id.part_merchent_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 从预约页过来时，商家信息不可点击
						if (!isFromYuyue && partDetail != null) {
							Intent intent = new Intent(PartDetailActivity.this,
									StoreDetailActivity.class);
							intent.putExtra("merchantPlaceId",
									partDetail.getPlaceId());
							PartDetailActivity.this.startActivity(intent);
						}
					}
				});
		// Opens the quantity picker; showStoreSelector itself does nothing when the detail is
		// missing or stock is 0.
		part_store_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showStoreSelector();
			}
		});
		chat_online_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Login here is judged by customer id, unlike the other handlers that test
				// usercode, and the login screen is started without waiting for a result.
				if (!TextUtils.isEmpty(MyApplication.getInstance()
						.getCustomId())) {

					if (partDetail == null) {
						return;
					}
					// Chat needs stored chat credentials and a login flag equal to "true"; if any
					// is missing, the chat service login runs first instead of opening the chat.
					if (MyApplication.getInstance().getChatUserID() == null
							|| MyApplication.getInstance().getChatPassword() == null
							|| TextUtils.isEmpty(MyApplication.getInstance()
									.getIsLoginChatServie())
							|| !("true".equals(MyApplication.getInstance()
									.getIsLoginChatServie()))) {
						if (!TextUtils.isEmpty(MyApplication.getInstance()
								.getCustomId())) {
							LoginChatTask chatTask = new LoginChatTask(
									PartDetailActivity.this);
							// The config string carries merchant id, name and icon joined by '#',
							// e.g. place 12 named Shop gives "chat#m12#Shop#<icon>", so the chat
							// can be opened once login completes.
							chatTask.setConfig("chat#m"
									+ partDetail.getPlaceId() + "#"
									+ partDetail.getPlaceName() + "#"
									+ partDetail.getMerchantIconName());
							chatTask.chatServiceLogin(true);
						}
					} else {
						// The merchant's chat user id is "m" followed by the place id, the same
						// form used in the login config above.
						Intent chatIntent = new Intent(
								PartDetailActivity.this, ChatActivity.class);
						chatIntent.putExtra("headIcon",
								partDetail.getMerchantIconName());
						chatIntent.putExtra("userId",
								"m" + partDetail.getPlaceId());
						chatIntent.putExtra("nick", partDetail.getPlaceName());
						startActivity(chatIntent);

					}
				} else {
					startActivity(new Intent(PartDetailActivity.this,
							LoginActivity.class));
				}
			}
		});
		buy_now_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(MyApplication.getInstance()
						.getUsercode())) {
					// In yuyue mode the part comes from the launching intent's "part" extra, gets
					// the chosen count, and is broadcast together with isAdd before the page
					// closes.
					if (isFromYuyue) {
						PartEntity temp_part = (PartEntity) getIntent()
								.getExtras().get("part");
						Intent intent = new Intent(
								"vic.baoyanghui.selectPartReceiver");
						// Drops the leading 'x' from the quantity text: "x3" becomes substring(1,
						// 2) = "3", giving 3. This relies on the text set by setView or the
						// picker.
						int count = Integer
								.valueOf(part_store_num.getText()
										.toString()
										.substring(
												1,
												part_store_num.getText()
														.length()));
						temp_part.setSelectCount(count);
						intent.putExtra("part", temp_part);
						intent.putExtra("isAdd", isAdd);
						sendBroadcast(intent);
						Log.d("--------------sendbroadcast to SELECT_PART",
								"SELECT_PART");
						finish();
					} else {
						// Only reachable when buying is enabled, which setView allows only when
						// stock is not 0, so the quantity text is always in "xN" form here.
						addItemToCart();
					}

				} else {
					Intent intent = new Intent(PartDetailActivity.this,
							LoginActivity.class);
					PartDetailActivity.this.startActivityForResult(intent,
							Constant.LoginRequestCode);
				}
			}
		});
	}

	/**
	 * Requests the part detail, adding customer id and usercode only when logged in so the server
	 * can return that user's favorite id.
	 */
	private void loadDate(final String goods_price_id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "PUT");
		param.put("request_content", "get_goods_detial");
		param.put("goods_price_id", goods_price_id);
		if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
			param.put("customer_id", MyApplication.getInstance().getCustomId());
			param.put("usercode", MyApplication.getInstance().getUsercode());
		}
		// The sign is put after every other entry so the map passed to getSignString already holds
		// them all; any parameter added later would be left out of it.
		param.put("sign", StringUtil.getSignString(param, goods_price_id));
		clientUtil.loadData(PartDetailActivity.this, param,
				Constant.PartGoodsPrices + "/" + goods_price_id, true, true,
				new URLClientUtil.InitViewListener() {

					@Override
					public void initView(Object... infos) {
						JSONObject jsonObject = (JSONObject) infos[0];
						try {
							// setView runs inside the try, so a parse failure or a view error is
							// printed and the page keeps its previous content.
							partDetail = PartDetail.getPartDetail(jsonObject);
							setView();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Fills every view from partDetail; called only after a successful detail parse, so partDetail
	 * is non-null throughout.
	 */
	private void setView() {
		setPartImageVeiw();
		part_detail_name.setText(partDetail.getDisplayModel());
		part_detail_subTitle.setText(partDetail.getSubTitle());
		// Price is parsed and shown with two decimals, e.g. "12.5" becomes "￥12.50"; the standard
		// price is shown the same way with a strike-through.
		part_saled_price.setText("￥"
				+ String.format("%.2f", Double.valueOf(partDetail.getPrice())));
		stand_price_price.setText("￥"
				+ String.format("%.2f",
						Util.parseDouble(partDetail.getStandardPrice())));
		stand_price_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		part_saled_num.setText("已售:" + partDetail.getSalesCount() + "件");
		// Zero stock disables buying and replaces the quantity with a message; otherwise the
		// quantity resets to "x1" on each load.
		if (partDetail.getStore() == 0) {
			part_store_num.setText("库存不足");
			buy_now_btn.setBackgroundResource(R.drawable.common_btn_noclick_selector);
			buy_now_btn.setEnabled(false);
		} else {
			part_store_num.setText("x1");
			buy_now_btn.setBackgroundResource(R.drawable.common_btn2_selector);
		}
		merchant_placename.setText(partDetail.getPlaceName());
		// The collected look is set only when a favorite id exists; the default uncollected look
		// comes from the layout.
		if (!TextUtils.isEmpty(partDetail.getFavoriteId())) {
			((TextView) findViewById(R.id.collection_coupon_btn)).setText("取消收藏");
			((TextView) findViewById(R.id.collection_coupon_btn))
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.collected_icon), null, null);
		}
		if (!TextUtils.isEmpty(partDetail.getAuthLevel())) {
			mA.setText(partDetail.getAuthLevel());
			mA.setVisibility(View.VISIBLE);
		} else {
			mA.setVisibility(View.GONE);
		}
		// 2 通过认证
		if (partDetail.getStatus() == 2) {
			mCertificate.setVisibility(View.VISIBLE);
		} else {
			mCertificate.setVisibility(View.GONE);
		}
		// 1 有优惠
		if (partDetail.getHasDiscountTime() == 1) {
			mBenefit.setVisibility(View.VISIBLE);
		} else {
			mBenefit.setVisibility(View.GONE);
		}
		if (partDetail.getHasCoupon() == 1) {
			mTicket.setVisibility(View.VISIBLE);
		} else {
			mTicket.setVisibility(View.GONE);
		}
		if (partDetail.getHasDiscountCode() == 1) {
			mCode.setVisibility(View.VISIBLE);
		} else {
			mCode.setVisibility(View.GONE);
		}
		// When a level name exists, the note is shown with its first and last characters removed,
		// e.g. "[abc]" becomes "abc".
		if (TextUtils.isEmpty(partDetail.getLevelName())) {
			part_attr_value.setVisibility(View.GONE);
			part_level_note.setVisibility(View.GONE);
		} else {
			part_attr_value.setText(partDetail.getLevelName());
			part_attr_value.setVisibility(View.VISIBLE);
			part_level_note.setText(partDetail.getNote().substring(1,
					partDetail.getNote().length() - 1));
		}
		// Ratings and attribute rows are filled last, after the header fields.
		initCommet();
		setAttrVeiw();
	}

	/**
	 * Loads the main photo from the file server only when a photo name is set, then fits it to the
	 * screen width once loaded.
	 */
	private void setPartImageVeiw() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", partDetail.getPartPhoto());
		if (partDetail.getPartPhoto() != null) {
			ImageLoader.getInstance().displayImage(
					Constant.FilesServerUrl + "?"
							+ GetBitmapTask.getStringParams(params),
					part_detail_image, BitmapHelp.getDisplayImageOptions(this),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View arg1, Bitmap arg2) {
							// The drawable's intrinsic size is read only after loading completes,
							// when the view holds the loaded image.
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									dm);
							int w = dm.widthPixels;
							part_detail_image.setScaleType(ImageView.ScaleType.MATRIX);
							float ivh = getResources().getDimensionPixelSize(
									R.dimen.galary_height);
							float ivw = w;
							// 得到图片的宽，高
							float dh = part_detail_image.getDrawable()
									.getIntrinsicHeight();
							float dw = part_detail_image.getDrawable()
									.getIntrinsicWidth();

							// 按屏幕宽度缩放图片并居中显示
							Matrix matrix = new Matrix();
							// The matrix moves the image center to the origin, scales both axes by
							// screen width over image width, then moves the center to the middle
							// of a box of screen width by gallery height. E.g. a 400x300 image on
							// a 1080px screen is scaled 2.7 times to 1080x810 and centered at
							// (540, h/2).
							matrix.preTranslate(-dw / 2, -dh / 2);
							matrix.postScale(ivw / dw, ivw / dw);
							matrix.postTranslate(ivw / 2f, ivh / 2f);
							part_detail_image.setImageMatrix(matrix);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		}

	}

	/**
	 * 初始化评论数据
	 */
	private void initCommet() {
		// Each score that fails to parse falls back to 0, which shows "0.0" and leaves every star
		// as set in the layout.
		double p_avgLevel = 0;
		try {
			p_avgLevel = Util.parseDouble(partDetail.getAvgCommentScore());
		} catch (Exception e) {
			p_avgLevel = 0;
		}
		((TextView) findViewById(R.id.p_commet_avgLevel)).setText(String
				.format("%.1f", p_avgLevel));
		((TextView) findViewById(R.id.commet_sum)).setText("(共"
					+ partDetail.getGoodsCommentCount() + "条评论)");
		setStars(new int[] { R.id.p_comment_star1, R.id.p_comment_star2,
				R.id.p_comment_star3, R.id.p_comment_star4, R.id.p_comment_star5 },
				p_avgLevel);

		double m_avgLevel = 0;
		try {
			m_avgLevel = Util.parseDouble(partDetail.getPlaceEvaluation());
		} catch (Exception e) {
			m_avgLevel = 0;
		}
		((TextView) findViewById(R.id.m_commet_avgLevel)).setText(String
				.format("%.1f", m_avgLevel));
		setStars(new int[] { R.id.m_comment_star1, R.id.m_comment_star2,
				R.id.m_comment_star3, R.id.m_comment_star4, R.id.m_comment_star5 },
				m_avgLevel);
	}

	/**
	 * Sets full stars for the whole part of the score and a half star for any fraction; stars past
	 * that keep their layout image.
	 */
	private void setStars(int[] img_id, double avgLevel) {
		ImageView[] stars;
		stars = new ImageView[5];
		for (int i = 0; i < img_id.length; i++) {
			stars[i] = (ImageView) findViewById(img_id[i]);
		}
		// For 3.5, stars 0 to 2 become full and star 3 half; for 5.0 the fraction is 0, so index 5
		// is never touched. Scores above 5 would exceed the five-element array.
		for (int i = 0; i < ((int) avgLevel); i++) {
			stars[i].setImageResource(R.drawable.star_stuff_icon);
		}
		// 取单位余数部分
		if ((avgLevel - (int) avgLevel) > 0) {
			stars[(int) avgLevel].setImageResource(R.drawable.star_halfstuff_icon);
		}
		return;
	}

	/**
	 * Rebuilds the attribute list from scratch; clearing first stops rows from doubling when the
	 * detail is reloaded after login.
	 */
	private void setAttrVeiw() {
		atrr_layout.removeAllViews();
		String[] strArry = partDetail.getKeyParament();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		addAttrVeiw("品牌", partDetail.getBrandName(), params);
		// The unit row joins amount and unit with no space, e.g. "4" and "L" give "4L".
		addAttrVeiw("单位", partDetail.getPackingAmount()
				+ partDetail.getPackingUnit(), params);

		if (strArry != null) {
			for (int i = 0; i < strArry.length; i++) {
				// Each key parameter is split on ':' into name and value, e.g. "Material:Steel"
				// gives "Material" and "Steel".
				String atrrName = strArry[i].split(":")[0];
				String atrrValue = strArry[i].split(":")[1];
				addAttrVeiw(atrrName, atrrValue, params);
			}
		}
	}

	/**
	 * Adds a 1-pixel dotted divider and then a horizontal row whose name and value columns share
	 * the width 2:4, so the name gets one third.
	 */
	private void addAttrVeiw(String atrrName, String atrrValue,
			LinearLayout.LayoutParams params) {
		View lineView = new View(this);
		lineView.setLayoutParams(params);
		lineView.setBackgroundResource(R.drawable.dottedline_bk);
		atrr_layout.addView(lineView);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(0, 4, 0, 4);
		TextView nameView = new TextView(this);
		nameView.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, (float) 2));
		nameView.setText(atrrName);
		nameView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
		layout.addView(nameView);
		TextView valueView = new TextView(this);
		valueView.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, (float) 4));
		valueView.setText(atrrValue);
		valueView.setTextColor(getResources().getColor(R.color.black));
		layout.addView(valueView);
		atrr_layout.addView(layout);
	}

	/**
	 * Fetches the merchant and goods introduction HTML and shows it in the WebView below the page,
	 * scrolling to it.
	 */
	private void loadPartDetail() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "PUT");
		param.put("request_content", "get_goods_introduce_info");
		param.put("goods_price_id", priceId);
		param.put("sign", StringUtil.getSignString(param, priceId));
		clientUtil.loadData(PartDetailActivity.this, param,
				Constant.PartGoodsPrices + "/" + priceId, true, true,
				new URLClientUtil.InitViewListener() {

					@Override
					public void initView(Object... infos) {
						JSONObject jsonObject = (JSONObject) infos[0];
						// A missing goodsIntroduce is treated as empty; a missing
						// merchantIntroduce throws into the outer catch, so nothing is shown and
						// hasDetail stays true.
						String goodsIntroduce = "";
						try {
							goodsIntroduce = jsonObject
									.getString("goodsIntroduce");
						} catch (Exception e) {
						}
						try {
							String merchantIntroduce = jsonObject
									.getString("merchantIntroduce");
							// Both parts are joined and tested together, so the detail counts as
							// present if either one has content.
							if (TextUtils.isEmpty(merchantIntroduce
									+ goodsIntroduce)) {
								hasDetail = false;
								showMsg("该配件没有详情");
							} else {
								detail_tag.setVisibility(View.VISIBLE);
								detail_webView.setVisibility(View.VISIBLE);
								// The merchant introduction is rendered above the goods
								// introduction, as one HTML document with no base URL.
								detail_webView.loadDataWithBaseURL(null,
										merchantIntroduce + goodsIntroduce,
										"text/html", "utf-8", null);
								((ScrollView) findViewById(R.id.mRootScrollView))
										.fullScroll(ScrollView.FOCUS_DOWN);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Adds this price id as a favorite; the type "3" is sent as given.
	 */
	private void addFav() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "POST");
		param.put("request_content", "favorite");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("content_id", priceId);
		param.put("favorite_type", "3");
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(PartDetailActivity.this, param,
				Constant.FavouritesUrl, true, true, new URLClientUtil.InitViewListener() {

					@Override
					public void initView(Object... infos) {
						JSONObject resultData = (JSONObject) infos[0];
						try {
							showMsg("增加成功");
							((TextView) findViewById(R.id.collection_coupon_btn))
									.setText("取消收藏");
							((TextView) findViewById(R.id.collection_coupon_btn))
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											getResources().getDrawable(
													R.drawable.collected_icon),
											null, null);
							// Stores the server's new favorite id so the next tap on the
							// collection button calls delFav with it.
							partDetail.setFavoriteId(resultData
									.getString("favoriteId"));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Removes the favorite by its id, which is both a parameter and part of the URL path.
	 */
	private void delFav() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "DELETE");
		param.put("request_content", "remove_favorite");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("favorite_id", partDetail.getFavoriteId());
		param.put("sign",
				StringUtil.getSignString(param, partDetail.getFavoriteId()));
		clientUtil.loadData(PartDetailActivity.this, param,
				Constant.FavouritesUrl + "/" + partDetail.getFavoriteId(),
				true, true, new URLClientUtil.InitViewListener() {

					@Override
					public void initView(Object... infos) {
						JSONObject object = (JSONObject) infos[0];
						try {
							showMsg("删除成功");
							((TextView) findViewById(R.id.collection_coupon_btn))
									.setText("收藏");
							((TextView) findViewById(R.id.collection_coupon_btn))
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											getResources().getDrawable(
													R.drawable.collect_icon),
											null, null);
							// Clearing the id makes the next tap call addFav again.
							partDetail.setFavoriteId("");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Offers quantities from 1 up to the stock, capped at 99: stock 150 gives "1" to "99", stock 5
	 * gives "1" to "5".
	 */
	private void showStoreSelector() {
		if (partDetail != null && partDetail.getStore() != 0) {
			final List<Object> lst = new ArrayList<Object>();
			int length = 99;
			if (partDetail.getStore() <= 99) {
				length = partDetail.getStore();
			}
			for (int i = 0; i < length; i++) {
				lst.add("" + (i + 1));
			}
			listDialog.setConfig("选择", lst, 0.8, 0.7);
			listDialog
					.setItemListener(new MyListDialog.ListOnItemSelectListener() {
						@Override
						public void onItemClick(int pos2) {
							// The picked entry is written back as "x" plus the number, the form
							// both buy paths expect when they strip the first character.
							String t = lst.get(pos2).toString();
							part_store_num.setText("x" + t);
						}
					});
			listDialog.show();
		}
	}

	/**
	 * 加入购物车
	 */
	private void addItemToCart() {
		// Adds the chosen quantity of this price id to the cart, reusing the known cart number so
		// items go into the same cart.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "POST");
		param.put("request_content", "add_item");
		param.put("item_id", priceId);
		// With no cart number yet, the request is sent without one and the server's reply supplies
		// it.
		if (MyApplication.getInstance().getCartEntity() != null
				&& !TextUtils.isEmpty(MyApplication.getInstance()
						.getCartEntity().getCartNo())) {
			param.put("cart_no", MyApplication.getInstance().getCartEntity()
					.getCartNo());
		}
		// Same 'x' stripping as the yuyue path: "x2" sends count "2".
		param.put("count", part_store_num.getText()
				.toString()
				.substring(1, part_store_num.getText().length()));
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(PartDetailActivity.this, param,
				Constant.ShoppingCartItems, true, true, new URLClientUtil.InitViewListener() {

					@Override
					public void initView(Object... infos) {
						JSONObject resultData = (JSONObject) infos[0];
						try {
							// The reply's cart number and item count replace the app-wide cart
							// entity, so other screens and onResume see the new count.
							CartEntity cartEntity = new CartEntity(
									MyApplication.getInstance().getCustomId(),
									resultData.getString("cartNo"),
									resultData.getInt("itemCount"));
							MyApplication.getInstance().setCartEntity(
									cartEntity);
							cart_num.setVisibility(View.VISIBLE);
							cart_num.setText(""
									+ resultData.getInt("itemCount"));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 获取购物车数量
	 */
	private void loadCartCount() {
		// 还没有购物车时无需查询数量
		if (MyApplication.getInstance().getCartEntity() == null) {
			return;
		}
		// Final so the background task below can read the same parameter map.
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_item_count");
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// 没选定城市时取默认值“321”
		param.put("city_id", region == null ? "321" : region.getRegionId());
		// Reached only with a non-null cart entity because of the early return above.
		param.put("cart_no", MyApplication.getInstance().getCartEntity()
				.getCartNo());
		// The sign is added after cart_no and city_id so both are in the map it is computed from.
		param.put("sign", StringUtil.getSignString(param, ""));
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// The network call runs off the main thread; the result string is parsed on the
				// main thread in onPostExecute.
				String resultStr = URLClientUtil.AccessWebUtil(param,
						Constant.ShoppingCartItems);
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				Log.d("---------------dget_item_count", resultStr);
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					// Only a code of "0" updates anything; other codes leave the cart entity and
					// badge as they were.
					if (jsonObject.getString("code").equals("0")) {// 请求成功
						try {
							int count = jsonObject.getInt("resultData");
							// A new entity keeps the current cart number and replaces only the
							// count.
							CartEntity cartEntity = new CartEntity(
									MyApplication.getInstance().getCustomId(),
									MyApplication.getInstance().getCartEntity()
											.getCartNo(), count);
							MyApplication.getInstance().setCartEntity(
									cartEntity);
							// The badge shows only for a non-zero count and a logged-in user.
							if (count == 0) {
								cart_num.setVisibility(View.GONE);
							} else {
								if (TextUtils.isEmpty(MyApplication
										.getInstance().getUsercode())) {
									cart_num.setVisibility(View.GONE);
								} else {
									cart_num.setVisibility(View.VISIBLE);
									cart_num.setText("" + count);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					Log.e("Exception==", e.toString());
				}
			}
		}.execute();
	}

	/**
	 * Handles the back row and the main image; the image opens the photo gallery with goods id,
	 * merchant id and the first photo, once the detail has loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.part_detail_image:
			if (partDetail == null) {
				break;
			}
			Intent intent = new Intent(PartDetailActivity.this,
					PartImageActivity.class);
			intent.putExtra("goods_id", partDetail.getGoodsId());
			intent.putExtra("merchant_id", partDetail.getPlaceId());
			intent.putExtra("first_photo", partDetail.getPartPhoto());
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any login result reloads the detail, whatever the request code, so user-specific fields
		// such as the favorite id are filled, and resets the badge from the cached cart.
		if (resultCode == Constant.LoginResultCode) {
			loadDate(priceId);
			if (MyApplication.getInstance().getCartEntity() != null
					&& MyApplication.getInstance().getCartEntity()
							.getItemCount() != 0) {
				cart_num.setVisibility(View.VISIBLE);
				cart_num.setText(""
						+ MyApplication.getInstance().getCartEntity()
								.getItemCount());
			} else {
				cart_num.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Short toast used for network, favorite and no-detail messages.
	 */
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
