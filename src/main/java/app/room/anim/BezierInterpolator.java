/*
 * Maps animation time to progress along a cubic Bezier curve anchored at (0,0) and (1,1), with two
 * caller-given control points. getInterpolation samples the curve parameter in 4096 steps, finds
 * the first step whose x reaches the time, and returns y at that step.
 */
package app.room.anim;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 一个贝塞尔动画插值器。
 *
 */

public class BezierInterpolator implements Interpolator {
    private static final int SAMPLE_COUNT = 4 * 1024;

    private final PointF p1 = new PointF();
    private final PointF p2 = new PointF();

    private int cursor = 0;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this.p1.x = x1;
        this.p1.y = y1;
        this.p2.x = x2;
        this.p2.y = y2;
    }

    @Override
    public float getInterpolation(float time) {
        // The scan resumes from the last matched step, so rising times are found quickly; a time
        // earlier than that step matches immediately.
        int index = cursor;
        float t = time;
        double x;
        for (; index < SAMPLE_COUNT; index++) {
            t = index * 1.0f / SAMPLE_COUNT;
            x = cubicBezier(t, 0, p1.x, p2.x, 1);
            if (x >= time) {
                cursor = index;
                break;
            }
        }
        double y = cubicBezier(t, 0, p1.y, p2.y, 1);
        // Treating y above 0.999 as finished snaps it to 1 and rewinds the cursor so the next run
        // scans from zero.
        if (y > 0.999) {
            y = 1;
            cursor = 0;
        }
        return (float) y;
    }

    /**
     * 贝塞尔插值公式
     */
    public static double cubicBezier(double t, double s, double p1, double p2, double e) {
        return (1 - t) * (1 - t) * (1 - t) * s
                + 3 * p1 * t * (1 - t) * (1 - t)
                + 3 * p2 * t * t * (1 - t)
                + e * t * t * t;
    }
}
