/*
 * Persists settings through SPUtils and exposes key codes and channel name strings. Most
 * BelreRiaConsts setters write a preference and then broadcast ACTION_BLT_TRANS_SETTINGS so
 * listeners can reread the values. The float text mode, display locale and rotate setters only
 * write and send nothing. The crop setter is the only one that targets this app's package, adds
 * EXTRA_KEY and can attach a screen-capture result code and data. isIntentFromShowCrop lets a
 * receiver pick that broadcast out from the plain ones. KeyConsts matches raw key codes against
 * two fixed values.
 */
package link.zhidou.free.talk.ble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.pref.SPUtils;

public class DeviceConsts {
    public static class BelreRiaConsts {
        private static final String PREF_ENABLE_SHOW_TRANS_ONLY = "PREF_ENABLE_SHOW_TRANS_ONLY";
        private static final String PREF_ENABLE_SHOW_FLOAT = "PREF_ENABLE_SHOW_FLOAT";
        private static final String PREF_ENABLE_TRANS = "PREF_ENABLE_TRANS";
        private static final String PREF_ENABLE_TTS = "PREF_ENABLE_TTS";
        private static final String PREF_ENABLE_SHOW_CROP = "PREF_ENABLE_SHOW_Crop";
        private static final String PREF_ENABLE_SHOW_PIP = "PREF_ENABLE_SHOW_PIP";
        private static final String PREF_SWITCH_DISPLAY_LOCALE = "PREF_SWITCH_DISPLAY_LOCALE";
        private static final String ROTATE = "ROTATE";
        public static final String PREF_BLT_ORIG_LANG = "PREF_BLT_ORIG_LANG";
        public static final String PREF_BLT_TRANS_LANG = "PREF_BLT_TRANS_LANG";
        public static final String ACTION_BLT_TRANS_SETTINGS = "ACTION_BLT_TRANS_SETTINGS";
        public static final String EXTRA_KEY = "ACTION_BLT_TRANS_SETTINGS_EXTRA_KEY";

        /**
         * The saved key is the string PREF_ENABLE_SHOW_FLOAT_ORIG, so changing this value would
         * orphan modes already stored.
         */
        private static final String PREF_FLOAT_CONTENT_TEXT_MODE = "PREF_ENABLE_SHOW_FLOAT_ORIG";

        public static int getFloatContentTextMode(Context context) {
            // Returns 0 until a mode has been saved.
            return SPUtils.getInt(context, PREF_FLOAT_CONTENT_TEXT_MODE, 0);
        }

        public static void setFloatContentTextMode(Context context, int textMode) {
            SPUtils.putInt(context, PREF_FLOAT_CONTENT_TEXT_MODE, textMode);
        }

        public static void setSwitchDisplayLocale(Context context, SysLocale enabled) {
            // Stores the enum constant's name, for example "en", which the getter parses back.
            SPUtils.putString(context, PREF_SWITCH_DISPLAY_LOCALE, enabled.name());
        }
        public static SysLocale getSwitchDisplayLocale(Context context) {
            // valueOf throws IllegalArgumentException if the stored string is not a SysLocale
            // constant name; en is used only when nothing is stored.
            String locale = SPUtils.getString(context, PREF_SWITCH_DISPLAY_LOCALE, SysLocale.en.name());
            return SysLocale.valueOf(locale);
        }

