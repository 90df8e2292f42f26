// Stand-in for the Agora RTC SDK (io.agora.rtc2): the served full-sdk needs a native engine that
// cannot load on a JVM. Plain stand-in: one engine per process as in the SDK; joining a channel
// raises onJoinChannelSuccess and leaving raises onLeaveChannel on a callback thread of its own;
// no audio or video is sent or received, so no remote user ever joins. Settings calls are
// accepted and answer 0 (success), as the SDK does.
package io.agora.rtc2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine sInstance;
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-callback");
        t.setDaemon(true);
        return t;
    });

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(RtcEngineConfig config) {
        this.handler = config.mEventHandler;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || config.mAppId == null || config.mAppId.isEmpty()) {
            throw new Exception("RtcEngine create failed: invalid app id or context");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(config);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.leaveChannel();
            sInstance = null;
        }
    }

    public synchronized int joinChannelWithUserAccount(String token, String channelId, String userAccount,
                                                       ChannelMediaOptions options) {
        if (channelId == null || channelId.isEmpty() || userAccount == null || userAccount.isEmpty()) {
            return -2; // ERR_INVALID_ARGUMENT
        }
        if (channel != null) {
            return -17; // ERR_JOIN_CHANNEL_REJECTED: already in a channel
        }
        channel = channelId;
        uid = (userAccount.hashCode() & 0x7fffffff) | 1;
        joinedAt = System.currentTimeMillis();
        String joined = channel;
        int joinedUid = uid;
        post(() -> handler.onJoinChannelSuccess(joined, joinedUid, 0));
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel != null) {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            stats.users = 1;
            channel = null;
            post(() -> handler.onLeaveChannel(stats));
        }
        return 0;
    }

    private void post(Runnable callback) {
        if (handler != null) {
            CALLBACKS.execute(callback);
        }
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }
}
