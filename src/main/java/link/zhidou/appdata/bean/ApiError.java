/*
 * Pairs each error constant with a fixed description text, which the constructor sets once and
 * description() reads back.
 */
package link.zhidou.appdata.bean;

public enum ApiError {
    INVALID_SIGN("invalid sign"),
    ILLEGAL_CLIENT_PARAMETERS("前端参数异常"),
    DUPLICATED_ORDER("重复订单"),
    INVALID_ORDER("无效订单"),
    INTERNAL("内部错误"),
    INVALID_DEVICE("invalid device");

    private String description;

    ApiError(String description) {
        this.description = description;
    }

    public String description() {
        return description;
    }

}
