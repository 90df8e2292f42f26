/*
 * Runs PayManager.pay for Play Billing, Alipay, WeChat and PayPal in a Robolectric activity and
 * checks how each payment ends when no matching store or wallet app is installed. Two channels are
 * watched. A receiver on the application context collects the ACTION_PAY_RESULT broadcasts, and
 * the OnPayListener records each callback as text holding the pay type, error id and message. The
 * SDKs answer from their own threads, so await idles the main looper between short sleeps until a
 * result arrives. The WeChat test plays the WeChat side itself through WeChatApp.answer and starts
 * the entry activity with the intent it returns.
 */
package link.zhidou.zdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import link.zhidou.appdata.bean.PayWebViewResponseModel;
import link.zhidou.appdata.bean.PlaceAnOrderResp;

/**
 * PayManager.pay with each pay method, against the served WeChat, Alipay and Play Billing
 * packages with no wallet or store app on this machine: every payment ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * One order JSON carries the fields every pay type reads, so the same order serves all of
     * them.
     */
    private static final String ORDER = "{\"orderNumber\":\"ZD20261214001\",\"iapProductId\":\"minutes_60\","
            + "\"appId\":\"wx0000000000000000\",\"partnerId\":\"1900000109\",\"prepayId\":\"wx2016121516420242444321ca0631331346\","
            + "\"nonceStr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1481791342\",\"paySign\":\"app_id=2021000000000000&biz_content=%7B%7D&sign=x\"}";

    private Activity activity;
    private final List<Intent> results = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    private final OnPayListener listener = new OnPayListener() {
        @Override
        public boolean onPaySuccess(BasePayMethod m, String payOrderId, String payUserId, Object... params) {
            calls.add("success " + m.getPayType());
            return false;
        }

        @Override
        public void onPayError(BasePayMethod m, String payOrderId, String payUserId, int errorId, String errorMsg) {
            calls.add("error " + m.getPayType() + " " + errorId + " " + errorMsg);
        }

        @Override
        public void onPayCancel(BasePayMethod m, String payOrderId, String payUserId) {
            calls.add("cancel " + m.getPayType());
        }
    };

    @Before
    public void setUp() {
        // The receiver is registered on the application context and not exported, so only the
        // app's own pay-result broadcasts reach the results list.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextCompat.registerReceiver(activity.getApplicationContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(ZdPayCons.ACTION_PAY_RESULT), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private static PlaceAnOrderResp order() {
        return new Gson().fromJson(ORDER, PlaceAnOrderResp.class);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of 20 ms, about 30 s; after that the test goes on and its assertions
        // report whatever is missing.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private Intent onlyResult(int payType) {
        // Exactly one broadcast must have arrived; its result extra defaults to true here, so a
        // missing extra fails just like a paid result.
        assertEquals(1, results.size());
        Intent result = results.get(0);
        assertEquals(payType, result.getIntExtra(ZdPayCons.EXTRA_PAY_TYPE, 0));
        assertFalse(result.getBooleanExtra(ZdPayCons.EXTRA_PAY_RESULT, true));
        return result;
    }

    @Test
    public void googlePayEndsUnpaidWithoutPlayStore() throws Exception {
        BasePayMethod method = PayManager.pay(activity, listener, order(), PayManager.PAY_TYPE_GOOGLE, "6.00");
        await(() -> !results.isEmpty());
        assertEquals(ZdPayCons.PayType.GOOGLE, method.getPayType());
        onlyResult(ZdPayCons.PayType.GOOGLE);
        assertEquals(1, calls.size());
        // In the recorded text the first number is the pay type, which must equal GOOGLE after the
        // check above, and the second is the billing response code.
        assertTrue(calls.get(0), calls.get(0).startsWith("error 11 3 "));   // BILLING_UNAVAILABLE
    }

    @Test
    public void alipayEndsUnpaidWithoutAlipayApp() throws Exception {
        // the SDK refuses a second payment within 3 s of the last one (counted from boot)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        PayManager.pay(activity, listener, order(), PayManager.PAY_TYPE_ALIPAY, "6.00");
        await(() -> !results.isEmpty());
        onlyResult(ZdPayCons.PayType.ALIPAY);
        // These are the pay type, error id and message the Alipay path reports when no Alipay app
        // takes the payment.
        assertEquals("[error 2 -1 4000]", calls.toString());
    }

    @Test
    public void weChatPayIsUnpaidUntilWeChatAnswersAndThenFails() throws Exception {
        BasePayMethod method = PayManager.pay(activity, listener, order(), PayManager.PAY_TYPE_WECHAT, "6.00");
        ShadowLooper.idleMainLooper();
        // WeChat answers by starting the app's entry activity; until that happens, no broadcast
        // and no callback may appear.
        assertTrue("no WeChat app: nothing comes back", results.isEmpty() && calls.isEmpty());

        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_COMM;
        resp.errStr = "payment failed";
        Intent fromWeChat = WeChatApp.answer(activity, "link.zhidou.free.talk.wxapi.WXPayEntryActivity", resp);
        assertNotNull(fromWeChat);
        // Starting the entry activity with the intent WeChat would send is what delivers resp to
        // the payment method.
        Robolectric.buildActivity(link.zhidou.free.talk.wxapi.WXPayEntryActivity.class, fromWeChat).setup();
        ShadowLooper.idleMainLooper();

        onlyResult(ZdPayCons.PayType.WEXIN);
        // The reported message is failed, not resp.errStr.
        assertEquals("[error 1 -1 failed]", calls.toString());
        method.release();
    }

    @Test
    public void payPalFromWebViewOrderStartsNothing() {
        PayWebViewResponseModel model = new Gson().fromJson("{\"data\":{\"servicePay\":{\"package\":\"Sign=PayPal\","
                + "\"money\":\"6.00\",\"currency\":\"USD\",\"order_number\":\"ZD20261214002\"}}}", PayWebViewResponseModel.class);
        // The model's package field names PayPal; the assertions require a PayPal method and no
        // broadcast.
        BasePayMethod method = PayManager.pay(activity, model);
        ShadowLooper.idleMainLooper();
        assertEquals(ZdPayCons.PayType.PAYPAL, method.getPayType());
        assertTrue(results.isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void weChatOrderWithoutPrepayIdIsRefused() {
        // Renaming the key leaves prepayId unset, which this overload must refuse with
        // IllegalArgumentException.
        PlaceAnOrderResp order = new Gson().fromJson(ORDER.replace("\"prepayId\"", "\"otherId\""), PlaceAnOrderResp.class);
        PayManager.pay(activity, order, "6.00", PayManager.WECHAT_TYPE);
    }
}
