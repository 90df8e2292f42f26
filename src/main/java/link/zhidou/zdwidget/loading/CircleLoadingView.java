/*
 * Draws a loading indicator of seven equal dots on a half-circle arc, faded from a translucent to
 * the full theme color, and spins the whole arc about the view center. onMeasure rebuilds the dots
 * from the measured size, onDraw paints them under the current rotation, and run advances that
 * rotation every 100 ms while the view is visible, starting from onVisibilityChanged.
 */
package link.zhidou.zdwidget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

public class CircleLoadingView extends View implements Runnable {
    private Circle[] mCircles;
    private Paint mCirclePaint;
    /**
     * Stays in 0..330 in 30-degree steps, which equals the dot spacing, so each tick shifts the
     * pattern by one slot and twelve ticks make a full turn.
     */
    private float rotateDegree = 0;
    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCirclePaint = new Paint();
    }

    // Blends color1 towards color2 by rate, interpolating RGB in linear (gamma 2.2) space.
    private int getColor(float rate, int color1, int color2) {
        // Example halfway between channel values 255 and 0: the linear values 1 and 0 average to
        // 0.5, and 0.5^(1/2.2)*255 rounds to 186 rather than 128.
        float a1 = ((color1 >> 24) & 0xff) / 255.f;
        float r1 = (float)Math.pow(((color1 >> 16) & 0xff) / 255.f, 2.2);
        float g1 = (float)Math.pow(((color1 >> 8) & 0xff) / 255.f, 2.2);
        float b1 = (float)Math.pow((color1 & 0xff) / 255.f, 2.2);

        float r2 = (float)Math.pow(((color2 >> 16) & 0xff) / 255.f, 2.2);
        float g2 = (float)Math.pow(((color2 >> 8) & 0xff) / 255.f, 2.2);
        float b2 = (float)Math.pow((color2 & 0xff) / 255.f, 2.2);
        float a2 = ((color2 >> 24) & 0xff) / 255.f;

        float r = (float)Math.pow(r1 + (r2 - r1) * rate, 1 / 2.2) * 255.f;
        float g = (float)Math.pow(g1 + (g2 - g1) * rate, 1 / 2.2) * 255.f;
        float b = (float)Math.pow(b1 + (b2 - b1) * rate, 1 / 2.2) * 255.f;
        // Alpha is blended linearly, without the gamma step.
        return Math.round((a1 + (a2 - a1) * rate) * 255.f) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0) {
            return;
        }
        canvas.save();
        // Rotating the canvas turns every dot at once, so dot positions are never recomputed per
        // frame.
        canvas.rotate(rotateDegree, getWidth() / 2.f, getHeight() / 2.f);
        for (Circle circle : mCircles) {
            mCirclePaint.setColor(circle.color);
            canvas.drawCircle(circle.pos.x, circle.pos.y, circle.radius, mCirclePaint);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cw = this.getMeasuredWidth() / 2;
        int ch = this.getMeasuredHeight() / 2;

        // Dot centers sit maxR - r from the middle so the outer edges touch the shorter half-side.
        // Example 140x100: cw 70, ch 50, maxR 50, r 7; dot 0 lands at (113,50), dot 3 at (70,93)
        // and dot 6 at (27,50), since positive sine points down on screen.
        int maxR = Math.min(cw, ch);
        int r = maxR / 7;
        mCircles = new Circle[7];
        int color = getResources().getColor(R.color.color_theme);
        // Alpha 50 of 255 is the faint end of the gradient: rate 1 gives dot 0 this faint color,
        // and rate 0 gives dot 6 the opaque theme color.
        int color50 = Color.argb(50, Color.red(color), Color.green(color), Color.blue(color));
        mCircles[0] = new Circle(r, getColor(1.f, color, color50), new Point((int) (cw + (maxR - r) * Math.cos(Math.toRadians(0))), (int) (ch + (maxR - r) * Math.sin(Math.toRadians(0)))));
        mCircles[1] = new Circle(r, getColor(0.86f, color, color50), new Point((int) (cw + (maxR - r) * Math.cos(Math.toRadians(30))), (int) (ch + (maxR - r) * Math.sin(Math.toRadians(30)))));
        mCircles[2] = new Circle(r, getColor(0.7f, color, color50), new Point((int) (cw + (maxR - r) * Math.cos(Math.toRadians(60))), (int) (ch + (maxR - r) * Math.sin(Math.toRadians(60)))));
        mCircles[3] = new Circle(r, getColor(0.56f, color, color50), new Point((int) (cw + (maxR - r) * Math.cos(Math.toRadians(90))), (int) (ch + (maxR - r) * Math.sin(Math.toRadians(90)))));
        mCircles[4] = new Circle(r, getColor(0.4f, color, color50), new Point((int) (cw + (maxR - r) * Math.cos(Math.toRadians(120))), (int) (ch + (maxR - r) * Math.sin(Math.toRadians(120)))));
        mCircles[5] = new Circle(r, getColor(0.2f, color, color50), new Point((int) (cw + (maxR - r) * Math.cos(Math.toRadians(150))), (int) (ch + (maxR - r) * Math.sin(Math.toRadians(150)))));
        mCircles[6] = new Circle(r, getColor(0, color, color50), new Point((int) (cw + (maxR - r) * Math.cos(Math.toRadians(180))), (int) (ch + (maxR - r) * Math.sin(Math.toRadians(180)))));
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            postDelayed(this, 100);
        }
    }

    @Override
    public void run() {
        // Drops any other queued copy first, so an extra post from onVisibilityChanged can't run
        // two loops at double speed.
        removeCallbacks(this);
        rotateDegree += 30;
        rotateDegree %= 360;
        postInvalidate();
        // The loop stops by not re-posting once the view is hidden; becoming visible again
        // restarts it.
        if (getVisibility() == View.VISIBLE) {
            postDelayed(this, 100);
        }
    }

    public static class Circle {
        Point pos;
        float radius;
        int color;
        public Circle(float radius, int color, Point pos) {
            this.radius = radius;
            this.color = color;
            this.pos = pos;
        }
    }
}
