/*
 * Binds each GoodsReleaseResult to the gift item layout, showing its goodsDto image and price, and
 * passes taps on the image to an optional listener along with the position and the item.
 */
package whh.gift.recyclerview;

import android.content.Context;
import android.view.View;

import java.util.List;

import whh.gift.R;
import whh.gift.bean.GoodsReleaseResult;

public class GiftRecycleAdapter extends CommRecycleAdapter<GoodsReleaseResult>{
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onClickItem(int pos, GoodsReleaseResult resData);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    public GiftRecycleAdapter(List<GoodsReleaseResult> list, Context context ) {
        super(list, context,R.layout.module_gift_layout_item_gift);
    }
    @Override
    public void convert(final CommRecycleViewHolder holder,  final GoodsReleaseResult e) {
        holder.setImage(R.id.iv_gift,e.goodsDto.url);
        holder.setText(R.id.tv_price,e.goodsDto.price);
        // A new click listener is set on every bind, and holder.getPos() is read at click time, so
        // it reports the position set by the base adapter's latest onBindViewHolder for this
        // holder.
        holder.getView(R.id.iv_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onClickItem(holder.getPos(),e);
                }
            }
        });
    }
}
