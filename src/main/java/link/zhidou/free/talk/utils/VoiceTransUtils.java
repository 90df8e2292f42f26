/*
 * Names voice-translation text files under a "VoiceTrans" folder in external storage and renders
 * translation records as plain text for export. Each rendered block starts with two newlines, then
 * a header of the form "timestamp (source → target)", then original and translated lines, with a
 * blank line after each pair. formatResults works on a live result list and takes language names
 * from string resources. The two formatPlayBackResults overloads work on one stored record, use
 * its language strings as they are, and parse its text pairs from JSON.
 */
package link.zhidou.free.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.beans.CallHistoryList;
import link.zhidou.free.talk.beans.FreeTransResultRecordBean;
import link.zhidou.free.talk.beans.TransResultBean;

public class VoiceTransUtils {


    /**
     * The folder is only named here, never created, unlike RecordTransUtils.getRecordRoot.
     */
    public static File getRootDir(Context context) {
        return new File((context.getExternalFilesDir(null)), "VoiceTrans");
    }

    public static File getVoiceTransFile(Context context, long time, String suffix) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Dashes in suffix become underscores, so the only "-" separates the 14-digit local
        // timestamp from it: suffix "a-b" gives "<yyyyMMddHHmmss>-a_b.txt". A null suffix throws.
        return new File(getRootDir(context), sdf.format(new Date(time)) + "-" + suffix.replaceAll("-", "_") + ".txt");

    }

    public static String formatResults(Context context, List<TransResultBean> results) {

        // A null or empty list gives "", not the leading blank lines.
        if (results != null && results.size() > 0) {

            StringBuilder contents = new StringBuilder();
            contents.append("\n\n");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

            for (TransResultBean result : results) {
                String dialogHeader = sdf.format(new Date(result.createTime));
                // Display names come from each language's resIdDesc string resource, so they
                // follow the app's locale.
                String origLang = context.getString(result.origLanguage().resIdDesc);
                String transLang = context.getString(result.transLanguage().resIdDesc);

                contents.append(dialogHeader);
                contents.append(" (");
                contents.append(origLang);
                contents.append(" ").append("\u2192").append(" ");
                contents.append(transLang);
                contents.append(")\n");

                // Each pair ends with an extra newline, which leaves a blank line before the next
                // header.
                contents.append(result.origText).append("\n");
                contents.append(result.transText).append("\n\n");

            }
            return contents.toString();
        }

        return "";
    }

    /**
     * A null record gives "". With a record, the header is always written even when there is no
     * text.
     */
    public static String formatPlayBackResults(Context context, FreeTransResultRecordBean record) {
        if (record == null) {
            return "";
        }

        StringBuilder contents = new StringBuilder();
        contents.append("\n\n");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());


        String dialogHeader = sdf.format(new Date(record.createTime));
        // Language labels are copied exactly as stored in the record; no resource lookup happens,
        // so context is not read here.
        String origLang = record.origLanguage;
        String transLang = record.transLanguage;

        contents.append(dialogHeader);
        contents.append(" (");
        contents.append(origLang);
        contents.append(" ").append("\u2192").append(" ");
        contents.append(transLang);
        contents.append(")\n");

        // An empty JSON string skips the body, so only the header is returned. Otherwise the
        // shared Gson from BaseResp parses it as a list of TextBean pairs, written in stored
        // order.
        if (!TextUtils.isEmpty(record.getTextBeanString())) {
            List<FreeTransResultRecordBean.TextBean> textBeans = BaseResp.getGson().fromJson(record.getTextBeanString(), new TypeToken<List<FreeTransResultRecordBean.TextBean>>() {
            }.getType());

            for (FreeTransResultRecordBean.TextBean text : textBeans) {
                contents.append(text.origText).append("\n");
                contents.append(text.transText).append("\n\n");
            }
        }


        return contents.toString();

    }

    /**
     * Same output as the FreeTransResultRecordBean overload, built from a call-history record. Its
     * JSON is parsed into FreeTransResultRecordBean.TextBean as well, so both record types must
     * store pairs in the same shape.
     */
    public static String formatPlayBackResults(Context context, CallHistoryList record) {
        if (record == null) {
            return "";
        }

        StringBuilder contents = new StringBuilder();
        contents.append("\n\n");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());


        String dialogHeader = sdf.format(new Date(record.createTime));
        String origLang = record.origLanguage;
        String transLang = record.transLanguage;

        contents.append(dialogHeader);
        contents.append(" (");
        contents.append(origLang);
        contents.append(" ").append("\u2192").append(" ");
        contents.append(transLang);
        contents.append(")\n");

        if (!TextUtils.isEmpty(record.getTextBeanString())) {
            List<FreeTransResultRecordBean.TextBean> textBeans = BaseResp.getGson().fromJson(record.getTextBeanString(), new TypeToken<List<FreeTransResultRecordBean.TextBean>>() {
            }.getType());

            for (FreeTransResultRecordBean.TextBean text : textBeans) {
                contents.append(text.origText).append("\n");
                contents.append(text.transText).append("\n\n");
            }
        }


        return contents.toString();

    }


}
