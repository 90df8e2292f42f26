/*
 * Builds the paths of a recording's audio, speech-to-text and translation files inside a "record"
 * folder under the app's external files directory, and recovers their fields from a file name. The
 * name is joined from the given name, both languages, the date and, for audio, a timestamp, with
 * "-" between them. parseRecordInfo strips the type suffix and splits on "-" to undo that. The two
 * format methods turn a millisecond offset plus text into one transcript line.
 */
package link.zhidou.free.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import link.zhidou.translate.engine.Language;

public class RecordTransUtils {
    /**
     * File-type suffixes: parseRecordInfo matches them against the end of a name, so each one
     * identifies both the kind of file and where the encoded fields stop.
     */
    public static final String RECORD_TAIL = "-r.wav";
    public static final String RECORD_STT_TAIL = "-s.txt";
    public static final String RECORD_TRANS_TAIL = "-t.txt";


    /**
     * Fixed stem for the scratch files, so every call for a given type returns the same path.
     */
    public static final String RECORD_CACHE_PREFIX = "tmp";


    /**
     * Dashes inside the date become underscores so that "-" stays the only field separator; a date
     * "x-y" becomes "x_y". A "-" inside name is not replaced and would split into an extra field.
     */
    private static String getRecordResultFileNamePrefix(String name, Language origLang, Language transLang, String date) {
        return name + "-" + origLang.name() + "-" + transLang.name() + "-" + date.replaceAll("-", "_");
    }


    /**
     * mkdirs runs on every lookup, so callers can write into the returned folder at once; its
     * boolean result is ignored.
     */
    public static File getRecordRoot(Context context) {
        File root = new File(context.getExternalFilesDir(null), "record");

        if (!root.exists())
            root.mkdirs();

        return root;

    }


    /**
     * Only the audio file carries the time field, so several recordings can share one name,
     * language pair and date but keep distinct audio files.
     */
    public static File getRecordFile(Context context, String name, Language origLang, Language transLang, String date, long time) {
        return new File(getRecordRoot(context), getRecordResultFileNamePrefix(name, origLang, transLang, date) + "-" + time + RECORD_TAIL);
    }

    public static File getRecordSttFile(Context context, String name, Language origLang, Language transLang, String date) {
        return new File(getRecordRoot(context), getRecordResultFileNamePrefix(name, origLang, transLang, date) + RECORD_STT_TAIL);
    }

    public static File getRecordTransFile(Context context, String name, Language origLang, Language transLang, String date) {
        return new File(getRecordRoot(context), getRecordResultFileNamePrefix(name, origLang, transLang, date) + RECORD_TRANS_TAIL);
    }

    public static File getRecordSttTmpFile(Context context) {
        return new File(getRecordRoot(context), RECORD_CACHE_PREFIX + RECORD_STT_TAIL);
    }

    public static File getRecordTransTmpFile(Context context) {
        return new File(getRecordRoot(context), RECORD_CACHE_PREFIX + RECORD_TRANS_TAIL);
    }

    public static File getRecordTmpFile(Context context) {
        return new File(getRecordRoot(context), RECORD_CACHE_PREFIX + RECORD_TAIL);
    }

    /**
     * A record file yields five parts: name, source language, target language, date with
     * underscores and time. Speech-to-text and translation files yield four parts, with no time. A
     * name without a known suffix is split whole, extension included.
     */
    public static String[] parseRecordInfo(File file) {
        String name = file.getName();
        if (name.endsWith(RECORD_TAIL)) {
            name = name.substring(0, name.length() - RECORD_TAIL.length());
        } else if (name.endsWith(RECORD_STT_TAIL)) {
            name = name.substring(0, name.length() - RECORD_STT_TAIL.length());
        } else if (name.endsWith(RECORD_TRANS_TAIL)) {
            name = name.substring(0, name.length() - RECORD_TRANS_TAIL.length());
        }
        return name.split("-");
    }

    /**
     * time is in milliseconds. For 125500: secondsTime 125, minite 2, second 5, millSecond 500,
     * giving "[02:05-500]text". With best set, the whole line is wrapped in a second pair of
     * brackets.
     */
    public static String formatResult(long time, String text, boolean best) {

        int secondsTime = (int) (time / 1000L);
        int minite = secondsTime / 60;
        int second = secondsTime % 60;
        int millSecond = (int) (time % 1000L);


        if (!best)
            return String.format(Locale.getDefault(),
                    minite < 100 ? "[%02d:%02d-%03d]%s\n" : "[%d:%02d-%03d]%s\n",
                    minite, second, millSecond, text);
        else return String.format(Locale.getDefault(),
                minite < 100 ? "[[%02d:%02d-%03d]%s]\n" : "[[%d:%02d-%03d]%s]\n",
                minite, second, millSecond, text);
    }

    /**
     * Lines that are not best are returned as bare text; only best lines get an mm:ss prefix, with
     * no milliseconds.
     */
    public static String getSimpleDisplayText(long time, String text, boolean best) {

        if (!best)
            return text + "\n";


        int secondsTime = (int) (time / 1000L);
        int minite = secondsTime / 60;
        int second = secondsTime % 60;

        return String.format(Locale.getDefault(),
                minite < 100 ? "%02d:%02d %s\n" : "%d:%02d %s\n",
                minite, second, text);

    }



    /**
     * Placed in the external cache directory, not the record folder. An empty or null name falls
     * back to a fixed default name that has no ".txt" extension.
     */
    public static File getRecordTransShareTmpFile(Context context, String name) {
        return new File(context.getExternalCacheDir(),
                TextUtils.isEmpty(name) ? "录音转写" : (name + ".txt"));
    }




}
