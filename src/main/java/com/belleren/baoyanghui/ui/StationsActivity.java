/*
 * Lists points of interest found by an AMap keyword search for "加油站" near the device, 20 per page,
 * in a pull-to-refresh list whose rows open StoreMapActivity. initData builds a query from the
 * keyword, the page number num and a city, and starts an asynchronous search only once a GPS point
 * has been parsed. onPoiSearched takes each reply, drops any that belong to an older query,
 * appends the items to poiItems and asks HasFootView whether load-more stays on. The fields num
 * and currentPage carry the paging state between these callbacks. Refresh, a typed search and
 * cancel each clear poiItems and reset both fields to 0 before searching again, while load-more
 * requests page currentPage.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for search replies, pull gestures, button clicks and row taps,
 * so all paging and list state lives in the fields below.
 */
public class StationsActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mBack;
    private ImageView mSearch;
    private PoiSearch poiSearch;
   private XListView mList;
    private StationsAdapter mStation;
    /**
     * Items shown so far, accumulated across pages; null means the next reply replaces the list
     * instead of appending to it.
     */
    private List<PoiItem> poiItems;
    /**
     * Search centre parsed from the app's GPS string. Once set it is kept, so a later call with an
     * empty or unparsable GPS string still searches around the last point.
     */
    private LatLonPoint lp;
    // 周边搜索条件
    private PoiSearch.Query query;
    //搜索结果
    private PoiResult poiResult;

    private Double lat;
    private Double lon;
//加油站搜索
    private ImageView mStationSearch;
    private EditText mEdit;
    private TextView mCancel;
    private RelativeLayout mRelative1;
    private RelativeLayout mRelative2;
    LoadingDialog myDialog ;
    private String cityCode;
    private int currentPage = 0;// 下一次加载更多时使用的页码
    /**
     * Page number sent with the next query; onLoadMore copies currentPage into it and every reset
     * sets it to 0.
     */
    private int num=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stations_layout);
		initView();
		// The first search uses the default keyword on page 0.
		initData("加油站");
	}

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.stations_back_ll);
        mSearch = (ImageView) findViewById(R.id.stations_search);
        mList = (XListView) findViewById(R.id.lv_stations);

        mEdit = (EditText)findViewById(R.id.station_search_edit);
        mStationSearch = (ImageView)findViewById(R.id.station_search_btn);
        mCancel = (TextView)findViewById(R.id.tv_cancel);
        mRelative1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
        mRelative2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);

        mRelative1.setVisibility(View.VISIBLE);
        mRelative2.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mStationSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mList.setOnItemClickListener(this);
        mList.setPullRefreshEnable(true);
        mList.setPullLoadEnable(false);
        mList.setXListViewListener(this);
        mList.setAutoLoadEnable(true);
    }



@Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts one asynchronous search for keyCode at page num, and the reply arrives in
     * onPoiSearched. With no GPS point no search is sent, and only the refresh header is stopped.
     */
    private void initData(String keyCode)
    {
        String gps= MyApplication.getInstance().getmGps();
        if(!TextUtils.isEmpty(gps))
        {
            // Expects "lat,lon": "31.2,121.4" gives lat 31.2 and lon 121.4. A string without a
            // comma throws on index 1 and is caught, leaving lp as it was.
            try {
                lat = Util.parseDouble(gps.split(",")[0]);
                lon = Util.parseDouble(gps.split(",")[1]);
                lp = new LatLonPoint(lat, lon);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        RegionEntity region = MyApplication.getInstance().getCurrentRegion();
        // The query city comes from the app first, then from the current region's name, then from
        // the fixed fallback.
        if(MyApplication.getInstance().getCity()!=null){
            cityCode = MyApplication.getInstance().getCity();
        }else{
            cityCode =region !=null ? region.getRegionName():"上海";
        }
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query = new PoiSearch.Query(keyCode, "",cityCode);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查询的页码
        query.setPageNum(num);
        new PoiSearch(this, query);
        if (lp != null) {
            // 设置搜索区域为以lp点为圆心，其周围5000米范围
            PoiSearch poiSearch = new PoiSearch(this,query);
            poiSearch.setOnPoiSearchListener(this);
            // The 5000 m circle is only added when the query city equals the region name or the
            // fallback. With no app city and no region, both sides are "上海" and the bound is set;
            // an app city of "北京" against region "上海" searches that city without a bound.
            if(cityCode.equals(region !=null ? region.getRegionName():"上海")){
                poiSearch.setBound(new PoiSearch.SearchBound(lp,5000,true));
            }
            poiSearch.searchPOIAsyn();
        } else {
            // No search was sent, so no reply will stop the refresh header; it has to be stopped
            // here.
            mList.stopRefresh();
        }
    }


    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }

    /**
     * Code 0 with a result for the current query updates the list. Code 27 shows the network
     * toast, 32 shows nothing, and any other code is shown in the toast.
     */
    @Override
    public void onPoiSearched(PoiResult result, int i) {
        if (i == 0) {// 搜索poi的结果
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A reply whose query does not equal the latest query is dropped, so a slow reply
                // to an earlier keyword or page cannot mix into the list.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    if (poiItems == null) {
                        poiItems = poiResult.getPois();
                    }else
                    {
                        poiItems.addAll(poiResult.getPois());// 追加本页的poiitem数据
                    }
                    // The adapter is created and attached once; later replies only hand it the
                    // list and notify.
                    if(mStation==null)
                    {
                        mStation = new StationsAdapter(StationsActivity.this);
                        mStation.setDataList(poiItems);
                        mList.setAdapter(mStation);
                        mStation.notifyDataSetChanged();
                    }
                    else if(mStation!=null && poiItems.size()>0)
                    {
                        mStation.setDataList(poiItems);
                        mStation.notifyDataSetChanged();
                    }
                    mList.stopLoadMore();
                    mList.stopRefresh();
                    // This must run after poiResult is assigned above, because HasFootView reads
                    // the page count from it.
                    mList.setPullLoadEnable(HasFootView());// 还有下一页时才支持加载更多
                }
            } else {
                showMsg("对不起，没有搜索到相关数据！");
            }
        } else if (i == 27) {
            showMsg("搜索失败,请检查网络连接！");
        } else if (i != 32) {
            showMsg("未知错误，请稍后重试!错误码为" + i);
        }
        // Runs on every callback, errors included, so the footer and header never stay in their
        // loading state.
        mList.stopLoadMore();
        mList.stopRefresh();
    }

    // 还有下一页时返回true，并推进下一次加载的页码
    private boolean HasFootView() {
        boolean flag = false;
        Log.e("poiResult.getPageCount() ", "" + poiResult.getPageCount());
        Log.e("num1", "" + num);
        if ((poiResult.getPageCount() - 1) > num) {
            flag = true;
            currentPage++;
            Log.e("currentPage", "" + currentPage);
        }
        return flag;
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from the first page instead of appending it to the list.
        poiItems = null;
        num = currentPage = 0;
        initData("加油站");
    }

    @Override
    public void onLoadMore() {
        // Requests the page HasFootView advanced to; load-more is only enabled when that page
        // exists.
        num = currentPage;
        Log.e("num", "" + num);
        initData("加油站");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stations_back_ll:
                finish();
                break;
            case R.id.stations_search:

                // The search screen receives the keyword through the "keyCode" extra.
                Intent intent = new Intent(this, StationSearchActivity.class);
                intent.putExtra("keyCode", "加油站");
                startActivity(intent);
                break;
            case R.id.station_search_btn:
                // A typed name is searched with the keyword appended, so "东方" becomes "东方加油站". The
                // search starts again from page 0 with an empty list.
                if(TextUtils.isEmpty(mEdit.getText()))
                {
                    Toast.makeText(this,"请输入加油站名称",1000).show();
                    return;
                }
                poiItems = null;
                num = currentPage = 0;
                initData(mEdit.getText().toString()+"加油站");
                break;

            case R.id.tv_cancel:
                // Cancel shows the first header row again, hides the second, and goes back to the
                // default keyword from page 0.
                mRelative1.setVisibility(View.VISIBLE);
                mRelative2.setVisibility(View.GONE);
                poiItems = null;
                num = currentPage = 0;
                initData("加油站");
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one higher than the index into poiItems, so a tap on position 1 opens
        // poiItems.get(0).
        if(poiItems.size() ==0){
         return;
        }
        Intent storeMapIntent=new Intent(this,StoreMapActivity.class);
        // The end point is passed as the LatLonPoint's string form, or null when the item has no
        // coordinates. The name is the same toString text the row shows, and the address is the
        // snippet.
        storeMapIntent.putExtra("endPoint",poiItems.get(position-1).getLatLonPoint()==null ? null : poiItems.get(position-1).getLatLonPoint().toString());
        storeMapIntent.putExtra("placeName",poiItems.get(position-1).toString());
        storeMapIntent.putExtra("address",poiItems.get(position-1).getSnippet().toString());
         startActivity(storeMapIntent);
    }


    /**
     * Renders PoiItem rows. setDataList keeps the reference it is given, so items the activity
     * appends to its poiItems appear after notifyDataSetChanged.
     */
    public class StationsAdapter extends BaseAdapter{
        private Context mContext;
        private List<PoiItem> poiItems=new ArrayList<PoiItem>();
        private LayoutInflater inflater;
        private int i=0;
        public StationsAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        public void setDataList(List<PoiItem> list) {
            this.poiItems = list;
        }
        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses rows through a ViewHolder stored as the view's tag, so only a newly inflated row
         * looks up its three text views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.stations_item, null);
                holder.mName = (TextView) convertView
                        .findViewById(R.id.station_name);
                holder.mAddress = (TextView) convertView
                        .findViewById(R.id.station_address);
                holder.mDistance = (TextView) convertView
                        .findViewById(R.id.station_distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mName.setText(poiItems.get(position).toString());
             holder.mAddress.setText(poiItems.get(position).getSnippet());
       // A distance of -1 hides the distance text, and any other value such as 350 shows as
       // "350米". Both branches set visibility because a recycled row may carry the other state.
       if (poiItems.get(position).getDistance()==-1)
       {
             holder.mDistance.setVisibility(View.GONE);
        }
               else {
             holder.mDistance.setVisibility(View.VISIBLE);
             holder.mDistance.setText(poiItems.get(position).getDistance() + "米");
        }
            return convertView;
        }
        class ViewHolder {
            private TextView mDistance;
            private TextView mAddress;
            private TextView mName;

        }
    }
}
