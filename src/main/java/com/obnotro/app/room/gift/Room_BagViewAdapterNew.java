/*
 * Binds bag prop items into cells showing the image, the count, the title and the charm as EXP,
 * and pulses the selected item's image. The pulse is an AnimatorSet kept in the image view's tag
 * under the gift_image id, so startAnim and cancelAnim can find and stop the set running on that
 * view. Each bind calls one of the two, chosen by the item's isSelected flag.
 */
package com.obnotro.app.room.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.RTLUtil;

import java.util.List;

public class Room_BagViewAdapterNew extends BaseQuickAdapter<PropDetailBean, BaseViewHolder> {

    public Room_BagViewAdapterNew(int layoutResId, List<PropDetailBean> data) {
        super(layoutResId, data);
    }

    /**
     * Cancels the ObjectAnimator started in startAnim, which runs with an infinite repeat, and
     * restores the scale.
     */
    private void cancelAnim(View view){
        view.clearAnimation();
        // The tag is the only handle on the running set; cancelling it stops the endless repeat,
        // and resetting scale to 1 undoes a pulse cut off partway through.
        Object running = view.getTag(R.id.gift_image);
        if (running instanceof AnimatorSet) {
            ((AnimatorSet) running).cancel();
        }
        view.setTag(R.id.gift_image, null);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    private void startAnim(View view){
        // Any earlier pulse is stopped first so one set runs per view; each cycle scales 1 to 0.8
        // to 1 over 900 ms and repeats until cancelAnim runs.
        cancelAnim(view);
        AnimatorSet scaleSet;
        ObjectAnimator scaleAlphaX;
        ObjectAnimator scaleAlphaY;

        scaleSet = new AnimatorSet();

        scaleAlphaX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f);
        scaleAlphaY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f);
        scaleAlphaX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAlphaY.setRepeatCount(ValueAnimator.INFINITE);

        scaleSet.setDuration(900);
        scaleSet.setInterpolator(new DecelerateInterpolator());
        scaleSet.play(scaleAlphaX).with(scaleAlphaY);
        scaleSet.start();
        view.setTag(R.id.gift_image, scaleSet);
    }

    @Override
    public void convert(BaseViewHolder helper, PropDetailBean item) {
        // A null item leaves an empty cell with no background, and the return skips all later
        // binding, including the animation calls.
        if(item == null) {
            helper.itemView.setBackground(null);
            return;
        }else {
            helper.itemView.setBackground(mContext.getDrawable(R.drawable.room_a_gift_selector));
        }
        // The holder is kept out of recycling, so a view carrying an endless pulse is not rebound
        // to another item.
        helper.setIsRecyclable(false);
        ImageUtils.loadImgThumb(helper.getView(R.id.gift_image), item.propUrl);
        // A count of 0 hides the count label, though its text is still set below.
        if (item.num == 0) {
            helper.getView(R.id.tv_num).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_num).setVisibility(View.VISIBLE);
        }
        // In right-to-left layouts the multiplier follows the number, so a count of 3 shows as
        // "3x" instead of "x3".
        if (RTLUtil.isRTL(mContext)) {
            helper.setText(R.id.tv_num, item.num + "x");
        } else {
            helper.setText(R.id.tv_num, "x" + item.num);
        }
        helper.setText(R.id.gift_name, item.propTitle);
        helper.setText(R.id.gift_exp, "+" + item.charm+" EXP");
        // The cell's selected state drives the room_a_gift_selector background set above.
        helper.itemView.setSelected(item.isSelected);
        if (item.isSelected) {
            startAnim(helper.itemView.findViewById(R.id.gift_image));
        } else {
            cancelAnim(helper.itemView.findViewById(R.id.gift_image));
        }
    }
}
