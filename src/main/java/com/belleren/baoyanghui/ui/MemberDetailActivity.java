/*
 * Shows one car, passed in as the "car" extra, with a paged list of its service records fetched by
 * POST. Pages of 20 are appended to one list, and the list footer's load-more reveals the next
 * page only while fewer records are held than the server's total. A failed or rejected request
 * rolls the page counter back so the same page can be asked for again. Tapping a record opens its
 * detail screen with both the car and the record. initView must run before the first request
 * because it reads the car from the intent.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CarRecordInfo;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.ui.adapter.MemberDetailAdapter;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 类描述: 车辆信息和服务记录
 */
@ContentView(R.layout.activity_member_detail)
public class MemberDetailActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.item_txt)
    private TextView itemTxt;

    @ViewInject(R.id.car_name_txt)
    private TextView carNumberTxt; // 车牌号

    @ViewInject(R.id.model_txt)
    private TextView modelTxt;     // 车型

    @ViewInject(R.id.mileage_txt)
    private TextView mileageTxt;   // 里程数

    @ViewInject(R.id.status_txt)
    private TextView statusTxt;    // 状态

    @ViewInject(R.id.listview)
    private XListView mListview;   // listview

    @ViewInject(R.id.empty_tv)
    private TextView emptyTv;    // 无记录提示

    private MemberDetailAdapter mRecordAdapter;

    private MyCarInfo mCar;

    /**
     * All records loaded so far across pages; mTotalNum is the total reported in the latest
     * response.
     */
    private List<CarRecordInfo> mRecords;
    private int mTotalNum;

    /**
     * Pages are 1-based; the page number is raised before each load-more request and lowered again
     * on error.
     */
    private int mPageSize = 20;
    private int mCurrentPage = 1;

    @OnClick(R.id.back_btn)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
        // mCar is only set inside initView, so this call must come after it.
        getRecord(mCar.getCarId(), mCurrentPage, mPageSize);
    }

    private void initView() {
        // Load-more stays off until the first response shows that more records exist.
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(false);
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(this);
        mListview.setAutoLoadEnable(true);

        ((TextView)findViewById(R.id.title1_txt)).setText("车辆服务记录");
        findViewById(R.id.search_btn).setVisibility(View.INVISIBLE);

        mCar = (MyCarInfo)getIntent().getSerializableExtra("car");

        carNumberTxt.setText(mCar.getLicenseNumber());

        String styleYear = mCar.getStyleYear();
        String modle = mCar.getModel();
        String brand = mCar.getBrand();
        String series = mCar.getSeries();
        String salesName = mCar.getSalesName();

        // Joins the non-empty parts with spaces; for example, year "2015", empty model and brand
        // "X" give "2015 X", while an empty year and model "A" give " A" with a leading space.
        String temp = "";
        if (!TextUtils.isEmpty(styleYear)) {
            temp += styleYear;
        }

        if (!TextUtils.isEmpty(modle)) {
            temp = temp + " " + modle;
        }

        if (!TextUtils.isEmpty(brand)) {
            temp = temp + " " + brand;
        }

        if (!TextUtils.isEmpty(series)) {
            temp = temp + " " + series;
        }

        if (!TextUtils.isEmpty(salesName)) {
            temp = temp + " " + salesName;
        }

        modelTxt.setText(temp);
    }

    private void getRecord(String car_id, int currentPage, int pageSize) {
        HttpUtils httpUtil = new HttpUtils();
        // The car id is appended to the URL and also passed into the request parameters.
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CarInfosUrl + "/" + car_id,
                CarRecordInfo.getApiParamsOfGetMaintainRecord(car_id, currentPage, pageSize),
                new RequestCallBack<String>() {

                    LoadingDialog loadingDialog;
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog = new LoadingDialog(MemberDetailActivity.this, R.style.dialogNeed,
                                "获取中...");
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        restorePageAfterError();
                        showMsg("网络断开,请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.d("----------------get car record", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            jsonObject.getString("message");
                            if (code.equals("0")) {

                                JSONObject resultDataObj = jsonObject.getJSONObject("resultData");

                                // The total is read before the records so hasFootView compares
                                // against the latest value.
                                mTotalNum = resultDataObj.getInt("total");
                                List<CarRecordInfo> temp = CarRecordInfo.jsonToObjs(resultDataObj);
                                // The first page becomes the list; later pages are appended to it.
                                if (mRecords == null) {
                                    mRecords = temp;
                                } else {
                                    mRecords.addAll(temp);
                                }

                                // The list is drawn first, then the footer is turned on or off
                                // from the new counts.
                                loadViewData();
                                hasFootView();

                            } else if (code.equals("90002")) {
                                restorePageAfterError();
                                startActivity(new Intent(MemberDetailActivity.this, LoginActivity.class));
                            } else {
                                restorePageAfterError();
                                showMsg(jsonObject.getString("message"));
                            }
                            loadingDialog.dismiss();

                        } catch (Exception e) {
                            // Parse failures are logged and reported to the user.
                            Log.d("---------", e.toString());
                            loadingDialog.dismiss();
                            restorePageAfterError();
                            showMsg("获取数据失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Load-more stays on only while some, but not all, records are held; for example, 20 of 45
     * gives true, 45 of 45 gives false, and 0 gives false.
     */
    private boolean hasFootView() {
        boolean hasFootView = false;
        if (mRecords.size() < mTotalNum && mRecords.size() != 0) {

            hasFootView = true;
        }
        mListview.setPullLoadEnable(hasFootView);
        mListview.stopLoadMore();

        return hasFootView;
    }

    private void loadViewData() {

        // The empty hint is shown when no records came back.
        if(mRecords==null || mRecords.size() == 0){
            emptyTv.setVisibility(View.VISIBLE);
        }
        if (mRecordAdapter == null) {
            // The adapter is built on the same list object that later pages are added to.
            mRecordAdapter = new MemberDetailAdapter(this, mRecords);
            mListview.setAdapter(mRecordAdapter);

        } else {
            mRecordAdapter.setDatas(mRecords);
            mRecordAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, ServiceRecordDetailActivity.class);
        intent.putExtra("car", mCar);
        // The position is shifted down by one, so position 1 maps to the first record.
        intent.putExtra("serviceRecord", mRecords.get(position - 1));
        startActivity(intent);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; restorePageAfterError lowers it again if the
        // request fails.
        mCurrentPage++;
        getRecord(mCar.getCarId(), mCurrentPage, mPageSize);
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lowers the page counter but never below 1, and ends the footer's loading state.
     */
    private void restorePageAfterError() {
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        mListview.stopLoadMore();
    }

}
