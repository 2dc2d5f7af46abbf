/*
 * Full-screen overlay added to an activity's decor view that dims everything with 70% black, cuts
 * a pill-shaped hole over a target view, and hosts an optional hint view. GuideView can only be
 * made through Builder, which sets the target, hint and click listener and adds the hint in
 * create. show attaches the overlay and hide removes it, and both can be called repeatedly.
 */
package com.obnotro.freecall.common.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obnotro.freecall.common.widget.guideview.target.ViewTarget;

/** A dimmed overlay over the activity that leaves the target view uncovered and shows a hint view. */
public class GuideView extends RelativeLayout {
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewTarget target;
    private int form;

    private GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the dim layer and the hole would never
        // be drawn.
        setWillNotDraw(false);
        // A CLEAR blend only punches a see-through hole when the view draws into its own software
        // layer; on the hardware path the cleared area would show black.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Being clickable makes the overlay take every touch, so views underneath cannot be tapped
        // while the guide is up.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB3000000);
        // No target, or a target that reports no bounds, leaves the whole screen dimmed with no
        // hole.
        Rect bounds = target == null ? null : target.getBounds();
        if (bounds != null) {
            int[] own = new int[2];
            getLocationInWindow(own);
            RectF r = new RectF(bounds);
            // The target's bounds are treated as window coordinates, so subtracting the overlay's
            // own location in the window turns them into this view's coordinates.
            r.offset(-own[0], -own[1]);
            // A radius of half the height gives a pill, e.g. a 40 px tall target gets 20 px
            // corners.
            canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, clearPaint);
        }
        // Called after the dimming so the hint view and other children are drawn over the dim
        // layer, not under it.
        super.onDraw(canvas);
    }

    public void show() {
        Activity activity = findActivity(getContext());
        // Does nothing when no activity can be found in the context chain or when the overlay is
        // already attached, so repeated calls add it only once.
        if (activity == null || getParent() != null) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity; returns null for an application
     * or other non-activity context.
     */
    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    public static class Builder {
        private final GuideView guideView;
        private View hintView;
        private RelativeLayout.LayoutParams hintParams;

        public Builder(Context context) {
            guideView = new GuideView(context);
        }

        public Builder setTargetView(View view) {
            guideView.target = new ViewTarget(view);
            return this;
        }

        public Builder setHintView(View view) {
            hintView = view;
            return this;
        }

        public Builder setHintLayoutParams(RelativeLayout.LayoutParams params) {
            hintParams = params;
            return this;
        }

        /**
         * Stores the value on the guide view; nothing in the drawing reads it.
         */
        public Builder setmForm(int form) {
            guideView.form = form;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            guideView.setOnClickListener(listener);
            return this;
        }

        /**
         * The hint defaults to wrap-content, which RelativeLayout places at the top-left unless
         * other params are given. Calling create twice adds the same hint view again, which a
         * ViewGroup refuses for a view that already has a parent.
         */
        public GuideView create() {
            if (hintView != null) {
                guideView.addView(hintView, hintParams != null ? hintParams
                        : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }
}
