/*
 * Plain holder with public, mutable fields, filled from purchase JSON whose keys match the field
 * names.
 */
package link.zhidou.zdpay.bean;

/**
 * The fields GooglePayHistoryHelper reads from a purchase's original JSON (Purchase.getOriginalJson).
 */
public class GooglePayRequestJson {
    public String packageName;
    public String productId;
    public String obfuscatedAccountId;
}
