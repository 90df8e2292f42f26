/*
 * Answer to a PayPal payment confirmation: the order it concerns and the status the server gave
 * it.
 */
package link.zhidou.appdata.bean;

/**
 * Answer to a PayPal payment confirmation.
 */
public class PaypalNonceFeedback extends BaseResp {
    private String orderNumber;
    private String status;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }
}
