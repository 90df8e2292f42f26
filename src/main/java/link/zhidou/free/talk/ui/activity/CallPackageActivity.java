/*
 * Shows purchasable call-time packages fetched from the server, lets the user pick one, and pays
 * for it either through Google Play Billing, when the device's translator channel is "google", or
 * through a payment dialog that hands off to PayManager. A server order is placed first and kept
 * in placedOrder, so the Billing purchase callback can send its order number, product id and
 * purchase token back for server verification. After verification the purchase is consumed and the
 * remaining call time is reloaded. Other payment results arrive as a broadcast that
 * PayResultReceiver turns into a dialog, refreshing call time on success. The packages list and
 * selectedIndex are shared by the activity's buttons, the adapters and the view holders.
 */
package link.zhidou.free.talk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCallPackageBinding;
import link.zhidou.free.talk.databinding.ActivityCallPackageItemBinding;
import link.zhidou.free.talk.utils.DateUtils;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdpay.PayManager;

import app.ui.popup.LoadingDialog2;
import app.ui.popup.UniversalPayDialog;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CallPackageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself. It serves as the context for the billing client and toasts, and
     * launchBillingFlow casts it back to Activity, so it must stay this instance.
     */
    public Context appContext = this;

    public ActivityCallPackageBinding binding;
    public PackageAdapter packageAdapter;
    public LegacyPackageAdapter legacyPackageAdapter;
    /**
     * Sent with the package query in initData. initView sets it to 2 for the "google" channel and
     * 0 otherwise, so initData depends on initView having run first.
     */
    public int payChannel = 0;
    public LoadingDialog2 loadingDialog;

    /**
     * Single list behind both adapters and both pay buttons. initData appends to it and
     * selectedIndex indexes into it, so an empty list must be checked before indexing, as onClick
     * does.
     */
    public final List<GetPackageResp> packages = new ArrayList<GetPackageResp>();

    public BillingClient billingClient;
    /**
     * Receives the outcome of flows started by launchBillingFlow. On OK with a non-null list, each
     * purchase is sent for server verification together with the order held in placedOrder. A
     * cancel is only logged. Any other code re-queries owned purchases so they get consumed and
     * the product can be bought again.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                log("支付成功");
                for (Purchase purchase : list) {
                    String purchaseToken = purchase.getPurchaseToken();
                    log("getPurchaseToken: " + purchase.getPurchaseToken());
                    log("getSignature: " + purchase.getSignature());
                    log("getSignature: " + purchase.getSignature());

                    // Without a stored order there is no order number to verify against, so the
                    // purchase is left owned here. On this screen, queryPurchases consumes it
                    // later when it runs.
                    if (placedOrder != null) {
                        String orderNumber = placedOrder.getOrderNumber();
                        String productId = placedOrder.getIapProductId();

                        // 向服务器发送验证请求
                        requestPurchaseVerification(orderNumber, purchaseToken, productId, purchase);
                    }
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                log("支付取消");
            } else {//支付失败
                log("支付失败：code = " + responseCode + "    msg = " + debugMessage);
                queryPurchases();
                clearPendingPayment();
            }
        }
    };

    /**
     * Registered in initListener and unregistered in release. The same instance must be passed to
     * both calls.
     */
    public PayResultReceiver payResultReceiver;
    /**
     * Last order created by placeOrder. Each new order overwrites it, so incoming Billing
     * purchases are matched against the most recent order.
     */
    public PlaceAnOrderResp placedOrder;

    /**
     * Read by bindData to show or hide each row's option bar. The cancel button in a row sets it
     * to false and rebinds every row.
     */
    public boolean optionsVisible = false;


    /**
     * Starts the screen only when it is not already the top activity, so repeated calls don't
     * stack duplicate copies.
     */
    public static void startSelf(Context context) {
        if (!MApp.get().isActivityAtTop(CallPackageActivity.class)) {
            Intent intent = new Intent(context, CallPackageActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        // The binding must be inflated here because every other method reaches views through it.
        binding = ActivityCallPackageBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // Any loading dialog still showing is dismissed before it is replaced, so a second run
        // does not leave an unreachable dialog on screen.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog2(this);
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        // With no login response, nothing is requested: the loading dialog stays hidden and
        // roomInfo is not called either.
        if (deviceLoginResp == null) {
            return;
        }
        loadingDialog.show();
        // The package list is fetched on the IO scheduler and handled on the main thread. The raw
        // body is read as a JSON array of GetPackageResp.
        addDisposable(
                DataManager.from(BaseApp.getContext())
                .subscriptions(deviceLoginResp, 2, payChannel)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody typeResp) throws Exception {
                        log(typeResp.toString());
                        Gson gson = new Gson();
                        String packageListStr = typeResp.string().toString();
                        List<GetPackageResp>packageList = new ArrayList<>();
                        // The TypeToken keeps the generic element type, so Gson builds
                        // GetPackageResp objects rather than plain maps.
                        packageList = gson.fromJson(packageListStr, new TypeToken<List<GetPackageResp>>(){}.getType());
                        if (packageList.size() > 0){
                            // New packages are appended to the shared list, not swapped in for
                            // what was there.
                            packages.addAll(packageList);
                            // The header price is taken from the first package with a dollar sign
                            // and a "USD" suffix, whatever its currency code. For example, a real
                            // price of 4.99 shows "＄4.99USD".
                            binding.tvPrice.setText("＄"+packageList.get(0).getRealPrice() + "USD");
                            packageAdapter.notifyDataSetChanged();
                        }

                        // The empty view appears whenever the shared list is still empty after the
                        // response, including when the server returns an empty array.
                        binding.clytEmpty.setVisibility(packages.size() > 0 ? View.GONE : View.VISIBLE);
                        loadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable.toString());
                        // The error path only logs and closes the dialog. The empty view keeps its
                        // layout visibility.
                        loadingDialog.dismiss();
                    }
                })
        );
        // The call-time request is issued alongside the package request, not after it finishes.
        roomInfo();
    }

    @Override
    public void initListener() {
        payResultReceiver = new PayResultReceiver();
        // The receiver is registered on the application context for the zdpay result action, which
        // PayManager-driven payments report through.
        ReceiverCompat.registerReceiver(MApp.get(),
                payResultReceiver, "link.zhidou.zdpay.ACTION_PAY_RESULT");
    }

    @Override
    public void initView() {
        binding.llytBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        binding.btRecharge.setOnClickListener(this);
        binding.btPay.setOnClickListener(this);

        packageAdapter = new PackageAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(packageAdapter);

        // The channel picks the payment path. "google" shows the Billing pay area and connects the
        // billing client. Any other value shows the recharge button, which opens the payment
        // dialog.
        String channel = DeviceInfos.getTranslatorChannel(MApp.get());
        if ("google".equals(channel)) {
            payChannel = 2;
            binding.rlGooglePay.setVisibility(View.VISIBLE);
            binding.btRecharge.setVisibility(View.GONE);
            initBillingClient();
        } else {
            payChannel = 0;
            binding.rlGooglePay.setVisibility(View.GONE);
            binding.btRecharge.setVisibility(View.VISIBLE);
        }
        //设置充值账号
        BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDevice();
        String deviceSn = null;
        if(connectedDevice != null){
            deviceSn = Util.mac2Sn(connectedDevice.getAddress());
        }
        if(!TextUtils.isEmpty(deviceSn)){
            binding.tvRechargeAccount.setText(getString(R.string.recharge_account) + deviceSn);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.llytBack) {
            finish();
        } else if (v == binding.btRecharge) {
            // Both pay buttons return early on an empty list, because selectedIndex would
            // otherwise index past its end.
            log("充值："+selectedIndex);
            if (packages.size() ==0){
                return;
            }
            // The dialog gets the current currencySymbol, as last written by bindData, and the
            // selected package's real price. The listener reads selectedIndex when the user picks
            // a pay type, not when the dialog opens.
            new UniversalPayDialog(this)
                    .setPrices(null, currencySymbol, packages.get(selectedIndex).getRealPrice())
                    .setListener(payType ->
                            placeOrder(packages.get(selectedIndex), payType))
                    .show();
        } else if (v == binding.btPay) {
            if (packages.size() ==0){
                return;
            }
            log("支付："+packages.get(selectedIndex).getRealPrice());
            // Pay type 11 is the value placeOrder routes to the Billing flow.
            placeOrder(packages.get(selectedIndex), 11);
        }
    }

    /**
     * Creates a server order for the package, then branches on payType. Type 11 launches Billing
     * for the product id the server returns. Types 1 and 2 first check through Util that the
     * matching payment app is installed, then pass the order and price to PayManager with
     * different sign strings. Any other type only stores the order. Results for types 1 and 2 come
     * back through PayResultReceiver.
     */
    public final void placeOrder(GetPackageResp packageInfo, int payType) {
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (deviceLoginResp == null) {
            return;
        }
        addDisposable(
                DataManager.from(BaseApp.getContext())
                .placeAnOrder(deviceLoginResp, packageInfo.getId(), payType, packageInfo.getDescription())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PlaceAnOrderResp>() {
                            @Override
                            public void accept(PlaceAnOrderResp placeAnOrderResp) throws Exception {
                                log(placeAnOrderResp.toString());
                                // The order is stored before branching, so the Billing callback
                                // can read its order number and product id when the purchase
                                // completes.
                                placedOrder = placeAnOrderResp;
                                if(payType == 11){
                                    String iapProductId = placeAnOrderResp.getIapProductId();
                                    // If the order comes back without a Billing product id,
                                    // nothing is launched and the user sees no message, only a log
                                    // line.
                                    if (TextUtils.isEmpty(iapProductId)) {
                                        log("iapProductId is null");
                                        return;
                                    }
                                    launchBillingFlow(iapProductId);
                                }else if (payType == 1) {
                                    if (!Util.isWeChatInstall(CallPackageActivity.this)) {
                                        SingleToast.show(MApp.get(), getString(R.string.wx_not_installed));
                                        return;
                                    }
                                    PayManager.pay(CallPackageActivity.this,
                                                placeAnOrderResp, packageInfo.getRealPrice().toString(), "Sign=WXPay");
                                } else if (payType == 2) {
                                    if (!Util.checkAliPayInstalled(CallPackageActivity.this)){
                                        SingleToast.show(MApp.get(),getString(R.string.alipay_not_installed));
                                        return;
                                    }
                                    PayManager.pay(CallPackageActivity.this,
                                            placeAnOrderResp, packageInfo.getRealPrice().toString(), "Sign=ZFBPay");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed order is only logged, and placedOrder keeps its
                                // previous value.
                                log(throwable.toString());
                            }
                        })
        );
    }

    @Override
    public void release() {
        // The receiver is unregistered after the base release, pairing with the registration in
        // initListener.
        super.release();
        ReceiverCompat.unregisterReceiver(MApp.get(), payResultReceiver);
    }

    /**
     * Position in packages of the highlighted row, starting at 0. The pay buttons and bindData
     * read it, and it is not reset when the list changes.
     */
    public int selectedIndex = 0; // 默认选择第一个
    /**
     * Row count follows the shared packages list, and each bind reads from it by position.
     */
    public class PackageAdapter extends RecyclerView.Adapter<PackageViewHolder> {

        @NonNull
        @Override
        public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PackageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_call_package_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }
    /**
     * bindData overwrites this whenever a bound package carries a currency code, so it holds the
     * symbol of the most recently bound row that had one. The recharge dialog then shows that
     * symbol.
     */
    public String currencySymbol = "¥";//默认是人民币符号

    public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ActivityCallPackageItemBinding binding;
        public GetPackageResp packageInfo;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Clicks and long clicks are set once per holder. The handlers read packageInfo, which
            // bindData refreshes on every rebind, so a recycled row acts on its current package.
            binding = ActivityCallPackageItemBinding.bind(itemView);
            binding.clytContent.setOnClickListener(this);
            binding.clytContent.setOnLongClickListener(this);
            binding.ivOptCancel.setOnClickListener(this);
            binding.ivOptClear.setOnClickListener(this);
            binding.ivOptDelete.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        private void bindData(int position) {
            // Prices are first written with "¥". If a currency code is present they are rewritten
            // with a symbol: "USD" maps to the full-width dollar sign and any other non-empty code
            // to "¥". setFlags replaces the paint's whole flag set rather than adding
            // strike-through to the existing flags.
            packageInfo = packages.get(position);
            String currencyCode = packageInfo.getCurrencyCode();
            binding.tvOriginalPrice.setText("¥" + packageInfo.getSuggestedPrice());
            binding.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            binding.tvCurrentPrice.setText("¥" + packageInfo.getRealPrice());

            binding.clytOpt.setVisibility(optionsVisible ? View.VISIBLE : View.GONE);

            // The selected row gets the red outline background and every other row gets the
            // unselected one, so each rebind of all rows moves the highlight.
            if (position == selectedIndex) {
                binding.clytContent.setBackgroundResource(R.drawable.calls_shape_red_line_bg);
            } else {
                binding.clytContent.setBackgroundResource(R.drawable.calls_shape_blue_line_unselect_bg);
            }

            // The duration label is chosen by position. Position 0 shows hours with "1", position
            // 1 shows hours with "10", and position 2 shows months with "1". Rows from position 3
            // up get no text set here.
            if (position == 0) {
                binding.tvHour.setText(getString(R.string.package_hours, "1"));
            } else if (position == 1) {
                binding.tvHour.setText(getString(R.string.package_hours, "10"));
            } else if (position == 2) {
                binding.tvHour.setText(getString(R.string.package_month, "1"));
            }
            if (!TextUtils.isEmpty(currencyCode)) {
                if ("USD".equals(currencyCode)) {
                    currencySymbol = "＄";
                } else {
                    currencySymbol = "¥";
                }
                binding.tvOriginalPrice.setText(currencySymbol + packageInfo.getSuggestedPrice());
                binding.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                binding.tvCurrentPrice.setText(currencySymbol + packageInfo.getRealPrice());
            }
        }

        @Override
        public void onClick(View v) {
            if (v == binding.clytContent) {
                // The selection comes from the holder's adapter position. Rebinding every row
                // moves the highlight, and the header price is updated from this row's package in
                // the same "＄…USD" format as initData.
                selectedIndex = getAdapterPosition();
                packageAdapter.notifyDataSetChanged();
                CallPackageActivity.this.binding.tvPrice.setText("＄"+packageInfo.getRealPrice()+ "USD");
            } else if (v == binding.ivOptCancel) {
                optionsVisible = false;
                // Rebinds every row so each one hides its option bar after the shared flag
                // changes.
                packageAdapter.notifyItemRangeChanged(0, packages.size());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed with no action, so no further long-click handling runs
            // for the row.
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String channel = DeviceInfos.getTranslatorChannel(MApp.get());
        if ("google".equals(channel)) {
            queryPurchases();
        }
    }

    /**
     * Builds the billing client with the purchase listener and pending purchases enabled, then
     * connects. The connection result is only logged and there is no reconnect on disconnect.
     * Later Billing calls check only that the client exists.
     */
    public final void initBillingClient() {
        billingClient = BillingClient.newBuilder(appContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    log("连接到GooglePay失败，请重试");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        log("连接到GooglePay成功");
                    } else {
                        String debugMessage = billingResult.getDebugMessage();
                        log("连接到GooglePay失败    code = " + responseCode + "    msg = " + debugMessage);
                    }
                }
            });
        }
    }

    /**
     * Queries owned "inapp" purchases and consumes each one, without server verification. It
     * returns silently when no client was built, as on non-"google" channels.
     */
    public final void queryPurchases() {
        if (this.billingClient == null) {
            return;
        }
        // A client that is not ready only triggers a toast; the query is still issued.
        if (!billingClient.isReady()) {
            Toast.makeText(appContext, "BillingClient is not ready", Toast.LENGTH_SHORT).show();
        }

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                list != null && list.size() > 0) {
                            for (Purchase purchase : list) {
                                consumePurchase(purchase);
                            }
                        }
                    }
                });
    }

    /**
     * Plain data holder. The three-argument constructor fills token, signature and package name
     * and leaves orderNumber, productName and the boxed timestamp null.
     */
    public static class PurchaseRecord {
        public String purchaseToken;
        public String signature;
        public String packageName;
        public String orderNumber;
        public String productName;
        public Long timestamp;

        public PurchaseRecord() {
        }

        public PurchaseRecord(String purchaseToken, String signature, String packageName) {
            this.purchaseToken = purchaseToken;
            this.signature = signature;
            this.packageName = packageName;
        }
    }
    /**
     * Consumes a purchase by its token so the product can be bought again. On OK, remaining call
     * time is reloaded through roomInfo; other codes are only logged. It does nothing when no
     * client exists.
     */
    public final void consumePurchase(final Purchase purchase) {
        // 消耗商品，使其可以再次购买
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                int responseCode = billingResult.getResponseCode();
                log("商品消耗:"+responseCode);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    log("getPurchaseToken: " + purchase.getPurchaseToken());
                    log("getSignature: " + purchase.getSignature());
                    log("getSignature: " + purchase.getSignature());

                    // 消耗成功后，刷新通话时长
                    roomInfo();
                }
            }
        };

        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Queries details for the single INAPP product id and, if any come back, launches the purchase
     * flow with the first entry. The outcome arrives at purchasesUpdatedListener. The
     * BillingResult code is not checked, so only whether the list has entries decides between
     * launching and the invalid-product toast.
     */
    public final void launchBillingFlow(String productId) {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        list.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(list)
                .build();
        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    if (list != null && list.size() > 0) {
                        ProductDetails productDetail = list.get(0);
                        List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
                        paramsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetail)
                                        .build()
                        );
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(paramsList)
                                .build();
                        // The cast holds because appContext is this activity.
                        billingClient.launchBillingFlow((Activity) appContext, flowParams);
                    } else {
                        Toast.makeText(appContext, "Product ID is invalid", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public final void handlePurchases(List<Purchase> purchases) {
    }
    public final void clearPendingPayment() {
    }

    /**
     * Sends the order number, purchase token, app package name and product id to the server. Any
     * successful response, whatever its body, leads to consuming the purchase. On error the
     * purchase stays owned until queryPurchases consumes it.
     */
    public final void requestPurchaseVerification(String orderNumber, String purchaseToken, String productId, Purchase purchase) {
        String packageName = MApp.get().getPackageName();
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (deviceLoginResp == null) {
            return;
        }
        addDisposable(
                DataManager.from(BaseApp.getContext())
                .verifyGoogleInAppPurchase(deviceLoginResp,
                                orderNumber, purchaseToken, packageName, productId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody typeResp) throws Exception {
                                log("verifyGoogleInAppPurchase:" + typeResp.toString());
                                consumePurchase(purchase);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                log("verifyGoogleInAppPurchase:" + throwable.toString());
                            }
                        })
        );
    }

    /**
     * Loads the call room info and shows the remaining seconds as HH:MM:SS along with the days
     * left until expiration. It returns early without a login response.
     */
    public final void roomInfo() {
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (deviceLoginResp == null) {
            return;
        }
        addDisposable(
                DataManager.from(BaseApp.getContext())
                .getInfo(deviceLoginResp)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CallRoomInfo>() {
                    @Override
                    public void accept(CallRoomInfo roomInfoResp) throws Exception {
                        log(roomInfoResp.toString());
                        int remainingCallTime = roomInfoResp.getRemainingCallTime();// 单位:秒
                        Date expirationDate = roomInfoResp.getExpirationDate();

                        // Zero or negative remaining time shows "00:00:00", so formatDuration is
                        // only given positive values here.
                        if (remainingCallTime > 0) {
                            binding.tvRemainingDuration
                                    .setText(formatDuration(remainingCallTime));
                        } else {
                            binding.tvRemainingDuration.setText("00:00:00");
                        }
                        if (expirationDate != null){
                            long time = expirationDate.getTime();
                            // The day count comes from DateUtils between the expiration time and
                            // now, followed by the day string. With no expiration date, this label
                            // keeps its previous text.
                            long diff = DateUtils.getDaysBetweenTimestamps(time,System.currentTimeMillis());
                            binding.tvDaysRemaining.setText(diff + getString(R.string.day));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable.toString());
                    }
                })
        );
    }




    /**
     * Splits seconds into hours, minutes and seconds, each padded to at least two digits. For
     * example, 3725 gives 1 hour, 125 seconds left over, 2 minutes and 5 seconds, so "01:02:05".
     * 7200 takes the exact-hour branch and gives "02:00:00". 45 gives "00:00:45".
     */
    public String formatDuration(int totalSeconds) {
        int hour = 0;
        int minute = 0;
        int second = 0;

        // 计算剩余的分钟和秒
        int remainingSeconds = totalSeconds % 3600;
        // At an hour or more, minutes and seconds come from the remainder past whole hours. For
        // example, 3630 leaves a remainder of 30, which is under a minute, so the result is
        // "01:00:30".
        if (totalSeconds >= 3600) { // 有小时
            hour = totalSeconds / 3600;
            if (remainingSeconds != 0) { // 有剩余的分钟或秒
                if (remainingSeconds >= 60) { // 至少一分钟
                    minute = remainingSeconds / 60;
                    second = remainingSeconds % 60;
                    if (second == 0) {
                        second = 0;
                    }
                } else { // 不足一分钟
                    second = remainingSeconds;
                }
            } else { // 没有分钟 没有秒
                hour = totalSeconds / 3600;
                minute = 0;
                second = 0;
            }
        } else { // 不足一小时
            // Under an hour, minutes and seconds come straight from the total. For example, 125
            // gives "00:02:05".
            minute = totalSeconds / 60;
            second = totalSeconds % 60;
            if (second == 0) {
                second = 0;
            }
        }

        // 将小时、分钟、秒补充到固定位数
        String hourString = String.format(Locale.US, "%02d", hour);
        String minuteString = String.format(Locale.US, "%02d", minute);
        return hourString + ":" + minuteString + ":" + String.format(Locale.US, "%02d", second);
    }

    /**
     * 接收从zdpay库发出的付款结果Action，显示付款结果对话框
     */
    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the zdpay result action is handled. Other actions are just logged.
            String action = intent.getAction();
            log("PayResultReceiver:" + action);
            if ("link.zhidou.zdpay.ACTION_PAY_RESULT".equals(action)) {
                // The pay type extra chooses the dialog icon. Types 1, 2 and 3 map to their own
                // drawables, and any other value, including a missing extra read as 0, keeps the
                // launcher icon.
                int payType = intent.getIntExtra("EXTRA_PAY_TYPE", 0);
                boolean payResult = intent.getBooleanExtra("EXTRA_PAY_RESULT", false);
                int iconId = R.mipmap.ic_launcher_blue;
                switch (payType) {
                    default: break;
                    case 1:
                        iconId = R.drawable.pay_weixin;
                        break;
                    case 3:
                        iconId = R.drawable.pay_paypal;
                        break;
                    case 2:
                        iconId = R.drawable.pay_alipay;
                        break;
                }
                // On success the message is the success string and any error extra is ignored. On
                // failure it is the error extra, or the generic failure string when that extra is
                // empty.
                String errorMsg = intent.getStringExtra("EXTRA_ERROR_MSG");
                if (payResult) {
                    errorMsg = getResources().getString(R.string.zdpay_result_success);
                } else {
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getResources().getString(R.string.zdpay_result_failed);
                    }
                }
                // The dialog is attached to this activity, and call time is reloaded only when the
                // payment succeeded.
                new AlertDialog.Builder(CallPackageActivity.this)
                        .setTitle(R.string.zdpay_result_title)
                        .setIcon(iconId)
                        .setMessage(errorMsg)
                        .setPositiveButton(R.string.zdpay_result_confirm, (dialog, which) -> {
                                dialog.dismiss();
                        })
                        .show();
                if (payResult) {
                    roomInfo();
                }
            }
        }
    }

    /**
     * 使用 item_rv_call_package 布局的备用套餐适配器，当前未使用。
     */
    public class LegacyPackageAdapter extends RecyclerView.Adapter<PackageViewHolder> {


        /**
         * Reuses PackageViewHolder, which binds with ActivityCallPackageItemBinding, so the
         * item_rv_call_package layout must contain every view id that binding expects.
         */
        @NonNull
        @Override
        public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PackageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rv_call_package, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
            // Binding goes through the same bindData as PackageAdapter, so both adapters share the
            // selection, the currency symbol and the option-bar flag.
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }
}
