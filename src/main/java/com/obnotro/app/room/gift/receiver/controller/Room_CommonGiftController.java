/*
 * Schedules gift effect banners over a fixed set of row views. An incoming gift first merges into
 * a visible row showing the same gift, sender and receiver, then into a matching queued entry, and
 * otherwise waits in a FIFO queue. Rows report back through dismiss(index); the controller then
 * plays the row's end animation and, when it finishes, marks the row ended and fills free rows
 * from the queue. setGiftLayout must run before loadGift, which ignores gifts until rows exist.
 */
package com.obnotro.app.room.gift.receiver.controller;

import androidx.annotation.NonNull;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.text.TextUtils;
import android.view.View;

import app.gift.effect.model.GiftEffectModel;

import com.google.gson.Gson;
import com.obnotro.freecall.common.util.Logger;

import java.util.List;
import java.util.Vector;

public class Room_CommonGiftController implements Room_AnimationGiftItemView.LeftGiftAnimationStatusListener {
    /**
     * A Vector, so single list calls are synchronized; the head is the next gift to show.
     */
    private List<GiftEffectModel> mQueue = new Vector<>();
    private Room_AnimationGiftItemView[] mViews;
    private String TAG = "CommonGiftController";

    public interface Action {
        /**
         * Return true to stop iteration at this row.
         */
        boolean doAction(Room_AnimationGiftItemView v, int position);
    }


    private GiftEffectModel getGift() {
        if (mQueue.size() == 0) return null;
        return mQueue.remove(0);

    }

    private boolean mergeCombo(GiftEffectModel gift) {
        return forEach((v, position) -> {
            if (v.isShowing() && TextUtils.equals(v.getCurrentGiftId(), gift.goodsId) && TextUtils.equals(v.getCurrentSendUserId(), gift.senderUserId) && TextUtils.equals(v.getCurrentReceiverName(), gift.receiverNickName)) {
                v.setGiftCount(gift.goodsNum, gift.totalTime, gift.totalRebate, gift.totalPrice);
                return true;
            }
            return false;
        }) > -1;
    }

    /**
     * Returns the index of the first row whose action returns true, or -1; actions that always
     * return false visit every row.
     */
    private int forEach(Action action) {
        for (int i = 0, length = mViews.length; i < length; i++) {
            if (action.doAction(mViews[i], i)) return i;
        }
        return -1;
    }

    /**
     * The row is marked not showing before its end animation, and only when that animation ends is
     * it marked ended and the queue drained; if endAnmation returns null, neither of those
     * happens.
     */
    private void reStartAnimation(Room_AnimationGiftItemView giftFrameLayout) {
        giftFrameLayout.setCurrentShowStatus(false);
        AnimatorSet set = giftFrameLayout.endAnmation();
        if (set != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    giftFrameLayout.CurrentEndStatus(true);
                    showGift();
                }
            });
        }
    }

    /**
     * Only rows that are neither showing nor still ending take a gift, in index order; getGift
     * removes the head before setGift runs, so a gift the row rejects is not put back.
     */
    private void showGift() {
        if (isEmpty()) return;
        forEach((v, position) -> {
            if (!v.isShowing() && v.isEnd()) {
                //获取礼物成功才显示
                if (v.setGift(getGift())) {
                    v.startAnimation();
                }

            }
            return false;
        });
    }

    public boolean isEmpty() {
        return mQueue.size() == 0;
    }


    public void loadGift(GiftEffectModel model) {
        if (mViews == null) return;
        loadGift(model, true);
    }


    /**
     * With hasCombo false no merging is tried and the gift is always appended.
     */
    public void loadGift(GiftEffectModel gift, boolean hasCombo) {
        if (hasCombo) {
            if (mergeCombo(gift)) {
                Logger.d(TAG, "loadGift  进入 return");
                return;
            }
        }
        addGiftQueue(gift, hasCombo);
    }

    /**
     * @param gift     礼物
     * @param hasCombo 是否连击礼物
     */
    private void addGiftQueue(GiftEffectModel gift, boolean hasCombo) {
        Logger.d(TAG, "add gift  " + new Gson().toJson(gift));

        // A gift arriving at an empty queue is shown at once if a row is free; otherwise queued
        // gifts wait until a row dismisses and calls showGift.
        if (mQueue.size() == 0) {
            mQueue.add(gift);
            showGift();
            return;
        }
        if (hasCombo) {
            boolean isMatch = false;
            for (GiftEffectModel i : mQueue) {
                // Queued merging also matches the receiver, like merging into a visible row, and
                // throws if a queued goodsId or senderUserId is null.
                boolean giftEq = i.goodsId.equals(gift.goodsId);
                boolean userEq = i.senderUserId.equals(gift.senderUserId) && TextUtils.equals(i.receiverNickName, gift.receiverNickName);

                if (giftEq && userEq) {
                    isMatch = true;
                    // Counts add up, e.g. a queued 3 plus an incoming 2 gives 5; the later gift's
                    // other fields are dropped.
                    i.goodsNum += gift.goodsNum;
                    break;
                }

            }
            if (!isMatch) mQueue.add(gift);
        } else {
            mQueue.add(gift);
        }
    }


    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        cleanAll();
    }

    /**
     * Resets each row to hidden, not showing and ended, so later gifts can use any row at once.
     */
    public void cleanAll() {
        forEach((v, position) -> {
            v.clearHandler();
            v.stopCheckGiftCount();
            v.setVisibility(View.GONE);
            v.setCurrentShowStatus(false);
            v.CurrentEndStatus(true);
            return false;
        });
        if (mQueue != null) {
            mQueue.clear();
        }
    }

    /**
     * Each row gets its array index so its dismiss callback maps back to mViews[index].
     */
    public void setGiftLayout(@NonNull Room_AnimationGiftItemView... views) {
        mViews = views;
        forEach((v, position) -> {
            v.setIndex(position);
            v.firstHideLayout();
            v.setGiftAnimationListener(this);
            return false;
        });
    }

    @Override
    public void dismiss(int index) {
        reStartAnimation(mViews[index]);
    }
}
