/*
 * Shows one chat image full screen with zoom and pan. The file path comes from the "thumbPicPath"
 * extra and is decoded downsampled toward 1024 by 768 before it is set on the ImageView. A
 * PhotoViewAttacher adds the gestures and is cleaned up in onDestroy.
 */
package com.belleren.baoyanghui.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.ImageUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.activity_chat_image_detail)
public class ChatShowImageActivity extends BaseActivity {

	@ViewInject(R.id.imageview)
	private ImageView imageview;
	String thumbPicPath;
	private PhotoViewAttacher mAttacher;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		findViewById(R.id.title1_txt).setVisibility(View.GONE);
		
		thumbPicPath=getIntent().getStringExtra("thumbPicPath");
		// A missing or empty path leaves the view blank, but the attacher is still created, so
		// onDestroy can always call cleanup.
		if(!TextUtils.isEmpty(thumbPicPath)){
			try {
				// Any decode error is caught and ignored, so an unreadable file also leaves the
				// view blank.
				Bitmap bm=ImageUtils.decodeSampledBitmapFromFile(thumbPicPath, 1024, 768); 
				imageview.setImageBitmap(bm);
			} catch (Exception e) {}
		}
		mAttacher = new PhotoViewAttacher(imageview);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAttacher.cleanup();
	}
}
