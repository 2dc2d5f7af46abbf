/*
 * Hosts three gift banner rows from its inflated layout and forwards gift effects to a
 * Room_CommonGiftController, which queues and merges them into those rows. The controller is
 * cleared when the view leaves the window or when dismissGiftPanelFast is called. A dismiss
 * listener is only stored here.
 */
package com.obnotro.app.room.gift.receiver.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.gift.effect.model.GiftEffectModel;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.Logger;

public class RoomGiftView extends ConstraintLayout {

    public Room_CommonGiftController mSmallGiftControl;
    public AnimationDisMissListener missListener;

    public RoomGiftView(Context context) {
        this(context, null);
    }

    public RoomGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.room_module_gift_layout_gift_view, this, true);
        Room_AnimationGiftItemView animationGiftItemView = (Room_AnimationGiftItemView) findViewById(R.id.senGiftItemView);
        Room_AnimationGiftItemView animationGiftItemViewTop = (Room_AnimationGiftItemView) findViewById(R.id.senGiftItemViewTop);

        Room_AnimationGiftItemView animationGiftItemViewBottom = (Room_AnimationGiftItemView) findViewById(R.id.senGiftItemViewBottom);
        mSmallGiftControl = new Room_CommonGiftController();
        // Rows are passed bottom, middle, top, so they get indices 0, 1 and 2, and free rows are
        // filled from the bottom up.
        Room_AnimationGiftItemView[] views = {animationGiftItemViewBottom, animationGiftItemView, animationGiftItemViewTop};
        mSmallGiftControl.setGiftLayout(views);

    }

    /**
     * Hides every row and drops queued gifts at once, without end animations.
     */
    public void dismissGiftPanelFast() {
        mSmallGiftControl.onDestroy();
    }


    public void showEffectGift(GiftEffectModel mModel) {
        mSmallGiftControl.loadGift(mModel);
    }


    /**
     * Detaching clears all rows and the queue, so gifts still pending at that point are lost.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSmallGiftControl.onDestroy();
        Logger.e("giftView", "onDetachedFromWindow");
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    public void setAnimationDisMissListener(AnimationDisMissListener mAnimationDisMissListener) {
        missListener = mAnimationDisMissListener;
    }

    public interface AnimationDisMissListener {
        void dismiss();
    }


}
