/*
 * Checks that LoadingDialog keeps one shared dialog behind its static calls. A second show while
 * it is up refreshes the same Dialog instead of opening another, an empty message hides tvMessage,
 * and dismiss clears isOnShowing. A later show with 1500 passed in then closes by itself once the
 * main looper is advanced past that time.
 */
package link.zhidou.zdwidget.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import link.zhidou.zdwidget.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsOneSharedDialogRefreshesItAndDismissesOnCallOrDelay() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        LoadingDialog.show(activity, 0, "Signing in", false, 0, 0.5f);
        assertTrue(LoadingDialog.isOnShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        LoadingDialog.show(activity, 0, "", false, 0, 0.5f);
        assertEquals("a showing dialog is refreshed, not replaced", shown, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, shown.findViewById(R.id.tvMessage).getVisibility());
        LoadingDialog.dismiss(activity);
        assertFalse(LoadingDialog.isOnShowing());

        LoadingDialog.show(activity, 0, "Uploading", true, 1500, -1f);
        assertEquals("Uploading", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        // Advancing 1600 ms, just past the 1500 given to show, must find the dialog gone without
        // any dismiss call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(LoadingDialog.isOnShowing());
    }
}
