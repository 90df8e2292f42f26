/*
 * Draws a battery indicator from an inflated layout: a body image whose drawable level reflects
 * the charge, a terminal nub, a charging glyph and a percentage label placed inside the body or
 * beside it. Attributes choose the light or dark palette, the label placement, the body padding
 * and the text colour. refreshColor maps the palette to resource ids and posts their application
 * to the views. setBatteryLevel and setBatteryStatus store their values and post
 * updateBatteryLevel, which picks the body image from the status and level thresholds. onMeasure
 * derives the width from the height and resizes the child views to match.
 */
package link.zhidou.zdwidget.statusbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

public class CustomBatteryView extends FrameLayout {
    private int mResBodyBg;
    private int mResBodyLowSrc;
    private int mResBodyWarningSrc;
    private int mResBodyIdleSrc;
    private int mResBodyChargingSrc;
    private int mResPositiveBg;
    /**
     * Stored as percentage × 100, the 0–10000 scale that Drawable.setLevel uses; e.g. 45% is
     * stored as 4500.
     */
    private int mCurrentLevel;
    /**
     * BatteryManager status constant; charging or full selects the charging body regardless of
     * level.
     */
    private int mCurrentState;
    private boolean mShowProgressText;
    private boolean mShowProgressOutside;
    private int mColorText;
    private ImageView mIvBody;
    private ImageView mIvCharging;
    private TextView mTvContent;
    private TextView mTvContentOutside;
    private View mVPositive;

    public CustomBatteryView(@NonNull Context context) {
        this(context, null);
    }

