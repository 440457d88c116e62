/*
 * Shows a paged list of parts from a signed POST search, narrowed by a sort popup and a filter
 * popup. initDate sends every query. A first page (dataList empty) replaces the list and caches
 * the response's typeMapList and brandMapList, which feed the filter options; later pages are
 * appended. The filter popup's rows live in nameList: pseudo-entries for car model (id -1) and
 * brand (id -2, or brand at -1 in yuyue mode), then the part attributes. Picks write shared fields
 * (defaultId, item_brand_id, liyangId, key_parameter_json), and closing the popup reloads page 1
 * with them. Scrolling onto the footer row loads the next page through viewHandler.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.PartParamsEntity;
import com.belleren.baoyanghui.entity.RecommendPart;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.service.CouponService;
import com.belleren.baoyanghui.ui.adapter.PartAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.CarBrandSelectDialog;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements two onItemClick overloads: onItemClick(int, View) receives popup row picks from
 * SpinerPopWindow, and onItemClick(AdapterView, ...) receives taps on the part list.
 */
public class SeekPartActivity extends BaseActivity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener,AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    private LinearLayout all_area,all_class,back,search_btn;


    private ImageView all_area_img,selectedImg;
    private ImageView all_class_img;

    private ListView data_Listview;
    private PartAdapter partAdapter;
    private List<PartEntity> dataList;

    MyListDialog listDialog;
    private LinearLayout mTView;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Row to highlight when refreshData shows the sort popup (selectedItem1) or the filter popup
     * (selectedItem2); onItemClick updates selectedItem1 when a sort row is picked.
     */
    private int selectedItem1 = 1;
    private int selectedItem2 = 0;
    /**
     * Rows of the open popup. In sort mode they are HashMaps with "defaultId" and "default"; in
     * filter mode they are PartParamsEntity objects, and positions depend on how many
     * pseudo-entries sit before the attributes.
     */
    private List<Object> nameList = new ArrayList<Object>();

    /**
     * 1 while the sort popup is in use, 2 while the filter popup is in use; onItemClick and
     * setSelectionIcon branch on it.
     */
    int selection=0;
    private TextView selectedTxt;

    /**
     * Count of rows up to the last visible one (first visible index plus visible count), set in
     * onScroll and compared with the adapter size plus footer.
     */
    private int visibleLastIndex = 0;

    private int pageSize = 20;
    /**
     * Page number sent as current_page_num; 1 for every fresh load, recomputed from the loaded row
     * count when paging.
     */
    private int currentPage = 1;
    /**
     * Total row count the server reports in resultData.total, used to detect that every row is
     * loaded.
     */
    private int totalCount;
    private View lvNews_footer;
    private TextView lvNews_foot_more;
    private ProgressBar lvNews_foot_progress;
    /**
     * Message codes for viewHandler: MORE_REFRESH requests the next page, ALL_OVER shows the
     * all-loaded footer text.
     */
    private static final int MORE_REFRESH = 0;
    private static final int ALL_OVER = 1;
    /**
     * Row count ListView reports in onScroll; it includes the footer row once that row is added.
     */
    private int totalItemCount;
    /**
     * currentPage as it was before onScrollStateChanged recomputed it; viewHandler sends a request
     * only if the two differ.
     */
    private int tempCurrentPage;
    LoadingDialog myDialog;
    URLClientUtil clientUtil;
    @Override
    protected void onCreate(Bundle icicle) {
        // Intent extras and the default car are read before initView, because initView uses
        // isYuyue, isAdd and mDefaultCar (for liyangId). dataList must exist before initDate,
        // since its success callback checks dataList.size().
        super.onCreate(icicle);
        clientUtil = new URLClientUtil();
        setContentView(R.layout.activity_find_part);
        ViewUtils.inject(this);

        part_type_id=getIntent().getStringExtra("typeId");
        mDefaultCar= MyApplication.getInstance().getmDefaultCar();

        isYuyue=getIntent().getBooleanExtra("yuyue", false);
        isAdd=getIntent().getBooleanExtra("isAdd",false);
        initView();

        dataList=new ArrayList<PartEntity>();
        // First load: page 1, not a paging refresh, so the loading dialog shows; the search
        // content is empty and the sort order is the initial defaultId.
        initDate(item_brand_id,liyangId, key_parameter_json, defaultId, "", 1, pageSize,part_type_id,false);
    }

    /**
     * Builds and signs one search request. isRefrash marks a footer-triggered page load: it shows
     * no dialog, updates the footer text, and on failure rolls currentPage back. Otherwise a
     * loading dialog covers the request. On code "0" with a nonzero total, an empty dataList takes
     * the first-page branch and any other state appends rows.
     */
    private void initDate(String item_brand_id, String liyangId,String key_parameter_json,String defaultId,String search_content, final int currPage, int pageSize, String part_type_id, final boolean isRefrash){
        // Offline: only a toast is shown. No request is sent and the footer keeps whatever text it
        // had.
        if(!NetWorkUtil.isNetworkAvailable(this)){
            showMsg("当前网络异常，请检查网络设置！");
        }else{
            if(!isRefrash){
                myDialog = new LoadingDialog(this,R.style.dialogNeed,"加载中...");
                myDialog.show();
            }
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            RegionEntity region = MyApplication.getInstance().getCurrentRegion();
            // The city comes from the application's current region, with a fixed id used when no
            // region is set.
            String city_id="";
            if(region==null){
                city_id="321";
            }else{
                city_id=region.getRegionId();
            }
            valuePairs.add(new BasicNameValuePair("operate", "GET"));
            valuePairs.add(new BasicNameValuePair("request_content", "search_goods"));
            valuePairs.add(new BasicNameValuePair("city_id", city_id));
            // part_type_id is sent only when non-empty. The other filter values are always sent,
            // even as empty strings.
            if(!TextUtils.isEmpty(part_type_id)){
                valuePairs.add(new BasicNameValuePair("part_type_id", part_type_id));
            }
            valuePairs.add(new BasicNameValuePair("is_first_search", "1"));
            valuePairs.add(new BasicNameValuePair("item_brand_id", item_brand_id));
            valuePairs.add(new BasicNameValuePair("liyang_id", liyangId));
            valuePairs.add(new BasicNameValuePair("key_parameter_json", key_parameter_json));
            valuePairs.add(new BasicNameValuePair("order_type", defaultId));
            valuePairs.add(new BasicNameValuePair("current_page_num", currPage+""));
            valuePairs.add(new BasicNameValuePair("page_size", pageSize+""));
            valuePairs.add(new BasicNameValuePair("search_content", search_content));
            // A merchant_id extra takes precedence; otherwise the merchant of a RecommendPart
            // extra is used; with neither, no merchant_id is sent.
            if(!TextUtils.isEmpty( getIntent().getStringExtra("merchant_id"))){
                valuePairs.add(new BasicNameValuePair("merchant_id", getIntent().getStringExtra("merchant_id")));
            }else
            {
                if(getIntent().getExtras().get("RecommendPart")!=null){
                    RecommendPart part = (RecommendPart)getIntent().getExtras().get("RecommendPart");
                    valuePairs.add(new BasicNameValuePair("merchant_id", part.getMerchantId()));
                }
            }
            // The sign is computed over valuePairs after all of them are added, so any new
            // parameter must go into valuePairs before getSignString runs to be covered by the
            // signature.
            RequestParams params = new RequestParams();
            params.addBodyParameter(valuePairs);
            params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Constant.PartGoodsPrices,params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // The dialog is only created for non-refresh loads, so only those
                            // dismiss it.
                            if(!isRefrash)
                                if(myDialog!=null)myDialog.dismiss();
                            // Rolls back the page bump made in onScrollStateChanged so the next
                            // scroll can retry. Example: with 20 rows plus footer, the scroll set
                            // tempCurrentPage 1 and currentPage 21/20+1 = 2; the failure resets
                            // currentPage to 1, so the next scroll computes 2 again, which differs
                            // from 1 and loads. Without the rollback both values would stay 2 and
                            // no request would go out.
                            if(isRefrash){
                                lvNews_foot_more.setText("加载更多");
                                lvNews_foot_progress.setVisibility(View.GONE);
                                if(currentPage == currPage) currentPage = currPage - 1;
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.d("------找配件列表-----", arg0.result);
                            if(!isRefrash)
                                if(myDialog!=null)myDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(arg0.result);
                                String code = jsonObject.getString("code");
                                if(code.equals("0")){
                                    JSONObject resultDataJson = jsonObject.getJSONObject("resultData");
                                    // Stored for the end-of-list test in onScrollStateChanged.
                                    totalCount = resultDataJson.getInt("total");
                                    if (totalCount != 0) {
                                        // An empty dataList means the list was cleared for a fresh
                                        // query, so only this branch refreshes typeMapList and
                                        // brandMapList. The filter options therefore follow the
                                        // latest first page.
                                        if(dataList.size()==0)
                                        {
                                            JSONArray partArr = resultDataJson.getJSONArray("items");
                                            typeMapList=resultDataJson.getJSONArray("typeMapList");
                                            brandMapList=resultDataJson.getJSONArray("brandMapList");
                                            // Replaces the dataList reference; setAdapter hands
                                            // the new list to the adapter.
                                            dataList = PartEntity.getPartEntity(partArr);
                                            setAdapter(dataList, false);
                                        }else
                                        {
                                            // lastSize records how many rows this page added, so
                                            // setAdapter can scroll to the first of them.
                                            if(isRefrash){
                                                lastSize = resultDataJson.getJSONArray("items").length();
                                                lvNews_foot_more.setVisibility(View.VISIBLE);
                                                lvNews_foot_more.setText("加载更多");
                                                lvNews_foot_progress.setVisibility(View.GONE);
                                            }
                                            JSONArray partArr = resultDataJson.getJSONArray("items");
                                            dataList.addAll(PartEntity.getPartEntity(partArr));
                                            setAdapter(dataList, isRefrash);
                                        }
                                    } else {
                                        // A zero total still calls setAdapter, so a cleared list
                                        // shows as empty and the footer and scroll listener get
                                        // installed.
                                        setAdapter(dataList, false);
                                    }
                                }else{
                                    // Code "90002" opens LoginActivity; any other nonzero code
                                    // shows the server's message.
                                    if(code.equals("90002")){
                                        startActivity(new Intent(SeekPartActivity.this, LoginActivity.class));
                                    }else{
                                        showMsg(jsonObject.getString("message"));
                                    }
                                    Log.d("-----------", jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(myDialog!=null&&myDialog.isShowing()){
                                    myDialog.dismiss();
                                }
                                showMsg("加载失败，请稍后重试");
                                if(isRefrash){
                                    lvNews_foot_more.setText("加载更多");
                                    lvNews_foot_progress.setVisibility(View.GONE);
                                    if(currentPage == currPage) currentPage = currPage - 1;
                                }
                            }
                        }
                    });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Binds the toolbar, tabs and list, hides the default_sort view and the divider, and in yuyue
     * mode swaps the search icon for a category button. It also sets the starting liyangId, which
     * the first initDate call reads.
     */
    private void initView() {

        TextView txt=(TextView)findViewById(R.id.title1_txt);
        txt.setText("我的专属配件");

        data_Listview=(ListView)findViewById(R.id.data_Listview);

        all_area=(LinearLayout)findViewById(R.id.all_area);
        all_area_img=(ImageView)findViewById(R.id.all_area_img);
        all_class=(LinearLayout)findViewById(R.id.all_class);
        all_class_img=(ImageView)findViewById(R.id.all_class_img);

        View imgSel=findViewById(R.id.default_sort);
        imgSel.setVisibility(View.GONE);
        View line=findViewById(R.id.division_line);
        line.setVisibility(View.GONE);



        search_btn=(LinearLayout)findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);

        // Shown only in yuyue mode when not opened from a category screen: the title becomes the
        // RecommendPart's place name, and the category button opens PartsCategoryActivity and
        // finishes this screen, passing isAdd and yuyue along.
        if(isYuyue&&!getIntent().getBooleanExtra("isFromCategory", false)){
            if(getIntent().getExtras().get("RecommendPart")!=null){
                RecommendPart part = (RecommendPart)getIntent().getExtras().get("RecommendPart");
                TextView tv = (TextView)findViewById(R.id.title1_txt);
                tv.setText(part.getPlaceName());
            }
            View img=findViewById(R.id.search_btn_img);
            img.setVisibility(View.GONE);
            TextView category=(TextView)findViewById(R.id.top_edit_btn);
            category.setVisibility(View.VISIBLE);
            category.setText("分类");
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(SeekPartActivity.this,PartsCategoryActivity.class);
                    intent.putExtra("isAdd", isAdd);
                    intent.putExtra("yuyue", isYuyue);
                    startActivity(intent);
                    finish();
                }
            });
        }


        back=(LinearLayout)findViewById(R.id.back_ll);
        back.setOnClickListener(this);
        all_area.setOnClickListener(this);
        all_class.setOnClickListener(this);
        mTView = (LinearLayout) findViewById(R.id.mTView);
        // The popup is built over the list, and its row picks arrive in onItemClick(int, View).
        mSpinerPopWindow = new SpinerPopWindow(this,data_Listview);
        mSpinerPopWindow.setItemListener(this);

        data_Listview.setOnItemClickListener(this);
        // The footer is inflated here but added to the list only on the first setAdapter call.
        lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
        lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);

        ((TextView) findViewById(R.id.all_area_txt)).setText("人气最高");
        ((TextView) findViewById(R.id.all_class_txt)).setText("筛选");

        listDialog = new MyListDialog(this,0);
        // Starts with the default car's liyangId so the first query matches that car; without a
        // default car, liyang_id is sent empty.
        if(mDefaultCar!=null){
            liyangId = mDefaultCar.getLiyangId();
        }else{
            liyangId="";
        }
    }
    /**
     * On the first call it creates the adapter and adds the footer before setAdapter, then
     * registers the scroll listener, so paging can only start after the first response. Later
     * calls re-set the adapter, which resets the scroll position; that is why a paging load
     * restores it.
     */
    private void setAdapter(List<PartEntity> list, boolean isRefrash) {
        if (partAdapter == null) {
            partAdapter = new PartAdapter(this);
            data_Listview.addFooterView(lvNews_footer);
            data_Listview.setOnScrollListener(this);
        }

        partAdapter.setDataList(list);
        data_Listview.setAdapter(partAdapter);
        partAdapter.notifyDataSetChanged();
        // Example: 20 rows shown, page 2 adds 20, so lastSize is 20 and the size is 40; selecting
        // row 40-20 = 20 puts the first new row at the top.
        if(isRefrash)
            data_Listview.setSelection(dataList.size()-lastSize);
    }

    @Override
    public void onClick(View view) {
        if(view==all_area){
            selection=1;
            showPopWindow(selection);
        }else if(view==all_class){
            selection=2;
            showPopWindow(selection);
        }else if(view==search_btn){
            Intent intent = new Intent(this,SearchPartActivity.class);
            intent.putExtra("typeName", getIntent().getStringExtra("typeName"));
            intent.putExtra("typeId", getIntent().getStringExtra("typeId"));
            startActivity(intent);
        }else if(view==back){
            this.finish();
        }
    }

    /**
     * Rebuilds nameList for the chosen popup, then shows it. setSelectionIcon must run before
     * refreshData, because it sets the selectedImg and selectedTxt that refreshData receives.
     */
    private void showPopWindow(int selection) {

        nameList.clear();
        switch(selection)
        {
            case 1:
                // Each sort label gets a defaultId from its position: index i maps to i+1, except
                // index 3, which maps to "5". Example: indices 0,1,2,3 give "1","2","3","5". The
                // id is later sent as order_type.
                String[] arry= getResources().getStringArray(R.array.part_default);
                for(int i=0;i<arry.length;i++){
                    Map<String, String> map=new HashMap<String, String>();
                    if(i==3){
                        map.put("defaultId","5");
                    }else{
                        map.put("defaultId",(i+1)+"");
                    }

                    map.put("default",arry[i]);
                    nameList.add(map);
                }
                // The sort popup shows no filter controls.
                showSpinWindow(false);
                setSelectionIcon();
                mSpinerPopWindow.refreshData(nameList, 2,selectedImg,mTView,selectedTxt, selectedItem1);
                break;
            // Yuyue mode lists only a brand pseudo-entry at id -1. Otherwise the car model goes at
            // id -1 and the brand at id -2, then the attributes are appended by getAttrParams.
            case 2:
                if(isYuyue)
                {
                    initParams("品牌", -1, tempBrandtxt);
                    getAttrParams(part_type_id,false);
                }
                else
                {
                    // While the car text is still "全部" and a default car exists, the text is built
                    // from its style year, model, brand, series and sales name; a car chosen
                    // earlier in the picker is kept as is.
                    if(tempSuitCartxt.equals("全部")){
                        if(mDefaultCar!=null){
                            tempSuitCartxt=mDefaultCar.getStyleYear()+" "+mDefaultCar.getModel()
                                    +" "+mDefaultCar.getBrand()+" "+mDefaultCar.getSeries()
                                    +" "+mDefaultCar.getSalesName();
                            initParams("适用车型", -1, tempSuitCartxt);
                        }else{
                            tempSuitCartxt="全部";
                            initParams("适用车型", -1, "全部");
                        }
                    }else{
                        initParams("适用车型", -1, tempSuitCartxt);
                    }

                    if(tempBrandtxt.equals("全部"))
                    {
                        initParams("品牌", -2, "全部");
                    }
                    else
                    {
                        initParams("品牌", -2, tempBrandtxt);
                    }

                    getAttrParams(part_type_id,false);
                }



                break;
        }
    }

    /**
     * Wraps one label and one display value in a PartParamsEntity and inserts it at index 0 for id
     * -1 or at index 1 for id -2; other ids are not added. The -1 entry must be added first,
     * because add(1) on an empty list throws IndexOutOfBoundsException.
     */
    void initParams(String attrN,int aId,String firstAttrV)
    {
        PartParamsEntity partParamsEntity1 = new PartParamsEntity();
        partParamsEntity1.setAttrName(attrN);
        partParamsEntity1.setId(aId);
        ArrayList<Object> attrValueL1=new ArrayList<Object>();
        attrValueL1.add(firstAttrV);
        partParamsEntity1.setAttrValueList(attrValueL1);
        if(aId==-1)
            nameList.add(0, partParamsEntity1);
        else if(aId==-2)
            nameList.add(1, partParamsEntity1);
    }

    /**
     * carDatas holds the rows of the current car-picker step; tempModel gathers model details from
     * step 3 responses; brandList holds the brand rows showBrands shows, with the all-brands row
     * first.
     */
    List<Object> carDatas=new ArrayList<Object>();
    List<Map<String,String>> tempModel = new ArrayList<Map<String,String>>() ;
    ArrayList<Object> brandList=new ArrayList<Object>();
    /**
     * Without a car change and with cached attributes, it appends the cache and shows the popup.
     * Otherwise it parses typeMapList again and resets each displayed attribute value to its first
     * value. With ischange, the car pseudo-entry is replaced with the new car text and the old
     * attribute rows are removed first.
     */
    private  void getAttrParams(String part_type_id,boolean ischange)
    {
        if(!ischange&&paramsEntities!=null&&paramsEntities.size()>0){
            nameList.addAll(paramsEntities);
            showSpinWindow(true);
            setSelectionIcon();
            mSpinerPopWindow.refreshData(nameList, 3,selectedImg,mTView,selectedTxt, selectedItem2);
        }else{
            if(ischange){
                nameList.remove(0);
                initParams("适用车型", -1, tempSuitCartxt);
                nameList.removeAll(paramsEntities);
            }


            // With no first page received yet, the attribute list is empty and only the
            // pseudo-entries appear.
            if(typeMapList==null)
                typeMapList=new JSONArray();

            paramsEntities = PartParamsEntity.getPartParamsList2(typeMapList);
            nameList.addAll(paramsEntities);

            // tempAttrArr[i] is the display value of attribute i, which sits at nameList position
            // i+2, or i+1 in yuyue mode; showOtherAttrs writes it back with the same offset. An
            // attribute with no values shows "全部".
            tempAttrArr = new String[paramsEntities.size()];
            for(int i=0;i<paramsEntities.size();i++)
            {
                tempAttrArr[i]=paramsEntities.get(i).getAttrValueList().size()>0?paramsEntities.get(i).getAttrValueList().get(0).toString():"全部";
            }
            showSpinWindow(true);
            setSelectionIcon();
            // setConfig2(true) is applied only in yuyue mode.
            if(isYuyue)
                mSpinerPopWindow.setConfig2(true);
            mSpinerPopWindow.refreshData(nameList, 3,selectedImg,mTView,selectedTxt, selectedItem2);
        }
    }

    /**
     * Marks the tab of the open popup and points selectedImg and selectedTxt at that tab's views,
     * so the popup can update them.
     */
    private void setSelectionIcon()
    {
        switch(selection)
        {
            case 1:
                all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
                all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
                mTView.setBackgroundResource(R.drawable.part_leftpoparea);
                ((TextView) findViewById(R.id.all_area_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));

                selectedImg=all_area_img;
                selectedTxt=(TextView) findViewById(R.id.all_area_txt);
                break;
            case 2:
                all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
                all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
                mTView.setBackgroundResource(R.drawable.part_rightpoparea);
                ((TextView) findViewById(R.id.all_class_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));

                selectedImg=all_class_img;
                selectedTxt=(TextView) findViewById(R.id.all_class_txt);
                break;
        }
    }

    /**
     * Passes the current car, brand and attribute texts to the popup, matches its width to the
     * mTView bar, and drops it below that bar. Each call installs a new dismiss listener.
     */
    private void showSpinWindow(boolean needfilter) {

        mSpinerPopWindow.setConfig(tempSuitCartxt,tempBrandtxt,tempAttrArr);
        mSpinerPopWindow.setFilterVisible(needfilter);
        mSpinerPopWindow.setWidth(mTView.getWidth());
        mSpinerPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mSpinerPopWindow.showAsDropDown(mTView);

        mSpinerPopWindow.setOnFilterClick(new AbstractSpinerAdapter.IOnClickFListener() {

            @Override
            public void onClick() {
            }
        });
        // Reload the list from the first query when the filter window closes
        mSpinerPopWindow.setOnDismissClick(new AbstractSpinerAdapter.IOnDismissListener() {

            // Runs on every dismiss, whatever _confirm is. Clearing dataList first makes the
            // response take the first-page branch, so the list and the filter sources
            // (typeMapList, brandMapList) are replaced. The query uses whatever sort, brand, car
            // and attribute values the popup left in the fields.
            @Override
            public void onDismiss(boolean _confirm) {

                mSpinerPopWindow.isCache(true);
                dataList.clear();
                if(partAdapter!=null)partAdapter.notifyDataSetChanged();
                currentPage = 1;
                initDate(item_brand_id,liyangId, key_parameter_json, defaultId, "", currentPage, pageSize,part_type_id,false);
            }
        });
    }

    @Override
    public void onItemClick(int pos, final View v) {
        currentPage=1;

        if(selection==1)
        {
            dataList.clear();
            if(partAdapter!=null)partAdapter.notifyDataSetChanged();
            // The cast holds because in sort mode showPopWindow fills nameList with HashMaps.
            HashMap<String, String> itemMap=(HashMap<String, String>)nameList.get(pos);
            ((TextView) findViewById(R.id.all_area_txt)).setText(itemMap.get("default"));
            defaultId=itemMap.get("defaultId");
            selectedItem1=pos;
            initDate(item_brand_id,liyangId, key_parameter_json, defaultId, "", currentPage, pageSize,part_type_id,false);


        }else if(selection==2)
        {
            final PartParamsEntity pp=(PartParamsEntity)nameList.get(pos);

            // In yuyue mode with isAdd and no part type, every row opens the brand list.
            if(isYuyue&&isAdd&& TextUtils.isEmpty(part_type_id))
            {
                showBrands( v);
            }
            else if(isYuyue&&isAdd&& !TextUtils.isEmpty(part_type_id))
            {
                // In yuyue mode id -1 is the brand pseudo-entry, so it opens brands; any other row
                // is a part attribute.
                if(-1==pp.getId())
                    showBrands( v);
                else
                    showOtherAttrs(pos, v);
            }else if(isYuyue&&!isAdd){
                if(-1==pp.getId())
                    showBrands( v);
                else
                    showOtherAttrs(pos, v);
            }else
            {
                // In normal mode id -1 starts the car picker from the brand step: four empty slots
                // for brand, series, style year and model, with earlier picks discarded.
                if(-1==pp.getId()){
                    currentViewPos = 0;
                    carConfigArr = new String[4];
                    carDatas.clear();
                    suitCars.clear();
                    getCarData("品牌","get_own_car_brands","brand",v);
                } else if(-2==pp.getId()){
                    showBrands( v);
                }else
                    showOtherAttrs(pos, v);
            }
        }
    }

    /**
     * Runs one step of the four-step car picker chosen by currentViewPos (0 brand, 1 series, 2
     * style year, 3 model). Each step sends the earlier picks from carConfigArr, and each pick
     * calls back in with the next step, up to the model step, which sets liyangId.
     */
    public void getCarData(final String title, String request_content, final String returnField, final View v) {
        carDatas.clear();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", request_content));
        // Step 0 sends no extra parameters. Each later step first checks the slot it depends on
        // and returns with a toast, sending nothing, if that slot is empty.
        switch (currentViewPos) {
            case 1:
                if(TextUtils.isEmpty(carConfigArr[0])){
                    showMsg("请选择品牌");
                    return;
                }else{
                    valuePairs.add(new BasicNameValuePair("brand", carConfigArr[0]));
                }
                break;
            case 2:
                if(TextUtils.isEmpty(carConfigArr[1])){
                    showMsg("请选择车系");
                    return;
                }else{
                    valuePairs.add(new BasicNameValuePair("brand", carConfigArr[0]));
                    try{
                        // The series slot holds "capitalType=series" as built in step 1. Example:
                        // "A=B" sends series B and capital_type A. Without "=", the exception is
                        // caught and both pairs are omitted.
                        valuePairs.add(new BasicNameValuePair("series", carConfigArr[1].split("=")[1]));
                        valuePairs.add(new BasicNameValuePair("capital_type", carConfigArr[1].split("=")[0]));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if(TextUtils.isEmpty(carConfigArr[2])){
                    showMsg("请选择车款");
                    return;
                }else{
                    valuePairs.add(new BasicNameValuePair("brand", carConfigArr[0]));
                    valuePairs.add(new BasicNameValuePair("style_year", carConfigArr[2]));
                    try{
                        valuePairs.add(new BasicNameValuePair("series", carConfigArr[1].split("=")[1]));
                        valuePairs.add(new BasicNameValuePair("capital_type", carConfigArr[1].split("=")[0]));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign",StringUtil.getSignString(valuePairs, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.OwnCarModelsServerUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.d("-========get brand",responseInfo.result);
                        try{
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if(code.equals("0")){
                                JSONObject resultDataJson = jsonObject.getJSONObject("resultData");
                                JSONArray jsonArray = resultDataJson.getJSONArray("items");
                                // Clearing brandList here makes the next showBrands rebuild it
                                // from brandMapList.
                                brandList.clear();
                                for(int i = 0;i<jsonArray.length();i++){
                                    Map<String,String> map = new HashMap<String,String>();
                                    switch (currentViewPos) {
                                        // Step 0 fills suitCars with "name,letter" strings for the
                                        // brand dialog, using "#" when a row has no letter field.
                                        case 0:
                                            if(currentViewPos == 0){

                                                String head;
                                                try {
                                                    head=(((JSONObject)jsonArray.get(i)).getString("letter"));
                                                }catch(Exception e)
                                                {
                                                    head="#";
                                                }
                                                suitCars.add(((JSONObject)jsonArray.get(i)).getString(returnField)+","+head);
                                            }
                                            break;
                                        case 1:
                                            try{
                                                // Step 1 rows combine two fields as
                                                // "capitalType=series"; showCarInfoDialog and step 2
                                                // split them at "=" again.
                                                map.put("itemName", ((JSONObject)jsonArray.get(i)).getString("capitalType")+"="+((JSONObject)jsonArray.get(i)).getString(returnField));
                                            }catch (Exception e){

                                            }
                                            break;
                                        case 2:
                                            try {
                                                map.put("itemName", ((JSONObject)jsonArray.get(i)).getString(returnField));
                                            } catch (Exception e) {
                                            }
                                            break;
                                        case 3:
                                            // Step 3 keeps the liyangId as itemId so a pick can
                                            // set liyangId; model details also go into tempModel.
                                            map.put("itemId", ((JSONObject)jsonArray.get(i)).getString("liyangId"));
                                            map.put("itemName", ((JSONObject)jsonArray.get(i)).getString(returnField));

                                            Map<String,String> modelMap=new HashMap<String, String>();
                                            modelMap.put("model", ((JSONObject)jsonArray.get(i)).getString("model"));
                                            modelMap.put("saleName", ((JSONObject)jsonArray.get(i)).getString(returnField));
                                            modelMap.put("modleId", ((JSONObject)jsonArray.get(i)).getString("modelId"));
                                            tempModel.add(modelMap);
                                            break;

                                        default:
                                            break;
                                    };
                                    // A row whose fields threw stays empty and is skipped, so
                                    // carDatas holds only the rows that parsed.
                                    if(!map.isEmpty())
                                        carDatas.add(map);
                                }
                                // Step 0 uses CarBrandSelectDialog over suitCars, and the other
                                // steps use the shared list dialog.
                                if(currentViewPos == 0){
                                    brandSelectDialog = new CarBrandSelectDialog(SeekPartActivity.this,suitCars);
                                    brandSelectDialog.setItemListener(new CarBrandSelectDialog.ListOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int p) {
                                            // The brand name is the part before the comma.
                                            // Example: "B,L" stores "B" in carInfo and in slot 0,
                                            // then requests series.
                                            carInfo.setBrand(suitCars.get(p).split(",")[0]);
                                            carConfigArr[currentViewPos] = suitCars.get(p).split(",")[0];
                                            currentViewPos = 1;
                                            getCarData("车系","get_own_car_series","series",v);
                                        }
                                    });
                                    brandSelectDialog.show();
                                }else{
                                    showCarInfoDialog(title,currentViewPos,v);
                                }
                            }else{
                                // Code "90002" opens LoginActivity; other codes toast the server
                                // message. Parse errors are only logged, and the picker stays on
                                // its step.
                                if(code.equals("90002")){
                                    Intent intent = new Intent(SeekPartActivity.this, LoginActivity.class);
                                    startActivity(intent);

                                }else{
                                    showMsg(jsonObject.getString("message"));
                                }
                            }
                        }catch (Exception e){
                            Log.d("--------", e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure is only logged; no dialog opens and the step is not
                        // advanced.
                        Log.e("erro", s);
                    }
                } );
    }
    /**
     * Shows carDatas for the current step in the shared list dialog. A pick stores the value in
     * its carConfigArr slot and in carInfo, advances currentViewPos, and requests the next step.
     */
    public void showCarInfoDialog(String title,int t,final View v){
        listDialog.setConfig(title,carDatas,0.8,0.7);
        listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
            @Override
            public void onItemClick(int p) {
                switch (currentViewPos) {
                    case 0:
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(p)).get("itemName");
                        currentViewPos = 1;
                        getCarData("车系","get_own_car_series","series",v);
                        break;
                    case 1:
                        // "capitalType=series" is split so the text before "=" becomes the model
                        // and the text after it becomes the series.
                        carInfo.setModel(((String) ((Map) carDatas.get(p)).get("itemName")).split("=")[0]);
                        carInfo.setSeries(((String) ((Map) carDatas.get(p)).get("itemName")).split("=")[1]);
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(p)).get("itemName");
                        currentViewPos = 2;
                        getCarData("车款","get_own_car_style_years","styleYear",v);
                        break;
                    case 2:
                        carInfo.setStyleYear((String) ((Map) carDatas.get(p)).get("itemName"));
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(p)).get("itemName");
                        currentViewPos = 3;
                        getCarData("车型","get_own_car_models","salesName",v);
                        break;
                    case 3:
                        carInfo.setSalesName((String) ((Map) carDatas.get(p)).get("itemName"));
                        // The last step sets liyangId for later queries and shows the full car
                        // text on the tapped row. It clears the attribute filter (jsonObject and
                        // key_parameter_json) and rebuilds the attribute rows with
                        // getAttrParams(true).
                        liyangId=(String) ((Map) carDatas.get(p)).get("itemId");
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(p)).get("itemName");

                        tempSuitCartxt =carInfo.getStyleYear()+" "+carInfo.getModel()
                                +" "+carInfo.getBrand()+" "+carInfo.getSeries()
                                +" "+carInfo.getSalesName();
                        ((TextView)v).setText(tempSuitCartxt);
                        jsonObject=null;
                        key_parameter_json="";
                        getAttrParams(part_type_id,true);
                        break;

                    default:
                        break;
                }
            }
        });
        listDialog.show();
    }

    /**
     * Rows added by the last paging load, used by setAdapter to keep the scroll position.
     */
    int lastSize=0;
    /**
     * Initial order_type; it is replaced by a sort pick's defaultId.
     */
    String defaultId="2";
    /**
     * Brand filter sent as item_brand_id; the all-brands row has an empty id, so picking it clears
     * the filter.
     */
    String item_brand_id="";
    String liyangId="";
    String key_parameter_json="";
    /**
     * Holds the picker's brand, model, series, style year and sales name, which are joined into
     * tempSuitCartxt at the last step.
     */
    MyCarInfo carInfo = new MyCarInfo();
    private List<String> suitCars = new ArrayList<String>();
    MyCarInfo mDefaultCar;

    String part_type_id;
    boolean isYuyue,isAdd;
    private CarBrandSelectDialog brandSelectDialog;
    /**
     * Display texts for the car and brand rows; showPopWindow treats the value "全部" as no choice
     * made.
     */
    String tempSuitCartxt="全部",tempBrandtxt="全部";
    String []  tempAttrArr;


    /**
     * Shows the brand list, building it once from brandMapList with an all-brands row (empty id)
     * first. A pick sets tempBrandtxt, item_brand_id and the row label; the query reruns only when
     * the popup is dismissed.
     */
    void showBrands( final View v) {
        if(brandList!=null&&brandList.size()>0){
            listDialog.setConfig("品牌", brandList, 0.8,0.7);
            listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
                @Override
                public void onItemClick(int p) {
                    tempBrandtxt=((HashMap<String, String>)brandList.get(p)).get("brandName");
                    item_brand_id=((HashMap<String, String>)brandList.get(p)).get("id");
                    ((TextView)v).setText(tempBrandtxt);
                }
            });
            listDialog.show();
        }else{
            try {
                // Without a received brandMapList, the list holds only the all-brands row.
                if(brandMapList==null)
                    brandMapList=new JSONArray();

                Map<String, String> allBrand=new HashMap<String, String>();
                allBrand.put("id",  "");
                allBrand.put("brandName", "全部");
                brandList.add(allBrand);
                for(int i = 0;i<brandMapList.length();i++){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id",((JSONObject)brandMapList.get(i)).getString("brandId"));
                    map.put("brandName", ((JSONObject)brandMapList.get(i)).getString("brandName"));
                    brandList.add(map);
                }

                listDialog.setConfig("品牌", brandList, 0.8,0.7);
                listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
                    @Override
                    public void onItemClick(int p) {
                        tempBrandtxt=((HashMap<String, String>)brandList.get(p)).get("brandName");
                        item_brand_id=((HashMap<String, String>)brandList.get(p)).get("id");
                        ((TextView)v).setText(tempBrandtxt);
                    }
                });
                listDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the values of the attribute at nameList position pos. A pick updates tempAttrArr
     * (offset by the 1 or 2 pseudo-entries), the row label, and jsonObject keyed by the attribute
     * id, which is then serialized into key_parameter_json. Example: picking value V for id 7
     * yields {"7":"V"}. Picking "全部" stores an empty string under the key instead of removing it.
     */
    void showOtherAttrs(final int pos, final View view){
        List<Object> lst=((PartParamsEntity)nameList.get(pos)).getAttrValueList();
        listDialog.setConfig(((PartParamsEntity)nameList.get(pos)).getAttrName(), lst, 0.8,0.7);
        listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
            @Override
            public void onItemClick(int p) {
                String t=((PartParamsEntity)nameList.get(pos)).getAttrValueList().get(p).toString();
                if(isYuyue)
                    tempAttrArr[pos-1]=t;
                else
                    tempAttrArr[pos-2]=t;
                if(!t.equals("全部")){
                    try {
                        // jsonObject is null after a car change, so it is recreated before the
                        // first put.
                        if(jsonObject==null)
                            jsonObject=new JSONObject();
                        jsonObject.put(""+((PartParamsEntity)nameList.get(pos)).getId(),t);
                        key_parameter_json=jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        if(jsonObject==null)
                            jsonObject=new JSONObject();
                        jsonObject.put(""+((PartParamsEntity)nameList.get(pos)).getId(),"");
                        key_parameter_json=jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ((TextView)view).setText(t);
            }
        });
        listDialog.show();
    }
    /**
     * Attributes parsed from typeMapList, kept so reopening the filter popup can reuse them when
     * no car change happened.
     */
    ArrayList<PartParamsEntity> paramsEntities;
    /**
     * Car picker slots: 0 brand, 1 "capitalType=series", 2 style year, 3 sales name.
     */
    String [] carConfigArr;
    int currentViewPos = 0;
    /**
     * Copied from the latest first-page response; they are the sources of the filter attributes
     * and the brand list.
     */
    JSONArray typeMapList;
    JSONArray brandMapList;
    /**
     * Attribute id to chosen value, serialized into key_parameter_json on each pick.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * Runs on the UI thread: MORE_REFRESH requests currentPage as a paging load with the footer
     * showing progress, and ALL_OVER shows the all-loaded footer text.
     */
    Handler viewHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MORE_REFRESH:
                    // Stops a second request for a page already requested. Example: while page 2
                    // is loading the list still has 21 rows, so another scroll computes 21/20+1 =
                    // 2, which matches tempCurrentPage 2, and nothing is sent.
                    if(tempCurrentPage != currentPage){
                        lvNews_foot_more.setVisibility(View.VISIBLE);
                        lvNews_foot_more.setText("加载中...");
                        lvNews_foot_progress.setVisibility(View.VISIBLE);
                        initDate(item_brand_id,liyangId, key_parameter_json, defaultId, "", currentPage, pageSize,part_type_id,true);
                    }
                    break;
                case ALL_OVER:
                    lvNews_foot_more.setVisibility(View.VISIBLE);
                    lvNews_foot_more.setText("已加载全部");
                    lvNews_foot_progress.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both values are saved for onScrollStateChanged, which only acts when scrolling stops.
        visibleLastIndex = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The listener is registered only after partAdapter exists, so getCount is safe here;
        // lastIndex is the adapter size plus the footer, and it matches visibleLastIndex only when
        // the footer is on screen.
        int itemsLastIndex = partAdapter.getCount();
        int lastIndex = itemsLastIndex + 1;
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Log.d("onScrollStateChanged", "滚动完成");
                if (visibleLastIndex == lastIndex) {
                    // The footer row counts as one extra item
                    if(totalItemCount==totalCount+1){
                        viewHandler.sendEmptyMessage(ALL_OVER);
                    }else{
                        tempCurrentPage = currentPage;
                        // The next page number comes from the rows shown. Example: 40 parts plus
                        // the footer is 41, and 41/20+1 = 3. A last page with fewer than 20 rows
                        // gives the same number again, which viewHandler then skips.
                        currentPage = totalItemCount/pageSize+1;
                        viewHandler.sendEmptyMessage(MORE_REFRESH);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        if(!NetWorkUtil.isNetworkAvailable(this)){
            showMsg("当前网络异常，请检查网络设置！");
        }else{
            if(dataList.size()==position){}else{
                Intent intent =new Intent(this,PartDetailActivity.class);
                intent.putExtra("priceId", dataList.get(position).getPriceId());
                intent.putExtra("isAdd",isAdd);
                intent.putExtra("yuyue",isYuyue);
                intent.putExtra("part", dataList.get(position));
                startActivity(intent);
                if(isYuyue){
                    finish();
                }
            }

        }
    }

    private void showMsg(String msg){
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
        // Back finishes the activity, and the default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
