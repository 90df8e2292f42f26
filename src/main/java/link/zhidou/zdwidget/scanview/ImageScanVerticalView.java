/*
 * Shows a scan image over a translucent black backdrop and slides it downward without end while
 * the view is visible. init builds the only child, a full-width RatioImageView. Its ratio comes
 * from the XML attribute or defaults to 480/110, about 4.36. onVisibilityChanged starts a fresh
 * animation when the view becomes VISIBLE and cancels the running one otherwise, so the animation
 * exists only while the view is shown.
 */
package link.zhidou.zdwidget.scanview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

/**
 * description:  纵向图片的扫描动画，背景半透明遮罩，顶部是扫描的图片扫描
 */
public class ImageScanVerticalView extends FrameLayout {
    private RatioImageView mIvScan;

    public ImageScanVerticalView(@NonNull Context context) {
        this(context, null);
    }

    public ImageScanVerticalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageScanVerticalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Used when the view is built without attributes. The same value is the fallback inside
        // the TypedArray lookup below.
        float ratio = 480f / 110;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageScanVerticalView);
            ratio = typedArray.getFloat(R.styleable.ImageScanVerticalView_scan_vertical_imageview_ratio, 480f / 110);
            typedArray.recycle();
        }

        mIvScan = new RatioImageView(context);
        mIvScan.setRatio(ratio);
        mIvScan.setImageResource(R.mipmap.zdwidget_scanview_scan);
        mIvScan.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mIvScan, layoutParams);
        setBackgroundColor(Color.parseColor("#66000000"));
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            // getAnimation is null before the first show, so cancel and clear only run when an
            // animation exists.
            if (mIvScan.getAnimation() != null) {
                mIvScan.getAnimation().cancel();
                mIvScan.clearAnimation();
            }
        } else {
            // Posted so the sizes are read after this callback, typically once layout has assigned
            // them. The image moves from its starting position down by the view height plus its
            // own height. For example, a 600 px view and a 137 px image move 737 px, so the image
            // leaves the bottom fully before each repeat restarts it at the top.
            post(() -> {
                Animation animation = new TranslateAnimation(0, 0, 0, getHeight() + mIvScan.getMeasuredHeight());
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(3000);
                mIvScan.startAnimation(animation);
            });
        }
    }


}
