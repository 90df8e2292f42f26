/*
 * Exercises the voice-translation tab of a signed-in MainActivity. The push-to-talk press is
 * refused, so speakLeft calls startVoiceTranslate directly and routes every status through the
 * fragment's translateCallback, which adds rows to transResults and stores them. The tests then
 * work those rows through the fragment's views and dialogs: saving as a text file and sharing,
 * copying and selecting with a long press, deleting a selection, and checking how the save name is
 * cleaned. Row counts are compared against the count before each test's speech, so rows already on
 * the page don't matter. storedRows cross-checks the list against the database.
 */
package belreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;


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

import java.io.File;
import java.nio.file.Files;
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
import link.zhidou.free.talk.utils.VoiceTransUtils;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import stubs.backend.BackendServer;

/**
 * The voice translation tab. Its push-to-talk buttons need a connected device, which the blank
 * GATT values never report, so a press is refused; the test then starts the same engine call the
 * left button makes, with the fragment's own callback, a device-login token and the recorder fed
 * by Robolectric's AudioRecord shadow, and works the rows the speech-cloud stand-in produces.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class VoiceTransFragmentTest {

    private BackendServer backend;
    private MainActivity main;
    private VoiceTransFragment fragment;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        main = LaunchApp.openHomeSignedIn();
        main.binding.llytTabVoiceTrans.performClick();
        idle();
        // Resolved after the tab click is drained; earlier, the fragment would not be found.
        fragment = (VoiceTransFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragVoiceTrans);
    }

    @After
    public void tearDown() {
        // Stops the engines before the audio source and backends they read from are torn down.
        Translator.from(MApp.get()).stopAll();
        ShadowAudioRecord.clearSource();
        LaunchApp.stopStandIns();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 15 s by wall clock, pumping the main looper every 20 ms; on timeout it
        // returns without throwing.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }



    /** The rows kept in the database; the load answers on the main thread. */
    private static int storedRows() throws InterruptedException {
        // Subscribing with test() records each emission; await pumps the looper so the answer is
        // delivered. If nothing arrives within the wait, get(0) throws.
        TestObserver<List<TransResultBean>> rows = TransResultBean.load("VIDEO_TRANS").test();
        await(() -> rows.values().size() > 0);
        return rows.values().get(0).size();
    }

    /**
     * Log of "error/step " pairs from every speakLeft call in a test; it is never cleared, so the
     * failure message shows the full history.
     */
    private final StringBuilder steps = new StringBuilder();

    /** Speaks into the left button's engine call and waits for the row it adds. */
    private TransResultBean speakLeft() throws InterruptedException {
        // The count before speaking is what the new row is measured against, so rows already on
        // the page don't disturb it.
        int before = fragment.transResults.size();
        Microphone.speak();
        Translator.from(MApp.get()).startVoiceTranslate(TestCredentials.token("t"), fragment.origLanguage, fragment.transLanguage,
                false, true, true, null, (error, step, stt, trans, tts, ocr) -> {
                    steps.append(error).append('/').append(step).append(' ');
                    fragment.translateCallback.onTranslateStatus(error, step, stt, trans, tts, ocr);
                }, SttEngine.Mode.HUMAN_CONTROL);
        // About 1.2 s of audio is fed before listening stops.
        Thread.sleep(1200);
        Translator.from(MApp.get()).stopListening();
        await(() -> fragment.transResults.size() > before);
        // The step log is the failure message when no row was added within the wait.
        assertTrue(steps.toString(), fragment.transResults.size() > before);
        // The newest row is taken from the end of the list.
        return fragment.transResults.get(fragment.transResults.size() - 1);
    }

    private View row(int position) {
        // Measures at exactly 1080 by 1920 and lays out, so the layout manager binds child views;
        // findViewByPosition gives null for any position that doesn't fit.
        fragment.binding.rvContent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.binding.rvContent.layout(0, 0, 1080, 1920);
        return fragment.binding.rvContent.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void pushToTalkKeepsTheRowSavesItAsTextAndShares() throws Exception {
        assertFalse(fragment.binding.tvSttNotSupport.isShown());
        // The press itself is refused: no device is connected.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // onTouch returns false for the down event, and the mic overlay never shows.
        assertFalse(fragment.touchListener.onTouch(fragment.binding.vRecordL, down));
        assertEquals(View.GONE, fragment.binding.vMic.getVisibility());

        int kept = fragment.transResults.size();
        TransResultBean row = speakLeft();
        assertTrue(row.origText, row.origText.startsWith("heard "));
        // The translation is expected to contain the transcript itself.
        assertTrue(row.transText, row.transText.contains(row.origText));
        assertTrue(row.isLeft2Right);
        // The database holds exactly one row more than the list held before speaking.
        assertEquals(kept + 1, storedRows());

        // Save: the name dialog, then the .txt file and the share chooser.
        fragment.binding.ivTitleLeftBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        // peek leaves the intent queued, so the next line can still take the chooser.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File[] files = VoiceTransUtils.getRootDir(MApp.get()).listFiles();
        // Exactly one file is expected, so the save folder must be empty when the test starts.
        assertEquals(1, files.length);
        File saved = files[0];
        assertTrue(saved.getName(), saved.getName().endsWith(".txt"));
        String text = new String(Files.readAllBytes(saved.toPath()));
        // The saved text has to hold both the transcript and the translation of the row.
        assertTrue(text, text.contains(row.origText) && text.contains(row.transText));
    }

    @Test
    public void longPressCopiesThenEditSelectsAndDeletesFromTheDatabase() throws Exception {
        int kept = fragment.transResults.size();
        TransResultBean first = speakLeft();
        speakLeft();
        assertEquals(kept + 2, fragment.transResults.size());

        // Position kept is the first row this test added, the one returned as first.
        row(kept).performLongClick();
        PopupWindow popup = shadowOf(MApp.get()).getLatestPopupWindow();
        // The first popup option copies the transcript and translation joined by one newline.
        popup.getContentView().findViewById(link.zhidou.zdwidget.R.id.tvOpt1).performClick();
        ClipboardManager clipboard = (ClipboardManager) MApp.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.origText + "\n" + first.transText,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(kept).performLongClick();
        // The second option turns on select mode with the long-pressed row as the only selection.
        shadowOf(MApp.get()).getLatestPopupWindow().getContentView()
                .findViewById(link.zhidou.zdwidget.R.id.tvOpt2).performClick();
        assertTrue(fragment.selectMode);
        assertEquals(1, fragment.selectedResults.size());

        // The right title button deletes the selection only, from the list and the database.
        fragment.binding.ivTitleRightBtn.performClick();
        // The delete completes asynchronously, so the test waits for the list to shrink back to
        // one new row.
        await(() -> fragment.transResults.size() == kept + 1);
        assertEquals(kept + 1, fragment.transResults.size());
        assertFalse(fragment.selectMode);
        // The stored count has to match the list, which proves the row was removed from the
        // database as well.
        assertEquals(kept + 1, storedRows());
        assertFalse(fragment.transResults.contains(first));
    }

    @Test
    public void aBlankNameKeepsTheSaveDialogOpenAndHyphensBecomeUnderscores() throws Exception {
        speakLeft();
        fragment.binding.ivTitleLeftBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(link.zhidou.zdwidget.R.id.edtContent);
        // A name made only of spaces counts as blank.
        name.setText("   ");
        dialog.findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        idle();
        // The dialog stays open and nothing is written, so the folder is still empty.
        assertTrue(dialog.isShowing());
        File root = VoiceTransUtils.getRootDir(MApp.get());
        assertEquals(0, root.list().length);

        // The spaces around the name are dropped and the hyphen becomes an underscore, so "
        // my-notes " ends the file name as "-my_notes.txt".
        name.setText(" my-notes ");
        dialog.findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        await(() -> root.list().length > 0);
        assertFalse(dialog.isShowing());
        assertTrue(root.list()[0], root.list()[0].endsWith("-my_notes.txt"));
    }
}
