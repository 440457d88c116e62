/*
 * Shows server-supplied hot part categories as a scrolling list in which each category is a
 * heading followed by rows of up to four item views. onCreate reads the intent's "yuyue", "isAdd"
 * and "merchant_id" extras and passes them on, both to the item views and to PartsCategoryActivity
 * when the category button is tapped. fitScreen builds the shared item layout params in onCreate,
 * before onResume sends a signed POST request whose success path parses the result and rebuilds
 * the views. Because the request repeats on every resume, loadData clears the container before it
 * adds anything.
 */
package com.belleren.baoyanghui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartsCategoryInfo;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.view.HotPartsItemView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_hot_parts)
public class HotPartsActivity extends Activity {
    @ViewInject(R.id.sv_categore)
    private ScrollView hotParts;
    @ViewInject(R.id.ll_categore_item)
    private LinearLayout categoreItem;

    private LinearLayout ll;
    /**
     * Quarter-screen-width params shared by every item view; fitScreen sets them and addItemView
     * needs them.
     */
    private LinearLayout.LayoutParams viewParams;

    @ViewInject(R.id.title1_txt)
    private TextView title;
    @ViewInject(R.id.iv_search)
    private ImageView search;
    boolean isYuyue;
    boolean isAdd;
    private String merchantID;

    /**
     * Latest parsed categories; replaced on each successful response and read only by loadData and
     * addItemView.
     */
    private List<PartsCategoryInfo> parts;

    @ViewInject(R.id.tv_category)
    private TextView category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        isYuyue = getIntent().getBooleanExtra("yuyue", false);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        merchantID = getIntent().getStringExtra("merchant_id");
        initView();
        fitScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    @OnClick(R.id.iv_back)
    private void back(View v) {
        finish();
    }

    private void initView() {
        title.setText("热门配件");

        search.setVisibility(View.GONE);
        category.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_category_button)
    private void partsCategory(View v) {
        Intent it = new Intent(this, PartsCategoryActivity.class);
        it.putExtra("yuyue", isYuyue);
        it.putExtra("isAdd", isAdd);
        // Same value as merchantID, read again from the intent.
        it.putExtra("merchant_id", getIntent().getStringExtra("merchant_id"));

        startActivity(it);
        // When isYuyue is set, this screen finishes after the launch and does not remain beneath
        // the category screen.
        if (isYuyue) {
            finish();
        }
    }

    private void fitScreen() {

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // four items per row
        int viewWidth = width / 4;
        // E.g. a 1080 px wide screen gives 270 px items; integer division drops any remainder.
        viewParams = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void requestData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("operate", "GET"));
        params.add(new BasicNameValuePair("request_content", "get_part_types_hot"));
        // merchant_id is sent only when non-empty, and the sign is computed over this same list
        // before the sign field itself is added.
        if (!TextUtils.isEmpty(merchantID)) {
            params.add(new BasicNameValuePair("merchant_id", merchantID));
        }
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter(params);
        params1.addBodyParameter("sign", StringUtil.getSignString(params, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.ItemTypesUrl,
                params1, new RequestCallBack<String>() {
                    // Created in onStart so that onFailure and onSuccess dismiss the same dialog.
                    LoadingDialog myDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        myDialog = new LoadingDialog(HotPartsActivity.this, R.style.dialogNeed, "加载中...");
                        myDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showMsg(arg1);
                        myDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        myDialog.dismiss();
                        Log.d("----------------part_types_hot", arg0.result);
                        JSONObject object;
                        try {
                            object = new JSONObject(arg0.result);
                            String code = object.getString("code");
                            String message = object.getString("message");

                            // Code "0" carries the data; "90002" opens LoginActivity without
                            // closing this screen; any other code shows the server's message.
                            if (code.equals("0")) {
                                JSONObject jsonArray = object.getJSONObject("resultData");
                                parts = PartsCategoryInfo.jsonToHotPartsInfos(jsonArray);
                                loadData();
                            } else if (code.equals("90002")) {
                                // 重新登录
                                startActivity(new Intent(HotPartsActivity.this, LoginActivity.class));
                            } else {
                                showMsg(message);
                            }
                        } catch (Exception e) {
                            // Missing keys or malformed JSON end here and show a generic
                            // load-failure toast instead of the categories.
                            e.printStackTrace();
                            myDialog.dismiss();
                            showMsg("数据加载失败");
                        }
                    }
                });
    }

    private void loadData() {
        // Clearing first keeps repeated onResume loads from stacking duplicate sections.
        categoreItem.removeAllViews();
        for (int i = 0; i < parts.size(); i++) {

            addTagView(categoreItem, parts.get(i).getTypeName());
            addItemView(categoreItem, i);
        }
    }

    /**
     * Adds a full-width category heading in white 20sp text on the line_bk background.
     */
    private void addTagView(LinearLayout l, String tag) {
        TextView txt = new TextView(this);
        txt.setBackgroundResource(R.drawable.line_bk);
        txt.setTextColor(0xffffffff);
        txt.setTextSize(20.0F);
        txt.setPadding(10, 5, 0, 10);
        txt.setText(tag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(lp);
        l.addView(txt, lp);
    }

    private void addItemView(LinearLayout l, int i) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Steps by four to begin each row; e.g. 10 sub-types give rows at j = 0, 4 and 8 holding
        // 4, 4 and 2 views.
        for (int j = 0; j < parts.get(i).getSubTypes2().size(); j += 4) {
            // ll is a field, but it only ever refers to the row currently being filled.
            ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);


            l.addView(ll, lp);

            for (int h = j; h < parts.get(i).getSubTypes2().size() && h < j + 4; h++) {
                // Each view receives the whole sub-type list and its own index h, plus isYuyue and
                // whether merchantID is non-null, which is also true when it is empty.
                ll.addView(
                        new HotPartsItemView(this, parts.get(i).getSubTypes2(),
                                h, isYuyue, merchantID != null),
                        viewParams);

            }

        }
    }

    private void showMsg(String str) {
        Toast.makeText(HotPartsActivity.this, str, Toast.LENGTH_SHORT).show();
    }
}
