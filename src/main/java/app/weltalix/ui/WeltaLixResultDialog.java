/*
 * Shows the result of a red packet round as a list, each row with an avatar, a nickname and a coin
 * amount. The constructor stores the WeltaLixResult and sets the window animation. onCreate
 * inflates the layout, wires the close icon and builds the inner RedPacketAdapter over
 * result.getRedPackets(). The adapter and its holder are inner classes, so they use the dialog's
 * context for inflating views and reading strings. The first row also shows an extra label.
 */
package app.weltalix.ui;

import app.R;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.message.pojo.WeltaLixResult;

import java.util.List;

/**
 * Non-cancelable dialog listing the red packets of a WeltaLixResult; only the close icon
 * dismisses it.
 */
public class WeltaLixResultDialog extends Dialog {
    private Context context;
    /**
     * Must be non-null by onCreate, which calls getRedPackets on it without a check.
     */
    private WeltaLixResult result;

    public WeltaLixResultDialog(@NonNull Context context, WeltaLixResult weltaLixResults) {
        super(context, R.style.app_custom_dialog);
        this.context = context;
        this.result = weltaLixResults;
        // Setting the animation in the constructor, before show, lets it apply to the first
        // appearance; the null check skips it when there is no window.
        Window window = this.getWindow();
        if(window != null) {
            window.getAttributes().windowAnimations = R.style.app_custom_dialog_tips_anim;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_coins_result_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        RecyclerView resultList = findViewById(R.id.coins_result_list);
        ImageView close = findViewById(R.id.coins_result_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The RecyclerView needs a layout manager to lay out any rows; this one gives a vertical
        // list.
        resultList.setLayoutManager(new LinearLayoutManager(this.context));
        RedPacketAdapter adapter = new RedPacketAdapter(result.getRedPackets());
        resultList.setAdapter(adapter);
    }

    /**
     * Declared with the raw Adapter type, so onBindViewHolder must cast. The cast holds because
     * onCreateViewHolder only ever returns RedPacketViewHolder.
     */
    public class RedPacketAdapter extends RecyclerView.Adapter{

        private List<WeltaLixResult.RedPacketsBean> red_packets;

        public RedPacketAdapter(List<WeltaLixResult.RedPacketsBean> redPacketsBeans){
            this.red_packets = redPacketsBeans;
        }

        @Override
        public int getItemCount() {
            // A null red packet list gives zero rows.
            return red_packets != null ? red_packets.size(): 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WeltaLixResult.RedPacketsBean bean = red_packets.get(position);
            RedPacketViewHolder redPacketViewHolder = ((RedPacketViewHolder) holder);
            // Only position 0 shows the extra label. Visibility is set in both branches because a
            // recycled holder may have shown position 0 before.
            if(position == 0){
                redPacketViewHolder.dogView.setVisibility(View.VISIBLE);
            }else {
                redPacketViewHolder.dogView.setVisibility(View.GONE);
            }
            // A null nickname is replaced by an empty string.
            redPacketViewHolder.nameView.setText(bean.getNickName() != null ? bean.getNickName() : "");
            // The coin value is passed as the format argument of the lucky_coins_number string
            // resource.
            redPacketViewHolder.rewardView.setText(context.getString(R.string.lucky_coins_number, bean.getCoin()));
            ImageUtils.loadCirceImageAvatar(redPacketViewHolder.avatar, bean.getHeadImg(), 0);

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.lucky_coins_result_item, parent, false);
            return new RedPacketViewHolder(root);
        }

        public class RedPacketViewHolder extends RecyclerView.ViewHolder{
            private TextView dogView;
            private TextView nameView;
            private TextView rewardView;
            private ImageView avatar;
            public RedPacketViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.coins_result_item_img);
                nameView = itemView.findViewById(R.id.coins_result_item_name);
                rewardView = itemView.findViewById(R.id.coins_result_item_reward);
                dogView = itemView.findViewById(R.id.coins_result_item_dog);
                // The label text depends only on the app id, so it is set once when the holder is
                // created rather than on every bind.
                if(AppInfo.isIndiaAppId()){
                    dogView.setText(context.getString(R.string.lucky_result_india));
                }else {
                    dogView.setText(context.getString(R.string.lucky_result_dog));
                }
            }
        }
    }
}
