/*
 * Draws a single filled oval, stretched to the view's full width, whose height follows the latest
 * value passed to setVolume, optionally with a gradient whose colors drift between a resting set
 * and an animated set. setVolume computes the oval's rectangle and shader and then requests a
 * redraw; onDraw only paints that stored oval with the stored paint. setVolume does nothing until
 * onMeasure has stored a positive size, and onMeasure and onVisibilityChanged each reset the oval
 * to the minimum-volume height. The color animation's timing is shared state: onVisibilityChanged
 * sets its start time and setVolume reads it.
 */
package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * 梭线形的波形动画
 */
public class VoiceFusiformisWave extends View {

    //静默(起始)
    private int mStartColor = Color.parseColor("#EF6C00");
    //静默(中央)高音
    private int mCenterColor = Color.parseColor("#FF9800");
    //静默(结束)
    private int mEndColor = Color.parseColor("#EF6C00");

    //录音动画(起始)
    private int mStartAnimColor = Color.parseColor("#FF9800");
    //录音动画(中央)高音
    private int mCenterAnimColor = Color.parseColor("#FFCC80");
    //录音动画(结束)
    private int mEndAnimColor = Color.parseColor("#FF9800");

    //梭形最小高度
    private int mMinHeight = 5;

    //允许颜色动画
    private boolean mEnableColorAnim = false;
    //颜色动画时间间隔
    private int mColorAnimInterval = 2000;
    //麦克最大值间隔
    private int mMaxVoiceInterval = 300;
    //最大音量
    private int mMaxVolume = 40;
    //最小音量
    private int mMinVolume = 10;

    /**
     * Measured size from onMeasure; both stay zero until measurement, which makes setVolume return
     * early.
     */
    private int mWidth;
    private int mHeight;
    //绘制梭形的渐变色
    private LinearGradient mGradientShader;
    private Paint mPaint;
    private RectF mDrawRect;

    /**
     * Time origin for the color animation period, reset each time the view becomes visible.
     */
    private long mColorAnimStartTime = 0;
    /**
     * Progress from the previous setVolume call; together with reverseAnim it detects when a
     * period wraps, so the blend direction can flip.
     */
    private float prevGradientProgress = 0.0F;
    private boolean reverseAnim = false;

    public VoiceFusiformisWave(Context context) {
        this(context, null);
    }

