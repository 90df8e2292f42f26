/*
 * Draws a battery from an inflated layout. A body image's drawable level shows the charge,
 * alongside a positive-terminal view, a charging mark and a percentage text placed inside the body
 * or beside it. A receiver registered while attached turns each ACTION_BATTERY_CHANGED broadcast
 * into a level on a 0-10000 scale plus a status. updateBatteryLevel maps these onto the body
 * drawable, the mark and the text. refreshColor picks the light or dark resource set and applies
 * it from a posted runnable that also re-renders the level. onMeasure fixes the height and derives
 * the width and child sizes from it.
 */
package link.zhidou.zdwidget.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * 电池的剪切变换
 *
 */
public class BatteryView extends FrameLayout {
    /**
     * Colour used for both texts and as the tint of the charging mark. It is set by refreshColor.
     */
    private int mColorText;

    private ImageView mIvBody;
    private ImageView mIvCharging;
    private TextView mTvContent;
    private TextView mTvContentOutside;
    private View mVPositive;
    /**
     * Both flags stay false when the view is built without attributes, so no percentage is shown.
     * From XML, the defaults are text shown inside the body.
     */
    private boolean mShowProgressText;
    private boolean mShowProgressOutside;

    // 当前电池电量 0-10000
    private int mCurrentLevel;
    /**
     * BatteryManager status from the last broadcast. It is 0 until the first one arrives, which is
     * neither charging nor full, so the level branches apply.
     */
    private int mCurrentState;

    public BatteryView(@NonNull Context context) {
        this(context, null);
    }

