/*
 * Machine-translates the string resources held in SourceXml.content into each LocaleTarget
 * language and writes three files per target under the external cache directory.
 * exportLocalizedStrings runs the work once on the RxJava io scheduler and keeps the handle in the
 * static task field, which also acts as a toggle. For every target the source text is split into
 * lines. Lines that are not strings are copied unchanged. Each string value is translated from
 * zh_CN, translated back for checking, and written next to its untranslated form.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.OnlineCredentialProvider;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public class LocalizeUtil {

    public static final String TAG = "LocalizeUtil";
    /**
     * Shared across calls. It is set when an export starts and cleared only when a later call
     * cancels it, never when an export finishes.
     */
    public static Disposable task;

    public static void exportLocalizedStrings(Context context) {
        // Acts as a toggle. A call made while task is set disposes it and returns without
        // exporting. After one finished run, the next call only clears the field, and the call
        // after that exports again.
        if (task != null) {
            task.dispose();
            task = null;
            return;
        }
        // Single.create defers the work until subscription, and subscribeOn(io) moves the file
        // writes and the blocking translateSync calls off the calling thread.
        task = Single.create(emitter -> {
                    String strings = SourceXml.content;
                    // The source is handled line by line, so a string element is rewritten only
                    // when its opening and closing tags share one line.
                    String[] content = strings.split("\n");

                    // Targets run in enum order. zh_HK and zh_HKT both map to values-zh-rHK, and
                    // each target deletes its files first, so the zh_HKT output is what remains in
                    // that folder.
                    for (LocaleTarget target : LocaleTarget.values()) {
                        File[] dstFile = new File[1];
                        File[] checkFile = new File[1];
                        File[] sourceFile = new File[1];
                        File dstDir;
                        // All three paths are relative to the external cache dir, e.g.
                        // aaLocal/values-fr/strings.xml, check.xml and source.xml for fr_FR.
                        File e = context.getExternalCacheDir();
                        dstFile[0] = new File(e, target.dstFile);
                        dstDir = dstFile[0].getParentFile();
                        checkFile[0] = new File(e, target.checkFile);
                        sourceFile[0] = new File(e, target.sourceFile);

                        // Skips the target when there is no parent folder, or when the folder is
                        // missing and cannot be created. A path that exists as a plain file also
                        // reaches mkdirs, which then fails.
                        if (dstDir == null || !(dstDir.exists() && dstDir.isDirectory()) && !dstDir.mkdirs()) {
                            Log.d(TAG, "create directory failed : " + dstDir);
                            continue;
                        }

                        Log.d(TAG, "dstDir : " + dstDir);
                        // Old outputs are deleted before the streams open in append mode, so each
                        // run writes fresh files. A target whose old file cannot be removed is
                        // skipped entirely.
                        if (dstFile[0].exists() && !dstFile[0].delete()) {
                            Log.d(TAG, "delete directory failed : " + dstFile[0]);
                            continue;
                        }
                        if (checkFile[0].exists() && !checkFile[0].delete()) {
                            Log.d(TAG, "delete directory failed : " + checkFile[0]);
                            continue;
                        }
                        if (sourceFile[0].exists() && !sourceFile[0].delete()) {
                            Log.d(TAG, "delete directory failed : " + sourceFile[0]);
                            continue;
                        }

                        FileOutputStream out = new FileOutputStream(dstFile[0], true);
                        FileOutputStream checkOut = new FileOutputStream(checkFile[0], true);
                        FileOutputStream sourceOut = new FileOutputStream(sourceFile[0], true);
                        // True while the previous kept line was blank. The first blank line of a
                        // run sets it and any non-blank line clears it.
                        boolean blank = false;

                        for (String line : content) {
                            // Elements marked translatable="false" are dropped from all three
                            // outputs before the blank check runs, so they never reset the blank
                            // flag.
                            if (line.contains("translatable=\"false\"")) continue;
                            // 连续空行只保留一行
                            if (TextUtils.isEmpty(line.trim()) && blank) {
                                continue;
                            } else {
                                if (TextUtils.isEmpty(line.trim()) && !blank) {
                                    blank = true;
                                } else {
                                    blank = false;
                                }
                            }

                            // Lines without a string element, such as the XML header, resources
                            // tags and comments, go unchanged to every output.
                            if (!line.contains("<string")) {  //其他行照原样写入
                                out.write((line + "\n").getBytes());
                                checkOut.write((line + "\n").getBytes());
                                sourceOut.write((line + "\n").getBytes());
                                Log.d(TAG, "" + line);
                            } else {
                                // Worked case: for <string name="a">"Hi %s"</string> the end index
                                // points at </string>. lastIndexOf('>') in the text before it
                                // finds the end of the opening tag, so value becomes "Hi %s" with
                                // its quotes, which the next steps strip to Hi %s.
                                int valueEndIndex = line.indexOf("</string>");
                                int valueStartIndex = line.substring(0, valueEndIndex).lastIndexOf('>') + 1;
                                String value = line.substring(valueStartIndex, valueEndIndex);
                                String checkValue, sourceValue;
                                if (value.startsWith("\"")) {
                                    value = value.substring(1);
                                }
                                if (value.endsWith("\"")) {
                                    value = value.substring(0, value.length() - 1);
                                }
                                // A value that refers to another resource through @string/ is not
                                // translated and is copied unchanged to all three files.
                                if (!value.contains("@string/")) {
                                    boolean hasParam = false;
                                    // %s is swapped for {H} before translation and turned back
                                    // afterwards in both the {H} and {h} spellings. So Hi %s goes
                                    // out as Hi {H} and comes back quoted with %s restored. Other
                                    // format specifiers pass through untouched.
                                    if (value.contains("%s")) {
                                        hasParam = true;
                                        value = value.replaceAll("%s", "{H}");
                                    }
                                    sourceValue = value;
                                    String translated, back;
                                    // Makes two blocking calls per string and target, both through
                                    // the engine PolicyManager picks for zh_CN, using the
                                    // credentials from OnlineCredentialProvider. The first
                                    // translates zh_CN into the target language for strings.xml.
                                    // The second translates that result back into zh_CN for
                                    // check.xml.
                                    translated = PolicyManager.from(MApp.get())
                                            .getTransEngine(Language.zh_CN, false)
                                            .translateSync(OnlineCredentialProvider.get(), Language.zh_CN, target
                                                    .language, value);
                                    back = PolicyManager.from(MApp.get())
                                            .getTransEngine(Language.zh_CN, false)
                                            .translateSync(OnlineCredentialProvider.get(), target.language, Language
                                                    .zh_CN, translated);
                                    // In this branch the translated and back-translated values are
                                    // always rewrapped in double quotes, whether or not the source
                                    // had them.
                                    value = "\"" + translated + "\"";
                                    checkValue = "\"" + back + "\"";
                                    if (hasParam) {
                                        value = value.replaceAll("\\{H\\}", "%s");
                                        value = value.replaceAll("\\{h\\}", "%s");
                                        checkValue = checkValue.replaceAll("\\{H\\}", "%s");
                                        checkValue = checkValue.replaceAll("\\{h\\}", "%s");
                                        sourceValue = sourceValue.replaceAll("\\{H\\}", "%s");
                                        sourceValue = sourceValue.replaceAll("\\{h\\}", "%s");
                                    }
                                } else {
                                    checkValue = value;
                                    sourceValue = value;
                                }
                                // Each output line keeps the original opening tag and trailing
                                // text, replacing only the value between them.
                                String lineTxt = line.substring(0, valueStartIndex) + value + line.substring(valueEndIndex) + "\n";
                                String checkLine = line.substring(0, valueStartIndex) + checkValue + line.substring(valueEndIndex) + "\n";
                                String sourceLine = line.substring(0, valueStartIndex) + sourceValue + line.substring(valueEndIndex) + "\n";
                                out.write(lineTxt.getBytes());
                                checkOut.write(checkLine.getBytes());
                                sourceOut.write(sourceLine.getBytes());
                                Log.d(TAG, "" + lineTxt);
                            }

                        }
                        out.close();
                        checkOut.close();
                        sourceOut.close();
                        Log.d(TAG, "\n\n################################################\n\n");
                    }
                    Log.d(TAG, "\n\n#################### DONE ########################\n\n");
                    // Signals completion. The subscription registers no callbacks, so the result
                    // itself is not observed.
                    emitter.onSuccess(true);
                }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Each constant pairs a translation Language with an Android resource folder name, and the
     * constructor derives the three output paths from that folder.
     */
    public enum LocaleTarget {
        zh_CN(Language.zh_CN, "values-zh-rCN"),
        ug_CN(Language.ug_CN, "values-ug"),
        zh_HK(Language.zh_HK, "values-zh-rHK"),
        zh_HKT(Language.zh_HKT, "values-zh-rHK"),
        zh_TW(Language.zh_TW, "values-zh-rTW"),
        en_US(Language.en_US, "values-en"),
        ja_JP(Language.ja_JP, "values-ja"),
        ko_KR(Language.ko_KR, "values-ko"),
        fr_FR(Language.fr_FR, "values-fr"),
        de_DE(Language.de_DE, "values-de"),
        es_ES(Language.es_ES, "values-es"),
        ru_RU(Language.ru_RU, "values-ru"),
        ar_EG(Language.ar_EG, "values-ar"),
        vi_VN(Language.vi_VN, "values-vi");
        public final Language language;
        public final String dstFile, checkFile, sourceFile;


        LocaleTarget(Language language, String name) {
            this.language = language;
            this.dstFile = "aaLocal/" + name + "/strings.xml";
            this.checkFile = "aaLocal/" + name + "/check.xml";
            this.sourceFile = "aaLocal/" + name + "/source.xml";
        }

    }
}
