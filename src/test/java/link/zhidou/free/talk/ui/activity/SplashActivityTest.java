/*
 * Follows the app's start through SplashActivity and its PrivacyDialog. Agreeing stores the agreed
 * flag and opens MainActivity; disagreeing ends the process without storing it. LaunchApp.launch
 * returns the first activity, and the dialog is read with ShadowDialog.getLatestDialog and clicked
 * through its binding.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.ui.popup.PrivacyDialog;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.zdlibrary.pref.SPUtils;

/** The start behind the signature check (the test's own call on the SecretProvider stand-in). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Both tests begin with a valid signature, and with it the splash goes on to show the
        // privacy dialog.
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    @Test
    public void consentBootsTheTranslatorAndOpensMain() throws Exception {
        Activity splash = LaunchApp.launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        ((PrivacyDialog) dialog).binding.tvPermissionAgree.performClick();

        // Polls up to 100 rounds 100 ms apart (about 10 s) for the next started activity. If it is
        // still null after the loop, the assertion below fails with a NullPointerException.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing persists the agreed flag, hides the dialog and finishes the splash.
        assertTrue(SPUtils.getBoolean(splash, "agreed", false));
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());

        // MainActivity opens; 2 s later its device delegate binds the device service LaunchApp created
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // Idling 3 s of looper time covers the 2 s delay, so the binding step runs inside the
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void disagreeingEndsTheProcessAndStoresNothing() throws Exception {
        Activity splash = LaunchApp.launch();
        // Idles so the dialog has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        // Nothing starts while the dialog is waiting.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // System.exit would end the test JVM; a SecurityManager (argLine allows one) turns it into
        // an exception here.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so every other check passes. Only checkExit throws, and
        // its message carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The click reaches System.exit, which throws here instead of ending the JVM. fail
            // runs only if the click returned normally.
            dialog.binding.tvPermissionDisagree.performClick();
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored in finally, so later tests run without this one.
            System.setSecurityManager(previous);
        }
        // ShadowProcess records that the process was also killed for its own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The agreed flag stays false, because disagreeing stores nothing.
        assertFalse(SPUtils.getBoolean(splash, "agreed", false));
    }
}