    public CustomBatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBatteryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Inflated with attachToRoot false and then added, so the layout's own params are applied
        // inside this FrameLayout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.zdwidget_statusbar_battery, this, false);
        addView(inflate);
        mIvBody = inflate.findViewById(R.id.ivBody);
        mIvCharging = inflate.findViewById(R.id.ivCharging);
        mVPositive = inflate.findViewById(R.id.vPositive);
        mTvContent = inflate.findViewById(R.id.tvContent);
        mTvContentOutside = inflate.findViewById(R.id.tvContentOutside);
        boolean isLightColor = true;
        // When attrs is null nothing is read, so mShowProgressText and mShowProgressOutside stay
        // false and mColorText stays 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
            isLightColor = a.getBoolean(R.styleable.BatteryView_battery_use_light_color, true);
            mShowProgressText = a.getBoolean(R.styleable.BatteryView_battery_show_progress_text, true);
            mShowProgressOutside = a.getBoolean(R.styleable.BatteryView_battery_show_progress_text_outside, false);
            int paddingLeft = a.getDimensionPixelSize(R.styleable.BatteryView_battery_show_progress_padding_left, mIvBody.getPaddingLeft());
            int paddingRight = a.getDimensionPixelSize(R.styleable.BatteryView_battery_show_progress_padding_right, mIvBody.getPaddingRight());
            int paddingTop = a.getDimensionPixelSize(R.styleable.BatteryView_battery_show_progress_padding_top, mIvBody.getPaddingTop());
            int paddingBottom = a.getDimensionPixelSize(R.styleable.BatteryView_battery_show_progress_padding_bottom, mIvBody.getPaddingBottom());
            mIvBody.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // The default text colour follows the palette: white for light, near-black for dark.
            mColorText = a.getColor(R.styleable.BatteryView_battery_show_progress_text_color, Color.parseColor(isLightColor ? "#ffffff" : "#222222"));
            a.recycle();
        }
        // At most one label is visible: the inner one when text is shown inside, the outer one
        // when text is shown outside, and neither when text is off.
        mTvContent.setVisibility((mShowProgressOutside || !mShowProgressText) ? View.GONE : View.VISIBLE);
        mTvContentOutside.setVisibility((mShowProgressOutside && mShowProgressText) ? View.VISIBLE : View.GONE);
        // refreshColor posts its work, so the colours and images are applied after construction,
        // on a later pass of the UI message loop.
        refreshColor(isLightColor);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize;
        // AT_MOST is treated like EXACTLY, taking the full available height; an unspecified height
        // falls back to 25dp converted to pixels.
        if (measureMode == MeasureSpec.EXACTLY || measureMode == MeasureSpec.AT_MOST) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            heightSize = (int) (25 * getContext().getResources().getDisplayMetrics().density);
        }

        // The body is twice as wide as it is tall; e.g. a height of 50px gives a body 100px wide.
        int widthSize = 2 * heightSize;
        if (mShowProgressOutside) {
            widthSize += getContext().getResources().getDimensionPixelSize(R.dimen.dp_3);
            // The outside label's text height is the view height minus dp_2, in pixels.
            int textSize = heightSize - getContext().getResources().getDimensionPixelSize(R.dimen.dp_2);
            if (mShowProgressText) {
                mTvContentOutside.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Measures "100%", the widest possible label, plus 1px for rounding, so the width
                // stays stable as the percentage changes.
                int textWidth = (int) (mTvContentOutside.getPaint().measureText("100%") + 1);
                mTvContentOutside.setWidth(textWidth);
                widthSize += textWidth;
            }
            // Glyph height is two thirds of the text size, and its width keeps a 33:49 ratio; e.g.
            // a text size of 49 gives a 32px-tall, 33px-wide glyph.
            mIvCharging.getLayoutParams().height = (int) (textSize * 2 / 3.f);
            mIvCharging.getLayoutParams().width = (int) (textSize / 49.f * 33);
        } else {
            // Inside text is a third of the body width; e.g. height 30 → width 60 → text 20px,
            // with the glyph 20px tall and 13px wide.
            int textSize = (int) (widthSize / 3.f);
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mIvCharging.getLayoutParams().height = textSize;
            mIvCharging.getLayoutParams().width = (int) (textSize / 49.f * 33);
        }
        // The nub is a third of the view height tall.
        mVPositive.getLayoutParams().height = heightSize / 3;

        // Forces exact sizes on the FrameLayout; the width includes the gap and the outside label
        // when they are shown.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    public void refreshColor(boolean light) {
        if (light) {
            mResBodyBg = R.drawable.zdwidget_statusbar_battery_bg_light;
            mResBodyLowSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_low;
            mResBodyWarningSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_warning;
            mResBodyIdleSrc = R.drawable.zdwidget_statusbar_battery_clip_idle_light;
            mResBodyChargingSrc = R.drawable.zdwidget_statusbar_battery_clip_chargine;
            mResPositiveBg = R.drawable.zdwidget_statusbar_battery_positive_bg_light;
        } else {
            mResBodyBg = R.drawable.zdwidget_statusbar_battery_bg_dark;
            mResBodyLowSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_low;
            mResBodyWarningSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_warning;
            mResBodyIdleSrc = R.drawable.zdwidget_statusbar_battery_clip_idle_dark;
            mResBodyChargingSrc = R.drawable.zdwidget_statusbar_battery_clip_chargine;
            mResPositiveBg = R.drawable.zdwidget_statusbar_battery_positive_bg_dark;
        }
        // The runnable reads mColorText and the resource fields when it runs, not when it is
        // posted.
        post(new Runnable() {
            @Override
            public void run() {
                mTvContent.setTextColor(mColorText);
                mTvContentOutside.setTextColor(mColorText);
                mIvBody.setBackgroundResource(mResBodyBg);
                mVPositive.setBackgroundResource(mResPositiveBg);
                mIvCharging.setColorFilter(mColorText);
                updateBatteryLevel();
            }
        });
    }

    public void setBatteryLevel(int percentage) {
        // Status 1 matches neither BATTERY_STATUS_CHARGING nor BATTERY_STATUS_FULL, so the level
        // thresholds choose the body image.
        setBatteryLevel(percentage, 1);
    }

    public void setBatteryLevel(int percentage, int status) {
        // Scales to the drawable level range without clamping; e.g. 45 becomes 4500.
        mCurrentLevel = percentage * 100;
        mCurrentState = status;
        // View.post runs the update on the UI thread, so callers on other threads can use this
        // method.
        post(() -> updateBatteryLevel());
    }

    public void setBatteryStatus(int status) {
        mCurrentState = status;
        post(() -> updateBatteryLevel());
    }

    private void updateBatteryLevel() {
        // Charging or full overrides the level colours and shows the charging glyph.
        if (mCurrentState == BatteryManager.BATTERY_STATUS_CHARGING || mCurrentState == BatteryManager.BATTERY_STATUS_FULL) {
            mIvBody.setImageResource(mResBodyChargingSrc);
            mIvCharging.setVisibility(View.VISIBLE);
        } else {
            // Below 20% shows the low image, below 50% the warning image, and otherwise the idle
            // image; e.g. 4500 selects warning.
            if (mCurrentLevel < 2000) {
                mIvBody.setImageResource(mResBodyLowSrc);
                mIvCharging.setVisibility(View.GONE);
            } else if (mCurrentLevel < 5000) {
                mIvBody.setImageResource(mResBodyWarningSrc);
                mIvCharging.setVisibility(View.GONE);
            } else {
                mIvBody.setImageResource(mResBodyIdleSrc);
                mIvCharging.setVisibility(View.GONE);
            }
        }
        // Passes the 0–10000 level to whichever body drawable was just set, which can use it to
        // draw the charged fraction.
        mIvBody.getDrawable().setLevel(mCurrentLevel);
        if (mShowProgressOutside) {
            // Integer division restores the percentage; the outside label adds a "%" sign, while
            // the inside label shows the bare number.
            mTvContentOutside.setText(String.format("%s%s", String.valueOf(mCurrentLevel / 100), "%"));
        } else {
            mTvContent.setText(String.valueOf(mCurrentLevel / 100));
        }
    }
}
