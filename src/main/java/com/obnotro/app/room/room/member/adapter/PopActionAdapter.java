/*
 * Binds each ActionItem of a popup action list to a row, setting its text and optional icon.
 */
package com.obnotro.app.room.room.member.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.micropop.ActionItem;

import java.util.List;

public class PopActionAdapter extends BaseQuickAdapter<ActionItem, BaseViewHolder> {

    public PopActionAdapter(int layoutResId , List<ActionItem> data) {
        super(layoutResId , data);
    }

    @Override
    public void convert(BaseViewHolder helper, ActionItem item) {
        helper.setText(R.id.tv_pop_menu,item.getText());
        ImageView imageView = helper.getView(R.id.iv_pop_menu);
        // A resource id of 0 means no icon; INVISIBLE rather than GONE keeps the icon's space so
        // texts stay aligned across rows.
        if(item.getResId() == 0){
            imageView.setVisibility(View.INVISIBLE);
        }else{
            imageView.setImageResource(item.getResId());
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
