/*
 * Stores one flag saying whether calls use video, under key call-type in the private preferences
 * file calls-sp. Reads return false until saveVideoType stores a value, and saves are written
 * asynchronously through apply.
 */
package link.zhidou.video.call.utils;

import android.content.Context;

public class SPUtils {
    private static final String SP_NAME = "calls-sp";
    private static final String CALL_TYPE = "call-type";

    public static boolean isVideoType(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CALL_TYPE, false);
    }

    public static void saveVideoType(Context context, boolean isVideo) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CALL_TYPE, isVideo).apply();
    }
}
