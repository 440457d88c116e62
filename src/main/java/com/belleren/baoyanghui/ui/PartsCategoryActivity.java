/*
 * Shows a three-level tree of part categories fetched from the server in a single list, and sends
 * the user to a part search screen when they pick a leaf type. The whole tree arrives in one POST
 * response and is kept in parts. Each step down or back builds a new CategoryAdapter over that
 * same list, with a depth and the indices of the chosen parent and child. The level and
 * parentPosition fields record where the user is, and the on-screen back button and the hardware
 * back key share the same step-back rules.
 */
package com.belleren.baoyanghui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartsCategoryInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_parts_category)
public class PartsCategoryActivity extends Activity{
	@ViewInject(R.id.list)
	private ListView list;

	@ViewInject(R.id.search_btn)
	private LinearLayout search;
	
	@ViewInject(R.id.title1_txt)
	private TextView title;
	
	/**
	 * Full category tree from the last successful response; it is null until the first response
	 * arrives, and every adapter reads from it.
	 */
	private List<PartsCategoryInfo> parts;
	private CategoryAdapter categoryAdapter;
	// 0: top categories, 1: sub types, 2: leaf types
	private int level = 0;
	/**
	 * Index of the top-level category picked at level 0; it is reused to build both the level 1
	 * and the level 2 adapters.
	 */
	private int parentPosition = 0;
	
