/*
 * Builds CustomBatteryView with battery_show_progress_text turned on, then checks its three child
 * views after each setter. The level appears as text, the body drawable's level follows it, and
 * the charging mark shows only while the status is charging. Every check is made after idling the
 * main looper that follows the setter.
 */
package link.zhidou.zdwidget.statusbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import link.zhidou.zdwidget.R;

@RunWith(RobolectricTestRunner.class)
public class CustomBatteryViewTest {

    @Test
    public void levelClipsTheBodyShowsTheNumberAndChargingShowsTheMark() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.battery_show_progress_text, "true").build();
        CustomBatteryView view = new CustomBatteryView(activity, attrs);
        activity.setContentView(view);
        ImageView body = view.findViewById(R.id.ivBody);
        View charging = view.findViewById(R.id.ivCharging);
        TextView text = view.findViewById(R.id.tvContent);

        view.setBatteryLevel(37);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("37", text.getText().toString());
        // Drawable levels run from 0 to 10000, so a battery level of 37 maps to 37 × 100 = 3700,
        // and 15 below maps to 1500.
        assertEquals(3700, body.getDrawable().getLevel());
        assertEquals(View.GONE, charging.getVisibility());

        view.setBatteryLevel(15, BatteryManager.BATTERY_STATUS_CHARGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15", text.getText().toString());
        assertEquals(1500, body.getDrawable().getLevel());
        assertEquals(View.VISIBLE, charging.getVisibility());

        // Changing only the status, with no new level, is enough to hide the charging mark again.
        view.setBatteryStatus(BatteryManager.BATTERY_STATUS_DISCHARGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, charging.getVisibility());
    }
}
