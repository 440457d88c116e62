/*
 * Shows points of interest from an AMap keyword search for "停车场" around the device's GPS point, in
 * pages of 20, in a pull-to-refresh list; tapping a row opens StoreMapActivity with that place.
 * initData builds the query from a keyword, the city and the page in num, and sends it
 * asynchronously. onPoiSearched merges each reply for the latest query into poiItems, and
 * HasFootView advances currentPage when more pages remain. Load-more copies currentPage into num
 * before searching again, while refresh, a typed search and cancel clear the list and both
 * counters first. The shared layout is relabelled for parking on creation.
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
 * One object handles search replies, list gestures, clicks and row taps, so the paging fields
 * below are shared by all of these callbacks.
 */
public class StoppingActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mBack;
    private ImageView mSearch;
    private PoiSearch poiSearch;
   private XListView mList;
    private StationsAdapter mStation;
    /**
     * Accumulated results across pages; setting it to null makes the next reply start a fresh
     * list.
     */
    private List<PoiItem> poiItems;
    /**
     * Last parsed GPS point; it is only overwritten by a successful parse, so an empty or bad GPS
     * string keeps the previous point.
     */
    private LatLonPoint lp;
    // 周边搜索条件
    private PoiSearch.Query query;
    // 搜索结果
    private PoiResult poiResult;
    private ImageView mStationSearch;
    private EditText mEdit;
    private TextView mCancel;
    private RelativeLayout mRelative1;
    private RelativeLayout mRelative2;
    private TextView mTitle, mTingchechang;
    private Double lat;
    private Double lon;
    private String cityCode;
    LoadingDialog myDialog ;
    private int currentPage = 0;// 下一次加载更多时使用的页码
    /**
     * Page requested by the next query: 0 after any reset, otherwise the currentPage value taken
     * in onLoadMore.
     */
    private int num=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stations_layout);
		initView();
		// The first load searches the default keyword from page 0.
		initData("停车场");
	}

    @Override
    protected void onResume() {
        super.onResume();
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
        // The layout is shared with the gas-station screen, so the title, the tab label and the
        // search hint are rewritten here.
        mTitle = (TextView) findViewById(R.id.title);
        mTingchechang=(TextView)findViewById(R.id.tv_jiayouzhan);
        mTitle.setText("停车场");
        mTingchechang.setText("停车场");
        mEdit.setHint("搜索停车场名称");
        mRelative1.setVisibility(View.VISIBLE);
        mRelative2.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mStationSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mList.setOnItemClickListener(this);
        mList.setPullRefreshEnable(true);
        mList.setXListViewListener(this);
        mList.setAutoLoadEnable(true);
    }


    /**
     * Sends one asynchronous query for keyCode at page num, and onPoiSearched receives the reply.
     * When no GPS point is known, nothing is sent and only the refresh header is stopped.
     */
    private void initData(String keyCode)
    {
        String gps= MyApplication.getInstance().getmGps();
        if(!TextUtils.isEmpty(gps))
        {
            // The GPS string is split on a comma into latitude then longitude, so "31.2,121.4"
            // becomes lat 31.2 and lon 121.4. A missing second part throws and is caught, leaving
            // lp unchanged.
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
        // City order is the app's city, then the current region name, then "上海".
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
            // The radius bound applies only when the query city matches the region name or the
            // fallback. With neither an app city nor a region, "上海" equals "上海" and the 5000 m
            // circle is used; an app city that differs from the region searches by city alone.
            if(cityCode.equals(region !=null ? region.getRegionName():"上海")){
                poiSearch.setBound(new PoiSearch.SearchBound(lp,5000,true));
            }
            poiSearch.searchPOIAsyn();
        } else {
            // Without a request no callback will arrive, so the refresh header is stopped
            // directly.
            mList.stopRefresh();
        }

    }


    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }

    /**
     * On code 0, a non-null result for the latest query updates the list. Code 27 shows a network
     * toast, 32 is silent, and every other code is shown in an error toast.
     */
    @Override
    public void onPoiSearched(PoiResult result, int i) {
        if (i == 0) {// 搜索poi的结果
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Only the reply to the most recent query is used; replies to a replaced keyword
                // or page are ignored.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    if (poiItems == null) {
                        poiItems = poiResult.getPois();
                    }else
                    {
                        poiItems.addAll(poiResult.getPois());// 追加本页的poiitem数据
                    }

                    // The first reply creates and attaches the adapter; later non-empty replies
                    // pass it the list and refresh it.
                    if(mStation==null)
                    {
                        mStation = new StationsAdapter(StoppingActivity.this);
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
                    // Placed after poiResult is assigned, since HasFootView reads its page count.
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
        // Called on every outcome so the load-more footer and refresh header always stop spinning.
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
        initData("停车场");
    }

    @Override
    public void onLoadMore() {
        // Turning load-more off first keeps the footer from requesting again before this reply
        // arrives; onPoiSearched turns it back on only if another page exists.
        mList.setPullLoadEnable(false);
        num = currentPage;
        Log.e("num", "" + num);
        initData("停车场");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stations_back_ll:
                finish();
                break;
            case R.id.stations_search:

                // Opens the keyword search screen with "停车场" in the "keyCode" extra.
                Intent intent = new Intent(this, StationSearchActivity.class);
                intent.putExtra("keyCode", "停车场");
                startActivity(intent);
                break;
            case R.id.station_search_btn:
                // An empty box only shows a prompt. Otherwise the typed text plus the keyword is
                // searched, e.g. "东方" becomes "东方停车场", from page 0 with a cleared list.
                if(TextUtils.isEmpty(mEdit.getText()))
                {
                    Toast.makeText(this,"请输入停车场名称",1000).show();
                    return;
                }
                poiItems = null;
                num = currentPage = 0;
                initData(mEdit.getText().toString()+"停车场");
                break;

            case R.id.tv_cancel:
                // Returns the header to its first row and reloads the default keyword from the
                // first page.
                mRelative1.setVisibility(View.VISIBLE);
                mRelative2.setVisibility(View.GONE);
                poiItems = null;
                num = currentPage = 0;
                initData("停车场");
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on an empty list are ignored. position is offset by one from the poiItems index, so
        // position 1 opens the first item.
        if(poiItems.size() !=0){
            Intent storeMapIntent=new Intent(this,StoreMapActivity.class);
            // StoreMapActivity receives the point's string form or null when the item has no
            // coordinates, the row's name text, and the snippet as the address.
            storeMapIntent.putExtra("endPoint",poiItems.get(position-1).getLatLonPoint()==null ? null : poiItems.get(position-1).getLatLonPoint().toString());
            storeMapIntent.putExtra("placeName",poiItems.get(position-1).toString());
            storeMapIntent.putExtra("address",poiItems.get(position-1).getSnippet().toString());
            startActivity(storeMapIntent);
        }

    }




    /**
     * List adapter for PoiItem rows. It holds the very list passed to setDataList, so the
     * activity's appends show once notifyDataSetChanged is called.
     */
    public class StationsAdapter extends BaseAdapter{
        private Context mContext;
        private List<PoiItem> poiItems=new ArrayList<PoiItem>();
        private LayoutInflater inflater;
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

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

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
            Log.d("poiItems.get(position).getDistance()",""+poiItems.get(position).getDistance());
            // -1 hides the distance view, and other values are shown in metres, e.g. 120 as
            // "120米". Visibility is set in both branches so a recycled row does not keep the
            // previous row's state.
            if (poiItems.get(position).getDistance()==-1){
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
