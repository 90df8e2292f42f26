/*
 * Reads screen sizes from the DisplayMetrics of the given context's resources. Every method goes
 * through metrics(), so the values follow that context's current configuration, such as an
 * activity's orientation.
 */
package link.zhidou.smatch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen measures for layouts and float windows. */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Height of the system status bar in pixels; 0 where the system does not name one. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The dimension is looked up by name in the system package; getIdentifier returns 0 when
        // no such resource exists, and the check turns that into a height of 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The ratio of the screen's short side to its long side as the activity sees it now, kept
     * within [min, max]: 1080 x 2400 gives 0.45, a square window gives max. When the screen cannot
     * be measured yet (no size), the previous ratio is kept.
     */
    public static float scaleToRatio(Activity activity, Context app, float max, float min, float previous) {
        // The activity is used when present and app only when activity is null; if both are null,
        // metrics throws NullPointerException.
        DisplayMetrics dm = metrics(activity != null ? activity : app);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        // With a zero short side the ratio would be 0, or NaN for 0/0, so the caller's previous
        // value is returned instead.
        if (shortSide <= 0) return previous;
        float ratio = (float) shortSide / longSide;
        return Math.max(min, Math.min(max, ratio));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
