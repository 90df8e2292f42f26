package link.zhidou.free.talk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import link.zhidou.free.talk.beans.RtmMsg;
import link.zhidou.free.talk.ui.activity.call.VideoCallActivity;
import io.agora.rtm.*;
import org.robolectric.shadows.ShadowToast;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.backend.BackendServer;

/**
 * An incoming call: a second RTM client (the caller) publishes a "callback" message to the room of
 * the device's call sign-in, and CallManager opens the call screen. The device is the bonded one
 * of Robolectric's Bluetooth shadows, connected by its key packet (its GATT UUIDs are blank).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class CallManagerTest {
    private static final byte[] KEY_DOWN = {8, 1, 0, 0, 0, 0, 0, 0x54};

    private BackendServer backend;
    private MApp app;
    private BluetoothDevice talkie;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        app = (MApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        talkie = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(talkie).setName("Wonder talkie 01");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(talkie));
        LaunchApp.startDeviceService();
        MApp.getDeviceDelegate().setEnabled(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        MApp.getDeviceDelegate().release();
        LaunchApp.stopStandIns();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** DeviceManager's search on its work thread finds the bonded device and opens GATT to it. */
    private BluetoothGatt awaitGatt() throws InterruptedException {
        await(() -> !shadowOf(talkie).getBluetoothGatts().isEmpty());
        return shadowOf(talkie).getBluetoothGatts().get(0);
    }

    /** The device reports a key press: DeviceManager marks it connected, then stops at the blank UUID. */
    private void deviceSendsKeyDown(BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(KEY_DOWN);
        try {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
            fail("a UUID was set for the sleep command");
        } catch (IllegalArgumentException blankUuid) {
            // setSleep60 reaches UUID.fromString("")
        }
    }

    /** The device's key packet signs the device in, then the call. */
    private void signIn() throws Exception {
        deviceSendsKeyDown(awaitGatt());
        await(() -> MApp.getDeviceDelegate().isDeviceReady());
        await(() -> CallManager.getInstance().isLoggedIn());
    }

    /** The caller publishes json to the device's room. */
    private void callerPublishes(String json) throws Exception {
        CallManager cm = CallManager.getInstance();
        RtmClient caller = RtmClient.create(new RtmConfig.Builder(cm.getAppId(), "caller")
                .eventListener(new RtmEventListener() {
                }).build());
        CountDownLatch sent = new CountDownLatch(2);
        ResultCallback<Void> done = new ResultCallback<Void>() {
            public void onSuccess(Void v) {
                sent.countDown();
            }

            public void onFailure(ErrorInfo e) {
            }
        };
        caller.login("", done);
        caller.publish(cm.getRoomNo(), json, new PublishOptions(), done);
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callbackMessageOpensTheVideoCallScreen() throws Exception {
        signIn();
        // recharged: the next sign-in brings the new quota to CallManager
        backend.setCallQuota(Util.mac2Sn(talkie.getAddress()), 600, null, false);
        MApp.getDeviceDelegate().startDeviceLogin();
        await(() -> CallManager.getInstance().isQuotaEnough());
        callerPublishes("{\"type\":\"callback\",\"isVideo\":true}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CallManager.getInstance().getRoomNo(), started.getStringExtra("extra-room-no"));
        assertFalse(started.getBooleanExtra("extra-create-share-link", true));
    }

    @Test
    public void callbackWithoutQuotaAsksForRechargeAndOpensNothing() throws Exception {
        signIn();
        callerPublishes("{\"type\":\"callback\"}");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wrappedAndPlainSubtitlesReachListenersOnTheMainThread() throws Exception {
        signIn();
        List<String> texts = new CopyOnWriteArrayList<>();
        CallManager.getInstance().registerMsgListener(new CallManager.RtmMsgListener() {
            public void onRtmMsg(String roomNo, RtmMsg msg) {
                texts.add(roomNo + ":" + msg.getText() + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onMessageEvent(MessageEvent event) {
            }

            public void onPresenceEvent(PresenceEvent event) {
            }
        });
        callerPublishes("{\"message\":{\"type\":\"text\",\"text\":\"hello\",\"isFinal\":true}}");
        // a plain subtitle that only says the word "message" is no wrapped one
        callerPublishes("{\"type\":\"normal\",\"text\":\"Leave a message at the desk\",\"isFinal\":true}");
        String room = CallManager.getInstance().getRoomNo();
        assertEquals(List.of(room + ":hello:true", room + ":Leave a message at the desk:true"), texts);
    }
}
