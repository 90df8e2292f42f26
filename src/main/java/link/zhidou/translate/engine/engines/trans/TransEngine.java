/*
 * Base for translation engines, holding pre-checks that subclasses call first through super.
 * translate answers empty text and identical languages itself with a 20010/20020 pair and returns
 * null when real translation is needed. translateSync mirrors this with a plain string. A subclass
 * treats a null return as its cue to do the work.
 */
package link.zhidou.translate.engine.engines.trans;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;

import io.reactivex.rxjava3.core.Flowable;

/**
 * @description : 翻译引擎
 */
public abstract class TransEngine extends BaseEngine {

    public TransEngine(Context context, EngineConfig engineConfig) {
        super(context, engineConfig);
    }

    @CallSuper
    public Flowable<TransResult> translate(final CredentialProvider credentialProvider,final Language lang_orig, final Language lang_trans, final String orig) {
        if (TextUtils.isEmpty(orig)) {
            // Empty text still yields both steps, each with an empty result.
            return Flowable.just(TransResult.obtain(20010, orig, "", lang_orig, lang_trans, this.getCode()),
                    TransResult.obtain(20020, orig, "", lang_orig, lang_trans, this.getCode()));

        }

        if (lang_orig.equals(lang_trans)) {
            // Equal languages echo the original text as the 20020 result.
            return Flowable.just(TransResult.obtain(20010, orig, "", lang_orig, lang_trans, this.getCode()),
                    TransResult.obtain(20020, orig, orig, lang_orig, lang_trans, this.getCode()));
        }

        return null;
    }

    @CallSuper
    public String translateSync(CredentialProvider credentialProvider, final Language lang_orig, final Language lang_trans, String orig) {
        // Empty input returns null, the same value as "not handled", so a subclass that checks
        // only for null carries on past it.
        if (TextUtils.isEmpty(orig)) {
            return null;
        }

        if (lang_orig.equals(lang_trans)) {
            return orig;
        }

        return null;
    }
}
