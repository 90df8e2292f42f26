/*
 * Checks that WeChat responses delivered to the two WXPayEntryActivity classes become the
 * pay-result broadcast. A receiver registered in setUp collects every ZdPayCons.ACTION_PAY_RESULT
 * intent. deliver() builds an entry activity from the intent WeChatApp.answer makes and idles the
 * main looper so the broadcast arrives. Success gives a true result, cancel gives a false result
 * with the canceled flag, and other codes or a sign-in answer give no broadcast and leave the
 * activity open.
 */
package link.zhidou.free.talk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdpay.WeChatApp;
import link.zhidou.zdpay.ZdPayCons;

/** A WeChat pay result arriving at the WeChat pay entry activities becomes the pay-result broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Filled by the receiver; JUnit builds a new test object per test, so each test starts with an
     * empty list.
     */
    private final List<Intent> results = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ContextCompat requires an export flag; not exported is enough, since the broadcast is
        // sent from within the app.
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(ZdPayCons.ACTION_PAY_RESULT), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private Activity deliver(Class<? extends Activity> entry, BaseResp resp) {
        // WeChatApp.answer builds the intent that carries resp to the named entry class.
        Activity activity = Robolectric.buildActivity(entry, WeChatApp.answer(app, entry.getName(), resp)).setup().get();
        // Delivers the broadcast sent while the activity handled the intent.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static PayResp pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void paidResultIsBroadcast() {
        Activity entry = deliver(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK));
        assertEquals(1, results.size());
        // The pay type extra must name WeChat; the default of 0 makes a missing extra fail.
        assertEquals(ZdPayCons.PayType.WEXIN, results.get(0).getIntExtra(ZdPayCons.EXTRA_PAY_TYPE, 0));
        assertTrue(results.get(0).getBooleanExtra(ZdPayCons.EXTRA_PAY_RESULT, false));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelIsBroadcastAsCanceled() {
        // The entry class in the other package must broadcast the same way.
        deliver(link.zhidou.btranslator.wxapi.WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(1, results.size());
        assertFalse(results.get(0).getBooleanExtra(ZdPayCons.EXTRA_PAY_RESULT, true));
        assertTrue(results.get(0).getBooleanExtra(ZdPayCons.EXTRA_CANCELED, false));
    }

    @Test
    public void otherCodesAndSignInAnswersAreIgnored() {
        Activity entry = deliver(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_SENT_FAILED));
        Activity entry2 = deliver(WXPayEntryActivity.class, new SendAuth.Resp());
        assertTrue(results.isEmpty());
        // Neither entry finishes when it ignores the answer.
        assertFalse(entry.isFinishing() || entry2.isFinishing());
    }
}
