/*
 * Shows a paged list of one merchant's technicians and returns the chosen one to the calling
 * screen. onCreate reads merchant_id from the intent and loads the first page. Each reply is
 * appended to technicianInfos behind a blank first entry meaning no technician, and HasFootView
 * decides whether more pages remain, advancing currentPage when they do. Reaching the end triggers
 * onLoadMore, which turns loading off until the next reply; tapping an entry sets the result and
 * finishes.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.ui.adapter.SelectTachAdapter;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_select_tech)
public class SelectTechActivity extends BaseActivity  implements View.OnClickListener, XListView.IXListViewListener {
    @ViewInject(R.id.tech_list)
    private XListView listView;
    RelativeLayout noTechLayout;

    /**
     * Page size and 1-based page number sent with each request; only HasFootView advances
     * currentPage.
     */
    int pageSize = 10;
    int total;
    int currentPage = 1;
    SelectTachAdapter selectTachAdapter;
    List<TechnicianInfo> technicianInfos;
    URLClientUtil clientUtil;
    String merchant_id;
    String actualPay;//实际支付金额

    @OnClick(R.id.back_btn)
    public void back(View view) {
        finish();
    }
    @Override
    protected void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        clientUtil = new URLClientUtil();
        merchant_id = getIntent().getStringExtra("merchant_id");
        actualPay = getIntent().getStringExtra("actualPay");
        initView();
        loadListData();
    }

    private void initView(){
        ((TextView)findViewById(R.id.title1_txt)).setText("选择技师");
        findViewById(R.id.search_btn_img).setVisibility(View.GONE);
        findViewById(R.id.top_edit_btn).setVisibility(View.GONE);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.back_ll).setOnClickListener(this);

        technicianInfos = new ArrayList<>();
        technicianInfos.add(0,new TechnicianInfo());//第0项为不选技师的空项
        // Because the placeholder sits at index 0, the list always holds one more entry than the
        // number of technicians loaded.
        selectTachAdapter = new SelectTachAdapter(this, technicianInfos);

        // Only loading of further pages is used; pull-to-refresh is off and onRefresh does
        // nothing.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setAdapter(selectTachAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one higher than indexes into technicianInfos, so position 1
                // is the blank entry and returns RESULT_OK without data. Any other entry returns
                // its priceAdditionRate divided by 100, as a string in actualPay and as a double
                // in tech_price, with the TechnicianInfo itself; a parsed rate of 15 gives 0.15.
                if (position-1 == 0){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("actualPay",""+ Util.parseDouble(technicianInfos.get(position-1).getPriceAdditionRate())/100);
                    intent.putExtra("tech_price",Util.parseDouble(technicianInfos.get(position-1).getPriceAdditionRate())/100);
                    intent.putExtra("technicianInfo",technicianInfos.get(position-1));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

    }
    /**
     * Requests the current page with an empty search filter, signing the map before sign is put
     * into it. Each reply's technicians are appended rather than replacing the list, so each page
     * must be requested only once. stopLoadMore ends the footer's loading state, and HasFootView
     * re-enables loading and moves to the next page. A JSONException is only printed and skips
     * those steps.
     */
    private void loadListData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("operate", "GET");
        param.put("request_content", "get_merchant_technicians");
        param.put("merchant_id", merchant_id);
        param.put("search_content", "");
        param.put("current_page_num", currentPage + "");
        param.put("page_size", pageSize + "");
        param.put("sign", StringUtil.getSignString(param, ""));
        clientUtil.loadData(this, param, Constant.TechniciansServerUrl, true, true, new URLClientUtil.InitViewListener() {
            @Override
            public void initView(Object... objects) {
                JSONObject resultData = (JSONObject) objects[0];
                try {

                    total = resultData.getInt("total");

                    technicianInfos.addAll(TechnicianInfo.jsonToTechnicianInfos(resultData));
                    selectTachAdapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(HasFootView());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back area has a case here; the search button is also routed to this method but
        // matches no case.
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Compares the technicians loaded, not counting the placeholder, with the server's total, and
     * must run once per reply. With total 25 and page size 10, the checks after pages 1, 2 and 3
     * see 10, 20 and 25. The first two return true and move currentPage to 2 and then 3; the third
     * returns false and further loading stays off.
     */
    private  boolean HasFootView(){
        boolean hasFootView= false;
        if ((technicianInfos.size()-1 < total)){
            hasFootView =true;
            currentPage++;
        }

        return hasFootView;
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Turned off before requesting so that another scroll cannot start a second load while
        // this one is pending; HasFootView turns it back on if more technicians remain.
        listView.setPullLoadEnable(false);
        loadListData();

    }
}
