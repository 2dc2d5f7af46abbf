/*
 * Queues incoming gift effects and spreads them over the AnimationGiftItemView slots given to
 * setGiftLayout, which must run before gifts arrive. With combo merging on, a gift that matches a
 * showing slot or a waiting entry by gift id and sender is folded in instead of queued. A slot
 * takes a gift only while it is hidden and marked ended. Its dismiss callback asks the view for
 * its end AnimatorSet, whose end listener calls showGift to drain the queue into free slots.
 */
package whh.gift.controller;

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

import whh.gift.widget.AnimationGiftItemView;

public class CommonGiftController implements
        AnimationGiftItemView.LeftGiftAnimationStatusListener {
    /**
     * Array index matches the index each view passes to dismiss.
     */
    private AnimationGiftItemView[] mViews;
    private List<GiftEffectModel> mQueue = new Vector<>();
    private String TAG = "CommonGiftController";


    private void addGiftQueue(final GiftEffectModel gift, boolean isSupport) {
        Logger.d(TAG, "add gift  " + new Gson().toJson(gift));
        // Only an empty queue triggers showGift directly; gifts added behind others wait until a
        // slot's end animation calls showGift.
        if (mQueue.size() == 0) {
            mQueue.add(gift);
            showGift();
        } else if (isSupport) {
            boolean haveGift = false;
            for (GiftEffectModel giftEffectModel : mQueue) {
                boolean equals = giftEffectModel.giftId.equals(gift.giftId);
                boolean equals2 = giftEffectModel.sendUserId.equals(gift.sendUserId);
                if (equals && equals2) {
                    // Example: a waiting entry of count 2 plus an incoming count 3 from the same
                    // sender becomes one entry of count 5.
                    giftEffectModel.count += gift.count;
                    haveGift = true;
                    break;
                }
            }
            if (!haveGift) {
                mQueue.add(gift);
            }
        } else {
            mQueue.add(gift);
        }
    }

    /**
     * Returns the first index whose action returns true, else -1; actions returning false visit
     * every slot.
     */
    private int forEach(Action action) {
        for (int i = 0; i < mViews.length; i++) {
            if (action.doAction(mViews[i], i)) {
                return i;
            }
        }
        return -1;
    }

    private GiftEffectModel getGift() {
        GiftEffectModel gift = null;
        if (mQueue.size() != 0) {
            // Takes the head, so gifts leave in arrival order; null when empty.
            gift = mQueue.remove(0);
        }
        return gift;
    }

    /**
     * Returns true when some showing slot took the gift as a combo, in which case loadGift skips
     * queueing.
     */
    private boolean mergeCombo(final GiftEffectModel gift) {
        return forEach(new Action() {
            @Override
            public boolean doAction(AnimationGiftItemView giftFrameLayout, int position) {
                if (giftFrameLayout.isShowing() && TextUtils.equals(giftFrameLayout.getCurrentGiftId(), gift.giftId) && TextUtils.equals(giftFrameLayout.getCurrentSendUserId(), gift.sendUserId)) {
                    giftFrameLayout.setGiftCount(gift.count);
                    return true;
                }
                return false;
            }
        }) > -1;
    }

    private void reStartAnimation(final AnimationGiftItemView giftFrameLayout) {
        //这里控制动画是否结束。也就是说，我先设置不是结束状态，然后动画结束在设置动画结束
        giftFrameLayout.setCurrentShowStatus(false);
        AnimatorSet set = giftFrameLayout.endAnmation();
        // With no AnimatorSet no listener is added, so this method neither sets the end flag nor
        // calls showGift.
        if (set != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end flag must be set before showGift, since showGift only fills slots
                    // that are not showing and are ended.
                    giftFrameLayout.CurrentEndStatus(true);
                    //继续请求该礼物控制器是否有新的礼物
                    showGift();
                }
            });
        }
    }

    private void showGift() {
        if (isEmpty()) {//如果没了礼物，就return
            return;
        }
        // Every action returns false, so one pass offers a gift to each free slot.
        forEach(new Action() {
            @Override
            public boolean doAction(AnimationGiftItemView giftFrameLayout, int position) {
                //隐藏的 或者 没有礼物在播放的且在队列汇中有礼物，并且礼物设置成功。就播放
                if (!giftFrameLayout.isShowing() && giftFrameLayout.isEnd()) {
                    if (giftFrameLayout.setGift(getGift())) {
                        giftFrameLayout.startAnimation();
                    }
                }
                return false;
            }
        });
    }


    /**
     * Leaves each slot hidden and ended, the state showGift treats as free, then drops waiting
     * gifts.
     */
    public void cleanAll() {
        forEach(new Action() {
            @Override
            public boolean doAction(AnimationGiftItemView giftFrameLayout, int position) {
                giftFrameLayout.clearHandler();
                giftFrameLayout.stopCheckGiftCount();
                giftFrameLayout.setVisibility(View.GONE);
                giftFrameLayout.setCurrentShowStatus(false);
                giftFrameLayout.CurrentEndStatus(true);
                return false;
            }
        });
        if (mQueue != null) {
            mQueue.clear();
        }
    }

    @Override
    public void dismiss(int position) {
        //重新开始动画
        reStartAnimation(mViews[position]);
    }

    public boolean isEmpty() {
        return mQueue.size() == 0;
    }

    public void loadGift(GiftEffectModel gift) {
        // Gifts arriving before setGiftLayout are ignored here.
        if (mViews == null) return;
        loadGift(gift, true);
    }

    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        cleanAll();
    }


    public void setGiftLayout(@NonNull AnimationGiftItemView... views) {
        this.mViews = views;
        forEach(new Action() {
            @Override
            public boolean doAction(AnimationGiftItemView giftFrameLayout, int position) {
                giftFrameLayout.setIndex(position);
                giftFrameLayout.firstHideLayout();
                // Registers this controller so each view's dismiss callback reaches it.
                giftFrameLayout.setGiftAnimationListener(CommonGiftController.this);
                return false;
            }
        });
    }

    //supportCombo 表示相同用户送的相同礼物是否合并连击
    public void loadGift(GiftEffectModel gift, boolean supportCombo) {
        if (supportCombo) {
            if (mergeCombo(gift)) {
                Logger.d(TAG, "loadGift  进入 return");
                return;
            }
        }
        addGiftQueue(gift, supportCombo);
    }

    public interface Action {
        boolean doAction(AnimationGiftItemView giftFrameLayout, int position);
    }
}
