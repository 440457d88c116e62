/*
 * Stands in for the app's missing util.ImageUtils (not in the first commit): the folder of the
 * chat's images and the sampling, scaling and saving of those images.
 */
package com.belleren.baoyanghui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	/**
	 * Folder of the chat's images: photos taken for a chat, downloaded chat images and uploaded
	 * images (renamed to their server file name).
	 */
	public static final String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/baoyanghui/chat";

	/**
	 * Saves the bitmap as a JPEG named fileName in the folder of scaled copies (dir + "/cache"),
	 * so that a copy never overwrites the file it was made from. Returns the saved file's path, or
	 * "" when the bitmap is null or cannot be written.
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return "";
		}
		File file = new File(dir + "/cache", fileName);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * Decodes the image file, sampled down by a power of two while it stays at least
	 * reqWidth x reqHeight; null when the file is no image.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The bitmap scaled down by the same power of two as decodeSampledBitmapFromFile would use;
	 * the bitmap itself when it is small enough.
	 */
	public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = bitmap.getWidth();
		options.outHeight = bitmap.getHeight();
		int sample = calculateInSampleSize(options, reqWidth, reqHeight);
		if (sample <= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sample, bitmap.getHeight() / sample, true);
	}

	/**
	 * The largest power of two that, dividing outWidth and outHeight, keeps both at least the
	 * requested size; 1 when the image is not larger than that.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/** The file name of a path, e.g. "/a/b/c.jpg" gives "c.jpg". */
	public static String pathToFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** A photo the camera saved at path, sampled as decodeSampledBitmapFromFile does. */
	public static Bitmap getImageBitmap(String path, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
	}
}
