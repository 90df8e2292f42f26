/*
 * Base type for the OCR engines; each turns an image file and a pair of languages into a Flowable
 * of OcrResult items, and passes the context and config to BaseEngine.
 */
package link.zhidou.translate.engine.engines.ocr;

import android.content.Context;

import java.io.File;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;

import io.reactivex.rxjava3.core.Flowable;

public abstract class OcrEngine extends BaseEngine {

    public OcrEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * translateLanguage is the target language; an engine may ignore provider, as the on-device
     * one does.
     */
    public abstract Flowable<OcrResult> startOcr(CredentialProvider provider, Language ocrLanguage,
                                                 Language translateLanguage, File file, boolean withBounds);

}
