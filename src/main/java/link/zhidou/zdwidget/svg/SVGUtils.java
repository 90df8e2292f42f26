/*
 * Turns a parsed list of SVG path commands into an android.graphics.Path. getPath walks the
 * commands in order and consumes each command's numbers in groups whose size dataSize gives.
 * Across commands it keeps a current point, a subpath start and the last control point, so
 * relative, smooth and closing commands resolve against earlier ones. Elliptical arcs go through
 * drawArc, which converts SVG's endpoint form into a centre and angles, and then arcToBezier,
 * which appends cubic curves. isSvgCmd uses the same dataSize table to tell whether a letter is a
 * supported command.
 */
package link.zhidou.zdwidget.svg;

import android.graphics.Path;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SVGUtils {

    /**
     * One command letter with its flat list of numbers; several groups in one list repeat the
     * command, so M with 0 0 10 10 is a move followed by a line.
     */
    public static class SVGCmd {
        public char command;
        public List<Float> positions = new ArrayList<>();
    }

    /**
     * Appends cubic segments approximating an arc of an ellipse centred at (cx, cy) with radii rx
     * and ry, rotated by angle radians. As drawArc passes them, extent is the start angle and a4
     * the sweep, and (startx, starty) must be the point at the start angle. The sweep is split
     * into ceil(|a4|·4/π) equal pieces, so no piece exceeds π/4: a sweep of 3π/2 gives 6 pieces of
     * π/4. A zero sweep gives no pieces and appends nothing.
     */
    private static void arcToBezier(Path path, double cx, double cy, double rx, double ry, double startx, double starty, double angle, double extent, double a4) {
        int fragsNeeded = (int)Math.ceil(Math.abs(a4) * 4d / Math.PI);
        double eta1;
        double eta2, sinEta2, cosEta2;
        double anglePerSegment = a4 / fragsNeeded;
        eta1 = extent;
        double cosT = (Math.cos(angle));
        double sinT = (Math.sin(angle));
        double cosEta1_ = (Math.cos(eta1));
        double sinEta1_ = (Math.sin(eta1));
        // Derivative of the ellipse point with respect to the angle at the segment start, i.e. the
        // tangent direction used for the first control point.
        double ep1x = (-rx * cosT * sinEta1_) - (ry * sinT * cosEta1_);
        double ep1y = (-rx * sinT * sinEta1_) + (ry * cosT * cosEta1_);
        for (int segment = 0; segment < fragsNeeded; segment++) {
            eta2 = eta1 + anglePerSegment;
            sinEta2 = Math.sin(eta2);
            cosEta2 = Math.cos(eta2);
            double pe2_ = cx + (rx * cosT * cosEta2) - (ry * sinT * sinEta2);
            double pe2_y = cy + (rx * sinT * cosEta2) + (ry * cosT * sinEta2);
            double ep2_ = -rx * cosT * sinEta2 - ry * sinT * cosEta2;
            double ep2_y = -rx * sinT * sinEta2 + ry * cosT * cosEta2;
            double tanDiff2 = Math.tan((eta2 - eta1) / 2.0);
            // Control-arm scale for a cubic matching an arc of eta2 − eta1; each control point is
            // the endpoint moved along its tangent by this factor, forward at the start and
            // backward at the end.
            double alpha =
                    Math.sin(eta2 - eta1) * (Math.sqrt(4.0 + (3.0 * tanDiff2 * tanDiff2)) - 1) / 3.0;
            double q1_ = ep1x * alpha;
            double q1_y = ep1y * alpha;
            double q2_ = ep2_ * alpha;
            double q2_y = ep2_y * alpha;

            path.cubicTo((float)(startx + q1_), (float)(starty + q1_y), (float)(pe2_ - q2_), (float)(pe2_y - q2_y), (float)pe2_, (float)pe2_y);
            // Each segment's end point and tangent become the next segment's start, so the chain
            // of curves stays continuous.
            startx = pe2_;
            starty = pe2_y;
            eta1 = eta2;
            ep1x = ep2_;
            ep1y = ep2_y;
        }
    }

    /**
     * Works in unit space: both points are rotated by −theta and divided by the radii so the
     * ellipse becomes a unit circle, the circle centre through both points is found there, and
     * then that centre is mapped back. x0,y0 is the current point and x1,y1 the absolute end
     * point.
     */
    private static void drawArc(Path path, float x0, float y0, float x1, float y1, float a, float b, float theta, boolean isMoreThanHalf, boolean isPositiveArc) {
        /* Convert rotation angle from degrees to radians */
        double thetaD = Math.toRadians(theta);
        /* Pre-compute rotation matrix entries */
        double cosTheta = Math.cos(thetaD);
        double sinTheta = Math.sin(thetaD);
        /* Transform (x0, y0) and (x1, y1) into unit space */
        /* using (inverse) rotation, followed by (inverse) scale */
        double x0p = (x0 * cosTheta + y0 * sinTheta) / a;
        double y0p = (-x0 * sinTheta + y0 * cosTheta) / b;
        double x1p = (x1 * cosTheta + y1 * sinTheta) / a;
        double y1p = (-x1 * sinTheta + y1 * cosTheta) / b;

        double dx = x0p - x1p;
        double dy = y0p - y1p;
        /* Compute differences and averages */
        double xm = (x0p + x1p) / 2;
        double ym = (y0p + y1p) / 2;
        /* Solve for intersecting unit circles */
        double dsq = dx * dx + dy * dy;
        // Identical points define no arc, so nothing is appended.
        if (dsq == 0.0) {
            Log.d("SVGUtils", "drawArc Points are coincident");
            return;
        }

        // Two points on a unit circle can be at most 2 apart, so dsq above 4 makes disc negative.
        double disc = 1.0 / dsq - 1.0 / 4.0;
        if (disc < 0.0) {
            Log.d("SVGUtils", "drawArc " + "Points are too far apart " + dsq);
            // Radii too small to reach the end point are scaled up and the arc is retried. For dsq
            // = 9 the factor is 3 / 1.99999 ≈ 1.5, which brings the unit-space distance just under
            // 2, so the retry finds disc ≥ 0. The divisor sits slightly below 2 to leave that
            // margin.
            float adjust = (float)(Math.sqrt(dsq) / 1.99999);
            drawArc(path, x0, y0, x1, y1, a * adjust, b * adjust, theta, isMoreThanHalf, isPositiveArc);
            return;
        }
        // s·(dx, dy) turned by 90° is the offset from the chord midpoint to either circle centre,
        // so the two candidate centres lie on opposite sides of the chord at unit distance from
        // both points.
        double s = Math.sqrt(disc);
        double sdx = s * dx;
        double sdy = s * dy;
        double cx = 0.0D;
        double cy = 0.0D;
        // The large-arc and sweep flags together pick one of the two centres: equal flags take the
        // centre on one side, unequal flags take the other.
        if (isMoreThanHalf == isPositiveArc) {
            cx = xm - sdy;
            cy = ym + sdx;
        } else {
            cx = xm + sdy;
            cy = ym - sdx;
        }
        double eta0 = Math.atan2((y0p - cy), (x0p - cx));
        double eta1 = Math.atan2((y1p - cy), (x1p - cx));
        double sweep = (eta1 - eta0);
        // The sweep sign must match the sweep flag, so a mismatching sweep moves by a full turn:
        // −π/2 with isPositiveArc becomes 3π/2.
        if (isPositiveArc != (sweep >= 0.0)) {
            if (sweep > 0.0) {
                sweep -= 2.0 * Math.PI;

            } else {
                sweep += 2.0 * Math.PI;
            }
        }
        // Scale the centre back by the radii and rotate it by theta to return it to user
        // coordinates.
        cx *= a;
        cy *= b;
        double tcx = cx;
        cx = cx * cosTheta - cy * sinTheta;
        cy = tcx * sinTheta + cy * cosTheta;
        arcToBezier(path, cx, cy, a, b, x0, y0, thetaD, eta0, sweep);
    }

    /**
     * Tracks the current point and the last control point; the smooth shorthand commands reflect
     * that control point. A z/Z closes the current subpath, and processing continues after it.
     */
    public static Path getPath(List<SVGCmd> cmds) {
        Path path = new Path();
        float currentX = 0;
        float currentY = 0;
        // Absolute position of the last control point of the previous curve; smooth commands
        // reflect it about the current point and only read it when the previous command letter is
        // a matching curve type.
        float controlX = 0;
        float controlY = 0;
        // Start of the current subpath; z/Z returns the current point there.
        float startX = 0;
        float startY = 0;

        for (int j = 0; j < cmds.size(); j++) {
            SVGCmd bean = cmds.get(j);
            //结束
            if (bean.command == 'z' || bean.command == 'Z') {
                // The current point returns to the subpath start, so later relative commands
                // measure from there.
                path.close();
                currentX = startX;
                currentY = startY;
                continue;
            }

            int i = 0;
            // Numbers are read one group per segment; positions.size() must be a multiple of
            // param, or the last group reads past the list and get throws. An unknown letter
            // yields Integer.MAX_VALUE, so its switch draws nothing and the first step ends the
            // loop.
            int param = dataSize(bean.command);
            while (i < bean.positions.size()) {
                switch (bean.command) {
                    case 'M':
                        // Only the first pair moves and sets the subpath start; later pairs in the
                        // same command are drawn as lines.
                        if (i == 0) {
                            path.moveTo(bean.positions.get(i), bean.positions.get(i + 1));
                        } else {
                            path.lineTo(bean.positions.get(i), bean.positions.get(i + 1));
                        }
                        currentX = bean.positions.get(i);
                        currentY = bean.positions.get(i + 1);
                        if (i == 0) {
                            startX = currentX;
                            startY = currentY;
                        }
                        break;
                    case 'm':
                        if (i == 0) {
                            path.rMoveTo(bean.positions.get(i), bean.positions.get(i + 1));
                        } else {
                            path.rLineTo(bean.positions.get(i), bean.positions.get(i + 1));
                        }
                        currentX += bean.positions.get(i);
                        currentY += bean.positions.get(i + 1);
                        if (i == 0) {
                            startX = currentX;
                            startY = currentY;
                        }
                        break;
                    case 'c':
                        path.rCubicTo(bean.positions.get(i), bean.positions.get(i + 1),
                                bean.positions.get(i + 2), bean.positions.get(i + 3),
                                bean.positions.get(i + 4), bean.positions.get(i + 5)
                        );
                        // The second control point is stored in absolute terms so that s/S can
                        // reflect it.
                        controlX = currentX + bean.positions.get(i + 2);
                        controlY = currentY + bean.positions.get(i + 3);
                        currentX += bean.positions.get(i + 4);
                        currentY += bean.positions.get(i + 5);
                        break;
                    case 'C':
                        path.cubicTo(bean.positions.get(i), bean.positions.get(i + 1),
                                bean.positions.get(i + 2), bean.positions.get(i + 3),
                                bean.positions.get(i + 4), bean.positions.get(i + 5)
                        );
                        controlX = bean.positions.get(i + 2);
                        controlY = bean.positions.get(i + 3);
                        currentX = bean.positions.get(i + 4);
                        currentY = bean.positions.get(i + 5);
                        break;
                    case 's':
                        // Within one command a later group follows a segment of the same letter;
                        // the first group looks at the previous command's letter.
                        char lastCmd_s = i > 0 ? bean.command : cmds.get(j - 1).command;
                        float offset_s_x = 0;
                        float offset_s_y = 0;
                        if (lastCmd_s == 'c' || lastCmd_s == 'C' || lastCmd_s == 's' || lastCmd_s == 'S') {
                            // This is the reflection expressed relative to the current point:
                            // current (10,10) with control (8,6) gives offset (2,4), i.e. absolute
                            // (12,14), the mirror of (8,6).
                            offset_s_x = currentX - controlX;
                            offset_s_y = currentY - controlY;
                        }
                        path.rCubicTo(offset_s_x, offset_s_y,
                                bean.positions.get(i), bean.positions.get(i + 1),
                                bean.positions.get(i + 2), bean.positions.get(i + 3)
                        );
                        controlX = currentX + bean.positions.get(i);
                        controlY = currentY + bean.positions.get(i + 1);
                        currentX += bean.positions.get(i + 2);
                        currentY += bean.positions.get(i + 3);
                        break;
                    case 'S':
                        char lastCmd_S = i > 0 ? bean.command : cmds.get(j - 1).command;
                        if (lastCmd_S == 'c' || lastCmd_S == 'C' || lastCmd_S == 's' || lastCmd_S == 'S') {
                            // currentX/Y temporarily hold the reflected first control point, or
                            // the current point when the previous command is not a cubic; they are
                            // overwritten with the end point after drawing.
                            currentX = 2 * currentX - controlX;
                            currentY = 2 * currentY - controlY;
                        }
                        path.cubicTo(currentX, currentY, bean.positions.get(i),
                                bean.positions.get(i + 1), bean.positions.get(i + 2), bean.positions.get(i + 3));
                        controlX = bean.positions.get(i);
                        controlY = bean.positions.get(i + 1);
                        currentX = bean.positions.get(i + 2);
                        currentY = bean.positions.get(i + 3);
                        break;
                    case 'h':
                        path.rLineTo(bean.positions.get(i), 0);
                        currentX += bean.positions.get(i);
                        break;
                    case 'H':
                        path.lineTo(bean.positions.get(i), currentY);
                        currentX = bean.positions.get(i);
                        break;
                    case 'v':
                        path.rLineTo(0, bean.positions.get(i));
                        currentY += bean.positions.get(i);
                        break;
                    case 'V':
                        path.lineTo(currentX, bean.positions.get(i));
                        currentY = bean.positions.get(i);
                        break;
                    case 'l':
                        path.rLineTo(bean.positions.get(i), bean.positions.get(i + 1));
                        currentX += bean.positions.get(i);
                        currentY += bean.positions.get(i + 1);
                        break;
                    case 'L':
                        path.lineTo(bean.positions.get(i), bean.positions.get(i + 1));
                        currentX = bean.positions.get(i);
                        currentY = bean.positions.get(i + 1);
                        break;
                    case 'Z': //移动到起点
                    case 'z': //移动到起点
                        path.close();
                        break;
                    case 'a':
                        // For a relative arc the end point is offset by the last two numbers.
                        // Numbers 0–4 are the radii, the rotation in degrees, and the large-arc
                        // and sweep flags, with any non-zero flag counting as true.
                        float endX = currentX + bean.positions.get(i + 5);
                        float endY = currentY + bean.positions.get(i + 6);
                        drawArc(path,
                                currentX,
                                currentY,
                                endX,
                                endY,
                                bean.positions.get(i),
                                bean.positions.get(i + 1),
                                bean.positions.get(i + 2),
                                bean.positions.get(i + 3) != 0.0f ? true: false,
                                bean.positions.get(i + 4) != 0.0f ? true: false);
                        currentX += bean.positions.get(i + 5);
                        currentY += bean.positions.get(i + 6);
                        controlX = currentX;
                        controlY = currentY;
                        break;

                    case 'A':
                        drawArc(path,
                                currentX,
                                currentY,
                                bean.positions.get(i + 5),
                                bean.positions.get(i + 6),
                                bean.positions.get(i),
                                bean.positions.get(i + 1),
                                bean.positions.get(i + 2),
                                bean.positions.get(i + 3) != 0.0f ? true: false,
                                bean.positions.get(i + 4) != 0.0f ? true: false);
                        currentX = bean.positions.get(i + 5);
                        currentY = bean.positions.get(i + 6);
                        controlX = currentX;
                        controlY = currentY;
                        break;
                    case 'Q':
                        path.quadTo(bean.positions.get(i), bean.positions.get(i + 1),
                                bean.positions.get(i + 2), bean.positions.get(i + 3));
                                controlX = bean.positions.get(i);
                                controlY = bean.positions.get(i + 1);
                                currentX = bean.positions.get(i + 2);
                                currentY = bean.positions.get(i + 3);
                        break;
                    case 'q':
                        path.rQuadTo(bean.positions.get(i), bean.positions.get(i + 1),
                                bean.positions.get(i + 2), bean.positions.get(i + 3));
                        // The absolute control point is kept for t/T reflection.
                        controlX = currentX + bean.positions.get(i);
                        controlY = bean.positions.get(i + 1) + currentY;
                        currentX += bean.positions.get(i + 2);
                        currentY += bean.positions.get(i + 3);
                        break;

                    case 't':
                        float offset_t_x = 0;
                        float offset_t_y = 0;
                        char lastCmd_t = i > 0 ? bean.command : cmds.get(j - 1).command;
                        if (lastCmd_t == 'q' || lastCmd_t == 'Q' || lastCmd_t == 't' || lastCmd_t == 'T') {
                            offset_t_x = currentX - controlX;
                            offset_t_y = currentY - controlY;
                        }
                        path.rQuadTo(offset_t_x, offset_t_y, bean.positions.get(i), bean.positions.get(i + 1));
                        // The reflected point becomes the control for the next t/T. With no
                        // quadratic before it, the offset is 0 and the control is the current
                        // point, so the segment is a straight line.
                        controlX = currentX + offset_t_x;
                        controlY = currentY + offset_t_y;
                        currentX += bean.positions.get(i);
                        currentY += bean.positions.get(i + 1);
                        break;
                    case 'T':
                        char lastCmd_T = i > 0 ? bean.command : cmds.get(j - 1).command;
                        // Reflect the previous control point about the current point
                        if (lastCmd_T == 'q' || lastCmd_T == 'Q' || lastCmd_T == 't' || lastCmd_T == 'T') {
                            currentX = 2 * currentX - controlX;
                            currentY = 2 * currentY - controlY;
                        }
                        path.quadTo(currentX, currentY, bean.positions.get(i), bean.positions.get(i + 1));
                        // The control actually used is stored, so a chain of T commands keeps
                        // reflecting.
                        controlX = currentX;
                        controlY = currentY;
                        currentX = bean.positions.get(i);
                        currentY = bean.positions.get(i + 1);
                        break;
                }
                i += param;
            }
        }
        return path;
    }

    public static boolean isSvgCmd(String cmd) {
        // Only a single-character string can name a command; null, empty or longer strings are
        // rejected.
        if (TextUtils.isEmpty(cmd) || cmd.length() > 1) {
            return false;
        }
        return isSvgCmd(cmd.charAt(0));
    }

    public static boolean isSvgCmd(char cmd) {
        return dataSize(cmd) != Integer.MAX_VALUE;
    }

    /**
     * Gives the numbers consumed per segment of each command letter, e.g. 7 for arcs.
     * Integer.MAX_VALUE marks unsupported letters; isSvgCmd tests for it, and getPath relies on it
     * to skip them.
     */
    public static int dataSize(char cmd) {
        int result = Integer.MAX_VALUE;
        switch (cmd) {
            case 't':
            case 'm':
            case 'l':
            case 'T':
            case 'M':
            case 'L':
                result = 2;
                break;
            case 'z':
            case 'Z':
                result = 0;
                break;
            case 'v':
            case 'h':
            case 'H':
            case 'V':
                result = 1;
                break;
            case 'Q':
            case 's':
            case 'q':
            case 'S':
                result = 4;
                break;
            case 'C':
            case 'c':
                result = 6;
                break;
            case 'a':
            case 'A':
                result = 7;
                break;
        }
        return result;
    }
}
