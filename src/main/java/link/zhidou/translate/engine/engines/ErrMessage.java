/*
 * Parses a status description with a new Gson each call. Fields the JSON lacks keep their
 * defaults, so {"msg":"x"} gives code -1 and msg "x".
 */
package link.zhidou.translate.engine.engines;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The error the speech cloud puts in a gRPC status description, as JSON: {"code":2,"msg":"..."}.
 * A description that is not such JSON gives code -1 with the description as its message.
 */
public class ErrMessage {

    /**
     * -1 marks an error whose code could not be read, either because the JSON has no code or
     * because the description was not JSON.
     */
    private int code = -1;
    private String msg;

    public static ErrMessage from(String description) {
        ErrMessage message = null;
        if (description != null) {
            try {
                // fromJson returns null for an empty string, which reaches the fallback below;
                // text that is not a JSON object throws JsonSyntaxException, which also reaches
                // the fallback.
                message = new Gson().fromJson(description, ErrMessage.class);
            } catch (JsonSyntaxException ignored) {
            }
        }
        if (message == null) {
            // A null description ends here too, giving code -1 and a null msg.
            message = new ErrMessage();
            message.msg = description;
        }
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
