/*
 * Maps Java locales onto a fixed set of supported languages and applies a chosen one to the app's
 * resources or to the whole device. Lookups by name, by Locale, or by language and country all
 * lead to from(lang, country). That method handles the zh language specially and falls back to en
 * when the language code matches no constant. getResourceLocale and setResourceToLocale read the
 * first locale of the current resource configuration. setSystemToLocale calls a hidden platform
 * method through reflection and only prints any failure.
 */
package link.zhidou.zdlibrary.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Locale;

import link.zhidou.zdlibrary.log.LogUtils;

public enum SysLocale implements Serializable {
    ar("ar_EG", "\u0627\u0644\u0644\u063a\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629"),
    de("de_DE", "Deutsch"), en("en_US", "English"),
    es("es_ES", "Espa\u00f1a"), fr("fr_FR", "Fran\u00e7ais"),
    ja("ja_JP", "\u65e5\u672c\u8a9e"), ko("ko_KR", "\ud55c\uad6d\uc5b4"),
    ru("ru_RU", "P\u0443\u0441\u0441\u043a\u0438\u0439"), ug("ug_CN", "\u0626\u06c7\u064a\u063a\u06c7\u0631 \u062a\u0649\u0644\u0649"),
    vi("vi_VN", "Ti\u1ebfng Vi\u1ec7t"),
    zh("zh_CN", "\u7b80\u4f53\u4e2d\u6587"), zh_TW("zh_TW", "\u7e41\u9ad4\u4e2d\u6587");

    /**
     * languageName joins language and country with an underscore, e.g. "zh_TW"; languageTag is the
     * same value with a hyphen, "zh-TW".
     */
    public final String languageName, displayName;
    public final String languageTag;
    /**
     * Computed once, when the enum class initializes, from the default locale at that moment; it
     * is public and not final, so any caller can reassign it.
     */
    public static SysLocale targetSysLocal = fromDefaultLocale();

    private SysLocale(String languageName, String name) {
        this.languageName = languageName;
        this.languageTag = languageName.replace("_","-");
        this.displayName = name;
    }

    public Locale toLocale() {
        // Every constant's languageName contains an underscore, so "en_US" splits into
        // Locale("en", "US").
        int idx = languageName.indexOf("_");
        return new Locale(languageName.substring(0, idx), languageName.substring(idx+1));
    }

    public static SysLocale from(String name) {
        try {
            return SysLocale.valueOf(name);
        } catch (Exception e) {
            // Unknown names such as "EN" fall back to the default locale instead of throwing.
            return from(Locale.getDefault());
        }
    }

    public static SysLocale from(Locale locale) {
        LogUtils.d("SysLocale", "SysLocale from " + locale);
        return from(locale.getLanguage(), locale.getCountry());
    }

    public static SysLocale fromDefaultLocale() {
        return from(Locale.getDefault());
    }

    public static SysLocale from(String lang, String country) {
        LogUtils.d("SysLocale", "SysLocale from lang="+lang+", country="+country);

        final String zhHans = "zh";
        if (zhHans.equals(lang)) {
            // Only country CN maps to zh; any other country, including an empty one, gives zh_TW,
            // e.g. zh_HK or zh_SG.
            if ("CN".equals(country))
                return zh;
            else
                return zh_TW;
        }

        try {
            // The bare language code is matched against the constant names, so "de" with country
            // AT gives de, while "pt" has no constant and returns en.
            return SysLocale.valueOf(lang);
        } catch (Exception e) {
            e.printStackTrace();
            return en;
        }
    }

    public static SysLocale getResourceLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From Android N the configuration holds a locale list, and its first entry is the primary
        // locale.
        Locale loc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                configuration.getLocales().get(0) : configuration.locale;
        return from(loc);
    }

    public static void setResourceToLocale(Context context, SysLocale sysLocale) {
        if (sysLocale != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            SysLocale locale1 = SysLocale.from(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    configuration.getLocales().get(0) : configuration.locale);
            // Mapped values are compared, so a current en_GB already counts as en and triggers no
            // update.
            if (locale1 != sysLocale) {
                configuration.setLocale(sysLocale.toLocale());
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
    }

    public static void setSystemToLocale(Locale locale) {
        try {
            // Uses the hidden LocalePicker API
            Class<?> localePickerClass = Class.forName("com.android.internal.app.LocalePicker");
            Method method = localePickerClass.getDeclaredMethod("updateLocale", Locale.class);
            // updateLocale is looked up as a static method, so invoke receives null as the target.
            method.invoke(null, locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
