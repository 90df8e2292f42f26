/*
 * Shows a voice-level indicator: an optional microphone drawable centered in the padded area and
 * rows of round-capped vertical lines on both sides of it. onMeasure sizes the microphone, spaces
 * the lines evenly in each side half and creates them at height 1. setVolume, throttled to one
 * update per mUpdateMillis, gives mirrored line pairs new random heights scaled by the volume and
 * requests a redraw. Colors come from attributes and can be changed later through the setters.
 */
package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Random;

import link.zhidou.zdwidget.R;

public class VoiceVView extends View {

    private final String TAG = VoiceVView.class.getSimpleName();

    private Paint mDrawPaint;

    private Drawable mMicDrawable;

    /**
     * Created in onMeasure with mirrored entries, index i and mLineCount - i - 1, which always
     * share a height; null until the first measure.
     */
    private Line[] mLines;

    private int mLineWidth;

    private int mLineSpace;

    private int mHeight;

    private int mHeightHalf;

    private int mLineCount;

    private int mMaxVolume = 40;

    private int mMinVolume = 10;

    /**
     * Minimum time between two volume-driven redraws, at least 32 ms.
     */
    private int mUpdateMillis = 80;

    private final Random mLineRandom = new Random();

    public VoiceVView(Context context) {
        this(context, null);
    }

