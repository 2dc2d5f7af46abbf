/*
 * Displays a dialog listing nine fixed anchor tags, each an icon with a localized label, in a
 * three-column grid, plus a tv_get button that closes it. BaseDialog gets the layout from
 * getLayoutId; afterInject then builds the list and attaches the click handler, and MedalAdapter
 * binds each AnchorTagBean to one medal_item cell.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.AnchorTagBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AnchorTagNewDialog extends BaseDialog {


    public AnchorTagNewDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_anchor_tag_new;
    }

    @Override
    public void afterInject() {

        // Both the grid and the button are looked up in the layout from getLayoutId, so
        // afterInject needs that layout already set.
        initRv();


        findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void initRv() {

        RecyclerView medalRv = findViewById(R.id.medal_rv);
        // With 3 columns the 9 entries fill exactly 3 rows.
        medalRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        MedalAdapter adapter = new MedalAdapter(getMedalData());
        medalRv.setAdapter(adapter);

    }


    /**
     * Builds a new list on each call; list order is display order, row by row, from icon1 to
     * icon9.
     */
    private List<AnchorTagBean> getMedalData() {
        List<AnchorTagBean> data = new ArrayList<>();
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon1, mContext.getString(R.string.str_princess)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon2, mContext.getString(R.string.str_perfect_new)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon3, mContext.getString(R.string.str_sexy)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon4, mContext.getString(R.string.str_plump)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon5, mContext.getString(R.string.str_young_girl)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon6, mContext.getString(R.string.str_dance)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon7, mContext.getString(R.string.str_beauties_chat)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon8, mContext.getString(R.string.str_tongue)));
        data.add(new AnchorTagBean(R.drawable.medal_tag_icon9, mContext.getString(R.string.str_beautyLegs)));

        return data;
    }


    public static class MedalAdapter extends BaseQuickAdapter<AnchorTagBean, BaseViewHolder> {


        public MedalAdapter(List<AnchorTagBean> data) {
            super(R.layout.medal_item, data);
        }

        /**
         * Called for each bound cell; setting both image and text every time overwrites values
         * left in a recycled view.
         */
        @Override
        public void convert(BaseViewHolder helper, AnchorTagBean item) {
            ImageView mIcon = helper.getView(R.id.medal_item_icon);
            TextView mDesc = helper.getView(R.id.medal_item_desc);

            mIcon.setImageResource(item.drawableId);

            mDesc.setText(item.desc);


        }
    }

}
