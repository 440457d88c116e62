/*
 * Shows the details of one purchased service order: the store, the order, its items and part
 * order, the car, and a verify code to redeem it. Everything starts from the MyServiceInfo passed
 * in the intent. onCreate starts three independent requests (store detail, order detail, verify
 * code), and the order response starts a fourth for the car. Each reply is JSON whose "code" is
 * "0" on success, "90002" to open LoginActivity, or anything else to show the server's message in
 * a toast. Taps on the code row open a dialog with the cached verify code, and taps on the store
 * row open StoreDetailActivity.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.MyServiceInfo;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersDetail;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.service.OrderService;
import com.belleren.baoyanghui.service.StoreService;
import com.belleren.baoyanghui.ui.widget.MyVerifyCodeDialog;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.JsonO;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_service_detail)
public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "service_info" extra; its place id, order id, status and times drive every
	 * request and several text rows.
	 */
	private MyServiceInfo myServiceInfo;
	/**
	 * Filled only by a successful getStore reply and read only by initStoreView, which runs right
	 * after it is set.
	 */
	private StoreDetailInfo storeDetailInfo;
	private Context mContext;
	/**
	 * Set by a successful getOrder reply; initOrderView, initServiceView, initCarInfo and
	 * initPartView all read it, so they are called only after it is non-null.
	 */
	private OrdersDetail ordersDetail;
	private LayoutInflater inflater;
	/**
	 * Holds the last verify code received; it stays null until getCode's reply arrives and is
	 * never set when the service status is 2.
	 */
	private String verifyCode;
	
	@ViewInject(R.id.tv_address)
	TextView mAddress;
	@ViewInject(R.id.tv_evaluate)
	TextView mEvaluate;
	
	// store part
	ImageView[] stars=new ImageView[5];
	
	@ViewInject(R.id.store_produce_logo)
	ImageView mProduceLogo;
	@ViewInject(R.id.store_name)
	TextView mstoreDetailInfoName;
	@ViewInject(R.id.store_a)
	TextView mstoreDetailInfoA;
	@ViewInject(R.id.store_coupon)
	TextView mstoreDetailInfoCoupon;
	@ViewInject(R.id.store_ticket)
	TextView mstoreDetailInfoTicket;
	@ViewInject(R.id.store_code)
	TextView mstoreDetailInfoCode;
	@ViewInject(R.id.store_authentic)
	TextView mstoreDetailInfoAuthentic;
	
	/**
	 * Row of business tag views rebuilt from scratch by initStoreView.
	 */
	@ViewInject(R.id.ll_business_item)
	LinearLayout businessLayout;
	
	
	@ViewInject(R.id.code_txt) private TextView codeTxt;
	@ViewInject(R.id.code_layout) private LinearLayout codeLayout;
	@ViewInject(R.id.serviced_time_txt) private TextView servicedTimeTxt;
	
	@ViewInject(R.id.service_item_layout) private LinearLayout serviceItemLayout;
	@ViewInject(R.id.order_reserve_service_time) private TextView dateTimeTxt;
	@ViewInject(R.id.store_layout) private RelativeLayout storeLayout;
	
	@ViewInject(R.id.order_time_txt) private TextView orderTimeTxt;
	@ViewInject(R.id.order_id_txt) private TextView orderNoTxt;
	
	
	/**
	 * Used by initStoreView as the width budget for business tags; it is set in onCreate before
	 * any AsyncTask result can be delivered on the main thread.
	 */
	private int screenWidth;
	@OnClick(R.id.left_btn)
	public void back(View v) {
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// Must run before initView, which uses the injected codeLayout and storeLayout.
		ViewUtils.inject(this);
		
		myServiceInfo=(MyServiceInfo)this.getIntent().getSerializableExtra("service_info");
		// Without the extra nothing is initialised or requested, and the screen keeps its layout
		// defaults.
		if(myServiceInfo!=null){
			initView();
			
			// The requests are not chained, so their replies can arrive in any order; each one
			// fills only its own views.
			getStore();
			getOrder();
			getCode();
			
			DisplayMetrics metric = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(metric);  
			screenWidth = metric.widthPixels; 
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
	/**
	 * A part order id of 0 hides the part row and its divider; otherwise the id is zero-padded to
	 * eight digits, e.g. 123 becomes "00000123". An empty technician name hides that row in the
	 * same way.
	 */
	private void initPartView(){
		if(ordersDetail.getPartOrderId()==0){
			this.findViewById(R.id.part_id_layout).setVisibility(View.GONE);
			this.findViewById(R.id.part_id_line).setVisibility(View.GONE);
		}else{
			String partId = String.format("%08d", ordersDetail.getPartOrderId());
			((TextView) this.findViewById(R.id.part_id_txt)).setText(partId);
		}
		if(TextUtils.isEmpty(ordersDetail.getTechnicianRealName())){
		    this.findViewById(R.id.technician_layout).setVisibility(View.GONE);
		    this.findViewById(R.id.technician_line).setVisibility(View.GONE);
		}else{
			((TextView)this.findViewById(R.id.technician_txt)).setText(ordersDetail.getTechnicianRealName());
		}
	}
	
	private BitmapUtils bitmapUtils;
	private void initView() {
		this.findViewById(R.id.search_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1_txt)).setText("服务详情");
		
		// Star view ids in display order, matching the stars array length of five.
		int img_id[]=new int[]{R.id.store_comment_star1,R.id.store_comment_star2,R.id.store_comment_star3,R.id.store_comment_star4,R.id.store_comment_star5};
		for(int i=0;i<img_id.length;i++){
			stars[i]=(ImageView)findViewById(img_id[i]);
	    }
		
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		
	    // The activity is the listener for both rows, and onClick tells them apart by identity.
	    codeLayout.setOnClickListener(this);
	    storeLayout.setOnClickListener(this);
	    inflater = LayoutInflater.from(this); 
	    
		
	}
	
	/**
	 * Fetches the merchant place on a background thread through URLClientUtil, posting to
	 * MerchantServerUrl plus the place id, then parses and renders on the main thread in
	 * onPostExecute.
	 */
	private void getStore(){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> param  = new HashMap<String, String>();
	        	param.put("operate", "GET");
	        	param.put("request_content", "get_merchant_place_detail");
	        	param.put("merchant_place_id", myServiceInfo.getPlaceId());
	        	// customer_id and usercode are sent only when a customer id is present, so the
	        	// request also works when not logged in.
	        	if(!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())){
	        		param.put("customer_id", MyApplication.getInstance().getCustomId());
	    			param.put("usercode", MyApplication.getInstance().getUsercode());
	        	}
	        	
	        	// The sign is computed from the map as filled so far, so it must be the last
	        	// entry; a parameter put after this line would not be passed into it.
	        	param.put("sign", StringUtil.getSignString(param, myServiceInfo.getPlaceId()));
	        	
	        	String resultStr = URLClientUtil.AccessWebUtil(param, Constant.MerchantServerUrl + "/" + myServiceInfo.getPlaceId());
				
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				Log.d("------ get stroe detail:",resultStr);
				try {
					JsonO jsonObject=new JsonO(resultStr);
					String code=jsonObject.getString("code");
					jsonObject.getString("message");
					System.out.println("code================"+code);
					// On success the data is converted and rendered; a parse failure is only
					// printed, leaving the store views at their defaults.
					if (code.equals("0")) {
						JsonO data = jsonObject.getJSONObject("resultData");
						storeDetailInfo = StoreService.JsonTostoreDetail(data);
						initStoreView();
					}else if(code.equals("90002")){
						startActivity(new Intent(ServiceDetailActivity.this, LoginActivity.class));
					}else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.execute();
	}
	
	/**
	 * Status 2 means already used: the serviced time is shown with the "used" suffix and the code
	 * row is hidden, so no code is requested. Otherwise the code is fetched with a signed POST
	 * using order_type "1".
	 */
	private void getCode(){
		
			if(myServiceInfo.getStatus()==2){
				servicedTimeTxt.setText(myServiceInfo.getServicedAt()+"已使用");
				codeLayout.setVisibility(View.GONE);
			}else{
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			    valuePairs.add(new BasicNameValuePair("operate", "GET"));
			    valuePairs.add(new BasicNameValuePair("request_content", "get_order_verify_code"));
				valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
				valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
				valuePairs.add(new BasicNameValuePair("order_id", myServiceInfo.getOrderId()));
				valuePairs.add(new BasicNameValuePair("order_type", "1"));

				RequestParams params = new RequestParams();
			    params.addBodyParameter(valuePairs);
				// Signed over the pairs built above, keyed by the order id, before the sign itself
				// is added.
				params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, myServiceInfo.getOrderId()));

				HttpUtils http = new HttpUtils();		
				http.send(HttpRequest.HttpMethod.POST, Constant.OrdersServerUrl+"/"+ myServiceInfo.getOrderId(), params,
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
								try {
									JSONObject jsonObject=new JSONObject(responseInfo.result);
									Log.d("------get code ", responseInfo.result);
									String code=jsonObject.getString("code");
									jsonObject.getString("message");
									if (code.equals("0")) {
										JSONObject data = jsonObject.getJSONObject("resultData");
										verifyCode = data.getString("verifyCode");
										// Example: "1234567890" becomes "12 34567890" after the
										// first insert, then "12 3456 7890", because index 7
										// counts the space already inserted. Codes of any other
										// length are shown unchanged.
										StringBuilder sb=new StringBuilder(verifyCode);
									    // group a 10-digit code as "xx xxxx xxxx"
									    if(verifyCode.length()==10){
										   sb.insert(2, " ");
										   sb.insert(7, " ");
									    }
										codeTxt.setText(sb.toString());
									}else if(code.equals("90002")){
										startActivity(new Intent(ServiceDetailActivity.this, LoginActivity.class));
									}else {
										showMsg(jsonObject.getString("message"));
									}
								} catch (Exception e) {
									Log.d("------",e.toString());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Any transport failure just shows a toast; the code text keeps
								// whatever it had.
								showMsg("网络断开");

							}
		});
				
			}
	}
	
	/**
	 * Fetches the order detail on a background thread, signed with the order id, and on success
	 * fills the order, item, car and part views and loads the product image.
	 */
	private void getOrder() {
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				
				HashMap<String, String> param  = new HashMap<String, String>();
	        	param.put("operate", "GET");
	        	param.put("request_content", "get_order_detail");
	        	param.put("order_id", myServiceInfo.getOrderId());
	        	if(!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())){
	        		param.put("customer_id", MyApplication.getInstance().getCustomId());
	    			param.put("usercode", MyApplication.getInstance().getUsercode());
	        	}
	        	
	        	param.put("sign", StringUtil.getSignString(param, myServiceInfo.getOrderId()));
	        	
	        	String resultStr = URLClientUtil.AccessWebUtil(param, Constant.OrdersServerUrl + "/" + myServiceInfo.getOrderId());
				
				return resultStr;
			}

			@Override
			protected void onPostExecute(String resultStr) {
				Log.d("------get ordedr",resultStr);
				try {
					JSONObject jsonObject=new JSONObject(resultStr);
					String code=jsonObject.getString("code");
					jsonObject.getString("message");
					if (code.equals("0")) {
						JSONObject data = jsonObject.getJSONObject("resultData");
						ordersDetail = OrderService.JsonToOrderDetial(data);
						// A null conversion stops here, so none of the dependent views, the car
						// request or the image load happen.
						if(ordersDetail==null){
							return;
						}
						// Each of these reads ordersDetail; initServiceView appends rows without
						// clearing, so this path is meant to run once per screen.
						initOrderView();
						initServiceView();
						initCarInfo();
						initPartView();
						
						// The image is requested from FilesServerUrl with a query built from a
						// download request map; with no file name, the logo view keeps its
						// default.
						String fileName = ordersDetail.getImageName();
					    if(!TextUtils.isEmpty(fileName)){
					    	Map<String, String> params = new HashMap<String, String>();
					 		params.put("operate", "GET");
							params.put("request_content", "download");
							params.put("file_name", fileName);
					    	ImageLoader.getInstance().displayImage(com.belleren.baoyanghui.Constant.FilesServerUrl +"?"+GetBitmapTask.getStringParams(params), mProduceLogo, BitmapHelp.getDisplayImageOptions(ServiceDetailActivity.this), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {							
								}		
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {									
								}							
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							    	// Scales the loaded image uniformly by the ratio of the view
							    	// width to the image width and centres it in a view of the
							    	// dimension-resource size. Example: a 200x100 image in a
							    	// 100x80 box is scaled by 0.5 to 100x50 and centred at
							    	// (50,40). An image that ends up taller than the box is
							    	// cropped at the top and bottom.
							    	mProduceLogo.setScaleType(ImageView.ScaleType.MATRIX);
					    			float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
					    			float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
					    			float dh = mProduceLogo.getDrawable().getIntrinsicHeight();
					    			float dw = mProduceLogo.getDrawable().getIntrinsicWidth();
					    			Matrix matrix = new Matrix();
					    			// Moves the image centre to the origin first so that the scale
					    			// keeps it centred; the last translate then places it at the
					    			// box centre.
					    			matrix.preTranslate(-dw/2, -dh/2);
					    			matrix.postScale(ivw/dw, ivw/dw);		    	
					    			matrix.postTranslate(ivw/2, ivh/2);
					    			mProduceLogo.setImageMatrix(matrix);	    			
							    }		
								@Override
								public void onLoadingCancelled(String imageUri, View view) {			
								}
							});
					    }
					}else if(code.equals("90002")){
						startActivity(new Intent(ServiceDetailActivity.this, LoginActivity.class));
					}else {
						showMsg(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					Log.d("-----------",e.toString());
				}
		   }
		}.execute();
	}
	
	/**
	 * Posts a signed get_car_info request for the order's car and writes one summary line of style
	 * year, model, brand, series and sales name.
	 */
	private void initCarInfo(){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
	    valuePairs.add(new BasicNameValuePair("operate", "GET"));
	    valuePairs.add(new BasicNameValuePair("request_content", "get_car_info"));
		valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
		valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
		valuePairs.add(new BasicNameValuePair("car_id", "" + ordersDetail.getCarId()));
		
		RequestParams params = new RequestParams();
	    params.addBodyParameter(valuePairs);
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs,  ordersDetail.getCarId() + ""));

		HttpUtils http = new HttpUtils();		
		http.send(HttpRequest.HttpMethod.POST, Constant.MyCarInfoServerUrl+"/"+ ordersDetail.getCarId(), params,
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
						try {
							Log.d("-------get_car_info-------", responseInfo.result);
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							String code=jsonObject.getString("code");
							if (code.equals("0")) {
								JSONObject data = jsonObject.getJSONObject("resultData");
								// modelId, series, model, carId, styleYear and buyDate are
								// required: if any is missing, the outer catch shows the failure
								// toast. The four fields wrapped below are optional, and a missing
								// one is simply left unset.
								MyCarInfo carInfo = new MyCarInfo();	
								carInfo.setModelId(data.getInt("modelId")+"");
								carInfo.setSeries(data.getString("series"));
								carInfo.setModel(data.getString("model"));
								carInfo.setCarId(data.getInt("carId")+"");
								carInfo.setStyleYear(data.getInt("styleYear")+"");
								carInfo.setBuyDate(data.getString("buyDate"));
								try{
									carInfo.setLicenseNumber(data.getString("licenseNumber"));
								}catch(Exception e){}
								try{
									carInfo.setSalesName(data.getString("salesName"));
								}catch(Exception e){}
								try{
									carInfo.setBrand(data.getString("brand"));
								}catch(Exception e){}
								try{
									carInfo.setLiyangId(data.getString("liyangId"));
								}catch(Exception e){}
								((TextView)ServiceDetailActivity.this.findViewById(R.id.order_reserve_service_cartype)).setText(carInfo.getStyleYear() + " " + carInfo.getModel() +" "
										+ carInfo.getBrand() + " " + carInfo.getSeries() + " " + carInfo.getSalesName());
							}else if(code.equals("90002")){
								startActivity(new Intent(ServiceDetailActivity.this, LoginActivity.class));
							}else {
								showMsg(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							showMsg("请求失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						showMsg("请求失败，请稍后重试");

					}
				});
	}
	
	/**
	 * Renders the store card from storeDetailInfo: auth level label, name, address, flags for
	 * coupon, authentic status "2", discount time and discount code, business tags, star rating
	 * and comment count.
	 */
	private void initStoreView(){
		Log.d("-------", "init storeview");
            // All stars are reset to empty first so that only the rating loop below decides which
            // are full or half.
            for(int i=0;i<5;i++){
			    stars[i].setBackgroundResource(R.drawable.star_nostuff_icon);
		    }
            
            if(TextUtils.isEmpty(storeDetailInfo.getAuthLevel())){
    			mstoreDetailInfoA.setVisibility(View.GONE);
    		}else{
    			mstoreDetailInfoA.setVisibility(View.VISIBLE);
    			mstoreDetailInfoA.setText(storeDetailInfo.getAuthLevel());
    		}
            if(storeDetailInfo.getPlacePhotos() != null && storeDetailInfo.getPlacePhotos().size() > 0){
    		}
            mstoreDetailInfoName.setText(storeDetailInfo.getPlaceName());
            try{
			     mAddress.setText(storeDetailInfo.getAddress());
            }catch(Exception e){}
			// Coupon is shown only when hasCoupon parses to 1; a null value hides it.
			if(storeDetailInfo.getHasCoupon() != null && Util.parseInt(storeDetailInfo.getHasCoupon()) == 1){
				mstoreDetailInfoCoupon.setVisibility(View.VISIBLE);
			}else{
				mstoreDetailInfoCoupon.setVisibility(View.GONE);
			}
			
			// A null status throws here and lands in the catch, which hides the label as well.
			try{
				if(storeDetailInfo.getStatus().equals("2"))
				     mstoreDetailInfoAuthentic.setVisibility(View.VISIBLE);
				else
					mstoreDetailInfoAuthentic.setVisibility(View.GONE);
			}catch(Exception e){
				mstoreDetailInfoAuthentic.setVisibility(View.GONE);
			}
			if(storeDetailInfo.getHasDiscountTime() != null && storeDetailInfo.getHasDiscountTime().equals("1")){
				mstoreDetailInfoTicket.setVisibility(View.VISIBLE);
			}else{
				mstoreDetailInfoTicket.setVisibility(View.GONE);
			}
			if(storeDetailInfo.getHasDiscountCode() != null && storeDetailInfo.getHasDiscountCode().equals("1")){
				mstoreDetailInfoCode.setVisibility(View.VISIBLE);
			}else{
				mstoreDetailInfoCode.setVisibility(View.GONE);
			}
			
			    // Before each tag is added, the row is measured. Once it exceeds half the screen,
			    // tags are removed from the end while it exceeds half plus 20px (keeping at least
			    // one), a "more" tag is added if the width is then under that limit, and the loop
			    // stops. Example: with screenWidth 1080 (limits 540 and 560), a row at 600px
			    // before the next tag drops its last tag, say to 480px, then gets "more".
			    String[] bus=storeDetailInfo.getBusinessItem().split(",");
	            // add business tags until half the screen width is used, then trim and append "more"
	            if (bus.length>0) {
	            	// UNSPECIFIED specs let the row and the tags measure at their full content
	            	// width instead of being clipped by the parent, so the width checks see the
	            	// real total.
	            	int w = View.MeasureSpec.makeMeasureSpec(0,
                              View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                              View.MeasureSpec.UNSPECIFIED);
	    			businessLayout.removeAllViews();
	    			for(int i=0;i<bus.length;i++){
	    				businessLayout.measure(w, h);
	    				if(businessLayout.getMeasuredWidth() > (screenWidth / 2)){
	    					if(businessLayout.getMeasuredWidth() > (screenWidth / 2 + 20)){
	    						businessLayout.measure(w, h);
		    					while(businessLayout.getChildCount() > 1 && businessLayout.getMeasuredWidth() > (screenWidth / 2 + 20)){
		    						businessLayout.removeViewAt(businessLayout.getChildCount() - 1);
		    						businessLayout.measure(w, h);
		    					}	
	    					}
	    					businessLayout.measure(w, h);
	    					// A row between 540 and 560px in the example is not trimmed but still
	    					// gets "more", so it can end past the 560 limit.
	    					if(businessLayout.getMeasuredWidth() < (screenWidth / 2 + 20)){
	    						addTagView(businessLayout, "更多", w, h);
	    					}
	    					break;
	    				}
	    				addTagView(businessLayout, bus[i], w, h);
	    			}
	    		}
	            // Whole stars are filled first, then one half star if there is a fraction.
	            // Example: 3.5 fills stars 0 to 2, makes star 3 half and leaves star 4 empty; 5.0
	            // fills all five and adds no half star.
	            final double level=Util.parseDouble(storeDetailInfo.getEvaluation());
	            Log.d("level--------", level+"++++++++++++++");
	            for(int i=0;i<(int)level;i++){
				    stars[i].setBackgroundResource(R.drawable.star_stuff_icon);
			    }
	            if(level-(int)level>0){
	            	stars[(int)level].setBackgroundResource(R.drawable.star_halfstuff_icon);
	            }
	            
	            // The comment count goes through Util.parseInt before being joined with the
	            // "reviews" suffix.
	            mEvaluate.setText(Util.parseInt(storeDetailInfo.getCommentCount())+"条评价");
			
			Log.d("----1---", "init storeview");
	}
	
	/**
	 * Builds one grey, white-text, 12sp, single-line tag with end ellipsis and a 5px right margin,
	 * and appends it to the given row. Its own measure result is only logged; the caller
	 * re-measures the row.
	 */
	private void addTagView(LinearLayout l, String tag, int w, int h){
		TextView txt = new TextView(this);
		txt.setBackgroundColor(getResources().getColor(R.color.grey_ligth));
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(12);
		txt.setPadding(5, 0, 5, 0);
		txt.setText(tag);
		txt.setMaxLines(1);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		txt.measure(w, h);
		Log.d("-------------txt width", "" + txt.getMeasuredWidth());
		
		LinearLayout.LayoutParams layoutParam  =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 0, 5, 0);
		
		l.addView(txt, layoutParam);
	}
	
	/**
	 * The order id is trimmed, parsed and zero-padded to eight digits, e.g. "42" becomes
	 * "00000042". The other order fields are shown as received.
	 */
	private void initOrderView(){
		String orderCode = String.format("%08d", Util.parseInt(myServiceInfo.getOrderId().trim()));
		orderNoTxt.setText(orderCode);
		orderTimeTxt.setText(ordersDetail.getCreatedAt());
		((TextView)findViewById(R.id.order_reserve_service_carshop)).setText(ordersDetail.getPlaceName());
		((TextView)findViewById(R.id.order_reserve_service_carnum)).setText(ordersDetail.getLicenseNumber());
		
	}
	
	/**
	 * Appends one inflated row per order item: item type 4 is labelled as a part and any other
	 * type as a service, followed by the category, content and quantity.
	 */
	private void initServiceView() {
		dateTimeTxt.setText(myServiceInfo.getAppointedAt());
		ArrayList<OrderItems> items = ordersDetail.getOrderItemList();
		for(OrderItems item : items){
			View view = inflater.inflate(R.layout.view_service_item, null);
			TextView title = (TextView) view.findViewById(R.id.order_title1);
			TextView title_1 = (TextView) view.findViewById(R.id.order_title_1);
			TextView count = (TextView) view.findViewById(R.id.count_txt);
			String agg;
			if(item.getItemType() == 4){
				agg = "[配件]";
			}else{
				agg = "[服务]";
			}
			title.setText(agg + item.getItemCategory());
			title_1.setText(item.getItemContent());
			count.setText(item.getBuyCount() + "");
			serviceItemLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
	}
	
	/**
	 * Every error and server message on this screen is shown through this short toast.
	 */
	private void showMsg(String msg){
		Toast.makeText(ServiceDetailActivity.this, msg,
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * The code row opens the dialog with verifyCode as currently held; the store row opens
	 * StoreDetailActivity with the place id under "merchantPlaceId".
	 */
	@Override
	public void onClick(View v) {
		if (v == codeLayout){
			new MyVerifyCodeDialog(this, verifyCode).show();
		}else if(storeLayout == v){
			Intent i = new Intent(this, StoreDetailActivity.class);
			i.putExtra("merchantPlaceId", myServiceInfo.getPlaceId());
			startActivity(i);
		}
	}
	
}
