/*
 * Shared constants for reporting payment and login outcomes: action names with their extra keys,
 * login result codes, numeric pay-type codes and string login-type names.
 */
package link.zhidou.zdpay;

public class ZdPayCons {
    public static final String ACTION_PAY_RESULT = "link.zhidou.zdpay.ACTION_PAY_RESULT";
    public static final String EXTRA_PAY_TYPE = "EXTRA_PAY_TYPE";
    public static final String EXTRA_PAY_RESULT = "EXTRA_PAY_RESULT";
    public static final String EXTRA_CANCELED = "EXTRA_CANCELED";
    public static final String EXTRA_ERROR_MSG = "EXTRA_ERROR_MSG";

    public static final String ACTION_LOGIN_RESULT = "link.zhidou.zdlogin.ACTION_LOGIN_RESULT";
    public static final String EXTRA_LOGIN_TYPE = "EXTRA_LOGIN_TYPE";
    public static final String EXTRA_LOGIN_CODE = "EXTRA_LOGIN_CODE";
    public static final String EXTRA_LOGIN_RET = "EXTRA_LOGIN_RET";
    public static final String EXTRA_LOGIN_ERROR_MSG = "EXTRA_LOGIN_ERROR_MSG";
    /**
     * Login results are 0 for success and negative values for denial, cancellation and error.
     */
    public static final int LOGIN_DENIED = -4;
    public static final int LOGIN_CANCEL = -2;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_ERROR = -10;

    /**
     * WEXIN, ALIPAY and GOOGLE equal PayManager's PAY_TYPE constants, and PAYPAL matches the
     * literal 3 in its int-keyed switch.
     */
    public static class PayType {
        public static final int UNKNOWN = 0;
        public static final int IOS = 9;
        public static final int WEXIN = 1;
        public static final int ALIPAY = 2;
        public static final int PAYPAL = 3;
        public static final int GOOGLE = 11;
    }

    public static class LoginType {
        public static final String UNKNOWN = "UNKNOWN";
        public static final String WEXIN = "WEIXIN";

    }
}