    public VoiceFusiformisWave(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceFusiformisWave(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VoiceFusiformisWave(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Blends two ARGB colors at a progress of 0..1. Red, green and blue are raised to the power
     * 2.2 to approximate linear light, interpolated, then raised to 1/2.2 and scaled back to
     * 0..255, while alpha is interpolated directly. Progress 0 returns color_s and 1 returns
     * color_e; at 0.5 between black and white each channel becomes pow(0.5, 1/2.2)*255, about 186
     * rather than 128.
     */
    private int getColor(float progress, int color_s, int color_e) {
        float a_s = (color_s >> 24 & 0xff) / 255.0F;
        float r_s = (float) Math.pow((color_s >> 16 & 0xff) / 255.0F, 2.2D);
        float g_s = (float) Math.pow((color_s >> 8 & 0xff) / 255.0F, 2.2D);
        float b_s = (float) Math.pow((color_s & 0xff) / 255.0F, 2.2D);
        float r_e = (float) Math.pow((color_e >> 16 & 0xff) / 255.0F, 2.2D);
        float g_e = (float) Math.pow((color_e >> 8 & 0xff) / 255.0F, 2.2D);
        float b_e = (float) Math.pow((color_e & 0xff) / 255.0F, 2.2D);
        float r = r_s + (r_e - r_s) * progress;
        r = (float) Math.pow(r, 0.45454545454545453D) * 255.0F;
        float g = g_s + (g_e - g_s) * progress;
        g = (float) Math.pow(g, 0.45454545454545453D) * 255.0F;
        float b = b_s + (b_e - b_s) * progress;
        b = (float) Math.pow(b, 0.45454545454545453D) * 255.0F;
        int a = Math.round((a_s + ((color_e >> 24 & 0xff) / 255.0F - a_s) * progress) * 255.0F);
        int color = a << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
        return color;
    }

    /**
     * Attribute values, when present, override the field defaults; the TypedArray is recycled once
     * all are read.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceFusiformisWave);
            mStartColor = typedArray.getColor(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_start_color, mStartColor);
            mCenterColor = typedArray.getColor(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_center_color, mCenterColor);
            mEndColor = typedArray.getColor(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_end_color, mEndColor);
            mStartAnimColor = typedArray.getColor(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_start_anim_color, mStartAnimColor);
            mCenterAnimColor = typedArray.getColor(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_center_anim_color, mCenterAnimColor);
            mEndAnimColor = typedArray.getColor(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_end_anim_color, mEndAnimColor);
            mEnableColorAnim = typedArray.getBoolean(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_enable_color_anim, mEnableColorAnim);
            mColorAnimInterval = typedArray.getInt(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_color_anim_interval_milliseconds, mColorAnimInterval);
            mMaxVoiceInterval = typedArray.getInt(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_max_voice_interval, mMaxVoiceInterval);
            mMaxVolume = typedArray.getInt(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_max_volume, mMaxVolume);
            mMinVolume = typedArray.getInt(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_min_volume, mMinVolume);
            mMinHeight = typedArray.getInt(R.styleable.VoiceFusiformisWave_voice_fusiformis_view_min_height, mMinHeight);
            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setColor(mStartColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mDrawRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval's bounds come entirely from mDrawRect as last set by setVolume, so before any
        // volume is set it is a zero-size rectangle.
        canvas.drawOval(mDrawRect, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Resets the oval to the minimum height now that a size exists; this is also the first
        // point where setVolume can build the gradient shader.
        setVolume(mMinVolume);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        //如果音浪View可见， 重新开始动画
        if (visibility == VISIBLE) {
            // Returning to visible shrinks the oval to its resting height and restarts the color
            // period at progress zero.
            setVolume(mMinVolume);
            mColorAnimStartTime = System.currentTimeMillis();
        }
    }

    public VoiceFusiformisWave setAnimColor(int startColor, int centerColor, int endColor) {
        this.mStartAnimColor = startColor;
        this.mCenterAnimColor = centerColor;
        this.mEndAnimColor = endColor;
        return this;
    }

    public VoiceFusiformisWave setColor(int startColor, int centerColor, int endColor) {
        this.mStartColor = startColor;
        this.mCenterColor = centerColor;
        this.mEndColor = endColor;
        return this;
    }

    /**
     * gradientStartColor->gradientCenterColor->gradientEndColor
     *
     * @param volume            音量
     */
    public void setVolume(int volume) {
        // Calls are ignored until the view is measured with a positive size, and for negative
        // volumes; volumes outside mMinVolume..mMaxVolume are accepted and clamped later by
        // height.
        if (mWidth <= 0 || mHeight <= 0 || volume < 0) {
            return;
        }
        //梭形的渐变色
        if (mGradientShader == null) {
            // The static gradient runs diagonally from the top-left to the bottom-right corner. It
            // is built once from the colors current at that moment and stays on the paint until
            // the animated branch replaces it, so the first call never animates.
            mGradientShader = new LinearGradient(0, 0,
                    mWidth, mHeight,
                    new int[]{mStartColor, mCenterColor, mEndColor},
                    null, Shader.TileMode.REPEAT);
            mPaint.setShader(mGradientShader);
        } else if (mEnableColorAnim) {
            long currTime = System.currentTimeMillis();
            long colorAnimTimeDiff = currTime - mColorAnimStartTime;
            // mColorAnimInterval must be positive, since the long remainder by zero throws; with
            // an interval of 2000 and 4500 ms elapsed, progress is 500/2000 = 0.25.
            float interval = mColorAnimInterval * 1.0f;
            //颜色动画在当前周期内的进度
            float progress = (colorAnimTimeDiff % mColorAnimInterval) * 1.0f / interval;
            // A drop in progress means a new period started, so the direction flips: a previous
            // value of 0.95 followed by 0.02 toggles reverseAnim, while 0.25 after 0.10 keeps it.
            reverseAnim = prevGradientProgress > progress != reverseAnim;
            //两个循环之间平滑的动画，不会有颜色突变
            int anim_start_color = getColor(progress, reverseAnim ? mStartAnimColor : mStartColor, reverseAnim ? mStartColor : mStartAnimColor);
            int anim_center_color = getColor(progress, reverseAnim ? mCenterAnimColor : mCenterColor, reverseAnim ? mCenterColor : mCenterAnimColor);
            int anim_end_color = getColor(progress, reverseAnim ? mEndAnimColor : mEndColor, reverseAnim ? mEndColor : mEndAnimColor);
            prevGradientProgress = progress;
            // A fresh shader on each call replaces the cached static one on the paint;
            // mGradientShader itself is left unchanged.
            mPaint.setShader(new LinearGradient(0, 0,
                    mWidth, mHeight,
                    new int[]{anim_start_color, anim_center_color, anim_end_color},
                    null, Shader.TileMode.REPEAT));
        }

        //中央梭形的高度
        float _drawHeight = mHeight - mMinHeight;
        // Maps volume linearly from mMinVolume..mMaxVolume onto mMinHeight..mHeight, so the two
        // volumes must differ. Example: height 100, minimum height 5, volumes 10..40 and volume 25
        // give 95/30*15 + 5 = 52.5.
        float drawHeight = _drawHeight * 1.0f / (mMaxVolume - mMinVolume) * (volume - mMinVolume) + mMinHeight;
        // Clamping keeps out-of-range volumes inside the view: volume 60 in that example would
        // give about 163.3 and becomes 100.
        drawHeight = Math.min(drawHeight, mHeight);
        drawHeight = Math.max(drawHeight, mMinHeight);

        //梭形的绘制区域
        mDrawRect.left = 0;
        mDrawRect.right = mWidth;
        // Centers the oval vertically; a height of 52.5 in a 100 px view gives top 23.75 and
        // bottom 76.25.
        mDrawRect.top = (mHeight - drawHeight) / 2;
        mDrawRect.bottom = mDrawRect.top + drawHeight;

        // Only the rectangle and paint change here; the actual drawing happens later in onDraw.
        postInvalidate();//子线程更新UI
    }

}
