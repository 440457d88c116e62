/*
 * Stands in for the app's missing util.MsgUitl (not in the first commit): the Base64 text of a
 * chat image's thumbnail, which goes in a chat message's "thumnail" field, and back.
 */
package com.belleren.baoyanghui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MsgUitl {

	/**
	 * The image file as Base64 of its JPEG encoding; "" when the file is no image.
	 */
	public static String Bitmap2StrByBase64(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The image whose Base64 text Bitmap2StrByBase64 gave; null for empty or bad text.
	 */
	public static Bitmap stringtoBitmap(String string) {
		if (string == null || string.length() == 0) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}
}
