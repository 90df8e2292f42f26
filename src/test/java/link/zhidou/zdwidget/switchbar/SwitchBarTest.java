/*
 * Checks SwitchBar's listener list and its shown/hidden gating. Adding the same listener twice
 * throws IllegalStateException, and a toggle made while the bar is hidden reaches no listener.
 */
package link.zhidou.zdwidget.switchbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;

@RunWith(RobolectricTestRunner.class)
public class SwitchBarTest {

    @Test
    public void togglesReachListenersOnlyWhileShown() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        SwitchBar bar = new SwitchBar(activity, Robolectric.buildAttributeSet().build());
        List<Boolean> seen = new ArrayList<>();
        SwitchBar.OnSwitchChangeListener listener = (v, checked) -> seen.add(checked);
        bar.addOnSwitchChangeListener(listener);
        assertThrows(IllegalStateException.class, () -> bar.addOnSwitchChangeListener(listener));

        bar.toggle();
        bar.hide();
        bar.toggle();
        bar.show();
        bar.toggle();
        // Three toggles give true, false, true; the middle one happened while hidden and was not
        // reported, leaving [true, true], so hiding still flips the state.
        assertEquals(List.of(true, true), seen);

        bar.removeOnSwitchChangeListener(listener);
        // After removal the toggle reaches no listener, so the list stays at two entries.
        bar.toggle();
        assertEquals(2, seen.size());
    }
}
