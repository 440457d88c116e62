// Stand-in for PhotoView's PhotoViewAttacher (uk.co.senab.photoview): fits the ImageView's picture with a matrix and lets two fingers zoom it.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Unlike the library, a touch can only pinch-zoom here: there is no dragging, no double-tap zoom
 * and no fling.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final float MAX_SCALE = 3f;

    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private float scale = 1f;
    private int laidOutWidth;
    private int laidOutHeight;
    private final ScaleGestureDetector scaleDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        applyMatrix();
                        return true;
                    }
                });
        update();
    }

    /** Recomputes the fit-centre matrix from the current drawable and view size, and resets the zoom. */
    public void update() {
        if (imageView == null) {
            return;
        }
        baseMatrix.reset();
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        scale = 1f;
        applyMatrix();
    }

    /** Detaches from the ImageView; the attacher does nothing afterwards. */
    public void cleanup() {
        if (imageView == null) {
            return;
        }
        imageView.setOnTouchListener(null);
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        imageView = null;
    }

    /** Refits when the view's size has changed. */
    @Override
    public void onGlobalLayout() {
        if (imageView != null && (imageView.getWidth() != laidOutWidth || imageView.getHeight() != laidOutHeight)) {
            laidOutWidth = imageView.getWidth();
            laidOutHeight = imageView.getHeight();
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return scaleDetector.onTouchEvent(event);
    }

    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        // Scales about the view's centre, where the library scales about the pinch's focal point.
        m.postScale(scale, scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        imageView.setImageMatrix(m);
    }
}
