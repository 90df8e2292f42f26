/*
 * Reads and writes one long preference through SPUtils. The IAppUpdate argument is never read, so
 * every caller shares one stored value.
 */
package prefs;

import android.content.Context;

import link.zhidou.appupdate.IAppUpdate;
import link.zhidou.zdlibrary.pref.SPUtils;

/**
 * IAppUpdate's "do not show the update dialog before" time, kept in the app's preferences under
 * IAppUpdate.PREF_NOT_SHOW_BEFORE_TIME. 0 (the default) means the dialog may show at any time.
 */
public final class AppUpdatePrefs {

    private AppUpdatePrefs() {
    }

    public static long notShowBefore(IAppUpdate appUpdate, Context context) {
        return SPUtils.getLong(context, IAppUpdate.PREF_NOT_SHOW_BEFORE_TIME, 0L);
    }

    public static void notShowBefore(IAppUpdate appUpdate, Context context, long time) {
        // Stored exactly as given; this class applies no unit or clock to it.
        SPUtils.putLong(context, IAppUpdate.PREF_NOT_SHOW_BEFORE_TIME, time);
    }
}
