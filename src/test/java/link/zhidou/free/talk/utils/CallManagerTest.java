/*
 * Checks how CallManager handles messages that a second RTM client publishes to the device's call
 * room. setUp bonds a device with Talkie, and each test signs it in before callerPublishes logs a
 * caller in, publishes JSON, waits for both operations to succeed and then runs the main looper.
 * The tests cover a video callback opening VideoCallActivity once quota is added, and a callback
 * without quota showing one toast and opening nothing. They also cover wrapped and plain subtitles
 * reaching a listener on the main thread, a hang-up reaching only an open invited-call screen, and
 * RtmTestActivity's login button.
 */
package link.zhidou.free.talk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static link.zhidou.free.talk.run.Talkie.await;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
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

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import link.zhidou.free.talk.beans.RtmMsg;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ui.activity.call.RtmTestActivity;
import link.zhidou.free.talk.ui.activity.call.VideoCallActivity;
import link.zhidou.free.talk.ui.activity.call.VideoCallInvitedActivity;
import link.zhidou.free.talk.ui.activity.call.VoiceCallInvitedActivity;
import io.agora.rtm.*;
import org.robolectric.shadows.ShadowToast;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.run.Talkie;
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
    private BackendServer backend;
    private MApp app;
    private BluetoothDevice talkie;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        app = (MApp) RuntimeEnvironment.getApplication();
        talkie = Talkie.bond(app);
    }

    @After
    public void tearDown() throws Exception {
        MApp.getDeviceDelegate().release();
        LaunchApp.stopStandIns();
    }

    /** The caller publishes json to the device's room. */
    private void callerPublishes(String json) throws Exception {
        CallManager cm = CallManager.getInstance();
        // The caller uses CallManager's app id so it joins the same RTM project. Its event
        // listener overrides nothing.
        RtmClient caller = RtmClient.create(new RtmConfig.Builder(cm.getAppId(), "caller")
                .eventListener(new RtmEventListener() {
                }).build());
        // The count is 2: one for the login and one for the publish, both reported through the
        // shared done callback. onFailure does not count down, so a failed step makes the 5 s
        // await return false and the assertion fail.
        CountDownLatch sent = new CountDownLatch(2);
        ResultCallback<Void> done = new ResultCallback<Void>() {
            public void onSuccess(Void v) {
                sent.countDown();
            }

            public void onFailure(ErrorInfo e) {
            }
        };
        // The login and the publish are issued back to back without waiting; the latch covers
        // both.
        caller.login("", done);
        caller.publish(cm.getRoomNo(), json, new PublishOptions(), done);
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        // The 300 ms sleep gives the receiving side time to get the message, and idling then runs
        // whatever it posted to the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callbackMessageOpensTheVideoCallScreen() throws Exception {
        // Signing in first gives CallManager the room that callerPublishes targets.
        Talkie.signIn(talkie);
        // recharged: the next sign-in brings the new quota to CallManager
        backend.setCallQuota(Util.mac2Sn(talkie.getAddress()), 600, null, false);
        MApp.getDeviceDelegate().startDeviceLogin();
        await(() -> CallManager.getInstance().isQuotaEnough());
        callerPublishes("{\"type\":\"callback\",\"isVideo\":true}");
        // The started screen must carry the same room number, and the share-link extra must be
        // explicitly false, since the getBooleanExtra default here is true.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CallManager.getInstance().getRoomNo(), started.getStringExtra("extra-room-no"));
        assertFalse(started.getBooleanExtra("extra-create-share-link", true));
    }

    @Test
    public void callbackWithoutQuotaAsksForRechargeAndOpensNothing() throws Exception {
        Talkie.signIn(talkie);
        callerPublishes("{\"type\":\"callback\"}");
        // No quota was set, so nothing may start and exactly one toast must be shown.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wrappedAndPlainSubtitlesReachListenersOnTheMainThread() throws Exception {
        Talkie.signIn(talkie);
        List<String> texts = new CopyOnWriteArrayList<>();
        CallManager.getInstance().registerMsgListener(new CallManager.RtmMsgListener() {
            public void onRtmMsg(String roomNo, RtmMsg msg) {
                // Each entry records the room, the text and whether the listener ran on the main
                // looper.
                texts.add(roomNo + ":" + msg.getText() + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onMessageEvent(MessageEvent event) {
            }

            public void onPresenceEvent(PresenceEvent event) {
            }
        });
        // The wrapped form nests the subtitle object under a "message" key.
        callerPublishes("{\"message\":{\"type\":\"text\",\"text\":\"hello\",\"isFinal\":true}}");
        // a plain subtitle that only says the word "message" is no wrapped one
        callerPublishes("{\"type\":\"normal\",\"text\":\"Leave a message at the desk\",\"isFinal\":true}");
        String room = CallManager.getInstance().getRoomNo();
        // Both subtitles must arrive, in publish order, and both on the main thread.
        assertEquals(List.of(room + ":hello:true", room + ":Leave a message at the desk:true"), texts);
    }

    @Test
    public void invitedCallScreensThatWereLeftNoLongerTakeRoomMessages() throws Exception {
        Talkie.signIn(talkie);
        // Two invited screens are created and destroyed before a third one is left open, so only
        // the open one should react to CALL_END.
        Robolectric.buildActivity(VoiceCallInvitedActivity.class).setup().destroy();
        Robolectric.buildActivity(VideoCallInvitedActivity.class).setup().destroy();
        VoiceCallInvitedActivity open = Robolectric.buildActivity(VoiceCallInvitedActivity.class).setup().get();
        int toasts = ShadowToast.shownToastCount();
        callerPublishes("{\"type\":\"" + ConfigurationUtil.CALL_END + "\"}");
        // only the open screen tells of the hang-up
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The open screen must also be finishing after the hang-up.
        assertTrue(open.isFinishing());
    }

    @Test
    public void theRtmTestScreenLogsItsUserIn() throws Exception {
        Talkie.signIn(talkie);
        List<String> reasons = new CopyOnWriteArrayList<>();
        // The test ends once this earlier client, logged in under a fixed user id, reports a
        // SAME_UID_LOGIN connection change, which is how the screen's own login becomes visible
        // here.
        RtmClient earlier = RtmClient.create(new RtmConfig.Builder(CallManager.getInstance().getAppId(), "xJmv4WuMS")
                .eventListener(new RtmEventListener() {
                    public void onConnectionStateChanged(String channel, RtmConstants.RtmConnectionState state,
                                                         RtmConstants.RtmConnectionChangeReason reason) {
                        reasons.add(reason.name());
                    }
                }).build());
        earlier.login("", null);
        RtmTestActivity screen = Robolectric.buildActivity(RtmTestActivity.class).setup().get();
        screen.findViewById(R.id.logout_button).performClick(); // nothing to log out of yet
        // a tap before the room's app id has come reports a failed login; one after it logs in
        await(() -> {
            // The login button is pressed again on each poll until that reason appears.
            screen.findViewById(R.id.login_button).performClick();
            return reasons.contains("SAME_UID_LOGIN");
        });
    }
}
