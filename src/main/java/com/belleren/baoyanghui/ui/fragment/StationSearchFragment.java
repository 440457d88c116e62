/*
 * Shows a paged list of map POI search results for a keyword passed in through the fragment
 * arguments. The search runs in the current region's city, or in "上海" when no region is set.
 * onCreateView reads the key, wires the views and starts page 0; each search is asynchronous and
 * returns through onPoiSearched, which appends the page to poiItems and hands that list to
 * StationsAdapter. Pull-to-refresh clears the list and restarts at page 0, while load-more asks
 * for the page that HasFootView last recorded in currentPage. Tapping a row opens StoreMapActivity
 * with that POI's point, name and snippet.
 */
package com.belleren.baoyanghui.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.belleren.baoyanghui.ui.StoreMapActivity;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.MyMapUtil;

import java.util.List;

public class StationSearchFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		PoiSearch.OnPoiSearchListener {
	private View stationSearchView;
	private TextView jiayouzhan;
	private EditText mEditSearch;
	private TextView mSearch;
	private com.belleren.baoyanghui.ui.widget.XListView mList;
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Next page that load-more will request; HasFootView advances it and onLoadMore copies it into
	 * num, the page number sent with each query.
	 */
	private int currentPage=0;// 当前页面，从0开始计数
	private int num=0;
	/**
	 * Replaced by every initData call; onPoiSearched drops any result whose query does not equal
	 * this one, so a late answer to an older search is ignored.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private String key;
	private String cityCode;// 搜索城市
	private List<PoiItem> poiItems;// poi数据
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		stationSearchView=inflater.inflate(R.layout.station_search, null);
		// Requires an argument Bundle holding "key", as setArguments(String) builds it;
		// getArguments() returns null when none was set.
		key = getArguments().getString("key");
		initView();
		initData(key);
		return stationSearchView;
	}
	private void initView() {
		stationSearchView.findViewById(R.id.RelativeLayout2)
				.setVisibility(View.GONE);
		mEditSearch = (EditText) stationSearchView
				.findViewById(R.id.station_search_edit);
		mSearch = (TextView) stationSearchView.findViewById(R.id.tv_search);
		mList = (XListView) stationSearchView.findViewById(R.id.lv_stations);
		jiayouzhan = (TextView) stationSearchView
				.findViewById(R.id.tv_jiayouzhan);
		jiayouzhan.setText(key);
		mEditSearch.setHint("搜索" + key + "名称");
		mSearch.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mList.setPullRefreshEnable(true);
		mList.setXListViewListener(this);
		mList.setAutoLoadEnable(true);
	}
	
	private void initData(String keyCode) {
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		if (region != null) {
			cityCode = region.getRegionName();
		} else {
			cityCode = "上海";
		}
		Log.e("keyCode", keyCode);
		Log.e("cityCode", cityCode);
		query = new PoiSearch.Query(keyCode, "", cityCode);// 第一个参数是查询关键字，第二个是查询分类，这里为空，第三个是查询城市
		query.setPageSize(20);// 设置每页最多返回多少条poiitem;
		query.setPageNum(num);// 设置查第几页
		PoiSearch poiSearch = new PoiSearch(
				getActivity().getApplicationContext(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// Runs the search again with the stored key and the current num.
			initData(key);
			break;
		default:
			break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 of the list is not a result, so position is shifted down by one: position 1 opens
		// poiItems[0].
		if (position != 0) {
			Intent storeMapIntent = new Intent(getActivity()
					.getApplicationContext(), StoreMapActivity.class);
			// A POI without coordinates passes a null endPoint instead of failing on toString().
			storeMapIntent.putExtra("endPoint", poiItems.get(position - 1).getLatLonPoint() == null ? null
					: poiItems.get(position - 1).getLatLonPoint().toString());
			storeMapIntent.putExtra("placeName", poiItems.get(position - 1)
					.toString());
			storeMapIntent.putExtra("address", poiItems.get(position - 1).getSnippet().toString());
			startActivity(storeMapIntent);
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The callback can arrive after the fragment is detached; with no activity there is no
		// context for toasts or the adapter, so nothing is done.
		if (getActivity() == null) {
			return;
		}
		// rCode 0 is success; 27 shows a network message, 32 shows nothing, and any other code is
		// shown with its number.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// poiItems为空时取第一页的结果，非空时追加上拉加载的内容。
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// After a refresh poiItems is null, so the first page becomes the list itself
					// and later pages are appended to it. The adapter holds this same list object,
					// so notifyDataSetChanged is enough to show the appended rows.
					if (poiItems == null) {
						poiItems = poiResult.getPois();
					} else {
						poiItems.addAll(poiResult.getPois());
					}

					// The adapter is created on the first result only and reused afterwards.
					if (mStation == null) {
						mStation = new StationsAdapter(getActivity()
								.getApplicationContext());
						mStation.setDataList(poiItems);
						mList.setAdapter(mStation);
						mStation.notifyDataSetChanged();
					} else {
						if (mStation != null && poiItems.size() > 0) {
							mStation.setDataList(poiItems);
							mStation.notifyDataSetChanged();
						}
					}
					mList.stopLoadMore();
					mList.stopRefresh();
					// Must run after poiResult is set, because HasFootView reads its page count;
					// the call also advances currentPage.
					mList.setPullLoadEnable(HasFootView());
				}
			} else {
				showMsg("对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			showMsg("搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			// 错误码32不提示
		} else {
			showMsg("未知错误，请稍后重试!" + "错误码为" + rCode);
		}
		// The loading indicators are stopped on every path, including errors and results for an
		// older query.
		mList.stopLoadMore();
		mList.stopRefresh();
	}

	private StationsAdapter mStation;

	/**
	 * Binds each PoiItem to a row showing its name, snippet address and distance; setDataList must
	 * be called before the list asks for getCount.
	 */
	public class StationsAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<PoiItem> poiItems;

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and then reused through the ViewHolder kept in its tag, so
			// findViewById runs only for new rows.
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
			if (poiItems.get(position).getLatLonPoint() != null) {
				// The distance comes from MyMapUtil.getDistance given the point's string form;
				// POIs without a point show "暂无数据".
				holder.mDistance.setText(MyMapUtil.getDistance(poiItems.get(
						position).getLatLonPoint().toString()));
			} else {
				holder.mDistance.setText("暂无数据");
			}
			return convertView;
		}

		class ViewHolder {
			private TextView mName;
			private TextView mAddress;
			private TextView mDistance;
		}
	}
	/**
	 * Returns whether pages remain after page num, and if so advances currentPage, so each call
	 * moves the next load-more on by one page. Example: getPageCount() 3 and num 0 give 2 > 0,
	 * true, and currentPage 1. After page 2 loads (num 2), 2 > 2 is false and load-more is turned
	 * off.
	 */
	private boolean HasFootView() {
		boolean has = false;
		Log.e("poiResult.getPageCount() ",poiResult.getPageCount()+"");
		Log.e("num1",num+"");
		if (poiResult.getPageCount()-1 > num) {
			has = true;
			currentPage++;
			Log.e("currentPage",currentPage+"");
		}
		return has;
	}
	@Override
	public void onRefresh() {
		// Clearing poiItems makes the next result replace the list instead of appending to it;
		// both counters go back to page 0.
		poiItems = null;
		num = currentPage = 0;
		initData(key);
	}

	@Override
	public void onLoadMore() {
		// Requests the page that HasFootView advanced to after the previous result.
		num = currentPage;
		Log.e("num",num+"");
		initData(key);
	}
	
	/**
	 * Stores the key both in the field and in the argument Bundle that onCreateView reads it back
	 * from; it must be called before the fragment's view is created.
	 */
	public void setArguments(String key) {
		this.key = key;
		Bundle args = new Bundle();
		args.putString("key", key);
		setArguments(args);
	}
	
	private void showMsg(String msg){
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(getActivity().getApplicationContext(), msg, 0).show();
	}

}
