/*
 * Arranges children in rows that wrap when the next child would pass the content width. onMeasure
 * splits the children into rows and stores each row's views and height in two index-aligned lists;
 * onLayout must run after it and places each row from those lists. Gaps within a row are
 * columnCap, or in spread mode (layoutType 1) a gap that stretches the row across the width up to
 * maxSpreadColumnCap. Rows are separated by lineCap, which measuring shrinks when an exact height
 * is too small. Children past an exact height limit are left out of the rows.
 */
package link.zhidou.zdwidget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;

public class FlowLayout extends ViewGroup {
    /**
     * Horizontal gap in pixels between neighbours in a row; lineCap is the vertical gap between
     * rows.
     */
    private final int columnCap;
    private int lineCap;

    /**
     * Rebuilt by onMeasure and read by onLayout; entry i of mLineHeight is the height of row i in
     * mLineViews, margins included.
     */
    private final List<List<View>> mLineViews = new ArrayList<>();
    private final List<Integer> mLineHeight = new ArrayList<>();

    /**
     * 1 selects spread mode in onLayout; other values pack each row from the left.
     */
    private int layoutType;

    private int maxSpreadColumnCap;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        lineCap = attributes.getDimensionPixelSize(R.styleable.FlowLayout_flowlayout_line_cap,
                context.getResources().getDimensionPixelSize(R.dimen.padding_text_cap));
        columnCap = attributes.getDimensionPixelSize(R.styleable.FlowLayout_flowlayout_column_cap,
                context.getResources().getDimensionPixelSize(R.dimen.padding_text_cap));
        layoutType = attributes.getInt(R.styleable.FlowLayout_flowlayout_layout_type, 0);
        maxSpreadColumnCap = attributes.getDimensionPixelSize(R.styleable.FlowLayout_flowlayout_layout_spread_max_column_cap, Integer.MAX_VALUE);
        // Keeps the upper limit for spread gaps no smaller than the packed gap.
        maxSpreadColumnCap = Math.max(columnCap, maxSpreadColumnCap);
        attributes.recycle();
    }

    /**
     * Moves or inserts child at index pos, and does nothing for a negative pos. pos is clamped
     * against the count before removal, so for a child already here it stays valid: a child at 0
     * of 3 with pos 5 gets pos 2, and after removal addView at 2 appends it. With no children pos
     * becomes -1, which addView treats as an append.
     */
    public void changeChild2Position(View child, int pos) {
        boolean indexValid = pos >= 0;
        if (!indexValid) return;
        int index = indexOfChild(child);
        if (index == pos) return;
        pos = Math.min(pos, getChildCount() - 1);
        if (index != -1) {
            removeView(child);
        }
        addView(child, pos);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    /**
     * Rejecting plain LayoutParams makes the framework convert them through generateLayoutParams,
     * so the MarginLayoutParams casts in measuring and layout hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int eHeight = 0;
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        // wSize is the content width inside the horizontal padding; eWidth and tempHeight start
        // from the padding and grow with the widest row and the stacked row heights.
        int wSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int eWidth = getPaddingLeft() + getPaddingRight();
        int tempHeight = getPaddingTop() + getPaddingBottom();
        mLineViews.clear();
        mLineHeight.clear();

        List<View> line = new ArrayList<>();
        int childCount = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        // Only an exact height limits how many rows fit; in any other mode there is no bound.
        int realRemainSize = hMode == MeasureSpec.EXACTLY ? hSize : Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // A GONE child counts as zero size and is then skipped by the childWidth check below.
            if (child.getVisibility() == GONE) {
                childWidth = childHeight = 0;
            }
            int factWidth = lineWidth + childWidth;
            if (factWidth > wSize) {
                // A child wider than the row, met on an empty row, gets a row to itself. Its
                // height is checked against the limit together with everything stacked so far, and
                // eWidth becomes the full content width.
                if (line.isEmpty()) {
                    childHeight = tempHeight + childHeight;
                    if (childHeight > realRemainSize) break;
                    mLineHeight.add(childHeight - tempHeight);
                    line.add(child);
                    mLineViews.add(new ArrayList<>(line));
                    line = new ArrayList<>();
                    tempHeight = childHeight;
                    eWidth = wSize;
                    if (i == childCount - 1) break;
                    lineWidth = 0;
                    lineHeight = 0;
                } else {
                    // Otherwise the open row is closed and the child starts a new one; once a row
                    // would pass the height limit the loop stops, and the remaining children are
                    // not placed.
                    if (tempHeight + lineHeight > realRemainSize) break;
                    tempHeight = tempHeight + lineHeight;
                    eWidth = Math.max(lineWidth, eWidth);
                    mLineHeight.add(lineHeight);
                    mLineViews.add(new ArrayList<>(line));
                    line = new ArrayList<>();
                    line.add(child);
                    lineWidth = Math.min(childWidth + columnCap, wSize);
                    lineHeight = childHeight;
                }
            } else {
                if (childWidth != 0) {
                    // lineWidth includes a trailing columnCap and is clamped to wSize, and it
                    // decides when the next child wraps.
                    lineWidth = Math.min(lineWidth + childWidth + columnCap, wSize);
                    lineHeight = Math.max(lineHeight, childHeight);
                    line.add(child);
                }
            }
            // The last child flushes the open row, under the same height check.
            if (i == childCount - 1 && !line.isEmpty()) {
                if (tempHeight + lineHeight > realRemainSize) break;
                tempHeight = tempHeight + lineHeight;
                eWidth = Math.max(lineWidth, eWidth);
                mLineViews.add(new ArrayList<>(line));
                mLineHeight.add(lineHeight);
            }
        }
        // Example: exact height 500, rows plus padding 440, four rows and lineCap 30 give 530;
        // lineCap then becomes 60 / 3 = 20 and stays reduced in the field for onLayout and later
        // passes.
        eHeight = tempHeight + (mLineViews.size() - 1) * lineCap;
        if (eHeight > realRemainSize) {
            lineCap = (realRemainSize - tempHeight) / (mLineViews.size() - 1);
        } else {
            realRemainSize = eHeight;
        }
        // Outside EXACTLY the width is the widest row, which includes its trailing gap; padding is
        // added to it below.
        int width = wMode != MeasureSpec.EXACTLY ? eWidth : wSize;
        int height = Math.max(getMinimumHeight(), realRemainSize);
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int usableWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int size = mLineViews.size();
        for (int i = 0; i < size; i++) {
            int height = mLineHeight.get(i);
            List<View> line = mLineViews.get(i);
            int cap = 0;
            // Spread mode needs two or more children; a row with one child keeps plain placement.
            if (layoutType == 1 && line.size() > 1) {
                // 平铺
                int lineViewWidth = 0;
                int lineSize = line.size();
                for (View v : line) {
                    MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                    lineViewWidth += lp.leftMargin + lp.rightMargin + v.getMeasuredWidth();
                }
                // The free width is shared by the n-1 gaps and then held between 0 and
                // maxSpreadColumnCap; e.g. 300 usable and 240 of children over three views gives
                // 30.
                cap = (int) ((usableWidth - lineViewWidth) * 1.0f / (lineSize - 1));
                cap = Math.max(0, Math.min(cap, maxSpreadColumnCap));
            }
            for (int j = 0; j < line.size(); j++) {
                View v = line.get(j);
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                int l1 = left + lp.leftMargin;
                int t1 = top + lp.topMargin;
                v.layout(l1, t1, l1 + v.getMeasuredWidth(), t1 + v.getMeasuredHeight());
                left += v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + (layoutType == 1 && line.size() > 1 ? cap : columnCap);
            }
            left = getPaddingLeft();
            // Each row advances by its stored height plus lineCap, which onMeasure may have
            // shrunk.
            top += height + lineCap;
        }
    }
}
