/*
 * Lets the user set reminder dates for the add-on items of the default car. getData fetches the
 * items with a signed POST, parses them into carAddOnPush, and shows them through the inner
 * ListAdapter. Tapping a row calls ModifiedData, which opens a dialog with a date wheel as its
 * title and three reminder-lead options as its body. The option rows report to onClick, which
 * stores the choice in remindType. The confirm button passes the row's remind item, remindType and
 * the wheel's time to setCarAddPush. A successful save calls getData again, so the list shows the
 * server's new values.
 */
package com.belleren.baoyanghui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.belleren.baoyanghui.entity.CarAddonPushInfo;
import com.belleren.baoyanghui.ui.widget.time.JudgeDate;
import com.belleren.baoyanghui.ui.widget.time.ScreenInfo;
import com.belleren.baoyanghui.ui.widget.time.WheelMain;
import com.belleren.baoyanghui.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_data_set)
public class DataSetActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.list)
	private ListView list;
	private ListAdapter listAdapter;
	@ViewInject(R.id.title1_txt)
	private TextView title;// 标题
	@ViewInject(R.id.search_btn_img)
	private ImageView search;
	/**
	 * Replaced on every successful getData; the dialog's confirm button indexes into it with the
	 * tapped row's position.
	 */
	private List<CarAddonPushInfo> carAddOnPush;

	@OnClick(R.id.back_img)
	private void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		getData();

	}

	private void initView() {
		title.setText("提醒日期设置");
		search.setVisibility(View.INVISIBLE);// 隐藏搜索
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is passed on and read again only when the dialog's confirm button
				// is pressed.
				ModifiedData(position);
			}
		});
	}

	private void getData() {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content",
				"get_car_addon_push"));
		// Needs a default car on MyApplication; the car id is sent with both the read and the
		// write request.
		valuePairs.add(new BasicNameValuePair("car_id", MyApplication
				.getInstance().getmDefaultCar().getCarId()));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication
				.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication
				.getInstance().getUsercode()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The signature covers the three pairs above and is added after them.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CarAddonPushUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("----------getRemind", response.result);
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							// Only code "0" refreshes the list; other codes and any parse
							// exception leave the current list as it is, with no message.
							if (code.equals("0")) {
								JSONObject resultData = jsonObject
										.getJSONObject("resultData");
								carAddOnPush = CarAddonPushInfo
										.jsonToCarAdd(resultData);
								// The adapter is built once and reused, but it is attached and
								// notified again with the new list on every successful load.
								if (listAdapter == null) {
									listAdapter = new ListAdapter(
											DataSetActivity.this);
								}
								listAdapter.setDataList(carAddOnPush);
								list.setAdapter(listAdapter);
								listAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Used only to parse today's date string in ModifiedData.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Selects the five-argument picker set-up (with hour and minute) over the date-only one; it is
	 * false here, so the date-only branch runs.
	 */
	private boolean hasTime = false;

	WheelMain wheelMain;

	/**
	 * Reassigned from the freshly inflated remind_way view each time a dialog opens, so onClick
	 * always updates the icons of the current dialog.
	 */
	RelativeLayout oneWeek, threeWeek, oneMonth;
	ImageView ok1, ok2, ok3;

	private void ModifiedData(final int position) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		Calendar calendar = Calendar.getInstance();
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, 1);
		wheelMain.screenheight = screenInfo.getHeight();
		// Month is 0-based in Calendar, hence the +1; for month index 2, day 5 the string becomes
		// "<year>-3-5", without zero padding.
		String time = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DATE);
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				// Parsing a date-only string moves the calendar to midnight of today, so hour and
				// min below become 0.
				calendar.setTime(df.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);// 0~11
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		if (hasTime) {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}

		inflater.inflate(R.layout.time_dialog, null);
		View remindWay = inflater.inflate(R.layout.remind_way, null);

		oneWeek = (RelativeLayout) remindWay.findViewById(R.id.one_week);
		threeWeek = (RelativeLayout) remindWay.findViewById(R.id.three_week);
		oneMonth = (RelativeLayout) remindWay.findViewById(R.id.one_month);

		ok1 = (ImageView) remindWay.findViewById(R.id.ok_icon1);
		ok2 = (ImageView) remindWay.findViewById(R.id.ok_icon2);
		ok3 = (ImageView) remindWay.findViewById(R.id.ok_icon3);

		oneWeek.setOnClickListener(this);
		threeWeek.setOnClickListener(this);
		oneMonth.setOnClickListener(this);

		// The picker view is used as the dialog's custom title and the reminder options as its
		// content.
		new AlertDialog.Builder(this).setCustomTitle(timepickerview)
				.setView(remindWay)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// remindType is a field, so it carries the choice from any earlier dialog,
						// or 0 if no option row has been tapped yet.
						setCarAddPush(
								carAddOnPush.get(position).getRemindItem(), remindType+"",
								wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
	/**
	 * 1, 2 or 3 for one week, three weeks or one month ahead, set by onClick; sent as remind_type.
	 */
	int remindType;
	private void setCarAddPush(final String remind_item,final String remind_type, String limit_date) {

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "POST"));
		valuePairs.add(new BasicNameValuePair("request_content", "set_car_addon_push"));
		valuePairs.add(new BasicNameValuePair("car_id", MyApplication.getInstance().getmDefaultCar().getCarId()));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		// The item is only sent when a date is given. It is built by string concatenation with
		// unquoted values, e.g. item "5", type "2" gives
		// "[{remind_item:5,remind_type:2,limit_date:<time>}]".
		if (!TextUtils.isEmpty(limit_date)) {
			valuePairs.add(new BasicNameValuePair("json_array_data", "["
					+ "{remind_item:" + remind_item + ",remind_type:"
					+ remind_type + ",limit_date:" + limit_date
					+ "}]"));
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// Computed after the optional json_array_data pair is added, so the signature covers it
		// when present.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.CarAddonPushUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showMsg("网络断开,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("----------setRemind", response.result);
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							String code = jsonObject.getString("code");
							jsonObject.getString("message");
							// Reloads the list from the server, so the rows show the stored
							// values, not the values picked in the dialog.
							if (code.equals("0")) {
								showMsg("设置成功");
								getData();
							} 
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The three rows act as one single choice: each tap shows only its own check icon and
		// overwrites remindType.
		switch (v.getId()) {
		case R.id.one_week:
			ok1.setVisibility(View.VISIBLE);
			ok2.setVisibility(View.INVISIBLE);
			ok3.setVisibility(View.INVISIBLE);
			remindType=1;
			break;
		case R.id.three_week:
			ok1.setVisibility(View.INVISIBLE);
			ok2.setVisibility(View.VISIBLE);
			ok3.setVisibility(View.INVISIBLE);
			remindType=2;
			break;
		case R.id.one_month:
			ok1.setVisibility(View.INVISIBLE);
			ok2.setVisibility(View.INVISIBLE);
			ok3.setVisibility(View.VISIBLE);
			remindType=3;
			break;
		}

	}

	/**
	 * Renders each CarAddonPushInfo as item name, limit date and a reminder-lead label. carList
	 * must be set through setDataList before the adapter is attached.
	 */
	class ListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<CarAddonPushInfo> carList;

		public ListAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		public void setDataList(List<CarAddonPushInfo> carList) {
			this.carList = carList;
		}

		@Override
		public int getCount() {
			// Throws if setDataList was never called; getData always sets the list before
			// attaching the adapter.
			return carList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// Rows are recycled: a new row inflates car_add_on_push and stores its three TextViews
			// in a ViewHold tag, and a reused row reads them back.
			if (convertView == null) {
				viewHold = new ViewHold();
				convertView = inflater.inflate(R.layout.car_add_on_push, null);
				viewHold.remindName = (TextView) convertView
						.findViewById(R.id.item_name);
				viewHold.data = (TextView) convertView.findViewById(R.id.data);
				viewHold.remindData = (TextView) convertView
						.findViewById(R.id.remind_data);
				convertView.setTag(viewHold);
			}else{
				viewHold=(ViewHold) convertView.getTag();
			}

			viewHold.remindName.setText(carList.get(position).getItemName());
			viewHold.data.setText(carList.get(position).getLimitDate());
			// An empty remind type clears this text field.
			if (!TextUtils.isEmpty(carList.get(position).getRemindType())) {
				// Any non-empty value other than "1" or "2" shows the one-month label.
				if (carList.get(position).getRemindType().equals("1")) {
					viewHold.remindData.setText("提前一周提醒");
				} else if (carList.get(position).getRemindType().equals("2")) {
					viewHold.remindData.setText("提前三周提醒");
				} else {
					viewHold.remindData.setText("提前一个月提醒");
				}
			} else {
				// Needed because a recycled row would otherwise keep the previous row's label.
				viewHold.remindData.setText("");
			}
			return convertView;
		}

		class ViewHold {
			TextView remindName;
			TextView data;
			TextView remindData;
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
