/*
 * Forwards every touch on the container to its first SeekBar child, so a press anywhere moves the
 * bar to the matching horizontal position. The SeekBar is looked up on the first touch and cached.
 * Without one, the container handles the event itself.
 */
package link.zhidou.zdwidget.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 父容器点击任意位置（X)，都会转移到子View的相同X位置
 *
 */
public class SeekbarContainer extends ConstraintLayout {
    private View mSeekbar = null;

    public SeekbarContainer(Context context) {
        this(context, null);
    }

    public SeekbarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekbarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSeekbar == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof SeekBar) {
                    mSeekbar = getChildAt(i);
                    break;
                }
            }
        }
        if (mSeekbar == null) {
            return super.onTouchEvent(event);
        }
        // The hit rect is in container coordinates. Subtracting its left and clamping to its width
        // gives an x local to the SeekBar. Example: bar left 40, width 300. A touch at x 20
        // becomes 0, at 200 becomes 160, and at 400 becomes 300.
        Rect parentRect = new Rect();
        mSeekbar.getHitRect(parentRect);

        int x = (int) event.getX();
        // y is pinned to the bar's vertical middle, so a touch above or below the bar still lands
        // on it.
        int y = mSeekbar.getHeight() / 2;
        x = Math.max(0, x - parentRect.left);
        x = Math.min(x, parentRect.width());

        // A new event that keeps the original times, action and meta state; only the coordinates
        // change.
        MotionEvent ev = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
        return mSeekbar.onTouchEvent(ev);
    }

}
