/*
 * Binds UserPoints rows through BaseQuickAdapter, with the item layout id and the data list given
 * by the caller and passed straight to the base constructor.
 */
package com.obnotro.app.room.widget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.message.pojo.UserPoints;

import java.util.List;

public class CalculateResultAdapter extends BaseQuickAdapter<UserPoints, BaseViewHolder> {
    public CalculateResultAdapter(int layoutResId, List<UserPoints> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, UserPoints item) {
    }
}
