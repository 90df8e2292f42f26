/*
 * Exercises SimpleEnSoftInput on a plain EditText by clicking its key views by id and reading back
 * the edit's text. The sequence H, I, space, case, A, then a long press on Q, yields "hi A1". That
 * shows letters start lower case, the case key switches to upper case, and a long press on Q types
 * 1. Switching the input type to ACTION_NUMBER then brings up the number panel and reports each
 * key's type to the listener.
 */
package link.zhidou.zdwidget.input;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;

@RunWith(RobolectricTestRunner.class)
public class SimpleEnSoftInputTest {

    @Test
    public void keysTypeIntoTheEditTextWithCaseLongPressBackspaceAndFilters() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        SimpleEnSoftInput input = new SimpleEnSoftInput(activity);
        EditText edit = new EditText(activity);
        input.setEditTextView(edit);

        click(input, R.id.tvEnH);
        click(input, R.id.tvEnI);
        click(input, R.id.flytEnSpace);
        click(input, R.id.flytEnCase);
        click(input, R.id.tvEnA);
        input.findViewById(R.id.tvEnQ).performLongClick();
        assertEquals("hi A1", edit.getText().toString());

        View backspace = input.findViewById(R.id.flytEnBackspace);
        long t = SystemClock.uptimeMillis();
        // Backspace is driven by raw touch events, not a click; a down followed 50 ms later by an
        // up counts as one short press and deletes one character.
        backspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("hi A", edit.getText().toString());

        // Digits only: the number panel comes up and letters are refused.
        List<SimpleEnSoftInput.InputType> types = new ArrayList<>();
        input.setInputType(SimpleEnSoftInput.InputType.ACTION_NUMBER)
                .setOnInputListener((type, key) -> {
                    types.add(type);
                    // With the listener returning false, 7 is still typed, while B, reported as
                    // ACTION_TEXT, is refused under ACTION_NUMBER and leaves the text as it was.
                    return false;
                });
        assertEquals(View.VISIBLE, input.findViewById(R.id.clytNumberInput).getVisibility());
        assertEquals(View.GONE, input.findViewById(R.id.clytEnInput).getVisibility());
        click(input, R.id.tvNum7);
        click(input, R.id.tvEnB);
        assertEquals("hi A7", edit.getText().toString());
        assertEquals(List.of(SimpleEnSoftInput.InputType.ACTION_NUMBER,
                SimpleEnSoftInput.InputType.ACTION_TEXT), types);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
