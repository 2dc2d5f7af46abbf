/*
 * Callback that fills a list row's view holder from one goods object.
 */
package com.obnotro.freecall.home.store;

import com.chad.library.adapter.base.BaseViewHolder;

public interface OnConvertListener {
    void convert(BaseViewHolder holder, Object goods);
}
