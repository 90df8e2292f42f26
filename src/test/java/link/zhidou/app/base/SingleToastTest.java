/*
 * Tests SingleToast under Robolectric by reading the message out of the custom toast view. Two
 * shows must reuse one CustomToast and swap its text. Whitespace-only text must show no toast at
 * all. A centered toast given image id 0 must hide its image view.
 */
package link.zhidou.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import link.zhidou.app.appbase.R;

@RunWith(RobolectricTestRunner.class)
public class SingleToastTest {

    /**
     * Reads the message through the R.id.text view of the toast's layout, so the helper fails if
     * that TextView is gone.
     */
    private static String textOf(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void showsTheTextInOneReusedToast() {
        Context context = RuntimeEnvironment.getApplication();
        SingleToast.show(context, "first");
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast instanceof SingleToast.CustomToast);
        assertEquals("first", textOf(toast));

        SingleToast.show(context, "second");
        // The second show must return the same instance, not just the same text: it updates the
        // toast already held instead of creating one.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("second", textOf(toast));
    }

    @Test
    public void blankTextShowsNothing() {
        SingleToast.show(RuntimeEnvironment.getApplication(), "   ");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void centeredToastHidesTheImageWhenThereIsNone() {
        Context context = RuntimeEnvironment.getApplication();
        SingleToast.showAtCenter(context, "saved", 0);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("saved", textOf(toast));
        assertEquals(View.GONE, toast.getView().findViewById(R.id.image).getVisibility());
    }
}
