/*
 * Shows a filterable, paged list of technicians and opens a detail screen when a row is tapped.
 * Three tabs open drop-down popups: area, main repair brand, and a combined sort order plus
 * technician level filter. Each popup's list is fetched from the server on first use and then
 * reused. Every filter change clears dataList, resets the page to 1 and calls findTecs, which
 * appends each page's results and switches load-more on or off from the server total. The integer
 * selection (1, 2 or 3) records which tab is open, so shared callbacks such as onItemClick(int)
 * and setSelectionIcon know which popup they are serving.
 */
package com.belleren.baoyanghui.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CarBrandInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.TechnicianDetailActivity;
import com.belleren.baoyanghui.ui.adapter.TechnicianAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter2;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow2;
import com.belleren.baoyanghui.ui.widget.TecBrandPopWindow;
import com.belleren.baoyanghui.ui.widget.XListView;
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
import org.json.JSONObject;

/**
 * The fragment registers itself for tab clicks, list row clicks, load-more, and the item,
 * right-item and confirm callbacks of both spinner popups, so every interaction comes back through
 * the methods below.
 */
public class TecSearchFragment extends Fragment implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, AdapterView.OnItemClickListener, AbstractSpinerAdapter2.IOnItemSelectListener2, AbstractSpinerAdapter2.IOnClickListener, XListView.IXListViewListener {

	private View tecSearchView;
	private LinearLayout mTView;
	/**
	 * Index of the chosen area row, handed back to the area popup so it can mark the current
	 * choice.
	 */
	private int selectedItem1 = 0;
	private int selectedItem2 = 0;
	/**
	 * Index of the chosen sort row, handed to the sort/level popup in the same way.
	 */
	private int selectedItem3 = 0;
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow2 mSpinerPopWindow2;
	private LinearLayout all_area;
	private LinearLayout all_class;
	private LinearLayout default_sort;
	private ImageView all_area_img;
	private ImageView all_class_img;
	private ImageView default_sort_img;
	private ImageView selectedImg;
	private TextView selectedTxt;
	private XListView data_Listview;
	private TechnicianAdapter preferentAdapter;
	/**
	 * Shared scratch list: showPopWindow clears it on every tab open, then it holds either region
	 * rows or the four sort rows, depending on the tab.
	 */
	private List<Object> nameList = new ArrayList<Object>();
	/**
	 * Technician level rows with a "status" flag of "true" or "false"; several rows may be "true"
	 * at once.
	 */
	private List<Object> nameList2 = new ArrayList<Object>();
	/**
	 * Region rows including the leading all-areas row; area item clicks index into this list, not
	 * nameList.
	 */
	private List<Object> regionListCache = new ArrayList<Object>();
	private List<CarBrandInfo> carBrandList = new ArrayList<CarBrandInfo>();

	private TecBrandPopWindow brandPopWindow;

	/**
	 * Which tab is active: 1 area, 2 brand, 3 sort; 0 until a tab has been clicked.
	 */
	int selection = 0;

	/**
	 * Next page to request; HasFootView advances it only when more rows remain.
	 */
	private int mCurrentpageNum = 1;
	private int mPageSize = 20;
	private List<TechnicianInfo> dataList;
	/**
	 * Total row count reported by the last successful technician response, compared against
	 * dataList.size() to decide whether more pages exist.
	 */
	private int maxUnuseNum;
	String regionId = "";
	String tech_level_id = "";
	String couponTypeId = "";
	/**
	 * Current sort id. GPS is sent only while it is "3".
	 */
	String defaultId = "3";
	/**
	 * "2" when the certified-technician row is ticked, otherwise empty.
	 */
	String status = "";
	/**
	 * Read once when the fragment is built. onCreateView clears it for any order other than "3".
	 */
	String tmGps = MyApplication.getInstance().getmGps();
	String selectedBrandId = "";
	SharedPreferences preferences;
	LoadingDialog myDialog;
	List<String> historyLst;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent, so no container layout params are applied.
		tecSearchView = inflater.inflate(R.layout.activity_store_body, null);

		// initView must run first because findTecs' callbacks touch data_Listview.
		initView();
		if (!defaultId.equals("3")) {
			tmGps = "";
		}

		dataList = new ArrayList<TechnicianInfo>();

