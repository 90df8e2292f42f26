/*
 * Measures the ratio layouts and RatioImageView under fixed measure specs. In the first test each
 * layout gets a ratio of 2 and a 100×80 child, and both must measure to the child's 80 px height
 * instead of a ratio-derived one. In the second test the image is given a 300×100 bitmap, then
 * null. It must then hold a BitmapDrawable with no bitmap and still measure 100 px high at an
 * exact 300 px width.
 */
package link.zhidou.zdwidget.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import link.zhidou.zdwidget.imageview.RatioImageView;

@RunWith(RobolectricTestRunner.class)
public class RatioViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    // a wrap-content width inside a vertical scroll container
    private final int width = MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST);
    /**
     * An UNSPECIFIED height spec puts no limit on height; its size of 0 is ignored.
     */
    private final int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    @Test
    public void ratioLayoutsWithAWrapWidthInAScrollKeepTheirChildsHeight() {
        RatioLinearLayout linear = new RatioLinearLayout(context);
        linear.setRatio(2f);
        linear.addView(new View(context), new LinearLayout.LayoutParams(100, 80));
        linear.measure(width, height);
        // 80 is the child's own height, so any height derived from the ratio must not win here.
        assertEquals(80, linear.getMeasuredHeight());

        RatioConstraintLayout constraint = new RatioConstraintLayout(context);
        constraint.setRatio(2f);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(100, 80);
        // The child is constrained to the parent's top and start so that ConstraintLayout can
        // place and measure it.
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        constraint.addView(new View(context), params);
        constraint.measure(width, height);
        assertEquals(80, constraint.getMeasuredHeight());
    }

    @Test
    public void aNullBitmapClearsTheRatioImageAndKeepsItsRatio() {
        RatioImageView image = new RatioImageView(context);
        image.setImageBitmap(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        image.setImageBitmap(null);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        image.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), height);
        // The 300×100 bitmap set earlier gives a 3:1 shape, so a width of 300 yields 100 px even
        // after the bitmap is cleared.
        assertEquals(100, image.getMeasuredHeight());
    }
}
