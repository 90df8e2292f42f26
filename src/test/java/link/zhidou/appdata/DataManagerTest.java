/*
 * Drives DataManager end to end against a BackendServer on loopback. ApiFactory is cleared before
 * and after every test so no cached API client points at a stopped server. Most tests first log a
 * device in by serial with a network-only fetch, then pass the returned DeviceLoginResp to later
 * calls, which sign their requests with it. The state the server records (error logs, quotas,
 * tokens, orders) is then checked. error() turns a failing Single into the HttpException or the
 * cause it was wrapped in.
 */
package link.zhidou.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import link.zhidou.appdata.bean.ApiConfigResp;
import link.zhidou.appdata.bean.ApiError;
import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.appdata.bean.ShareBean;
import link.zhidou.appdata.exception.DeviceNotLoggedInException;
import retrofit2.HttpException;
import stubs.backend.BackendServer;

/**
 * DataManager against the backend stand-in on loopback, reached through SecretProvider's base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private BackendServer server;
    private DataManager dm;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Cleared before DataManager.from so the client it builds targets the server just started.
        ApiFactory.clear();
        Context context = RuntimeEnvironment.getApplication();
        dm = DataManager.from(context);
    }

    @After
    public void tearDown() {
        server.stop();
        ApiFactory.clear();
    }

    /**
     * Always NETWORK_ONLY, so every call reaches the server and refreshes the cached login; the
     * first argument is fixed to "talkie" throughout.
     */
    private DeviceLoginResp login(String sn) {
        return dm.deviceLogin("talkie", sn, CacheStrategy.NETWORK_ONLY).blockingGet();
    }

    /**
     * Retrofit's HttpException is a RuntimeException and arrives as is, while any other error is
     * taken from its cause; a Single that succeeds fails the test.
     */
    private static Throwable error(io.reactivex.rxjava3.core.Single<?> single) {
        try {
            single.blockingGet();
        } catch (RuntimeException e) {
            return e instanceof HttpException ? e : e.getCause();
        }
        fail("no error");
        return null;
    }

    @Test
    public void deviceLoginIsCachedAndSignsCalls() {
        DeviceLoginResp resp = login("A1B2C3D4E5F6");
        assertTrue(resp.isValid());
        assertEquals(resp.getDeviceId(), dm.deviceLoginFromCache("talkie", "A1B2C3D4E5F6").getDeviceId());
        assertEquals(resp.getActivatedTime(), dm.deviceLogin("talkie", "A1B2C3D4E5F6", CacheStrategy.CACHE_ONLY)
                .blockingGet().getActivatedTime());
        CallRoomInfo info = dm.getInfo(resp).blockingGet();
        assertEquals(8, info.getRoomNo().length());
        assertNotNull(info.getRtmToken());
        // With the server stopped, NETWORK_PRIOR must still answer from the login cached by the
        // earlier calls.
        server.stop();
        assertEquals(resp.getDeviceId(), dm.deviceLogin("talkie", "A1B2C3D4E5F6", CacheStrategy.NETWORK_PRIOR)
                .blockingGet().getDeviceId());
    }

    @Test
    public void aNewChannelIsBroadcast() {
        login("0011223344AB");
        // Clearing after the first login keeps only later broadcasts: a repeat login on the same
        // channel sends none, and only a changed default channel sends the channel-changed action.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        login("0011223344AB");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        server.setDefaultChannel("LYXF_COMMON");
        login("0011223344AB");
        assertEquals(DataManager.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void errorLogReachesTheServerWithTheDevice() throws InterruptedException {
        String deviceId = login("0011223344AC").getDeviceId();
        dm.simpleErrorLog("A9", "ERR_NETWORK_ACCESS");
        // The upload happens in the background, so poll up to 100 times at 50 ms, about 5 s, until
        // the server has recorded it.
        for (int i = 0; i < 100 && server.errorLogs().isEmpty(); i++) Thread.sleep(50);
        assertEquals(deviceId, server.errorLogs().get(0).get("deviceId"));
        assertEquals("A9", server.errorLogs().get(0).get("engineCode"));
    }

    @Test
    public void expiredDeviceTokenIsFetchedAgain() throws InterruptedException {
        // With a 1 s lifetime, a second call inside it returns the cached token; after 1.1 s a new
        // one is fetched, and the server rejects the old one.
        server.setTokenTtlSeconds(1);
        login("0011223344AA");
        String first = dm.deviceToken("talkie", "0011223344AA");
        assertEquals(first, dm.deviceToken("talkie", "0011223344AA"));
        Thread.sleep(1100);
        String second = dm.deviceToken("talkie", "0011223344AA");
        assertNotEquals(first, second);
        assertTrue(server.isTokenValid(second));
        assertFalse(server.isTokenValid(first));
    }

    @Test
    public void callLogsSpendTheQuota() {
        DeviceLoginResp resp = login("0011223344BB");
        // Quota 120; the call runs from 1,000,000 to 1,030,000 ms, which is 30 s, so 120 - 30 = 90
        // remains and the logged record reads 30.
        server.setCallQuota("0011223344BB", 120, null, false);
        dm.callUploadLogs(resp, "call1", 1_000_000L, 1_030_000L, 3).blockingGet();
        assertEquals(90, (int) dm.getInfo(resp).blockingGet().getRemainingCallTime());
        assertEquals(30, (int) dm.paginationQueryLogs(resp, "1", "10").blockingGet().getRecords().get(0).getDuration());
    }

    @Test
    public void sharedRoomCanBeJoined() {
        DeviceLoginResp owner = login("0011223344CC");
        DeviceLoginResp guest = login("0011223344DD");
        // The owner tries the guest's room before it is shared and gets 404; after share() the
        // guest joins the owner's room and receives an RTC token.
        String ownRoom = dm.getInfo(guest).blockingGet().getRoomNo();
        assertEquals(404, ((HttpException) error(dm.join(ownRoom, owner))).code());
        ShareBean share = dm.share(owner, true, "zh_CN", "en_US").blockingGet();
        assertNotNull(share.getQ());
        assertNotNull(dm.join(share.getRoomNo(), guest).blockingGet().getRtcToken());
    }

    @Test
    public void rechargeRecordsComeInPagesAndStayUnpaid() throws Exception {
        DeviceLoginResp resp = login("0011223344EE");
        String body = dm.subscriptions(resp, 2, 0).blockingGet().string();
        List<GetPackageResp> packs = BaseResp.getGson().fromJson(body,
                new com.google.gson.reflect.TypeToken<List<GetPackageResp>>() {}.getType());
        PlaceAnOrderResp order = null;
        // Three orders for the first package, read two per page: page 1 holds 2 records, page 2
        // holds 1, and the total is 3.
        for (int i = 0; i < 3; i++) {
            order = dm.placeAnOrder(resp, packs.get(0).getId(), 11, packs.get(0).getDescription()).blockingGet();
        }
        RechargeRecordsResp page1 = dm.rechargeRecords(resp, 1, 2, 2).blockingGet();
        assertEquals(2, page1.getRecords().size());
        assertEquals(3, (int) page1.getTotal());
        assertEquals(1, dm.rechargeRecords(resp, 2, 2, 2).blockingGet().getRecords().size());
        assertEquals("UNPAID", page1.getRecords().get(0).getStatus());
        // None of the orders was paid, so verifying the last one's purchase with the token "token"
        // answers 402.
        assertEquals(402, ((HttpException) error(dm.verifyGoogleInAppPurchase(resp, order.getOrderNumber(),
                "token", "link.zhidou.free.talk", order.getIapProductId()))).code());
    }

    @Test
    public void errorAnswersBecomeErrors() throws Exception {
        DeviceLoginResp resp = login("0011223344FF");
        // A wrong secret breaks the request signature, so the server answers 401 and names
        // INVALID_SIGN in the body.
        resp.setDeviceSecret("not-the-secret");
        HttpException e = (HttpException) error(dm.getInfo(resp));
        assertEquals(401, e.code());
        assertTrue(e.response().errorBody().string().contains(ApiError.INVALID_SIGN.name()));
        // A null login, and a serial never logged in read with CACHE_ONLY, both fail with
        // DeviceNotLoggedInException.
        assertTrue(error(dm.getInfo(null)) instanceof DeviceNotLoggedInException);
        assertTrue(error(dm.deviceLogin("talkie", "FFFFFFFFFFFF", CacheStrategy.CACHE_ONLY))
                instanceof DeviceNotLoggedInException);
    }

    @Test
    public void authAndEngineConfigPointAtTheSpeechCloud() {
        assertTrue(dm.auth().blockingGet());
        ApiConfigResp config = dm.getApiConfig(7).blockingGet();
        assertTrue(config.isValid());
        assertEquals(System.getProperty("speech.cloud.address", "127.0.0.1:18081"),
                config.data.list.get(0).interface_url);
    }
}
