/*
 * Lists the completed one-time Google Play purchases that belong to this app as GooglePayRecord
 * objects, optionally narrowed to product IDs that contain a given fragment. A first Single builds
 * a new BillingClient, connects it, and emits the client once setup succeeds. flatMap then runs
 * queryPurchasesAsync on that client, filters the purchases, and ends the connection after the
 * response. Work is subscribed on the IO scheduler and observed on the main thread. Each call
 * builds its own client, so calls share no state.
 */
package link.zhidou.zdpay.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

import link.zhidou.zdlibrary.log.IDefaultLogTool;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdpay.bean.GooglePayRecord;
import link.zhidou.zdpay.bean.GooglePayRequestJson;
import link.zhidou.zdpay.bean.Product;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Only getPurchasedList holds logic; the IDefaultLogTool overrides forward to the interface
 * defaults.
 */
public class GooglePayHistoryHelper implements IDefaultLogTool {
    /**
     * A null or empty productIdUnique accepts every qualifying purchase; otherwise the product ID
     * only has to contain it, so "coin" accepts both "coin_10" and "gold_coin".
     */
    public static Single<List<GooglePayRecord>> getPurchasedList(Context context, String productIdUnique) {
        return Single.create((SingleOnSubscribe<BillingClient>) emitter -> {
            // The purchases listener is empty because this client is only used to query existing
            // purchases, never to launch a purchase flow.
            BillingClient billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener((billingResult, list) -> {

                    }).build();
            // A freshly built client is not yet connected, so the startConnection branch is the
            // one taken here.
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
        }).flatMap(billingClient -> Single.create(new SingleOnSubscribe<List<GooglePayRecord>>() {
            @Override
            public void subscribe(SingleEmitter<List<GooglePayRecord>> emitter) throws Exception {
                Log.d("GoogleHistoryHelper", "queryPurchasesAsync");
                // Only INAPP purchases are queried, so subscription purchases never appear in the
                // result.
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                Log.d("GoogleHistoryHelper", "queryPurchasesAsync code: "+billingResult.getResponseCode());
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    List<GooglePayRecord> resultList = new ArrayList<>();
                                    if (!list.isEmpty()) {
                                        for (Purchase purchase : list) {
                                            // Pending and other non-PURCHASED states are skipped.
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                GooglePayRequestJson requestJson = BaseBean.fromJson(purchase.getOriginalJson(), GooglePayRequestJson.class);
                                                if (null != requestJson &&
                                                        !TextUtils.isEmpty(requestJson.packageName) &&
                                                        context.getPackageName().equals(requestJson.packageName) &&
                                                        !TextUtils.isEmpty(requestJson.productId) &&
                                                        !TextUtils.isEmpty(requestJson.obfuscatedAccountId) &&
                                                            (TextUtils.isEmpty(productIdUnique) ||
                                                                    requestJson.productId.contains(productIdUnique))) {
                                                    // The order ID and token come from the Purchase
                                                    // object, and the product and account IDs come from
                                                    // the parsed JSON; the Product is looked up with
                                                    // Product.get by product ID.
                                                    GooglePayRecord record = new GooglePayRecord(requestJson.obfuscatedAccountId,
                                                            purchase.getOrderId(),
                                                            requestJson.productId,
                                                            purchase.getPurchaseToken(),
                                                            Product.get(context, requestJson.productId));
                                                    resultList.add(record);
                                                }
                                            }
                                        }
                                    }
                                    // An OK response with nothing that matches succeeds with an
                                    // empty list rather than failing.
                                    emitter.onSuccess(resultList);
                                } else {
                                    emitter.onError(new Exception("onQueryPurchasesResponse failed : " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage()));
                                }
                                // The connection is ended after both success and failure, so every
                                // call opens and closes its own client.
                                billingClient.endConnection();
                            }
                        });
            }
        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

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
