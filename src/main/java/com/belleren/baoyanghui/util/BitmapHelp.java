/*
 * Keeps one lazily created BitmapUtils built on the application context and builds Universal Image
 * Loader display options that share memory caching and RGB_565 decoding. It also offers two
 * display helpers that set a drawable or fade a bitmap in, and one that makes a greyscale copy.
 */
package com.belleren.baoyanghui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** One image loader per app and the display options the lists use. */
public class BitmapHelp {

	/**
	 * Shared by every caller; it stays null until the first getBitmapUtils call.
	 */
	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// The application context lets the shared loader outlive any activity that first asked
			// for it.
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}

	public static DisplayImageOptions getDisplayImageOptions(Context context) {
		return getDisplayImageOptions(context, true);
	}

	public static DisplayImageOptions getDisplayImageOptions(Context context, boolean cacheOnDisk) {
		// The same solid color drawable shows while loading and on failure. RGB_565 uses 2 bytes
		// per pixel where ARGB_8888 uses 4, at the cost of alpha.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(0xffe0e0e0))
				.showImageOnFail(new ColorDrawable(0xffe0e0e0))
				.cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getDisplayImageOptions(Context context, int resId) {
		// The context is not used; disk caching is always on in this form.
		return getDisplayImageOptions(resId, true);
	}

	/** Options that show resId while loading, for an empty address and on failure. */
	public static DisplayImageOptions getDisplayImageOptions(int resId, boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void failedDefaultDisplay(ImageView imageView, Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		// The image is set first, then faded from fully transparent to opaque over 300 ms.
		fadeIn.setDuration(300);
		imageView.setImageBitmap(bitmap);
		imageView.startAnimation(fadeIn);
	}

	public static Bitmap convertToBlackWhite(Bitmap bitmap) {
		// The new ARGB_8888 bitmap has the source's size; the source is left unchanged.
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps each pixel to its grey value when drawn through the paint.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}
}
