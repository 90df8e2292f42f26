/*
 * Gives a LinearLayout a fixed width-to-height ratio taken from the RatioView_ratio attribute or
 * from setRatio. onMeasure rewrites the height spec from an exact width, or else the width spec
 * from an exact height. It then hands the result to LinearLayout, which lays out the children
 * within the forced size. Without an exact side, or with a ratio of 0 or less, measuring is
 * unchanged.
 */
package link.zhidou.zdwidget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import link.zhidou.zdwidget.R;

public class RatioLinearLayout extends LinearLayout {
    /**
     * Width over height. The one-argument constructor passes null attributes, so the ratio stays 0
     * until setRatio is called.
     */
    private float ratio;

    public RatioLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        ratio = attributes.getFloat(R.styleable.RatioView_ratio, 0);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            // 没有设置ratio，不作操作
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 设置了ratio，计算width和height
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            if (wMode == MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * 1.0f / ratio), MeasureSpec.EXACTLY));
            } else if (hMode == MeasureSpec.EXACTLY) {
                // Used only when the width is not exact: ratio 0.5 and an exact height of 600 give
                // an exact width of 300.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (height * 1.0f * ratio), MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                // Neither side is EXACTLY, so no ratio is applied and both specs pass unchanged.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, hMode));
            }
        }
    }

    /**
     * Used on the next measure; values of 0 or less switch back to plain LinearLayout sizing.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