    public VoiceVView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceVView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceVView);
        // Default line width is 5 dp converted to pixels.
        int defaultLineWidth = (int) (getContext().getResources().getDisplayMetrics().density * 5);
        mLineWidth = a.getDimensionPixelSize(R.styleable.VoiceVView_voice_v_view_line_width, defaultLineWidth);
        mLineSpace = a.getDimensionPixelSize(R.styleable.VoiceVView_voice_v_view_line_space, mLineWidth * 2);
        int defaultLineColor = Color.parseColor("#1BA797");
        int lineColor = a.getColor(R.styleable.VoiceVView_voice_v_view_line_color, defaultLineColor);
        mMicDrawable = a.getDrawable(R.styleable.VoiceVView_voice_v_view_mic_img);
        if (mMicDrawable != null) {
            // Integer.MAX_VALUE serves as "attribute not set"; only an explicit mic color tints
            // the drawable.
            int micColor = a.getColor(R.styleable.VoiceVView_voice_v_view_mic_img_color, Integer.MAX_VALUE);
            if(micColor != Integer.MAX_VALUE) {
                mMicDrawable.setColorFilter(micColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        mMinVolume = a.getInt(R.styleable.VoiceVView_voice_v_view_min_volume, 10);
        mMaxVolume = a.getInt(R.styleable.VoiceVView_voice_v_view_max_volume, 40);
        mUpdateMillis = a.getInt(R.styleable.VoiceVView_voice_v_view_min_update_milliseconds, 80);
        mUpdateMillis = Math.max(mUpdateMillis, 32);
        a.recycle();

        mDrawPaint = new Paint();
        mDrawPaint.setColor(lineColor);
        mDrawPaint.setStrokeWidth(mLineWidth);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.FILL);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLineColor(int lineColor) {
        mDrawPaint.setColor(lineColor);
    }

    public void setMicColor(int lineColor) {
        if(mMicDrawable != null) {
            mMicDrawable.setColorFilter(lineColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setColorResId(int colorResId) {
        int lineColor = getContext().getResources().getColor(colorResId);
        mDrawPaint.setColor(lineColor);
        if(mMicDrawable != null) {
            mMicDrawable.setColorFilter(lineColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private long prevInvalidateTime = 0;

    /**
     * @param volume 控制在 min_volume 和 max_volume 之间
     */
    public void setVolume(int volume) {
        // Calls that arrive sooner than mUpdateMillis after the last accepted one are ignored
        // entirely, not queued.
        if(System.currentTimeMillis() - prevInvalidateTime > mUpdateMillis) {
            prevInvalidateTime = System.currentTimeMillis();
            calculateLineHeight(volume);
            postInvalidate();
        }
    }

    /**
     * The maximum comes first; the line heights use the new range from the next accepted
     * setVolume.
     */
    public void setVolumeRange(int max, int min) {
        mMaxVolume = max;
        mMinVolume = min;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first measure has created the lines.
        if(mLines != null) {
            if(mMicDrawable != null) {
                mMicDrawable.draw(canvas);
            }
            for (Line line : mLines) {
                // Zero-height lines are skipped, since a round-capped zero-length line would still
                // paint a dot.
                if (line.yHeight > 0)
                    canvas.drawLine(line.xStart, line.yStart, line.xEnd, line.yEnd, mDrawPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content size inside the padding; all positions below add the left and top padding back.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mHeightHalf = (int) (mHeight / 2.f);

        int micWidth = 0;
        int micHeight = 0;
        if(mMicDrawable != null) {
            micWidth = mMicDrawable.getIntrinsicWidth();
            int intrinsicHeight = mMicDrawable.getIntrinsicHeight();
            // The microphone is 4/5 of the content height, with its width scaled to keep the
            // drawable's own aspect ratio.
            micHeight = (int) (mHeight * 4 / 5.f);
            micWidth = (int) (1.f * micWidth / intrinsicHeight * micHeight);
            int micLeft = (width - micWidth) / 2 + getPaddingLeft();
            int micTop = (mHeight - micHeight) / 2 + getPaddingTop();
            mMicDrawable.setBounds(micLeft, micTop, micLeft + micWidth, micTop + micHeight);
        }

        int lineWidth = width - micWidth;
        float lineWidthHalf = lineWidth / 2.f;
        float actualLineWidth = mLineWidth + mLineSpace;
        float lineWidthHalfAverage = lineWidthHalf / actualLineWidth;
        lineWidthHalfAverage = (int) lineWidthHalfAverage;
        float lineSpaceAver = lineWidthHalf / lineWidthHalfAverage;
        mLineCount = (int) (lineWidthHalfAverage * 2);
        mLines = new Line[mLineCount];
        for (int i = 0; i < lineWidthHalfAverage; i++) {
            float moveSpace = lineSpaceAver * i;
            mLines[i] = new Line(moveSpace + getPaddingLeft() + mLineWidth / 2.f, 1);
            mLines[mLineCount - i - 1] = new Line(width + getPaddingLeft() - moveSpace - mLineWidth, 1);
        }
    }

    /**
     * 计算调整 Line 的高度.
     * @param volume 限定音量在 mMinVolume 和 mMaxVolume 范围之内
     */
    private void calculateLineHeight(int volume) {
        // 两边对称位置的线段高度相同.
        if(mLines == null || mLines.length < mLineCount || mHeight <= 0) {
            return;
        }
        // min max 范围.
        float detaVolumeRange = mMaxVolume - mMinVolume;
        // 超出 min 的音量, 限定在范围的 1/10 与整个范围之间.
        int volumeRange = Math.max(1, (int) (Math.min(Math.max(volume - mMinVolume, detaVolumeRange/10), detaVolumeRange)));
        int minRangeHeight = Math.max(1, volumeRange / 2);
        float rangeHeightToHeight = mHeight / detaVolumeRange;
        for (int i = 0; i < mLineCount / 2; i++) {
            if(mLines[i] == null || mLines[mLineCount - i - 1] == null) {
                return;
            }
            // 随机, 不同线的高度不同.
            int randomHeight = mLineRandom.nextInt(volumeRange);
            // Raises small draws to at least minRangeHeight. With range 15 and minRangeHeight 7, a
            // draw of 3 becomes 7 + 3 = 10, while 12 stays 12.
            randomHeight = Math.max(randomHeight, minRangeHeight + randomHeight % minRangeHeight);
            // Scales volume units to pixels: a span of 30 and height 90 turn 10 into 30 px, and
            // the largest draw (range - 1) stays below the full height.
            int lineHeight = (int) (randomHeight * rangeHeightToHeight);
            mLines[i].resetHeight(lineHeight);
            mLines[mLineCount - i - 1].resetHeight(lineHeight);
        }
    }

    /**
     * Vertical line at a fixed x, centered on the middle of the content height; inner class
     * because it reads mHeightHalf and the top padding.
     */
    public class Line {
        float xStart;
        float xEnd;
        float yStart;
        float yEnd;
        int yHeight;

        public Line(float x, int height) {
            xStart = xEnd = x;
            // Same centering as resetHeight, so a line keeps its vertical center whatever its
            // height.
            yStart = mHeightHalf - height / 2.f + getPaddingTop();
            yEnd = yStart + height;
            yHeight = height;
        }

        public void resetHeight(int height) {
            yStart = mHeightHalf - height / 2.f + getPaddingTop();
            yEnd = yStart + height;
            yHeight = height;
        }
    }
}
