/*
 * Supplies the load-more footer layout and the ids of its loading, failed and ended views to
 * BaseQuickAdapter's load-more support, which switches between those views.
 */
package com.obnotro.freecall.home.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obnotro.freecall.home.R;

public class MyLoaderMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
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
