/*
 * Draws a horizontally scrolling wave as a chain of quadratic Bezier arcs, either filled down to
 * the bottom edge or stroked. onMeasure records the size and builds the first path through
 * calculatePath. calculatePath shifts the stored arcs by an amount derived from elapsed time, adds
 * or drops arcs at the edges, rebuilds mDrawPath and requests a redraw. onDraw paints that path
 * and, while the view is visible, posts calculatePath again after mUpdateInterval, which keeps the
 * animation running. setVolume feeds a running average that, when volume mode is on, sets the arc
 * height and width.
 */
package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;

public class VoiceSinWaveView extends View {

    /**
     * One quadTo segment: it starts at the previous segment's end point, or at bezierStartPoint
     * for the first one, and its end point always lies on the vertical middle line.
     */
    public static class BezierPoint {
        Point endPoint;
        Point ctrlPoint;

        private BezierPoint() {}
    }

    /**
     * Values come from the direction attribute; calculatePath checks only for DIRECT_L2R, so any
     * other value takes the right-to-left branch.
     */
    private final int DIRECT_L2R = 0;
    private final int DIRECT_R2L = 1;

    private final int FILL_TYPE_FILL = 0;
    private final int FILL_TYPE_STROKE = 1;

    private Paint mDrawPaint;

    /**
     * Used only in fill mode with two different colors, where onDraw recolors it for each line of
     * the vertical gradient band.
     */
    private Paint mDrawGradientPaint;

    private Path mDrawPath;

    private int mDirection = DIRECT_L2R;

    private int mWaveColor;

    private int mWaveEndColor;

    /**
     * Raised to at least 2 in init; a larger value shortens the arcs as volume rises (see
     * calculatePath).
     */
    private float mWaveCount = 2.f;

    // 是否根据音量动态改变.
    private boolean mEnableVolume;

    // 最大音量和最小音量.
    private int mMaxVolume = 40;
    private int mMinVolume = 10;
    /**
     * Recomputed in init as mMaxVolume - mMinVolume and used as the divisor when volume is turned
     * into a 0..1 fraction.
     */
    private int mMaxVolumeDiff = 30;

    // 是否绘制动画, 绘制动画表现为, 折现自左向右或自右向左运动.
    private int mAnimInterval = 2000;
    private int mUpdateInterval = 80;
    /**
     * Time of the last calculatePath or of becoming visible; the elapsed time since then sets how
     * far the arcs move.
     */
    private long mPrevCalculateTime;

    // 除了上面提到的位移动画外, 还可能有伸缩动画.

    // 填充形式, 填充或者是描边.
    private int mFillType = FILL_TYPE_FILL;
    // 线的宽度
    private int mStrokeWidth = 1;

    private int mWidth;
    private int mHeight;
    private int mHeightHalf;

    /**
     * Start of the path, on the middle line; its x goes left of zero as the arcs scroll and is
     * reused between calls, like bezierPoints.
     */
    private Point bezierStartPoint;
    private List<BezierPoint> bezierPoints;

    public VoiceSinWaveView(Context context) {
        this(context, null);
    }

