/*
 * Base for offline speech-to-text engines that report the code "AIF", with two static helpers for
 * their subclasses. constructResult cleans up recognized text. When its flag is set, it applies
 * punctuation and noise rules first. It converts the text to traditional characters for zh_TW, and
 * it always strips the words Noise and noise last. jLangType maps a Language to an integer type
 * and returns -1 for null or any language it does not list.
 */
package link.zhidou.translate.engine.engines.stt;

import android.content.Context;

import java.io.IOException;

import converter.ChineseConverter;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;

public abstract class IflytekOfflineSttEngineBase  extends SttEngine {

    public IflytekOfflineSttEngineBase(Context context, EngineConfig config) {
        super(context, config);
    }

    @Override
    public String getCode() {
        return "AIF";
    }

    public static String constructResult(Language language, String text, boolean checkMarkEnabled) {

        // With the flag off, only the traditional-character conversion and the final noise
        // stripping apply.
        if (checkMarkEnabled) {
            if (language.name().startsWith("zh")) {
                // Chinese text ending in a question particle gets a full-width question mark, so
                // "你好吗" becomes "你好吗？".
                if (text.endsWith("呢")
                        || text.endsWith("吗")
                        || text.endsWith("么")
                        || text.endsWith("样")
                        || text.endsWith("哪里")) {
                    text += '？';
                }
            } else if (language.toString().startsWith("en_")) {
                text = text.replace('？', '?').replace('，', ',').replace('。', '.').replace('；', ';');
            }

            if ("Noise.".equals(text)
                    || "Noise".equals(text)) {
                text = "";
            }

            // The lazy match removes each "[Num...]" tag separately, so "a[Num1]b[Num2]c" becomes
            // "abc". A greedy match would also remove the "b" between the tags and leave "ac".
            text = text.replaceAll("(\\[Num)(.*?)]", "");// 剔除 [Num ] 后面两跟中间的所有字符
        }

        if (Language.zh_TW == language) {
            try {
                text = ChineseConverter.getInstance().toTraditional(text);// 繁简体转换
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This runs whatever the flag is and also removes the words inside longer text, so
        // "Noises" becomes "s".
        return text.replaceAll("Noise","").replaceAll("noise","");
    }

    public static final String OPEN_ED_ABILITY = "e0e26945b";

    /**
     * Maps a language to the engine's language type, or -1 if unsupported.
     */
    public static int jLangType(Language lang) {
        if (lang == null) {
            return -1;
        }

        // Both Chinese variants and US English share type 0, and both Arabic locales share type
        // 28.
        if (lang == Language.zh_TW || lang == Language.zh_CN || Language.en_US == lang) {
            return 0;
        } else if (Language.ja_JP == lang) {
            return 20;
        } else if (Language.ko_KR == lang) {
            return 21;
        } else if (Language.ru_RU == lang) {
            return 22;
        } else if (Language.fr_FR == lang) {
            return 23;
        } else if (Language.es_ES == lang) {
            return 24;
        } else if (Language.de_DE == lang) {
            return 25;
        } else if (Language.vi_VN == lang) {
            return 26;
        } else if (Language.th_TH == lang) {
            return 27;
        } else if (Language.ar_SA == lang || Language.ar_EG == lang) {
            return 28;
        } else if (Language.it_IT == lang) {
            return 29;
        } else if (Language.pt_PT == lang) {
            return 30;
        } else if (Language.hi_IN == lang) {
            return 31;
        } else if (Language.id_ID == lang) {
            return 32;
        }

        return -1;
    }
}
