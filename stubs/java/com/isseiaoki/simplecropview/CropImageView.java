/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no served
 * artifact holds. A real ImageView that draws a crop frame over its bitmap; the frame starts on the
 * whole image, its corners are dragged to resize it and its inside to move it, and cropAsync cuts
 * the bitmap to the frame off the main thread and answers on the main thread.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropImageView extends AppCompatImageView {

    private static final float MIN_FRAME_PX = 16f;

    private Bitmap mBitmap;
    /** The frame in bitmap pixels. */
    private RectF mFrame = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mDragCorner = -1;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3f);
        mShadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mFrame == null) {
            // called from ImageView's constructor, before this class's fields exist
            return;
        }
        mBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (mBitmap != null) {
            mFrame.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        } else {
            mFrame.setEmpty();
        }
        invalidate();
    }

    /**
     * Cuts the bitmap to the frame on a worker thread; the callback runs on the main thread.
     */
    public void cropAsync(final CropCallback callback) {
        final Bitmap source = mBitmap;
        final RectF frame = new RectF(mFrame);
        new Thread(() -> {
            try {
                if (source == null || source.isRecycled()) {
                    throw new IllegalStateException("No image to crop");
                }
                int left = Math.max(0, Math.round(frame.left));
                int top = Math.max(0, Math.round(frame.top));
                int right = Math.min(source.getWidth(), Math.round(frame.right));
                int bottom = Math.min(source.getHeight(), Math.round(frame.bottom));
                if (right <= left || bottom <= top) {
                    throw new IllegalStateException("Empty crop frame");
                }
                Bitmap cropped = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
                mMainHandler.post(() -> callback.onSuccess(cropped));
            } catch (Throwable e) {
                mMainHandler.post(() -> callback.onError(e));
            }
        }, "CropImageView-crop").start();
    }

    private boolean imageToView(Matrix out) {
        Drawable d = getDrawable();
        if (d == null || mBitmap == null) {
            return false;
        }
        out.set(getImageMatrix());
        out.postTranslate(getPaddingLeft(), getPaddingTop());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix m = new Matrix();
        if (mFrame.isEmpty() || !imageToView(m)) {
            return;
        }
        RectF f = new RectF(mFrame);
        m.mapRect(f);
        canvas.drawRect(0, 0, getWidth(), f.top, mShadePaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, mShadePaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, mShadePaint);
        // Only a shaded surround and a plain rectangle are drawn here; SimpleCropView also draws
        // corner handles and guide lines over the frame.
        canvas.drawRect(f, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toView = new Matrix();
        Matrix toImage = new Matrix();
        if (!imageToView(toView) || !toView.invert(toImage)) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        toImage.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragCorner = nearestCorner(p[0], p[1], toImage.mapRadius(48f));
                mLastX = p[0];
                mLastY = p[1];
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = p[0] - mLastX, dy = p[1] - mLastY;
                mLastX = p[0];
                mLastY = p[1];
                moveFrame(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragCorner = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 0..3 = left-top, right-top, left-bottom, right-bottom; 4 = inside; -1 = outside. */
    private int nearestCorner(float x, float y, float slop) {
        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                {mFrame.left, mFrame.bottom}, {mFrame.right, mFrame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) <= slop && Math.abs(corners[i][1] - y) <= slop) {
                return i;
            }
        }
        return mFrame.contains(x, y) ? 4 : -1;
    }

    private void moveFrame(float dx, float dy) {
        if (mBitmap == null) {
            return;
        }
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        switch (mDragCorner) {
            case 0:
                mFrame.left = clamp(mFrame.left + dx, 0, mFrame.right - MIN_FRAME_PX);
                mFrame.top = clamp(mFrame.top + dy, 0, mFrame.bottom - MIN_FRAME_PX);
                break;
            case 1:
                mFrame.right = clamp(mFrame.right + dx, mFrame.left + MIN_FRAME_PX, w);
                mFrame.top = clamp(mFrame.top + dy, 0, mFrame.bottom - MIN_FRAME_PX);
                break;
            case 2:
                mFrame.left = clamp(mFrame.left + dx, 0, mFrame.right - MIN_FRAME_PX);
                mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + MIN_FRAME_PX, h);
                break;
            case 3:
                mFrame.right = clamp(mFrame.right + dx, mFrame.left + MIN_FRAME_PX, w);
                mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + MIN_FRAME_PX, h);
                break;
            case 4:
                dx = clamp(dx, -mFrame.left, w - mFrame.right);
                dy = clamp(dy, -mFrame.top, h - mFrame.bottom);
                mFrame.offset(dx, dy);
                break;
            default:
                break;
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