	@OnClick(R.id.left_lin)
	private void back(View v){
		// From leaf types, return to the sub types of the same parent; the child index 0 is
		// ignored because level 1 rows never read it.
		if(level == 2){
			categoryAdapter = new CategoryAdapter(PartsCategoryActivity.this, parts, 1, parentPosition, 0);
			list.setAdapter(categoryAdapter);
			categoryAdapter.notifyDataSetChanged();
			level = 1;
		}else if(level == 1){
			// Going back to the top fetches the whole tree again. The top list from parts is shown
			// at once, and the response replaces the adapter later.
			categoryAdapter = new CategoryAdapter(PartsCategoryActivity.this, parts, 0, 0, 0);
			list.setAdapter(categoryAdapter);
			requestData();
			level = 0;
		}else{
			// At the top level, leaving the screen is the only step left.
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		requestData();
	}
	
	private void initView(){
		title.setText("配件分类");
		search.setVisibility(View.GONE);
		// Only levels 0 and 1 drill down here; taps on level 2 rows are handled by the per-row
		// listener set in getView.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(level == 0){
					categoryAdapter = new CategoryAdapter(PartsCategoryActivity.this, parts, 1, position, 0);
					list.setAdapter(categoryAdapter);
					categoryAdapter.notifyDataSetChanged();
					level = 1;
					// Kept so that the later level 2 adapter and the step back from level 2 know
					// which top category is open.
					parentPosition = position;
				}else if(level == 1){
					// Here position is the index inside the open parent's sub types, so it becomes
					// the adapter's childPosition.
					categoryAdapter = new CategoryAdapter(PartsCategoryActivity.this, parts, 2, parentPosition, position);
					list.setAdapter(categoryAdapter);
					categoryAdapter.notifyDataSetChanged();
					level = 2;
				}
			}
			
		});
	}
	
	private void requestData(){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content", "get_part_types_layer"));
		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The sign is computed from the same pairs, so every pair must be added before this call.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
		
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.ItemTypesUrl, params, new RequestCallBack<String>(){

			LoadingDialog myDialog;
			@Override
			public void onStart() {
				super.onStart();
				// Created in onStart so that every later failure or success path can dismiss it.
				myDialog = new LoadingDialog(PartsCategoryActivity.this,R.style.dialogNeed, "加载中...");
				myDialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showMsg(msg);
				myDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("----------------PartsCategory", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					// A code of "0" carries the tree in resultData, "90002" opens the login
					// screen, and any other code has its message shown as a toast.
					if(code.equals("0")){
						JSONObject jsonObject2 = jsonObject.getJSONObject("resultData");
						parts = PartsCategoryInfo.jsonToPartsCategoryInfos(jsonObject2);
						list.setAdapter(new CategoryAdapter(PartsCategoryActivity.this, parts, 0, 0, 0));
						// Resetting the level keeps it in step with the top-level adapter just
						// installed, even if the user drilled down while the request was pending.
						level = 0;
					}else if(code.equals("90002")){
						startActivity(new Intent(PartsCategoryActivity.this, LoginActivity.class));
					}else{
						showMsg(message);
					}
					// The dialog is dismissed on each branch and in the catch, so a malformed body
					// still removes the spinner.
					myDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					myDialog.dismiss();
				}
				
			}
			
		});
	}

	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Presents one depth of the shared tree; the row count and the row text at each position are
	 * taken from the nested subTypes lists chosen by level, parentPosition and childPosition.
	 */
	class CategoryAdapter extends BaseAdapter{
		private List<PartsCategoryInfo> category;
		private Context mContext;
		private LayoutInflater inflater;
		private int level;
		private int parentPosition;
		private int childPosition;
		public CategoryAdapter(Context mContext,List<PartsCategoryInfo> category,int level, int parentPosition, int childPosition){
			this.mContext = mContext;
			this.category = category;
			inflater = LayoutInflater.from(mContext);
			this.level = level;
			this.parentPosition = parentPosition;
			this.childPosition = childPosition;
		}
		
		@Override
		public int getCount() {
			int count = 0;
			// Example: with parentPosition 1 at level 1, the count is the size of
			// parts[1].subTypes; at level 2 with childPosition 3, it is the size of
			// parts[1].subTypes[3].subTypes.
			if(level == 0){
				count = category.size();
			}else if(level == 1){
				count = category.get(parentPosition).getSubTypes().size();
			}else if(level == 2){
				count = category.get(parentPosition).getSubTypes().get(childPosition).getSubTypes().size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return category.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHold;
			// Rows are inflated once and then reused; the holder stored in the tag avoids repeated
			// view lookups.
			if(convertView == null){
				viewHold = new ViewHolder();
				convertView = inflater.inflate(R.layout.category_item, null);
				viewHold.text = (TextView) convertView.findViewById(R.id.text);
				viewHold.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(viewHold);
			}else{
				viewHold = (ViewHolder) convertView.getTag();
			}
			
			switch (level) {
			case 0:
				viewHold.text.setText(category.get(position).getTypeName());
				break;
			case 1:
				viewHold.text.setText(category.get(parentPosition).getSubTypes().get(position).getTypeName());
				break;
			case 2:
				viewHold.text.setText(category.get(parentPosition).getSubTypes().get(childPosition).getSubTypes().get(position).getTypeName());
				viewHold.image.setVisibility(View.VISIBLE);
				// A placeholder with center crop is shown until the download finishes, and then
				// the listener switches the view to matrix scaling.
				viewHold.image.setImageResource(R.drawable.coupon_default_list_pic);
				viewHold.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A final copy is needed because the loading listener runs later and must reach
				// the same row's views.
				final ViewHolder holder = viewHold;
				String fileName = category.get(parentPosition).getSubTypes().get(childPosition).getSubTypes().get(position).getTypeIcon();
				// Rows whose icon name is null get no image request and their click handler is
				// cleared, so tapping them does nothing.
				if(fileName != null){
					Map<String, String> homeParams = new HashMap<String, String>();
					homeParams.put("operate", "GET");
					homeParams.put("request_content", "download");
					homeParams.put("file_name", fileName);
					homeParams.put("width", ""+mContext.getResources().getDimensionPixelSize(R.dimen.img_width));
					// The image URL is the file server address followed by a query string built
					// from the map, including the width in pixels from the img_width dimension.
					ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(homeParams), viewHold.image, BitmapHelp.getDisplayImageOptions(mContext),new ImageLoadingListener(){
	
										@Override
										public void onLoadingCancelled(String arg0, View arg1) {
											
										}
	
										@Override
										public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
											
											holder.image.setScaleType(ImageView.ScaleType.MATRIX);
											// The target size comes from the coupon image
											// dimensions, not from the view's measured size.
											float ivh = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
											float ivw = mContext.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
	
											float dh = holder.image.getDrawable().getIntrinsicHeight();
											float dw = holder.image.getDrawable().getIntrinsicWidth();
	
									
											// scale the image to the view width and center it
											Matrix matrix = new Matrix();
									
											// The steps run in order: move the drawable's centre
											// to the origin, scale both axes by ivw/dw, then move
											// the centre to the middle of the target. Example: a
											// 200x100 image with a 300x150 target is shifted by
											// (-100,-50), scaled by 1.5 to 300x150, then shifted
											// by (150,75), so it exactly fills the target.
											matrix.preTranslate(-dw/2, -dh/2);
											
											// The same factor on both axes keeps the aspect ratio,
											// so only the width is guaranteed to fit; a taller
											// image spills above and below.
											matrix.postScale(ivw/dw, ivw/dw);
										
												matrix.postTranslate(ivw/2, ivh/2);
											
									
									
									holder.image.setImageMatrix(matrix);
											
										}
	
										@Override
										public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
											
										}
	
										@Override
										public void onLoadingStarted(String arg0, View arg1) {
											
										}				
								});
					// The listener is set again on every bind, so a reused row always opens the
					// type at its current position.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent=new Intent(PartsCategoryActivity.this,SeekPartActivity.class);
							intent.putExtra("fromFlag", "AllClass");
							intent.putExtra("typeId", category.get(parentPosition).getSubTypes().get(childPosition).getSubTypes().get(position).getTypeId());
							
							intent.putExtra("typeName", category.get(parentPosition).getSubTypes().get(childPosition).getSubTypes().get(position).getTypeName());
							// The isAdd, yuyue and merchant_id extras are passed through from the
							// intent that opened this screen, falling back to false or null when
							// absent.
							intent.putExtra("isAdd", getIntent().getBooleanExtra("isAdd", false));
							intent.putExtra("yuyue", getIntent().getBooleanExtra("yuyue", false));
							intent.putExtra("merchant_id", getIntent().getStringExtra("merchant_id"));
							intent.putExtra("isFromCategory", true);
							startActivity(intent);
							// Closing this screen means that going back from the search screen
							// skips the category tree.
							finish();
						}
					});
				}else{
					convertView.setOnClickListener(null);
				}
				break;
	

				
			default:
				break;
			}
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView image;
			TextView text;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from a held key are ignored, so one press moves up only one level.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(level == 2){
				categoryAdapter = new CategoryAdapter(PartsCategoryActivity.this, parts, 1, parentPosition, 0);
				list.setAdapter(categoryAdapter);
				categoryAdapter.notifyDataSetChanged();
				level = 1;
			}else if(level == 1){
				categoryAdapter = new CategoryAdapter(PartsCategoryActivity.this, parts, 0, 0, 0);
				list.setAdapter(categoryAdapter);
				requestData();
				level = 0;
			}else{
				finish();
			}
			// The key is consumed on every level, so the system never closes the activity by
			// itself; finish() is reached only from level 0.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
