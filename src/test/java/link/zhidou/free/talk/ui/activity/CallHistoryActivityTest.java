/*
 * Tests CallHistoryActivity and CallHistoryDetailsActivity against rows saved through
 * CallHistoryList. It covers rename, delete, opening a detail page, export and clear-all, the name
 * checks in the rename dialog, and the 1000-row cap. setUp empties the CallHistoryList table once
 * MApp exists, so each test sees only the rows it saves. Results arrive later, so the tests poll
 * with await and lay out the RecyclerView by hand before reading its items.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CallHistoryList;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.Language;

/** The call history list and its detail page over rows stored through CallHistoryList. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class CallHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
        org.robolectric.RuntimeEnvironment.getApplication();
        // Empties the table so the counts asserted below reflect only the rows each test saves. It
        // needs MApp, which is why it runs after getApplication.
        MApp.get().getDbManager().delete(CallHistoryList.class);
    }


    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    /**
     * Polls done up to 100 times, idling the main looper and sleeping 50 ms each round (about 5
     * s), then idles once more so anything posted in the last round runs. It never fails on
     * timeout; the assertions after each call catch that.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The end time is 125 000 ms after the start, so time 1000 gives 126 000. The single stored
     * line is the one entry the detail page later counts.
     */
    private static CallHistoryList row(String name, long time) {
        CallHistoryList row = new CallHistoryList(time, time + 125_000, name, CallHistoryList.CALL_HISTORY_LIST,
                Language.Chinese_Sichuanese.name(), Language.Chinese_DongBei.name());
        row.setTextBeanString("[{\"origText\":\"hello\",\"transText\":\"ni hao\",\"isLeft2Right\":true}]");
        return row;
    }

    /**
     * Returns once clytLoading is GONE, the sign that the list load has finished.
     */
    private CallHistoryActivity open() throws InterruptedException {
        CallHistoryActivity activity = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        await(() -> activity.binding.clytLoading.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Measuring and laying out the list at 1080x1920 gives the row at position a view holder. A
     * position with no laid-out row gives a null holder and a NullPointerException.
     */
    private static View item(CallHistoryActivity activity, int position) {
        activity.binding.rvContent.measure(1080, 1920);
        activity.binding.rvContent.layout(0, 0, 1080, 1920);
        return activity.binding.rvContent.findViewHolderForAdapterPosition(position).itemView;
    }

    private static long stored() throws Exception {
        // Counts CallHistoryList rows in the database, independent of what the screen shows.
        return MApp.get().getDbManager().selector(CallHistoryList.class).count();
    }

    @Test
    public void renameDeleteOpenExportAndClear() throws Exception {
        CallHistoryList.saveAData(row("first", 1000));
        CallHistoryList.saveAData(row("second", 2000));
        CallHistoryList.saveAData(row("third", 3000));
        CallHistoryActivity activity = open();
        // The three rows appear oldest first, so "first" (time 1000) sits at index 0.
        assertEquals(3, activity.historyList.size());
        assertEquals("first", activity.historyList.get(0).voiceName);

        // rename the last row: " my-call " is stored as "my_call" and the row shows it
        item(activity, 2).findViewById(link.zhidou.free.talk.R.id.llUpdate).performClick();
        // The rename dialog is the latest dialog shown; its field and confirm ids come from
        // zdwidget's R.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(link.zhidou.zdwidget.R.id.edtContent)).setText(" my-call ");
        edit.findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        await(() -> "my_call".equals(activity.historyList.get(2).voiceName));
        assertEquals("my_call", activity.historyList.get(2).voiceName);
        // isDuplicateData finding my_call shows the new name reached the table, not only the
        // in-memory list.
        assertTrue(CallHistoryList.isDuplicateData("my_call"));
        assertEquals("my_call", ((TextView) item(activity, 2).findViewById(link.zhidou.free.talk.R.id.tvName))
                .getText().toString());

        // delete the second row
        item(activity, 1).findViewById(link.zhidou.free.talk.R.id.llDelete).performClick();
        // stored() can throw, so the supplier turns a failure into false and keeps polling.
        await(() -> { try { return stored() == 2; } catch (Exception e) { return false; } });
        assertEquals(2, stored());
        // After deleting "second", index 1 holds the row renamed my_call, which the detail step
        // opens next.
        assertEquals(2, activity.historyList.size());

        // the detail page shows the stored lines and exports them as a shared file
        item(activity, 1).findViewById(link.zhidou.free.talk.R.id.clytContent).performClick();
        // The click only records the started intent; the detail page is then built from that
        // intent by hand.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        CallHistoryDetailsActivity page = Robolectric.buildActivity(CallHistoryDetailsActivity.class, details)
                .setup().get();
        assertEquals("my_call", page.binding.tvTitle.getText().toString());
        // One entry, parsed from the single-element textBeanString that row() stored.
        assertEquals(1, page.textBeans.size());
        page.binding.ivExport.performClick();
        Intent[] share = new Intent[1];
        // A one-slot array lets the lambda hand back the intent it found, because a lambda cannot
        // assign a local variable.
        await(() -> (share[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull(share[0]);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM is the exported file.
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // clear everything after the confirm
        activity.binding.ivExport.performClick();
        // On the list page ivExport asks for confirmation first. Confirming on the latest dialog
        // empties both the table and the list.
        ShadowDialog.getLatestDialog().findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        await(() -> activity.historyList.isEmpty());
        assertEquals(0, stored());
        // With no rows left, the empty panel is shown.
        assertEquals(View.VISIBLE, activity.binding.clytEmpty.getVisibility());
    }

    @Test
    public void duplicateOrEmptyNameKeepsTheDialogOpen() throws Exception {
        CallHistoryList.saveAData(row("first", 1000));
        CallHistoryList.saveAData(row("second", 2000));
        CallHistoryActivity activity = open();
        item(activity, 0).findViewById(link.zhidou.free.talk.R.id.llUpdate).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(link.zhidou.zdwidget.R.id.edtContent);
        // "second" already belongs to the other row, so this confirm is refused.
        field.setText("second");
        edit.findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        // A blank name is refused as well. After both attempts the dialog is still showing.
        field.setText("  ");
        edit.findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        // A supplier that never turns true makes await run its full wait of about 5 s, giving any
        // late rename time to land before the checks.
        await(() -> false);
        assertTrue(edit.isShowing());
        assertEquals("first", activity.historyList.get(0).voiceName);
    }

    /** Over 1000 rows the list keeps the newest 1000 and the older call rows leave the table. */
    @Test
    public void moreThanAThousandRowsTrimTheOldestCallRows() throws Exception {
        List<CallHistoryList> rows = new ArrayList<>();
        for (int i = 0; i < 1002; i++) {
            // Times run from 10 000 to 11 001, so call0 and call1 are the two oldest of the 1002
            // rows.
            rows.add(row("call" + i, 10_000 + i));
        }
        MApp.get().getDbManager().save(rows);
        // A TransResultBean with from = CALL_HISTORY_LIST and createTime 5, older than every
        // history row.
        TransResultBean voice = new TransResultBean();
        voice.from = CallHistoryList.CALL_HISTORY_LIST;
        voice.createTime = 5;
        MApp.get().getDbManager().save(voice);
        CallHistoryActivity activity = open();
        assertEquals(1000, activity.historyList.size());
        // 1002 − 1000 = 2 rows are dropped, call0 and call1, so call2 now comes first.
        assertEquals("call2", activity.historyList.get(0).voiceName);
        assertEquals(1000, stored());
        // The TransResultBean with createTime 5 is still stored, so the trim removes only
        // CallHistoryList rows.
        assertEquals(1, MApp.get().getDbManager().selector(TransResultBean.class).where("createTime", "=", 5).count());
    }
}
