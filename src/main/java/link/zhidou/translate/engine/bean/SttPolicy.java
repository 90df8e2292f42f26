/*
 * Maps the shared policy columns to the SttPolicy table; both constructors only pass through to
 * BasePolicyBean, which sets the offline flag.
 */
package link.zhidou.translate.engine.bean;

import org.xutils.db.annotation.Table;

import link.zhidou.translate.engine.Language;

/**
 * The engine chosen for stt in one language.
 */
@Table(name = "SttPolicy")
public class SttPolicy extends BasePolicyBean {

    public SttPolicy() {
    }

    public SttPolicy(Language language, String engineCode) {
        super(language, engineCode);
    }
}
