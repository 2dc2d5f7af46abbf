/*
 * Runs a stack of cards in a RecyclerView for an ItemTouchHelper: cards leave left or right,
 * either under the user's finger or through toLeft()/toRight(), and each finished swipe reports
 * its adapter position and direction to an OnSwipeListener. While a card is dragged, onChildDraw
 * tilts the topmost child by up to MAX_ROTATION degrees in proportion to drag distance and
 * forwards the horizontal offset through onSwipeTo. The programmatic path moves the last adapter
 * item off-screen with a view animation instead of going through ItemTouchHelper. The isDown and
 * isStop flags link the paths: onSelectedChanged sets isDown, a programmatic swipe that ends
 * during a touch sets isStop to freeze the tilt, and onSwiped and clearView reset both.
 */
package com.obnotro.freecall.home.home;

import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.ItemTouchHelper;

import static androidx.recyclerview.widget.ItemTouchHelper.DOWN;
import static androidx.recyclerview.widget.ItemTouchHelper.LEFT;
import static androidx.recyclerview.widget.ItemTouchHelper.RIGHT;
import static androidx.recyclerview.widget.ItemTouchHelper.UP;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;

public class PelvobexRenRenCallback extends ItemTouchHelper.SimpleCallback {
    private static final String TAG = "RenRen";
    /**
     * Largest tilt in degrees applied in onChildDraw, reached once the drag fraction clamps to 1.
     */
    private static final int MAX_ROTATION = 10;
    private boolean onSwiped = false;
    /**
     * True from the start of a swipe or drag until onSwiped or clearView clears it.
     */
    private boolean isDown;
    private RecyclerView mRecyclerView;
    /**
     * While true, onChildDraw lets the superclass translate the card but skips the tilt and
     * onSwipeTo.
     */
    public boolean isStop;
    public OnSwipeListener mSwipeListener;

    public PelvobexRenRenCallback(RecyclerView recyclerView) {
        // These direction flags are passed to SimpleCallback but have no effect, because
        // getMovementFlags is overridden.
        super(0, LEFT | RIGHT | UP | DOWN);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is vertical and swipe horizontal, so swipeDir passed to onSwiped is LEFT or RIGHT.
        return makeMovementFlags(UP | DOWN, LEFT | RIGHT );
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        LogUtil.loge(TAG, "onMove  ");
        // Returning false lets a vertical drag move the card on screen while the adapter order
        // never changes.
        return false;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A released card is swiped out once it has moved more than 30% of the RecyclerView's
        // width, e.g. 324 px on a 1080 px list.
        return 0.3f;
    }

    public void toLeft(RecyclerView recyclerView) {
        if (!check(recyclerView)) return;
        animTo(recyclerView, false);
    }

    public void toRight(RecyclerView recyclerView) {
        if (!check(recyclerView)) return;
        animTo(recyclerView, true);
    }

