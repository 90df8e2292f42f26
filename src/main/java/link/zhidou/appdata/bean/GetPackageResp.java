/*
 * Describes one purchasable package as Gson reads it from JSON by field name. Every field is a
 * boxed type or String, so a key missing from the JSON leaves null rather than 0 or false, and
 * callers must check before unboxing. Prices and timestamps stay as unparsed Strings.
 */
package link.zhidou.appdata.bean;

public class GetPackageResp extends BaseResp {
    private String appId;
    /**
     * category and playType share their names with the int parameters of Apis.subscriptions.
     */
    private Integer category;
    private String createTime;
    private String currencyCode;
    private String description;
    /**
     * getFree returns this Boolean as it is, so using it in an if unboxes it and throws
     * NullPointerException when the key was absent.
     */
    private Boolean free;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a String, a Double for a
     * number, a LinkedTreeMap for an object, or null.
     */
    private Object iapProductId;
    private String id;
    private String modifyTime;
    private Integer playType;
    private Integer quantity;
    /**
     * realPrice and suggestedPrice are text, so no rounding happens here, and turning them into
     * numbers is up to the caller.
     */
    private String realPrice;
    private String sku;
    private String suggestedPrice;

    public String getAppId() {
        return appId;
    }

    public Integer getCategory() {
        return category;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getFree() {
        return free;
    }

    public Object getIapProductId() {
        return iapProductId;
    }

    public String getId() {
        return id;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public Integer getPlayType() {
        return playType;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getSku() {
        return sku;
    }

    public String getSuggestedPrice() {
        return suggestedPrice;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public void setIapProductId(Object iapProductId) {
        this.iapProductId = iapProductId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSuggestedPrice(String suggestedPrice) {
        this.suggestedPrice = suggestedPrice;
    }
}
