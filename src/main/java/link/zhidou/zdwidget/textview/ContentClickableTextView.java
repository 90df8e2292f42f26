/*
 * A plain View that holds text styling read from XML attributes and an ordered list of text
 * pieces. Each piece is either plain or clickable, and a clickable piece also carries an underline
 * flag, an extra object and a click callback. addText and addClickableText append pieces and
 * return the view so calls can be chained. onMeasure passes straight through to View.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;

public class ContentClickableTextView extends View {

    private TextPaint textPaint;
    private int textRowCap;
    private int textColCap;
    private int textSize;
    private ColorStateList textColor;
    private Drawable textBg;

    /**
     * Pieces are kept in the order the add methods were called.
     */
    private List<Data> datas = new ArrayList<>();

    /**
     * Size and the column and row gaps fall back to library dimens when the attribute is absent.
     * Color and background stay null when unset.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        final Resources resources = context.getResources();
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.ContentClickableTextView);

        textSize = tp.getDimensionPixelSize(R.styleable.ContentClickableTextView_content_clickable_textview_text_size,
                resources.getDimensionPixelSize(R.dimen.text_normal));

        textColor = tp.getColorStateList(R.styleable.ContentClickableTextView_content_clickable_textview_text_color);

        textColCap = tp.getDimensionPixelSize(R.styleable.ContentClickableTextView_content_clickable_textview_col_cap,
                resources.getDimensionPixelSize(R.dimen.padding_text_cap_small));

        textRowCap = tp.getDimensionPixelSize(R.styleable.ContentClickableTextView_content_clickable_textview_row_cap,
                resources.getDimensionPixelSize(R.dimen.padding_text_cap_small));

        textBg = tp.getDrawable(R.styleable.ContentClickableTextView_content_clickable_textview_bg);

        // Recycled once every attribute is read. The TypedArray is not used after this.
        tp.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Copies the display density so the paint scales with the screen.
        textPaint.density = resources.getDisplayMetrics().density;
        textPaint.setLetterSpacing(textColCap);
    }

    public ContentClickableTextView(Context context) {
        super(context);
    }

    public ContentClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Stores a clickable piece together with its extra and listener. Returns this so calls chain,
     * e.g. addText("a").addClickableText("b", true, id, l).
     */
    public ContentClickableTextView addClickableText(String text, boolean drawUnderline, Object extra, OnTextClickListener onTextClickListener) {
        datas.add(new Data(text, true, drawUnderline, extra, onTextClickListener));
        return this;
    }

    /**
     * A plain piece: not clickable, no underline, with a null extra and a null listener.
     */
    public ContentClickableTextView addText(String text) {
        datas.add(new Data(text, false, false, null, null));
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * An inner, non-static class, so each piece holds a reference to its enclosing view. Its
     * fields are package-private.
     */
    public final class Data {
        String text;
        boolean clickable;
        boolean drawUnderline;
        Object extra;
        OnTextClickListener onTextClickListener;

        public Data(String text, boolean clickable, boolean drawUnderline, Object extra, OnTextClickListener onTextClickListener) {
            this.text = text;
            this.clickable = clickable;
            this.drawUnderline = drawUnderline;
            this.extra = extra;
            this.onTextClickListener = onTextClickListener;
        }
    }

    /**
     * Receives the piece's text and its stored extra object.
     */
    public interface OnTextClickListener {
        void onClick(String text, Object extra);
    }
}
