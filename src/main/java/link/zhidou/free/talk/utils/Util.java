/*
 * Mixed static helpers: regex checks for blank, punctuation and special-character strings, a name
 * generator for simultaneous-interpretation files, checks for whether two payment apps are
 * installed, year-month-day date formatting, and colon stripping. The methods share no state
 * except the public static date formatter used by date2Str.
 */
package link.zhidou.free.talk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    public final static String USD_UNIT = "USD";
    public final static String FILE_NAME_PREFIX = "/word";
    /**
     * Prefix used by getSimultaneousInterpretationFileName.
     */
    public final static String FILE_NAME_PREFIX_ = "word_";//同传翻译文件命名
    public final static String CURRENCY_RMB = "¥";//人民币币种
    public final static String CURRENCY_USD = "＄";//美元币种

    /**
     * 判断是一个字符串是否全是空格与标点符号
     *
     * @param content
     */
    public static boolean isOnlySpacesAndPunctuation(String content) {
        // The pattern is compiled on every call. The "+" makes an empty string return false.
        // Java's \p{Punct} covers ASCII punctuation only, so full-width marks such as "，" do not
        // count as punctuation here.
        Pattern pattern = Pattern.compile("^[\\s\\p{Punct}]+$");
        return pattern.matcher(content).matches();
    }

    /**
     * 判断字符串是否是一个有效的文件名称
     *
     * @param fileName
     * @return
     */


    public static boolean isValidString(final String fileName) {
        // Rejects whitespace and the listed ASCII symbols; everything else passes, including CJK
        // characters. The "^" after "%" inside the class is a literal, and the final "-" is
        // literal. An empty string fails because of "+".
        Pattern pattern = Pattern.compile("^[^\\s~!@#$%^&*()_+=<>?/,.:;{}|\\\\-]+$");
        return pattern.matcher(fileName).matches();
    }


    public static final boolean isPunctuation(final String string) {
        // The "*" lets an empty string match, so isPunctuation("") is true, unlike the two
        // space-and-punctuation checks.
        Pattern pattern = Pattern.compile("\\p{Punct}*");
        return pattern.matcher(string).matches();
    }


    public static boolean isSpecialChar(final String string) {
        String target = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//正则表达式
        Pattern p = Pattern.compile(target);
        Matcher m = p.matcher(string);
        // find() succeeds if any one listed character appears anywhere, so one symbol in long text
        // is enough. The list also holds full-width CJK punctuation.
        return m.find();
    }

    public static String getSimultaneousInterpretationFileName() {
        long timeMillis = System.currentTimeMillis();
        String time = String.valueOf(timeMillis);
        // Keeps the last six digits of the millisecond clock, so for a value ending in 123456 the
        // name is "word_<date>_123456". This separates names created under the same DateUtils date
        // string.
        time = time.substring(time.length() - 6, time.length());
        return FILE_NAME_PREFIX_ + DateUtils.longToString(timeMillis) + "_" + time;
    }

    /**
     * 微信是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeChatInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package by name; a null list counts as not installed.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    /**
     * 判断是否安装了支付宝
     *
     * @return true 为已经安装
     */
    public static boolean checkAliPayInstalled(Context context) {

        // Checks installation by resolving an activity for a URI scheme, not by listing packages;
        // a null component means nothing can handle it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /*
     * 日期格式 yyyy-MM-dd
     * */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final String date2Str(Date date) {
        // Uses the shared static formatter above, which a caller can also reach and replace
        // through the public field.
        return sdf.format(date);
    }


    /**
     * 判断字符串是否只是空格
     *
     * @param msg
     * @return
     */
    public static final boolean isSpace(String msg) {
        msg.replace("/^\\s*|(\\s*$)/g", "");
        // The replace result on the line above is discarded, so only this match decides. An empty
        // string returns true, and null throws NullPointerException.
        return msg.matches("\\s*");
    }


    /**
     * 判断是否是空格与标点符号
     *
     * @param msg
     * @return
     */
    public static final boolean isPureSpaceAndPunctuation(String msg) {
        // Same test as isOnlySpacesAndPunctuation, written with String.matches.
        return msg.matches("[\\s\\p{Punct}]+");
    }

    /**
     * 删除字符串中的冒号
     *
     * @param single_sentence
     * @return
     */
    public static final String replaceContent(String single_sentence) {
        // Both null and "" give null, not an empty string.
        if (TextUtils.isEmpty(single_sentence)) {
            return null;
        }
        if (single_sentence.contains(":")) {
            single_sentence = single_sentence.replace(":", "");
        } else {
            return single_sentence;
        }
        return single_sentence;
    }

    /**
     * Empty or null gives "". Otherwise every colon is removed, so "AA:BB:CC" becomes "AABBCC".
     */
    public static final String mac2Sn(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        return mac.replaceAll(":", "");
    }


}
