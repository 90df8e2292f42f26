/*
 * Callbacks through which WeiChatLogin reports a WeChat authorization outcome, one for each result
 * code it distinguishes.
 */
package link.zhidou.wxlogin;

public interface OnLoginListener {
    void onLoginSuccess(String loginType, String code);
    void onLoginDenied(String loginType);
    void onLoginCanceled(String loginType);
    void onLoginError(String loginType, String errMsg);
}
