package link.zhidou.free.talk.run;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Robolectric calls every ShadowProvider's reset after each test. On a device each start is a new
 * process; here one JVM runs every test, so what a process keeps in static fields would reach the
 * next test. This forgets it, as a new process would start: its background Rx work,
 * FileProvider's roots, the app's singletons and static settings, the API clients and databases
 * opened for an earlier test's folders and stand-ins, the stand-ins' addresses, and the in-process
 * RTM and RTC stand-ins' clients.
 */
@DoNotInstrument
public class HostStateReset implements ShadowProvider {

    /** Static fields that a process starts with null, false or 0. */
    private static final String[][] PROCESS_STATE = {
            {"link.zhidou.app.base.BaseApp", "sApplication"},
            {"link.zhidou.free.talk.base.MApp", "mDeviceDelegate", "infoBean", "isRtmLogin", "isSubscribe",
                    "isBluetoothStateOn", "isJoinRtmChannel", "rtmClient", "huaweiForeground", "currentPage",
                    "deviceLoginResp", "deviceId", "rtcToken", "rttTokensBean", "mDeviceLoginResp", "HOME_PAGE"},
            {"link.zhidou.appdata.DataManager", "sInstance"},
            {"link.zhidou.free.talk.utils.CallManager", "INSTANCE"},
            {"link.zhidou.free.talk.ble.OnlineCredentialProvider", "INSTANCE"},
            {"link.zhidou.free.talk.ble.RttCredentialProvider", "INSTANCE"},
            {"link.zhidou.free.talk.ble.CallCredentialProvider", "INSTANCE"},
            {"link.zhidou.translate.engine.Translator", "mInstance"},
            {"link.zhidou.translate.engine.PolicyManager", "mInstance", "autoRecognizedLanguages"},
            {"link.zhidou.translate.engine.OfflineManager", "mInstance"},
            {"link.zhidou.translate.engine.BaseTranslator", "mDbManager"},
            {"link.zhidou.translate.engine.SupportedLanguage", "enableGoogleVoiceSearch",
                    "enableGoogleVoiceSearchOnline", "enableGoogleOfflineTts"},
            {"link.zhidou.translate.engine.engines.PCMPlayer", "INSTANCE"},
            {"link.zhidou.translate.engine.engines.IflytekOfflineAuthMgr", "authVersion", "authDisposable"},
            {"link.zhidou.translate.engine.record.VoiceRecorder", "mRecorder"},
            {"link.zhidou.zdlibrary.player.MediaPlayerUtils", "sInstance"},
            {"link.zhidou.zdlibrary.player.MediaControl", "instance"},
            {"link.zhidou.zdlibrary.sco.AudioControl", "INSTANCE"},
            {"link.zhidou.appupdate.AppUpdateService", "mInstance"},
            {"link.zhidou.zdpay.PayManager", "prevPayMethod"},
            {"link.zhidou.zdwidget.loading.LoadingDialog", "loadDialog"},
            {"link.zhidou.app.base.SingleToast", "sToast", "sToastLong", "sToastCenter"},
            {"app.config.LocalizeUtil", "task"},
            {"link.zhidou.free.talk.ui.activity.CallHistoryDetailsActivity", "sourceRecord", "sourceContext"},
            {"link.zhidou.free.talk.ui.activity.RecordPlayBackActivity", "sContext", "sRecord"},
            {"link.zhidou.free.talk.ui.activity.call.CallRoomActivity", "instance", "typeFrom"},
            {"link.zhidou.free.talk.ui.activity.call.VideoCallActivity", "typeFrom"},
            {"link.zhidou.free.talk.ui.activity.call.InvitationCallActivity", "instance"},
            {"link.zhidou.free.talk.ui.activity.call.VideoCallInvitedActivity", "instance", "mIsRoomNumberEntered"},
            {"link.zhidou.free.talk.ui.activity.call.VoiceCallInvitedActivity", "instance"},
            {"link.zhidou.free.talk.ui.activity.call.ReceivedInvitationActivity", "mRtmClient", "mCallRoomInfo",
                    "mIsRoomNumberEntered"},
            {"org.xutils.x$Ext", "app"},
    };

