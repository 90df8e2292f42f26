/*
 * Makes a frame layout draggable by hand. onInterceptTouchEvent claims every gesture, and
 * onTouchEvent tracks the finger in raw screen coordinates. Once the movement passes the touch
 * slop, the view moves by each delta; on release it either animates to the nearer horizontal edge
 * or reports a click. The down, last and dragging fields carry state across one gesture and are
 * reset on each ACTION_DOWN.
 */
package link.zhidou.video.call.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮窗布局: holds the small video window. It follows the finger inside its parent and,
 * when let go, settles at the nearer side; a touch that does not move is a click.
 */
public class DragFloatActionView extends FrameLayout {
    /**
     * Length of the slide to the side, in milliseconds, as passed to
     * ViewPropertyAnimator.setDuration.
     */
    private static final int SETTLE_DURATION = 250;

    /**
     * Distance in pixels the finger must travel from the down point before a gesture counts as a
     * drag rather than a click.
     */
    private final int touchSlop;
    /**
     * The previous raw position, updated on every ACTION_MOVE even before dragging starts, so the
     * first drag delta is small and the view does not jump by the slop distance.
     */
    private float lastRawX, lastRawY;
    private float downRawX, downRawY;
    private boolean dragging;

    public DragFloatActionView(Context context) {
        this(context, null);
    }

    public DragFloatActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The video surface inside must not take the drag away from the window.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are needed because the view itself moves under the finger;
        // view-local coordinates would shift with every setX and setY.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = rawX;
                downRawY = lastRawY = rawY;
                dragging = false;
                // Stops a settle animation that is still running, so the finger takes over from
                // the view's current position.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 16 px, a finger 11 px right and 11 px down (distance
                // about 15.6) is still a tap, while 12 px each way (about 17.0) starts the drag.
                if (!dragging && Math.hypot(rawX - downRawX, rawY - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy(rawX - lastRawX, rawY - lastRawY);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settleToSide();
                } else {
                    performClick();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still settles, so the window is not left between the sides; a
                // cancelled tap is never reported as a click.
                if (dragging) {
                    settleToSide();
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the later MOVE and UP events
        // of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Moves the window by the finger's delta, kept inside the parent.
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = getX() + dx;
        float y = getY() + dy;
        if (parent != null) {
            // Clamps x to the range from 0 to parent width minus own width; e.g. a parent of 1080
            // and a view of 300 allow x from 0 to 780. If the view is wider than the parent, the
            // upper bound goes negative and max pins x at 0.
            x = Math.max(0, Math.min(parent.getWidth() - getWidth(), x));
            y = Math.max(0, Math.min(parent.getHeight() - getHeight(), y));
        }
        setX(x);
        setY(y);
    }

    /**
     * Slides the window to the left or right side of the parent, whichever its centre is nearer.
     */
    private void settleToSide() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Example: with a parent of 1080 and a view of 300 at x 500, the centre is 650, past 540,
        // so the target is 780; at x 100 the centre is 250 and the target is 0. Only x is
        // animated, so y stays where the drag left it.
        float centre = getX() + getWidth() / 2f;
        float targetX = centre < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().x(targetX).setDuration(SETTLE_DURATION).start();
    }
}
