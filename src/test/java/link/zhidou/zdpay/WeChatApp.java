/*
 * Builds the response bundle, hands it to MMessageActV2.send, which starts the target activity,
 * and returns the intent Robolectric recorded for that start.
 */
package link.zhidou.zdpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Plays the WeChat app in tests: sends a response to one of the app's WeChat entry activities the
 * way WeChat does, through the SDK's own messaging (content, checksum and token as WeChat sets them).
 */
public final class WeChatApp {
    /**
     * The class is for static use only and is never instantiated.
     */
    private WeChatApp() {
    }

    /** The intent WeChat starts the entry activity with, carrying resp. */
    public static Intent answer(Context context, String entryActivity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = entryActivity;
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        // The SDK starts the activity instead of returning it, so the intent is read from the
        // application's shadow; it is null if nothing was started.
        return shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
    }
}
