/*
 * Stand-in for TouchImageView (com.ortiz.touchview), which no served artifact holds. A real
 * ImageView with a zoom factor: a double tap zooms in (up to 3x) or back to 1x, a drag pans the
 * zoomed image, and resetZoom / reset bring it back to the centred, unzoomed fit.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 3f;

    private float mZoom = 1f;
    private float mPanX, mPanY;
    private GestureDetector mGestures;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only a double tap and a one-finger drag are handled here; the library's TouchImageView also
     * zooms on a pinch and flings after a drag.
     */
    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mZoom = mZoom > 1f ? 1f : MAX_ZOOM;
                mPanX = mPanY = 0;
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mZoom <= 1f) {
                    return false;
                }
                mPanX -= dx;
                mPanY -= dy;
                applyMatrix();
                return true;
            }
        });
    }

    public void resetZoom() {
        mZoom = 1f;
        mPanX = mPanY = 0;
        applyMatrix();
    }

    public void reset() {
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures != null && mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Fits the image centred in the view, then applies the zoom about the centre and the pan. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float fit = Math.min(vw / dw, vh / dh);
        Matrix m = new Matrix();
        m.setScale(fit, fit);
        m.postTranslate((vw - dw * fit) / 2f, (vh - dh * fit) / 2f);
        m.postScale(mZoom, mZoom, vw / 2f, vh / 2f);
        m.postTranslate(mPanX, mPanY);
        setImageMatrix(m);
    }
}
