/*
 * Checks CallPackageActivity once a bonded device is ready. The activity lists the packages served
 * by the BackendServer that startStandIns returns, and paying for the first package through
 * UniversalPayDialog ends with an app id stored under the "wxid" preference. setUp bonds the
 * device through Talkie before each test. tearDown releases the DeviceDelegate before stopping
 * LaunchApp's services.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static link.zhidou.free.talk.run.Talkie.await;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;


import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.run.Talkie;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.backend.BackendServer;

import android.content.pm.PackageInfo;
import app.ui.popup.UniversalPayDialog;
import link.zhidou.zdlibrary.pref.SPUtils;
import org.robolectric.shadows.ShadowDialog;

/**
 * Call packages: the device's packages from the backend stand-in, and a WeChat order through
 * UniversalPayDialog to PayManager. The device is the bonded one of Robolectric's Bluetooth
 * shadows, connected by its key packet (its GATT UUIDs are blank).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class CallPackageActivityTest {
    private BackendServer backend;
    private MApp app;
    private BluetoothDevice talkie;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        app = (MApp) RuntimeEnvironment.getApplication();
        // The device returned here is the one the test later reaches through awaitGatt.
        talkie = Talkie.bond(app);
    }

    @After
    public void tearDown() throws Exception {
        // Released before stopStandIns, the reverse of the order in setUp.
        MApp.getDeviceDelegate().release();
        LaunchApp.stopStandIns();
    }

    @Test
    public void weChatOrderOfTheChosenPackageReachesTheWeChatPayMethod() throws Exception {
        // The key-down packet sent over the device's GATT connection is what lets the delegate
        // become ready; await then polls isDeviceReady.
        Talkie.sendKeyDown(Talkie.awaitGatt(talkie));
        await(() -> MApp.getDeviceDelegate().isDeviceReady());
        // An installed package record lets the pay dialog find that app present. The record needs
        // only a name and one signature.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        CallPackageActivity activity = Robolectric.buildActivity(CallPackageActivity.class).setup().get();
        // Packages arrive after the activity is set up; the first is expected to carry sku
        // CALL_60.
        await(() -> !activity.packages.isEmpty());
        assertEquals("CALL_60", activity.packages.get(0).getSku());
        activity.binding.btRecharge.performClick();
        // The recharge click shows a UniversalPayDialog. clytWeixin selects the method and tvPay
        // places the order.
        UniversalPayDialog dialog = (UniversalPayDialog) ShadowDialog.getLatestDialog();
        dialog.binding.clytWeixin.performClick();
        dialog.binding.tvPay.performClick();
        // PayManager builds the WeChat method (price and "Sign=WXPay" in their places), which keeps
        // the order's WeChat app id
        await(() -> !SPUtils.getString(app, "wxid", "").isEmpty());
        // The stored id must equal the value of the secret.appId system property.
        assertEquals(System.getProperty("secret.appId"), SPUtils.getString(app, "wxid", ""));
    }
}
