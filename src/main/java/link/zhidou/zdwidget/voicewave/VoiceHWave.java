/*
 * Draws a scrolling strip of thin vertical bars, one per audio buffer, whose heights step through
 * 35 fixed levels according to each buffer's volume. setAudioData computes a volume on the calling
 * thread and posts to the UI thread. There addLine maps the volume to a level, shifts every bar
 * one step left and appends a new bar at the right edge, reusing the oldest bar once it has left
 * the view. onMeasure must run first, because it fills the per-level height and y tables that bars
 * copy, and addLine does nothing until then. setVolumeRange fills the volume thresholds used for
 * the level lookup.
 */
package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceHWave extends View  {

    private final String TAG = "VoiceHWave";
    private final int mUpdateMillis = 100;

    private int mWidth;

    private Paint mLinePaint;
    private Paint mLineMarkPaint;
    private float mLineWidth = 2;//每个小柱子的宽度
    private float mLineCap = 2;//每个小柱子间隔距离
    /**
     * Horizontal distance each bar moves per added buffer; recomputed in pixels in init after
     * density scaling.
     */
    private float mLineStep = mLineWidth + mLineCap;
    private final int mLineHLevel = 35;

    //竖线在 h 方向上设定35个档次
    private float[] mLineStartYs;
    private float[] mLineEndYs;
    private float[] mLineHLevels;

    /**
     * Threshold for each level: level i starts at mMinVolume plus (i+1) steps, where a step is the
     * volume range divided by 35.
     */
    private float[] mScaleLevels;//分贝在 h 方向上每个档次所对应的分贝，范围

    private float mMaxVolume = 70;
    private float mMinVolume = 35;

    private boolean mIsMeasured = false;

    private float startReuseX;//最右侧线条左移一步后的 X 坐标

    /**
     * Ordered oldest first: index 0 is the leftmost bar and new bars are appended at the end.
     */
    private List<Line> mLines;//所有线条
    private final AtomicInteger mCurVolume = new AtomicInteger(0);
    private boolean showMark = false;//标记线条

    public VoiceHWave(Context context) {
        this(context, null);
    }

    public VoiceHWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceHWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * One vertical bar. xEnd always equals xStart, and the y values and height are copied from the
     * level tables at construction or reset, so a later measurement does not move existing bars.
     */
    public class Line{
        float xStart;
        float xEnd;
        float yStart;
        float yEnd;
        float height;
        boolean showMark;

        /**
         * @param xS x开始的位置
         * @param hLevel 高度的档次
         */
        public Line(float xS, int hLevel){
            xStart = xS;
            xEnd = xS;
            yStart = mLineStartYs[hLevel];
            yEnd = mLineEndYs[hLevel];
            height = mLineHLevels[hLevel];
        }

        public void reset(float xS, int hLevel){
            xStart = xS;
            xEnd = xS;
            yStart = mLineStartYs[hLevel];
            yEnd = mLineEndYs[hLevel];
            height = mLineHLevels[hLevel];
        }

        public void resetX(float xS){
            xStart = xS;
            xEnd = xS;
        }
    }

    private void init(){
        mLineHLevels = new float[mLineHLevel];
        mLineStartYs = new float[mLineHLevel];
        mLineEndYs = new float[mLineHLevel];

        mScaleLevels = new float[mLineHLevel];
        mLines = new ArrayList<>();

        setVolumeRange(mMaxVolume, mMinVolume);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(Color.parseColor("#1E61E9"));

        mLineMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLineMarkPaint.setStrokeWidth(mLineWidth);
        mLineMarkPaint.setStyle(Paint.Style.FILL);
        mLineMarkPaint.setColor(Color.parseColor("#F1726F"));

        float floatDensity = getContext().getResources().getDisplayMetrics().density;
        mLineWidth *= floatDensity;
        mLineCap *= floatDensity;
        //复用线条的X轴的距离
        mLineStep = mLineWidth + mLineCap;
        Log.i(TAG, "init " + " mLineWidth=" + mLineWidth + " mLineCap=" + mLineCap);
    }

    /**
     * Emptying the list makes the next addLine start over with a single bar at x 0, and drops any
     * pending mark request.
     */
    public void clearLines(){
        if(mLines != null){
            mLines.clear();
            showMark = false;
            postInvalidate();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        if(!mLines.isEmpty()){
            for (Line line : mLines) {
                float xStart = line.xStart;
                float yStart = line.yStart;
                float xEnd = line.xEnd ;
                float yEnd = line.yEnd ;
                canvas.drawLine(xStart, yStart, xEnd, yEnd, line.showMark ? mLineMarkPaint : mLinePaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Divides the padded height into 35 equal steps; level i is (i+1) steps tall, so the top
        // level fills the height. Example: 70 px gives 2 px per step, so level 0 is 2 px and level
        // 34 is 70 px.
        float stepH = mHeight * 1.0f / mLineHLevel;

        for(int i = 0; i < mLineHLevel; i++){
            float curLineHeight = stepH * (i+1);
            mLineHLevels[i] = curLineHeight;
            // Centers each level's bar vertically: level 0 in a 70 px view spans 34 to 36.
            mLineStartYs[i] = (mHeight - curLineHeight) / 2;
            mLineEndYs[i] = mLineStartYs[i] + mLineHLevels[i];
        }

        startReuseX = mWidth - mLineStep;
        mIsMeasured = true;

        Log.i(TAG, "onMeasure " + " w=" + mWidth + " h=" + mHeight);

    }

    public void setAudioData(byte[] data) {
        int vol = calculateVolume(data, data.length);
        // State changes happen on the UI thread, after the volume work on the caller's thread. The
        // mark flag is read when the runnable runs and then cleared, so it is consumed by the next
        // posted update.
        post(new Runnable() {
            @Override
            public void run() {
                mCurVolume.set(vol);
                addLine(showMark);
                showMark = false;
                postInvalidate();
            }
        });
    }

    private void addLine(boolean showMark) {
        if (!mIsMeasured) {
            return;
        }
        // The very first bar is placed at x 0 at the lowest level and the current volume is left
        // unread, so only later buffers produce volume-dependent bars.
        if (mLines.isEmpty()) {
            Line initLine = new Line(0, 0);
            mLines.add(initLine);
            return;
        }
        int vol = mCurVolume.get();
        mCurVolume.set(0);
        int randomVol = 0;  //当前音量对应的高度档次

        // Picks the highest level whose threshold the volume exceeds, scanning up from level 1 and
        // stopping at the first threshold not exceeded. With the range 35..70 each step is 1, so
        // volume 50 passes thresholds up to 49 and gets level 13, while anything at or below 37
        // stays at level 0.
        for (int i = 1; i < mLineHLevel; i++){
            if(vol > mScaleLevels[i]){  //最高的是适配最大的音量，当前音量要找到最接近的值，
                randomVol = i;
            }else {
                break;
            }
        }

        // 这里有复用的算法
        //先修改线条的xEnd
        for (Line line : mLines) {
            // Every bar moves one step left before the new one is added.
            line.resetX(line.xStart-mLineStep);
        }
        // The oldest bar decides recycling. While it is still right of x 0 a new bar is allocated;
        // otherwise it is removed from the front and reset at the right edge, which keeps the list
        // size bounded by the view width.
        Line line = mLines.get(0);

        //如果最早的线条还未移出左边界
        if(line.xStart > 0){
            //换一个线条
            line = new Line(mWidth - mLineWidth, randomVol);
        }else {
            mLines.remove(0);
            line.reset(mWidth - mLineWidth, randomVol);
        }
        line.showMark = showMark;
        mLines.add(line);
    }

    /**
     * 非全局， 已经在init() 中调用
     * @param maxVolume 最大分贝
     * @param minVolume 最小分贝
     */
    public void setVolumeRange(float maxVolume, float minVolume){
        mMaxVolume = maxVolume;
        mMinVolume = minVolume;
        // Example: 70 and 35 give a step of 1, so thresholds run from 36 to 70; the array must
        // already exist, which init ensures before calling this.
        float volRangeStep = (mMaxVolume - mMinVolume) / mLineHLevel;
        for(int i = 0; i < mLineHLevel; i++){
            mScaleLevels[i] = mMinVolume + volRangeStep * (i+1);
        }
    }

    public void setShowMarkNextLine(){
        showMark = true;
    }

    /**
     * Sums the absolute values of little-endian 16-bit samples (low byte first, sign from the high
     * byte), divides by readSize and then by 2, adds 1 and converts with 20*log10. Example: two
     * samples of magnitude 1000 in 4 bytes give 2000/4/2 = 250, and log10(251)*20 ≈ 47.99 is
     * returned as 47. An odd trailing byte is skipped, and silence gives 0.
     */
    private int calculateVolume(byte[] data, int readSize) {
        long v = 0;

        for (int i = 0; i < readSize - 1; i += 2) {
            v += Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8)));
        }

        return (int) (Math.log10(v / (double) readSize / 2.0 + 1) * 2 * 10);
    }
}
