/*
 * Starts a WeChat authorization request and waits for the broadcast carrying its result. login
 * saves a random state to preferences and sends a SendAuth request carrying that state. It then
 * registers a receiver for the login-result action, which the entry activities send after checking
 * the state. Only the receiver currently held in the static field notifies its listener, so a
 * newer login call supersedes an earlier one that is still waiting.
 */
package link.zhidou.wxlogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.pref.SPUtils;

public class WeiChatLogin {

    public static String PREF_WX_LOGIN_STATE = "PREF_WX_LOGIN_STATE";

    private static BroadcastReceiver sLoginReceiver;

    public static void login(Activity activity) {
        login(activity, null);
    }

    public static void login(Activity activity, final OnLoginListener onLoginListener) {
        // A fresh UUID for each call lets the entry activity reject a response whose state is not
        // the latest one saved.
        String state = UUID.randomUUID().toString();
        SPUtils.putString(activity, PREF_WX_LOGIN_STATE, state);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);

        // The field is assigned at registration so that the check below can tell whether a later
        // login has replaced this receiver.
        ReceiverCompat.registerReceiver(activity, sLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || !"link.zhidou.zdlogin.ACTION_LOGIN_RESULT".equals(intent.getAction()))
                    return;
                String payType = intent.getStringExtra("EXTRA_LOGIN_TYPE");
                if (!"WEIXIN".equals(payType))
                    return;
                // Unregistering before the staleness check means a superseded receiver still
                // removes itself on the first WEIXIN result it sees.
                context.unregisterReceiver(this);
                if (this != sLoginReceiver)
                    return;
                sLoginReceiver = null;
                if (onLoginListener == null)
                    return;
                // A missing code defaults to -10 and so ends in onLoginError. The codes 0, -2 and
                // -4 map to success, cancel and denial.
                int result = intent.getIntExtra("EXTRA_LOGIN_CODE", -10);

                if (result == 0) {
                    onLoginListener.onLoginSuccess("WEIXIN", intent.getStringExtra("EXTRA_LOGIN_RET"));
                } else if (result == -2) {
                    onLoginListener.onLoginCanceled("WEIXIN");
                } else if (result == -4) {
                    onLoginListener.onLoginDenied("WEIXIN");
                } else {
                    onLoginListener.onLoginError("WEIXIN", intent.getStringExtra("EXTRA_LOGIN_ERROR_MSG"));
                }
            }
        }, "link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
    }

}
