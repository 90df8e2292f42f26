/*
 * Reads facts about the running package through PackageManager and BuildConfig: the version code
 * and name, the debug flag and manifest meta-data. getTranslatorChannel builds on getMetaData,
 * with the build flavour as the fallback, and the channel test builds on that. Lookup failures
 * yield default values instead of exceptions.
 */
package link.zhidou.zdlibrary.deviceinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.pm.PackageInfoCompat;

import app.config.BuildConfig;

/**
 * What the installed app says about itself: version, build type and the channel it was built for.
 */
public final class DeviceInfos {

    /** Manifest meta-data naming the channel the translator app was built for. */
    public static final String META_TRANSLATOR_CHANNEL = "TRANSLATOR_CHANNEL";

    private DeviceInfos() {
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /** The version code, or -1 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Narrows the long version code to int, so only its lower 32 bits are kept.
            return (int) PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The version name, or "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The manifest may give no version name, so null becomes an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The application's meta-data value for key as a string, or defValue when it has none. */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.containsKey(key)) {
                // get is used rather than getString because a numeric or boolean meta-data value
                // is stored as that type; String.valueOf turns an integer 3 into "3".
                Object value = meta.get(key);
                return value == null ? defValue : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls back to the default
        }
        return defValue;
    }

    /** The translator channel from the manifest, else the build flavour. */
    public static String getTranslatorChannel(Context context) {
        // Example: with no TRANSLATOR_CHANNEL entry in the manifest, the build flavour is returned
        // unchanged.
        return getMetaData(context, META_TRANSLATOR_CHANNEL, BuildConfig.FLAVOR);
    }

    public static boolean isTranslatorChannelHuaweiOrHonor(Context context) {
        String channel = getTranslatorChannel(context);
        // Compares against two fixed channel names ignoring case, so a value in any capitalisation
        // matches; a null channel gives false.
        return "huawei".equalsIgnoreCase(channel) || "honor".equalsIgnoreCase(channel);
    }
}
