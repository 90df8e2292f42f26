/*
 * A toolbar made of a back button, a settings button and a secondary settings button around a
 * title, inflated through data binding and styled from the CommonActionBar XML attributes. init
 * reads every attribute once during construction, applies the values to the bound views and then
 * recycles the TypedArray. Back clicks go through onClick, which calls the listener stored by
 * setOnBackClickListener or else the hosting Activity's onBackPressed. Settings and title
 * listeners are attached straight to their views. Every setter returns this so calls can be
 * chained.
 */
package link.zhidou.zdwidget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetActionbarCommonActionBarBinding;

public class CommonActionBar extends ConstraintLayout implements View.OnClickListener{

    /**
     * Null means a back click falls back to onBackPressed on the hosting Activity.
     */
    private View.OnClickListener mOnBackClickListener;

    /**
     * Assigned in init, so it is non-null once any constructor has returned; it is public so
     * callers can reach the inner views directly.
     */
    public ZdwidgetActionbarCommonActionBarBinding mBinding;

    public CommonActionBar(Context context) {
        // All constructors chain into the three-argument one, so init runs exactly once; a null
        // AttributeSet makes every attribute read return its default.
        this(context, null);
    }

    public CommonActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With a fixed LTR direction, start and end in the inflated layout always resolve to left
        // and right, so the back button stays on the left even in right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Inflating with this as parent attaches the views to this bar, and it must come first
        // because every later step reads mBinding.
        mBinding = ZdwidgetActionbarCommonActionBarBinding.inflate(LayoutInflater.from(context),
                this);
        // Only the back container is routed through this class's onClick; the settings containers
        // get the caller's listener directly.
        mBinding.flytBack.setOnClickListener(this);

