/*
 * Builds an upper-case, toneless pinyin key with pinyin4j, using one output format set once in a
 * static block. Each Han character maps to its first listed reading and every other character is
 * upper-cased, so Chinese and Latin names share one alphabet for sorting.
 */
package link.zhidou.free.talk.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/** Pinyin of Chinese text, for sorting and letter headers (LanguageSelectActivity). */
public class PinYinUtil {

    /**
     * Configured only in the static block and only read afterwards, so calls from several threads
     * share it unchanged.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Writes ü as V, so 绿 gives LV.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Upper-case pinyin without tones: each Chinese character becomes its first reading, every
     * other character is kept upper-cased and white space is dropped. "中文" gives "ZHONGWEN",
     * "English" gives "ENGLISH"; null gives "".
     */
    public static String getPinyin(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Dropping white space makes "中 文" and "中文" give the same key.
            if (Character.isWhitespace(c)) continue;
            String[] readings = null;
            // Only Han characters are looked up; every other character skips pinyin4j and falls
            // through to the upper-case branch.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A refused format is handled like an unknown character, keeping the character
                    // itself.
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                // Characters with several readings keep whichever one pinyin4j lists first.
                sb.append(readings[0]);
            } else {
                // Locale.ROOT keeps upper-casing independent of device language, so "i" becomes
                // "I" and never a Turkish dotted capital.
                sb.append(String.valueOf(c).toUpperCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }
}
