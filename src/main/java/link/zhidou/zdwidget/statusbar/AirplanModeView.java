/*
 * A status-bar icon that is visible only while the airplane-mode setting reads 1, and gone
 * otherwise, including when the setting cannot be read. The state is checked once in the
 * constructor and again on every service-state broadcast, through a receiver registered while the
 * view is attached. onMeasure keeps the drawable's aspect ratio, deriving one side from whichever
 * dimension the parent constrains. When neither is constrained, it falls back to a square of the
 * dp_25 dimension.
 */
package link.zhidou.zdwidget.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * 飞行模式
 *
 *
 */
public class AirplanModeView extends AppCompatImageView {

    public AirplanModeView(@NonNull Context context) {
        this(context, null);
    }

    public AirplanModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirplanModeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A drawable given in XML is kept. The bundled icon is used only when none was set.
        if (getDrawable() == null) {
            setImageResource(R.mipmap.zdwidget_statusbar_airplan_mode);
        }
        setScaleType(ScaleType.FIT_CENTER);
        updateState();
    }

    private void updateState() {
        setVisibility(Settings.System.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1) == 1 ? VISIBLE : GONE);
    }

    private final BroadcastReceiver mAirPlanModeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
            Log.d("devel", "air state receive" + (intent == null || intent.getExtras() == null ? -1 : intent.getExtras().getInt("state")));
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final IntentFilter theFilter = new IntentFilter();
        /** System Defined Broadcast */
        theFilter.addAction("android.intent.action.SERVICE_STATE");
        // Paired with unregisterReceiver in onDetachedFromWindow, so the receiver is registered
        // only while the view is attached.
        getContext().registerReceiver(mAirPlanModeStateReceiver, theFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mAirPlanModeStateReceiver);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ratio is the intrinsic width over the intrinsic height. A drawable without an intrinsic
        // size reports -1, so a mixed sign such as -1/20 gives a negative ratio, which the next
        // check resets to a square.
        float ratio = getDrawable() == null ? 1f : getDrawable().getIntrinsicWidth() * 1f / getDrawable().getIntrinsicHeight();
        if (ratio <= 0) {
            ratio = 1f;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Branch order sets priority: an exact height beats an exact width, then an at-most height
        // beats an at-most width. Example: ratio 1.5 with an exact height of 40 gives a width of
        // 60, whatever width spec came in.
        if (heightMode == MeasureSpec.EXACTLY) {
            int width = (int) (1f * heightSize * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            int height = (int) (1f * widthSize / ratio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if (heightMode == MeasureSpec.AT_MOST) {
            int width = (int) (1f * heightSize * ratio);
            // In the AT_MOST branches the limit itself becomes an exact size, so the view fills
            // the allowed height or width rather than shrinking to the drawable.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            int height = (int) (1f * widthSize / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            // Reached only when neither dimension is EXACTLY or AT_MOST. The same spec is used for
            // both sides, so the drawable ratio is ignored here.
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.dp_25);
            int heightMS = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(heightMS, heightMS);
        }
    }
}
