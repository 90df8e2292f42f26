/*
 * With the debug attribute set, VoiceWaveSeekBar loads its bundled clip. After a 600 by 120
 * measure and layout, it accepts a seek to 2000 ms and clamps a seek past the end to 4000 ms.
 */
package link.zhidou.zdwidget.voicewave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import link.zhidou.zdwidget.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceWaveSeekBarTest {

    @Test
    public void debugModeLoadsTheBundledWavAndSeeksWithinIt() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        VoiceWaveSeekBar bar = new VoiceWaveSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zdwidget_voice_wave_seek_bar_debug, "true").build());
        activity.setContentView(bar);
        // The bar is measured and laid out by hand, so it has a size before any seek is made.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 120);

        assertTrue(bar.setCurrentProgressMillis(2000));
        assertEquals(2000, bar.getProgressMillis());
        // The bundled clip lasts 4 s, so a later position is clamped to its end.
        bar.setCurrentProgressMillis(9000);
        assertEquals(4000, bar.getProgressMillis());
    }
}
