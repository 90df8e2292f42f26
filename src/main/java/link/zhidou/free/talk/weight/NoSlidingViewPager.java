/*
 * ViewPager with all touch handling turned off: it neither steals touches from its pages nor
 * consumes any itself, and code switches pages through setCurrentItem.
 */
package link.zhidou.free.talk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止左右滑动的ViewPager: pages change only through setCurrentItem; touches pass on to the page.
 */
public class NoSlidingViewPager extends ViewPager {

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page's own views, even horizontal drags.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming nothing means a drag that reaches the pager is passed back to its parent and
        // never moves a page.
        return false;
    }

    /**
     * Only this overload is changed; setCurrentItem(item, true) still animates when called
     * directly.
     */
    @Override
    public void setCurrentItem(int item) {
        // Without sliding there is no swipe to follow, so the page switches at once.
        super.setCurrentItem(item, false);
    }
}
