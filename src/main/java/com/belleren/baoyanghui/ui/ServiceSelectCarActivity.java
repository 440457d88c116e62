/*
 * Lets the user pick one of their cars. Each time the page resumes it sends a signed get_own_car
 * request; on success it replaces dataList with the parsed cars and refreshes the list. The car
 * passed in as the carInfo extra, if any, gets a marker icon in its row. Tapping a row returns
 * that car to the caller under the same key with result code 2 and closes the page. The edit
 * button opens MyCarInfoActivity, and the reload in onResume fetches the list again when the user
 * comes back.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**服务选择我的爱车页面
 *
 * 
 * 
 */
@ContentView(R.layout.activity_service_selectcar)
public class ServiceSelectCarActivity extends BaseActivity {

	@ViewInject(R.id.car_listView)
	private ListView car_listView;
	private LoadingDialog myDialog;
	/**
	 * Starts empty, so getCount is 0 before any reply. Each successful reply replaces the list
	 * object, and the adapter always reads it through this field.
	 */
	private List<MyCarInfo> dataList = new ArrayList<MyCarInfo>();
	private LayoutInflater inflater;

	/**
	 * Compared by car id to mark a row; may be null, in which case no row is marked.
	 */
	MyCarInfo carInfo;

	@OnClick(R.id.top_edit_btn)
	private void edit(View v) {
		Intent intent = new Intent(this, MyCarInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refetches the list on every return to this page,
		// including back from the edit screen.
		initData();
	}

	private void initView() {
		findViewById(R.id.search_btn_img).setVisibility(View.GONE);
		findViewById(R.id.top_edit_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_edit_btn)).setText("编辑");
		((TextView) findViewById(R.id.title1_txt)).setText("车辆选择");
		inflater = LayoutInflater.from(this);
		// getExtras() must be non-null, so the caller has to pass at least one extra, but the
		// carInfo value itself may be absent.
		carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
	}

	private void initData() {

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_own_car"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl, params,
		        new RequestCallBack<String>() {
			        // This local dialog shadows the activity field of the same name; it is shown
			        // in onStart and dismissed in each outcome.
			        LoadingDialog myDialog;

			        @Override
			        public void onStart() {
				        super.onStart();
				        myDialog = new LoadingDialog(ServiceSelectCarActivity.this, R.style.dialogNeed, "加载中...");
				        myDialog.show();
			        }

			        @Override
			        public void onFailure(HttpException exception, String arg1) {
				        showMsg("网络未连接");
				        myDialog.dismiss();
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> arg0) {
				        Log.d("---cars", arg0.result);

				        // Dismissed before parsing, so the dialog closes even when parsing throws.
				        myDialog.dismiss();
				        try {
					        JSONObject jsonObject = new JSONObject(arg0.result);
					        String code = jsonObject.getString("code");
					        // Code "0" loads the cars, "90002" opens the login screen, and any
					        // other code shows the server's message.
					        if (code.equals("0")) {
						        JSONObject resultData = jsonObject.getJSONObject("resultData");
						        dataList = MyCarInfo.JsonToMyCarInfos(resultData);
						        setAdapter();
					        } else if (code.equals("90002")) {
						        startActivity(new Intent(ServiceSelectCarActivity.this, LoginActivity.class));
					        } else
						        showMsg(jsonObject.getString("message"));
				        } catch (Exception e) {
					        // Any parse error shows a generic retry message.
					        showMsg("请求失败，请稍后重试");
				        }
			        }
		        });
	}

	SelectCarAdapter selectCarAdapter;

	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private View lvNews_footer;


	/**
	 * The adapter is created and attached once; later loads only notify it, since it reads
	 * dataList directly.
	 */
	private void setAdapter() {
		if (selectCarAdapter == null) {
			selectCarAdapter = new SelectCarAdapter();
			car_listView.setAdapter(selectCarAdapter);
		}
		selectCarAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page without setting a result, and the key is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.back_img)
	public void back(View view) {
		this.finish();
	}

	class SelectCarAdapter extends BaseAdapter {
		/**
		 * Reassigned on every getView call, so it only refers to the row being bound at that
		 * moment.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_select_car_item, null);
				holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
				holder.car_num = (TextView) convertView.findViewById(R.id.car_num);
				holder.car_roadtime = (TextView) convertView.findViewById(R.id.car_roadtime);
				holder.select_car_icon = (ImageView) convertView.findViewById(R.id.select_car_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All five name parts are joined with single spaces, whether or not they are empty.
			holder.car_name.setText(dataList.get(position).getStyleYear() + " "
			        + dataList.get(position).getModel() + " " + dataList.get(position).getBrand()
			        + " " + dataList.get(position).getSeries() + " "
			        + dataList.get(position).getSalesName());
			holder.car_num.setText(dataList.get(position).getLicenseNumber());
			holder.car_roadtime.setText(dataList.get(position).getBuyDate());
			// Visibility is set in both branches because a recycled row would otherwise keep the
			// marker state of the row it last showed.
			if (carInfo != null && carInfo.getCarId().equals(dataList.get(position).getCarId())) {
				holder.select_car_icon.setVisibility(View.VISIBLE);
			} else {
				holder.select_car_icon.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, so a recycled row returns the car for its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("carInfo", (Serializable) dataList.get(position));
					// The caller receives result code 2 with the chosen car under "carInfo";
					// finishing right after returns to the caller.
					setResult(2, intent);
					ServiceSelectCarActivity.this.finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView car_name;
			TextView car_num;
			TextView car_roadtime;
			ImageView select_car_icon;
		}


	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
