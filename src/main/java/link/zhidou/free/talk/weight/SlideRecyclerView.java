/*
 * A RecyclerView that lets each row slide sideways. A down event records its point, snaps any
 * other open item shut and measures the touched item's menu; once a move passes startsSlide the
 * list takes over the gesture. onTouchEvent then scrolls the item's content by the finger's
 * travel, clamped to between 0 and menuWidth, and on release a Scroller snaps it fully open or
 * shut, advanced frame by frame in computeScroll. Without a slide, vertical scrolling stays with
 * RecyclerView.
 */
package link.zhidou.free.talk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 侧滑菜单列表: a RecyclerView whose items slide left to show the menu laid out past their right
 * edge (the item's content fills the row, the menu views follow it). A slide past half the menu
 * opens it, less closes it; touching another item closes the open one.
 */
public class SlideRecyclerView extends RecyclerView {
    /**
     * Milliseconds the snap to open or closed takes.
     */
    private static final int SNAP_DURATION = 200;

    /**
     * Pixels a finger must move sideways before a slide counts, as the system defines for this
     * screen.
     */
    private final int touchSlop;
    /**
     * Drives only the snap animation; finger-driven movement sets scrollX directly.
     */
    private final Scroller scroller;
    /** The item being slid or left open; null when no item was touched yet. */
    private ViewGroup slideItem;
    /**
     * 0 means the touched item has no menu, and then startsSlide never fires.
     */
    private int menuWidth;
    /**
     * downX and downY are where the gesture began, for the slop and direction test; lastX is the
     * previous x, so each move applies only its own step.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True from the move that starts a slide until up or cancel; while it is set, onTouchEvent
     * handles the gesture instead of RecyclerView.
     */
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every down, so no state carries over from the last gesture.
                downX = lastX = x;
                downY = y;
                sliding = false;
                if (!scroller.isFinished()) {
                    // Stops a running snap, and the item stays where the last frame left it under
                    // the finger.
                    scroller.abortAnimation();
                }
                View touched = findChildViewUnder(x, y);
                // Touching anywhere else closes the open item at once, without animation; touching
                // the open item itself keeps it open so it can be slid further or closed.
                if (slideItem != null && slideItem != touched && slideItem.getScrollX() != 0) {
                    slideItem.scrollTo(0, 0);
                }
                // An empty area or a row that is not a ViewGroup gives null, and no slide can
                // start.
                slideItem = touched instanceof ViewGroup ? (ViewGroup) touched : null;
                // Measured at each down from the item's current layout.
                menuWidth = slideItem == null ? 0 : menuWidthOf(slideItem);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSlide(e)) {
                    sliding = true;
                    lastX = x;
                    // Returning true takes the gesture from the child view, which receives a
                    // cancel, and later moves come to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        // Down events and moves that do not start a slide still go to RecyclerView, so it can
        // begin vertical scrolling.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With no child taking the touch, moves come here without passing the intercept.
        if (!sliding && e.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(e)) {
            sliding = true;
            lastX = e.getX();
        }
        // Without a slide, or with no item under the finger, RecyclerView scrolls and flings as
        // usual.
        if (!sliding || slideItem == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A move to the left makes lastX - x positive and opens the menu further: with a
                // 200 px menu at scrollX 50, 30 px left gives 80, while 100 px right gives -50,
                // clamped to 0.
                int scrollX = slideItem.getScrollX() + (int) (lastX - e.getX());
                slideItem.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // More than half decides: with a 200 px menu, a release at 120 opens it fully to
                // 200, and a release at exactly 100 closes it.
                smoothSlideTo(slideItem.getScrollX() > menuWidth / 2 ? menuWidth : 0);
                break;
            default:
                break;
        }
        // Every event of a slide is consumed here, so the list does not scroll at the same time.
        return true;
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each call moves the item to the scroller's position and
        // invalidates to request the next frame, until the scroller finishes.
        if (slideItem != null && scroller.computeScrollOffset()) {
            slideItem.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * Whether an item's menu is (partly) shown.
     */
    public boolean isShowSlideView() {
        // Also true mid-snap and while the menu is only partly shown.
        return slideItem != null && slideItem.getScrollX() != 0;
    }

    /**
     * Slides the open item back so that only its content shows.
     */
    public void closeMenu() {
        // Animated, unlike the instant close that touching another item triggers.
        if (slideItem != null && slideItem.getScrollX() != 0) {
            smoothSlideTo(0);
        }
    }

    /**
     * A move starts a slide when the touched item has a menu, the list is not scrolling, and the
     * finger went sideways further than the touch slop and than it went up or down.
     */
    private boolean startsSlide(MotionEvent e) {
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        // Needs a menu, no vertical drag already under way, and a mostly sideways move: with a
        // slop of 8 px, dx 12 and dy 5 start a slide, while dx 12 and dy 15 do not.
        return menuWidth > 0 && getScrollState() != SCROLL_STATE_DRAGGING
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void smoothSlideTo(int targetX) {
        // Callers only reach this with slideItem set.
        int startX = slideItem.getScrollX();
        // The distance is target minus start: from 120 to 200 is +80 px over SNAP_DURATION.
        scroller.startScroll(startX, 0, targetX - startX, 0, SNAP_DURATION);
        invalidate();
    }

    /**
     * How far the item's children reach past its right edge: the width of its menu.
     */
    private static int menuWidthOf(ViewGroup item) {
        // Expects the menu views to be laid out past the item's right edge: an item 1080 px wide
        // whose last visible child ends at 1280 has a 200 px menu, and an item whose children all
        // fit gives 0. Children marked GONE are left out.
        int right = item.getWidth();
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                right = Math.max(right, child.getRight());
            }
        }
        return right - item.getWidth();
    }
}
