/*
 * Shows a reward popup for an opened box, filling either a diamonds row or a cards row from
 * goodsType and goodsNum, and hands taps on the close and collect views to caller-supplied
 * listeners. The constructor stores both values before init() inflates the layout and binds its
 * text. show() does nothing on a finishing or destroyed Activity and otherwise plays a 200 ms
 * scale-and-fade entrance. dismiss() plays the reverse, and the platform dismiss runs only when
 * the fade ends. dismiss(Runnable) and its animation callback share the isDismissing flag and
 * timeHandler.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;

public class BoxOpenDialog extends Dialog implements View.OnClickListener {

    /**
     * Inner panel (ll_dialog) that receives the scale animations, while mContentView receives the
     * fades.
     */
    private View mDialogView;
    private View mContentView;
    /**
     * Set while the 200 ms exit animation runs, so further dismiss calls in that window return at
     * once; cleared in onAnimationEnd.
     */
    private boolean isDismissing;
    private OnNegativeClickListener mOnNegativeClickListener;
    private OnPositiveClickListener mOnPositiveClickListener;
    /**
     * Main-looper handler whose pending callbacks are all removed once the dialog is really
     * dismissed.
     */
    public Handler timeHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only inside init(), so changing goodsNum or goodsType after construction does not
     * update the shown views.
     */
    public int goodsNum;
    public int goodsType;

    /**
     * The fields are assigned before init() because init() reads them to choose the layout branch
     * and the count text.
     */
    public BoxOpenDialog(@NonNull Context context,int goodsType,int goodsNum) {
        super(context);
        this.goodsNum = goodsNum;
        this.goodsType = goodsType;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_box_open, null, false);
        setContentView(mContentView);
        // A transparent window background, so only the inflated layout's own shapes are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        // The close icon only forwards to the negative listener and does not dismiss the dialog
        // itself. The listener is called without a null check, so set it before the dialog can be
        // tapped.
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnNegativeClickListener.onClick();
            }
        });
        // The collect row forwards to the positive listener. It also has no null check and does
        // not dismiss, so the caller decides what happens next.
        mContentView.findViewById(R.id.ll_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnPositiveClickListener.onClick();
            }
        });
        ImageView iv_get_pic = mContentView.findViewById(R.id.iv_get_pic);
        TextView tv_content = mContentView.findViewById(R.id.tv_content);
        TextView tv_get_text = mContentView.findViewById(R.id.tv_get_text);
        TextView tv_diamonds_num = mContentView.findViewById(R.id.tv_diamonds_num);
        TextView tv_cards_num = mContentView.findViewById(R.id.tv_cards_num);
        // goodsType 1 selects the diamonds row and every other value selects the cards row. For
        // example, type 1 with goodsNum 30 puts "30" in tv_diamonds_num, and type 2 with goodsNum
        // 3 puts "×3" in tv_cards_num.
        if (goodsType == 1){
            mContentView.findViewById(R.id.ll_diamonds).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_cards).setVisibility(View.GONE);
            iv_get_pic.setBackgroundResource(R.drawable.icon_greedy_game_20);
            tv_get_text.setText(getContext().getText(R.string.str_play_game));
            tv_content.setText(getContext().getText(R.string.str_play_tp_battle_earn_gems));
            tv_diamonds_num.setText(""+goodsNum);

        }else {
            mContentView.findViewById(R.id.ll_diamonds).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_cards).setVisibility(View.VISIBLE);
            iv_get_pic.setBackgroundResource(R.drawable.iv_live_freecard_left);
            tv_get_text.setText(getContext().getText(R.string.str_find_girls));
            tv_content.setText(getContext().getText(R.string.str_free_video_with_girls));
            tv_cards_num.setText("×"+goodsNum);
        }
    }

    /**
     * Sends every plain dismiss, including the one Dialog.cancel() makes, through the animated
     * exit.
     */
    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }

    }

    public interface OnNegativeClickListener {
        void onClick();
    }
    public void setOnNegativeClickListener(OnNegativeClickListener listener) {
        this.mOnNegativeClickListener = listener;
    }

    public interface OnPositiveClickListener {
        void onClick();
    }
    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.mOnPositiveClickListener = listener;
    }

    @Override
    public void show() {
        // Any exception from the window or the checks is printed instead of thrown to the caller.
        try {
            // Returns early so the entrance animation does not replay on a dialog that is already
            // visible.
            if (isShowing()) {
                return;
            }
            // Only an Activity context can be checked for finishing or destroyed; any other
            // context goes straight to super.show().
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isFinishing()) {
                    return;
                }
                // Activity.isDestroyed exists from API 17 on, so the version check keeps older
                // devices from calling it.
                if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity) {
                    Activity mActivity = (Activity) getContext();
                    if (mActivity.isDestroyed()) {
                        return;
                    }
                }
            }
            super.show();

            // Scales ll_dialog from 80% to 100% around its own centre while the whole content
            // fades from 0 to 1, both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F,1.0F,0.8F,1.0F,
                    Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
            scaleAnimation.setDuration(200);
            mDialogView. startAnimation(scaleAnimation);
            AlphaAnimation  alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the exit animation and defers the real dismiss to the end of the fade.
     */
    public void dismiss(final Runnable action) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // The reverse of the entrance: the panel shrinks from 100% to 80% and the content fades
        // from 1 to 0 over the same 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F,0.8F,1.0F,0.8F,
                Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
        scaleAnimation.setDuration(200);
        mDialogView. startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The listener is on the alpha animation only. Both animations last 200 ms, so the real
        // dismiss comes after both have finished.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the flag so a later show and dismiss cycle works again, then removes the
                // window and drops any callbacks still queued on timeHandler.
                isDismissing = false;
                BoxOpenDialog.super.dismiss();
                timeHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
