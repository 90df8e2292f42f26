/*
 * Drives joining a call by room number, end to end. Each test signs in the bonded device, has a
 * second device log in and share a room through DataManager, enters that room on JoinCallActivity,
 * and follows the VideoCallActivity intent that the join starts. join() is the shared entry step.
 * signInWithASharedRoom() also grants camera and notification permissions and boots the
 * Translator. otherPartyOn() builds the second party's RTM client, which collects what the device
 * publishes. tearDown stops the Translator, clears the AudioRecord source, destroys the RTC engine
 * and releases the device delegate before stopStandIns, so none of these carry into the next test.
 */
package link.zhidou.free.talk.ui.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static link.zhidou.free.talk.run.Talkie.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import link.zhidou.free.talk.R;
import org.robolectric.shadows.ShadowToast;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.run.Talkie;
import link.zhidou.free.talk.run.Finger;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import android.app.Activity;
import android.widget.FrameLayout;
import org.robolectric.shadows.ShadowActivity;
import link.zhidou.free.talk.run.Microphone;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.backend.BackendServer;

import android.widget.EditText;
import link.zhidou.appdata.CacheStrategy;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.appdata.bean.PaginationQueryLogsBean;
import link.zhidou.translate.engine.record.VoiceRecorder;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConfig;
import io.agora.rtm.RtmEventListener;
import io.agora.rtm.SubscribeOptions;
import link.zhidou.translate.engine.Translator;

