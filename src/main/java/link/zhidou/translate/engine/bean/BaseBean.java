/*
 * Gives every bean a toString that writes its fields as JSON through one shared Gson instance;
 * getGson exposes the same instance for reading JSON back into bean classes.
 */
package link.zhidou.translate.engine.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A bean stored as JSON: toString() gives its JSON, which getGson() reads back.
 */
public class BaseBean implements Serializable {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