    /** The settings through which the stand-ins' start points the app at them. */
    private static final String[] STAND_IN_ADDRESSES = {
            "secret.baseUrl", "secret.baseUrlEmergency", "speech.cloud.address", "chat.gateway.address",
            "google.tts.url"};

    @Override
    public void reset(ClassTracker classTracker) {
        // a process's end also ends its background work: an earlier test's late Rx task would
        // otherwise write into the next test's database or build its clients
        Schedulers.shutdown();
        // Started again at once, so the next test's Rx work gets fresh scheduler threads.
        Schedulers.start();
        for (String key : STAND_IN_ADDRESSES) {
            System.clearProperty(key);
        }
        // Every lookup below goes by name; a missing class, field or method becomes the
        // IllegalStateException thrown in the catch.
        try {
            ((Map<?, ?>) field("androidx.core.content.FileProvider", "sCache").get(null)).clear();
            // Databases are closed while DAO_MAP still holds them all, before the statics that
            // point at them are nulled.
            closeDatabases();
            for (String[] cls : PROCESS_STATE) {
                // Index 0 of each row is the class name, so field names start at 1.
                for (int i = 1; i < cls.length; i++) {
                    Field f = field(cls[0], cls[i]);
                    Class<?> t = f.getType();
                    // A reference becomes null, a boolean false, an int 0, and any other primitive
                    // 0L. Only boolean, int and long primitives can be listed: another primitive
                    // type makes Field.set throw IllegalArgumentException, which the catch does
                    // not wrap.
                    f.set(null, !t.isPrimitive() ? null : t == boolean.class ? (Object) false
                            : t == int.class ? (Object) 0 : (Object) 0L);
                }
            }
            // These two start a process with values other than null, false or 0, so they are set
            // here rather than in PROCESS_STATE.
            field("link.zhidou.free.talk.base.MApp", "PAGE_RECORD").set(null, -1);
            field("belreria.ui.HomeBelreRiaFragment", "firstOpen").set(null, true);
            // the network state singleton is final: it initialises again with the next application
            Object networkState = field("link.zhidou.zdlibrary.net.NetworkState$InstanceHolder", "sInstance").get(null);
            // Nulling the context drops the previous test's application, and clearing both
            // listener lists keeps that test's listeners from being called in the next one.
            field(networkState, "mContext").set(networkState, null);
            ((List<?>) field(networkState, "mNetworkStateListeners").get(networkState)).clear();
            ((List<?>) field(networkState, "mOnGoogleAvailableStateChangedListeners").get(networkState)).clear();
            // ApiFactory.clear, RtcEngine.destroy and the RTM list are reached by reflection, like
            // the fields above, so a missing one fails the reset the same way.
            Class.forName("link.zhidou.appdata.ApiFactory").getMethod("clear").invoke(null);
            Class.forName("io.agora.rtc2.RtcEngine").getMethod("destroy").invoke(null);
            ((List<?>) field("io.agora.rtm.RtmClient", "CLIENTS").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure ends the run, rather than letting the next test start with
            // stale state.
            throw new IllegalStateException(e);
        }
    }

    /** xUtils keeps each database open, at the folder of the application that opened it first. */
    private static void closeDatabases() throws ReflectiveOperationException {
        // Iterates over a copy of the values, so the map may change while a database closes
        // without breaking the loop; every value must be Closeable, or the cast throws
        // ClassCastException.
        Map<?, ?> open = (Map<?, ?>) field("org.xutils.db.DbManagerImpl", "DAO_MAP").get(null);
        for (Object db : new ArrayList<>(open.values())) {
            try {
                ((Closeable) db).close();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // With the map empty, the next test's first open creates a database in its own
        // application's folder.
        open.clear();
    }

    /**
     * getDeclaredField finds only fields declared by that exact class, not inherited ones;
     * setAccessible lets private fields be read and set.
     */
    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Looks in the runtime class of instance, so a field declared in one of its superclasses is
     * not found.
     */
    private static Field field(Object instance, String name) throws ReflectiveOperationException {
        Field f = instance.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Override
    public String[] getProvidedPackageNames() {
        // Empty: this provider adds no instrumented packages and no shadows.
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
