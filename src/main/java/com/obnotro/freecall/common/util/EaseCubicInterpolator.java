/*
 * Passes its two control points straight to PathInterpolator; (0.25, 0.1, 0.25, 1), for example,
 * gives the common ease curve.
 */
package com.obnotro.freecall.common.util;

import android.view.animation.PathInterpolator;

/** A cubic Bezier easing curve through (0,0), (x1,y1), (x2,y2), (1,1). */
public class EaseCubicInterpolator extends PathInterpolator {
    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
