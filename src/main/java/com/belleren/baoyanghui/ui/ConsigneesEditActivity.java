/*
 * Form for adding or editing one consignee address, with the mode set by the "action" extra ("add"
 * or "edit"). The region comes from RegionActivity and is kept in the address view as display text
 * plus a "provinceId#cityId#districtId" tag, which the save methods split. After validateInput,
 * the save button sends a signed POST (add) or PUT (edit); in edit mode, a separate button marks
 * the address as default. Any server change sets isUpdata, so leaving returns result 11 with an
 * "isUpdata" extra for the list screen.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ConsigneesInfo;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_consignees_edit)
public class ConsigneesEditActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The text holds the region names and the tag holds their ids; validateInput treats a null tag
	 * as no region chosen.
	 */
	@ViewInject(R.id.address) 
	TextView address;
	@ViewInject(R.id.address_layout) 
	RelativeLayout address_layout;
	@ViewInject(R.id.address_detailed) 
	EditText address_detailed;
	@ViewInject(R.id.address_phone) 
	EditText address_phone;
	@ViewInject(R.id.address_name) 
	EditText address_name;
	@ViewInject(R.id.address_postal) 
	EditText address_postal;
	@ViewInject(R.id.set_default_address) 
	Button set_default_address;
	URLClientUtil clientUtil;
	/**
	 * Must be non-null, because initView calls action.equals; any value other than "add" takes the
	 * update path on save.
	 */
	String action;
	/**
	 * Set only in edit mode; updateAddress and setDefaultAddress read its consignee id.
	 */
	ConsigneesInfo consigneesInfo;
	private LoadingDialog myDialog;
	/**
	 * Set after any successful server change; it decides whether leaving sets result 11.
	 */
	boolean isUpdata;
	String fromFlag = "";
	
	@OnClick(R.id.back_btn) 
	public void back(View v){
		// With no change, no result is set, so the caller gets the default RESULT_CANCELED.
		if(isUpdata){
			Intent intent = new Intent();
			intent.putExtra("isUpdata", "updata");
			setResult(11, intent);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		clientUtil = new URLClientUtil();
		action = getIntent().getStringExtra("action");
		fromFlag = getIntent().getStringExtra("fromFlag");
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.title1_txt)).setText("编辑地址");
		findViewById(R.id.search_btn_img).setVisibility(View.GONE);
		findViewById(R.id.top_edit_btn).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.top_edit_btn)).setText("保存");
		findViewById(R.id.search_btn).setOnClickListener(this);
		address_layout.setOnClickListener(this);
		set_default_address.setOnClickListener(this);
		
		// Add mode hides the default button because no consignee id exists yet.
		if(action.equals("add")){
			set_default_address.setVisibility(View.GONE);
		}else if(action.equals("edit")){
			consigneesInfo = (ConsigneesInfo) getIntent().getSerializableExtra("consigneesInfo");
			address_name.setText(consigneesInfo.getConsigneeName());
			address_phone.setText(consigneesInfo.getConsigneeMobile());
			// The tag is rebuilt from the saved ids, so saving works without picking the region
			// again.
			address.setTag(consigneesInfo.getProvinceId() + "#"+ consigneesInfo.getCityId() + "#"+ consigneesInfo.getDistrict_id());
			// Region text is the full address with the detail part removed. For example, "Prov
			// City Dist Main St 5" minus "Main St 5" leaves "Prov City Dist ".
			address.setText(consigneesInfo.getConsigneeAddress().replace(consigneesInfo.getAddress(), ""));
			address_detailed.setText(consigneesInfo.getAddress());
			address_postal.setText(consigneesInfo.getZipCode());
			// An address that is already default gets the same disabled, relabelled button that
			// setDefaultAddress applies on success.
			if(consigneesInfo.getIsDefault()==1){
				set_default_address.setEnabled(false);
				set_default_address.setBackgroundResource(R.drawable.common_btn_noclick_selector);
				set_default_address.setText("当前默认收货地址");
			}
			set_default_address.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			Intent intc = new Intent(this, RegionActivity.class);
			intc.putExtra("city", "2");
			startActivityForResult(intc, 1);
			break;
		case R.id.set_default_address:
			// The form must validate even though only the consignee id is sent.
			if(validateInput()){
				setDefaultAddress();
			}
			break;
		case R.id.search_btn:
			if(validateInput()){
				if(action.equals("add")){
					saveAddress();
				}else{
					updateAddress();
				}
			}
			break;
		}
	}
	
	/**
	 * Tag indexes 0, 1 and 2 follow the "#" format written by initView and onActivityResult.
	 */
	private void saveAddress(){
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "POST");
		param.put("request_content", "add_consignee");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("province_id", address.getTag().toString().split("#")[0]);
		param.put("city_id", address.getTag().toString().split("#")[1]);
		param.put("district_id", address.getTag().toString().split("#")[2]);
		param.put("address", address_detailed.getText().toString());
		param.put("consignee_name", address_name.getText().toString());
		param.put("consignee_mobile", address_phone.getText().toString());
		// Add signs with an empty second argument, whereas update and set-default pass the
		// consignee id.
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.Consignees,
				true, true, new URLClientUtil.InitViewListener() {			
					@Override
					public void initView(Object... obj) {
						JSONObject object = (JSONObject) obj[0];
						try {
							// Success means a non-empty consigneeId. An empty id does nothing and
							// shows nothing, while a missing key shows the failure toast.
							String consigneeId = object.getString("consigneeId");
							if (!TextUtils.isEmpty(consigneeId)) {
								isUpdata = true;
								showMsg("添加成功");
								Intent intent = new Intent();
								intent.putExtra("isUpdata", "updata");
								// An empty or null fromFlag attaches no ConsigneesInfo, only the
								// "isUpdata" extra.
								if(!TextUtils.isEmpty(fromFlag)){
									ConsigneesInfo consigneesInfo = new ConsigneesInfo();
									consigneesInfo.setConsigneeId(consigneeId);
									consigneesInfo.setConsigneeName(address_name.getText().toString());
									consigneesInfo.setConsigneeMobile(address_phone.getText().toString());
									// Joins region text and detail the same way initView later
									// splits them apart.
									consigneesInfo.setConsigneeAddress(address.getText().toString()+address_detailed.getText().toString());									
									intent.putExtra("consigneesInfo", consigneesInfo);
								}
								setResult(11, intent);
								finish();
							}
						}catch (JSONException e) {
							showMsg("添加失败");
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * The PUT goes to Consignees/<id>; the response body is not inspected, so any callback is
	 * treated as success.
	 */
	private void updateAddress(){
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "PUT");
		param.put("request_content", "modify_consignee");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("province_id", address.getTag().toString().split("#")[0]);
		param.put("city_id", address.getTag().toString().split("#")[1]);
		param.put("district_id", address.getTag().toString().split("#")[2]);
		param.put("address", address_detailed.getText().toString());
		param.put("consignee_name", address_name.getText().toString());
		param.put("consignee_mobile", address_phone.getText().toString());
		param.put("consignee_id", consigneesInfo.getConsigneeId());
		param.put("sign", StringUtil.getSignString(param, consigneesInfo.getConsigneeId()));
		clientUtil.loadData(this, param, Constant.Consignees + "/" + consigneesInfo.getConsigneeId(),
				true, true, new URLClientUtil.InitViewListener() {			
					@Override
					public void initView(Object... obj) {
						JSONObject object = (JSONObject) obj[0];
						isUpdata = true;
						showMsg("修改成功");
						Intent intent = new Intent();
						intent.putExtra("isUpdata", "updata");
						setResult(11, intent);
						finish();
					}
				});
	}
	
	
	/**
	 * Uses its own AsyncTask and loading dialog rather than loadData. The screen stays open
	 * afterward, and code "0" means success.
	 */
	private void setDefaultAddress(){
		myDialog = new LoadingDialog(this, R.style.dialogNeed, "数据加载中...");
		myDialog.show();
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "PUT");
		param.put("request_content", "modify_consignee_default");
		param.put("customer_id", MyApplication.getInstance().getCustomId());
		param.put("usercode", MyApplication.getInstance().getUsercode());
		param.put("consignee_id", consigneesInfo.getConsigneeId());
		param.put("sign", StringUtil.getSignString(param, consigneesInfo.getConsigneeId()));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String resultStr = URLClientUtil.AccessWebUtil(param, Constant.Consignees + "/" + consigneesInfo.getConsigneeId());
				return resultStr;
			}
			
			@Override
			protected void onPostExecute(String resultStr) {
				myDialog.dismiss();
				Log.d("resultStr==", resultStr);
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					if (jsonObject.getString("code").equals("0")) {
						// Sets isUpdata so that leaving later still reports a change to the
						// caller.
						isUpdata = true;
						showMsg("设置成功");
						set_default_address.setEnabled(false);
						set_default_address.setBackgroundResource(R.drawable.common_btn_noclick_selector);
						set_default_address.setText("当前默认收货地址");
					}else{
						showMsg(jsonObject.getString("message"));
					}
				}catch (Exception e) {
					Log.e("Exception==", e.toString());
					showMsg("设置失败");
				}
			}
		}.execute();
	}
	
	/**
	 * Checks run in order and only the first failure is shown. The phone must be exactly 11
	 * characters (for example, 10 is rejected), and the postal code is not checked.
	 */
	private boolean validateInput() {
		boolean noClear = false;
		if (TextUtils.isEmpty(address_name.getText())) {
			showMsg("收件人不能为空");
		}else if (TextUtils.isEmpty(address_phone.getText())|| address_phone.getText().toString().length() != 11) {
			showMsg("请输入正确的手机号");
		}else if (address.getTag() == null) {
			showMsg("请选择所在地区");
		}else if (TextUtils.isEmpty(address_detailed.getText())) {
			showMsg("详细地址不能为空");
		} else {
			noClear = true;
		}
		return noClear;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data is handled. The province, city and district names are
		// concatenated for display, and their ids are joined with "#" for the save methods.
		if (resultCode == 1 && data != null) {
			RegionEntity province,city,district;
			province = (RegionEntity) data.getSerializableExtra("province");
			city = (RegionEntity) data.getSerializableExtra("city");
			district = (RegionEntity) data.getSerializableExtra("district");
			address.setText(province.getRegionName() + city.getRegionName() + district.getRegionName());
			address.setTag(province.getRegionId()+"#"+city.getRegionId()+"#"+district.getRegionId());
		}
	}
	
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		if(isUpdata){
			Intent intent = new Intent();
			intent.putExtra("isUpdata", "updata");
			setResult(11, intent);
		}
		finish();
	}
}
