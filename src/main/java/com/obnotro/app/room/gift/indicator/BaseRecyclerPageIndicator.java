/*
 * An abstract indicator view that tracks a horizontally paged RecyclerView. setRecyclerView stores
 * the list and adds a scroll listener that turns the scroll offset into a page when scrolling
 * stops. setCurrentItem records that page and notifies a listener. getPageCount derives the number
 * of pages from the item count and page size, and subclasses draw from currentPage and that count.
 */
package com.obnotro.app.room.gift.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Follows a paged horizontal RecyclerView: page count and current page; subclasses draw them. */
public abstract class BaseRecyclerPageIndicator extends View implements Room_PageIndicator {
    protected RecyclerView recyclerView;
    /**
     * The number of grid columns on a page. Multiplied by the grid's span count, it gives the
     * number of items per page.
     */
    protected int pageColumn = 1;
    protected int currentPage;
    private Room_OnPageChangeListener listener;

    public BaseRecyclerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds up to whole pages. For example, 10 items with span count 4 and pageColumn 2 make
     * pages of 8, and (10 + 7) / 8 gives 2 pages. Without a list or an adapter the count is 0.
     */
    protected int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) return 0;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int size = pageColumn * (lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1);
        return (recyclerView.getAdapter().getItemCount() + size - 1) / size;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerview) {
        setRecyclerView(recyclerview, 0);
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerview, int initialPosition) {
        this.recyclerView = recyclerview;
        // The initial position is stored without notifying the listener.
        currentPage = initialPosition;
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                onPageScrollStateChanged(newState);
                int width = rv.getWidth();
                // At rest, the page is the horizontal offset divided by the list's width, rounded.
                // For example, an offset of 1500 with a width of 1080 gives 1.39, which is page 1.
                // A zero width is skipped to avoid dividing by it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && width > 0) {
                    setCurrentItem(Math.round(rv.computeHorizontalScrollOffset() / (float) width));
                }
            }
        });
        invalidate();
    }

    @Override
    public void setPageColumn(int column) {
        pageColumn = column;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // The listener hears only about real page changes, but the view redraws every time.
        if (item != currentPage) {
            currentPage = item;
            onPageSelected(item);
        }
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(Room_OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) listener.onPageSelected(position);
    }
}
