/*
 * Fetches Google Play one-time prices for a list of product IDs, saves each one through
 * Product.save, and returns them in a map keyed by product ID. A first Single builds a new
 * BillingClient, connects it, and emits it after successful setup. flatMap then sends one
 * queryProductDetailsAsync call for all the IDs and ends the connection after the response. Work
 * is subscribed on the IO scheduler and observed on the main thread, and each call uses its own
 * client.
 */
package link.zhidou.zdpay.google;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdlibrary.log.IDefaultLogTool;

import link.zhidou.zdpay.bean.Product;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class GoogleProductHelper implements IDefaultLogTool {
    /**
     * Each ID becomes an INAPP entry in one combined query; the returned map can hold fewer
     * entries than were requested.
     */
    public static Single<Map<String, Product>> getProductPrices(Context context, List<String> productIdList) {
        return Single.create((SingleOnSubscribe<BillingClient>) emitter -> {
            // The purchases listener is empty because this client only queries product details.
            BillingClient billingClient = BillingClient.newBuilder(context)
                                                       .enablePendingPurchases()
                                                       .setListener((billingResult, list) -> {

                                                       }).build();
            // A freshly built client is not yet connected, so the startConnection branch is taken.
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            emitter.onSuccess(billingClient);
                        } else {
                            emitter.onError(new Exception("onBillingSetupFinished " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage()));
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        emitter.onError(new Exception("Billing Service Disconnected"));
                    }
                });
            } else {
                emitter.onSuccess(billingClient);
            }
        }).flatMap(billingClient -> {
            // The query parameters are built once the connected client arrives, before the inner
            // Single is subscribed.
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : productIdList) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                                                              .setProductId(productId)
                                                              .setProductType(BillingClient.ProductType.INAPP)
                                                              .build());
            }

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                                             .setProductList(products)
                                             .build();

            return Single.create((SingleOnSubscribe<Map<String, Product>>) emitter -> billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Unlike GooglePayHistoryHelper, an OK response with no details at all
                            // is an error here, not an empty success.
                            if (!list.isEmpty()) {
                                Map<String, Product> productMap = new HashMap<>();
                                for (ProductDetails details : list) {
                                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
                                    // Details without a one-time offer are neither saved nor
                                    // mapped. If no entry has an offer, an empty map is still
                                    // emitted as a success.
                                    if (null == oneTimePurchaseOfferDetails) {
                                        continue;
                                    }
                                    Product product = new Product(details.getProductId(),
                                                                  oneTimePurchaseOfferDetails.getFormattedPrice(),
                                                                  oneTimePurchaseOfferDetails.getPriceCurrencyCode(),
                                                                  oneTimePurchaseOfferDetails.getPriceAmountMicros());
                                    // Each product is saved as it is built, before the map is
                                    // emitted.
                                    Product.save(context, product);
                                    // Keyed by the ID that Play returns; a repeated ID would
                                    // overwrite the earlier entry.
                                    productMap.put(details.getProductId(), product);
                                }
                                emitter.onSuccess(productMap);
                            } else {
                                emitter.onError(new Exception("queryProductDetailsAsync Invalid Product ID"));
                            }
                        } else {
                            emitter.onError(new Exception("queryProductDetailsAsync " + billingResult.getResponseCode() + " " +
                                    billingResult.getDebugMessage()));
                        }
                        // The connection is ended on every outcome, so the next call builds and
                        // connects a new client.
                        billingClient.endConnection();
                    }
            ));
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * These overrides forward unchanged to the IDefaultLogTool defaults.
     */
    @Override
    public void enableLog(boolean enable) {
        IDefaultLogTool.super.enableLog(enable);
    }

    @Override
    public void enableLogToFile(Context context, boolean enable) {
        IDefaultLogTool.super.enableLogToFile(context, enable);
    }

    @Override
    public String getCause(Throwable throwable) {
        return IDefaultLogTool.super.getCause(throwable);
    }

    @Override
    public String getLogTag() {
        return IDefaultLogTool.super.getLogTag();
    }

    @Override
    public String getThrowableStr(Throwable throwable) {
        return IDefaultLogTool.super.getThrowableStr(throwable);
    }

    @Override
    public void log(String msg) {
        IDefaultLogTool.super.log(msg);
    }

    @Override
    public void loge(Throwable e) {
        IDefaultLogTool.super.loge(e);
    }

    @Override
    public void writeCrashLogToFile(Context context, Throwable throwable) {
        IDefaultLogTool.super.writeCrashLogToFile(context, throwable);
    }
}
