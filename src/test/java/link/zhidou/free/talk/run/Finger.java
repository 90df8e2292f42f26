/*
 * Sends a tap from the test thread. tap first drains the main looper so pending layout has run,
 * then aims at the centre of the view in window coordinates and dispatches DOWN and UP from the
 * root view, so the hierarchy's own hit-testing decides who receives them. It drains again
 * afterwards, so that click handlers and anything they post have run when tap returns.
 */
package link.zhidou.free.talk.run;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/**
 * Taps a view as a finger would: a touch at the centre of where the view is laid out, dispatched
 * from its window's root view. A view with no height, covered by another or outside its parent gets
 * no click.
 */
public final class Finger {
    private Finger() {
    }

    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (100, 200) that is 80 wide and 40 high is tapped at (140, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper();
    }
}
