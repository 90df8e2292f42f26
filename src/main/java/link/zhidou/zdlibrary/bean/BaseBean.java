/*
 * Gives the JSON beans one shared Gson for both directions. fromJson builds a bean of the given
 * class from text, while toJson and toString serialise the runtime subclass instance, its own
 * fields included.
 */
package link.zhidou.zdlibrary.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the JSON beans: one shared Gson, and toString prints the bean as JSON.
 */
public class BaseBean implements Serializable {

    /**
     * Created once when the class loads and shared by every bean and by every caller of getGson.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
