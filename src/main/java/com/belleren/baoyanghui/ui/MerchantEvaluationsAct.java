/*
 * Shows a merchant's evaluation. onCreate reads merchant_id from the launching Intent, reveals
 * badge rows from integer extras, then posts a signed request whose JSON reply is parsed into a
 * MerchantEvalution and pushed into the views by loadData. The parsed object is kept in evalution
 * so that a later tap on the merchant level can open a detail dialog built from it; before a
 * successful reply arrives, that tap does nothing. Brand permissions from the reply become rows
 * built in code inside goodsApitudeLayout, one per comma-separated entry, or a single placeholder
 * row when there are none.
 */
package com.belleren.baoyanghui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MerchantEvalution;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.util.LoadingDialog;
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

//门店评估

@ContentView(R.layout.activity_merchant_evaluations)
public class MerchantEvaluationsAct extends BaseActivity {

	@ViewInject(R.id.sub_tip)
	private TextView subTipTxt;

	@ViewInject(R.id.serviceLevel_txt)
	private TextView serviceLevelTxt;

	@ViewInject(R.id.bussinessLimit_img)
	private ImageView bussinessLimitImg;

	@ViewInject(R.id.maintainLimit_img)
	private ImageView maintainLimitImg;

	@ViewInject(R.id.brandLimit_img)
	private ImageView brandLimitImg;

	@ViewInject(R.id.baoyanghui_level)
	private TextView baoyanghuiLevelTxt;

	@ViewInject(R.id.merchantLevel_txt)
	private TextView merchantLevelTxt;
	@ViewInject(R.id.violateCount_txt)
	private TextView violateCountTxt;
	@ViewInject(R.id.comunication_img)
	private ImageView comunicationImg;

	@ViewInject(R.id.technique_img)
	private ImageView techniqueImg;

	@ViewInject(R.id.vehicleCondition_img)
	private ImageView vehicleConditionImg;

	@ViewInject(R.id.maintainHistory_img)
	private ImageView maintainHistoryImg;

	@ViewInject(R.id.speed_txt)
	private TextView speedTxt;

	@ViewInject(R.id.margin_txt)
	private TextView marginTxt;

	@ViewInject(R.id.tip)
	private TextView tipTxt;

	@ViewInject(R.id.merchanicAmount_txt)
	private TextView merchanicAmountTxt;

	@ViewInject(R.id.byhTrainCount_txt)
	private TextView byhTrainCountTxt;

	@ViewInject(R.id.goodsApitude_layout)
	private LinearLayout goodsApitudeLayout;

	@ViewInject(R.id.zheng_layout)
	private LinearLayout zhengLayout;

	@ViewInject(R.id.hui_layout)
	private LinearLayout huiLayout;

	@ViewInject(R.id.quan_layout)
	private LinearLayout quanLayout;

	@ViewInject(R.id.ma_layout)
	private LinearLayout maLayout;

