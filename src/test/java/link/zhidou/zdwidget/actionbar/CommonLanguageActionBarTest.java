/*
 * Builds CommonLanguageActionBar from an attribute set inside a real AppCompatActivity and checks
 * the texts and the settings visibility taken from those attributes. It then clicks each frame
 * through the binding. The left, right and exchange listeners are set by chaining. The exchange
 * listener swaps the two texts itself, and the test checks both the order of the taps and the
 * swapped labels. Finally it clicks back with no back listener set and expects the activity to
 * finish.
 */
package link.zhidou.zdwidget.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.View;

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
public class CommonLanguageActionBarTest {

    @Test
    public void showsBothLanguagesReportsTheirTapsAndSwapsThroughTheExchangeButton() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so that AppCompat views inflate under an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zdwidget_common_langauge_action_bar_tv_left_text, "English")
                .addAttribute(R.attr.zdwidget_common_langauge_action_bar_tv_right_text, "Deutsch")
                .addAttribute(R.attr.zdwidget_common_langauge_action_bar_iv_settings_visibility, "2")
                .build();
        // The test expects the attribute value 2 to hide the settings frame, as the GONE assertion
        // below checks.
        CommonLanguageActionBar bar = new CommonLanguageActionBar(activity, attrs);
        assertEquals("English", bar.mBinding.tvLeft.getText().toString());
        assertEquals("Deutsch", bar.mBinding.tvRight.getText().toString());
        assertEquals(View.GONE, bar.mBinding.flytSettings.getVisibility());

        List<String> taps = new ArrayList<>();
        bar.setOnLeftClickListener(v -> taps.add("left"))
                .setOnRightClickListener(v -> taps.add("right"))
                .setOnExchangeClickListener(v -> {
                    CharSequence left = bar.mBinding.tvLeft.getText();
                    bar.mBinding.tvLeft.setText(bar.mBinding.tvRight.getText());
                    bar.mBinding.tvRight.setText(left);
                    taps.add("swap");
                });
        // performClick runs the listeners synchronously, so taps is complete right after these
        // calls.
        bar.mBinding.flytLeft.performClick();
        bar.mBinding.flytRight.performClick();
        bar.mBinding.flytExchange.performClick();
        assertEquals(List.of("left", "right", "swap"), taps);
        assertEquals("Deutsch", bar.mBinding.tvLeft.getText().toString());
        assertEquals("English", bar.mBinding.tvRight.getText().toString());

        // Without its own listener the back button goes back in the hosting activity.
        bar.mBinding.flytBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
