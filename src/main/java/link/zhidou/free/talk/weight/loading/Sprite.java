/*
 * Base for the loading drawables. start() builds a linear ValueAnimator from 0 to 1 that repeats
 * forever; each update stores progress and calls invalidateSelf, and the host's next draw passes
 * that progress to drawSelf. Subclasses get per-part colours from colorWithAlpha, which joins the
 * colour, the drawable's alpha and a per-part opacity. stop() discards the animator and resets
 * progress to 0, so the next start begins a new cycle.
 */
package link.zhidou.free.talk.weight.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画的基类: a Drawable that runs one endless cycle and redraws itself on every frame.
 * Subclasses draw the frame for the current progress of the cycle (0 to 1).
 */
public abstract class Sprite extends Drawable implements Animatable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Opaque white until setColor. Its alpha byte is scaled again by alpha and by each part's
     * opacity.
     */
    private int color = 0xFFFFFFFF;
    private int alpha = 255;
    private float progress;
    private ValueAnimator animator;

    public Sprite() {
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The length of one cycle in milliseconds.
     */
    protected long getDuration() {
        return 1200;
    }

    /**
     * Draws the frame at progress (0 at the cycle's start, just below 1 at its end).
     */
    protected abstract void drawSelf(Canvas canvas, float progress);

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The paint colour for a part of the frame drawn at the given opacity (0 to 1), on top of the
     * sprite's own alpha.
     */
    protected int colorWithAlpha(float opacity) {
        // The clamped opacity, times the colour's alpha byte, times alpha/255; the RGB bits are
        // kept. Colour alpha 255, alpha 128 and opacity 0.5 give (int)(255 × 0.502 × 0.5) = 64.
        int a = (int) ((color >>> 24) * (alpha / 255f) * Math.max(0f, Math.min(1f, opacity)));
        return (a << 24) | (color & 0x00FFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        // Empty bounds skip the frame, because subclasses size every shape from the bounds.
        if (getBounds().isEmpty()) {
            return;
        }
        drawSelf(canvas, progress);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Returning early keeps a second start from adding another animator that would also write
        // progress.
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getDuration());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Progress returns to 0 even when no animator existed, and the redraw shows the cycle's
        // first frame.
        progress = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        // False before the first start and after stop, because stop nulls the animator.
        return animator != null && animator.isRunning();
    }
}
