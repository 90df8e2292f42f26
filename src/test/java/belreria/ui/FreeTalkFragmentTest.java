/*
 * Drives the free-talk tab of the signed-in home screen under Robolectric. Each test opens the
 * tab, takes the FreeTalkFragment and grants the microphone permission, then plays at most one
 * session through Translator. The talk helper sets the fragment's timing fields, starts its
 * recording state, feeds speech through Microphone and starts a FREE_TALK chain. That chain's
 * callback logs each error/step pair into steps and forwards the call to the fragment, and talk
 * then stops listening and waits for a current record. The tests check the mirrored result lists,
 * the save and cancel dialog, stored records, the camera button while busy, and that removing the
 * fragment ends its idle timer.
 */
package belreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.observers.TestObserver;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.translate.engine.engines.TestCredentials;
import link.zhidou.free.talk.run.Microphone;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.RecordFreeActivity;
import link.zhidou.free.talk.beans.FreeTransResultRecordBean;
import androidx.recyclerview.widget.RecyclerView;
import link.zhidou.translate.engine.Language;
import android.Manifest;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import stubs.backend.BackendServer;

/**
 * Free talk. The voice button needs a connected device, which the blank GATT values never report,
 * so a press is refused; the test then opens the session as the button does and runs the
 * continuous two-language chain it starts, with the fragment's callback, the recorder fed by
 * Robolectric's AudioRecord shadow and the speech-cloud stand-in; the session is saved and
 * shows in RecordFreeActivity, which opens its playback page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class FreeTalkFragmentTest {

    private BackendServer backend;
    private MainActivity main;
    private FreeTalkFragment fragment;

    /**
     * Order matters: the signature flag is set before the servers and the signed-in home start.
     * The tab click's queued work is then run by idle() before findFragmentById looks the fragment
     * up.
     */
    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        main = LaunchApp.openHomeSignedIn();
        main.binding.llytTabFreeTrans.performClick();
        idle();
        fragment = (FreeTalkFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragFreeTrans);
        // RECORD_AUDIO is granted here, before any test starts a recorder through
        // startVoiceRecording or Translator.
        shadowOf(MApp.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // The translation chain is stopped first, then the shadow's audio source is cleared, so no
        // recorder input or running chain carries over into the next test.
        Translator.from(MApp.get()).stopAll();
        ShadowAudioRecord.clearSource();
        LaunchApp.stopStandIns();
    }

    /**
     * Runs the tasks already queued on the paused main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done for up to 15000 ms of wall time, idling the main looper and sleeping 20 ms
     * between checks so that results posted from background threads get run. For example, a
     * condition that turns true after about 300 ms ends the loop after roughly 15 polls. On
     * timeout it returns quietly after one last idle, so callers must assert the condition
     * themselves.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }



    /**
     * Collects "error/step " pairs from talk's callback, used as the assertion message so that a
     * failure shows how far the chain got.
     */
    private final StringBuilder steps = new StringBuilder();

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Subscribes a TestObserver to the load under this key, waits for its first emission and
     * returns the size of that list. If nothing arrives before await gives up, get(0) throws.
     */
    private static int savedRecords() throws InterruptedException {
        TestObserver<List<FreeTransResultRecordBean>> records =
                FreeTransResultRecordBean.loadData("RECORD_FREE_TRANSLATE").test();
        await(() -> records.values().size() > 0);
        return records.values().get(0).size();
    }

    /** Opens the session as the voice button does and speaks one utterance into its chain. */
    private void talk() throws InterruptedException {
        // The session as the voice button opens it, then its chain with a device-login token.
        fragment.pausedElapsed = 0L;
        // Both timing fields are set before startVoiceRecording, which must then leave
        // isRecordingVoice true and the chronometer visible.
        fragment.startTime = System.currentTimeMillis();
        fragment.startVoiceRecording();
        assertTrue(fragment.isRecordingVoice);
        assertEquals(View.VISIBLE, view(R.id.chronometerFree).getVisibility());
        // Speech is fed before the chain starts, so the recorder the chain opens has input to
        // read.
        Microphone.speak();
        // The languages go in as {transLanguage, origLanguage}. The wrapping callback records each
        // call and then passes it unchanged to the fragment's translateCallback, so the fragment
        // sees the same sequence as it would with its own callback.
        Translator.from(MApp.get()).startRecordAndTrans(TestCredentials.token("t"), new Language[]{fragment.transLanguage,
                fragment.origLanguage}, null, null, (error, step, stt, trans, tts, ocr) -> {
            steps.append(error).append('/').append(step).append(' ');
            fragment.translateCallback.onTranslateStatus(error, step, stt, trans, tts, ocr);
        }, SttEngine.Mode.FREE_TALK);
        // 1.5 s of wall time lets the chain read and recognise the audio before it is stopped.
        Thread.sleep(1500);
        // Stopping closes the stream, which ends the utterance before a 2 s pause would.
        Translator.from(MApp.get()).stopListening();
        // A non-null currentRecord shows that the fragment has handled a result. If it never
        // appears, await times out quietly and the test's later assertions report the problem.
        await(() -> fragment.currentRecord != null);
    }

    @Test
    public void talksBothWaysMirrorsTheListsAndSavesTheSession() throws Exception {
        assertFalse(view(R.id.tvSttNotSupport).isShown());
        // The press is expected to be refused and to leave the fragment not recording, so talk has
        // to open the session itself.
        view(R.id.im_voice).performClick();
        assertFalse(fragment.isRecordingVoice);

        // kept counts rows already present, so the check is that this session added at least one
        // row, whatever was shown before.
        int kept = fragment.transResults.size();
        talk();
        assertTrue(steps.toString(), fragment.transResults.size() > kept);
        TransResultBean row = fragment.transResults.get(fragment.transResults.size() - 1);
        // The recognised text must start with "heard " and the translation must contain it whole.
        // For example, "heard x" needs a translation that includes "heard x".
        assertTrue(row.origText, row.origText.startsWith("heard "));
        assertTrue(row.transText, row.transText.contains(row.origText));
        RecyclerView top = (RecyclerView) view(R.id.rvContent);
        RecyclerView bottom = (RecyclerView) view(R.id.rvContentDown);
        // Both RecyclerViews must show as many items as transResults, so the top and bottom lists
        // mirror each other.
        assertEquals(fragment.transResults.size(), top.getAdapter().getItemCount());
        assertEquals(top.getAdapter().getItemCount(), bottom.getAdapter().getItemCount());
        assertTrue(steps.toString(), fragment.hasPendingSave);

        // Closing the voice panel stops the session and offers to save it; confirm keeps it.
        view(R.id.clVoice).performClick();
        // Confirming in the latest dialog must end recording and clear currentRecord.
        ShadowDialog.getLatestDialog().findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        assertFalse(fragment.isRecordingVoice);
        assertEquals(null, fragment.currentRecord);

        // The title's right button starts the record list. The Intent it sends is captured and
        // replayed into a real RecordFreeActivity.
        view(R.id.ivTitleRightBtn).performClick();
        Intent records = shadowOf(main).getNextStartedActivity();
        RecordFreeActivity list = Robolectric.buildActivity(RecordFreeActivity.class, records).setup().get();
        // Waits for the list to load, then expects exactly one record, carrying the origin
        // language's name and the spoken text.
        await(() -> list.records.size() > 0);
        assertEquals(1, list.records.size());
        FreeTransResultRecordBean saved = list.records.get(0);
        assertEquals(fragment.origLanguage.name(), saved.getOrigLanguage());
        assertTrue(saved.getTextBeanString(), saved.getTextBeanString().contains(row.origText));
    }

    @Test
    public void cancellingTheSaveDropsTheSessionRowsAndKeepsNoRecord() throws Exception {
        // The record count is taken before the session, so the last assertion checks that
        // cancelling adds none, whatever was stored before.
        int records = savedRecords();
        talk();
        assertTrue(fragment.hasPendingSave);
        view(R.id.clVoice).performClick();
        // After Cancel the rows are cleared asynchronously, which is why the test waits on
        // transResults before asserting.
        ShadowDialog.getLatestDialog().findViewById(link.zhidou.zdwidget.R.id.tvCancel).performClick();
        await(() -> fragment.transResults.isEmpty());
        assertTrue(fragment.transResults.isEmpty());
        // The rows stored under the fragment's sessionId are reloaded and must be empty as well,
        // so cancelling removes the persisted rows too.
        TestObserver<List<TransResultBean>> stored = TransResultBean.load(fragment.sessionId).test();
        await(() -> stored.values().size() > 0);
        assertTrue(stored.values().get(0).isEmpty());
        assertEquals(records, savedRecords());
    }

    @Test
    public void theCameraButtonRefusedDuringASessionLeavesTheTabBar() throws Exception {
        // The chain is started directly with the fragment's own callback, and the test waits until
        // the fragment reports it is busy.
        Microphone.speak();
        Translator.from(MApp.get()).startRecordAndTrans(TestCredentials.token("t"), new Language[]{fragment.transLanguage,
                fragment.origLanguage}, null, null, fragment.translateCallback, SttEngine.Mode.FREE_TALK);
        await(fragment::isBusy);
        main.binding.llytTabBelreRia.performClick(); // refused, yet it shows the camera button
        assertTrue(main.binding.ivCameraTrans.isShown());
        // Pressing the camera button while busy must leave the free-talk fragment and the tab bar
        // on screen.
        main.binding.ivCameraTrans.performClick();
        assertTrue(main.binding.fragFreeTrans.isShown());
        assertTrue(main.binding.llytTabs.isShown());
    }

    @Test
    public void leavingDuringASessionEndsItsIdleTimer() throws Exception {
        LaunchApp.startDeviceService(); // the host binds it while the minute passes
        talk();
        assertTrue(fragment.hasPendingSave);
        // commitNow removes the fragment at once, before the looper clock is advanced.
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // the session's 60 s idle timer would otherwise open the save dialog on the gone screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // No dialog may have been shown once 61 s of looper time have passed.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
