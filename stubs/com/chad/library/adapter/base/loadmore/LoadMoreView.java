// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the load-more footer; shows the child view of the current state.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;
    private int status = STATUS_DEFAULT;
    private boolean endGone;

    public void setLoadMoreStatus(int s) { status = s; }

    public int getLoadMoreStatus() { return status; }

    public void setLoadMoreEndGone(boolean g) { endGone = g; }

    public boolean isLoadEndMoreGone() { return getLoadEndViewId() == 0 || endGone; }

    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), status == STATUS_LOADING);
        show(holder, getLoadFailViewId(), status == STATUS_FAIL);
        if (getLoadEndViewId() != 0) show(holder, getLoadEndViewId(), status == STATUS_END);
    }

    private static void show(BaseViewHolder h, int id, boolean on) {
        View v = h.getView(id);
        // A child id missing from the footer is skipped here; the library's setGone would throw a
        // NullPointerException on it.
        if (v != null) v.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
