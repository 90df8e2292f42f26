/*
 * Checks PinYinUtil.getPinyin: Chinese becomes upper-case pinyin with spaces dropped, Latin text
 * is only upper-cased, and null gives an empty result.
 */
package link.zhidou.free.talk.utils;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

@RunWith(RobolectricTestRunner.class)
public class PinYinUtilTest {

    @Test
    public void chineseBecomesUpperCasePinyinOthersUpperCased() {
        assertEquals("ZHONGWEN", PinYinUtil.getPinyin("中文"));
        assertEquals("RIYU", PinYinUtil.getPinyin("日 语"));
        assertEquals("ENGLISH", PinYinUtil.getPinyin("English"));
        assertEquals("", PinYinUtil.getPinyin(null));
    }
}
