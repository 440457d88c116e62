// Stand-in for the xUtils 2 library enum BitmapLoadFrom: a parameter type of BitmapLoadCallBack.onLoadCompleted.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
}
