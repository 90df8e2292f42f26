/*
 * Draws an analog clock by layering drawables (background, tick marks, hour, minute and second
 * hands, center point) onto an off-screen bitmap on a background HandlerThread, then shows that
 * bitmap in onDraw. The worker thread and its handler live from attach to detach. handleMessage
 * renders into the spare bitmap, swaps it with the shown one and posts an invalidate. Each onDraw
 * then schedules the next render, so the loop keeps going while the view is enabled, started, and
 * has at least one hand drawable.
 */
package link.zhidou.zdwidget.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.zdwidget.R;

/**
 * 时钟子View
 */
public class ClockView extends View implements Handler.Callback{
    private Drawable mDrawableBg;
    private Drawable mDrawableTickMark;
    private Drawable mDrawableHour;
    private Drawable mDrawableHourShadow;
    private Drawable mDrawableMinute;
    private Drawable mDrawableMinuteShadow;
    private Drawable mDrawableSecond;
    private Drawable mDrawableSecondShadow;
    private Drawable mDrawableCenterPoint;

    private int centerX;//控件中点的x坐标
    private int centerY;
    private Paint mClockBitmapPaint;
    /**
     * mClockBitmap is the frame onDraw shows; mClockBitmapNext is the buffer the worker thread
     * draws into, and the two swap after every render.
     */
    private Bitmap mClockBitmap,mClockBitmapNext;
    private HandlerThread mDrawThread;
    private Handler mDrawHandler;
    /**
     * Render gate read on the worker thread; start() sets it and stop() clears it.
     */
    public AtomicBoolean mStated = new AtomicBoolean();
    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockView);
        mDrawableBg = a.getDrawable(R.styleable.ClockView_clock_bg);
        mDrawableTickMark = a.getDrawable(R.styleable.ClockView_clock_tick_mark_img);
        mDrawableHour = a.getDrawable(R.styleable.ClockView_clock_hour_img);
        mDrawableHourShadow = a.getDrawable(R.styleable.ClockView_clock_hour_shadow_img);
        mDrawableMinute = a.getDrawable(R.styleable.ClockView_clock_minute_img);
        mDrawableMinuteShadow = a.getDrawable(R.styleable.ClockView_clock_minute_shadow_img);
        mDrawableSecond = a.getDrawable(R.styleable.ClockView_clock_second_img);
        mDrawableSecondShadow = a.getDrawable(R.styleable.ClockView_clock_second_shadow_img);
        mDrawableCenterPoint = a.getDrawable(R.styleable.ClockView_clock_center_point_img);
        a.recycle();
        mClockBitmapPaint = new Paint();
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);//测量模式
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int size = widthMeasureSpec;
        // Uses the width spec when width is EXACTLY or AT_MOST, otherwise the height spec,
        // otherwise an exact 200dp. The same spec is passed for both dimensions, so the view is
        // square.
        if(widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST){
            size = widthMeasureSpec;
        }else if(heightSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.AT_MOST){
            size = heightMeasureSpec;
        } else {
            size = getResources().getDimensionPixelSize(R.dimen.dp_200);
            size = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        super.onMeasure(size, size);
        // The measured width is the side for every drawable, and half of it is the rotation pivot,
        // e.g. 300 px gives center (150,150).
        size = getMeasuredWidth();
        centerX = centerY = size/2;
         // Each drawable fills the whole square; a hand image drawn unrotated stands for 12
         // o'clock, since its angle is 0 there.
         if(mDrawableBg != null) {
             mDrawableBg.setBounds(0, 0, size, size);
         }

         if(mDrawableTickMark != null) {
             mDrawableTickMark.setBounds(0, 0, size, size);
         }

         if(mDrawableHour != null)
            mDrawableHour.setBounds(0, 0, size, size);

        if(mDrawableHourShadow != null)
            mDrawableHourShadow.setBounds(0, 0, size, size);

         if(mDrawableMinute != null)
            mDrawableMinute.setBounds(0, 0, size, size);

        if(mDrawableMinuteShadow != null)
            mDrawableMinuteShadow.setBounds(0, 0, size, size);

        if(mDrawableSecond != null)
            mDrawableSecond.setBounds(0, 0, size, size);

        if(mDrawableSecondShadow != null)
            mDrawableSecondShadow.setBounds(0, 0, size, size);

        if(mDrawableCenterPoint != null)
            mDrawableCenterPoint.setBounds(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mClockBitmap != null){
            canvas.drawBitmap(mClockBitmap, 0, 0, mClockBitmapPaint);
        }
        Handler handler = mDrawHandler;
        if(handler != null) {
            // Dropping pending messages first leaves at most one scheduled render per draw. The
            // delay is 1 s with a second hand, 30 s with only a minute hand, and 360 s with only
            // an hour hand; with no hand nothing is scheduled.
            handler.removeCallbacksAndMessages(null);
            if (isEnabled()) {
                if (mDrawableSecond != null) {
                    mDrawHandler.sendEmptyMessageDelayed(1, 1000);
                } else if (mDrawableMinute != null) {
                    mDrawHandler.sendEmptyMessageDelayed(1, 30 * 1000);
                } else if (mDrawableHour != null) {
                    mDrawHandler.sendEmptyMessageDelayed(1, 360 * 1000);
                }
            }
        }
    }
    /**
     * Recycles each non-null bitmap not yet recycled; an exception is printed and skipped so the
     * remaining bitmaps are still handled.
     */
    private void recycleBmp(Bitmap... bitmaps){
        if(bitmaps != null){
            for(Bitmap bitmap : bitmaps){
                if(bitmap != null){
                    try{
                        if(!bitmap.isRecycled())
                            bitmap.recycle();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    public void onAttachedToWindow() {
        // The thread is created once per attach, and its handler delivers messages to this view's
        // handleMessage.
        if(mDrawThread == null) {
            mDrawThread = new HandlerThread("clockView", Process.THREAD_PRIORITY_BACKGROUND);
            mDrawThread.start();//开启线程
            mDrawHandler = new Handler(mDrawThread.getLooper(), this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Uses the same lock as handleMessage, so bitmaps are not recycled while a render is in
        // progress.
        synchronized (this) {
            if(mDrawThread != null){
                mDrawHandler.removeCallbacksAndMessages(null);
                // Once this is null, a message that was waiting on the lock returns early in
                // handleMessage.
                mDrawHandler = null;
                mDrawThread.quit();
                mDrawThread = null;
                recycleBmp(mClockBitmap, mClockBitmapNext);
                mClockBitmap = null;
                mClockBitmapNext = null;
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * 开始绘制
     */
    public void start(){
        mStated.set(true);
        // The invalidate leads to onDraw, which schedules the first render after the delay.
        postInvalidate();
    }
    /**
     * 停止绘制
     */
    public void stop(){
        // Pending messages are left queued; the next one returns early without invalidating, so
        // the render loop ends.
        mStated.set(false);
    }
    @Override
    public synchronized boolean handleMessage(Message message) {
        // Ignores messages after detach, and messages running on a looper other than the current
        // handler's.
        if (mDrawHandler == null || mDrawHandler.getLooper() != Looper.myLooper())
            return true;
        if(!mStated.get())
            return true;
        // Before layout there is no size, so no frame is drawn and no invalidate is posted.
        if(getWidth() ==0)
            return true;
        if(mClockBitmapNext == null){
            // The buffer is width by width because the view is measured square.
            mClockBitmapNext = Bitmap.createBitmap(getWidth(), getWidth(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(mClockBitmapNext);
        // Clears to transparent because the buffer still holds the frame from two renders ago.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (mDrawableBg != null) {
            mDrawableBg.draw(canvas);
        }

        if (mDrawableTickMark != null) {
            mDrawableTickMark.draw(canvas);
        }

        Calendar mCalendar = Calendar.getInstance();
        // HOUR runs 0 to 11.
        int hour = mCalendar.get(Calendar.HOUR);//小时，12小时进制的
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);

        if (mDrawableHour != null) {
            canvas.save();
            // 30° per hour plus 0.5° per minute, e.g. 3:30 gives 90 + 15 = 105°.
            canvas.rotate(hour * 30 + minute * 1 / 2f, centerX, centerY);
            mDrawableHour.draw(canvas);
            canvas.restore();
        }

        if (mDrawableMinute != null) {
            canvas.save();
            // 6° per minute plus 0.1° per second, e.g. 20 min 30 s gives 120 + 3 = 123°.
            canvas.rotate(minute * 6 + second * 1 / 10f, centerX, centerY);
            mDrawableMinute.draw(canvas);
            canvas.restore();
        }

        if (mDrawableSecond != null) {
            canvas.save();
            // The second hand jumps 6° per second, e.g. 15 s gives 90°.
            canvas.rotate(second * 6, centerX, centerY);
            mDrawableSecond.draw(canvas);
            canvas.restore();
        }
        if (mDrawableCenterPoint != null) {
            mDrawableCenterPoint.draw(canvas);
        }
        // Swapping makes the finished frame the one onDraw shows and reuses the old one as the
        // next buffer. postInvalidate is used because this runs on the worker thread, and the
        // resulting onDraw schedules the next render.
        Bitmap bmp = mClockBitmap;
        mClockBitmap = mClockBitmapNext;
        mClockBitmapNext = bmp;
        postInvalidate();
        return true;
    }
}
