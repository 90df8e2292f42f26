/*
 * A LinearLayout whose four constructors all funnel into the last one, which calls init. Inflation
 * and touch dispatch are handed straight to the parent, so the view lays out and routes touches
 * like a plain LinearLayout. It also declares IPullView, a callback that takes a pull's dx and dy
 * and returns a boolean.
 */
package link.zhidou.zdwidget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PullContainer extends LinearLayout {
    public PullContainer(Context context) {
        this(context, null);
    }

    public PullContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PullContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public interface IPullView {
        boolean onUserPull(int dx, int dy);
    }
}