	/**
	 * Set only by a reply with code "0"; it stays null otherwise, and both loadData and
	 * showPayDialog treat null as nothing to show.
	 */
	private MerchantEvalution evalution;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Without a non-empty merchant_id the request is never sent and the screen keeps the
		// values from its layout file.
		String merchant_id = getIntent().getStringExtra("merchant_id");
		if (!TextUtils.isEmpty(merchant_id)) {
			initLayout();
			getMerchantEvalutions(merchant_id);
		}
	}

	private void initLayout() {

		// Each badge row keeps its layout visibility unless its extra equals exactly 99; a missing
		// extra reads as 0 and leaves the row unchanged.
		if (getIntent().getIntExtra("certificate", 0) == 99) {
			zhengLayout.setVisibility(View.VISIBLE);
		}

		if (getIntent().getIntExtra("benefit", 0) == 99) {
			huiLayout.setVisibility(View.VISIBLE);
		}

		if (getIntent().getIntExtra("ticket", 0) == 99) {
			quanLayout.setVisibility(View.VISIBLE);
		}

		if (getIntent().getIntExtra("code", 0) == 99) {
			maLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null or empty input adds a single placeholder row. split drops trailing empty strings, so an
	 * input of "," yields a zero-length array and also takes the placeholder branch, while "A,,B"
	 * keeps the middle empty entry, which addApitude renders as another placeholder row.
	 */
	private void addApitudes(String goodApits) {
		if (TextUtils.isEmpty(goodApits)) {
			addApitude(null);
		} else {
			String[] apits = goodApits.split(",");
			if (apits.length == 0) {
				addApitude(null);
			} else {
				for (int i = 0; i < apits.length; i++) {
					addApitude(apits[i]);
				}
			}
		}

	}

	/**
	 * Builds one row: a 1-pixel dotted separator above a RelativeLayout with the title pinned left
	 * and a check icon pinned right. An empty name shows "暂无" and makes the icon INVISIBLE rather
	 * than GONE, so the row keeps its height.
	 */
	private void addApitude(String goodApit) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout lay = new RelativeLayout(this);
		lay.setPadding(0, 20, 0, 20);
		lay.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView title = new TextView(this);
		ImageView image = new ImageView(this);
		if (TextUtils.isEmpty(goodApit)) {
			title.setText("暂无");
			image.setVisibility(View.INVISIBLE);
		} else {
			title.setText(goodApit + "品牌权限");
			image.setImageResource(R.drawable.ok_icon);
		}
		title.setTextSize(16);
		title.setTextColor(getResources().getColor(R.color.grey_ligth));
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lay.addView(title, titleParam);

		RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lay.addView(image, imgParam);

		ImageView line = new ImageView(this);
		line.setImageResource(R.drawable.dottedline_bk);
		layout.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

		layout.addView(lay, params1);
		// Every row is inserted at child index 2, so rows added later sit above earlier ones: for
		// "A,B" the B row ends up above the A row. The container must already hold at least two
		// children, or addView throws for an out-of-range index.
		this.goodsApitudeLayout.addView(layout, 2);
	}

	// 获取门店评估
	private void getMerchantEvalutions(String merchant_id) {
		// The sign is built from this list, so any new body parameter belongs in pairs before
		// getSignString is called.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("operate", "GET"));
		pairs.add(new BasicNameValuePair("request_content",
				"get_evaluation_detail"));
		pairs.add(new BasicNameValuePair("merchant_id", merchant_id));

		RequestParams params = new RequestParams();
		params.addBodyParameter(pairs);

		String sign = StringUtil.getSignString(pairs, "");
		params.addBodyParameter("sign", sign);

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST,
				Constant.MerchantEvaluationsUrl, params,
				new RequestCallBack<String>() {

					// Created in onStart and dismissed in onFailure or at the end of onSuccess, so
					// it spans one request.
					LoadingDialog myDialog;

					@Override
					public void onStart() {
						super.onStart();
						myDialog = new LoadingDialog(
								MerchantEvaluationsAct.this, R.style.dialogNeed,
								"获取中...");
						myDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showMsg("网络断开，请重试");
						myDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("----------------evaluations:",
								responseInfo.result);
						try {
							JSONObject jsnObj = new JSONObject(
									responseInfo.result);
							String code = jsnObj.getString("code");
							String message = jsnObj.getString("message");
							// Code "0" carries the evaluation under resultData; code "90002" opens
							// LoginActivity; any other code shows the server's message as a toast.
							if (code.equals("0")) {
								JSONObject rData = jsnObj
										.getJSONObject("resultData");
								evalution = MerchantEvalution.jsonToMyObj(rData);

							} else if (code.equals("90002")) {
								startActivity(new Intent(
										MerchantEvaluationsAct.this,
										LoginActivity.class));
							} else {
								showMsg(jsnObj.getString("message"));
							}

						} catch (Exception e) {
							// A parse error or missing key lands here; loadData still runs below
							// with whatever evalution held, which is null on the first request.
							Log.d("-------", e.toString());
							showMsg("获取失败，请重试");
							myDialog.dismiss();
						}

						// Runs after every reply whatever its code, so a null evalution still
						// produces the placeholder brand row.
						loadData(evalution);
						myDialog.dismiss();
					}
				});
	}

	// 加载数据
	private void loadData(MerchantEvalution data) {
		// Null data only adds the placeholder brand row; every other view keeps its layout value.
		if (data == null) {
			addApitudes(null);
		} else {

			// 保养会信用等级
			if (!TextUtils.isEmpty(data.getAuthLevel())) {
				// An empty authLevel leaves the level text as the layout set it, and the tip below
				// is then chosen from that existing text.
				baoyanghuiLevelTxt.setText(data.getAuthLevel());
			}
			String tip = null;
			String subTip = null;
			// Levels A and B get both a tip and a sub-tip. C and D get only a tip, so the sub-tip
			// view is hidden. Any other text sets the tip to null, clearing it, and hides the
			// sub-tip as well.
			if (baoyanghuiLevelTxt.getText().toString().equals("A")) {
				tip = "连锁品牌综合服务门店";
				subTip = "服务涵盖：洗车,保养,美容,油漆,四轮定位,二类维修";
			} else if (baoyanghuiLevelTxt.getText().toString().equals("B")) {
				tip = "连锁或非连锁专业服务店";
				subTip = "服务涵盖：美容保养+专项车辆服务";
			} else if (baoyanghuiLevelTxt.getText().toString().equals("C")) {
				tip = "单项专业服务门店";
			} else if (baoyanghuiLevelTxt.getText().toString().equals("D")) {
				tip = "非专业类小型门店";
			}
			tipTxt.setText(tip);

			if (!TextUtils.isEmpty(subTip)) {
				subTipTxt.setText(subTip);
			} else {
				subTipTxt.setVisibility(View.GONE);
			}

			// The three limit flags are ints, and only the value 1 swaps in the check icon; any
			// other value leaves the layout image.
			if (data.getisBussinessLimit() == 1) {
				bussinessLimitImg.setImageResource(R.drawable.ok_icon);
			}

			if (data.getisMaintainLimit() == 1) {
				maintainLimitImg.setImageResource(R.drawable.ok_icon);
			}

			if (data.getisBrandLimit() == 1) {
				brandLimitImg.setImageResource(R.drawable.ok_icon);
			}

			serviceLevelTxt.setText(data.getServiceLevel());

			// The placeholder "暂无" is shown in black whether it came from the server or was filled
			// in here for an empty value; merchangtLevel checks for this same text to decide
			// whether the detail dialog may open.
			if (!TextUtils.isEmpty(data.getMerchantLevel())) {
				if (data.getMerchantLevel().equals("暂无")) {
					merchantLevelTxt.setTextColor(getResources().getColor(
							R.color.black));
				}
				merchantLevelTxt.setText(data.getMerchantLevel());
				
			} else {
				merchantLevelTxt.setText("暂无");
				merchantLevelTxt.setTextColor(getResources().getColor(
						R.color.black));
			}

			violateCountTxt.setText(data.getViolateCount());

			// These four fields are strings compared with "1"; a match shows the check icon, and
			// anything else keeps the layout image.
			if (data.getComunication().equals("1")) {
				comunicationImg.setImageResource(R.drawable.ok_icon);
			}

			if (data.getTechnique().equals("1")) {
				techniqueImg.setImageResource(R.drawable.ok_icon);
			}

			if (data.getVehicleCondition().equals("1")) {
				vehicleConditionImg.setImageResource(R.drawable.ok_icon);
			}

			if (data.getMaintainHistory().equals("1")) {
				maintainHistoryImg.setImageResource(R.drawable.ok_icon);
			}

			speedTxt.setText(data.getSpeed());
			marginTxt.setText(data.getMargin());
			merchanicAmountTxt.setText(data.getMerchanicAmount());
			byhTrainCountTxt.setText(data.getByhTrainCount());

			addApitudes(data.getGoodsApitude());
		}
	}

	// 判断是否过期
	private boolean isExpiration(String dates) {
		// Empty input returns false. Otherwise the date is parsed as yyyy-MM-dd, giving midnight
		// of that day, and compared with the current moment, so today's date already returns true
		// once the day has begun.
		if (TextUtils.isEmpty(dates)) {
			return false;
		}

		Calendar now = Calendar.getInstance();
		Calendar before = Calendar.getInstance();

		// 将审核时间转为时间对象
		before.clear();
		before.setTime(StringToDate(dates, "yyyy-MM-dd"));
		boolean isBeforeNow = before.before(now);

		return isBeforeNow;
	}

	// String转换Data
	public java.util.Date StringToDate(String dateStr, String formatStr) {
		// Returns null after printing the stack trace when dateStr does not match formatStr;
		// parsing uses the device's default locale and time zone.
		DateFormat sdf = new SimpleDateFormat(formatStr);
		java.util.Date date = null;

		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private void showMsg(String str) {
		Toast.makeText(MerchantEvaluationsAct.this, str, Toast.LENGTH_SHORT)
				.show();
	}

	@OnClick(R.id.merchangtLevel_btn)
	public void merchangtLevel(View v) {
		// The dialog opens only when the merchant level text is something other than the "暂无"
		// placeholder.
		if (!merchantLevelTxt.getText().toString().equals("暂无")) {
			showPayDialog();
		}

	}

	@OnClick(R.id.level_img)
	public void levelClick(View v) {
	}

	/**
	 * Created on first use and reused afterwards; its content is reset from evalution on every
	 * show.
	 */
	MyListDialog myPayDialog;

	public void showPayDialog() {

		// Does nothing until a successful reply has set evalution.
		if (evalution != null) {
			if (myPayDialog == null) {
				myPayDialog = new MyListDialog(MerchantEvaluationsAct.this,
						R.layout.dialog_merchant_evaluation, 0);
			}
			myPayDialog.setConfig(evalution.getMerchantLevelDetail());
			myPayDialog.show();
		}

	}

}
