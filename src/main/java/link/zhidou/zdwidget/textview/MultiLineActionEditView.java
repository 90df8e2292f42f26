/*
 * An EditText configured for single-line text input, which lets the keyboard offer an action key
 * instead of a new-line key, but which still wraps its text over as many lines as needed. showIME
 * shows or hides the soft keyboard for this view.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MultiLineActionEditView extends AppCompatEditText {

    public MultiLineActionEditView(@NonNull Context context) {
        this(context, null);
    }

    public MultiLineActionEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineActionEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: setSingleLine also limits the view to one line and turns on horizontal
     * scrolling, so the later calls undo those display effects while the text input type stays.
     */
    private void init() {
        setSingleLine();
        setInputType(InputType.TYPE_CLASS_TEXT);
        setMaxLines(Integer.MAX_VALUE);
        setHorizontallyScrolling(false);
    }

    /**
     * 显示或隐藏键盘
     */
    public void showIME(boolean show) {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // true asks for the keyboard for this view. false hides it using this view's window token.
        if (show) {
            imm.showSoftInput(this, 0);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