    public VoiceSinWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSinWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int defaultColor = Color.parseColor("#ED581F");
        mWaveEndColor = mWaveColor = defaultColor;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceSinWaveView);
            mWaveColor = a.getColor(R.styleable.VoiceSinWaveView_voice_sin_wave_view_color, defaultColor);
            mWaveEndColor = a.getColor(R.styleable.VoiceSinWaveView_voice_sin_wave_view_end_color, mWaveColor);
            mWaveCount = a.getFloat(R.styleable.VoiceSinWaveView_voice_sin_wave_view_wave_count, mWaveCount);
            mEnableVolume = a.getBoolean(R.styleable.VoiceSinWaveView_voice_sin_wave_view_enable_volume, false);
            mMinVolume = a.getInt(R.styleable.VoiceSinWaveView_voice_sin_wave_view_min_volume, mMinVolume);
            mMaxVolume = a.getInt(R.styleable.VoiceSinWaveView_voice_sin_wave_view_max_volume, mMaxVolume);
            mAnimInterval = a.getInt(R.styleable.VoiceSinWaveView_voice_sin_wave_view_anim_interval, mAnimInterval);
            mUpdateInterval = a.getInt(R.styleable.VoiceSinWaveView_voice_sin_wave_view_update_interval, mUpdateInterval);
            mDirection = a.getInt(R.styleable.VoiceSinWaveView_voice_sin_wave_view_direction, mDirection);
            mFillType = a.getInt(R.styleable.VoiceSinWaveView_voice_sin_wave_view_fill_type, FILL_TYPE_FILL);
            // With attributes present the stroke width defaults to 2 px; without them the field
            // value of 1 stays.
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.VoiceSinWaveView_voice_sin_wave_view_stroke_width, 2);
            a.recycle();
        }
        mDrawPaint = new Paint();
        mDrawPaint.setColor(mWaveColor);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(mFillType == FILL_TYPE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        if (mFillType == FILL_TYPE_STROKE) {
            mDrawPaint.setStrokeWidth(mStrokeWidth);
        }
        mDrawGradientPaint = new Paint();
        mDrawGradientPaint.setStyle(mFillType == FILL_TYPE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);

        mDrawPath = new Path();

        // Also covers a wave count below 2 read from the attributes.
        if (mWaveCount < 2) {
            mWaveCount = 2;
        }

        mMaxVolumeDiff = mMaxVolume - mMinVolume;
    }

    /**
     * Running sum and count of the clamped volumes since the last reset; calculatePath resets them
     * whenever it creates a new arc, so each new arc reflects only the volumes reported since the
     * previous one.
     */
    private int volumeCount = 0;
    private int volumeTotal = 0;
    private int volumeAverage = 0;
    private void resetAverageVolume() {
        volumeCount = 0;
        volumeTotal = 0;
        volumeAverage = 0;
    }

    public void setVolume(int volume) {
        // Clamped first, so the average always stays within [mMinVolume, mMaxVolume].
        volume = Math.min(Math.max(volume, mMinVolume), mMaxVolume);
        volumeTotal += volume;
        volumeCount++;
        volumeAverage = (int) (1.0f * volumeTotal / volumeCount);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int drawCount;
        // offset
        int offsetY = -mHeight / 8;
        canvas.save();
        canvas.translate(0, offsetY);
        canvas.drawPath(mDrawPath, mDrawPaint);
        canvas.restore();
        // Draws the filled path mHeight/4 times, each copy one pixel lower and later copies on
        // top. A pixel d pixels below the wave is last covered by copy d, so with height 200 (50
        // copies) a pixel 10 px down gets ratio 0.2, and everything 49 px or more down gets the
        // ratio-0.98 color.
        if (mWaveColor != mWaveEndColor && mFillType == FILL_TYPE_FILL) {
            drawCount = mHeight / 4;
            for (int i = 0; i < drawCount; i++) {
                canvas.save();
                canvas.translate(0, offsetY + i);
                // rgb * 2.2 → linear → - alpha → * alpha → add → 1./ 2.2 → rgb
                float ratio = i * 1.f / drawCount;
                int color = getColor(ratio, mWaveColor, mWaveEndColor);
                mDrawGradientPaint.setColor(color);
                canvas.drawPath(mDrawPath, mDrawGradientPaint);
                canvas.restore();
            }
        }

        if (getVisibility() == View.VISIBLE) {
            // Together with postInvalidate in calculatePath, this forms the animation loop: draw,
            // wait, recalculate, draw again.
            postDelayed(this::calculatePath, mUpdateInterval);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mHeightHalf = (int) (mHeight / 2.f);
        // In stroke mode the color change runs horizontally across the full width through a shader
        // instead of the layered fill.
        if (mFillType == FILL_TYPE_STROKE && mWaveEndColor != mWaveColor) {
            LinearGradient lg = new LinearGradient(0, 0, mWidth, 0, new int[]{mWaveColor, mWaveEndColor}, null, Shader.TileMode.CLAMP);
            mDrawPaint.setShader(lg);
        }

        calculatePath();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Restarts the elapsed-time measurement, so the first recalculation after becoming
            // visible moves the wave only by the time since this moment.
            mPrevCalculateTime = System.currentTimeMillis();
            calculatePath();
        }
    }

    private void calculatePath() {
        if (mWidth <= 0 || mHeight <= 0)    return;
        // Without volume mode the wave always uses the maximum volume; with it, an empty average
        // (no samples since the last reset) falls back to the minimum.
        int volume = mEnableVolume ? (volumeAverage == 0 ? mMinVolume : volumeAverage) : mMaxVolume;
        volumeAverage = volume;
        long nowMillis = System.currentTimeMillis();
        // With mAnimInterval 2000 and width 600, an 80 ms gap gives ratio 0.04 and a 24 px shift;
        // the modulo keeps the shift below one width.
        long deltaMillis = (nowMillis - mPrevCalculateTime) % mAnimInterval;
        float durationRatio = deltaMillis * 1.f / mAnimInterval;
        int pathOffset = (int) (mWidth * durationRatio);
        mPrevCalculateTime = nowMillis;

        // Height 200, volume 25 in range 10..40: the fraction is 0.5 and the arc height is max(25,
        // 100 * 0.5) = 50 px, so even minimum volume keeps an eighth of the height.
        int pathHeight = Math.max(mHeight / 8, (int) (mHeightHalf * (1.f * (volume - mMinVolume) / mMaxVolumeDiff)));
        // Horizontal length of one arc: width 600, wave count 2 and fraction 0.5 give 600 / max(2,
        // 1) = 300 px; the divisor never falls below 2, so an arc spans at most half the width.
        int quarterWaveCount = (int) (mWidth / Math.max(2f, mWaveCount * (1.f * (volume - mMinVolume) / mMaxVolumeDiff)));
        bezierPoints = bezierPoints == null ? new ArrayList<>() : bezierPoints;
        bezierStartPoint = bezierStartPoint == null ? new Point(0, mHeightHalf) : bezierStartPoint;
        if (mDirection == DIRECT_L2R) {
            // Moving right opens a gap at the left edge; once the start passes x = 0, one arc is
            // placed in front.
            bezierStartPoint.x += pathOffset;
            if(bezierStartPoint.x > 0) {
                bezierStartPoint.x -= quarterWaveCount;
                // 0 when the current first arc bulges upward (control y at or above the middle
                // line), so the new arc bulges the other way.
                int lastY = (!bezierPoints.isEmpty() && bezierPoints.get(0).ctrlPoint.y <= mHeightHalf) ? 0 : 1;
                BezierPoint bp = new BezierPoint();
                // 终点为左移之前的起点.
                bp.endPoint = new Point(bezierStartPoint.x + quarterWaveCount - pathOffset, mHeightHalf);
                int plusMinus = lastY == 0 ? 1 : -1;
                // Both x values are stored minus pathOffset because the loop below adds pathOffset
                // to every stored arc, this new one included.
                bp.ctrlPoint = new Point((bezierStartPoint.x - pathOffset + bp.endPoint.x) / 2, mHeightHalf + plusMinus * pathHeight);
                bezierPoints.add(0, bp);
                resetAverageVolume();
            }
            int idx = 0;
            int lastY = 0;
            // Walks the arcs from the start to the right edge, shifting the stored ones and
            // appending new ones once the list runs out, until the path reaches past the width.
            for (int i = bezierStartPoint.x; i <= mWidth; ) {
                BezierPoint bp = null;
                if (bezierPoints.size() > idx) {
                    bp = bezierPoints.get(idx);
                }
                if (bp != null) {
                    bp.ctrlPoint.x += pathOffset;
                    bp.endPoint.x += pathOffset;
                } else {
                    bp = new BezierPoint();
                    bp.endPoint = new Point(i + quarterWaveCount, mHeightHalf);
                    // A new arc bulges opposite to the previous one (upward when there is none),
                    // which gives the alternating wave shape.
                    int plusMinus = lastY == 0 ? -1 : 1;
                    bp.ctrlPoint = new Point((i + bp.endPoint.x) / 2, mHeightHalf + plusMinus * pathHeight);
                    bezierPoints.add(bp);
                }
                i = bp.endPoint.x;
                lastY = bp.ctrlPoint.y < mHeightHalf ? 1 : 0;
                idx++;
            }
            // Arcs the walk did not reach lie beyond the right edge; one is dropped per call.
            if(bezierPoints.size() > idx) {
                bezierPoints.remove(bezierPoints.size() - 1);
            }
        } else {
            // DIRECT_R2L
            // 自右向左, 改变 startPoint x 坐标.
            bezierStartPoint.x -= pathOffset;
            // 删除前面超出屏幕宽度的折现.
            if (!bezierPoints.isEmpty() && bezierPoints.get(0).endPoint.x - pathOffset < 0) {
                // The first arc has scrolled fully off the left edge, so its end becomes the new
                // start; at most one arc is dropped per call.
                bezierStartPoint.x = bezierPoints.get(0).endPoint.x - pathOffset;
                bezierPoints.remove(0);
            }
            int idx = 0;
            int lastY = 0;
            for (int i = bezierStartPoint.x; i <= mWidth; ) {
                BezierPoint bp = null;
                if (bezierPoints.size() > idx) {
                    bp = bezierPoints.get(idx);
                }
                if (bp != null) {
                    bp.ctrlPoint.x -= pathOffset;
                    bp.endPoint.x -= pathOffset;
                } else {
                    bp = new BezierPoint();
                    bp.endPoint = new Point(i + quarterWaveCount, mHeightHalf);
                    int plusMinus = lastY == 0 ? -1 : +1;
                    bp.ctrlPoint = new Point((i + bp.endPoint.x) / 2, mHeightHalf + plusMinus * pathHeight);
                    bezierPoints.add(bp);
                    // Unlike left-to-right, the volume average resets when an arc is added at the
                    // right edge.
                    resetAverageVolume();
                }
                i = bp.endPoint.x;
                lastY = bp.ctrlPoint.y < mHeightHalf ? 1 : 0;
                idx++;
            }
        }

        mDrawPath.reset();
        mDrawPath.moveTo(bezierStartPoint.x, bezierStartPoint.y);
        for (BezierPoint bp : bezierPoints) {
            mDrawPath.quadTo(bp.ctrlPoint.x, bp.ctrlPoint.y, bp.endPoint.x, bp.endPoint.y);
        }

        // Closes the shape through the bottom corners so the area under the wave is filled.
        if (mFillType == FILL_TYPE_FILL) {
            mDrawPath.lineTo(mWidth, mHeight);
            mDrawPath.lineTo(0, mHeight);
            mDrawPath.close();
        }

        // postInvalidate works from any thread, which matters because calculatePath also runs from
        // posted callbacks.
        postInvalidate();
    }

    /**
     * Blends two ARGB colors by ratio: red, green and blue are raised to the power 2.2, mixed
     * linearly and raised back by 1/2.2, while alpha is mixed directly. Halfway between black and
     * white gives 0.5^(1/2.2) * 255 ≈ 186, not 128; ratio 0 returns the start color.
     */
    private int getColor(float ratio, int mWaveColor, int mWaveEndColor) {
        // rgb * 2.2 → linear → - alpha → * alpha → add → 1./ 2.2 → rgb
        // argb
        float alpha1 = ((mWaveColor >> 24) & 0xFF) / 255.f;
        float red1 = (float) Math.pow(((mWaveColor >> 16) & 0xFF) / 255.f, 2.2);
        float green1 = (float) Math.pow(((mWaveColor >> 8) & 0xFF) / 255.f, 2.2);
        float blue1 = (float) Math.pow(((mWaveColor >> 0) & 0xFF) / 255.f, 2.2);
        float alpha2 = ((mWaveEndColor >> 24) & 0xFF) / 255.f;
        float red2 = (float) Math.pow(((mWaveEndColor >> 16) & 0xFF) / 255.f, 2.2);
        float green2 = (float) Math.pow(((mWaveEndColor >> 8) & 0xFF) / 255.f, 2.2);
        float blue2 = (float) Math.pow(((mWaveEndColor >> 0) & 0xFF) / 255.f, 2.2);

        float red = red1 + (red2 - red1) * ratio;
        float green = green1 + (green2 - green1) * ratio;
        float blue = blue1 + (blue2 - blue1) * ratio;
        float alpha = alpha1 + (alpha2 - alpha1) * ratio;
        red = (float) Math.pow(red, 1.f / 2.2) * 255.f;
        green = (float) Math.pow(green, 1.f / 2.2) * 255.f;
        blue = (float) Math.pow(blue, 1.f / 2.2) * 255.f;

        // Each channel stays within 0..255, so shifting and OR-ing rebuild a packed ARGB int.
        int iAlpha = Math.round(alpha * 255) << 24;
        int iRed = Math.round(red) << 16;
        int iGreen = Math.round(green) << 8;
        int iBlue = Math.round(blue);

        return iAlpha | iRed | iGreen | iBlue;
    }
}
