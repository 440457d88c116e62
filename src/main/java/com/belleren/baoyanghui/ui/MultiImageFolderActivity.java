/*
 * Stands in for the app's missing ui.MultiImageFolderActivity (not in the first commit): picks
 * images for a chat. It shows the images of the phone's photo folders (DCIM and Pictures, newest
 * first); tapping an image checks or unchecks it, and "完成" returns the checked files' paths as
 * the extra "dataList" (an ArrayList<String>) with RESULT_OK.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageFolderActivity extends BaseActivity {

	/**
	 * images is filled once in onCreate and then read by the adapter by position. dataList holds
	 * the absolute paths of checked images in tap order, and that is the order returned.
	 */
	private List<File> images = new ArrayList<File>();
	private ArrayList<String> dataList = new ArrayList<String>();
	private TextView okView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_image_folder);
		okView = (TextView) findViewById(R.id.ok);
		GridView gridView = (GridView) findViewById(R.id.gridView);

		// Each public folder is walked recursively. For a missing or unreadable folder, listFiles
		// returns null and nothing is added.
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Newest first: the comparator compares b against a, so a file modified at 2000 ms sorts
		// ahead of one modified at 1000 ms.
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// The empty note shows only when neither folder held any jpg, jpeg or png file.
		findViewById(R.id.empty_tv).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

		final ImageAdapter adapter = new ImageAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position).getAbsolutePath();
				// A tap toggles the image: a checked path is removed, otherwise it is appended.
				// The button then shows the count, for example "完成(2)" after two checks, and the
				// grid redraws its check boxes.
				if (dataList.contains(path)) {
					dataList.remove(path);
				} else {
					dataList.add(path);
				}
				okView.setText("完成(" + dataList.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With nothing checked, an empty list is still returned with RESULT_OK.
				intent.putExtra("dataList", dataList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/** Adds the image files (jpg, jpeg, png) in folder and its subfolders. */
	private void findImages(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing makes the extension test ignore case, so IMG.JPG counts.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(file);
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused view gets its bitmap and check state set again every
			// time; no state carries over from an earlier position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.choose_griditem, null);
			}
			String path = images.get(position).getAbsolutePath();
			((ImageView) convertView.findViewById(R.id.imageView)).setImageBitmap(
					ImageUtils.decodeSampledBitmapFromFile(path, 100, 100));
			((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(dataList.contains(path));
			return convertView;
		}
	}
}
