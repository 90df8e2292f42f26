/*
 * Receives WeChat payment results through the WeChat SDK and turns them into a broadcast limited
 * to this app's own package. The SDK client is created with an app id read from preferences under
 * wxid. Every incoming intent, whether at creation or later, is passed to handleIntent, which
 * calls back onResp. Only pay responses with a success, general-error or user-cancel code are
 * forwarded; each of them sends ACTION_PAY_RESULT with pay type 1 and then closes the activity.
 */
package link.zhidou.btranslator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import link.zhidou.app.base.SingleToast;
import link.zhidou.zdlibrary.pref.SPUtils;

/**
 * 微信支付结果回调,请勿移动类路径/修改类名
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Any other response type or error code sends nothing and leaves the activity open.
        if (resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX&&resp.errCode==BaseResp.ErrCode.ERR_OK){
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", true);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();

        }else if (resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX&&resp.errCode==BaseResp.ErrCode.ERR_COMM){
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", false);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();

        }else if (resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX&&resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
            SingleToast.show(this,"canceled!");
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", false);
            // A cancel is still reported as a failed result and is set apart by EXTRA_CANCELED.
            intent.putExtra("EXTRA_CANCELED", true);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        }
    }
}
