/*
 * Builds one technician tile. The constructor inflates the layout and shows the real name and a
 * default picture. When an icon name exists, it loads the icon from the file server and fits it
 * with a matrix into the pixel sizes given by img_coupon_width and img_coupon_height. Touching the
 * picture opens TechnicianDetailActivity with the technician id. A static helper draws any
 * Drawable into a new Bitmap of its intrinsic size.
 */
package com.belleren.baoyanghui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.ui.TechnicianDetailActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 技师列表项
 */
public class TechnicianItemView extends RelativeLayout {
	private TextView mName;
	private ImageView mServerImg;

	/**
	 * Immutable pair of a display name and a resource id; both are fixed at construction.
	 */
	public static class ServerItemInfo {
		private String name;
		private int res_id;

		public ServerItemInfo(String name, int resId) {
			super();
			this.name = name;
			this.res_id = resId;
		}

		public String getName() {
			return name;
		}

		public int getRes_id() {
			return res_id;
		}
	}
	/**
	 * context and tecInfo are final because the touch listener and the image callback read them
	 * after the constructor has returned.
	 */
	public TechnicianItemView(final Context context, final TechnicianInfo tecInfo) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.view_main_server_layout, this,
				true);

		mName = (TextView) view.findViewById(R.id.server_name_txt);
		mServerImg = (ImageView) view.findViewById(R.id.server_img);
		mName.setText(tecInfo.getRealname());
		mServerImg.setImageResource(R.drawable.tech_default_pic);
		// A touch listener is used instead of a click listener, and the detail screen starts on
		// ACTION_UP. Returning false leaves the event unconsumed, so other handling on the view
		// still receives it.
		mServerImg.setOnTouchListener(new OnTouchListener() {
			// The listener keeps one intent field, and each ACTION_UP replaces it with a new
			// intent.
			Intent intent = null;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					intent = new Intent(getContext(), TechnicianDetailActivity.class);
					intent.putExtra("technician_id", tecInfo.getTechnicianId());
					getContext().startActivity(intent);
				}
				return false;
			}
		});

		// With no icon name, no request is made and the default picture stays.
		if (!TextUtils.isEmpty(tecInfo.getIconName())) {
			Map<String,String> params = new HashMap<String, String>();
			params.put("operate","GET");
			params.put("request_content","download");
			params.put("file_name", tecInfo.getIconName());


			// The display options also carry tech_default_pic; the listener acts only on
			// completion.
			ImageLoader.getInstance().displayImage(Constant.FilesServerUrl +
					"?" +
					GetBitmapTask.getStringParams(params),
					mServerImg, BitmapHelp.getDisplayImageOptions(R.drawable.tech_default_pic, false), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							mServerImg.setScaleType(ImageView.ScaleType.MATRIX);//要保存原图片的宽高比，这里的ScaleType必须为MATRIX

							// The target size comes from dimension resources in pixels. The scale
							// below uses only the width ratio, so the aspect ratio is kept and the
							// image is centred in a box of this size. For example, a 200-pixel
							// target width and a 400x400 icon give scale 0.5.
							float devideHeight = context.getResources().getDimensionPixelSize(R.dimen.img_coupon_height);
							float devideWidth = context.getResources().getDimensionPixelSize(R.dimen.img_coupon_width);
							float height = mServerImg.getDrawable().getIntrinsicHeight(); //获取原图片高度。
							float width = mServerImg.getDrawable().getIntrinsicWidth();//获取原图片宽度。
							Matrix matrix = new Matrix();
							// 以图片中心为原点，按宽度缩放后移到 ImageView 中心
							matrix.preTranslate(-width / 2, -height / 2);
							matrix.postScale(devideWidth / width, devideWidth / width);
							matrix.postTranslate((devideWidth / 2), (devideHeight / 2));
							mServerImg.setImageMatrix(matrix);//设置ImageView的Matrix
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
		} else {
			mServerImg.setImageResource(R.drawable.tech_default_pic);
		}

	}

	Bitmap bitmap;

	/**
	 * Renders the drawable at its intrinsic size. Non-opaque drawables keep alpha with ARGB_8888,
	 * and opaque ones use the smaller RGB_565. Drawables without an intrinsic size report -1,
	 * which Bitmap.createBitmap rejects, so callers must pass drawables with real dimensions.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before drawing; otherwise the drawable paints into whatever bounds it
		// had before.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}
}
