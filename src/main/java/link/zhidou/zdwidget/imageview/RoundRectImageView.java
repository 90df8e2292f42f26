/*
 * Draws an image view's content clipped to a rounded rectangle that fills the area inside the
 * padding. The corner radius defaults to 20 pixels and can be set by the round_img_view_radius
 * attribute (a dimension turned into pixels) or by setRoundRectRadius. The radius is read again on
 * each draw.
 */
package link.zhidou.zdwidget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import link.zhidou.zdwidget.R;

public class RoundRectImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels, used for both the x and y radii.
     */
    private int roundRectRadius = 20;
    private Path path;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) return;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
        roundRectRadius = attributes.getDimensionPixelSize(R.styleable.RoundRectImageView_round_img_view_radius, roundRectRadius);
        attributes.recycle();
    }

    /**
     * Takes effect at the next onDraw.
     */
    public void setRoundRectRadius(int roundRectRadius) {
        this.roundRectRadius = roundRectRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw from the current size, padding and radius.
        if (path == null) {
            // One Path is kept and reset on each draw instead of being allocated per frame.
            path = new Path();
        }
        path.reset();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        path.addRoundRect(new RectF(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom),
                roundRectRadius, roundRectRadius, Path.Direction.CW);
        // save and restore limit the clip to the superclass drawing, so whatever draws afterwards
        // sees an unclipped canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
