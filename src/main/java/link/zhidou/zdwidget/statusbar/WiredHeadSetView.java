/*
 * Shows a status-bar icon while a wired headset is plugged in and hides it otherwise. A receiver
 * is registered when the view is attached to a window and removed on detach. Each headset-plug
 * broadcast switches visibility between GONE and VISIBLE. Measurement keeps the drawable's aspect
 * ratio against whichever dimension the parent constrains.
 */
package link.zhidou.zdwidget.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import link.zhidou.zdwidget.R;

public class WiredHeadSetView extends AppCompatImageView {

    public WiredHeadSetView(Context context) {
        this(context, null);
    }

    public WiredHeadSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here: a drawable set through XML attributes is kept, otherwise the
     * default headset image is used, and the view starts GONE until a broadcast reports a plugged
     * state.
     */
    public WiredHeadSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getDrawable() == null) {
            setImageResource(R.mipmap.zdwidget_statusbar_wired_headset);
        }
        setVisibility(GONE);
    }

    /**
     * Handles headset-plug broadcasts; a missing state extra reads as 0, so the icon is hidden.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Headset plug state: 0 = unplugged
            int state = intent.getIntExtra("state", 0);
            setVisibility(state == 0 ? GONE : VISIBLE);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Paired with the unregister in onDetachedFromWindow; unregistering a receiver that was
        // never registered throws, so the two calls must stay symmetrical.
        getContext().registerReceiver(mBluetoothStateReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mBluetoothStateReceiver);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        // Width-to-height ratio of the drawable, e.g. 48x32 gives 1.5; a non-positive result, such
        // as from a negative intrinsic size, falls back to 1.
        float ratio = (getDrawable() == null? 1F : getDrawable().getIntrinsicWidth() * 1F / getDrawable().getIntrinsicHeight());
        if (ratio <= 0F) {
            ratio = 1F;
        }

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height wins: with height 20 and ratio 1.5 the width becomes exactly 30; an
        // exact width alone gives height = width / ratio instead.
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int)(parentHeight * 1F * ratio), MeasureSpec.EXACTLY), heightMeasureSpec);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(parentWidth * 1F / ratio), MeasureSpec.EXACTLY));
        } else if (heightMode == MeasureSpec.AT_MOST) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int)(parentHeight * 1F * ratio), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)(parentWidth * 1F / ratio), MeasureSpec.EXACTLY));
        } else {
            // With no constraint on either side the view becomes a square of the dp_25 dimension,
            // ignoring the ratio.
            height = width = getContext().getResources().getDimensionPixelSize(link.zhidou.zdwidget.R.dimen.dp_25);
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        }
    }

}
