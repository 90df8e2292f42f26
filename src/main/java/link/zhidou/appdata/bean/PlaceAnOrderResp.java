/*
 * Flat answer to placing an order: the order number and status, then the fields of every pay
 * method side by side. Only those the chosen method needs are expected, so the rest may be null.
 */
package link.zhidou.appdata.bean;

/**
 * A placed order and what the chosen pay method needs to start paying it.
 */
public class PlaceAnOrderResp extends BaseResp {
    private String orderNumber;
    private String status;
    /**
     * Read only where the pay method buys through an in-app product.
     */
    private String iapProductId;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String paySign;
    private String currency;
    private String redirectUrl;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getIapProductId() {
        return iapProductId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
