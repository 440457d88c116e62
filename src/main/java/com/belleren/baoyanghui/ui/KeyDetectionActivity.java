/*
 * Runs a one-tap vehicle check for the app's default car and shows the score, reminder items and
 * part-status items that a server returns. A tap on the circular progress bar opens a mileage
 * dialog; confirming it starts an endlessly repeating progress animation and posts the mileage to
 * the server. The response callback fills two list adapters, stops the animation and prepends the
 * result to a serialized record list kept in a file on external storage. On creation, and after
 * the settings screen returns, the same file or request restores or refreshes the screen. The flag
 * mAnimationHasEnded is shared by the animation listeners and the back, settings and start
 * handlers, so nothing else can start while a check runs.
 */
package com.belleren.baoyanghui.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.GoodsItemsInfo;
import com.belleren.baoyanghui.entity.KeyDetectInfo;
import com.belleren.baoyanghui.entity.RemindItemInfo;
import com.belleren.baoyanghui.ui.widget.CarMileageDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.Util;
import com.belleren.baoyanghui.view.HoloCircularProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class KeyDetectionActivity extends Activity {

	private final static String TAG = KeyDetectionActivity.class.getSimpleName();
	
	private TextView title,carModle,carNumb,carTime,carMileage,mScore;
	private HoloCircularProgressBar mHoloCircularProgressBar;
	/**
	 * Starts true so the first tap on the progress bar, the settings icon or back works; the
	 * animator listeners set it false on start and true again only once end() is called on the
	 * animator.
	 */
	protected boolean mAnimationHasEnded=true;
	/**
	 * Holds the animator from the latest call to animate; the request callbacks call end() on it,
	 * so a request must not complete before animate has run at least once.
	 */
	private ObjectAnimator mProgressBarAnimator;
	private TextView mStart;
	private ImageView set;
	private CarMileageDialog  carMileageDialog;
	private String mCarMileage;
	private KeyDetectInfo keyDetectInfo;
	private String score;
	private List<RemindItemInfo> remindItem;
	private List<GoodsItemsInfo> goodsItem;
	private ListView remindList,goodsList;
	private ListAdapter listAdapter;
	private ListAdapter2 listAdapter2;
	private LinearLayout carMsg,back;
	private TextView detectDate;
	/**
	 * Built fresh for each successful response with a single record; saveToShare then appends the
	 * stored records after it.
	 */
	private List<KeyDetectInfo> keyDetect;
	/**
	 * Last known mileage, set from the dialog or from the newest stored record; onActivityResult
	 * resends it, so it stays 0 if neither has happened.
	 */
	private int mileage=0;
	/**
	 * Assigned right after the request is sent, but read only when the response callback runs, so
	 * the stored record carries today's date.
	 */
	private String date;
	
	/**
	 * These stream fields are shared by saveToShare and getFromLocal rather than being local, so
	 * each method reassigns them before use.
	 */
	FileOutputStream fileOutputStream=null;
	ObjectOutputStream objectOutputStream=null;
	FileInputStream fileInputStream=null;
	ObjectInputStream objectInputStream=null;
	/**
	 * One file holds the records of every car; records are told apart by carId, not by separate
	 * files.
	 */
	File file = new File(Environment.getExternalStorageDirectory().toString()+File.separator+"com.belleren.baoyanghui"+File.separator+"data.dat");

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		// setTheme has to run before super.onCreate and setContentView so the chosen theme applies
		// to the inflated layout; a missing or zero "theme" extra keeps the manifest theme.
		if (getIntent() != null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				int theme = b.getInt("theme");
				if (theme != 0)
					setTheme(theme);
			}
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_key_detection);
		initView();
	}
	@Override
	public void onBackPressed() {
		// Back is refused while the detection animation runs, the same check the header back
		// button uses.
		if(!mAnimationHasEnded){
			showMsg("检测中，请稍候");
		}else {
			super.onBackPressed();
		}	
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title1_txt);
		title.setText("一键检测");
		set = (ImageView) findViewById(R.id.search_btn_img);
		set.setBackgroundResource(R.drawable.setting_icon);
		
		carModle = (TextView) findViewById(R.id.car_models);
		carNumb = (TextView) findViewById(R.id.car_numb);
		carTime = (TextView) findViewById(R.id.car_time);
		carMileage = (TextView) findViewById(R.id.car_mileage);
		
		mScore = (TextView) findViewById(R.id.score);
		mStart = (TextView) findViewById(R.id.start);
		remindList = (ListView) findViewById(R.id.data_reminder);
		goodsList = (ListView) findViewById(R.id.detetor_result);
		carMsg = (LinearLayout) findViewById(R.id.ll_car_message);
		back = (LinearLayout) findViewById(R.id.back_ll);
		detectDate = (TextView) findViewById(R.id.tv_data);
		
		// The five car fields are joined with no separator between them; the default car must
		// already be set or these calls fail.
		carModle.setText(MyApplication.getInstance().getmDefaultCar().getStyleYear()+MyApplication.getInstance().getmDefaultCar().getModel()+
				MyApplication.getInstance().getmDefaultCar().getBrand()+
				MyApplication.getInstance().getmDefaultCar().getSeries()+MyApplication.getInstance().getmDefaultCar().getSalesName());
		carNumb.setText(MyApplication.getInstance().getmDefaultCar().getLicenseNumber());
		carTime.setText(MyApplication.getInstance().getmDefaultCar().getBuyDate());
		
		mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);
		
		mHoloCircularProgressBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only opens the mileage dialog when no detection is running, so two requests
				// never share mProgressBarAnimator.
				if(mAnimationHasEnded){
					carMileageDialog = new CarMileageDialog(KeyDetectionActivity.this);
					carMileageDialog.setClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							switch (v.getId()) {
								case R.id.cancel:
									carMileageDialog.dismiss();
									break;
								case R.id.detect:
									carMileageDialog.dismiss();
				
									// The listener flips mAnimationHasEnded; because the animation
									// repeats forever, onAnimationEnd fires only when a request
									// callback calls end().
									animate(mHoloCircularProgressBar, new Animator.AnimatorListener() {
						
												@Override
												public void onAnimationEnd(Animator animation) {
													mAnimationHasEnded=true;
												}
						
												@Override
												public void onAnimationCancel(Animator animation) {
											
												}
						
												@Override
												public void onAnimationStart(Animator animation) {
													mAnimationHasEnded=false;
												}
						
												@Override
												public void onAnimationRepeat(Animator animation) {
											
												}
											});
									
									mScore.setText("检测中");
									mStart.setVisibility(View.INVISIBLE);
									
									// Shows the entered kilometres in units of ten thousand, e.g.
									// if Util.parseDouble yields 25000.0 for "25000" the label
									// reads 2.5 followed by the unit suffix.
									carMileage.setText(Util.parseDouble(carMileageDialog.getMileage().toString())/10000 + "万公里");	
									mileage = Util.parseInt(carMileageDialog.getMileage().toString());
									// Index 1 marks the dialog path, so the success callback knows
									// a dialog exists to dismiss.
									requestData(String.valueOf(mileage), 1);	
									
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");      
									date = sdf.format(new Date());
									break;
								default:
									break;
							}
						}
					});
					carMileageDialog.show();
				}
			}
		});

		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mAnimationHasEnded){
					// Request code 100 is what onActivityResult checks to start a fresh detection
					// on return.
					startActivityForResult(new Intent(KeyDetectionActivity.this, DataSetActivity.class), 100);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!mAnimationHasEnded){
					showMsg("检测中，请稍候");
				}else {
					finish();
				}
			}
		});
		// Runs last, after every view field is bound, because it writes into those views.
		getFromLocal();
	}

	/**
	 * Posts the car id and mileage, then on success rebuilds both lists, stores a new record and
	 * stops the animation; on failure or a bad response it stops the animation and asks for a
	 * retry.
	 */
	private void requestData(String mileageDialog,int index){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("operate", "GET"));
		valuePairs.add(new BasicNameValuePair("request_content","get_detection_info"));
		valuePairs.add(new BasicNameValuePair("car_id",MyApplication.getInstance().getmDefaultCar().getCarId()));
		valuePairs.add(new BasicNameValuePair("current_mileage",mileageDialog));

		RequestParams params = new RequestParams();
		params.addBodyParameter(valuePairs);
		// The sign is computed over the four pairs above only, so it must be added after them and
		// any new parameter must be added to valuePairs before this line to be covered.
		params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

		HttpUtils httpUtil = new HttpUtils();
		// Allows the server up to 60 seconds between data packets before the request fails into
		// onFailure.
		httpUtil.configSoTimeout(60*1000);
		httpUtil.send(HttpRequest.HttpMethod.POST, Constant.ItemTypesUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Calling end() on the animator fires onAnimationEnd, which sets
						// mAnimationHasEnded back to true and unlocks the buttons.
						mStart.setVisibility(View.VISIBLE);
						mStart.setText("请检查网络");
						mScore.setText("?分");
						mProgressBarAnimator.end();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.d("----------detetor", arg0.result);

						// On the settings path (index 2) the dialog may never have been created,
						// so it is dismissed only for index 1.
						if(index==1){
							carMileageDialog.dismiss();
						}
						try {

							JSONObject jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							// The value is discarded, but getString throws when "message" is
							// absent, which sends such a response to the catch block below.
							jsonObject.getString("message");
							
							// Only code "0" counts as success; any other code leaves the lists and
							// stored records unchanged.
							if (code.equals("0")) {
								JSONObject resultData = jsonObject.getJSONObject("resultData");
								score = resultData.getString("reScore");
								carMsg.setVisibility(View.VISIBLE);
								remindItem = RemindItemInfo.jsonToRemindItem(resultData);
								goodsItem = GoodsItemsInfo.jsonToGoodsItems(resultData);
								
								if(listAdapter==null){
									listAdapter = new ListAdapter(KeyDetectionActivity.this);	
								}
								if(listAdapter2==null){
									listAdapter2 = new ListAdapter2(KeyDetectionActivity.this);	
								}
								// Data must be set before setAdapter, because each adapter's
								// getCount dereferences its list as soon as the ListView queries
								// it.
								listAdapter.setDataList(remindItem);
								listAdapter2.setDataList(goodsItem);
								remindList.setAdapter(listAdapter);
								goodsList.setAdapter(listAdapter2);
								listAdapter.notifyDataSetChanged();
								listAdapter2.notifyDataSetChanged();
								// Height is recalculated after the new data is attached so each
								// list grows to show every row.
								setListViewHeightBasedOnChildren(goodsList);
								setListViewHeightBasedOnChildren(remindList);
								
								
								// The record copies the default car's id and buy date at response
								// time, which getFromLocal later matches on.
								keyDetectInfo = new KeyDetectInfo();
								keyDetect = new ArrayList<KeyDetectInfo>();
								keyDetectInfo.setScore(score);
								keyDetectInfo.setCarId(MyApplication.getInstance().getmDefaultCar().getCarId());
								keyDetectInfo.setDate(date);
								keyDetectInfo.setBuyTime(MyApplication.getInstance().getmDefaultCar().getBuyDate());
								try {
									keyDetectInfo.setMileage(String.valueOf(mileageDialog));
								} catch (Exception e) {
									
								}
								keyDetectInfo.setRemindItem(remindItem);
								keyDetectInfo.setGoodsItem(goodsItem);
								keyDetect.add(keyDetectInfo);
								
								// Writes to disk on the callback's thread and then broadcasts a
								// change before the UI labels below are updated.
								saveToShare(keyDetect);//保存到本地
								
								
								mStart.setVisibility(View.VISIBLE);
								mStart.setText("点击开始检测");
								mScore.setText(score+"分");
								mProgressBarAnimator.end();

							} else {
								// Reuses whatever score is already held in the field, since
								// resultData is not read on this path.
								mStart.setVisibility(View.VISIBLE);
								mStart.setText("请重新检测");
								mScore.setText(score + "分");
								mProgressBarAnimator.end();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Covers JSON parse errors and missing keys; the score label is left
							// as set before the request.
							mStart.setVisibility(View.VISIBLE);
							mStart.setText("请重新检测");
							mProgressBarAnimator.end();
						}
					}
				});
	}

	
	/**
	 * Sums the measured height of every row plus the dividers and sets that as the list's fixed
	 * height, so the list shows all rows instead of scrolling itself.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter  
		android.widget.ListAdapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) {  
			return;  
		}  
		int totalHeight = 0;  
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView); 
			try {
				listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height;
				// every row is inflated fresh because convertView is null.
				listItem.measure(0, 0); 
				totalHeight += listItem.getMeasuredHeight(); 				
			} catch (Exception e) {
				e.printStackTrace();
				// A row that cannot be measured counts as 80 pixels instead of aborting the whole
				// total.
				totalHeight += 80;
			}
		}    
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		// Example: three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184; an empty
		// adapter gives 0 because Math.max keeps the divider count at zero.
		params.height = totalHeight  + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));  
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);  
		listView.setLayoutParams(params);  
	}
	
	/**
	 * Merges the new record with the stored list and rewrites the whole file, keeping newest-first
	 * order.
	 */
	private void saveToShare(List<KeyDetectInfo> keyDetect){
		try {
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();   
            }
            if(!file.exists()){
                file.createNewFile();
            }
            // Reading a freshly created empty file throws, which the catch below absorbs, so the
            // first save stores only the new record.
            fileInputStream = new FileInputStream(file.toString());
            objectInputStream = openRecordStream(fileInputStream);
            ArrayList<KeyDetectInfo> savedArrayList = (ArrayList<KeyDetectInfo>) objectInputStream.readObject();//读取数据
           
            // Older records go after the new one, which is why getFromLocal's first match for a
            // car is its latest check.
            keyDetect.addAll(savedArrayList);
    		   } catch (Exception e) {
			e.printStackTrace()	;
		}

		
		try {
			// Opening the stream truncates the file, so the full merged list is written back each
			// time.
			fileOutputStream = new FileOutputStream(file.toString());
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(keyDetect);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Closes the output and input streams in pairs; each pair has its own catch so a failure
		// on one pair still lets the other close.
		try {
			if(objectOutputStream!=null){
				try {
					objectOutputStream.close();
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(fileOutputStream!=null){
				try {
					fileOutputStream.close();
					objectInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}
		// Sent after every save attempt, whether or not writing succeeded.
		sendBroadcast(new Intent("com.belleren.action.defaultCarChange"));
	}
	/**
	 * Wraps the stream so deserialization resolves only the classes the record list needs; a
	 * record containing any other type fails to load with InvalidClassException.
	 */
	private ObjectInputStream openRecordStream(FileInputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Array descriptors, the app's entity package, ArrayList, String and the boxed
				// primitives pass; adding a field of another type to an entity class needs a new
				// entry here or loading will fail.
				if (name.startsWith("[")
						|| name.startsWith("com.belleren.baoyanghui.entity.")
						|| name.equals("java.util.ArrayList")
						|| name.equals("java.lang.String")
						|| name.equals("java.lang.Number")
						|| name.equals("java.lang.Integer")
						|| name.equals("java.lang.Long")
						|| name.equals("java.lang.Short")
						|| name.equals("java.lang.Byte")
						|| name.equals("java.lang.Double")
						|| name.equals("java.lang.Float")
						|| name.equals("java.lang.Boolean")
						|| name.equals("java.lang.Character")) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(name, "Unexpected class in detection records");
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// Dynamic proxy classes are always refused.
				throw new InvalidClassException("Proxy", "Unexpected class in detection records");
			}
		};
	}
	/**
	 * Restores the newest stored record for the default car into the labels and lists; if the file
	 * is missing or unreadable, the exception is printed and the screen keeps its initial state.
	 */
	private void getFromLocal(){
		try {
            fileInputStream = new FileInputStream(file.toString());
            objectInputStream = openRecordStream(fileInputStream);
            ArrayList<KeyDetectInfo> savedArrayList = (ArrayList<KeyDetectInfo>) objectInputStream.readObject();//读取数据
           
            // Records are newest first, so the loop stops at the first record whose carId matches
            // the default car.
            if(savedArrayList.size()!=0){
               
            // 显示第一条属于当前默认车辆的记录
            for (int i = 0; i < savedArrayList.size(); i++) {
            	// Calls equals on the default car's id, so that id must not be null.
            	if(MyApplication.getInstance().getmDefaultCar().getCarId().equals(savedArrayList.get(i).getCarId())){
            		mScore.setText(savedArrayList.get(i).getScore()+"分");
	            	carMileage.setText(Util.parseDouble(savedArrayList.get(i).getMileage().toString())/10000+"万公里");
	            	mileage = Util.parseInt(savedArrayList.get(i).getMileage().toString());
	            	detectDate.setText("上次检测日期："+(savedArrayList.get(i).getDate()!=null?savedArrayList.get(i).getDate():"未知"));
	            	carTime.setText(savedArrayList.get(i).getBuyTime());
	            	remindItem = savedArrayList.get(i).getRemindItem();
					goodsItem = savedArrayList.get(i).getGoodsItem();
					carMsg.setVisibility(View.VISIBLE);
					if(listAdapter==null){
						listAdapter = new ListAdapter(KeyDetectionActivity.this);	
					}
					if(listAdapter2==null){
						listAdapter2 = new ListAdapter2(KeyDetectionActivity.this);	
					}
					listAdapter.setDataList(remindItem);
					listAdapter2.setDataList(goodsItem);
					remindList.setAdapter(listAdapter);
					goodsList.setAdapter(listAdapter2);
					listAdapter.notifyDataSetChanged();
					listAdapter2.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(goodsList);
					setListViewHeightBasedOnChildren(remindList);
					break;
            	}
			}
            // Logs every stored record, not just the matching one.
            for (int i = 0; i < savedArrayList.size(); i++) {
            	System.out.println("取出数据:"+savedArrayList.get(i).toString());
            }
            }
		   } catch (Exception e) {
				e.printStackTrace();
		} finally{
			// Closes both streams whether loading succeeded or failed; each close has its own
			// catch.
			if(objectInputStream!=null){
				try {
					objectInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(fileInputStream!=null){
				try {
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Gives the progress ring and its background two independent random RGB colours, each channel
	 * 0 to 255.
	 */
	protected void switchColor() {
		Random r = new Random();
		int randomColor = Color.rgb(r.nextInt(256), r.nextInt(256), r
				.nextInt(256));
		mHoloCircularProgressBar.setProgressColor(randomColor);
		randomColor = Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256));
		mHoloCircularProgressBar.setProgressBackgroundColor(randomColor);

	}
	/**
	 * Toggles the "theme" extra between AppThemeLight and absent, then restarts the activity with
	 * the same intent so onCreate applies it before inflating the layout.
	 */
	public void switchTheme() {
		Intent intent = getIntent();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			int theme = b.getInt("theme", -1);
			{
				// A missing extra reads as -1, which is not AppThemeLight, so the light theme is
				// then added.
				if (theme == R.style.AppThemeLight)
					getIntent().removeExtra("theme");
				else
					intent.putExtra("theme", R.style.AppThemeLight);
			}
		} else
			intent.putExtra("theme", R.style.AppThemeLight);
		// finish comes before startActivity on the same intent, so the new instance replaces this
		// one.
		finish();
		startActivity(intent);
	}

	/**
	 * Fixed defaults: target progress 2.0 and a 3000 ms cycle.
	 */
	private void animate(final HoloCircularProgressBar progressBar,
			final Animator.AnimatorListener listener) {
		final float progress = 2.0f;
		int duration = 3000;

		animate(progressBar, listener, progress, duration);
	}

	private void animate(final HoloCircularProgressBar progressBar,
			final Animator.AnimatorListener listener, final float progress,
			final int duration) {

		// With a single value the animator runs from the bar's current progress to the target on
		// each cycle.
		mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress",
				progress);
		mProgressBarAnimator.setDuration(duration);
		// A null interpolator makes the animator use linear timing.
		mProgressBarAnimator.setInterpolator(null);
		mProgressBarAnimator.setRepeatMode(ValueAnimator.RESTART);
		// Repeats without end; only the end() calls in requestData's callbacks stop it.
		mProgressBarAnimator.setRepeatCount(ValueAnimator.INFINITE);
		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}
		// Also pushes each frame's value to setProgress.
		mProgressBarAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(final ValueAnimator animation) {
						progressBar.setProgress((Float) animation
								.getAnimatedValue());
					}
				});
		mProgressBarAnimator.start();
	}
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows reminder items: name on the left, limit date on the right, coloured by the item's
	 * state.
	 */
	public class ListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<RemindItemInfo> remindItem;
		
		public ListAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Stores the caller's list reference as is; it must be called before the adapter is
		 * attached.
		 */
		public void setDataList(List<RemindItemInfo> lessonTypeList2) {
			remindItem = lessonTypeList2;		
		}

		@Override
		public int getCount() {
			// Throws if setDataList has not been called, since remindItem starts null.
			return remindItem.size();
		}

		@Override
		public Object getItem(int position) {
			return remindItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			// Caches the two TextViews in the row's tag so a recycled row skips findViewById.
			if (convertView == null) {
				hold = new ViewHold();
				convertView = inflater.inflate(R.layout.detector_detail_item,
						null);
				hold.name = (TextView) convertView.findViewById(R.id.msg_names);
				hold.data = (TextView) convertView.findViewById(R.id.msg_data);
					

				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			hold.name.setText(remindItem.get(position).getRemindName());
			hold.data.setText(remindItem.get(position).getLimitDate());
			
			System.out.println("safsgasdgasdhgadfhdfha====="+remindItem.get(position).getRemindName()+
					remindItem.get(position).getLimitDate());
			// The state string "false" selects the main background colour; any other value shows
			// green. A null state throws here.
			if(remindItem.get(position).getState().equals("false")){
				hold.data.setTextColor(getResources().getColor(R.color.bg_main_color));
			}else {
				hold.data.setTextColor(getResources().getColor(R.color.green));
			}
			return convertView;
		}

		class ViewHold {
			TextView name, data;
		}
	}
	/**
	 * Shows part-status items with the same row layout, replacing the date with a
	 * replace-or-normal label chosen by state.
	 */
	public class ListAdapter2 extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<GoodsItemsInfo> goodsItem;

		public ListAdapter2(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		public void setDataList(List<GoodsItemsInfo> goodsItems) {
			goodsItem = goodsItems;		
		}

		@Override
		public int getCount() {
			return goodsItem.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			if (convertView == null) {
				hold = new ViewHold();
				convertView = inflater.inflate(R.layout.detector_detail_item,
						null);
				hold.name = (TextView) convertView.findViewById(R.id.msg_names);
				hold.data = (TextView) convertView.findViewById(R.id.msg_data);
					

				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			hold.name.setText(goodsItem.get(position).getTypeName());
			// Same rule as the reminder list: "false" marks the part as needing replacement,
			// anything else as normal.
			if(goodsItem.get(position).getState().equals("false")){
				hold.data.setText("需更换");
				hold.data.setTextColor(getResources().getColor(R.color.bg_main_color));
			}else {
				hold.data.setText("正常");
				hold.data.setTextColor(getResources().getColor(R.color.green));
			}
			return convertView;
		}

		class ViewHold {
			TextView name, data;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Runs a new detection on return from settings regardless of resultCode, reusing the last
	    // known mileage.
	    if (requestCode == 100) {
	    	animate(mHoloCircularProgressBar, new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					mAnimationHasEnded=true;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
					mAnimationHasEnded=false;
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
			});
			
			mScore.setText("检测中");
			mStart.setVisibility(View.INVISIBLE);
			// Index 2 tells the callback not to touch the mileage dialog.
			requestData(String.valueOf(mileage), 2);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");      
			date = sdf.format(new Date());
	    }
	}
}
