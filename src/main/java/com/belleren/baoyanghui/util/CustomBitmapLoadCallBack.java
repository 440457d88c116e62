/*
 * Loads images into an ImageView through xUtils, showing a fixed default drawable while loading
 * and again after a failed load. When loading finishes, the bitmap either fades in through
 * BitmapHelp or is placed with a matrix that fits its width to the view. The default drawable
 * comes from a resource id or is passed in directly. Fading is on unless a constructor is given
 * false.
 */
package com.belleren.baoyanghui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

    /**
     * Starts true, so the constructors without a flag keep the fade-in path in onLoadCompleted.
     */
    private boolean isFadeIn = true;
    private Context mContext;
    private Drawable defaultDrawable;

    public CustomBitmapLoadCallBack(Context context, int res_id) {
        mContext = context;
        defaultDrawable = context.getResources().getDrawable(res_id);
    }

    public CustomBitmapLoadCallBack(Context context, int res_id,
                                    boolean isfadein) {
        mContext = context;
        defaultDrawable = context.getResources().getDrawable(res_id);
        isFadeIn = isfadein;
    }

    public CustomBitmapLoadCallBack(Context context,
                                    Drawable drawable) {
        mContext = context;
        defaultDrawable = drawable;
    }

    public CustomBitmapLoadCallBack(Context context,
                                    Drawable drawable, boolean isfadein) {
        mContext = context;
        defaultDrawable = drawable;
        isFadeIn = isfadein;
    }


    @Override
    public void onLoading(ImageView container, String uri,
                          BitmapDisplayConfig config, long total, long current) {
        // The placeholder is set each time progress is reported, through the same helper used on
        // failure.
        BitmapHelp.failedDefaultDisplay(container, defaultDrawable);
    }

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (isFadeIn) {
            BitmapHelp.fadeInDisplay(container, bitmap);
        } else {
            // Sizes come from the layout params and from the loaded bitmap.
            int ivh = container.getLayoutParams().height;
            int ivw = container.getLayoutParams().width;

            int dh = bitmap.getHeight();
            int dw = bitmap.getWidth();

            Matrix matrix = new Matrix();

            // Moves the bitmap centre to the origin and scales it evenly by view width over bitmap
            // width, then moves it to the view centre. Example: a 400x300 bitmap in a 200x200 view
            // scales by 0.5 to span -100..100 by -75..75, then ends at 0..200 by 25..175. The
            // ImageView draws with this matrix only when its scale type is MATRIX.
            matrix.preTranslate(-dw / 2f, -dh / 2f);
            matrix.postScale((float) ivw / dw, (float) ivw / dw);
            matrix.postTranslate(ivw / 2f, ivh / 2f);

            container.setImageMatrix(matrix);//设置matrix为变换中使用的矩阵
            container.setImageBitmap(bitmap);
        }
    }

    // 加载图片失败后的处理
    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        // The default drawable is set after super, so it replaces whatever the parent callback
        // shows.
        super.onLoadFailed(container, uri, drawable);
        BitmapHelp.failedDefaultDisplay(container, defaultDrawable);
    }

}