    public BatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Inflated without attaching, then added explicitly as the only child of this FrameLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zdwidget_statusbar_battery, this, false);
        addView(rootView);
        mIvBody = rootView.findViewById(R.id.ivBody);
        mIvCharging = rootView.findViewById(R.id.ivCharging);
        mVPositive = rootView.findViewById(R.id.vPositive);
        mTvContent = rootView.findViewById(R.id.tvContent);
        mTvContentOutside = rootView.findViewById(R.id.tvContentOutside);

        boolean useLightColor = true;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
            useLightColor = typedArray.getBoolean(R.styleable.BatteryView_battery_use_light_color, true);
            mShowProgressText = typedArray.getBoolean(R.styleable.BatteryView_battery_show_progress_text, true);
            mShowProgressOutside = typedArray.getBoolean(R.styleable.BatteryView_battery_show_progress_text_outside, false);
            typedArray.recycle();
        }
        // The inside text needs text on and outside off; the outside text needs both on. At most
        // one of them is ever visible.
        mTvContent.setVisibility((!mShowProgressOutside && mShowProgressText) ? VISIBLE : GONE);
        mTvContentOutside.setVisibility((mShowProgressOutside && mShowProgressText )? VISIBLE : GONE);
        refreshColor(useLightColor);

    }

    /**
     * Drawable ids chosen by refreshColor and read by the posted runnable and updateBatteryLevel.
     * The low, warning and charging images are the same in both themes.
     */
    private int mResBodyBg;
    private int mResBodyLowSrc;
    private int mResBodyWarningSrc;
    private int mResBodyIdleSrc;
    private int mResBodyChargingSrc;

    private int mResPositiveBg;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int size;// 图片默认高度
        // A bounded height spec supplies the size directly. Otherwise the size is 25 dp converted
        // by density; for example, density 2 gives 50 px.
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            size = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            size = (int) (25 * getContext().getResources().getDisplayMetrics().density);
        }

        // The body is twice as wide as it is tall, e.g. 100 px for a size of 50. In outside mode
        // the padding and the reserved text width are added.
        int width = size * 2;
        if (mShowProgressOutside) {
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dp_3);
            int vPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dp_2);
            // The outside text fills the height minus the dp_2 dimension, in pixels.
            int textSize = size - vPadding;
            mTvContentOutside.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // 防止抖动，提前预留100%的内容宽度
            int textWidth = (int)(mTvContentOutside.getPaint().measureText("100%") + 1);
            mTvContentOutside.setWidth(textWidth);
            width += padding + textWidth;
            mIvCharging.getLayoutParams().height = textSize * 2 / 3;
            // The mark height is two thirds of textSize, and its width is textSize × 33/49.
            // Example: textSize 48 gives a height of 32 and a width of 32.
            mIvCharging.getLayoutParams().width = (int)(textSize * 1f / 49 * 33);
            mVPositive.getLayoutParams().height = size / 3;
        } else {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * 2 / 3f));
            mIvCharging.getLayoutParams().height = size * 2 / 3;
            // The mark height is two thirds of size, and its width is that truncated value ×
            // 33/49. Example: size 50 gives a height of 33 and a width of 22.
            mIvCharging.getLayoutParams().width = (int)((int) (size * 2 / 3f) * 1f / 49 * 33);
            mVPositive.getLayoutParams().height = size / 3;
        }
        // Both dimensions are forced exact, so the incoming width spec is ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    public void refreshColor(boolean light) {
        if (light) {
            mColorText = Color.parseColor("#ffffff");

            mResBodyBg = R.drawable.zdwidget_statusbar_battery_bg_light;
            mResBodyLowSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_low;
            mResBodyWarningSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_warning;
            mResBodyIdleSrc =  R.drawable.zdwidget_statusbar_battery_clip_idle_light;
            mResBodyChargingSrc = R.drawable.zdwidget_statusbar_battery_clip_chargine;

            mResPositiveBg = R.drawable.zdwidget_statusbar_battery_positive_bg_light;
        } else {
            mColorText = Color.parseColor("#222222");

            mResBodyBg = R.drawable.zdwidget_statusbar_battery_bg_dark;
            mResBodyLowSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_low;
            mResBodyWarningSrc = R.drawable.zdwidget_statusbar_battery_clip_energy_warning;
            mResBodyIdleSrc =  R.drawable.zdwidget_statusbar_battery_clip_idle_dark;
            mResBodyChargingSrc = R.drawable.zdwidget_statusbar_battery_clip_chargine;

            mResPositiveBg = R.drawable.zdwidget_statusbar_battery_positive_bg_dark;
        }
        // The resource fields above change at once, but the views update on the posted runnable.
        // Any updateBatteryLevel that runs before it already uses the new set.
        post(new Runnable() {
            @Override
            public void run() {
                mTvContent.setTextColor(mColorText);
                mTvContentOutside.setTextColor(mColorText);
                mIvBody.setBackgroundResource(mResBodyBg);
                mVPositive.setBackgroundResource(mResPositiveBg);
                mIvCharging.setColorFilter(mColorText);
                // 状态刷新
                updateBatteryLevel();
            }
        });

    }

    private final BroadcastReceiver mBatteryStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            // The level is scaled to 0-10000 through float division, then truncated. Example:
            // level 57 of scale 100 gives 5700; level 1 of scale 3 gives 3333.
            mCurrentLevel = (int) (level / (float) scale * 10000);
            mCurrentState = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);

            updateBatteryLevel();
        }
    };

    /**
     * 仅刷新整个电池的level 就OK
     */
    private void updateBatteryLevel() {
        // 充电中
        if (mCurrentState == BatteryManager.BATTERY_STATUS_CHARGING || mCurrentState == BatteryManager.BATTERY_STATUS_FULL) {
            // A full battery also counts as charging: it shows the charging image and the mark.
            mIvBody.setImageResource(mResBodyChargingSrc);
            mIvCharging.setVisibility(VISIBLE);
        } else {
            // 电量过低，小于等于20%
            if (mCurrentLevel <= 2000) {
                mIvBody.setImageResource(mResBodyLowSrc);
                mIvCharging.setVisibility(GONE);
            } else if (mCurrentLevel <= 5000) {
                mIvBody.setImageResource(mResBodyWarningSrc);
                mIvCharging.setVisibility(GONE);
            } else {
                // 正常
                mIvBody.setImageResource(mResBodyIdleSrc);
                mIvCharging.setVisibility(GONE);
            }
        }
        // Drawable levels use the same 0-10000 range as mCurrentLevel. The level is applied to
        // whichever image was just assigned.
        mIvBody.getDrawable().setLevel(mCurrentLevel);
        if (mShowProgressOutside) {
            // Integer division truncates, so 5799 shows as "57%". The inside text shows the number
            // without the percent sign.
            mTvContentOutside.setText(String.format("%s%s", String.valueOf(mCurrentLevel / 100), "%"));
        } else {
            mTvContent.setText(String.valueOf(mCurrentLevel / 100));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the latest battery state right
        // after registering rather than waiting for the next change.
        getContext().registerReceiver(mBatteryStateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with registerReceiver in onAttachedToWindow, so the receiver is registered only
        // while the view is attached.
        getContext().unregisterReceiver(mBatteryStateReceiver);
    }
}
