/*
 * Shows one technician's profile and sends the user on to comments, the store or a map,
 * certificates, chat, booking and sharing. onCreate only stores the technician_id extra. onResume
 * calls getTechInfo, whose success callback fills technicianDetailInfo and calls initView to bind
 * every field. Handlers that read technicianDetailInfo return early while it is null, so they do
 * nothing before the first successful load. hitPraise posts to the same technician URL with other
 * parameters and, on success, updates the cached info in place and redraws only the praise widgets
 * through initPraiseView.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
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
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.entity.TechnicianDetailInfo;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.FlowLayout;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.ShareHelp;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.activity_detail_technician)
public class TechnicianDetailActivity extends BaseActivity {

    @ViewInject(R.id.store_avgLevel)
    private TextView mAvgLevelTxt;
    @ViewInject(R.id.user_name_txt)
    private TextView mNameTxt;
    @ViewInject(R.id.brand_layout)
    private LinearLayout mBrandLayout;
    @ViewInject(R.id.user_id_txt)
    private TextView mIdTxt;
    @ViewInject(R.id.status_txt)
    private TextView mStatusTxt;
    @ViewInject(R.id.head_img)
    private ImageView mHeadIm;
    @ViewInject(R.id.tv_level)
    private TextView mLevelTxt;
    @ViewInject(R.id.tv_work_year)
    private TextView mWorkYearTxt;
    @ViewInject(R.id.tv_c_count)
    private TextView mCount;
    @ViewInject(R.id.tv_address)
    private TextView mAddress;
    @ViewInject(R.id.commet_sum)
    private TextView mCommentSum;
    @ViewInject(R.id.tv_introduction)
    private TextView mIntroductionTxt;
    @ViewInject(R.id.tv_show_all)
    private TextView mShowallTxt;
    @ViewInject(R.id.address_layout)
    private RelativeLayout mAddressLayout;
    @ViewInject(R.id.iv_praise)
    private ImageView mPraiseImg;
    @ViewInject(R.id.tv_praise)
    private TextView mPraiseTxt;
    @ViewInject(R.id.tv_praise_num)
    private TextView mPraiseNumTxt;

    /**
     * Technician id from the launching intent's "technician_id" extra. It is the last path segment
     * of both request URLs.
     */
    private String technician_id;
    /**
     * Null until the first successful getTechInfo response. It is replaced by each later reload
     * and changed in place by a successful praise.
     */
    private TechnicianDetailInfo
            technicianDetailInfo;


    @OnClick(R.id.iv_back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.more_comment_layout)
    public void comment(View v) {
        if (technicianDetailInfo == null) return;
        Intent intent = new Intent(this, TecCommentActivity.class);
        intent.putExtra("technician_id",technicianDetailInfo.getTechnicianId());
        startActivity(intent);
    }

    @OnClick(R.id.praise_layout)
    public void praise(View v) {
        hitPraise();
    }

    /**
     * Prefers the store page when the technician has a place name, and otherwise falls back to a
     * map of the GPS location. With neither set, the tap does nothing.
     */
    @OnClick(R.id.address_layout)
    public void address(View v) {
        if (technicianDetailInfo == null) return;
        if(!TextUtils.isEmpty(technicianDetailInfo.getPlaceName())){
            Intent intent = new Intent(this,StoreDetailActivity.class);
            intent.putExtra("merchantPlaceId",technicianDetailInfo.getMerchantPlaceId());
            startActivity(intent);
        }else if(!TextUtils.isEmpty(technicianDetailInfo.getGpsLocation())){
            Intent i = new Intent(this, StoreMapActivity.class);
            i.putExtra("endPoint", technicianDetailInfo.getGpsLocation());
            i.putExtra("address", technicianDetailInfo.getMerchantPlaceAddress());
            i.putExtra("placeName",technicianDetailInfo.getPlaceName());
            startActivity(i);
        }
    }

    @OnClick(R.id.cert_layout)
    public void certLayout(View v) {
        if (technicianDetailInfo == null) return;
        Intent intent = new Intent(this,ShowTecImageActivity.class);
        intent.putExtra("technicianId",technicianDetailInfo.getTechnicianId());
        startActivity(intent);
    }

    /**
     * Requires a logged-in customer and opens LoginActivity otherwise. If chat credentials exist
     * and the chat-login flag is the string "true", it opens the chat directly; otherwise it gives
     * LoginChatTask a '#'-separated config and starts the chat-service login with it.
     */
    @OnClick(R.id.consulation_btn)
    public void consulation(View v) {

        if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
            if (technicianDetailInfo == null) return;

            if(MyApplication.getInstance().getChatUserID()!=null && MyApplication.getInstance().getChatPassword()!=null
                    && !TextUtils.isEmpty(MyApplication.getInstance().getIsLoginChatServie()) && "true".equals(MyApplication.getInstance().getIsLoginChatServie())){

                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("headIcon", technicianDetailInfo.getIconName());
                // Chat peer ids put "t" before the technician id, so id 42 becomes "t42"; the
                // config string below uses the same form.
                intent.putExtra("userId", "t"+technicianDetailInfo.getTechnicianId());
                intent.putExtra("nick",technicianDetailInfo.getLevelName()+" "+technicianDetailInfo.getRealname());
                startActivity(intent);

            }else{
                if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
                    LoginChatTask loginChatTask = new LoginChatTask(this);
                    // Fields are joined with '#': for id 42, level "L" and name "N" this gives
                    // "chat#t42#L N#" followed by the icon name.
                    loginChatTask.setConfig("chat"+"#"+"t"+technicianDetailInfo.getTechnicianId()+"#"+
                            technicianDetailInfo.getLevelName()+" "+technicianDetailInfo.getRealname()+"#"+technicianDetailInfo.getIconName());
                    loginChatTask.chatServiceLogin(true);
                }
            }

        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @OnClick(R.id.order_btn)
    public void yuyue(View v) {
        if (technicianDetailInfo == null) return;

        // Booking needs a merchant id; without one the tap does nothing. The shared
        // storeDetailInfo gets the parsed merchant id and is passed along with service "all".
        if(!TextUtils.isEmpty(technicianDetailInfo.getMerchantId())){
            Intent intser = new Intent(this, ServiceCarInfoActivity.class);
            intser.putExtra("service", "all");
            storeDetailInfo.setMerchantId(Util.parseInt(technicianDetailInfo.getMerchantId()));
            intser.putExtra("storeDetailInfo",storeDetailInfo);
            startActivity(intser);
        }
    }

    @OnClick(R.id.btn_share)
    public void share(View v) {
        if (technicianDetailInfo == null) return;

        // The shared link is the file-server download URL for the technician's icon. It is built
        // from the same query map as the head image in initView, but without a width.
        String uri = technicianDetailInfo.getIconName();
        Map<String, String> map = new HashMap<>();
        map.put("operate", "GET");
        map.put("request_content", "download");
        map.put("file_name", uri);
        String content = "我在宝养汇帮5养车app找到一个很靠谱的"+technicianDetailInfo.getRealname()+"维修技师，赶紧力荐给大家";
        ShareHelp.getShareHelp().share(this, content, Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(map), "");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        technician_id = getIntent().getStringExtra("technician_id");
    }

    /**
     * Reloading here rather than in onCreate refreshes praise state, counts and text whenever the
     * user comes back from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTechInfo();
    }

    /**
     * Sends the customer id and usercode along with the technician id. Neither is checked here, so
     * a guest's request goes out with whatever values MyApplication holds.
     */
    private void getTechInfo() {
        String usercode = MyApplication.getInstance().getUsercode();
        String customer_id = MyApplication.getInstance().getCustomId();

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST,
                Constant.TechniciansServerUrl + "/" + technician_id,
                TechnicianDetailInfo.getFindTechnicainDetailInfoParams(technician_id,
                        customer_id, usercode),
                new RequestCallBack<String>() {

                    // Created in onStart, so the failure and success callbacks both dismiss this
                    // same dialog.
                    LoadingDialog loadingDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog = new LoadingDialog(
                                TechnicianDetailActivity.this
                                , R.style.dialogNeed, "获取中...");
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        loadingDialog.dismiss();
                        showMsg("网络断开,请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("----------get_technicianDetails", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            jsonObject.getString("message");
                            // Only code "0" is applied. Any other code leaves the earlier data on
                            // screen and just closes the dialog, with no message.
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                technicianDetailInfo =
                                        TechnicianDetailInfo.jsonToTechnicianDetailInfo(resultData);
                                initView();

                            } else if (code.equals("90002")) {
                            }
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Users without a usercode are sent to LoginActivity instead of posting. On success the count
     * comes from the server's praiseCount rather than a local increment. Any code other than "0",
     * 90002 included, and any parse error show the failure toast.
     */
    private void hitPraise() {
        String usercode = MyApplication.getInstance().getUsercode();
        if (TextUtils.isEmpty(usercode)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {

            HttpUtils httpUtil = new HttpUtils();
            httpUtil.send(HttpRequest.HttpMethod.POST,
                    Constant.TechniciansServerUrl + "/" + technician_id,
                    TechnicianDetailInfo.getHitPraiseParams(technician_id,
                            MyApplication.getInstance().getCustomId(), usercode),
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            showMsg("网络断开,请检查网络");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.d("----------hitPraise", responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String code = jsonObject.getString("code");
                                jsonObject.getString("message");
                                if (code.equals("0")) {
                                    JSONObject resultData = jsonObject.getJSONObject("resultData");
                                    int praiseCount = resultData.getInt("praiseCount");
                                    // Guarded because the praise button can be tapped before the
                                    // profile has loaded.
                                    if(technicianDetailInfo!=null){
                                        technicianDetailInfo.setIsPraise(1);
                                        technicianDetailInfo.setPraiseCount(praiseCount);
                                        initPraiseView();
                                    }
                                } else if (code.equals("90002")) {
                                }
                                if (!code.equals("0")) {
                                    showMsg("点赞失败");
                                }
                            } catch (Exception e) {
                                showMsg("点赞失败");
                            }
                        }
                    });
        }
    }

    /**
     * Expects technicianDetailInfo to be set; it is only called right after a successful parse.
     */
    private void initView(){

        mNameTxt.setText(technicianDetailInfo.getRealname());
        ArrayList<String> brands = technicianDetailInfo.getCarBrandNames();
        // Clearing first stops brand tags from piling up, since initView runs again after every
        // resume.
        mBrandLayout.removeAllViews();
        if (brands.size() != 0) {

            // All tags go into one FlowLayout added to mBrandLayout. With no brands the layout
            // stays empty.
            FlowLayout flowLayout = new FlowLayout(this);

            for (int i = 0; i < brands.size(); i++) {
                TextView txt = new TextView(this);
                txt.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
                txt.setTextColor(Color.WHITE);
                txt.setTextSize(11);
                txt.setPadding(10, 5, 10, 5);
                txt.setText(brands.get(i));

                LinearLayout.LayoutParams layoutParam =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                flowLayout.addView(txt, layoutParam);
            }
            mBrandLayout.addView(flowLayout);
        }
        mIdTxt.setText("(No." + technicianDetailInfo.getTechnicianId() + ")");
        // The status label is shown only when status is 2.
        if (technicianDetailInfo.getStatus() != 2) {
            mStatusTxt.setVisibility(View.GONE);
        } else {
            mStatusTxt.setVisibility(View.VISIBLE);
        }

        Map<String, String> map = new HashMap<>();
        map.put("operate", "GET");
        map.put("request_content", "download");
        map.put("file_name", technicianDetailInfo.getIconName());
        // The width parameter asks the file server for an image sized to the img_width dimension
        // in pixels.
        map.put("width", "" + getResources().getDimensionPixelSize(R.dimen.img_width));
        ImageLoader.getInstance().displayImage(
                Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(map),
                mHeadIm,
                BitmapHelp.getDisplayImageOptions(R.drawable.tech_default_pic, false),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                        mHeadIm.setScaleType(ImageView.ScaleType.MATRIX);   //required
                        float ivh = getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
                        float ivw = getResources().getDimensionPixelSize(R.dimen.img_coupon_width);

                        float dh = mHeadIm.getDrawable().getIntrinsicHeight();
                        float dw = mHeadIm.getDrawable().getIntrinsicWidth();
                        // Centers the drawable and scales it evenly by box width over drawable
                        // width. The box is the coupon dimens, not the view's measured size.
                        // Example: a 200x300 drawable in a 100x120 box scales by 0.5 to 100x150,
                        // centered at (50,60), so 15 px are cut off at the top and bottom.
                        Matrix m = new Matrix();
                        m.preTranslate(-dw / 2, -dh / 2);
                        m.postScale(ivw / dw, ivw / dw);
                        m.postTranslate(ivw / 2, ivh / 2);
                        mHeadIm.setImageMatrix(m);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        mLevelTxt.setText(TextUtils.isEmpty(technicianDetailInfo.getLevelName())?"暂无":technicianDetailInfo.getLevelName());
        // Numbers get unit suffixes, so a workYear of 5 shows "5年" and 8 photos show "8张".
        mWorkYearTxt.setText(technicianDetailInfo.getWorkYear() + "年");
        mCount.setText(technicianDetailInfo.getTechnicianPhotoNum() + "张");
        String address;
        // Uses the same rule as address(): the place name wins, otherwise the merchant place
        // address is shown.
        if(TextUtils.isEmpty(technicianDetailInfo.getPlaceName())){
            address = technicianDetailInfo.getMerchantPlaceAddress();
        }else{
            address = technicianDetailInfo.getPlaceName();
        }
        mAddress.setText(address);
        mAvgLevelTxt.setText(technicianDetailInfo.getEvaluation() + "");
        mCommentSum.setText("(共" + technicianDetailInfo.getCommentCount() + "条评论)");
        // An empty note leaves the introduction text that the layout already holds.
        if(!TextUtils.isEmpty( technicianDetailInfo.getNote() )){
            mIntroductionTxt.setText(technicianDetailInfo.getNote());
        }
        initPraiseView();

    }

    /**
     * An isPraise of 0 shows the unpraised prompt, color and icon, and 1 shows the praised state.
     * Any other value updates only the count.
     */
    private void initPraiseView(){
        mPraiseNumTxt.setText(technicianDetailInfo.getPraiseCount()+"");
        if(technicianDetailInfo.getIsPraise() ==0){
            mPraiseTxt.setText("赞一下");
            mPraiseTxt. setTextColor(getResources().getColor(R.color.bg_main_color));
            mPraiseImg.setBackgroundResource(R.drawable.support_icon);
        }else if (technicianDetailInfo.getIsPraise() ==1){
            mPraiseTxt.setText("已赞");
            mPraiseTxt. setTextColor(getResources().getColor(R.color.txt_grey_ligth));
            mPraiseImg.setBackgroundResource(R.drawable.supported_icon);
        }
    }

    /**
     * Carries only the merchant id to ServiceCarInfoActivity. It is created once per activity and
     * changed by yuyue before each booking intent.
     */
    StoreDetailInfo storeDetailInfo = new StoreDetailInfo();
    private void showMsg(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }


}
