/*
 * Receives WeChat SDK payment callbacks and passes their outcome to the rest of the app as a
 * broadcast. onCreate builds the IWXAPI with the app id stored under the "wxid" preference, then
 * hands it the launching intent. onNewIntent repeats that for later intents, so it relies on
 * onCreate having set api first. The SDK calls back into onResp, which turns pay responses into
 * broadcasts and closes the activity.
 */
package link.zhidou.free.talk.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this,"wxid",""));
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest one rather
		// than the launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Only pay-type responses with errCode 0, -1 or -2 broadcast and finish; any other
		// response leaves the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
			Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
			intent.putExtra("EXTRA_PAY_TYPE", 1);
			intent.putExtra("EXTRA_PAY_RESULT", true);
			// Restricting the broadcast to this package means only receivers inside the app get
			// the result.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			finish();
		}else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == -1){
			Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
			intent.putExtra("EXTRA_PAY_TYPE", 1);
			intent.putExtra("EXTRA_PAY_RESULT", false);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			finish();
		}else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == -2){
			// A cancel shows a toast and adds EXTRA_CANCELED, so receivers can tell it apart from
			// a plain failure.
			SingleToast.show(WXPayEntryActivity.this, "canceled!");
			Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
			intent.putExtra("EXTRA_PAY_TYPE", 1);
			intent.putExtra("EXTRA_PAY_RESULT", false);
			intent.putExtra("EXTRA_CANCELED", true);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			finish();
		}
	}
}
