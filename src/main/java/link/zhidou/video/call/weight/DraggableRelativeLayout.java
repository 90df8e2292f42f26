/*
 * A CardView that follows the finger and, on release, slides horizontally to the nearer screen
 * edge. onTouchEvent keeps the last raw pointer position in lastX and lastY between events and
 * moves the card by each delta with layout(). On ACTION_UP it hands off to animSlide, which
 * animates the left edge. hideSize sets how far past a side edge the card may sit; it starts at 0
 * and nothing shown changes it.
 */
package link.zhidou.video.call.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * 可拖动的CardView布局
 */
public class DraggableRelativeLayout extends CardView {
    private int lastX, lastY;
    private float moveX, moveY;
    private int hideSize = 0;

    public DraggableRelativeLayout(Context context) {
        super(context);
    }

    public DraggableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates this layout's left edge from startV to endV while keeping its top and bottom. The
     * view argument only supplies the width, and a negative duration becomes 0 ms.
     */
    public void animSlide(View view, int startV, int endV, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startV, endV);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                DraggableRelativeLayout.this.layout(value, getTop(), value + view.getWidth(), getBottom());
            }
        });
        valueAnimator.setDuration(duration >= 0 ? duration : 0);
        valueAnimator.start();
    }

    /**
     * Returns -1 for a null context, otherwise dp times the display density. For example, 10 dp at
     * density 2.0 gives 20 px.
     */
    public float dpToPx(android.content.Context context, float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are relative to the screen, so the delta stays correct while the
                // view moves under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);

                int top = getTop();
                int left = getLeft();
                int right = getRight();
                int bottom = getBottom();
                // The current bounds are clamped to the screen before this move's delta is added.
                // Each side may overhang by hideSize.
                if (top < 0) {
                    top = 0;
                    bottom = getHeight();
                }
                if (bottom > screenHeight()) {
                    top = screenHeight() - getHeight();
                    bottom = screenHeight();
                }
                if (left < -hideSize) { // 往左靠边缘，剩下一部分
                    left = -hideSize;
                    right = getWidth() - hideSize;
                }
                if (right > screenWidth() + hideSize) { // 往右靠边，剩下一部分
                    left = screenWidth() - getWidth() + hideSize;
                    right = screenWidth() + hideSize;
                }
                layout(left + dx, top + dy, right + dx, bottom + dy);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // mid is the left position that centres the card. For example, a 1080 px screen
                // and a 280 px card give 400, so a card at left 200 slides left over (200 + 0) *
                // 500 / 400 = 250 ms.
                int mid = (screenWidth() - getWidth()) / 2;
                if (getLeft() < mid) { // 往左靠
                    int duration = (getLeft() + hideSize) * 500 / (mid + hideSize);
                    animSlide(this, getLeft(), -hideSize, duration);
                } else { // 往右靠
                    int duration = (screenWidth() - getRight() + hideSize) * 500 / (mid + hideSize);
                    // The right-hand slide ends with the card's right edge hideSize past the
                    // screen edge and always runs for 500 ms.
                    animSlide(this, getLeft(), screenWidth() - getWidth() + hideSize, 500);
                }
                break;
            }
        }
        return true;
    }

    public float pxToDp(android.content.Context context, float px) {
        if (context == null) {
            return -1;
        }
        // The density comes from this view's own context; the argument only decides whether -1 is
        // returned.
        return px / getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕高度(px)
     */
    public int screenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度(px)
     */
    public int screenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
