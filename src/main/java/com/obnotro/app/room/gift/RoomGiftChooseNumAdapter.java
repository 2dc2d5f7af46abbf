/*
 * Shows count strings and highlights the row whose layout position equals the stored choice.
 */
package com.obnotro.app.room.gift;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;

public class RoomGiftChooseNumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int pos;
    public RoomGiftChooseNumAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Redraws every row so the old highlight clears and the new one shows; pos starts at 0, so the
     * first row is highlighted until this is called.
     */
    public void setChoosePos(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        TextView tv_choose_num = helper.getView(R.id.tv_choose_num);
        tv_choose_num.setText(item);
        // Rows that are not chosen have their background cleared because holders are reused, which
        // otherwise would leave a recycled row with the white highlight.
        if(pos == helper.getLayoutPosition()){
            tv_choose_num.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r42_ffffff));
            tv_choose_num.setTextColor(mContext.getResources().getColor(R.color.color_232136));
        }else {
            tv_choose_num.setBackground(null);
            tv_choose_num.setTextColor(mContext.getResources().getColor(R.color.white_60));
        }
    }
}
