// Stand-in for binioter guideview: a full-size layer that dims everything but the target rect
// (a rounded rect or circle hole) and lays its child views out around the target.
package com.binioter.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public class MaskView extends ViewGroup {
    public static final int ROUNDRECT = 0, CIRCLE = 1;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect target = new Rect();
    private final RectF hole = new RectF();
    private int corner, padding, padLeft, padTop, padRight, padBottom, style = ROUNDRECT;
    private boolean overlayTarget;

    public MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fill.setColor(0xFF000000);
    }

    public void setFullingColor(int color) { fill.setColor((fill.getColor() & 0xFF000000) | (color & 0x00FFFFFF)); invalidate(); }

    public void setFullingAlpha(int alpha) { fill.setAlpha(alpha); invalidate(); }

    public void setCorner(int corner) { this.corner = corner; invalidate(); }

    public void setPadding(int padding) { this.padding = padding; invalidate(); }

    public void setPaddingLeft(int p) { padLeft = p; invalidate(); }

    public void setPaddingTop(int p) { padTop = p; invalidate(); }

    public void setPaddingRight(int p) { padRight = p; invalidate(); }

    public void setPaddingBottom(int p) { padBottom = p; invalidate(); }

    public void setStyle(int style) { this.style = style; invalidate(); }

    public void setOverlayTarget(boolean b) { overlayTarget = b; invalidate(); }

    public void setTargetRect(Rect rect) {
        target.set(rect);
        requestLayout();
        invalidate();
    }

    private void updateHole() {
        if (padding != 0) hole.set(target.left - padding, target.top - padding, target.right + padding, target.bottom + padding);
        else hole.set(target.left - padLeft, target.top - padTop, target.right + padRight, target.bottom + padBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++)
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updateHole();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
            float x, y;
            switch (lp.targetAnchor) {
                case Component.ANCHOR_LEFT: x = hole.left - cw; y = fit(lp.targetParentPosition, hole.top, hole.bottom, ch); break;
                case Component.ANCHOR_TOP: x = fit(lp.targetParentPosition, hole.left, hole.right, cw); y = hole.top - ch; break;
                case Component.ANCHOR_RIGHT: x = hole.right; y = fit(lp.targetParentPosition, hole.top, hole.bottom, ch); break;
                case Component.ANCHOR_BOTTOM: x = fit(lp.targetParentPosition, hole.left, hole.right, cw); y = hole.bottom; break;
                default: x = fit(lp.targetParentPosition, hole.left, hole.right, cw); y = fit(lp.targetParentPosition, hole.top, hole.bottom, ch);
            }
            int cx = (int) x + lp.offsetX, cy = (int) y + lp.offsetY;
            c.layout(cx, cy, cx + cw, cy + ch);
        }
    }

    private static float fit(int fit, float start, float end, int size) {
        if (fit == Component.FIT_END) return end - size;
        if (fit == Component.FIT_CENTER) return (start + end - size) / 2;
        return start;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updateHole();
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
        if (!overlayTarget && !target.isEmpty()) {
            if (style == CIRCLE) canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, eraser);
            else canvas.drawRoundRect(hole, corner, corner, eraser);
        }
        canvas.restoreToCount(save);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() { return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { return new LayoutParams(p.width, p.height); }

    /** Anchor (Component.ANCHOR_*), fit (Component.FIT_*) and x / y offsets in px. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int targetAnchor = Component.ANCHOR_BOTTOM, targetParentPosition = Component.FIT_CENTER, offsetX, offsetY;

        public LayoutParams(int width, int height) { super(width, height); }
    }
}
