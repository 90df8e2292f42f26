/*
 * Shows text that the user can highlight by dragging after a long press, and reports the chosen
 * range when the finger lifts. setText copies every incoming text into a plain
 * SpannableStringBuilder. dispatchTouchEvent marks that buffer with one background span and passes
 * the same object back to setText, which then keeps it and its span instead of rebuilding. A touch
 * sequence must begin with ACTION_DOWN, which captures the layout and start time that the move
 * handling reads. The listener gets the range on release, or (-1, -1, null) when a touch ended
 * without a selection.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MultiSelectTextView extends AppCompatTextView {
    /**
     * Holds the displayed text; setText rebuilds it for any other CharSequence, so spans on
     * incoming text are dropped.
     */
    private SpannableStringBuilder mDataBuffer;
    public interface OnSelectionListener{
        /**
         *
         * @param selectStartIndex 选择区域开始索引(闭区间)
         * @param selectEndIndex 选择区域结束索引(开区间)
         * @param selectStr 选择区域文本内容
         */
        void onSelected(int selectStartIndex, int selectEndIndex, String selectStr);
    }

    private boolean mIsInSelectMode = false;//是否处于选择状态
    private final int mSelectColor = 0xFF333333;
    private final BackgroundColorSpan mSelectColorSpan = new BackgroundColorSpan(mSelectColor);
    private final int[] mSelectIndex = new int[]{-1, -1};//选择时的起始索引(已排序)
    private int mSelectStartIndex = 0;//开始选择时的起始索引(用于判断滑动方向)
    private Layout mLayout = null;//布局,用于计算选择文字索引
    private long mTouchDown = 0;//按下的时间戳
    private OnSelectionListener mOnSelectionListener = null;

    public MultiSelectTextView(@NonNull Context context) {
        super(context);
    }

    public MultiSelectTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true for every event and never calls the superclass, so the TextView's own touch
     * handling, such as clicks, links and scrolling, does not run.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLayout = getLayout();
                mIsInSelectMode = false;
                mTouchDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Selection begins on the first move after the long-press timeout, not on the
                // timeout itself, so a finger held still selects nothing. The length check keeps
                // the clamping below from producing -1 on empty text.
                if (mDataBuffer.length() > 0 && (mIsInSelectMode || System.currentTimeMillis() - mTouchDown > ViewConfiguration.getLongPressTimeout())) {//判断是否已经处于选择模式,或滑动时是否超过了长按时间
                    // Touch coordinates are moved into layout space by removing padding and adding
                    // scroll before the layout is asked for line and offset.
                    int line = mLayout.getLineForVertical((int) (event.getY() - getTotalPaddingTop() + getScrollY()));//触点所在行
                    int index = mLayout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());//触点处的文字索引
                    // Clamped to an existing character so that the index + 1 end used below stays
                    // within the buffer.
                    index = Math.min(mDataBuffer.length() - 1, index);
                    index = Math.max(0, index);
                    if (!mIsInSelectMode) {//如果不在选择模式内,长按后初始化选择内容的开始索引
                        mSelectIndex[0] = index;
                        mSelectIndex[1] = index + 1;
                        mSelectStartIndex = index;
                    } else {//处于选择模式中
                        // Example: with anchor 3, dragging to 6 gives [3, 7) and dragging to 1
                        // gives [1, 3).
                        if (index >= mSelectStartIndex) {//滑动到的位置处于开始位置的右边
                            mSelectIndex[0] = mSelectStartIndex;
                            mSelectIndex[1] = index + 1;
                        } else {//处于左边
                            mSelectIndex[0] = index;
                            mSelectIndex[1] = mSelectStartIndex;
                        }
                    }
                    mIsInSelectMode = true;
                    // The buffer carries only this one span, so clearing first removes the
                    // previous highlight.
                    mDataBuffer.clearSpans();
                    Log.d("devlog", "select Index " + mSelectIndex[0] + mSelectIndex[1]);
                    mDataBuffer.setSpan(mSelectColorSpan, mSelectIndex[0], mSelectIndex[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    setText(mDataBuffer);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsInSelectMode && mOnSelectionListener != null) {
                    // substring uses the same half-open range as the span, so the reported end
                    // index is exclusive.
                    mOnSelectionListener.onSelected(mSelectIndex[0], mSelectIndex[1], mDataBuffer.toString().substring(mSelectIndex[0], mSelectIndex[1]));
                    return true;
                }else if (!mIsInSelectMode){
                    mDataBuffer.clearSpans();
                    setText(mDataBuffer);
                    if (mOnSelectionListener != null) {
                        mOnSelectionListener.onSelected(-1,-1,null);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 设置选择事件回调
     * @param listener 回调
     */
    public void setOnSelectionListener(OnSelectionListener listener){
        this.mOnSelectionListener=listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Identity check, not equals: only the buffer instance itself is kept as it is; null
        // becomes empty text.
        if (text != mDataBuffer) {
            String tmp = text == null ? "" : text.toString();
            mDataBuffer = new SpannableStringBuilder(tmp);
        }
        super.setText(mDataBuffer, type);
    }
}
