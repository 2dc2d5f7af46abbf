/*
 * Supplies a bounding rectangle and a center point for something on screen, with NONE as a fixed
 * fallback instance.
 */
package com.obnotro.freecall.common.widget.guideview.target;

import android.graphics.Point;
import android.graphics.Rect;

public interface Target {
    Rect getBounds();
    Point getPoint();

    /**
     * NONE's bounds are a 380-pixel square centered on its point, spanning 999810 to 1000190 on
     * each axis; each call builds new objects.
     */
    Target NONE = new Target() {
        @Override
        public Rect getBounds() {
            Point point = getPoint();
            return new Rect(point.x - 190, point.y - 190, point.x + 190, point.y + 190);
        }

        @Override
        public Point getPoint() {
            return new Point(1000000, 1000000);
        }
    };
}
