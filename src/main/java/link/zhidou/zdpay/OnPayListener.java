/*
 * Callbacks a payment channel reports: success with order and user IDs, error with code and
 * message, or cancel.
 */
package link.zhidou.zdpay;

public interface OnPayListener {
    boolean onPaySuccess(BasePayMethod basePayMethod, String payOrderId, String payUserId, Object... params);
    void onPayError(BasePayMethod basePayMethod, String payOrderId, String payUserId, int errorId, String errorMsg);
    void onPayCancel(BasePayMethod basePayMethod, String payOrderId, String payUserId);
}
