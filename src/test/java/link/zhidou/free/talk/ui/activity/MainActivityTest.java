/*
 * Checks which bottom tabs MainActivity shows for the channel of a device login. loginWithChannel
 * sets the channel on the BackendServer, builds MainActivity, makes a deviceLogin through
 * DataManager for a fixed device address and passes the response to loginStateCallback. It then
 * idles the main looper so the tab update runs. Tabs map to their pages in tabFragmentMap, and the
 * checks require exactly one page on screen at a time.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import link.zhidou.appdata.CacheStrategy;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.backend.BackendServer;

/**
 * Home tabs for the channel of a device login made against the backend stand-in. The GATT path
 * that would report the device is blank, so the login reaches MainActivity through the login
 * callback it registers with the DeviceDelegate.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class MainActivityTest {

    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    private void loginWithChannel(String channel) {
        // Set before the login call, because the channel comes back in the login response.
        backend.setDefaultChannel(channel);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6");
        // The second test reads this same login back from the cache with deviceLoginFromCache.
        DeviceLoginResp resp = DataManager.from(main).deviceLogin("talkie", Util.mac2Sn(device.getAddress()),
                CacheStrategy.NETWORK_PRIOR).blockingGet();
        main.loginStateCallback.onDeviceLoginSuccess("talkie", device, resp);
        // Idling runs whatever the callback posted to the main looper before the tabs are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoTransChannelShowsCallAndFreeTalkTabs() {
        loginWithChannel(DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS);
        // The activity keeps the channel taken from the response.
        assertEquals(DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS, main.channel);
        assertEquals(View.VISIBLE, main.binding.llytTabVideoCall.getVisibility());
        assertEquals(View.VISIBLE, main.binding.llytTabFreeTrans.getVisibility());
        assertEquals(View.GONE, main.binding.llytTabConvertTrans.getVisibility());
        assertEquals(View.GONE, main.binding.llytTabCameraTrans.getVisibility());

        // the start shows the Text page; a tapped tab shows its own page and no other
        assertOnlyPageShown(main.binding.fragBelreRia);
        // Each tab in turn, ending on BelreRia, must show its own page from tabFragmentMap and
        // hide all the others.
        View[] tabs = {main.binding.llytTabVoiceTrans, main.binding.llytTabFreeTrans,
                main.binding.llytTabVideoCall, main.binding.llytTabMe, main.binding.llytTabBelreRia};
        for (View tab : tabs) {
            tab.performClick();
            assertOnlyPageShown(main.tabFragmentMap.get(tab));
        }
    }

    private void assertOnlyPageShown(View page) {
        // isShown is true only when the view and all its ancestors are visible, so the given page
        // must be the only one on screen.
        for (View each : main.tabFragmentMap.values()) {
            assertEquals(each == page, each.isShown());
        }
    }

    @Test
    public void recordChannelShowsTheConvertTabOnlyWithGoogleVoiceSearch() {
        loginWithChannel(DeviceConsts.CHANNEL_RECORD);
        // The record channel alone is not enough: with no recognition service installed, the
        // convert tab stays hidden.
        assertEquals(View.GONE, main.binding.llytTabConvertTrans.getVisibility());
        // the tabs of other channels stay hidden
        assertEquals(View.GONE, main.binding.llytTabFreeTrans.getVisibility());
        assertEquals(View.GONE, main.binding.llytTabVideoCall.getVisibility());

        // Registers a service answering android.speech.RecognitionService intents, so the package
        // manager can resolve a recognizer.
        shadowOf(main.getPackageManager()).addServiceIfNotPresent(
                new ComponentName("com.google.android.googlequicksearchbox", "Recognizer"));
        shadowOf(main.getPackageManager()).addIntentFilterForService(
                new ComponentName("com.google.android.googlequicksearchbox", "Recognizer"),
                new IntentFilter("android.speech.RecognitionService"));
        // Rerunning updateTabsForChannel with the cached login, now that a recognizer resolves,
        // makes the convert tab appear.
        main.updateTabsForChannel(DataManager.from(main).deviceLoginFromCache("talkie", "A1B2C3D4E5F6"));
        assertEquals(View.VISIBLE, main.binding.llytTabConvertTrans.getVisibility());
    }
}
