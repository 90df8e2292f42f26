/*
 * Holds a product's price and persists it as one JSON string per product id in a private
 * SharedPreferences file. A later lookup by the same id rebuilds the whole object, so the price
 * outlives the query that produced it.
 */
package link.zhidou.zdpay.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * A Google Play one-time product with its price as Play reports it. GoogleProductHelper saves each
 * product it reads so that GooglePayHistoryHelper can later attach the price to a purchase.
 */
public class Product {
    /**
     * Shared by save and get. Renaming it leaves earlier saved prices unreachable.
     */
    private static final String PREF_NAME = "zdpay_google_products";

    public String productId;
    public String formattedPrice;
    public String priceCurrencyCode;
    /**
     * Price in micros: 1990000 means 1.99 in priceCurrencyCode.
     */
    public long priceAmountMicros;

    public Product(String productId, String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
        this.productId = productId;
        this.formattedPrice = formattedPrice;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    /**
     * Stores the product under its id; a later save of the same id replaces it.
     */
    public static void save(Context context, Product product) {
        // The id is the storage key, so a product without one is silently ignored.
        if (product == null || TextUtils.isEmpty(product.productId)) {
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate get already sees the value.
        prefs(context).edit().putString(product.productId, new Gson().toJson(product)).apply();
    }

    /**
     * The product last saved under productId, or null when none was saved.
     */
    public static Product get(Context context, String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        String json = prefs(context).getString(productId, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A stored string that no longer parses as a Product yields null instead of an
            // exception.
            return new Gson().fromJson(json, Product.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
