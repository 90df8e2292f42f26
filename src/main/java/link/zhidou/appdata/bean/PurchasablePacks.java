/*
 * Packs on sale, as plain public-field holders with no getters. Each pack carries a list of prices
 * keyed by language prefix; a price is shown as its symbol followed by realPrice, so "$" and
 * "9.99" give "$9.99".
 */
package link.zhidou.appdata.bean;

import java.util.List;

/**
 * Packs the device may buy, each with one price per language.
 */
public class PurchasablePacks extends BaseResp {
    private List<Pack> data;

    public List<Pack> getData() {
        return data;
    }

    public static class Pack {
        public String id;
        public String name;
        public List<Price> prices;
    }

    /**
     * A price for the languages starting with language, shown as currencySymbol + realPrice.
     */
    public static class Price {
        public String language;
        public String currencySymbol;
        /**
         * Kept as text, so the amount is shown exactly as the answer wrote it, with no number
         * formatting.
         */
        public String realPrice;
    }
}
