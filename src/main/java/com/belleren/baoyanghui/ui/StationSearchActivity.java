/*
 * Searches points of interest with the AMap PoiSearch service, using the typed text plus a
 * category keyword from the intent, in the current region's city. The search button starts at page
 * 0, and each result page replaces the list contents. Pulling up to load more requests the next
 * page through the counters num and currentPage. Tapping a row opens a map screen with the place's
 * coordinates, name and snippet.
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
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.MyMapUtil;

import java.util.List;

public class StationSearchActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {

	private EditText mEditSearch;
	private TextView mSearch, jiayouzhan;

	private XListView mList;
	private StationsAdapter mStation;

	/**
	 * Page bookkeeping: num is the page sent in the query; currentPage is advanced by HasFootView
	 * when more pages remain, and onLoadMore copies it into num.
	 */
	private List<PoiItem> poiItems;
	private PoiResult poiResult;
	private PoiSearch.Query query;
	private String key;
	private int num = 0;
	private String cityCode;
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_search);

		// Appended to every search text and shown as the title and in the hint.
		key = getIntent().getStringExtra("keyCode");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mEditSearch = (EditText) findViewById(R.id.station_search_edit);
		mSearch = (TextView) findViewById(R.id.tv_search);
		mList = (XListView) findViewById(R.id.lv_stations);
		jiayouzhan = (TextView) findViewById(R.id.tv_jiayouzhan);

		jiayouzhan.setText(key);
		mEditSearch.setHint("搜索" + key + "名称");

		mSearch.setOnClickListener(this);
		mList.setOnItemClickListener(this);

		mList.setOnItemClickListener(this);
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(false);
		mList.setXListViewListener(this);
		mList.setAutoLoadEnable(true);

	}

	/**
	 * Uses the current region's name as the city, or a fixed city name when no region is set. It
	 * asks for 20 results per page at page num; the answer arrives asynchronously in
	 * onPoiSearched.
	 */
	private void initData(String keyCode) {
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		if (region != null) {
			cityCode = region.getRegionName();
		} else {
			cityCode = "上海";
		}
		Log.e("keyCode", keyCode);
		Log.e("cityCode", cityCode);

		query = new PoiSearch.Query(keyCode, "", cityCode);
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(num);// 设置查询页码
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			if (TextUtils.isEmpty(mEditSearch.getText())) {
				Toast.makeText(StationSearchActivity.this, "请输入关键字", 1000)
						.show();
				return;
			} else {
				Log.e("mEditSearch.getText()", mEditSearch.getText().toString());
				// A new search resets both counters so paging restarts from page 0.
				num = 0;
				currentPage = 0;
				initData(mEditSearch.getText().toString() + key);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent storeMapIntent = new Intent(StationSearchActivity.this,
				StoreMapActivity.class);
		// Subtracts one from the list position to index into the displayed items.
		PoiItem item = (PoiItem) mStation.getItem(position - 1);
		storeMapIntent.putExtra("endPoint", item.getLatLonPoint() == null ? null : item
				.getLatLonPoint().toString());
		storeMapIntent.putExtra("placeName", item
				.toString());
		storeMapIntent.putExtra("address", item
				.getSnippet().toString());
		startActivity(storeMapIntent);
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// On any failure code the list's loading indicators stop, and load-more stays enabled only
		// if the previous result still has pages past currentPage.
		if (rCode != 0) {
			mList.stopLoadMore();
			mList.stopRefresh();
			mList.setPullLoadEnable(poiResult != null && poiResult.getPageCount() > currentPage);
		}
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// Only the response to the latest query is used; results from an earlier search
				// are dropped.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
					// setDataList replaces the list, so each page shows only its own items; an
					// empty later page keeps the previous items.
					if (mStation == null) {
						mStation = new StationsAdapter(StationSearchActivity.this);
						mStation.setDataList(poiItems);
						mList.setAdapter(mStation);
						mStation.notifyDataSetChanged();
					} else if (mStation != null && poiItems.size() > 0) {
						mStation.setDataList(poiItems);
						mStation.notifyDataSetChanged();
					}

					mList.stopLoadMore();
					mList.stopRefresh();
					mList.setPullLoadEnable(HasFootView());
				}
			} else {
				showMsg("对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			showMsg("搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
		} else {
			showMsg("未知错误，请稍后重试!错误码为" + rCode);
		}
	}

	/**
	 * Returns true while pages beyond num remain, and advances currentPage as a side effect. With
	 * 3 pages: num 0 gives 2 > 0, currentPage becomes 1; num 1 gives currentPage 2; num 2 gives 2
	 * > 2, false, and load-more turns off.
	 */
	private boolean HasFootView() {
		boolean HasFootView = false;
		Log.e("poiResult.getPageCount() ", poiResult.getPageCount() + "");
		Log.e("num1", num + "");
		if (poiResult.getPageCount() - 1 > num) {

			HasFootView = true;
			currentPage++;
			Log.e("currentPage", currentPage + "");
		}
		return HasFootView;
	}

	private void showMsg(String msg) {
		Toast.makeText(StationSearchActivity.this, msg, 0).show();
	}

	public class StationsAdapter extends BaseAdapter {

		private List<PoiItem> poiItems;
		private Context mContext;
		private LayoutInflater inflater;

		public StationsAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		public void setDataList(List<PoiItem> poiItems) {
			this.poiItems = poiItems;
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
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position.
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
			// The name comes from the item's toString, and the distance is computed by MyMapUtil
			// from the coordinate string, with a placeholder when no coordinate exists.
			holder.mName.setText(poiItems.get(position).toString());
			holder.mAddress.setText(poiItems.get(position).getSnippet());
			if (poiItems.get(position).getLatLonPoint() != null) {
				holder.mDistance.setText(MyMapUtil.getDistance(poiItems.get(
						position).getLatLonPoint().toString()));
			} else {
				holder.mDistance.setText("暂无数据");
			}
			return convertView;
		}

		class ViewHolder {
			private TextView mName, mAddress, mDistance;
		}

	}

	/**
	 * Pull-to-refresh is enabled but does nothing here.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled until the next result decides again through HasFootView.
		mList.setPullLoadEnable(false);
		num = currentPage;
		Log.e("num", num + "");
		initData(mEditSearch.getText().toString() + key);
	}
}
