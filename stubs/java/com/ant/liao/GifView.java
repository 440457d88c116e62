// Stand-in for GifView (com.ant.liao.GifView): a View that plays a GIF resource, decoded with android.graphics.Movie.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    public enum GifImageType {
        COVER
    }

    private static final int FRAME_DELAY_MS = 100;

    private Movie movie;
    private long movieStart;
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Decodes the raw resource; a resource Movie cannot decode leaves the view empty. */
    public void setGifImage(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    /** Size in pixels the GIF is drawn at (scaled to it). */
    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
        invalidate();
    }

    /** The whole GIF is decoded at once, so the decoding mode changes nothing here. */
    public void setGifImageType(GifImageType type) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = showWidth > 0 ? showWidth : (movie != null ? movie.width() : 0);
        int h = showHeight > 0 ? showHeight : (movie != null ? movie.height() : 0);
        w += getPaddingLeft() + getPaddingRight();
        h += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        int w = showWidth > 0 ? showWidth : movie.width();
        int h = showHeight > 0 ? showHeight : movie.height();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.scale((float) w / movie.width(), (float) h / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();

        if (duration > 0 && isShown()) {
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
