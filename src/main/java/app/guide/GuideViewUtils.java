/*
 * Helpers that turn a GuidePage into a child view with MaskView layout params, and that compute a
 * view's rectangle relative to a parent origin.
 */
package app.guide;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.binioter.guideview.MaskView;

public class GuideViewUtils {

    public static View createGuideView(LayoutInflater inflater, GuidePage page) {
        View view = page.getView(inflater);
        // Wrap-content size; the page's offsets, anchor and fit position go into these params,
        // which MaskView uses to place the child.
        MaskView.LayoutParams dst = new MaskView.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        dst.offsetX = page.getXOffset();
        dst.offsetY = page.getYOffset();
        dst.targetAnchor = page.getAnchor();
        dst.targetParentPosition = page.getFitPosition();
        view.setLayoutParams(dst);

        return view;
    }

    /**
     * Uses the measured size, so an unmeasured view gives a zero-size rect at its corner. Example:
     * a view at (40, 300), 100 by 50, with offset (0, 80) gives (40, 220, 140, 270).
     */
    public static Rect getTargetRect(View view, int offsetX, int offsetY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        Rect rect = new Rect();

        rect.set(location[0], location[1], location[0] + view.getMeasuredWidth(),
                location[1] + view.getMeasuredHeight());

        rect.offset(-offsetX, -offsetY);

        return rect;
    }
}
