/*
 * Immutable value with every field final and set once by the constructor. It joins a purchase's
 * identifiers with a price that may be absent.
 */
package link.zhidou.zdpay.bean;

/**
 * One owned Google Play purchase of this app, as GooglePayHistoryHelper lists it. accountId is the
 * obfuscated account id the purchase was made with (the app's order number); product is the saved
 * price of productId, or null when it was never looked up.
 */
public class GooglePayRecord {
    public final String accountId;
    public final String orderId;
    public final String productId;
    public final String purchaseToken;
    /**
     * Check for null before reading price fields, since purchases never priced carry no Product.
     */
    public final Product product;

    public GooglePayRecord(String accountId, String orderId, String productId, String purchaseToken, Product product) {
        this.accountId = accountId;
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.product = product;
    }
}
