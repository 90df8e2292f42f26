/*
 * Drives SlideRecyclerView with hand-built touch sequences over three rows inflated from the
 * call-history item layout. A swipe of a third of the menu width springs back, and a full-width
 * swipe scrolls the row open. closeMenu scrolls it shut, and a touch that does not move still
 * reaches the row's click listener. swipe() sends the gestures, settle() steps the snap animation,
 * and clicks counts calls to the content view's listener.
 */
package link.zhidou.free.talk.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import link.zhidou.free.talk.databinding.ActivityCallHistoryItemBinding;

/**
 * The call-history list slides a row left to show its rename and delete buttons, as
 * CallHistoryActivity uses it: a short slide springs back, a long one opens the menu, a tap on the
 * row is still a click, and closeMenu() slides the open row back.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideRecyclerViewTest {
    /**
     * Incremented by the content click listener of every row; it must stay 0 through the swipes.
     */
    private int clicks;

    @Test
    public void slideOpensTheRowMenuAndCloseMenuHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideRecyclerView list = new SlideRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows());
        activity.setContentView(list);
        // idle runs the pending layout, so the rows exist and have their sizes.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The third child reaches past the row's right edge; that overhang is how far the row must
        // scroll to show the menu.
        int menuWidth = row.getChildAt(2).getRight() - row.getWidth();
        assertTrue(menuWidth > 0);
        float y = row.getHeight() / 2f;
        // Touches start 10 px inside the list's right edge, at the row's vertical middle.
        float right = list.getWidth() - 10;

        // A third of the menu width is too short to open it, so the row returns to scrollX 0.
        swipe(list, right, right - menuWidth / 3f, y);
        settle(list);
        assertEquals(0, row.getScrollX());
        assertFalse(list.isShowSlideView());

        swipe(list, right, right - menuWidth, y);
        settle(list);
        // A full menu-width swipe leaves the row scrolled by exactly the menu width, and no click
        // fires.
        assertEquals(menuWidth, row.getScrollX());
        assertTrue(list.isShowSlideView());
        assertEquals(0, clicks);

        list.closeMenu();
        settle(list);
        assertEquals(0, row.getScrollX());
        assertFalse(list.isShowSlideView());

        // Down and up at the same point with no move in between is a tap, not a slide.
        swipe(list, right / 2, right / 2, y);
        // idle runs the click, which the platform's touch handling posts to the main looper rather
        // than calling at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks);
    }

    private static void swipe(RecyclerView list, float fromX, float toX, float y) {
        // All events share one down time; the moves are 10 ms apart and the up follows at 60 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves split the distance evenly; from 1000 to 700 they fall at 940, 880, 820,
            // 760 and 700.
            float x = fromX + (toX - fromX) * i / 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Lets the snap animation run to its end; without a screen, frames are stepped by hand. */
    private static void settle(RecyclerView list) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll is called at each step to advance the scroll animation; 20 steps of 20
            // ms cover 400 ms.
            list.computeScroll();
        }
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            ActivityCallHistoryItemBinding item = ActivityCallHistoryItemBinding.inflate(
                    android.view.LayoutInflater.from(parent.getContext()), parent, false);
            item.clytContent.setOnClickListener(v -> clicks++);
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item.getRoot()) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Three rows, so the first row is laid out as child 0.
            return 3;
        }
    }
}
