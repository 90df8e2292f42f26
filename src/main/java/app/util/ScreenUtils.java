/*
 * Converts between dp and pixels and reports the screen size. Display metrics are read from the
 * xUtils application on first use and cached in static fields, where zero or less means unset.
 */
package app.util;

import org.xutils.x;

public final class ScreenUtils {

    public static int screenWidth = -1, screenHeight = -1;
    public static float density = -1;

    /**
     * Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
     * which casts to 28 px.
     */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * getDensity() + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / getDensity() + 0.5f);
    }

    public static float getDensity() {
        if (density <= 0) {
            density = x.app().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int getScreenHeight() {
        return screenHeight <= 0 ? screenHeight = x.app().getResources().getDisplayMetrics().heightPixels
                : screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth <= 0 ? screenWidth = x.app().getResources().getDisplayMetrics().widthPixels
                : screenWidth;
    }
}
