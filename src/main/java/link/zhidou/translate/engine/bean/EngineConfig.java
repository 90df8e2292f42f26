/*
 * One engine's settings as a database row keyed by its engine code. The empty constructor leaves
 * every string null and state 0; the other sets all six fields at once.
 */
package link.zhidou.translate.engine.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One engine of the server's engine-config list, kept in the database by its code: the keys the
 * engine signs with and the address of its service.
 */
@Table(name = "EngineConfig")
public class EngineConfig extends BaseBean {

    /**
     * The key is not generated, so the caller must set code before saving; two rows with the same
     * code share one key.
     */
    @Column(name = "code", isId = true)
    public String code;
    @Column(name = "app_id")
    public String app_id;
    @Column(name = "app_secret")
    public String app_secret;
    @Column(name = "interface_url")
    public String interface_url;
    @Column(name = "key")
    public String key;
    @Column(name = "state")
    public int state;

    public EngineConfig() {
    }

    public EngineConfig(String code, String app_id, String app_secret, String interface_url, String key, int state) {
        this.code = code;
        this.app_id = app_id;
        this.app_secret = app_secret;
        this.interface_url = interface_url;
        this.key = key;
        this.state = state;
    }
}
