/*
 * Shows an animated dialog with a picture loaded from the URL given at construction. init inflates
 * the layout and wires three controls: the close icon and OK button dismiss the dialog, and "see
 * more" opens the personal level screen while leaving the dialog open. Showing plays a 200 ms
 * grow-and-fade-in; dismissing plays a 200 ms shrink-and-fade-out and closes the window only when
 * the fade ends, with isDismissing ignoring further dismiss requests meanwhile.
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
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;
import com.obnotro.app.room.level.Room_RoomPersonalLevelActivity;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.widget.CamdyImageView;

public class UserLevelChangeDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public String prewUrl;
    public TextView tv_see_more;
    public ImageView ivLogo, icAvatar;
    public CamdyImageView ivPic;
    public TextView tvTitle, tv_ok;
    private View mContentView, mDialogView;
    /**
     * True from the start of the exit animation until its fade ends and the window is really
     * closed.
     */
    private boolean isDismissing;

    public UserLevelChangeDialog(@NonNull Context context, String url) {
        super(context);
        mContext = context;
        // Kept only for init, which loads it into the picture view.
        prewUrl = url;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.a_dialog_user_level_changed, null, false);
        setContentView(mContentView);
        // A transparent window background leaves only the layout's own shapes visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key and cancel both reach the overridden dismiss, so they animate like the buttons.
        setCancelable(true);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        // The close icon uses its own listener, so it is not subject to the fast-click check in
        // onClick.
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivLogo = mContentView.findViewById(R.id.dialog_logo);
        tvTitle = mContentView.findViewById(R.id.dialog_title);
        icAvatar = mContentView.findViewById(R.id.ic_avatar);
        ivPic = mContentView.findViewById(R.id.iv_pic);
        tv_see_more = mContentView.findViewById(R.id.tv_see_more);
        tv_ok = mContentView.findViewById(R.id.tv_ok);
        tv_see_more.setOnClickListener(this);
        tv_ok.setOnClickListener(this);


        UserInfoBean userInfoBean = PelvobexUserModel.getUser(mContext).userInfo;
        WebpUtils.loadWebpWithNet(ivPic, prewUrl, Integer.MAX_VALUE);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before either button is handled.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(tv_ok)) {
            dismiss();
        } else if (v.equals(tv_see_more)) {
            // Opens the personal level screen with argument 0; the dialog is not dismissed, so it
            // is still there when the user returns.
            Room_RoomPersonalLevelActivity.createActivity(mContext, 0);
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
        // destroyed.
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

        // Grows from 80% to full size around the centre with a slight overshoot while the content
        // fades in over the same 200 ms.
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

    public void dismiss(final Runnable finishTask) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        // Mirror of the entry animation: shrink to 80% with an anticipating pull-back plus a fade
        // to transparent, both 200 ms.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation =
                new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Only the fade has a listener; both animations last 200 ms, so its end marks when the
        // dialog has visibly gone.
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
                // Goes to Dialog's own dismiss through super, because the overridden dismiss()
                // would re-enter this method and start another exit animation.
                UserLevelChangeDialog.super.dismiss();
            }
        });
    }

    /**
     * These plain Dialog constructors neither store a URL nor run init.
     */
    public UserLevelChangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public UserLevelChangeDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnPositiveClickListener {
        void onClick();
    }
}
