/*
 * Builds a language-screen action bar as a ConstraintLayout with a back button, a settings button,
 * an exchange button, and a left and a right text slot. Each text slot can show an inner image and
 * an outer image beside its container. All constructors end in init, which inflates the binding,
 * reads the styled attributes once and applies them over the layout's own values. Back taps go
 * through onClick, which uses a stored listener or else the hosting Activity. The other areas get
 * listeners through chainable setters, and onMeasure limits each text to its container's measured
 * width.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetActionbarCommonLanguageActionBarBinding;

/**
 * For Languages layout action bar
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class CommonLanguageActionBar extends ConstraintLayout implements View.OnClickListener {
    // Holds every view of the bar. It is assigned in init during construction, so onClick,
    // onMeasure and all setters can rely on it being non-null. Being public, it lets callers reach
    // the inner views without going through the setters.
    public ZdwidgetActionbarCommonLanguageActionBarBinding mBinding;
    // Custom handler for the back area. It is kept here rather than set on flytBack because the
    // bar itself stays flytBack's listener. When it is null, onClick falls back to the hosting
    // Activity.
    private View.OnClickListener mOnBackClickListener;

    // Code-only construction: attrs is null, so every attribute read in init takes its fallback
    // value.
    public CommonLanguageActionBar(Context context) {
        this(context, null);
    }

    // Inflation constructor; it passes 0 for defStyleAttr.
    public CommonLanguageActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Every constructor ends here, so init runs once per instance, after the ConstraintLayout base
    // is set up. The styled attributes in init are read from attrs alone, without defStyleAttr.
    public CommonLanguageActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // The steps run in a fixed order: inflate the child views, read every styled attribute into
    // locals, recycle the TypedArray, then push the values onto the views. Most null or
    // non-positive values leave what the layout XML already set, so attributes act as overrides on
    // top of the layout.
    private void init(Context context, AttributeSet attrs) {
        // Direction is pinned to left-to-right because the code below sets left/right margins next
        // to start/end constraints. In a right-to-left locale, start would become right and the
        // two kinds of setting would disagree.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Inflates the bar's layout with this bar as parent. The binding must exist before the
        // attribute reads below, because they use the paddingStart of its image views as defaults.
        mBinding = ZdwidgetActionbarCommonLanguageActionBarBinding.inflate(LayoutInflater.from(context), this);
        // The bar listens on the back area only. onClick checks which view was tapped, and the
        // other areas get their own listeners through the setters.
        mBinding.flytBack.setOnClickListener(this);
        // 读取style
        Resources resources = context.getResources();
        // When attrs is null, as in code-only construction, every getter on this array returns its
        // fallback.
        final TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CommonLanguageActionBar);
        // 不同状态下导航回退按钮的属性
        int bb_iv_back_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_padding, mBinding.ivBack.getPaddingStart());
        // Width defaults to the bar height dimension, which gives a square icon. Height defaults
        // to -1, which is MATCH_PARENT, and the click area to -2, which is WRAP_CONTENT, so by
        // default the tap region wraps the icon. The padding just above defaults to the icon's own
        // start padding from the layout.
        int bb_iv_back_width = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_width, resources.getDimensionPixelSize(R.dimen.common_bar_height));
        int bb_iv_back_height = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_height, -1);
        int bb_iv_back_click_area_size = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_click_area_size, -2);
        // Visibility is an int code: 0 gives VISIBLE, 1 gives INVISIBLE, and any other value gives
        // GONE. The same decoding is used below for all three buttons, so a value of 2 removes the
        // back area and frees its space.
        int bb_iv_back_visibility = t.getInt(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_visibility, 0);
        Drawable bb_iv_back_img = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_img);
        Drawable bb_iv_back_bg = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_bg);
        ColorStateList bb_iv_back_img_tint = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_back_img_tint);
        // 不同状态下设置按钮的属性
        int bb_iv_settings_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_padding, mBinding.ivSettings.getPaddingStart());
        // The settings button uses the same defaults and codes as the back button: a square icon
        // at bar height, a match-parent height, a wrap-content click area, and visible.
        int bb_iv_settings_width = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_width, resources.getDimensionPixelSize(R.dimen.common_bar_height));
        int bb_iv_settings_height = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_height, -1);
        int bb_iv_settings_click_area_size = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_click_area_size, -2);
        int bb_iv_settings_visibility = t.getInt(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_visibility, 0);
        Drawable bb_iv_settings_img = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_img);
        Drawable bb_iv_settings_bg = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_bg);
        ColorStateList bb_iv_settings_img_tint = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_settings_img_tint);
        // 不同状态下交换按钮的属性
        int bb_iv_exchange_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_padding, mBinding.ivExchange.getPaddingStart());
        // The exchange button uses the same defaults and codes again.
        int bb_iv_exchange_width = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_width, resources.getDimensionPixelSize(R.dimen.common_bar_height));
        int bb_iv_exchange_height = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_height, -1);
        int bb_iv_exchange_click_area_size = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_click_area_size, -2);
        int bb_iv_exchange_visibility = t.getInt(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_visibility, 0);
        Drawable bb_iv_exchange_img = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_img);
        Drawable bb_iv_exchange_bg = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_bg);
        ColorStateList bb_iv_exchange_img_tint = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_exchange_img_tint);
        /* 左边文字属性 */
        String bb_tv_left_text = t.getString(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text);
        // Text size arrives already converted to pixels and defaults to the text_normal dimension.
        // It is applied later with COMPLEX_UNIT_PX so it is not scaled a second time.
        int bb_tv_left_text_size = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_size, resources.getDimensionPixelSize(R.dimen.text_normal));
        ColorStateList bb_tv_left_text_color = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_color);
        Drawable bb_tv_left_text_bg = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_bg);
        Drawable bb_tv_left_text_img = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img);
        ColorStateList bb_tv_left_text_img_tint = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_tint);
        // A size of 0 means unset. Only positive values are written later, so at 0 the image keeps
        // the width or height from the layout.
        int bb_tv_left_text_img_width = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_width, 0);
        int bb_tv_left_text_img_height = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_height, 0);
        // Gravity of the inner left image. The default of 1 anchors the image's end to the text's
        // end.
        int bb_tv_left_text_img_gravity = t.getInt(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_gravity, 1);
        int bb_tv_left_text_img_left_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_left_margin, 0);
        int bb_tv_left_text_img_right_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_right_margin, 0);
        int bb_tv_left_text_img_top_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_top_margin, 0);
        int bb_tv_left_text_img_bottom_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_img_bottom_margin, 0);
        // These margins go on the text's container flytLeft, while the paddings below go on tvLeft
        // itself.
        int bb_tv_left_text_left_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_left_margin, 0);
        int bb_tv_left_text_right_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_right_margin, 0);
        int bb_tv_left_text_top_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_top_margin, 0);
        int bb_tv_left_text_bottom_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_bottom_margin, 0);
        int bb_tv_left_text_left_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_left_padding, 0);
        int bb_tv_left_text_right_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_right_padding, 0);
        int bb_tv_left_text_top_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_top_padding, 0);
        int bb_tv_left_text_bottom_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_left_text_bottom_padding, 0);
        // The outer image is placed beside the text container rather than inside it, and it is
        // made visible only when this drawable is given.
        Drawable bb_iv_left_outer_img = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img);
        Drawable bb_iv_left_outer_img_bg = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_bg);
        ColorStateList bb_iv_left_outer_img_tint = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_tint);
        int bb_iv_left_outer_img_width = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_width, 0);
        int bb_iv_left_outer_img_height = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_height, 0);
        int bb_iv_left_outer_img_left_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_left_margin, 0);
        int bb_iv_left_outer_img_right_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_right_margin, 0);
        int bb_iv_left_outer_img_top_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_top_margin, 0);
        int bb_iv_left_outer_img_bottom_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_bottom_margin, 0);
        int bb_iv_left_outer_img_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_padding, 0);
        int bb_iv_left_outer_img_gravity = t.getInt(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_left_outer_img_gravity, 0);
        /* 右边文字属性 */
        String bb_tv_right_text = t.getString(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text);
        int bb_tv_right_text_size = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_size, resources.getDimensionPixelSize(R.dimen.text_normal));
        ColorStateList bb_tv_right_text_color = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_color);
        Drawable bb_tv_right_text_bg = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_bg);
        Drawable bb_tv_right_text_img = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img);
        ColorStateList bb_tv_right_text_img_tint = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_tint);
        int bb_tv_right_text_img_width = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_width, 0);
        int bb_tv_right_text_img_height = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_height, 0);
        int bb_tv_right_text_img_gravity = t.getInt(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_gravity, 1);
        int bb_tv_right_text_img_left_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_left_margin, 0);
        int bb_tv_right_text_img_right_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_right_margin, 0);
        int bb_tv_right_text_img_top_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_top_margin, 0);
        int bb_tv_right_text_img_bottom_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_img_bottom_margin, 0);
        int bb_tv_right_text_left_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_left_margin, 0);
        int bb_tv_right_text_right_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_right_margin, 0);
        int bb_tv_right_text_top_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_top_margin, 0);
        int bb_tv_right_text_bottom_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_bottom_margin, 0);
        int bb_tv_right_text_left_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_left_padding, 0);
        int bb_tv_right_text_right_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_right_padding, 0);
        int bb_tv_right_text_top_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_top_padding, 0);
        int bb_tv_right_text_bottom_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_right_text_bottom_padding, 0);
        Drawable bb_iv_right_outer_img = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img);
        Drawable bb_iv_right_outer_img_bg = t.getDrawable(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_bg);
        ColorStateList bb_iv_right_outer_img_tint = t.getColorStateList(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_tint);
        int bb_iv_right_outer_img_width = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_width, 0);
        int bb_iv_right_outer_img_height = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_height, 0);
        int bb_iv_right_outer_img_left_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_left_margin, 0);
        int bb_iv_right_outer_img_right_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_right_margin, 0);
        int bb_iv_right_outer_img_top_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_top_margin, 0);
        int bb_iv_right_outer_img_bottom_margin = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_bottom_margin, 0);
        int bb_iv_right_outer_img_padding = t.getDimensionPixelSize(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_padding, 0);
        int bb_iv_right_outer_img_gravity = t.getInt(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_iv_right_outer_img_gravity, 1);
        // Each of these two flags controls both texts. tvGravityCenter defaults to true, which
        // keeps the layout's constraints; false clears one side's constraint on each text.
        // tvMarquee is passed to enableMarquee on both texts.
        boolean tvGravityCenter = t.getBoolean(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_gravity_center, true);
        boolean tvMarquee = t.getBoolean(R.styleable.CommonLanguageActionBar_zdwidget_common_langauge_action_bar_tv_marquee, false);
        // Releases the array back to the framework. Every attribute must be read above this line,
        // because reading a recycled TypedArray is not allowed.
        t.recycle();
        /*
         * 导航回退按钮属性
         */
        mBinding.flytBack.setVisibility(bb_iv_back_visibility == 0 ? VISIBLE : bb_iv_back_visibility == 1 ? INVISIBLE : GONE);
        // One padding value is applied to all four sides. Without the attribute it is the layout's
        // start padding, so any other padding the layout gave the top, end or bottom is replaced
        // by it.
        mBinding.ivBack.setPadding(bb_iv_back_padding, bb_iv_back_padding, bb_iv_back_padding, bb_iv_back_padding);
        // The image, background and tint each override the layout only when their attribute was
        // given; null keeps what the layout set.
        if (bb_iv_back_img != null)
            mBinding.ivBack.setImageDrawable(bb_iv_back_img);
        if (bb_iv_back_bg != null)
            mBinding.ivBack.setBackgroundDrawable(bb_iv_back_bg);
        if (bb_iv_back_img_tint != null)
            mBinding.ivBack.setImageTintList(bb_iv_back_img_tint);
        // The icon's width and height are set on its own params, while only the width of its
        // container flytBack is changed. With the defaults the container wraps the square icon. A
        // larger click_area_size widens the tap target beyond the image.
        ViewGroup.LayoutParams lpBack = mBinding.ivBack.getLayoutParams();
        lpBack.width = bb_iv_back_width;
        lpBack.height = bb_iv_back_height;
        mBinding.ivBack.setLayoutParams(lpBack);
        ViewGroup.LayoutParams lpfBack = mBinding.flytBack.getLayoutParams();
        lpfBack.width = bb_iv_back_click_area_size;
        mBinding.flytBack.setLayoutParams(lpfBack);
        /*
         * 设置按钮属性
         */
        mBinding.flytSettings.setVisibility(bb_iv_settings_visibility == 0 ? VISIBLE : bb_iv_settings_visibility == 1 ? INVISIBLE : GONE);
        // Same sequence as the back button, applied to the settings icon and its container
        // flytSettings. Its visibility can be changed again later by setOnSettingsClickListener.
        mBinding.ivSettings.setPadding(bb_iv_settings_padding, bb_iv_settings_padding, bb_iv_settings_padding, bb_iv_settings_padding);
        if (bb_iv_settings_img != null)
            mBinding.ivSettings.setImageDrawable(bb_iv_settings_img);
        if (bb_iv_settings_bg != null)
            mBinding.ivSettings.setBackgroundDrawable(bb_iv_settings_bg);
        if (bb_iv_settings_img_tint != null)
            mBinding.ivSettings.setImageTintList(bb_iv_settings_img_tint);
        ViewGroup.LayoutParams lpSettings = mBinding.ivSettings.getLayoutParams();
        lpSettings.width = bb_iv_settings_width;
        lpSettings.height = bb_iv_settings_height;
        mBinding.ivSettings.setLayoutParams(lpSettings);
        ViewGroup.LayoutParams lpfSettings = mBinding.flytSettings.getLayoutParams();
        lpfSettings.width = bb_iv_settings_click_area_size;
        mBinding.flytSettings.setLayoutParams(lpfSettings);
        /*
         * 交换按钮属性
         */
        mBinding.flytExchange.setVisibility(bb_iv_exchange_visibility == 0 ? VISIBLE : bb_iv_exchange_visibility == 1 ? INVISIBLE : GONE);
        // Same sequence again for the exchange icon and flytExchange.
        mBinding.ivExchange.setPadding(bb_iv_exchange_padding, bb_iv_exchange_padding, bb_iv_exchange_padding, bb_iv_exchange_padding);
        if (bb_iv_exchange_img != null)
            mBinding.ivExchange.setImageDrawable(bb_iv_exchange_img);
        if (bb_iv_exchange_bg != null)
            mBinding.ivExchange.setBackgroundDrawable(bb_iv_exchange_bg);
        if (bb_iv_exchange_img_tint != null)
            mBinding.ivExchange.setImageTintList(bb_iv_exchange_img_tint);
        ViewGroup.LayoutParams lpExchange = mBinding.ivExchange.getLayoutParams();
        lpExchange.width = bb_iv_exchange_width;
        lpExchange.height = bb_iv_exchange_height;
        mBinding.ivExchange.setLayoutParams(lpExchange);
        ViewGroup.LayoutParams lpfExchange = mBinding.flytExchange.getLayoutParams();
        lpfExchange.width = bb_iv_exchange_click_area_size;
        mBinding.flytExchange.setLayoutParams(lpfExchange);
        /*
         * 左边文字属性
         */
        if (!TextUtils.isEmpty(bb_tv_left_text))
            mBinding.tvLeft.setText(bb_tv_left_text);
        // The size is already in pixels, so the pixel unit keeps it unchanged. The fallback is
        // applied even when no attribute is given, so the layout's own text size is always
        // replaced.
        mBinding.tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, bb_tv_left_text_size);
        if (bb_tv_left_text_color != null)
            mBinding.tvLeft.setTextColor(bb_tv_left_text_color);
        // The background goes on the container flytLeft rather than on tvLeft, so it spans the
        // whole container and not only the text bounds.
        if (bb_tv_left_text_bg != null)
            mBinding.flytLeft.setBackground(bb_tv_left_text_bg);
        mBinding.tvLeft.setPadding(bb_tv_left_text_left_padding, bb_tv_left_text_top_padding, bb_tv_left_text_right_padding, bb_tv_left_text_bottom_padding);
        // The cast requires flytLeft's params to support margins. All four margins are replaced,
        // using 0 for any attribute that was left out.
        ViewGroup.MarginLayoutParams fmlpTvLeft = (ViewGroup.MarginLayoutParams) mBinding.flytLeft.getLayoutParams();
        fmlpTvLeft.setMargins(bb_tv_left_text_left_margin, bb_tv_left_text_top_margin, bb_tv_left_text_right_margin, bb_tv_left_text_bottom_margin);
        mBinding.flytLeft.setLayoutParams(fmlpTvLeft);
        // With centring turned off, tvLeft's startToStart is cleared. The text keeps its remaining
        // constraints from the layout.
        if (!tvGravityCenter) {
            LayoutParams lpTvLeft = (LayoutParams) mBinding.tvLeft.getLayoutParams();
            lpTvLeft.startToStart = LayoutParams.UNSET;
            mBinding.tvLeft.setLayoutParams(lpTvLeft);
        }
        // The same marquee flag goes to both texts.
        mBinding.tvLeft.enableMarquee(tvMarquee);
        // The tint is applied even when no left image is given. In that case it tints whatever
        // image the layout gave ivLeft.
        if (bb_tv_left_text_img_tint != null)
            mBinding.ivLeft.setImageTintList(bb_tv_left_text_img_tint);
        // ivLeft is shown only when an image is supplied. Otherwise its layout visibility and
        // constraints stay as they were.
        if (bb_tv_left_text_img != null) {
            mBinding.ivLeft.setVisibility(VISIBLE);
            mBinding.ivLeft.setImageDrawable(bb_tv_left_text_img);
            LayoutParams lpIvLeft = (LayoutParams) mBinding.ivLeft.getLayoutParams();
            // Gravity 0 points startToStart at tvLeft and clears endToEnd; any other value does the reverse. The
            // default of 1 therefore sets endToEnd.
            lpIvLeft.startToStart = bb_tv_left_text_img_gravity == 0 ? mBinding.tvLeft.getId() : LayoutParams.UNSET;
            lpIvLeft.endToEnd = bb_tv_left_text_img_gravity == 0 ? LayoutParams.UNSET : mBinding.tvLeft.getId();
            // Margins and sizes are written to the params object before setLayoutParams, so the
            // view picks them all up in one update. Sizes change only when they are positive.
            lpIvLeft.leftMargin = bb_tv_left_text_img_left_margin;
            lpIvLeft.rightMargin = bb_tv_left_text_img_right_margin;
            lpIvLeft.topMargin = bb_tv_left_text_img_top_margin;
            lpIvLeft.bottomMargin = bb_tv_left_text_img_bottom_margin;
            if (bb_tv_left_text_img_width > 0)
                lpIvLeft.width = bb_tv_left_text_img_width;
            if (bb_tv_left_text_img_height > 0)
                lpIvLeft.height = bb_tv_left_text_img_height;
            mBinding.ivLeft.setLayoutParams(lpIvLeft);
        }
        // The left outer image is shown and configured only when its drawable is given. Its
        // background and tint are applied only inside this branch.
        if (bb_iv_left_outer_img != null) {
            mBinding.ivLeftOuter.setVisibility(VISIBLE);
            mBinding.ivLeftOuter.setImageDrawable(bb_iv_left_outer_img);
            if (bb_iv_left_outer_img_bg != null)
                mBinding.ivLeftOuter.setBackgroundDrawable(bb_iv_left_outer_img_bg);
            if (bb_iv_left_outer_img_tint != null)
                mBinding.ivLeftOuter.setImageTintList(bb_iv_left_outer_img_tint);
            // One padding value fills all four sides and defaults to 0.
            mBinding.ivLeftOuter.setPadding(bb_iv_left_outer_img_padding, bb_iv_left_outer_img_padding, bb_iv_left_outer_img_padding, bb_iv_left_outer_img_padding);
            LayoutParams lpIvLeftOuter = (LayoutParams) mBinding.ivLeftOuter.getLayoutParams();
            if (bb_iv_left_outer_img_width > 0)
                lpIvLeftOuter.width = bb_iv_left_outer_img_width;
            if (bb_iv_left_outer_img_height > 0)
                lpIvLeftOuter.height = bb_iv_left_outer_img_height;
            // Gravity decides which single horizontal margin is kept. For gravity 0, left is 0 and
            // right is the right margin. Otherwise, left is the left margin minus the right
            // margin, and right is 0. Example: with left 12 and right 4, gravity 1 gives
            // leftMargin 8 and rightMargin 0, while gravity 0 gives leftMargin 0 and rightMargin
            // 4.
            int leftOuterImgLeftMargin = bb_iv_left_outer_img_gravity == 0 ? 0 : bb_iv_left_outer_img_left_margin - bb_iv_left_outer_img_right_margin;
            int leftOuterImgRightMargin = bb_iv_left_outer_img_gravity == 0 ? bb_iv_left_outer_img_right_margin - leftOuterImgLeftMargin : 0;
            lpIvLeftOuter.leftMargin = leftOuterImgLeftMargin;
            lpIvLeftOuter.rightMargin = leftOuterImgRightMargin;
            lpIvLeftOuter.topMargin = bb_iv_left_outer_img_top_margin;
            lpIvLeftOuter.bottomMargin = bb_iv_left_outer_img_bottom_margin;
            // Gravity 0 points endToStart at flytLeft and clears startToEnd; any other value does the reverse. The
            // left outer image defaults to 0.
            lpIvLeftOuter.endToStart = bb_iv_left_outer_img_gravity == 0 ? mBinding.flytLeft.getId() : LayoutParams.UNSET;
            lpIvLeftOuter.startToEnd = bb_iv_left_outer_img_gravity == 0 ? LayoutParams.UNSET : mBinding.flytLeft.getId();
        }
        /*
         * 右边文字属性
         */
        if (!TextUtils.isEmpty(bb_tv_right_text))
            mBinding.tvRight.setText(bb_tv_right_text);
        // The right text goes through the same steps as the left text, using tvRight and its
        // container flytRight.
        mBinding.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, bb_tv_right_text_size);
        if (bb_tv_right_text_color != null)
            mBinding.tvRight.setTextColor(bb_tv_right_text_color);
        if (bb_tv_right_text_bg != null)
            mBinding.flytRight.setBackground(bb_tv_right_text_bg);
        mBinding.tvRight.setPadding(bb_tv_right_text_left_padding, bb_tv_right_text_top_padding, bb_tv_right_text_right_padding, bb_tv_right_text_bottom_padding);
        ViewGroup.MarginLayoutParams fmlpTvRight = (ViewGroup.MarginLayoutParams) mBinding.flytRight.getLayoutParams();
        fmlpTvRight.setMargins(bb_tv_right_text_left_margin, bb_tv_right_text_top_margin, bb_tv_right_text_right_margin, bb_tv_right_text_bottom_margin);
        mBinding.flytRight.setLayoutParams(fmlpTvRight);
        // With centring turned off, tvRight's endToEnd is cleared. This mirrors what is done for tvLeft.
        if (!tvGravityCenter) {
            LayoutParams lpTvRight = (LayoutParams) mBinding.tvRight.getLayoutParams();
            lpTvRight.endToEnd = LayoutParams.UNSET;
            mBinding.tvRight.setLayoutParams(lpTvRight);
        }
        mBinding.tvRight.enableMarquee(tvMarquee);
        // As on the left, the tint is applied even when no inner image is given.
        if (bb_tv_right_text_img_tint != null)
            mBinding.ivRight.setImageTintList(bb_tv_right_text_img_tint);
        // Same placement as ivLeft, anchored to tvRight. The default gravity of 1 sets endToEnd to
        // tvRight.
        if (bb_tv_right_text_img != null) {
            mBinding.ivRight.setVisibility(VISIBLE);
            mBinding.ivRight.setImageDrawable(bb_tv_right_text_img);
            LayoutParams lpIvRight = (LayoutParams) mBinding.ivRight.getLayoutParams();
            lpIvRight.startToStart = bb_tv_right_text_img_gravity == 0 ? mBinding.tvRight.getId() : LayoutParams.UNSET;
            lpIvRight.endToEnd = bb_tv_right_text_img_gravity == 0 ? LayoutParams.UNSET : mBinding.tvRight.getId();
            lpIvRight.leftMargin = bb_tv_right_text_img_left_margin;
            lpIvRight.rightMargin = bb_tv_right_text_img_right_margin;
            lpIvRight.topMargin = bb_tv_right_text_img_top_margin;
            lpIvRight.bottomMargin = bb_tv_right_text_img_bottom_margin;
            if (bb_tv_right_text_img_width > 0)
                lpIvRight.width = bb_tv_right_text_img_width;
            if (bb_tv_right_text_img_height > 0)
                lpIvRight.height = bb_tv_right_text_img_height;
            mBinding.ivRight.setLayoutParams(lpIvRight);
        }
        // The right outer image is shown only when its drawable is given, just like the left one.
        if (bb_iv_right_outer_img != null) {
            mBinding.ivRightOuter.setVisibility(VISIBLE);
            mBinding.ivRightOuter.setImageDrawable(bb_iv_right_outer_img);
            if (bb_iv_right_outer_img_bg != null)
                mBinding.ivRightOuter.setBackgroundDrawable(bb_iv_right_outer_img_bg);
            if (bb_iv_right_outer_img_tint != null)
                mBinding.ivRightOuter.setImageTintList(bb_iv_right_outer_img_tint);
            mBinding.ivRightOuter.setPadding(bb_iv_right_outer_img_padding, bb_iv_right_outer_img_padding, bb_iv_right_outer_img_padding, bb_iv_right_outer_img_padding);
            LayoutParams lpIvRightOuter = (LayoutParams) mBinding.ivRightOuter.getLayoutParams();
            if (bb_iv_right_outer_img_width > 0)
                lpIvRightOuter.width = bb_iv_right_outer_img_width;
            if (bb_iv_right_outer_img_height > 0)
                lpIvRightOuter.height = bb_iv_right_outer_img_height;
            // Same margin rule as the left outer image. With the default gravity of 1, left 0 and
            // right 6, leftMargin becomes -6 and rightMargin 0.
            int rightOuterImgLeftMargin = bb_iv_right_outer_img_gravity == 0 ? 0 : bb_iv_right_outer_img_left_margin - bb_iv_right_outer_img_right_margin;
            int rightOuterImgRightMargin = bb_iv_right_outer_img_gravity == 0 ? bb_iv_right_outer_img_right_margin - rightOuterImgLeftMargin : 0;
            lpIvRightOuter.leftMargin = rightOuterImgLeftMargin;
            lpIvRightOuter.rightMargin = rightOuterImgRightMargin;
            lpIvRightOuter.topMargin = bb_iv_right_outer_img_top_margin;
            lpIvRightOuter.bottomMargin = bb_iv_right_outer_img_bottom_margin;
            // Gravity 0 points endToStart at flytRight and clears startToEnd; any other value does the reverse. The
            // right outer image defaults to 1, unlike the left one.
            lpIvRightOuter.endToStart = bb_iv_right_outer_img_gravity == 0 ? mBinding.flytRight.getId() : LayoutParams.UNSET;
            lpIvRightOuter.startToEnd = bb_iv_right_outer_img_gravity == 0 ? LayoutParams.UNSET : mBinding.flytRight.getId();
        }
    }

    // Handles only the back area. A custom listener takes priority. Without one, the bar calls
    // onBackPressed when its context is an Activity, and does nothing when the context is some
    // other Context.
    @Override
    public void onClick(View view) {
        if (view == mBinding.flytBack) {
            if (mOnBackClickListener != null)
                mOnBackClickListener.onClick(view);
            else if (getContext() instanceof Activity)
                ((Activity) getContext()).onBackPressed();
        }
    }

    // After the normal measure, each text's maximum width is set to its container's measured width
    // so long text cannot grow past its container. The limit is set after this measurement, so it
    // shapes later layout passes rather than the one just finished.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBinding.tvLeft.setMaxWidth(mBinding.flytLeft.getMeasuredWidth());
        mBinding.tvRight.setMaxWidth(mBinding.flytRight.getMeasuredWidth());
    }

    // Replaces any text set from attributes. Like every setter here, it returns this so calls can
    // be chained.
    public CommonLanguageActionBar setLeftText(int resId) {
        mBinding.tvLeft.setText(resId);
        return this;
    }

    // Stored for onClick to check rather than attached to a view. Passing null restores the
    // Activity back fallback.
    public CommonLanguageActionBar setOnBackClickListener(OnClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
        return this;
    }

    // Attached straight to flytExchange, replacing any earlier listener. Visibility is not
    // touched, so a button hidden by attribute stays hidden.
    public CommonLanguageActionBar setOnExchangeClickListener(OnClickListener onExchangeClickListener) {
        mBinding.flytExchange.setOnClickListener(onExchangeClickListener);
        return this;
    }

    // The listener goes on the whole left container flytLeft, so taps on the text or its inner
    // image both reach it.
    public CommonLanguageActionBar setOnLeftClickListener(OnClickListener onLeftClickListener) {
        mBinding.flytLeft.setOnClickListener(onLeftClickListener);
        return this;
    }

    public CommonLanguageActionBar setOnRightClickListener(OnClickListener onRightClickListener) {
        mBinding.flytRight.setOnClickListener(onRightClickListener);
        return this;
    }

    // Besides attaching the listener, this sets visibility. Null makes the settings area
    // INVISIBLE, which keeps its space, and a listener makes it VISIBLE. Either way this overrides
    // the visibility read from attributes, including GONE.
    public CommonLanguageActionBar setOnSettingsClickListener(OnClickListener onSettingsClickListener) {
        mBinding.flytSettings.setOnClickListener(onSettingsClickListener);
        mBinding.flytSettings.setVisibility(onSettingsClickListener == null ? INVISIBLE : VISIBLE);
        return this;
    }

    // Mirror of setLeftText for the right text.
    public CommonLanguageActionBar setRightText(int resId) {
        mBinding.tvRight.setText(resId);
        return this;
    }

    // Changes only the icon drawable; the padding, size and click area set in init stay as they
    // were.
    public CommonLanguageActionBar setSettingsImageDrawable(Drawable drawable) {
        mBinding.ivSettings.setImageDrawable(drawable);
        return this;
    }

    // Resource-id form of the setter above, with the same effect on the settings icon only.
    public CommonLanguageActionBar setSettingsImageResource(int resId) {
        mBinding.ivSettings.setImageResource(resId);
        return this;
    }
}
