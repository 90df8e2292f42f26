/*
 * Holds the speech-cloud token answer, with the error code and message beside it for a refused
 * request.
 */
package link.zhidou.appdata.bean;

import android.text.TextUtils;

/**
 * Token of the speech cloud for this phone. Valid when a token came back.
 */
public class DogTokenResp extends BaseResp {
    private String token;
    private long expiresIn;
    private String errCode;
    private String errMsg;

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Only the token text counts: null and "" are both invalid, and expiresIn and the error fields
     * are never looked at.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(token);
    }
}
