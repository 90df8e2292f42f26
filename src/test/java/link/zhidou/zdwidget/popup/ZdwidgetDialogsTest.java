/*
 * Each test builds a zdwidget dialog or popup on a themed activity, shows it, clicks its own views
 * by id, and checks what reached the listeners and whether it is still showing. The rule they pin
 * down is that a button with a listener leaves closing to that listener, while a button without
 * one dismisses. Timed behaviour, such as showAsToast, is driven by advancing Robolectric's paused
 * main looper.
 */
package link.zhidou.zdwidget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;

/** The zdwidget dialogs and the option popup, driven through their own buttons. */
@RunWith(RobolectricTestRunner.class)
public class ZdwidgetDialogsTest {

    /**
     * Recreated by setUp before every test, so no dialog from one test stays attached to the next
     * one's activity.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @Test
    public void simpleMsgDialogButtonsReachTheirListenersAndCancelHidesWithoutOne() {
        List<Integer> clicks = new ArrayList<>();
        SimpleMsgDialog dialog = new SimpleMsgDialog(activity)
                .setMessage("Delete all?")
                .setPositiveButton("Yes", (d, which) -> clicks.add(1))
                .setNegativeButton("No", (d, which) -> {
                    clicks.add(-1);
                    // This listener dismisses the dialog itself; the positive one does not, which
                    // is why the dialog is still showing after the confirm click.
                    d.dismiss();
                });
        dialog.show();
        TextView confirm = dialog.findViewById(R.id.tvConfirm);
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        assertEquals("Yes", confirm.getText().toString());
        confirm.performClick();
        assertTrue("a listener keeps the dialog open", dialog.isShowing());
        cancel.performClick();
        assertEquals(List.of(1, -1), clicks);
        assertFalse(dialog.isShowing());

        SimpleMsgDialog plain = new SimpleMsgDialog(activity).setMessage("Done");
        plain.show();
        assertEquals(View.GONE, plain.findViewById(R.id.tvCancel).getVisibility());
        plain.findViewById(R.id.tvConfirm).performClick();
        assertFalse("no listener: confirm dismisses", plain.isShowing());
    }

    @Test
    public void simpleMsgDialogShownAsToastClosesItself() {
        SimpleMsgDialog dialog = new SimpleMsgDialog(activity).setMessage("Saved");
        dialog.showAsToast(2000);
        assertTrue(dialog.isShowing());
        // 2100 ms is just past the 2000 ms given to showAsToast, so the self-close must have run
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void simpleEditDialogHandsTheTypedTextAndEmptyAsEmptyString() {
        List<String> texts = new ArrayList<>();
        SimpleEditDialog dialog = new SimpleEditDialog(activity)
                .setMessage("Rename")
                .setContentText("old name")
                .setPositiveButton("OK", (d, text) -> texts.add(text));
        dialog.show();
        TextView edit = dialog.findViewById(R.id.edtContent);
        assertEquals(View.GONE, dialog.findViewById(R.id.tvNeutral).getVisibility());
        // setText replaces the starting "old name"; each confirm hands the listener the box's
        // current text, and an empty box gives "" rather than null.
        edit.setText("Meeting 3");
        dialog.findViewById(R.id.tvConfirm).performClick();
        edit.setText("");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(List.of("Meeting 3", ""), texts);
        // No negative listener was set, so cancel falls back to dismissing.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse("cancel without a listener dismisses", dialog.isShowing());
    }

    @Test
    public void simpleEditDialogCutsAStartingTextLongerThanItsLimit() {
        // a rename opens with the saved name, which may be longer than what may be typed
        SimpleEditDialog dialog = new SimpleEditDialog(activity).setMaxLength(5).setContentText("Meeting 3");
        // With a limit of 5, the starting "Meeting 3" is cut to its first five characters,
        // "Meeti", and the cursor is placed at the end, offset 5.
        dialog.show();
        TextView edit = dialog.findViewById(R.id.edtContent);
        assertEquals("Meeti", edit.getText().toString());
        assertEquals(5, edit.getSelectionStart());
    }

    @Test
    public void simpleListDialogReportsThePickedRowAndDismissesUnlessKept() {
        List<Object> picked = new ArrayList<>();
        SimpleListDialog dialog = new SimpleListDialog(activity)
                .setMessage(new SimpleListDialog.Entry("English", "en"),
                        new SimpleListDialog.Entry("Deutsch", "de"),
                        new SimpleListDialog.Entry("Français", "fr"))
                .setItemClickListener((d, index, entry) -> {
                    picked.add(index);
                    picked.add(entry.feedbackObj);
                    // Returning false means the row is not kept, so after reporting index 1 and
                    // the entry's feedbackObj "de" the dialog dismisses.
                    return false;
                });
        dialog.show();
        // Runs whatever show posted to the main looper before the list is measured by hand.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.rvContent);
        // The RecyclerView is measured and laid out by hand, 600 wide and up to 1200 high, so that
        // its rows exist as children; the test then expects all three.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 1200);
        assertEquals(3, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Deutsch", ((TextView) second.findViewById(R.id.tvContent)).getText().toString());
        second.performClick();
        assertEquals(List.of(1, "de"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemOptPopupRunsTheOptionAndCloses() {
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        // The anchor gets a real size, 200 by 80, inside the activity's content, so the popup has
        // an attached view to show against.
        root.addView(anchor, 200, 80);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> chosen = new ArrayList<>();
        ItemOptPopup popup = new ItemOptPopup(activity)
                .setOpt1("Copy", v -> chosen.add("copy"))
                .setOpt2("", null)
                .setOpt3("Delete", v -> chosen.add("delete"));
        // show returns the popup itself, so the call can be chained.
        assertSame(popup, popup.show(anchor));
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.tvOpt2).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.vDivider2).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.vDivider1).getVisibility());
        // Clicking an option runs its listener and then closes the popup.
        content.findViewById(R.id.tvOpt3).performClick();
        assertEquals(List.of("delete"), chosen);
        assertFalse(popup.isShowing());
    }
}
