package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.zdwidget.R;

/**
 * Animates a row of vertical lines whose lengths follow a sine wave that travels along the row
 * over time. onMeasure spaces the lines across the padded width, and calculateLineHeight sets each
 * length from the elapsed time within mAnimInterval. onDraw paints the lines and, while the view
 * is visible and mStartted is true, schedules calculateLineHeight again after mUpdateInterval.
 * That call posts another redraw, forming the animation loop. startAnim and stopAnim, or
 * visibility changes when start-on-visible is set, switch the loop on and off.
 */
public class VoiceSinLineView extends View {

    private int mLineWidth = 8;
    private Paint mDrawPaint;
    private boolean mStartIfVisible;
    private float mSinCount = 1;
    private boolean mLineCenter;
    private int mLineCount = 8;
    private Line[] mLines;
    private AtomicBoolean mStartted = new AtomicBoolean(false);
    private int mMaxVolume = 40;
    private int mMinVolume = 10;
    private int mAnimInterval = 2000;
    private int mUpdateInterval = 60;
    private int mHeight;
    private int mHeightHalf;
    private int mDrawHeightHalf;
    /**
     * Phase difference between neighbouring lines, set in init so the first and last lines lie
     * mSinCount full periods apart.
     */
    private double mDegreeStep;
    private long mAnimStartTime;

    public class Line {
        float xStart;
        float xEnd;
        float yStart;
        float yEnd;

        public void setX(int x) {
            xEnd = xStart = x;
        }

        /**
         * Without centering, the line starts at the vertical middle and its signed length points
         * down for positive y and up for negative y. With centering, the absolute length is
         * centered; for example, height 100 and y of -30 give 35 to 65.
         */
        public void setY(int y) {
            if (!mLineCenter) {
                yStart = mHeightHalf;
            } else {
                y = Math.abs(y);
                yStart = (mHeight - y) / 2.0f;
            }
            yEnd = yStart + y;
        }
    }

    public VoiceSinLineView(Context context) {
        this(context, null);
    }

    public VoiceSinLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSinLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void calculateLineHeight() {
        //当前动画周期内的进度
        long timeDiff = (System.currentTimeMillis() - mAnimStartTime);
        // Elapsed time wraps every mAnimInterval ms: 500 ms into a 2000 ms period gives progress
        // 0.25, a phase shift of π/2 added to every line.
        float progress = (timeDiff % mAnimInterval) * 1.0f / mAnimInterval;

        double _progress = progress * Math.PI * 2;
        for (int i = 0; i < mLineCount; i++) {
            Line line = mLines[i];
            double _degree = i * mDegreeStep + _progress;
            // The amplitude is half the padded height less the stroke width, which leaves room for
            // the round caps that extend half a stroke past each end.
            double y = mDrawHeightHalf - mLineWidth;
            line.setY((int) (y * Math.sin(_degree)));
        }
        postInvalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        int lineColor = Color.RED;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceSinLineView);
            lineColor = typedArray.getColor(R.styleable.VoiceSinLineView_voice_sin_line_view_line_color, Color.RED);
            mStartIfVisible = typedArray.getBoolean(R.styleable.VoiceSinLineView_voice_sin_line_view_start_on_visible, false);
            mSinCount = typedArray.getFloat(R.styleable.VoiceSinLineView_voice_sin_line_view_line_sin_count, 1);
            mLineCenter = typedArray.getBoolean(R.styleable.VoiceSinLineView_voice_sin_line_view_line_center, false);
            mLineWidth = typedArray.getDimensionPixelSize(R.styleable.VoiceSinLineView_voice_sin_line_view_line_width, mLineWidth);
            mLineCount = typedArray.getInt(R.styleable.VoiceSinLineView_voice_sin_line_view_line_count, mLineCount);
            mMinVolume = typedArray.getInt(R.styleable.VoiceSinLineView_voice_sin_line_view_min_volume, mMinVolume);
            mMaxVolume = typedArray.getInt(R.styleable.VoiceSinLineView_voice_sin_line_view_max_volume, mMaxVolume);
            mAnimInterval = typedArray.getInt(R.styleable.VoiceSinLineView_voice_sin_line_view_anim_interval, mAnimInterval);
            mUpdateInterval = typedArray.getInt(R.styleable.VoiceSinLineView_voice_sin_line_view_update_interval, mUpdateInterval);
            typedArray.recycle();
        }
        mDrawPaint = new Paint();
        mDrawPaint.setColor(lineColor);
        mDrawPaint.setStrokeWidth(mLineWidth);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.FILL);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        double degree = mSinCount * Math.PI * 2;
        // This needs at least two lines; with 8 lines and one sine period the step is 2π/7.
        mDegreeStep = degree / (mLineCount - 1);
        mLines = new Line[mLineCount];
        for (int i = 0; i < mLineCount; i++) {
            mLines[i] = new Line();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : mLines) {
            canvas.drawLine(line.xStart, line.yStart, line.xEnd, line.yEnd, mDrawPaint);
        }
        // Only a started, visible view schedules the next frame, so stopping or hiding ends the
        // loop after the current draw.
        if (getVisibility() == VISIBLE && mStartted.get()) {
            postDelayed(() -> {
                calculateLineHeight();
            }, mUpdateInterval);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // mHeightHalf and the field mHeight use the full measured height for line placement, while
        // the local mHeight shadows the field and excludes padding for the amplitude.
        mHeightHalf = getMeasuredHeight() / 2;
        this.mHeight = getMeasuredHeight();
        mDrawHeightHalf = mHeight / 2;
        // The spacing puts the first line's edge at the left padding and the last line's edge at
        // the right one. Width 400 and 8 lines of 8 px give (400-64)/7 + 8 = 56, so the centers
        // sit at 4, 60 and so on up to 396. Integer division drops any remainder.
        int gap = (mWidth - mLineCount * mLineWidth) / (mLineCount - 1) + mLineWidth;
        int offsetX = getPaddingLeft() + (mLineWidth / 2);
        for (int i = 0; i < mLineCount; i++) {
            Line line = mLines[i];
            int x = offsetX + i * gap;
            line.setX(x);
        }
        calculateLineHeight();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible restarts the wave at phase zero and draws one frame, even if the loop
        // is not started.
        if (visibility == VISIBLE) {
            if (mStartIfVisible) {
                mStartted.set(true);
            }
            mAnimStartTime = System.currentTimeMillis();
            calculateLineHeight();
        } else if (mStartIfVisible) {
            // Hiding stops the loop only when it was tied to visibility; an animation started with
            // startAnim keeps its flag, and onDraw schedules nothing further while the view is not
            // visible.
            mStartted.set(false);
        }
    }

    public void startAnim() {
        mStartted.set(true);
        // Setting the flag alone is not enough; this call posts a redraw whose onDraw starts the
        // delayed update chain.
        calculateLineHeight();
    }

    public void stopAnim() {
        mStartted.set(false);
    }
}
