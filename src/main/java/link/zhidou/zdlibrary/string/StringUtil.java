/*
 * Static string helpers for display and validation: mapping currency codes to symbols, masking
 * phone numbers and emails with asterisks, formatting durations, byte sizes and dates,
 * hex-encoding bytes, and removing, locating or splitting on punctuation. Phone and email masking
 * both go through stringMask. The punctuation methods share one character-class regex, compiled
 * again on each call. Apart from the two constant fields, nothing is kept between calls.
 */
package link.zhidou.zdlibrary.string;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * One character class of ASCII punctuation, their full-width counterparts and the space. Each
     * match is exactly one char, which indexOfSymbols relies on to keep positions unchanged after
     * replacing.
     */
    private static final String REG_SYMBOLS = "[﹐、\\\\/\\|… ,，\\.。?？!！<《>》;；:：'‘\\[\\]【】{}~`@#\\$%\\^&\\*\\(\\)\\-=_\\+\\%]";

    /**
     * Null or empty input yields "". Codes not listed come back unchanged, and RMB and CNY share
     * one symbol.
     */
    public static String currencyCode2Symbol(String currencyCode) {
        if (TextUtils.isEmpty(currencyCode)) {
            return "";
        }
        switch (currencyCode) {
            case "ARS":
                return "ARS$";
            case "EUR":
                return "€";
            case "INR":
                return "₹";
            case "KRW":
                return "₩";
            case "IDR":
                return "Rp";
            case "USD":
                return "$";
            case "VND":
                return "₫";
            case "THB":
                return "฿";
            case "PHP":
                return "₱";
            case "SGD":
                return "S$";
            case "RMB":
            case "CNY":
                return "￥";
            case "JPY":
                return "J￥";
            case "GBP":
                return "￡";
            case "RUB":
                return "₽";
            default:
                return currencyCode;
        }
    }

    public static boolean isValidEmailString(String email) {
        String pattern = "^[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        return email.matches(pattern);
    }

    /**
     * Keeps 60% of the characters, split between start and end. For example, 11 digits give front
     * 3 and end 4, so 4 stars sit in the middle.
     */
    public static String phoneNumMask(String phoneNum) {
        return stringMask(phoneNum, 0.6f);
    }

    public static String emailNumMask(String emailStr) {
        int findIndex = emailStr.indexOf("@");
        if (findIndex <= 0) {
            return emailStr;
        }

        if (findIndex < 5) {
            return stringMask(emailStr, 0.6f);
        }

        String namePrefix = stringMask(emailStr.substring(0, findIndex), 0.6f);

        return namePrefix + emailStr.substring(findIndex);
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * front is the floor and end the ceiling of length*ratio/2, so an odd leftover goes to the
     * end. For example "abcdefghij" with 0.6 gives front 3 and end 3, so the result is
     * "abc****hij". An empty string yields "".
     */
    public static String stringMask(String originStr, float mRatio) {
        StringBuilder phoneSB = new StringBuilder();
        int front = (int) Math.floor(originStr.length() * mRatio / 2);
        int end = (int) Math.ceil(originStr.length() * mRatio / 2);
        phoneSB.append(originStr.substring(0, front));
        for (int i = front; i < originStr.length() - end; i++) {
            phoneSB.append("*");
        }
        phoneSB.append(originStr.substring(originStr.length() - end));
        return phoneSB.toString();
    }

    /**
     * Colons are stripped first, so "AA:BB:CC:DD:EE:FF" and "AABBCCDDEEFF" are checked the same
     * way. The 12 remaining chars must each be an ASCII digit or letter.
     */
    public static boolean isBluetoothAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }

        if (address.contains(":")) {
            address = address.replaceAll(":", "");
        }

        if (address.length() != 12) {
            return false;
        }

        for (int i = 0; i < address.length(); i++) {
            char c = address.charAt(i);
            if (((c < '0') || (c > '9')) && ((c < 'A') || (c > 'Z')) && ((c < 'a') || (c > 'z'))) {
                return false;
            }
        }

        return true;
    }

    /**
     * duration is in seconds, and the hour field appears only when nonzero. For example 3725 gives
     * 1 h, 2 min, 5 s, so "01:02:05", while 125 gives "02:05".
     */
    public static String getTimeStr(int duration) {
        int second = duration % 60;
        int minute = duration / 60;

        int hour = minute / 60;
        minute = minute % 60;

        String str;
        if (hour > 0) {
            str = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        } else {
            str = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }

        return str;
    }

    /**
     * duration is in milliseconds. Below an hour the last field is hundredths of a second, so
     * 61234 gives "01:01:23". From an hour up the last field is the raw millisecond remainder, so
     * 3600500 gives "01:00:00:500".
     */
    public static String getTimeStringMillisecond(long duration) {
        long second = (duration / 1000) % 60;
        long minute = (duration / (60 * 1000)) % 60;
        long hour = (duration / (60 * 60 * 1000));

        long tenMillisecond = (duration %(1000))/10;
        String str;
        if (hour > 0) {
            str = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", hour, minute, second, duration % 1000);
        } else {
            str = String.format(Locale.getDefault(), "%02d:%02d:%02d", minute, second, tenMillisecond);
        }

        return str;
    }

    /**
     * Same split as getTimeStr but the hour field is always shown, so 125 gives "00:02:05".
     */
    public static String getTimeStrL(int duration) {
        int second = duration % 60;
        int minute = duration / 60;

        int hour = minute / 60;
        minute = minute % 60;

        String str = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);

        return str;
    }

    /**
     * Steps are powers of 1024, and the decimal separator follows the default locale. For example
     * 1536 gives "1.50 KB". 1024*1024*1024 still fits in an int, so these comparisons do not
     * overflow.
     */
    public static String getStorageSize(long size) {
        if (size < 1024) {
            return String.format(Locale.getDefault(), "%d Byte", size);
        } else {
            if (size < 1024 * 1024) {
                return String.format(Locale.getDefault(), "%.2f KB", (double) size / (double) 1024);
            } else if (size < 1024 * 1024 * 1024) {
                return String.format(Locale.getDefault(), "%.2f MB", (double) size / (double) (1024 * 1024));
            } else {
                return String.format(Locale.getDefault(), "%.2f GB", (double) size / (double) (1024 * 1024 * 1024));
            }
        }

    }

    /**
     * Each byte becomes two uppercase hex digits followed by connect, so the separator also trails
     * the last byte: {0x1F, (byte)0xA0} with ":" gives "1F:A0:". Masking before the unsigned shift
     * keeps negative bytes from sign-extending. A null array yields "".
     */
    public static String toHexString(byte[] b, String connect) {
        if (b == null) {
            return "";
        }

        // Capacity covers two chars per byte but not connect; the builder grows as needed.
        StringBuilder Sb = new StringBuilder(b.length << 1);
        for (int i = 0; i < b.length; i++) {
            Sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            Sb.append(HEX_DIGITS[b[i] & 0x0f]);
            Sb.append(connect);
        }

        return Sb.toString();
    }

    public static String formatYearMonthDay(Date date, String connect) {
        // connect is spliced into the pattern verbatim, so any pattern letters inside it would be
        // read as fields. "-" gives "yyyy-MM-dd".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + connect + "MM" + connect + "dd");
        return sdf.format(date);
    }

    public static String formatYearMonthDay(long timestamp, String connect) {
        // timestamp is epoch milliseconds, formatted in the default time zone.
        Date date = new Date(timestamp);
        return formatYearMonthDay(date, connect);
    }

    public static String formatYearMonthDayHourMinuteSeconds(Date date, String dateConnect, String datetimeConnect, String timeConnect) {
        // For example "-", " " and ":" build "yyyy-MM-dd HH:mm:ss", with a 24-hour clock.
        String sdfPattern = String.format(Locale.getDefault(), "yyyy%sMM%sdd%sHH%smm%sss", dateConnect, dateConnect, datetimeConnect, timeConnect, timeConnect);
        SimpleDateFormat sdf = new SimpleDateFormat(sdfPattern);
        return sdf.format(date);
    }

    public static String formatYearMonthDayHourMinuteSeconds(long timestamp, String dateConnect, String datetimeConnect, String timeConnect) {
        Date date = new Date(timestamp);
        return formatYearMonthDayHourMinuteSeconds(date, dateConnect, datetimeConnect, timeConnect);
    }

    /**
     * 从字符串中去除标准符号
     */
    public static String removeSymbols(String string) {
        // Null passes through as null, and every matched char is deleted.
        if (string == null) {
            return null;
        }
        Pattern pattern = Pattern.compile(REG_SYMBOLS);
        Matcher matcher = pattern.matcher(string);
        return matcher.replaceAll("");
    }

    public static boolean isSymbol(char c) {
        // Tests the single char as a one-char string against the shared class.
        Pattern pattern = Pattern.compile(REG_SYMBOLS);
        Matcher matcher = pattern.matcher(c + "");
        return matcher.find();
    }

    /**
     * 从字符串中查询符号的位置
     */
    public static List<Integer> indexOfSymbols(String string) {
        // Every symbol becomes "/", which is itself in the class, so each '/' in the result marks
        // a symbol. Matches are one char, so indices equal those in the input. Null input throws.
        String newStr = Pattern.compile(REG_SYMBOLS).matcher(string).replaceAll("/");
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < newStr.length(); i++) {
            if (newStr.charAt(i) == '/') {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * 以标准符号作为分隔符,对字符串进行分割
     */
    public static String[] splitBySymbols(String string) {
        if (string == null) {
            return null;
        }
        // Adjacent symbols yield empty strings between them. String.split drops trailing empties
        // but keeps a leading one.
        return string.split(REG_SYMBOLS);
    }

    /**
     * 是否有效中国大陆手机号码
     */
    public static boolean isValidChinesePhoneNumber(String phoneNumber) {
        // Eleven digits in all: "1", then 3–9, then any digit, then 8 more digits. Null input
        // throws NullPointerException.
        String pattern = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
        return phoneNumber.matches(pattern);
    }

    /**
     * 将map转成字符串
     */
    public static <K, V> String map2String(Map<K, V> map, String connect) {
        // Each entry is written as "(key,value)" followed by connect, also after the last entry,
        // in the map's iteration order. Null or empty maps yield "".
        if (map == null || map.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (K key : map.keySet()) {
            sb.append("(");
            sb.append(key);
            sb.append(",");
            sb.append(map.get(key));
            sb.append(")");
            sb.append(connect);
        }

        return sb.toString();
    }

    public static boolean hasAlphabet(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // matches() must cover the whole string, hence the surrounding .* so a letter anywhere is
        // enough.
        String regx = ".*[a-zA-Z]+.*";

        return str.matches(regx);
    }

    public static boolean hasNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Same whole-string match as hasAlphabet, looking for any digit.
        String regx = ".*\\d.*";

        return str.matches(regx);
    }

}
