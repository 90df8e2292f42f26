/*
 * A NumberPicker that hides its selection divider and restyles its text input to white text at the
 * text_normal size. The divider is removed once at construction by reflection. The text styling is
 * applied in every addView overload, so any EditText child is restyled as it is attached.
 */
package link.zhidou.zdwidget.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import link.zhidou.zdwidget.R;

public class TextFixableNumberPicker extends NumberPicker {

    public TextFixableNumberPicker(Context context) {
        super(context);

        init();
    }

    public TextFixableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TextFixableNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void fixText(View child) {
        if (child instanceof EditText) {
            EditText editText = (EditText) child;

            //나머지 설정들도 셀프로 하십시오.
            editText.setTextColor(Color.WHITE);
            // getDimensionPixelSize already converts the dimension to pixels, so the size is
            // passed as COMPLEX_UNIT_PX to avoid scaling it a second time.
            editText.setTextSize(TypedValue
                    .COMPLEX_UNIT_PX, getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.text_normal));
        }
    }

    private void init() {
        setNumberPickerDividerColor();
    }

    private void setNumberPickerDividerColor() {
        Class<?> c = NumberPicker.class;
        // The divider drawable is looked up by its private field name; if no field matches, the
        // loop ends and nothing changes.
        Field[] fields = c.getDeclaredFields();

        for (Field field : fields) {
            if (field.getName().equals("mSelectionDivider")) {

                field.setAccessible(true);

                try {
                    field.set(this, new ColorDrawable(Color.TRANSPARENT));
                } catch (Exception e) {
                    // A failed write is only logged, which leaves the default divider in place.
                    e.printStackTrace();
                }

                // Field names are unique within a class, so the search stops at the first match.
                break;
            }
        }
    }

    @Override
    public void addView(View child) {
        // Each overload lets the parent attach the child first and then restyles it.
        super.addView(child);

        fixText(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);

        fixText(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);

        fixText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);

        fixText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        fixText(child);
    }
}
