/*
 * Supplies the load-more footer layout and the ids of its loading, failed and ended views to the
 * BaseRecyclerViewAdapterHelper LoadMoreView, which switches among those views as the paging state
 * changes.
 */
package com.obnotro.freecall.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obnotro.freecall.common.R;

public class MemberLoadMore extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.simple_load_more_layout;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

}
