/*
 * Maps the shared policy columns to the TransPolicy table; both constructors only pass through to
 * BasePolicyBean, which sets the offline flag.
 */
package link.zhidou.translate.engine.bean;

import org.xutils.db.annotation.Table;

import link.zhidou.translate.engine.Language;

/**
 * The engine chosen for trans in one language.
 */
@Table(name = "TransPolicy")
public class TransPolicy extends BasePolicyBean {

    public TransPolicy() {
    }

    public TransPolicy(Language language, String engineCode) {
        super(language, engineCode);
    }
}
