/*
 * Runs the home screen and the work that starts with it. onCreate wires every tile to onClick,
 * puts the bottom bar in place, restores the saved city into MyApplication and starts location.
 * The first fix stops updates and is reverse-geocoded, and the address is matched against the
 * server's city list so onCityLocated can adopt that city or offer it in a MyListDialog. onResume
 * refreshes the city label and loads the default car. actionCode and checkAfterLogin carry a tap
 * across a LoginActivity round trip: onActivityResult runs before onResume, so loadDefaultCar
 * replays the check tile once the car request answers.
 */
package com.belleren.baoyanghui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.entity.InsuranceCompanieInfo;
import com.belleren.baoyanghui.entity.MainCityEntity;
import com.belleren.baoyanghui.entity.MainRegionEntity;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.AllCategoriesActivity;
import com.belleren.baoyanghui.ui.BaseFragmentActivity;
import com.belleren.baoyanghui.ui.CaptureActivity;
import com.belleren.baoyanghui.ui.ChatListActivity;
import com.belleren.baoyanghui.ui.FindStoreActivity;
import com.belleren.baoyanghui.ui.HomeSearchActivity;
import com.belleren.baoyanghui.ui.KeyDetectionActivity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.MainRegionActivity;
import com.belleren.baoyanghui.ui.MyCarInfoActivity;
import com.belleren.baoyanghui.ui.MyCenterActivity;
import com.belleren.baoyanghui.ui.MyFavoritesActivity;
import com.belleren.baoyanghui.ui.MyGoldActivity;
import com.belleren.baoyanghui.ui.SeekCouponActivity;
import com.belleren.baoyanghui.ui.ServiceCarInfoActivity;
import com.belleren.baoyanghui.ui.StationsActivity;
import com.belleren.baoyanghui.ui.StoppingActivity;
import com.belleren.baoyanghui.ui.fragment.HomeBottomFragment;
import com.belleren.baoyanghui.ui.widget.HomeHelpChatDialog;
import com.belleren.baoyanghui.ui.widget.HomeHelpDialog;
import com.belleren.baoyanghui.ui.widget.HomeInsuranceSelectDialog;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.widget.VisionCheck;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页: the tiles open their screens; the title shows the current city (MainRegionActivity
 * switches it), the search box and the scanner; the bottom bar is HomeBottomFragment. At start it
 * checks the version, locates the phone (map SDK location) and offers the located city when it
 * differs from the saved one, and loads the logged-in customer's default car.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, MyListDialog.BtnOnClickListener {

	private TextView cityTxt;
	/** What to open after a login that the bottom bar or a tile asked for (see onActivityResult). */
	private int actionCode;
	/** A login that the check tile asked for: once the default car is loaded, the tile goes on. */
	private boolean checkAfterLogin;
	/**
	 * Null whenever no location request runs; stopLocation relies on this, so it can be called
	 * both after the first fix and again in onDestroy.
	 */
	private LocationManagerProxy aMapLocManager;
	/**
	 * Must exist before startLocation, since the first fix hands its coordinates straight to it.
	 */
	private GeocodeSearch geocoderSearch;
	/** The server's city that the phone's position lies in, once found. */
	private RegionEntity locatedRegion;
	/**
	 * Held in a field so the anonymous click listener can dismiss the dialog it belongs to; each
	 * showHelp replaces it.
	 */
	private HomeHelpDialog helpDialog;
	/**
	 * One helper for the three help requests: insurance companies, service account and nearby
	 * merchants.
	 */
	private URLClientUtil clientUtil = new URLClientUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		initView();
		addBottomFragment();
		// Runs before startLocation so that onCityLocated compares the located city with the saved
		// one, instead of finding no city and switching silently.
		restoreRegion();
		new VisionCheck(this).checkVision(false);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Last step, because it needs geocoderSearch and its listener in place: onLocationChanged
		// passes the first fix straight on to it.
		startLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MainRegionActivity may have changed the city meanwhile.
		showCity();
		// After a login, onActivityResult has already run, so checkAfterLogin is set by the time
		// this request goes out.
		loadDefaultCar();
	}

	@Override
	protected void onDestroy() {
		// Stops location before the activity goes, so no fix reaches a destroyed screen; it does
		// nothing when location has already stopped.
		stopLocation();
		super.onDestroy();
	}

	private void initView() {
		cityTxt = (TextView) findViewById(R.id.main_city_txt);
		// Every id here must exist in activity_main2, or findViewById returns null and the loop
		// throws. An id added here also needs a case in onClick, whose switch has no default
		// branch.
		int[] ids = new int[] { R.id.main_city_layout, R.id.main_search_layout, R.id.main_scan_btn,
				R.id.body_findServices_layout, R.id.body_findDeals_layout, R.id.body_findStore_layout,
				R.id.body_instantexam_layout, R.id.body_stations_img, R.id.body_stopping_img,
				R.id.body_category_layout, R.id.body_favorites_layout, R.id.body_help_layout };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void addBottomFragment() {
		HomeBottomFragment bottomFragment = new HomeBottomFragment();
		bottomFragment.setArguments(MainActivity.class, true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_bottom_layout, bottomFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_city_layout:
			Intent region = new Intent(this, MainRegionActivity.class);
			region.putExtra("from", "MainActivity");
			startActivity(region);
			break;
		case R.id.main_search_layout:
			startActivity(new Intent(this, HomeSearchActivity.class));
			break;
		case R.id.main_scan_btn:
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		case R.id.body_findServices_layout:
			Intent service = new Intent(this, ServiceCarInfoActivity.class);
			service.putExtra("service", "all");
			startActivity(service);
			break;
		case R.id.body_findDeals_layout:
			startActivity(new Intent(this, SeekCouponActivity.class));
			break;
		case R.id.body_findStore_layout:
			startActivity(new Intent(this, FindStoreActivity.class));
			break;
		case R.id.body_instantexam_layout:
			// The check is of the default car: log in first, or add a car when there is none.
			if (TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
				// Code 1 opens no screen after login; it sets checkAfterLogin, so the tile is
				// replayed once loadDefaultCar has fetched the car.
				setActionCode(1);
				startActivityForResult(new Intent(this, LoginActivity.class), Constant.LoginRequestCode);
			} else if (MyApplication.getInstance().getmDefaultCar() == null) {
				Toast.makeText(this, "请先添加爱车", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, MyCarInfoActivity.class));
			} else {
				startActivity(new Intent(this, KeyDetectionActivity.class));
			}
			break;
		case R.id.body_stations_img:
			startActivity(new Intent(this, StationsActivity.class));
			break;
		case R.id.body_stopping_img:
			startActivity(new Intent(this, StoppingActivity.class));
			break;
		case R.id.body_category_layout:
			startActivity(new Intent(this, AllCategoriesActivity.class));
			break;
		case R.id.body_favorites_layout:
			if (TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
				// Code 3 opens MyFavoritesActivity straight after a successful login.
				setActionCode(3);
				startActivityForResult(new Intent(this, LoginActivity.class), Constant.LoginRequestCode);
			} else {
				startActivity(new Intent(this, MyFavoritesActivity.class));
			}
			break;
		case R.id.body_help_layout:
			showHelp();
			break;
		}
	}

	/**
	 * Within this class only codes 1 and 3 are set; the other codes come from callers of this
	 * public method. The value is not cleared after use, so it holds until the next call.
	 */
	public void setActionCode(int code) {
		actionCode = code;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login, the action that asked for it: 1 the car check (see loadDefaultCar),
		// 2 booking, 3 favourites, 4 gold, 5 my center, 6 messages.
		if (resultCode == Constant.LoginResultCode) {
			// Cleared on any successful login other than code 1, so an older pending check cannot
			// replay. The request code is not compared, so any child that returns LoginResultCode
			// takes this path; a back press or any other result does nothing.
			checkAfterLogin = actionCode == 1;
			if (actionCode == 2) {
				startActivity(new Intent(this, ServiceCarInfoActivity.class));
			} else if (actionCode == 3) {
				startActivity(new Intent(this, MyFavoritesActivity.class));
			} else if (actionCode == 4) {
				startActivity(new Intent(this, MyGoldActivity.class));
			} else if (actionCode == 5) {
				startActivity(new Intent(this, MyCenterActivity.class));
			} else if (actionCode == 6) {
				startActivity(new Intent(this, ChatListActivity.class));
			}
		}
	}

	// ------------------------------------------------------------------ city

	/** The region saved by MainRegionActivity (or a city switch here) becomes the app's city. */
	private void restoreRegion() {
		// With no saved regionId nothing is set, so the current region stays null, showCity shows
		// "选择城市", and the located city is later adopted without asking.
		SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE);
		String regionId = preferences.getString("regionId", null);
		if (TextUtils.isEmpty(regionId)) {
			return;
		}
		RegionEntity region = new RegionEntity();
		region.setRegionId(regionId);
		region.setRegionName(preferences.getString("regionName", ""));
		// regionType is stored as text (switchTo writes it with + ""), so it is parsed back; a
		// missing key parses "0".
		region.setRegionType(Util.parseInt(preferences.getString("regionType", "0")));
		region.setParentId(preferences.getString("parentId", null));
		MyApplication.getInstance().setCurrentRegion(region);
		MyApplication.getInstance().setCity(region.getRegionName());
		MyApplication.getInstance().setCityId(region.getRegionId());
	}

	private void showCity() {
		RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// The saved region wins; the placeholder appears only while neither a saved nor a located
		// city exists.
		if (region != null) {
			cityTxt.setText(region.getRegionName());
		} else if (locatedRegion == null) {
			cityTxt.setText("选择城市");
		}
	}

	/** Saves the city the way MainRegionActivity does when started from here. */
	private void switchTo(RegionEntity region) {
		SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE);
		// Four separate synchronous commits, one per key, the same keys restoreRegion reads at the
		// next start. For a located region findLocatedCity sets only id and name, so the type and
		// parent keys get whatever the new RegionEntity held.
		preferences.edit().putString("regionId", region.getRegionId()).commit();
		preferences.edit().putString("regionName", region.getRegionName()).commit();
		preferences.edit().putString("regionType", region.getRegionType() + "").commit();
		preferences.edit().putString("parentId", region.getParentId()).commit();
		MyApplication.getInstance().setCurrentRegion(region);
		MyApplication.getInstance().setCity(region.getRegionName());
		MyApplication.getInstance().setCityId(region.getRegionId());
		// Updates the label at once, without waiting for the next onResume.
		showCity();
	}

	@Override
	public void switchingCity(View view) {
		// Called from the MyListDialog that onCityLocated shows; locatedRegion is set before that
		// dialog exists, so the check only matters for a call made before any city was found.
		if (locatedRegion != null) {
			switchTo(locatedRegion);
		}
	}

	@Override
	public void keepCity(View view) {
	}

	@Override
	public void dialog_ok(View view, String psd, MyListDialog my) {
	}

	// ------------------------------------------------------------------ location

	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Network-based fixes at most every 5000 ms or 500 m; only the first one is used, because
		// onLocationChanged stops the updates.
		aMapLocManager.requestLocationUpdates("lbs", 5000, 500, this);
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			// The listener is removed and the proxy destroyed before the field is cleared; a later
			// call sees null and skips both.
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored, and updates keep running until a real one arrives.
		if (location == null) {
			return;
		}
		// One fix is enough: the app's position, then the city it lies in.
		MyApplication.getInstance().setLocation(location);
		// Stored as "latitude,longitude": 31.2 and 121.5 give "31.2,121.5". seekMerchantHelp sends
		// this string as gps_location.
		MyApplication.getInstance().setmGps(location.getLatitude() + "," + location.getLongitude());
		// Stopped before geocoding so that further fixes cannot start more searches and city
		// lookups.
		stopLocation();
		// Searches within 200 metres of the point in the map SDK's own coordinates; the answer
		// arrives in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(
				new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.AMAP));
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is success for this search. Any other code or a missing address ends here, and
		// since location has stopped, the city is not located again until the activity is created
		// anew.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			findLocatedCity(result.getRegeocodeAddress().getFormatAddress());
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * Looks the located address up in the server's city list (the same list MainRegionActivity
	 * shows). With no saved city the located one is taken; a different one is offered.
	 */
	private void findLocatedCity(final String address) {
		List<NameValuePair> mparams = new ArrayList<NameValuePair>();
		mparams.add(new BasicNameValuePair("operate", "GET"));
		mparams.add(new BasicNameValuePair("request_content", "get_select_citys"));
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(mparams);
		// The sign is computed over the two pairs above and added after them, so it does not cover
		// itself.
		requestParams.addBodyParameter("sign", StringUtil.getSignString(mparams, ""));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							// Any code but "0" returns without calling onCityLocated.
							if (!jsonObject.getString("code").equals("0")) {
								return;
							}
							JSONArray result = jsonObject.getJSONArray("resultData");
							for (MainRegionEntity area : MainRegionEntity.toMainRegionInfo(result)) {
								for (MainCityEntity city : area.getCitys()) {
									// A plain substring match against the formatted address: an
									// address that contains a city's name matches that city. Only
									// the first match is kept, because later ones see
									// locatedRegion already set, and the field is never reset, so
									// a second lookup keeps the first result too.
									if (locatedRegion == null && address.contains(city.getRegionName())) {
										locatedRegion = new RegionEntity();
										locatedRegion.setRegionId(city.getRegionId());
										locatedRegion.setRegionName(city.getRegionName());
									}
								}
							}
						} catch (Exception e) {
							Log.d("----------MainActivity", e.toString());
						}
						onCityLocated();
					}
				});
	}

	/**
	 * Four cases: no match does nothing; no saved city switches silently; a different id shows the
	 * dialog with the saved and the located names; the same id does nothing. Cities are compared
	 * by id, not by name.
	 */
	private void onCityLocated() {
		RegionEntity current = MyApplication.getInstance().getCurrentRegion();
		if (locatedRegion == null) {
			return;
		}
		if (current == null) {
			switchTo(locatedRegion);
		} else if (!locatedRegion.getRegionId().equals(current.getRegionId())) {
			MyListDialog dialog = new MyListDialog(this, R.layout.dialog_commen, 0);
			dialog.setConfig(current.getRegionName(), locatedRegion.getRegionName());
			dialog.setClickListener(this);
			dialog.show();
		}
	}

	// ------------------------------------------------------------------ default car

	/**
	 * A logged-in customer's default car becomes the app's default car, car id and model id (the
	 * 4S store filter sends them).
	 */
	private void loadDefaultCar() {
		final MyApplication app = MyApplication.getInstance();
		// A car already held by MyApplication is reapplied on every resume without a request.
		if (app.getmDefaultCar() != null) {
			app.setCarId(app.getmDefaultCar().getCarId());
			app.setModelId(app.getmDefaultCar().getModelId());
			return;
		}
		// Both a customer id and a usercode are needed; without them no request is made and
		// checkAfterLogin is left as it is.
		if (TextUtils.isEmpty(app.getCustomId()) || TextUtils.isEmpty(app.getUsercode())) {
			return;
		}
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_default_car_info"));
		valuePairs.add(new BasicNameValuePair("customer_id", app.getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", app.getUsercode()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// As in findLocatedCity, the sign covers the four pairs and is appended after them.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Cleared so that a failed request cannot replay the check tile on some
						// later answer.
						checkAfterLogin = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// No car, or a session that is no longer valid: the home screen stays
							// as it is (the screens that need them ask for them).
							if (jsonObject.getString("code").equals("0")) {
								MyCarInfo car = MyCarInfo.jsonToMyCarInfo(jsonObject.getJSONObject("resultData"));
								app.setmDefaultCar(car);
								app.setCarId(car.getCarId());
								app.setModelId(car.getModelId());
							}
						} catch (Exception e) {
							Log.d("----------MainActivity", e.toString());
						}
						// Runs whatever the code was: with a car the replayed tap opens
						// KeyDetectionActivity, with none it shows the add-car toast and
						// MyCarInfoActivity. The flag is cleared first, so the replay fires once
						// per login.
						if (checkAfterLogin) {
							checkAfterLogin = false;
							onClick(findViewById(R.id.body_instantexam_layout));
						}
					}
				});
	}

	// ------------------------------------------------------------------ help

	private void showHelp() {
		// A new dialog per tap; the listener below reads this field, which points at the dialog
		// just built.
		helpDialog = new HomeHelpDialog(this);
		helpDialog.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed first, whichever item was tapped.
				helpDialog.dismiss();
				switch (v.getId()) {
				case R.id.level1:
					// The company picked before is called at once; the first time it is picked.
					String phone = getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE)
							.getString("save_insurance_phone", "");
					// An empty or missing value means no company has been saved, so the picker
					// opens instead.
					if (TextUtils.isEmpty(phone)) {
						selectInsurance();
					} else {
						dial(phone);
					}
					break;
				case R.id.setting_img:
					// Lets the user pick again even when a number is saved.
					selectInsurance();
					break;
				case R.id.level2:
					callCustomerService();
					break;
				case R.id.level3:
					seekMerchantHelp();
					break;
				}
			}
		});
		helpDialog.show();
	}

	private void dial(String phone) {
		// The dial action fills the number into the dialer; placing the call is left to the user.
		Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	private void selectInsurance() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_insurance_companies");
		// Computed over operate and request_content before "sign" is put, so the signature never
		// includes itself.
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.CommonsUrl, true, true, new URLClientUtil.InitViewListener() {
			@Override
			public void initView(Object... obj) {
				// On success initView receives the response data as obj[0], a JSONObject.
				List<InsuranceCompanieInfo> companies = InsuranceCompanieInfo.jsonToObjects((JSONObject) obj[0]);
				new HomeInsuranceSelectDialog(MainActivity.this, companies).show();
			}
		});
	}

	/** Calls the service hotline that the server names with its service account. */
	private void callCustomerService() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_service_account");
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.CommonsUrl, true, true, new URLClientUtil.InitViewListener() {
			@Override
			public void initView(Object... obj) {
				String phone = ((JSONObject) obj[0]).optString("servicePhone");
				// optString yields "" when servicePhone is missing, and then nothing is dialed.
				if (!TextUtils.isEmpty(phone)) {
					dial(phone);
				}
			}
		});
	}

	/** The merchants near the phone get the help request (HomeHelpChatDialog, ids "m" + id). */
	private void seekMerchantHelp() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_nearby_merchants");
		// Before the first fix mGps is null, so an empty location is sent.
		param.put("gps_location", MyApplication.getInstance().getmGps() == null ? ""
				: MyApplication.getInstance().getmGps());
		param.put("city_id", MyApplication.getInstance().getCityId());
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.MerchantsServerUrl, true, true, new URLClientUtil.InitViewListener() {
			@Override
			public void initView(Object... obj) {
				List<String> merchantIds = new ArrayList<String>();
				JSONArray items = ((JSONObject) obj[0]).optJSONArray("items");
				// A missing items array gives an empty list, and the dialog is still shown.
				for (int i = 0; items != null && i < items.length(); i++) {
					// Each merchant id gets an "m" prefix: merchantId "12" becomes "m12".
					merchantIds.add("m" + items.optJSONObject(i).optString("merchantId"));
				}
				new HomeHelpChatDialog(MainActivity.this, merchantIds).show();
			}
		});
	}
}
