/*
 * Runs the WeChat sign-in round trip under Robolectric. setUp starts WeiChatLogin.login from a
 * plain activity, with a listener that logs each callback as a string. Each test launches
 * WXEntryActivity or WXPayEntryActivity with an intent built by WeChatApp.answer that holds a
 * SendAuth.Resp. The response's state is either the one read back from preferences or a stale
 * value. After idling the main looper, the test checks the logged calls and whether the entry
 * activity finished.
 */
package link.zhidou.voice.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.wxlogin.OnLoginListener;
import link.zhidou.wxlogin.WeiChatLogin;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdpay.WeChatApp;

/** WeChat sign-in: WeiChatLogin's request, WeChat's answer at the entry activities, the listener. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
    private Activity activity;
    /**
     * Each callback appends one readable line, so a whole outcome is compared through a single
     * toString.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeiChatLogin.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(String loginType, String code) {
                calls.add("success " + loginType + " " + code);
            }

            @Override
            public void onLoginDenied(String loginType) {
                calls.add("denied " + loginType);
            }

            @Override
            public void onLoginCanceled(String loginType) {
                calls.add("canceled " + loginType);
            }

            @Override
            public void onLoginError(String loginType, String errMsg) {
                calls.add("error " + loginType + " " + errMsg);
            }
        });
    }

    /** WeChat's answer to the request WeiChatLogin sent; it echoes the request's state. */
    private SendAuth.Resp answer(int errCode, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // Fixed code, so the success assertion can name it.
        resp.code = "auth-code-1";
        resp.state = state;
        return resp;
    }

    private String sentState() {
        // Reads the state under PREF_WX_LOGIN_STATE after login; echoing it makes an answer match
        // the current request.
        return SPUtils.getString(activity, WeiChatLogin.PREF_WX_LOGIN_STATE, "");
    }

    @Test
    public void signInCodeReachesTheListener() {
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(activity,
                WXEntryActivity.class.getName(), answer(BaseResp.ErrCode.ERR_OK, sentState()))).setup().get();
        // Idling runs any work posted to the main looper before the calls are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[success WEIXIN auth-code-1]", calls.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void answerToAnOlderRequestIsAnError() {
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(activity,
                WXEntryActivity.class.getName(), answer(BaseResp.ErrCode.ERR_OK, "stale-state"))).setup().get();
        ShadowLooper.idleMainLooper();
        // A state different from the saved one is reported as an error, "state miss matched", and
        // the auth code is not passed on.
        assertEquals("[error WEIXIN state miss matched]", calls.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payEntryDropsAnAnswerToAnOlderRequest() {
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, WeChatApp.answer(activity,
                WXPayEntryActivity.class.getName(), answer(BaseResp.ErrCode.ERR_USER_CANCEL, "stale-state"))).setup().get();
        ShadowLooper.idleMainLooper();
        // The pay entry drops the stale answer: no listener call, and unlike WXEntryActivity it
        // does not finish.
        assertTrue(calls.isEmpty());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void payEntryReportsDenied() {
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatApp.answer(activity,
                WXPayEntryActivity.class.getName(), answer(BaseResp.ErrCode.ERR_AUTH_DENIED, sentState()))).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("[denied WEIXIN]", calls.toString());
    }
}
