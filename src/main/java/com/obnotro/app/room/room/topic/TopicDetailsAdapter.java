/*
 * Binds one group's topics into grid cells. A topic that already has a selector avatar shows that
 * avatar and only toasts when tapped; every other topic shows its check mark from isSelected and
 * passes taps to the listener set by its owner. The list is kept by reference, so flags changed by
 * the listener appear on the next notifyDataSetChanged. Cell backgrounds cycle through eight fixed
 * colors by position.
 */
package com.obnotro.app.room.room.topic;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.widget.TopicItemBgView;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.message.pojo.TopicDetailData;

import java.util.List;

public class TopicDetailsAdapter extends RecyclerView.Adapter<TopicDetailsAdapter.TopicHolder> {

    private Context mContext;
    /**
     * Held as given, not copied; a null list gives zero items.
     */
    private List<TopicDetailData> topicDetailDataList;
    private OnTopicSelectListener onTopicSelectListener;

    /**
     * Picked by position modulo 8, so position 9 gets the second entry.
     */
    private static String[] COLOR = new String[]{"#FFEAEA", "#E1F4FF", "#FDF4E1", "#EBFFD9", "#E5EBFE", "#FFECF9", "#DFFCF5", "#F5E9FD"};

    public TopicDetailsAdapter(Context context, List<TopicDetailData> topicDetailDataList) {
        mContext = context;
        this.topicDetailDataList = topicDetailDataList;
    }

    @Override
    public int getItemCount() {
        return topicDetailDataList != null?topicDetailDataList.size():0;
    }

    public void setOnTopicSelectListener(OnTopicSelectListener onTopicSelectListener) {
        this.onTopicSelectListener = onTopicSelectListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        TopicDetailData topicDetailData = topicDetailDataList.get(position);
        if (topicDetailData != null) {
            holder.tv_desc.setText(topicDetailData.topic != null?topicDetailData.topic:"error");
            if (topicDetailData.selectorAvatar != null) {
                // 已被他人选择：显示选择者头像，点击只提示
                holder.iv_image.setVisibility(View.VISIBLE);
                holder.tv_name.setVisibility(View.VISIBLE);
                // A topic taken by someone else always shows the check mark, whatever its
                // isSelected flag says.
                holder.iv_checked.setVisibility(View.VISIBLE);

                ImageUtils.loadImg(holder.iv_image, topicDetailData.selectorAvatar);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext, mContext.getString(R.string.str_choose_up), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // no selector avatar
                holder.iv_image.setVisibility(View.GONE);
                holder.tv_name.setVisibility(View.GONE);
                // Only here does isSelected drive the check mark.
                holder.iv_checked.setVisibility(topicDetailData.isSelected?View.VISIBLE:View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onTopicSelectListener != null) {
                            // The listener receives the data object itself, so any change it makes
                            // to isSelected is shown after a rebind.
                            onTopicSelectListener.selectTopic(topicDetailData);
                        }
                    }
                });
            }
        }
        // Runs even when the item is null, so every cell gets a background color.
        positiontoGetColorStr(holder.bg_view, position);
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.topic_detail_item, viewGroup, false);
        return new TopicHolder(inflate);
    }

    public interface OnTopicSelectListener {
        void selectTopic(TopicDetailData topicDetailData);
    }

    public static class TopicHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private RadiusImageView iv_image;
        private ImageView iv_checked;
        private TextView tv_desc;
        private TopicItemBgView bg_view;

        public TopicHolder(@NonNull View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.topic_item_desc);
            iv_image = itemView.findViewById(R.id.topic_item_image);
            tv_name = itemView.findViewById(R.id.topic_item_name);
            iv_checked = itemView.findViewById(R.id.topic_item_select);
            bg_view = itemView.findViewById(R.id.topic_detail_bg);
        }
    }

    /**
     * 按位置循环设置背景色
     */
    private void positiontoGetColorStr(TopicItemBgView topicItemBgView, int position) {
        // Uses the adapter position, so the colors follow the order of the list.
        topicItemBgView.setColor(Color.parseColor(COLOR[position%8]));
    }
}
