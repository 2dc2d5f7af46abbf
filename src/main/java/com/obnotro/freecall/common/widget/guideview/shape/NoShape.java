/*
 * Null-object Shape: every method ignores its input and every size it reports is 0, so width,
 * height and total radius are 0 and draw leaves the canvas untouched, letting it fill any place a
 * Shape is required.
 */
package com.obnotro.freecall.common.widget.guideview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.obnotro.freecall.common.widget.guideview.target.Target;

public class NoShape implements Shape{
    @Override
    public void updateTarget(Target target) {
        /*Nothing to do*/
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y) {
        //Nothing to do
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void setPadding(int padding) {
        //Nothing to do
    }

    @Override
    public int getTotalRadius() {
        return 0;
    }
}
