/*
 * Collects the car, mileage and service address for a maintenance order, then opens the
 * service-category screen with them. onCreate takes the car from the app's default car when a
 * customer id is set, or from the intent, and fetches it from the server if it is still missing.
 * The mileage field, seek bar and plus/minus buttons keep each other in step through shared flags.
 * The address comes from reverse-geocoding the location fix. If the user edits it, the next step
 * first forward-geocodes it, and the geocode callback starts the next screen.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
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
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 车辆信息
 */
@ContentView(R.layout.activity_service_carinfo)
public class ServiceCarInfoActivity extends BaseActivity implements
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    @ViewInject(R.id.mycenter_service_num)
    private TextView car_num;

    @ViewInject(R.id.service_cartpye_txt)
    private TextView car_tpye;

    @ViewInject(R.id.service_roadtime_txt)
    private TextView car_roadtime;

    @ViewInject(R.id.service_mileage_txt)
    private EditText car_mileage;

    @ViewInject(R.id.service_car_address_txt)
    private EditText car_address;
    private GeocodeSearch geocoderSearch;
    private LoadingDialog myDialog;
    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;
    @ViewInject(R.id.service_add_mileage)
    private ImageView service_add_mileage;
    @ViewInject(R.id.service_subtract_mileage)
    private ImageView service_subtract_mileage;
    /**
     * modelId, carType, carNum and roadTime are only read in selectService, where a non-empty
     * carType lets a new MyCarInfo be built from the other three.
     */
    String modelId;
    String carType;
    String carNum;
    String roadTime;
    String service;
    /**
     * Flips on each formatting pass of the mileage watcher. The nested watcher call caused by its
     * own setText sees true, resets it and skips reformatting. The plus/minus buttons set it so
     * their own edit is not reformatted.
     */
    boolean isChange;
    /**
     * True while the field holds the default "0", so the first typed value is scaled by 1000. It
     * is set again whenever the field returns to "0".
     */
    boolean isFirst = true;
    /**
     * Set by touching the mileage field or the buttons and cleared by touching the seek bar, so
     * the seek bar writes into the field only after it was the last thing touched.
     */
    boolean isclick;
    MyCarInfo carInfo;
    /**
     * Either "lat,lng" from a location fix or "point,formatted address" from a forward geocode. It
     * is passed on as the "gps" extra.
     */
    String mGps;
    OrdersInfo ordersInfo;
    String currentAddress; // 当前填写的地址
    /**
     * Address from the last reverse geocode. If the field still equals it, the next step skips
     * forward geocoding.
     */
    String tempAddress;
    StoreDetailInfo storeDetailInfo;//门店信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inject must run before initView so that the @ViewInject fields are set. geocoderSearch
        // must exist before the getAddress call below.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        service = getIntent().getStringExtra("service");
        System.out.println("service1===================" + service);
        try {
            storeDetailInfo = (StoreDetailInfo) getIntent().getSerializableExtra(
                    "storeDetailInfo");
        } catch (Exception e) {
            storeDetailInfo = null;
        }
        // A non-empty customer id means a logged-in user, whose default car wins over any car
        // passed in the intent.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
            carInfo = MyApplication.getInstance().getmDefaultCar();
        } else {
            carInfo = (MyCarInfo) getIntent().getSerializableExtra("carInfo");
        }

        ordersInfo = (OrdersInfo) getIntent().getSerializableExtra("ordersInfo");
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        initView();
        // The server fetch runs only when no car was found and both the customer id and the
        // usercode are present. It calls setView itself when it succeeds.
        if ((carInfo == null && !TextUtils.isEmpty(MyApplication.getInstance()
                .getCustomId()))
                && !TextUtils.isEmpty(MyApplication.getInstance().getUsercode())) {
            initData();
        }

        if (carInfo != null) {
            setView();
        }
        // Starts a reverse geocode from the app's cached location, if there is one. The result
        // fills the address field in onRegeocodeSearched.
        getAddress(MyApplication.getInstance().getLocation());

    }

    private void initView() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("车辆信息");
        // The field starts at "0" with the caret at the end, which the watcher's first-entry
        // scaling depends on.
        car_mileage.setText("0");
        Spannable spanText = car_mileage.getText();
        Selection.setSelection(spanText, car_mileage.getText().length());
        Spannable spanText2 = car_address.getText();
        Selection.setSelection(spanText2, car_address.getText().length());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The seek bar covers 0–500 in thousands of kilometres. For example, progress 37
                // writes "37000" unless the mileage field was touched last.
                if (!isclick) {
                    car_mileage.setText((progress * 1000) + "");
                }
            }
        });
        car_mileage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values from 0 to 500000 are handled here. An empty field falls back to "0", and
                // anything larger is clamped to "500000". Each setText in this method re-enters
                // afterTextChanged.
                if (!TextUtils.isEmpty(car_mileage.getText().toString())
                        && Util.parseInt(car_mileage.getText().toString()) <= 500000) {
                    int progress = Util.parseInt(car_mileage.getText().toString());
                    System.out.println("================"
                            + car_mileage.getText().toString() + "================");
                    // Progress is the value divided by 1000, so 12500 puts the seek bar at 12.
                    seekBar.setProgress(progress / 1000);
                    Spannable spanText = car_mileage.getText();
                    Selection.setSelection(spanText, car_mileage.getText().length());
                    // The minus icon turns grey at 0 and the plus icon at 500000. Between those
                    // limits both are orange.
                    if (progress <= 0) {
                        service_subtract_mileage
                                .setBackgroundResource(R.drawable.subtract_g_icon);
                    } else if (progress >= 500000) {
                        service_add_mileage.setBackgroundResource(R.drawable.add_g_icon);
                    } else {
                        service_subtract_mileage
                                .setBackgroundResource(R.drawable.subtract_o_icon);
                        service_add_mileage.setBackgroundResource(R.drawable.add_o_icon);
                    }
                    if (isChange) {
                        isChange = false;
                    } else {
                        isChange = true;
                        // Typing into the initial "0" gives, for example, "05". That parses to 5
                        // and becomes "5000" with the caret placed before the last three zeros, so
                        // the next typed digit lands in the thousands.
                        if (isFirst) {
                            isFirst = false;
                            car_mileage.setText(""
                                    + (Util.parseInt(car_mileage.getText().toString()) * 1000));
                        }
                        // Rewriting the parsed value drops leading zeros, for example "0700"
                        // becomes "700".
                        car_mileage.setText(""
                                + Util.parseInt(car_mileage.getText().toString()));
                        spanText(3);
                        // Back at "0", scaling is re-armed for the next entry and the caret goes
                        // to the end.
                        if (car_mileage.getText().toString().equals("0")) {
                            isFirst = true;
                            spanText(0);
                        }
                    }
                } else if (TextUtils.isEmpty(car_mileage.getText().toString())) {
                    car_mileage.setText("0");
                } else {
                    service_add_mileage.setBackgroundResource(R.drawable.add_g_icon);
                    car_mileage.setText("500000");
                }
            }
        });
        car_mileage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning false lets the field still receive the touch for focus and the
                    // caret.
                    isclick = true;
                }
                return false;
            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isclick = false;
                }
                return false;
            }
        });
        service_subtract_mileage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps down by 1000 and stops at 0. For example, 4500 becomes 3500 and 800
                // becomes 0. A parse exception also gives 0.
                int progress = 0;
                try {
                    progress = Util.parseInt(car_mileage.getText().toString()) - 1000;
                } catch (Exception e) {
                    progress = 0;
                }
                if (progress <= 0) {
                    progress = 0;
                }
                // isChange makes the watcher leave this value unformatted. isclick keeps the seek
                // bar update it triggers from writing back into the field.
                isChange = true;
                isclick = true;
                car_mileage.setText(progress + "");
            }
        });
        service_add_mileage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps up by 1000 and stops at 500000. For example, 499500 becomes 500000.
                int progress = 0;
                try {
                    progress = Util.parseInt(car_mileage.getText().toString()) + 1000;
                } catch (Exception e) {
                    progress = 0;
                }
                if (progress >= 500000) {
                    progress = 500000;
                }
                isChange = true;
                isclick = true;
                car_mileage.setText(progress + "");
            }
        });
    }

    /**
     * Puts the caret l characters before the end, for example position 1 in "5000" when l is 3.
     * Nothing happens if the text is not longer than l.
     */
    private void spanText(int l) {
        CharSequence text = car_mileage.getText();
        if (text instanceof Spannable && car_mileage.getText().length() > l) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length() - l);
        }
    }

    /**
     * Requests the customer's default car by POST. The sign parameter is computed over the other
     * four pairs, so it must be added after them.
     */
    private void initData() {
        myDialog = new LoadingDialog(ServiceCarInfoActivity.this,
                R.style.dialogNeed, "加载中...");
        myDialog.show();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content",
                "get_default_car_info"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
                .getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication
                .getInstance().getUsercode()));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign",
                StringUtil.getSignString(valuePairs, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        myDialog.dismiss();
                        try {
                            System.out.println(responseInfo.result);

                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String code = jsonObject.getString("code");
                            // Code "0" stores the parsed car as the app-wide default and shows it.
                            // Code "90002" opens the login screen. Any other code shows the
                            // server's message.
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject
                                        .getJSONObject("resultData");
                                carInfo = MyCarInfo
                                        .jsonToMyCarInfo(resultData);
                                MyApplication.getInstance().setmDefaultCar(
                                        carInfo);
                                setView();
                            } else if (code.equals("90002")) {
                                startActivity(new Intent(
                                        ServiceCarInfoActivity.this,
                                        LoginActivity.class));
                            } else {
                                showMsg(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            // Any JSON or parsing exception is reported as "no information, please
                            // add".
                            showMsg("暂无信息，请添加");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        myDialog.dismiss();
                        showMsg("请求失败，请稍后重试");

                    }
                });
    }

    /**
     * Builds the type line from year, model, brand, series and sales name, separated by spaces.
     * The mileage resets to "0", which also re-arms the watcher's scaling.
     */
    private void setView() {
        car_tpye.setText(carInfo.getStyleYear() + " " + carInfo.getModel()
                + " " + carInfo.getBrand() + " " + carInfo.getSeries() + " "
                + carInfo.getSalesName());
        car_num.setText(carInfo.getLicenseNumber());
        car_roadtime.setText(carInfo.getBuyDate());
        car_mileage.setText("0");
    }

    @OnClick(R.id.service_carnumberstyle_linear)
    public void selectCar(View view) {
        // Logged-in users pick from their cars and get a result back with request code 0. Others
        // go to the car editor, and this screen closes.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
            Intent intent = new Intent(ServiceCarInfoActivity.this,
                    ServiceSelectCarActivity.class);
            intent.putExtra("carInfo", carInfo);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(ServiceCarInfoActivity.this,
                    MyCarEditActivity.class);
            intent.putExtra("service", service);
            intent.putExtra("storeDetailInfo", storeDetailInfo);
            startActivity(intent);
            ServiceCarInfoActivity.this.finish();
        }
    }

    /**
     * 重新定位
     *
     * @param view
     */
    @OnClick(R.id.location_refresh)
    private void reLocate(View view) {
        // The loading dialog is dismissed when a reverse-geocode result arrives or the fix fails.
        myDialog = new LoadingDialog(ServiceCarInfoActivity.this,
                R.style.dialogNeed, "定位中...");
        myDialog.show();
        startLocation();
    }

    @OnClick(R.id.btn_nextstep)
    public void selectService(View view) {
        // Mileage must be non-empty and not "0". A car is required unless carType is set, in which
        // case one is built from the loose fields.
        if (TextUtils.isEmpty(car_mileage.getText().toString())) {
            showMsg("请输入正确的行驶里程！");
        } else if (car_mileage.getText().toString().equals("0")) {
            showMsg("里程不能为0");
        } else {
            currentAddress = car_address.getText().toString();
            if (TextUtils.isEmpty(carType)) { // 车型信息
                if (carInfo == null) {
                    showMsg("请输入信息");
                    return;
                }
            } else {
                if (carInfo == null) {
                    carInfo = new MyCarInfo();
                    carInfo.setLicenseNumber(carNum);
                    carInfo.setModelId(modelId);
                    carInfo.setBuyDate(roadTime);
                }
            }
            System.out.println("service2===================" + service);
            try {
                // A typed or edited address is forward-geocoded in the current region's city, and
                // onGeocodeSearched continues to the next screen. An exception, such as a missing
                // region, aborts silently.
                if (TextUtils.isEmpty(tempAddress)
                        || !tempAddress.equals(currentAddress)) {// 查询地址
                    getLacationName(currentAddress, MyApplication.getInstance()
                            .getCurrentRegion().getRegionName());
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            // 如果地址没有修改，则不再重新查询
            Intent intent = new Intent(ServiceCarInfoActivity.this,
                    ServiceCategoryActivity.class);
            intent.putExtra("carInfo", carInfo);
            intent.putExtra("car_mileage", car_mileage.getText()
                    .toString());
            intent.putExtra("service", service);
            intent.putExtra("gps", mGps);
            intent.putExtra("ordersInfo", ordersInfo);
            intent.putExtra("storeDetailInfo", storeDetailInfo);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 carries a chosen car in the "carInfo" extra.
        if (resultCode == 2) {
            carInfo = (MyCarInfo) data.getExtras().get("carInfo");
            setView();
        }
    }

    /**
     * Forward-geocodes name within the current region, ignoring any exception. The result arrives
     * in onGeocodeSearched.
     */
    public void getLatlon(String name) {
        try {
            GeocodeQuery query = new GeocodeQuery(name, MyApplication
                    .getInstance().getCurrentRegion().getRegionName());
            geocoderSearch.getFromLocationNameAsyn(query);
        } catch (Exception e) {
        }
    }

    /*
     * GPS定位结果，逆地址编码
     */
    public void getAddress(AMapLocation mLocation) {
        // The reverse geocode searches within 200 metres in AMap coordinates. mGps is set right
        // away, before the address comes back.
        if (mLocation != null) {
            LatLonPoint latLonPoint = new LatLonPoint(mLocation.getLatitude(),
                    mLocation.getLongitude());
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
            mGps = mLocation.getLatitude() + "," + mLocation.getLongitude();
        }
    }

    // 正地址编码
    private void getLacationName(String address, String city) {
        // 第一个参数表示地址，第二个参数表示查询城市
        GeocodeQuery query = new GeocodeQuery(address, city);
        // The city is logged at error level before the async request. A null city would make Log.e
        // throw here.
        Log.e("city", city);
        geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Dismisses whichever loading dialog is showing, including the relocation one.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        // Only code 0 with a formatted address fills the field. tempAddress is updated with it so
        // an untouched address is not geocoded again.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress()
                        .getFormatAddress();
                tempAddress = addressName;
                car_address.setText(addressName);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // The first candidate is used. Its point and formatted address become mGps, and the same
        // extras as in selectService's direct path are sent.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                String addressName = "经纬度值:" + address.getLatLonPoint()
                        + "\n位置描述:" + address.getFormatAddress();
                mGps = address.getLatLonPoint() + "," + address.getFormatAddress();
                Intent intent = new Intent(ServiceCarInfoActivity.this,
                        ServiceCategoryActivity.class);
                intent.putExtra("carInfo", carInfo);
                intent.putExtra("car_mileage", car_mileage.getText().toString());
                intent.putExtra("service", service);
                intent.putExtra("gps", mGps);
                intent.putExtra("ordersInfo", ordersInfo);
                intent.putExtra("storeDetailInfo", storeDetailInfo);
                startActivity(intent);

            } else {
                // Every failing code, including 27 and 32, shows the same message with the code
                // appended.
                showMsg("对不起，您输入的地址无法定位，请重新输入 高德Code: " + rCode);
            }
        } else if (rCode == 27) {
            showMsg("对不起，您输入的地址无法定位，请重新输入 高德Code: " + rCode);
        } else if (rCode == 32) {
            showMsg("对不起，您输入的地址无法定位，请重新输入 高德Code: " + rCode);
        } else {
            showMsg("对不起，您输入的地址无法定位，请重新输入 高德Code: " + rCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.back_btn)
    public void back(View view) {
        finish();
    }

    /**
     * Short toast for all validation and error messages on this screen.
     */
    private void showMsg(String msg) {
        Toast.makeText(ServiceCarInfoActivity.this, msg, Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * Set only while a relocation is active. It is cleared by stopLocation.
     */
    private LocationManagerProxy aMapLocManager = null;

    /**
     * 初始化定位
     */
    private void startLocation() {
        // 获取 LocationManagerProxy 实例
        aMapLocManager = LocationManagerProxy.getInstance(ServiceCarInfoActivity.this);
        // Asks the "lbs" provider for updates with 5000 ms and 500 m thresholds. This activity is
        // the listener.
        aMapLocManager.requestLocationUpdates("lbs", 5000, 500, this);
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
        // Null-safe, so onDestroy can call it whether or not a relocation ran.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destroy();
        }
        aMapLocManager = null;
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

    /**
     * Handles one fix at a time. The first non-null fix stops updates, records "lat,lng" and
     * reverse-geocodes it. A null fix only closes the dialog.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            Log.e("Service -- 当前经纬度：", geoLat + "--------" + geoLng);
            mGps = geoLat + "," + geoLng;
            stopLocation();
            getAddress(location);

        } else {
            Log.e("===============", "定位失败");
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending location updates so the listener is no longer held after the activity
        // is destroyed.
        stopLocation();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The service extra is read again on every resume, from the intent the activity was
        // started with.
        service = getIntent().getStringExtra("service");
        super.onResume();
    }
}
