/*
 * Builds a row from a left image, a title, a subtitle, a right image and a divider, all inflated
 * from one binding into this ConstraintLayout. Construction makes one pass: inflate the children,
 * read every styled attribute into locals, recycle the attributes, then apply the values to each
 * child. Per-side values fall back to a shared value and then to a layout or resource default. The
 * children must be inflated before the reads, because several defaults are taken from them. Later
 * changes go through the public binding.
 */
package link.zhidou.zdwidget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetListitemSimpleImageTextItemBinding;

/**
 * Child margins are written to leftMargin and rightMargin, and padding goes through setPadding,
 * which takes left and right. These match the start and end attribute names only because init
 * forces a left-to-right layout direction.
 */
public class SimpleImageTextItem extends ConstraintLayout {

    /**
     * Public, so outside code can reach ivLeft, ivRight, vDivider, tvTitle and tvSubTitle
     * directly. It is assigned once in init and is non-null once any constructor returns.
     */
    public ZdwidgetListitemSimpleImageTextItemBinding mBinding;

    /**
     * With null attrs no XML values are present, so each read in init falls back to its default.
     */
    public SimpleImageTextItem(Context context) {
        this(context, null);
    }

    /**
     * The 0 passed on reaches only the superclass; init reads attributes without a default style.
     */
    public SimpleImageTextItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once per instance, after the superclass is set up.
     */
    public SimpleImageTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All attributes are read before any is applied, so the TypedArray can be recycled before a
     * child is touched. Each child block then follows the same shape: content, color or tint,
     * visibility, padding or size, then layout params.
     */
    private void init(Context context, AttributeSet attrs) {
        // 强制从左向右排列
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Passing this as the parent puts the inflated children inside this layout. It must come
        // before the attribute reads, since the padding, text size, max width and divider margin
        // defaults come from these freshly inflated children.
        mBinding = ZdwidgetListitemSimpleImageTextItemBinding.inflate(LayoutInflater.from(context), this);

        Resources resources = context.getResources();
        // No default style is given here, so the constructor's defStyleAttr has no effect on these
        // reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleImageTextItem);
        /* ******************************************************************
         *************************** 左侧ImageView属性 ***************************
         ******************************************************************* */
        Drawable leftImgSrc = ta.getDrawable(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img);
        // Null when the attribute is absent; the tint is applied below only if present.
        ColorStateList leftImgTint = ta.getColorStateList(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_tint);
        // 默认值使用一个bar的高度作为宽度
        int leftImgWidth = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_width, resources.getDimensionPixelSize(R.dimen.common_bar_height));
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so without the attribute the image height
        // is match_parent.
        int leftImgHeight = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_height, -1);
        // 左侧ImageView的默认Padding值为布局中定义的值
        int leftImgPadding = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_padding, mBinding.ivLeft.getPaddingStart());
        // Each side falls back to the shared padding, which falls back to the layout's start
        // padding. With padding=8px and padding_left=4px, start becomes 4 while end, top and
        // bottom become 8.
        int leftImgPaddingStart = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_padding_left, leftImgPadding);
        int leftImgPaddingEnd = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_padding_right, leftImgPadding);
        int leftImgPaddingTop = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_padding_top, leftImgPadding);
        int leftImgPaddingBottom = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_padding_bottom, leftImgPadding);
        // Margins have no layout-derived default. With neither a shared nor a per-side value, all
        // four become 0 and replace any margin the layout gave ivLeft.
        int leftImgMargin = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_margin, 0);
        int leftImgMarginStart = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_margin_left, leftImgMargin);
        int leftImgMarginEnd = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_margin_right, leftImgMargin);
        int leftImgMarginTop = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_margin_top, leftImgMargin);
        int leftImgMarginBottom = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_margin_bottom, leftImgMargin);
        // In the apply step, 0 maps to VISIBLE, 1 to INVISIBLE and any other value to GONE. The
        // default 0 shows the image.
        int leftImgVisibility = ta.getInt(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_left_img_visibility, 0);
        /* ******************************************************************
         *************************** 右侧ImageView属性 ***************************
         ******************************************************************* */
        Drawable rightImgSrc = ta.getDrawable(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img);
        // Same reads, defaults and fallback chains as the left image, applied to ivRight.
        ColorStateList rightImgTint = ta.getColorStateList(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_tint);
        // 默认值使用一个bar的高度作为宽度
        int rightImgWidth = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_width, resources.getDimensionPixelSize(R.dimen.common_bar_height));
        int rightImgHeight = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_height, -1);
        // 右侧ImageView的默认Padding值为布局中定义的值
        int rightImgPadding = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_padding, mBinding.ivRight.getPaddingStart());
        int rightImgPaddingStart = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_padding_left, rightImgPadding);
        int rightImgPaddingEnd = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_padding_right, rightImgPadding);
        int rightImgPaddingTop = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_padding_top, rightImgPadding);
        int rightImgPaddingBottom = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_padding_bottom, rightImgPadding);
        int rightImgMargin = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_margin, 0);
        int rightImgMarginStart = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_margin_left, rightImgMargin);
        // Holds the right-side margin despite the shorter name; it is written to rightMargin
        // below.
        int rightImgEnd = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_margin_right, rightImgMargin);
        int rightImgMarginTop = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_margin_top, rightImgMargin);
        int rightImgMarginBottom = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_margin_bottom, rightImgMargin);
        int rightImgVisibility = ta.getInt(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_iv_right_img_visibility, 0);
        /* ******************************************************************
         *********************** ConstraintLayout分割线属性 ************************
         ******************************************************************* */
        ColorStateList dividerBg = null;
        // The try stops a divider_bg value that cannot be read as a color list from aborting
        // construction. In that case dividerBg stays null and the divider keeps its layout tint.
        try {
            dividerBg = ta.getColorStateList(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_v_divider_bg);
        } catch (Exception ignored) {
        }
        // 默认高度使用一个分割线的高度
        int dividerHeight = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_v_divider_height, resources.getDimensionPixelSize(R.dimen.common_divider_height));
        // Divider margins default to the values already in the inflated layout params, so an unset
        // side is written back unchanged. The top margin is neither read nor changed.
        int dividerMarginStart = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_v_divider_margin_left, ((MarginLayoutParams) mBinding.vDivider.getLayoutParams()).leftMargin);
        int dividerMarginEnd = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_v_divider_margin_right, ((MarginLayoutParams) mBinding.vDivider.getLayoutParams()).rightMargin);
        int dividerMarginBottom = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_v_divider_margin_bottom, ((MarginLayoutParams) mBinding.vDivider.getLayoutParams()).bottomMargin);
        // Uses the same 0/1/other visibility mapping as the images.
        int dividerVisibility = ta.getInt(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_v_divider_visibility, 0);
        /* ******************************************************************
         ************************* TextView:tv_title属性 **************************
         ******************************************************************* */
        String titleText = ta.getString(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text);
        ColorStateList titleTextColor = ta.getColorStateList(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text_color);
        // getTextSize returns pixels and the cast truncates, so a layout size of 15.75px is
        // reapplied as 15px when the attribute is absent.
        int titleTextSize = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text_size, (int) mBinding.tvTitle.getTextSize());
        // Title margins default to 0, not to the layout's values, so they overwrite whatever
        // margins the layout set.
        int titleMarginLeft = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text_margin_left, 0);
        int titleMarginRight = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text_margin_right, 0);
        int titleMarginTop = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text_margin_top, 0);
        int titleMarginBottom = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text_margin_bottom, 0);
        // 0 selects start, 1 end and anything else center-horizontal. The title defaults to 0; the
        // subtitle below defaults to 1.
        int titleTextGravity = ta.getInt(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_title_text_gravity, 0);
        /* ******************************************************************
         ************************* TextView:tv_sub_title属性 **************************
         ******************************************************************* */
        String subTitleText = ta.getString(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text);
        ColorStateList subTitleTextColor = ta.getColorStateList(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_color);
        int subTitleTextSize = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_size, (int) mBinding.tvSubTitle.getTextSize());
        // Defaults to whatever getMaxWidth reports for the inflated subtitle.
        int subTitleMaxWidth = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_max_width, mBinding.tvSubTitle.getMaxWidth());
        int subTitleMarginLeft = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_margin_left, 0);
        int subTitleMarginRight = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_margin_right, 0);
        int subTitleMarginTop = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_margin_top, 0);
        int subTitleMarginBottom = ta.getDimensionPixelSize(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_margin_bottom, 0);
        // Defaults to 1, so an unconfigured subtitle is end-aligned.
        int subTitleTextGravity = ta.getInt(R.styleable.SimpleImageTextItem_zdwidget_simple_img_text_item_tv_sub_title_text_gravity, 1);
        // The TypedArray must not be used after recycle, which is why every value was copied into
        // a local first.
        ta.recycle();

        /* ****************************************************************** */
        /*************************** 左侧ImageView设置 ***************************/
        /* ****************************************************************** */
        if (leftImgSrc != null) {
            // With no drawable attribute, the image from the layout stays in place.
            mBinding.ivLeft.setImageDrawable(leftImgSrc);
        }
        if (leftImgTint != null) {
            mBinding.ivLeft.setImageTintList(leftImgTint);
        }
        // A value of 2 fails both tests and ends as GONE, removing the image from layout.
        mBinding.ivLeft.setVisibility(leftImgVisibility == 0 ? VISIBLE : (leftImgVisibility == 1 ? INVISIBLE : GONE));
        // setPadding takes left, top, right, bottom. Start and end line up with left and right
        // only because of the forced LTR direction.
        mBinding.ivLeft.setPadding(leftImgPaddingStart, leftImgPaddingTop, leftImgPaddingEnd, leftImgPaddingBottom);
        MarginLayoutParams leftImgViewLp = (MarginLayoutParams) mBinding.ivLeft.getLayoutParams();
        leftImgViewLp.width = leftImgWidth;
        leftImgViewLp.height = leftImgHeight;
        leftImgViewLp.leftMargin = leftImgMarginStart;
        leftImgViewLp.rightMargin = leftImgMarginEnd;
        leftImgViewLp.topMargin = leftImgMarginTop;
        leftImgViewLp.bottomMargin = leftImgMarginBottom;
        // Reassigning the mutated params requests a new layout, so the new width, height and
        // margins take effect.
        mBinding.ivLeft.setLayoutParams(leftImgViewLp);
        /* ****************************************************************** */
        /*************************** 右侧ImageView设置 ***************************/
        /* ****************************************************************** */
        if (rightImgSrc != null) {
            // Mirrors the left-image apply step for ivRight.
            mBinding.ivRight.setImageDrawable(rightImgSrc);
        }
        if (rightImgTint != null) {
            mBinding.ivRight.setImageTintList(rightImgTint);
        }
        // The right image uses the same visibility mapping.
        mBinding.ivRight.setVisibility(rightImgVisibility == 0 ? VISIBLE : (rightImgVisibility == 1 ? INVISIBLE : GONE));
        mBinding.ivRight.setPadding(rightImgPaddingStart, rightImgPaddingTop, rightImgPaddingEnd, rightImgPaddingBottom);
        MarginLayoutParams rightImgViewLp = (MarginLayoutParams) mBinding.ivRight.getLayoutParams();
        rightImgViewLp.width = rightImgWidth;
        rightImgViewLp.height = rightImgHeight;
        rightImgViewLp.leftMargin = rightImgMarginStart;
        rightImgViewLp.rightMargin = rightImgEnd;
        rightImgViewLp.topMargin = rightImgMarginTop;
        rightImgViewLp.bottomMargin = rightImgMarginBottom;
        mBinding.ivRight.setLayoutParams(rightImgViewLp);
        /* ****************************************************************** */
        /*********************** ConstraintLayout分割线设置 ************************/
        /* ****************************************************************** */
        if (dividerBg != null) {
            try {
                // Guarded like the read above, so a failure here leaves the divider's tint
                // unchanged instead of failing construction.
                mBinding.vDivider.setBackgroundTintList(dividerBg);
            } catch (Exception ignore) {}
        }
        // Any value other than 0 or 1 removes the divider with GONE.
        mBinding.vDivider.setVisibility(dividerVisibility == 0 ? VISIBLE : (dividerVisibility == 1 ? INVISIBLE : GONE));
        MarginLayoutParams dividerLp = (MarginLayoutParams) mBinding.vDivider.getLayoutParams();
        // Only height and three margins change. Width and top margin stay as the layout defined
        // them.
        dividerLp.height = dividerHeight;
        dividerLp.leftMargin = dividerMarginStart;
        dividerLp.rightMargin = dividerMarginEnd;
        dividerLp.bottomMargin = dividerMarginBottom;
        mBinding.vDivider.setLayoutParams(dividerLp);
        /* ****************************************************************** */
        /************************* TextView:tv_title设置 **************************/
        /* ****************************************************************** */
        mBinding.tvTitle.setText(titleText == null ? "" : titleText);
        if (titleTextColor != null) {
            mBinding.tvTitle.setTextColor(titleTextColor);
        }
        // The unit is COMPLEX_UNIT_PX because titleTextSize is already in pixels. The default sp
        // unit would scale it a second time.
        mBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // CENTER_VERTICAL is OR-ed in every case. For example, value 2 gives CENTER_HORIZONTAL |
        // CENTER_VERTICAL, which equals Gravity.CENTER.
        int currentGravity  = (titleTextGravity == 0 ? Gravity.START : (titleTextGravity == 1 ? Gravity.END : Gravity.CENTER_HORIZONTAL)) | Gravity.CENTER_VERTICAL;
        mBinding.tvTitle.setGravity(currentGravity);
        MarginLayoutParams titleLp = (MarginLayoutParams) mBinding.tvTitle.getLayoutParams();
        titleLp.leftMargin = titleMarginLeft;
        titleLp.rightMargin = titleMarginRight;
        titleLp.topMargin = titleMarginTop;
        titleLp.bottomMargin = titleMarginBottom;
        // Margins default to 0 as for the title.
        mBinding.tvTitle.setLayoutParams(titleLp);

        /* ****************************************************************** */
        /************************* TextView:tv_sub_title设置 **************************/
        /* ****************************************************************** */
        mBinding.tvSubTitle.setMaxWidth(subTitleMaxWidth);
        // As with the title, a missing subtitle clears any layout text rather than keeping it.
        mBinding.tvSubTitle.setText(subTitleText != null ? subTitleText : "");
        if (subTitleTextColor != null) {
            mBinding.tvSubTitle.setTextColor(subTitleTextColor);
        }
        // Pixel unit for the same reason as the title size.
        mBinding.tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
        // Reuses currentGravity. With the default 1 this yields END | CENTER_VERTICAL.
        currentGravity  = (subTitleTextGravity == 0 ? Gravity.START : (subTitleTextGravity == 1 ? Gravity.END : Gravity.CENTER_HORIZONTAL)) | Gravity.CENTER_VERTICAL;
        mBinding.tvSubTitle.setGravity(currentGravity);
        MarginLayoutParams subTitleLp = (MarginLayoutParams) mBinding.tvSubTitle.getLayoutParams();
        subTitleLp.leftMargin = subTitleMarginLeft;
        subTitleLp.rightMargin = subTitleMarginRight;
        subTitleLp.topMargin = subTitleMarginTop;
        subTitleLp.bottomMargin = subTitleMarginBottom;
        // Subtitle margins also default to 0 and replace any layout margins.
        mBinding.tvSubTitle.setLayoutParams(subTitleLp);
    }

}
