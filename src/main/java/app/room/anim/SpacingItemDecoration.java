/*
 * Gives every item the same inset on all four sides.
 */
package app.room.anim;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves the same gap (px) around every item. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving: spacing 9 gives 4 per side, so neighbours end 8 apart and edges 4.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
