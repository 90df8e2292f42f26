/*
 * Maps the shared policy columns to the TtsPolicy table; both constructors only pass through to
 * BasePolicyBean, which sets the offline flag.
 */
package link.zhidou.translate.engine.bean;

import org.xutils.db.annotation.Table;

import link.zhidou.translate.engine.Language;

/**
 * The engine chosen for tts in one language.
 */
@Table(name = "TtsPolicy")
public class TtsPolicy extends BasePolicyBean {

    public TtsPolicy() {
    }

    public TtsPolicy(Language language, String engineCode) {
        super(language, engineCode);
    }
}
