/*
 * Snaps a paged horizontal RecyclerView so that a page's first item rests at the left padding.
 * findSnapView picks the visible page start nearest the left edge, calculateDistanceToFinalSnap
 * measures the scroll to it, and findTargetSnapPosition turns a fling into one page forward, or
 * back to the first visible page. column and canPageScroll are read at every snap, so a change
 * applies from the next one.
 */
package whh.gift;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/** Snaps a horizontal grid to whole pages of `column` columns; a fling turns one page. */
public class GravitySnapHelper extends SnapHelper {
    private final int gravity;
    /**
     * Columns per page; together with the grid's span count it sets the page size, so it must stay
     * positive, because positions are divided by it.
     */
    private int column = 1;
    /**
     * False by default, and then every fling falls back to a plain fling followed by a snap.
     */
    private boolean canPageScroll;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setCanPageScroll(boolean canPageScroll) {
        this.canPageScroll = canPageScroll;
    }

    /**
     * Items per page are column times span count, so 4 columns of a 2-span grid give 8; a layout
     * that is not a grid counts only columns.
     */
    private int pageSize(RecyclerView.LayoutManager lm) {
        return column * (lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        // Scrolls only horizontally, by the distance from the target's left edge to the padding
        // start: a target 120 px in with 16 px padding needs 104 px.
        return new int[]{lm.getDecoratedLeft(target) - lm.getPaddingLeft(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        View best = null;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            // Only items that open a page qualify; among those the one whose left edge is nearest
            // x = 0 wins, and null comes back when no page start is on screen.
            if (lm.getPosition(child) % pageSize(lm) != 0) continue;
            if (best == null || Math.abs(lm.getDecoratedLeft(child)) < Math.abs(lm.getDecoratedLeft(best))) best = child;
        }
        return best;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        // NO_POSITION tells SnapHelper to leave the fling to RecyclerView.
        if (!canPageScroll || lm.getChildCount() == 0 || lm.getItemCount() == 0) return RecyclerView.NO_POSITION;
        int first = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) first = Math.min(first, lm.getPosition(lm.getChildAt(i)));
        int size = pageSize(lm);
        // With page size 8 and 20 items, a first visible position of 9 is page 1; a positive
        // velocity moves on to page 2, while zero or a negative one keeps page 1, which snaps back
        // to position 8.
        int page = first / size + (velocityX > 0 ? 1 : 0);
        // Clamps to the last page, (20 - 1) / 8 = 2, and returns that page's first position, 16.
        return Math.min(page, (lm.getItemCount() - 1) / size) * size;
    }
}