    private void animTo(final RecyclerView recyclerView, final boolean to_right) {
        if (recyclerView == null) {
            return;
        }
        // The last adapter position is treated as the top card of the stack.
        final int position = recyclerView.getAdapter().getItemCount() - 1;
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        // An item with no attached holder (not laid out) is neither animated nor reported.
        if (viewHolder == null) return;
        final View view = viewHolder.itemView;
        if (view.getRotation() > 0) {
            // Pivot at half the width and the full height of the card itself, so it swings about
            // its bottom center.
            RotateAnimation rotateAnimation = new RotateAnimation(view.getRotation(), 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.f);
            rotateAnimation.setDuration(300);
            view.startAnimation(rotateAnimation);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fromZerotoGone(recyclerView, to_right, position, viewHolder, view);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        fromZerotoGone(recyclerView, to_right, position, viewHolder, view);
    }

    private void fromZerotoGone
            (final RecyclerView recyclerView, final boolean to_right, final int position, final RecyclerView.ViewHolder viewHolder, final View view) {
        AnimationSet animationSet;
        // Moves the card horizontally by its own width, to +1 for right or -1 for left, with no
        // vertical movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, to_right ? 1f : -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        if (to_right) {
            // Turns from the current tilt to 20 degrees (clockwise) about the bottom center while
            // the card slides right.
            RotateAnimation rotateAnimation = new RotateAnimation(view.getRotation(), 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.f);
            // Passing false lets each child keep its own interpolator, so only the translation
            // decelerates; the set's 300 ms duration applies to both.
            animationSet = new AnimationSet(false);
            LogUtil.loge(TAG, "rotation  " + view.getRotation());
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.setDuration(300);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(view.getRotation(), -20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.f);
            animationSet = new AnimationSet(false);
            LogUtil.loge(TAG, "rotation  " + view.getRotation());
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.setDuration(300);
        }
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reports the same LEFT or RIGHT constant a finger swipe gives, so listeners
                // handle both paths alike.
                notifyListener(viewHolder, position, to_right ? RIGHT : LEFT);
                // If a finger is down when a programmatic swipe finishes, isStop freezes the tilt
                // in onChildDraw until clearView resets it.
                if (isDown) {
                    isStop = true;
                }
                LogUtil.loge(TAG, "isDown  " + isDown + " isStop " + isStop);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);

    }

    private void notifyListener(RecyclerView.ViewHolder viewHolder, int position, int swipeDir) {
        if (mSwipeListener != null) {
            mSwipeListener.onSwiped(position, swipeDir);
        }
    }

    private boolean check(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            LogUtil.loge("goLeft", "tamiRenRen  check 2");
            return false;
        }
        if (recyclerView.getAdapter().getItemCount() == 0) {
            LogUtil.loge("goLeft", "tamiRenRen  check 3");
            return false;
        }
        LogUtil.loge("goLeft", "tamiRenRen  check 4");
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder
            viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if(isStop) {
            LogUtil.loge(TAG, "onchildlay  " + isStop);
            return;
        }
        // The tilt logic below runs only when dX is not exactly the screen width in either
        // direction.
        if(dX == ScreenUtil.getScreenWidth(AppContextHolder.getContext()) || dX == -ScreenUtil.getScreenWidth(AppContextHolder.getContext())) {
        }else {
            // Distance uses both axes, so vertical movement tilts too. Example: on a 1080 px list
            // the threshold is 540; dX = -270, dY = 0 gives fraction 0.5 and a rotation of -5
            // degrees.
            double swipeValue = Math.sqrt(dX * dX + dY * dY);
            float fraction = (float) swipeValue / getThreshold(recyclerView, viewHolder);
            if (fraction > 1) {
                fraction = 1;
            } else if (fraction < -1) fraction = -1;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View topCard = recyclerView.getChildAt(i);
                // Level 0 is the last child, drawn on top; cards below it are left as they are.
                int level = childCount - i - 1;
                if (level > 0) {
                } else {
                    // tilt the top card in the drag direction once past a small dead zone
                    if (dX < -50) {
                        topCard.setRotation(-(MAX_ROTATION * fraction));
                    } else if (dX > 50) {
                        topCard.setRotation(MAX_ROTATION * fraction);
                    } else {
                        topCard.setRotation(0);
                    }
                    if (dX == -ScreenUtil.getScreenWidth(AppContextHolder.getContext()) || dX == ScreenUtil.getScreenWidth(AppContextHolder.getContext())  ) {
                        LogUtil.loge("onChildDraw", "dX  ss  " + dX + "  " + ScreenUtil.getScreenWidth(AppContextHolder.getContext()));
                        topCard.setRotation(0);
                        dX = 0;
                    }
                    if (mSwipeListener != null) {
                        // The holder passed to onSwipeTo is looked up from the top child's own
                        // position, not taken from the viewHolder argument.
                        int position = ((RecyclerView.LayoutParams) topCard.getLayoutParams()).getViewAdapterPosition();
                        mSwipeListener.onSwipeTo(recyclerView.findViewHolderForAdapterPosition(position), dX);
                    }
                }
            }
        }
    }

    public float getThreshold(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Half the RecyclerView width is the travel needed for full tilt; this is separate from
        // the 30% release threshold in getSwipeThreshold.
        return  recyclerView.getWidth() * 0.5f;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only swipe and drag states set isDown; idle does not clear it here.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE || actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            LogUtil.loge(TAG, "onSelectedChanged");
            isDown = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs once the interaction and any settle animation are over, and resets every
        // flag so the next drag starts fresh.
        super.clearView(recyclerView, viewHolder);
        isStop = false;
        isDown = false;
        onSwiped = false;
        LogUtil.loge(TAG, "clearView  "  + isStop);
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        LogUtil.loge("position", "onSwiped  " + swipeDir);
        onSwiped = true;
        // The tilt was set with setRotation and stays on the view, so it is cleared before the
        // view is reused or shown again.
        viewHolder.itemView.setRotation(0);
        if (mSwipeListener != null) {
            // An offset of 0 tells the listener the card's drag offset is back at rest.
            mSwipeListener.onSwipeTo(viewHolder, 0);
        }
        isDown = false;
        isStop = false;
        // Reported after the flags reset, with the holder's current adapter position and the swipe
        // direction.
        notifyListener(viewHolder, viewHolder.getAdapterPosition(), swipeDir);
    }

    public void setSwipeListener(OnSwipeListener mSwipeListener) {
        this.mSwipeListener = mSwipeListener;
    }

    /**
     * onSwiped receives finished swipes from both paths; onSwipeTo receives the top card's
     * horizontal offset during drawing and 0 after a finger swipe.
     */
    public interface OnSwipeListener {
        void onSwiped(int position, int swipeDir);

        void onSwipeTo(RecyclerView.ViewHolder viewHolder, float dx);
    }
}
