/*
 * Holds a fixed lookup of locale tags and voice genders accepted for Google text-to-speech, and
 * answers whether a given language and requested gender can be spoken. The static block fills the
 * set once at class load with keys of the form tag:Male or tag:Female. isSupported only reads the
 * set: it builds the same kind of key from Language.toTag and tests membership. Matching is an
 * exact, case-sensitive string comparison, so a tag spelled differently from these entries is
 * reported as unsupported.
 */
package link.zhidou.translate.engine.engines;

import java.util.HashSet;
import java.util.Set;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.tts.TtsEngine;

/**
 * 谷歌 Tts 配置文件
 */
public class GoogleTtsConfig {

    // 谷歌 Tts 支持的语言列表
    private static final Set<String> sSet = new HashSet<>();
    static {
        // 阿尔巴尼亚
        sSet.add("sq-AL:Male");
        // 阿拉伯语
        sSet.add("ar-DZ:Female");
        // Each regional variant of a language gets its own entry, so support is decided per region
        // and not per base language code. For example, ar-EG is listed, but a plain ar tag would
        // build ar:Female, which matches nothing.
        sSet.add("ar-AE:Female");
        sSet.add("ar-OM:Female");
        sSet.add("ar-EG:Female");
        sSet.add("ar-PS:Female");
        sSet.add("ar-BH:Female");
        sSet.add("ar-QA:Female");
        sSet.add("ar-KW:Female");
        sSet.add("ar-LB:Female");
        sSet.add("ar-LY:Female");
        sSet.add("ar-MA:Female");
        sSet.add("ar-SA:Female");
        sSet.add("ar-TN:Female");
        sSet.add("ar-YE:Female");
        sSet.add("ar-IQ:Female");
        sSet.add("ar-IL:Female");
        sSet.add("ar-JO:Female");
        // 爱沙尼亚
        sSet.add("et-EE:Male");
        // 冰岛
        sSet.add("is-IS:Female");
        // 波兰
        sSet.add("pl-PL:Male");
        // 波斯尼亚
        sSet.add("bs-BA:Male");
        // 丹麦
        sSet.add("da-DK:Female");
        // 德语
        sSet.add("de-DE:Female");
        sSet.add("de-AT:Female");
        sSet.add("de-CH:Female");
        // 俄罗斯
        sSet.add("ru-RU:Female");
        // 法国
        sSet.add("fr-FR:Female");
        sSet.add("fr-BE:Female");
        sSet.add("fr-CA:Female");
        sSet.add("fr-CH:Female");
        // 菲律宾
        sSet.add("fil-PH:Female");
        // 芬兰
        sSet.add("fi-FI:Female");
        // 柬埔寨
        sSet.add("km-KH:Female");
        // 古吉拉特
        sSet.add("gu-IN:Female");
        // 韩国
        sSet.add("ko-KR:Male");
        // 荷兰
        sSet.add("nl-NL:Female");
        sSet.add("nl-BE:Female");
        // 加泰罗尼亚
        sSet.add("ca-ES:Female");
        // 捷克
        sSet.add("cs-CZ:Female");
        // 卡纳达
        sSet.add("kn-IN:Female");
        // 克罗地亚
        sSet.add("hr-HR:Female");
        // 拉脱维亚
        sSet.add("lv-LV:Male");
        // 罗马尼亚
        sSet.add("ro-RO:Female");
        // 马拉地语
        sSet.add("mr-IN:Female");
        // 马来亚拉姆
        sSet.add("ml-IN:Female");
        // 孟加拉
        sSet.add("bn-BD:Female");
        sSet.add("bn-IN:Female");
        // 缅甸
        sSet.add("my-MM:Female");
        // 南非荷兰
        sSet.add("af-ZA:Female");
        // 尼泊尔
        sSet.add("ne-NP:Female");
        // 挪威
        sSet.add("nb-NO:Female");
        // 葡萄牙
        sSet.add("pt-PT:Female");
        sSet.add("pt-BR:Female");
        // 日本
        sSet.add("ja-JP:Female");
        // 瑞典
        sSet.add("sv-SE:Female");
        // 塞尔维亚
        sSet.add("sr-RS:Female");
        // 僧伽罗语
        sSet.add("si-LK:Female");
        // 斯洛伐克
        sSet.add("sk-SK:Female");
        // 斯瓦希里
        sSet.add("sw-KE:Male");
        // The suffix records the one voice gender kept for the tag. For sw-KE and sw-TZ only a
        // male, unspecified or neutral request succeeds, and a FEMALE request yields false.
        sSet.add("sw-TZ:Male");
        // 泰卢固语
        sSet.add("te-IN:Female");
        // 泰米尔语
        sSet.add("ta-MY:Female");
        sSet.add("ta-LK:Female");
        sSet.add("ta-SG:Female");
        sSet.add("ta-IN:Female");
        // 泰语
        sSet.add("th-TH:Female");
        // 土耳其
        sSet.add("tr-TR:Female");
        // 乌尔都语
        sSet.add("ur-PK:Female");
        sSet.add("ur-IN:Female");
        // 乌克兰
        sSet.add("uk-UA:Female");
        // 希腊
        sSet.add("el-GR:Female");
        // 西班牙
        sSet.add("es-ES:Female");
        sSet.add("es-AR:Female");
        sSet.add("es-PY:Female");
        sSet.add("es-PA:Female");
        sSet.add("es-PR:Female");
        sSet.add("es-BO:Female");
        sSet.add("es-DO:Female");
        sSet.add("es-EC:Female");
        sSet.add("es-CO:Female");
        sSet.add("es-CR:Female");
        sSet.add("es-HN:Female");
        sSet.add("es-US:Female");
        sSet.add("es-PE:Female");
        sSet.add("es-MX:Female");
        sSet.add("es-NI:Female");
        sSet.add("es-SV:Female");
        sSet.add("es-GT:Female");
        sSet.add("es-VE:Female");
        sSet.add("es-UY:Female");
        sSet.add("es-CL:Female");
        // 匈牙利
        sSet.add("hu-HU:Female");
        // 印度尼西亚
        sSet.add("su-ID:Female");
        // 意大利
        sSet.add("it-IT:Male");
        // it-IT and it-CH are stored as male, so a FEMALE request for Italian in either region
        // returns false.
        sSet.add("it-CH:Male");
        // 印度
        sSet.add("hi-IN:Female");
        // 印尼
        sSet.add("id-ID:Female");
        // 英语
        sSet.add("en-IE:Female");
        sSet.add("en-AU:Female");
        sSet.add("en-PK:Female");
        sSet.add("en-PH:Female");
        sSet.add("en-CA:Female");
        sSet.add("en-GH:Female");
        sSet.add("en-KE:Female");
        sSet.add("en-US:Female");
        sSet.add("en-ZA:Female");
        sSet.add("en-NG:Female");
        sSet.add("en-TZ:Female");
        sSet.add("en-HK:Female");
        sSet.add("en-SG:Female");
        sSet.add("en-NZ:Female");
        sSet.add("en-IN:Female");
        sSet.add("en-GB:Female");
        // 越南
        sSet.add("vi-VN:Female");
        // 爪哇
        sSet.add("jv-ID:Female");

        // Adding a key that is already present, as with ar-LY here, leaves the HashSet unchanged.
        sSet.add("ar-MR:Female");
        sSet.add("ar-SY:Female");
        sSet.add("ar-LY:Female");
        sSet.add("es-CU:Female");
        sSet.add("cy-GB:Female");
        sSet.add("es-GQ:Female");
    }

    public static final boolean isSupported(Language language, TtsEngine.Gender gender) {
        // Starts as false, so a gender outside the four values checked below, null included,
        // returns false without touching the set.
        boolean isSupported = false;

        if (TtsEngine.Gender.UNSPECIFIED == gender || TtsEngine.Gender.NEUTRAL == gender) {
            // UNSPECIFIED and NEUTRAL accept either voice. For a language whose tag is ko-KR,
            // ko-KR:Male is present, so the first test succeeds and the short-circuit or skips the
            // second.
            isSupported = sSet.contains(Language.toTag(language) + ":Male")
                    || sSet.contains(Language.toTag(language) + ":Female");
        } else if (TtsEngine.Gender.MALE == gender) {
            // A specific gender must match exactly. With the same ko-KR tag, MALE finds ko-KR:Male
            // and returns true, while FEMALE builds ko-KR:Female, which is absent, and returns
            // false.
            isSupported = sSet.contains(Language.toTag(language) + ":Male");
        } else if (TtsEngine.Gender.FEMALE == gender) {
            isSupported = sSet.contains(Language.toTag(language) + ":Female");
        }

        return isSupported;
    }
}
