/*
 * Maps the shared policy columns to the OcrPolicy table; both constructors only pass through to
 * BasePolicyBean, which sets the offline flag.
 */
package link.zhidou.translate.engine.bean;

import org.xutils.db.annotation.Table;

import link.zhidou.translate.engine.Language;

/**
 * The engine chosen for ocr in one language.
 */
@Table(name = "OcrPolicy")
public class OcrPolicy extends BasePolicyBean {

    public OcrPolicy() {
    }

    public OcrPolicy(Language language, String engineCode) {
        super(language, engineCode);
    }
}
