/*
 * Lets the user add a new car (no "car" extra) or edit an existing one, and submits it to the
 * car-info server. The car is picked in four levels, brand, series, style year and model, and each
 * pick loads the next level's list from the server. The road date comes from a wheel picker and
 * the licence plate is typed in. The picks are shared through carConfigArr, viewArr, dataList,
 * tempModel and currentViewPos. Every request is a signed form POST whose JSON "code" decides the
 * outcome: "0" means success, "90002" opens LoginActivity, and any other code shows the server
 * message.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belleren.baoyanghui.ui.widget.CarBrandSelectDialog;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.widget.time.JudgeDate;
import com.belleren.baoyanghui.ui.widget.time.ScreenInfo;
import com.belleren.baoyanghui.ui.widget.time.WheelMain;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are bound by xUtils annotations, so onCreate must call ViewUtils.inject before any
 * annotated field is used.
 */
@ContentView(R.layout.activity_mycar_edit)
public class MyCarEditActivity extends BaseActivity implements View.OnClickListener,
		MyListDialog.ListOnItemSelectListener {
	/**
	 * Saving requires the plate to match the pattern, a non-empty customer id, and the checks made
	 * inside addCarInfo or modifyOwnCar.
	 */
	@OnClick(R.id.btn_save)
	private void save(View v) {
		car_num = car_number.getText().toString();
		// Matches exactly one CJK ideograph followed by six ASCII letters or digits. For example,
		// an ideograph plus "A12345" passes, while an ideograph plus "A1234" (five characters) or
		// a plate with a lowercase-only prefix fails.
		if (Pattern.matches("^[\u4E00-\u9FA5][a-zA-Z0-9]{6}$", car_num)) {
			// The licence check is asynchronous, so the add or modify request below is sent
			// without waiting for its result.
			checkLicenseNumber();
			// Setting this before either request is what later makes back navigation and a
			// successful modify report EDIT_CAR_REQUST to the caller.
			isEdit = true;
			// With no customer id, only the licence check runs. Its "not existing" branch may then
			// hand the car to ServiceCarInfoActivity instead.
			if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
				if(myCarInfo == null){
					addCarInfo();
				}else
					modifyOwnCar();
			}
		} else
			showMsg("请输入正确的车牌号");
	}

	@OnClick(R.id.top_btn_layout)
	private void back(View v) {
		// The result code is returned only if something was saved or set as default in this
		// session; otherwise the caller gets the default result.
		if (isEdit) {
			setResult(MyCarInfoActivity.EDIT_CAR_REQUST);
		}
		finish();
	}

	/**
	 * The four picker labels in level order, 0 brand, 1 series, 2 style year and 3 model. They are
	 * indexed in step with carConfigArr.
	 */
	View[] viewArr;
	@ViewInject(R.id.mycar_brand_layout)
	private RelativeLayout brand_layout;
	@ViewInject(R.id.mycar_series_layout)
	private RelativeLayout series_layout;
	@ViewInject(R.id.mycar_style_layout)
	private RelativeLayout style_layout;
	@ViewInject(R.id.mycar_type_layout)
	private RelativeLayout type_layout;
	@ViewInject(R.id.mycar_raodtime_layout)
	private RelativeLayout raodtime_layout;
	@ViewInject(R.id.mycar_number_layout)
	private RelativeLayout number_layout;

	@ViewInject(R.id.tv_mycar_brand)
	private TextView mBrand;
	@ViewInject(R.id.mycar_series_name)
	private TextView series_name;
	@ViewInject(R.id.mycar_style_name)
	private TextView style_name;
	@ViewInject(R.id.mycar_type_name)
	private TextView type_name;
	@ViewInject(R.id.mycar_raod_time)
	private TextView raod_time;
	@ViewInject(R.id.mycar_number)
	private EditText car_number;
	@ViewInject(R.id.top_edit_btn)
	private TextView edit_btn;
	@ViewInject(R.id.set_default_car)
	private Button set_default_car;

	/**
	 * The chosen value for each level. Slot 1 holds "capitalType=series" so that getCarData can
	 * split it on "=". When editing, slot 3 starts as the model rather than the sales name.
	 */
	String[] carConfigArr;
	MyListDialog listDialog;

	private LoadingDialog myDialog;

	/**
	 * Null means add mode. This decides the title, whether the default-car button shows, and
	 * whether save adds or modifies.
	 */
	MyCarInfo myCarInfo;
	/**
	 * Plate text captured by save and sent by checkLicenseNumber.
	 */
	String car_num;
	String modleId;
	/**
	 * Passed through unchanged to ServiceCarInfoActivity when the plate is new.
	 */
	String service;
	/**
	 * True once a save was started or the default car was set. It is read by back, onKeyDown and
	 * the modify callback.
	 */
	boolean isEdit = false;
	private CarBrandSelectDialog brandSelectDialog;
	/**
	 * Brand entries as "name,letter" for CarBrandSelectDialog. They are rebuilt on every
	 * successful list response.
	 */
	private List<String> brandList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing extra leaves myCarInfo null, which puts the screen into add mode.
		myCarInfo = (MyCarInfo) getIntent().getSerializableExtra("car");
		service = getIntent().getStringExtra("service");
		// A non-empty value stops checkLicenseNumber from forwarding a new plate to
		// ServiceCarInfoActivity.
		myCar = getIntent().getStringExtra("myCar");
		System.out.println("myCar===================" + myCar);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		findViewById(R.id.search_btn_img).setVisibility(View.GONE);
		// A fresh array means every level starts empty in add mode, and getCarData then refuses to
		// load a level until the one before it is picked.
		carConfigArr = new String[4];
		if (myCarInfo == null)
			((TextView) findViewById(R.id.title1_txt)).setText("添加车型");
		else {
			((TextView) findViewById(R.id.title1_txt)).setText("编辑车型");
			((TextView) findViewById(R.id.tv_mycar_brand)).setText(myCarInfo
					.getBrand());
			// The label shows model and series separated by a space, while slot 1 stores them
			// joined by "=" so they can be split back into capital_type and series.
			series_name.setText(myCarInfo.getModel() + " "
					+ myCarInfo.getSeries());
			style_name.setText(myCarInfo.getStyleYear());
			type_name.setText(myCarInfo.getSalesName());
			raod_time.setText(myCarInfo.getBuyDate());
			car_number.setText(myCarInfo.getLicenseNumber());
			carConfigArr[0] = myCarInfo.getBrand();
			carConfigArr[1] = myCarInfo.getModel() + "=" + myCarInfo.getSeries();
			carConfigArr[2] = myCarInfo.getStyleYear();
			// Slot 3 is only checked when leaving level 3, so seeding it here just keeps the edit
			// state non-empty.
			carConfigArr[3] = myCarInfo.getModel();
			liyangId = myCarInfo.getLiyangId();
		}
		edit_btn.setVisibility(View.VISIBLE);
		brand_layout.setOnClickListener(this);
		series_layout.setOnClickListener(this);
		style_layout.setOnClickListener(this);
		type_layout.setOnClickListener(this);
		raodtime_layout.setOnClickListener(this);
		set_default_car.setOnClickListener(this);
		// The default-car button is hidden when adding, because setDefaultCar needs an existing
		// car id. It is disabled when the car is already the default.
		if (myCarInfo == null) {
			set_default_car.setVisibility(View.GONE);
		} else if (myCarInfo.getIsDefault() == 1) {
			set_default_car.setEnabled(false);
			set_default_car.setBackgroundResource(R.drawable.common_btn_noclick_selector);
			set_default_car.setText("当前默认车型");
		}

		// Moves the cursor to the end of any prefilled plate.
		Spannable spanText = car_number.getText();
		Selection.setSelection(spanText, car_number.getText().length());

		// One list dialog is reused for the series, style-year and model levels. Brands use
		// CarBrandSelectDialog instead.
		listDialog = new MyListDialog(this, 0);

		viewArr = new View[4];
		viewArr[0] = mBrand;
		viewArr[1] = series_name;
		viewArr[2] = style_name;
		viewArr[3] = type_name;
		
		// Removes spaces from each inserted piece of text, so a typed or pasted space never
		// reaches the plate pattern check.
		car_number.setFilters(new InputFilter[] { new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				return source.toString().replaceAll(" ", "");
			}
		} });
	}

	@Override
	public void onClick(View v) {
		// No network check blocks every row, including the date picker and the default-car button.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showMsg("当前网络异常，请检查网络设置！");
			return;
		}
		switch (v.getId()) {
		case R.id.mycar_brand_layout:
			currentViewPos = 0;
			// The row stays disabled until getCarData either rejects the request or gets a success
			// response, which stops repeated taps from firing duplicate requests.
			v.setEnabled(false);
			getCarData("品牌", 0, "get_own_car_brands", "brand", v);
			break;
		case R.id.mycar_series_layout:
			currentViewPos = 1;
			v.setEnabled(false);
			getCarData("车系", 1, "get_own_car_series", "series", v);
			break;
		case R.id.mycar_style_layout:
			currentViewPos = 2;
			v.setEnabled(false);
			getCarData("年款", 2, "get_own_car_style_years", "styleYear", v);
			break;
		case R.id.mycar_type_layout:
			currentViewPos = 3;
			v.setEnabled(false);
			getCarData("车型", 3, "get_own_car_models", "salesName", v);
			break;
		case R.id.mycar_raodtime_layout:
			showTimeDialog();
			break;
		case R.id.set_default_car:
			setDefaultCar(myCarInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the given car as the customer's default. On code "0" it also stores the car in
	 * MyApplication and locks the button in its "current default" state.
	 */
	private void setDefaultCar(final MyCarInfo defaultCar) {
		String carId = defaultCar.getCarId();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operate", "PUT"));
		params.add(new BasicNameValuePair("request_content", "set_default"));
		params.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		params.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		params.add(new BasicNameValuePair("car_id", carId));
		RequestParams rp = new RequestParams();
		rp.addBodyParameter(params);
		// The car id is passed to the signature helper as well, matching the id appended to the
		// URL.
		rp.addBodyParameter("sign", StringUtil.getSignString(params, carId));

		HttpUtils httpUtil = new HttpUtils();
		// The car id is appended to the base URL as a path segment, as in modifyOwnCar.
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl
				+ "/" + carId, rp, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("----------------set default car", arg0.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					String code = jsonObject.getString("code");
					jsonObject.getString("message");

					// A successful default change counts as an edit, so the caller is told to
					// refresh when this screen closes.
					if (code.equals("0")) {
						isEdit = true;
						showMsg("设置成功");
						MyApplication.getInstance().setmDefaultCar(defaultCar);
						set_default_car.setEnabled(false);
						set_default_car.setBackgroundResource(R.drawable.common_btn_noclick_selector);
						set_default_car.setText("当前默认车型");
					} else if (code.equals("90002")) {
						startActivity(new Intent(MyCarEditActivity.this,
								LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the shared list dialog filled from dataList, with this activity as the listener, so a
	 * pick arrives in onItemClick. The t argument is not read.
	 */
	public void showSelectionDialog(String title, int t) {
		listDialog.setConfig(title, dataList, 0.9, 0.9);
		listDialog.setItemListener(this);

		listDialog.show();
	}

	WheelMain wheelMain;

	/**
	 * Opens a date wheel that starts at today and writes the confirmed date into the road-time
	 * label.
	 */
	private void showTimeDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		Calendar calendar = Calendar.getInstance();
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.screenheight = screenInfo.getHeight();

		// Calendar.MONTH is zero-based, hence the +1. The string has no zero padding, for example
		// year 7 5 becomes "year-7-5".
		String time = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DATE);
		// Parsing with yyyy-MM-dd sets the time of day to midnight, so hour and min below are 0.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// month stays zero-based here, as it comes straight from Calendar.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		// With hasTime false, the three-argument date-only picker is initialised.
		if (hasTime) {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else
			wheelMain.initDateTimePicker(year, month, day);
		View convertView = inflater.inflate(R.layout.time_dialog, null);
		new AlertDialog.Builder(this)
				.setCustomTitle(convertView)
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						raod_time.setText(wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Sends the changed liyang id, road date and plate for the existing car. Both the URL and the
	 * signature use myCarInfo's car id.
	 */
	private void modifyOwnCar() {
		if (TextUtils.isEmpty(car_number.getText().toString())) {
			showMsg("请输入正确的车牌号");
			return;
		}
		// liyangId comes from the car being edited, or from a level-3 pick, so it is empty only if
		// neither supplied one.
		if (TextUtils.isEmpty(liyangId)) {
			showMsg("参数不全");
			return;
		}
		if (TextUtils.isEmpty(raod_time.getText().toString())) {
			showMsg("请选择新车上路时间");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operate", "PUT"));
		params.add(new BasicNameValuePair("request_content", "modify_own_car"));
		params.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		params.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		params.add(new BasicNameValuePair("liyang_id", liyangId));
		// myCarInfo is non-null here, because save calls this method only in edit mode.
		params.add(new BasicNameValuePair("car_id", myCarInfo.getCarId()));
		params.add(new BasicNameValuePair("new_car_date", raod_time.getText()
				.toString()));
		params.add(new BasicNameValuePair("license_number", car_number.getText()
				.toString()));

		RequestParams rp = new RequestParams();
		rp.addBodyParameter(params);
		rp.addBodyParameter("sign",
				StringUtil.getSignString(params, myCarInfo.getCarId()));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl
				+ "/" + myCarInfo.getCarId(), rp, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("erro", arg1);

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("----------------edit car", arg0.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					String code = jsonObject.getString("code");
					// isEdit is already true from save, so a successful modify always returns
					// EDIT_CAR_REQUST before the screen closes.
					if (code.equals("0")) {
						showMsg("修改成功");
						if (isEdit)
							setResult(MyCarInfoActivity.EDIT_CAR_REQUST);
						finish();
					} else if (code.equals("90002")) {
						startActivity(new Intent(MyCarEditActivity.this,
								LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Creates a new car for the logged-in customer. Unlike modify, the screen stays open and is
	 * reset so another car can be entered.
	 */
	private void addCarInfo() {
		if (TextUtils.isEmpty(car_number.getText().toString())) {
			showMsg("请输入正确的车牌号");
			return;
		}
		if (TextUtils.isEmpty(liyangId)) {
			showMsg("参数不全");
			return;
		}
		if (TextUtils.isEmpty(raod_time.getText().toString())) {
			showMsg("请选择新车上路时间");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operate", "POST"));
		params.add(new BasicNameValuePair("request_content", "add_car_info"));
		params.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		params.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		params.add(new BasicNameValuePair("liyang_id", liyangId));
		params.add(new BasicNameValuePair("new_car_date", raod_time.getText()
				.toString()));
		params.add(new BasicNameValuePair("license_number", car_number.getText()
				.toString()));

		RequestParams rp = new RequestParams();
		rp.addBodyParameter(params);
		// There is no car id yet, so an empty string is passed to the signature helper in its
		// place.
		rp.addBodyParameter("sign", StringUtil.getSignString(params, ""));

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl,
				rp, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("erro", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.d("----------------edit car", arg0.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								showMsg("添加成功");
								// Clears all four level labels and their chosen values, relying on
								// viewArr and carConfigArr having the same length.
								for (int i = 0; i < viewArr.length; i++) {
									((TextView) viewArr[i]).setText("");
									carConfigArr[i] = "";
								}
								raod_time.setText("");
								car_number.setText("");
							} else if (code.equals("90002")) {
								startActivity(new Intent(MyCarEditActivity.this,
										LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The level whose list was last requested. onItemClick and the response parser both branch on
	 * it, so it must be set before getCarData is called.
	 */
	int currentViewPos = 0;
	/**
	 * The rows of the current list dialog. Each is a map with "itemName", plus "itemId" at level
	 * 3. A row's position is the index handed back by the dialogs.
	 */
	List<Object> dataList = new ArrayList<Object>();

	/**
	 * Loads the options for level t using the picks of the levels above it. Whether a list dialog
	 * or the brand dialog opens depends on t, while the row format depends on currentViewPos. v is
	 * the row to re-enable and is null for chained loads.
	 */
	public void getCarData(String title, final int t, String request_content,
			final String returnField, final View v) {
		// The list is cleared before the request, so stale rows from another level cannot be
		// picked while the new list loads.
		dataList.clear();
		// model details are indexed like dataList, so they are reset with it
		tempModel.clear();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operate", "GET"));
		params.add(new BasicNameValuePair("request_content", request_content));
		// Each level sends every earlier pick. Level 0 needs none, level 1 sends brand, and levels
		// 2 and 3 also send series and capital_type, which come from splitting slot 1.
		switch (t) {
		case 0:
			break;
		case 1:
			if (TextUtils.isEmpty(carConfigArr[0])) {
				showMsg("请选择品牌");
				if (v != null)
					v.setEnabled(true);
				return;
			}
			params.add(new BasicNameValuePair("brand", carConfigArr[0]));
			break;
		case 2:
			// Returning early re-enables the tapped row so it can be tried again once the earlier
			// level is chosen.
			if (TextUtils.isEmpty(carConfigArr[1])) {
				showMsg("请选择车系");
				if (v != null)
					v.setEnabled(true);
				return;
			}
			params.add(new BasicNameValuePair("brand", carConfigArr[0]));
			// For slot "A=B", series is "B" and capital_type is "A". A value without "=" throws
			// here, the exception is caught, and the request goes out without those two fields.
			try {
				params.add(new BasicNameValuePair("series", carConfigArr[1]
						.split("=")[1]));
				params.add(new BasicNameValuePair("capital_type", carConfigArr[1]
						.split("=")[0]));

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			if (TextUtils.isEmpty(carConfigArr[2])) {
				showMsg("请选择车款");
				if (v != null)
					v.setEnabled(true);
				return;
			}
			params.add(new BasicNameValuePair("brand", carConfigArr[0]));
			params.add(new BasicNameValuePair("style_year", carConfigArr[2]));
			try {
				params.add(new BasicNameValuePair("series", carConfigArr[1]
						.split("=")[1]));
				params.add(new BasicNameValuePair("capital_type", carConfigArr[1]
						.split("=")[0]));

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		RequestParams rp = new RequestParams();
		rp.addBodyParameter(params);
		rp.addBodyParameter("sign", StringUtil.getSignString(params, ""));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.OwnCarModelsServerUrl,
				rp, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("-========get brand", responseInfo.result);
						// The row is re-enabled as soon as any response arrives, before the code
						// is checked.
						if (v != null)
							v.setEnabled(true);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								JSONArray jsonArray = jsonObject
										.getJSONObject("resultData")
										.getJSONArray("items");
								// brandList is rebuilt for every level but is only shown when t is
								// 0.
								brandList.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();

									// The model level keeps liyangId as itemId and the sales name
									// as itemName. tempModel gets a matching entry at the same
									// index for use in onItemClick.
									if (currentViewPos == 3) {

										// 车型
										map.put(
												"itemId",
												((JSONObject) jsonArray.get(i))
														.getString("liyangId"));
										map
												.put("itemName",
														((JSONObject) jsonArray
																.get(i))
																.getString(returnField));

										Map<String, String> modelMap = new HashMap<String, String>();
										modelMap.put("model",
												((JSONObject) jsonArray.get(i))
														.getString("model"));
										modelMap.put("saleName",
												((JSONObject) jsonArray.get(i))
														.getString(returnField));
										modelMap.put("modleId",
												((JSONObject) jsonArray.get(i))
														.getString("modelId"));
										tempModel.add(modelMap);

									} else if (currentViewPos == 1) {
										// Series rows store "capitalType=series". If either field
										// is missing, the exception is swallowed and the map stays
										// empty.
										try {
											map
													.put("itemName",
															((JSONObject) jsonArray
																	.get(i))
																	.getString("capitalType")
																	+ "="
																	+ ((JSONObject) jsonArray
																			.get(i))
																			.getString(returnField));
										} catch (Exception e) {
										}

									} else {
										// Brand and style-year rows use the returned field
										// directly as itemName.
										try {
											map
													.put("itemName",
															((JSONObject) jsonArray
																	.get(i))
																	.getString(returnField));
										} catch (Exception e) {
										}

										// 品牌添加字母
										if (currentViewPos == 0) {
											// Brands without a "letter" field are grouped under
											// "#".
											String letter;
											try {
												letter = ((JSONObject) jsonArray
														.get(i))
														.getString("letter");
											} catch (Exception e) {
												letter = "#";
											}
											brandList
													.add(((JSONObject) jsonArray
															.get(i))
															.getString(returnField)
															+ ","
															+ letter);
										}

									}

									// Items that produced no name are skipped, which would shift
									// dataList positions relative to the JSON items.
									if (!map.isEmpty())
										dataList.add(map);
								}
								// Brands use the letter-grouped dialog, whose position is assumed
								// to index dataList the same way as brandList. Every other level
								// uses the shared list dialog.
								if (t == 0) {
									brandSelectDialog = new CarBrandSelectDialog(
											MyCarEditActivity.this, brandList);
									brandSelectDialog
											.setItemListener(new com.belleren.baoyanghui.ui.widget.CarBrandSelectDialog.ListOnItemSelectListener() {

												@Override
												public void onItemClick(int pos) {
													// currentViewPos is still 0 here, so this writes the
													// brand slot and label.
													carConfigArr[currentViewPos] = (String) ((Map<Object, Object>) dataList
															.get(pos))
															.get("itemName");

													((TextView) viewArr[currentViewPos])
															.setText(carConfigArr[currentViewPos]);
													// This clears levels 1 to 3 because it runs before
													// currentViewPos moves on. For example, picking a
													// new brand wipes the old series, style year and
													// model.
													clearOtherView(currentViewPos);
													// Advancing to level 1 before the call makes the
													// series response parse as "capitalType=series".
													currentViewPos = 1;
													getCarData("车系", 1,
															"get_own_car_series",
															"series", null);
												}
											});
									brandSelectDialog.show();
								} else
									showSelectionDialog(title, t);

							} else if (code.equals("90002")) {
								startActivity(new Intent(
										MyCarEditActivity.this,
										LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							Log.d("--------", e.toString());
							if (v != null)
								v.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("erro", msg);
					}
				});
	}

	@Override
	public void onItemClick(int pos) {
		// Handles picks from the shared list dialog. Each level stores its value, moves
		// currentViewPos to the next level and loads that level's list straight away.
		switch (currentViewPos) {
		case 0:
			carConfigArr[currentViewPos] = (String) ((Map<Object, Object>) dataList
					.get(pos)).get("itemName");
			((TextView) viewArr[currentViewPos])
					.setText(carConfigArr[currentViewPos]);
			// After this line clearOtherView(1) at the end clears levels 2 and 3. The series slot
			// keeps its previous value until a new series is picked.
			currentViewPos = 1;
			getCarData("车系", 1, "get_own_car_series", "series", null);

			break;
		case 1:
			// The stored value keeps the "=" for later splitting, while the label shows it with a
			// space instead.
			carConfigArr[currentViewPos] = (String) ((Map<Object, Object>) dataList
					.get(pos)).get("itemName");
			((TextView) viewArr[currentViewPos])
					.setText(((String) ((Map<Object, Object>) dataList.get(pos))
							.get("itemName")).replace("=", " "));
			currentViewPos = 2;
			getCarData("车款", 2, "get_own_car_style_years", "styleYear", null);
			break;
		case 2:
			carConfigArr[currentViewPos] = (String) ((Map<Object, Object>) dataList
					.get(pos)).get("itemName");
			((TextView) viewArr[currentViewPos])
					.setText(carConfigArr[currentViewPos]);
			currentViewPos = 3;
			getCarData("车型", 3, "get_own_car_models", "salesName", null);
			break;
		case 3:
			// At level 3 no further list is loaded, and the chosen liyangId becomes the value that
			// add and modify send.
			liyangId = (String) ((Map<Object, Object>) dataList.get(pos))
					.get("itemId");
			carConfigArr[currentViewPos] = (String) ((Map<Object, Object>) dataList
					.get(pos)).get("itemName");

			((TextView) viewArr[currentViewPos])
					.setText(carConfigArr[currentViewPos]);

			// tempModel shares dataList's index because both are filled in the same loop and
			// cleared together in getCarData.
			saleName = tempModel.get(pos).get("saleName");
			model = tempModel.get(pos).get("model");
			modleId = tempModel.get(pos).get("modleId");
			break;

		default:
			break;
		}
		// After levels 0 to 2 currentViewPos already points at the next level, so only the levels
		// below that one are cleared. At level 3 nothing is cleared.
		clearOtherView(currentViewPos);
	}

	/**
	 * Blanks the label and stored value of every level after currentViewPos. The comparison uses
	 * the field, not pos, and both callers pass the field's value.
	 */
	public void clearOtherView(int pos) {
		for (int i = 0; i < viewArr.length; i++) {
			if (i > currentViewPos) {
				((TextView) viewArr[i]).setText("");
				carConfigArr[i] = "";
			}
		}
	}

	/**
	 * Asks the server whether car_num is already registered. A new plate with no "myCar" extra
	 * builds a MyCarInfo from the screen and hands it to ServiceCarInfoActivity. A known plate
	 * asks the user to log in or to change the plate.
	 */
	public void checkLicenseNumber() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operate", "GET"));
		params.add(new BasicNameValuePair("request_content",
				"check_license_number"));
		// car_num must already be set, which save does before calling this.
		params.add(new BasicNameValuePair("license_number", car_num));

		RequestParams rp = new RequestParams();
		rp.addBodyParameter(params);
		rp.addBodyParameter("sign", StringUtil.getSignString(params, ""));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl, rp,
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
						Log.d("-----------------------check_license_number",
								responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							if (code.equals("0")) {
								// "isExisting" is "0" for a new plate and "1" for a registered
								// one. Any other value does nothing.
								String isExist = jsonObject.getJSONObject(
										"resultData").getString("isExisting");
								// 0 不存在 ，1 存在
								if (isExist.equals("0")) {
									// 先查看myCar是否为空
									if (TextUtils.isEmpty(myCar)) {
										// The car is built from the visible labels, so the series
										// is the space-joined label text rather than the "=" form.
										Intent intent = new Intent(
												MyCarEditActivity.this,
												ServiceCarInfoActivity.class);
										MyCarInfo carInfo = new MyCarInfo();
										carInfo.setBrand(mBrand.getText()
												.toString());
										carInfo.setBuyDate(raod_time.getText()
												.toString());
										carInfo.setLicenseNumber(car_num);
										carInfo.setStyleYear(style_name
												.getText().toString());
										carInfo.setSeries(series_name.getText()
												.toString());

										// saleName, model and modleId are set only by a level-3
										// pick. Otherwise they keep their initial values, which
										// are empty strings, or null for modleId.
										carInfo.setSalesName(saleName);
										carInfo.setModel(model);

										carInfo.setModelId(modleId);
										carInfo.setLiyangId(liyangId);
										intent.putExtra("carInfo", carInfo);
										intent.putExtra("service", service);
										// The store details received by this screen are passed
										// straight through.
										intent.putExtra("storeDetailInfo",
												getIntent().getSerializableExtra("storeDetailInfo"));

										startActivity(intent);
										finish();
									}

								} else if (isExist.equals("1")) {
									// A registered plate without a customer id leads to the login
									// screen. With a customer id, only a message is shown.
									if (TextUtils.isEmpty(MyApplication
											.getInstance().getCustomId())) {
										showMsg("车牌号已存在，请登录");
										Intent intent = new Intent(
												MyCarEditActivity.this,
												LoginActivity.class);
										startActivity(intent);
									} else
										showMsg("车牌号存在，请跟换车牌号");
								}
							} else if (code.equals("90002")) {
								startActivity(new Intent(
										MyCarEditActivity.this,
										LoginActivity.class));
							} else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("erro", msg);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the top-bar button: it reports EDIT_CAR_REQUST if anything was saved,
		// then finishes. The key is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEdit)
				setResult(MyCarInfoActivity.EDIT_CAR_REQUST);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Used only to parse the date string that showTimeDialog builds.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private boolean hasTime = false;
	String liyangId = "";
	String saleName = "", model = "";
	/**
	 * Model, sales name and model id for each level-3 row, kept in step with dataList.
	 */
	List<Map<String, String>> tempModel = new ArrayList<Map<String, String>>();
	/**
	 * Taken from the intent. When non-empty it blocks the hand-off to ServiceCarInfoActivity in
	 * checkLicenseNumber.
	 */
	private String myCar;

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
