/*
 * Shows one merchant place's detail screen. onCreate reads the place id and the caller's flags
 * from the launching intent, initView binds and wires the views, then loadDate fetches the detail
 * in a background task and passes the parsed StoreDetailInfo to initData, which fills the name,
 * praise, business items, rating, address, services, technicians, coupons and photos.
 * storeDetailInfo is shared state that stays null until a load succeeds, and the click handlers
 * and both adapters read it. Praise and favourite taps send their own requests and update the same
 * header and praise views in their callbacks. A login that returns Constant.LoginResultCode
 * triggers a full reload through onActivityResult.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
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
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.service.StoreService;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.ui.widget.MyGallery;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.JsonO;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.ShareHelp;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;
import com.belleren.baoyanghui.view.BusinessItemView;
import com.belleren.baoyanghui.view.ServeItemView;
import com.belleren.baoyanghui.view.TechnicianItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 店铺详情
 *
 * <p/>
 * 需要登录时跳转到登录页面，登录页面返回 Constant.LoginResultCode 时重新加载数据。
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 要求传入的参数
    private String merchantPlaceId;
    // 来自哪个页面 service/parts
    String fromFlag;
    /**
     * Set to 1 before a login started from the praise button and to 9999 before one started from
     * the favourite button; onActivityResult does not look at it.
     */
    private int actionCode;

    // 预约按钮
    private TextView mReservation;
    // 查看全部
    private TextView mShowAll;
    // 头部
    private TextView title1_txt;
    private LinearLayout back;
    private LinearLayout share_collection_ll;
    private LinearLayout search_btn;
    private LinearLayout share_coupon;
    private LinearLayout collection_coupon;
    /**
     * isCollected and favouriteId together decide whether the favourite button adds or removes:
     * initData sets both from the loaded detail, addFav sets them from its response, and delFav
     * clears only the flag.
     */
    private boolean isCollected;// 是否收藏了
    private String favouriteId;

    // 展示所有
    private int showAll = 0;
    // 名字
    private TextView mStoreDetailName;
    private TextView mStoreDetailA;
    private TextView mStoreDetailCertificate;
    private TextView mStoreDetailBenefit;
    private TextView mStoreDetailTicket;
    private TextView mStoreDetailCode;
    //优惠时间
    private TextView mStoreShippingTime;
    /**
     * Row that opens the discount-time screen; it gets its click listener only in authLevel, and
     * only when the place has discount times.
     */
    private RelativeLayout mStoreShippingTimeDetail;
    private TextView mStoreShippingTimeStop;
    /**
     * Shown with a listener when discount times exist; otherwise hidden and the "stop" text is
     * shown instead.
     */
    private ImageView mIvStoreShipping;// 优惠时间提示icon
    // 点赞
    private LinearLayout mPraiseLL;
    private TextView mPraiseNum;
    private ImageView mPraiseImage;
    private TextView mPraiseText;
    // 一站服务
    private HorizontalScrollView businessView1;
    private HorizontalScrollView businessView2;
    private HorizontalScrollView businessView3;
    private HorizontalScrollView businessView4;
    private HorizontalScrollView businessView5;
    private HorizontalScrollView businessView6;
    /**
     * The containers inside the six rows; initData empties them before each fill so a reload does
     * not add the items twice.
     */
    private LinearLayout businessLayout1;
    private LinearLayout businessLayout2;
    private LinearLayout businessLayout3;
    private LinearLayout businessLayout4;
    private LinearLayout businessLayout5;
    private LinearLayout businessLayout6;
    // 地址
    private TextView mAddress;
    // 营业时间
    private TextView mOpenTime;
    // layout 进入地图
    private RelativeLayout address_layout;
    // 简介
    private TextView mIntroduction;
    // 优惠券
    private ListView mCoupon;

    // 服务&&技师详细情况
    private StoreDetailInfo storeDetailInfo;
    // 定位、时间、电话图标
    private ImageView mGps;
    private ImageView mClock;
    private ImageView mPhone;
    private ImageView mAddressDetail;
    private CouponAdapter couponAdapter;
    private float density;
    /**
     * Screen width in pixels, set once by fitScreen in onCreate.
     */
    private int width;
    /**
     * Created anew by each loadDate call; both loadDate's and praise's result handlers close
     * whichever instance is current.
     */
    private LoadingDialog myDialog;
    // 星级
    private ImageView mStoreStart1;
    private ImageView mStoreStart2;
    private ImageView mStoreStart3;
    private ImageView mStoreStart4;
    private ImageView mStoreStart5;
    // 服务评价
    private TextView mStoreAvgLevel;
    /**
     * Shows the total comment count; the average rating above is drawn as five star images below.
     */
    private TextView mCommetSum;
    private RelativeLayout mComment;
    // 服务与技师
    private LinearLayout mStoreServer;
    private LinearLayout mStoreTechnician;

    private ScrollView sv;
    // 认证商家
    private LinearLayout mCertifiedMerchant;
    /**
     * Both certified-merchant rows open the same evaluation screen; authLevel makes the second one
     * clickable only for a certified place.
     */
    private LinearLayout mCertifiedMerchant2;

    // 联系客服
    private ImageView chatImg;
    private TextView mOnlineConsultation;

    private BitmapUtils bitmapUtils;

    // 配件商进行跳转的Layout
    private RelativeLayout findPartLayout;

    // 图片展示
    private MyGallery gallery;
    /**
     * Shown instead of the gallery when the loaded detail has no photo list at all.
     */
    private ImageView storeImage;
    private LinearLayout Playout;

    /**
     * Read from the "yuyue" extra in initView; besides hiding the reservation button, it is passed
     * to every service row and to the coupon detail screen.
     */
    boolean isYuyue;// 为 true 时隐藏预约按钮

    /**
     * initView must run before any result arrives, since initData writes into the views it binds;
     * the network result is delivered on the main thread only after onCreate has returned.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        // Used both as a request parameter and as the last path segment of the detail, praise and
        // comment requests.
        this.merchantPlaceId = getIntent().getStringExtra("merchantPlaceId");
        fromFlag = getIntent().getStringExtra("fromFlag");
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        fitScreen();
        initView();

        loadDate();
    }

    protected void onResume() {
        super.onResume();

    }

    /**
     * 根据分辨率调整
     */
    private void fitScreen() {
        // Reads the current display metrics to record the screen width in pixels.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）
    }

    /**
     * 请求数据
     */
    private void loadDate() {
        // The dialog stays up until the detail request finishes, whether it succeeds or fails.
        myDialog = new LoadingDialog(this, R.style.dialogNeed, "加载中...");
        myDialog.show();
        //请求根据id获得商家详情
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Request fields for the detail call; customer and user codes are added only for a
                // logged-in customer, so the reply can report that customer's praise and favourite
                // state.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_merchant_place_detail");
                param.put("merchant_place_id", merchantPlaceId);
                if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
                    param.put("customer_id", MyApplication.getInstance().getCustomId());
                    param.put("usercode", MyApplication.getInstance().getUsercode());
                }
                // The signature is computed over the map after every other field has been put, so
                // it covers them; adding a field after this line would leave it unsigned.
                param.put("sign", StringUtil.getSignString(param, merchantPlaceId));
                // Blocking network call, which is why it runs in doInBackground and not on the
                // main thread.
                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantServerUrl + "/" + merchantPlaceId);
                return resultStr;
            }

            // Runs on the main thread, so it may close the dialog and touch the views directly.
            protected void onPostExecute(String resultStr) {
                Log.d("------", resultStr);
                myDialog.cancel();
                myDialog.dismiss();
                try {
                    JsonO jsonObject = new JsonO(resultStr);
                    // A code of "0" means success; "90002" leads to the login screen; any other
                    // code shows the server's message as a toast.
                    String code = jsonObject.getString("code");
                    jsonObject.getString("message");
                    System.out.println("code================" + code);
                    if (code.equals("0")) {
                        JsonO resultData = jsonObject.getJSONObject("resultData");
                        // Replaces storeDetailInfo only on success; on any other code or a parse
                        // error the previous value, possibly null, is kept.
                        storeDetailInfo = StoreService.JsonTostoreDetail(resultData);
                        System.out.println("storeDetailInfo================" + storeDetailInfo);
                    } else if (code.equals("90002")) {
                        // Started with startActivity and not for a result, so returning from this
                        // login does not reach onActivityResult and does not reload the page.
                        startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called in every outcome; initData does nothing while storeDetailInfo is null,
                // and after a failed reload it redraws the data from the previous successful load.
                initData();
            }
        }.execute();

    }

    /**
     * This fills every section from storeDetailInfo. The business, service and technician
     * containers are emptied first, so a reload (after the log-in) does not repeat them.
     */
    protected void initData() {
        // Everything below assumes a successful load; with a null detail the screen keeps its
        // layout defaults.
        if (storeDetailInfo != null) {
            businessLayout1.removeAllViews();
            businessLayout2.removeAllViews();
            businessLayout3.removeAllViews();
            businessLayout4.removeAllViews();
            businessLayout5.removeAllViews();
            businessLayout6.removeAllViews();
            mStoreServer.removeAllViews();
            mStoreTechnician.removeAllViews();
            // 是否有配件
            if (storeDetailInfo.getHasPartGoods() == 0) {
                findPartLayout.setVisibility(View.GONE);
                findViewById(R.id.part_line).setVisibility(View.GONE);
            }
            // Only a place that offers online service gets a working reservation button; otherwise
            // it is greyed out and has no listener, so the reservation case in onClick cannot run.
            if (storeDetailInfo.getOnlineServiceFlg().equals("1")) {
                mReservation.setClickable(true);
                mReservation.setOnClickListener(this);
            } else {
                mReservation.setClickable(false);
                mReservation.setBackgroundResource(R.color.grey_ligth);
            }

            // A non-empty favourite id from the server means this customer already saved the
            // place, so the button switches to its remove state and the id is kept for delFav.
            if (!TextUtils.isEmpty(storeDetailInfo.getFavoriteId())) {
                ((TextView) findViewById(R.id.collection_coupon_btn)).setText("取消收藏");
                ((TextView) findViewById(R.id.collection_coupon_btn)).setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.collected_icon), null, null);
                isCollected = true;
                favouriteId = storeDetailInfo.getFavoriteId();
            }

            // setData replaces the list and notifies the ListView; the list height is recomputed
            // later in this method, after the new rows exist.
            couponAdapter.setData(storeDetailInfo.getCouponList());

            // A non-null photo list selects the gallery, even when it is empty; ImageAdapter then
            // shows the default picture.
            if (storeDetailInfo.getPlacePhotos() != null) {
                storeImage.setVisibility(View.GONE);
                gallery.setVisibility(View.VISIBLE);
                // Passes the pointer layout and the photo count to the gallery before setting its
                // adapter.
                gallery.setConfig(StoreDetailActivity.this, Playout,
                        storeDetailInfo.getPlacePhotos().size());
                gallery.setAdapter(new ImageAdapter(StoreDetailActivity.this));
                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Intent intent = new Intent(StoreDetailActivity.this, ShowStoreImageActivity.class);
                        // The full photo list and both ids go to the image screen, so it does not
                        // have to fetch them again.
                        intent.putExtra("images_array", storeDetailInfo.getPlacePhotos());
                        intent.putExtra("merchantPlaceId", merchantPlaceId);
                        intent.putExtra("merchantId", "" + storeDetailInfo.getMerchantId());
                        startActivity(intent);

                    }
                });
            } else {
                storeImage.setVisibility(View.VISIBLE);
                gallery.setVisibility(View.GONE);
            }
            // 名称
            mStoreDetailName.setText(storeDetailInfo.getPlaceName());
            mPraiseNum.setText(storeDetailInfo.getPraiseCount());
            System.out.println("storeDetailInfo.getIsPraise()========" + storeDetailInfo.getIsPraise());
            // "0" shows the active praise button and "1" the already-praised state; any other
            // value leaves the views as they were.
            if (storeDetailInfo.getIsPraise().equals("0")) {
                mPraiseText.setText("赞一下");
                mPraiseText.setTextColor(getResources().getColor(R.color.bg_main_color));
                mPraiseImage.setBackgroundResource(R.drawable.support_icon);
            } else if (storeDetailInfo.getIsPraise().equals("1")) {
                mPraiseText.setText("已赞");
                mPraiseText.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                mPraiseImage.setBackgroundResource(R.drawable.supported_icon);
            }

            // 一站式服务展示如下
            if (storeDetailInfo.getBusinessItem() != null) {
                // Each item goes to row i / 4, so items 0 to 3 fill row one, 4 to 7 row two, and
                // so on. For example, 10 items fill rows one to three with 4, 4 and 2 items.
                // Indexes of 24 and above match no branch and are not shown.
                String[] storeService = storeDetailInfo.getBusinessItem().split(",");
                for (int i = 0; i < storeService.length; i++) {
                    System.out.println("i/5============================" + i / 5);
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 3-pixel gap left and right between neighbouring item views in a row.
                    params.setMargins(3, 0, 3, 0);

                    if (i / 4 == 0) {
                        BusinessItemView serveView1 = new BusinessItemView(StoreDetailActivity.this,
                                new BusinessItemView.BusniessItemInfo(storeService[i].toString()));
                        businessLayout1.addView(serveView1, params);
                    } else if (i / 4 == 1) {
                        businessView2.setVisibility(View.VISIBLE);

                        BusinessItemView serveView2 = new BusinessItemView(StoreDetailActivity.this,
                                new BusinessItemView.BusniessItemInfo(storeService[i].toString()));
                        businessLayout2.addView(serveView2, params);
                    } else if (i / 4 == 2) {
                        businessView3.setVisibility(View.VISIBLE);

                        BusinessItemView serveView3 = new BusinessItemView(StoreDetailActivity.this,
                                new BusinessItemView.BusniessItemInfo(storeService[i].toString()));
                        businessLayout3.addView(serveView3, params);
                    } else if (i / 4 == 3) {
                        businessView4.setVisibility(View.VISIBLE);
                        BusinessItemView serveView4 = new BusinessItemView(StoreDetailActivity.this,
                                new BusinessItemView.BusniessItemInfo(storeService[i].toString()));
                        businessLayout4.addView(serveView4, params);
                    } else if (i / 4 == 4) {
                        businessView5.setVisibility(View.VISIBLE);
                        BusinessItemView serveView5 = new BusinessItemView(StoreDetailActivity.this,
                                new BusinessItemView.BusniessItemInfo(storeService[i].toString()));
                        businessLayout5.addView(serveView5, params);
                    } else if (i / 4 == 5) {
                        businessView6.setVisibility(View.VISIBLE);
                        BusinessItemView serveView6 = new BusinessItemView(StoreDetailActivity.this,
                                new BusinessItemView.BusniessItemInfo(storeService[i].toString()));
                        businessLayout6.addView(serveView6, params);
                    }
                }
            } else {
                // With no business items at all, a single placeholder item reading "暂无" goes in
                // row one, with wider 10-pixel margins.
                BusinessItemView serveView = new BusinessItemView(StoreDetailActivity.this,
                        new BusinessItemView.BusniessItemInfo("暂无"));
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 0);
                businessLayout1.addView(serveView, params);
            }

            // 地址
            mAddress.setText(storeDetailInfo.getAddress());
            // 营业时间
            mOpenTime.setText("营业时间" + storeDetailInfo.getBusinessHours());

            // 星级评分
            double avgLevel = Util.parseDouble(storeDetailInfo.getEvaluation());
            // The average is shown with one decimal, for example 3.5 as "3.5" and 4 as "4.0".
            mStoreAvgLevel.setText(String.format("%.1f", avgLevel));
            mCommetSum.setText("共" + storeDetailInfo.getCommentCount() + "评论");
            // Gives full-star backgrounds to stars 1 through floor(avg); i = 0 falls to default
            // and fills nothing. For an average of 3.5 the loop runs i = 0..3 and fills stars 1 to
            // 3; values above 5 change nothing past star five.
            for (int i = 0; i <= (int) avgLevel; i++) {
                switch (i) {
                    case 1:
                        mStoreStart1.setBackgroundResource(R.drawable.star_stuff_icon);
                        break;
                    case 2:
                        mStoreStart2.setBackgroundResource(R.drawable.star_stuff_icon);
                        break;
                    case 3:
                        mStoreStart3.setBackgroundResource(R.drawable.star_stuff_icon);
                        break;
                    case 4:
                        mStoreStart4.setBackgroundResource(R.drawable.star_stuff_icon);
                        break;
                    case 5:
                        mStoreStart5.setBackgroundResource(R.drawable.star_stuff_icon);
                        break;
                    default:
                        break;
                }

            }
            // A fractional part puts a half star in the slot after the last full one: 3.5 gives
            // floor 3 and a half image on star four. An average of 5.0 has no fraction and no half
            // star. Full stars use the background and half stars the image, so both layers can be
            // set on one view.
            if ((avgLevel - (int) avgLevel) > 0) {
                switch ((int) avgLevel) {
                    case 0:
                        mStoreStart1.setImageResource(R.drawable.star_halfstuff_icon);
                        break;
                    case 1:
                        mStoreStart2.setImageResource(R.drawable.star_halfstuff_icon);
                        break;
                    case 2:
                        mStoreStart3.setImageResource(R.drawable.star_halfstuff_icon);
                        break;
                    case 3:
                        mStoreStart4.setImageResource(R.drawable.star_halfstuff_icon);
                        break;
                    case 4:
                        mStoreStart5.setImageResource(R.drawable.star_halfstuff_icon);
                        break;
                    default:
                        break;
                }
            }
            // The introduction text is replaced only when it is not blank after trimming; a blank
            // one leaves the layout's default text in place.
            if (!TextUtils.isEmpty(storeDetailInfo.getIntroduction().trim())) {
                mIntroduction.setText(storeDetailInfo.getIntroduction());
            }
            // 简介部分实现查看全文功能
            mIntroduction.post(new Runnable() {

                @Override
                public void run() {
                    if (mIntroduction.getLineCount() > 3) {
                        mIntroduction.setMaxLines(3);
                        mShowAll.setVisibility(View.VISIBLE);
                    }
                }
            });

            // 判断用户是否已经安装 SIM 卡来控制拨打电话button的状态
            TelephonyManager telMag = (TelephonyManager) getSystemService(
                    Context.TELEPHONY_SERVICE);
            // With no SIM card the phone icon is made unclickable. With no office phone and no
            // mobile number, the icon is set but no listener is attached. Only when a number
            // exists does a tap reach the dial case in onClick.
            int simState = telMag.getSimState();
            if (simState == TelephonyManager.SIM_STATE_ABSENT) {
                mPhone.setBackgroundResource(R.drawable.tel_icon);
                mPhone.setClickable(false);
            } else if (TextUtils.isEmpty(storeDetailInfo.getOfficePhone())
                    && TextUtils.isEmpty(storeDetailInfo.getMobile())) {
                mPhone.setBackgroundResource(R.drawable.tel_icon);
            } else {
                mPhone.setClickable(true);
                mPhone.setOnClickListener(this);
            }

            // 创建展示的服务
            loadServerView();
            authLevel();

            // Must follow couponAdapter.setData so that the measured height includes the rows for
            // the new coupon list.
            setListViewHeightBasedOnChildren(mCoupon);
            // 显示所有技师
            if (storeDetailInfo.getTechnicianInfo().size() != 0) {
                for (int i = 0; i < storeDetailInfo.getTechnicianInfo().size(); i++) {
                    TechnicianItemView techView = new TechnicianItemView(StoreDetailActivity.this,
                            storeDetailInfo.getTechnicianInfo().get(i));
                    mStoreTechnician.addView(techView);
                }
            } else {
                TextView textView = new TextView(StoreDetailActivity.this);
                textView.setText("暂无");
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                mStoreTechnician.addView(textView);
            }
        }
    }

    /**
     * Sets the visibility of the grade, certificate, benefit, code and ticket badges. onClick
     * later forwards these visibilities to the evaluation screen, so the badges must be set here
     * before that screen is opened.
     */
    private void authLevel() {
        // 首先判断商家的等级适用的代金券
        if (storeDetailInfo.getAuthLevel() != null && (storeDetailInfo.getAuthLevel().equals("A")
                || storeDetailInfo.getAuthLevel().equals("B") || storeDetailInfo.getAuthLevel().equals("C")
                || storeDetailInfo.getAuthLevel().equals("D"))) {
            mStoreDetailA.setText(storeDetailInfo.getAuthLevel());
            mStoreDetailA.setVisibility(View.VISIBLE);
        }

        // 判断商家是否认证过
        if (storeDetailInfo.getStatus() != null) {
            // A status of 2 marks a certified place: the certificate badge and row are shown and
            // the second certified row becomes clickable; any other parsed value hides them again.
            if (Util.parseInt(storeDetailInfo.getStatus()) == 2) {
                mStoreDetailCertificate.setVisibility(View.VISIBLE);
                mCertifiedMerchant.setVisibility(View.VISIBLE);
                mCertifiedMerchant2.setClickable(true);
            } else {
                mStoreDetailCertificate.setVisibility(View.GONE);
                mCertifiedMerchant.setVisibility(View.INVISIBLE);
                mCertifiedMerchant2.setClickable(false);
            }
        }

        // A discount-code flag of 1 shows the code badge; a null or other value hides it.
        if (storeDetailInfo.getHasDiscountCode() != null
                && Util.parseInt(storeDetailInfo.getHasDiscountCode()) == 1) {
            mStoreDetailCode.setVisibility(View.VISIBLE);
        } else {
            mStoreDetailCode.setVisibility(View.GONE);
        }

        // A discount-time flag of 1 shows the benefit badge and makes the icon and detail row open
        // the discount-time screen; otherwise the "stop" notice is shown and the row gets no
        // listener.
        if (storeDetailInfo.getHasDiscountTime() != null
                && Util.parseInt(storeDetailInfo.getHasDiscountTime()) == 1) {
            mStoreDetailBenefit.setVisibility(View.VISIBLE);
            mIvStoreShipping.setVisibility(View.VISIBLE);
            mIvStoreShipping.setOnClickListener(this);
            mStoreShippingTimeDetail.setOnClickListener(this);
            mStoreShippingTimeStop.setVisibility(View.INVISIBLE);
        } else {
            mStoreDetailBenefit.setVisibility(View.GONE);
            mIvStoreShipping.setVisibility(View.INVISIBLE);
            mStoreShippingTimeStop.setVisibility(View.VISIBLE);
        }

        // The ticket badge follows the coupon list; this reads size(), so the list must not be
        // null here.
        if (storeDetailInfo.getCouponList().size() != 0) {
            mStoreDetailTicket.setVisibility(View.VISIBLE);
        } else {
            mStoreDetailTicket.setVisibility(View.GONE);
        }
    }

    /**
     * Short toast shown on the main thread; every caller here is a UI callback or onPostExecute.
     */
    private void showMsg(String str) {
        Toast.makeText(StoreDetailActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Tapping the parts row opens the merchant's parts list once a load has succeeded.
        findPartLayout = (RelativeLayout) findViewById(R.id.find_part_layout);
        findPartLayout.setOnClickListener(this);
        // 头
        title1_txt = (TextView) findViewById(R.id.title1_txt);
        title1_txt.setText("门店详情");
        back = (LinearLayout) findViewById(R.id.back_ll);
        back.setOnClickListener(this);
        // The header's share and favourite pair is shown and its search button hidden for this
        // screen.
        share_collection_ll = (LinearLayout) findViewById(R.id.share_collection_ll);
        share_collection_ll.setVisibility(View.VISIBLE);
        search_btn = (LinearLayout) findViewById(R.id.search_btn);
        search_btn.setVisibility(View.GONE);
        // Share and favourite get listeners right away, before any data exists, which is why their
        // cases in onClick check storeDetailInfo for null.
        share_coupon = (LinearLayout) findViewById(R.id.share_coupon_ll);
        share_coupon.setOnClickListener(this);
        collection_coupon = (LinearLayout) findViewById(R.id.collection_coupon_ll);
        collection_coupon.setOnClickListener(this);

        gallery = (MyGallery) findViewById(R.id.store_gallery);
        storeImage = (ImageView) findViewById(R.id.store_image);
        Playout = (LinearLayout) findViewById(R.id.store_pointer_layout);
        mStoreDetailName = (TextView) findViewById(R.id.store_detail_name);
        mStoreDetailA = (TextView) findViewById(R.id.store_detail_a);
        mStoreDetailCertificate = (TextView) findViewById(R.id.store_detail_certificate);
        mStoreDetailBenefit = (TextView) findViewById(R.id.store_detail_benefit);
        mStoreDetailTicket = (TextView) findViewById(R.id.store_detail_ticket);
        mStoreDetailCode = (TextView) findViewById(R.id.store_detail_code);
        mCertifiedMerchant = (LinearLayout) findViewById(R.id.ll_certifiedMerchant);
        mCertifiedMerchant.setOnClickListener(this);
        mCertifiedMerchant2 = (LinearLayout) findViewById(R.id.ll_certified_merchant);
        mCertifiedMerchant2.setOnClickListener(this);

        // 预约的
        mReservation = (TextView) findViewById(R.id.tv_reservation);
        // 点赞
        mPraiseNum = (TextView) findViewById(R.id.tv_praise_num);
        mPraiseText = (TextView) findViewById(R.id.tv_praise);
        mPraiseImage = (ImageView) findViewById(R.id.iv_praise);
        mPraiseLL = (LinearLayout) findViewById(R.id.ll_praise);
        mPraiseLL.setOnClickListener(this);
        // 一站式服务
        businessView1 = (HorizontalScrollView) findViewById(R.id.business_view1);
        businessView2 = (HorizontalScrollView) findViewById(R.id.business_view2);
        businessView3 = (HorizontalScrollView) findViewById(R.id.business_view3);
        businessView4 = (HorizontalScrollView) findViewById(R.id.business_view4);
        businessView5 = (HorizontalScrollView) findViewById(R.id.business_view5);
        businessView6 = (HorizontalScrollView) findViewById(R.id.business_view6);
        businessLayout1 = (LinearLayout) findViewById(R.id.ll_business_item1);
        businessLayout2 = (LinearLayout) findViewById(R.id.ll_business_item2);
        businessLayout3 = (LinearLayout) findViewById(R.id.ll_business_item3);
        businessLayout4 = (LinearLayout) findViewById(R.id.ll_business_item4);
        businessLayout5 = (LinearLayout) findViewById(R.id.ll_business_item5);
        businessLayout6 = (LinearLayout) findViewById(R.id.ll_business_item6);

        mGps = (ImageView) findViewById(R.id.iv_gps);
        mClock = (ImageView) findViewById(R.id.iv_clock);
        mPhone = (ImageView) findViewById(R.id.iv_phone);

        mAddressDetail = (ImageView) findViewById(R.id.iv_address_detail);

        mAddress = (TextView) findViewById(R.id.tv_address);
        mOpenTime = (TextView) findViewById(R.id.tv_time);

        mIntroduction = (TextView) findViewById(R.id.tv_introduction);

        mShowAll = (TextView) findViewById(R.id.tv_show_all);
        mShowAll.setOnClickListener(this);

        mCoupon = (ListView) findViewById(R.id.lv_coupon);
        // The adapter is created once and kept for the whole activity, so its expanded state
        // survives reloads.
        couponAdapter = new CouponAdapter(this);
        mCoupon.setAdapter(couponAdapter);

        // 星级
        mStoreStart1 = (ImageView) findViewById(R.id.store_star1);
        mStoreStart2 = (ImageView) findViewById(R.id.store_star2);
        mStoreStart3 = (ImageView) findViewById(R.id.store_star3);
        mStoreStart4 = (ImageView) findViewById(R.id.store_star4);
        mStoreStart5 = (ImageView) findViewById(R.id.store_star5);

        mComment = (RelativeLayout) findViewById(R.id.comment_layout);
        mComment.setOnClickListener(this);
        // 服务评价
        mStoreAvgLevel = (TextView) findViewById(R.id.store_avgLevel);
        mCommetSum = (TextView) findViewById(R.id.commet_sum);
        // 详细
        mStoreServer = (LinearLayout) findViewById(R.id.store_server_layout);
        mStoreTechnician = (LinearLayout) findViewById(R.id.store_technician_layout);


        // 进入大地图
        address_layout = (RelativeLayout) findViewById(R.id.address_layout);
        address_layout.setOnClickListener(this);

        //滚动
        sv = (ScrollView) findViewById(R.id.sv);

        // 优惠时间
        mStoreShippingTime = (TextView) findViewById(R.id.tv_store_shippingtime);
        mStoreShippingTimeDetail = (RelativeLayout) findViewById(R.id.rl_store_shippingtime_detail);
        mIvStoreShipping = (ImageView) findViewById(R.id.iv_store_shippingtime_detail);
        mStoreShippingTimeStop = (TextView) findViewById(R.id.tv_store_shippingtime_stop);

        // 联系客服
        chatImg = (ImageView) findViewById(R.id.iv_chat);
        chatImg.setOnClickListener(this);
        mOnlineConsultation = (TextView) findViewById(R.id.tv_online_consultation);
        mOnlineConsultation.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        isYuyue = getIntent().getBooleanExtra("yuyue", false);
        if (isYuyue) {
            mReservation.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the service rows from the service list and the online-service flags. Each local
     * variable is only tested for null, so any matching entry in the list turns its row on. The
     * rows always appear in the same order: maintenance, wash, tire, facial, refit, agent, then
     * the hasMaintain row.
     */
    private void loadServerView() {
        // 判断有无在线预约的
        String repair = null;
        String wash = null;
        String tire = null;
        String facial = null;
        String refit = null;
        String agent = null;
        for (int i = 0; i < storeDetailInfo.getServiceList().size(); i++) {
            // Matched by category name, in its own if statement, so one entry can set repair as
            // well as one of the type-id variables below.
            if (storeDetailInfo.getServiceList().get(i).getCategoryName().equals("保养")) {
                repair = storeDetailInfo.getServiceList().get(i).getCategoryName();
            }
            // The type ids are compared as strings, and each entry can match at most one of them
            // because of the else-if chain.
            if (storeDetailInfo.getServiceList().get(i).getServiceTypeId().equals("1")) {
                wash = storeDetailInfo.getServiceList().get(i).getServiceTypeId();
            } else if (storeDetailInfo.getServiceList().get(i).getServiceTypeId().equals("16")) {
                tire = storeDetailInfo.getServiceList().get(i).getServiceTypeId();
            } else if (storeDetailInfo.getServiceList().get(i).getServiceTypeId().equals("12")) {
                facial = storeDetailInfo.getServiceList().get(i).getCategoryName();
            } else if (storeDetailInfo.getServiceList().get(i).getServiceTypeId().equals("28")) {
                refit = storeDetailInfo.getServiceList().get(i).getCategoryName();
            } else if (storeDetailInfo.getServiceList().get(i).getServiceTypeId().equals("26")) {
                agent = storeDetailInfo.getServiceList().get(i).getCategoryName();
            }

        }
        // Without online service, whether the flag is empty or not "1", a single grey "暂无" text is
        // shown instead of any service row.
        if (!TextUtils.isEmpty(storeDetailInfo.getOnlineServiceFlg())) {
            if (storeDetailInfo.getOnlineServiceFlg().equals("1")) {
                // A flag of "1" still shows "暂无" when the place has no maintenance flag and none
                // of the six categories was found.
                if (storeDetailInfo.getHasMaintain().equals("1") || repair != null || wash != null
                        || tire != null || facial != null || refit != null || agent != null) {
                    if (repair != null) {
                        ServeItemView serveView = new ServeItemView(StoreDetailActivity.this,
                                (new ServeItemView.ServerItemInfo("保养:换油,火花塞等", R.drawable.repair_btn)), storeDetailInfo);
                        mStoreServer.addView(serveView);
                        // Every service row gets the caller's isYuyue so its own booking action
                        // matches the hidden reservation button.
                        serveView.setIsYuyue(isYuyue);
                    }
                    if (wash != null) {
                        ServeItemView serveView1 = new ServeItemView(StoreDetailActivity.this,
                                (new ServeItemView.ServerItemInfo("洗车:内外饰清洁", R.drawable.wash_btn)), storeDetailInfo);
                        mStoreServer.addView(serveView1);
                        serveView1.setIsYuyue(isYuyue);
                    }
                    if (tire != null) {
                        ServeItemView serveView2 = new ServeItemView(StoreDetailActivity.this,
                                (new ServeItemView.ServerItemInfo("轮胎,换胎,四轮定位", R.drawable.tire_btn)), storeDetailInfo);
                        mStoreServer.addView(serveView2);
                        serveView2.setIsYuyue(isYuyue);
                    }
                    if (facial != null) {
                        ServeItemView serveView3 = new ServeItemView(StoreDetailActivity.this,
                                (new ServeItemView.ServerItemInfo("美容:抛光", R.drawable.facial_btn)), storeDetailInfo);
                        mStoreServer.addView(serveView3);
                        serveView3.setIsYuyue(isYuyue);
                    }
                    if (refit != null) {
                        ServeItemView serveView4 = new ServeItemView(StoreDetailActivity.this,
                                (new ServeItemView.ServerItemInfo("改装", R.drawable.refit_btn)), storeDetailInfo);
                        mStoreServer.addView(serveView4);
                        serveView4.setIsYuyue(isYuyue);
                    }
                    if (agent != null) {
                        ServeItemView serveView5 = new ServeItemView(StoreDetailActivity.this,
                                (new ServeItemView.ServerItemInfo("代办", R.drawable.agent_btn)), storeDetailInfo);
                        mStoreServer.addView(serveView5);
                        serveView5.setIsYuyue(isYuyue);
                    }
                    // This row depends only on hasMaintain, so a place with both a maintenance
                    // category and hasMaintain "1" gets two maintenance rows.
                    if (storeDetailInfo.getHasMaintain().equals("1")) {
                        ServeItemView serveView6 = new ServeItemView(StoreDetailActivity.this,
                                (new ServeItemView.ServerItemInfo("保养", R.drawable.repair_btn)), storeDetailInfo);
                        mStoreServer.addView(serveView6);
                        serveView6.setIsYuyue(isYuyue);
                    }
                } else {
                    TextView textView = new TextView(StoreDetailActivity.this);
                    textView.setText("暂无");
                    textView.setTextSize(15);
                    textView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                    mStoreServer.addView(textView);
                }
            } else {
                TextView textView = new TextView(StoreDetailActivity.this);
                textView.setText("暂无");
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                mStoreServer.addView(textView);
            }

        } else {
            TextView textView = new TextView(StoreDetailActivity.this);
            textView.setText("暂无");
            textView.setTextSize(15);
            textView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            mStoreServer.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that read storeDetailInfo do nothing until loading has succeeded; the rows wired
        // only after a successful load assume it.
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            // Opens the map with the place's GPS location, address and name.
            case R.id.address_layout:
                if (storeDetailInfo == null) break;
                Intent storeMapIntent = new Intent(StoreDetailActivity.this, StoreMapActivity.class);
                storeMapIntent.putExtra("endPoint", storeDetailInfo.getGpsLocation());
                storeMapIntent.putExtra("address", storeDetailInfo.getAddress());
                storeMapIntent.putExtra("placeName", storeDetailInfo.getPlaceName());
                startActivity(storeMapIntent);
                break;
            case R.id.comment_layout:
                // 商家评论
                Intent intc = new Intent(StoreDetailActivity.this, StoreCommentActivity.class);
                // The place id is passed under the key "merchant_id".
                intc.putExtra("merchant_id", merchantPlaceId);
                startActivity(intc);
                break;
            case R.id.ll_praise:
                // 点赞
                if (TextUtils.isEmpty(MyApplication.getInstance().getUsercode()) ||
                        TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
                    Intent intent = new Intent(StoreDetailActivity.this, LoginActivity.class);
                    actionCode = 1;
                    startActivityForResult(intent, Constant.LoginResultCode);
                } else {
                    // Only a place this customer has not praised sends the request; praise() sets
                    // the flag to "1" on success, so later taps do nothing.
                    if (storeDetailInfo != null && storeDetailInfo.getIsPraise().equals("0")) {
                        praise();
                    }
                }
                break;
            case R.id.tv_show_all:
                // Switches between unlimited lines with "[收起]" and three lines with "[显示全部]".
                if (showAll == 0) {
                    mIntroduction.setMaxLines(Integer.MAX_VALUE);
                    mShowAll.setText("[收起]");
                    showAll = 1;
                } else {
                    mIntroduction.setMaxLines(3);
                    showAll = 0;
                    mShowAll.setText("[显示全部]");
                }
                break;
            case R.id.rl_store_shippingtime_detail:
                // 跳转到优惠时间的页面
                String merchantId = "" + storeDetailInfo.getMerchantId();
                startActivity(new Intent(StoreDetailActivity.this, DiscountTimeActivity.class).putExtra("merchant_id",
                        merchantId));
                break;
            case R.id.find_part_layout:
                if (storeDetailInfo == null) break;
                // 发现配件
                Intent partIntent = new Intent(StoreDetailActivity.this, HotPartsActivity.class);
                partIntent.putExtra("merchant_id", "" + storeDetailInfo.getMerchantId());
                startActivity(partIntent);
                break;
            case R.id.iv_chat:
            case R.id.tv_online_consultation:
                // 联系客服
                if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
                    if (storeDetailInfo == null) break;
                    // With chat credentials present and the chat login flag exactly "true", the
                    // chat opens directly; the merchant's chat id is "m" followed by its merchant
                    // id.
                    if (MyApplication.getInstance().getChatUserID() != null
                            && MyApplication.getInstance().getChatPassword() != null
                            && !TextUtils.isEmpty(MyApplication.getInstance().getIsLoginChatServie())
                            && "true".equals(MyApplication.getInstance().getIsLoginChatServie())) {// 已登录用户
                        Intent chatIntent = new Intent(this, ChatActivity.class);
                        chatIntent.putExtra("headIcon", storeDetailInfo.getIconName());
                        chatIntent.putExtra("userId", "m" + storeDetailInfo.getMerchantId());
                        chatIntent.putExtra("nick", storeDetailInfo.getPlaceName());
                        startActivity(chatIntent);
                    } else {// 其他情况 登录聊天服务
                        if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {

                            LoginChatTask chatTask = new LoginChatTask(StoreDetailActivity.this);
                            // Otherwise the chat login task receives a '#'-joined config of
                            // "chat", the "m"-prefixed merchant id, the place name and the icon
                            // name, and opens the chat after logging in.
                            chatTask.setConfig("chat#m" + storeDetailInfo.getMerchantId()
                                    + "#" + storeDetailInfo.getPlaceName() + "#" + storeDetailInfo.getIconName());
                            chatTask.chatServiceLogin(true);
                        }

                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_certified_merchant:
                if (storeDetailInfo == null) break;
                Intent intm = new Intent(StoreDetailActivity.this, MerchantEvaluationsAct.class);
                intm.putExtra("merchant_id", "" + storeDetailInfo.getMerchantId());
                // Visibility constants are shifted by 99 before sending: VISIBLE 0 becomes 99,
                // INVISIBLE 4 becomes 103 and GONE 8 becomes 107.
                intm.putExtra("certificate", mStoreDetailCertificate.getVisibility() + 99);
                intm.putExtra("benefit", mStoreDetailBenefit.getVisibility() + 99);
                intm.putExtra("ticket", mStoreDetailTicket.getVisibility() + 99);
                intm.putExtra("code", mStoreDetailCode.getVisibility() + 99);
                startActivity(intm);
                break;
            case R.id.ll_certifiedMerchant:
                if (storeDetailInfo == null) break;
                // 认证商家、优惠时间、优惠券、优惠码
                Intent intent = new Intent(StoreDetailActivity.this, MerchantEvaluationsAct.class);
                intent.putExtra("merchant_id", "" + storeDetailInfo.getMerchantId());
                intent.putExtra("certificate", mStoreDetailCertificate.getVisibility() + 99);
                intent.putExtra("benefit", mStoreDetailBenefit.getVisibility() + 99);
                intent.putExtra("ticket", mStoreDetailTicket.getVisibility() + 99);
                intent.putExtra("code", mStoreDetailCode.getVisibility() + 99);
                startActivity(intent);
                break;
            case R.id.tv_reservation:
                // 预约
                if (!TextUtils.isEmpty(fromFlag) && fromFlag.equals("service")) {
                    sendBroadcast(new Intent("com.belleren..baoyanghui.updata_service").putExtra("position",
                            getIntent().getIntExtra("position", -1)));
                    finish();
                } else if (!TextUtils.isEmpty(fromFlag) && fromFlag.equals("parts")) {
                    sendBroadcast(new Intent("com.belleren..baoyanghui.updata_parts").putExtra("position",
                            getIntent().getIntExtra("position", -1)));

                    finish();
                } else {
                    Intent intser = new Intent(StoreDetailActivity.this, ServiceCarInfoActivity.class);
                    intser.putExtra("service", "all");
                    intser.putExtra("storeDetailInfo", storeDetailInfo);
                    startActivity(intser);

                }

                break;
            case R.id.iv_phone:
                // Office phone wins: it is dialled with the area number put in front of it, and
                // the mobile number is used only when there is no office phone. ACTION_DIAL only
                // fills in the dialer and places no call.
                if (!TextUtils.isEmpty(storeDetailInfo.getOfficePhone())) {
                    Intent intentp = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + storeDetailInfo.getAreaNum() + storeDetailInfo.getOfficePhone()));
                    intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentp);
                } else if (TextUtils.isEmpty(storeDetailInfo.getOfficePhone()) &&
                        !TextUtils.isEmpty(storeDetailInfo.getMobile())) {
                    Intent intentp = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + storeDetailInfo.getMobile()));
                    intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentp);
                }
                break;
            case R.id.share_coupon_ll:
                if (storeDetailInfo == null) break;
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int widthPixels = dm.widthPixels;

                String img_url = null;
                // The share image is the download URL of the first photo, built the same way as
                // the gallery's; with no photos img_url stays null.
                if (storeDetailInfo.getPlacePhotos() != null && storeDetailInfo.getPlacePhotos().size() > 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("operate", "GET");
                    params.put("request_content", "download");
                    params.put("file_name", storeDetailInfo.getPlacePhotos().get(0).getImageName());
                    img_url = Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params);
                }

                // The share text joins the place name, address, mobile number and share URL, and
                // the same share URL is also passed separately.
                String shareContent = "我在宝养汇发现一家不错的店：" + storeDetailInfo.getPlaceName() + " 地址在:"
                        + storeDetailInfo.getAddress() + "电话:" + storeDetailInfo.getMobile()
                        + " ；查看详情:" + storeDetailInfo.getShareUrl();
                ShareHelp.getShareHelp().share(this, shareContent, img_url, storeDetailInfo.getShareUrl());
                break;
            case R.id.collection_coupon_ll:
                // Without a network the method returns at once and nothing else in onClick runs.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showMsg("当前网络异常，请检查网络设置！");
                    return;
                }
                if (!TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
                    if (storeDetailInfo == null) break;
                    // isCollected chooses between adding this place by its place id and removing
                    // the saved favourite by favouriteId.
                    if (!isCollected) {
                        addFav("" + storeDetailInfo.getMerchantPlaceId());
                    } else {
                        delFav(favouriteId);
                    }
                } else {
                    // Login for the favourite uses request code 0, but onActivityResult only
                    // checks the result code, so a successful login still reloads.
                    actionCode = 9999;
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent2, 0);
                }
                break;
        }

    }

    /**
     * Sends the praise request with the same fields and signing as the detail request, but with
     * the PUT operation and the praise content; it is only called once a load has succeeded.
     */
    private void praise() {
        // 请求点赞
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "PUT");
                param.put("request_content", "merchant_place_praise");
                param.put("merchant_place_id", merchantPlaceId);
                if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
                    param.put("customer_id", MyApplication.getInstance().getCustomId());
                    param.put("usercode", MyApplication.getInstance().getUsercode());
                }
                // As in loadDate, the signature is computed last so it covers every field put
                // before it.
                param.put("sign", StringUtil.getSignString(param, merchantPlaceId));
                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantServerUrl + "/" + merchantPlaceId);
                return resultStr;
            }

            protected void onPostExecute(String resultStr) {
                Log.d("------", resultStr);
                // myDialog was created by the loadDate call in onCreate, so it is never null here;
                // closing it again has no visible effect when it is already dismissed.
                myDialog.cancel();
                myDialog.dismiss();
                try {
                    JsonO jsonObject = new JsonO(resultStr);
                    String code = jsonObject.getString("code");
                    System.out.println("code================" + code);
                    if (code.equals("0")) {
                        // Marking the detail as praised first keeps the praise button from sending
                        // a second request, and the new count is taken from the response.
                        storeDetailInfo.setIsPraise("1");
                        JsonO resultData = jsonObject.getJSONObject("resultData");
                        mPraiseImage.setBackgroundResource(R.drawable.supported_icon);
                        mPraiseText.setText("已赞");
                        mPraiseText.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                        mPraiseNum.setText(resultData.getString("praiseCount"));
                        showMsg("点赞成功");
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Any parse or field error shows a generic retry toast.
                    showMsg("数据请求失败，请稍后重试");
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * 收藏门店
     *
     * @param merchantPlaceId
     */
    private void addFav(String merchantPlaceId) {
        // Request fields for a new favourite; favorite_type "1" is sent for a place.
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content", "favorite"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("content_id", merchantPlaceId));
        valuePairs.add(new BasicNameValuePair("favorite_type", "1"));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature is computed over the list with an empty second argument, where delFav
        // passes the favourite id, and it is added after the list so it is not part of its own
        // input.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // Network failures only show a toast; the button and isCollected keep their
                // current state.
                showMsg("请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------del couponFav", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    jsonObject.getString("message");
                    // On success the button switches to its remove state and the new favourite id
                    // is stored, so the next tap can delete it.
                    if (code.equals("0")) {
                        showMsg("增加成功");
                        ((TextView) findViewById(R.id.collection_coupon_btn)).setText("取消收藏");//此时调用取消收藏
                        ((TextView) findViewById(R.id.collection_coupon_btn)).setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.collected_icon), null, null);
                        isCollected = true;

                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        favouriteId = resultData.getString("favoriteId");
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 取消收藏商家
     *
     * @param favourite_id
     */
    private void delFav(final String favourite_id) {
        // Removal request; the favourite id is sent as a field, used as the signature's second
        // argument, and appended to the URL path.
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
        valuePairs.add(new BasicNameValuePair("request_content", "remove_favorite"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("favorite_id", favourite_id));

        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, favourite_id));

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl + "/" + favourite_id, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                showMsg("请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------del couponFav", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    jsonObject.getString("message");

                    // On success the button returns to its add state; favouriteId is left as it is
                    // and gets overwritten by the next addFav.
                    if (code.equals("0")) {
                        showMsg("删除成功");
                        ((TextView) findViewById(R.id.collection_coupon_btn)).setText("收藏");//此时调用添加收藏
                        ((TextView) findViewById(R.id.collection_coupon_btn)).setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.collect_icon), null, null);
                        isCollected = false;

                    } else if (code.equals("90002")) {
                        startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // 设置ListView的高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh and measured unconstrained with measure(0, 0); a row that
            // fails to measure counts as 80 pixels.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            try {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            } catch (Exception ex) {
                ex.printStackTrace();
                totalHeight += 80;
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three rows of 120 pixels with a
        // 2-pixel divider give 360 + 2 * 2 = 364 pixels.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }

    // 优惠券
    public class CouponAdapter extends BaseAdapter {
        ArrayList<CouponInfo> mCoupons = new ArrayList<CouponInfo>();
        private Context mContext;
        private LayoutInflater inflater;
        /**
         * True until the expand row is tapped, and never set back for the adapter's lifetime, so
         * the list stays expanded across reloads.
         */
        private boolean more = true;

        public CouponAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Builds the adapter with a coupon list already in place.
         */
        public CouponAdapter(Context context, ArrayList<CouponInfo> coupons) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            mCoupons = coupons;
        }

        public void setData(ArrayList<CouponInfo> data) {
            // The list is kept by reference and may be null; getCount and getView handle the null
            // case.
            mCoupons = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty or null list still yields one placeholder row. More than five coupons while
            // collapsed yields six rows, five coupons and "展开更多". For example, eight coupons give
            // 6 rows, then 8 after expanding.
            if (mCoupons == null || mCoupons.size() == 0) {
                return 1;
            } else if (more && mCoupons.size() > 5) {
                return 6;
            } else {
                return mCoupons.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed; click handling reads the coupon list directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            TextView mMoney;
            TextView mDetail;
            ImageView mCouponDetail;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are recycled through the ViewHolder stored in the view's tag.
                convertView = inflater.inflate(R.layout.store_coupon, null);
                holder.mMoney = (TextView) convertView.findViewById(R.id.tv_money);
                holder.mDetail = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.mCouponDetail = (ImageView) convertView.findViewById(R.id.iv_coupon_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 展示
            if (more) {
                // In collapsed mode positions 0 to 4 show coupons and position 5 becomes the
                // expand row. The placeholder row for an empty list only gets the grey text color,
                // with no price or name.
                if (position < 5) {
                    holder.mMoney.setTextColor(mContext.getResources().getColor(R.color.txt_grey_ligth));
                    if (mCoupons != null && mCoupons.size() > 0) {
                        holder.mMoney
                                .setText("¥" + String.format("%.2f", mCoupons.get(position).getDiscountPrice()));
                        holder.mMoney.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
                        holder.mDetail.setText(mCoupons.get(position).getCouponName());

                        holder.mCouponDetail.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mMoney.setText("展开更多");
                }
            } else {
                holder.mMoney.setTextColor(mContext.getResources().getColor(R.color.txt_grey_ligth));
                if (mCoupons != null && mCoupons.size() > 0) {
                    holder.mMoney.setText("¥" + String.format("%.2f", mCoupons.get(position).getDiscountPrice()));
                    holder.mMoney.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
                    holder.mDetail.setText(mCoupons.get(position).getCouponName());

                    holder.mCouponDetail.setVisibility(View.VISIBLE);
                }
            }
            final ViewHolder holder1 = holder;
            // A fresh listener is set on each bind so that it captures this row's position and
            // holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expand row is recognised by its text; expanding re-binds the rows and
                    // then recomputes the list height so that all coupons are visible.
                    if (holder1.mMoney.getText().equals("展开更多")) {
                        more = false;
                        notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(mCoupon);

                    } else if (storeDetailInfo.getCouponList().size() != 0) {
                        String couponId = storeDetailInfo.getCouponList().get(position).getCouponId();
                        // 跳转优惠券
                        Intent intent = new Intent(StoreDetailActivity.this, CouponDetailActivity.class);
                        intent.putExtra("coupon_id", couponId);
                        intent.putExtra("yuyue", isYuyue);
                        startActivity(intent);
                    }
                }

            });
            return convertView;
        }

    }

    // 图片展示
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;

        private Context mContext;

        private LayoutInflater inflater;

        // 设置ImageViews数组
        private ImageView[] imageViews = new ImageView[1];

        public ImageAdapter(Context c) {
            this.mContext = c;
            inflater = LayoutInflater.from(mContext);
            // 屏幕的宽高获取
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // w is used in the matrix math below; the field has no initializer, so this assignment
            // is its only value.
            w = dm.widthPixels;

            // The loop runs once, for slot 0; the constructor must only be created after a
            // successful load, since it reads storeDetailInfo's photos.
            for (int i = 0; i < 1; i++) {
                // 设置ImageView的图片,可以为本地也可以为网络
                if (storeDetailInfo.getPlacePhotos().size() != 0) {
                    imageViews[i] = new ImageView(mContext);
                    // The default picture is shown until the download finishes, and stays if the
                    // download fails.
                    imageViews[i].setImageResource(R.drawable.coupon_default_detail_pic);// 初始化的时候设置为默认
                    imageViews[i].setLayoutParams(new Gallery.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


                    Map<String, String> params = new HashMap<String, String>();
                    params.put("operate", "GET");
                    params.put("request_content", "download");
                    // The file name of the first photo is passed as a query parameter of the
                    // download request on the file server.
                    params.put("file_name", storeDetailInfo.getPlacePhotos().get(i).getImageName());

                    ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" +
                                    GetBitmapTask.getStringParams(params), imageViews[i],
                            BitmapHelp.getDisplayImageOptions(mContext), new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // MATRIX scale type is needed for setImageMatrix to take
                                    // effect; the scaling is applied only once the real bitmap has
                                    // arrived, since its size is needed.
                                    imageViews[0].setScaleType(ImageView.ScaleType.MATRIX);   //required
                                    float ivh = getResources().getDimensionPixelSize(R.dimen.galary_height);
                                    float ivw = w;
                                    float dh = imageViews[0].getDrawable().getIntrinsicHeight();
                                    float dw = imageViews[0].getDrawable().getIntrinsicWidth();
                                    Matrix matrix = new Matrix();
                                    //注意作Matrix变换时要注意，前乘和后乘之间的情况
                                    matrix.preTranslate(-dw / 2, -dh / 2); //平移至坐标原点
                                    matrix.postScale(ivw / dw, ivw / dw); //缩放
                                    matrix.postTranslate(ivw / 2, ivh / 2);   //从原点平移到ImageView中心
                                    imageViews[0].setImageMatrix(matrix);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                } else {
                    // With an empty photo list, the default picture gets the same width-filling,
                    // centered matrix right away, and the loop stops.
                    imageViews[0] = new ImageView(mContext);
                    imageViews[i].setLayoutParams(new Gallery.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageViews[0].setImageResource(R.drawable.coupon_default_detail_pic);// 初始化的时候设置为默认
                    imageViews[0].setScaleType(ImageView.ScaleType.MATRIX);   //required
                    float ivh = getResources().getDimensionPixelSize(R.dimen.galary_height);
                    float ivw = w;
                    float dh = imageViews[0].getDrawable().getIntrinsicHeight();
                    float dw = imageViews[0].getDrawable().getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    //注意作Matrix变换时要注意，前乘和后乘之间的情况
                    matrix.preTranslate(-dw / 2, -dh / 2); //平移至坐标原点
                    matrix.postScale(ivw / dw, ivw / dw); //缩放
                    matrix.postTranslate(ivw / 2, ivh / 2);   //从原点平移到ImageView中心
                    imageViews[0].setImageMatrix(matrix);
                    break;
                }
            }
        }

        int w; //屏幕的宽度


        /**
         * A single item, whatever the photo count; other photos are reached through the image
         * screen opened on click.
         */
        public int getCount() {
            return 1;
        }

        public Object getItem(int item) {
            return item;
        }

        public long getItemId(int id) {
            return id;
        }

        /**
         * The prebuilt view is returned and convertView is ignored; only position 0 is ever
         * requested.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            return imageViews[position];
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code reloads when the login screen returns the login result code, so the
        // praise and favourite states are fetched again for the now logged-in customer.
        if (resultCode == Constant.LoginResultCode) {
            loadDate();
        }
    }
}
