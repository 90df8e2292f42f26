/*
 * Counts down by posting itself to the view's message queue once a second. start sets the count,
 * shows it and posts. Each run decrements, shows, reports a tick and reposts until zero, and then
 * finish clears the running flag and reports the end. mRunning makes a step that is already queued
 * do nothing after stop, and removeCallbacks keeps at most one step pending. Detaching from the
 * window stops the count.
 */
package link.zhidou.zdwidget.countdown;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text that counts whole seconds down to zero, one step a second, and then reports the finish.
 */
public class CountDownView extends AppCompatTextView implements Runnable {

    public interface OnCountDownListener {
        void onTick(int secondsLeft);

        void onFinish();
    }

    private int mSecondsLeft;
    private boolean mRunning;
    private OnCountDownListener mListener;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    /**
     * Starts (or restarts) from the given number of seconds; 0 or less finishes at once.
     */
    public void start(int seconds) {
        // Drops any pending step so a restart never runs two chains at once.
        removeCallbacks(this);
        mSecondsLeft = Math.max(0, seconds);
        mRunning = true;
        showSeconds();
        // A start at 0 or below reports onFinish without any onTick.
        if (mSecondsLeft == 0) {
            finish();
        } else {
            postDelayed(this, 1000);
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(this);
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        // For start(3) the view shows 3s, then ticks 2, 1 and 0 follow, and onFinish comes right
        // after the tick for 0.
        mSecondsLeft--;
        showSeconds();
        if (mListener != null) {
            mListener.onTick(mSecondsLeft);
        }
        if (mSecondsLeft <= 0) {
            finish();
        } else {
            postDelayed(this, 1000);
        }
    }

    private void finish() {
        mRunning = false;
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    private void showSeconds() {
        setText(String.format(Locale.getDefault(), "%ds", mSecondsLeft));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
