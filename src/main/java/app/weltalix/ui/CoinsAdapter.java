/*
 * A RecyclerView adapter that shows coin amount choices, highlights the checked entry and reports
 * taps on unchecked entries to a listener. Selection state lives in each bean's checked flag,
 * which this adapter only reads. To change the selection, change those flags in the list returned
 * by getCoins, then notify the adapter so the rows are bound again.
 */
package app.weltalix.ui;

import app.R;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.app.activitylib.coins.CoinsConfigBean;

import java.util.List;

public class CoinsAdapter extends RecyclerView.Adapter<CoinsAdapter.CoinsViewHolder> {

    private Context context;
    /**
     * Stored by reference, so changes made through getCoins appear at the next bind.
     */
    private List<CoinsConfigBean> coins;
    private OnItemClickListener onItemClickListener;

    public CoinsAdapter(Context mContext, List<CoinsConfigBean> coinsBeans){
        this.context = mContext;
        this.coins = coinsBeans;
    }

    /**
     * Returns the first bean whose checked flag is set. If several are checked, the lowest
     * position wins; a null, empty or unchecked list gives null.
     */
    public CoinsConfigBean getCheckedCoins() {
        if(coins != null){
            for(CoinsConfigBean bean : coins){
                if(bean.isChecked()){
                    return bean;
                }
            }
        }
        return null;
    }

    public List<CoinsConfigBean> getCoins() {
        return coins;
    }

    @NonNull
    @Override
    public CoinsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(this.context).inflate(R.layout.lucky_coins_item, parent, false);
        return new CoinsViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final CoinsViewHolder holder, int position) {
        final CoinsConfigBean coin = coins.get(position);
        // The label is the chip number followed by a localized suffix, for example 100 plus the
        // lucky_coins_number_ text.
        holder.coinsText.setText(coin.getChipNum() + context.getString(R.string.lucky_coins_number_));
        // Both branches set the background and the text colour, because a recycled holder would
        // otherwise keep the look of the row it showed before.
        if(coin.isChecked()){
            holder.coinsText.setBackgroundResource(R.drawable.shape_lucky_coins_blue);
            holder.coinsText.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
        }else {
            holder.coinsText.setBackgroundResource(R.drawable.shape_lucky_coins_no);
            holder.coinsText.setTextColor(context.getResources().getColor(R.color.color_25d4d0));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the row that is already checked are ignored, so the listener hears only
                // about a change of selection. The handler captures the coin from this bind, and
                // the next bind replaces it.
                if(onItemClickListener != null && !coin.isChecked()){
                    onItemClickListener.onItemClick(coin);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return coins != null ? coins.size():0;
    }

    public static class CoinsViewHolder extends RecyclerView.ViewHolder{
        private TextView coinsText;
        public CoinsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.coinsText = itemView.findViewById(R.id.coins_item_tv);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(CoinsConfigBean coin);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
