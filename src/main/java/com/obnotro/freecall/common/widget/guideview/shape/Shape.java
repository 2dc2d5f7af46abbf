/*
 * Contract for a shape that takes its geometry from a Target through updateTarget, paints itself
 * with draw, and reports width, height and a total radius; padding is set separately through
 * setPadding.
 */
package com.obnotro.freecall.common.widget.guideview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.obnotro.freecall.common.widget.guideview.target.Target;

public interface Shape {

    void updateTarget(Target target);

    void draw(Canvas canvas, Paint paint, int offset, int padding);

    int getWidth();

    int getHeight();

    void setPadding(int padding);

    int getTotalRadius();
}
