/*
 * Receives results that the WeChat SDK sends back to the app and turns them into broadcasts that
 * only this package can receive. onCreate and onNewIntent both pass the incoming intent to an
 * IWXAPI, built with the app id saved under the "wxid" preference, and that API calls back onReq
 * or onResp. onResp sends payment responses, sorted by error code, on the pay-result action. It
 * sends authorization responses on the login-result action, after checking the returned state
 * against the one WeiChatLogin saved. Each branch that broadcasts then finishes the activity, and
 * the remaining methods forward logging to IDefaultLogTool's default implementations.
 */
package link.zhidou.voice.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import link.zhidou.app.base.SingleToast;
import link.zhidou.wxlogin.WeiChatLogin;
import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.pref.SPUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IDefaultLogTool {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must be assigned here before any intent is handled, because onNewIntent reuses
        // this same instance rather than creating one.
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));

        // handleIntent reads the SDK's extras from the intent and dispatches them to onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest delivery when the activity is reused,
        // not at the intent that first created it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        log("onReq, req = " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.errCode;
        int type = resp.getType();
        log("onResp type=" + type + ", code=" + errCode);
        // Pay codes map as follows: 0 broadcasts success, -1 broadcasts failure, and -2 broadcasts
        // failure plus EXTRA_CANCELED and shows a toast. Any other pay code, or any type other
        // than pay or auth, matches no branch, so nothing is broadcast and the activity stays
        // open.
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX && errCode == 0) {
            log("pay success");
            Intent it = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            // Limiting the broadcast to this package keeps the pay result from being delivered to
            // receivers in other apps.
            it.setPackage(getPackageName());
            it.putExtra("EXTRA_PAY_TYPE", 1);
            it.putExtra("EXTRA_PAY_RESULT", true);
            sendBroadcast(it);
            finish();
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX && errCode == -1) {
            Intent it = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            it.setPackage(getPackageName());
            it.putExtra("EXTRA_PAY_TYPE", 1);
            it.putExtra("EXTRA_PAY_RESULT", false);
            sendBroadcast(it);
            finish();
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX && errCode == -2) {
            SingleToast.show(this, "canceled!");
            Intent it = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            it.setPackage(getPackageName());
            it.putExtra("EXTRA_PAY_TYPE", 1);
            it.putExtra("EXTRA_PAY_RESULT", false);
            it.putExtra("EXTRA_CANCELED", true);
            sendBroadcast(it);
            finish();
        } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            // The state saved by WeiChatLogin.login is compared, ignoring case, with the state
            // echoed back in the response. An empty saved state skips the check, so a response is
            // accepted whenever no state was stored.
            String oriState = SPUtils.getString(getApplicationContext(), WeiChatLogin.PREF_WX_LOGIN_STATE, "");
            // The cast to SendAuth.Resp relies on this branch being reached only for
            // COMMAND_SENDAUTH responses.
            if (!TextUtils.isEmpty(oriState) && !oriState.equalsIgnoreCase(((SendAuth.Resp) resp).state)) {
                log("login state not matched! origState=" + oriState + ", curState=" + ((SendAuth.Resp) resp).state);
                Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                it.setPackage(getPackageName());
                it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                // A mismatch is reported as -10, the generic code that the receiver in
                // WeiChatLogin maps to onLoginError. The return below keeps a mismatched response
                // from reaching the errCode branches.
                it.putExtra("EXTRA_LOGIN_CODE", -10);
                it.putExtra("EXTRA_LOGIN_ERROR_MSG", "state miss matched");
                sendBroadcast(it);
                finish();
                return;
            }
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                log("login success");
                Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                it.setPackage(getPackageName());
                it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                it.putExtra("EXTRA_LOGIN_CODE", 0);
                // EXTRA_LOGIN_RET carries the authorization code from the response, and the
                // receiver passes it to onLoginSuccess.
                it.putExtra("EXTRA_LOGIN_RET", ((SendAuth.Resp) resp).code);
                sendBroadcast(it);
                finish();
            } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                log("login denied");
                Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                it.setPackage(getPackageName());
                it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                // -4 and -2 are the codes the receiver maps to onLoginDenied and onLoginCanceled;
                // these broadcasts carry no message.
                it.putExtra("EXTRA_LOGIN_CODE", -4);
                sendBroadcast(it);
                finish();
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                log("login canceled");
                Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                it.setPackage(getPackageName());
                it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                it.putExtra("EXTRA_LOGIN_CODE", -2);
                sendBroadcast(it);
                finish();
            } else {
                log("login err " + errCode);
                Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                it.setPackage(getPackageName());
                it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                // Any other SDK error becomes -10 with the raw errCode in the message; for
                // example, errCode -5 produces "code: -5".
                it.putExtra("EXTRA_LOGIN_CODE", -10);
                it.putExtra("EXTRA_LOGIN_ERROR_MSG", "code: " + resp.errCode);
                sendBroadcast(it);
                finish();
            }
        }
    }

    @Override
    public String getLogTag() {
        return "WXPayEntryActivity";
    }

    /**
     * The overrides from here down only call IDefaultLogTool's default methods and add nothing of
     * their own.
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
    public String getCause(Throwable e) {
        return IDefaultLogTool.super.getCause(e);
    }

    @Override
    public ErrBody getErrorBody(Throwable e) {
        return IDefaultLogTool.super.getErrorBody(e);
    }

    @Override
    public String getErrorMsg(Throwable e) {
        return IDefaultLogTool.super.getErrorMsg(e);
    }

    @Override
    public String getThrowableStr(Throwable e) {
        return IDefaultLogTool.super.getThrowableStr(e);
    }

    @Override
    public void log(String s) {
        IDefaultLogTool.super.log(s);
    }

    @Override
    public void loge(String s) {
        IDefaultLogTool.super.loge(s);
    }

    @Override
    public void writeCrashLogToFile(Context context, Throwable e) {
        IDefaultLogTool.super.writeCrashLogToFile(context, e);
    }

    @Override
    public void loge(String s, Throwable e) {
        IDefaultLogTool.super.loge(s, e);
    }

    @Override
    public void loge(Throwable e) {
        IDefaultLogTool.super.loge(e);
    }
}
