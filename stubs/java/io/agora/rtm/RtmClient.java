// Stand-in for the Agora RTM 2.x client (io.agora.rtm), which no registry serves. It is a real
// in-process replacement: clients created in this process with the same app id share message
// channels; a string published to a channel reaches every other logged-in client subscribed to it
// with messages on, and subscribers with presence on see others join and leave. As with the SDK,
// results and events arrive on a callback thread of their own, not on the caller's thread. A
// second login of the same user id pushes the first client out (state FAILED, SAME_UID_LOGIN).
// Tokens are not checked: there is no Agora project to check them against.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtmClient {
    /** Every client created in this process; the bus that carries messages between them. */
    private static final List<RtmClient> CLIENTS = new CopyOnWriteArrayList<>();
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtm-callback");
        t.setDaemon(true);
        return t;
    });

    private final String appId;
    private final String userId;
    private final RtmEventListener listener;
    private volatile boolean loggedIn;
    /** Subscribed channel name to its options. */
    private final Map<String, SubscribeOptions> subscriptions = new LinkedHashMap<>();

    private RtmClient(RtmConfig config) {
        this.appId = config.appId;
        this.userId = config.userId;
        this.listener = config.eventListener;
    }

    public static RtmClient create(RtmConfig config) throws Exception {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            throw new Exception("RTM create failed: " + RtmConstants.RtmErrorCode.INVALID_APP_ID);
        }
        if (config.userId == null || config.userId.isEmpty()) {
            throw new Exception("RTM create failed: " + RtmConstants.RtmErrorCode.INVALID_USER_ID);
        }
        RtmClient client = new RtmClient(config);
        CLIENTS.add(client);
        return client;
    }

    public void login(String token, ResultCallback<Void> callback) {
        CALLBACKS.execute(() -> {
            connectionState(RtmConstants.RtmConnectionState.CONNECTING, RtmConstants.RtmConnectionChangeReason.CONNECTING);
            for (RtmClient other : CLIENTS) {
                if (other != this && other.loggedIn && other.appId.equals(appId) && other.userId.equals(userId)) {
                    other.dropSession();
                    other.connectionState(RtmConstants.RtmConnectionState.FAILED, RtmConstants.RtmConnectionChangeReason.SAME_UID_LOGIN);
                }
            }
            loggedIn = true;
            connectionState(RtmConstants.RtmConnectionState.CONNECTED, RtmConstants.RtmConnectionChangeReason.LOGIN_SUCCESS);
            succeed(callback);
        });
    }

    public void logout(ResultCallback<Void> callback) {
        CALLBACKS.execute(() -> {
            if (!loggedIn) {
                fail(callback, RtmConstants.RtmErrorCode.NOT_LOGIN, "logout");
                return;
            }
            dropSession();
            connectionState(RtmConstants.RtmConnectionState.DISCONNECTED, RtmConstants.RtmConnectionChangeReason.LOGOUT);
            succeed(callback);
        });
    }

    public void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> callback) {
        SubscribeOptions opts = options == null ? new SubscribeOptions() : options;
        CALLBACKS.execute(() -> {
            if (!loggedIn) {
                fail(callback, RtmConstants.RtmErrorCode.NOT_LOGIN, "subscribe");
                return;
            }
            if (channelName == null || channelName.isEmpty()) {
                fail(callback, RtmConstants.RtmErrorCode.INVALID_CHANNEL_NAME, "subscribe");
                return;
            }
            boolean joined;
            synchronized (subscriptions) {
                joined = subscriptions.put(channelName, opts) == null;
            }
            // Only peers hear of the join. The SDK also sends the subscriber a SNAPSHOT presence
            // event listing who is already there, and nothing here does that.
            if (joined) {
                presence(channelName, RtmConstants.RtmPresenceEventType.REMOTE_JOIN);
            }
            succeed(callback);
        });
    }

    public void unsubscribe(String channelName, ResultCallback<Void> callback) {
        CALLBACKS.execute(() -> {
            boolean left;
            synchronized (subscriptions) {
                left = subscriptions.remove(channelName) != null;
            }
            if (!left) {
                fail(callback, RtmConstants.RtmErrorCode.CHANNEL_NOT_SUBSCRIBED, "unsubscribe");
                return;
            }
            presence(channelName, RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
            succeed(callback);
        });
    }

    /**
     * Only String payloads are taken here, while the SDK also has a byte[] publish, which arrives
     * with message type BINARY.
     */
    public void publish(String channelName, String message, PublishOptions options, ResultCallback<Void> callback) {
        PublishOptions opts = options == null ? new PublishOptions() : options;
        CALLBACKS.execute(() -> {
            if (!loggedIn) {
                fail(callback, RtmConstants.RtmErrorCode.NOT_LOGIN, "publish");
                return;
            }
            if (channelName == null || channelName.isEmpty()) {
                fail(callback, RtmConstants.RtmErrorCode.INVALID_CHANNEL_NAME, "publish");
                return;
            }
            MessageEvent event = new MessageEvent(opts.getChannelType(), channelName,
                    new RtmMessage(message, RtmConstants.RtmMessageType.STRING), userId, opts.getCustomType(),
                    System.currentTimeMillis());
            for (RtmClient other : peersOn(channelName)) {
                SubscribeOptions sub = other.subscription(channelName);
                if (sub != null && sub.getWithMessage() && other.listener != null) {
                    other.listener.onMessageEvent(event);
                }
            }
            succeed(callback);
        });
    }

    private SubscribeOptions subscription(String channelName) {
        synchronized (subscriptions) {
            return subscriptions.get(channelName);
        }
    }

    /** Logged-in clients of the same app, other than this one, subscribed to the channel. */
    private List<RtmClient> peersOn(String channelName) {
        List<RtmClient> peers = new ArrayList<>();
        for (RtmClient other : CLIENTS) {
            if (other != this && other.loggedIn && other.appId.equals(appId) && other.subscription(channelName) != null) {
                peers.add(other);
            }
        }
        return peers;
    }

    private void presence(String channelName, RtmConstants.RtmPresenceEventType type) {
        PresenceEvent event = new PresenceEvent(type, RtmConstants.RtmChannelType.MESSAGE, channelName, userId,
                System.currentTimeMillis());
        for (RtmClient other : peersOn(channelName)) {
            if (other.subscription(channelName).getWithPresence() && other.listener != null) {
                other.listener.onPresenceEvent(event);
            }
        }
    }

    private void dropSession() {
        List<String> channels;
        synchronized (subscriptions) {
            channels = new ArrayList<>(subscriptions.keySet());
            subscriptions.clear();
        }
        for (String channel : channels) {
            presence(channel, RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
        }
        loggedIn = false;
    }

    private void connectionState(RtmConstants.RtmConnectionState state, RtmConstants.RtmConnectionChangeReason reason) {
        if (listener != null) {
            listener.onConnectionStateChanged(null, state, reason);
        }
    }

    private static void succeed(ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    private static void fail(ResultCallback<Void> callback, RtmConstants.RtmErrorCode code, String operation) {
        if (callback != null) {
            callback.onFailure(new ErrorInfo(code, code.name().toLowerCase(), operation));
        }
    }
}
