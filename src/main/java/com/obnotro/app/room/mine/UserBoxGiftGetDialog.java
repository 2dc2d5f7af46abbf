/*
 * Shows the outcome of a box draw for the logged-in user as an animated dialog. The constructor
 * stores the result message and runs init, which inflates the layout, wires both confirm buttons
 * and searches the award list for the entry whose user id equals the current user's. A coin award
 * shows a count, any other award shows an image loaded from the network, and no matching entry
 * switches to the no-win layout. Showing plays a 200 ms grow-and-fade-in; dismissing plays a 200
 * ms shrink-and-fade-out and closes the window only when the fade ends, with isDismissing ignoring
 * further dismiss requests meanwhile.
 */
package com.obnotro.app.room.mine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.BoxResultDetailMsg;

public class UserBoxGiftGetDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public TextView tvTitle, tv_ok, tv_ok_2;
    public TextView tv_coins;
    public ImageView ivLogo;
    public CamdyImageView ivPic;
    public LinearLayout ll_coins;
    private View mContentView, mDialogView;
    private BoxResultDetailMsg boxResultDetailMsg;
    /**
     * True from the start of the exit animation until its fade ends and the window is really
     * closed.
     */
    private boolean isDismissing;

    public UserBoxGiftGetDialog(@NonNull Context context, BoxResultDetailMsg resultDetailMsg) {
        super(context);
        mContext = context;
        boxResultDetailMsg = resultDetailMsg;
        // Outside taps are ignored, while setCancelable(true) in init still lets the back key
        // cancel; a cancel goes through the overridden dismiss, so it also animates.
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.haya_dialog_box_gift_get, null, false);
        setContentView(mContentView);
        // A transparent window background leaves only the layout's own shapes visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        ivLogo = mContentView.findViewById(R.id.dialog_logo);
        tvTitle = mContentView.findViewById(R.id.dialog_title);
        ivPic = mContentView.findViewById(R.id.iv_pic);
        ll_coins = mContentView.findViewById(R.id.ll_coins);
        tv_ok = mContentView.findViewById(R.id.tv_confirm);
        tv_ok_2 = mContentView.findViewById(R.id.tv_confirm_2);
        tv_coins = mContentView.findViewById(R.id.tv_coins);
        tv_ok.setOnClickListener(this);
        tv_ok_2.setOnClickListener(this);

        BoxResultDetailMsg.AwardUsersBean awardUsersBean = null;
        // Linear search; the first entry whose user id matches the logged-in user wins, and with
        // no match awardUsersBean stays null.
        for (BoxResultDetailMsg.AwardUsersBean childAwardUser : boxResultDetailMsg.getAwardUsers()) {
            if (childAwardUser.getUserId().equals(PelvobexUserModel.getUserId())) {
                awardUsersBean = childAwardUser;
                break;
            }
        }
        if (awardUsersBean != null) {
            if (awardUsersBean.getGoodsType() == 1){//1：金币
                ivPic.setVisibility(View.INVISIBLE);
                ll_coins.setVisibility(View.VISIBLE);
                // For right-to-left layouts the multiplier follows the number, so a value of 5
                // shows as "5x " instead of "x5 ".
                if (RTLUtil.isRTL(mContext)) {
                    tv_coins.setText(awardUsersBean.getGoodsValue() + "x ");
                } else {
                    tv_coins.setText("x" + awardUsersBean.getGoodsValue() + " ");
                }
            } else {
                // INVISIBLE rather than GONE keeps the coin row's space, so the image sits where
                // the layout expects it.
                ivPic.setVisibility(View.VISIBLE);
                ll_coins.setVisibility(View.INVISIBLE);
                WebpUtils.loadWebpWithNet(ivPic, awardUsersBean.getGoodsUrl(), Integer.MAX_VALUE);
            }
        } else {//未中奖
            // The no-win branch swaps the whole award section for the alternative block instead of
            // filling the award views.
            mContentView.findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_1).setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any button is handled.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(tv_ok) || v.equals(tv_ok_2)) {
            dismiss();
        }
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Returns without showing if already visible or if the hosting activity is finishing or
        // destroyed, so no window is added to a dead activity.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }

        super.show();

        // Scales from 80% to full size around the view's centre, overshooting slightly, while the
        // whole content fades in over the same 200 ms.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation =
                new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

    }

    /**
     * The exit mirrors the entry: shrink to 80% with an anticipating pull-back plus a fade to
     * transparent, both lasting 200 ms.
     */
    public void dismiss(final Runnable finishTask) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation =
                new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Only the fade carries the listener; since both animations last 200 ms, its end marks
        // when the dialog has visibly disappeared.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                isDismissing = false;
                // Calls Dialog's own dismiss through super, because the overridden dismiss() would
                // route back here and, with the flag already reset, start another exit animation.
                UserBoxGiftGetDialog.super.dismiss();
            }
        });
    }

    /**
     * These plain Dialog constructors neither store a result message nor run init.
     */
    public UserBoxGiftGetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public UserBoxGiftGetDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnPositiveClickListener {
        void onClick();
    }
}
