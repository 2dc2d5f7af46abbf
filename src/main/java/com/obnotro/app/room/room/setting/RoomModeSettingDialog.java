/*
 * Non-cancelable dialog offering two room modes as radio buttons, plus a close icon. init inflates
 * the layout and wires the radio group. A change of choice passes the group, the checked id and
 * the chosen button's text to the OnCheckedChangedListener, then dismisses the dialog. show and
 * dismiss wrap the platform calls in a 200 ms scale-and-fade, and isDismissing keeps repeated
 * dismiss calls from restarting the exit animation. check lets the caller preselect the current
 * mode.
 */
package com.obnotro.app.room.room.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;

public class RoomModeSettingDialog extends Dialog implements View.OnClickListener{
    private View mDialogView;
    private View mContentView;
    /**
     * True from the start of the exit animation until its end, when the platform dismiss runs.
     */
    private boolean isDismissing;

    public ImageView ivLogo;
    public ImageView iv_close;

    public TextView tvTitle;
    public RadioButton tv_micro_5;
    public RadioButton tv_micro_10;

    private RadioGroup rg_room_mode;

    /**
     * Any value other than 10 selects tv_micro_5. RadioGroup.check fires the change callback only
     * when the selection actually changes. Preselecting a different mode after
     * setOnCheckedChangeListener therefore reports that mode and dismisses the dialog; calling
     * check before setting the listener avoids this.
     */
    public void check(int type){
        if(rg_room_mode != null){
            if(type == 10){
                rg_room_mode.check(R.id.tv_micro_10);
            }else {
                rg_room_mode.check(R.id.tv_micro_5);
            }
        }
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    /**
     * Holds the listener given to setOnCheckedChangeListener; while it is null a choice moves the
     * radio selection but neither reports it nor dismisses.
     */
    private OnCheckedChangedListener onViewClickListener;

    public interface OnCheckedChangedListener{
        void onChecked(RadioGroup group, int checkedId, String num);
    }

    /**
     * The only constructor that calls init, so the view fields and the radio group wiring exist
     * only for dialogs built through it.
     */
    public RoomModeSettingDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public RoomModeSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RoomModeSettingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.a_room_mode_setting_dialog, null, false);
        setContentView(mContentView);
        // A transparent window background keeps the window's default background from showing
        // around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches don't close the dialog; it closes through iv_close, a
        // mode choice or a caller's dismiss.
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        ivLogo = mContentView.findViewById(R.id.dialog_logo);
        iv_close = mContentView.findViewById(R.id.iv_close);
        tvTitle = mContentView.findViewById(R.id.dialog_title);
        tv_micro_5 = mContentView.findViewById(R.id.tv_micro_5);
        tv_micro_10 = mContentView.findViewById(R.id.tv_micro_10);
        rg_room_mode = mContentView.findViewById(R.id.rg_room_mode);

        iv_close.setOnClickListener(this);
        rg_room_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (onViewClickListener != null) {
                    String mode;
                    // Any id other than tv_micro_5 is handled as tv_micro_10, and mode is the
                    // button's visible text rather than a number.
                    if(checkedId==R.id.tv_micro_5)
                    {
                        mode = tv_micro_5.getText().toString();
                        dismiss();
                    }else{
                        mode = tv_micro_10.getText().toString();
                    }
                    onViewClickListener.onChecked(group, checkedId, mode);
                    dismiss();
                }
            }
        });
    }



    @Override
    public void dismiss() {
        // Sends the platform dismiss, and with it every dismiss in this class, through the
        // animated path.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard.isFastClick flags are dropped before the view check.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(iv_close)) {
            dismiss();
        }
    }

    /**
     * Showing the logo hides the title; a later setTitle call makes the title visible again
     * alongside it.
     */
    public void setLogoRes(int res) {
        ivLogo.setImageResource(res);
        ivLogo.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }
    public void setOnCheckedChangeListener(OnCheckedChangedListener listener) {
        this.onViewClickListener = listener;
    }

    @Override
    public void setTitle(int resid) {
        tvTitle.setText(resid);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // Shows nothing when the host activity is finishing or destroyed, because no window can be
        // added for it then. isDestroyed exists only from API 17, hence the version check.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();
        // Grows from 80% to full size around the view's center; the overshoot interpolator briefly
        // passes full size before settling.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F, 1F, 0.8F, 1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation
                .RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        // The fade runs on the whole content while the scale runs only on the inner ll_dialog
        // view, both for 200 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    public void dismiss(final Runnable endRunnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Reverse of the entry animation: shrinks to 80%, and the anticipate interpolator first
        // grows slightly before shrinking.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1F, 0.8F, 1F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation
                .RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The listener is attached right after startAnimation. It still catches the end, because
        // the animation advances only on later frames. The platform dismiss waits for the fade to
        // finish, which ends together with the 200 ms scale.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                RoomModeSettingDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
