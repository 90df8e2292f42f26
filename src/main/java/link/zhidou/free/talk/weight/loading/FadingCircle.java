/*
 * Draws one frame of a twelve-dot ring for the Sprite base class. Each dot's opacity comes from
 * how far the cycle has moved past that dot's own slot. The fully lit dot therefore steps one
 * place clockwise every twelfth of the cycle, and the dots behind it trail off.
 */
package link.zhidou.free.talk.weight.loading;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 渐隐圆圈: twelve dots on a ring; each lights up in turn and fades during the rest of the cycle.
 */
public class FadingCircle extends Sprite {
    private static final int DOTS = 12;

    @Override
    protected void drawSelf(Canvas canvas, float progress) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float dotRadius = size / 12f;
        // Inset by one dot radius so every dot stays inside the bounds: a 120 px square gives
        // dotRadius 10 and ringRadius 50, so the outer dot edges sit exactly 60 px from the
        // centre.
        float ringRadius = size / 2f - dotRadius;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        for (int i = 0; i < DOTS; i++) {
            // Dot i is brightest when the cycle reaches i/12, then fades until its turn comes again.
            float sinceLit = progress - (float) i / DOTS;
            if (sinceLit < 0) {
                sinceLit += 1f;
            }
            paint.setColor(colorWithAlpha(1f - sinceLit));
            // The 90 degree offset puts dot 0 at the top; since screen y grows downward, rising i
            // moves clockwise.
            double angle = Math.toRadians(360.0 * i / DOTS - 90);
            float x = cx + (float) (ringRadius * Math.cos(angle));
            float y = cy + (float) (ringRadius * Math.sin(angle));
            canvas.drawCircle(x, y, dotRadius, paint);
        }
    }
}
