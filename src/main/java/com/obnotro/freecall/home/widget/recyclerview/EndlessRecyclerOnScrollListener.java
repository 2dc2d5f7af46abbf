/*
 * Turns RecyclerView scroll callbacks into app events. Every scroll runs onMyScrolled and
 * refreshHomeIcon, and runs onScrollTop when nothing is above. When scrolling comes to rest after
 * a downward move with the last item fully visible, onLoadMore runs.
 */
package com.obnotro.freecall.home.widget.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Reports scrolling, reaching the top, and the last item coming into view while scrolling down. */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Direction of the latest scroll step, read when scrolling stops.
     */
    private boolean scrollingDown;

    public abstract void onLoadMore();

    public void onMyScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    public void onScrollTop() {
    }

    public void refreshHomeIcon() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollingDown = dy > 0;
        onMyScrolled(recyclerView, dx, dy);
        refreshHomeIcon();
        // Fires on every scroll event while at the top, not just once.
        if (!recyclerView.canScrollVertically(-1)) onScrollTop();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrollingDown) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses are checked; with other managers, onLoadMore
        // never runs.
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1)
            onLoadMore();
    }
}
