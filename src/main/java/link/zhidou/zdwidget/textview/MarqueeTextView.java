/*
 * A TextView that always reports itself as focused, so TextView's marquee scrolling can run
 * without real focus, and reports that it cannot scroll horizontally. After the text or gravity
 * changes, the next draw compares the first line's width with the width inside the padding. If
 * marquee text is too wide, it forces left/start horizontal gravity; otherwise it restores the
 * horizontal gravity last set through setGravity. Marquee mode is turned on by an XML attribute or
 * by enableMarquee, and both also make the view single-line with endless repeats.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import link.zhidou.zdwidget.R;

public class MarqueeTextView extends AppCompatTextView {

    /**
     * Both flags start true, so the first draw after layout runs the check.
     */
    private boolean isTextChanged = true;
    private boolean isGravityChanged = true;

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {

        /**
         * When calling getWidth(), getLineWidth, getLineCount the view must have finished layout.
         * If we implement this logic in layout() method, those values is undetermined.
         */
        if ((isTextChanged || isGravityChanged) && getWidth() > 0 && getLayout() != null && getLayout().getLineCount() > 0) {

            // Records the caller's horizontal gravity before the code below may replace it. The
            // code below calls super.setGravity, not this.setGravity, so the flag is not raised
            // again and the recorded value survives.
            if (isGravityChanged) {
                isGravityChanged = false;
                origHorizGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            }

            isTextChanged = false;
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            if (getLayout().getLineWidth(0) > (getWidth() - getPaddingLeft() - getPaddingRight()) && getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                super.setGravity(gravity | Gravity.LEFT | Gravity.START);
            } else {
                super.setGravity(gravity | origHorizGravity);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Stays START until onDraw first records the caller's gravity.
     */
    private int origHorizGravity = Gravity.START;

    /**
     * Raises the flag so the next onDraw records the new horizontal gravity.
     */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        isGravityChanged = true;
    }

    /**
     * The width check has to wait for onDraw, when layout values are known, so this only raises
     * the flag.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        isTextChanged = true;
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes the ellipsize mode is left at the TextView default. With attributes
        // it becomes END whenever marquee is off.
        if (attrs != null){
            TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
            boolean enableMarquee = tp.getBoolean(R.styleable.MarqueeTextView_zdwidget_enable_marquee, false);
            tp.recycle();

            if (enableMarquee) {
                setSingleLine(true);
                // -1 makes the marquee repeat without limit.
                setMarqueeRepeatLimit(-1);
            }
            this.setEllipsize(enableMarquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        }
    }

    /**
     * Enabling sets MARQUEE, single line and endless repeat. Disabling only switches to END and
     * leaves the single-line setting and the repeat limit as they were.
     */
    public void enableMarquee(boolean enabled) {
        this.setEllipsize(enabled ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        if (enabled) {
            setSingleLine(true);
            setMarqueeRepeatLimit(-1);
        }
    }
}
