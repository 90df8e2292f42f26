/*
 * Stand-in for WaveLineView (jaygoo.widget.wlv), which no served artifact holds. A real View that
 * draws a sine line whose height follows the volume (0..100) and moves while the animation runs.
 */
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLineView extends View {

    private static final long FRAME_MILLIS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mVolume = 10;
    private float mPhase;
    private boolean mRunning;
    private boolean mPaused;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (mRunning && !mPaused) {
                mPhase += 0.3f;
                invalidate();
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of the library's own XML attributes, such as line or background colour,
     * from attrs; the stroke is always blue and 3 px wide.
     */
    public WaveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.parseColor("#2196F3"));
    }

    /** Volume 0..100; values outside are clamped. */
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void startAnim() {
        mRunning = true;
        removeCallbacks(mFrame);
        post(mFrame);
    }

    public void stopAnim() {
        mRunning = false;
        removeCallbacks(mFrame);
        invalidate();
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void onPause() {
        mPaused = true;
        removeCallbacks(mFrame);
    }

    public void onResume() {
        mPaused = false;
        if (mRunning) {
            removeCallbacks(mFrame);
            post(mFrame);
        }
    }

    public void release() {
        stopAnim();
    }

    /**
     * Draws a single sine line in onDraw on the UI thread, where the library renders several lines
     * on a SurfaceView.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float mid = h / 2f;
        float amp = mRunning ? (h / 2f - mPaint.getStrokeWidth()) * Math.max(mVolume, 5) / 100f : 0f;
        mPath.reset();
        mPath.moveTo(0, mid);
        for (int x = 0; x <= w; x += 4) {
            double t = (double) x / w;
            // the envelope keeps both ends on the middle line
            double y = mid + amp * Math.sin(Math.PI * t) * Math.sin(4 * Math.PI * t + mPhase);
            mPath.lineTo(x, (float) y);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }
}
