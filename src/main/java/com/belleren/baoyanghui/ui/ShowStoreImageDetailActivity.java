/*
 * Shows merchant photos full-screen in a Gallery, using the file names passed as "images_array"
 * and starting at the position passed as "index", with a "position/total" counter text. The
 * adapter builds one ImageView per photo up front and starts every download in its constructor, so
 * getView only returns the prebuilt view and updates the counter.
 */
package com.belleren.baoyanghui.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示商家图片（画廊）
 * 
 */
public class ShowStoreImageDetailActivity extends BaseActivity
{	
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private GalaryAdapter adapter;
	private TextView imgnum_id;
	private Gallery mGalary;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_store_image_detail_activity);
		
		
		// Replaces the empty default list; the adapter sizes its view array from this list when
		// constructed, so it must be assigned before initView.
		imageUrls=getIntent().getStringArrayListExtra("images_array");

		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/*
	 * 初始化界面
	 */
	private void initView()
	{
		imgnum_id = (TextView) findViewById(R.id.imgnum_id);
		mGalary = (Gallery) findViewById(R.id.store_gallery);
		adapter = new GalaryAdapter();
		mGalary.setAdapter(adapter);
		mGalary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions are 0-based, so selecting the third of eight photos shows
				// "3/8".
				imgnum_id.setText((position+1)+"/"+imageUrls.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGalary.setSelection(getIntent().getIntExtra("index",0));
		imgnum_id.setText("1/"+imageUrls.size());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public class GalaryAdapter extends BaseAdapter {
		/**
		 * Sized once from imageUrls when the adapter is built; later changes to the list do not
		 * resize it.
		 */
		private ImageView[] imageViews = new ImageView[imageUrls.size()];

		/**
		 * Creates every view and starts its download immediately, building each URL as
		 * FilesServerUrl plus a download query with the file name.
		 */
		public GalaryAdapter() {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i] = new ImageView(ShowStoreImageDetailActivity.this);
				imageViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageViews[i].setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
				Map<String, String> params = new HashMap<String, String>();
				params.put("operate", "GET");
				params.put("request_content", "download");
				params.put("file_name", imageUrls.get(i));
				ImageLoader.getInstance().displayImage(Constant.FilesServerUrl+ "?" + GetBitmapTask.getStringParams(params),imageViews[i], BitmapHelp.getDisplayImageOptions(ShowStoreImageDetailActivity.this));
			}
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Refreshes the counter from the gallery's current selection whenever a view is
			// requested, then returns the prebuilt view for that position.
			imgnum_id.setText((mGalary.getSelectedItemPosition()+1)+"/"+imageViews.length);
			return imageViews[position];
		}

	}

}
