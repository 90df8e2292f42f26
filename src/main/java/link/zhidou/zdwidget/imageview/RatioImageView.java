/*
 * Sizes an image view so that its width divided by its height equals a stored ratio. The ratio
 * comes from the RatioView_ratio attribute, or else from the initial drawable's intrinsic size.
 * setImageBitmap or setRatio can replace it later. onMeasure uses it to turn whichever side the
 * parent bounds into the other side, clamped by the view's max width and height; a ratio of 0 or
 * less leaves measuring to the superclass.
 */
package link.zhidou.zdwidget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import link.zhidou.zdwidget.R;

public class RatioImageView extends AppCompatImageView {

    /**
     * Width divided by height; 0 or less means no ratio is applied.
     */
    private float ratio;

    /**
     * Chains with null attributes, so init returns at once and the ratio stays 0 until set in
     * code.
     */
    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        ratio = attributes.getFloat(R.styleable.RatioView_ratio, 0);
        attributes.recycle();
        // The super constructor has already applied any src attribute, so getDrawable returns the
        // XML image here; e.g. a 400x300 drawable gives a ratio of 1.333. This runs only when the
        // attribute gave no ratio above 0.
        Drawable drawable = getDrawable();
        if (drawable != null && ratio <= 0) {
            ratio = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();
        }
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
            // These are the view's max-size settings and act as caps on whichever side is derived
            // below.
            int maxWidth = getMaxWidth();
            int maxHeight = getMaxHeight();
            // A fixed width wins over a fixed height. Example: ratio 1.5 and width 300 give height
            // 200; if maxHeight is 150, height becomes 150 and width is recomputed as 225.
            if (wMode == MeasureSpec.EXACTLY) {
                int targetHeight = (int) (width * 1.0f / ratio);
                if (targetHeight > maxHeight) {
                    targetHeight = (int) (maxHeight * 1.0f);
                    width =(int) (targetHeight * ratio);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
            } else if (hMode == MeasureSpec.EXACTLY) {
                int targetWidth = (int) (height * 1.0f * ratio);
                if (targetWidth > maxWidth) {
                    targetWidth = maxWidth;
                    height = (int) (targetWidth * 1.0f / ratio);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else if (wMode == MeasureSpec.AT_MOST) {
                // AT_MOST is treated like EXACTLY: the full offered width is taken, and both sides
                // are passed on as exact sizes.
                int targetHeight = (int) (width * 1.0f / ratio);
                if (targetHeight > maxHeight) {
                    targetHeight = (int) (maxHeight * 1.0f);
                    width =(int) (targetHeight * ratio);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
            } else if (hMode == MeasureSpec.AT_MOST) {
                int targetWidth = (int) (height * 1.0f * ratio);
                if (targetWidth > maxWidth) {
                    targetWidth = maxWidth;
                    height = (int) (targetWidth * 1.0f / ratio);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // Reached only when both modes are UNSPECIFIED, so rebuilding the height spec with
                // wMode leaves it as it was.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, wMode));
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Replaces any XML or setRatio value with the bitmap's own aspect. A null bitmap clears
        // the image and keeps the ratio.
        if (bm == null) return;
        ratio = bm.getWidth() * 1.0f / bm.getHeight();
        // Re-measure so onMeasure applies the new ratio.
        requestLayout();
    }

    /**
     * Values of 0 or less turn the ratio off; the new value is read at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
