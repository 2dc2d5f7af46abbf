/*
 * Binds each wish-gift item to a row. The row shows the name, price, target count and thumbnail, a
 * progress bar of sent over target, and a sent count that switches the row background once sent
 * exceeds the target. A null bean or null field falls back to empty text or zero.
 */
package com.obnotro.app.room.gift.wish;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.bean.WishGiftBean;
import com.obnotro.freecall.common.util.ImageUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WishGiftSendAdapter extends BaseQuickAdapter<WishGiftBean, BaseViewHolder> {
    public WishGiftSendAdapter() {
        super(R.layout.item_wish_gift_send);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @Nullable WishGiftBean wishGiftBean) {
        // Registers the send button as a child view, so its clicks go to the adapter's child-click
        // listener and not to the row click.
        baseViewHolder.addOnClickListener(R.id.tv_send);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_gift);
        ProgressBar progressBar =(ProgressBar) baseViewHolder.getView(R.id.progress);
        baseViewHolder.setText(R.id.tv_name,(wishGiftBean==null || wishGiftBean.getTitle() == null?"":wishGiftBean.getTitle()));
        baseViewHolder.setText(R.id.gift_money,String.valueOf(wishGiftBean==null?null:wishGiftBean.getPrice()));
        baseViewHolder.setText(R.id.tv_total_num,"/"+(wishGiftBean==null || wishGiftBean.getNum() == null?0:wishGiftBean.getNum()));
        ImageUtils.loadImgThumb(imageView,wishGiftBean==null?null:wishGiftBean.getUrl());
        // A zero target skips the division. Otherwise progress is an integer percentage: for
        // example, 3 sent of 4 gives 3*100/4 = 75.
        if((wishGiftBean==null || wishGiftBean.getNum() == null?0:wishGiftBean.getNum()) == 0){
            progressBar.setProgress(0);
        }else {
            progressBar.setProgress((wishGiftBean==null || wishGiftBean.getSend() == null?0:wishGiftBean.getSend())*100/(wishGiftBean==null || wishGiftBean.getNum() == null?0:wishGiftBean.getNum()));
        }
        // Only a sent count strictly above the target shows the target with a plus sign; for
        // example, 5 sent of 4 shows "4+". Reaching exactly 4 of 4 still shows the plain count and
        // the in-progress background.
        if((wishGiftBean==null || wishGiftBean.getSend() == null?0:wishGiftBean.getSend())> (wishGiftBean==null || wishGiftBean.getNum() == null?0:wishGiftBean.getNum())){
            baseViewHolder.setText(R.id.tv_real_num,(wishGiftBean==null || wishGiftBean.getNum() == null?0:wishGiftBean.getNum())+"+");
            baseViewHolder.setBackgroundRes(R.id.ll_gift_bg,R.drawable.ic_wish_complete);
        }else {
            baseViewHolder.setText(R.id.tv_real_num,String.valueOf(wishGiftBean==null || wishGiftBean.getSend() == null?0:wishGiftBean.getSend()));
            baseViewHolder.setBackgroundRes(R.id.ll_gift_bg,R.drawable.ic_wish_conduct);
        }
    }
}
