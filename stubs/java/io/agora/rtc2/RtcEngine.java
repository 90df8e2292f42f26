// Stand-in for the Agora RTC SDK (io.agora.rtc2): the served full-sdk needs a native engine that
// cannot load on a JVM. As in the SDK an app has one engine: create answers the engine already made
// for the same Context (each app has its own). The stand-in keeps the channels of the engines in
// this process: joining raises onJoinChannelSuccess, and onUserJoined on the engines already in the
// channel and on the joining one for each of them; leaving raises onLeaveChannel, and onUserOffline
// on those still in it. Callbacks arrive on a callback thread of their own. No audio or video is
// sent or received. destroy releases every engine of the process (the SDK's releases its one).
// Settings calls are accepted and answer 0 (success), as the SDK does.
package io.agora.rtc2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RtcEngine {
    /** The engine of each app in this process, by the Context it was created with. */
    private static final Map<Context, RtcEngine> ENGINES = new HashMap<>();
    /** The engines in each channel, in the order they joined. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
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
        return ENGINES.computeIfAbsent(config.mContext, c -> new RtcEngine(config));
    }

    public static synchronized void destroy() {
        for (RtcEngine engine : ENGINES.values()) {
            engine.leaveChannel();
        }
        ENGINES.clear();
    }

    /**
     * The token is never read here, while the SDK has the Agora server check it on join.
     */
    public synchronized int joinChannelWithUserAccount(String token, String channelId, String userAccount,
                                                       ChannelMediaOptions options) {
        if (channelId == null || channelId.isEmpty() || userAccount == null || userAccount.isEmpty()) {
            return -2; // ERR_INVALID_ARGUMENT
        }
        if (channel != null) {
            return -17; // ERR_JOIN_CHANNEL_REJECTED: already in a channel
        }
        channel = channelId;
        // The SDK's server assigns the uid for a user account, but here it comes from the
        // account's hash code with the sign bit cleared and the low bit set, so it is always
        // positive and odd: a hashCode of -4 (0xfffffffc) gives 0x7ffffffd.
        uid = (userAccount.hashCode() & 0x7fffffff) | 1;
        joinedAt = System.currentTimeMillis();
        String joined = channel;
        int joinedUid = uid;
        // elapsed is always 0 here, whereas the SDK reports the milliseconds from the join call to
        // this callback.
        post(() -> handler.onJoinChannelSuccess(joined, joinedUid, 0));
        synchronized (CHANNELS) {
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channel, c -> new ArrayList<>());
            for (RtcEngine other : members) {
                int otherUid = other.uid;
                post(() -> handler.onUserJoined(otherUid, elapsed()));
                other.post(() -> other.handler.onUserJoined(joinedUid, other.elapsed()));
            }
            members.add(this);
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel != null) {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            synchronized (CHANNELS) {
                List<RtcEngine> members = CHANNELS.get(channel);
                stats.users = members.size();
                members.remove(this);
                int leftUid = uid;
                for (RtcEngine other : members) {
                    other.post(() -> other.handler.onUserOffline(leftUid, 0)); // USER_OFFLINE_QUIT
                }
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            channel = null;
            post(() -> handler.onLeaveChannel(stats));
        }
        return 0;
    }

    /** Milliseconds since this engine joined its channel. */
    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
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

    /**
     * Answers 0 but never calls the observer, while the SDK hands it captured and played audio
     * frames.
     */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }
}