        public static void setRotate(Context context, boolean enabled) {
            SPUtils.putBoolean(context, ROTATE, enabled);
        }
        public static boolean isRotate(Context context) {
            return SPUtils.getBoolean(context, ROTATE, false);
        }
        public static boolean isEnableTts(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_TTS, false);
        }
        public static boolean isEnableShowPip(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_SHOW_PIP, false);
        }

        public static boolean isEnableShowCrop(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_SHOW_CROP, false);
        }

        public static boolean isEnableShowFloat(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_SHOW_FLOAT, false);
        }

        public static boolean isEnableShowTransOnly(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_SHOW_TRANS_ONLY, false);
        }

        public static boolean isEnableTrans(Context context) {
            // Translation defaults to on, while every other flag here defaults to off.
            return SPUtils.getBoolean(context, PREF_ENABLE_TRANS, true);
        }

        public static void setEnableTts(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_TTS, enabled);
            // This broadcast has no package and no EXTRA_KEY, so isIntentFromShowCrop returns
            // false for it.
            context.sendBroadcast(new Intent(BelreRiaConsts.ACTION_BLT_TRANS_SETTINGS));
        }
        public static void setEnableShowPip(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_SHOW_PIP, enabled);
            context.sendBroadcast(new Intent(BelreRiaConsts.ACTION_BLT_TRANS_SETTINGS));
        }

        public static void setEnableShowCrop(Context context, boolean enabled, int resultCode, Intent data) {
            // The flag stays true only with RESULT_OK and non-null data; for example enabled true
            // with RESULT_CANCELED stores false and broadcasts a disable.
            enabled = enabled && resultCode == Activity.RESULT_OK && data != null;
            SPUtils.putBoolean(context, PREF_ENABLE_SHOW_CROP, enabled);
            Intent intent = new Intent(BelreRiaConsts.ACTION_BLT_TRANS_SETTINGS);
            // Delivery is limited to this app's own receivers because the intent may carry the
            // capture result.
            intent.setPackage(context.getPackageName());
            if(enabled) {
                // Extras are attached only when enabling, so a receiver reading "data" on a
                // disable gets null.
                intent.putExtra("resultCode", resultCode).putExtra("data", data);
            }
            // EXTRA_KEY is added whether enabling or disabling, so receivers must read the saved
            // flag to know which.
            context.sendBroadcast(intent.putExtra(EXTRA_KEY, PREF_ENABLE_SHOW_CROP));
        }

        public static boolean isIntentFromShowCrop(Intent intent) {
            // A null intent or a missing extra both return false.
            return intent != null && PREF_ENABLE_SHOW_CROP.equals(intent.getStringExtra(EXTRA_KEY));
        }

        public static void setEnableShowFloat(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_SHOW_FLOAT, enabled);
            context.sendBroadcast(new Intent(BelreRiaConsts.ACTION_BLT_TRANS_SETTINGS));
        }

        public static void setEnableShowTransOnly(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_SHOW_TRANS_ONLY, enabled);
            context.sendBroadcast(new Intent(BelreRiaConsts.ACTION_BLT_TRANS_SETTINGS));
        }

        public static void setEnableTrans(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_TRANS, enabled);
            context.sendBroadcast(new Intent(BelreRiaConsts.ACTION_BLT_TRANS_SETTINGS));
        }
    }

    public static String CHANNEL_LYXF_COMMON = "LYXF_COMMON";
    public static String CHANNEL_LYXF_VIDEO_TRANS = "LYXF_VIDEO_TRANS";
    public static String CHANNEL_LYXF_IMAGE_TRANS = "LYXF_IMAGE_TRANS";
    public static String CHANNEL_AUTO_LANG_RECO = "AUTO_LANG_RECO";
    public static String CHANNEL_RECORD = "RECORD";

    public static String CHANNEL_WONDER_TALKIE = "WONDER_TALKIE";

    public static String CHANNEL_UG = "ZDKJ";

    public static class KeyConsts {
        /**
         * isKeyCodeA and isKeyCodeB compare exactly, so only 0x03 and 0x04 match.
         */
        public static final int KEYCODE_A = 0x03;
        public static final int KEYCODE_B = 0x04;

        public static int keyCodeA() {
            return KEYCODE_A;
        }
        public static int keyCodeB() {
            return KEYCODE_B;
        }
        public static boolean isKeyCodeA(int keyCode) {
            return keyCode == KEYCODE_A;
        }
        public static boolean isKeyCodeB(int keyCode) {
            return keyCode == KEYCODE_B;
        }

        public static final String FONT_SCALE = "FONT_SCALE";
        public static final String FONT_SIZE = "FONT_SIZE";
        public static final String ELECTRICITY = "ELECTRICITY";
    }
}
