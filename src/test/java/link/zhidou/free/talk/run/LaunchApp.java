package link.zhidou.free.talk.run;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import link.zhidou.appdata.ApiFactory;
import link.zhidou.appdata.CacheStrategy;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceCtrlService;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.record.WavHeader;
import stubs.backend.BackendServer;
import stubs.speech.SpeechCloudServer;

/**
 * Not a test (the name keeps Surefire away): starts the stand-ins of stubs/run (the backend and
 * the speech cloud), then the application the manifest names (MApp, with its signature check) and
 * the manifest's launcher activity, and writes a PNG of the screen. Run through {@link RunApp}.
 * robolectric.properties gives library tests a plain Application, so the manifest's MApp is named
 * here again.
 * Tests open the app through {@link #startStandIns()} and {@link #launch()} after their own call
 * on the SecretProvider stand-in; the application is created lazily, on first use, for that.
 * As the host would, it creates the manifest's DeviceCtrlService for the app's bindService
 * ({@link #startDeviceService()}).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MApp.class, qualifiers = "w411dp-h731dp-xxhdpi")
public class LaunchApp {
    /**
     * The exact message of MApp's refusal, matched by isSignatureRefusal and printed by RunApp.
     */
    public static final String SIGNATURE_REFUSAL = "Signature CRASH!!!";

    /**
     * Null whenever nothing is running; set by startStandIns and startDeviceService, and reset by
     * stopStandIns.
     */
    private static BackendServer sBackend;
    private static SpeechCloudServer sSpeech;
    private static ServiceController<DeviceCtrlService> sDeviceService;

    @Test
    public void start() throws Exception {
        startStandIns();
        Activity activity = launch();
        // The screenshot system property overrides the default output path.
        File out = new File(System.getProperty("screenshot", "target/screenshots/launcher.png"));
        Screenshots.write(activity, out);
        System.out.println("Started " + activity.getClass().getName() + "; screenshot written to "
                + out.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Runs after the test even when it failed, so servers and the device service never outlive
        // it.
        stopStandIns();
    }

    /**
     * Starts the backend and speech-cloud stand-ins; their start points the app's settings at them.
     * The host's MediaPlayer knows no media of its own: it plays the WAV files the app gives it
     * (the engine's cached speech) for as long as their header says.
     */
    public static BackendServer startStandIns() throws Exception {
        // Maps each data source to a duration in milliseconds; a file not ending in .wav, or one
        // whose header WavHeader can't read, gets null. For example, a WAV holding 32000 bytes
        // after its header at 32000 bytes per second lasts 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The shadow's source exposes its path only through the private dataSource field.
            File wav = new File(ReflectionHelpers.<String>getField(source, "dataSource"));
            byte[] head = wav.getName().endsWith(".wav") ? WavHeader.getHead(wav) : null;
            return head == null ? null : new ShadowMediaPlayer.MediaInfo(
                    (int) ((wav.length() - WavHeader.HEAD_SIZE) * 1000 / WavHeader.bytePerSec(head)), 0);
        });
        sBackend = BackendServer.start();
        sSpeech = SpeechCloudServer.start();
        // API clients that an earlier test's late thread built for its stand-ins' address are dropped
        ApiFactory.clear();
        return sBackend;
    }

    /** Stops them and the device service; the app's API clients, built for their loopback URL, are dropped with them. */
    public static void stopStandIns() {
        // the service ends the device manager and its search thread
        if (sDeviceService != null) sDeviceService.destroy();
        // Nulled so that a second stop does not destroy the same service again.
        sDeviceService = null;
        ApiFactory.clear();
        // The null checks let stop run when start never ran or failed part way.
        if (sBackend != null) sBackend.stop();
        if (sSpeech != null) sSpeech.stop();
        sBackend = null;
        sSpeech = null;
    }

    /** Creates the application (MApp.onCreate) and starts the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() throws ClassNotFoundException {
        // With LazyApplication on, the first call creates the application and runs MApp.onCreate,
        // after the test's own setup calls.
        Application app = RuntimeEnvironment.getApplication();
        startDeviceService();
        // Resolves the manifest's MAIN/LAUNCHER activity; the result is null when there is none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /**
     * Creates the manifest's DeviceCtrlService (which DeviceDelegate starts and binds) and registers
     * its binder for bindService, as the host does; stopStandIns destroys it.
     */
    public static DeviceCtrlService startDeviceService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DeviceCtrlService.class);
        // create runs only onCreate; onBind is then called directly, and the returned binder is
        // registered so the app's bindService for that component receives it.
        sDeviceService = Robolectric.buildService(DeviceCtrlService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                sDeviceService.get().onBind(intent));
        return sDeviceService.get();
    }

    /**
     * Opens MainActivity with the translator booted, as SplashActivity leaves it after consent, and
     * brings in a device login made against the backend stand-in through the login callback
     * MainActivity registers (the blank GATT values never report a device).
     */
    public static MainActivity openHomeSignedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // blockingGet waits on the test thread until the translator has booted.
        Translator.from(MApp.get()).boot().blockingGet();
        // The same address Talkie bonds, turned into the serial that the device login sends.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6");
        DeviceLoginResp resp = DataManager.from(main).deviceLogin("talkie", Util.mac2Sn(device.getAddress()),
                CacheStrategy.NETWORK_PRIOR).blockingGet();
        main.loginStateCallback.onDeviceLoginSuccess("talkie", device, resp);
        // Runs the UI work the callback posted before the activity is returned.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The device service startDeviceService created. */
    public static DeviceCtrlService deviceService() {
        // Precondition: startDeviceService must have run, or this throws NullPointerException.
        return sDeviceService.get();
    }

    /** True when t, or one of its causes, is MApp's signature refusal. */
    public static boolean isSignatureRefusal(Throwable t) {
        // Walks the whole cause chain, so a refusal wrapped by the runner or by Robolectric is
        // still found; messages must match exactly.
        for (; t != null; t = t.getCause()) {
            if (SIGNATURE_REFUSAL.equals(t.getMessage())) return true;
        }
        return false;
    }
}
