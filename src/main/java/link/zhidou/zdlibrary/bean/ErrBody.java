/*
 * Holds an error code and message, filled either by Gson through the no-argument constructor or
 * directly by callers such as LogUtils.getErrorBody.
 */
package link.zhidou.zdlibrary.bean;

/**
 * The JSON error body a backend answers with a failed HTTP status: a code and a message.
 */
public class ErrBody extends BaseBean {
    private int code;
    private String msg;

    public ErrBody() {
    }

    public ErrBody(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
