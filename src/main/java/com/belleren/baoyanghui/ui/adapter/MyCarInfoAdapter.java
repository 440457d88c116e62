/*
 * Shows the user's cars in recycled rows with a model photo, a description, the plate number and a
 * default-car badge, and handles taps and long presses on each row. When isBaoyang is set, a tap
 * opens MemberDetailActivity, long presses do nothing and the badge is invisible. When it is
 * clear, a tap opens MyCarEditActivity for a result and a long press asks whether to delete the
 * car. A deletion posts a signed request, and the list changes and redraws only when the server
 * replies. The Context passed in must be an Activity, because it is cast to one to start screens.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.MemberDetailActivity;
import com.belleren.baoyanghui.ui.MyCarEditActivity;
import com.belleren.baoyanghui.ui.MyCarInfoActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 车辆信息列表适配器
 */
public class MyCarInfoAdapter extends BaseAdapter {

	private List<MyCarInfo> cars;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Set once by the constructor and read on every bind and every tap, so an existing adapter
	 * never switches mode.
	 */
	private boolean isBaoyang = false;

	private BitmapUtils bitmapUtils;

	public MyCarInfoAdapter(Context context, List<MyCarInfo> cs, boolean isJustBaoyang) {
		mContext = context;
		cars = cs;
		inflater = LayoutInflater.from(mContext);
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		isBaoyang = isJustBaoyang;
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the MyCarInfo itself, while getItemId returns 0 for every row.
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		View view;
		if (convertView == null) {
			hold = new ViewHolder();

			view = inflater.inflate(R.layout.list_mycar_item, null);
			hold.car_img = (ImageView) view.findViewById(R.id.my_car_item_img);
			hold.car_info_txt = (TextView) view.findViewById(R.id.my_car_info_txt);
			hold.car_no_txt = (TextView) view.findViewById(R.id.my_car_no_txt);
			hold.my_default_car = (TextView) view.findViewById(R.id.my_default_car);
			hold.set_def_car_btn = (Button) view.findViewById(R.id.my_car_item_btn);
			hold.del_btn = (Button) view.findViewById(R.id.my_car_del_btn);
			hold.img_layout = (LinearLayout) view.findViewById(R.id.my_car_layout);
			view.setTag(hold);

		} else {
			hold = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		// Made visible on every bind, whatever state the recycled row's layout was left in.
		hold.img_layout.setVisibility(View.VISIBLE);

		final MyCarInfo car = cars.get(position);

		final String brand = car.getBrand();
		final String model = car.getModel();
		final String styleYear = car.getStyleYear();
		final String series = car.getSeries();
		final String sale = car.getSalesName();
		// Joins the five fields with single spaces in this order. A null field appears as the text
		// "null".
		hold.car_info_txt.setText(styleYear + " " + model + " " + brand + " " + series + " " + sale);
		final String car_licenseNumber = car.getLicenseNumber();
		hold.car_no_txt.setText(car_licenseNumber);

		if (car.getIsDefault() == 1) {// 默认车辆
			hold.my_default_car.setVisibility(View.VISIBLE);
			// INVISIBLE hides the badge but keeps its space in the row, whereas GONE in the other
			// branch frees that space.
			if (isBaoyang)
				hold.my_default_car.setVisibility(View.INVISIBLE);
		} else {
			hold.my_default_car.setVisibility(View.GONE);
		}
		String photo = car.getModelPhoto();
		Log.e("photo", String.valueOf(photo));
		if (!TextUtils.isEmpty(photo)) {
			// The image URL is the files server address followed by a query built from these four
			// parameters. The width is the img_width dimension in pixels.
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", photo);
			params.put("width", mContext.getResources().getDimensionPixelSize(R.dimen.img_width)+"");
			String s = Constant.FilesServerUrl+"?"+GetBitmapTask.getStringParams(params);
			ImageLoader.getInstance().displayImage(Constant.FilesServerUrl+"?"+GetBitmapTask.getStringParams(params), hold.car_img, BitmapHelp.getDisplayImageOptions(mContext));
		} else {
			// Shows a placeholder for cars without a photo, which also replaces any picture left
			// over in a recycled row.
			hold.car_img.setImageResource(R.drawable.coupon_default_list_pic);
		}

		// Both listeners are set again on every bind, so the car and position they capture always
		// belong to the row's current item.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.d("-----------", "---long click");
				if (!isBaoyang) {
					showConfirmDialog(car, position);
				}
				// Consumed, so lifting the finger does not also run the tap handler.
				return true;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBaoyang) {
					Intent intent = new Intent(mContext, MemberDetailActivity.class);
					// The car is passed as an extra, so MyCarInfo must be Serializable or
					// Parcelable.
					intent.putExtra("car", car);
					((Activity)mContext).startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, MyCarEditActivity.class);
					intent.putExtra("car", car);
					intent.putExtra("myCar", "myCar");
					((Activity)mContext).startActivityForResult(intent, MyCarInfoActivity.EDIT_CAR_REQUST);
				}
			}
		});
		return view;
	}

	public class ViewHolder {
		ImageView car_img;
		TextView car_info_txt;
		TextView car_no_txt;
		TextView my_default_car;
		public Button del_btn;
		Button set_def_car_btn;// 设为默认车辆
		public LinearLayout img_layout;
	}

	/**
	 * 确认删除对话框
	 * 
	 * @param car
	 * @param position
	 */
	private void showConfirmDialog(final MyCarInfo car, final int position) {
		// The title names the plate number. The negative button has no listener, so it only closes
		// the dialog.
		new AlertDialog.Builder(mContext).setTitle("确定删除" + car.getLicenseNumber() + "的信息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delCarInfo(car, position);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 删除车辆信息
	 */
	private void delCarInfo(final MyCarInfo car, final int position) {
		// The car is removed only after the server replies with code "0". The car object itself is
		// removed, not the position captured when the row was bound.
		String car_id = car.getCarId();
		// These parameters for the delete call are sent as body fields. The same list, together
		// with the car id, is also used to build the "sign" field.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
		valuePairs.add(new BasicNameValuePair("request_content", "remove_own_car"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("car_id", car_id));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, car_id));

		HttpUtils httpUtil = new HttpUtils();
		// The car id is also appended to the URL path.
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl + "/" + car_id, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// A network failure shows a retry message and leaves the list unchanged.
				showMsg("请求失败，请稍后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------del car", responseInfo.result);
				try {
					// A reply that is not JSON, or that lacks "code" or a needed "message", ends
					// in the catch below with the same retry message.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						showMsg("删除成功");
						cars.remove(car);
						notifyDataSetChanged();
					} else if (code.equals("90002")) {
						// Code "90002" opens LoginActivity and keeps the car in the list.
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					} else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception exception) {
					showMsg("请求失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * Shows a short toast, used for every outcome of the delete request.
	 */
	private void showMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
