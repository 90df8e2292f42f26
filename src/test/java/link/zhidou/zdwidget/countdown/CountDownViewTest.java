/*
 * Drives CountDownView on Robolectric's paused main looper, so simulated time moves only through
 * idleFor. start(3) shows "3s" at once, each simulated second fires one tick, and past zero the
 * listener has seen exactly 2, 1, 0 (no tick for the starting 3) and one finish. A second run,
 * stopped right after start, checks that stop cancels the pending ticks so no further finish
 * arrives.
 */
package link.zhidou.zdwidget.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownViewTest {

    @Test
    public void countsDownOncePerSecondAndFinishesAtZero() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        CountDownView view = new CountDownView(activity);
        activity.setContentView(view);
        List<Integer> ticks = new ArrayList<>();
        // A one-element array, so the anonymous listener can raise the count; a plain local int
        // could not be changed from inside it.
        int[] finished = {0};
        view.setOnCountDownListener(new CountDownView.OnCountDownListener() {
            @Override
            public void onTick(int secondsLeft) {
                ticks.add(secondsLeft);
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        view.start(3);
        assertEquals("3s", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2s", view.getText().toString());
        // Five more seconds runs well past zero, so an extra tick after 0 or a repeated finish
        // would show up in the list or the counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(2, 1, 0), ticks);
        assertEquals(1, finished[0]);
        assertFalse(view.isRunning());

        view.start(2);
        view.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("a stopped countdown never finishes", 1, finished[0]);
    }
}
