package io.agora.rtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The in-process RTM replacement carries a published message to the other clients of the channel. */
public class RtmClientTest {

    private static final class Inbox implements RtmEventListener {
        final List<MessageEvent> messages = new CopyOnWriteArrayList<>();
        final CountDownLatch received = new CountDownLatch(1);

        @Override
        public void onMessageEvent(MessageEvent event) {
            messages.add(event);
            received.countDown();
        }
    }

    private static RtmClient client(String appId, String user, Inbox inbox) throws Exception {
        return RtmClient.create(new RtmConfig.Builder(appId, user).eventListener(inbox).build());
    }

    /** Runs an RTM call and waits for its result: null on success, the error otherwise. */
    private static ErrorInfo await(java.util.function.Consumer<ResultCallback<Void>> call) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<ErrorInfo> error = new AtomicReference<>();
        call.accept(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                done.countDown();
            }

            @Override
            public void onFailure(ErrorInfo e) {
                error.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return error.get();
    }

    @Test
    public void publishedMessageReachesSubscriberOfTheChannelOnly() throws Exception {
        Inbox callerBox = new Inbox(), calleeBox = new Inbox(), otherRoomBox = new Inbox();
        RtmClient caller = client("app", "caller", callerBox);
        RtmClient callee = client("app", "callee", calleeBox);
        RtmClient other = client("app", "other", otherRoomBox);
        for (RtmClient c : new RtmClient[]{caller, callee, other}) {
            assertEquals(null, await(cb -> c.login("", cb)));
        }
        SubscribeOptions options = new SubscribeOptions();
        options.setWithMessage(true);
        assertEquals(null, await(cb -> caller.subscribe("1001", options, cb)));
        assertEquals(null, await(cb -> callee.subscribe("1001", options, cb)));
        assertEquals(null, await(cb -> other.subscribe("2002", options, cb)));

        String json = "{\"type\":\"callback\",\"isVideo\":true}";
        assertEquals(null, await(cb -> caller.publish("1001", json, new PublishOptions(), cb)));

        assertTrue(calleeBox.received.await(5, TimeUnit.SECONDS));
        MessageEvent event = calleeBox.messages.get(0);
        assertEquals("1001", event.getChannelName());
        assertEquals(json, event.getMessage().getData().toString());
        assertEquals("caller", event.getPublisherId());
        assertTrue(callerBox.messages.isEmpty());
        assertTrue(otherRoomBox.messages.isEmpty());
    }

    @Test
    public void publishBeforeLoginFails() throws Exception {
        RtmClient client = client("app", "late", new Inbox());
        ErrorInfo error = await(cb -> client.publish("1001", "x", new PublishOptions(), cb));
        assertEquals(RtmConstants.RtmErrorCode.NOT_LOGIN, error.getErrorCode());
    }
}
