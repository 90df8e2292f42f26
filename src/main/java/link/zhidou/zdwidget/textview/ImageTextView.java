/*
 * A TextView that shows up to three compound drawables, on the left, top and right, each with its
 * own pixel size, offsets and optional tint, taken from XML attributes or from setters. Each
 * setter stores its values in fields and then calls refreshImg. refreshImg tints each non-null
 * drawable, sets its bounds from the stored size and offsets, and passes all three to
 * setCompoundDrawables with no bottom drawable. Because the fields are shared between the
 * constructor, the setters and refreshImg, a short setter reuses the size, offsets and tint set
 * earlier. Setters return this so calls can be chained.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.zhidou.zdwidget.R;

public class ImageTextView extends AppCompatTextView {

    private Drawable topImgDrawable;
    private int topImgWidth;
    private int topImgHeight;
    private int topImgPaddingLeft;
    private int topImgPaddingBottom;
    private ColorStateList topImgTint;

    private Drawable leftImgDrawable;
    private int leftImgWidth;
    private int leftImgHeight;
    private int leftImgPaddingRight;
    private int leftImgPaddingTop;
    private ColorStateList leftImgTint;

    private Drawable rightImgDrawable;
    private int rightImgWidth;
    private int rightImgHeight;
    private int rightImgPaddingLeft;
    private int rightImgPaddingTop;
    private ColorStateList rightImgTint;

    /**
     * Bounds are relative to where TextView places each compound drawable. For example, a left
     * image with paddingRight 8, paddingTop 4 and size 24x24 gets (-8, 4, 16, 28), moved 8px
     * toward the left. A top image with paddingBottom 6 gets a top of -6, so it moves up. A null
     * tint skips setTintList, so the drawable keeps whatever tint it already had.
     */
    private ImageTextView refreshImg(){
        if (leftImgDrawable != null) {
            if (leftImgTint != null) leftImgDrawable.setTintList(leftImgTint);
            leftImgDrawable.setBounds(-leftImgPaddingRight, leftImgPaddingTop, -leftImgPaddingRight+leftImgWidth, leftImgPaddingTop+leftImgHeight);
        }
        if (rightImgDrawable != null) {
            if (rightImgTint != null) rightImgDrawable.setTintList(rightImgTint);
            rightImgDrawable.setBounds(rightImgPaddingLeft, rightImgPaddingTop, rightImgPaddingLeft+rightImgWidth, rightImgPaddingTop+rightImgHeight);
        }
        if (topImgDrawable != null) {
            if (topImgTint != null) topImgDrawable.setTintList(topImgTint);
            topImgDrawable.setBounds(topImgPaddingLeft, -topImgPaddingBottom, topImgPaddingLeft+topImgWidth, -topImgPaddingBottom+topImgHeight);
        }
        // setCompoundDrawables uses the bounds already set on each drawable, so it must come after
        // the setBounds calls above. Passing null for the bottom means no bottom image.
        setCompoundDrawables(leftImgDrawable, topImgDrawable, rightImgDrawable, null);
        return this;
    }

    /**
     * Returns the stored instance, which is also the drawable being shown.
     */
    public Drawable getLeftDrawable() {
        return leftImgDrawable;
    }

    public Drawable getRightDrawable() {
        return rightImgDrawable;
    }

    public Drawable getTopDrawable() {
        return topImgDrawable;
    }

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        // Uses textViewStyle as the default style attribute, the same as a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = context.getResources();
        // Used as both width and height of any image whose size attribute is missing.
        int defImgWidth = resources.getDimensionPixelSize(R.dimen.common_size_text_normal);

        // Without attributes no image is loaded, sizes take the default, and all images stay null
        // until a setter is called.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
            leftImgDrawable = array.getDrawable(R.styleable.ImageTextView_zdwidget_image_text_left_img);
            leftImgWidth = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_left_img_width, defImgWidth);
            leftImgHeight = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_left_img_height, defImgWidth);
            leftImgPaddingRight = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_left_img_padding_right, 0);
            leftImgPaddingTop = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_left_img_padding_top, 0);
            leftImgTint = array.getColorStateList(R.styleable.ImageTextView_zdwidget_image_text_left_img_tint);

            rightImgDrawable = array.getDrawable(R.styleable.ImageTextView_zdwidget_image_text_right_img);
            rightImgWidth = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_right_img_width, defImgWidth);
            rightImgHeight = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_right_img_height, defImgWidth);
            rightImgPaddingLeft = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_right_img_padding_left, 0);
            rightImgPaddingTop = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_right_img_padding_top, 0);
            rightImgTint = array.getColorStateList(R.styleable.ImageTextView_zdwidget_image_text_right_img_tint);

            topImgDrawable = array.getDrawable(R.styleable.ImageTextView_zdwidget_image_text_top_img);
            topImgWidth = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_top_img_width, defImgWidth);
            topImgHeight = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_top_img_height, defImgWidth);
            topImgPaddingLeft = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_top_img_padding_left, 0);
            topImgPaddingBottom = array.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_image_text_top_img_padding_bottom, 0);
            topImgTint = array.getColorStateList(R.styleable.ImageTextView_zdwidget_image_text_top_img_tint);
            array.recycle();

            // refreshImg is called only when at least one image was given. Otherwise
            // setCompoundDrawables is not called, and any compound drawables the superclass set up
            // from XML stay as they are.
            if (leftImgDrawable != null || rightImgDrawable != null || topImgDrawable != null) {
                refreshImg();
            }
        } else {
            // Offsets keep their default of 0 and tints stay null.
            leftImgWidth = leftImgHeight = defImgWidth;
            rightImgWidth = rightImgHeight = defImgWidth;
            topImgWidth = topImgHeight = defImgWidth;
        }
    }

    /**
     * Both 0 and -1 mean no image and clear the slot. Any other id is loaded, and the earlier
     * size, offsets and tint are kept.
     */
    public ImageTextView setLeftImg(int drawableResId) {
        leftImgDrawable = (drawableResId!=0 && drawableResId!=-1) ? getContext().getResources().getDrawable(drawableResId) : null;
        return refreshImg();
    }

    public ImageTextView setRightImg(int drawableResId) {
        rightImgDrawable = (drawableResId!=0 && drawableResId!=-1) ? getContext().getResources().getDrawable(drawableResId) : null;
        return refreshImg();
    }

    public ImageTextView setTopImg(int drawableResId) {
        topImgDrawable = (drawableResId!=0 && drawableResId!=-1) ? getContext().getResources().getDrawable(drawableResId) : null;
        return refreshImg();
    }

    /**
     * Width, height and offsets are raw pixels, not dp. A tintResId of 0 or -1 clears the stored
     * tint.
     */
    public ImageTextView setLeftImg(int drawableResId, int imgWidth, int imgHeight, int imgPaddingRight, int imgPaddingTop, int tintResId) {
        leftImgDrawable = (drawableResId!=0 && drawableResId!=-1) ? getContext().getResources().getDrawable(drawableResId) : null;
        leftImgWidth = imgWidth;
        leftImgHeight = imgHeight;
        leftImgPaddingRight = imgPaddingRight;
        leftImgPaddingTop = imgPaddingTop;
        leftImgTint = (tintResId!=0 && tintResId!=-1) ? getContext().getResources().getColorStateList(tintResId) : null;
        return refreshImg();
    }

    public ImageTextView setRightImg(int drawableResId, int imgWidth, int imgHeight, int imgPaddingLeft, int imgPaddingTop, int tintResId) {
        rightImgDrawable = (drawableResId!=0 && drawableResId!=-1) ? getContext().getResources().getDrawable(drawableResId) : null;
        rightImgWidth = imgWidth;
        rightImgHeight = imgHeight;
        rightImgPaddingLeft = imgPaddingLeft;
        rightImgPaddingTop = imgPaddingTop;
        rightImgTint = (tintResId!=0 && tintResId!=-1) ? getContext().getResources().getColorStateList(tintResId) : null;
        return refreshImg();
    }

    /**
     * imgPaddingBottom moves the image up by that many pixels, because refreshImg negates it.
     */
    public ImageTextView setTopImg(int drawableResId, int imgWidth, int imgHeight, int imgPaddingLeft, int imgPaddingBottom, int tintResId) {
        topImgDrawable = (drawableResId!=0 && drawableResId!=-1) ? getContext().getResources().getDrawable(drawableResId) : null;
        topImgWidth = imgWidth;
        topImgHeight = imgHeight;
        topImgPaddingLeft = imgPaddingLeft;
        topImgPaddingBottom = imgPaddingBottom;
        topImgTint = (tintResId!=0 && tintResId!=-1) ? getContext().getResources().getColorStateList(tintResId) : null;
        return refreshImg();
    }

    /**
     * Takes the drawable directly, and null clears the slot. Size, offsets and tint stay as they
     * were.
     */
    public ImageTextView setLeftImgDrawable(Drawable drawable) {
        leftImgDrawable = drawable;
        return refreshImg();
    }
}