/**
 * Joining a call by room number against the backend stand-in. The device is the bonded one of
 * Robolectric's Bluetooth shadows, connected by its key packet (its GATT UUIDs are blank); the
 * other party is a second device that shares its room, with its own RTM client and RTC engine of
 * the stand-ins. The microphone is Robolectric's AudioRecord shadow.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class JoinCallActivityTest {
    /**
     * Returned by startStandIns; used to check that the RTC token passed to the call screen is one
     * it accepts.
     */
    private BackendServer backend;
    private MApp app;
    /**
     * The bonded device from Talkie.bond; each test signs it in itself, since the refusal case
     * needs only that step.
     */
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
        Translator.from(app).stopAll();
        ShadowAudioRecord.clearSource();
        RtcEngine.destroy();
        MApp.getDeviceDelegate().release();
        LaunchApp.stopStandIns();
    }

    /** Opens the join screen for a video call, enters roomNo and taps enter. */
    private void join(String roomNo) throws Exception {
        // The extra-is-video flag makes this a video call, which is why the started screen is
        // VideoCallActivity.
        JoinCallActivity activity = Robolectric.buildActivity(JoinCallActivity.class,
                new Intent(app, JoinCallActivity.class).putExtra("extra-is-video", true)).setup().get();
        ((EditText) activity.findViewById(R.id.roomEditText)).setText(roomNo);
        activity.findViewById(R.id.btEnter).performClick();
        // The sleep lets work started by the tap finish. idle() then runs what it queued on the
        // main looper, so the started intent or the toast is in place when join returns.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joiningASharedRoomOpensTheVideoCall() throws Exception {
        Talkie.signIn(talkie);
        // A second device logs in with its own serial; NETWORK_ONLY goes to the backend instead of
        // a cached login, so it gets its own session.
        DeviceLoginResp other = DataManager.from(app).deviceLogin("talkie", "B1B2C3D4E5F6", CacheStrategy.NETWORK_ONLY)
                .blockingGet();
        // share with true and the two language codes creates the other device's room for a video
        // call and yields its room number.
        String room = DataManager.from(app).share(other, true, "en-US", "zh-CN").blockingGet().getRoomNo();
        join(room);
        // Robolectric only records started activities, so the join's outcome is read as the next
        // started intent; null would mean the join was refused.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(room, call.getStringExtra("extra-room-no"));
        // The RTC token handed to the call screen must be one the backend issued.
        assertTrue(backend.isTokenValid(call.getStringExtra("extra-rtc-token")));
    }

    @Test
    public void joiningTheOwnRoomIsRefused() throws Exception {
        Talkie.signIn(talkie);
        // After sign-in, CallManager holds the device's own room number; entering it must give
        // exactly one toast and start nothing.
        join(CallManager.getInstance().getRoomNo());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Signs the device in with the translator booted; returns the room a second device shares for a video call. */
    private String signInWithASharedRoom() throws Exception {
        // Camera and notification permissions are granted before the call screen is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        Talkie.signIn(talkie);
        // boot() is awaited so recognition and translation are running before the call screen
        // starts.
        Translator.from(app).boot().blockingGet();
        DeviceLoginResp other = DataManager.from(app).deviceLogin("talkie", "B1B2C3D4E5F6", CacheStrategy.NETWORK_ONLY)
                .blockingGet();
        return DataManager.from(app).share(other, true, "en-US", "zh-CN").blockingGet().getRoomNo();
    }

    @Test
    public void theCallScreensLanguageBarPicksEachSideSwapsAndBacksOut() throws Exception {
        join(signInWithASharedRoom());
        // The intent recorded by join() is used to build the call screen, because Robolectric
        // never launches it by itself.
        VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CommonLanguageActionBar bar = activity.findViewById(R.id.vLangActionBar);
        // The right label is the device's own language; it must stay the same while the left one
        // changes.
        CharSequence own = bar.mBinding.tvRight.getText();

        // the left label (the other party's language) opens the picker on its side; the pick shows there
        Finger.tap(bar.mBinding.tvLeft);
        // The picker was started for a result; the recorded request is needed to hand the result
        // back below.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        LanguageSelectActivity picker = Robolectric.buildActivity(LanguageSelectActivity.class, started.intent).setup().get();
        // The picker's list loads asynchronously; await polls until the loading overlay is gone.
        await(() -> picker.binding.flytLoading.getVisibility() == View.GONE);
        // MODE_TO shows that the left label opened the picker for the other party's side.
        assertEquals(LanguageSelectActivity.MODE_TO, picker.mode);
        // The search text filters the list so that French is in position 0.
        picker.binding.edtSearch.setText("franc");
        // onItemClick is called directly with a freshly built row view for position 0, just as a
        // tap on the first filtered item would.
        picker.onItemClick(picker.binding.lvLangSelect, picker.adapter.getView(0, null, new FrameLayout(picker)), 0, 0);
        // receiveResult passes the picker's result intent back to the call screen for the original
        // request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String french = activity.getString(Language.fr_FR.resIdDesc);
        assertEquals(french, bar.mBinding.tvLeft.getText().toString());
        assertEquals(own, bar.mBinding.tvRight.getText());

        // the swap changes sides
        Finger.tap(bar.mBinding.ivExchange);
        assertEquals(own, bar.mBinding.tvLeft.getText());
        assertEquals(french, bar.mBinding.tvRight.getText().toString());

        // the back arrow before the other party joined refuses the call
        Finger.tap(bar.mBinding.ivBack);
        // Before the other party has joined, back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** An RTM client of the other party on room, keeping the messages it gets. */
    private static RtmClient otherPartyOn(String room, List<String> messages) throws Exception {
        // The client uses the RTM app id that CallManager uses, under the user id other, so it
        // shares the device's RTM space.
        RtmClient client = RtmClient.create(new RtmConfig.Builder(CallManager.getInstance().getAppId(), "other")
                .eventListener(new RtmEventListener() {
                    @Override
                    public void onMessageEvent(MessageEvent event) {
                        // Each message is stored as the string form of its payload. The callback
                        // may run on another thread, so the caller passes a thread-safe list.
                        messages.add(event.getMessage().getData().toString());
                    }
                }).build());
        // Two successes are awaited, one for login and one for subscribe. A failure only leaves
        // the latch short, and the 5-second wait then fails the test.
        CountDownLatch done = new CountDownLatch(2);
        ResultCallback<Void> counted = new ResultCallback<Void>() {
            public void onSuccess(Void v) {
                done.countDown();
            }

            public void onFailure(ErrorInfo e) {
            }
        };
        client.login("", counted);
        SubscribeOptions options = new SubscribeOptions();
        // With messages turned on, the subscription delivers the room's messages to
        // onMessageEvent, which fills the list.
        options.setWithMessage(true);
        client.subscribe(room, options, counted);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return client;
    }

    @Test
    public void callWithTheOtherPartyJoinedCarriesFinalSubtitlesAndLogsTheHangUp() throws Exception {
        String room = signInWithASharedRoom();
        // Thread-safe, since RTM callbacks add to it while await reads it on the test thread.
        List<String> heard = new CopyOnWriteArrayList<>();
        RtmClient otherRtm = otherPartyOn(room, heard);
        // Speech is queued before the call screen opens, so the recording started there has audio
        // to recognize.
        Microphone.speak();
        join(room);
        ActivityController<VideoCallActivity> call = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        VideoCallActivity activity = call.get();

        // the other party's app joins the room's channel: each side sees the other joined
        List<Integer> joined = new CopyOnWriteArrayList<>();
        List<Integer> left = new CopyOnWriteArrayList<>();
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = new ContextWrapper(app);
        // The app id comes from the call room info that CallManager holds after the join.
        config.mAppId = CallManager.getInstance().getCallRoomInfo().getAppId();
        config.mEventHandler = new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                joined.add(uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                left.add(uid);
            }
        };
        // The second engine joins the room's channel under the account other; onUserJoined then
        // records the device's uid.
        RtcEngine.create(config).joinChannelWithUserAccount("", room, "other", new ChannelMediaOptions());
        await(() -> !joined.isEmpty());
        // The chronometer becomes visible once the call is under way with both parties, and the
        // subtitle steps depend on that.
        await(() -> activity.findViewById(R.id.chronometer).getVisibility() == View.VISIBLE);

        // own speech: after its pause the other side gets the final line with its translation
        JSONObject[] line = new JSONObject[1];
        // The lambda both searches and stores: it puts the first final subtitle into line[0], and
        // await retries until there is one.
        await(() -> (line[0] = finalSubtitle(heard)) != null);
        // The recognized text must start with "heard ", and the translation must end with "] "
        // followed by that same text, so one message carries the final line and its translation.
        assertTrue(line[0].toString(), line[0].getString("text").startsWith("heard "));
        assertTrue(line[0].toString(), line[0].getString("translate").endsWith("] " + line[0].getString("text")));
        // and the other side's final line shows on this side
        otherRtm.publish(room, "{\"type\":\"normal\",\"text\":\"see you at noon\",\"translate\":\"[zh-CN] see you at noon\",\"isFinal\":true}",
                new PublishOptions(), null);
        // shownLines lays out the list by hand, because rows exist only after a layout.
        await(() -> shownLines(activity).contains("see you at noon"));

        // mute stops the recognition that follows the microphone; speaker turns the horn off
        assertTrue(VoiceRecorder.isRecording());
        ImageView mute = activity.findViewById(R.id.im_video_sound_on);
        mute.performClick();
        assertFalse(VoiceRecorder.isRecording());
        // The icon is compared by the resource it was created from.
        assertEquals(R.mipmap.icon_sound_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        ImageView horn = activity.findViewById(R.id.im_video_horn_on);
        horn.performClick();
        // idle runs what the speaker tap left queued on the main looper before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.calls_icon_horn_off, shadowOf(horn.getDrawable()).getCreatedFromResId());

        // hang-up ends the call for the other side and uploads the call log
        activity.findViewById(R.id.im_video_call).performClick();
        assertTrue(activity.isFinishing());
        // Driving the controller all the way to destroy lets the call's shutdown run before the
        // test waits for its effects on the other side.
        call.pause().stop().destroy();
        // The other party must get exactly the JSON message of type end.
        await(() -> heard.contains("{\"type\":\"end\"}"));
        // Every uid that joined must have gone offline, so left equals joined in the same order.
        await(() -> left.equals(joined));
        DeviceLoginResp own = MApp.getDeviceDelegate().getDeviceLoginResp();
        PaginationQueryLogsBean[] logs = new PaginationQueryLogsBean[1];
        // The log upload is asynchronous; the lambda queries page 1 with 10 per page, keeps the
        // result in logs[0], and repeats until a record appears.
        await(() -> !(logs[0] = DataManager.from(app).paginationQueryLogs(own, "1", "10").blockingGet())
                .getRecords().isEmpty());
        assertEquals(1, logs[0].getRecords().size());
        // Exactly one record exists, and its status must be 2.
        assertEquals(Integer.valueOf(2), logs[0].getRecords().get(0).getStatus());
    }

    /** The first final subtitle among the messages, or null. */
    private static JSONObject finalSubtitle(List<String> messages) {
        for (String m : messages) {
            try {
                JSONObject o = new JSONObject(m);
                // Only a message whose type is normal and whose isFinal is true counts; optBoolean
                // reads a missing isFinal as false, and payloads that are not JSON are skipped by
                // the catch.
                if ("normal".equals(o.optString("type")) && o.optBoolean("isFinal")) {
                    return o;
                }
            } catch (JSONException notJson) {
                // not a subtitle
            }
        }
        return null;
    }

    /** The lines the call screen's list shows. */
    private static List<String> shownLines(VideoCallActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its visible rows,
        // so only rows that fit in that size are counted.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.add(((TextView) list.getChildAt(i).findViewById(R.id.tvOrigin)).getText().toString());
        }
        return lines;
    }
}
