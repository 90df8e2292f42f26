/*
 * Handles the same WeChat SDK callbacks as WXEntryActivity and sends the same pay and login
 * broadcasts with the same codes. It differs in logging through android.util.Log and in showing a
 * toast for denied, canceled and failed logins. Its state check also differs: a response whose
 * state differs from the saved one returns without broadcasting or finishing.
 */
package link.zhidou.voice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import link.zhidou.app.base.SingleToast;
import link.zhidou.wxlogin.WeiChatLogin;
import link.zhidou.zdlibrary.pref.SPUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The SDK instance is built from the app id stored under "wxid". onNewIntent reuses it, so
    	// it must be set before any intent is handled.
    	api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));

        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent before handling it keeps getIntent() consistent with the
		// intent just dispatched.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq, req = " + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp, resp = " + resp);
    	// For pay results, 0 broadcasts success, -1 broadcasts failure, and -2 broadcasts failure
    	// with EXTRA_CANCELED. Other codes and unrelated types fall through with no broadcast and
    	// no finish.
    	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
			Intent it = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
			it.setPackage(getPackageName());
			it.putExtra("EXTRA_PAY_TYPE", 1);
			it.putExtra("EXTRA_PAY_RESULT", true);
			sendBroadcast(it);
			finish();
		} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == -1) {
			Intent it = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
			it.setPackage(getPackageName());
			it.putExtra("EXTRA_PAY_TYPE", 1);
			it.putExtra("EXTRA_PAY_RESULT", false);
			sendBroadcast(it);
			finish();
		} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == -2) {
			SingleToast.show(this, "canceled!");
			Intent it = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
			it.setPackage(getPackageName());
			it.putExtra("EXTRA_PAY_TYPE", 1);
			it.putExtra("EXTRA_PAY_RESULT", false);
			it.putExtra("EXTRA_CANCELED", true);
			sendBroadcast(it);
			finish();
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// An empty saved state disables the comparison below. The cast to SendAuth.Resp is
			// only reached for COMMAND_SENDAUTH responses.
			String oriState = SPUtils.getString(getApplicationContext(), WeiChatLogin.PREF_WX_LOGIN_STATE, "");
			// A response whose state differs from the saved one is ignored
			if (!TextUtils.isEmpty(oriState) && !oriState.equalsIgnoreCase(((SendAuth.Resp) resp).state)) {
				return;
			}
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
				it.setPackage(getPackageName());
				it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
				it.putExtra("EXTRA_LOGIN_CODE", 0);
				// The authorization code travels in EXTRA_LOGIN_RET and reaches
				// OnLoginListener.onLoginSuccess through the receiver in WeiChatLogin.
				it.putExtra("EXTRA_LOGIN_RET", ((SendAuth.Resp) resp).code);
				sendBroadcast(it);
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
				SingleToast.show(this, "denied!");
				Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
				it.setPackage(getPackageName());
				it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
				it.putExtra("EXTRA_LOGIN_CODE", -4);
				sendBroadcast(it);
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				SingleToast.show(this, "canceled!");
				Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
				it.setPackage(getPackageName());
				it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
				it.putExtra("EXTRA_LOGIN_CODE", -2);
				sendBroadcast(it);
				finish();
			} else {
				SingleToast.show(this, "error: " + resp.errCode);
				Intent it = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
				it.setPackage(getPackageName());
				it.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
				// Unlisted SDK errors collapse to -10, which the receiver reports through
				// onLoginError together with this "code: N" message.
				it.putExtra("EXTRA_LOGIN_CODE", -10);
				it.putExtra("EXTRA_LOGIN_ERROR_MSG", "code: " + resp.errCode);
				sendBroadcast(it);
				finish();
			}
		}
	}
}