        final Resources resources = context.getResources();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonActionBar);
        // Padding is resolved in a chain: the side-specific attribute, then the general padding
        // attribute, then the padding start the layout already gives ivBack. With padding 8px and
        // padding_left unset, the left padding is 8px; with both unset it keeps the layout value.
        final int backIvPadding =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_padding,
                        mBinding.ivBack.getPaddingStart());
        final int backIvPaddingLeft =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_padding_left,
                        backIvPadding);
        final int backIvPaddingRight =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_padding_right,
                        backIvPadding);
        final int backIvPaddingTop =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_padding_top,
                        backIvPadding);
        final int backIvPaddingBottom =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_padding_bottom,
                        backIvPadding);
        // If the attribute is unset, the width falls back to the common_bar_height dimension.
        final int backIvWidth = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_width,
                resources.getDimensionPixelSize(R.dimen.common_bar_height));
        // getDimensionPixelSize returns the default unchanged when the attribute is missing, so an
        // unset height stays -1 (MATCH_PARENT) and an unset click-area width stays -2
        // (WRAP_CONTENT), which layout params read as those modes.
        final int backIvHeight = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_height,
                LayoutParams.MATCH_PARENT);
        final int backClickVwSize = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_click_area_size,
                LayoutParams.WRAP_CONTENT);
        final Drawable backIvImg = a.getDrawable(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_img);
        final Drawable backIvBg = a.getDrawable(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_bg);
        final ColorStateList backIvImgTintColorStateList =
                a.getColorStateList(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_img_tint);
        // The value is the attribute enum (0 visible, 1 invisible, 2 gone), not a View constant;
        // the default View.VISIBLE is 0, which happens to be the enum value for visible.
        final int backVw = a.getInt(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_back_visibility, View.VISIBLE);

        final int settingsIvPadding = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_padding,
                mBinding.ivSettings.getPaddingStart());
        final int settingsIvPaddingLeft =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_padding_left,
                        settingsIvPadding);
        final int settingsIvPaddingRight =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_padding_right,
                        settingsIvPadding);
        final int settingsIvPaddingTop =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_padding_top,
                        settingsIvPadding);
        final int settingsIvPaddingBottom =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_padding_bottom,
                        settingsIvPadding);
        final int settingsIvWidth = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_width,
                resources.getDimensionPixelSize(R.dimen.common_bar_height));
        final int settingsIvHeight = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_height,
                LayoutParams.MATCH_PARENT);
        final int settingsClickVwSize = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_click_area_size,
                LayoutParams.WRAP_CONTENT);
        final Drawable settingsIvImg = a.getDrawable(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_img);
        final Drawable settingsIvBg = a.getDrawable(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_bg);
        final ColorStateList settingsIvImgTintColorStateList =
                a.getColorStateList(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_img_tint);
        final int settingsVw = a.getInt(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_settings_visibility, View.VISIBLE);

        final int secondarySettingsIvPadding = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_padding,
                mBinding.ivSecondarySettings.getPaddingStart());
        final int secondarySettingsIvPaddingLeft =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_padding_left,
                        secondarySettingsIvPadding);
        final int secondarySettingsIvPaddingRight =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_padding_right,
                        secondarySettingsIvPadding);
        final int secondarySettingsIvPaddingTop =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_padding_top,
                        secondarySettingsIvPadding);
        final int secondarySettingsIvPaddingBottom =
                a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_padding_bottom,
                        secondarySettingsIvPadding);
        final int secondarySettingsIvWidth = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_width,
                resources.getDimensionPixelSize(R.dimen.common_bar_height));
        final int secondarySettingsIvHeight = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_height,
                LayoutParams.MATCH_PARENT);
        final int secondarySettingsClickVwSize = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_click_area_size,
                LayoutParams.WRAP_CONTENT);
        final Drawable secondarySettingsIvImg = a.getDrawable(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_img);
        final Drawable secondarySettingsIvBg = a.getDrawable(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_bg);
        final ColorStateList secondarySettingsIvImgTintColorStateList =
                a.getColorStateList(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_img_tint);
        // Attribute enum: 0 visible, 1 invisible, 2 gone
        final int secondarySettingsVw = a.getInt(R.styleable.CommonActionBar_zdwidget_common_action_bar_iv_secondary_settings_visibility, 2);

        final String titleTvText = a.getString(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text);
        final int titleTvTextSize = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text_size,
                resources.getDimensionPixelSize(R.dimen.text_normal));
        final ColorStateList titleTvTextColorStateList = a.getColorStateList(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text_color);
        // These *_margin attributes are applied to tvTitle as padding, not as layout margins.
        final int titleTvPaddingLeft = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text_left_margin,
                0);
        final int titleTvPaddingRight = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text_right_margin,
                0);
        final int titleTvPaddingTop = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text_top_margin,
                0);
        final int titleTvPaddingBottom = a.getDimensionPixelSize(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text_bottom_margin,
                0);
        // Attribute enum: 2 center, 1 end, otherwise start
        final int titleTvGravity = a.getInt(R.styleable.CommonActionBar_zdwidget_common_action_bar_tv_title_text_gravity,
                2);
        // Every attribute read must come before this line, because the TypedArray must not be used
        // after recycle.
        a.recycle();

        // Maps the enum onto View constants: 0 gives VISIBLE, 1 gives INVISIBLE and any other
        // value, such as 2, gives GONE.
        mBinding.flytBack.setVisibility(backVw == 0 ? View.VISIBLE :
                (backVw == 1 ? View.INVISIBLE : View.GONE));
        mBinding.ivBack.setPadding(backIvPaddingLeft, backIvPaddingTop, backIvPaddingRight, backIvPaddingBottom);
        // Image, background and tint replace the layout's values only when the XML sets them; a
        // null means keep what the layout defines.
        if(backIvImg != null) {
            mBinding.ivBack.setImageDrawable(backIvImg);
        }
        if(backIvBg != null) {
            mBinding.ivBack.setBackgroundDrawable(backIvBg);
        }
        if(backIvImgTintColorStateList != null) {
            mBinding.ivBack.setImageTintList(backIvImgTintColorStateList);
        }

        // Assumes the inflated layout gave ivBack layout params; the edited params take effect
        // only when passed back through setLayoutParams.
        ViewGroup.LayoutParams lp = mBinding.ivBack.getLayoutParams();
        lp.width = backIvWidth;
        lp.height = backIvHeight;
        mBinding.ivBack.setLayoutParams(lp);

        lp = mBinding.flytBack.getLayoutParams();
        // Only the width of the click container is set; its height stays as the layout defines it.
        lp.width = backClickVwSize;
        mBinding.flytBack.setLayoutParams(lp);

        // Settings uses the same enum mapping and default as back; a later
        // setOnSettingsClickListener call overrides this visibility.
        mBinding.flytSettings.setVisibility(settingsVw == 0 ? View.VISIBLE :
                (settingsVw == 1 ? View.INVISIBLE : View.GONE));
        mBinding.ivSettings.setPadding(settingsIvPaddingLeft, settingsIvPaddingTop, settingsIvPaddingRight, settingsIvPaddingBottom);
        if(settingsIvImg != null) {
            mBinding.ivSettings.setImageDrawable(settingsIvImg);
        }
        if(settingsIvBg != null) {
            mBinding.ivSettings.setBackgroundDrawable(settingsIvBg);
        }
        if(settingsIvImgTintColorStateList != null) {
            mBinding.ivSettings.setImageTintList(settingsIvImgTintColorStateList);
        }

        // Same width and height handling as the back icon, applied to the settings icon.
        lp = mBinding.ivSettings.getLayoutParams();
        lp.width = settingsIvWidth;
        lp.height = settingsIvHeight;
        mBinding.ivSettings.setLayoutParams(lp);

        lp = mBinding.flytSettings.getLayoutParams();
        lp.width = settingsClickVwSize;
        mBinding.flytSettings.setLayoutParams(lp);

        // With the default 2 this container ends up GONE.
        mBinding.flytSecondarySettings.setVisibility(secondarySettingsVw == 0 ? View.VISIBLE :
                (secondarySettingsVw == 1 ? View.INVISIBLE : View.GONE));
        mBinding.ivSecondarySettings.setPadding(secondarySettingsIvPaddingLeft, secondarySettingsIvPaddingTop, secondarySettingsIvPaddingRight, secondarySettingsIvPaddingBottom);
        if(secondarySettingsIvImg != null) {
            mBinding.ivSecondarySettings.setImageDrawable(secondarySettingsIvImg);
        }
        if(secondarySettingsIvBg != null) {
            mBinding.ivSecondarySettings.setBackgroundDrawable(secondarySettingsIvBg);
        }
        if(secondarySettingsIvImgTintColorStateList != null) {
            mBinding.ivSecondarySettings.setImageTintList(secondarySettingsIvImgTintColorStateList);
        }

        // Same width and height handling as the back icon, applied to the secondary settings icon.
        lp = mBinding.ivSecondarySettings.getLayoutParams();
        lp.width = secondarySettingsIvWidth;
        lp.height = secondarySettingsIvHeight;
        mBinding.ivSecondarySettings.setLayoutParams(lp);

        lp = mBinding.flytSecondarySettings.getLayoutParams();
        lp.width = secondarySettingsClickVwSize;
        mBinding.flytSecondarySettings.setLayoutParams(lp);

        // The size was read in pixels, so it is set in PX units; using SP would apply font scaling
        // a second time.
        mBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTvTextSize);
        // Absent or empty text keeps whatever title the layout provides.
        if(!TextUtils.isEmpty(titleTvText)) {
            mBinding.tvTitle.setText(titleTvText);
        }
        if(titleTvTextColorStateList != null) {
            mBinding.tvTitle.setTextColor(titleTvTextColorStateList);
        }
        mBinding.tvTitle.setPadding(titleTvPaddingLeft, titleTvPaddingTop, titleTvPaddingRight, titleTvPaddingBottom);

        // Gravity enum: 2 gives CENTER, 1 gives END|CENTER_VERTICAL, and any other value, such as
        // 0, gives START|CENTER_VERTICAL.
        mBinding.tvTitle.setGravity(titleTvGravity == 2 ? Gravity.CENTER : (titleTvGravity == 1 ? (Gravity.END | Gravity.CENTER_VERTICAL) : (Gravity.START | Gravity.CENTER_VERTICAL)));
    }

    public CommonActionBar setTitle(String title) {
        mBinding.tvTitle.setText(title);
        return this;
    }

    /**
     * Treats the argument as a string resource ID, not as text to show.
     */
    public CommonActionBar setTitle(int titleStringId) {
        mBinding.tvTitle.setText(titleStringId);
        return this;
    }

    /**
     * The listener is stored rather than attached, because flytBack already reports its clicks to
     * this bar; passing null brings back the onBackPressed fallback.
     */
    public CommonActionBar setOnBackClickListener(View.OnClickListener listener) {
        mOnBackClickListener = listener;
        return this;
    }

    /**
     * Also overrides the XML visibility: a non-null listener shows the button even if the XML set
     * it to gone, and null makes it INVISIBLE, so it keeps its space, not GONE.
     */
    public CommonActionBar setOnSettingsClickListener(View.OnClickListener listener) {
        mBinding.flytSettings.setOnClickListener(listener);
        mBinding.flytSettings.setVisibility(listener == null ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    /**
     * Same rules as setOnSettingsClickListener, so calling it shows the secondary button even
     * though it is gone by default.
     */
    public CommonActionBar setOnSecondarySettingsClickListener(View.OnClickListener listener) {
        mBinding.flytSecondarySettings.setOnClickListener(listener);
        mBinding.flytSecondarySettings.setVisibility(listener == null ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    public CommonActionBar setOnTitleClickListener(View.OnClickListener listener) {
        mBinding.tvTitle.setOnClickListener(listener);
        return this;
    }

    /**
     * Replaces the icon set by XML; any tint applied in init stays on the view.
     */
    public CommonActionBar setSettingsImageResource(int resId) {
        mBinding.ivSettings.setImageResource(resId);
        return this;
    }

    public CommonActionBar setSettingsImageDrawable(Drawable drawable) {
        mBinding.ivSettings.setImageDrawable(drawable);
        return this;
    }

    public CommonActionBar setSecondarySettingsImageDrawable(Drawable drawable) {
        mBinding.ivSecondarySettings.setImageDrawable(drawable);
        return this;
    }

    public CommonActionBar setSecondarySettingsImageResource(int resId) {
        mBinding.ivSecondarySettings.setImageResource(resId);
        return this;
    }

    public CommonActionBar setBackImageResource(int resId) {
        mBinding.ivBack.setImageResource(resId);
        return this;
    }

    public CommonActionBar setBackImageDrawable(Drawable drawable) {
        mBinding.ivBack.setImageDrawable(drawable);
        return this;
    }

    /**
     * Sets all four sides to one value, replacing the per-side paddings read from XML.
     */
    public CommonActionBar setBackImagePadding(int padding) {
        mBinding.ivBack.setPadding(padding, padding, padding, padding);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only flytBack has this bar as its click listener, so every other view is ignored.
        if(v == mBinding.flytBack) {
            if(mOnBackClickListener != null) {
                mOnBackClickListener.onClick(v);
            } else {
                // When the context is not itself an Activity, such as a wrapping context, a back
                // click with no listener does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).onBackPressed();
                }
            }
        }
    }
}
