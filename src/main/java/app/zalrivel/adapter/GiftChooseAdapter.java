/*
 * Renders GiftChooseBean choices in a RecyclerView, marking checked items by background and
 * showing either a free label or a chip image with its count. Selection state lives in the beans,
 * and the adapter never changes isCheck. A tap hands the whole list and the position to the
 * listener, which can then change isCheck and refresh the adapter.
 */
package app.zalrivel.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.elrerex.bean.GiftChooseBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.RTLUtil;

import java.util.List;

import app.activity.lucky.R;

public class GiftChooseAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GiftChooseBean> gifts;
    private OnGiftClickListener clickListener;

    public GiftChooseAdapter(Context mContext, List<GiftChooseBean> list) {
        this.context = mContext;
        this.gifts = list;
    }

    /**
     * The listener is optional, and taps are ignored until it is set. It can be swapped at any
     * time, because onClick reads the field when tapped.
     */
    public void setOnItemClickListener(OnGiftClickListener listener) {
        clickListener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return gifts != null ? gifts.size() : 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_choose_item,
                parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GiftChooseBean giftChooseBean = gifts.get(position);

        // Both branches set a background, so a recycled row never keeps the previous row's
        // selection look.
        if (giftChooseBean.isCheck()) {
            holder.itemView.setBackgroundResource(R.drawable.gift_choose_item_select);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.gift_choose_item_select_no);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes the list and the bound position rather than one bean, so the listener
                    // can clear other choices when marking one.
                    clickListener.onGiftClick(gifts, position);
                }
            }
        });
        GiftViewHolder viewHolder = (GiftViewHolder) holder;
        viewHolder.bind(giftChooseBean);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView chipImage;
        private TextView freeText;
        private TextView numText;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            chipImage = itemView.findViewById(R.id.gift_choose_item_img);
            freeText = itemView.findViewById(R.id.gift_choose_item_text);
            numText = itemView.findViewById(R.id.gift_choose_item_num);
        }

        /**
         * A null bean leaves the views as they were.
         */
        public void bind(GiftChooseBean giftChooseBean) {
            if (giftChooseBean != null) {
                // chipType 0 marks a free choice: only the free text shows, and the image and
                // count are hidden.
                if (giftChooseBean.getChipType() == 0) {
                    freeText.setVisibility(View.VISIBLE);
                    freeText.setText(context.getString(R.string.gift_choose_free));
                    chipImage.setVisibility(View.GONE);
                    numText.setVisibility(View.GONE);
                } else {
                    freeText.setVisibility(View.GONE);
                    chipImage.setVisibility(View.VISIBLE);
                    numText.setVisibility(View.VISIBLE);
                    ImageUtils.loadImg(chipImage, giftChooseBean.getChipUrl());
                    // In right-to-left layouts the multiplier follows the number, so a count of 5
                    // reads "5x" instead of "x5".
                    if (RTLUtil.isRTL(context)) {
                        numText.setText(giftChooseBean.getChipNum() + "x");
                    } else {
                        numText.setText("x" + giftChooseBean.getChipNum());
                    }
                }
            }
        }
    }


    /**
     * Receives the adapter's list and the tapped index.
     */
    public interface OnGiftClickListener {
        void onGiftClick(List<GiftChooseBean> gifts, int position);
    }
}
