// Stand-in for the xUtils 2 library class DefaultBitmapLoadCallBack: shows the failure drawable (CustomBitmapLoadCallBack calls it through super).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        setDrawable(container, drawable);
    }
}
