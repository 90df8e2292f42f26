/*
 * Tests text translation on the home tab with a Bluetooth device simulated by Robolectric.
 * openHome(true) grants the Bluetooth permissions, bonds a named device, starts the device service
 * and reboots the Translator. It then waits for the app's GATT connection and feeds one key-down
 * notification. It waits for the device login and sets an English-to-French pair. The tests then
 * type or copy text and check the translated edit box, the clipboard rules on resume and first
 * open, and the horn's speech and cached replay.
 */
package belreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static link.zhidou.free.talk.run.Talkie.await;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;

/**
 * Text translation of the home tab with a device played by Robolectric's Bluetooth shadows:
 * its GATT UUIDs are blank, so the device reports itself through the key-down message, whose
 * recovery marks it connected before the blank UUID stops the rest of that path.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class HomeTextTranslationTest {

    private ActivityController<MainActivity> controller;
    private HomeBelreRiaFragment home;
    /**
     * Kept from openHome so the tests and clip() read the same clipboard the page uses.
     */
    private ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    /** Opens the home with a bonded "Smart voice" whose key-down message arrives. */
    private void openHome(boolean connect) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        clipboard = app.getSystemService(ClipboardManager.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6");
        // Only the connected case bonds and enables the device and starts the service that
        // connects to it. The offline test gets a plain home.
        if (connect) {
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.POST_NOTIFICATIONS);
            shadowOf(device).setName("Smart voice");
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
            shadowOf(adapter).setEnabled(true);
            LaunchApp.startDeviceService();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = (HomeBelreRiaFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragBelreRia);
        // Without a device the Translator is not rebooted, so that test sees no translation.
        if (!connect) return;
        // the Translator outlives a test's stand-ins: boot it again against this test's ones
        Translator.from(app).reset();
        Translator.from(app).boot().blockingGet();
        // Runs two simulated seconds of main-looper work so the service can start connecting
        // before the real-time wait for a GATT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // A characteristic with a random UUID whose value carries the key-down message bytes. It
        // is fed to the app's own GATT callback, as a device notification would arrive.
        BluetoothGattCharacteristic keyDown = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        keyDown.setValue(new byte[]{8, 1, 0, 0, 0, 0, 0, 0x54});
        try {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, keyDown);
        } catch (IllegalArgumentException blankUuid) {
            // setSleep60 looks the blank service UUID up after the device was marked connected
        }
        // The device login response marks the device signed in; the connect-state row then hides.
        await(() -> MApp.getDeviceDelegate().getDeviceLoginResp() != null);
        await(() -> !home.binding.clytConnectState.isShown());
        // the login resets the pair for its channel; then the user's pair
        PolicyManager.from(app).setCustomLanguage("PREF_BLT_ORIG_LANG", Language.en_US);
        PolicyManager.from(app).setCustomLanguage("PREF_BLT_TRANS_LANG", Language.fr_FR);
        // Reloads the pair just stored, so the page uses English to French.
        home.refreshLanguages();
    }

    private String text() {
        return home.binding.edtSource.getText().toString();
    }

    private String clip() {
        // Reads the first clip item's text as a String.
        return "" + clipboard.getPrimaryClip().getItemAt(0).getText();
    }

    @Test
    public void typedTextIsTranslatedCopiedClearedAndClipsTranslatedBackOnResume() throws Exception {
        // With firstOpen false, opening the home does not discard the clipboard.
        HomeBelreRiaFragment.firstOpen = false;
        openHome(true);
        home.binding.edtSource.setText("Good  morning\nfriends");
        home.binding.ivEdtInnerTrans.performClick();
        await(() -> text().endsWith(") "));
        // Runs of spaces collapse to one and the newline becomes '.', so "Good  morning\nfriends"
        // is sent as "Good morning.friends". The box then shows the translation followed by the
        // source in brackets.
        assertEquals("[fr-FR] Good morning.friends (Good morning.friends) ", text());
        assertEquals("[fr-FR] Good morning.friends", home.transResult.transText);

        home.binding.ivEdtInnerCopy.performClick();
        assertEquals(text(), clip());
        home.binding.ivEdtInnerHorn.performClick();
        // Deleting clears the box and invalidates the kept result.
        home.binding.ivEdtInnerDel.performClick();
        assertEquals("", text());
        assertFalse(home.transResult.isValid());
        // back from another app: the copy made on this page is consumed, not translated
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text());
        // The clip this page made is consumed on resume: cleared, and not translated.
        assertEquals("", clip());

        // text copied elsewhere is translated from the right language back into the left one
        // (a channel change of the device's sign-in may have reset the pair meanwhile)
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "Bonjour\t\ttout  le monde"));
        controller.pause().resume();
        await(() -> text().endsWith(") "));
        // Tabs and double spaces collapse the same way. The clip is translated into the current
        // left language, whatever the login's channel left it as.
        assertEquals("[" + home.origLanguage.name().replace('_', '-') + "] Bonjour tout le monde (Bonjour tout le monde) ", text());
        // The result's source language is the right-hand one, so the copied text went the reverse
        // direction.
        assertEquals(home.transLanguage.name(), home.transResult.origLanguage);
        assertEquals("", clip());
    }

    @Test
    public void theFirstOpenDiscardsTheOldClipAndNothingIsTranslatedWithoutADevice() throws Exception {
        HomeBelreRiaFragment.firstOpen = true;
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("other", "copied before"));
        openHome(false);
        shadowOf(Looper.getMainLooper()).idle();
        // On first open the clip copied earlier is cleared, and firstOpen is turned off.
        assertEquals("", clip());
        assertFalse(HomeBelreRiaFragment.firstOpen);

        clipboard.setPrimaryClip(ClipData.newPlainText("other", "Good morning"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text());
        // With no device, a copied text is neither translated nor consumed on resume.
        assertEquals("Good morning", clip());

        home.binding.edtSource.setText("Good morning");
        home.binding.ivEdtInnerTrans.performClick();
        // Gives any background translation half a second to finish before the check that none
        // happened.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Good morning", text());
        // No result was ever made, so transResult stays null.
        assertNull(home.transResult);
    }

    @Test
    public void theHornSpeaksTheTextThenReplaysItsKeptSpeech() throws Exception {
        HomeBelreRiaFragment.firstOpen = false;
        openHome(true);
        AtomicInteger written = new AtomicInteger();
        // Counts every byte written to any AudioTrack, so the speech length can be checked.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
        home.binding.swTts.performClick();
        // with no translation yet the horn speaks the typed text in the left language
        home.binding.edtSource.setText("Good morning");
        home.binding.ivEdtInnerHorn.performClick();
        // 12 characters of speech at 50 ms each, 16 kHz, 16 bit, streamed to the AudioTrack
        await(() -> written.get() == 12 * 50 * 16 * 2);
        File kept = PolicyManager.from(home.getContext()).getTtsEngine(Language.en_US, false).getTtsCacheFile(
                "Good morning", Language.en_US, TtsEngine.Gender.UNSPECIFIED, TtsEngine.Mode.DEFAULT, ".wav");
        // The cached WAV is done once it holds the 44-byte header plus all written audio and its
        // header has a positive byte rate.
        await(() -> kept.length() == 44 + written.get() && WavHeader.bytePerSec(WavHeader.getHead(kept)) > 0);

        // the second tap plays the kept speech through the media player
        home.binding.ivEdtInnerHorn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Replay goes through the media player rather than synthesizing again, and the cache file
        // is kept.
        assertTrue(MediaPlayerUtils.getInstance(home.getContext()).isPlaying());
        assertTrue(kept.exists());
    }
}
