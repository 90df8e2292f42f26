/*
 * Checks SysLocale: switching the application's resource configuration to a chosen locale and
 * reading it back, and mapping language and country pairs onto the supported locales.
 */
package link.zhidou.zdlibrary.locale;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysLocaleTest {

    @Test
    public void switchesTheResourceLocale() {
        Context context = RuntimeEnvironment.getApplication();
        SysLocale.setResourceToLocale(context, SysLocale.ja);
        assertEquals(SysLocale.ja, SysLocale.getResourceLocale(context));
        assertEquals(Locale.JAPAN, context.getResources().getConfiguration().getLocales().get(0));

        SysLocale.setResourceToLocale(context, SysLocale.zh_TW);
        assertEquals(new Locale("zh", "TW"), context.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void chineseOutsideMainlandIsTraditionalAndUnknownIsEnglish() {
        // Only mainland China maps to simplified Chinese, while Hong Kong and bare zh map to
        // traditional; an unsupported language falls back to English, and French from Canada still
        // maps to fr.
        assertEquals(SysLocale.zh, SysLocale.from("zh", "CN"));
        assertEquals(SysLocale.zh_TW, SysLocale.from("zh", "HK"));
        assertEquals(SysLocale.zh_TW, SysLocale.from(new Locale("zh")));
        assertEquals(SysLocale.en, SysLocale.from("pt", "BR"));
        assertEquals(SysLocale.fr, SysLocale.from("fr", "CA"));
    }
}
