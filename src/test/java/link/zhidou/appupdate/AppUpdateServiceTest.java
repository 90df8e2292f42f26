/*
 * Runs AppUpdateService's update check against an UpdateServer, then follows the UpdateDlgActivity
 * it starts, the APK download and the install step. The work runs off the main thread. await()
 * therefore alternates idling the main looper with short sleeps, and check() blocks until the
 * callback has stored whether a newer version was found. Dialogs, install intents and relaunch
 * intents all pass through the application's queue of started activities, read in order.
 */
package link.zhidou.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import link.zhidou.zdlibrary.net.NetworkState;
import stubs.update.UpdateServer;

/** The update check against the update-host stand-in, the dialog, the download and the install call. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {
    private UpdateServer server;
    private Application app;
    /**
     * Holds the last check's answer; null means the callback has not run yet, and check() resets
     * it before every call.
     */
    private final AtomicReference<Boolean> found = new AtomicReference<>();
    private final CheckUpdateCallback callback = new CheckUpdateCallback() {
        @Override
        public boolean onCheckUpdateFinished(boolean hasNewVersion, boolean hasSelfCallbacks, String version, String description) {
            found.set(hasNewVersion);
            return false;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = UpdateServer.start();
        app = RuntimeEnvironment.getApplication();
        NetworkState.from(app); // the app first asks on its main thread (its handler lives there)
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about 20 s; each round first runs pending main-looper tasks
        // so posted callbacks fire.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private boolean check(int showMode) throws InterruptedException {
        found.set(null);
        AppUpdateService.from(app).checkUpdate(showMode, "A1B2C3D4E5F6", callback);
        await(() -> found.get() != null);
        return found.get();
    }

    private UpdateDlgActivity nextDialog() {
        // Takes the next started activity and builds the dialog from that very intent, so its
        // extras fill the texts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("a dialog", intent);
        assertEquals(UpdateDlgActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateDlgActivity.class, intent).setup().get();
    }

    private static String text(UpdateDlgActivity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        UpdateServer.Release release = server.publish(app.getPackageName(), "1.3.0", 300, false, "Faster pairing");
        assertTrue(check(IAppUpdate.SHOW_MODE_SHOW));
        // The request carries 205 as the version code, which is why publishing code 205 in
        // noNewerVersionShowsNothing finds nothing newer.
        assertEquals("205", server.checks().get(0).get("version_code"));
        assertEquals("A1B2C3D4E5F6", server.checks().get(0).get("android_id"));

        UpdateDlgActivity dialog = nextDialog();
        assertTrue(text(dialog, R.id.tvMsg).contains("1.3.0\nFaster pairing"));
        dialog.findViewById(R.id.tvConfirm).performClick();

        AtomicReference<Intent> install = new AtomicReference<>();
        await(() -> {
            // Drains every started activity and keeps the ACTION_VIEW one; other started intents
            // are skipped.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install.set(i);
            }
            return install.get() != null;
        });
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.get().getData().getAuthority());
        // The download lands in the external cache as <package>-<version>_<md5>.apk. Its digest is
        // recomputed as lowercase hex and must equal the published MD5, and the server must count
        // exactly one download.
        File apk = new File(app.getExternalCacheDir(), app.getPackageName() + "-1.3.0_" + release.md5 + ".apk");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(release.md5, md5.toString());
        assertEquals(1, server.downloads());
    }

    @Test
    public void systemAppInstallsThroughAPackageInstallerSessionAndRestarts() throws Exception {
        // With FLAG_SYSTEM set, the install goes through a PackageInstaller session instead of a
        // viewer intent.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        server.publish(app.getPackageName(), "1.3.0", 300, false, "Faster pairing");
        assertTrue(check(IAppUpdate.SHOW_MODE_SHOW));
        nextDialog().findViewById(R.id.tvConfirm).performClick();

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        await(() -> !installer.getAllSessions().isEmpty());
        // play the system installer: report success to the receiver the session was committed with
        Object session = Shadow.extract(installer.openSession(installer.getAllSessions().get(0).getSessionId()));
        // The shadow session keeps the IntentSender it was committed with in a private
        // statusReceiver field, read here by reflection.
        Field receiver = session.getClass().getDeclaredField("statusReceiver");
        receiver.setAccessible(true);
        ((IntentSender) receiver.get(session)).sendIntent(app, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        AtomicReference<Intent> launch = new AtomicReference<>();
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_MAIN.equals(i.getAction())) launch.set(i);
            }
            return launch.get() != null;
        });
        // After a successful status the app relaunches at its SplashActivity.
        assertEquals(app.getPackageName() + ".ui.activity.SplashActivity", launch.get().getComponent().getClassName());
    }

    @Test
    public void aTwoDigitMinorVersionIsNewerAndItsXmlDescriptionShowsAsText() throws Exception {
        // The minor part 10 must be compared as a number, since as text "10" sorts before any
        // single digit above 1. Only the DEFAULT element's text of the XML description is shown.
        server.publish(app.getPackageName(), "1.10.0", 300, false,
                "<root><DEFAULT>Faster pairing</DEFAULT></root>");
        assertTrue(check(IAppUpdate.SHOW_MODE_SHOW));
        assertTrue(text(nextDialog(), R.id.tvMsg).contains("1.10.0\nFaster pairing"));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // Code 205 with name 1.2.5 is no newer than what the check reports, so no dialog starts.
        server.publish(app.getPackageName(), "1.2.5", 205, false, "current");
        assertFalse(check(IAppUpdate.SHOW_MODE_SHOW));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notShowBeforeHoldsBackTheAutomaticDialogOnly() throws Exception {
        server.publish(app.getPackageName(), "1.3.0", 300, false, "Faster pairing");
        assertTrue(check(IAppUpdate.SHOW_MODE_AUTO));
        UpdateDlgActivity dialog = nextDialog();
        // In AUTO mode the box is visible; ticking it stores a time more than six days ahead.
        View checkBox = dialog.findViewById(R.id.vCheckBox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        checkBox.performClick();
        long until = AppUpdateService.from(app).notShowBefore(app);
        assertTrue(until > System.currentTimeMillis() + 6 * DateUtils.DAY_IN_MILLIS);

        // The hold-back stops only the AUTO dialog; a SHOW check still opens it, and both checks
        // report the newer version.
        assertTrue(check(IAppUpdate.SHOW_MODE_AUTO));
        assertNull("held back for a week", shadowOf(app).getNextStartedActivity());
        assertTrue(check(IAppUpdate.SHOW_MODE_SHOW));
        assertNotNull("asked for by the user", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void corruptDownloadFailsTheMd5CheckAndIsNotInstalled() throws Exception {
        server.publish(app.getPackageName(), "1.3.0", 300, false, "Faster pairing");
        // corrupt() makes the served file no longer match its MD5, so the download ends in a
        // failure dialog instead of an install.
        server.corrupt(app.getPackageName());
        assertTrue(check(IAppUpdate.SHOW_MODE_SHOW));
        nextDialog().findViewById(R.id.tvConfirm).performClick();

        AtomicReference<String> failure = new AtomicReference<>();
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Any ACTION_VIEW fails the test; every other started intent is built as a dialog
                // and read until one reports the MD5 mismatch.
                assertFalse("no install", Intent.ACTION_VIEW.equals(i.getAction()));
                String msg = text(Robolectric.buildActivity(UpdateDlgActivity.class, i).setup().get(), R.id.tvMsg);
                if (msg.contains("md5 not matched")) failure.set(msg);
            }
            return failure.get() != null;
        });
        // The failure text begins with the download-failed, check-your-network message.
        assertTrue(failure.get().startsWith(app.getString(R.string.appupdate_download_fail_check_net)));
    }
}