		// Initial request uses whatever key holds at this point, so setArguments(String) has to be
		// called before the view is created for the keyword to apply.
		findTecs(20, 1, defaultId, regionId, tmGps, tech_level_id, key, status, selectedBrandId);
		return tecSearchView;
	}

	private void initView() {
		((TextView) tecSearchView.findViewById(R.id.store_all_class_txt))
				.setText("主修品牌");
		((TextView) tecSearchView.findViewById(R.id.store_default_sort_txt))
				.setText("距离最近");

		data_Listview = (XListView) tecSearchView
				.findViewById(R.id.store_data_Listview);
		// Hidden until the first successful technician response makes it visible.
		data_Listview.setVisibility(View.GONE);

		all_area = (LinearLayout) tecSearchView
				.findViewById(R.id.store_all_area);
		all_area_img = (ImageView) tecSearchView
				.findViewById(R.id.store_all_area_img);
		all_class = (LinearLayout) tecSearchView
				.findViewById(R.id.store_all_class);
		all_class_img = (ImageView) tecSearchView
				.findViewById(R.id.store_all_class_img);
		default_sort = (LinearLayout) tecSearchView
				.findViewById(R.id.store_default_sort);
		default_sort_img = (ImageView) tecSearchView
				.findViewById(R.id.store_default_sort_img);

		all_area.setOnClickListener(this);
		all_class.setOnClickListener(this);
		default_sort.setOnClickListener(this);

		mTView = (LinearLayout) tecSearchView.findViewById(R.id.store_TView);
		// Both spinner popups receive data_Listview in their constructors, but they are shown with
		// mTView as their anchor.
		mSpinerPopWindow = new SpinerPopWindow(getActivity(), data_Listview);
		mSpinerPopWindow.setItemListener(this);

		mSpinerPopWindow2 = new SpinerPopWindow2(getActivity(), data_Listview);
		mSpinerPopWindow2.setItemListener(this, this);

		// preferentAdapter is still null here; setAdapter(List) creates and attaches the real
		// adapter later.
		data_Listview.setAdapter(preferentAdapter);
		data_Listview.setOnItemClickListener(this);
		// Only load-more is used; pull-to-refresh stays off and onRefresh is empty.
		data_Listview.setPullRefreshEnable(false);
		data_Listview.setXListViewListener(this);
		data_Listview.setAutoLoadEnable(true);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment keeps the list and the next page to load.
	}

	private void showSpinWindow() {
		mSpinerPopWindow.setWidth(mTView.getWidth());

		// Height is 60% of the display height, for example 1152 pixels on a 1920-pixel display.
		int displayHeight = (int) (getActivity().getWindowManager()
				.getDefaultDisplay().getHeight() * 0.6);
		mSpinerPopWindow.setHeight(displayHeight);

		mSpinerPopWindow.showAsDropDown(mTView);

	}

	private void showSpinWindow2() {
		// nameList2 (the level rows) is supplied through setConfig, while the sort rows arrive
		// later through refreshData.
		mSpinerPopWindow2.setConfig(true, nameList2, 100);
		mSpinerPopWindow2.setWidth(mTView.getWidth());
		mSpinerPopWindow2.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		mSpinerPopWindow2.showAsDropDown(mTView);
	}

	private void showMsg(String msg) {
	}

	private void showBrandsPopwindow() {

		// The brand popup is built once per brand fetch and reused on every later opening.
		if (brandPopWindow == null) {
			// selectedImg and selectedTxt are captured when the popup is built, so
			// setSelectionIcon must have run before this.
			brandPopWindow = new TecBrandPopWindow(getActivity(), carBrandList,
					selectedImg, mTView, selectedTxt);
			brandPopWindow.setItemListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v instanceof TextView) {
						((TextView) v)
								.setBackgroundResource(R.drawable.rounded_brand_txt_bg);
						((TextView) v).setTextColor(getResources().getColor(
								R.color.bg_main_color));
						// Each brand TextView carries its CarBrandInfo as its tag, which supplies
						// the id and the display name.
						CarBrandInfo c = (CarBrandInfo) ((TextView) v)
								.getTag();
						selectedBrandId = c.getId();
						brandPopWindow.setSelectedBrandId(selectedBrandId);
						brandPopWindow.setTitle(c.getBrandName());
						brandPopWindow.dismiss();

						// A new brand starts a new query: results are cleared and the page resets
						// before page 1 is requested.
						dataList.clear();
						setAdapter(dataList);
						mCurrentpageNum = 1;
						findTecs(20, 1, defaultId, regionId, tmGps, tech_level_id, key,
								status, selectedBrandId);
					}
				}
			});

			brandPopWindow.setWidth(mTView.getWidth());
			brandPopWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		brandPopWindow.showAsDropDown(mTView);
	}

	private void getBrand() {
		HttpUtils httpUtil = new HttpUtils();
		// POSTs the brand request through xUtils; the callbacks below run on the UI thread.
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.BrandServerUrl,
				CarBrandInfo.getApiParamsOfGetBrand(),
				new RequestCallBack<String>() {

					LoadingDialog loadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = new LoadingDialog(getActivity(),
								R.style.dialogNeed, "获取中...");
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("---------------get car brand", responseInfo.result);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);

							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if (code.equals("0")) {
								JSONObject resultDataObj = jsonObject
										.getJSONObject("resultData");
								carBrandList = CarBrandInfo
										.jsonToObjects(resultDataObj);
								// Dropping the old popup forces showBrandsPopwindow to build a new
								// one over the freshly parsed carBrandList.
								brandPopWindow = null;

								setSelectionIcon();
								showBrandsPopwindow();
							}

							// The dialog is dismissed for any code, and again in the catch block
							// when parsing throws.
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}

					}
				});
	}

	private void showPopWindow(int sel) {
		Map<String, String> map;
		// Cleared for every tab, so leftovers from one popup never mix into another.
		nameList.clear();
		switch (sel) {
		case 1:
			if (regionListCache.size() == 0) {
				// Seeds an all-areas row with an empty regionId. getRegions appends the fetched
				// regions after it, so choosing cache row 0 clears the area filter.
				Map<String, String> regionMap = new HashMap<String, String>();
				regionMap.put("parentId", "");
				regionMap.put("regionId", "");
				regionMap.put("regionName", "全部区域");
				regionMap.put("regionType", "");
				nameList.add(regionMap);

				getRegions();
			} else {

				showSpinWindow();
				setSelectionIcon();
				// selection is 1 here, so the popup is given position 0.
				mSpinerPopWindow.refreshData(regionListCache, selection - 1,
						selectedImg, mTView, selectedTxt, selectedItem1);

			}

			break;
		case 2:

			if (carBrandList.size() == 0) {
				getBrand();
			} else {
				setSelectionIcon();
				showBrandsPopwindow();
			}

			break;
		case 3:
			String[] defaultNames;

			// Redundant with onClick(View), which already sets selection before calling here.
			selection = sel;
			if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
				showMsg("当前网络异常，请检查网络设置！");
			} else {
				defaultNames = getResources().getStringArray(
						R.array.tec_default_name);

				// Rows are added in id order 1, 3, 4, 2 and each starts unmarked; the status pass
				// below marks the current order.
				map = new HashMap<String, String>();
				map.put("defaultId", "1");
				map.put("status", "false");
				map.put("default", defaultNames[0]);
				nameList.add(map);
				map = new HashMap<String, String>();
				map.put("defaultId", "3");
				map.put("status", "false");
				map.put("default", defaultNames[1]);
				nameList.add(map);
				map = new HashMap<String, String>();
				map.put("defaultId", "4");
				map.put("status", "false");
				map.put("default", defaultNames[2]);
				nameList.add(map);
				map = new HashMap<String, String>();
				map.put("defaultId", "2");
				map.put("status", "false");
				map.put("default", defaultNames[3]);
				nameList.add(map);

				// Marks the row whose id matches the current order; id "2" is row 3.
				if (!defaultId.equals("2")) {
					for (int i = 0; i < nameList.size(); i++) {
						if (((Map<String, String>) nameList.get(i)).get(
								"defaultId").equals(defaultId)) {
							((Map<String, String>) nameList.get(i)).put(
									"status", "true");
							break;
						}
					}
				} else {
					((Map<String, String>) nameList.get(3)).put("status",
							"true");
				}

				// The level list is fetched only once; after that the popup opens straight from
				// the stored rows.
				if (nameList2 != null && nameList2.size() != 0) {

					/** 默认筛选 */
					showSpinWindow2();
					setSelectionIcon();
					mSpinerPopWindow2.refreshData(nameList, 2, selectedImg,
							mTView, selectedTxt, selectedItem3);

				} else {
					/**
					 * 获取技师类型
					 */
					getTecLevels();
				}
			}
			break;
		default:
			break;
		}
	}

	private void getTecLevels() {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// The network call runs in doInBackground and parsing in onPostExecute on the UI
			// thread.
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... arg0) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("operate", "GET");
					param.put("request_content", "get_technician_levels");
					param.put("current_page_num", "1");
					param.put("page_size", "20");
					// The signature is computed over the four parameters before "sign" is added,
					// so it never covers itself.
					String sortText = StringUtil.getSignString(param, "");
					param.put("sign", sortText);

					String resultStr = URLClientUtil.AccessWebUtil(param,
							Constant.TechnicianLevelsServerUrl);

					return resultStr;
				}

				protected void onPostExecute(String result) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);

						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						if (code.equals("0")) {
							JSONArray itemsArr = jsonObject.getJSONObject(
									"resultData").getJSONArray("items");

							// Two fixed rows precede the server items, so the bound is length + 2.
							// For example, three levels give five rows: all, certified, then the
							// three levels at indices 2 to 4, read from itemsArr at i - 2.
							for (int i = 0; i < itemsArr.length() + 2; i++) {

								Map<String, String> map = new HashMap<String, String>();
								if (i == 0) {
									// All technicians is the row that is marked at the start; its
									// id is a single space.
									map.put("defaultId", " ");
									map.put("default", "全部技师");
									map.put("status", "true");
								} else if (i == 1) {
									// "-111" does not stand for a level; onClick() turns it into
									// status "2" instead of a level id.
									map.put("defaultId", "-111");
									map.put("default", "认证技师");
									map.put("status", "false");
								} else {
									JSONObject items = (JSONObject) itemsArr
											.get(i - 2);

									map.put("defaultId",
											items.getString("techLevelId"));
									map.put("default",
											items.getString("levelName"));
									map.put("status", "false");
								}

								nameList2.add(map);
							}

							showSpinWindow2();
							setSelectionIcon();
							// selection is 3 here, so the popup is given position 2, the same as
							// the cached path in showPopWindow.
							mSpinerPopWindow2.refreshData(nameList, selection
									- 1, selectedImg, mTView, selectedTxt,
									selectedItem3);

						} else if (code.equals("90002")) {
							// Code "90002" sends the user to the login screen instead of showing a
							// list.
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						} else {
							showMsg(jsonObject.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Emptying the level list makes the next opening of the sort tab fetch the
						// levels again.
						nameList2.clear();
						showMsg("请求失败，请稍后重试");
					}

				};
			}.execute();

		}
	}

	public void getRegions() {

		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			RegionEntity region = MyApplication.getInstance()
					.getCurrentRegion();
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("operate", "GET"));
			valuePairs.add(new BasicNameValuePair("request_content",
					"get_regions"));
			// Uses the current region's id as the parent when one is set, otherwise a fixed
			// fallback id.
			valuePairs.add(new BasicNameValuePair("parent_id", (region == null ? "321"
					: region.getRegionId())));

			RequestParams params = new RequestParams();
			params.addBodyParameter(valuePairs);
			// As with the level request, the signature covers only the pairs added before it.
			params.addBodyParameter("sign",
					StringUtil.getSignString(valuePairs, ""));

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(responseInfo.result);

								String code = jsonObject.getString("code");
								if (code.equals("0")) {
									JSONArray itemsArr = jsonObject.getJSONObject(
											"resultData").getJSONArray("items");

									for (int i = 0; i < itemsArr.length(); i++) {
										JSONObject items = (JSONObject) itemsArr
												.get(i);

										Map<String, String> regionMap = new HashMap<String, String>();
										regionMap.put("parentId",
												items.getInt("parentId") + "");
										regionMap.put("regionId",
												items.getInt("regionId") + "");
										regionMap.put("regionName",
												items.getString("regionName"));
										regionMap.put("regionType",
												items.getInt("regionType") + "");

										// Appended after the all-areas row that showPopWindow
										// placed in nameList, so the region at server index i ends
										// up at list index i + 1.
										nameList.add(regionMap);
									}

									// keep the loaded regions for later selections and reopening
									regionListCache.clear();
									regionListCache.addAll(nameList);

									showSpinWindow();
									setSelectionIcon();
									mSpinerPopWindow.refreshData(nameList,
											selection - 1, selectedImg, mTView,
											selectedTxt, selectedItem1);
								} else if (code.equals("90002")) {
									startActivity(new Intent(getActivity(),
											LoginActivity.class));
								} else {
									showMsg(jsonObject.getString("message"));
								}

							} catch (Exception e) {
								e.printStackTrace();

								showMsg("请求失败，请稍后重试");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure only prints the message; no popup is shown.
							System.out.println(msg);
						}
					});

		}

	}

	/**
	 * Highlights the tab that matches selection and records its icon and text view in selectedImg
	 * and selectedTxt, which the popups receive. Any other value, including 0, leaves everything
	 * unchanged.
	 */
	private void setSelectionIcon() {
		switch (selection) {
		case 1:
			all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.leftpoparea_bk);

			((TextView) tecSearchView.findViewById(R.id.store_all_area_txt))
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_area_img;
			selectedTxt = (TextView) tecSearchView
					.findViewById(R.id.store_all_area_txt);
			break;
		case 2:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			mTView.setBackgroundResource(R.drawable.midpoparea_bk);
			((TextView) tecSearchView.findViewById(R.id.store_all_class_txt))
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = all_class_img;
			selectedTxt = (TextView) tecSearchView
					.findViewById(R.id.store_all_class_txt);
			break;
		case 3:
			all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
			default_sort_img.setBackgroundResource(R.drawable.dropdown_so_icon);
			mTView.setBackgroundResource(R.drawable.rightpoparea_bk);
			((TextView) tecSearchView
					.findViewById(R.id.store_default_sort_txt))
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			selectedImg = default_sort_img;
			selectedTxt = (TextView) tecSearchView
					.findViewById(R.id.store_default_sort_txt);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true and advances the page when fewer rows are loaded than the server total. For
	 * example, with a total of 45, loading 20 moves to page 2 and 40 moves to page 3; at 45 it
	 * returns false and the page stays.
	 */
	private boolean HasFootView() {
		boolean hasFootView = false;
		if (dataList.size() < maxUnuseNum) {
			hasFootView = true;
			mCurrentpageNum++;
		}
		return hasFootView;
	}

	/**
	 * Used on error paths: stops the footer spinner and re-enables load-more if rows remain,
	 * without changing the page number.
	 */
	private void resumeLoadMore() {
		data_Listview.stopLoadMore();
		data_Listview.setPullLoadEnable(dataList.size() < maxUnuseNum);
	}

	/**
	 * The adapter is built once on first use. Later calls pass the same dataList reference again
	 * and then notify the adapter.
	 */
	private void setAdapter(List<TechnicianInfo> list) {
		if (preferentAdapter == null) {
			preferentAdapter = new TechnicianAdapter(getActivity());
			preferentAdapter.setDataList(list);
			data_Listview.setAdapter(preferentAdapter);
			preferentAdapter.notifyDataSetChanged();
		} else {
			preferentAdapter.setDataList(list);
			preferentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Load-more is switched off first so a second scroll cannot request the same page again
		// before this response arrives; findTecs switches it back on.
		data_Listview.setPullLoadEnable(false);
		findTecs(20, mCurrentpageNum, defaultId, regionId, tmGps, tech_level_id, key, status, selectedBrandId);
	}

	@Override
	public void onClick() {
		// Confirm action of the sort/level popup: it rebuilds both filters from the row flags and
		// starts again at page 1.
		dataList.clear();
		setAdapter(dataList);
		String tecLevelId = "";
		String tecLevel = "";
		status = "";
		// Ticked level ids are joined with commas, and the certified row sets status "2" instead.
		// For example, with certified, id 5 and id 7 ticked, this gives status "2" and tecLevelId
		// "5,7"; with only all technicians ticked it gives " ".
		for (int i = 0; i < nameList2.size(); i++) {
			if (((Map<String, String>) nameList2.get(i)).get("status").equals(
					"true")) {
				if (((Map<String, String>) nameList2.get(i)).get("defaultId")
						.equals("-111")) {
					status = "2";
				} else {
					tecLevel += ((Map<String, String>) nameList2.get(i))
							.get("default") + ",";
					tecLevelId += ((Map<String, String>) nameList2.get(i))
							.get("defaultId") + ",";
				}

			}
		}

		// Removes the trailing comma; the check is skipped when no level row was ticked.
		if (tecLevelId.endsWith(",")) {
			tecLevelId = tecLevelId.substring(0, tecLevelId.length() - 1);
			tecLevel = tecLevel.substring(0, tecLevel.length() - 1);
		}

		Log.d("-------------tecLevelId", tecLevel + "|" + tecLevelId);

		String orderType = "";
		String orderTypeName = "";

		// If several rows were "true", the last one wins. onItemClick(int) leaves exactly one row
		// marked.
		for (int i = 0; i < nameList.size(); i++) {
			if (((Map<String, String>) nameList.get(i)).get("status").equals(
					"true")) {
				orderTypeName = ((Map<String, String>) nameList.get(i))
						.get("default");
				orderType = ((Map<String, String>) nameList.get(i))
						.get("defaultId");
			}
		}

		Log.d("-------------orderType", orderTypeName + "|" + orderType);

		// defaultId was already updated by onItemClick(int), so GPS follows the newly chosen sort.
		if (defaultId.equals("3")) {
			tmGps = MyApplication.getInstance().getmGps();
		} else {
			tmGps = "";
		}

		mCurrentpageNum = 1;
		tech_level_id = tecLevelId;
		// The sort comes from the marked row in nameList, not from defaultId; tech_level_id is
		// stored so that later paging and filter changes keep the level filter.
		findTecs(mPageSize, mCurrentpageNum, orderType, regionId, tmGps, tech_level_id,
				key, status, selectedBrandId);
	}

	/**
	 * Sends one page request. On code "0" the page is appended to dataList, the list is shown and
	 * load-more follows HasFootView. On any other code or on an exception, resumeLoadMore restores
	 * load-more without advancing the page.
	 */
	private void findTecs(int pageSize, int currentPageNum, String orderType,
			String district_id, String gpsLocation, String tech_level_id,
			String key_word, String status, String car_brand_id) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.send(HttpRequest.HttpMethod.POST,
					Constant.TechniciansServerUrl,
					TechnicianInfo.getFindTechnicainInfoParams(pageSize,
							currentPageNum, orderType, district_id,
							gpsLocation, tech_level_id, key_word, status,
							car_brand_id), new RequestCallBack<String>() {

						LoadingDialog loadingDialog;

						@Override
						public void onStart() {
							super.onStart();
							loadingDialog = new LoadingDialog(getActivity(),
									R.style.dialogNeed, "获取中...");
							loadingDialog.show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							loadingDialog.dismiss();
							resumeLoadMore();
							showMsg("网络断开,请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("----------get_technicians",
									responseInfo.result);

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(
										responseInfo.result);

								String code = jsonObject.getString("code");
								String message = jsonObject
										.getString("message");
								if (code.equals("0")) {
									JSONObject resultData = jsonObject
											.getJSONObject("resultData");

									// dataList is normally non-null because onCreateView creates
									// it, so results are appended; callers clear it first when a
									// new query starts.
									if (dataList == null) {
										dataList = TechnicianInfo
												.jsonToTechnicianInfos(resultData);
									} else {
										dataList.addAll(TechnicianInfo
												.jsonToTechnicianInfos(resultData));
									}

									data_Listview.setVisibility(View.VISIBLE);
									setAdapter(dataList);
									// Duplicates the notify already done inside setAdapter.
									preferentAdapter.notifyDataSetChanged();

									// The total must be read before HasFootView, which compares
									// the size against it.
									maxUnuseNum = resultData.getInt("total");
									data_Listview.stopLoadMore();

									data_Listview.setPullLoadEnable(HasFootView());
								} else if (code.equals("90002")) {
									startActivity(new Intent(getActivity(),
											LoginActivity.class));
								}

								if (!code.equals("0")) {
									resumeLoadMore();
								}

								loadingDialog.dismiss();
							} catch (Exception e) {
								loadingDialog.dismiss();
								resumeLoadMore();
							}

						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			showMsg("当前网络异常，请检查网络设置！");
		} else {
			// List positions are offset by one from dataList, so row pos reads dataList index pos
			// - 1.
			int i = pos - 1;
			if (dataList.size() != 0) {
				Intent intent = new Intent(getActivity(),
						TechnicianDetailActivity.class);
				intent.putExtra("technician_id", dataList.get(i)
						.getTechnicianId());
				startActivity(intent);
			}
		}

	}

	/**
	 * Same area handling as onItemClick(int).
	 */
	@Override
	public void onItemClick(int pos, View v) {
		mCurrentpageNum = 1;
		if (selection == 1) {
			/** 区域 */
			dataList.clear();
			setAdapter(dataList);
			HashMap<String, String> map = (HashMap<String, String>) regionListCache
					.get(pos);
			((TextView) tecSearchView.findViewById(R.id.store_all_area_txt))
					.setText(map.get("regionName"));
			// An empty regionId from the all-areas row removes the area filter.
			regionId = map.get("regionId");
			selectedItem1 = pos;

			findTecs(20, 1, defaultId, regionId, tmGps, tech_level_id, key, status, selectedBrandId);
		}
	}

	@Override
	public void onItemClick(int pos) {

		mCurrentpageNum = 1;
		if (selection == 1) {
			/** 区域 */
			dataList.clear();
			setAdapter(dataList);
			HashMap<String, String> map = (HashMap<String, String>) regionListCache
					.get(pos);
			((TextView) tecSearchView.findViewById(R.id.store_all_area_txt))
					.setText(map.get("regionName"));
			regionId = map.get("regionId");
			selectedItem1 = pos;

			findTecs(20, 1, defaultId, regionId, tmGps, tech_level_id, key, status, selectedBrandId);
		} else if (selection == 2) {
			/** 主修品牌 */

		} else if (selection == 3) {
			// Choosing a sort only updates the state and the tab label; no request is sent until
			// the popup's confirm calls onClick().
			selectedItem3 = pos;

			HashMap<String, String> map = (HashMap<String, String>) nameList
					.get(pos);
			defaultId = map.get("defaultId");

			/** list 初始化 */
			for (int i = 0; i < nameList.size(); i++) {
				((Map<String, String>) nameList.get(i)).put("status", "false");
			}

			// After the reset above, the chosen row is always "false" here, so it ends up marked
			// "true".
			if (((Map<String, String>) nameList.get(pos)).get("status").equals(
					"true")) {
				((Map<String, String>) nameList.get(pos)).put("status", "false");
			} else {
				((Map<String, String>) nameList.get(pos)).put("status", "true");
			}

			((TextView) tecSearchView.findViewById(R.id.store_default_sort_txt))
					.setText(map.get("default"));

			if (defaultId.equals("3")) {
				tmGps = MyApplication.getInstance().getmGps();
			} else {
				tmGps = "";
			}
		}
	}

	@Override
	public void onRightItemClick(int pos) {
		/**
		 * 默认筛选
		 */
		if (((Map<String, String>) nameList2.get(pos)).get("default").equals(
				"全部技师")) {
			for (int i = 0; i < nameList2.size(); i++) {
				((Map<String, String>) nameList2.get(i)).put("status", "false");
			}
			((Map<String, String>) nameList2.get(pos)).put("status", "true");
		} else {
			for (int i = 0; i < nameList2.size(); i++) {
				if (((Map<String, String>) nameList2.get(i)).get("default")
						.equals("全部技师")) {
					((Map<String, String>) nameList2.get(i)).put("status",
							"false");
					break;
				}
			}

			if (((Map<String, String>) nameList2.get(pos)).get("status").equals(
					"true")) {
				((Map<String, String>) nameList2.get(pos)).put("status", "false");
			} else {
				((Map<String, String>) nameList2.get(pos)).put("status", "true");
			}

			// Counts the unmarked rows. If none is marked, row 0 (all technicians, as built by
			// getTecLevels) is re-marked so the filter is never left empty.
			int j = 0;
			for (int i = 0; i < nameList2.size(); i++) {
				if (((Map<String, String>) nameList2.get(i)).get("status")
						.equals("false")) {
					j++;
				}
			}

			if (j == nameList2.size()) {
				((Map<String, String>) nameList2.get(0)).put("status", "true");
			} else {
				((Map<String, String>) nameList2.get(0)).put("status", "false");
			}
		}

	}

	@Override
	public void onClick(View v) {

		// selection is set before showPopWindow because the popup, the tab icons and later item
		// callbacks all branch on it.
		if (v == all_area) {

			/** 区域 */
			selection = 1;
			showPopWindow(selection);
		} else if (v == all_class) {
			/** 主修品牌 */
			selection = 2;
			showPopWindow(selection);
		} else if (v == default_sort) {
			/** 默认筛选 */
			selection = 3;
			showPopWindow(selection);
		}
	}

	/**
	 * Defaults to a single space and is sent as the keyword on every technician request.
	 */
	private String key = " ";

	/**
	 * An overload taking a String, separate from Fragment's setArguments(Bundle); it only stores
	 * the keyword for later requests.
	 */
	public void setArguments(String keyWord) {
		this.key = keyWord;
	}
}
