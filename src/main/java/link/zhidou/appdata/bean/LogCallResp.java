/*
 * Answer to an interface log upload, adding a numeric code and a message text.
 */
package link.zhidou.appdata.bean;

/**
 * Answer to an interface log upload.
 */
public class LogCallResp extends BaseResp {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
