// Stand-in for the xUtils 2 library class BitmapUtils: BitmapHelp makes and keeps one; the app shows its images with Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
