/*
 * Holds the columns the per-task policy tables share. The language is stored by its enum name and
 * restored by language(). The offline flag is worked out once, from the engine code, when the
 * two-argument constructor runs.
 */
package link.zhidou.translate.engine.bean;

import org.xutils.db.annotation.Column;

import link.zhidou.translate.engine.EngCode;
import link.zhidou.translate.engine.Language;

/**
 * A stored choice: which engine serves a language, and whether that engine is an offline one.
 */
public class BasePolicyBean extends BaseBean {

    /**
     * The key is generated when the row is saved, so a new bean keeps 0 here until then.
     */
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "language")
    public String language;
    @Column(name = "engineCode")
    public String engineCode;
    @Column(name = "isOffline")
    public boolean isOffline;

    public BasePolicyBean() {
    }

    public BasePolicyBean(Language language, String engineCode) {
        this.language = language.name();
        this.engineCode = engineCode;
        this.isOffline = EngCode.isOffline(engineCode);
    }

    public Language language() {
        // valueOf throws IllegalArgumentException for a stored name that is not a Language
        // constant, and NullPointerException when the column is null.
        return Language.valueOf(language);
    }
}
