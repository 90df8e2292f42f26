/*
 * Carries one OCR outcome (source file, languages, recognized and translated text, per-line text
 * and positions, error, engine code and step) and reuses instances through a static pool. The
 * constructor is private, so instances come only from the two obtain methods. Each obtain pops a
 * pooled object or allocates a new one, then overwrites every field. recycle resets the fields and
 * pushes the object onto a singly linked free list headed by sPool, which holds at most
 * MAX_POOL_SIZE objects. A caller must not use an object after recycling it, because a later
 * obtain may hand it out again.
 */
package link.zhidou.translate.engine.engines.ocr;

import android.graphics.Point;

import java.io.File;
import java.util.Collections;
import java.util.List;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

public class OcrResult extends BaseResult {

    public File origFile;

    public Language langOrig;
    public Language langTrans;

    public String result;
    public String transResult;
    public List<String> lines;
    public List<String> lineTransResults;
    public List<List<Point>> linePositions;

    public EngError error;

    public String engineCode;

    public int step;

    /**
     * Head of the free list; sPool, next and sPoolSize are read and written only while holding
     * sPoolSync.
     */
    private static OcrResult sPool;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 20;

    private OcrResult() {}

    private OcrResult next;
    private boolean isRecycled = false;

    public static OcrResult obtain(EngError error, File origFile, Language langOrig, Language langTrans, String engineCode) {
        // Builds an error result with an empty result string and null lists, which become empty
        // lists. The error is set after obtain because obtain resets it to ERR_NONE.
        OcrResult ret = OcrResult.obtain(10080, origFile, langOrig, langTrans, "", null,null,null,null, engineCode);
        ret.error = error;
        return ret;
    }

    @Override
    public void recycle() {
        // A second recycle would push the same object twice and make the free list point back into
        // itself, so it is ignored.
        if (isRecycled) return;

        isRecycled = true;

        step = 0;

        origFile = null;

        langOrig = langTrans = Language.zh_CN;

        result = null;
        transResult = null;
        lines = Collections.emptyList();
        lineTransResults = Collections.emptyList();
        linePositions = Collections.emptyList();

        error = EngError.ERR_NONE;
        engineCode = "NONE";

        synchronized (sPoolSync) {
            // When the pool already holds 20 objects, this one is dropped and left to the garbage
            // collector, though it stays marked recycled.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }



    public static OcrResult obtain(int step, File origFile, Language langOrig, Language langTrans, String result, String transResult, List<String> lines,  List<String> lineTransResults,  List<List<Point>> linePositions, String engineCode) {
        OcrResult m;
        synchronized (sPoolSync) {
            if (sPool != null) {
                m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
            } else {
                m = new OcrResult();
            }
        }
        m.step = step;
        m.origFile = origFile;
        m.langOrig = langOrig;
        m.langTrans = langTrans;
        m.result = result;

        m.transResult = transResult;
        // Null lists are stored as empty lists so that readers can iterate without null checks.
        m.lines = null == lines ? Collections.emptyList() : lines;
        m.lineTransResults = null == lineTransResults ? Collections.emptyList() : lineTransResults;
        m.linePositions = null == linePositions ? Collections.emptyList() : linePositions;
        m.engineCode = engineCode;
        m.error = EngError.ERR_NONE;
        // Clearing the flag lets this reused instance be recycled again.
        m.isRecycled = false;
        return m;
    }
}
