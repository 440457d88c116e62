// Stand-in for the xUtils 2 library class BitmapDisplayConfig: a parameter type of BitmapLoadCallBack.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
